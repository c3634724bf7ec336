package GaltaLio;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Umwandlungen von Datum, Quartal, Zahlen und Texten fuer Anzeige, Dateinamen und SQL.
 * Datumstexte fuer die Datenbank sind fertige SQL-Literale (mit Hochkommata, oder NULL).
 */
public class TherOS_Format
{
  /** Monatsnamen, Index wie Calendar.MONTH (Januar = 0). */
  public static final String[] monate = { "Januar", "Februar", "März", "April", "Mai", "Juni",
      "Juli", "August", "September", "Oktober", "November", "Dezember" };

  private static final Locale DE = Locale.GERMANY;
  private static final String SHOW_DATE = "dd.MM.yyyy";
  private static final String SHOW_DATE_TIME = "dd.MM.yyyy, HH:mm";
  private static final String DB_DATE = "yyyy-MM-dd";
  private static final String DB_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
  private static final String WEEKDAY_DATE = "EEEE, dd.MM.yyyy";

  /** Sitzungen des Ablaufplans (noch nicht terminiert) liegen ab diesem Tag. */
  private static final String ABLAUFPLAN_DATUM = "01.01.2100";

  private static String format(Date date, String pattern)
  {
    if (date == null)
      return "";
    return new SimpleDateFormat(pattern, DE).format(date);
  }

  /** Liest text streng nach pattern; null, wenn er nicht passt. */
  private static Date parseDate(String text, String pattern)
  {
    if (text == null)
      return null;
    SimpleDateFormat sdf = new SimpleDateFormat(pattern, DE);
    sdf.setLenient(false);
    try {
      return sdf.parse(text.trim());
    }
    catch (ParseException e) {
      return null;
    }
  }

