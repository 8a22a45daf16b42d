// Stand-in for the management web server that the applets talk to, which can't be had here: a
// small working replacement, not that server. It keeps an Integrated Management Log in memory,
// loaded at start from a data file, answers the applets' form POSTs to their code base, and serves
// the JNLP files, the applets' jar and images/graphbk.gif.
// Start: java stubs/IMLServer.java [port]   (port 8080 when none is given; run from the project's
// folder; -Diml.data=file loads another log, -Diml.web=folder and -Diml.jar=file serve others)
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@SuppressWarnings("unchecked")
public class IMLServer implements HttpHandler
{
    //Fields of an entry: description, class, severity, count, update year|month|day|hour|minute,
    //initial year|month|day|hour|minute, event number
    final int sevField = 2, updateField = 4, eventField = 14;
    Vector log = new Vector();
    int nextEvent = 1;
    //Alerts up to this event number are acknowledged
    int acknowledged = 0;
    //Printable views made so far, by path
    Map pages = new HashMap();
    File webDir = new File(System.getProperty("iml.web", "web"));
    File jarFile = new File(System.getProperty("iml.jar", "target/applets.jar"));
    HttpServer server;
    
    //Reads the log: one record a line, in the getiml record format; # starts a comment
    public IMLServer(File data) throws IOException
    {
        for (String line : Files.readAllLines(data.toPath()))
        {
            if (line.trim().length() == 0 || line.startsWith("#"))
                continue;
            String[] entry = line.trim().split("\\|");
            entry[0] = URLDecoder.decode(entry[0], "UTF-8");
            log.addElement(entry);
            nextEvent = Math.max(nextEvent, Integer.parseInt(entry[eventField]) + 1);
        }
    }
    
    //Listens on this machine's loopback address; port 0 takes a free one. Returns the port.
    public int start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }
    
    public void stop()
    {
        server.stop(0);
    }
    
    public synchronized void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] answer;
        if (exchange.getRequestMethod().equals("POST"))
            answer = (command(new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1")) + "\n").getBytes("UTF-8");
        else if (pages.containsKey(path))
            answer = ((String)pages.get(path)).getBytes("UTF-8");
        else if (path.equals(jarFile.getName()))
            answer = Files.readAllBytes(jarFile.toPath());
        else if (new File(webDir, path).isFile())
            answer = Files.readAllBytes(new File(webDir, path).toPath());
        else
            answer = null;
        
        if (answer != null && path.endsWith(".jnlp"))
        {
            String codebase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            answer = new String(answer, "UTF-8").replace("$$codebase", codebase).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/x-java-jnlp-file");
        }
        else if (path.endsWith(".html"))
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        
        if (answer == null)
        {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
    
    //Does the work of a posted form and gives the first line of the answer
    String command(String body) throws IOException
    {
        Map form = new HashMap();
        Vector records = new Vector();
        for (String pair : body.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq < 0)
                continue;
            String name = pair.substring(0, eq);
            if (name.equals("record"))
                records.addElement(pair.substring(eq + 1).split("\\|", -1));
            else
                form.put(name, URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        
        String cmd = "IML".equals(form.get("appId")) ? (String)form.get("cmdID") : null;
        if ("getiml".equals(cmd))
        {
            StringBuffer buf = new StringBuffer();
            buf.append(log.size());
            for (int i = 0; i < log.size(); i++)
            {
                String[] entry = (String[])log.elementAt(i);
                buf.append(";").append(URLEncoder.encode(entry[0], "UTF-8"));
                for (int f = 1; f < entry.length; f++)
                    buf.append("|").append(entry[f]);
            }
            return buf.toString();
        }
        if ("mark".equals(cmd))
        {
            for (int i = 0; i < log.size(); i++)
            {
                String[] entry = (String[])log.elementAt(i);
                if (entry[eventField].equals(form.get("event_number")))
                {
                    entry[sevField] = "1";
                    System.arraycopy(now(), 0, entry, updateField, 5);
                    return entry[eventField];
                }
            }
            return "0";
        }
        if ("clearform".equals(cmd))
        {
            log.clear();
            return "1";
        }
        if ("ack".equals(cmd))
        {
            int pending = 0;
            for (int i = 0; i < log.size(); i++)
            {
                String[] entry = (String[])log.elementAt(i);
                if (Integer.parseInt(entry[sevField]) >= 2 && Integer.parseInt(entry[eventField]) > acknowledged)
                    pending++;
            }
            acknowledged = nextEvent - 1;
            System.out.println("Acknowledged " + pending + " pending alert(s)");
            return "1";
        }
        if ("mnote".equals(cmd))
        {
            String note = (String)form.get("note");
            if (note == null || note.trim().length() == 0)
                return "0";
            String[] time = now();
            String[] entry = {note, "Maintenance", "0", "1", time[0], time[1], time[2], time[3], time[4],
                time[0], time[1], time[2], time[3], time[4], String.valueOf(nextEvent++)};
            log.addElement(entry);
            return "1";
        }
        if ("printable_iml".equals(cmd))
            return printable(records);
        
        System.out.println("Posted: " + body);
        return "1";
    }
    
    //Makes an HTML page of the records, the first being the header, and gives its path
    String printable(Vector records) throws IOException
    {
        if (records.size() == 0)
            return "0";
        StringBuffer page = new StringBuffer("<html><head><title>Integrated Management Log</title></head><body>\n");
        page.append("<h2>Integrated Management Log</h2>\n<table border=\"1\">\n");
        for (int i = 0; i < records.size(); i++)
        {
            String[] fields = (String[])records.elementAt(i);
            String cell = (i == 0) ? "th" : "td";
            page.append("<tr>");
            for (int f = 0; f < fields.length; f++)
            {
                String text = (f == 0) ? URLDecoder.decode(fields[f], "UTF-8") : fields[f];
                text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                page.append("<" + cell + ">" + text + "</" + cell + ">");
            }
            page.append("</tr>\n");
        }
        page.append("</table></body></html>\n");
        String path = "printable/iml" + (pages.size() + 1) + ".html";
        pages.put(path, page.toString());
        return path;
    }
    
    //Year, month from 0, day, hour and minute of this moment
    String[] now()
    {
        GregorianCalendar cal = new GregorianCalendar();
        int[] parts = {cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DATE),
            cal.get(GregorianCalendar.HOUR_OF_DAY), cal.get(GregorianCalendar.MINUTE)};
        String[] time = new String[5];
        for (int i = 0; i < 5; i++)
            time[i] = String.valueOf(parts[i]);
        return time;
    }
    
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        IMLServer stand = new IMLServer(new File(System.getProperty("iml.data", "stubs/iml.txt")));
        System.out.println("IML server stand-in on http://localhost:" + stand.start(port) + "/");
    }
}
