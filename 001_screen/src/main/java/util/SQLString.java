/*
 * Static helpers that turn values into SQL fragments and display text: quoting literals, replacing
 * substrings, joining arrays and collections, padding, HTML indentation, and converting dates to
 * and from the dd.MM.yyyy and yyyy-MM-dd forms. The escape methods build on strTran.
 * stringToDateToDDMMYYYY uses convertStringToInt to cross-check the fields it has parsed. No state
 * is kept between calls.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import persister.sqldialects.SQLDialect;

/**
 * Zum Konvertieren von Zeichenketten in SQL Statements
 */
public class SQLString {
  
  /**
   * The pattern uses MM for the month, because lowercase mm would mean minutes.
   */
  final static String formatYYYYMMDD = "yyyy-MM-dd";
  final static String formatDDMMYYYY = "dd.MM.yyyy";
  
  public static CharSequence escape(final CharSequence aString) {
    return escape(aString,"'");
  }
  
  /**
   * Wraps the text in quoteMarker and doubles every quoteMarker inside it, so O'Neil becomes
   * 'O''Neil'. A null input is appended as the word null, giving an unquoted SQL NULL.
   */
  public static CharSequence escape(final CharSequence aString, final String quoteMarker) {
    StringBuffer s = new StringBuffer();
    if (aString == null) {
      s.append(aString);
      return s.toString();
    }
    s.append(quoteMarker);
    s.append(strTran(aString,quoteMarker,""+quoteMarker+quoteMarker));
    s.append(quoteMarker);
    return s.toString();
  }
  
  /**
   * Returns at most length characters: null counts as empty, a shorter text comes back unchanged,
   * and ("abcdef", 3) gives abc.
   */
  public static CharSequence leftStr(final CharSequence aString, final int length) {
    CharSequence aS = aString;
    if (aS == null) {
      aS = "";
    }
    if (aS.length() < length) {
      return aS;
    }
    return aS.subSequence(0, length);
  }

  /**
   * Replaces every occurrence from left to right. The search resumes after the inserted text, so a
   * replacement that contains the search string is never scanned again: replacing ' with '' in a'b
   * matches at index 1 and then continues at 3. An empty searchFor returns s untouched, which also
   * prevents an endless loop, and a null replaceWith deletes the matches.
   */
  public static CharSequence strTran(
          final CharSequence s, final String searchFor, String replaceWith) {
    if (searchFor.length() == 0 || s == null) {
      return s;
    }

    if (replaceWith == null) {
      replaceWith = "";
    }

    StringBuffer b = new StringBuffer(s.toString());
    int foundIndex = 0;
    int fromIndex = 0;
    while ((foundIndex = b.toString().indexOf(searchFor, fromIndex)) != -1) {
      b.replace(foundIndex, foundIndex + searchFor.length(), replaceWith);
      fromIndex = foundIndex + replaceWith.length();
    }
    return b.toString();
  }
  
  /**
   * Matches by comparing lowercased copies of the text and of searchFor, but inserts replaceWith
   * exactly as given; null text stays null.
   */
  public static String strTranIgnoreCase(
          final CharSequence s, String searchFor, String replaceWith) {
    if (searchFor.length() == 0 || s == null) {
      return s == null ? null : s.toString();
    }

    if (replaceWith == null) {
      replaceWith = "";
    }

    StringBuffer b = new StringBuffer(s.toString());
    int foundIndex = 0;
    int fromIndex = 0;
    searchFor = searchFor.toLowerCase();
    while ((foundIndex = b.toString().toLowerCase().indexOf(searchFor, fromIndex)) != -1) {
      b.replace(foundIndex, foundIndex + searchFor.length(), replaceWith);
      fromIndex = foundIndex + replaceWith.length() - searchFor.length() + 1;
    }
    return b.toString();
  }

  /**
   * Substitute newline characters with HTML tags
   */
  public static String newline2HTML(final String string) {
    return strTran(string, "\n", "<br>").toString();
  }

  /**
   * Four non-breaking spaces per level; a depth of 0 or less gives an empty string.
   */
  public static String indent(final int depth) {
    String s = "";
    for (int i = 0; i < depth; i++) {
      s += "&nbsp;&nbsp;&nbsp;&nbsp;";
    }
    return s;
  }
  
  /**
   * Truncates numeric text toward zero, so 3.9 gives 3 and -2.5 gives -2. Anything Double cannot
   * parse, including null, comes back as its plain string form.
   */
  public static String toInt(final Object object) {
    String integerString = "";
    try {
      double d = Double.parseDouble(""+object);
      long l = (long)d;
      integerString = ""+l;
    } catch (NumberFormatException ex) {
      integerString = ""+object;
    }
    return integerString;
  }
  
  /**
   * Concat the simple class names to a string, using <code>separator</code> as
   * separating character.
   */
  public static String concat(Class[] pathComponents, String separator) {
    String[] pc = new String[pathComponents.length];
    for (int i = 0; i < pc.length; i++) {
      pc[i] = pathComponents[i].getSimpleName();
    }
    return concat(pc, separator);
  }
  
