/*
 * Holds a navigation type and label that GuideParser fills in.
 */
package quavaLia;

public class Navigation
{
  private String type;
  private String label;

  public void setType(String value)
  {
    type = value;
  }

  public void setLabel(String value)
  {
    label = value;
  }
}
