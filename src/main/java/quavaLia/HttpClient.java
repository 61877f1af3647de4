/*
 * Performs one HTTP exchange per execute call over a HttpURLConnection held in a field, so
 * openResponseReader and disconnect act on the most recent connection. execute sets the method and
 * flags, copies the HeaderList into request properties, lets configure adjust the connection, and
 * writes an optional UTF-8 body. It then reads the response headers, which sends the request, and
 * returns the status code. Callers read the body through openResponseReader after execute, then
 * call disconnect.
 */
package quavaLia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient
{
  private HttpURLConnection connection;
  /**
   * Holds the value of the last Date response header seen, and stays empty until one is read.
   */
  private String serverTimestamp;
  private OutputStream requestStream;

  public HttpClient()
  {
    this.serverTimestamp="";
  }

  public int execute(URL url,HeaderList headers,String method,boolean doOutput,boolean doInput,boolean followRedirects,String body) throws Exception
  {

    connection=(HttpURLConnection)url.openConnection();
    connection.setRequestMethod(method);
    connection.setDoOutput(doOutput);
    connection.setDoInput(doInput);
    connection.setInstanceFollowRedirects(followRedirects);

    // Request properties are set before any body is written, because HttpURLConnection rejects
    // them once connected.
    writeRequestHeaders(headers);

    configure(connection);

    if(body!=null)
      writeRequestBody(body);

    // send the request
    readResponseHeaders();

    return fetchResponseCode();
  }

  // hook for subclasses to adjust the connection before sending
  protected void configure(HttpURLConnection urlc) throws Exception
  {
  }

  private int fetchResponseCode() throws IOException
  {
    int code=connection.getResponseCode();
    Log.log(new StringBuffer().append("HTTP Response Code = ").append(code).toString(),300);

    return code;
  }

  private void readResponseHeaders()
  {
    Log.log("Response Headers: ",300);

    int i=0;

    // Reads header entries by index. A null key with a value, as for the status line at index 0,
    // continues the loop; both null ends it. At most ten indices, 0 to 9, are examined.
    while(true)
    {
      String key=connection.getHeaderFieldKey(i);
      String val=connection.getHeaderField(i);

      if(key!=null)
      {
        if(key.equalsIgnoreCase("Date"))
        {
          serverTimestamp=val;
          Log.log(new StringBuffer().append("serverResponseTimeStamp = ").append(serverTimestamp).toString(),300);
        }
      }

      if(key==null&&val==null)
        break;

      i++;

      if(i>=10)
        break;
    }
  }

  private void writeRequestHeaders(HeaderList headers)
  {
    Log.log("Request Headers: ",300);

    for(int i=0;i<headers.size();i++)
    {
      String name=headers.getName(i);
      String value=headers.getValue(i);

      Log.log(new StringBuffer().append(name).append(" = ").append(value).toString(),300);

      connection.setRequestProperty(name,value);
    }
  }

  public int postToUrl(String urlstring,HeaderList hl,String body) throws Exception
  {
    URL url=new URL(urlstring);
    return post(url,hl,body);
  }

  public int post(URL url,HeaderList hl,String body) throws Exception
  {
    Log.log(new StringBuffer().append("POST url = ").append(url).toString(),400);

    return execute(url,hl,"POST",true,true,true,body);
  }

  public BufferedReader openResponseReader() throws IOException
  {
    // Decodes the response as UTF-8 whatever charset it declares, and must follow execute, which
    // sets connection.
    InputStreamReader in=new InputStreamReader(connection.getInputStream(),"UTF-8");
    return new BufferedReader(in);
  }

  private void writeRequestBody(String body) throws Exception
  {
    Log.log(new StringBuffer().append("Request XML: ").append(body).toString(),300);

    requestStream=connection.getOutputStream();
    OutputStreamWriter out=new OutputStreamWriter(requestStream,"UTF-8");

    out.write(body);
    out.flush();
    out.close();
    requestStream.close();

  }

  public void disconnect()
  {
    try
    {
      Log.log("Closing output stream.",300);

      if(requestStream!=null)
        requestStream.close();

      // Any failure, including a call before execute while connection is still null, is logged and
      // printed rather than thrown.
      connection.disconnect();
    }
    catch(Exception e)
    {
      Log.log(e);
      e.printStackTrace();
    }
  }
}
