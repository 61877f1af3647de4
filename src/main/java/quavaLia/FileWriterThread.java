/*
 * Drains a RingBuffer into a file. Each acquired block is written, counted and reported to the
 * listener with the running byte total, then released with commitRead. A block whose used count is
 * -1 ends the data, after which the file is flushed and closed. Write and flush times add up in
 * writeTime. An interrupt ends the thread quietly, while other failures go to listener.onFailure.
 */
package quavaLia;

import java.io.File;
import java.io.FileOutputStream;

public class FileWriterThread extends Thread {

    private File file;
    private RingBuffer source;
    private long bytesWritten;
    private long writeTime;
    private ChunkListener listener;
    private int index;

    public FileWriterThread(int index, RingBuffer source,File output, ChunkListener listener)
    {
        this.file=output;
        this.source=source;
        this.listener=listener;
        this.index=index;

    }
    public void run()
    {
        try {

            FileOutputStream fout=new FileOutputStream(this.file);

            try {

                ByteBlock block=source.acquireRead();
                // A used count of -1 marks the end of the data. For example, blocks of 4096 and
                // 1000 bytes report totals of 4096 and then 5096 before the end marker stops the
                // loop.
                while (block.used!=-1) {
                    long startTime=System.currentTimeMillis();
                    fout.write(block.data,0,block.used);
                    long delta=System.currentTimeMillis()-startTime;
                    this.writeTime+=delta;
                    this.bytesWritten+=block.used;
                    this.listener.onChunk(index,this.bytesWritten);
                    source.commitRead();
                    block=source.acquireRead();
                }

                long startTime=System.currentTimeMillis();

                fout.flush();

                long delta=System.currentTimeMillis()-startTime;
                this.writeTime+=delta;

            }finally{

                fout.close();

            }



        } catch(InterruptedException ie){


        }catch(Throwable t){

           this.listener.onFailure(t);

        }

        

    }

    public long getBytesWritten()
    {
        return this.bytesWritten;
    }

    public long getWriteTime()
    {
        return this.writeTime;
    }

}
