import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;

// Displays a graph of the primary parameter as set in the <PARAM> tag
public class Threshold extends Applet
{
	// Canvas pointer
	private PtrCanvas canvas;

	// Percentage of the threshold used
	private int		percentUsed;

	// Default color definitions
	// Use this color for the applet
	public static final Color APP_BACKGROUND=Color.white;
	// Use this color for the bar graph
	public static final Color BAR_NORMAL_COLOR=Color.blue;
	// Use this color for the bar graph background
	public static final Color BAR_BACKGRND_COLOR=Color.lightGray;
	// Use this color for bar graph text bright background
	public static final Color BAR_TEXT_LT_COLOR=Color.white;
	// Use this color for bar graph text dark background
	public static final Color BAR_TEXT_DK_COLOR=Color.black;

	// Use this many pixels for the width of the primary parameter bar graph
	public static final int APP_WIDTH=300;
	// Use this many pixels for the height of the primary parameter bar graph
	public static final int APP_HEIGHT=25;


	// Applet initialization routine.  This is called ONCE only.
	public void init()
	{
		// Grab the percentage from the HTML <PARAM> tag
		percentUsed=atoi(getParameter("Percent"));

		// Obtain our one and only image!  Note that
		// getImage does not actually download the image data!
		Image image=getImage(getDocumentBase(),"images/graphbk.gif");

		

		// Create the canvas object
		canvas=new PtrCanvas(percentUsed,image);

		// Overwrite the default background color
		canvas.setBackground(APP_BACKGROUND);

		// Set the graph colors
		canvas.setBarGraphColors(BAR_BACKGRND_COLOR,BAR_NORMAL_COLOR,
								BAR_TEXT_LT_COLOR,BAR_TEXT_DK_COLOR);

		// Put the canvas in the middle of the applet (which means
		// it must be the only one)
		setLayout(new BorderLayout());
		
		// Write the canvas to the applet frame
		add("Center",canvas);

		// Give the applet a defined width and height.  This
		// will allow the HTML author to specify the size of
		// the applet either in pixels or percentage
		resize(APP_WIDTH,APP_HEIGHT);
	}

	// Called each time the applet becomes active.  Do not draw things here
	// except if using double-buffering within the graphics context
	public void start()
	{
		// Draw the canvas object by a repaint call
		canvas.repaint();
	}

	// This is called each time the applet becomes inactive.
	public void stop()
	{
	}


	// Define a 1 pixel border around the perimeter of the applet
	public Insets getInsets()
	{
		// One pixel on every side.
		return(new Insets(1,1,1,1));
	}

	// atoi converts a text value into an integer value.  If the string
	// passes does not represent an integer, or is in some other way corrupt,
	// this routine will return a 0 instead, just like the C version.
	public int atoi(String ptr)
	{
		// Only NumberFormatException is caught. If the Percent parameter is absent, getParameter
		// gives null and init fails here.
		try
		{
			// trim lets padded text such as " 42 " parse. A leading sign is accepted, so "-5"
			// yields -5, and no 0 to 100 range is enforced here.
			return(Integer.parseInt(ptr.trim()));
		}
		catch (NumberFormatException e)
		{
			// Empty, non-numeric and out-of-int-range text all end here, so a returned 0 cannot be
			// told apart from a real zero.
			return(0);
		}
	}
}
