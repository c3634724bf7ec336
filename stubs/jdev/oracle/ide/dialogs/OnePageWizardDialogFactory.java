package oracle.ide.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Stand-in for the JDeveloper IDE's oracle.ide.dialogs.OnePageWizardDialogFactory: shows one page of
 * content in a modal dialog of the host program.
 */
public class OnePageWizardDialogFactory
{
  /** Only an OK button. */
  public static final int BUTTONS_OK = 1;
  /** OK and Cancel buttons. */
  public static final int BUTTONS_OK_CANCEL = 2;

  /**
   * Shows page in a modal dialog titled title over parent (may be null).
   * @return true when the dialog was closed with OK
   */
  public static boolean runDialog(Component page, Component parent, String title, int buttons, String helpTopic)
  {
    int type = buttons == BUTTONS_OK ? JOptionPane.DEFAULT_OPTION : JOptionPane.OK_CANCEL_OPTION;
    return JOptionPane.showConfirmDialog(parent, page, title, type, JOptionPane.PLAIN_MESSAGE)
           == JOptionPane.OK_OPTION;
  }
}
