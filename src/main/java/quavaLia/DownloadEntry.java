package quavaLia;

/**
 * Holds one download's index, position and uri; the setters do not check values.
 */
public class DownloadEntry {

	private int  index;
	private long position;
	private String uri;

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(final long position) {
		this.position = position;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(final String uri) {
		this.uri = uri;
	}

}
