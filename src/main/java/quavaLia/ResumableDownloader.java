/*
 * Keeps a persistent list of content downloads for a Blu-ray xlet and drives them from a guide
 * feed fetched from a server. The constructor sets up logging, the download, favorites and views
 * stores and the studio cookie, then drops stored downloads whose playlist or clips are gone.
 * loadFeed must run before downloads start, because category and item lookups read the feed and
 * category list it fills. start launches one low-priority DownloadThread, which is given this
 * instance; the static accessors at the end expose picking, starting, resuming and removing
 * downloads. onDownloadComplete and suspendDownloads coordinate through this instance's monitor
 * and the activeDownloads map.
 */
package quavaLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;
import org.bluray.ti.DiscManager;

public class ResumableDownloader implements Callback {
	boolean ready = false;
	private ArrayList categories;
	private ArrayList favorites;
	private ContentListFile downloadStore;
	private File rootDir;
	private ArrayList downloads;
	private TextLinesFile favoritesStore;
	private int pendingCount = 0;
	private int currentCategory;
	private Subcategory rootCategory;
	private LineListFile viewsStore;
	private ArrayList views;
	/**
	 * It is volatile because startDownloadThread and suspendDownloads read and write it without
	 * holding the lock.
	 */
	private volatile Thread downloadThread;
	private String language;
	private String audioLanguage;
	private String subtitleLanguage;
	private FeatureDataClient requester;
	private FeedParser feed;
	public static Settings settings = new Settings();
	private LongFormPlayer sessionState;
	private Tag mediaState;
	private String studioCookie;
	private DownloadListener listener;
	private FileErrorListener logger;
	private ArrayList categoryList;
	private ArrayList items;
	private ContentInfo specialCategory;
	private String serverName;
	private BaseXlet platformContext;
	/**
	 * Maps a content id to the ChunkDownloadPlayer currently running it.
	 */
	private HashMap activeDownloads;

	/**
	 * Nothing is thrown from here: any failure, including a player without persistent storage,
	 * goes to OverlayManager.onError and then to the listener's onError if a listener was
	 * given.
	 */
	public ResumableDownloader(final DownloadListener listener, final DirtyRegionRenderer renderer, final BaseXlet xc, final String serverName, final File resourceRoot, final String logFileName, final String menuLanguage, final String audioLanguage, final String subtitleLanguage, String fileStoreName) {
		try {
			if (BlurayInfo.isLocalStorageLevelZero()) {
				Log.log("Persistent Storage has been removed!", 200);
				throw new Exception(": Player does not have persistent storage.");
			}

			this.platformContext = xc;
			this.serverName = serverName;

			this.listener = listener;
			requester = new FeatureDataClient(serverName, this);
			OverlayManager.init(renderer, xc);
			if (!resourceRoot.exists()) {
				resourceRoot.getAbsoluteFile().mkdirs();
			}
			File lf = new File(resourceRoot, logFileName);
			logger = new FileErrorListener(lf);
			Log.setListener(logger);
			// core.logging must be exactly "true" in boot.properties under the VFS root to get
			// threshold 400. A missing file, missing key or any other value gives 100.
			Log.setThreshold(isLoggingEnabled() ? 400 : 100);

			Log.log("Menu Language " + menuLanguage, 400);
			Log.log("Audio Language " + audioLanguage, 400);
			Log.log("Subtitle Language " + subtitleLanguage, 400);

			items = new ArrayList();
			categories = new ArrayList();
			categoryList = new ArrayList();
			favorites = new ArrayList();
			activeDownloads = new HashMap();
			language = menuLanguage;
			this.audioLanguage = audioLanguage;
			this.subtitleLanguage = subtitleLanguage;
			initRootCategory();
			rootDir = resourceRoot;
			downloads = new ArrayList();
			downloadStore = new ContentListFile(resourceRoot, fileStoreName);
			favoritesStore = new TextLinesFile(resourceRoot, "favs.txt");
			viewsStore = new LineListFile(resourceRoot, "views.txt");
			// sessionState must exist before initCookie, which hands it the cookie. mediaState
			// refers to this same object.
			sessionState = new LongFormPlayer(serverName, xc, resourceRoot, audioLanguage, subtitleLanguage);
			mediaState = sessionState;
			setListener(listener);
			// The XletContext comes from xc cast to PortalXlet. Any other BaseXlet fails the cast
			// and lands in the catch below.
			initCookie(serverName, ((PortalXlet) xc).getContext());
			favorites = favoritesStore.readLines();
			views = viewsStore.readLines();
			downloads = downloadStore.loadEntries();
			// Pruning needs the entries loaded on the line above, and it rewrites the store with
			// the survivors.
			resumePendingDownloads();
		} catch (final Throwable t) {
			OverlayManager.onError(t);
			if (listener != null) {
				listener.onError(t);
			}
		}
	}

