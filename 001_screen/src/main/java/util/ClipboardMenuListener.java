/*
 * Runs the cut, copy or paste command named by a menu item's action command against one text
 * component, and does nothing for any other command. For paste, the clipboard first passes through
 * the shared dummy text area, so the target receives the text that area accepted.
 */
package util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

class ClipboardMenuListener
implements ActionListener {
  private final JTextComponent target;
  ClipboardMenuListener(final JTextComponent component){
    super();
    target = component;
  }
  public void actionPerformed(final ActionEvent e) {
    System.out.println("Clip: " + e.getActionCommand());
    final String command = e.getActionCommand();
    if ("cut".equals(command)) {
      target.cut();
    }
    if ("copy".equals(command)) {
      target.copy();
    }
    if ("paste".equals(command)) {
      // paste into the dummy area and cut it out again before
      // pasting into the target
      SwingUtil.pasteDummyTextArea.setText("");
      SwingUtil.pasteDummyTextArea.paste();
      SwingUtil.pasteDummyTextArea.selectAll();
      SwingUtil.pasteDummyTextArea.cut();
      target.paste();
    }
  }
}
