/*
 * A Connector whose header builder is a new DefaultHeaders for each request.
 */
package quavaLia;

public class BaseRequest extends Connector
{
  public BaseRequest(Callback c)
  {
    super(c);
    
    builder = new DefaultHeaders();
  }
}
