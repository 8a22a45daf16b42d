import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

// One row of the power supply graph: its label and one bar per bay
public class GraphCanvas extends Canvas
{
	// Colors of the bays, in order
	static final Color BAY_COLORS[]={Supply.BAR_SUPPLY1_COLOR,Supply.BAR_SUPPLY2_COLOR,Supply.BAR_SUPPLY3_COLOR};

	// Label of the row, "Unit" or e.g. "12V"
	private String pszLabel;
	// Number of bays and the point of each bay, in percent of the bar width
	private int nNumberBays;
	private int nDataPoints[];
	// Background image of the bars
	private Image image;

	public GraphCanvas(String pszLabel,int nNumberBays,int nDataPoints[],Image image)
	{
		this.pszLabel=pszLabel;
		this.nNumberBays=nNumberBays;
		this.nDataPoints=nDataPoints;
		this.image=image;
	}

	public void paint(Graphics g)
	{
		// The bars fill the right of the row, the label the left
		int x=getWidth()-Supply.GR_WIDTH-Supply.GR_SPACE;
		int nBarHeight=Math.min(Supply.GR_HEIGHT,(getHeight()-Supply.GR_SPACE)/Math.max(nNumberBays,1));
		int y=(getHeight()-nBarHeight*nNumberBays)/2;

		g.setColor(Supply.BAR_TEXT_DK_COLOR);
		g.drawString(pszLabel,Supply.GR_SPACE,(getHeight()+g.getFontMetrics().getAscent())/2);

		for(int n=0;n<nNumberBays;n++)
		{
			PtrCanvas.drawBar(g,this,image,x,y+n*nBarHeight,Supply.GR_WIDTH,nBarHeight-1,nDataPoints[n],
					Supply.BAR_BACKGRND_COLOR,BAY_COLORS[n%BAY_COLORS.length],
					Supply.BAR_TEXT_LT_COLOR,Supply.BAR_TEXT_DK_COLOR);
		}
	}
}
