/*
 * Formats the fields of one profiler event as labelled lines of text and shows them in a
 * read-only, scrollable dialog with an OK button; the button name it reports is fixed.
 */
package oracle.jdeveloper.profiler;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.ide.Context;
import oracle.ide.dialogs.OnePageWizardDialogFactory;

public class DefaultEventTester
  implements EventTester
{
  public DefaultEventTester()
  {
  }

  /**
   * Every parameter is appended as is, so a null context, file, comment or details shows as the
   * text null instead of failing.
   */
  public void doTest(Context data, int eventId, String srcFile, int srcLine,
                     float eventStart, float eventEnd, String comment,
                     String details)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(" Context : ").append(data).append("\n");
    sb.append(" Id      : ").append(eventId).append("\n");
    sb.append(" File    : ").append(srcFile).append("\n");
    sb.append(" Line    : ").append(srcLine).append("\n");
    sb.append(" Start   : ").append(eventStart).append("\n");
    sb.append(" End     : ").append(eventEnd).append("\n");
    sb.append(" Comment : ").append(comment).append("\n");
    // The last line has no trailing newline, so the text does not end with a blank line.
    sb.append(" Details : ").append(details);

    JTextArea ta = new JTextArea( sb.toString());
    // Wrapping keeps long details inside the 500 by 300 pane, so only vertical scrolling is
    // needed.
    ta.setLineWrap( true);
    ta.setEditable( false);

    JScrollPane sp = new JScrollPane( ta);
    sp.setPreferredSize( new Dimension( 500, 300));

    OnePageWizardDialogFactory.runDialog( sp, null, "Event Details",
                                          OnePageWizardDialogFactory.BUTTONS_OK,
                                          null);
  }

  public String getButtonName()
  {
    return "Test";
  }
}
