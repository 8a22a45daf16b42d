/*
 * Builds a modal dialog of four labelled combo boxes: the classes found in the viewer's current
 * entries, the viewer's severity names, and a fixed list of time ranges for the two time boxes.
 * Each box opens on the Filter's current value. OK copies all four choices into the Filter and
 * marks it filtered. Cancel only closes, leaving the Filter untouched.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

//Modal dialog that sets the criteria of the viewer's filter
public class FilterDialog extends JDialog
{
    /**
     * One list serves both time boxes, and OK stores the chosen text itself, not its index.
     */
    final String[] times = {"(All)", "Since Yesterday", "Since Last Week", "Since Last Month", "Since Last 6 Months", "Since Last Year"};
    
    public FilterDialog(IMLViewer viewer, final Filter filter)
    {
        // getFrameForComponent finds the viewer's enclosing frame to own the dialog, and true
        // makes it modal.
        super(JOptionPane.getFrameForComponent(viewer), "Filter", true);
        
        //The classes found in the current entries
        Vector classes = new Vector();
        classes.addElement("(All)");
        // contains compares with equals, so each distinct class appears once, in the order first
        // seen: classes Power, Fan, Power give (All), Power, Fan.
        for (int i = 0; i < viewer.entries.size(); i++)
        {
            Object[] row = (Object[])viewer.entries.elementAt(i);
            if (!classes.contains(row[viewer.classCol]))
                classes.addElement(row[viewer.classCol]);
        }
        // One slot longer than severityStr so "(All)" can lead: 3 severity names give 4 choices.
        String[] severities = new String[viewer.severityStr.length + 1];
        severities[0] = "(All)";
        System.arraycopy(viewer.severityStr, 0, severities, 1, viewer.severityStr.length);
        
        // Four rows of label and box with 5-pixel gaps, filled left to right by addBox, so each
        // label sits beside its box.
        JPanel fields = new JPanel(new GridLayout(4, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Opening on the Filter's value makes a reopened dialog show the last criteria; a value
        // missing from an uneditable box's list is ignored by setSelectedItem, leaving the first
        // item, (All), selected.
        final JComboBox classBox = addBox(fields, "Class", classes.toArray(), filter.getClassVal());
        final JComboBox sevBox = addBox(fields, "Severity", severities, filter.getSeverity());
        final JComboBox updateBox = addBox(fields, "Last update", times, filter.getUpdate());
        final JComboBox initialBox = addBox(fields, "Initial time", times, filter.getInitial());
        getContentPane().add(fields, BorderLayout.CENTER);
        
        JPanel buttons = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // filtered becomes true only here, so after Cancel isFiltered returns whatever
                    // it did before.
                    filter.classVal = (String)classBox.getSelectedItem();
                    filter.severity = (String)sevBox.getSelectedItem();
                    filter.update = (String)updateBox.getSelectedItem();
                    filter.initial = (String)initialBox.getSelectedItem();
                    filter.filtered = true;
                    dispose();
                }
            });
        buttons.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The Filter keeps its earlier criteria and flag.
                    dispose();
                }
            });
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        
        // pack sizes the dialog to its rows before it is centred on the viewer.
        pack();
        setLocationRelativeTo(viewer);
    }
    
    /**
     * Adds a label and then its box to the grid, and returns the box so the OK listener can read
     * its selection.
     */
    JComboBox addBox(JPanel fields, String name, Object[] items, String selected)
    {
        JComboBox box = new JComboBox(items);
        box.setSelectedItem(selected);
        fields.add(new JLabel(name));
        fields.add(box);
        return box;
    }
}
