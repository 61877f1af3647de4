/*
 * Callbacks a parser drives for start tags, attributes, text and end tags, plus accessors for the
 * parsed status id, code and type.
 */
package quavaLia;

public interface ElementHandler
{
  public void startTag(String name) throws Exception;
  public void handleText(String txt) throws Exception;
  public void handleAttribute(String key,String value) throws Exception;
  public void endTag(String name);
  public int getStatusId();
  public String getStatusCode();
  public String getStatusType();
}
