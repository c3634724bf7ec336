/*
 * Builds a fresh context menu on every popup-trigger mouse event it is handed and shows it at the
 * mouse position. For text components it adds cut, copy and paste items, all wired to one
 * ClipboardMenuListener for that component. A help item is added whenever a help broker was
 * supplied. Non-mouse events, and mouse events that are not popup triggers, are ignored.
 */
package util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

class ContextMenuMouseListener
implements AWTEventListener {
  private final HelpBroker helpBroker;
  ContextMenuMouseListener(final HelpBroker broker){
    super();
    helpBroker = broker;
  }
  public
  void eventDispatched(final AWTEvent e) {
    if (e instanceof MouseEvent) {
      final MouseEvent m = (MouseEvent) e;
      // isPopupTrigger is platform-dependent and fires on press on some systems and on release on
      // others, so no event id is checked here.
      if (m.isPopupTrigger()) {
        final Component c = m.getComponent();
        final JPopupMenu popup = new JPopupMenu("Kontext-Menü");
        if (c instanceof JTextComponent) {
          final JTextComponent t = (JTextComponent) c;
          final ActionListener clipboardListener = new ClipboardMenuListener(t);
          final JMenuItem cut = new JMenuItem("Ausschneiden");
          cut.setActionCommand("cut");
          cut.addActionListener(clipboardListener);
          popup.add(cut);
          final JMenuItem copy = new JMenuItem("Kopieren");
          copy.setActionCommand("copy");
          copy.addActionListener(clipboardListener);
          popup.add(copy);
          // Cut and copy need a selection, while paste stays enabled in every case.
          if (t.getSelectedText() == null) {
            cut.setEnabled(false);
            copy.setEnabled(false);
          }
          final JMenuItem paste = new JMenuItem("Einfügen");
          paste.setActionCommand("paste");
          paste.addActionListener(clipboardListener);
          popup.add(paste);
          
          popup.addSeparator();
        }
        if (helpBroker != null) {
          final JMenuItem help = new JMenuItem("Hilfe");
          help.addActionListener(
              new CSH.DisplayHelpFromSource(
                  helpBroker.getHelpSet()
                  ,"javax.help.SecondaryWindow"
                  ,"TestbaumHelp"
              )
          );
          popup.add(help);
        }
        // With neither a text component nor a help broker the menu is empty and is not shown.
        if (popup.getComponentCount() > 0) {
          popup.show(c, m.getX(), m.getY());
        }
      }
    }
  }
}
