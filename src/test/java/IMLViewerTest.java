/*
 * Drives IMLViewer's jobs against an IMLServer loaded from a sample log, with a new server per
 * test, stopped and closed with TestHost afterwards. window and message poll Window.getWindows for
 * showing dialogs. filter starts filterEntries on its own thread, drives the FilterDialog on the
 * event thread, then joins. answer finds the showing JOptionPane, optionally types into its text
 * field, and sets its value. Checks read the view through the sorter, the server's entries by
 * event number and the WorkingDialog messages, using TestHost.waitFor where the viewer's work is
 * not done when its call returns.
 */
import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

// The viewer's jobs, run as its host runs it, against the server stand-in and its sample log
public class IMLViewerTest
{
    IMLServer server;
    String codeBase;
    TestHost host;
    IMLViewer viewer;

    @Before
    public void startServer() throws Exception
    {
        server = new IMLServer(new File("stubs/iml.txt"));
        // start(0) is given 0, and its result is the port in the code base that open passes to the
        // viewer.
        codeBase = "http://localhost:" + server.start(0) + "/";
    }

    @After
    public void stopAll()
    {
        server.stop();
        TestHost.closeAll();
    }

    void open(String administrator) throws Exception
    {
        viewer = new IMLViewer();
        // The administrator parameter is passed as given; the tests use "true" and "false".
        host = TestHost.run(viewer, codeBase, 700, 400, "administrator", administrator);
    }

    Object value(int row, int col)
    {
        // A view row, in the current sort and filter order, not a model row.
        return viewer.sorter.getValueAt(row, col);
    }

    String[] entry(int event)
    {
        // Holds server.log's lock while scanning; index 14 of an entry is compared with the event
        // number as text, and null means no such entry.
        synchronized (server.log)
        {
            for (Object entry : server.log)
                if (((String[])entry)[14].equals(String.valueOf(event)))
                    return (String[])entry;
            return null;
        }
    }

    static <T extends Window> T window(Class<T> type) throws Exception
    {
        // A one-element array lets the lambda hand back its find; the last showing match wins.
        Window[] found = new Window[1];
        TestHost.waitFor(type.getName() + " shown", () -> {
            for (Window window : Window.getWindows())
                if (window.isShowing() && type.isInstance(window))
                    found[0] = window;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Exact text match, so a message with a final period differs from one without, as init's and
     * refresh's failure messages do.
     */
    static boolean message(String text)
    {
        for (Window window : Window.getWindows())
            if (window.isShowing() && window instanceof WorkingDialog
                && ((JLabel)((WorkingDialog)window).getContentPane().getComponent(0)).getText().equals(text))
                return true;
        return false;
    }

    // View > Filter: chooses each named criterion, then OK or Cancel
    void filter(boolean ok, String... choices) throws Exception
    {
        // filterEntries runs on another thread so this one can find and drive the dialog; join
        // waits at most 10 seconds for it to end after OK or Cancel.
        Thread opener = new Thread(viewer::filterEntries);
        opener.start();
        FilterDialog dialog = window(FilterDialog.class);
        JPanel fields = (JPanel)dialog.getContentPane().getComponent(0);
        // All box changes and the click happen in one event-thread task. choices come as label and
        // value pairs, matched against the grid's even components. Button 0 is OK and 1 is Cancel,
        // in the order FilterDialog adds them.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < choices.length; i += 2)
                for (int c = 0; c < fields.getComponentCount(); c += 2)
                    if (((JLabel)fields.getComponent(c)).getText().equals(choices[i]))
                        ((JComboBox)fields.getComponent(c + 1)).setSelectedItem(choices[i + 1]);
            ((JButton)((JPanel)dialog.getContentPane().getComponent(1)).getComponent(ok ? 0 : 1)).doClick();
        });
        opener.join(10000);
    }

    // The confirmation or question that the viewer shows, answered with the given option
    static void answer(int option, String text) throws Exception
    {
        // Any showing JDialog whose first content component is a JOptionPane counts as the
        // question.
        JOptionPane[] pane = new JOptionPane[1];
        TestHost.waitFor("question asked", () -> {
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof JDialog && ((JDialog)window).getContentPane().getComponent(0) instanceof JOptionPane)
                    pane[0] = (JOptionPane)((JDialog)window).getContentPane().getComponent(0);
            return pane[0] != null;
        });
        SwingUtilities.invokeAndWait(() -> {
            // Text is typed only for the note question, whose message is the label and field array
            // MNoteDialog builds; index 1 is its JTextField.
            if (text != null)
                ((JTextField)((Object[])pane[0].getMessage())[1]).setText(text);
            // Setting the value closes the question as a button press would; the wait after it
            // ensures the dialog is gone before the test goes on.
            pane[0].setValue(option);
        });
        TestHost.waitFor("question answered", () -> !pane[0].isShowing());
    }

