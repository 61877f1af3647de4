package quavaLia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.tv.xlet.XletContext;

/** This class provides an abstraction of the persistent storage available to
 * a Java TV application.
 *
 */
public class PersistentStore {

    /**
     * Resolves to <dvb.persistent.root>/<dvb.org.id>/<dvb.app.id>/<fileName>.
     */
    protected File file;

    /**
     * Create this object with the file name passed to this object.
     * @param context
     * @param fileName
     */
    public PersistentStore(XletContext context, String fileName){
        // resolve the file
        this.file = resolveFile(context, fileName);

        // try creating the directory if it is not present
        file.getParentFile().mkdirs();
    }

    /** This function resolves the file within the persistent storage area.
     *
     * @param context this is the xlet context
     * @param fileName this is the name of the file.
     * @return returns the file object
     */
    private File resolveFile(XletContext context, String fileName){
        // get path to the file
        StringBuffer urlBuffer = new StringBuffer();
        
        // use the persistent root
        urlBuffer.append(System.getProperty("dvb.persistent.root"));
        // The org id and app id keep each application in its own directory.
        urlBuffer.append(File.separator);
        urlBuffer.append(context.getXletProperty("dvb.org.id"));
        urlBuffer.append(File.separator);
        urlBuffer.append(context.getXletProperty("dvb.app.id"));
        urlBuffer.append(File.separator);
        urlBuffer.append(fileName);

        return new File(urlBuffer.toString());
    }

    /**
     * Method to read a string using a data input stream object.
     *
     * @param dis data input stream.
     * @return string object.
     * @throws Exception
     */
    protected String readString(DataInputStream dis) throws Exception{
        // the length of the string is 1st read
        int strLen = dis.readInt();

        // A negative stored length throws NegativeArraySizeException here.
        byte[] str = new byte[strLen];
        // A single read may return fewer bytes, or -1 at end of stream. A short read is only
        // logged at level 300; unread bytes stay zero and decode as such.
        int len = dis.read(str);
        if(len != strLen){
            Log.log("read " + len + " of " + strLen + " bytes.", 300);
        }
        // convert bytes into UTF-8 string
        return new String(str, "UTF-8");

    }

    /**
     * Method to write a string using data output stream.
     *
     * @param dos data output stream object.
     * @param str string object.
     * @throws Exception
     */
    protected void writeString(DataOutputStream dos, String str) throws Exception{
        // convert string into UTF-8 bytes.
        byte[] arr = str.getBytes("UTF-8");
        // the length of the string is written first
        dos.writeInt(arr.length);
        // The length prefix counts UTF-8 bytes, not characters; for example, "é" writes length 2.
        // This matches readString.
        dos.write(arr);
    }

}