	/**
	 * Builds a GetGuide request as an xmlString form value and sends it through requester, which
	 * fills the returned FeedParser. An empty value, as loadFeed passes, omits the id attribute.
	 * Empty audio or subtitle languages are omitted too, while language and the parental level are
	 * always sent.
	 */
	private FeedParser fetchGuide(String value) throws Exception {
		// readBootloaderVersion falls back to 1, so the check below only fails when feed.prp
		// actually holds 0.
		int bootloaderVersion = readBootloaderVersion();

		/* A zero bootloader version cannot be sent in the GetGuide request. */
		if (bootloaderVersion == 0) {
			throw new Exception("Invalid or missing value for updateVersion in feed.prp.  Cannot send valid bootloaderVersion in GetGuide request.");
		}

		FeedParser handler = new FeedParser();
		// PSR 13 holds the player's parental level
		int playerParentalLevel = RegisterAccess.getInstance().getPSR(13);
		StringBuffer req = new StringBuffer();
		req.append("xmlString=<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		req.append("<api type=\"FeatureData\" typeId=\"50\" messageType=\"Request\">");
		req.append("<feature type=\"MediaFeed\" typeId=\"28\" action=\"GetGuide\">");
		req.append("<mfeed type=\"BDLCTrailers2\" ");
		if (value.length() > 0) {
			req.append("id=\"").append(value).append("\" ");
		}
		req.append("bootloaderVersion=\"").append(bootloaderVersion).append("\" ");
		req.append("language=\"").append(language).append("\" ");
		if (audioLanguage.length() > 0) {
			req.append("audioLanguage=\"").append(audioLanguage).append("\" ");
		}
		if (subtitleLanguage.length() > 0) {
			req.append("subtitleLanguage=\"").append(subtitleLanguage).append("\" ");
		}
		req.append("parentalLevel=\"").append(playerParentalLevel).append("\" ");
		req.append("validCategories=\"true\" validOffsets=\"true\" />");
		req.append("</feature></api>");
		try {
			requester.request(req, handler);
		} catch (final Throwable t) {
			Log.log(t);
			throw new Exception(t.getMessage());
		}
		return handler;
	}

	/**
	 * The body runs only while studioCookie is still null. A stored cookie is used as it is. The
	 * placeholder or an empty string triggers a GUID request whose result is saved. If that
	 * request fails, the placeholder is used for this session and nothing is saved here, so a
	 * later run without a stored cookie asks again. Either way, the result is handed to
	 * sessionState.
	 */
	private void initCookie(final String serverName, final XletContext xc) {
		if (studioCookie == null) {
			final CookieStore cs = new CookieStore(xc);
			studioCookie = cs.loadCookie(); //Fetch cookie from ADA
			//We don't have a cookie, Request one, GUID request
			if ((studioCookie.equals("00000000-0000-0000-0000-000000000000")) || (studioCookie.length() == 0)) {
				try {
					studioCookie = new GuidRequest(serverName, this).requestGuid();
					System.out.println("studioCookie = " + studioCookie);
					cs.saveCookie(studioCookie); //Store it on ADA
				} catch (final Throwable t) { //Log this Failure
					Log.log(t);
					studioCookie = "00000000-0000-0000-0000-000000000000";
				}
			}
			sessionState.setStudioCookie(studioCookie);
		}
	}

