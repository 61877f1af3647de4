package quavaLia;

import java.net.URL;
import java.util.Hashtable;

/**
     * Parses MFeed XML and extracts stream data from the parsed elements
     * and attributes.
     */

    public class StreamListParser extends StatusParser {

        private String maxDownloadDuration;

        /** Target mapping to content info instances by offset. */
        private Hashtable streamsByOffset = new Hashtable();

        /** Currently parsed DownloadEntry. */
        private DownloadEntry currentPartition;

        /** Currently parsed PartitionedStream. */
        private PartitionedStream currentStream;

        private String feedId;

        private String language;

        private int guideVersion;

        private int guideOffset;

        private long videoDuration;

        private String baseUri;

        /**
         * Attempts to load a MFeed XML file.
         *
         * @param urlText
         *            URL of the file
         * @throws Exception
         *             in case of Io problems
         */
        public void load(String urlText) throws Exception {
            var url = new URL(urlText);
            UrlParser.parseUrl(url, this);
        }

        /**
         * Handles certain information from MFeed's XML structure.
         */
        public void startTag(String name) throws Exception {
            // A stream tag starts a new PartitionedStream. A partition is attached to the current
            // stream, so it must appear after a stream tag.
            super.startTag(name);

            if (name.equals("stream"))
                currentStream = new PartitionedStream();
            else if (name.equals("partition")) {
                currentPartition = new DownloadEntry();
                currentStream.addItem(currentPartition);
            }
        }

        public void handleText(String value) throws Exception {
            super.handleText(value);

            // elementName is the element being parsed, as tracked by the superclass.
            if (elementName.equals("maxDownloadDuration"))
                maxDownloadDuration = value;
        }

        public void handleAttribute(String name, String value) throws Exception {
            super.handleAttribute(name, value);

            // Attributes are dispatched on the name of the element that carries them.
            if (elementName.equals("mfeed") && name.equals("id"))
                feedId = value;
            else if (elementName.equals("guide")) {
                if (name.equals("version"))
                    guideVersion = ParseUtil.parseIntOr(value, 0);
                else if (name.equals("language"))
                    language = value;
                else if (name.equals("guideOffset"))
                    guideOffset = ParseUtil.parseIntOr(value, 0);
            } else if (elementName.equals("streams")) {
                // Seconds to nanoseconds, e.g. "2.5" gives 2,500,000,000. An unparseable value
                // gives 0.
                if (name.equals("videoTimeDuration"))
                    videoDuration = (long) (ParseUtil.parseFloatOr(value, 0)*1E09F);
            }else if (elementName.equals("stream")) {
                // Every stream attribute copies videoDuration into the stream. The streams
                // attribute must therefore be parsed before its stream elements.
                currentStream.setVideoDuration(videoDuration);
                if (name.equals("offset")) {
                    // An unparseable offset defaults to 1. A later stream with the same offset
                    // replaces the earlier one in the map.
                    var offset = ParseUtil.parseIntOr(value, 1);
                    currentStream.setOffset(offset);
                    streamsByOffset.put(new Integer(offset), currentStream);
                } else if (name.equals("playList"))
                    currentStream.setKey(value);
                else if (name.equals("resolution"))
                    currentStream.setResolution(value);
                else if (name.equals("bitRate"))
                    currentStream.setBitrate(value);
                else if (name.equals("chunkDuration"))
                    currentStream.setChunkDuration((long) (ParseUtil.parseFloatOr(value,
                            0) * 1E09F));
                else if (name.equals("audioLanguage"))
                    currentStream.setAudioLanguage(value);
                else if (name.equals("loopPlayItem"))
                    currentStream.setIndex(ParseUtil.parseIntOr(value, 0));
                else if (name.equals("loopDuration"))
                    currentStream.setLoopDuration((long) (ParseUtil.parseFloatOr(value, 0)*1E09F));
                else if (name.equals("xml:base"))
                    baseUri = value;
            } else if (elementName.equals("partition")) {
                // startOrder defaults to 0, and startTimeCode is converted from seconds to
                // nanoseconds.
                if (name.equals("startOrder"))
                    currentPartition.setIndex(ParseUtil.parseIntOr(value, 0));
                else if (name.equals("startTimeCode"))
                    currentPartition.setPosition((long) (ParseUtil.parseFloatOr(value,
                            0) * 1E09F));
                else if (name.equals("uri")) {
                    // A non-empty base is joined with the value; otherwise the value is used as
                    // given.
                    if (baseUri != null && baseUri.length() > 0) {
                        currentPartition.setUri(resolveUri(value).toString());
                    } else {
                        currentPartition.setUri(value);
                    }
                }
            }
        }

        private StringBuffer resolveUri(String value) {
            final StringBuffer uri = new StringBuffer();
            uri.append(baseUri);
            if (!baseUri.endsWith("/"))
                uri.append("/");
            uri.append(value);
            return uri;
        }

        /**
         * Accesses a specific <code>PartitionedStream</code> instance by offset
         * address. Again, this is _not_ a simple index value.
         *
         * @param offset
         *            the offset address of the content info
         * @return the content info, or <code>null</code> if no related content
         *         info could be found; if any
         */
        public PartitionedStream getStream(int offset) {
            // Looks up the stream by its offset attribute; returns null when no stream carried
            // that offset.
            return (PartitionedStream) streamsByOffset.get(new Integer(offset));
        }

}
