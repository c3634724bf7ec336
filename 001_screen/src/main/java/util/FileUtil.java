/*
 * Static file helpers for a Swing client that stores tests in Derby databases. copyTestEnvironment
 * asks for a display name and a target folder. It then builds a standalone test folder on a
 * background thread: it copies program directories and jars through dirCopy and fileCopy, creates
 * a fresh Derby database whose schema executeSqlScript loads, and moves the current test into it
 * through ExAndImport. The other methods open files in the desktop viewer, build and parse
 * {filedocument="..."} references, copy streams, and write database content into temporary files.
 * Those temporary files are cached per entity class and id in one shared static map.
 */
package util;

import entity.Entity;
import entity.Test;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.nio.channels.FileChannel;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import org.apache.derby.tools.ij;

import persister.ExAndImport;
import persister.PersisterFactory;

import screen.frames.RootFrame;

public class FileUtil{

	static void dirCopy(String src, String dst) throws IOException{
		dirCopy(new File(src), new File(dst));
	}

	/**
	 * Copies the tree recursively, recreating each subdirectory under dst and copying each plain
	 * file with fileCopy. The target is created before src is checked, so a src that is not a
	 * directory still leaves an empty dst before the IOException is thrown.
	 */
	static void dirCopy(File src, File dst) throws IOException{
		if(!dst.exists()){
			if(!dst.mkdirs()){
				throw new IOException("Verzeichnis kann nicht erstellt werden: "+dst.getAbsolutePath());
			}
		}

		if(src.isDirectory()){
			File[] f = src.listFiles();
			for(int i=0; i< f.length; ++i){
				if(f[i].isDirectory()){
					dirCopy(f[i], new File(dst, f[i].getName()));
				}else{
					fileCopy(f[i], new File(dst, f[i].getName()));
				}
			}
		}else{
			throw new IOException(src.getAbsolutePath()+" ist kein Verzeichnis!");
		}
	}

	/**
	 * Copies every file of srcDir that a MyWildCardFilter built from pattern accepts. dstDir must
	 * already be a directory; otherwise fileCopy treats it as the target file, and each match
	 * overwrites the one before.
	 */
	static void fileCopy(File srcDir, String pattern, File dstDir) throws IOException{
		File[] f = srcDir.listFiles(new MyWildCardFilter(pattern));
        for(int i=0; i<f.length; ++i){
        	fileCopy(f[i], dstDir);
        }
	}

	/**
	 * When dst is an existing directory the copy goes to dst/<src name>, so a.jar copied to out
	 * becomes out/a.jar; otherwise dst itself is written and its old content replaced. The bytes
	 * move in one transferFrom call, and the source modification time is set on the copy
	 * afterwards.
	 */
	static void fileCopy(File src, File dst) throws IOException{
        if(dst.isDirectory()){
        	dst = new File(dst, src.getName());
        }
        FileChannel srcChannel = new FileInputStream(src).getChannel();
        FileChannel dstChannel = new FileOutputStream(dst).getChannel();
        dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
        srcChannel.close();
        dstChannel.close();
        dst.setLastModified(src.lastModified());
	}

