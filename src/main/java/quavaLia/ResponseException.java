package quavaLia;

/**
 * Checked exception for a response whose status code the portal did not report as a success.
 */
public class ResponseException extends Exception
{
  public ResponseException(int statusId, String type, String statusCode)
  {
    super(statusId + " " + type + " " + statusCode);
  }

}
