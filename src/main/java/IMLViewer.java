/*
 * Shows a server-held event log in a sortable, filterable Swing table inside an applet, and sends
 * administrator actions back to the same server. init builds the table, status bar, popup and
 * menus, then fills the shared entries vector through getData, which posts to the applet's code
 * base and turns each reply record into a seven-element row array. Every table read goes through
 * IMLTableModel, which serves filteredEntries while the Filter is active and entries otherwise,
 * and TableSorter maps view rows to indexes in that vector. Clearing, acknowledging, marking
 * repaired and saving notes each post a command string on a worker thread and then call refresh.
 * refresh empties entries, reloads them, and re-applies the filter and sort on the event thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The applet is also the table's mouse listener, and it owns the data vectors and filter that the
 * inner model and renderer read, so both inner classes depend on this instance's state.
 */
public class IMLViewer extends JApplet implements MouseListener
{
    /**
     * Set true only as the last step of init, so isLoaded reports whether the table, menus and
     * first data fetch have all been set up.
     */
    boolean loaded = false;
    JPanel panel;
    JMenuBar menuBar;
    JPopupMenu popup;
    JTable tableView;
    TableSorter sorter;
    
    /**
     * Record count from the reply line most recently parsed by getData; each line overwrites it
     * rather than adding to it.
     */
    int count;
    JLabel filteredStatus;
    /**
     * Master list of row arrays, each Object[7] in the order description, class, severity, count,
     * update time, initial time, event number; getData appends to it and refresh empties it first.
     */
    Vector entries = new Vector();
    /**
     * Rebuilt by filterList from a shallow clone of entries, so the row arrays are shared between
     * the two vectors and an edit made through either one is seen by both.
     */
    Vector filteredEntries = new Vector();
    
    Filter filter = new Filter();
    maintNote maintenanceNote = new maintNote();
    
    /**
     * View row under the last right click, set by mouseClicked before the popup is shown.
     */
    int here;
    
    JCheckBoxMenuItem allItem, filterItem;
    JMenuItem markItem, popMarkItem, clearItem, ackItem, refreshItem, noteItem, printItem;
    
    //Icon divisions.  Set according to the GIF icons chosen
    final String[] severityStr = {"Informational", "Repaired", "Caution", "Critical"};
    /**
     * Severity codes are both the values stored in a row's severity slot and indexes into
     * severityStr and statIcons; for example code 2 shows as "Caution" with the yellow icon.
     */
    int infoSev = 0;
    final int repSev = 1;
    final int cauSev = 2;
    final int critSev = 3;
    
    //Set column's default widths if possible
    final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
    /**
     * Default pixel widths per displayed column, in the order of names; IMLTableModel also copies
     * them into minwidths, so a column can be widened but never narrowed below its default.
     */
    final int[] widths = {250, 100, 85, 40, 120, 120};
    final int[] minwidths = new int[6];
    final String[] names = {"Description", "Class", "Severity", "Count", "Update Time", "Initial Time"};
    int descCol = 0;
    /**
     * Indexes into each row array. eventCol is the seventh slot, for which names has no entry, so
     * the event number is kept in every row but getColumnCount reports only six columns and it is
     * never displayed.
     */
    final int classCol = 1, sevCol = 2, cntCol = 3, upCol = 4, initCol = 5, eventCol = 6;
    /**
     * Placeholders so the array has four slots from the start; createStatusIcons replaces each one
     * by its severity index.
     */
    final ImageIcon[] statIcons = {new ImageIcon(), new ImageIcon(), new ImageIcon(), new ImageIcon()};
    /**
     * Set from the applet's "administrator" parameter in init; it decides whether the clear, mark,
     * acknowledge and note items can be enabled.
     */
    boolean isAdmin;
    
    /**
     * Start of every request body; each command name is appended right after cmdID=, giving for
     * example "appId=IML&cmdID=getiml".
     */
    final String strPostPrepend= "appId=IML&cmdID=";
    /**
     * Reply that doMark returns on any connection or read failure; markRepaired counts it as a
     * failure unless it equals the event number that was sent.
     */
    String failed="0";
    
    /**
     * The applet lifecycle hooks only print a trace line; no worker threads or dialogs are stopped
     * here.
     */
    public void stop()
    {
        System.out.println("stop method called");
    }
    public void destroy()
    {
        super.destroy();
        System.out.println("destroy method called");
    }
    public void start()
    {
        super.start();
        System.out.println("start method called");
    }
    /**
     * Builds the UI in a fixed order. The icons come first because the status renderer indexes
     * statIcons, and the table model comes before setColumnModel because its constructor fills
     * columnModel. The status bar and admin-dependent menus follow, and only then the first data
     * fetch and sort.
     */
    public void init()
    {
        super.init();
        setVisible(true);
        
        // If the system look and feel cannot be set, the error is printed and the default look and
        // feel stays in use.
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exc)
        {
            exc.printStackTrace();
            System.out.println(UIManager.getSystemLookAndFeelClassName());
            System.out.println(exc.getClass());
            System.out.println(exc.getMessage());
        }
        
        //Create the storage for the status icons
        createStatusIcons();
        
        panel = new JPanel(new BorderLayout());
        
        // Constructing the model fills columnModel with the six displayed columns and their
        // widths.
        IMLTableModel dataModel = new IMLTableModel();
        sorter = new TableSorter(dataModel, this);
        tableView = new JTable(sorter);
        tableView.setBackground(Color.white);
        tableView.setAutoCreateColumnsFromModel(true);
        // The same columnModel is given to both the table and its header, so cells and headers
        // share one set of widths and titles.
        tableView.setColumnModel(columnModel);
        tableView.setTableHeader(new JTableHeader(columnModel));
        
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.setRowHeight(18);
        // With auto-resize off the columns keep their set widths, and the scroll pane scrolls
        // sideways when their total exceeds its width.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        StatusCellRenderer statRender = new StatusCellRenderer();
        // Registered for Object, so it serves every column whose class has no more specific
        // renderer and draws the row's severity icon beside the text.
        tableView.setDefaultRenderer(Object.class, statRender);
        
        // Renderer for the two time columns: it formats the cell's GregorianCalendar in
        // DateFormat's default short date and time style in the local time zone, and leaves a null
        // cell blank.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() 
        {
            public void setValue(Object value) 
            {
            if (value == null) 
            {
                setText("");
            } else 
            {   
                DateFormat df = DateFormat.getInstance();
                TimeZone tz = TimeZone.getDefault();
                df.setTimeZone(tz);
                GregorianCalendar greg = (GregorianCalendar)value;
                setText(df.format(greg.getTime()));
                
            }
                
            }
        };

