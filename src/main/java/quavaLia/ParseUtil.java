/*
 * Static helpers for lenient number and boolean parsing, hex and UUID formatting, and reading the
 * disc and organization ids. The parse methods log and return the caller's default instead of
 * throwing. The disc id comes from DiscManager unless discIdOverride is set. The organization id
 * is read once from the disc's certificate file and cached, unless orgIdOverride is set.
 */
package quavaLia;

import java.io.File;
import java.io.RandomAccessFile;

import org.bluray.ti.DiscManager;

public class ParseUtil
{
  /**
   * Filled on the first successful read and returned afterwards. A failed read is not cached, so
   * the next call tries the file again.
   */
  private static String cachedOrgId;
  public static String discIdOverride;
  public static String orgIdOverride;

  public static long parseNanos(String videoTimeDuration)
  {
    // Converts seconds to nanoseconds: "1.5" gives 1500000000, and an unparseable value gives 0.
    return(long)(1E09*(parseFloatOr(videoTimeDuration,0)));
  }

  public static int parseIntOr(String value,int defaultValue)
  {
    try
    {
      // Any exception, including NumberFormatException for null or for text like "12a", returns
      // defaultValue.
      return Integer.parseInt(value);
    }
    catch(Exception e)
    {
      Log.log(new StringBuffer().append("Exception parsing ").append(value).append(" as int. Returning default value, ").append(defaultValue).toString(),200);
      return defaultValue;
    }
  }

  public static long parseLongOr(String value,long defaultValue)
  {
    try
    {
      return Long.parseLong(value);
    }
    catch(Exception e)
    {
      Log.log(new StringBuffer().append("Exception parsing ").append(value).append(" as long. Returning default value, ").append(defaultValue).toString(),200);

      return defaultValue;
    }
  }

  public static float parseFloatOr(String value,float defaultValue)
  {
    try
    {
      return Float.parseFloat(value);
    }
    catch(Exception e)
    {
      Log.log(new StringBuffer().append("Exception parsing ").append(value).append(" as float. Returning default value, ").append(defaultValue).toString(),200);
      return defaultValue;
    }
  }

  public static boolean parseBooleanOr(String value,boolean defaultValue)
  {
    try
    {
      // Only a null value throws here, so only null gets defaultValue. Any text other than true,
      // yes (in any case) or 1 gives false.
      return value.equalsIgnoreCase("true")||value.equalsIgnoreCase("yes")||value.equals("1");
    }
    catch(Exception e)
    {
      Log.log(new StringBuffer().append("Exception parsing ").append(value).append(" as boolean. Returning default value, ").append(defaultValue).toString(),200);
      return defaultValue;
    }
  }

  public static String formatUuid(String value)
  {
    // Shorter hex is left-padded with zeros to 32 characters, then split 8-4-4-4-12, so "ABC"
    // becomes 00000000-0000-0000-0000-000000000ABC. Characters past the 32nd are dropped.
    if(value.length()<32)
    {
      char[] newVals=new char[32];
      for(int i=0;i<newVals.length;i++)
      {
        int prefix=32-value.length();
        if(i<prefix)
        {
          newVals[i]='0';
        }
        else
        {
          newVals[i]=value.charAt(i-prefix);
        }
      }
      value=new String(newVals);
    }

    value=new StringBuffer().append(value.substring(0,8)).append("-").append(value.substring(8,12)).append("-").append(value.substring(12,16)).append("-").append(value.substring(16,20)).append("-").append(value.substring(20,32)).toString();
    return value;
  }

  public static String bytesToUuid(byte[] value)
  {
    String str=bytesToHex(value);
    str=formatUuid(str);
    return str;
  }

  public static String getDiscId()
  {
    String id=readDiscId();
    id=formatUuid(id);
    return id;
  }

  public static String readDiscId()
  {
    if(discIdOverride!=null)
      return discIdOverride;

    DiscManager discManager=DiscManager.getDiscManager();
    String id=discManager.getCurrentDisc().getId();
    return id;
  }

  public static String getOrganizationId()
  {
    if(orgIdOverride!=null)
      return orgIdOverride;

    if(cachedOrgId!=null)
      return cachedOrgId;

    try
    {
      StringBuffer path=new StringBuffer();
      path.append(System.getProperty("bluray.vfs.root"));
      path.append(File.separator);
      path.append("CERTIFICATE");
      path.append(File.separator);
      path.append("id.bdmv");
      // Reads four bytes at offset 40 of CERTIFICATE/id.bdmv, under the directory named by the
      // bluray.vfs.root system property.
      RandomAccessFile file=new RandomAccessFile(path.toString(),"r");

      byte[] buffer=new byte[4];
      try
      {
        file.seek(40);
        file.read(buffer);
      }
      finally
      {
        file.close();
      }

      // The four bytes give eight lowercase hex digits, one pair per byte.
      String str=bytesToHex(buffer).toLowerCase();

      cachedOrgId=str;
      return cachedOrgId;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return "00000000";
    }
  }

  public static String bytesToHex(byte[] value)
  {
    StringBuffer buf=new StringBuffer();

    for(int i=0;i<value.length;i++)
    {
      // Pads single-digit values so that each byte yields two uppercase hex digits: -1 gives FF
      // and 10 gives 0A.
      if(toUnsigned(value[i])<16)
        buf.append('0');
      buf.append(Integer.toHexString(toUnsigned(value[i])).toUpperCase());
    }
    return buf.toString();
  }

  private static int toUnsigned(byte b)
  {
    return b&0xFF;
  }
}
