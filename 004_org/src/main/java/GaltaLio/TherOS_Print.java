/*
 * Turns an existing HTML page or the contents of a JTable into a PDF and opens it through
 * TherOS_BrowserLaunch. Both public entry points first look for an institute name, which is the
 * first line of an institutName.txt found in the user's home folder or in the database folder
 * named in TestOS_DB.ini. When a logo.jpg exists under Ambos_Bilder, the name is not read at all.
 * Each entry point then builds the HTML text, writes it with createHTMLDatei and hands the file to
 * generatePDF, which renders it with PD4ML using the name as page header and a page-count footer.
 * No state is shared between calls; every method is static and works on local values only.
 */
package GaltaLio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.wellarel.pd4ml.PD4Constants;
import org.wellarel.pd4ml.PD4ML;
import org.wellarel.pd4ml.PD4PageMark;

public class TherOS_Print {

	/**
	 * Reads fileName plus ".html" and puts the institute name in as a heading. It writes the
	 * result as CopyNew.html beside the source and renders that copy to a time-stamped PDF under
	 * tmp in the user's home. Any exception is printed and ends the method without a result.
	 */
	public static void convert2psAndPrint(JDialog jDChooseCategory,
			String fileName, String mimTyp) {
		try {

			String record = null;
			String header = "";
			// PD4ML replaces ${page} and ${total} in this footer with the current page number and
			// the page count; the date is fixed once, when the method starts.
			String footer = "<body><table width=930 "
					+ "bgcolor=#f0f0fc><tr><td valign=top>Seite ${page} von ${total}</b></td>"
					+ "<td align=right>Bearbeitet am:"
					+ TherOS_Format.dateTostringToDDMMYYYYToShow(new Date())
					+ "</td></tr></table></body>";

			File ambosBilder = new File("Ambos_Bilder");
			String logoUrl = "";
			boolean logoExist = false;
			if (ambosBilder.exists()) {
				String ambosBilderAbs = ambosBilder.getAbsolutePath();
				// Backslash separators tie these paths to Windows; Ambos_Bilder is resolved
				// against the working directory.
				File logo = new File(ambosBilderAbs + "\\logo.jpg");
				if (logo.exists()) {
					logoUrl = logo.getAbsolutePath();
					logoExist = true;
				} else {
					// Only reached when Ambos_Bilder exists but holds no logo; the name then comes
					// from the home folder alone, without the ini fallback used below.
					String userHome = System.getProperty("user.home") + "\\";
					File f = new File(userHome + "institutName.txt");
					if (f.exists()) {

						FileInputStream fis = new FileInputStream(f);
						BufferedInputStream bis = new BufferedInputStream(fis);
						BufferedReader dis = new BufferedReader(
								new InputStreamReader(bis, "ISO-8859-1"));

						record = dis.readLine();
						// An empty file gives null from readLine, so a placeholder text is used;
						// record is therefore non-null whenever any institutName.txt was found.
						if (record == null)
							record = "Institutsname noch nicht eingetragen";
						if (logoExist) {
							header = "<body><table width=930 ><tr><td align=right><img src=file:///"
									+ logoUrl + "></td></tr></table>";
						} else {
							header = "<body><table width=930 bgcolor=#f0f0fc><tr><td valign=top>"
									+ "<div style=\"text-align: center;\"><big style=\"color: rgb(51, 102, 255); font-style: italic;\"><big>"
									+ record
									+ "</big></big></div></b>"
									+ "</td><td align=right></td></tr></table>";
						}

					}
				}
			} else {

				String userHome = System.getProperty("user.home") + "\\";
				File f = new File(userHome + "institutName.txt");
				if (!f.exists()) {
					// Fallback when the home folder has no institutName.txt: key dblocation in
					// section testosdb gives the database folder. A missing section or key yields
					// null and the trim below throws, which the outer catch reports.
					String iniDateiName = "TestOS_DB.ini";
					File iniDatei = new File(iniDateiName);
					if (iniDatei.exists()) {
						System.out.println(iniDateiName);
						TherOS_IniFile iniFile = new TherOS_IniFile(
								iniDateiName);
						Hashtable standOrteHashtable = iniFile.getSections();
						Hashtable selectedStandOrteHashtable = (Hashtable) standOrteHashtable
								.get("testosdb");

						String datenbankLocation = (String) selectedStandOrteHashtable
								.get("dblocation");
						datenbankLocation = datenbankLocation.trim();
						// Quotes are stripped and a trailing backslash is added; for example, a
						// value of "D:\Daten" becomes D:\Daten\ and the file looked for is
						// D:\Daten\institutName.txt.
						datenbankLocation = datenbankLocation
								.replaceAll("\"", "");
						if (!datenbankLocation.endsWith("\\"))
							datenbankLocation = datenbankLocation + "\\";

						f = new File(datenbankLocation + "institutName.txt");
						if (f.exists()) {

							FileInputStream fis = new FileInputStream(f);
							BufferedInputStream bis = new BufferedInputStream(
									fis);
							BufferedReader dis = new BufferedReader(
									new InputStreamReader(bis, "ISO-8859-1"));

							record = dis.readLine();
							if (record == null)
								record = "Institutsname noch nicht eingetragen";
							header = "<body><p align=center bgcolor=#f0f0fc>"
									+ record + "</p></body>";
						}
					}
				} else {
					FileInputStream fis = new FileInputStream(f);
					BufferedInputStream bis = new BufferedInputStream(fis);
					BufferedReader dis = new BufferedReader(
							new InputStreamReader(bis, "ISO-8859-1"));

					record = dis.readLine();
					if (record == null)
						record = "Institutsname noch nicht eingetragen";
					header = "<body><p align=center bgcolor=#f0f0fc>" + record
							+ "</p></body>";

				}
			}

			// readDatei returns an empty string for a missing page, so indexOf gives -1 below and
			// nothing is inserted.
			String urlstring = fileName + ".html";
			String htmlDateiInhalt = readDatei(urlstring);
			// A non-null record means some institutName.txt was read; its first line is then
			// injected right after the first <body> tag. If the page has no <body>, the check fails
			// and nothing is injected.
			int index1 = htmlDateiInhalt.indexOf("<body>");
			if (record != null && index1 >= 0) {
				// st1 ends just after the six characters of the tag and st2 starts at the tag
				// itself; for "<html><body>x", index1 is 6, st1 is "<html><body>" and st2 is
				// "<body>x".
				String st1 = htmlDateiInhalt.substring(0, index1 + 6);
				String st2 = htmlDateiInhalt.substring(index1);
				System.out.println(st1);
				System.out.println(st2);

				htmlDateiInhalt = st1 + "<h1><p align=center bgcolor=#f0f0fc>"
						+ record + "</p></h1>" + st2;
			}

			File htmlFileNew = new File(urlstring);
			// getParentFile is null when fileName has no directory part, so callers must pass a
			// path; otherwise the outer catch ends the method.
			File parentFile1 = htmlFileNew.getParentFile();
			String urlstringNew = createHTMLDatei(htmlDateiInhalt,
					parentFile1.getAbsolutePath() + "\\CopyNew.html");
			String userHome = System.getProperty("user.home") + "\\";
			// The tmp folder is not created here; if it is missing, opening the output stream in
			// generatePDF fails and no PDF is opened.
			File outputPdf = new File(userHome + "\\tmp\\tmp"
					+ TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())
					+ ".pdf");
			File htmlFile = new File(urlstringNew);
			// createHTMLDatei returns its path even when writing failed, so this existence check
			// is what detects a missing copy.
			if (htmlFile.exists()) {
				if (outputPdf.exists()) {
					outputPdf.delete();
				}
				if (generatePDF(urlstringNew, // input html
						outputPdf, // output pdf
						null, // A4 is defult
						null, // path for font dir
						header, footer, record)) {
					TherOS_BrowserLaunch.open(outputPdf.getAbsolutePath());
					File parentFile = htmlFile.getParentFile();
					File[] listFiles = parentFile.listFiles();

				}
			} else {
				TherOS_BrowserLaunch.open(outputPdf.getAbsolutePath());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any existing file is deleted first, so the result holds only htmlStr. writeBytes keeps only
	 * the low byte of each char, which matches ISO-8859-1 for Latin-1 text. Write errors are
	 * printed only, and the path is returned either way.
	 */
	public static String createHTMLDatei(String htmlStr, String fileName) {

		File file = new File(fileName);
		if (file.exists())
			file.delete();
		DataOutputStream dout = null;
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(fileName);
			dout = new DataOutputStream(fout);
			dout.writeBytes(htmlStr);
			dout.close();
		} catch (Exception e1) {
			System.out.println(e1.getMessage());
			e1.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Returns true once PD4ML has rendered without an exception and false on any exception; a null
	 * format means A4 and a null or empty fontsDir keeps the built-in fonts.
	 */
	protected static boolean generatePDF(String inputHTMLFileName,
			File outputPDFFile, Dimension format, String fontsDir,
			String headerBody, String footerBody, String institutName) {
		try {
			if (format == null) {
				format = PD4Constants.A4;
			}
			FileOutputStream fos = new FileOutputStream(outputPDFFile);
			// 1. Creating the PD4ML main class instance
			PD4ML pd4ml = new PD4ML();

			// Insets are top, left, bottom, right, so the left margin of 80 is wider than the
			// other three at 50.
			pd4ml.setPageInsets(new Insets(50, 80, 50, 50));

			// 2. Set the desired size:
			pd4ml.setHtmlWidth(950);
			pd4ml.setPageSize(format);

			if (fontsDir != null && fontsDir.length() > 0) {
				pd4ml.useTTF(fontsDir, true); // loading the font
			}

			// headerBody only decides whether a header exists; the text shown is institutName
			// through setTitleTemplate, not the HTML in headerBody.
			if (headerBody != null && headerBody.length() > 0) {
				PD4PageMark header = new PD4PageMark();
				header.setAreaHeight(40); // height for header area
				header.setTitleTemplate(institutName);
				header.setColor(Color.BLUE);
				header.setPagesToSkip(1); // not set header on first page
				header.setFontSize(20);
				pd4ml.setPageHeader(header);
			}

			// 3. Generating footers:
			if (footerBody != null && footerBody.length() > 0) {
				PD4PageMark footer = new PD4PageMark();
				footer.setAreaHeight(-1);
				footer.setHtmlTemplate(footerBody);
				pd4ml.setPageFooter(footer);
			}
			pd4ml.enableImgSplit(false);
			pd4ml.enableSmartTableBreaks(false);
			pd4ml.enableDebugInfo();

			// Rendering to PDF:
			pd4ml.render("file:" + inputHTMLFileName, fos);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Uses the same name lookup as convert2psAndPrint but wraps the table HTML in a new page
	 * instead of reading a file. It writes that page and the PDF with the same time stamp under
	 * tmp in the user's home.
	 */
	public static final void createPdfFileFromJTable(JTable table,
			boolean pageRotate) {
		try {
			String record = null;
			File ambosBilder = new File("Ambos_Bilder");
			String logoUrl = "";

			boolean logoExist = false;
			if (ambosBilder.exists()) {
				String ambosBilderAbs = ambosBilder.getAbsolutePath();
				File logo = new File(ambosBilderAbs + "\\logo.jpg");
				if (logo.exists()) {
					logoUrl = logo.getAbsolutePath();
					logoExist = true;
				} else {
					String userHome = System.getProperty("user.home") + "\\";
					File f = new File(userHome + "institutName.txt");
					if (f.exists()) {

						FileInputStream fis = new FileInputStream(f);
						BufferedInputStream bis = new BufferedInputStream(fis);
						BufferedReader dis = new BufferedReader(
								new InputStreamReader(bis, "ISO-8859-1"));

						record = dis.readLine();
						if (record == null)
							record = "Institutsname noch nicht eingetragen";
					}
				}
			} else {

				String userHome = System.getProperty("user.home") + "\\";
				File f = new File(userHome + "institutName.txt");
				if (!f.exists()) {
					String iniDateiName = "TestOS_DB.ini";
					File iniDatei = new File(iniDateiName);
					if (iniDatei.exists()) {
						System.out.println(iniDateiName);
						TherOS_IniFile iniFile = new TherOS_IniFile(
								iniDateiName);
						Hashtable standOrteHashtable = iniFile.getSections();
						Hashtable selectedStandOrteHashtable = (Hashtable) standOrteHashtable
								.get("testosdb");

						String datenbankLocation = (String) selectedStandOrteHashtable
								.get("dblocation");
						datenbankLocation = datenbankLocation.trim();
						datenbankLocation = datenbankLocation
								.replaceAll("\"", "");
						if (!datenbankLocation.endsWith("\\"))
							datenbankLocation = datenbankLocation + "\\";

						f = new File(datenbankLocation + "institutName.txt");
						if (f.exists()) {

							FileInputStream fis = new FileInputStream(f);
							BufferedInputStream bis = new BufferedInputStream(
									fis);
							BufferedReader dis = new BufferedReader(
									new InputStreamReader(bis, "ISO-8859-1"));

							record = dis.readLine();
							if (record == null)
								record = "Institutsname noch nicht eingetragen";
						}
					}
				} else {
					FileInputStream fis = new FileInputStream(f);
					BufferedInputStream bis = new BufferedInputStream(fis);
					BufferedReader dis = new BufferedReader(
							new InputStreamReader(bis, "ISO-8859-1"));

					record = dis.readLine();
					if (record == null)
						record = "Institutsname noch nicht eingetragen";

				}
			}
			String userHome = System.getProperty("user.home") + "\\";
			// aktuelles datum
			File fPdf = new File(userHome + "\\tmp\\tmp"
					+ TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())
					+ ".pdf");
			File fHtml = new File(userHome + "\\tmp\\tmp"
					+ TherOS_Format.dateToDateAndTimeStringToFileStamp(new Date())
					+ ".html");
			if (fPdf.exists())
				fPdf.delete();
			String html = "<html lang=\"de-de\"><head>  "
					+ "<meta content=\"text/html; charset=ISO-8859-1"
					+ "http-equiv=\"content-type\"><title></title></head><body>";
			// A centred "--" stands in as the heading when no institute name was found.
			String st1 = "<div style=\"text-align: center;\"><font size=\"+3\">--</font></div><br><br>";
			// When no institute name was found, record is null and the default heading is kept and
			// no header is added.
			if (record != null)
				st1 = "<h1><p align=center bgcolor=#f0f0fc>" + record
						+ "</p></h1>";
			String st = createHTMLFromJTable(table);
			String st2 = "</body></html>";
			html = html + st1 + st + st2;

			String urlstringNew = createHTMLDatei(html, fHtml.getAbsolutePath());

			File htmlFile = new File(urlstringNew);
			// An empty header makes generatePDF skip the page header, so the name appears in the
			// header only when one was read.
			String header = record == null ? "" : "<body><p align=center bgcolor=#f0f0fc>" + record
					+ "</p></body>";
			String footer = "<body><table width=930 "
					+ "bgcolor=#f0f0fc><tr><td valign=top>Seite ${page} von ${total}</b></td>"
					+ "<td align=right>Bearbeitet am:"
					+ TherOS_Format.dateTostringToDDMMYYYYToShow(new Date())
					+ "</td></tr></table></body>";

			if (htmlFile.exists()) {
				if (fPdf.exists())
					fPdf.delete();
				if (generatePDF(urlstringNew, // input html
						fPdf, // output pdf
						null, // A4 is defult
						null, // path for font dir
						header, footer, record)) {
					TherOS_BrowserLaunch.open(fPdf.getAbsolutePath());
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Returns an empty string for a missing file; otherwise every line, including the last, gets
	 * the platform line separator. FileReader decodes with the platform default charset. After an
	 * IOException, the lines read so far are returned.
	 */
	public static String readDatei(String dateiNameMitPfad) {
		File file = new File(dateiNameMitPfad);
		if (!file.exists())
			return "";
		StringBuffer contents = new StringBuffer();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(file));
			String text = null;

			// repeat until all lines is read
			while ((text = reader.readLine()) != null) {
				contents.append(text).append(
						System.getProperty("line.separator"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println(contents.toString());
		return contents.toString();

	}

	/**
	 * Only columns wider than zero are exported, so hidden zero-width columns drop out. Values
	 * are read through the view, so sorted rows and moved columns are exported as shown.
	 */
	public static String createHTMLFromJTable(JTable table) {
		System.out.println(table.getRowCount());
		System.out.println(table.getColumnCount());

		String tableHtml = "<table style=\"text-align: left; width: 100%;\" border=\"1\""
				+ "\t cellpadding=\"2\" cellspacing=\"2\"> <tbody>";
		tableHtml = tableHtml + "<tr>";

		// The header row applies the same width test as the data rows, so header cells and data
		// cells stay aligned.
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			if (col.getWidth() > 0) {

				String td = "<td style=\"background-color: rgb(192, 192, 192);\">"
						+ col.getHeaderValue() + "</td>";
				tableHtml = tableHtml + td;
			}
		}
		tableHtml = tableHtml + "</tr>";
		String fount = " <span"
				+ " 	style=\"font-size: 12pt; font-family: &quot;Arial&quot;,&quot;sans-serif&quot;;\">";
		for (int i = 0; i < table.getRowCount(); i++) {
			tableHtml = tableHtml + "<tr>";
			// j is a view column index for both getColumnModel and getValueAt, so each value lines
			// up with the header taken from the same index.
			for (int j = 0; j < table.getColumnCount(); j++) {
				TableColumn col = table.getColumnModel().getColumn(j);
				if (col.getWidth() > 0) {
					Object value = table.getValueAt(i, j);
					// Boolean cells, and null or empty values, are printed as "-"; everything else
					// goes through toString.
					if (!(value instanceof Boolean)) {

					} else {
						value = "-";
					}
					if (value == null || value.toString().length() == 0) {
						value = "-";
					}
					System.out.println(value);

					String td = null;
					String newString = value.toString();
					// Line breaks inside a value become HTML breaks, so "a\nb" is shown as a on
					// one line and b on the next.
					newString = newString.replaceAll("\n", "<br>");
					td = "<td>" + fount + newString
							+ "</span></td>";

					tableHtml = tableHtml + td;
				}
			}
			tableHtml = tableHtml + "</tr>";
		}
		tableHtml = tableHtml + "</tbody></table>";
		return tableHtml;
	}
}
