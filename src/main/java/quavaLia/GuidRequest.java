/*
 * Asks the feature service to generate a GUID. appendFeature adds the GenerateGuid feature
 * element, and requestGuid sends the request and returns what GuidParser read from the response.
 */
package quavaLia;

public class GuidRequest extends FeatureDataRequest
{
  public GuidRequest(String mfeedHost,Callback callback)
  {
      super(mfeedHost,callback);
  }

  public String requestGuid() throws Exception
  {
    GuidParser cb = new GuidParser();
    this.sendRequest(cb);
    return cb.getGuid();
  }

  public void appendFeature()
  {
      body.append("<feature type=\"Utility\" typeId=\"14\" action=\"GenerateGuid\" >");
  }

}