  private static Calendar calendar(Date date)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return cal;
  }

  // ---------------------------------------------------------------- Datum anzeigen / lesen

  public static String dateTostringToDDMMYYYYToShow(Date date)
  { return format(date, SHOW_DATE);
  }

  public static String dateTostringToDDMMYYForChiffre(Date date)
  { return format(date, "ddMMyy");
  }

  public static String dateToDateAndTimeStringToShow(Date date)
  { return format(date, SHOW_DATE_TIME);
  }

  public static String timeStampTostringToShow(Date date)
  { return format(date, "dd.MM.yyyy HH:mm:ss");
  }

  public static String dateToOnlyTimeString(Date date)
  { return format(date, "HH:mm");
  }

  public static String dateToTimeStringToShow(Date date)
  { return format(date, "HH:mm:ss");
  }

  public static String dateToDateAndTimeStringToFileStamp(Date date)
  { return format(date, "yyyyMMdd_HHmmss");
  }

  public static String dateTostringForFileName(Date date)
  { return format(date, "yyyy_MM_dd");
  }

  /** z.B. "5. März 2024" */
  public static String dateTostringWithMonthName(Date date)
  { return format(date, "d. MMMM yyyy");
  }

  /** z.B. "Montag, 04.03.2024"; die Umkehrung ist stringToDateWithWeekDay. */
  public static String dateTostringWithWeekDay(Date date)
  { return format(date, WEEKDAY_DATE);
  }

  public static Date stringToDateWithWeekDay(String text)
  { return parseDate(text, WEEKDAY_DATE);
  }

  /** "tt.mm.jjjj" zu Datum, null wenn der Text kein gueltiges Datum ist. */
  public static Date stringToDateToDDMMYYYY(String text)
  { return parseDate(text, SHOW_DATE);
  }

  /** "tt.mm.jjjj, ss:mm" zu Datum, null wenn der Text nicht passt. */
  public static Date StringToDateAndTimeToShow(String text)
  { return parseDate(text, SHOW_DATE_TIME);
  }

  /** Zeitstempel-Text aus der Datenbank (oder der Anzeige) zu Datum, sonst null. */
  public static Date stringTotimeStamp(String text)
  {
    if (text == null)
      return null;
    String t = text.trim();
    if (t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+"))
      t = t.substring(0, t.lastIndexOf('.')); // Nachkommastellen der Sekunden
    String[] patterns = { DB_TIMESTAMP, "yyyy-MM-dd HH:mm", SHOW_DATE_TIME, "dd.MM.yyyy HH:mm:ss", DB_DATE };
    for (int i = 0; i < patterns.length; i++) {
      Date d = parseDate(t, patterns[i]);
      if (d != null)
        return d;
    }
    return null;
  }

  // ---------------------------------------------------------------- Datum fuer SQL

  /** SQL-Literal '2024-03-05' oder NULL. */
  public static String dateTostringToYYYYMMDDForDB(Date date)
  {
    if (date == null)
      return "NULL";
    return "'" + format(date, DB_DATE) + "'";
  }

  /** "tt.mm.jjjj" als SQL-Literal; NULL, wenn der Text kein Datum ist. */
  public static String stringToNewDateString(String text)
  { return dateTostringToYYYYMMDDForDB(stringToDateToDDMMYYYY(text));
  }

  /** Zeitstempel als SQL-Literal; JavaDB braucht die TIMESTAMP-Funktion. */
  public static String timeStampTostringToSave(Date date, boolean isJavaDB)
  {
    if (date == null)
      return "NULL";
    String st = "'" + format(date, DB_TIMESTAMP) + "'";
    return isJavaDB ? "TIMESTAMP(" + st + ")" : st;
  }

  public static java.sql.Date changeJavaDate2SqlSDate(Date date)
  {
    if (date == null)
      return null;
    return new java.sql.Date(date.getTime());
  }

  public static java.sql.Timestamp changeJavaDate2SqlTimestamp(Date date)
  {
    if (date == null)
      return null;
    return new java.sql.Timestamp(date.getTime());
  }

  public static Date getDateForAblaufPlan()
  { return stringToDateToDDMMYYYY(ABLAUFPLAN_DATUM);
  }

  public static String getDateForAblaufPlanString()
  { return dateTostringToYYYYMMDDForDB(getDateForAblaufPlan());
  }

  // ---------------------------------------------------------------- Datumsrechnung

  /** Derselbe Tag um 00:00:00.000. */
  public static Date setTimeOnZero(Date date)
  {
    if (date == null)
      return null;
    Calendar cal = calendar(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  public static Date setHourMinSecToZero(Date date)
  { return setTimeOnZero(date);
  }

  /** Montag der Woche von date. */
  public static Date getWeek1stDay(Date date)
  {
    Calendar cal = calendar(setTimeOnZero(date));
    int shift = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Montag 0 ... Sonntag 6
    cal.add(Calendar.DATE, -shift);
    return cal.getTime();
  }

  /** Sonntag der Woche von date. */
  public static Date getWeekLastDay(Date date)
  {
    Calendar cal = calendar(getWeek1stDay(date));
    cal.add(Calendar.DATE, 6);
    return cal.getTime();
  }

  public static Date getErstenDatumDesAktuellenMonat()
  {
    Calendar cal = calendar(setTimeOnZero(new Date()));
    cal.set(Calendar.DAY_OF_MONTH, 1);
    return cal.getTime();
  }

  public static Date getDatumVorEinerWochen(Date date)
  {
    Calendar cal = calendar(date);
    cal.add(Calendar.DATE, -7);
    return cal.getTime();
  }

  /** Anzahl der Kalendertage zwischen beiden Daten (ohne Vorzeichen). */
  public static long getDateDiffInDays(Date date1, Date date2)
  {
    long d1 = setTimeOnZero(date1).getTime() + calendar(date1).get(Calendar.DST_OFFSET);
    long d2 = setTimeOnZero(date2).getTime() + calendar(date2).get(Calendar.DST_OFFSET);
    return Math.abs(Math.round((d2 - d1) / 86400000.0));
  }

  // ---------------------------------------------------------------- Quartal ("QJJJJ", z.B. "12024")

  public static String getQuatalVonDatum(Date date)
  {
    Calendar cal = calendar(date);
    return "" + (cal.get(Calendar.MONTH) / 3 + 1) + cal.get(Calendar.YEAR);
  }

  public static String getAktuelleQuatal()
  { return getQuatalVonDatum(new Date());
  }

  /** Quartal fuer Briefvorlagen, z.B. "1/2024". */
  public static String getQuatalVonDatumVorlagen(Date date)
  {
    Calendar cal = calendar(date);
    return "" + (cal.get(Calendar.MONTH) / 3 + 1) + "/" + cal.get(Calendar.YEAR);
  }

  public static boolean istDatumImQuartal(String quartal, Date date)
  {
    if (quartal == null || date == null)
      return false;
    return quartal.trim().equals(getQuatalVonDatum(date));
  }

  public static boolean liegtDatumInQuartal(Date date, String quartal)
  { return istDatumImQuartal(quartal, date);
  }

  public static boolean liegtDatumImAktuellenQuartal(Date date)
  { return istDatumImQuartal(getAktuelleQuatal(), date);
  }

  // ---------------------------------------------------------------- Zahlen

  public static String convertPoint2Comma(String text)
  { return text == null ? "" : text.replace('.', ',');
  }

  public static String convertComma2Point(String text)
  { return text == null ? "" : text.replace(',', '.');
  }

  /** Ganze Zahl aus dem Text, 0 wenn er keine ist. */
  public static int convertStringToInt(String text)
  {
    try {
      return Integer.parseInt(text.trim());
    }
    catch (Exception e) {
      return 0;
    }
  }

  public static long convertStringToLong(String text)
  {
    try {
      return Long.parseLong(text.trim());
    }
    catch (Exception e) {
      return 0L;
    }
  }

  /** Betrag mit Komma oder Punkt, 0 wenn der Text keine Zahl ist. */
  public static double convertStringToDouble(String text)
  {
    try {
      return Double.parseDouble(convertComma2Point(text).trim());
    }
    catch (Exception e) {
      return 0.0;
    }
  }

  /** Rundet auf halbe Einheiten, z.B. 1,6 zu 1,5 und 1,8 zu 2,0. */
  public static double runden(double value)
  { return Math.round(value * 2) / 2.0;
  }

  /** Betrag mit Komma auf zwei Nachkommastellen, z.B. "75,5" zu "75,50". */
  public static String ruound(String betrag)
  {
    try {
      BigDecimal bd = new BigDecimal(convertComma2Point(betrag).trim());
      return convertPoint2Comma(bd.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }
    catch (Exception e) {
      return betrag;
    }
  }

  /** Laesst nur Ziffern, Komma, Punkt und Minus stehen, z.B. "12,50 Euro" zu "12,50". */
  public static String removeLeters(String text)
  { return text == null ? "" : text.replaceAll("[^0-9,.\\-]", "");
  }

  /**
   * Die Id ohne die angehaengte Standort-Id (siehe AmbOS_DataSource.getSequenceNextValue),
   * nicht fuer den Case-Manager.
   */
  public static Long getMaxIdOhneStandOrt(Long maxId, boolean istCaseManager, String standOrtId)
  {
    if (maxId == null || istCaseManager || standOrtId == null || standOrtId.length() == 0)
      return maxId;
    String st = maxId.toString();
    if (st.length() > standOrtId.length() && st.endsWith(standOrtId))
      return new Long(st.substring(0, st.length() - standOrtId.length()));
    return maxId;
  }

  // ---------------------------------------------------------------- Texte

  /** Verdoppelt Hochkommata fuer SQL-Textliterale. */
  public static String convertHochKommata(String text)
  { return text == null ? "" : text.replaceAll("'", "''");
  }

  public static String convertStringToUpperCase(String text)
  { return text == null ? "" : text.toUpperCase(DE);
  }

  public static String removeWhiteSpaces(String text)
  { return text == null ? "" : text.replaceAll("\\s", "");
  }

  public static String replaceUmlautZeichen(String text)
  {
    if (text == null)
      return "";
    return text.replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("Ä", "Ae")
        .replace("Ö", "Oe").replace("Ü", "Ue").replace("ß", "ss");
  }

  /** Fuer Dateinamen: Umlaute umschreiben, alles ausser Buchstaben, Ziffern, '_', '-' und '.' entfernen. */
  public static String removeSonderZeichen(String text)
  { return replaceUmlautZeichen(text).replaceAll("[^A-Za-z0-9_.\\-]", "");
  }

  /** Entfernt HTML-Tags und loest die gaengigen Entities auf. */
  public static String removeHTML(String html)
  {
    if (html == null)
      return "";
    String st = html.replaceAll("(?is)<(head|style|script)[^>]*>.*?</\\1>", "");
    st = st.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "");
    st = st.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&auml;", "ä").replace("&ouml;", "ö").replace("&uuml;", "ü").replace("&Auml;", "Ä")
        .replace("&Ouml;", "Ö").replace("&Uuml;", "Ü").replace("&szlig;", "ß").replace("&amp;", "&");
    return st.trim();
  }

  /** Der Inhalt zwischen <body> und </body>; ohne body-Tag der ganze Text. */
  public static String htmlOhneBody(String html)
  {
    if (html == null)
      return "";
    String lower = html.toLowerCase();
    int start = lower.indexOf("<body");
    if (start == -1)
      return html;
    start = lower.indexOf('>', start) + 1;
    int end = lower.indexOf("</body>", start);
    return end == -1 ? html.substring(start) : html.substring(start, end);
  }

  /** Gespeicherter Text zur Anzeige: null wird "", Windows-Zeilenenden werden "\n". */
  public static String parse(String text)
  { return text == null ? "" : text.replace("\r\n", "\n");
  }

  public static String getFileNameWithoutExtension(File file)
  {
    String name = file.getName();
    int index = name.lastIndexOf('.');
    return index > 0 ? name.substring(0, index) : name;
  }

  /**
   * Anzeige eines Video-Dateinamens "FallNr_JJJJMMTT_Rest" als "FallNr TT.MM.JJJJ Rest";
   * Namen anderer Form bleiben, nur '_' wird Leerzeichen.
   */
  public static String getVideoInfos(String fileName)
  {
    String[] parts = fileName.split("_");
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      Date d = part.length() == 8 ? parseDate(part, "yyyyMMdd") : null;
      if (sb.length() > 0)
        sb.append(' ');
      sb.append(d != null ? dateTostringToDDMMYYYYToShow(d) : part);
    }
    return sb.toString();
  }

  // ---------------------------------------------------------------- Listen

  public static Vector getAbrechnungsProgNamenVec()
  {
    Vector v = new Vector();
    v.add("-KEIN-");
    v.add("ELEFANT");
    v.add("PSYCHODAT");
    v.add("Psychoplan");
    v.add("Psyprax");
    v.add("SMARTY");
    return v;
  }

  public static Vector getLaenderListe()
  {
    Vector v = new Vector();
    // "-Alle-" first: the provider search leaves the nationality out for it
    String[] laender = { "-Alle-", "Deutschland", "Österreich", "Schweiz", "Belgien", "Dänemark", "Frankreich",
        "Griechenland", "Italien", "Kroatien", "Luxemburg", "Niederlande", "Polen", "Portugal",
        "Rumänien", "Russland", "Serbien", "Spanien", "Tschechien", "Türkei", "Ungarn",
        "Vereinigtes Königreich", "Sonstiges" };
    for (int i = 0; i < laender.length; i++)
      v.add(laender[i]);
    return v;
  }
}
