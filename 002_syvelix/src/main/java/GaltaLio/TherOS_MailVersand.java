package GaltaLio;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Versendet Mails ueber einen SMTP-Server mit Anmeldung (STARTTLS, wenn der Server es anbietet).
 */
public class TherOS_MailVersand
{
  private final String absender;
  private final Session mailSession;

  /**
   * @param smtpHost SMTP-Server
   * @param benutzer Anmeldename, zugleich Absenderadresse
   * @param passwort Passwort
   * @param port     SMTP-Port, z.B. "587"
   */
  public TherOS_MailVersand(String smtpHost, final String benutzer, final String passwort, String port)
  {
    absender = benutzer;
    Properties props = new Properties();
    props.put("mail.smtp.host", smtpHost);
    // A null port falls back to 25. Both timeouts are in milliseconds, so each waits at most 20
    // seconds.
    props.put("mail.smtp.port", port == null ? "25" : port.trim());
    props.put("mail.smtp.auth", "true");
    props.put("mail.smtp.starttls.enable", "true");
    props.put("mail.smtp.connectiontimeout", "20000");
    props.put("mail.smtp.timeout", "20000");
    // The authenticator hands the same credentials to every connection this session opens.
    mailSession = Session.getInstance(props, new Authenticator() {
      protected PasswordAuthentication getPasswordAuthentication()
      { return new PasswordAuthentication(benutzer, passwort);
      }
    });
  }

  /**
   * @param empfaenger Adresse
   * @param text       Inhalt
   * @param betreff    Betreff
   * @param anhang     Pfad einer anzuhaengenden Datei, leer oder null fuer keinen Anhang
   * @return ob die Mail abgegeben wurde
   */
  public boolean sendMail(String empfaenger, String text, String betreff, String anhang)
  {
    try {
      MimeMessage msg = new MimeMessage(mailSession);
      msg.setFrom(new InternetAddress(absender));
      // parse accepts a comma-separated list. An invalid address throws MessagingException, and
      // the method then returns false.
      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(empfaenger));
      msg.setSubject(betreff, "UTF-8");
      msg.setSentDate(new Date());
      // Without an attachment the mail is a single UTF-8 text part. Otherwise it is a multipart
      // with the text first and the file second.
      if (anhang == null || anhang.trim().length() == 0) {
        msg.setText(text, "UTF-8");
      }
      else {
        MimeBodyPart textTeil = new MimeBodyPart();
        textTeil.setText(text, "UTF-8");
        MimeBodyPart dateiTeil = new MimeBodyPart();
        dateiTeil.attachFile(new File(anhang.trim()));
        Multipart mp = new MimeMultipart();
        mp.addBodyPart(textTeil);
        mp.addBodyPart(dateiTeil);
        msg.setContent(mp);
      }
      Transport.send(msg);
      return true;
    }
    catch (MessagingException e) {
      // Failures are only printed. Callers learn of them solely through the false return.
      System.err.println("Mail an " + empfaenger + " nicht versendet: " + e.getMessage());
      return false;
    }
    catch (java.io.IOException e) {
      System.err.println("Anhang nicht lesbar: " + anhang + " (" + e.getMessage() + ")");
      return false;
    }
  }
}
