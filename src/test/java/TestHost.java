/*
 * Stands in for the browser or javaws around an applet under test. run gives the applet one
 * dynamic proxy that acts as both its stub and its context. invoke answers every call on that
 * proxy from the fields run fills in. Tests read shown to see which documents the applet asked to
 * open, poll with waitFor, and clean up with closeAll.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

// Plays the applet host in the tests: the applet's stub and context, with the code base (the
// document base too, as under javaws), the parameters, and the documents shown
public class TestHost implements InvocationHandler
{
    URL codeBase;
    Map<String, String> params = new HashMap<>();
    Vector<URL> shown = new Vector<>();

    // Runs the applet as its host does: init in a window of the JNLP's size, then start
    static TestHost run(Applet applet, String codeBase, int width, int height, String... params) throws Exception
    {
        TestHost host = new TestHost();
        host.codeBase = new URL(codeBase);
        // Parameters come as name, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2)
            host.params.put(params[i], params[i + 1]);
        applet.setStub((AppletStub)Proxy.newProxyInstance(TestHost.class.getClassLoader(),
            new Class[] {AppletStub.class, AppletContext.class}, host));
        Frame frame = new Frame();
        applet.setPreferredSize(new Dimension(width, height));
        frame.add(applet);
        // init runs before the frame is packed and shown, and start runs only after it is visible,
        // in that order.
        applet.init();
        frame.pack();
        frame.setVisible(true);
        applet.start();
        return host;
    }

    public Object invoke(Object proxy, Method method, Object[] args)
    {
        switch (method.getName())
        {
            case "getCodeBase":
            case "getDocumentBase":
                return codeBase;
            case "getParameter":
                return params.get(args[0]);
            case "getAppletContext":
                // The same proxy also implements AppletContext, so the stub returns itself as the
                // context.
                return proxy;
            case "getImage":
                return Toolkit.getDefaultToolkit().getImage((URL)args[0]);
            case "showDocument":
                shown.add((URL)args[0]);
                return null;
            case "isActive":
                return true;
            default:
                return null;
        }
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
    {
        // Checks up to 100 times at 100 ms intervals, about ten seconds, and stops as soon as the
        // condition holds. The last check fails the test with the message what.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(what, condition.getAsBoolean());
    }

    static void closeAll()
    {
        // Disposes every window in the process, including the frames run opened, so none are left
        // over for the next test.
        for (Window window : Window.getWindows())
            window.dispose();
    }
}
