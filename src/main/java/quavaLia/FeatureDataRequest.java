package quavaLia;

/**
 * Subclasses implement appendFeature to append to body. It runs after the opening api tag and before
 * the closing feature tag.
 */
public abstract class FeatureDataRequest extends BaseRequest
{
  protected StringBuffer body;

  protected String url;

  public abstract void appendFeature();

  public FeatureDataRequest(String server,Callback callback)
  {
    super(callback);

    // The url is built once, from the server host, over plain HTTP.
    url=new StringBuffer().append("http://").append(server).append("/BDLiveServices/service.asmx/FeatureData").toString();
  }

  protected void sendRequest(StatusParser p) throws Exception
  {
    // build request XML
    body=new StringBuffer();
    body.append("xmlString=");
    body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    body.append("<api type=\"FeatureData\" typeId=\"50\" messageType=\"Request\">");
    // subclass appends the feature content
    appendFeature();
    // The feature element is only closed here, so the subclass must open it itself.
    body.append("</feature>");
    body.append("</api>");

    // send the request
    connect(body.toString(),url,p);
  }
}
