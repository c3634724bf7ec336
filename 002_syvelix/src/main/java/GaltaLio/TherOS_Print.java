/*
 * Turns HTML into PDF files with PD4ML and opens them. convert2psAndPrint takes an existing HTML
 * file, puts an institute name in front of its body, writes a copy through createHTMLDatei,
 * renders it with generatePDF and then deletes the HTML directory. createPdfFileFromJTable builds
 * the HTML from a JTable through createHTMLFromJTable instead, with output paths from GaltaLio_2.
 * Both look up the institute name in the same order: with an Ambos_Bilder folder present, only
 * institutName.txt in the user home is read, and only if logo.jpg is missing. Without that folder,
 * the user home file is read first, then the one in the database folder named in TestOS_DB.ini.
 * Exceptions end up printed, not thrown.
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
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.wellarel.pd4ml.PD4Constants;
import org.wellarel.pd4ml.PD4ML;
import org.wellarel.pd4ml.PD4PageMark;

/**
 * Diese Klasse ist um HTML Text zu drucken.
 * 
 */
public class TherOS_Print {

  /**
   * Erzeugt aus der HTML-Datei (fileName + ".html") mit Institutsname als
   * Kopf ein PDF, öffnet es und löscht anschließend das Verzeichnis der
   * HTML-Dateien.
   * 
   * @param parent
   * @param fileName
   * @param mimTyp
   */
  public static void convert2psAndPrint(JDialog parent, String fileName,
      String mimTyp) {

    // fileName has no extension; the HTML file is expected at fileName plus ".html".
    String urlstring = fileName + ".html";
    File file = new File(urlstring);
    if (!file.exists()) {
      JOptionPane
          .showMessageDialog(
              parent,
              "Die Grafik-Dateien aus Sicherheitsgründen gelöscht."
                  + "\n"
                  + "Bitte erzeugen Sie Grafik noch mal oder klicken Sie den Button \"Grafik aktualisieren\" und dann wieder ausdrucken.");
      return;

    }
    try {
      String record = null;
      String header = "";
      // The footer table is 930 pixels wide, inside the 950-pixel layout width that generatePDF
      // sets.
      String footer = "<body><table width=930 bgcolor=#f0f0fc><tr><td valign=top>Seite ${page} von ${total}</b></td><td align=right>Bearbeitet am:"
          + TherOS_Format.dateTostringToDDMMYYYYToShow(new Date())
          + "</td></tr></table></body>";
      // Relative path, so the folder is looked up in the current working directory.
      File ambosBilder = new File("Ambos_Bilder");
      String logoUrl = "";
      boolean logoExist = false;
      // When logo.jpg exists, no name file is read in this branch, so record stays null and header
      // stays empty.
      if (ambosBilder.exists()) {
        String ambosBilderAbs = ambosBilder.getAbsolutePath();
        File logo = new File(ambosBilderAbs + "\\logo.jpg");
        if (logo.exists()) {
          logoUrl = logo.getAbsolutePath();
          logoExist = true;
        }
        else {
          // institutName.txt im Benutzerverzeichnis

          String userHome = System.getProperty("user.home") + "\\";
          File f = new File(userHome + "institutName.txt");
          if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            BufferedReader dis = new BufferedReader(new InputStreamReader(
                bis, "ISO-8859-1"));

            // Only the first line is used as the name; an empty file gives null and the default
            // text, while an empty first line gives an empty name.
            record = dis.readLine();
            if (record == null) {
              record = "Institutsname noch nicht eingetragen";
            }

            if (logoExist) { // kein Text als Titel sondern logo
              header = "<body><table width=930 ><tr><td align=right><img src=file:///" + logoUrl
                  + "></td></tr></table>";
            }
            else { // kein logo aber Text als Kopf ausgeben
              header = "<body><table width=930 bgcolor=#f0f0fc><tr><td valign=top><div style=\"text-align: center;\"><big style=\"color: rgb(51, 102, 255); font-style: italic;\"><big>"
                  + record + "</big></big></div></b>" + "</td><td align=right></td></tr></table>";
            }
          }
        }
      }
      else { // Ambos_Bilder existiert noch nicht

        // institutName.txt im Benutzerverzeichnis
        String userHome = System.getProperty("user.home") + "\\";
        File f = new File(userHome + "institutName.txt");
        if (f.exists()) {
          FileInputStream fis = new FileInputStream(f);
          BufferedInputStream bis = new BufferedInputStream(fis);
          BufferedReader dis = new BufferedReader(new InputStreamReader(
              bis, "ISO-8859-1"));

          record = dis.readLine();
          if (record == null) {
            record = "Institutsname noch nicht eingetragen";
          }
          // Without the Ambos_Bilder folder, the header is a plain centered paragraph holding the
          // name.
          header = "<body><p align=center bgcolor=#f0f0fc>" + record + "</p></body>";

        }
        else { // instit Name nicht im Benutzerverzeichnis, dann im
               // Datenbankverzeichnis suchen
          String iniDateiName = "TestOS_DB.ini";
          File iniDatei = new File("TestOS_DB.ini");
          if (iniDatei.exists()) {

            System.out.println(iniDateiName);

            // Reads section "testosdb", key "dblocation"; if either is missing, a
            // NullPointerException reaches the outer catch and no PDF is made.
            TherOS_IniFile iniFile = new TherOS_IniFile(iniDateiName);
            Hashtable standOrteHashtable = iniFile.getSections();
            Hashtable selectedStandOrteHashtable = (Hashtable) standOrteHashtable.get("testosdb");
            String datenbankLocation = ((String) selectedStandOrteHashtable.get("dblocation")).trim();
            // Quotes are stripped and a trailing backslash is ensured, e.g. "D:\db" in quotes
            // becomes D:\db\ before institutName.txt is appended.
            datenbankLocation = datenbankLocation.replaceAll("\"", "");

            if (!datenbankLocation.endsWith("\\")) {
              datenbankLocation = datenbankLocation + "\\";
            }

            f = new File(datenbankLocation + "institutName.txt");

            if (f.exists()) {
              FileInputStream fis = new FileInputStream(f);
              BufferedInputStream bis = new BufferedInputStream(fis);
              BufferedReader dis = new BufferedReader(new InputStreamReader(
                  bis, "ISO-8859-1"));

              record = dis.readLine();
              if (record == null) {
                record = "Institutsname noch nicht eingetragen";
              }
              header = "<body><p align=center bgcolor=#f0f0fc>" + record + "</p></body>";
            }
          }
        }
      }

      String htmlDateiInhalt = readDatei(urlstring);
      // record stays null when no name file was found. In that case, or when the HTML has no
      // <body>, the HTML is left unchanged.
      int index1 = htmlDateiInhalt.indexOf("<body>");
      if (record != null && index1 >= 0) {
        // st1 ends with the <body> tag and st2 starts with it, e.g. for "<html><body>X" index1 is
        // 6, st1 is "<html><body>" and st2 is "<body>X".
        String st1 = htmlDateiInhalt.substring(0, index1 + "<body>".length());
        String st2 = htmlDateiInhalt.substring(index1);
        htmlDateiInhalt = st1 + "<h1><p align=center bgcolor=#f0f0fc>" + record + "</p></h1>" + st2;
      }
      File htmlFileNew = new File(urlstring);
      File parentFile1 = htmlFileNew.getParentFile();
      // The copy goes into the same folder as the source file; a fileName without a directory
      // makes getParentFile return null, and the outer catch ends the method.
      String urlstringNew = createHTMLDatei(htmlDateiInhalt, parentFile1.getAbsolutePath() + File.separator + "CopyNew.html");

      File outputPdf = GaltaLio_2.getPDFAusgabeDatei();

      System.out.println(outputPdf);

      File htmlFile = new File(urlstringNew);

      // createHTMLDatei returns the path even when writing failed, so this existence check is what
      // tells whether a copy is there.
      if (htmlFile.exists()) {
        // An old PDF is removed first so that only a fresh render is opened.
        if (outputPdf.exists()) {
          outputPdf.delete();
        }
        // Null format and fonts folder make generatePDF use A4 and no TrueType fonts.
        if (generatePDF(urlstringNew, outputPdf, null,
            null, header, footer, record)) {

          TherOS_BrowserLaunch.open(outputPdf.getAbsolutePath());
          // After a successful render, the folder holding the source HTML and CopyNew.html is
          // emptied and removed, which is why a second call finds no file and shows the message
          // above.
          File parentFile = htmlFile.getParentFile();
          // Zuerst alle Dateien löschen
          File[] files = parentFile.listFiles();
          // listFiles is flat, so a subfolder that is not empty stays, and then the folder delete
          // also returns false.
          for (int i = 0; i < files.length; i++) {
            File f1 = files[i];
            f1.delete();
          }
          // und directorium selbst löschen
          parentFile.delete();
        }
      }
      else {
        // Without the copy, the PDF from an earlier run, if there is one, is opened unchanged.
        TherOS_BrowserLaunch.open(outputPdf.getAbsolutePath());
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Mit dieser Methode wird eine HTML Datei erzeugt
   * 
   * @param htmlStr
   * @param fileName
   * @return
   */
  public static String createHTMLDatei(String htmlStr, String fileName) {
    File file = new File(fileName);
    if (file.exists()) {
      // An existing file is removed first, so the new content never mixes with an old, longer
      // file.
      file.delete();
    }
    DataOutputStream dout = null;
    FileOutputStream fout = null;
    try {
      fout = new FileOutputStream(fileName);
      dout = new DataOutputStream(fout);
      // Characters beyond ASCII are written as numeric character references, so the file reads
      // the same whatever charset the HTML declares or the reader assumes.
      for (char c : htmlStr.toCharArray()) dout.writeBytes(c < 128 ? String.valueOf(c) : "&#" + (int) c + ";");
      dout.close();
    }
    catch (Exception e1) {
      System.out.println(e1.getMessage());
      e1.printStackTrace();
    }
    // The path is returned even if writing threw, so callers must check that the file exists.
    return fileName;
  }

  /**
   * Input HTML entsprechenden Datei als Input-Url einlesen
   * 
   * @param inputHTMLFileName
   *          Pfad der HTML Datei, wird mit "file:" als Url gelesen
   * @param outputPDFFile
   *          - Datei-Name, wo wir pdf rein schreiben wollen
   * @param format
   *          - Format - A4 oder andere
   * @param fontsDir
   *          - verzeichnis zu ttf
   * @param headerBody
   *          - nur wenn nicht leer wird ein Kopf ausgegeben
   * @param footerBody
   *          - HTML-String, der im Footer ausgegeben wird
   * @param institutName
   *          - Titel im Kopf
   * @return - ob alles ok ist
   */
  protected static boolean generatePDF(String inputHTMLFileName,
      File outputPDFFile, Dimension format, String fontsDir,
      String headerBody, String footerBody, String institutName) {

    try {

      if (format == null) {
        // A null format falls back to A4.
        format = PD4Constants.A4;
      }

      FileOutputStream fos = new FileOutputStream(outputPDFFile);
      PD4ML pd4ml = new PD4ML();

      // Insets take top, left, bottom and right, so the left margin is 80 and the others 50.
      pd4ml.setPageInsets(new Insets(50, 80, 50, 50));
      pd4ml.setHtmlWidth(950); // set the page HTML(layout) width in pixels:
      pd4ml.setPageSize(format);

      if ((fontsDir != null) && (fontsDir.length() > 0)) {
        pd4ml.useTTF(fontsDir, true);
      }

      // headerBody only decides whether a header is drawn; its text is institutName set as title
      // template, not headerBody itself.
      if ((headerBody != null) && (headerBody.length() > 0)) {
        PD4PageMark header = new PD4PageMark();
        header.setAreaHeight(40);
        header.setTitleTemplate(institutName);
        header.setColor(Color.BLUE);
        header.setPagesToSkip(1);
        header.setFontSize(20);

        pd4ml.setPageHeader(header);
      }

      // Unlike the header, the footer renders footerBody as an HTML template.
      if ((footerBody != null) && (footerBody.length() > 0)) {
        PD4PageMark footer = new PD4PageMark();
        footer.setAreaHeight(-1);
        footer.setHtmlTemplate(footerBody);

        pd4ml.setPageFooter(footer);
      }

      pd4ml.enableImgSplit(false);
      pd4ml.enableSmartTableBreaks(false);
      pd4ml.enableDebugInfo();

      // The "file:" prefix makes the path a URL for the renderer; true is returned whenever no
      // exception occurs.
      pd4ml.render("file:" + inputHTMLFileName, fos);

      return true;
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Mit dieser Methode erzeigt man ein PDF Datei von JTable
   * 
   * @param table
   * @param pageRotate
   * 
   */
  public static final void createPdfFileFromJTable(JTable table,
      boolean pageRotate) {

    try {

      // Same name lookup as in convert2psAndPrint, but no header is built here; it comes from
      // record further down.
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
        }
        else {
          // institutName.txt im Benutzerverzeichnis

          String userHome = System.getProperty("user.home") + "\\";
          File f = new File(userHome + "institutName.txt");
          if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            BufferedReader dis = new BufferedReader(new InputStreamReader(
                bis, "ISO-8859-1"));

            record = dis.readLine();
            if (record == null) {
              record = "Institutsname noch nicht eingetragen";
            }

          }
        }
      }
      else { // Ambos_Bilder existiert noch nicht

        // institutName.txt im Benutzerverzeichnis
        String userHome = System.getProperty("user.home") + "\\";
        File f = new File(userHome + "institutName.txt");
        if (f.exists()) {
          FileInputStream fis = new FileInputStream(f);
          BufferedInputStream bis = new BufferedInputStream(fis);
          BufferedReader dis = new BufferedReader(new InputStreamReader(
              bis, "ISO-8859-1"));

          record = dis.readLine();
          if (record == null) {
            record = "Institutsname noch nicht eingetragen";
          }

        }
        else { // instit Name nicht im Benutzerverzeichnis, dann im
               // Datenbankverzeichnis suchen
          String iniDateiName = "TestOS_DB.ini";
          File iniDatei = new File("TestOS_DB.ini");
          if (iniDatei.exists()) {

            System.out.println(iniDateiName);

            TherOS_IniFile iniFile = new TherOS_IniFile(iniDateiName);
            Hashtable standOrteHashtable = iniFile.getSections();
            Hashtable selectedStandOrteHashtable = (Hashtable) standOrteHashtable.get("testosdb");
            String datenbankLocation = ((String) selectedStandOrteHashtable.get("dblocation")).trim();
            datenbankLocation = datenbankLocation.replaceAll("\"", "");

            if (!datenbankLocation.endsWith("\\")) {
              datenbankLocation = datenbankLocation + "\\";
            }

            f = new File(datenbankLocation + "institutName.txt");

            if (f.exists()) {
              FileInputStream fis = new FileInputStream(f);
              BufferedInputStream bis = new BufferedInputStream(fis);
              BufferedReader dis = new BufferedReader(new InputStreamReader(
                  bis, "ISO-8859-1"));

              record = dis.readLine();
              if (record == null) {
                record = "Institutsname noch nicht eingetragen";
              }
            }
          }
        }
      }

      String userHome = System.getProperty("user.home") + "\\";

      File fPdf = GaltaLio_2.getPDFAusgabeDatei();
      File fHtml = GaltaLio_2.getHTMLAusgabeDatei();

      if (fPdf.exists()) {
        fPdf.delete();
      }

      // The declared ISO-8859-1 charset matches the file, because createHTMLDatei writes only
      // ASCII and escapes everything else.
      String html = "<html lang=\"de-de\">"
        + "<head>" + "  <meta content=\"text/html; charset=ISO-8859-1\" "
        + "http-equiv=\"content-type\"><title></title></head><body>";

      // A centered "--" stands in for the title when no institute name was found, e.g. when
      // logo.jpg exists.
      String st1 = "<div style=\"text-align: center;\"><font size=\"+3\">--</font></div>" + "<br>" + "<br>";

      if (record != null) {
        st1 = "<h1><p align=center bgcolor=#f0f0fc>" + record + "</p></h1>";
      }

      String st = createHTMLFromJTable(table);
      String st2 = "</body></html>";
      html = html + st1 + st + st2;

      String urlstringNew = createHTMLDatei(html, fHtml.getAbsolutePath());

      File htmlFile = new File(urlstringNew);

      // An empty header string makes generatePDF skip the page header, so no header appears
      // without a name.
      String header = record == null ? "" : "<body><p align=center bgcolor=#f0f0fc>" + record + "</p></body>";
      String footer = "<body><table width=930 bgcolor=#f0f0fc><tr><td valign=top>Seite ${page} von ${total}</b></td><td align=right>Bearbeitet am:"
          + TherOS_Format.dateTostringToDDMMYYYYToShow(new Date())
          + "</td></tr></table></body>";

      if (htmlFile.exists()) {
        if (fPdf.exists()) {
          fPdf.delete();
        }
        // Unlike convert2psAndPrint, the generated HTML file is kept after the PDF has been
        // opened.
        if (generatePDF(urlstringNew, fPdf, null,
            null, header, footer, record)) {
          TherOS_BrowserLaunch.open(fPdf.getAbsolutePath());
        }
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * liest eine Datei aus und gibt den Inhalt als String zurück
   * 
   * @param dateiNameMitPfad
   */
  public static String readDatei(String dateiNameMitPfad) {
    File file = new File(dateiNameMitPfad);
    if (!file.exists()) {
      // A missing file yields an empty string, so callers then find no <body> and change nothing.
      return "";
    }
    StringBuffer contents = new StringBuffer();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      String text = null;

      // repeat until all lines is read
      while ((text = reader.readLine()) != null) {
        // Each line gets the platform line separator, so a file that lacks a final newline gains
        // one and "\n" may become "\r\n"; FileReader decodes with the default charset.
        contents.append(text).append(System.getProperty("line.separator"));
      }
    }
    catch (FileNotFoundException e) {
      // On a read error the text read so far is still returned.
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      try {
        if (reader != null) {
          reader.close();
        }
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    System.out.println(contents.toString());
    return contents.toString();
  }

  /**
   * Mit dieser Methode wird ein HTML-Tabellen-String von JTable erzeugt,
   * nur sichtbare Spalten (Breite > 0) werden übernommen
   * 
   * @param table
   * @return
   */
  public static String createHTMLFromJTable(JTable table) {

    System.out.println(table.getRowCount());
    System.out.println(table.getColumnCount());
    String tableHtml = "<table style=\"text-align: left; width: 100%;\" border=\"1\""
      + "\t cellpadding=\"2\" cellspacing=\"2\"> <tbody>";

    tableHtml = tableHtml + "<tr>";
    // Column model index and getValueAt both use view order, so header cells and data cells stay
    // in the same order.
    for (int i = 0; i < table.getColumnCount(); i++) {

      TableColumn col = table.getColumnModel().getColumn(i);
      // A width of 0 marks a hidden column; the same test in the row loop keeps rows aligned with
      // the header.
      if (col.getWidth() > 0) {

        String td = "<td style=\"background-color: rgb(192, 192, 192);\">" + col.getHeaderValue() + "</td>";
        tableHtml = tableHtml + td;
      }
    }
    tableHtml = tableHtml + "</tr>";

    String fount = " <span " + "    style=\"font-size: 12pt; font-family: &quot;Arial&quot;,&quot;sans-serif&quot;;\">";

    for (int i = 0; i < table.getRowCount(); i++) {
      tableHtml = tableHtml + "<tr>";

      for (int j = 0; j < table.getColumnCount(); j++) {

        TableColumn col = table.getColumnModel().getColumn(j);
        if (col.getWidth() > 0) {

          Object value = table.getValueAt(i, j);

          // null, Boolean values and empty strings all print as "-", so no cell is empty and
          // checkbox columns show no true or false.
          if (value == null) {
            value = "-";
          }
          if (value instanceof Boolean) {
            value = "-";
          }
          if (value.toString().length() == 0) {
            value = "-";
          }
          System.out.println(value);
          String newString = value.toString();
          // Line breaks inside a value become <br>, e.g. "a\nb" becomes "a<br>b", so multi-line
          // cells keep their lines in the PDF.
          newString = newString.replaceAll("\n", "<br>");
          String td = "<td>" + fount + newString + "</span></td>";
          tableHtml = tableHtml + td;
        }
      }

      tableHtml = tableHtml + "</tr>";
    }

    tableHtml = tableHtml + "</tbody></table>";

    return tableHtml;

  }

}