	public void onConnectionTimeout() {
		Log.log("Connection Timeout", 300);
	}

	public void setListener(final DownloadListener l) {
		listener = l;
	}

	/**
	 * Removes entries whose playlist file is missing under the VFS root, and entries whose clips
	 * ensureClipsAvailable reports as missing, then rewrites the store. Entries without a stored
	 * playlist are kept.
	 */
	private void resumePendingDownloads() throws Exception {
		final Iterator itr = downloads.iterator();
		Log.log("Checking for old downloads", 400);
		while (itr.hasNext()) {
			final DownloadContent dc = (DownloadContent) itr.next();
			final Playlist pl = ContentListFile.loadPlaylist(dc.getFileName(), rootDir);
			if (pl != null) {
				final boolean exists = playlistExists(pl.getPlaylistId());
				Log.log("Checking " + dc.getTitle() + " playlist " + pl.getPlaylistId() + " = " + exists, 400);
				if (!exists) {
					// Iterator.remove is used because removing from downloads directly while
					// iterating would make the next call to next throw
					// ConcurrentModificationException.
					itr.remove();
					continue;
				}
				final ChunkDownloadPlayer cdp = new ChunkDownloadPlayer(serverName, platformContext, rootDir, dc, feed);
				final boolean clipMissing = cdp.ensureClipsAvailable(pl);
				if (clipMissing) {
					itr.remove();
				}
			}
		}
		try {
			// The store is rewritten even when nothing was removed. A write failure is only
			// logged, so construction continues.
			downloadStore.saveAll(downloads);
		} catch (final IOException e) {
			Log.log(e);
		}
	}

	/**
	 * Zero-pads the id to five digits and checks BDMV/PLAYLIST under the VFS root: id "12" gives
	 * 00012.mpls. Ids of five or more characters make prefix zero or negative, so they are used
	 * unpadded.
	 */
	private boolean playlistExists(final String id) {
		final StringBuffer path = new StringBuffer();
		path.append(System.getProperty("bluray.vfs.root"));
		path.append(File.separator);
		path.append("BDMV");
		path.append(File.separator);
		path.append("PLAYLIST");
		path.append(File.separator);
		final int prefix = 5 - id.length();
		for (int i = 0; i < prefix; i++) {
			path.append('0');
		}
		path.append(id);
		path.append(".mpls");
		final File f = new File(path.toString());
		return f.exists();
	}

	/**
	 * Reads bootloaderVersion from feed.prp in this disc's directory under the binding unit root,
	 * below the organization id and then the disc id. A missing file, missing key or non-numeric
	 * value is logged, the file is deleted and 1 is returned. A missing key throws because
	 * Integer.parseInt rejects null.
	 */
	protected int readBootloaderVersion() {
		final StringBuffer path = new StringBuffer(System.getProperty("bluray.bindingunit.root"));
		path.append(File.separator);
		path.append(ParseUtil.getOrganizationId());
		path.append(File.separator);
		path.append(DiscManager.getDiscManager().getCurrentDisc().getId());
		final File indexFile = new File(path.toString(), "feed.prp");
		int bootloaderVersion = 1;
		try {
			final Properties prp = new Properties();
			final FileInputStream fin = new FileInputStream(indexFile);
			try {
				prp.load(fin);
				String value = prp.getProperty("bootloaderVersion");
				bootloaderVersion = Integer.parseInt(value);
			} finally {
				fin.close();
			}
		} catch (final Exception e) {
			Log.log(e);
			indexFile.delete();
		}
		return bootloaderVersion;
	}

