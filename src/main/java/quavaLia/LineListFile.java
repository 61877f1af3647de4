/*
 * Reads a UTF-8 text file from a given directory into a list of strings, one per line, without
 * line terminators.
 */
package quavaLia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Read-only access to a line-delimited file.
 */
class LineListFile {
    private File file;
    protected LineListFile(File logsDir, String file) {
        this.file = new File(logsDir, file);
    }

    /**
     * A missing file gives an empty list. The reader is closed in the finally block even if
     * reading throws.
     */
    public ArrayList readLines() throws Exception {
        ArrayList list = new ArrayList();
        if (!file.exists())
            return list;

        FileInputStream fis = new FileInputStream(file);
        InputStreamReader reader = new InputStreamReader(fis,"UTF-8");
        BufferedReader br = new BufferedReader(reader);
        try {
            String line;
            while ((line = br.readLine()) != null) {
                list.add(line);
            }
        } finally {
            br.close();
        }
        return list;
    }

}

//end of LineListFile
