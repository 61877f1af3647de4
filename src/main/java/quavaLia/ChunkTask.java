package quavaLia;

import java.io.InputStream;
import java.net.URL;

/**
 * Copies a clip stream into ring blocks as it is, without map-file padding. A final block with
 * used set to -1 marks the end.
 */
public class ChunkTask implements ProgressTask {
	private long total;
	private ClipInfo clip;
	private RingBuffer ring;
	private long done;

	public ChunkTask(RingBuffer ring, ClipInfo clip) {
		this.ring = ring;
		this.clip = clip;
	}

	/**
	 * Copies up to the clip's end position, and stops early at the end of the stream or when the
	 * thread is interrupted.
	 */
	public void run() throws Throwable {
		InputStream is = new URL(clip.getStreamUrl()).openStream();
		long len = clip.getEndPos();
		try {
			ByteBlock block = ring.acquireWrite();
			while ((done < len) && !Thread.currentThread().isInterrupted()) {
				if (block.getRemaining() == 0) {
					ring.commitWrite();
					block = ring.acquireWrite();
				}
				int r = (int) Math.min(len - done, block.getRemaining());

				long start = System.currentTimeMillis();
				int read = is.read(block.data, block.used, r);
				// total collects milliseconds spent inside reads.
				total += System.currentTimeMillis() - start;
				if (read == -1) {
					break;
				}
				done += read;
				block.used += read;
			}
			ring.commitWrite();

			// Mark end of stream
			block = ring.acquireWrite();
			block.used = -1;
			ring.commitWrite();
		} finally {
			is.close();
		}
	}

	public long getReadTime() {
		return total;
	}

	public long getDone() {
		return done;
	}
}