	/**
	 * Keeps only categories whose id has offsets in the current feed, so feed must be loaded
	 * first.
	 */
	private ArrayList getFilteredCategories(final ContentInfo info) throws Exception {
		final SubcategoryParser parser = new SubcategoryParser();
		parser.load(info.getResource());
		final ArrayList cats = parser.getCategories();
		final ArrayList filtered = new ArrayList();
		int size = cats.size();
		for (int i = 0; i < size; i++) {
			final Subcategory item = (Subcategory) cats.get(i);
			if (feed.hasOffsets(item.getId())) {
				filtered.add(item);
			}
		}
		return filtered;
	}

	/**
	 * The view-all category is held apart as specialCategory, and the last one seen wins if the
	 * feed lists several. The rest are sorted by index. A MY STUFF entry is appended after
	 * sorting, so it always ends the list.
	 */
	public void loadFeed() throws Exception {
		this.feed = this.fetchGuide("");
		if (feed != null) {
			final CategoryParser parser = new CategoryParser();
			parser.parseUrl(feed.getResource());
			final ArrayList cats = parser.getCategories();
			final int size = cats.size();
			for (int i = 0; i < size; i++) {
				final ContentInfo item = (ContentInfo) cats.get(i);
				if (!item.isViewAll()) {
					categoryList.add(item);
				} else {
					specialCategory = item;
				}
			}
			categoryList = sortCategories(categoryList);
			final ContentInfo item = new ContentInfo();
			item.setTitle("MY STUFF");
			item.setId("mystuff0-0000-0000-0000-000000000000");
			categoryList.add(item);
		}
	}

