import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

//A small window with a message: shown while work runs (start, then release and exit),
//or left up as a message until the user closes it
public class WorkingDialog extends JDialog
{
    public WorkingDialog(Component owner, String message)
    {
        super(JOptionPane.getFrameForComponent(owner), "Integrated Management Log Viewer", false);
        JLabel label = new JLabel(message);
        label.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));
        getContentPane().add(label);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }
    
    //Owned by the window of the other dialog, so it stays up after that one exits
    public WorkingDialog(WorkingDialog owner, String message)
    {
        this(owner.getOwner(), message);
    }
    
    //Shows the window and returns at once
    public void start()
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setVisible(true);
                }
            });
    }
    
    public void release()
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setVisible(false);
                }
            });
    }
    
    public void exit()
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    dispose();
                }
            });
    }
}
