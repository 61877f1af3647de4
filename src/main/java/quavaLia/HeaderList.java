/*
 * Keeps header names and values in two parallel lists that share indices, in insertion order, and
 * matches names by exact case.
 */
package quavaLia;

import java.util.ArrayList;

public class HeaderList
{
  private ArrayList names=new ArrayList();
  private ArrayList values=new ArrayList();

  public int addHeader(String name,String value)
  {
    Log.log(new StringBuffer().append("Adding header ").append(name).append("=").append(value).toString(),400);

    // Re-adding a name removes the old pair and appends the new one at the end: [A, B] plus A
    // gives [B, A] and returns 2.
    if (names.contains(name))
      removeHeader(name);

    names.add(name);
    values.add(value);

    return values.size();
  }

  public String getName(int index)
  {
    return(String)names.get(index);
  }

  public String getValue(int index)
  {
    return(String)values.get(index);
  }

  public int size()
  {
    return values.size();
  }

  public void removeHeader(String name)
  {
    int index=names.indexOf(name);

    if (index>-1)
    {
      names.remove(index);
      values.remove(index);
    }
  }
}
