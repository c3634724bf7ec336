package util;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

/**
 * This class helps to decode and encode Maps
 * through static methods
 */
public class XMLhelper {
  
  /**
   * Returns a byte array with the XML representation of this map
   * @param m the map to serialize
   * @return a byte array with the serialized data
   */
  public static byte[] map2XML(final Map m) {
    byte[] s = anyObject2XML(m);
    return s;
  }
  
  /**
   * Writes the XML representation of this map into an OutputStream
   * @param m the map to serialize
   * @param out the output stream to write the serialized data to
   */
  public static void map2XML(final Map m, final OutputStream out) {
    anyObject2XML(m, out);
  }
  
  /**
   * Returns a String with the XML representation of this map
   * @param m the map to serialize
   * @return a String with the serialized data
   */
  public static String map2XMLString(final Map m) {
    byte[] s = map2XML(m);
    return new String(s);
  }
  
  /**
   * Returns a byte array with the XML representation of this list
   * @param l the list to serialize
   * @return a byte array with the serialized data
   */
  public static byte[] list2XML(final List l) {
    byte[] s = anyObject2XML(l);
    return s;
  }
  
  /**
   * Returns a byte array with the XML representation of the Object
   * @param m the Object to serialize to XML
   * @return the byte array with XML data
   */
  public static byte[] anyObject2XML(final Object m) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    anyObject2XML(m, baos);
    byte[] s = baos.toByteArray();
    return s;
  }
  
  /**
   * Writes the XML representation of the Object into an OutputStream
   * @param m the Object to serialize
   * @param out the OutputStream to write the XML data to
   */
  public static void anyObject2XML(final Object m, final OutputStream out) {
    // Closing the encoder writes the closing XML tags and also closes out, so the caller's stream
    // cannot be written to afterwards.
    XMLEncoder xmlEnc = new XMLEncoder(out);
    xmlEnc.writeObject(m);
    xmlEnc.flush();
    xmlEnc.close();
  }
  
  /**
   * Decodes a string with XML content into a map
   * @param s the string with XML data
   * @return the Map with the data from the XML String
   */
  public static Map XML2Map(final String s) {
    // Throws ClassCastException when the XML holds something other than a Map.
    Map m = (Map)XML2AnyObject(s);
    return m;
  }
  
  /**
   * Decodes a string with XML content into a list
   * @param s the string with XML data
   * @return the List with the data from the XML String
   */
  public static List XML2List(final String s) {
    // Throws ClassCastException when the XML holds something other than a List.
    List l = (List)XML2AnyObject(s);
    return l;
  }
  
  /**
   * Decodes a XML input stream into a map
   * @param is the InputStream to parse for XML data
   * @return the Map with the data from the XML input stream
   */
  public static Map XMLStream2Map(final InputStream is) {
    Object o = XMLStream2AnyObject(is);
    Map m = (Map)o;
    return m;
  }
  
  /**
   * Decodes a XML input stream into a list
   * @param is the InputStream to parse for XML data
   * @return the List with the data from the XML input stream
   */
  public static List XMLStream2List(final InputStream is) {
    List l = (List)XMLStream2AnyObject(is);
    return l;
  }
  
  /**
   * Decodes a XML coded String as an Object
   * @param s the String with the XML data the represent the object
   * @return an Object with the information the serialized data carries
   */
  public static Object XML2AnyObject(final String s) {
    final ByteArrayOutputStream bufOutputStream = new ByteArrayOutputStream();
    final PrintStream ps = new PrintStream(bufOutputStream);
    // The decoder reads a stream, so the string is turned into bytes through a PrintStream using
    // its default charset.
    ps.print(s);
    byte[] b = bufOutputStream.toByteArray();
    final ByteArrayInputStream bais = new ByteArrayInputStream(b);
    Object m = XMLStream2AnyObject(bais);
    try {
      // Closing a ByteArrayInputStream has no effect; the catch only satisfies the checked
      // exception.
      bais.close();
    } catch (IOException e) {
    }
    return m;
  }
  
  /**
   * Reads the XML data from a InputStream and converts it to an Object
   * @param is the InputStream with the XML data as an Object
   * @return the Object read from the InputStream
   */
  private static Object XMLStream2AnyObject(final InputStream is) {
    // The wrapper ignores close, so decoding never closes the caller's stream, and the caller
    // remains responsible for it.
    XMLDecoder xmlDec = new XMLDecoder(new FilterInputStream(is){
      /**
       * Closing is ignored
       */
      public void close() throws IOException {
      }
    });
    // Only the first object in the XML is read, and any further objects are left unread.
    Object m = xmlDec.readObject();
    return m;
  }
  
}
