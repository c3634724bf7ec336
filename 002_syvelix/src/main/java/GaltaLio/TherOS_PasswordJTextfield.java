/*
 * Password field that selects its whole content whenever it gains focus, so typing replaces the
 * stored text; the constructor installs a TherOS_FixedSizeDocument and a bold 14-point Dialog
 * font.
 */
package GaltaLio;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

/**
 * Passwortfeld mit fester Maximallänge, das beim Erhalt des Fokus den
 * gesamten Inhalt markiert.
 */
public class TherOS_PasswordJTextfield extends JPasswordField {

  public TherOS_PasswordJTextfield() {
    super(new TherOS_FixedSizeDocument(30, false), "", 30);
    this.setFont(new Font("Dialog", Font.BOLD, 14));
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    this.addFocusListener(new FocusAdapter() {

      public void focusGained(FocusEvent e) {
        this_focusGained(e);
      }
    });
  }

  private void this_focusGained(FocusEvent e) {
    // The selection runs from 0 to the length of the getPassword array, covering every character.
    String text = new String(this.getPassword());
    this.setSelectionStart(0);
    this.setSelectionEnd(text.length());
  }

}
