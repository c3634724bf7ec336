package CalmeLix;

import java.io.UnsupportedEncodingException;

import encryption.HexArmor;

/**
 * Deterministische Verschluesselung von Feldwerten: jedes Byte des UTF-8-Textes wird
 * ueber eine feste Tabelle ersetzt und hexadezimal geschrieben. Gleicher Klartext gibt
 * immer denselben Text, und ein Anfang des Klartextes gibt einen Anfang des Geheimtextes,
 * so dass verschluesselte Namen mit = und LIKE 'xy%' gesucht werden koennen.
 */
public class Crypt
{
  private static final int FAKTOR = 167; // ungerade, also umkehrbar modulo 256
  private static final int SUMMAND = 73;
  private static final byte[] VOR = new byte[256];
  private static final byte[] ZURUECK = new byte[256];

  static {
    for (int i = 0; i < 256; i++) {
      int v = (i * FAKTOR + SUMMAND) & 0xff;
      VOR[i] = (byte) v;
      ZURUECK[v] = (byte) i;
    }
  }

  private static byte[] tausche(byte[] data, byte[] tabelle)
  {
    byte[] result = new byte[data.length];
    for (int i = 0; i < data.length; i++)
      result[i] = tabelle[data[i] & 0xff];
    return result;
  }

  public String encrypt(String text)
  {
    if (text == null)
      return null;
    try {
      return HexArmor.asHex(tausche(text.getBytes("UTF-8"), VOR));
    }
    catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @throws IllegalArgumentException wenn der Text nicht mit encrypt verschluesselt ist
   */
  public String decrypt(String cryptedText)
  {
    if (cryptedText == null)
      return null;
    try {
      return new String(tausche(HexArmor.hexToByteArray(cryptedText), ZURUECK), "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
