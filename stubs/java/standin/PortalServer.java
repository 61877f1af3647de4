// Stand-in of the studio's BD-Live portal for running without a network: a small HTTP server on
// loopback that answers the FeatureData POSTs of the xlet's resume-download job by looking the ids of
// each request up in the documents of a content folder, and serves those documents and the chunk
// data by GET. The player run points the xlet's fixed portal host here with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so requests come in proxy form (absolute URI).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
	/** Host name the xlet and all URLs inside the content documents use. */
	public static final String HOST = "portal.common.discservice.example";
	static final String URL_PREFIX = "http://" + HOST;
	static final String FEATURE_PATH = "/BDLiveServices/service.asmx/FeatureData";
	static final String VIEW_ALL_ID = "abcd0000-0000-0000-0000-000000000000";

	private static final Pattern START_TAG = Pattern.compile("<([A-Za-z][\\w:.-]*)([^>]*)>");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*\"([^\"]*)\"");

	private final File contentDir;
	private final int requestedPort;
	private final long chunkDelayMs;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private ExecutorService executor;

	/**
	 * @param contentDir   folder whose files are served; URL path = path below this folder
	 * @param port         port on 127.0.0.1, 0 for an ephemeral one
	 * @param chunkDelayMs pause before answering each chunk-data GET (*.m2ts), 0 for none
	 */
	public PortalServer(File contentDir, int port, long chunkDelayMs) {
		this.contentDir = contentDir.getAbsoluteFile();
		this.requestedPort = port;
		this.chunkDelayMs = chunkDelayMs;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "PortalServer");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * What was asked so far, in order: "GET &lt;path&gt;" for each GET, "POST &lt;action&gt;" for each
	 * FeatureData call.
	 */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		try {
			if ("POST".equals(method) && FEATURE_PATH.equals(path)) {
				featureData(ex);
			} else {
				requests.add("GET " + path);
				serveFile(ex, path);
			}
		} catch (Exception e) {
			log(method + " " + path + " 500 " + e);
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void serveFile(HttpExchange ex, String path) throws Exception {
		File file = new File(contentDir, path);
		if (!file.isFile()) {
			log("GET " + path + " 404");
			send(ex, 404, new byte[0]);
			return;
		}
		if (file.getName().endsWith(".m2ts")) {
			Thread.sleep(chunkDelayMs);
		}
		byte[] data = Files.readAllBytes(file.toPath());
		log("GET " + path + " 200 " + data.length + " bytes");
		send(ex, 200, data);
	}

	/**
	 * The body is the raw string "xmlString=&lt;?xml ...?&gt;&lt;api ...&gt;...": not form-encoded, so it
	 * is not form-decoded either.
	 */
	private void featureData(HttpExchange ex) throws Exception {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (body.startsWith("xmlString=")) {
			body = body.substring("xmlString=".length());
		}
		Map<String, String> feature = firstTag(body, "feature");
		Map<String, String> mfeed = firstTag(body, "mfeed");
		Map<String, String> guide = firstTag(body, "guide");
		String action = String.valueOf(feature.get("action"));
		requests.add("POST " + action);

		String[] answer; // {status id, log details, inner xml}
		if (action.equals("GenerateGuid")) {
			String guid = UUID.randomUUID().toString();
			answer = ok("guid=" + guid, "<guid id=\"" + guid + "\"/>");
		} else if (action.equals("GetGuide")) {
			answer = getGuide(mfeed);
		} else if (action.equals("GetByID")) {
			answer = getById(mfeed, guide);
		} else if (action.equals("Get")) {
			answer = get(mfeed, guide);
		} else if (action.equals("ReportStats")) {
			answer = ok("feed=" + mfeed.get("id") + " guideOffset=" + guide.get("guideOffset") + " streamOffset="
					+ guide.get("streamOffset") + " aborted=" + guide.get("aborted") + " errorCode="
					+ text(body, "errorCode") + " errorMessage=" + text(body, "errorMessage"), "");
		} else {
			answer = error("unknown action");
		}
		log("POST " + action + " " + answer[1] + " " + answer[0]);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<api type=\"FeatureData\" typeId=\"50\" messageType=\"Response\">");
		if (answer[0].equals("100")) {
			xml.append("<statusCode id=\"100\" type=\"Information\">Success</statusCode>");
			xml.append("<feature type=\"").append(escape(feature.get("type"))).append("\" action=\"")
					.append(escape(action)).append("\">").append(answer[2]).append("</feature>");
		} else {
			xml.append("<statusCode id=\"500\" type=\"Error\">").append(escape(answer[1])).append("</statusCode>");
		}
		xml.append("</api>");
		send(ex, 200, xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- actions

	/** GetGuide: the feed document stored for the requested mfeed type (feeds/&lt;type&gt;.xml). */
	private String[] getGuide(Map<String, String> mfeed) throws IOException {
		String type = mfeed.get("type");
		String feed = readFeed(type);
		if (feed == null) {
			return error("unknown feed type " + type);
		}
		return ok("type=" + type, feed);
	}

	/** GetByID: sub-category and parent category of the content item with the requested contentID. */
	private String[] getById(Map<String, String> mfeed, Map<String, String> guide) throws IOException {
		String feed = knownFeed(mfeed);
		String contentId = guide.get("contentID");
		String ids = "feed=" + mfeed.get("id") + " contentID=" + contentId;
		if (feed == null) {
			return error("unknown feed " + ids);
		}
		for (Item item : catalog(feed)) {
			if (item.contentId.equalsIgnoreCase(String.valueOf(contentId))) {
				return ok(ids + " category=" + item.subCategoryId + " parent=" + item.categoryId,
						"<mfeed id=\"" + escape(mfeed.get("id")) + "\"><category id=\"" + escape(item.subCategoryId)
								+ "\" parentID=\"" + escape(item.categoryId) + "\"/></mfeed>");
			}
		}
		return error("unknown content " + ids);
	}

	/**
	 * Get: the stream of the content item with the requested guideOffset: the requested streamOffset
	 * if its streams document has it, else its first stream.
	 */
	private String[] get(Map<String, String> mfeed, Map<String, String> guide) throws IOException {
		String feed = knownFeed(mfeed);
		String offset = guide.get("guideOffset");
		String wanted = guide.get("streamOffset");
		String ids = "feed=" + mfeed.get("id") + " guideOffset=" + offset + (wanted == null ? "" : " streamOffset=" + wanted);
		if (feed == null) {
			return error("unknown feed " + ids);
		}
		for (Item item : catalog(feed)) {
			if (!String.valueOf(item.guideOffset).equals(offset) || item.streamsUri == null) {
				continue;
			}
			String doc = readUrl(item.streamsUri);
			Map<String, String> chosen = null;
			for (Tag t : tags(doc == null ? "" : doc)) {
				if (t.name.equals("stream") && (chosen == null || (wanted != null && wanted.equals(t.attrs.get("offset"))))) {
					chosen = t.attrs;
				}
			}
			if (chosen == null) {
				return error("no stream for " + ids);
			}
			StringBuilder sb = new StringBuilder("<mfeed id=\"").append(escape(mfeed.get("id"))).append("\">");
			sb.append("<guide guideOffset=\"").append(item.guideOffset).append("\" streamOffset=\"")
					.append(escape(chosen.get("offset"))).append("\" playList=\"").append(escape(chosen.get("playList")))
					.append('"');
			for (String lang : new String[] { "audioLanguage", "subtitleLanguage" }) {
				if (chosen.get(lang) != null) {
					sb.append(' ').append(lang).append("=\"").append(escape(chosen.get(lang))).append('"');
				}
			}
			sb.append("/><adaptive upperReadRate=\"0\" upperWriteRate=\"0\" lowerReadRate=\"0\" lowerWriteRate=\"0\"/></mfeed>");
			return ok(ids + " -> streamOffset=" + chosen.get("offset") + " playList=" + chosen.get("playList"),
					sb.toString());
		}
		return error("unknown content " + ids);
	}

	private static String[] ok(String details, String xml) {
		return new String[] { "100", details, xml };
	}

	private static String[] error(String details) {
		return new String[] { "500", details, "" };
	}

	// ---------------------------------------------------------------- content lookup

	/** One content item of a guide document, with the categories it was reached through. */
	private static final class Item {
		String categoryId, subCategoryId, contentId, streamsUri;
		int guideOffset;
	}

	private String readFeed(String type) throws IOException {
		File f = new File(contentDir, "feeds/" + type + ".xml");
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : null;
	}

	/** The feed of the request's mfeed type, if the request's mfeed id is that feed's id; else null. */
	private String knownFeed(Map<String, String> mfeed) throws IOException {
		String feed = readFeed(mfeed.get("type"));
		if (feed == null) {
			return null;
		}
		String id = firstTag(feed, "mfeed").get("id");
		return id != null && id.equals(mfeed.get("id")) ? feed : null;
	}

	/**
	 * Walks feed → categories document → each category's sub-category document → each sub-category's
	 * guide document, and lists the content items found. Real categories come before VIEW ALL, so a
	 * lookup names the first real category an item is listed under.
	 */
	private List<Item> catalog(String feed) throws IOException {
		String categoriesUri = null;
		for (Tag t : tags(feed)) {
			if (t.name.equals("resourceFile") && t.attrs.get("uri") != null) {
				categoriesUri = t.attrs.get("uri"); // the last one counts, as in the xlet
			}
		}
		List<String[]> categories = modules(readUrl(categoriesUri));
		List<String[]> ordered = new ArrayList<String[]>();
		for (String[] c : categories) {
			if (!c[0].equalsIgnoreCase(VIEW_ALL_ID)) {
				ordered.add(c);
			}
		}
		for (String[] c : categories) {
			if (c[0].equalsIgnoreCase(VIEW_ALL_ID)) {
				ordered.add(c);
			}
		}
		List<Item> items = new ArrayList<Item>();
		for (String[] category : ordered) {
			for (String[] sub : modules(readUrl(category[1]))) {
				String guideDoc = readUrl(sub[1]);
				Item current = null;
				for (Tag t : tags(guideDoc == null ? "" : guideDoc)) {
					if (t.name.equals("contentItem")) {
						current = new Item();
						current.categoryId = category[0];
						current.subCategoryId = sub[0];
						current.contentId = String.valueOf(t.attrs.get("contentID"));
						current.guideOffset = parseInt(t.attrs.get("guideOffset"), 1);
						items.add(current);
					} else if (current != null && t.name.equals("resourceFile") && "ModuleXml".equals(t.attrs.get("type"))) {
						current.streamsUri = t.attrs.get("uri");
					}
				}
			}
		}
		return items;
	}

	/** {category id, ModuleXml uri} for each category of a categories document that has one. */
	private static List<String[]> modules(String doc) {
		List<String[]> result = new ArrayList<String[]>();
		String id = null;
		for (Tag t : tags(doc == null ? "" : doc)) {
			if (t.name.equals("category")) {
				id = t.attrs.get("id");
			} else if (id != null && t.name.equals("resourceFile") && "ModuleXml".equals(t.attrs.get("type"))) {
				result.add(new String[] { id, t.attrs.get("uri") });
			}
		}
		return result;
	}

	/** Content of a document named by a portal URL, or null if it is not in the content folder. */
	private String readUrl(String uri) throws IOException {
		if (uri == null || !uri.startsWith(URL_PREFIX + "/")) {
			return null;
		}
		File f = new File(contentDir, uri.substring(URL_PREFIX.length()));
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	// ---------------------------------------------------------------- tiny XML reading

	private static final class Tag {
		String name;
		Map<String, String> attrs = new HashMap<String, String>();
	}

	/** The start tags of a document, in order, with their attributes (entities decoded). */
	private static List<Tag> tags(String xml) {
		List<Tag> list = new ArrayList<Tag>();
		Matcher m = START_TAG.matcher(xml);
		while (m.find()) {
			Tag t = new Tag();
			t.name = m.group(1);
			Matcher a = ATTRIBUTE.matcher(m.group(2));
			while (a.find()) {
				t.attrs.put(a.group(1), unescape(a.group(2)));
			}
			list.add(t);
		}
		return list;
	}

	private static Map<String, String> firstTag(String xml, String name) {
		for (Tag t : tags(xml)) {
			if (t.name.equals(name)) {
				return t.attrs;
			}
		}
		return new HashMap<String, String>();
	}

	private static String text(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? unescape(m.group(1)) : null;
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private static int parseInt(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	private static void log(String line) {
		System.out.println("[portal] " + line);
	}

	/** Arguments, all optional: port (0), content folder (stubs/portal), chunk delay in ms (0). */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File dir = new File(args.length > 1 ? args[1] : "stubs/portal");
		long delay = args.length > 2 ? Long.parseLong(args[2]) : 0;
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException("no content folder " + dir.getAbsolutePath());
		}
		PortalServer s = new PortalServer(dir, port, delay);
		s.start();
		System.out.println("[portal] listening on 127.0.0.1:" + s.getPort() + " content=" + dir.getAbsolutePath()
				+ " chunkDelayMs=" + delay);
		// HttpServer's dispatcher thread is not a daemon: the process runs until killed.
	}
}
