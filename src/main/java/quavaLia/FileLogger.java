/*
 * Writes log lines to a file in a directory under the bluray.bindingunit.root property. The
 * subfolder is named from four bytes of CERTIFICATE/id.bdmv under bluray.vfs.root as lowercase
 * hex, and then from the current disc id. The constructor opens the file and writeLine writes each
 * line. flush closes the writer and sets it to null, after which writeLine does nothing. Failures
 * print a stack trace instead of throwing.
 */
package quavaLia;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.bluray.ti.DiscManager;

public class FileLogger implements LogListener
{
   
	/**
	 * Each FileLogger has its own writer. After flush closes it, writes are silently skipped.
	 */
	private FileWriter writer;

   public FileLogger(String file, boolean append)
   {
      open(file, append);
   }
   
   public void writeLine(String message)
   {
      try
      {
         if (writer != null)
         {
        	 writer.write(message);
        	 writer.write("\n");
        	 // Each line is flushed at once, so it reaches the file even if flush is never called.
        	 writer.flush();
         }
      }
      catch (Exception e)
      {
    	  e.printStackTrace();
      }
   }
   
   public void flush()
   {
      try
      {
         if (writer != null)
         {
        	 writer.close();
        	 writer = null;
         }
      }
      catch (IOException e)
      {
    	  e.printStackTrace();
      }
      
   }
   
   private void open(String file, boolean append)
   {
	      try
	      {
	         
	         // Any exception here, such as having no current disc, leaves writer null, and every
	         // later writeLine is then skipped.
	         String discId = DiscManager.getDiscManager().getCurrentDisc().getId();
	         String dotCertId = readOrganizationId();
	         
	         File dotCertDir = new File(System.getProperty("bluray.bindingunit.root") 
                 + File.separator + dotCertId + File.separator + discId);
	         if(!dotCertDir.exists())
	         {
	           // mkdirs also creates the organization-level directory when it is missing.
	           dotCertDir.getAbsoluteFile().mkdirs();
	         }
	         
	         // With append false, an existing file is truncated.
	         writer = new FileWriter(new File(dotCertDir, file).getAbsolutePath(), append);
		      
	      }
	      catch (Exception e)
	      {
	    	    e.printStackTrace();
	      }
   }

  private String readOrganizationId()
  {
      try
      {
          StringBuffer sb = new StringBuffer();
          sb.append(System.getProperty("bluray.vfs.root"));
          sb.append(File.separator);
          sb.append("CERTIFICATE");
          sb.append(File.separator);
          sb.append("id.bdmv");
          
          RandomAccessFile file = new RandomAccessFile(sb.toString(), "r");
          
          byte[] bytes = new byte[4];
          
          try
          {
              // offset 40
              file.seek(40);
              // Reads up to four bytes starting at offset 40.
              file.read(bytes);
          }
          finally
          {
              file.close();
          }
          
          return toHex(bytes).toLowerCase();
      }
      catch (Exception e)
      {
    	  e.printStackTrace();
    	  // On any failure a fixed string of eight zero digits is used as the folder name instead.
    	  return "00000000";
      }
  }

  private String toHex(byte[] input)
  {
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < input.length; i++)
      {
          // Pads values below 0x10 with a leading zero so each byte gives two digits: 0x0A gives
          // "0A", 0xFF gives "FF".
          if (toUnsigned(input[i]) < 0x10)
          {
              b.append('0');
          }
          b.append(Integer.toHexString(toUnsigned(input[i])).toUpperCase());
      }
      return b.toString();
  }
  
  private static int toUnsigned(byte b)
  {
      // Masking maps a signed byte into 0..255, so -1 becomes 255.
      return b & 0xFF;
  }
  
}
