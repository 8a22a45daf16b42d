import java.applet.Applet;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class post extends Applet
{
	String postStr;

  public void init()
  {
	//We make this invisible as it's just used for posting data to
	//the server; the user doesn't need to see it.
	setLayout(null);
	setSize(0,0);
  }

  public void setPostData( String postThis ){
	postStr =  postThis;
	// Sends synchronously on the calling thread. The success flag is dropped.
	sendThePost();
	}


  public boolean sendThePost()
  {
    URL server;				//URL to post data to
    URLConnection conn;		//Connection to the server
	
    try	 	 
    {
        // Posts back to the applet's own code base.
        server = new URL(getCodeBase().toString());
    } catch (MalformedURLException e)
    {
        getAppletContext().showStatus("malformedurl");
        return false;
    }

    try
    {
        conn = server.openConnection();
	conn.setDoInput(true);
	// Output enabled makes this an HTTP POST. The body must already be url-encoded.
	conn.setDoOutput(true);
	conn.setUseCaches(false);
	conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
    } catch (IOException e)
    {
        getAppletContext().showStatus("no URL connection");
	return false;
    }

    try
    {
	// Write out the request
	DataOutputStream dos = new DataOutputStream(conn.getOutputStream() );
	//Parameters are sent in the format of query string.
	dos.writeBytes( postStr );
	// writeBytes keeps only the low byte of each char, so non-ASCII text is altered.
	dos.flush();
	dos.close();

	// Read the first line of the response
	BufferedReader br = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
	// Reading the response completes the exchange. Its content is discarded.
	br.readLine();
	br.close();
    } catch (IOException e)
    {
	e.printStackTrace();
	return false;
    }
    return true;
  }
}
