package quavaLia;

import java.net.URL;

/**
 * Copies a clip stream into ring blocks and inserts padding at positions taken from the map file.
 * A final block with used set to -1 marks the end.
 */
public class MapFileDownloader implements ProgressTask {
	private long total;
	private ClipInfo clip;
	private RingBuffer ring;
	private byte[] padding;
	private long done;

	/**
	 * 
	 * @param ring
	 *            buffers the downloaded data
	 * @param clip
	 *            the clip to download
	 * @param padding
	 *            padding for the TS
	 */
	public MapFileDownloader(RingBuffer ring, ClipInfo clip, byte padding[]) {
		this.ring = ring;
		this.clip = clip;
		this.padding = padding;
	}

	public void run() throws Throwable {
		var url = new URL(clip.getStreamUrl());
		url.openConnection();

		var is = url.openStream();
		var position = 0;

		var len = clip.getEndPos();
		ByteBlock block;

		try {
			var mapFileURL = clip.getContentUrl();

			var loader = new ClipInfoHandler();
			// total collects milliseconds spent loading the map file and inside reads.
			total += loader.loadMapFile(mapFileURL);
			Log.log("Time to download and parse map file = " + total,
					400);

			done += clip.getFileSize();

			var clips = loader.getClips();
			position = 0;
			block = this.ring.acquireWrite();

			var clipCount = clips.size();
			for (var i = 0; i < clipCount; ++i) {
				var entry = (PaddingMapEntry) clips.get(i);
				var destPos = entry.getPosition();
				var destLen = entry.getCount();

				// Reads stream bytes up to the entry's position, or to the end of the stream. Each
				// read is limited to the block's free space, and a full block is committed before
				// the next is taken.
				while ((position < destPos) && !isCancelled()) {
					var r = destPos - position;

					var avail = block.getRemaining();
					if (avail == 0) {
						ring.commitWrite();
						block = ring.acquireWrite();
						avail = block.getRemaining();
					}

					if (r > avail)
						r = avail;

					var start = System.currentTimeMillis();
					var read = is.read(block.data, block.used, (int) r);
					total += System.currentTimeMillis() - start;
					if (read == -1) {
						break;
					}

					done += read;

					position += read;
					block.used += read;
				}

				// Writes one padding copy per 32 units of the entry's count, e.g. a count of 100
				// gives 3 copies. Padding does not advance position, which counts stream bytes
				// only.
				var numberOfPaddings = destLen / 32;
				for (var p = 0; p < numberOfPaddings; p++) {
					// A fresh block must hold at least padding.length bytes.
					if (block.getRemaining() < padding.length) {
						ring.commitWrite();
						block = ring.acquireWrite();
					}

					System.arraycopy(padding, 0, block.data, block.used,
							padding.length);
					block.used += padding.length;
				}
			}

			// Copies the remaining stream bytes up to the clip's end position or the stream's end.
			while ((position < len) && !isCancelled()) {
				var r = len - position;

				var avail = block.getRemaining();
				if (avail == 0) {
					ring.commitWrite();
					block = ring.acquireWrite();
					avail = block.getRemaining();
				}

				if (r > avail)
					r = avail;

				var start = System.currentTimeMillis();
				var read = is.read(block.data, block.used, (int) r);
				total += System.currentTimeMillis() - start;
				if (read == -1) {
					break;
				}

				done += read;

				position += read;
				block.used += read;
			}

			// Commits the last partly filled block before the end marker.
			ring.commitWrite();

			// Mark end of stream
			block = ring.acquireWrite();
			// A used value of -1 is the end-of-stream marker for the reader.
			block.used = -1;
			ring.commitWrite();
		} finally {
			// The stream closes on every path. If an exception occurs, the end marker is not
			// written.
			is.close();
		}
	}

	/**
	 * Cancellation is the thread's interrupt flag, checked before each read.
	 */
	private boolean isCancelled() {
		return Thread.currentThread().isInterrupted();
	}

	public long getReadTime() {
		return total;
	}

	public long getDone() {
		return done;
	}
}