        renderer.setHorizontalAlignment(JLabel.RIGHT);
        
        // This takes effect because getColumnClass reports the runtime class of row 0's value,
        // which is GregorianCalendar for the update and initial columns.
        tableView.setDefaultRenderer(GregorianCalendar.class, renderer);
        
        // Header clicks go to the sorter, while clicks on rows come to mouseClicked for the
        // right-click popup.
        sorter.addMouseListenerToHeaderInTable(tableView);
        tableView.addMouseListener(this);
        JScrollPane tableSPane = new JScrollPane(tableView);
        tableSPane.setBorder(LineBorder.createBlackLineBorder());
        tableSPane.setPreferredSize(new Dimension(700, 300));
        panel.add(tableSPane, BorderLayout.CENTER);
        getContentPane().add(panel);
        
        //Add a status bar to the bottom of the panel
        createStatusBar();
        
        //Check for administrator mode - true or false
        String admin = getParameter("administrator");
        // Only the exact, case-sensitive string "true" turns on administrator mode; a missing
        // parameter or "TRUE" leaves it off.
        if (admin != null && admin.compareTo("true")==0)
            isAdmin = true;
        else
            isAdmin = false;
        
        //Attach a Popup menu for right click on the table rows
        addPopupMenu(isAdmin);
        
        //Attach a Menu Bar to the panel, also include the action and view menus
        addMenuBar(isAdmin);
        
        // On failure the message dialog is started on its own thread, so init carries on and still
        // shows an empty table.
        if (!getData())
        {
            WorkingDialog workDialog = new WorkingDialog(this, "Unable to retrieve data from server");
            Thread workThread = new Thread() 
            {
                public void run() 
                {
                    workDialog.start();
                }
            };
            workThread.start();  
        }
            
        
        // The sorter is told the whole model changed, then set to the update-time column and
        // sorted; the first row is selected only when at least one entry arrived.
        sorter.tableChanged(new TableModelEvent(sorter.getModel()));
        sorter.curCol = upCol;
        sorter.sortIt(sorter.curCol);
        if (tableView.getRowCount() > 0)
            tableView.setRowSelectionInterval(0,0);
        
