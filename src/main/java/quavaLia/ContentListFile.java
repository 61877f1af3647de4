/*
 * Reads and writes UTF-8 key=value text files in a logs directory: a content list of
 * DownloadContent entries and the per-content playlist files that the list names. loadEntries
 * parses the list and loads each entry's playlist to compute percent progress. saveAll rewrites
 * the whole list. writeLine and closeWriter use the shared writer field, which openAppendWriter
 * must create first.
 */
package quavaLia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ContentListFile {
	
	private BufferedWriter writer;
	private File file;
	/**
	 * Key lines other than title= fill the entry opened by the most recent title= line.
	 */
	private DownloadContent currentEntry;
	private File directory;
	
	protected ContentListFile(File logsDir, String file) {
		this.file = new File(logsDir, file);
		this.directory = logsDir;
	}
	
	/**
	 * Drops leading '0' characters and the last four characters. For example, "007.flv" gives "7".
	 * The method assumes a four-character extension.
	 */
	protected static String fileBaseName(File flv) {
		String name = flv.getName();
		int index = 0;
		while (name.charAt(index) == '0') {
			index++;
		}
		name = name.substring(index, name.length() - 4);
		return name;
	}
	
	
	/**
	 * Returns null for a missing or empty file. Each line is matched by key prefix. A numChunks=
	 * line is followed by that many location lines, and the inner loop reads them directly from
	 * the same reader.
	 */
	public static Playlist loadPlaylist(String fileName, File logsDir)
			throws Exception {
		File file = new File(logsDir, fileName);

		if (!file.exists()) {
			return null;
		}
		if (file.length() == 0)
			return null;
		Playlist playlist = new Playlist();
		FileInputStream fis = new FileInputStream(file);
		InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
		BufferedReader br = new BufferedReader(reader);

		try {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("playlistId=")) {
					playlist.setPlaylistId(line
							.substring("playlistId=".length()));
				} else if (line.startsWith("resolution=")) {
					playlist.setResolution(line
							.substring("resolution=".length()));
				} else if (line.startsWith("duration=")) {
					playlist.setDuration(Long.parseLong(line
							.substring("duration=".length())));
				} else if (line.startsWith("numChunks=")) {
					int chunks = Integer.parseInt(line
							.substring("numChunks=".length()));
					playlist.setNumChunks(chunks);
					for (int i = 0; i < chunks; i++) {
						String location = br.readLine();
						// If the file ends early, the remaining chunks are skipped, so the chunk
						// list can be shorter than numChunks.
						if (location != null) {
							// A location line has the form local=source?size. For example,
							// "a/007.flv=b.dat?512" gives local path "a/007.flv", source "b.dat"
							// and start position 512. Without a '?', the start position is 0.
							int equals = location.indexOf("=");
							int question = location.indexOf('?');
							long segmentSize;
							if (question == -1) {
								segmentSize = 0;
							} else {
								String size = location
										.substring(question + 1);
								segmentSize = Long.parseLong(size);
							}
							// The end index is reset after the size is parsed, so the source runs
							// to the end of the line when there is no '?'.
							if (question == -1) {
								question = location.length();
							}
							ClipInfo info = new ClipInfo();
							info
									.setLocalStorage(location.substring(0, equals));
							File flv = new File(info.getLocalStorage());
							File flvOrNii = new File(location.substring(
									equals + 1, question));
							// A relative source keeps only its file name and moves under logsDir,
							// inside the directory named by the local path's parent. For example,
							// local "a/007.flv" and source "b.dat" give logsDir/a/b.dat.
							if (!flvOrNii.isAbsolute()) {
								File parentDir = new File(logsDir,
										flv.getParentFile().getName());
								flvOrNii = new File(parentDir, flvOrNii
										.getName());
							}
							String filename = fileBaseName(flv);
							info.setFileName(filename);
							info.setStartPos(segmentSize);
							// The sequence number and the ChunkEntry index are both 1-based, so
							// the first location line is chunk 1.
							info.setSequence(i + 1);
							playlist.addChunk(info);
							ChunkEntry ce = new ChunkEntry(i + 1,
									flvOrNii, filename, info.getLocalStorage());
							playlist.addSegment(ce);
						}
					}
				}
			}
		} finally {
			br.close();
		}
		return playlist;
	}

	/**
	 * A missing file gives an empty list. Entries appear in file order.
	 */
	public ArrayList loadEntries() throws Exception {
		ArrayList list = new ArrayList();
		if (!file.exists()) {
			return list;
		}

		FileInputStream fis = new FileInputStream(file);
		InputStreamReader reader = new InputStreamReader(fis,"UTF-8");
		BufferedReader br = new BufferedReader(reader);

		try {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("title=")) {
					currentEntry = new DownloadContent();
					list.add(currentEntry);
					currentEntry.setTitle(line.substring("title="
							.length()));
				} 
				else if (line.startsWith("contentId=")) {
					currentEntry.setContentId(line.substring("contentId=".length()));
				} 
				else if (line.startsWith("thumbnailUrl=")) {
					currentEntry.setThumbnailUrl(line.substring("thumbnailUrl=".length()));
				} 
				else if (line.startsWith("file=")) {
					// Progress is the parsed chunk count times 100 divided by numChunks, using
					// integer division. For example, 3 of 8 chunks gives 37. A missing playlist or
					// a chunk count of zero gives 0.
					currentEntry.setFileName(line.substring("file=".length()));
					Playlist playlist = ContentListFile.loadPlaylist(
							currentEntry.getFileName(), directory);
					if (playlist == null) {
						currentEntry.updateProgress(0);
					} else {
						int totalChunks = playlist.getNumChunks();
						int doneChunks = playlist.getChunks().size();
						int progress = 0;
						if (totalChunks > 0) {
							progress = (doneChunks * 100) / totalChunks;
						}
						currentEntry.updateProgress(progress);
					}
				} 
				else if (line.startsWith("duration=")) {
					currentEntry.setDuration(line
							.substring("duration=".length()));
				} 
				else if (line.startsWith("contentName=")) {
					currentEntry.setContentName(line
							.substring("contentName=".length()));
				} 
				else if (line.startsWith("audioLanguage=")) {
					currentEntry.setAudioLanguage(line.substring("audioLanguage=".length()));
				} 
				else if (line.startsWith("subtitleLanguage=")) {
					currentEntry.setSubtitleLanguage(line.substring("subtitleLanguage=".length()));
				}
			}
		} finally {
			br.close();
		}
		return list;
	}

	public void writeLine(String text) {
		writeLine(text,false);
	}

	
	/**
	 * Needs the writer from openAppendWriter. When closeAfterWrite is true the flush is skipped
	 * and the text stays buffered until closeWriter flushes it. An IOException is logged and not
	 * thrown.
	 */
	public void writeLine(String text, boolean closeAfterWrite) {
		try {
				Log.log("Writing line: ",text,400);
				writer.write(text);
				writer.newLine();
				if (!closeAfterWrite) {
					writer.flush();
				}
		
		} catch (IOException e) {
			Log.log(e);
		}
	}

	/**
	 * Emits the same eight keys that loadEntries reads, with title first, so a saved list reloads
	 * into equal entries. A null field is written as the text "null" by StringBuffer.append.
	 */
	protected String[] formatEntry(DownloadContent entry) {
		String[] lines = new String[8];
		lines[0] = new StringBuffer().append("title=").append(entry.getTitle())
				.toString();
		lines[1] = new StringBuffer().append("contentId=").append(entry.getContentId())
				.toString();
		lines[2] = new StringBuffer().append("thumbnailUrl=").append(entry.getThumbnailUrl())
				.toString();
		lines[3] = new StringBuffer().append("file=").append(entry.getFileName())
				.toString();
		lines[4] = new StringBuffer().append("duration=").append(entry.getDuration())
				.toString();
		lines[5] = new StringBuffer().append("contentName=").append(entry.getContentName())
				.toString();
		lines[6] = new StringBuffer().append("audioLanguage=").append(entry.getAudioLanguage())
				.toString();
		lines[7] = new StringBuffer().append("subtitleLanguage=").append(entry.getSubtitleLanguage())
				.toString();
		return lines;
	}

	/**
	 * Truncates the file and writes every entry with its own local writer, flushing after each
	 * entry. The writer field used by writeLine is left untouched.
	 */
	public void saveAll(ArrayList toSave) throws IOException {
		Log.log("SaveAll", 400);
		FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
		OutputStreamWriter writer = new OutputStreamWriter(fos,"UTF-8");
		BufferedWriter wr = new BufferedWriter(writer);
		try {
			for (int index = 0, size = toSave.size(); index < size; ++index) {
				String[] lines = formatEntry((DownloadContent) toSave
						.get(index));
				for (int j = 0; j < lines.length; j++) {
					wr.write(lines[j]);
					wr.newLine();
				}
				wr.flush();
			}
		} finally {
			wr.close();
		}
		Log.log("SaveAll done", 400);
	}
	
	
	/**
	 * Any exception, including one from an unopened writer, is logged and not thrown.
	 */
	public void closeWriter() {
		try {
			System.out.println("closing map file");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			Log.log(e);
		}
	}

	/**
	 * Acts only when the file exists: it deletes the file and creates an empty one in its place. A
	 * missing file stays missing.
	 */
	public void resetFile(){
		try {
			if(file.exists()){
				file.delete();
				file.createNewFile();
			}
		} catch (Exception e) {
			Log.log(e);
		}
	}
	
	/**
	 * Opens in append mode, so existing lines are kept. The writer replaces any earlier one in the
	 * field. Failures are logged and then rethrown.
	 */
	public void openAppendWriter() throws IOException {
		try {
			FileOutputStream fos = new FileOutputStream(file.getAbsolutePath(),true);
			OutputStreamWriter fw = new OutputStreamWriter(fos,"UTF-8");
			writer = new BufferedWriter(fw);
		} catch (Exception e) {
			Log.log(e);
			throw e;
		}
	}
}