  /**
   * Concat the string array to a string, using <code>separator</code> as
   * separating character.
   */
  public static String concat(
          String[] pathComponents, int firstIndex, int afterLastIndex, String separator) {

    // afterLastIndex is clamped to the array length. Each element is followed by the separator and
    // the last separator is trimmed off, so a, b, c from 0 to 2 with a comma gives a,b. An empty
    // range gives an empty string.
    if (pathComponents == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    afterLastIndex = Math.min(afterLastIndex, pathComponents.length);
    for (int i = firstIndex; i < afterLastIndex; i++) {
      sb.append(pathComponents[i]);
      sb.append(separator);
    }
    if (sb.length() > 0) {
      sb.setLength(sb.length() - separator.length());
    }
    return sb.toString();
  }

  /**
   * Concat the string array to a string, using <code>separator</code> as
   * separating character.
   */
  public static String concat(String[] pathComponents, String separator) {
    if (pathComponents != null) {
      return concat(pathComponents, 0, pathComponents.length, separator);
    }
    return null;
  }
  
  public static String concat(long[] pathComponents, String separator) {
    String[] pc = new String[pathComponents.length];
    for (int i = 0; i< pc.length; i++){
      pc[i] = ""+pathComponents[i];
    }
    return concat(pc,separator);
  }

  /**
   * Calls toString on every element. With terminateWithSeparator the trailing separator stays, so
   * a and b joined with ; give a;b; instead of a;b.
   */
  public static String concat(Collection elementList, String separator, boolean terminateWithSeparator) {
    StringBuffer sb = new StringBuffer();
    Iterator elementListIter = elementList.iterator();
    while (elementListIter.hasNext()) {
      String aString = elementListIter.next().toString();
      sb.append(aString);
      sb.append(separator);
    }
    if (sb.length() > 0 && !terminateWithSeparator) {
      sb.setLength(sb.length()-separator.length());
    }
    return sb.toString();
  }
  
  /**
   * Whole values print without a fraction, so 3.0 gives 3, while 2.5 stays 2.5.
   */
  public static String double2String(final double d) {
    if (Math.round(d) == d) {
      return ""+Math.round(d);
    }
    return ""+d;
  }
  
  /**
   * Reads the local date through the Date getters, where months count from 0 and years from 1900,
   * hence the two offsets. Day and month are zero-padded to two digits.
   */
  public static String getCurrentDate() {
    Date d = new java.util.Date();
    String s = lpad("" + d.getDate(), 2, '0') + "." 
            + lpad("" + (1 + d.getMonth()), 2, '0') + "."
            + (d.getYear() + 1900);
    return s;
  }

  /**
   * Prepends padding until width is reached, so lpad("7", 2, '0') gives 07. Longer strings are
   * returned unchanged.
   */
  public static String lpad(String s, int width, char padding) {
    while (s.length() < width) {
      s = padding + s;
    }
    return s;
  }
  
  public static String getCurrentTimeStamp() {
    return getCurrentDate();
  }
  
  /**
   * Liefert das Datum als SQL-Datumsliteral des Dialekts, gebildet aus der Form "YYYY-MM-DD"
   * @param inputDate das zu konvertierende Datum
   * @return Datumsliteral, oder null ohne Datum
   */
  public static final String dateToSqlString(SQLDialect dialect, Date inputDate) {
    // Any exception from formatting or from the dialect is swallowed and yields an empty string;
    // only a null date yields null.
    if (inputDate != null) {
      SimpleDateFormat formatter =
              new SimpleDateFormat(formatYYYYMMDD);
      String dateString = "";
      
      try {
        dateString = dialect.dateLiteral(formatter.format(inputDate));
      } catch (Exception e) {
      }
      return dateString;
    }
    return null;
  }
  
  /**
   * Liefert das Datum als Zeichenkette in der Form "DD.MM.YYYY" zur Anzeige
   * @param inputDate das zu konvertierende Datum
   * @return Datum als String "DD.MM.YYYY"
   */
  public static final String dateTostringToDDMMYYYYToShow(Date inputDate) {
    if (inputDate != null) {
      SimpleDateFormat formatter = new SimpleDateFormat(formatDDMMYYYY);
      String dateDtring = "";
      
      try {
        dateDtring = formatter.format(inputDate);
      } catch (Exception e) {
      }
      return dateDtring;
    }
    return new String("");
  }
  
  /**
   * Accepts only dd.MM.yyyy text of at least ten characters with three dot-separated parts.
   * SimpleDateFormat is lenient by default and rolls impossible values over, so the parsed day,
   * month and year are compared with the typed numbers. Day 31 in month 02 rolls into March, so
   * the day no longer matches and null is returned.
   */
  public static final Date stringToDateToDDMMYYYY(String inputString) {
    SimpleDateFormat formatter = null;
    String sep = ".";
    Date date = null;
    Vector dateVec = new Vector();
    int day = 0;
    int month = 0;
    int year = 0;
    
    if (inputString != null) {
      if (inputString.length() < 10) {
        return null;
      }
      
      StringTokenizer st = new StringTokenizer(inputString, sep);
      
      while (st.hasMoreTokens()) {
        dateVec.add(new String(st.nextToken()));
      }
      
      if (dateVec.size() < 3) {
        return null;
      }
      
      day = convertStringToInt((String) dateVec.elementAt(0));
      month = convertStringToInt((String) dateVec.elementAt(1));
      year = convertStringToInt((String) dateVec.elementAt(2));
      formatter = new SimpleDateFormat(formatDDMMYYYY);
      
      try {
        date = formatter.parse(inputString);
      } catch (Exception e) {
        return null;
      }
      
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      
      if ((day == calendar.get(Calendar.DATE))
              && ((month) == calendar.get(Calendar.MONTH) + 1)
              && (year == calendar.get(Calendar.YEAR))) {
        return date;
      }
      //interpretation Datum außerhalb der Formatangabe
      else {
        System.out.println("Falsches Format");
        return null;
      }
    }
    return null;
  }

  
  /**
   * Yields 0 for null or non-numeric text. No calendar day or month is 0, so such a token makes
   * the date check fail.
   */
  public static final int convertStringToInt(String input) {
    Integer integer = null;
    
    try {
      integer = Integer.valueOf(input);
    } catch (NumberFormatException e) {
      integer = new Integer(0);
    }
    
    return integer;
  }
  
}