	/**
	 * Shows two dialogs on the calling thread, then returns while a worker thread does the
	 * copying. The flags choose which program jars are copied and whether the Java installation
	 * folder beside the working directory is included.
	 */
	public static void copyTestEnvironment(final RootFrame rf,
			boolean copyDesigner,
			boolean copyConfigurator,
			boolean copyPerformer,
			boolean copyConfiguratorPerformerCombo,
			boolean copyJRE){
		PersisterFactory pf = rf.getPersisterFactory();
		Test test = rf.getTest();
		// parent is null when the frame is not a Component; the dialogs then have no owner and the
		// cursor is left untouched.
		final Component parent = rf instanceof Component ? (Component) rf : null;
		String testDisplayName = JOptionPane.showInputDialog(parent,
				"Welche Test-Bezeichnung soll im Auswahlfenster angezeigt werden?",
				test.dbTestName);
		// showInputDialog gives null only on cancel; an empty name still continues and produces
		// the folder "Testbaum - ".
		if(testDisplayName == null){
			return; // Eingabe abgebrochen
		}
		final Preferences node = Preferences.userNodeForPackage(FileUtil.class);

		// The stored value is the chooser's current directory, not the selected folder, so the
		// next export opens in the folder that contained the last target.
		String baseDir = node.get("DefaultDirectory", "");
		final JFileChooser fch = new JFileChooser(baseDir);
		fch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		final File src = new File(System.getProperty("user.dir")); // aktuelles Verzeichnis

		int i = fch.showDialog(parent, "Testumgebung hierhin exportieren");
		if(i == JFileChooser.APPROVE_OPTION){
			File dest = fch.getSelectedFile();
			baseDir = fch.getCurrentDirectory().toString();
			node.put("DefaultDirectory",  baseDir);
			// The name is cleaned of characters not allowed in file names and trimmed, so "Q3:
			// Smoke" gives the folder "Testbaum - Q3  Smoke".
			final File dst = new File(dest, "Testbaum - "+removeInvalidCharactersFromFilename(testDisplayName).trim());
			final ProgressMonitor pm = new ProgressMonitor(parent, "Testumgebung wird in "+dst+" erstellt...", "Dateien werden kopiert...", 0, 100);
			pm.setMillisToDecideToPopup(0); // immer den Progress-Dialog benutzen
			pm.setProgress(0);
			if(parent != null){
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			// The progress values set below are fixed steps, not measured amounts; the cursor is
			// reset and the monitor closed after the try whether or not a step failed.
			new Thread(){
				@Override
				public void run(){
					try {
						// Copying lib first also creates dst through mkdirs, which the later
						// fileCopy calls need so that dst counts as a directory and the jars land
						// inside it.
						FileUtil.dirCopy(new File(src, "lib"), new File(dst, "lib"));
						pm.setProgress(12);
						FileUtil.dirCopy(new File(src, "help"), new File(dst, "help"));
						pm.setProgress(24);
						if(copyJRE){
							// A failure here is reported and skipped, whereas an IOException from
							// any other copy step aborts the whole export in the outer handler.
							try {
								FileUtil.dirCopy(new File(src.getParentFile(), "Java-Installations-Dateien"), new File(dst, "Java-Installations-Dateien"));
							} catch (IOException ex) {
								JOptionPane.showMessageDialog(null, "Java-Installations-Dateien konnten nicht kopiert werden:\nDatei-Fehler: "+ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
								ex.printStackTrace();
							}
							pm.setProgress(30);
						}
						if(copyDesigner){
							FileUtil.fileCopy(src, "TestDesigner-[0-9\\.a-z]*.jar", dst);
						}
						pm.setProgress(36);
						if(copyConfigurator){
							FileUtil.fileCopy(src,  "TestConfigurator-[0-9\\.a-z]*.jar", dst);
						}
						pm.setProgress(42);
						if(copyPerformer){
							FileUtil.fileCopy(src,  "TestPerformer-[0-9\\.a-z]*.jar",dst);
						}
						pm.setProgress(49);
						if(copyConfiguratorPerformerCombo){
							FileUtil.fileCopy(src,  "TestBaum-[0-9\\.a-z]*.jar",dst);
						}
						pm.setProgress(59);
						FileUtil.fileCopy(src, "README.TXT", dst);

						pm.setProgress(60);
						pm.setNote("Datenbank wird erstellt... ");
						// create=true makes Derby create the database testbaumlocaldb inside dst
						// at its full path.
						String connStringToNewDB = "jdbc:derby:"+dst.getPath()+"/testbaumlocaldb;create=true;";
						Connection c = DriverManager.getConnection(connStringToNewDB, "", "");
						pm.setNote(connStringToNewDB);
						pm.setProgress(72);
						pm.setNote("Datenbankstruktur wird erstellt... ");
						// Loads the two schema scripts from sql/entity into the new, empty
						// database before any data is imported.
						executeSqlScript(src, c, "sql/entity/crttb.sql");
						executeSqlScript(src, c, "sql/entity/crtref.sql");

						pm.setProgress(84);
						pm.setNote("Test wird kopiert... ");
						// exportTest yields the current test as a byte array from the source
						// persister; importTest reads it back into a persister opened on the new
						// connection.
						ByteArrayInputStream bin = new ByteArrayInputStream(ExAndImport.exportTest(pf, test));

						PersisterFactory pfOut = DBConnection.createPersisterFactory(c, "");
						pm.setProgress(90);
						ExAndImport.importTest(pfOut, 1L, bin, null);
						pm.setProgress(96);
						// The persister is closed and the work committed before the connection
						// itself is closed.
						pfOut.close();
						c.commit();
						c.close();

						PrintWriter iniFile = new PrintWriter(new File(dst, "testbaum.ini"));
						// The ini names the database without a directory, unlike the full path
						// used when creating it, and stores the display name entered at the start.
						iniFile.println("dburl=jdbc:derby:testbaumlocaldb");
						iniFile.println("performerDisplayName=" + testDisplayName);
						iniFile.close();
						pm.setNote("Fertig!");
						pm.setProgress(100);
					} catch (SQLException ex) {
						JOptionPane.showMessageDialog(null, "Datenbank-Fehler: "+ex.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
						ex.printStackTrace();
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(null, "Datei-Fehler: "+ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
						ex.printStackTrace();
					} catch(Exception ex) {
						JOptionPane.showMessageDialog(null, "Allgemeiner Fehler: "+ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
						ex.printStackTrace();
					}
					if(parent != null){
						parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
					pm.close();
				}
			}.start();
		}
	}

	/**
	 * Replaces each of the nine characters " \ / : * ? > < | with a blank and keeps the length, so
	 * a/b:c becomes a b c. A null filename throws NullPointerException.
	 */
	public static String removeInvalidCharactersFromFilename(String filename) {
		char[] c = filename.toCharArray();
		for(int i=0; i<c.length; i++){
			switch(c[i]){
				case '"': case '\\': case '/': case ':': case '*': case '?': case '>': case '<': case '|':
					c[i] = ' '; // Blank
					break;
			}
		}
		return new String(c);
	}

	/**
	 * Looks the script up on the classpath as /scriptPath first, and reads the file scriptPath
	 * below src only when that resource is absent. Derby's ij tool then executes it on c as UTF-8
	 * and echoes its output to System.out.
	 */
	static void executeSqlScript(File src, Connection c, String scriptPath) throws FileNotFoundException, UnsupportedEncodingException,
			IOException {
		InputStream sqlIn = FileUtil.class.getResourceAsStream("/"+scriptPath);
		if(sqlIn == null){
			sqlIn = new FileInputStream(new File(src, scriptPath));
		}
		ij.runScript(c, sqlIn, "UTF-8", System.out, "UTF-8");
		sqlIn.close();
	}

	/**
	 * Arrays.asList returns fixed-size lists; their elements can be replaced but not added or
	 * removed.
	 */
	public static List<String> allowedFileTypes = Arrays.asList(new String[]{"pdf", "jpg", "gif", "png", "txt"});

	// Defensiv-Programmierung, zusätzlich zu den zugelassenen darf auch nicht benutzt werden
	public static List<String> forbiddenFileTypes = Arrays.asList(new String[]{"exe", "com", "cmd", "bat", "sh", "o"});

	/**
	 * Splits the name at its last dot, refuses extensions on the forbidden list and passes the
	 * file to Desktop.open. Every failure, including a missing dot, a forbidden type or a missing
	 * file, is only printed, so callers get no signal. For example, scan.PDF is opened and run.Exe
	 * is refused.
	 */
	public static void showFile(String filename) {
		try{
			int pos = filename.lastIndexOf(".");
			if(pos < 0){
				throw new IllegalArgumentException("Keine Datei-Extension angegeben. Kann keinen Viewer aufrufen/zuordnen.");
			}
			String filetype = filename.substring(pos+1);
			filename = filename.substring(0, pos);

			// The check ignores case, so "EXE" is matched as well; allowedFileTypes is not
			// consulted here.
			if(forbiddenFileTypes.contains(filetype.toLowerCase(Locale.ROOT))){
				throw new IllegalArgumentException("Dateityp "+filetype+" ist nicht erlaubt!");
			}

			Desktop.getDesktop().open(new File(filename+"."+filetype));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * As a regex this matches {filedocument="name"}; group 1 greedily captures everything from the
	 * first quote to the last quote before the closing brace.
	 */
	private static String addExpFilePattern = "\\{filedocument=\\\"(.*)\\\"\\}";

	/**
	 * Requires the whole trimmed raw text to be a single reference, whereas getFileDocumentName
	 * also finds a reference inside longer text.
	 */
	public static boolean isReference2FileDocument(String text){
		if(text == null){
			return false;
		}
		text = SwingUtil.getRawText(text);
		text = text.trim();
		return text.matches(addExpFilePattern);
	}

	public static String getFileDocumentName(String text){
		if(text == null){
			return null;
		}
		text = SwingUtil.getRawText(text);
		text = text.trim();
		Pattern p = Pattern.compile(addExpFilePattern);
		Matcher m = p.matcher(text);
		if(m.find()){
			String filename = m.group(1);
			return filename;
		}

		return null;
	}

	/**
	 * Inverse of getFileDocumentName: a.pdf gives {filedocument="a.pdf"}, which
	 * isReference2FileDocument accepts and from which getFileDocumentName returns a.pdf again.
	 */
	public static String asFileDocumentReference(String dbFileName){
		return "{filedocument=\""+dbFileName+"\"}";
	}

	/**
	 * The key is entityClass.toString() followed by dbId, so entity id 42 has a key ending in 42;
	 * the map is static and shared by all callers.
	 */
	private static Map<String, File> tmpFiles = new HashMap<String, File>();

	/**
	 * Feeds the blob's binary stream to the InputStream variant and closes that stream afterwards.
	 */
	public static File getTempFile(Class<? extends Entity> entityClass, long dbId, String fileName, Blob blob) throws IOException, SQLException {
		InputStream blobIn = blob.getBinaryStream();
		File f = getTempFile(entityClass, dbId, fileName, blobIn);
		blobIn.close();
		return f;
	}

	/**
	 * Wraps the byte array in a stream for the InputStream variant.
	 */
	public static File getTempFile(Class<? extends Entity> entityClass, long dbId, String fileName, byte[] bytea) throws IOException, SQLException {
		InputStream blobIn = new ByteArrayInputStream(bytea);
		File f = getTempFile(entityClass, dbId, fileName, blobIn);
		blobIn.close();
		return f;
	}

	/**
	 * Diese Methode ist für die Bereitstellung von temporären (lokalen) Files
	 * aus der Datenbank hilfreich. Die Datei wird nur erzeugt, wenn sie nicht
	 * bereits existiert.
	 */
	public static File getTempFile(Class<? extends Entity> entityClass, long dbId, String fileName, InputStream inputStream) throws IOException{
		// The cached File is reused only when its extension matches, so .pdf then .pdf reuses it,
		// while .pdf then .png deletes the old file and creates a new one. The content is
		// rewritten from inputStream on every call.
		String fileType = getFileType(fileName, ".tmp");


		File file = tmpFiles.get(entityClass.toString()+dbId);
		// alte Datei eines anderen Typs löschen
		if(file != null && !getFileType(file.getName(), ".tmp").equals(fileType)){
			file.delete();
			file = null;
		}

		if(file == null){
			// The extension is the temp file's suffix, so the file ends in, for example, .pdf;
			// deleteOnExit removes it when the JVM ends.
			file = File.createTempFile("testbaum-tmp-", fileType);
			file.deleteOnExit();
		}

		FileOutputStream fileOut = new FileOutputStream(file);
		byte[] buf = new byte[4096];
		int len;
		while ((len = inputStream.read(buf)) != -1) {
			fileOut.write(buf, 0, len);
		}

		fileOut.close();

		// Id 0 is never cached, so each call with it creates another temporary file.
		if(dbId != 0L){
			tmpFiles.put(entityClass.toString()+dbId, file);
		}

		return file;
	}

	/**
	 * Returns the extension with its dot, taken from the last dot, so scan.final.pdf gives .pdf; a
	 * null name or a name without a dot gives the default.
	 */
	private static String getFileType(String fileName, String defaultFileType) {
		if(fileName != null && fileName.contains(".")){
			defaultFileType = fileName.substring(fileName.lastIndexOf("."));
		}
		return defaultFileType;
	}

	/**
	 * Appends the file's bytes to the zip's current entry; the caller opens that entry with
	 * putNextEntry and closes the entry and the stream.
	 */
	public static void copyFile2Stream(File file, ZipOutputStream out) throws IOException{
		FileInputStream fin = new FileInputStream(file);
		copyInputStream2OutputStream(fin, out);
		fin.close();
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1; neither stream is flushed or closed here.
	 */
	public static void copyInputStream2OutputStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	/**
	 * Builds a file: URL from the canonical path, which resolves relative parts and links; an
	 * empty string replaces the exception if either step fails.
	 */
	public static String toURL(File f){
		try {
			return f.getCanonicalFile().toURI().toURL().toString();
		} catch (MalformedURLException e) { // kommt offenbar aus toURL()
			return "";
		} catch (IOException e) { // kommt offenbar aus getCanonicalFile()
			return "";
		}
	}
}
