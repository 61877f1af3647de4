package quavaLia;

/**
 * Holds one download's index, position and label; the setters do not check values.
 */
public class DownloadEntry {

	private int  index;
	private long position;
	private String label;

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

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

}
