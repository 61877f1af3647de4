/*
 * Downloads a content item chunk by chunk into a local cache and feeds the finished chunks to disc
 * playback. startDownload asks the server for a media feed through buildFeatureRequest, then loads
 * a playlist or partition stream list to get the chunk list and checks free space. beginBuffering
 * picks the start chunk, and each chunk then downloads on its own ChunkDownloadThread, which calls
 * transferChunk and onChunkDownloaded to chain the next download; shouldAdaptBitrate may
 * re-request the feed at a different bitrate first. On the playback side, onPlayItemReached
 * disables the clip just played and enables up to five downloaded clips through VFSManager, and
 * onTimeout polls media time every 500 ms until the end, when resetState reports stats. The single
 * downloadThread, nextChunkOrder and the enabled and downloaded clip lists are the state the
 * download and playback callbacks share.
 */
package quavaLia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.media.Controller;

import org.bluray.vfs.VFSManager;

/**
 * One object serves as the listener for several callback kinds: scheduled events posted with
 * postEvent(500L, this) come back to onTimeout, chunk progress comes to onChunk, and failures come
 * to onFailure.
 */
public class ChunkDownloadPlayer 
		extends NullPlayerListener 
		implements TimeoutListener, ChunkListener, Tag, Callback {
	/**
	 * A callback used to forward progress updates to the interface.
	 */
	private DownloadListener playerListener;
	/**
	 * A reference to the GEM event queue.
	 */
	private BaseXlet eventQueue;
	/**
	 * The file we use to temporarily store a movie chunk while it's being
	 * downloaded, decrypted, and transferred to the cache.
	 */
	private String tempFilePath = null;
	/**
	 * A record of the file size of the chunk we're currently downloading.
	 * Used to calculate the amount of progress within that chunk.
	 */
	private long chunkSize;

	/**
	 * Most recent read and write rates in bytes per second: seeded by measureDiskWriteSpeed,
	 * updated by transferChunk after each chunk, read by shouldAdaptBitrate and sent in every
	 * server request.
	 */
	private TransferMetrics readWriteMetrics;
	/**
	 * Sends the XML request strings to the server and fills the handler passed with each request;
	 * the stats report adds a cookie header to it.
	 */
	private FeatureDataClient xmlRequester;
	
	/**
	 * The content item of the currently selected stream.
	 */
	private ContentMetadata contentItem;
	/**
	 * Set only for partitioned content; its items are partition entries, each pointing at a
	 * streams XML that loadChunksFromPartition loads.
	 */
	private PartitionedStream partitionedStreams;
	/**
	 * Stream whose chunk list is being downloaded; replaced by loadPlaylist and
	 * loadStreamsFromXml, and set to null by resetState.
	 */
	private ContentStream currentStream;
	/**
	 * Set in the constructor; while true, fetchStreamResponse accepts any playlist id and
	 * loadStreamsFromXml takes any loaded stream.
	 */
	private boolean firstStart;
	/**
	 * Playlist id from the first accepted server response; a later response with a different id is
	 * ignored by fetchStreamResponse.
	 */
	private String playlistId;
	/**
	 * Partition whose streams XML was last loaded; isLastChunk checks the chunk list only when
	 * this is null or is the final partition.
	 */
	private DownloadEntry currentPartition;
	/**
	 * Partition entries of the partitioned stream, in list order; both partition lookups keep the
	 * last entry that qualifies.
	 */
	private ArrayList partitions;
	/**
	 * ClipInfo entries of the current stream or partition; lookups by sequence number scan this
	 * list linearly.
	 */
	private ArrayList chunks;
	/**
	 * Most recently enabled clip; enableNextChunks continues from its index plus one, so it must
	 * be set before that method runs.
	 */
	private ChunkEntry lastEnabledClip;
	private VFSManager vfsManager;
	
	/**
	 * The current resolution of the streams.  Used for selecting the listing of
	 * streams or partitions in the XML file.
	 */
	private String resolution;
	/**
	 * ChunkEntry records of chunks on disk, created lazily in beginBuffering and consulted by
	 * isChunkDownloaded and findDownloadedClip; other package classes reach it through
	 * getDownloadedClips.
	 */
	private ArrayList downloadedClips;
	/**
	 * Directory that every chunk path is resolved against through resolveInCache.
	 */
	private File cacheDirectory;
	/**
	 * Order of the next chunk to download.  This index starts at the
	 * beginning of a playlist and is incremented by one for each chunk.
	 */
	private int nextChunkOrder = 1;
	/**
	 * Media time in nanoseconds captured by onTimeout; reportStats divides it by 10^9 for
	 * secondsViewed.
	 */
	private long mediaTime;
	/**
	 * Non-null while a chunk download runs; startChunkDownload returns early while it is set, so
	 * one chunk downloads at a time. Cleared by onChunkDownloaded and stopDownloadThread.
	 */
	private Thread downloadThread;
	/**
	 * True until the first beginBuffering starts the download chain; resetState sets it back to
	 * true.
	 */
	private boolean initialPlayback;
	private ClipInfo startChunk;
	/**
	 * Start position of the buffering chunk, reduced by whole loops in updateLoopOffset;
	 * findPartitionForTime compares it with partition positions.
	 */
	private long playbackTime;
	/**
	 * Four adaptive thresholds from the server response; a zero pair on the upper or lower side
	 * marks the top or bottom bitrate.
	 */
	private long lowerReadRate;
	private long upperReadRate;
	private long lowerWriteRate;
	private long upperWriteRate;
	/**
	 * Set by fetchStreamResponse when both upper thresholds are zero; shouldAdaptBitrate then
	 * never asks to go higher.
	 */
	private boolean atMaxBitrate;
	private boolean atMinBitrate;
	/**
	 * Thread that drains the ring buffer into the temp file for the chunk in flight; interrupted
	 * and joined alongside downloadThread.
	 */
	private FileWriterThread writerThread;

	/**
	 * Subtitle language from the last server response, added to the stats report when non-empty.
	 */
	private String subtitleLanguage;

	/**
	 * Clips currently enabled through VFSManager, at most five after enableNextChunks;
	 * hasChunksAhead treats the first entry as the playback position.
	 */
	private ArrayList enabledClips;

	/**
	 * Sent as the Studio-Cookie header value with the stats report.
	 */
	private String studioCookie;
	/**
	 * Server-chosen stream variant; it picks the stream from the streams XML and is echoed in
	 * adaptive requests and stats.
	 */
	private int streamOffset;
	/**
	 * Supplies the feed id and guide version written into every request.
	 */
	private FeedParser guideInfo;
	/**
	 * Taken from the content metadata in startDownload and sent in feed and stats requests.
	 */
	private int guideOffset;

	/**
	 * When true, onChunkDownloaded stops chaining downloads and sets waitingToResume instead.
	 */
	boolean stopRequested = false;
	/**
	 * True while the download chain is paused; beginBuffering and removeEnabledChunk restart it
	 * with downloadNextChunk.
	 */
	private boolean waitingToResume;

	private boolean dataStarved;

	/**
	 * Incremented on every data starve and reported in the stats request.
	 */
	private int dataStarvedCount;
	/**
	 * Set with errorCode and errorMessage by stopWithError; when true, the stats report includes
	 * the error elements.
	 */
	private boolean aborted;
	private int errorCode;
	private String errorMessage;
	/**
	 * These three counts are reported as elements of the stats request.
	 */
	private int sceneSelectionCount;
	private int chapterSkipCount;
	private int timeBarShownCount;
	/**
	 * Number of play items in one loop of the playlist; zero when the
	 * playlist doesn't loop.
	 */
	private int loopItemCount;
	/**
	 * Media time covered by one loop of the playlist; getCurrentMediaTime adds it once per
	 * completed loop.
	 */
	private long loopDuration;
	/**
	 * Looping keeps track of whether we're in a playlist-looping mode.
	 */
	private boolean looping;
	/**
	 * Number of completed playlist loops; derived in updateLoopOffset and incremented by
	 * onPlaylistLoop.
	 */
	private int loopIndex;
	/**
	 * Cleared on buffering and on data starvation; beginBuffering returns at once when this and
	 * initialPlayback are both false.
	 */
	private boolean playbackStarted;
	/**
	 * The percentage of the content that the user has viewed, calculated
	 * from the current media time.
	 */
	private int percentViewed;

	/**
	 * Reported as the resumed attribute of the stats request.
	 */
	private boolean resumed;
	/**
	 * Download record that receives progress and the finish call and supplies the file name and
	 * language preferences.
	 */
	private DownloadContent settings;
    /**
     * Defaults to "eng" until a server response provides the audio language; always sent in stats.
     */
    private String audioLanguage = "eng";
    /**
     * The 6144 bytes following the AACS header of the first chunk; when non-null, transferChunk
     * downloads through MapFileDownloader with it.
     */
    private byte[] aacsKey;
	private String playerApp;
	/**
	 * Chunk order at which the last bitrate adaptation took place.
	 */
	private int lastChunkOrder;
    /**
     * Integer.MIN_VALUE means not yet set; the first stream loaded fixes it to min(20,
     * maxChunksAllowed), and fetchStreamResponse throws DownloadException when it is below 5.
     * Example: maxChunksAllowed 3 gives 3, so the request fails.
     */
    private int minStorageLevel = Integer.MIN_VALUE;
    /**
     * Content list file in the cache named after the download; a fresh start writes header lines,
     * then transferChunk appends one line per chunk.
     */
    private ContentListFile metadataLog;
	/**
	 * Chunks finished so far; startDownload seeds it with the resume index, and onChunk uses it
	 * for overall progress.
	 */
	private int completedChunks;
	private int totalChunks;
	/**
	 * Last nonzero user-operations value reported by the playlist parser.
	 */
	private int pendingResult;
	/**
	 * When set, the next onChunkDownloaded keeps the nextChunkOrder chosen by beginBuffering
	 * instead of advancing past the chunk that finished.
	 */
	private boolean skipNextChunk;
	
	/**
	 * Sets cacheDirectory and readWriteMetrics before measureDiskWriteSpeed, which needs both; no
	 * server request is made until startDownload.
	 */
	public ChunkDownloadPlayer(String serverName, BaseXlet xlet,
				File cache, DownloadContent downloadInfo,
				FeedParser infoParser) {
		eventQueue = xlet;
		settings = downloadInfo;
		metadataLog = new ContentListFile(cache, settings.getFileName());
		guideInfo = infoParser;
		firstStart = true;
		readWriteMetrics = new TransferMetrics();
		cacheDirectory = cache;
		vfsManager = VFSManager.getInstance();
		initialPlayback = true;
		measureDiskWriteSpeed();
		xmlRequester = new FeatureDataClient(serverName, this);
	}

	/**
	 * Writes four 256 KB buffers (1 MB) to a scratch file named "test" in the cache, times each
	 * write plus the flush, and stores the result as the initial write rate with a read rate of
	 * zero. Any Throwable is only logged, leaving the metrics unchanged.
	 */
	private void measureDiskWriteSpeed() {
		try {
			File testFile = new File(this.cacheDirectory, "test");
			FileOutputStream out = new FileOutputStream(testFile);
			try {
				long totalTime = 0;
				long totalData = 0;
				byte[] data = new byte[256 * 1024];
				for (int i = 0; i < 4; i++) {
					long start = System.currentTimeMillis();
					out.write(data, 0, data.length);
					long time = System.currentTimeMillis() - start;
					Log.log("time to write 256KB = " + time, 400);
					totalTime += time;
					totalData += data.length;
				}
				long start = System.currentTimeMillis();
				out.flush();
				long flushTime = System.currentTimeMillis() - start;
				totalTime += flushTime;
				Log.log("time to write 1MB = " + totalTime, 400);
				// A zero total would divide by zero; 15 ms is used instead.
				if (totalTime == 0) {
					totalTime = 15;
				}
				
				// Bytes per millisecond times 1000, with integer division first: 1,048,576 bytes
				// in 200 ms gives 5242 * 1000 = 5,242,000 bytes per second.
				long rate = totalData / totalTime * 1000;
				this.readWriteMetrics.setWriteRate(rate);
				this.readWriteMetrics.setReadRate(0L);
			} finally {
				out.close();
				testFile.delete();
			}
		} catch (Throwable th) {
			Log.log(th);
		}
	}

	/**
	 * Set the listener to which we forward download status events.
	 */
	public void setPlayerListener(DownloadListener dl) {
		this.playerListener = dl;
	}

	/**
	 * Loads a non-partitioned stream from the playback URL at the given bitrate offset, then
	 * refreshes the loop settings, chunk list and AACS key from it.
	 */
	private void loadPlaylist(String serverUrl, int bitrateOffset) throws Throwable {
		PlaylistParser parser = new PlaylistParser();
		this.currentStream = parser.getStream(serverUrl, bitrateOffset);
		
		// minimum storage level we should maintain, at most 20
    	if (minStorageLevel == Integer.MIN_VALUE) {
    		minStorageLevel = Math.min(20, currentStream.getMaxChunksAllowed());
    	}

		this.resolution = currentStream.getStreamId();
		this.loopItemCount = this.currentStream.getChunkLimit();
		this.loopDuration = this.currentStream.getStorageLimit();
		// A positive chunk limit means the playlist loops every loopItemCount play items.
		this.looping = loopItemCount > 0;
		
		long duration = currentStream.getVideoDuration();
		OverlayManager.logLine("loop playItem: " + loopItemCount, 3);
		OverlayManager.logLine("maxDownloadDuration: " 
				+ currentStream.getMaxChunksSetting(), 4);
		OverlayManager.logLine("totalDuration (seconds): " 
				+ (duration / (1000 * 1000 * 1000)), 5);

		int res = parser.getUserOps();
		// Only a nonzero value replaces pendingResult, so an earlier value survives a zero.
		if (res != 0) {
			this.pendingResult = res;
		}
		
		this.chunks = currentStream.getChunks();
		this.totalChunks = this.chunks.size();
		// Must follow the chunk list assignment because loadAacsUnitKey reads chunk 0.
		loadAacsUnitKey();
	}

	/**
	 * Load the header of the first chunk and check to see if AACS 
	 * encryption is being used. If so, skip the header and save the
	 * following 6144 bytes for the decryption procedure later.
	 */
	private void loadAacsUnitKey() throws Throwable {
		// An empty or missing chunk list returns without touching aacsKey.
		if (( this.chunks == null ) || ( this.chunks.size() <= 0 )) {
			return;
		}
		ClipInfo chunk = (ClipInfo)this.chunks.get(0);
		String headerUrl = chunk.getContentUrl();
		ClipInfoHandler ci = new ClipInfoHandler();
		// The map file of the first chunk tells whether AACS is used and how long the header
		// before the unit key is.
		ci.loadMapFile(headerUrl);
		if (ci.isAacs()) {
			Log.log("AACS", 400);
			URL url = new URL(chunk.getStreamUrl());
			url.openConnection();
			InputStream contentStream = url.openStream();
			try {
				int dataLength = ci.getOneUnitOffset();
				byte[] header = new byte[dataLength];
				// read may return fewer bytes than asked, so both loops repeat until the buffer is
				// full; an end of stream first raises IOException.
				for (int i = 0; i < header.length;) {
					int n = contentStream.read(header, i, header.length - i);
					if (n == -1) {
						throw new IOException("Stream ended before the AACS unit key");
					}
					i += n;
				}	
				this.aacsKey = new byte[6144];
				for (int i = 0; i < this.aacsKey.length;) {
					int n = contentStream.read(aacsKey, i, aacsKey.length - i);
					if (n == -1) {
						throw new IOException("Stream ended before the AACS unit key");
					}
					i += n;
				}
			} finally {
				contentStream.close();
			}
		}
	}

	/**
	 * Parses a partition's streams XML and picks the stream at streamOffset. currentStream is
	 * replaced when firstStart is set, when none is loaded, or when the stream ids match ignoring
	 * case; otherwise the old stream stays and its chunk list is reloaded.
	 */
	private void loadStreamsFromXml(String streamXml) throws Throwable {
        PlaylistParser pl = new PlaylistParser();
        pl.parse(streamXml);
        ContentStream loadedStream = pl.getStreamByOffset(this.streamOffset);
        if (loadedStream == null) {
        	throw new Exception("No stream found in streams XML for streamOffset " + streamOffset);
        }
        if (firstStart) {
        	this.currentStream = loadedStream;
        } else if (this.currentStream == null) {
        	this.currentStream = loadedStream;
        } else if (loadedStream.getStreamId().equalsIgnoreCase(currentStream.getStreamId())) {
        	this.currentStream = loadedStream;
        }

		// minimum storage level we should maintain, at most 20
    	if (minStorageLevel == Integer.MIN_VALUE) {
    		minStorageLevel = Math.min(20, currentStream.getMaxChunksAllowed());
    	}

        this.resolution = this.currentStream.getStreamId();
		this.loopItemCount = this.currentStream.getChunkLimit();
		this.loopDuration = this.currentStream.getStorageLimit();
		this.looping = loopItemCount > 0;
		
		long duration = pl.getDuration();
		OverlayManager.logLine("loop playItem: " + loopItemCount, 3);
		OverlayManager.logLine("maxDownloadDuration: " 
				+ currentStream.getMaxChunksSetting(), 4);
		OverlayManager.logLine("totalDuration (seconds): " 
				+ (duration / (1000 * 1000 * 1000)), 5);

        this.chunks = currentStream.getChunks();
		this.totalChunks = this.chunks.size();
		loadAacsUnitKey();
	}
	
	/**
	 * Sends a feed request and applies the response: thresholds, bitrate limits, stream offset and
	 * languages, then the stream or partition chunk list. Returns the vertical resolution of the
	 * chosen stream, or 0 without changing any state when the server names a different playlist.
	 */
	private int fetchStreamResponse(String resolutionSetting, boolean resend) throws Throwable {
		MediaFeedHandler mf = buildFeatureRequest(resolutionSetting, resend);
		String newPlaylistId = mf.getPlayList();
		if (this.firstStart) {
			this.playlistId = newPlaylistId;
		} else if (this.playlistId == null){
			this.playlistId = newPlaylistId;
		} else if (!newPlaylistId.equalsIgnoreCase(playlistId)) {
			Log.log("Server trying to switch playlists!  Ignoring get response.", 400);
			return 0;
		}
		this.atMaxBitrate = false;
		this.atMinBitrate = false;
		this.lowerReadRate = mf.getLowerReadRate();
		this.upperReadRate = mf.getUpperReadRate();
		this.lowerWriteRate = mf.getLowerWriteRate();
		this.upperWriteRate = mf.getUpperWriteRate();
		
		OverlayManager.logLine("Adaptive lowerReadRate = " + this.lowerReadRate
				+ ", upperReadRate = " + this.upperReadRate, 6);

		OverlayManager.logLine("Adaptive lowerWriteRate = " + this.lowerWriteRate
				+ ", upperWriteRate = " + this.upperWriteRate, 7);

		if ((this.upperWriteRate ==0) && (this.upperReadRate == 0)) {
			this.atMaxBitrate = true;
			OverlayManager.logLine("This is the highest bitrate for this resolution.", 19);
		}
		if ((this.lowerWriteRate ==0) && (this.lowerReadRate == 0)) {
			this.atMinBitrate = true;
			OverlayManager.logLine("This is the lowest bitrate for this resolution.", 19);
		}

		this.streamOffset = mf.getStreamOffset();
		this.subtitleLanguage = mf.getSubtitleLanguage();
		this.audioLanguage = mf.getAudioLanguage();
		// Partitioned content loads the partition streams XML named by the playlist key; other
		// content loads its playlist directly.
		if (this.contentItem.isPartitioned()) {
			String key = mf.getPlaylistKey();
			ResourceFile xml = contentItem.getPartitionResource(key);
			if (xml == null) {
				throw new Exception("No partition resource found for key " + key);
			}

			StreamListParser streamListParser = new StreamListParser();
			streamListParser.load(xml.getUri());
			partitionedStreams = streamListParser.getStream(streamOffset);
			if (partitionedStreams == null) {
				throw new Exception("No partitioned stream found in streams XML for streamOffset " + streamOffset);
			}
			resolution = partitionedStreams.getResolution();
			this.partitions = partitionedStreams.getItems();

			// Loading the partition that holds nextChunkOrder lets the download continue at the
			// same chunk after a stream switch.
			DownloadEntry partition = findPartitionForChunk(nextChunkOrder);
			if (partition != null) {
				loadChunksFromPartition(partition);
			} else {
				Log.log("findPartitionForChunk " + nextChunkOrder + " returned null.", 
						400);
			}
			if (resend) {
				OverlayManager.logLine("Server says to adapt to streamOffset: " 
						+ mf.getStreamOffset()
						+ ", resolution: " + partitionedStreams.getResolution() 
						+ ", bitrate: " + partitionedStreams.getBitrate(), 9);
			}
		}
		else {
			loadPlaylist(contentItem.getPlaybackUrl(), this.streamOffset);
			if (resend) {
				OverlayManager.logLine("Server says to adapt to streamOffset: " 
						+ mf.getStreamOffset()
						+ ", resolution: " + currentStream.getStreamId() 
						+ ", bitrate: " + currentStream.getBitrate(), 9);
			}			
		}
		// fail when too little persistent storage remains
    	if (minStorageLevel < 5) {
    		throw new DownloadException(
    				"Not enough memory remaining in player persistent storage.");
    	}
		int height = resolutionToHeight(resolution);
		// StreamObtainedAction is posted only before the first buffering, not on later adaptive
		// requests.
		if (this.initialPlayback) {
			this.eventQueue.postMessage(
				new StreamObtainedAction(this, height));
		}
		return height;
	}

	/**
	 * Keeps the last partition in list order whose position is at or before the time; returns null
	 * when the time precedes every partition.
	 */
	private DownloadEntry findPartitionForTime(long timeNs) {
		// Find the partition that contains this time. If time = 30, we should
		// find the partition at 0 seconds, not 45.
		int partitionCount = this.partitions.size();
		DownloadEntry pu = null;
		for (int i = 0; i < partitionCount; i++) {
			DownloadEntry part = (DownloadEntry)partitions.get(i);
			if (part.getPosition() <= timeNs) {
				pu = part;
			}
		}
		if (pu != null) {
			Log.log("time " + timeNs + " found in partition order " + pu.getIndex(),
					400);
		}
		return pu;
	}

	/**
	 * Compares by index against the final entry of the partitioned stream list.
	 */
	private boolean isLastPartition(DownloadEntry part) {
		ArrayList partitionList = this.partitionedStreams.getItems();
		DownloadEntry last = (DownloadEntry)partitionList.get(partitionList.size() - 1);
		return (part.getIndex() == last.getIndex());
	}

	/**
	 * True for the last chunk by sequence in a non-partitioned stream or in the final partition,
	 * and true when no chunk list is loaded.
	 */
	public boolean isLastChunk(ClipInfo chunk) {
		if ((currentPartition != null) &&!isLastPartition(currentPartition)) {
			return false;
		}
		if (chunks == null) {
			return true;
		}
		int total = chunks.size();
		ClipInfo lastChunk = (ClipInfo)chunks.get(total - 1);
		return chunk.getSequence() == lastChunk.getSequence();
	}

	/**
	 * Maps the four 480 and 720 ids to their heights; any other id, including an unknown one,
	 * gives 1080.
	 */
	private int resolutionToHeight(String resId) {
		int res = 1080;
		if (resId.equalsIgnoreCase("Res480i") || resId.equalsIgnoreCase("Res480p")) {
			res = 480;
		} else if (resId.equalsIgnoreCase("Res720p") || resId.equalsIgnoreCase("Res720i")) {
			res = 720;
		}
		return res;
	}

	/**
	 * An InterruptedException is only shown on the overlay, since interruption is how
	 * stopDownloadThread cancels a download; any other error stops playback with error code 1000
	 * and posts an ErrorAction.
	 */
	private void handleException(Throwable th) {
		OverlayManager.onError(th);
		if (th instanceof InterruptedException) {
			return;
		}
		StringBuffer msg = new StringBuffer();
		msg.append(th.getClass().getName()).append(": message = ").
		append(th.getMessage());
		stopWithError("Java Exception thrown: " + msg.toString(), 1000);
		this.eventQueue.postMessage(new ErrorAction(this, th));
	}

	/**
	 * The error fields are set before resetState because resetState calls reportStats, which sends
	 * them.
	 */
	private void stopWithError(String string, int errorNumber) {
		this.aborted = true;
		this.errorCode = errorNumber;
		this.errorMessage = string;
		resetState();
	}

	/**
	 * Resolve a clip name against the cache directory, making sure the
	 * resulting file lies inside it.
	 */
	private File resolveInCache(String name) throws IOException {
		File file = new File(cacheDirectory, name);
		String base = cacheDirectory.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.startsWith(prefix)) {
			throw new IOException("Clip path outside cache directory: " + name);
		}
		return file;
	}

	/**
	 * Creates an "lfp*.mts" temp file in the same directory as the chunk's final path, so the
	 * later rename in enableClip stays inside that directory.
	 */
	private File createChunkTempFile(ClipInfo chunk) throws Exception {
		File chunkFile = resolveInCache(chunk.getLocalStorage());
		try {
			chunkFile.getParentFile().mkdirs();
			File tempFile = 
				File.createTempFile("lfp", ".mts", chunkFile.getParentFile());
			this.tempFilePath = tempFile.getAbsolutePath();
			Log.log("Saving " + chunkFile.getName() + " as " + tempFile.getName(),
					300);
			return tempFile;
		} catch (Exception e) {
			Log.log("exception getting temp name for file " 
					+ chunkFile.getName() + ".", 300);
			throw e;
		}
	}

	/**
	 * Returns true unconditionally, so chaining in onChunkDownloaded depends only on the last
	 * chunk and stopRequested.
	 */
	private boolean shouldContinueDownloads() {
		return true;
	}

	/**
	 * Runs on the download thread through onChunkDownloadedOf, or directly from startChunkDownload
	 * for a chunk already on disk. Counts the chunk, finishes the download when all are done,
	 * advances nextChunkOrder and starts the next chunk unless it was the last or a stop was
	 * requested.
	 */
	private void onChunkDownloaded(ClipInfo chunk) {
		OverlayManager.logLine(13);
		OverlayManager.logLine(8);
		OverlayManager.logLine(14);
		
		this.completedChunks++;
		if (this.completedChunks == this.totalChunks) {
			settings.updateProgress(100);
			settings.finishDownload();
			notifyProgress(100);
		}
		
		int justDownloadedChunk = chunk.getSequence();
		Log.log("completed download of chunk order "
				+ justDownloadedChunk, 300);

		// downloadThread must be cleared before downloadNextChunk, or startChunkDownload would
		// return early and the chain would stall.
		this.downloadThread = null;
		// Example: chunk 7 finishing sets nextChunkOrder to 8, unless beginBuffering set
		// skipNextChunk, in which case its own choice stands.
		if (!skipNextChunk) {
			this.nextChunkOrder = justDownloadedChunk + 1;
		} else {
			this.skipNextChunk = false;
		}
		this.tempFilePath = null;
		try {
			if (!shouldContinueDownloads() 
					|| isLastChunk(chunk) 
					|| this.stopRequested) {
				this.waitingToResume = true;
			} else {
				downloadNextChunk();
			}
		} catch (Throwable th) {
			handleException(th);
		}
	}

	/**
	 * When adapting, the feed is re-requested with resend set, so the server may switch
	 * streamOffset; the chunk list is reloaded before the same nextChunkOrder is downloaded.
	 */
	private void downloadNextChunk() throws Throwable {
		if (shouldAdaptBitrate()) {
			fetchStreamResponse(this.resolution, true);
			this.lastChunkOrder = nextChunkOrder;
			downloadChunk(this.nextChunkOrder);
		} else {
			OverlayManager.logLine("", 9);
			downloadChunk(this.nextChunkOrder);
		}
	}

	/**
	 * Asks for a change when fewer than three consecutive chunks are on disk from the first
	 * enabled clip, or when the read or write rate is below its lower threshold. Going up needs
	 * both rates above their upper thresholds and six consecutive chunks. Example: lowerReadRate
	 * 500000 with a read rate of 400000 returns true.
	 */
	private boolean shouldAdaptBitrate() {
		long currentReadRate = readWriteMetrics.getReadRate();
		long currentWriteRate = readWriteMetrics.getWriteRate();
		
		OverlayManager.logLine("Current Metrics: read rate = " 
				+ currentReadRate
				+ ", write rate = " + currentWriteRate, 8);
		
		if (!atMinBitrate) {
			if ((this.enabledClips != null) && (this.enabledClips.size() > 0)) {
				if (!hasChunksAhead(3)) { // current chunk plus next 2
					OverlayManager.logLine("Not enough clips downloaded.  Requesting lower bitrate.", 9);
					return true;
				}
			}
			if (currentReadRate < lowerReadRate) {
				OverlayManager.logLine("Read rate lower than threshold. Requesting lower bitrate.", 9);
				return true;				
			}
			
			if (currentWriteRate < lowerWriteRate) {
				OverlayManager.logLine("Write rate lower than threshold. Requesting lower bitrate.", 9);
				return true;				
			}
		} else {
			OverlayManager.logLine("At Minimum Bitrate", 9);
		}
		
		if (!atMaxBitrate) {
			if (currentReadRate > this.upperReadRate) {
				Log.log("read rate higher than upper threshold", 300);
				if (currentWriteRate > this.upperWriteRate) {
					Log.log("write rate higher than upper threshold", 300);

					if ((this.enabledClips != null) && (this.enabledClips.size() > 0)) {
						if (hasChunksAhead(6)) { // current chunk plus next 5
							OverlayManager.logLine("Have 5 chunks ahead of current position.  Requesting higher bitrate.", 9);
							return true;
						}
					}
				}
			}
		}
	else {
		OverlayManager.logLine("At Maximum Bitrate", 9);
	}
		return false;
	}

	/**
	 * Determine whether the clips immediately after the first enabled clip
	 * have been downloaded.
	 * @param numberOfChunks the number of sequential chunks, counting the
	 * first enabled clip, to query
	 * @return true if all of the following chunks have been downloaded
	 */
	private boolean hasChunksAhead(int numberOfChunks) {
		ChunkEntry clip = (ChunkEntry)this.enabledClips.get(0);
		int count = 1;
		for ( ; count < numberOfChunks; count++) {
			int order = clip.getIndex().intValue();
			int nextChunkOrder = order + count;
			if (!isChunkDownloaded(nextChunkOrder)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * chunkOrder is used as an index into the chunk list, and nextChunkOrder takes that entry's
	 * sequence number. Only the first call starts downloading directly; later calls set
	 * skipNextChunk so an in-flight completion does not overwrite the new position, and resume a
	 * paused chain.
	 */
	public void beginBuffering(int chunkOrder) {
		if (!this.initialPlayback && !this.playbackStarted) {
			Log.log("isInitialPlayback = " + this.initialPlayback, 400);
			Log.log("hasPlaybackStarted = " + this.playbackStarted, 400);
			Log.log("beginBuffering returning due to conditional.", 400);
			return;
		}
			try {
				if (this.enabledClips == null) {
					this.enabledClips = new ArrayList();
				}
				if (this.downloadedClips == null) {
					this.downloadedClips = new ArrayList();
				}

				Log.log("beginBuffering at time (nanos): "
						+ this.playbackTime, 400);
				this.playbackStarted = false;
				// For partitioned content, the chunk list must be the one of the partition holding
				// playbackTime before the start chunk is looked up.
				if (this.contentItem.isPartitioned()) {
					DownloadEntry part = findPartitionForTime(this.playbackTime);
					if (part == null) {
						handleException(new Exception("No partition found for time " 
								+ this.playbackTime));
						return;
					}
					loadChunksFromPartition(part);
				}
				
				this.startChunk = (ClipInfo)this.chunks.get(chunkOrder);
				this.playbackTime = startChunk.getStartPos();
				if (startChunk == null) {
					throw new Exception("Failed to find start chunk for time " 
							+ this.playbackTime);
				}
				this.nextChunkOrder = startChunk.getSequence();
				if (!this.initialPlayback) {
					this.skipNextChunk = true;
				}

				if (this.initialPlayback) {
					this.stopRequested = false;
					this.initialPlayback = false;
					downloadNextChunk();
				}

				// Runs after playbackTime is taken from the start chunk, so the loop offset is
				// removed from that position.
				updateLoopOffset();
				
				OverlayManager.logLine("beginBuffering() chunk order "
						+ nextChunkOrder
						+ ", time = " + this.playbackTime, 14);
				Log.log("beginBuffering(): waitingToResumeDownloads = "
						+ this.waitingToResume, 
						400);
				if (this.waitingToResume) {
					this.stopRequested = false;
					this.waitingToResume = false;
					downloadNextChunk();
				}
			} catch (Throwable e) {
				handleException(e);
			}
	}

	/**
	 * Replaces the chunk list with the partition's stream and records the partition for
	 * isLastChunk.
	 */
	private void loadChunksFromPartition(DownloadEntry part)
			throws Throwable {
		this.loadStreamsFromXml(part.getUri());
		Log.log("loadChunksFromPartition(): stream bitrate = " 
				+ currentStream.getBitrate(), 400);
		partitionedStreams.setOwner(this.currentStream);
		this.currentPartition = part;
	}

	/**
	 * Example: loopItemCount 10 and start sequence 23 give loopIndex 2, and playbackTime drops by
	 * 2 * loopDuration. A zero count returns before dividing.
	 */
	private void updateLoopOffset() {
		if (this.loopItemCount == 0) {
			return;
		}
		this.loopIndex = this.startChunk.getSequence() / this.loopItemCount;
		this.playbackTime -= (this.loopIndex * this.loopDuration);
	}

	private ChunkEntry findDownloadedClip(int chunkOrder) {
		int total = this.downloadedClips.size();
		for (int i = 0; i < total; i++) {
			ChunkEntry clip = (ChunkEntry)this.downloadedClips.get(i);
			if (clip.getIndex().intValue() == chunkOrder) {
				return clip;
			}
		}
		return null;
	}

	/**
	 * The flag makes a later completion park in waitingToResume instead of chaining.
	 */
	public void stopPlayback() {
		stopDownloadThread();
		this.stopRequested = true;
	}

	/**
	 * Returns early when buffering never began, so nothing is stopped or reported before then.
	 * Otherwise it stops the player, moves enabled clips back, cancels polling, stops the threads
	 * and sends the stats report.
	 */
	public void resetState() {
		if ((this.enabledClips == null) || (this.downloadedClips == null)) {
			return;
		}
		this.initialPlayback = true;
		AppEventHandler.stop();
		disableEnabledClips();
		cancelTimeout();
		stopDownloadThread();
		reportStats();
		this.playbackStarted = false;
		this.currentStream = null;
	}

	/**
	 * Cancels the pending 500 ms event posted by onStart or onTimeout.
	 */
	protected void cancelTimeout() {
		this.eventQueue.cancelEvent(this);
	}

	/**
	 * The writer thread is interrupted and joined only while a download thread exists; each join
	 * waits at most 15 s, and both fields are cleared even if a join times out.
	 */
	protected void stopDownloadThread() {
		if (this.downloadThread != null) {
			Log.log("Interrupting thread " + this.downloadThread.getName(), 300);
			this.downloadThread.interrupt();
			if (this.writerThread != null) {
				this.writerThread.interrupt();
			}
			try {
				this.downloadThread.join(15000);
				if (this.writerThread != null) {
					this.writerThread.join(15000);
				}
			} catch (InterruptedException e) {
				Log.log(e, 400);
			}
		}
		this.downloadThread = null;
		this.writerThread = null;
	}

	private void disableEnabledClips() {
		if (this.enabledClips != null) {
			int count = this.enabledClips.size();
			for (int i = 0; i < count; i++) {
				disableAndRenameClip((ChunkEntry)this.enabledClips.get(i));
			}
			this.enabledClips.clear();
		}
	}

	/**
	 * A chunk that can't be found pauses the chain, so beginBuffering or removeEnabledChunk
	 * retries it later.
	 */
	private void downloadChunk(int chunkOrder) throws Exception {
		ClipInfo chunk = findChunkForOrder(chunkOrder);
		if (chunk != null) {
			startChunkDownload(chunk);
		} else {
			this.waitingToResume = true;
		}
	}

	/**
	 * Posts the first 500 ms event, which onTimeout keeps reposting until the content ends.
	 */
	public void onStart() {
		OverlayManager.logLine("onMediaStart()", 11);
		this.eventQueue.postEvent(500L, this);
		this.eventQueue.postMessage(new PlaybackStartedAction(this));
	}

	public void onResume() {
		AppEventHandler.setResumed(true);
	}

	public void onFinish() {
		if (resolution.equals("Res480i")) {
			OverlayManager.updateVisibility();
		}	
	}

	/**
	 * Ignored unless the player is Started and buffering has begun; item 0 is skipped. When
	 * looping, the absolute order is item + loopItemCount * loopIndex: with 10 items per loop,
	 * loopIndex 1 and item 4, chunk 14 is removed.
	 */
	public synchronized void onPlayItemReached(final int itemNumber) {
		OverlayManager.logLine("*** playItem " + itemNumber + " reached", 11);
		if (AppEventHandler.getState() != Controller.Started) {
			Log.log("playItemReached() player not in started state. Returning.", 
					400);
			return;
		}
		if (this.enabledClips == null) {
			return;
		}
		if (itemNumber > 0) {
			if (this.looping) {
				int justPlayedOrder = itemNumber + (this.loopItemCount * this.loopIndex);
				Log.log("justPlayedOrder = " + justPlayedOrder, 400);
				
				removeEnabledChunk(justPlayedOrder);
				enableNextChunks();
				// The last item of a loop seeks back to item 0 and bumps loopIndex.
				if (itemNumber % this.loopItemCount == 0) {
					onPlaylistLoop();
				}

			} else {
				removeEnabledChunk(itemNumber);
				enableNextChunks();
			}
			this.eventQueue.postMessage(new PlayItemReachedAction(
					this, itemNumber));
		}		
	}

	/**
	 * Freeing an enabled slot also restarts a paused download chain.
	 */
	private void removeEnabledChunk(int chunkOrder) {
		// disable the chunk that was just played
		ChunkEntry deletionChunk = findEnabledChunk(chunkOrder);
		if (deletionChunk != null) {
			disableAndRenameClip(deletionChunk);
			this.enabledClips.remove(deletionChunk);
			if (this.waitingToResume) {
				try {
					this.waitingToResume = false;
					downloadNextChunk();
				} catch (Throwable th) {
					handleException(th);
				}
			}
		}
	}

	/**
	 * Enables consecutive downloaded clips after lastEnabledClip until five are enabled, stopping
	 * at the first gap. A failed enable leaves lastEnabledClip unchanged, so the same number is
	 * retried until queuePosition reaches 5.
	 */
	private void enableNextChunks() {
		// keep up to 5 clips enabled
		int count = this.enabledClips.size();
		for (int queuePosition = 0; 
				(count < 5) && (queuePosition < 5); 
				queuePosition++, count = this.enabledClips.size()) {
			OverlayManager.logLine("Number of chunks currently enabled = " 
					+ count, 20);
			int lastEnabledClipNum = this.lastEnabledClip.getIndex().intValue();
			OverlayManager.logLine("Last chunk number enabled = " 
					+ lastEnabledClipNum, 21);
			int nextClipNum = lastEnabledClipNum + 1;
			OverlayManager.logLine("Next chunk number to enable = " 
					+ nextClipNum, 22);
			ChunkEntry nextClip = findDownloadedClip(nextClipNum);
			if (nextClip != null) {
				enableClip(nextClip);
			} else {
				break;
			}
		}
	}

	private void onPlaylistLoop() {
		AppEventHandler.seekToPlayItem(0);

		OverlayManager.logLine("Playlist Loop!", 3);
		this.loopIndex++;
	}

	private ChunkEntry findEnabledChunk(int deletionChunkOrder) {
		if (this.enabledClips == null) {
			return null;
		}
		for (int i = 0; i < this.enabledClips.size(); i++) {
			ChunkEntry clip = (ChunkEntry)this.enabledClips.get(i);
			if (clip.getIndex().intValue() == deletionChunkOrder) {
				return clip;
			}
		}
		return null;
	}

	/**
	 * Moves the clip from its rolling buffer file to its destination in the cache, replacing any
	 * file there, and asks VFSManager to enable it. Only a successful enable adds the clip to
	 * enabledClips and makes it lastEnabledClip; the rename result is only logged.
	 */
	private void enableClip(ChunkEntry nextClip) {
		File rollingBufferChunk = nextClip.getFile();
		File destinationFile;
		try {
			destinationFile = resolveInCache(nextClip.getUri());
		} catch (IOException e) {
			Log.log(e, 300);
			return;
		}
		if (destinationFile.exists()) {
			// any existing file is replaced
			Log.log("BUDA already contains file for clip " 
					+ nextClip.getChunkName(), 300);
			destinationFile.delete();
		}
		Log.log("Rename " + rollingBufferChunk.getAbsolutePath()
				+ " to " + destinationFile.getAbsolutePath(), 300);
		boolean result = rollingBufferChunk.renameTo(destinationFile);
		Log.log("Rename result = " + result, 300);
		
		nextClip.setDestination(destinationFile);
		boolean enableResult = vfsManager.enableClip(
					destinationFile.getAbsolutePath());
		
		Log.log("Enabling clip " + nextClip.getChunkName() 
				+ ", enableResult = " + enableResult, 300);
		if (enableResult) {
			this.lastEnabledClip = nextClip;
			this.enabledClips.add(nextClip);
		}
	}

	/**
	 * Returns true at the first clip found neither at its rolling file nor at its destination, or
	 * whose path leaves the cache. A clip found only at its destination is disabled and moved back
	 * to its rolling file; false means every clip was found.
	 */
	public boolean ensureClipsAvailable(Playlist playlist) {
		ArrayList clipList = playlist.getSegments();

		int count = clipList.size();
		for (int currentPos = 0; currentPos < count; currentPos++) {
			ChunkEntry clip = (ChunkEntry)clipList.get(currentPos);
			File file = clip.getFile();
			if (!file.exists()) {
				File nextFile;
				try {
					nextFile = resolveInCache(clip.getUri());
				} catch (IOException e) {
					Log.log(e, 300);
					return true;
				}
				if (!nextFile.exists()) {
					return true;
				} else {
					clip.setDestination(nextFile);
					disableAndRenameClip(clip);
				} 
			}
		}
		return false;
	}

	/**
	 * Reverse of enableClip: disables the destination path and renames it back to the rolling
	 * file; needs the destination set by enableClip or ensureClipsAvailable.
	 */
	private void disableAndRenameClip(ChunkEntry clip) {
		Log.log("disableAndRenameClip " + clip.getChunkName(), 300);
		File destinationFile = clip.getDestination();
		String clipName = destinationFile.getName();
        boolean result = vfsManager.disableClip(destinationFile.getAbsolutePath());
        Log.log("Disable clip " + clipName + ", result = " + result, 300);
		File rollingFile = clip.getFile();
        result = destinationFile.renameTo(rollingFile);
        Log.log("Rename clip " + clipName + "to " + rollingFile.getName()
				+ ", result = " + result, 300);
	}

	/**
	 * Clears playbackStarted so the next beginBuffering call is not ignored.
	 */
	public void onDataStarved() {
        OverlayManager.logLine("Actual Data Starve", 18);
        this.dataStarvedCount++;
        this.playbackStarted = false;
        this.dataStarved = true;
        this.eventQueue.postMessage(new DataStarvedAction(this));
	}

	public void onConnectionTimeout() {
		Log.log("Connection Timeout", 300);
	}

	/**
	 * Return true if we've already downloaded the requested chunk number.
	 * @param requestedChunkOrder
	 * @return true if a downloaded clip has that chunk order
	 */
	private boolean isChunkDownloaded(int requestedChunkOrder) {
		if (this.downloadedClips == null) {
			return false;
		}
		int count = this.downloadedClips.size();
		for (int i = 0; i < count; i++) {
			ChunkEntry clip = (ChunkEntry)this.downloadedClips.get(i);
			int order = clip.getIndex().intValue();
			if (order == requestedChunkOrder) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A chunk already on disk goes straight to completion handling without a thread. chunkSize is
	 * recorded first because onChunk divides by it.
	 */
	private void startChunkDownload(ClipInfo chunk) throws Exception {
		if (this.downloadThread != null) {
			return;
		}
		int chunkOrder = chunk.getSequence();
		if (isChunkDownloaded(chunkOrder)) {
			onChunkDownloaded(chunk);
			return;
		}
		this.chunkSize = chunk.getFullFileSize();
		
		// write to a temp file; it is renamed when the clip is enabled
		File tempFile = createChunkTempFile(chunk);
		tempFile.getParentFile().mkdirs();
		// The temp file serves as the clip's rolling file until enableClip moves it to the local
		// storage path.
		ChunkEntry enabledClip = new ChunkEntry(chunkOrder, tempFile,
				chunk.getFileName(),
				chunk.getLocalStorage());
		this.downloadThread = new ChunkDownloadThread(this, 
				"Chunk " + chunkOrder + " Download thread. Content Item ID: "
				+ this.contentItem.getContentId(), chunkOrder, chunk,
				tempFile, enabledClip);
		this.downloadThread.start();
	}

	/**
	 * Runs on the download thread through transferChunkOf. The task fills the ring buffer on this
	 * thread while FileWriterThread writes it to the temp file; join waits until writing ends, and
	 * both rates are then computed as bytes / ms * 1000.
	 */
	private void transferChunk(ClipInfo chunk, File tempFile) throws Throwable {
		Log.log("Chunk " + chunk.getFileName(), 400);
		Log.log(tempFile.getName()
				+ " size = " + chunk.getFullFileSize() + " bytes", 
				400);
		RingBuffer buffer = new RingBuffer();
		ProgressTask task = null;
		if (this.aacsKey != null) {
			task = new MapFileDownloader(buffer, chunk, this.aacsKey);
		} else {
			task = new ChunkTask(buffer, chunk);
		}
		writerThread = new FileWriterThread(chunk.getSequence(), 
				buffer, tempFile, this);
		writerThread.start();
		task.run();
		writerThread.join();
		
		// measure download speed
		long done = task.getDone();
		OverlayManager.logLine("Total Bytes Read = " + done, 15);
		long time = task.getReadTime();
		
		Log.log("Read time = " + time, 400);
		if (time == 0) {
			Log.log("read time = 0, setting to 15", 400);
			time = 15;
		}
		// Example: 2,000,000 bytes in 400 ms gives 5000 * 1000 = 5,000,000 bytes per second; zero
		// time becomes 15 ms.
		long read_rate = done / time * 1000;
		readWriteMetrics.setBytesRead(done);
		readWriteMetrics.setReadRate(read_rate);

		// measure write speed
		done = writerThread.getBytesWritten();
		OverlayManager.logLine("Total Bytes Written = " + done, 16);
		time = writerThread.getWriteTime();
		
		Log.log("Write time = " + time, 400);
		if (time == 0) {
			Log.log("write time = 0, setting to 15", 400);
			time = 15;
		}
		long write_rate = done / time * 1000;

		readWriteMetrics.setWriteRate(write_rate);
		
		// track each chunk in a content tracker; an interrupted chunk is discarded by its thread,
		// so it is not tracked
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		// Each line records local storage path, temp file name and start position as
		// path=name?start.
		metadataLog.openAppendWriter();
		try {
			metadataLog.writeLine(chunk.getLocalStorage()
					+ "=" + tempFile.getName()
					+ "?" + chunk.getStartPos());
		} finally {
			metadataLog.closeWriter();
		}
	}
	
	/**
	 * Delete a partially written chunk file after its download thread has
	 * been interrupted.
	 */
	private void deleteChunkFile(File tempFile) {
		Log.log("TrickFeedPlayer.padChunk(): Thread " 
				+ Thread.currentThread().getName() 
				+ " is interrupted. Returning.", 300);
		Log.log("attempting to delete file " 
				+ tempFile.getName(), 300);
		boolean isDeleted = tempFile.delete();
		Log.log("isDeleted = " + isDeleted, 300);
	}

	/**
	 * Keeps the last partition in list order whose index is at or below the order: with indexes 1,
	 * 40 and 80, order 55 gives 40. Returns null without partitions.
	 */
	private DownloadEntry findPartitionForChunk(int chunkOrder) {
		Log.log("findPartitionForChunk order " + chunkOrder, 400);
		if (this.partitions == null) {
			return null;
		}
		DownloadEntry pu = null;
		int count = this.partitions.size();
		for (int i = 0; i < count; i++) {
			DownloadEntry part = (DownloadEntry)partitions.get(i);
			if (part.getIndex() <= chunkOrder) {
				pu = part;
			}
		}
		if (pu != null) {
			Log.log("chunk order " + chunkOrder + " found in partition order " + pu.getIndex(),
					400);
		}
		return pu;
	}

	/**
	 * On a miss in the loaded list, loads the partition holding the order and looks again; a
	 * failure goes to handleException and null is returned.
	 */
	private ClipInfo findChunkForOrder(int chunkOrder) {
		ClipInfo chunk = findLoadedChunk(chunkOrder);
		if ((chunk == null) && this.contentItem.isPartitioned()) {
			DownloadEntry part = findPartitionForChunk(chunkOrder);
			try {
				if (part == null) {
					throw new Exception("No partition found for chunk order " 
							+ chunkOrder);
				}
				loadChunksFromPartition(part);
				chunk = findLoadedChunk(chunkOrder);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return chunk;
	}

	/**
	 * When several entries share a sequence, the last one wins.
	 */
	private ClipInfo findLoadedChunk(int chunkOrder) {
		if ((this.chunks == null) || (this.chunks.size() == 0)) {
			return null;
		}
		ClipInfo foundChunk = null;
		int count = chunks.size();
		for (int i = 0; i < count; i++) {
			ClipInfo o = (ClipInfo)chunks.get(i);
			if (o.getSequence() == chunkOrder) {
				foundChunk = o;
			}
		}
		return foundChunk;
	}
	
	/**
	 * Builds a MediaFeed Get request as an xmlString form field and blocks until the response is
	 * parsed into the returned handler. Language attributes are added only when non-empty; a
	 * resend adds streamOffset and resend="true".
	 */
	private MediaFeedHandler buildFeatureRequest(String resolutionSetting, 
			boolean requestServerCheck)
	throws Throwable {
		MediaFeedHandler mf = new MediaFeedHandler();
		StringBuffer sb = new StringBuffer();
		sb
		.append("xmlString=")
		.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<api type=\"FeatureData\" typeId=\"50\" messageType=\"Request\">")
		.append("<feature type=\"MediaFeed\" typeId=\"28\" action=\"Get\">")
		.append("<mfeed id=\"").append(guideInfo.getFeedId())
		.append("\" ")
		.append("type=\"BDLCTrailers2\" resolution=\"").append(resolutionSetting)
		.append("\" desiredResolution=\"max\" ").append("streamReturned=\"false\">")
		.append("<metrics><readRate>").append(this.readWriteMetrics.getReadRate()).append("</readRate>")
		.append("<writeRate>").append(this.readWriteMetrics.getWriteRate()).append("</writeRate>")
		.append("<freeSpace>").append(BlurayInfo.getFreeSpace()).append("</freeSpace>")
		.append("</metrics>")
		.append("<guide version=\"").append(this.guideInfo.getGuideVersion())
		.append("\" guideOffset=\"").append(guideOffset);
		String languageSetting = settings.getAudioLanguage();
		if (languageSetting.length() > 0) {
			sb.append("\" audioLanguage=\"").append(languageSetting);
		}
		languageSetting = settings.getSubtitleLanguage();
		if (languageSetting.length() > 0) {
			sb.append("\" subtitleLanguage=\"").append(languageSetting);
		}		
		if (requestServerCheck) {
			sb.append("\" streamOffset=\"").append(streamOffset);
			sb.append("\" resend=\"").append(requestServerCheck);
		}
		sb.append("\"/>")
		.append("</mfeed>")
		.append("</feature>")
		.append("</api>");
		
		xmlRequester.request(sb, mf);
		return mf;
	}

	
	/**
	 * Request a media file for downloading from the streaming server.
	 * @param cId the content ID
	 * @return the parsed response
	 * @throws Throwable
	 */
	public MediaFeedHandler requestStreamById(String cId) throws Throwable {	
		MediaFeedHandler mf = new MediaFeedHandler();
		StringBuffer sb = new StringBuffer();
		sb
        .append("xmlString=")
        .append(
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>")
        .append(
            "<api type=\"FeatureData\" typeId=\"50\" messageType=\"Request\">")
        .append(
            "<feature type=\"MediaFeed\" typeId=\"28\" action=\"GetByID\">")
        .append("<mfeed id=\"").append(guideInfo.getFeedId()).append(
            "\" ").append(
            "type=\"BDLCTrailers2\" resolution=\"").append("Res480i").append("\" ").append(
            "streamReturned=\"false\">").append("<metrics>").append(
            "<readRate>").append(readWriteMetrics.getReadRate()).append(
            "</readRate>").append("<writeRate>").append(
            readWriteMetrics.getWriteRate()).append("</writeRate>")
			.append("<freeSpace>").append(BlurayInfo.getFreeSpace()).append("</freeSpace>")
            .append("</metrics>").append("<guide version=\"").append(
                guideInfo.getGuideVersion()).append(
                "\" contentID=\"").append(escapeXml(cId));
        String languageSetting = settings.getAudioLanguage();
        if (languageSetting.length() > 0) {
        	sb.append("\" audioLanguage=\"").append(languageSetting);
        }
        languageSetting = settings.getSubtitleLanguage();
        if (languageSetting.length() > 0) {
        	sb.append("\" subtitleLanguage=\"").append(languageSetting);
        }        
        sb.append("\"/>").append("</mfeed>")
            .append("</feature>").append("</api>");
		xmlRequester.request(sb, mf);
		return mf;		
	}

	public void onFinish2() {
	}

	/**
	 * Polls only while the player is Started. The percentage reduces to mediaTime * 100 / total:
	 * 150 s viewed of 600 s gives 25. At the end it resets and posts ContentEndedAction; otherwise
	 * it reposts itself after 500 ms.
	 */
	public void onTimeout() {
		if (AppEventHandler.getState() != Controller.Started) {
			return;
		}
		long totalViewTime = this.currentStream.getVideoDuration();
		this.mediaTime = this.getCurrentMediaTime();
		long romainingPlayTime = totalViewTime - this.mediaTime;
		int previousPercentViewed = this.percentViewed;
		this.percentViewed = (int)((((totalViewTime - romainingPlayTime)) * 100) / totalViewTime);
		if (percentViewed != previousPercentViewed) {
			OverlayManager.logLine("percentViewed = " 
					+ this.percentViewed + "%", 12);
		}
		
		// have we reached the end of media?
		if (this.mediaTime >= totalViewTime) {
			Log.log(
					"LongFormPlayer:onTimeout() : reached end of content; current media time = "
							+ this.mediaTime, 300);
			OverlayManager.logLine("end of content reached", 11);
			this.percentViewed = 100;
			resetState();
			this.eventQueue.postMessage(new ContentEndedAction(this));
		} else {
			// Post updates every half-second.
			this.eventQueue.postEvent(500L, this);
		}
	}

	/**
	 * Sends the cookie header, rates, viewing figures and counts; error code and message are added
	 * only when aborted. A failed request is shown on the overlay and not rethrown.
	 */
	private void reportStats() {
		StatusParser sp = new StatusParser();
		this.xmlRequester.addHeader("Studio-Cookie", this.studioCookie);
		StringBuffer sb = new StringBuffer();
		sb.append("xmlString=").append(
        "<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(
        "<api type=\"FeatureData\" typeId=\"50\" messageType=\"Request\">")
    .append(
        "<feature type=\"MediaFeed\" typeId=\"28\" action=\"ReportStats\">")
    .append("<mfeed id=\"").append(guideInfo.getFeedId()).append(
        "\" ").append("type=\"BDLCTrailers2\">").append(
        "<metrics>").append("<readRate>")
        .append(readWriteMetrics.getReadRate()).append("</readRate>")
        .append("<writeRate>").append(
        readWriteMetrics.getWriteRate()).append("</writeRate>").append(
        "</metrics>").append("<guide version=\"").append(
        this.guideInfo.getGuideVersion()).append("\"")
        .append(" trailerPosition=\"1\"").append(" guideOffset=\"").append(this.guideOffset)
        .append("\" streamOffset=\"").append(this.streamOffset)
        .append("\" percentViewed=\"").append(this.percentViewed)
        .append("\" secondsViewed=\"").append((this.mediaTime/1000000000))
        .append("\" source=\"streamed")
        .append("\" resumed=\"").append(this.resumed)
        .append("\" audioLanguage=\"").append(this.audioLanguage);        
        if ((subtitleLanguage != null) && (subtitleLanguage.length() > 0)) {
        	sb.append("\" subtitleLanguage=\"").append(this.subtitleLanguage);
        }
        sb.append("\" aborted=\"").append(this.aborted).append("\"/>")
          .append("<dataStarvedEventCount>").append(this.dataStarvedCount).append("</dataStarvedEventCount>");
        if (this.aborted) {
        	sb.append("<errorCode>").append(this.errorCode).append("</errorCode>")
        	.append("<errorMessage>").append(escapeXml(this.errorMessage)).append("</errorMessage>");
        }
        sb.append("<sceneSelectionCount>").append(this.sceneSelectionCount).append("</sceneSelectionCount>")
          .append("<chapterSkipCount>").append(this.chapterSkipCount).append("</chapterSkipCount>")
          .append("<timeBarShownCount>").append(this.timeBarShownCount).append("</timeBarShownCount>");
        if (this.playerApp != null) {
        	sb.append("<playerApp>").append(this.playerApp).append("</playerApp>");
        }
        sb
        .append("</mfeed>")
        .append("</feature>")
        .append("</api>");
		
		try {
			this.xmlRequester.request(sb, sp);
		} catch (Throwable e) {
			OverlayManager.onError(e);
		}
	}

	/**
	 * Escape text for use inside an XML attribute or element.
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	/**
	 * Adds one loopDuration per completed loop, so time keeps rising across loops: loopDuration 60
	 * s, loopIndex 2 and player time 5 s give 125 s, in nanoseconds.
	 */
	public long getCurrentMediaTime() {
		return AppEventHandler.getMediaTimeNanos()	+ (this.loopDuration * this.loopIndex);
	}

	/**
	 * A ChunkListener method that is called periodically while a chunk is
	 * being downloaded, converted and saved. It is used to relay the progress
	 * of the conversion and file transfer to the download settings.
	 */
	public void onChunk(int chunkOrder, long position) {
		double progressInAChunk =  (double) position / this.chunkSize;
		double totalProgress = completedChunks + progressInAChunk;
		double percentComplete = totalProgress * 100d;
		double percentOfTotal = percentComplete / totalChunks;
		int progress = (int)percentOfTotal;
		settings.updateProgress(progress);
	}

	private void notifyProgress(int progress) {
		this.eventQueue.postMessage(new PercentDownloadedTask(this, progress));
	}

	public void onFailure(Throwable failure) {
		handleException(failure);
	}


	/**
	 * A DownloadException from the storage check is swallowed so the space check can still run on
	 * the loaded stream. Returns false when space is short; index 0 rewrites the metadata header,
	 * and an index inside the chunk list starts buffering there, while any other index returns
	 * true without buffering.
	 */
	public boolean startDownload(ContentMetadata metadataItem, int completedIndex)
	throws Throwable {
		Log.log("Download " + metadataItem.getContentId() + " at index " + 
				completedIndex, 400);
		this.guideOffset = metadataItem.getGuideOffset();
		this.contentItem = metadataItem;
		try {
			fetchStreamResponse("Res480i", false);
		} catch (DownloadException de) {
			// thrown when too little persistent storage remains; the stream
			// is still loaded, so the required size can be checked below
		}
		long required = this.currentStream.getTotalSize();
		String cItem = metadataItem.getContentId();
		if (!BlurayInfo.hasSpaceFor(required)) {
			if (playerListener != null) {
				this.eventQueue.postMessage(new StatusUpdateTask(
					this, cItem, required));
			}
			return false;
		}
		if (completedIndex == 0) {
			this.metadataLog.resetFile();
			this.metadataLog.openAppendWriter();
			try {
				metadataLog.writeLine("playlistId="
						+ this.currentStream.getLocation());
				metadataLog.writeLine("resolution="
						+ this.currentStream.getStreamId());
				metadataLog.writeLine("duration="
						+ this.currentStream.getVideoDuration());
				metadataLog.writeLine("numChunks="
						+ this.totalChunks);
			} finally {
				metadataLog.closeWriter();
			}
		}
		
		if ((completedIndex > -1) && (completedIndex < chunks.size())) {
			this.completedChunks = completedIndex;
			beginBuffering(completedIndex);
		}
		return true;
	}

	/**
	 * Package-level accessors expose private state and steps to other classes in this package.
	 */
	static DownloadListener getListener(ChunkDownloadPlayer p) {
		return p.playerListener;
	}

	static Thread getDownloadThread(ChunkDownloadPlayer p) {
		return p.downloadThread;
	}

	/**
	 * Lets the download thread run transferChunk on itself.
	 */
	static void transferChunkOf(ChunkDownloadPlayer p, ClipInfo chunk, File tempFile) throws Throwable {
		p.transferChunk(chunk, tempFile);
	}

	static void deleteChunkFileOf(ChunkDownloadPlayer p, File tempFile) {
		p.deleteChunkFile(tempFile);
	}

	static ArrayList getDownloadedClips(ChunkDownloadPlayer p) {
		return p.downloadedClips;
	}

	/**
	 * Lets the download thread report completion, which chains the next chunk.
	 */
	static void onChunkDownloadedOf(ChunkDownloadPlayer p, ClipInfo chunk) {
		p.onChunkDownloaded(chunk);
	}

	static BaseXlet getEventQueue(ChunkDownloadPlayer p) {
		return p.eventQueue;
	}

	static void handleExceptionOf(ChunkDownloadPlayer p, Throwable th) {
		p.handleException(th);
	}

	/**
	 * Exposes the last media time captured by onTimeout.
	 */
	static long getMediaTimeOf(ChunkDownloadPlayer p) {
		return p.mediaTime;
	}
}
