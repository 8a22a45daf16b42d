/*
 * Runs Supply, Threshold and post through TestHost with the given parameters and checks what they
 * produce. The graphs are checked by painting a child canvas into an image and sampling pixel
 * colours just before and just after the expected end of each bar. post is checked by capturing
 * System.out while it sends data to an IMLServer started on a chosen port. TestHost.closeAll runs
 * after every test.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

// Supply, Threshold and post, run as their host runs them
public class GraphAndPostTest
{
    @After
    public void closeAll()
    {
        TestHost.closeAll();
    }

    // The canvas drawn into an image of its size
    static BufferedImage draw(Canvas canvas)
    {
        // Painting straight into an offscreen image of the canvas's laid-out size needs no screen
        // or repaint; a zero width or height would make BufferedImage throw.
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.getGraphics());
        return image;
    }

    static Color at(BufferedImage image, int x, int y)
    {
        // new Color(int) is opaque, so it equals only an opaque constant with the same RGB.
        return new Color(image.getRGB(x, y));
    }

    @Test
    public void supplyDrawsARowPerEntryABarPerBayAndTheLegend() throws Exception
    {
        Supply supply = new Supply();
        TestHost.run(supply, "http://localhost/", 300, 156, "pspdata", "2|1|0;40;x|12;30;70", "flag", "1;0");
        // One canvas per data row, then the legend: three components for this data.
        assertEquals(3, supply.getComponentCount());
        assertTrue(supply.getComponent(2) instanceof LegendCanvas);

        // Row "Unit": bay 1 at 40%, bay 2 at 0 for the bad number
        Canvas unit = (Canvas)supply.getComponent(0);
        BufferedImage image = draw(unit);
        // x repeats GraphCanvas's bar start; y1 and y2 aim 5 pixels into the first and second bay
        // bars of a two-bay row.
        int x = unit.getWidth() - Supply.GR_WIDTH - Supply.GR_SPACE, y1 = 5, y2 = unit.getHeight() / 2 + 5;
        // drawBar fills nPercent*width/100 pixels, so samples at 39% and 41% of the width fall on
        // either side of a 40% bar's end.
        assertEquals(Supply.BAR_SUPPLY1_COLOR, at(image, x + Supply.GR_WIDTH * 39 / 100, y1));
        assertEquals(Supply.BAR_BACKGRND_COLOR, at(image, x + Supply.GR_WIDTH * 41 / 100, y1));
        // Bay 2 is expected at 0%, so even its second pixel shows the background.
        assertEquals(Supply.BAR_BACKGRND_COLOR, at(image, x + 1, y2));

        // Row "12V": bay 2 at 70%
        image = draw((Canvas)supply.getComponent(1));
        // Samples at 69% and 71% bracket bay 2's 70% end in the 12V row.
        assertEquals(Supply.BAR_SUPPLY2_COLOR, at(image, x + Supply.GR_WIDTH * 69 / 100, y2));
        assertEquals(Supply.BAR_BACKGRND_COLOR, at(image, x + Supply.GR_WIDTH * 71 / 100, y2));
    }

    @Test
    public void thresholdDrawsThePercentageAndZeroForText() throws Exception
    {
        Threshold threshold = new Threshold();
        TestHost.run(threshold, "http://localhost/", 300, 25, "Percent", "42");
        Canvas bar = (Canvas)threshold.getComponent(0);
        BufferedImage image = draw(bar);
        // The bar is assumed to span the canvas width, so 41% and 43% bracket a 42% end at pixel
        // row 1.
        assertEquals(Threshold.BAR_NORMAL_COLOR, at(image, bar.getWidth() * 41 / 100, 1));
        assertEquals(Threshold.BAR_BACKGRND_COLOR, at(image, bar.getWidth() * 43 / 100, 1));

        threshold = new Threshold();
        TestHost.run(threshold, "http://localhost/", 300, 25, "Percent", "many");
        image = draw((Canvas)threshold.getComponent(0));
        // Non-numeric text is expected to draw a 0% bar, leaving pixel (1,1) background.
        assertEquals(Threshold.BAR_BACKGRND_COLOR, at(image, 1, 1));
    }

    @Test
    public void postSendsThePagesTextToTheServer() throws Exception
    {
        IMLServer server = new IMLServer(new File("stubs/iml.txt"));
        post poster = new post();
        // start(0) is given 0, and its result becomes the port of the code base; a 1-by-1 size is
        // enough for post.
        TestHost.run(poster, "http://localhost:" + server.start(0) + "/", 1, 1);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer; the finally restores System.out and stops
        // the server even if setPostData throws.
        System.setOut(new PrintStream(printed, true));
        try
        {
            poster.setPostData("unit=2&state=on");
        } finally
        {
            System.setOut(out);
            server.stop();
        }
        // Read after System.out is restored.
        assertTrue(printed.toString().contains("Posted: unit=2&state=on"));
    }
}