    // Action > Clear IML, answered Yes
    void clear() throws Exception
    {
        // clearIML is started on another thread, and answer then replies Yes to its question.
        new Thread(viewer::clearIML).start();
        answer(JOptionPane.YES_OPTION, null);
    }

    void note(String text) throws Exception
    {
        // Unlike clear, addMaintNote is called on this thread; answer then finds and fills the
        // note question.
        viewer.addMaintNote();
        answer(JOptionPane.OK_OPTION, text);
    }

    @Test
    public void showsTheLogSortedByUpdateTimeWithEachRowsIconAndDates() throws Exception
    {
        open("true");
        assertEquals(5, viewer.tableView.getRowCount());
        assertEquals(6, viewer.tableView.getColumnCount());
        assertEquals("Not Filtered", viewer.filteredStatus.getText().trim());
        // The view opens unfiltered, showing the five sample entries in six columns, with the
        // first row selected.
        assertEquals(0, viewer.tableView.getSelectedRow());
        // Rendered on the event thread, which paints with the same renderers
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < 5; row++)
            {
                if (row > 0)
                    assertTrue(((GregorianCalendar)value(row - 1, 4)).before(value(row, 4)));
                JLabel desc = (JLabel)viewer.tableView.prepareRenderer(viewer.tableView.getCellRenderer(row, 0), row, 0);
                // The description cell shows the statIcons entry for the row's status in column 2.
                assertSame(viewer.statIcons[(Integer)value(row, 2)], desc.getIcon());
                JLabel time = (JLabel)viewer.tableView.prepareRenderer(viewer.tableView.getCellRenderer(row, 4), row, 4);
                assertEquals(DateFormat.getInstance().format(((GregorianCalendar)value(row, 4)).getTime()), time.getText());
            }
        });
    }

    @Test
    public void showsAnEmptyLog() throws Exception
    {
        // Emptied before open, so the viewer loads a log of no entries.
        server.log.clear();
        open("true");
        assertEquals(0, viewer.tableView.getRowCount());
        assertEquals("Not Filtered", viewer.filteredStatus.getText().trim());
    }

    @Test
    public void tellsWhenTheServerCannotBeReached() throws Exception
    {
        // With the server down from the start, init and refresh each report failure, with texts
        // differing by a final period; Clear stays disabled.
        server.stop();
        open("true");
        TestHost.waitFor("init's message", () -> message("Unable to retrieve data from server"));
        viewer.refresh();
        TestHost.waitFor("refresh's message", () -> message("Unable to retrieve data from server."));
        assertFalse(viewer.clearItem.isEnabled());
    }

    @Test
    public void headerClicksSortAndReverse() throws Exception
    {
        open("true");
        JTableHeader header = viewer.tableView.getTableHeader();
        // x is 5 pixels inside column 3's header. The first click sorts ascending, and the second,
        // on the same column, reverses; 1 and 12 are the column's lowest and highest sample
        // values.
        int x = header.getHeaderRect(3).x + 5;
        MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false);
        SwingUtilities.invokeAndWait(() -> header.dispatchEvent(click));
        assertEquals(1, value(0, 3));
        assertEquals(12, value(4, 3));
        SwingUtilities.invokeAndWait(() -> header.dispatchEvent(click));
        assertEquals(12, value(0, 3));
        assertEquals(1, value(4, 3));
    }

    @Test
    public void filterNarrowsByClassSeverityAndTimesAndCancelKeepsTheView() throws Exception
    {
        // All old but entry 1's update and entry 2's initial time, which are now
        for (Object entry : server.log)
        {
            ((String[])entry)[4] = "2000";
            ((String[])entry)[9] = "2000";
        }
        // server.now() gives five fields, copied over indexes 4 to 8 of entry 1 and 9 to 13 of
        // entry 2. After every entry was made old, only entry 1 has a recent update and only entry
        // 2 a recent initial time.
        System.arraycopy(server.now(), 0, entry(1), 4, 5);
        System.arraycopy(server.now(), 0, entry(2), 9, 5);
        open("true");

        // Cancel after changing Severity must leave the full view and the unfiltered status.
        filter(false, "Severity", "Caution");
        assertEquals(5, viewer.tableView.getRowCount());
        assertFalse(viewer.filter.isFiltered());
        assertEquals("Not Filtered", viewer.filteredStatus.getText().trim());

        // The dialog opens on the previous criteria, so each later call sets the earlier criterion
        // back to (All) before choosing the next.
        filter(true, "Severity", "Caution");
        assertEquals(2, viewer.tableView.getRowCount());
        assertEquals("Filtered: 2 of 5", viewer.filteredStatus.getText());
        filter(true, "Severity", "(All)", "Class", "Power");
        assertEquals("Power", value(0, 1));
        assertEquals("Filtered: 1 of 5", viewer.filteredStatus.getText());
        filter(true, "Class", "(All)", "Last update", "Since Yesterday");
        assertEquals(1, viewer.tableView.getRowCount());
        // Column 6 holds the event number, so the single recent update is entry 1.
        assertEquals(1, value(0, 6));
        filter(true, "Last update", "(All)", "Initial time", "Since Last Month");
        assertEquals(1, viewer.tableView.getRowCount());
        // Entry 2 alone has a recent initial time.
        assertEquals(2, value(0, 6));
    }

    @Test
    public void allEntriesDropsTheFilter() throws Exception
    {
        open("true");
        filter(true, "Severity", "Critical");
        assertEquals(1, viewer.tableView.getRowCount());
        // allItem's effect is checked right after its click, with no wait.
        SwingUtilities.invokeAndWait(viewer.allItem::doClick);
        assertEquals(5, viewer.tableView.getRowCount());
        assertEquals("Not Filtered", viewer.filteredStatus.getText());
    }

    @Test
    public void refreshReloadsWhileFilteredAndEnablesTheMenus() throws Exception
    {
        open("true");
        filter(true, "Severity", "Caution");
        // A command sent straight to the server changes entry 1, and the reload under the same
        // Caution filter is expected to show one row instead of two.
        server.command("appId=IML&cmdID=mark&event_number=1");
        Vector<Boolean> onEventThread = new Vector<>();
        // Records for each sorter event whether it ran on the event thread; none may run
        // elsewhere.
        viewer.sorter.addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        viewer.refresh();
        TestHost.waitFor("the reloaded log filtered", () -> viewer.tableView.getRowCount() == 1);
        assertFalse(onEventThread.contains(false));
        TestHost.waitFor("menus enabled", () -> viewer.filterItem.isEnabled() && viewer.allItem.isEnabled()
            && viewer.printItem.isEnabled() && viewer.clearItem.isEnabled() && viewer.noteItem.isEnabled());
    }

    @Test
    public void printableViewOpensThePageOfTheRowsAsShown() throws Exception
    {
        open("true");
        filter(true, "Severity", "Caution");
        viewer.printLog();
        // printLog hands its URL to the host, recorded in host.shown.
        assertEquals(new URL(codeBase + "printable/iml1.html"), host.shown.get(0));
        String page = new Scanner(host.shown.get(0).openStream()).useDelimiter("\\z").next();
        // Three <tr> tags: one per shown entry plus one more, in view order, with the filtered-out
        // entry absent.
        assertEquals(3, page.split("<tr>").length - 1);
        assertTrue(page.indexOf("Corrected memory errors") < page.indexOf("Drive array not configured"));
        assertFalse(page.contains("Power supply failure"));
    }

    @Test
    public void clearEmptiesTheLogOrTellsItFailed() throws Exception
    {
        open("true");
        clear();
        // Waits until both the server's log and the view are empty.
        TestHost.waitFor("log cleared and shown empty", () -> server.log.isEmpty() && viewer.tableView.getRowCount() == 0);
        // With the server stopped, the second clear must report failure.
        server.stop();
        clear();
        TestHost.waitFor("failure message", () -> message("Clearing the IML Failed."));
    }

    @Test
    public void markRepairedPostsEachSelectedEntryOrTellsItFailed() throws Exception
    {
        open("true");
        // Both entries of a filtered view, reloaded once
        Vector<String> opened = new Vector<>();
        // Collects each WorkingDialog's text as it opens, so the messages raised while marking can
        // be counted.
        AWTEventListener listener = e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof WorkingDialog)
                opened.add(((JLabel)((WorkingDialog)e.getSource()).getContentPane().getComponent(0)).getText());
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
        filter(true, "Severity", "Caution");
        // Event numbers from column 6, read before marking changes the view.
        int first = (Integer)value(0, 6), second = (Integer)value(1, 6);
        viewer.tableView.setRowSelectionInterval(0, 1);
        SwingUtilities.invokeAndWait(viewer.markItem::doClick);
        // Index 2 of a server entry becomes "1" once marked; both entries then leave the Caution
        // view.
        TestHost.waitFor("both repaired and filtered out", () -> entry(first)[2].equals("1") && entry(second)[2].equals("1")
            && viewer.tableView.getRowCount() == 0);
        // The pause lets late dialogs open before counting; a single such message stands for the
        // single reload the comment above expects.
        Thread.sleep(500);
        Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        assertEquals(1, Collections.frequency(opened, "Unable to retrieve data from server"));

        // An entry of the whole log, shown repaired
        viewer.viewAll();
        viewer.tableView.setRowSelectionInterval(1, 1);
        int third = (Integer)value(1, 6);
        assertEquals(0, value(1, 2));
        SwingUtilities.invokeAndWait(viewer.markItem::doClick);
        TestHost.waitFor("shown repaired", () -> {
            for (int row = 0; row < viewer.tableView.getRowCount(); row++)
                if (value(row, 6).equals(third))
                    return value(row, 2).equals(1);
            return false;
        });

        // The popup's item, for an entry the server no longer has
        server.log.remove(entry((Integer)value(4, 6)));
        viewer.tableView.setRowSelectionInterval(4, 4);
        SwingUtilities.invokeAndWait(viewer.popMarkItem::doClick);
        TestHost.waitFor("failure message", () -> message("Marking the selected entry(s) repaired Failed"));
    }

    @Test
    public void acknowledgeRefreshesOrTellsItFailed() throws Exception
    {
        open("true");
        server.log.remove(0);
        viewer.ackAlerts();
        // The server's acknowledged counter must reach 5 while the reload shows the 4 entries
        // left.
        TestHost.waitFor("alerts acknowledged and log reloaded", () -> server.acknowledged == 5 && viewer.tableView.getRowCount() == 4);
        server.stop();
        viewer.ackAlerts();
        TestHost.waitFor("failure message", () -> message("Acknowledging pending alerts Failed."));
    }

    @Test
    public void maintenanceNoteIsSavedAndAnEmptyOneFails() throws Exception
    {
        open("true");
        note("Replaced fan 3");
        // A saved note appears as event 6 with its text at index 0.
        TestHost.waitFor("note saved", () -> entry(6) != null && entry(6)[0].equals("Replaced fan 3"));
        // An empty note must fail, and Cancel must add nothing, so the log keeps its 6 entries.
        note("");
        TestHost.waitFor("failure message", () -> message("Saving Maintenance Note Failed"));
        viewer.addMaintNote();
        answer(JOptionPane.CANCEL_OPTION, "Not saved");
        Thread.sleep(500);
        assertEquals(6, server.log.size());
    }

    @Test
    public void nonAdministratorCannotChangeTheLog() throws Exception
    {
        // After a refresh a non-administrator gets Filter and Print, while every item that changes
        // the log stays disabled.
        open("false");
        viewer.refresh();
        TestHost.waitFor("refreshed", () -> viewer.filterItem.isEnabled());
        assertFalse(viewer.clearItem.isEnabled() || viewer.markItem.isEnabled() || viewer.ackItem.isEnabled()
            || viewer.noteItem.isEnabled() || viewer.popMarkItem.isEnabled());
        assertTrue(viewer.printItem.isEnabled());
    }

    @Test
    public void pageScriptCallsSaveTheClearedNoteAndUpdateARow() throws Exception
    {
        open("true");
        assertTrue(viewer.isLoaded());
        // doClearedIMLNote saves a fixed note text as event 6.
        viewer.doClearedIMLNote();
        TestHost.waitFor("note saved", () -> entry(6) != null && entry(6)[0].equals("Cleared the IML : administrator/web based utilities"));

        Object event = value(0, 6);
        // Takes a view row and a "|"-separated time. The row keeps its event number, its status
        // becomes 1 and column 4 holds the new time. GregorianCalendar counts months from 0, so 11
        // is December.
        viewer.updateEntry(0, "2026|11|17|8|30");
        assertEquals(event, value(0, 6));
        assertEquals(1, value(0, 2));
        assertEquals(new GregorianCalendar(2026, 11, 17, 8, 30), value(0, 4));
    }
}
