package GaltaLio;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import CalmeLix.Crypt;
import encryption.CipherKey;
import encryption.HexArmor;

/**
 * Verschluesselung der Patientendaten.
 * encryptOld/decryptOld: deterministisch (siehe CalmeLix.Crypt), fuer gesuchte Werte wie
 * die interne Chiffre und Passwoerter in den ini-Dateien.
 * encryptNew/decryptNew: AES mit dem Datenbank-Schluessel, gesalzen (gleicher Text gibt
 * jedes Mal einen anderen Geheimtext).
 */
public class TherOS_Crypt extends Crypt
{
  public String encryptOld(String text)
  { return encrypt(text);
  }

  public String decryptOld(String cryptedText)
  { return decrypt(cryptedText);
  }

  /**
   * @param key Datenbank-Schluessel: "AES:hex" wie CipherKey.export, oder ein Passwort,
   *            aus dessen SHA-256 ein AES-128-Schluessel wird
   */
  public String encryptNew(String text, String key)
  {
    if (text == null)
      return null;
    try {
      return cipherKey(key).getCrypter().encrypt(text);
    }
    catch (GeneralSecurityException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * @throws IllegalArgumentException wenn der Text nicht mit diesem Schluessel verschluesselt ist
   */
  public String decryptNew(String cryptedText, String key)
  {
    if (cryptedText == null)
      return null;
    try {
      return cipherKey(key).getCrypter().decrypt(cryptedText);
    }
    catch (GeneralSecurityException e) {
      throw new IllegalArgumentException(e);
    }
    catch (ArrayIndexOutOfBoundsException e) { // verdorbenes Salz
      throw new IllegalArgumentException(e);
    }
  }

  private static CipherKey cipherKey(String key) throws GeneralSecurityException
  {
    String k = key == null ? "" : key.trim();
    if (k.matches("[A-Za-z0-9]+:[0-9a-fA-F]+"))
      return CipherKey.fromString(k);
    byte[] hash = MessageDigest.getInstance("SHA-256").digest(k.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    return CipherKey.fromString("AES:" + HexArmor.asHex(Arrays.copyOf(hash, 16)));
  }
}
