/*
 * Describes one playlist segment: its 1-based sequence index, the source file, the base name and
 * the local storage path. A destination file is attached later through setDestination.
 */
package quavaLia;

import java.io.File;

public class ChunkEntry {
	private File file;
	private Integer index;
	private String chunkName;
	private String uri;
	private File destination;
	
	public ChunkEntry(int index, File file, String chunkName, String uri) {
		// The index is boxed once here, so getIndex returns the same Integer on every call.
		this.index = new Integer(index);
		this.file = file;
		this.chunkName = chunkName;
		this.uri = uri;
	}

	public Integer getIndex() {
		return index;
	}

	public String getChunkName() {
		return chunkName;
	}

	public File getFile() {
		return file;
	}

	public String getUri() {
		return uri;
	}

	public void setDestination(File to) {
		this.destination = to;
	}
	
	public File getDestination() {
		return destination;
	}
}