        // Applies the look and feel chosen at the start to every component built since then.
        SwingUtilities.updateComponentTreeUI(this);
        loaded = true;
    }
    
    public boolean isLoaded()
    {
        return loaded;
    }
    
    /**
     * Loads four GIFs from the class's resources into the severity slots: blue for informational,
     * green for repaired, yellow for caution and red for critical. Each file is read with a single
     * read call into a 1000-byte buffer, and that buffer is handed to Toolkit.createImage.
     */
    public void createStatusIcons()
    {
        byte[] imageBytes;
        
        Image blueImage = null;
        Image redImage = null;
        Image greenImage = null;
        Image yellowImage = null;
        
        Toolkit tk = Toolkit.getDefaultToolkit();
        
        try
        {
            InputStream imageStream = getClass().getResourceAsStream("blue.gif");
            InputStream fin = new BufferedInputStream(imageStream);
            imageBytes = new byte[1000];
            fin.read(imageBytes);
            fin.close();
            blueImage = tk.createImage(imageBytes);
            
            imageStream = getClass().getResourceAsStream("green.gif");
            fin = new BufferedInputStream(imageStream);
            imageBytes = new byte[1000];
            fin.read(imageBytes);
            fin.close();
            greenImage = tk.createImage(imageBytes);
            
            imageStream = getClass().getResourceAsStream("yellow.gif");
            fin = new BufferedInputStream(imageStream);
            imageBytes = new byte[1000];
            fin.read(imageBytes);
            fin.close();
            yellowImage = tk.createImage(imageBytes);
            
            imageStream = getClass().getResourceAsStream("red.gif");
            fin = new BufferedInputStream(imageStream);
            imageBytes = new byte[1000];
            fin.read(imageBytes);
            fin.close();
            redImage = tk.createImage(imageBytes);

        } catch (java.io.IOException ioe)
        {
            System.out.println("Error reading in image files!");
        }
        
        statIcons[infoSev] = new ImageIcon(blueImage);
        statIcons[repSev] = new ImageIcon(greenImage);
        statIcons[cauSev] = new ImageIcon(yellowImage);
        statIcons[critSev] = new ImageIcon(redImage);
        
    }
    
    /**
     * Adds a bar along the south edge of the content pane holding only filteredStatus, whose text
     * filterEntries and viewAll later rewrite.
     */
    public void createStatusBar()
    {
        JPanel statBar = new JPanel(new BorderLayout());
        
        getContentPane().add(statBar, BorderLayout.SOUTH);
        //filedStatus label saying Filter: x of y is shown
        filteredStatus = new JLabel("Not Filtered                ");
        filteredStatus.setBorder(BorderFactory.createEtchedBorder());
        filteredStatus.setHorizontalAlignment(SwingConstants.CENTER);
        statBar.add(filteredStatus, BorderLayout.EAST);
    }
    
    //The popup menu item marks the selected event message as repaired
    public void addPopupMenu(boolean isEnabled)
    {
        popup = new JPopupMenu();
        // The popup has a single item, enabled only for administrators, and it runs the same
        // markRepaired as the Action menu entry.
        popMarkItem = new JMenuItem("Mark Repaired");
        popup.add(popMarkItem);
        popMarkItem.setEnabled(isEnabled);
            //Listener for the popup menu items
        popMarkItem.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    markRepaired(e);
                }
            });
        // mouseClicked shows this popup at the pointer on a right click.
        tableView.add(popup);

    }
    //Initializer for the pull down menu bar
    public void addMenuBar(boolean isEnabled)
    {
        // Loads arrow_down.gif the same way as the status icons; the one image is used on both the
        // Action and View menus.
        byte[] imageBytes;
        Image arrowImage = null;
        
        Toolkit tk = Toolkit.getDefaultToolkit();
        
        try
        {
            InputStream imageStream = getClass().getResourceAsStream("arrow_down.gif");
            InputStream fin = new BufferedInputStream(imageStream);
            imageBytes = new byte[1000];
            fin.read(imageBytes);
            arrowImage = tk.createImage(imageBytes);
            
        } catch (java.io.IOException ioe)
        {
            System.out.println("Error reading in image files!");
        }
        
        //Create a menu bar for the pull down menus
        menuBar = new JMenuBar();
        menuBar.setBorder(LineBorder.createBlackLineBorder());
        //Action - printable view, clear, mark repaired, acknowledge, maintenance note
        
        JMenu actionMenu = new JMenu("Action");
        actionMenu.setIcon(new ImageIcon(arrowImage));
        actionMenu.setMnemonic(KeyEvent.VK_A);
        //Print menu item
        printItem = new JMenuItem("Printable view");
        printItem.setMnemonic(KeyEvent.VK_P);
        printItem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                printLog();
            }
        });
        actionMenu.add(printItem);
        
        actionMenu.add(new JSeparator());
        
        clearItem = new JMenuItem("Clear IML");
        clearItem.setMnemonic(KeyEvent.VK_C);
        // The clear, mark, acknowledge and note items start enabled only in administrator mode;
        // resetMenus later toggles these same four.
        clearItem.setEnabled(isEnabled);
        clearItem.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    clearIML();
                }
            });
        actionMenu.add(clearItem);
        
        markItem = new JMenuItem("Mark repaired");
        markItem.setMnemonic(KeyEvent.VK_M);
        markItem.setEnabled(isEnabled);
        markItem.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    markRepaired(e);
                }
            });
        actionMenu.add(markItem);
        
        ackItem = new JMenuItem("Acknowledge alerts");
        ackItem.setMnemonic(KeyEvent.VK_K);
        ackItem.setEnabled(isEnabled);
        ackItem.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    ackAlerts();
                }
            });
        
        actionMenu.add(ackItem);
        menuBar.add(actionMenu);
        
        actionMenu.add(noteItem = new JMenuItem("Add maintenance note"));
        noteItem.setMnemonic(KeyEvent.VK_M);
        noteItem.setEnabled(isEnabled);
        noteItem.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    addMaintNote();
                }
            });
        
        actionMenu.add(new JSeparator());

        //View menu - all, filter state
        JMenu viewMenu = new JMenu("View");
        viewMenu.setIcon(new ImageIcon(arrowImage));
        viewMenu.setMnemonic(KeyEvent.VK_V);
        
        // "All entries" and "Filter" are check items that viewAll and filterEntries keep opposite
        // to each other.
        allItem = new JCheckBoxMenuItem("All entries", true);
        allItem.setMnemonic(KeyEvent.VK_A);
        
        allItem.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    viewAll();
                }
            });
        viewMenu.add(allItem);
        
        filterItem = new JCheckBoxMenuItem("Filter", false);
        filterItem.setMnemonic(KeyEvent.VK_F);
        filterItem.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    filterEntries();
                }
            });
        viewMenu.add(filterItem);
        
        // Refresh is not tied to administrator mode, so any user can reload the table.
        viewMenu.add(refreshItem = new JMenuItem("Refresh"));
        refreshItem.setMnemonic(KeyEvent.VK_R);
        refreshItem.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    refresh();
                }
            });
        
        menuBar.add(viewMenu);
        panel.add(menuBar, BorderLayout.NORTH);
    }
    
    /**
     * Toggles only the four administrator actions and does not check isAdmin itself, so callers
     * decide whether enabling them is allowed.
     */
    void resetMenus(boolean isEnabled)
    {
        clearItem.setEnabled(isEnabled);
        markItem.setEnabled(isEnabled);
        ackItem.setEnabled(isEnabled);        
        noteItem.setEnabled(isEnabled);        
    }
    
    //Set the menu Enabling of the upper menu for getData and the like
    void clearMenus(boolean isCleared)
    {
        // Passing true disables menus while data reloads and false enables them again.
        // Administrator actions are touched only when isAdmin, so a non-administrator never gets
        // them enabled, while the view and print items change for every user.
        if (isAdmin)
        {
            resetMenus(!isCleared);
            
        }
            filterItem.setEnabled(!isCleared);
            allItem.setEnabled(!isCleared);
            printItem.setEnabled(!isCleared);
    }
    
    /**
     * Shows the note dialog on its own thread and passes it the shared maintenanceNote object,
     * which saveChanges later reads.
     */
    public void addMaintNote()
    {
        final MNoteDialog noteDialog = new MNoteDialog(this, maintenanceNote);
        Thread noteThread = new Thread() 
            {
                public void run() 
                {
                    noteDialog.display();
                }
            };
            noteThread.start();
            
        
    }
    
    /**
     * Overwrites the shared note with a fixed text and posts it through the same path as a note
     * typed by the user.
     */
    public void doClearedIMLNote()
    {
        maintenanceNote.setString("Cleared the IML : administrator/web based utilities");
        saveChanges();
    }
    
    public void saveChanges()
    {
        // The note text is copied before the worker starts, so edits to maintenanceNote after this
        // call do not change what gets sent.
        final String mnote = maintenanceNote.getString();
        final WorkingDialog workDialog = new WorkingDialog(this, "Saving the maintenance note");
        // The post runs on a new thread while the working dialog shows. A failure opens a second
        // dialog on yet another thread, and the working dialog is released and closed in both
        // cases.
        Thread noteThread = new Thread() 
            {
                public void run() 
                {
                    workDialog.start();
                    if (!doMaintenanceNote(mnote))
                    {
                        final WorkingDialog messageDialog = new WorkingDialog(workDialog, "Saving Maintenance Note Failed");
                        Thread messageThread = new Thread()
                        {
                            public void run()
                            {
                                messageDialog.start();
                            }
                            
                        };
                        messageThread.start();
                    }
                    workDialog.release();
                    workDialog.exit();
                }
            };
            noteThread.start();
    }
    
    /**
     * Posts "appId=IML&cmdID=mnote&note=" followed by the URL-encoded note to the applet's code
     * base, and returns true only when the first reply line is exactly "1". For a note "disk
     * swapped" the body ends in note=disk+swapped. A connection error, an I/O error, an empty
     * reply or any other first line gives false.
     */
    public boolean doMaintenanceNote(String note)
    {
        URLConnection urlCon;
        
        try
        {
            URL webURL = new URL(getCodeBase().toString());
            urlCon = webURL.openConnection();
        } catch (MalformedURLException mfu)
        {
            getAppletContext().showStatus("malformedurl");
            return false;
        } catch (IOException ioe)
        {
            getAppletContext().showStatus("no URL connection");
            return false;
        }
        
        // Input and output are both enabled so the body can be written and the reply read on one
        // connection; caching is off so each call reaches the server.
        urlCon.setDoInput(true);
        urlCon.setDoOutput(true);
        urlCon.setUseCaches(false);
        urlCon.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        
        try
        {
            DataOutputStream dos = new DataOutputStream(urlCon.getOutputStream());
            
            StringBuffer buf = new StringBuffer();
            buf.append(strPostPrepend);
            buf.append("mnote");
            buf.append("&");
            buf.append("note=");
            buf.append(URLEncoder.encode(note));
            dos.writeBytes(buf.toString());
            
            // The output stream is closed before getInputStream is called, so the whole body is
            // sent before the reply is read.
            dos.flush();
            dos.close();
            
            //Read in what should be success or unsuccess
            InputStream urlin = urlCon.getInputStream();
            
               
            InputStreamReader urlInReader = new InputStreamReader(urlin);
            BufferedReader bufReader = new BufferedReader(urlInReader);
            String rd = bufReader.readLine();
            if (rd != null)
            {
                //Check for the failed case
                if (rd.compareTo("1")==0)
                    return true;
                else
                    return false;
            }
        } catch (IOException e)
        {
            return false;
        }
        return false;
    }
    
    
    
    
    /**
     * Serialises the rows in their current view order and asks the server for a printable page; if
     * that fails, a message dialog is started on its own thread.
     */
    public void printLog()
    {
        //First dump the table to a string and send it to the server as a post
        String logDump = dumpIML();
        if (!doPrintableIML(logDump))
        {
            WorkingDialog messageDialog = new WorkingDialog(this, "Unable to generate the printable view.");
            Thread messageThread = new Thread() 
            {
                public void run() 
                {
                    messageDialog.start();
                }
            };
            messageThread.start();
        }
        
    }
    
    //Dumps the current log to a string, which is sent to the server and the pirntable view
    public String dumpIML()
    {
        // Builds a form body of repeated record= fields: one header record naming the six columns,
        // then one record per displayed row in sorted order, with fields joined by | and each
        // record ended by &. Only the description is URL-encoded, and severity is written as its
        // word. A row showing "Fan failed", class System, severity 3 and count 2 becomes
        // record=Fan+failed|System|Critical|2|update|initial&. sortedIndexes maps each view row to
        // its index in whichever vector is being shown.
        int[] sortedIndexes = sorter.getSortedIndexes();
        Object[] cur;
        String logDump = "record=Description|Class|Severity|Count|Update Time|Initial Time&";
        
        TableModel tm = tableView.getModel();
        
        for (int i = 0; i < tm.getRowCount(); i++)
        {
            logDump = logDump + "record=";
            
            if (filter.isFiltered())
                cur = (Object[])(filteredEntries.elementAt(sortedIndexes[i]));
            else
                cur = (Object[])(entries.elementAt(sortedIndexes[i]));
            //Description
            logDump = logDump + URLEncoder.encode((String)cur[descCol]);
            logDump = logDump + "|";
            //Class
            logDump = logDump + cur[classCol];
            logDump = logDump + "|";
            //Severity
            Integer sev = (Integer)cur[sevCol];
            logDump = logDump + severityStr[sev.intValue()];
            logDump = logDump + "|";
            //Count
            Integer cnt = (Integer)cur[cntCol];
            logDump = logDump + cnt.toString();
            logDump = logDump + "|";
            
            // Times use the same default short format and local zone as the on-screen renderer, so
            // the printable view matches the table.
            DateFormat df = DateFormat.getInstance();
            TimeZone tz = TimeZone.getDefault();
            df.setTimeZone(tz);
            GregorianCalendar greg = (GregorianCalendar)cur[upCol];
            logDump = logDump + df.format(greg.getTime());

            logDump = logDump + "|";

            GregorianCalendar greg2 = (GregorianCalendar)cur[initCol];
            logDump = logDump + df.format(greg2.getTime());
            
            //ampersand to seperate the records
            logDump = logDump + "&";
        }
        
        return logDump;
    }
    
    /**
     * Posts the dump under cmdID=printable_iml and expects the first reply line to be a path
     * relative to the applet's page. The path replaces everything after the last slash of the
     * document base, so a base ending in /iml/view.html with the reply out.html opens
     * /iml/out.html in a window named by the second showDocument argument. A reply of "0", no
     * reply, a bad URL or an I/O error all return false.
     */
    public boolean doPrintableIML(String iml)
    {
        URLConnection urlCon;
        
        //might be better to make this a memenber object along with the url...
        try
        {
            URL webURL = new URL(getCodeBase().toString());
            urlCon = webURL.openConnection();
        } catch (MalformedURLException mfu)
        {
            getAppletContext().showStatus("malformedurl");
            return false;
        } catch (IOException ioe)
        {
            getAppletContext().showStatus("no URL connection");
            return false;
        }
        
        urlCon.setDoInput(true);
        urlCon.setDoOutput(true);
        urlCon.setUseCaches(false);
        urlCon.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        
        try
        {            
            DataOutputStream dos = new DataOutputStream(urlCon.getOutputStream());
            
            StringBuffer buf = new StringBuffer();
            buf.append(strPostPrepend);
            buf.append("printable_iml");
            buf.append("&");
            // iml is appended unchanged, because dumpIML has already encoded the descriptions and
            // added the & separators.
            buf.append(iml);
            
            dos.writeBytes(buf.toString());            
            dos.flush();
            dos.close();
            
            //Read in what should be success or unsuccess
            InputStream urlin = urlCon.getInputStream();
            
               
            InputStreamReader urlInReader = new InputStreamReader(urlin);
            BufferedReader bufReader = new BufferedReader(urlInReader);
            
            //Get the location to open a browser for
            String record = bufReader.readLine();
            if (record == null || record.compareTo("0")==0)
            {
                return false;
            }else
            {
                //Open the location in a new browser
                URL docBaseURL;
                try
                {
                    String docBase = getDocumentBase().toString();    
                    //Keep the part of the url up to the last slash
                    int loc = docBase.lastIndexOf('/');
                    docBase = docBase.substring(0, loc+1);
                    docBase += record;
                    docBaseURL = new URL(docBase);
                }catch(MalformedURLException mfu)
                {
                    getAppletContext().showStatus("malformedurl");
                    return false;
                }
            
                getAppletContext().showDocument(docBaseURL, "Printable View of the Integrated Management Log");
            }
            
        } catch (IOException e)
        {
            return false;
        }
        return true;
    }
    
    /**
     * After a yes on the warning dialog, posts cmdID=clearform on a worker thread. Success starts
     * refresh, which runs on its own thread; failure shows a message dialog above the working
     * dialog.
     */
    public void clearIML()
    {
        int choice = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete all entries from the IML?", "Northwind Integrated Management Log Viewer", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if(choice == JOptionPane.YES_OPTION)
        {
            final WorkingDialog workDialog = new WorkingDialog(this, "Attempting to clear the IML");
            Thread clearThread = new Thread() 
                {
                    public void run() 
                    {
                        workDialog.start();
                        if (!doPost("clearform"))
                        {
                            WorkingDialog messageDialog = new WorkingDialog(workDialog, "Clearing the IML Failed.");
                            Thread messageThread = new Thread() 
                            {
                                public void run() 
                                {
                                    messageDialog.start();
                                }
                            };
                            messageThread.start();
                        }
                        else
                            refresh();
                        workDialog.release();
                        workDialog.exit();
                    }
                };
                clearThread.start();
        }
    }
    
    /**
     * For each selected view row, maps it to a model index with the sorter, reads that row's event
     * number and posts it with doMark. The server confirms by echoing the number, so success means
     * a reply that parses to the same integer. The table reloads once after the last row succeeds.
     * On the first mismatch a failure dialog starts, i is set to the selection length to end the
     * loop, and a reload starts.
     */
    public void markRepaired(ActionEvent e)
    {
        final WorkingDialog workDialog = new WorkingDialog(this, "Marking selected entry(s) repaired");
        Thread repairThread = new Thread() 
            {
                public void run() 
                {
                    workDialog.start();
                    String markedEvent = "";
                    if(!tableView.getRowSelectionAllowed())
                        return;
                    //markRow = selected row
                    int selections[] = tableView.getSelectedRows();
                    for(int i=0;i<selections.length;i++)
                    {
                        // The returned index selects from filteredEntries or entries, matching
                        // whichever vector the model is serving.
                        int markRow = sorter.unsortRow(selections[i]);
                        int event_number;
                        if (filter.isFiltered())
                        {
                            Object[] row = (Object[])filteredEntries.elementAt(markRow);
                            Integer eventNum = (Integer)row[eventCol];
                            event_number = eventNum.intValue();
                            markedEvent = doMark(event_number);
                            //Check event number
                            if (Integer.parseInt(markedEvent) == event_number)
                            {
                                //Reload once, after the last selected entry
                                if (i == selections.length-1)
                                    refresh();
                            }else
                            {
                                WorkingDialog fDialog = new WorkingDialog(workDialog, "Marking the selected entry(s) repaired Failed");
                                Thread fThread = new Thread() 
                                {
                                    public void run() 
                                    {
                                        fDialog.start();
                                    }
                                };
                                fThread.start();
                                i = selections.length;
                                refresh();
                            }
                        }else
                        {
                            Object[] row = (Object[])entries.elementAt(markRow);
                            Integer eventNum = (Integer)row[eventCol];
                            event_number = eventNum.intValue();
                            
                            markedEvent = doMark(event_number);
                            //Check event number
                            if (Integer.parseInt(markedEvent) != event_number)
                            {
                                //Failed...
                                WorkingDialog fDialog = new WorkingDialog(workDialog, "Marking the selected entry(s) repaired Failed");
                                Thread fThread = new Thread() 
                                {
                                    public void run() 
                                    {
                                        fDialog.start();
                                    }
                                };
                                fThread.start();
                                i = selections.length;
                                refresh();
                            }
                            else if (i == selections.length-1)
                                refresh();
                        }
                    }
                    workDialog.release();
                    workDialog.exit();
                    
                }
            };
        repairThread.start();
    }
    
    /**
     * Posts cmdID=mark&event_number=N and returns the first reply line unchanged; for event 42 the
     * body ends in event_number=42, and a confirming server replies 42. A connection failure, an
     * I/O error or an empty reply returns failed ("0").
     */
    public String doMark(int event_number)
    {
        //Invoke a post
        URLConnection urlCon;
        
        //might be better to make this a memenber object along with the url...
        try
        {
            URL webURL = new URL(getCodeBase().toString());
            urlCon = webURL.openConnection();
        } catch (MalformedURLException mfu)
        {
            getAppletContext().showStatus("malformedurl");
            return failed;
        } catch (IOException ioe)
        {
            getAppletContext().showStatus("no URL connection");
            return failed;
        }
        
        urlCon.setDoInput(true);
        urlCon.setDoOutput(true);
        urlCon.setUseCaches(false);
        urlCon.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        
        try
        {            
            DataOutputStream dos = new DataOutputStream(urlCon.getOutputStream());
            
            StringBuffer buf = new StringBuffer();
            buf.append(strPostPrepend);
            buf.append("mark");
            buf.append("&");
            buf.append("event_number=");
            buf.append(event_number);
            dos.writeBytes(buf.toString());
            dos.flush();
            dos.close();
            
            //Read in what should be success or unsuccess
            InputStream urlin = urlCon.getInputStream();
                
            //Read the results
            InputStreamReader urlInReader = new InputStreamReader(urlin);
            
            BufferedReader bufReader = new BufferedReader(urlInReader);

            String rd = bufReader.readLine();
            bufReader.close();
            if (rd != null)
            {
                return rd;
            }
            
        } catch (IOException e)
        {
            return failed;
        }
        
        return failed;
    }
    
    //year|month|day|hour|minute
    public void updateEntry(int row, String unsorted)
    {
        //Go through unsorted and pull out update year, month, day, hour, minute
        //Severity is set to repaired, 1
        StringTokenizer st = new StringTokenizer(unsorted, "|");
        // Parses five |-separated integers into a GregorianCalendar and writes it into the update
        // column of the given row through the sorter, with the severity set to repaired first;
        // each write is a separate setValueAt. The month goes straight to GregorianCalendar, which
        // counts months from zero. A string with fewer than five fields makes nextToken throw
        // NoSuchElementException.
        int year = Integer.parseInt(st.nextToken());
        int month = Integer.parseInt(st.nextToken());
        int day = Integer.parseInt(st.nextToken());
        int hour = Integer.parseInt(st.nextToken());
        int minute = Integer.parseInt(st.nextToken());
        GregorianCalendar greg = new GregorianCalendar(year, month, day, hour, minute);
        //Update the model
        
        Integer sev = new Integer(repSev);
        sorter.setValueAt(sev, row, sevCol);
        sorter.setValueAt(greg, row, upCol);
            
    }
    
    /**
     * Posts cmdID=ack on a worker thread and reloads on success; the dialog handling matches
     * clearIML.
     */
    public void ackAlerts()
    {
        final WorkingDialog workDialog = new WorkingDialog(this, "Acknowledging pending alerts");
        Thread ackThread = new Thread() 
            {
                public void run() 
                {
                    workDialog.start();
                    if (doPost("ack"))
                    {
                        //Repaint the table
                        refresh();
                    }
                    else
                    {
                        WorkingDialog messageDialog = new WorkingDialog(workDialog, "Acknowledging pending alerts Failed.");
                        Thread messageThread = new Thread() 
                        {
                            public void run() 
                            {
                                messageDialog.start();
                            }
                        };
                        messageThread.start();
                    }
                    workDialog.release();
                    workDialog.exit();
                }
                
                
            };
            ackThread.start();
    
    }
    
    /**
     * Reloads on a worker thread in three steps. It empties entries on the event thread and waits,
     * then fetches with getData on this thread. Back on the event thread, it rebuilds
     * filteredEntries if a filter is active, notifies the sorter, and sorts by update time when no
     * sort column is set. Menus are disabled during the fetch and re-enabled on success.
     */
    public void refresh()
    {
        final WorkingDialog workDialog = new WorkingDialog(this, "Unable to retrieve data from server");
        Thread refreshThread = new Thread() 
            {
                public void run() 
                {
                    workDialog.start();
                    clearMenus(true);
                    try
                    {
                        //Empty the table on the event thread, as getData refills the entries on this one
                        SwingUtilities.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    entries.clear();
                                    sorter.tableChanged(new TableModelEvent(sorter.getModel()));
                                }
                            });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    if (!getData())
                    {
                        WorkingDialog messageDialog = new WorkingDialog(workDialog, "Unable to retrieve data from server.");
                        Thread messageThread = new Thread() 
                        {
                            public void run() 
                            {
                                messageDialog.start();
                            }
                        };
                        messageThread.start();
                        // On failure only the administrator items are switched off here; the view
                        // and print items stay disabled from the earlier clearMenus(true).
                        resetMenus(false);
                    }
                    else
                        clearMenus(false);
                    //Show the new entries from the event thread
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // The filter must be re-applied, because filteredEntries still
                                // holds the row arrays from the previous fetch.
                                if (filter.isFiltered())
                                    filterList();
                                sorter.tableChanged(new TableModelEvent(sorter.getModel()));
                                // When curCol is -1 the reload sorts by update time, the same
                                // default that init uses.
                                if (sorter.curCol == -1)
                                {
                                    sorter.curCol = upCol;
                                    sorter.sortIt(sorter.curCol);
                                }
                            }
                        });
                    
                workDialog.release();
                workDialog.exit();
                }
                
                
            };
            refreshThread.start();
    }
    
    /**
     * Clears every filter criterion so the model serves entries again, then tells the sorter, sets
     * the check items and resets the status label.
     */
    public void viewAll()
    {
        filter.resetAll();
        sorter.tableChanged(new TableModelEvent(sorter.getModel()));
        //Now, resort the table according to the criteria set in sorter toggle column property
        sorter.sortIt(-1);
        //Set the item status (true)
        allItem.setState(true);
        filterItem.setState(false);
        
        filteredStatus.setText("Not Filtered");
        
    }
    
    /**
     * Reads the filter state as soon as the dialog's setVisible returns. When a filter is set, it
     * rebuilds filteredEntries, re-sorts and shows the counts, e.g. "Filtered: 12 of 40"; in every
     * case the two check items are set to match the filter.
     */
    public void filterEntries()
    {
        FilterDialog fdialog = new FilterDialog(this, filter);
        fdialog.setVisible(true);
        
        //Need to check the table
        if (filter.isFiltered() == true)
        {
            filterList();
            sorter.tableChanged(new TableModelEvent(sorter.getModel()));
            //Now, resort the table according to the criteria set in sorter toggle column property
            sorter.sortIt(-1);
            
            //Set the status bar to filtered, view [x of y]
            
            filteredStatus.setText("Filtered: " + filteredEntries.size() + " of " + entries.size());
            
        }
        
        allItem.setState(!filter.isFiltered());
        filterItem.setState(filter.isFiltered());
    }
    
    //Might be better to break the filter criteria up into it's own class
    public void filterList()
    {
        //Two possibilities: start with the master, or previous filter
        //I'm going to try letting the filters be stacked so that they can all be used at the same time.
        //that means that each function operates on the previous filtered list
       
        filteredEntries = (Vector)entries.clone();        
        
        //Get the filtered class, compare it to the each object's class
        String classVal = filter.getClassVal();
        // Vector.clone copies only the vector, so filteredEntries starts out holding the same row
        // arrays as entries. Each criterion whose value is not "(All)" then narrows the list, so a
        // row survives only if it passes every criterion that is set.
        if (classVal.compareTo("(All)") != 0)
            filterByClass(classVal);

        //Get the filtered severity, compare it to the each object's severity
        String severity = filter.getSeverity();
        if (severity.compareTo("(All)") != 0)
            filterBySeverity(severity);

        //Get the filtered last update, compare it to the each object's last update
        String update = filter.getUpdate();
        if (update.compareTo("(All)") != 0)
            filterByUpdate(update);
        

        //Get the filtered first time, compare it to the each object's first time
        String initial = filter.getInitial();
        if (initial.compareTo("(All)") != 0)
            filterByInitial(initial);
        
    }
    
    /**
     * Keeps rows whose class string equals classVal exactly; the comparison is case-sensitive.
     */
    public void filterByClass(String classVal)
    {
        Vector tempFiltered = new Vector();
        
        for(int i=0; i<filteredEntries.size(); i++)
        {
            Object[] curRow = (Object[])filteredEntries.elementAt(i);
            if (classVal.compareTo((String)curRow[classCol]) == 0)
            {
                tempFiltered.addElement(curRow);
            }
        }
        //The entries kept become the filtered list
        filteredEntries = tempFiltered;
        
    }
    
    /**
     * Compares the severity word rather than the code: a row with code 1 is kept only when
     * severity is "Repaired".
     */
    public void filterBySeverity(String severity)
    {
        Vector tempFiltered = new Vector();
        Integer sev;
        
        for(int i=0; i<filteredEntries.size(); i++)
        {
            Object[] curRow = (Object[])filteredEntries.elementAt(i);
            sev= (Integer)curRow[sevCol];
            
            if (severity.compareTo(severityStr[sev.intValue()]) == 0)
                tempFiltered.addElement(curRow);
        }
        
        //The entries kept become the filtered list
        filteredEntries = tempFiltered;
        
    }
    
    /**
     * Sets a cutoff at the current time minus a number of days: 1, 7, 31 or 183 for the named
     * choices, and 365 for any other text. A row is kept only when its update time is strictly
     * after the cutoff, so with "Since Last Week" an entry updated seven days ago, but earlier in
     * the day than now, is dropped.
     */
    public void filterByUpdate(String update)
    {
        Calendar cal;
        Vector tempFiltered = new Vector();
        
        //Get todays date
        cal = new GregorianCalendar();
        Date date = new Date();
        cal.setTime(date);
        
        //Now pick the filter date based off the filter class of interest
        
        //If given number of days from today, set = deltaamount...
        if (update.compareTo("Since Yesterday")==0)
            cal.add(Calendar.DATE,-1);
        else
        {
            if (update.compareTo("Since Last Week")==0)
                cal.add(Calendar.DATE, -7);
            else if (update.compareTo("Since Last Month")==0)
                cal.add(Calendar.DATE, -31);
            else if (update.compareTo("Since Last 6 Months")==0)
                cal.add(Calendar.DATE, -183);
            else //For "Since Last Year"
                cal.add(Calendar.DATE, -365);
        }

        //Loop through the iml array, comparing the cal with the update time of each iml element
        for(int i=0; i<filteredEntries.size(); i++)
        {
            Object[] curRow = (Object[])filteredEntries.elementAt(i);
            GregorianCalendar comp = (GregorianCalendar)curRow[upCol];        
            
            //If selected cal is before the update time of the current cal, include it
            if (cal.before(comp))
                tempFiltered.addElement(curRow);
        }
        
        //The entries kept become the filtered list
        filteredEntries = tempFiltered;
        
    }
    /**
     * Applies the same cutoff rules as filterByUpdate to the initial-time column instead.
     */
    public void filterByInitial(String update)
    {
        Calendar cal;
        Vector tempFiltered = new Vector();
        
        //Get todays date
        cal = new GregorianCalendar();
        Date date = new Date();
        cal.setTime(date);
        
        //Now pick the filter date based off the filter class of interest
        
        //If given number of days from today, set = deltaamount...
        if (update.compareTo("Since Yesterday")==0)
            cal.add(Calendar.DATE,-1);
        else
        {
            if (update.compareTo("Since Last Week")==0)
                cal.add(Calendar.DATE, -7);
            else if (update.compareTo("Since Last Month")==0)
                cal.add(Calendar.DATE, -31);
            else if (update.compareTo("Since Last 6 Months")==0)
                cal.add(Calendar.DATE, -183);
            else //For "Since Last Year"
                cal.add(Calendar.DATE, -365);
        }

        //Loop through the iml array, comparing the cal with the initial time of each iml element
        for(int i=0; i<filteredEntries.size(); i++)
        {
            Object[] curRow = (Object[])filteredEntries.elementAt(i);
            GregorianCalendar comp = (GregorianCalendar)curRow[initCol];        
            
            //If selected cal is before the initial time of the current cal, include it
            if (cal.before(comp))
                tempFiltered.addElement(curRow);
        }
        
        //The entries kept become the filtered list
        filteredEntries = tempFiltered;
        
    }
    
    
    /**
     * Posts cmdID=getiml and reads the reply line by line. Each line holds a record count followed
     * by that many ;-separated records, and each record goes to parseString, which appends to
     * entries. Nothing is cleared here, so callers must empty entries first when reloading. A line
     * "2;A;B" yields count 2 and records A and B. Returns false on connection or I/O errors and
     * true otherwise, even for an empty reply.
     */
    public boolean getData()
    {
        //query the server for the table data, do POST, capture results, process and deliver
        URLConnection urlCon;
//count;description|class|severity|count|update(YY|MM|DD|HH|MM)|first(YY|MM|DD|HH|MM)|EventNumber;..;
        
        //Do a Byte Encoded query, data recieved by use of a buffered reader.
        try
        {
            URL webURL = new URL(getCodeBase().toString());
            urlCon = webURL.openConnection();
        } catch (MalformedURLException mfu)
        {
            getAppletContext().showStatus("malformedurl");
            return false;
        } catch (IOException ioe)
        {
            getAppletContext().showStatus("no URL connection");
            return false;
        }
        
        urlCon.setDoInput(true);
        urlCon.setDoOutput(true);
        urlCon.setUseCaches(false);
        urlCon.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        
        try
        {            
            DataOutputStream dos = new DataOutputStream(urlCon.getOutputStream());
            
            StringBuffer buf = new StringBuffer();
            buf.append(strPostPrepend);
            buf.append("getiml");
            dos.writeBytes(buf.toString());
            
            dos.flush();
            dos.close();
            
            BufferedReader bufRead = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
            String rd;
            
                while  ((rd = bufRead.readLine()) != null)
                {
                    //See if current line contains the count information
                    StringBuffer buf2 = new StringBuffer();
                    // Each reply line is tokenised on its own, so a reply can spread records over
                    // several lines, each with its own leading count.
                    buf2.append(rd);
                    buf2.append(";");
                    StringTokenizer st = new StringTokenizer(buf2.toString(), ";");
                    String record;
                    
                    //Get count
                    count = Integer.parseInt(st.nextToken());
                        
                    // count comes from the line's first token; only that many records are then
                    // read, and any further tokens on the line are ignored.
                    getAppletContext().showStatus("This is the count " + count);
                    
                    //Parse the records
                    for(int q = 0; q<count; q++)
                    {
                        record = st.nextToken();
                        parseString(record);
                    }
                }
                bufRead.close();
            
        } catch (IOException e)
        {
            e.printStackTrace();
           return false;
        }
        return true;
    }
    
    
    
    
    /**
     * Splits one record on | into fifteen tokens: the URL-decoded description, class, severity,
     * count, five update fields (year, month, day, hour, minute), five initial fields and the
     * event number. It appends a seven-element row in the order the column constants index, so
     * changing the field order here means changing those constants too.
     */
    public void parseString(String line)
    {
        //Use a stringtokenizer to seperate by |
        StringTokenizer st = new StringTokenizer(line, "|");
        
        //Now, go through, counting the tokens as nextToken returns each one
        //Description
        String eDesc = URLDecoder.decode(st.nextToken());
        
        
        //Class
        String eType = st.nextToken();
        
        Integer eSeverity = new Integer(Integer.parseInt(st.nextToken()));
        
        Integer eCount = new Integer(Integer.parseInt(st.nextToken()));
        
        
        //Time Last modified
        int year = Integer.parseInt(st.nextToken());
        int month = Integer.parseInt(st.nextToken());
        int day = Integer.parseInt(st.nextToken());
        int hour = Integer.parseInt(st.nextToken());
        int minute = Integer.parseInt(st.nextToken());
        GregorianCalendar eLast = new GregorianCalendar(year, month, day, hour, minute);
        
        
        //Time first modified
        year = Integer.parseInt(st.nextToken());
        month = Integer.parseInt(st.nextToken());
        day = Integer.parseInt(st.nextToken());
        hour = Integer.parseInt(st.nextToken());
        minute = Integer.parseInt(st.nextToken());
        GregorianCalendar eFirst = new GregorianCalendar(year, month, day, hour, minute);
        
        //Event number
        Integer eIndex = new Integer(Integer.parseInt(st.nextToken()));
        
        Object[] entry = {eDesc,eType, eSeverity, eCount, eLast, eFirst, eIndex};
        
        entries.addElement(entry);        
        
    }
    
    /**
     * Posts the bare command name after cmdID= and returns true only if the first reply line is
     * exactly "1"; clearIML uses it for clearform and ackAlerts for ack.
     */
    public boolean doPost(String com)
        {
            URLConnection urlCon;
            
            try
            {
                URL webURL = new URL(getCodeBase().toString());
                urlCon = webURL.openConnection();
            } catch (MalformedURLException mfu)
            {
                getAppletContext().showStatus("malformedurl");
                return false;
            } catch (IOException ioe)
            {
                getAppletContext().showStatus("no URL connection");
                return false;
            }
            
            urlCon.setDoInput(true);
            urlCon.setDoOutput(true);
            urlCon.setUseCaches(false);
            urlCon.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            
            try
            {            
                DataOutputStream dos = new DataOutputStream(urlCon.getOutputStream());
                
                StringBuffer buf = new StringBuffer();
                buf.append(strPostPrepend);
                buf.append(com);
                dos.writeBytes(buf.toString());
                dos.flush();
                dos.close();
                
                //Read in what should be success or unsuccess
                InputStream urlin = urlCon.getInputStream();
                    
                //Read the results
                InputStreamReader urlInReader = new InputStreamReader(urlin);
                
                BufferedReader bufReader = new BufferedReader(urlInReader);

                String rd = bufReader.readLine();
                if (rd != null)
                {
                    //Check for the failed case
                    if (rd.compareTo("1")==0)
                        return true;
                    else 
                        return false;
                }
                
            } catch (IOException e)
            {
                return false;
            }
            
            return false;
        }
    /**
     * Reacts only when the modifiers equal BUTTON3_MASK alone, so a right click while a key is
     * held does not open the popup. A right click on an unselected row makes it the only selection
     * before the popup shows, so Mark Repaired acts on the row under the pointer; a click on a row
     * that is already selected keeps a multi-row selection.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (e.getModifiers() == InputEvent.BUTTON3_MASK)
        {
            System.out.println("Right Button Click");
            
            //Get the row clicked on, set it to the selected row
            here = tableView.rowAtPoint(e.getPoint());
            //if not already selected
            if(!tableView.isRowSelected(here))
            {
                tableView.setRowSelectionInterval(here, here);
            }
            popup.show(e.getComponent(), e.getX(), e.getY());
        
        }else
            super.processMouseEvent(e);
    }
    public void mouseEntered(MouseEvent e)
    {}
    public void mouseExited(MouseEvent e)
    {}
    public void mousePressed(MouseEvent e)
    {}
    public void mouseReleased(MouseEvent e)
    {}
    
    //Create an inner class to get the table data up in a preformated format
    class IMLTableModel extends AbstractTableModel
    {
        //Kept for the header tab sort information, which is based off column name, and therefore
        //cannot be found in the names array in the same order
        //When doing filtering, keep vector intact and do a temporary one for printable
        public IMLTableModel()
        {
            // The constructor fills the outer columnModel with one column per name, each tied to
            // model index i and given its default width as both its width and its minimum.
            columnModel.setColumnSelectionAllowed(false);
            for(int i=0;i<names.length; i++)
            {
                TableColumn tempCol = new TableColumn(i, widths[i]);
                
                tempCol.setResizable(true);
                tempCol.setHeaderValue(names[i]);
                
                if (i == eventCol)
                    tempCol.setPreferredWidth(0);
                
                minwidths[i] = widths[i];
                tempCol.setMinWidth(minwidths[i]);
                columnModel.addColumn(tempCol);
                
            }
            
            
        }
        public int getColumnCount()
        {
            return names.length;
        }
        
        public String getColumnName(int col)
        {
            return names[col];
        }
        /**
         * Every model read switches on the filter state in the same way, and the view indexes,
         * sorter mappings and status renderer all rely on this same choice of vector.
         */
        public int getRowCount()
        {
            if (filter.isFiltered())
                return filteredEntries.size();
            else
                return entries.size();
        }
        /**
         * Writes into the row array of whichever vector is active. Because filtered rows share
         * their arrays with entries, an edit made while filtered also changes the master list.
         */
        public void setValueAt(Object aVal, int row, int col)
        {
            Object[] newObj = null;
            if(filter.isFiltered())
            {
                newObj = (Object[])filteredEntries.elementAt(row);
            }
            else
            {
                newObj = (Object[])entries.elementAt(row);
            }
            newObj[col] = aVal;
            if(filter.isFiltered())
            {
                filteredEntries.setElementAt(newObj, row);
            }
            else
            {
                entries.setElementAt(newObj, row);
            }
            
            fireTableCellUpdated(row, col);
        }
        public Object getValueAt(int row, int col)
        {
            if(filter.isFiltered())
            {
                Object[]tempRow = (Object[])filteredEntries.elementAt(row);
                return tempRow[col];
            }
            
            Object[] temp = (Object[])entries.elementAt(row);
            return temp[col];
        }
        
        /**
         * The column class comes from the first row's value and selects the renderer, which gives
         * GregorianCalendar for the two time columns.
         */
        public Class getColumnClass(int col)
        {
            return getValueAt(0, col).getClass();
        }
        
        
    }    
    
            
    /**
     * Draws a cell's text with the icon for its row's severity. getTableCellRendererComponent
     * stores the model row before calling super, which in turn calls setValue, so setValue can
     * look the row up; the two steps must stay in that order.
     */
    class StatusCellRenderer extends DefaultTableCellRenderer
    {
        //Model row of the cell being drawn
        int drawRow;
        
        //Initializer for the icon
        public StatusCellRenderer()
        {
            setHorizontalAlignment(SwingConstants.LEFT);
            setIconTextGap(1);
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // unsortRow turns the view row into an index into the active vector, the same mapping
            // markRepaired uses.
            drawRow = sorter.unsortRow(row);
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        //Set the actual level of the value
        public void setValue(Object value)
        {
            Object[] tempRow;
            
            if (filter.isFiltered())
                tempRow  = (Object[]) filteredEntries.elementAt(drawRow);
            else
                tempRow  = (Object[]) entries.elementAt(drawRow);
            
            Integer temp = (Integer) tempRow[sevCol];
            
            int severity = temp.intValue();
            
                //Display the image
                int index;
                // Codes 0 to 2 pick their own icon, and any other code gets the critical icon.
                if (severity == infoSev)
                    index = infoSev;
                else if (severity == repSev)
                    index = repSev;
                else if (severity == cauSev)
                    index = cauSev;
                else
                    index = critSev;
                    
                // The icon sits to the left of the text with the one-pixel gap set in the
                // constructor.
                setText(""+value);
                setIcon(statIcons[index]);
            
        }
    }
}
