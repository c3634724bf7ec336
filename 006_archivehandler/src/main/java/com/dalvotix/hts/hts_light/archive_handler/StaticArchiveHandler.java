package com.dalvotix.hts.hts_light.archive_handler;

import com.dalvotix.hts.hts_light.archive_handler.model.SubTest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static reads from enciphered .tac archives. An entry is named by a URL string
 * "file:&lt;dir&gt;K1&lt;id&gt;.tac!/&lt;entry&gt;"; the jar: scheme cannot read the enciphered archive, so
 * the entry is taken out through ArchiveHandler.getDataInputStream. Archives of a product id are
 * looked up in the directory of the system property TestArchivePath (default "./").
 */
public class StaticArchiveHandler {

	private static final String ARCHIVE_SEPARATOR = "!/";

	private static final String ASSESSMENT_META = "assessment_meta.xml";

	/**
	 * Opens one entry of an archive; returns null when the archive holds no such entry and throws
	 * FileNotFoundException when the archive is missing.
	 */
	public static InputStream getIStreamFromURL(String url) throws IOException {
		// Both "jar:file:..." and "file:..." are accepted, and jar: must come first. For example,
		// "jar:file:/a/b.tac!/meta.xml" gives archive "/a/b.tac" and entry "meta.xml".
		String path = url;
		if (path.startsWith("jar:")) {
			path = path.substring("jar:".length());
		}
		if (path.startsWith("file:")) {
			path = path.substring("file:".length());
		}
		// The first "!/" splits the string, so the archive path may not contain "!/", but the
		// entry may.
		int separator = path.indexOf(ARCHIVE_SEPARATOR);
		if (separator < 0) {
			throw new MalformedURLException("no archive entry in " + url);
		}
		String archive = path.substring(0, separator);
		String entry = path.substring(separator + ARCHIVE_SEPARATOR.length());
		return new ArchiveHandler(new File(archive).toURI().toURL()).getDataInputStream(archive, entry);
	}

	private static String getArchiveURL(String productId, String entry) {
		File archive = new File(System.getProperty("TestArchivePath", "./"),
				IConstants.ARCHIVE_GENERATION_PREFIX + productId + IConstants.ARCHIVE_EXTENSION);
		// For example, TestArchivePath "/data" and product "7" give
		// "file:/data/<prefix>7<extension>!/assessment_meta.xml".
		return "file:" + archive.getPath() + ARCHIVE_SEPARATOR + entry;
	}

	/**
	 * The trimmed text of a top-level element of the product's assessment_meta.xml, or null if
	 * it has none.
	 */
	public static String getMetaTag(String productId, String tag) throws IOException {
		List<Element> elements = getChildren(getMetaRoot(productId), tag);
		// Only the first matching element counts; later ones with the same name are ignored.
		return elements.isEmpty() ? null : elements.get(0).getTextContent().trim();
	}

	public static List<String> getTestFormIds(String productId) throws IOException {
		List<String> result = new ArrayList<String>();
		for (Element form : getChildren(getMetaRoot(productId), "form")) {
			result.add(form.getAttribute("id"));
		}
		return result;
	}

	/**
	 * The title attribute of the form, or null if the product has no such form.
	 */
	public static String getTestFormTitle(String productId, String formId) throws IOException {
		Element form = getForm(productId, formId);
		return (form == null) ? null : form.getAttribute("title");
	}

	/**
	 * The subtests of the form in document order; empty if the product has no such form.
	 */
	public static List<SubTest> getTestFormSubtests(String productId, String formId) throws IOException {
		List<SubTest> result = new ArrayList<SubTest>();
		Element form = getForm(productId, formId);
		if (form != null) {
			for (Element subTest : getChildren(form, "subTest")) {
				result.add(new SubTest(subTest.getAttribute("id"), subTest.getAttribute("name"), subTest.getAttribute("type")));
			}
		}
		return result;
	}

	private static Element getForm(String productId, String formId) throws IOException {
		// Each call opens the archive and parses the meta file again; nothing is cached. The first
		// form whose id matches is returned.
		for (Element form : getChildren(getMetaRoot(productId), "form")) {
			if (form.getAttribute("id").equals(formId)) {
				return form;
			}
		}
		return null;
	}

	private static Element getMetaRoot(String productId) throws IOException {
		// A missing entry gives null here and becomes an IOException. A missing archive has
		// already thrown FileNotFoundException.
		InputStream is = getIStreamFromURL(getArchiveURL(productId, ASSESSMENT_META));
		if (is == null) {
			throw new IOException(ASSESSMENT_META + " missing in archive of " + productId);
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// no external entities in the meta file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Without this, the parser would still fetch a DOCTYPE's external DTD, even though it
			// does not validate.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);
			return doc.getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		} finally {
			// Closed in every case, also after a parse failure.
			is.close();
		}
	}

	private static List<Element> getChildren(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only direct children are searched; elements of the same name further down are not
			// found.
			if (node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getTagName().equals(name)) {
				result.add((Element) node);
			}
		}
		return result;
	}
}
