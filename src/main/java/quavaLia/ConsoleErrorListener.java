/*
 * Prints messages and failures to standard output. onError sends any Throwable through onErrorCode
 * with code 200, which prints the class and message together and then the stack trace.
 */
package quavaLia;

public class ConsoleErrorListener implements ErrorListener
{

  public void onMessage(String message,int errorCode)
  {
    System.out.println(message);
  }

  public void onFailure(Exception e,boolean console) {
    if (console)
       e.printStackTrace();
    else
       System.out.println(e.getClass()+" "+e.getMessage());
  }

  public void onError(Throwable e) {

      int errorCode=200;
      this.onErrorCode(e,errorCode);
    }


    public void onErrorCode(Throwable e,int errorCode) {
        onMessage(e.getClass()+e.getMessage(),errorCode);
        e.printStackTrace();
  }


}