	/**
	 * Sorts the list in place by getIndex with a selection sort: pass i moves the first smallest
	 * index at or after i to position i. Indices 3, 1, 2 become 1, 3, 2 and then 1, 2, 3. Taking
	 * the first of equal indices and shifting the others right keeps ties in their original order.
	 */
	public ArrayList sortCategories(final ArrayList list) {
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			int lowestIndex = ((ContentInfo) list.get(i)).getIndex();
			int lowestIndPos = i;
			for (int j = i; j < size; j++) {
				final ContentInfo inf = (ContentInfo) list.get(j);
				if (inf.getIndex() < lowestIndex) {
					lowestIndex = inf.getIndex();
					lowestIndPos = j;
				}
			}
			list.add(i, list.remove(lowestIndPos));
		}
		return list;
	}

	private Subcategory getCategory(int pos) {
		// Returns null for any position outside the list, and so for every position when
		// categories is empty.
		if ((pos < 0) || (pos > (categories.size() - 1))) {
			return null;
		}
		return (Subcategory) categories.get(pos);
	}

	private void initRootCategory() {
		rootCategory = new Subcategory();
		rootCategory.setTitle("DOWNLOADS");
	}

	/**
	 * An item matches when its guide offset equals one of the offsets the feed lists for the
	 * category id. An id with no offsets matches nothing.
	 */
	protected boolean isInCategory(Subcategory item, ContentMetadata meta) {
		ArrayList offsets = feed.getOffsets(item.getId());
		if (offsets == null) {
			return false;
		}
		int size = offsets.size();
		for (int i = 0; i < size; i++) {
			final Integer offset = (Integer) offsets.get(i);
			if (meta.getGuideOffset() == offset.intValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The downloads category is built from the stored entries, and FAVORITES yields an empty list.
	 * Any other title is parsed from its feed and filtered with isInCategory. A stored duration that
	 * is not a float makes the whole call throw.
	 */
	private synchronized ArrayList getContentItems(final Subcategory item) throws Exception {
		final ArrayList filtered = new ArrayList();
		// Synchronized like removeDownload, so downloads cannot change while it is copied into
		// metadata.
		if (isDownloadsCategory(item)) {
			final int size = downloads.size();
			for (int i = 0; i < size; i++) {
				final ContentMetadata meta = new ContentMetadata();
				final DownloadContent dc = (DownloadContent) downloads.get(i);
				meta.setContentId(dc.getContentId());
				meta.setTitle(dc.getTitle());
				meta.setDuration(Float.parseFloat(dc.getDuration()));
				final ResourceFile res = new ResourceFile();
				res.setUri(dc.getThumbnailUrl());
				meta.addResource(res);
				filtered.add(meta);
			}
			//If not a favorite category, then it's a regular category
		} else if (!item.getTitle().equalsIgnoreCase("FAVORITES")) {
			Log.log("Getting content items", 300);
			final GuideParser handler = new GuideParser();
			handler.parseUrl(item.getFeed());
			ArrayList contentItems = handler.getItems();
			Log.log("Num items " + contentItems.size(), 300);
			final int size = contentItems.size();
			for (int i = 0; i < size; i++) {
				final ContentMetadata meta = (ContentMetadata) contentItems.get(i);
				boolean isValid = isInCategory(item, meta);
				Log.log(meta.getTitle() + "[" + meta.getContentId() + "] valid? " + isValid, 300);
				if (isValid) {
					filtered.add(meta);
				}
			}
		}
		return filtered;
	}

	private boolean isDownloadsCategory(Subcategory item) {
		return item.getTitle().equalsIgnoreCase("DOWNLOADS");
	}

	/**
	 * Builds a new player for the item, resolves its metadata through findContentItem and starts
	 * from clip 0. The player sits in activeDownloads while it starts. It is taken out again if
	 * startDownload returns false or throws, so a false result leaves no entry behind.
	 */
	private boolean startDownload(final DownloadContent item) throws Exception {
		final ChunkDownloadPlayer cdp = new ChunkDownloadPlayer(serverName, platformContext, rootDir, item, feed);
		ContentMetadata theItem = findContentItem(cdp, item);
		if (theItem == null) {
			Log.log("Unable to get content item by id " + item.getContentId(), 400);
			return false;
		}
		try {
			Log.log("------------ startDownload of " + item.getContentId(), 400);
			cdp.setPlayerListener(new PortalFeedListener(this, item.getContentId()));
			activeDownloads.put(item.getContentId(), cdp);
			final boolean started = cdp.startDownload(theItem, 0);
			if (started) {
				return true;
			}
			activeDownloads.remove(item.getContentId());
		} catch (final Throwable t) {
			Log.log(t);
			activeDownloads.remove(item.getContentId());
		}
		return false;
	}

	/**
	 * The argument is used as the activeDownloads key, i.e. a content id. Its player is dropped
	 * and every thread waiting on this instance's monitor is woken.
	 */
	public synchronized void onDownloadComplete(String cfn) {
		Log.log("onDownloadComplete " + cfn + " notify download thread", 400);
		activeDownloads.remove(cfn);
		notifyAll();
	}

	/**
	 * Returns the first entry in list order whose progress is below 100 and that is not active, or
	 * null if there is none. For progress 100, 40 (active) and 10, it returns the third.
	 */
	private synchronized DownloadContent findPendingDownload() {
		final int size = downloads.size();
		for (int i = 0; i < size; i++) {
			final DownloadContent dc = (DownloadContent) downloads.get(i);
			Log.log("DC " + i + " " + dc.getProgress() + " " + dc.isActive(), 400);
			if ((dc.getProgress() < 100) && (!dc.isActive())) {
				return dc;
			}
		}
		return null;
	}

	private void startDownloadThread() {
		// Only one live thread is allowed at a time; a thread that has ended is replaced by a new
		// one.
		if (downloadThread != null && downloadThread.isAlive()) {
			Log.log("Trying to start another download thread - ignoring", 400);
			return;
		}
		Log.log("Starting download thread", 400);
		downloadThread = new DownloadThread(this, "PortalFeed: download thread");
		downloadThread.setPriority(Thread.MIN_PRIORITY);
		downloadThread.start();
	}

	/**
	 * Removes the entry, refreshes the cached downloads items and rewrites the store. All three
	 * steps run under this instance's lock, so no other synchronized method sees the list between
	 * them.
	 */
	private void removeDownload(DownloadContent item) {
		synchronized (this) {
			downloads.remove(item);
			refreshDownloadCategory();
			try {
				downloadStore.saveAll(downloads);
			} catch (IOException e) {
				Log.log(e);
			}
		}
	}

	/**
	 * Items are rebuilt only when the current category is the downloads one. removeDownload calls
	 * this with the lock held, and the synchronized getContentItems does not block because Java
	 * monitors are reentrant. Failures are logged and items is left as it was.
	 */
	private void refreshDownloadCategory() {
		try {
			final Subcategory item = getCategory(currentCategory);
			if (item == null) {
				return;
			} else if (isDownloadsCategory(item)) {
				items = getContentItems(item);
			}
		} catch (Exception e) {
			Log.log(e);
		}
	}

	/**
	 * Stops every active player, detaches its DownloadContent and clears the map, then interrupts
	 * and joins the download thread.
	 */
	public void suspendDownloads() {
		try {
			// Under this instance's lock, so onDownloadComplete cannot change the map meanwhile.
			synchronized (this) {
				Iterator itr = activeDownloads.keySet().iterator();
				while (itr.hasNext()) {
					String downloadId = (String) itr.next();
					//Force stop the active download
					ChunkDownloadPlayer cdp = (ChunkDownloadPlayer) activeDownloads.get(downloadId);
					cdp.stopPlayback();

					//Find and detach the DownloadContent object
					DownloadContent dc = findDownloadById(downloadId);
					dc.detachThread();
				}
				activeDownloads.clear();
			}
			// The join runs after the lock is released. A download thread blocked on this
			// instance's monitor, for example in findPendingDownload, can therefore still run to
			// its end.
			Log.log("Suspending Download Thread", 400);
			if (downloadThread != null) {
				downloadThread.interrupt();
				downloadThread.join();
			}
		} catch (InterruptedException e) {
			// The caller's interrupt flag is restored. downloadThread is cleared either way, so
			// start can create a new thread.
			Thread.currentThread().interrupt();
		}
		downloadThread = null;
	}

	/**
	 * Matches content ids ignoring case and returns the first match, or null.
	 */
	private DownloadContent findDownloadById(String contentId) {
		int size = downloads.size();
		for (int i = 0; i < size; i++) {
			DownloadContent dc = (DownloadContent) downloads.get(i);
			if (dc.getContentId().equalsIgnoreCase(contentId)) {
				return dc;
			}
		}
		return null;
	}

	/**
	 * Does nothing if a download thread is already alive.
	 */
	public void start() {
		startDownloadThread();
	}

	void onInsufficientDiscSpace(final String contentId, final long requiredSize) {
		// Forwards the event only when a listener is set.
		if (listener != null) {
			listener.onInsufficientDiscSpace(contentId, requiredSize);
		}
	}

	/**
	 * Works like startDownload but starts at the number of chunks in the stored playlist, so a
	 * playlist with 3 chunks calls startDownload(theItem, 3). When loadPlaylist returns null, the
	 * NullPointerException from getChunks is caught below. The entry is then removed from
	 * activeDownloads and false is returned.
	 */
	private boolean resumeDownload(final DownloadContent item) throws Exception {
		final ChunkDownloadPlayer cdp = new ChunkDownloadPlayer(serverName, platformContext, rootDir, item, feed);
		ContentMetadata theItem = findContentItem(cdp, item);
		if (theItem == null) {
			Log.log("Unable to get content item by id " + item.getContentId(), 400);
			return false;
		}
		try {
			Log.log("------------ resumeDownload of " + item.getContentId(), 400);
			activeDownloads.put(item.getContentId(), cdp);
			final Playlist pl = ContentListFile.loadPlaylist(item.getFileName(), rootDir);
			final int clipCount = pl.getChunks().size();
			cdp.setPlayerListener(new PortalFeedListener(this, item.getContentId()));
			final boolean started = cdp.startDownload(theItem, clipCount);
			if (started) {
				return true;
			}
			activeDownloads.remove(item.getContentId());
		} catch (final Throwable t) {
			activeDownloads.remove(item.getContentId());
			Log.log(t);
		}
		return false;
	}

	/**
	 * Checks the view-all category first, then categoryList, ignoring case. Both are filled by
	 * loadFeed, which must have run first. Returns null for an unknown id.
	 */
	private ContentInfo findCategory(String categoryId) {
		if (categoryId.equalsIgnoreCase(specialCategory.getId())) {
			return specialCategory;
		}
		int size = categoryList.size();
		for (int i = 0; i < size; i++) {
			final ContentInfo item = (ContentInfo) categoryList.get(i);
			if (item.getId().equalsIgnoreCase(categoryId)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Parses the category's subcategories again on each call and keeps only those with offsets in
	 * the feed. A parse failure is logged and reported as null, just like a missing id.
	 */
	private Subcategory findItem(ContentInfo category, String itemId) {
		try {
			ArrayList items = getFilteredCategories(category);
			int size = items.size();
			for (int i = 0; i < size; i++) {
				Subcategory item = (Subcategory) items.get(i);
				if (item.getId().equalsIgnoreCase(itemId)) {
					return item;
				}
			}
		} catch (Exception e) {
			Log.log(e);
			return null;
		}
		return null;
	}

	/**
	 * Resolves a content id in four steps. The server's stream answer gives the parent and own
	 * category ids; parentId selects a top-level category; categoryId selects a subcategory within
	 * it; and that subcategory fetches the item. A miss at any step, or any Throwable, yields
	 * null, so the method never actually throws.
	 */
	private ContentMetadata findContentItem(ChunkDownloadPlayer cdp, DownloadContent content) throws Exception {
		try {
			final MediaFeedHandler handler = cdp.requestStreamById(content.getContentId());

			final String categoryId = handler.getCategoryId();
			final String parentId = handler.getParentId();
			ContentInfo category = findCategory(parentId);
			if (category == null) {
				return null;
			}
			Subcategory item = findItem(category, categoryId);
			if (item == null) {
				return null;
			}

			return item.fetch(content.getContentId());
		} catch (final Throwable t) {
			Log.log(t);
		}
		return null;
	}

	private boolean isLoggingEnabled() {
		return "true".equals(loadProperties("BDMV/JAR/88889/boot.properties").getProperty("core.logging"));
	}

	/**
	 * An IOException, including a missing file, is swallowed, so the Properties come back empty
	 * when the file cannot be opened.
	 */
	private static Properties loadProperties(String path) {
		final Properties props = new Properties();
		try {
			final FileInputStream fin = new FileInputStream(toFilePath(path));
			try {
				props.load(fin);
			} finally {
				fin.close();
			}
		} catch (final IOException ex) {
		}
		return props;
	}

	/**
	 * Prefixes the VFS root and turns each '/' into the platform separator, so "BDMV/JAR/x"
	 * becomes the root, BDMV, JAR and x joined by File.separator.
	 */
	private static String toFilePath(String path) {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(System.getProperty("bluray.vfs.root"));
		buffer.append(File.separator);
		final int len = path.length();
		for (int i = 0; i < len; i++) {
			final char c = path.charAt(i);
			if (c == '/') {
				buffer.append(File.separator);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * Package-level accessors for the download thread.
	 */
	static DownloadContent getPendingDownload(ResumableDownloader rd) {
		return rd.findPendingDownload();
	}

	/**
	 * Returns the live map itself, not a copy, so changes made through it affect this instance
	 * directly.
	 */
	static HashMap getActiveDownloads(ResumableDownloader rd) {
		return rd.activeDownloads;
	}

	static boolean startDownloadOf(ResumableDownloader rd, DownloadContent item) throws Exception {
		return rd.startDownload(item);
	}

	static boolean resumeDownloadOf(ResumableDownloader rd, DownloadContent item) throws Exception {
		return rd.resumeDownload(item);
	}

	static void removeDownloadOf(ResumableDownloader rd, DownloadContent item) {
		rd.removeDownload(item);
	}
}
