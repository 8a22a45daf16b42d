import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

// The last row of the power supply graph: the color and name of each bay, and whether
// its supply is present
public class LegendCanvas extends Canvas
{
	// Number of bays and the present flag of each
	private int nNumberBays;
	private boolean bPresentFlag[];

	public LegendCanvas(int nNumberBays,boolean bPresentFlag[],Image image)
	{
		this.nNumberBays=nNumberBays;
		this.bPresentFlag=bPresentFlag;
	}

	public void paint(Graphics g)
	{
		// One column per bay
		int nWidth=getWidth()/Math.max(nNumberBays,1);
		int nLine=g.getFontMetrics().getHeight();

		for(int n=0;n<nNumberBays;n++)
		{
			int x=n*nWidth+Supply.GR_SPACE;

			g.setColor(GraphCanvas.BAY_COLORS[n%GraphCanvas.BAY_COLORS.length]);
			g.fillRect(x,Supply.GR_SPACE,10,10);
			g.setColor(Supply.BAR_TEXT_DK_COLOR);
			g.drawString("Bay "+(n+1),x+15,Supply.GR_SPACE+10);
			g.drawString(bPresentFlag[n] ? "Present" : "Not present",x+15,Supply.GR_SPACE+10+nLine);
		}
	}
}
