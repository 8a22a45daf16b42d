import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

// Draws the bar graph of a percentage with its value
public class PtrCanvas extends Canvas
{
	// Percentage to show
	private int nPercent;
	// Background image of the bar
	private Image image;
	// Colors of the background, the bar and the text over each
	private Color backColor, barColor, textLtColor, textDkColor;

	public PtrCanvas(int nPercent,Image image)
	{
		this.nPercent=nPercent;
		this.image=image;
	}

	public void setBarGraphColors(Color backColor,Color barColor,Color textLtColor,Color textDkColor)
	{
		this.backColor=backColor;
		this.barColor=barColor;
		this.textLtColor=textLtColor;
		this.textDkColor=textDkColor;
	}

	public void paint(Graphics g)
	{
		drawBar(g,this,image,0,0,getWidth(),getHeight(),nPercent,backColor,barColor,textLtColor,textDkColor);
	}

	// Draws a bar of nPercent of the width over the background and the image, and the value
	// as text: light where it lies over the bar, dark over the background
	static void drawBar(Graphics g,Canvas observer,Image image,int x,int y,int width,int height,
			int nPercent,Color backColor,Color barColor,Color textLtColor,Color textDkColor)
	{
		int barWidth=nPercent*width/100;

		g.setColor(backColor);
		g.fillRect(x,y,width,height);
		// Draws nothing until the image has loaded; the observer repaints then
		g.drawImage(image,x,y,width,height,observer);
		g.setColor(barColor);
		g.fillRect(x,y,barWidth,height);

		String pszText=nPercent+"%";
		FontMetrics fm=g.getFontMetrics();
		int textX=x+(width-fm.stringWidth(pszText))/2;
		int textY=y+(height+fm.getAscent()-fm.getDescent())/2;

		Graphics light=g.create();
		light.clipRect(x,y,barWidth,height);
		light.setColor(textLtColor);
		light.drawString(pszText,textX,textY);
		light.dispose();

		Graphics dark=g.create();
		dark.clipRect(x+barWidth,y,width-barWidth,height);
		dark.setColor(textDkColor);
		dark.drawString(pszText,textX,textY);
		dark.dispose();
	}
}
