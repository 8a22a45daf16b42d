import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.StringTokenizer;

// Displays a graph of the power supply
public class Supply extends Applet
{
	// Arrays of canvases
	private GraphCanvas canvas[]=new GraphCanvas[4];
	// Canvas to hold the Legend
	private LegendCanvas legend;

	// Use this color for the applet
	public static final Color APP_BACKGROUND=Color.white;
	// Use this color for the first supply bar
	public static final Color BAR_SUPPLY1_COLOR=Color.blue;
	// Use this color for the second supply bar
	public static final Color BAR_SUPPLY2_COLOR=Color.yellow;
	// Use this color for the third supply bar
	public static final Color BAR_SUPPLY3_COLOR=Color.green;
	// Use this color for the bar graph background
	public static final Color BAR_BACKGRND_COLOR=Color.lightGray;
	// Use this color for bar graph text bright background
	public static final Color BAR_TEXT_LT_COLOR=Color.white;
	// Use this color for bar graph text dark background
	public static final Color BAR_TEXT_DK_COLOR=Color.black;

	// Use this many pixels for the width of the bar graphs
	public static final int GR_WIDTH=250;
	// Use this many pixels for the height of the bar graphs
	public static final int GR_HEIGHT=25;
	// Use this many pixels in between the bar graphs
	public static final int GR_SPACE=5;

	// Use this many pixels for the width of the applet
	public static final int APP_WIDTH=300;
	// Use this many pixels for the height of the applet
	public static final int APP_HEIGHT=156;

	// Number of bays
	private int nNumberBays;
	// Number of power supply parameters
	private int nNumberChannels;
	// Channel labels and the data points read in for each channel
	private int channelData[]=new int[4];
	private int nDataPoints[][]=new int[4][10];
	// Flags read in from the flag parameter
	private boolean bPresentFlag[]=new boolean[10];



	// Applet initialization routine.  This is called ONCE only.
	public void init()
	{
		// Holding the param and flag data string
		String pszParamData;
		String pszFlagData;

		// Grab the data from the HTML
		pszParamData=getParameter("pspdata");
		pszFlagData=getParameter("flag");

		// Crack the input parameters
		processData(pszParamData);

		// Crack the input flags
		processFlagData(pszFlagData);


		// One row per channel plus one row for the legend
		setLayout(new GridLayout(nNumberChannels+2,1));


		// Create a label for the layout
		String pszLabel;

		// Obtain our one and only image!  Note that
		// getImage does not actually download the image data!
		Image image=getImage(getDocumentBase(),"images/graphbk.gif");

		// One canvas per parsed entry. They fill grid rows from the top in this order, leaving the
		// last row for the legend.
		for(int n=0;n<nNumberChannels+1;n++)
		{
			// A channel value of 0 is labelled as the unit
			if(channelData[n]==0)
				pszLabel="Unit";
			else
				pszLabel=Integer.toString(channelData[n])+"V";

			// Create the canvas object
			canvas[n]=new GraphCanvas(pszLabel,nNumberBays,nDataPoints[n],image);

			// Overwrite the default background color
			canvas[n].setBackground(APP_BACKGROUND);

			// Add the canvas to the applet
			add(canvas[n]);
		}

		// Create the legend canvas
		legend=new LegendCanvas(nNumberBays,bPresentFlag,image);

		// Overwrite the default background color
		legend.setBackground(APP_BACKGROUND);

		// Add the canvas to the applet
		add(legend);


		// Give the applet a defined width and height.  This
		// will allow the HTML author to specify the size of
		// the applet either in pixels or percentage
		resize(APP_WIDTH,APP_HEIGHT);
	}

	// Called each time the applet becomes active.  Do not draw things here
	// except if using double-buffering within the graphics context
	public void start()
	{
		for(int n=0;n<nNumberChannels+1;n++)
		{
			// Draw the canvas object by a repaint call
			canvas[n].repaint();
		}

		// Draw the legend canvas object by a repaint call
		legend.repaint();
	}

	// This is called each time the applet becomes inactive.
	public void stop()
	{
	}

	// Draws the graphs and the legend
	public void paint(Graphics g)
	{
		// Same bound as in init, so only created canvases are touched.
		for(int n=0;n<nNumberChannels+1;n++)
		{
			canvas[n].paint(g);
		}

		legend.paint(g);
	}


	// Define a 1 pixel border around the perimeter of the applet
	public Insets getInsets()
	{
		return(new Insets(1,1,1,1));
	}

	// atoi converts a text value into an integer value.  If the string
	// passes does not represent an integer, or is in some other way corrupt,
	// this routine will return a 0 instead, just like the C version.
	public int atoi(String ptr)
	{
		// Only NumberFormatException is caught, so a null string, as an absent parameter gives,
		// still throws.
		try
		{
			return(Integer.parseInt(ptr.trim()));
		}
		catch (NumberFormatException e)
		{
			return(0);
		}
	}


	/**
	 * Parses "bays|channels|entry|entry...", where each entry is "label;point;point...". There are
	 * nNumberChannels+1 entries. "2|1|0;40;60|12;30;70" gives 2 bays, then label 0 ("Unit") with
	 * points 40,60, then label 12 ("12V") with points 30,70.
	 */
	public void processData(String pszParamData)
	{
		String channelEntry;
		int pos=0;
		int i=0;	// Counter for channels

		// StringTokenizer skips empty fields, so "||" acts as a single separator and every later
		// field shifts. Too few fields throws NoSuchElementException.
		StringTokenizer st=new StringTokenizer(pszParamData,"|");

		// Parse out bay
		nNumberBays=atoi(st.nextToken());


		// Parse out number of channels
		nNumberChannels=atoi(st.nextToken());


		// Only 4 entries fit channelData, so nNumberChannels may be at most 3.
		for(i=0;i<nNumberChannels+1;i++)
		{
			// Parse out the channel entry
			channelEntry=st.nextToken();
 			
			// Now parse out data points:
			StringTokenizer data=new StringTokenizer(channelEntry,";");

			// First put the channel label:
			channelData[i]=atoi(data.nextToken());

			// Parse out the data points
			pos=0;
			// Each entry may carry at most 10 points. Points not given stay 0.
			while(data.hasMoreElements())
			{
				// Put the values and increment counter
				nDataPoints[i][pos]=atoi(data.nextToken());

				// Increment counter
				pos++;
			}
		}
	}

	/**
	 * Flags are ';'-separated. Any non-zero number, negatives included, gives true, and
	 * non-numeric text gives false. At most 10 fit, and missing flags stay false.
	 */
	public void processFlagData(String pszFlagData)
	{
		int index=0;
		int	flag=0;

		StringTokenizer st=new StringTokenizer(pszFlagData,";");

		while(st.hasMoreElements())
		{
			flag=atoi(st.nextToken());

			// Post 1 or 0
			if(flag==0)
				bPresentFlag[index]=false;
			else
				bPresentFlag[index]=true;

			// Increment the index
			index++;
		}
	}
}
