/*
 * Collects one stream's settings and clip chunks, and works out how many chunks may be kept.
 * addSegment and addMapResource queue segments and map resources into two lists that are paired by
 * index. When the chunk list is empty, getChunks pairs them into ClipInfo objects and numbers
 * them. getMaxChunksAllowed combines the textual max-chunks setting with a free-space estimate
 * that goes through getChunks. getTotalSize sums only chunks that are already present.
 */
package quavaLia;

import java.util.ArrayList;

public class ContentStream {

	private String streamId = "";
	/**
	 * Filled by addChunk or by the pairing in getChunks; once non-empty, it is what every caller
	 * gets.
	 */
	private ArrayList chunks;
	private long videoDuration;
	private String location;
	private int bandwidth;
	private int retryCount;
	private String bitrate = "";
	private long startTime;
	private String storageLocation;
	private String fileName;
	private int chunkLimit;
	private long storageLimit;
	private String maxChunksSetting;
	/**
	 * Map resources, matched to chunkInfos by list position rather than by searching.
	 */
	private ArrayList chunkData;
	private ArrayList chunkInfos;

	public ContentStream() {
		chunks = new ArrayList();
		chunkData = new ArrayList();
		chunkInfos = new ArrayList();
	}

	/**
	 * Returns 0 when there are no chunks. Otherwise it divides free space by the first chunk's
	 * full file size and halves the result, e.g. 1000 / 100 = 10, giving 5.
	 */
	private int getMaxChunksInStorage() {
		// Goes through getChunks so that queued segments are paired before the count is checked.
		chunks = getChunks();
		if (chunks == null || chunks.size() == 0) {
			Log.log("Stream:getMaxChunksToFitInStorage() chunks arraylist is null.", 300);
			return 0;
		}

		return (int)(BlurayInfo.getFreeSpace() / ((ClipInfo) chunks.get(0)).getFullFileSize()) / 2;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public void addChunk(ClipInfo chunk) {
		chunks.add(chunk);
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getTotalSize() {
		long size = 0;
		// Reads the field directly, so segments not yet paired by getChunks add nothing to the
		// total.
		for (int index = 0; index < chunks.size(); index++) {
			ClipInfo streamChunk = (ClipInfo) chunks.get(index);
			size += streamChunk.getFullFileSize();
		}
		Log.log("Total size of content = " + size + " bytes.", 300);

		return size;
	}

	public void setBandwidth(int bandwidth) {
		this.bandwidth = bandwidth;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setChunkLimit(int chunkLimit) {
		this.chunkLimit = chunkLimit;
	}

	public void setStorageLimit(long storageLimit) {
		this.storageLimit = storageLimit;
	}

	public String getBitrate() {
		return bitrate;
	}

	public int getChunkLimit() {
		return chunkLimit;
	}

	public long getStorageLimit() {
		return storageLimit;
	}

	public ArrayList getChunks() {
		// Once any chunk exists, even one from addChunk, the queued segments are ignored.
		if (chunks != null && chunks.size() > 0) {
			return chunks;
		}

		// Build chunks from the segments and map resources whose order matches
		int cinfoSize = chunkInfos.size();
		if (cinfoSize != 0) {
			for (int i = 0; i < cinfoSize; i++) {
				StreamSegment seg = (StreamSegment) chunkInfos.get(i);
				// Index i must also exist in chunkData: fewer resources than segments throws
				// IndexOutOfBoundsException, and extra resources are skipped.
				PaddingMapResource padres = (PaddingMapResource) chunkData.get(i);

				// A pair whose orders differ is dropped, not realigned: segment orders 1,2,3 with
				// resource orders 1,5,3 give two chunks.
				if (seg.getOrder() == padres.getOrder()) {
					ClipInfo clipinfo = new ClipInfo();
					clipinfo.copyFromHeader(seg);
					clipinfo.readFromEntry(padres);
					chunks.add(clipinfo);
				}
			}

			int newcsize = chunks.size();
			// Sequences are renumbered from 1 over the kept chunks, so the two chunks above become
			// 1 and 2.
			for (int j = 0; j < newcsize; j++) {
				((ClipInfo) chunks.get(j)).setSequence(j + 1);
			}
		}

		return chunks;
	}

	public void addSegment(StreamSegment segment) {
		chunkInfos.add(segment);
	}

	public void addMapResource(PaddingMapResource resource) {
		chunkData.add(resource);
	}

	public String getMaxChunksSetting() {
		return maxChunksSetting;
	}

	public int getMaxChunksAllowed() {
		int maxNumChunks;

		if (maxChunksSetting != null) {
			int templateSettings;
			// "unlimited" in any letter case means no template cap, so the min below yields the
			// storage count.
			if (maxChunksSetting.equalsIgnoreCase("unlimited")) {
				templateSettings = Integer.MAX_VALUE;
			} else {
				templateSettings = ParseUtil.parseIntOr(maxChunksSetting, 0);
			}

			int maxNumChunksInStorage = getMaxChunksInStorage();

			// For example, a setting of "8" with room for 5 gives 5, and "3" with room for 5 gives
			// 3.
			maxNumChunks = Math.min(templateSettings, maxNumChunksInStorage);
		} else {
			// No max chunks setting present,
			// base max chunks on size of storage.
			maxNumChunks = getMaxChunksInStorage();
		}

		Log.log("Stream: getMaxChunksAllowed() returning " + maxNumChunks, 400);
		return maxNumChunks;
	}

	public void setMaxChunksSetting(String maxChunksSetting) {
		this.maxChunksSetting = maxChunksSetting;
	}

	public void setStorageLocation(String storageLocation) {
		this.storageLocation = storageLocation;

	}
}
