/*
 * A Connector that sends a request body to the FeatureData service on the given host. Headers
 * added through addHeader before request go with it, and the handler is passed on to connect.
 */
package quavaLia;

public class FeatureDataClient extends Connector
{
  private String url;

  public FeatureDataClient(String mfeedHost,Callback callback)
  {
     super(callback);
     this.url="http://"+mfeedHost+"/BDLiveServices/service.asmx/FeatureData";
     builder=new DefaultHeaders();
  }


  public void addHeader(String name, String value)
  {
      this.builder.addHeader(name, value);
  }


  public void request(StringBuffer body,ElementHandler handler) throws Exception
  {
     super.connect(body.toString(),url,handler);
  }

}
