/*
 * Holds a parsed playlist: id, resolution, duration, the declared chunk count, and two lists that
 * loadPlaylist fills in the same order. The chunks list holds ClipInfo values and the segments
 * list holds ChunkEntry values. Both getters return the live lists.
 */
package quavaLia;

import java.util.ArrayList;

public class Playlist {
	private String playlistId;
	private String resolution;
	private long duration;
	/**
	 * The count declared in the file. The lists hold only the entries actually parsed, so they can
	 * be shorter.
	 */
	private int numChunks;
	private ArrayList chunks;
	private ArrayList segments;

	public Playlist() {
		chunks = new ArrayList();
		segments = new ArrayList();
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getNumChunks() {
		return numChunks;
	}

	public void setNumChunks(int numChunks) {
		this.numChunks = numChunks;
	}

	public ArrayList getChunks() {
		return chunks;
	}
	
	public void addChunk(ClipInfo clip) {
		chunks.add(clip);
	}

	public ArrayList getSegments() {
		return segments;
	}

	public void addSegment(ChunkEntry segment) {
		segments.add(segment);
	}
}
