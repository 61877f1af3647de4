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
 * Streams chunks of one title to local storage, enables them in the virtual file system a few at a
 * time, and plays them as a single playlist. It asks the server to adapt the bitrate from measured
 * read and write rates and reports stats when playback stops. At most maxChunks chunks are held on
 * disk and at most 5 are enabled at once. maxChunks keeps Integer.MIN_VALUE until the first stream
 * load sets it.
 */
public class LongFormPlayer extends NullPlayerListener implements TimeoutListener, 
ChunkListener, Tag, Callback
{
    /** maximum number of chunks which will be downloaded to disk */
    private int maxChunks = Integer.MIN_VALUE;
    
    /** stream currently being downloaded */
    private ContentStream currentStream;
    
    /** partitioned stream index currently being downloaded */
    private PartitionedStream partitionedStream;
    
    /** directory where chunks are saved */
    private File mediaDir;
    
    /** index of the streams, plain or partitioned */
    private ContentMetadata streamsIndex;
    
    /** download metrics recorder */
    private DownloadListener statsSink;
    
    /** list of chunks of selected stream */
    private ArrayList chunks;
    
    /** list of DownloadEntry partitions */
    private ArrayList partitions;
    
    /** if set to true, the next chunk is downloaded after the next clip is played */
    private boolean needsNextChunk;
    
    /** order of the next chunk to download */
    private int nextChunkOrder = 1;
    
    /** if false, don't post the resolution height to the player */
    private boolean notifyPlayer;
    
    /** resolution string of the current stream */
    private String resolution;
    
    /** if true, nextChunkOrder is not advanced after the next download */
    private boolean nextChunkReset;
    
    /** access point for the feature data request URL */
    private FeatureDataClient feedClient;
     
    /** metrics from this player instance, key/values to be sent in requests */
    private TransferMetrics rateMetrics;
    
    /** cookie sent with the stats report */
    private String studioCookie;           

    /** stream offset set in GET response */
    private int streamOffset;
    
    /** guideOffset sent in the requests */
    private int guideOffset;
    
    /** audioLanguage is set in GET response */
    private String audioLanguage = "eng";
    
    /** subtitleLanguage is set in GET response */
    private String subtitleLanguage;
    
    /** feed id and guide version used in the requests */
    private FeedParser feedInfo;
    
    /** the clips downloaded but not yet enabled */
    private ArrayList downloadedClips;
    
    /** the clips downloaded and enabled for this title */
    private ArrayList enabledClips;
    
    /** the current file I/O worker thread */
    private FileWriterThread writeThread;
    
    /** the current chunk I/O worker thread */
    private Thread downloadThread;
    
    /** the current AACS key */
    private byte[] aacsKey;
        
    /** the host application which receives the posted tasks */
    private BaseXlet playerHost;
    
    /** start time passed when the playlist is played */
    private long playbackTime;
    
    /** media time of the video clip */
    private long currentMediaTime;
    
    /** whether or not playback has been aborted */
    private boolean aborted;
    
    /** count of forced and actual data starves */
    private int dataStarvedCount;
    
    /** count of scene selections */
    private int sceneSelectionCount;
    
    /** count of chapter skips forward/back */
    private int chapterSkipCount;

    /** count of the time bar shown */
    private int timeBarShownCount;
    
    /** is true if the player is paused */
    private boolean paused;
    
    /** the chunk from which playback starts or resumes */
    private ClipInfo currentChunk;
    
    /** the size in bytes of the chunk currently being downloaded */
    private long chunkSize;
    
    /** last enabled chunk */
    private ChunkEntry lastEnabledClip;
    
    /** error code reported when playback is aborted */
    private int errorCode;
    
    /** same as errorCode but contains the error message string instead. */
    private String errorMessage;
    
    /** player application reported with the stats, if set */
    private String playerApp;
    
    /** if true, each response replaces the current stream and playlist */
    private boolean firstRequest;
    
    /** the id of the playlist being downloaded */
    private String playlistId;
    
    /** resumed flag reported with the stats */
    private boolean resumed;
    
    /** true if the current stream is playing */
    private boolean playing;
    
    /** the number of times this playlist has looped */
    private int loopCount;
    
    /** true if this playlist loops */
    private boolean isLoop;
    
    /** lowerReadRate from the GET response */
    private long lowerReadRate;
    
    /** upperReadRate from the GET response */
    private long upperReadRate;
    
    /** lowerWriteRate from the GET response */
    private long lowerWriteRate;
    
    /** upperWriteRate from the GET response */
    private long upperWriteRate;
    
    /** the number of play items in one loop of the playlist */
    private int loopItemCount;
    
    /** the duration of one loop of this playlist */
    private long loopDuration;
    
    /** stored locally, used in the Get request */
    private String audioLanguagePref;
    
    /** stored locally, used in the Get request */
    private String subtitleLanguagePref;
    
    /** true if forced data starve occurs */
    private boolean forcedStarve;
    
    /** true if actual data starve occurs */
    private boolean actualStarve;
    
    /** the provided virtual file system manager */
    private VFSManager vfsManager;
    
    /** the order of the first chunk downloaded after the last bitrate adaptation */
    private int adaptedOrder;
    
    /** the percent of the title viewed, used for stats, metrics */
    private int percentViewed;
    
    /** true if currently at the max bitrate for this resolution */
    private boolean atMaxBitrate;
    
    /** true if currently at the min bitrate for this resolution */
    private boolean atMinBitrate;
    
    /** partition whose chunks are currently loaded */
    private DownloadEntry currentPartition;

    /**
     * Set only when the stream XML reports a non-zero value; otherwise it keeps its previous
     * value.
     */
    private int reportedBitrate;
    
    /***
     * constructor: sets the server url, runs a write rate test and blocks until complete
     * @param feedUrl the server URL
     * @param host the host application which receives the posted tasks
     */
    public LongFormPlayer(String feedUrl, BaseXlet host, File dir, 
            String audioPref, String subtitlePref)
    {
        // mediaDir must be set before measureWriteRate, which writes its test file there. The
        // write test blocks the constructor.
        this.playerHost = host;
        this.firstRequest = true;
        rateMetrics = new TransferMetrics();
        mediaDir = dir;
        vfsManager = VFSManager.getInstance();
        notifyPlayer = true;
        measureWriteRate();
        feedClient = new FeatureDataClient(feedUrl, this);  
        audioLanguagePref = audioPref;
        subtitleLanguagePref = subtitlePref;
    }
    
    /***
     * measure the write rate, store the results in rateMetrics and delete
     * the file
     */
    private void measureWriteRate()
    {
        try
        {
            // The 1 MB test file is always closed and deleted, even when a write fails.
            File file = new File(mediaDir, "test");
            FileOutputStream out = new FileOutputStream(file);
            try
            {
                byte[] buffer = new byte[1024*256];  // 256k
                int numIters = 4;  // 4x256, 1MB
                
                long time;
                long totalWriteTime = 0;
                long totalBytesWritten = 0;
                
                for (int i=0; i<numIters; i++)
                {
                    time = System.currentTimeMillis();
                    
                    out.write(buffer, 0, buffer.length);
                    
                    time = System.currentTimeMillis() - time;
                    totalWriteTime += time;
                    totalBytesWritten += buffer.length;
                    Log.log("time to write 256KB = " + time, 400);
                }
                
                time = System.currentTimeMillis();
                out.flush();
                
                time = System.currentTimeMillis() - time;
                totalWriteTime += time;
                Log.log("time to write 1MB = " + totalWriteTime, 400);
                
                // avoid dividing by zero
                if (totalWriteTime == 0)
                {
                    totalWriteTime = 15;
                }
                
                // Division happens before the multiplication, so the result is truncated to whole
                // bytes per millisecond first. For example, 1048576 bytes in 100 ms gives 10485 *
                // 1000 / 2 = 5242500. The final result is halved.
                long writeRate = (totalBytesWritten / totalWriteTime * 1000) / 2; 
                
                rateMetrics.setWriteRate(writeRate);
                
                // reset the read rate to 0, as we don't measure this until later
                rateMetrics.setReadRate(0);
            }
            finally
            {
                out.close();
                file.delete();
            }
        }
        catch (Throwable t)
        {
            Log.log(t);
        }
    }
    
    /***
     * load streams XML and find the stream for this streamOffset
     */
    private void loadStreams(String streamsXml) throws Throwable
    {
        PlaylistParser siteParser = new PlaylistParser();

        siteParser.parse(streamsXml);

        ContentStream siteFeed = siteParser
                .getStreamByOffset(streamOffset);

        if (siteFeed == null)
        {
            throw new Exception("No stream found in streams XML for streamOffset "
                    + streamOffset);
        }
        
        // set the stream and timings
        if (firstRequest)
        {
            currentStream = siteFeed;
        }
        else if (currentStream == null)
        {
            currentStream = siteFeed;
        }
        else if (siteFeed.getStreamId().equalsIgnoreCase(
                currentStream.getStreamId()))
        {
            currentStream = siteFeed;
        }
        
        if (maxChunks == Integer.MIN_VALUE)
        {
            // Taken from the first stream loaded only and capped at 20. Later streams never change
            // it.
            maxChunks = Math.min(20, currentStream.getMaxChunksAllowed());
        }
        
        resolution = currentStream.getStreamId();
        
        // sets loopItemCount, loopDuration, and isLoop
        loopItemCount = currentStream.getChunkLimit();
        loopDuration = currentStream.getStorageLimit();
        isLoop = loopItemCount > 0;
        
        OverlayManager.logLine("loop playItem: " + loopItemCount, 3);
        OverlayManager.logLine("maxDownloadDuration: " + currentStream.getMaxChunksSetting(), 
                4);
        OverlayManager.logLine("totalDuration (seconds): " + siteParser.getDuration() / 1000000000L, 5);
        chunks = currentStream.getChunks();  
        
        loadAacsKey();
    }
    
    private void logPlaybackState()
    {
        OverlayManager.logLine("currently playing stream offset: "
                + streamOffset, 0);
        OverlayManager.logLine("currently playing bitrate: "
                + currentStream.getBitrate(), 1);
        OverlayManager.logLine("currently playing resolution: "
                + currentStream.getStreamId(), 2);
    }
    
    /***
     * send a Get request and load the stream it returns
     * @return the current resolution height
     */
    private int requestAdaptation(String adaptedResolution, boolean resend) throws Throwable
    {
        MediaFeedHandler mFeedInfo = buildAdaptationRequest(
                adaptedResolution, resend);

        String playList = mFeedInfo.getPlayList();

        // While firstRequest is true, every response's playlist is accepted. Otherwise a different
        // playlist is ignored, 0 is returned, and no rates or offsets change.
        if (firstRequest)
        {
            playlistId = playList;
        }
        else if (playlistId == null)
        {
            playlistId = playList;
        }
        else if (!playList.equalsIgnoreCase(playlistId))
        {
            Log.log("Server trying to switch playlists!  "
                    + "Ignoring get response.", 400);
            return 0;
        }
        
        atMaxBitrate = false;
        atMinBitrate = false;
        
        // use the GET response to determine whether the read/write rates
        // are adequate to select the proper bitrate
        lowerReadRate = mFeedInfo.getLowerReadRate();
        upperReadRate = mFeedInfo.getUpperReadRate();
        lowerWriteRate = mFeedInfo.getLowerWriteRate();
        upperWriteRate = mFeedInfo.getUpperWriteRate();
        OverlayManager.logLine("Adaptive lowerReadRate = " + lowerReadRate
                + ", upperReadRate = " + upperReadRate, 6);
        OverlayManager.logLine("Adaptive lowerWriteRate = " + lowerWriteRate
                + ", upperWriteRate = " + upperWriteRate, 7);
        
        // Zero upper thresholds mean no higher bitrate exists. Zero lower thresholds mean no lower
        // one exists. Both can hold at once.
        if (upperWriteRate == 0 && upperReadRate == 0)
        {
            atMaxBitrate = true;
            OverlayManager.logLine("This is the highest bitrate for this resolution.",
                    19);
        }
        
        if (lowerWriteRate == 0 && lowerReadRate == 0)
        {
            atMinBitrate = true;
            OverlayManager.logLine("This is the lowest bitrate for this resolution.",
                    19);
        }
        
        streamOffset = mFeedInfo.getStreamOffset();
        subtitleLanguage = mFeedInfo.getSubtitleLanguage();
        audioLanguage = mFeedInfo.getAudioLanguage();
                
        if (streamsIndex.isPartitioned())
        {
            String key = mFeedInfo.getPlaylistKey();
            
            ResourceFile rf = streamsIndex.getPartitionResource(key);
        
            if (rf == null)
            {
                throw new Exception("No partition resource found for key "
                        + key);
            }

            StreamListParser listParser = new StreamListParser();

            listParser.load(rf.getUri());  

            partitionedStream = listParser.getStream(streamOffset);

            if (partitionedStream == null)
            {
                throw new Exception("No partitioned stream found in streams XML " 
                        + "for streamOffset " + streamOffset);
            }
            
            resolution = partitionedStream.getResolution();
            partitions = partitionedStream.getItems();
            DownloadEntry di = findPartitionForChunk(nextChunkOrder);
            
            if (di != null)
            {
                loadPartition(di);
            }
            else
            {
                Log.log("findPartitionForChunk " + nextChunkOrder + " returned null.", 
                        400);
            }
            
            if (resend)
            {
                OverlayManager.logLine("Server says to adapt to streamOffset: "
                        + mFeedInfo.getStreamOffset() + ", resolution: "
                        + partitionedStream.getResolution() + ", bitrate: "
                        + partitionedStream.getBitrate(),
                        9);
            }
        }
        else
        {
            selectStream(streamsIndex.getPlaybackUrl(), streamOffset);
            
            if (resend)
            {
                OverlayManager.logLine("Server says to adapt to streamOffset: "
                        + mFeedInfo.getStreamOffset() + ", resolution: "
                        + currentStream.getStreamId() + ", bitrate: "
                        + currentStream.getBitrate(),
                        9);
            }
        }

        // Fewer than 5 allowed chunks aborts playback through the caller's exception handling.
        if (maxChunks < 5)
        {
            throw new Exception("Not enough memory remaining in player "
                    + "persistent storage.");
        }
          
        // Anything other than the 480 and 720 names is reported as 1080.
        int type = resolutionHeight(resolution);
        
        if (notifyPlayer)
        {
            playerHost.postMessage(new StreamObtainedTask(this, type));
        }
        
        return type;
    }
    
    private void selectStream(String streamsXml, int offset) throws Throwable
    {
        PlaylistParser siteParser = new PlaylistParser();
        currentStream = siteParser.getStream(streamsXml, offset);
        
        if (maxChunks == Integer.MIN_VALUE)
        {
            maxChunks = Math.min(20, currentStream.getMaxChunksAllowed());
        }
        
        resolution = currentStream.getStreamId();
        
        // sets loopItemCount, loopDuration, and isLoop
        loopItemCount = currentStream.getChunkLimit();
        loopDuration = currentStream.getStorageLimit();
        isLoop = loopItemCount > 0;
        
        OverlayManager.logLine("loop playItem: " + loopItemCount, 3);
        OverlayManager.logLine("maxDownloadDuration: " + currentStream.getMaxChunksSetting(), 
                4);
        OverlayManager.logLine("totalDuration (seconds): " + currentStream.getVideoDuration() / 1000000000L, 
                5);
        
        int chunkType = siteParser.getUserOps();

        if (chunkType != 0)
        {
            reportedBitrate = chunkType;
        }
        
        chunks = currentStream.getChunks();  
        loadAacsKey();
    }
    
    private boolean isInLastPartition(DownloadEntry part)
    {
        ArrayList partitions = partitionedStream.getItems();
        
        DownloadEntry last = (DownloadEntry) partitions.get(partitions.size() - 1);
        
        return part.getIndex() == last.getIndex();
    }
    
    /***
     * return true if this is the last chunk in the current playlist
     */
    public boolean isLastChunk(ClipInfo chunk)
    {
        if (currentPartition != null && !isInLastPartition(currentPartition))
        {
            Log.log("isLastChunk(): not in last partition, returning false.", 400);
            return false;
        }
        
        if (chunks == null)
        {
            return true;
        }
        
        int numChunks = chunks.size();
        ClipInfo lastChunk = (ClipInfo) chunks.get(numChunks - 1);
        Log.log("isLastChunk(): last chunk order = " + lastChunk.getSequence() 
                + ", current chunk order = " + chunk.getSequence(), 400);
        // Any sequence at or beyond the last listed chunk counts as last.
        boolean value = chunk.getSequence() >= lastChunk.getSequence();
        Log.log("isLastChunk() returning " + value, 400);
        return value;
    }
    
    /***
     * return true if this order number comes after the last chunk in
     * the playlist
     */
    private boolean isOrderPastLastChunk(int order)
    {
        if (currentPartition != null && !isInLastPartition(currentPartition))
        {
            Log.log("isOrderPastLastChunk(): not in last partition, returning false.", 400);
            return false;
        }

        if (chunks == null)
        {
            return true;
        }
        
        int numChunks = chunks.size();
        ClipInfo lastChunk = (ClipInfo) chunks.get(numChunks - 1);
        Log.log("isOrderPastLastChunk(): last chunk order = " 
                + lastChunk.getSequence() 
                + ", current chunk order = " + order, 400); 
        boolean value = order > lastChunk.getSequence();
        Log.log("isOrderPastLastChunk() returning " + value, 400);
        return value;
    }
    
    /***
     * return true if the player is currently paused
     */
    public boolean isPaused()
    {
        return paused;
    }
    
    /**
     * translate the server resolution string to a height in pixels.
     */
    private int resolutionHeight(String res)
    {
        int height;
        if (res.equalsIgnoreCase("Res480i") || res.equalsIgnoreCase("Res480p"))
        {
            height = 480;           
        }
        else
        {
            if (res.equalsIgnoreCase("Res720p") || res.equalsIgnoreCase("Res720i"))
            {
                height = 720;
            }
            else
            {
                height = 1080;
            }            
        }
        
        return height;
    }
    
    /***
     * stops playback with an error for each exception except interrupts
     * and reports it to the host
     */
    private void handleException(Throwable exception)
    {   
        OverlayManager.onError(exception);
        
        // An InterruptedException is shown but does not stop playback.
        if (!(exception instanceof InterruptedException))
        {
            // convert the exception instance into a string to pass to the log file
            StringBuffer buf = new StringBuffer();
            buf.append(exception.getClass().getName()).append(": message = ")
               .append(exception.getMessage());

            stopWithError("Java Exception thrown: " + buf.toString(), 
                    1000);
            
            playerHost.postMessage(new ErrorTask(this, exception));
        }
    }
    
    /***
     * set abort errorCode & errorMessage and call stopPlayback()
     */
    private void stopWithError(String message, int errorLogId)
    {
        aborted = true;
        errorCode = errorLogId;
        errorMessage = message;
        stopPlayback();
    }
    
    /***
     * get a file name in the local storage space
     */
    private File createChunkFile(ClipInfo chunk) throws Exception
    {
        File file = resolveInMediaDir(chunk.getLocalStorage());
        
        try
        {
            file.getParentFile().mkdirs();
            
            // The temp file is created in the same directory as the final clip name, so the later
            // renameTo in enableClip stays within that directory.
            File tempFile = File.createTempFile("lfp", ".mts", 
                    file.getParentFile());
            
            Log.log("Saving " + file.getName() + " as " + tempFile.getName(), 300);
            return tempFile;
        }
        catch (Exception e)
        {
            Log.log("exception getting temp name for file " + file.getName() + 
                    ".", 300);
            throw e;
        }
    }
    
    /***
     * resolve a clip name against the media directory, rejecting names
     * which resolve to a location outside of it
     */
    private File resolveInMediaDir(String name) throws IOException
    {
        File file = new File(mediaDir, name);
        // With no mediaDir, names are checked against the canonical working directory.
        String base = (mediaDir != null ? mediaDir : new File("")).getCanonicalPath();
        
        if (!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }
        
        // The separator appended above stops a sibling such as "media2" from passing as a child of
        // "media". Canonical paths resolve ".." segments before the prefix test.
        if (!file.getCanonicalPath().startsWith(base))
        {
            throw new IOException("Clip path outside media directory: " + name);
        }
        
        return file;
    }
    
    /***
     * return true if more chunks can be downloaded
     */
    private boolean canDownloadMoreChunks()
    {
        int numChunksDownloaded = downloadedClips.size();
        int maxChunksAllowed = maxChunks;
        boolean value = numChunksDownloaded < maxChunksAllowed;
        
        Log.log("canDownloadMoreChunks() numChunksDownloaded = " 
                + numChunksDownloaded + ", maxChunksAllowed = " 
                + maxChunksAllowed + ". Returning " + value, 400);
        
        return value;
    }

    /***
     * callback for chunk download completion, begin playback if enough
     * chunks are downloaded and continue downloading
     */
    private void onChunkDownloaded(ClipInfo chunk)
    {
        OverlayManager.logLine(13);
        OverlayManager.logLine(8);
        OverlayManager.logLine(14);
        
        int chunkOrder = chunk.getSequence();

        Log.log("completed download of chunk order " + chunkOrder, 300);
        
        // A null downloadThread means interruptDownloads has already cleared it, so a late
        // completion is ignored. When downloadChunk finds the chunk already on disk, it sets
        // downloadThread to its own thread before calling this.
        if (downloadThread == null)
        {
            Log.log("Thread already terminated - do nothing.", 400);
            return;
        }
        
        // Cleared before any further download is queued, because downloadChunk returns without
        // doing anything while downloadThread is non-null.
        downloadThread = null;
        
        // nextChunkReset suppresses the advance for exactly one completion and is then cleared.
        if (!nextChunkReset)
        {
            Log.log("advancing chunk number", 400);
            nextChunkOrder = chunkOrder + 1;
        }
        else
        {
            Log.log("setting nextChunkOrderReset to false", 400);
            nextChunkReset = false;
        }
        
        try
        {
            // if needed, begin playback
            if (needsMoreChunks())
            {
                if (forcedStarve)
                {
                    resumeFromForcedStarve();
                }
                else if (actualStarve)
                {
                    resumeFromActualStarve();
                }
                else
                {
                    beginPlayback();
                }
            }

            // if the number of chunks downloaded is less than maxChunks, 
            // enqueue another chunk for download.
            // if last chunk in playlist, don't enqueue
            if (canDownloadMoreChunks() && !isLastChunk(chunk))
            {
                downloadNextChunk();
            }
            else
            {
                // download the next chunk after the next clip is played
                needsNextChunk = true;
            }
        }
        catch (Throwable t)
        {
            handleException(t);
        }
    }
    
    /***
     * download the chunk order set in nextChunkOrder
     */
    private void downloadNextChunk() throws Throwable
    {
        Log.log("downloading next chunk", 400);
        
        if (isOrderPastLastChunk(nextChunkOrder))
        {
            return;
        }
        
        if (shouldAdjustBitrate())
        {
            requestAdaptation(resolution, true);
            adaptedOrder = nextChunkOrder;
            downloadChunkOrder(nextChunkOrder);
        }
        else
        {
            OverlayManager.logLine("", 9);
            downloadChunkOrder(nextChunkOrder);
        }
    }
    
    private boolean shouldAdjustBitrate()
    {
        long readRate = rateMetrics.getReadRate();
        long writeRate = rateMetrics.getWriteRate();
        
        OverlayManager.logLine("Current Metrics: read rate = " + readRate + ", " +
                "write rate = " + writeRate, 8);
        
        // Checks for a lower bitrate run first, so when both directions qualify, the lower bitrate
        // is requested.
        if (!atMinBitrate)
        {    
            // Buffer shortage means the two chunks after the first enabled clip are not both
            // downloaded.
            if (enabledClips != null && enabledClips.size() > 0 && !areChunksEnabled(3))                
            {
                // if current playback position is within 5% of end of title,
                // don't waste resources requesting adaptation
                if (percentViewed > 95)
                {
                    Log.log("Over 95% viewed. Skipping stream adjustment", 400);
                    return false;
                }
                
                OverlayManager.logLine("Not enough clips downloaded.  " +
                        "Requesting lower bitrate.", 9);
                return true;
            }
            
            if (readRate < lowerReadRate)
            {
                OverlayManager.logLine("Read rate lower than threshold. " +
                        "Requesting lower bitrate.", 9);
                return true;
            }
            
            if (writeRate < lowerWriteRate)
            {
                OverlayManager.logLine("Write rate lower than threshold. " +
                        "Requesting lower bitrate.", 9);
                return true;
            }
        }
        else
        {
            OverlayManager.logLine("At Minimum Bitrate", 9);
        }
        
        if (!atMaxBitrate)
        {
            if (readRate > upperReadRate)
            {
                Log.log("read rate higher than upper threshold", 300);

                if (writeRate > upperWriteRate)
                {
                    Log.log("write rate higher than upper threshold", 300);
                    
                    // A higher bitrate needs both rates above their upper thresholds and the five
                    // chunks after the first enabled clip already downloaded.
                    if (enabledClips != null && enabledClips.size() > 0 && areChunksEnabled(6))
                    {
                        OverlayManager.logLine("Have 5 chunks ahead of " +
                                "current position.  Requesting higher bitrate.", 9);
                        return true;
                    }
                }
            }
        }
        else
        {
            OverlayManager.logLine("At Maximum Bitrate", 9);
        }
        
        return false;
    }

    /***
     * return true if the chunks after the first enabled clip, up to
     * numChunksAhead - 1 of them, are downloaded. e.g. if the 15th chunk is
     * the first enabled clip and you call areChunksEnabled(3), this method
     * will return true if the 16th and 17th chunks are downloaded.
     */
    private boolean areChunksEnabled(int numChunksAhead)
    {
        // Requires a non-empty enabledClips. It checks downloaded chunks, not enabled ones.
        ChunkEntry di = (ChunkEntry) enabledClips.get(0);
        
        for (int i=1; i<numChunksAhead; i++)
        {
            if (!isChunkDownloaded(di.getIndex().intValue() + i))
            {
                return false;
            }
        }
        
        return true;
    }

    private boolean needsMoreChunks()
    {
        // While playing, this always returns false, so completions never restart playback that is
        // already running.
        if (playing)
        {
            return false;
        }

        int first = currentChunk.getSequence();
        int last = lookAhead(first);        
        
        // Only the last partition's chunk list holds the title's final chunk, so the window is
        // clamped to it only there.
        if (streamsIndex.isPartitioned())
        {
            if (isInLastPartition(currentPartition))
            {
                last = clampToLastChunk(last);
            }
        }
        else
        {
            last = clampToLastChunk(last);
        }
        
        // Returns true only when every chunk from currentChunk to two past it, clamped as above,
        // is downloaded. For example, with current chunk 10 and last chunk 11, chunks 10 and 11
        // are checked.
        for (int i=first; i<=last; i++)
        {
            if (!isChunkDownloaded(i))
            {
                return false;
            }
        }
        
        return true;
    }

    private int clampToLastChunk(int chunkNum)
    {
        int numChunks = chunks.size();
        ClipInfo lastChunk = (ClipInfo) chunks.get(numChunks - 1);
        int lastChunkNum = lastChunk.getSequence();
        
        if (lastChunkNum < chunkNum)
        {
            chunkNum = lastChunkNum;
        }
        
        return chunkNum;
    }

    private int lookAhead(int order)
    {
        return order + 2;
    }

    private void loadPartition(DownloadEntry part) throws Throwable
    {
        loadStreams(part.getUri());
        Log.log("loadChunksFromPartition(): stream bitrate = " 
                + currentStream.getBitrate(), 400);
        partitionedStream.setOwner(currentStream);
        currentPartition = part;
    }

    /****
     * enable the downloaded clips and start playing the playlist
     */
    private void beginPlayback()
    {
        Log.log("NewLongFormPlayer:beginPlayback()", 400);
        aborted = false;
        
        setProgress(100);
        
        // The stream's location is parsed as the playlist number; a non-numeric value throws.
        int toPlaylist = Integer.parseInt(currentStream.getLocation());
        
        int first = currentChunk.getSequence();
        int last = lookAhead(first);     
        
        // The clamp applies only when last exceeds the number of chunks in the list.
        if (last > chunks.size())
        {
            last = clampToLastChunk(last);
        } 
        
        for (int i=first; i<=last; i++)
        {
            ChunkEntry file = findDownloadedClip(i);
            
            if (file != null)
            {
                enableClip(file);
            }
        }
        
        int numEnabled = enabledClips.size();
        
        // With nothing enabled, playback aborts with error code 1004 and the playlist is not
        // started.
        if (numEnabled == 0)
        {               
            stopWithError("Failed to enable any clips.  " +
                    "Playback cannot begin.", 1004);
        }
        else
        {
            Log.log("Number of enabled clips = " + numEnabled, 300);
            Log.log("Playing playlist " + toPlaylist + " at time " 
                    + playbackTime, 300);
            
            AppEventHandler.playPlaylist(toPlaylist, playbackTime, this);
            paused = false;
            playing = true;
        }
    }
    
    /***
     * find the downloaded ChunkEntry with the given order
     */
    private ChunkEntry findDownloadedClip(int order)
    {
        int numDownloaded = downloadedClips.size();

        for (int i=0; i<numDownloaded; i++)
        {
            ChunkEntry ed = (ChunkEntry)downloadedClips.get(i);

            if (ed.getIndex().intValue() == order)
            {
                return ed;
            }
        }
        
        return null;
    }
    
    private void resumeFromForcedStarve()
    {
        OverlayManager.logLine("resuming from forced data starve", 18);
        
        if (lastEnabledClip != null)
        {
            // Resumes at the chunk after the last one enabled. When no clip was ever enabled, the
            // currentChunk set before the starve is used.
            currentChunk = findChunk(lastEnabledClip.getIndex().intValue() + 1); 
        }
        
        int first = currentChunk.getSequence();
        // lookAhead(first) - 2 equals first, so only the chunk at currentChunk is enabled here.
        int last = lookAhead(first) - 2;
        
        for (int i=first; i<=last; i++)
        {
            ChunkEntry file = findDownloadedClip(i); 
            
            if (file != null)
            {
                enableClip(file);
            }
        }
        
        playerHost.postMessage(new ResetTask(this));
    }
    
    private void resumeFromActualStarve()
    {
        OverlayManager.logLine("resuming from actual data starve", 18);
                
        if (lastEnabledClip != null)
        {
            // Restarts at the last enabled chunk itself and enables up to two chunks beyond it.
            currentChunk = findChunk(lastEnabledClip.getIndex().intValue()); 
        }
        
        int first = currentChunk.getSequence();
        int last = lookAhead(first);
        
        for (int i=first; i<=last; i++)
        {
            ChunkEntry file = findDownloadedClip(i); 
            
            if (file != null)
            {
                enableClip(file);
            }
        }
        
        AppEventHandler.continuePlayback();
        
        actualStarve = false;
        playing = true;
    }
    
    /***
     * stop playback and delete all media
     */
    public void stopPlayback()
    {
        Log.log("MediaFeed, stopPlayback called.", 400);

        // Without both lists there is nothing to stop. This also makes a second call after the
        // lists are emptied a no-op for the player, though not for stats.
        if (enabledClips != null && downloadedClips != null)
        {
            notifyPlayer = true;
            AppEventHandler.stop();
            cancelTimeout();
            // Workers are stopped before stats are reported and files are deleted, so no thread is
            // still writing a file being removed.
            interruptDownloads();
            reportStats();
            playing = false;
            disableAndDeleteClips();
            
            currentStream = null;
        }
        else
        {
            Log.log("MediaFeed, enabledClips or downloaded clips is null," +
                    " so returning early.", 400);
        }
    }
    
    protected void cancelTimeout()
    {
        playerHost.cancelEvent(this );
    }

    /***
     * interrupt chunk download and playback
     */
    protected void interruptDownloads()
    {
        if (downloadThread != null)
        {
            Log.log("Interrupting thread " + downloadThread.getName(), 300);

            downloadThread.interrupt();
            
            if (writeThread != null)
            {
                writeThread.interrupt();
            }
            
            try
            {
                // Waits at most 15 s per thread. The write thread is interrupted and joined only
                // when a download thread exists.
                downloadThread.join(15000);
                
                if (writeThread != null)
                {
                    writeThread.join(15000);
                }
            }
            catch (InterruptedException e)
            {
                Log.log(e, 400);
            }
        }
        
        downloadThread = null;
        writeThread = null;
    }
    
    /***
     * disable all chunks and delete all media
     */
    private void disableAndDeleteClips()
    {
        if (enabledClips != null)
        {
            int numClips = enabledClips.size();
        
            // All clips are disabled in the VFS before any file is deleted.
            for (int i=0; i<numClips; i++)
            {
                ChunkEntry ci = (ChunkEntry) enabledClips.get(i);
                File file = ci.getDestination();
                boolean result = vfsManager.disableClip(file.getAbsolutePath());
                Log.log("Disable clip " + ci.getChunkName() + ", result = " + result, 300);
            }
            
            for (int i=0; i<numClips; i++)
            {
                File file = ((ChunkEntry) enabledClips.get(i)).getDestination();
                boolean result = file.delete();
                Log.log("Delete file " + file.getName() + ", result = " + result, 300);

            }
            
            enabledClips.clear();
        }
        
        deleteDownloadedClips();   
    }
    
    /***
     * delete all downloaded clips
     */
    private void deleteDownloadedClips()
    {
        if (downloadedClips != null)
        {
            int numClips = downloadedClips.size();
            
            for (int i=0; i<numClips; i++)
            {
                ChunkEntry ci = (ChunkEntry) downloadedClips.get(i);
                // Downloaded entries are deleted by their pre-rename path. Enabled ones were
                // already deleted above by destination.
                boolean result = ci.getFile().delete();
                Log.log("Delete file " + ci.getFile() + ", result = " + result, 400);
            }
            
            downloadedClips.clear();
        }
    }
    
    private void downloadChunkOrder(int chunkOrder) throws Exception
    {
        ClipInfo chunk = findChunk(chunkOrder);
        
        if (chunk != null)
        {
            downloadChunk(chunk);
        }
        else
        {
            // no chunk for this order; try again after the next clip is played
            needsNextChunk = true;
        }
    }
    
    /***
     * called when media playback starts
     */
    public void onStart()
    {
        OverlayManager.logLine("onMediaStart()", 11);

        if (isPaused())
        {
            Log.log("pause is on, ignoring onMediaStart()", 400);
        }
        else
        {          
            // Starts the timeout chain that onTimeout continues.
            playerHost.postEvent(100, this);  
            playerHost.postMessage(new StartTask(this));
        }
    }
    
    public void onResume()
    {
        AppEventHandler.setResumed(true);
    }
    
    /***
     * called when media playback completes
     */
    public void onFinish()
    {        
        // Only the "Res480i" resolution resets the controller; the comparison is case-sensitive.
        if (resolution.equals("Res480i"))
        {
            OverlayManager.updateVisibility();
        }
    }
    
    /**
     * called when a play item is reached.  deletes the played clip, enables
     * upcoming clips and, if needed, enqueues another chunk download.
     */
    public synchronized void onPlayItemReached(int order)
    {                     
        OverlayManager.logLine("*** playItem " + order + " reached", 11);
        
        if (isPaused())
        {
            Log.log("playItemReached() player is paused. Returning.", 400);
            return;
        }
        
        if (enabledClips == null)
        {
            return;
        }

        if (order > 0)
        {
            if (isLoop)
            {
                // Play item orders restart at each loop, so they are mapped to an absolute chunk
                // order. For example, with loopItemCount 4 and loopCount 2, item 3 is chunk 11.
                int justPlayedOrder = order + loopItemCount * loopCount;
                Log.log("justPlayedOrder = " + justPlayedOrder, 400);
                playChunk(justPlayedOrder);
                enableUpcomingClips();

                // An item order that is a multiple of loopItemCount is the last item of a loop.
                // Playback seeks back to item 0 and loopCount grows, which also moves
                // getCurrentMediaTime forward by one loopDuration.
                if (order % loopItemCount == 0)
                {
                    onPlaylistLoop();
                }
            }
            else
            {
                playChunk(order);
                enableUpcomingClips();
            }
            
            fireDataStarveIfNeeded();
            playerHost.postMessage(new PlayItemReachedTask(this, order));
        }
        else
        {
            logPlaybackState();
        }

        // adaptedOrder is compared with the raw play item order, not the loop-adjusted one.
        if (order == adaptedOrder)
        {
            OverlayManager.logLine("Playing content at adapted bitrate", 10);
            logPlaybackState();
        }
        else
        {
            OverlayManager.logLine(10);
        }
    }
    
    private void fireDataStarveIfNeeded()
    {
        // Requires lastEnabledClip to be set. Nothing happens when the chunk after it lies past
        // the end of the title.
        if (isOrderPastLastChunk(lastEnabledClip.getIndex().intValue() + 1))
        {
            return;
        }

        int numClips = enabledClips.size();
        
        // A forced starve fires only at exactly two enabled clips and only if the next chunk is
        // not the title's last.
        if (numClips == 2)
        {
            int order = lastEnabledClip.getIndex().intValue() + 1;
            ClipInfo chunk = findChunk(order);
            
            if (chunk == null)
            {
                // A missing chunk for the next order skips the starve check.
                Log.log("No chunk found for order " + order, 300);
                return;
            }

            if (!isLastChunk(chunk))
            {
                Log.log(numClips + " chunks enabled.  " +
                    "Fire data starved.",
                    300);
                currentChunk = chunk;
                onForcedDataStarve();
            }
        }
    }

    private void playChunk(int chunkOrder)
    {
        ChunkEntry ci = findEnabledClip(chunkOrder);
        
        if (ci != null)
        {
            // The deferred download below runs only when the played chunk was found among the
            // enabled clips.
            disableAndDeleteClip(ci);

            // if a download was deferred, download another chunk
            if (needsNextChunk)
            {
                try
                {
                    // Cleared before downloading so that a further deferral can set it again.
                    needsNextChunk = false;
                    downloadNextChunk();
                }
                catch (Throwable t)
                {
                    handleException(t);
                }
            }
        }
    }

    private void enableUpcomingClips()
    {
        int numEnabled = enabledClips.size();
        int numEnabledNeeded = 5;
        int i = 0;
        
        // Keeps at most 5 clips enabled and tries at most 5 per call.
        while (numEnabled < numEnabledNeeded && i < numEnabledNeeded)
        {
            OverlayManager.logLine("Number of chunks currently enabled = " + numEnabled, 20);
            int lastEnabledNum = lastEnabledClip.getIndex().intValue();
            OverlayManager.logLine("Last chunk number enabled = " + lastEnabledNum, 21);
            int nextEnableNum = lastEnabledNum + 1;
            
            if (isOrderPastLastChunk(nextEnableNum))
            {
                break;
            }
            
            OverlayManager.logLine("Next chunk number to enable = " + nextEnableNum, 22);
            ChunkEntry d = findDownloadedClip(nextEnableNum);
            
            // Stops at the first chunk not yet downloaded, so enabled clips stay consecutive.
            if (d == null)
            {
                break;
            }
            
            enableClip(d);
            numEnabled = enabledClips.size();
            i++;
        }
    }

    private void onPlaylistLoop()
    {
        AppEventHandler.seekToPlayItem(0);
        OverlayManager.logLine("Playlist Loop!", 3);
        loopCount++;
    }

    private ChunkEntry findEnabledClip(int order)
    {
        if (enabledClips == null)
        {
            return null;
        }
        
        int numEnabled = enabledClips.size();
        
        for (int i=0; i<numEnabled;i++)
        {
            ChunkEntry di = (ChunkEntry) enabledClips.get(i);
            
            if (di.getIndex().intValue() == order)
            {
                return di;
            }
        }
        
        return null;
    }

    private void enableClip(ChunkEntry ed)
    {  
        File file = ed.getFile();
        File enabledFile;
        
        try
        {
            enabledFile = resolveInMediaDir(ed.getUri());
        }
        catch (IOException e)
        {
            Log.log("Cannot enable clip " + ed.getChunkName() + ": " 
                    + e.getMessage(), 300);
            return;
        }
        
        // Any file already at the target name is disabled and deleted first, so the rename can
        // take its place.
        if (enabledFile.exists())
        {
            Log.log("BUDA already contains file for clip " + ed.getChunkName() + ".  " +
                    "Disabling and deleting previous file.", 300);
            disableAndDeleteFile(enabledFile);
        }

        Log.log("Rename " + file.getName() + " to " + enabledFile.getName(), 300);
        boolean result = file.renameTo(enabledFile);
        Log.log("Rename result = " + result, 300);
        ed.setDestination(enabledFile);    
        boolean enableResult = vfsManager.enableClip(enabledFile.getAbsolutePath());
        Log.log("Enabling clip " + ed.getChunkName() + ", enableResult = " + enableResult, 300);
        
        // The clip counts as enabled only if the VFS accepted it. The rename result and the
        // destination are not gated on this. The entry also stays in downloadedClips.
        if (enableResult)
        {
            lastEnabledClip = ed;
            enabledClips.add(ed);
        }
    }

    private void disableAndDeleteFile(File file)
    {
        String name = file.getName();
        boolean disabled = vfsManager.disableClip(file.getAbsolutePath());
        Log.log("Disable clip " + name + ", result = " + disabled, 300);
        boolean deleted = file.delete();
        Log.log("Delete file " + name + ", result = " + deleted, 300);
    }

    private void disableAndDeleteClip(ChunkEntry ed)
    {
        Log.log("disableAndDeleteClip " + ed.getChunkName(), 300);
        File file = ed.getDestination();
        String name = file.getName();
        boolean result = vfsManager.disableClip(file.getAbsolutePath());
        Log.log("Disable clip " + name + ", result = " + result, 300);
        
        // Each list is updated only when its step succeeded. A clip that cannot be deleted stays
        // in downloadedClips and keeps counting against maxChunks.
        if (result)
        {
            enabledClips.remove(ed);
        }
        
        result = file.delete();
        Log.log("Delete file " + name + ", result = " + result, 300);
        
        if (result)
        {
            downloadedClips.remove(ed);
        }
    }
    
    /** 
     * called in the event of an actual data starve
     */
    public void onDataStarved()
    {
        OverlayManager.logLine("Actual Data Starve", 18);
        
        if (isPaused())
        {
            Log.log("onDataStarved() returning since player is paused.", 400);
            return;
        }

        // A starve at or past the stream's total duration means the content ended. In that case
        // playback stops instead of counting a starve.
        if (getCurrentMediaTime() >= currentStream.getVideoDuration())
        {
            stopDueToEndOfContent();
            return;
        }

        dataStarvedCount++;
        playing = false;
        actualStarve = true;
        playerHost.postMessage(new DataStarvedTask(this));
    }
    
    /** 
     * fired when only 2 clips are enabled and more chunks are still to
     * come; pauses the player until the next chunks are downloaded
     */
    public void onForcedDataStarve()
    {
        OverlayManager.logLine("Forced Data Starve Event Fired", 18);
        dataStarvedCount++;
        forcedStarve = true;
        playing = false;
        AppEventHandler.pauseOn();
        Log.log("After calling BlurayPlayer.pauseOn, getRate() returning " + 
                AppEventHandler.getRate(), 400);
        playerHost.postMessage(new ForcedDataStarveTask(this));
    }
    
    /***
     * return true if a downloaded chunk is found with the given order
     */
    private boolean isChunkDownloaded(int order)
    {
        if (downloadedClips == null)
        {
            return false;
        }
        
        int numDownloaded = downloadedClips.size();
        
        for (int i=0; i<numDownloaded; i++)
        {
            ChunkEntry ed = (ChunkEntry)downloadedClips.get(i);
            
            if (ed.getIndex().intValue() == order)
            {
                return true;
            }
        }
        
        return false;
    }

    /***
     * create the proper file and start the chunk download thread
     */
    private void downloadChunk(ClipInfo chunk) throws Exception
    {
        // Only one chunk downloads at a time; a request while one runs is dropped.
        if (downloadThread != null)
        {
            return;
        }
        
        int chunkOrder = chunk.getSequence();
        
        if (isChunkDownloaded(chunkOrder))
        {
            // Marks this call as the chunk's download, so onChunkDownloaded goes on with it.
            downloadThread = Thread.currentThread();
            onChunkDownloaded(chunk);
            return;
        }
        
        // chunkSize is the divisor for progress in onChunk.
        chunkSize = chunk.getFullFileSize();
        File file = createChunkFile(chunk);
        
        file.getParentFile().mkdirs();
        
        ChunkEntry ed = new ChunkEntry(chunkOrder,
                file, chunk.getFileName(), chunk.getLocalStorage());       
        
        downloadThread = new ChunkDownloader(this,
                "Chunk " + chunkOrder + " Download thread", chunkOrder, 
                chunk, file, ed);
        downloadThread.start();
    }
    
    private void loadAacsKey() throws Throwable
    {
        if (chunks == null || chunks.size() == 0)
        {
            return;
        }

        // The AACS state comes from the first chunk's content and is used for every chunk read
        // until the next stream load.
        ClipInfo chunk = (ClipInfo) chunks.get(0);
        String contentSource = chunk.getContentUrl();

        ClipInfoHandler streamLengthHandler = new ClipInfoHandler();
        streamLengthHandler.loadMapFile(contentSource);

        if (streamLengthHandler.isAacs())
        {
            Log.log("AACS", 400);

            URL um = new URL(chunk.getStreamUrl());
            um.openConnection();
            InputStream is = um.openStream();
            try
            {
                int oneUnitOffset = streamLengthHandler.getOneUnitOffset();
                byte[] oneUnit = new byte[oneUnitOffset];

                // The first oneUnitOffset bytes are read and discarded; the next 6144 bytes become
                // aacsKey. A stream that ends before them fails the load.
                int readBase = 0;
                while (readBase < oneUnit.length)
                {
                    int readLen = is.read(oneUnit, readBase, oneUnit.length - readBase);
                    if (readLen == -1)
                    {
                        throw new IOException("Stream ended before the AACS unit key");
                    }
                    readBase += readLen;
                }

                aacsKey = new byte[6144];

                readBase = 0;
                while (readBase < aacsKey.length)
                {
                    int readLen = is.read(aacsKey,
                            readBase, aacsKey.length - readBase);
                    if (readLen == -1)
                    {
                        throw new IOException("Stream ended before the AACS unit key");
                    }
                    readBase += readLen;
                }
            }
            finally
            {
                is.close();
            }
        }
    }
    
    /***
     * read a chunk into the file and update the read and write rates
     */
    private void transferChunk(ClipInfo chunk, File file) throws Throwable
    {
        Log.log("Chunk " + chunk.getFileName(), 400);
        Log.log(file.getName() + " size = " + chunk.getFullFileSize() + " bytes", 400);
        
        RingBuffer buffer = new RingBuffer();
        ProgressTask reader;
        
        if (aacsKey != null)
        {
            reader = new MapFileDownloader(buffer, chunk, aacsKey);
        }
        else
        {
            reader = new ChunkTask(buffer, chunk);
        }
        
        // The writer starts before reading so the buffer drains while data arrives. The join makes
        // the written byte count and time final before they are read.
        writeThread = new FileWriterThread(chunk.getSequence(), buffer, file, this);
        writeThread.start();
        reader.run();
        writeThread.join();
        
        long bytesRead = reader.getDone();
        OverlayManager.logLine("Total Bytes Read = " + bytesRead, 15);
        long readTime = reader.getReadTime();
        Log.log("Read time = " + readTime, 400);
        
        // A zero read time is replaced with 15 ms to avoid dividing by zero.
        if (readTime == 0)
        {
            Log.log("read time = 0, setting to 15", 400);
            readTime = 15;
        }
        
        // Bytes per millisecond are truncated before scaling to bytes per second. For example,
        // 2000000 bytes in 400 ms gives 5000 * 1000 = 5000000.
        long readRate = bytesRead / readTime * 1000;
        rateMetrics.setBytesRead(bytesRead);
        rateMetrics.setReadRate(readRate);
        
        long bytesWritten = writeThread.getBytesWritten();
        OverlayManager.logLine("Total Bytes Written = " + bytesWritten, 16);
        long writeTime = writeThread.getWriteTime();
        Log.log("Write time = " + writeTime, 400);
        
        if (writeTime == 0)
        {
            Log.log("write time = 0, setting to 15", 400);
            writeTime = 15;
        }
        
        long writeRate = bytesWritten / writeTime * 1000;
        rateMetrics.setWriteRate(writeRate);
    }
    
    /***
     * delete the file of an interrupted chunk download
     */
    private void deletePartialFile(File file)
    {
        Log.log("TrickFeedPlayer.padChunk(): Thread " + Thread.currentThread().getName()
                + " is interrupted. Returning.", 300);
        Log.log("attempting to delete file " + file.getName(), 300);
        boolean deleted = file.delete();
        Log.log("isDeleted = " + deleted, 300);
    }
    
    /***
     * return the last partition whose order is not greater than the chunk order
     */
    private DownloadEntry findPartitionForChunk(int order)
    {
        Log.log("findPartitionForChunk order " + order, 400);
        
        if (partitions == null)
        {
            return null;
        }
        
        int numPartitions = partitions.size();
        DownloadEntry found = null;
        
        for (int i=0; i<numPartitions; i++)
        {
            DownloadEntry part = (DownloadEntry) partitions.get(i);
            
            // Keeps the last partition in list order whose index is not past the order. With
            // partitions listed as 1, 21, 41, order 30 selects 21. Returns null when the order
            // precedes every partition.
            if (part.getIndex() <= order)
            {
                found = part;
            }
        }
        
        if (found != null)
        {
            Log.log("chunk order " + order + " found in partition order " 
                    + found.getIndex(), 400);
        }
        
        return found;
    }
    
    /***
     * find the chunk with the given order, loading its partition if needed
     */
    private ClipInfo findChunk(int order)
    {
        ClipInfo chunk = findLoadedChunk(order);
        
        // In partitioned mode, a miss loads the partition holding the order. This replaces
        // currentStream and chunks. Failures go through handleException and yield null.
        if (chunk == null && streamsIndex.isPartitioned())
        {
            DownloadEntry part = findPartitionForChunk(order);
            
            try
            {
                if (part == null)
                {
                    throw new Exception("No partition found for chunk order " + order);
                }
                
                loadPartition(part);
                chunk = findLoadedChunk(order);
            }
            catch (Throwable t)
            {
                handleException(t);
            }
        }
        
        return chunk;
    }
    
    /***
     * find the chunk with the given order in the currently loaded chunks
     */
    private ClipInfo findLoadedChunk(int order)
    {
        if (chunks != null && chunks.size() != 0)
        {
            int numChunks = chunks.size();
            ClipInfo found = null;
            
            for (int i=0; i<numChunks; i++)
            {
                ClipInfo chunk = (ClipInfo) chunks.get(i);
                
                // On duplicate sequence numbers, the last match wins.
                if (chunk.getSequence() == order)
                {
                    found = chunk;
                }
            }
            
            return found;
        }
        
        return null;
    }
    
    /***
     * progress callback for a chunk download
     */
    public void onChunk(int chunkOrder, long bytesDownloaded)
    {
        int playingOrder = currentChunk.getSequence();
        int start = playingOrder;
        int end = lookAhead(playingOrder);
        int numDownloaded = 0;
        
        if (streamsIndex.isPartitioned())
        {
            if (isInLastPartition(currentPartition))
            {
                end = clampToLastChunk(end);
            }
        }
        else
        {
            end = clampToLastChunk(end);
        }

        if (chunkOrder < start || chunkOrder > end)
        {
            return;
        }
        
        for (int i=start; i<=end; i++)
        {
            if (isChunkDownloaded(i))
            {
                numDownloaded++;
            }
        }
        
        // Progress covers only chunks inside the playback window. For example, a window of 3 with
        // 1 chunk already downloaded and half of the current chunk read gives 100 / 3 * 1 + 50 / 3
        // = 33 + 16 = 49. Integer division keeps the total below 100 until the window is complete.
        int chunkPct = (int) ((bytesDownloaded * 100) / chunkSize); 
        int numChunks = end - start + 1;
        
        // Once every chunk in the window is downloaded, no update is posted; beginPlayback then
        // posts 100.
        if (numChunks != numDownloaded)
        {
            setProgress((100 / numChunks) * numDownloaded + chunkPct / numChunks);
        }
    }

    private void setProgress(int percent)
    {
        playerHost.postMessage(new ProgressUpdateTask(this, percent));
    }

    /***
     * build the request XML, create a handler and parse the response
     */
    private MediaFeedHandler buildAdaptationRequest(String newResolution, 
            boolean resend) throws Throwable
    {
        MediaFeedHandler mFeedInfo = new MediaFeedHandler();

        StringBuffer request = new StringBuffer();

        request.append("xmlString=")
            .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            .append("<api type=\"FeatureData\" typeId=\"50\" ")
            .append("messageType=\"Request\">")
            .append("<feature type=\"MediaFeed\" typeId=\"28\" ")
            .append("action=\"Get\">")
            .append("<mfeed id=\"").append(feedInfo.getFeedId()).append("\" ")
            .append("type=\"BDLCTrailers2\" resolution=\"")
            .append(newResolution)
            .append("\" streamReturned=\"false\">")
            .append("<metrics><readRate>")
            .append(rateMetrics.getReadRate()).append("</readRate>")
            .append("<writeRate>")
            .append(rateMetrics.getWriteRate()).append("</writeRate>")
            .append("<freeSpace>")
            .append(BlurayInfo.getFreeSpace()).append("</freeSpace></metrics>")
            .append("<guide version=\"")
            .append(feedInfo.getGuideVersion());

        // Each optional attribute opens with a quote that closes the previous value. The final
        // append closes the last value and the element.
        request.append("\" guideOffset=\"")
            .append(guideOffset);

        String audioLang = audioLanguagePref;
        
        // An empty preference omits its attribute.
        if (audioLang.length() > 0)
        {
            request.append("\" audioLanguage=\"")
                .append(audioLang);
        }
        
        String subtitleLang = subtitleLanguagePref;

        if (subtitleLang.length() > 0)
        {
            request.append("\" subtitleLanguage=\"")
                .append(subtitleLang);
        }
        
        // Only adaptation requests carry the current streamOffset and the resend flag.
        if (resend)
        {
            request.append("\" streamOffset=\"").append(streamOffset)            
                .append("\" resend=\"").append(resend);
        }

        request.append("\"/></mfeed></feature></api>");

        feedClient.request(request, mFeedInfo);

        return mFeedInfo;
    }

    public void onStop()
    {
        
    }

    public void onConnectionTimeout()
    {
        Log.log("Connection Timeout", 300);
    }
    
    /***
     * check the current media time and if it's reached the end of the content,
     * stop playback, otherwise, post another timeout event
     */
    public void onTimeout()
    {
        // Any state other than 600, or a pause, ends the timeout chain; onStart restarts it with
        // the same post.
        if (AppEventHandler.getState() != Controller.Started)
        {
            Log.log("onTimeout(), player not in Started state, returning.", 400);
            return;
        }
        
        if (isPaused())
        {
            Log.log("onTimeout() player is paused. Returning.", 400);
            return;
        }
        
        // subtract 1 second from the total duration
        long timelineLength = currentStream.getVideoDuration() - 1000000000L;
        currentMediaTime = getCurrentMediaTime();
        long timeRemaining = timelineLength - currentMediaTime;
        int lastPctViewed = percentViewed;
        // % = time watched / timeline length * 100
        // % = (time line length - time remaining) / time line length * 100 
        long watchedStuff = timelineLength - timeRemaining;  
        // watchedStuff equals currentMediaTime. For example, a 100 s timeline at 40 s gives 40. A
        // stream of exactly 1 s makes timelineLength zero.
        percentViewed = (int)(watchedStuff * 100 / timelineLength);

        // trigger a log only when it changes.
        if (percentViewed != lastPctViewed)
        {
            OverlayManager.logLine("percentViewed = " + percentViewed + "%", 12);
        }

        if (currentMediaTime >= timelineLength)
        {
            Log.log("currentMediaTime > duration.  " +
                    "calling stopDueToEndOfContent().", 400);
            stopDueToEndOfContent();
        }
        else
        {
            // Repeats the timeout only while the end has not been reached, so after
            // stopDueToEndOfContent no further checks run.
            playerHost.postEvent(100, this);  
        }
    }
    
    private void stopDueToEndOfContent()
    {
        Log.log("LongFormPlayer:stopDueToEndOfContent() : reached end of content; " +
                "current media time = " + currentMediaTime, 300);
        OverlayManager.logLine("end of content reached", 11);
        percentViewed = 100;
        stopPlayback();
        playerHost.postMessage(new ContentEndedTask(this));
    }
    
    /***
     * set the cookie field
     */
    public void setStudioCookie(String studioCookie)
    {
        this.studioCookie = studioCookie;
    }
    
    /***
     * send metrics and errors to the server
     */
    private void reportStats() 
    {
        StatusParser handler = new StatusParser();
        // The cookie is passed to the client before the request is sent.
        feedClient.addHeader("Studio-Cookie", studioCookie);        
                
        StringBuffer request = new StringBuffer();
        
        request
            .append("xmlString=")
            .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            .append("<api type=\"FeatureData\" typeId=\"50\" ")
            .append("messageType=\"Request\">")
            .append("<feature type=\"MediaFeed\" typeId=\"28\" ")
            .append("action=\"ReportStats\">")
            .append("<mfeed id=\"")
            .append(feedInfo.getFeedId())
            .append("\" type=\"BDLCTrailers2\">")
            .append("<metrics>")
            .append("<readRate>").append(rateMetrics.getReadRate())
            .append("</readRate>")
            .append("<writeRate>").append(rateMetrics.getWriteRate())
            .append("</writeRate>")
            .append("</metrics>")
            .append("<guide version=\"")
            .append(feedInfo.getGuideVersion())
            .append("\"")
            .append(" trailerPosition=\"1\"")
            .append(" guideOffset=\"").append(guideOffset)
            .append("\" streamOffset=\"").append(streamOffset)
            .append("\" percentViewed=\"").append(percentViewed)
            .append("\" secondsViewed=\"").append(currentMediaTime / 1000000000)
            .append("\" source=\"").append("streamed")
            .append("\" resumed=\"").append(resumed)
            .append("\" audioLanguage=\"").append(audioLanguage);

        // omit subtitle language in the case that subtitles is turned off
        if (subtitleLanguage != null && subtitleLanguage.length() > 0)
        {
            request.append("\" subtitleLanguage=\"")
                .append(subtitleLanguage);
        }
            
        request  
            .append("\" aborted=\"")
            .append(aborted)
            .append("\"/>")
            .append("<dataStarvedEventCount>")
            .append(dataStarvedCount)
            .append("</dataStarvedEventCount>");
        
        // The error code and message are sent only for aborted playback.
        if (aborted)
        {
            request
                .append("<errorCode>").append(errorCode)
                .append("</errorCode>")
                .append("<errorMessage>").append(errorMessage)
                .append("</errorMessage>");
        }

        request
            .append("<sceneSelectionCount>")
            .append(sceneSelectionCount)
            .append("</sceneSelectionCount>")
            .append("<chapterSkipCount>")
            .append(chapterSkipCount)
            .append("</chapterSkipCount>")
            .append("<timeBarShownCount>")
            .append(timeBarShownCount)
            .append("</timeBarShownCount>");
        
        if (playerApp != null)
        {
            request.append("<playerApp>").append(playerApp).append("</playerApp>");
        }
            
        request.append("</mfeed>");

        request.append("</feature>");

        request.append("</api>");

        try
        {
            feedClient.request(request, handler);
        }
        catch (Throwable t)
        {
            OverlayManager.onError(t);
        }
    }
    
    
    /***
     * return the current media time, including the looped playlist time
     */
    public long getCurrentMediaTime()
    {
        // Adds one loopDuration per completed loop. For example, a 60 s loop at its third pass, 10
        // s in, gives 130 s.
        return AppEventHandler.getMediaTimeNanos() + (loopDuration * loopCount);
    }
    
    /**
     * Package-level accessors expose private state and steps to other classes in this package.
     */
    static DownloadListener getStats(LongFormPlayer lf)
    {
        return lf.statsSink;
    }

    static boolean setForcedStarve(LongFormPlayer lf, boolean state)
    {
        lf.forcedStarve = state;
        return lf.forcedStarve;
    }
    
    static boolean setPlaying(LongFormPlayer lf, boolean state)
    {
        lf.playing = state;
        return lf.playing;
    }
    
    static Thread getDownloadThread(LongFormPlayer lf)
    {
        return lf.downloadThread;
    }

    static void transferChunkFor(LongFormPlayer lf, ClipInfo ci, File f) throws Throwable
    {
        lf.transferChunk(ci, f);
    }

    static void deleteFileFor(LongFormPlayer lf, File f)
    {
        lf.deletePartialFile(f);
    }

    static ArrayList getDownloadedClips(LongFormPlayer lf)
    {
        return lf.downloadedClips;
    }

    static void onChunkDownloadedFor(LongFormPlayer lf, ClipInfo ci)
    {
        lf.onChunkDownloaded(ci);
    }

    static BaseXlet getPlayerHost(LongFormPlayer lf)
    {
        return lf.playerHost;
    }

    static void handleExceptionFor(LongFormPlayer lf, Throwable exception)
    {
        lf.handleException(exception);
    }

    static long getCurrentMediaTimeFor(LongFormPlayer lf)
    {
        return lf.currentMediaTime;
    }

    @Override
    public void onFailure(Throwable t)
    {
    	handleException(t);
    }
}
