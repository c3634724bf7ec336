package screen.icons;

import entity.FileDocument;
import entity.Test;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import persister.PersisterFactory;

import testtree.BaseNode;

/**
 * Hands out the program's icons from this package (a name without extension means a .gif) and
 * the images that tests keep as file documents in the database.
 */
public class IconFactory {

	/**
	 * Also keeps null for names that were not found, so a missing icon is not searched for again.
	 * containsKey tells "not yet looked up" from "not there".
	 */
	private static final Map<String, ImageIcon> iconCache = new HashMap<String, ImageIcon>();

	/**
	 * Returns the icon of the given name from the classpath folder /screen/icons/, or null if
	 * there is no such icon.
	 */
	public static synchronized ImageIcon getIcon(String iconName) {
		if (iconName == null) {
			return null;
		}
		// Any dot counts as an extension: "QuestionNode" becomes "QuestionNode.gif", while
		// "logo.png" stays as it is.
		String fileName = iconName.indexOf('.') < 0 ? iconName + ".gif" : iconName;
		if (!iconCache.containsKey(fileName)) {
			// A relative name is resolved against this class's package folder.
			URL url = IconFactory.class.getResource(fileName);
			iconCache.put(fileName, url == null ? null : new ImageIcon(url));
		}
		return iconCache.get(fileName);
	}

	/**
	 * The icon of a tree node is named after its node class, e.g. QuestionNode.gif.
	 */
	public static ImageIcon getIcon(BaseNode node) {
		return node == null ? null : getIcon(node.getClass().getSimpleName());
	}

	/**
	 * Returns the file of the test's file document with this name (the first one, if several
	 * share it), or null for an empty name or a document that does not exist.
	 */
	public static File getFileByFileDocumentName(PersisterFactory pf, Test test, String fileDocumentName) {
		if (fileDocumentName == null || fileDocumentName.length() == 0 || pf == null || test == null) {
			return null;
		}
		List<FileDocument> docs = pf.getFileDocumentPersister().retrieveByName(test, fileDocumentName);
		if (docs.isEmpty()) {
			return null;
		}
		// With several documents of that name, the first in the persister's order wins.
		return docs.get(0).getFileData();
	}

	/**
	 * Returns the test's file document of this name as an icon, or null if there is none.
	 */
	public static ImageIcon getIconByFileDocumentName(PersisterFactory pf, Test test, String fileDocumentName) {
		File f = getFileByFileDocumentName(pf, test, fileDocumentName);
		// Not cached: each call builds a new icon from the file.
		return f == null ? null : new ImageIcon(f.getPath());
	}
}
