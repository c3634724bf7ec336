/*
 * Shows a headline and a block of text in a scrollable text pane inside a dialog. The dialog also
 * has a close button, a button that copies all of the text to the clipboard, and bold, italic and
 * underline buttons that pass the pane to SwingUtil. Each constructor first builds the component
 * tree in jbInit, then sets the headline and fills the pane through setText. setText and the
 * button handlers rely on the components that jbInit has already placed. setEditable ties the
 * pane's editability to the visibility of the format buttons. setCopy2ClipboardEnabled shows
 * either the copy button or the note label, never both.
 */
package screen.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import util.SwingUtil;

/**
 * Dialog für Standardausgaben auf den Bildschirm
 */
public class ShowTextDialog extends JDialog {

  /**
   * dispose hides the dialog and releases its native window resources; a later setVisible(true)
   * would recreate them.
   */
  protected void closeButton_actionPerformed(ActionEvent e) {
    dispose();
  }
  protected JPanel jPanel2 = new JPanel();
  protected BorderLayout borderLayout1 = new BorderLayout();
  protected JLabel headlineLabel = new JLabel();
  protected JTextPane displayTextPane = new JTextPane();
  protected JButton closeButton = new JButton();
  protected FlowLayout flowLayout1 = new FlowLayout();
  protected JPanel jPanel1 = new JPanel();
  protected JScrollPane jScrollPane1 = new JScrollPane();
  JPanel formatButtonsPanel = new JPanel();
  JButton boldButton = new JButton();
  JButton italicButton = new JButton();
  JButton underlineButton = new JButton();
  FlowLayout flowLayout2 = new FlowLayout();
  JButton copyToClipboard = new JButton();
  
  /**
   * Builds the layout. The content pane holds the format buttons at the top and jPanel1 in the
   * centre. jPanel1 holds the headline, the scroll pane and a bottom row made of jPanel2.
   */
  protected void jbInit() throws Exception {
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.gridx = 2;
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.gridx = 1;
    // Only this constraint, which is used for the note label in column 0, gets weightx 1.0 and
    // horizontal fill. Any extra width therefore goes to the label, and the copy and close buttons
    // in columns 1 and 2 stay on the right.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.gridx = 0;
    // The label is created here rather than at its declaration. Its text is empty until something
    // else sets it.
    noteOfCopyLabel = new JLabel();
    noteOfCopyLabel.setText("");
    noteOfCopyLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
    jPanel1.setLayout(borderLayout1);
    headlineLabel.setText("");
    headlineLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
    jPanel2.setLayout(new GridBagLayout());
    closeButton.setText("Schlie\u00dfen");
    closeButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeButton_actionPerformed(e);
      }
    });
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    displayTextPane.setText("");
    borderLayout1.setHgap(5);
    borderLayout1.setVgap(3);
    boldButton.setText("<html><b>F</b></html>");
    boldButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        boldButton_actionPerformed(e);
      }
    });
    italicButton.setText("<html><i>K</i></html>");
    italicButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        italicButton_actionPerformed(e);
      }
    });
    underlineButton.setText("<html><u>U</u></html>");
    underlineButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        underlineButton_actionPerformed(e);
      }
    });
    formatButtonsPanel.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    copyToClipboard.setText("In die Zwischenablage kopieren");
    copyToClipboard.setFont(new Font("Tahoma", Font.PLAIN, 11));
    copyToClipboard.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        copyToClipboard_actionPerformed(e);
      }
    });
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(headlineLabel, BorderLayout.NORTH);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(noteOfCopyLabel, gridBagConstraints);
    jPanel2.add(copyToClipboard, gridBagConstraints1);
    jPanel2.add(closeButton, gridBagConstraints2);
    getContentPane().add(formatButtonsPanel, BorderLayout.NORTH);
    formatButtonsPanel.add(boldButton);
    formatButtonsPanel.add(italicButton);
    formatButtonsPanel.add(underlineButton);
    // Adding to the viewport makes the text pane the scrolled view.
    jScrollPane1.getViewport().add(displayTextPane, null);
    // The scroll area is given a preferred and minimum size of 800 by 600 pixels, and the layouts
    // use this when sizing the dialog.
    Dimension d = new Dimension(800, 600);
    jScrollPane1.setPreferredSize(d);
    jScrollPane1.setMinimumSize(d);

  }
  
  /**
   * Defaults isStyled to true, so the text goes through SwingUtil.setStyledText.
   */
  public ShowTextDialog(Dialog owner, String title, String headline, String displayText) {
    this(owner, title, headline, displayText, true);
  }
  
  public ShowTextDialog(Dialog owner, String title, String headline, String displayText, boolean isStyled) {
    super(owner, title);
    // If jbInit throws, the exception is only printed. The headline and text are still set on
    // whatever components exist.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }

    headlineLabel.setText(headline);
    setText(displayText, isStyled);
  }

  public ShowTextDialog(Frame owner, String title, String headline, String displayText) {
    this(owner, title, headline, displayText, true);
  }
  
  public ShowTextDialog(Frame owner, String title, String headline, String displayText, boolean isStyled) {
    super(owner, title);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }

    headlineLabel.setText(headline);
    setText(displayText, isStyled);
  }
  
  public void setTabWidths(int[] columnWidths) {
    SwingUtil.setTabWidths(displayTextPane, columnWidths);
  }
  
  /**
   * Defaults to styled text, like the shorter constructors.
   */
  public void setText(String displayText) {
    setText(displayText, true);
  }
  
  /**
   * The font size is set to 12 before the text is inserted. The styled path hands the text to
   * SwingUtil; the plain path inserts it literally. The caret then goes back to position 0 with no
   * selection.
   */
  public void setText(String displayText, boolean isStyled) {
    SwingUtil.setJTextPaneFontSize(displayTextPane, 12);
    if (isStyled) {
      SwingUtil.setStyledText(displayTextPane, displayText, true);
    } else {
      displayTextPane.setText(displayText);
    }
    displayTextPane.select(0, 0);
  }

  /**
   * Selecting everything first makes copy() put the whole text on the system clipboard. The
   * selection stays visible afterwards.
   */
  public void copyToClipboard_actionPerformed(ActionEvent e) {
    displayTextPane.selectAll();
    displayTextPane.copy();
  }
  public void boldButton_actionPerformed(ActionEvent e) {
    SwingUtil.toggleAttribute(displayTextPane, SwingUtil.styleBold);
  }
  public void italicButton_actionPerformed(ActionEvent e) {
    SwingUtil.toggleAttribute(displayTextPane, SwingUtil.styleItalic);
  }
  public void underlineButton_actionPerformed(ActionEvent e) {
    SwingUtil.toggleAttribute(displayTextPane, SwingUtil.styleUnderline);
  }

  /**
   * With editable false, the format buttons are hidden as well, so the user cannot restyle a
   * read-only pane.
   */
  public void setEditable(boolean editable) {
    displayTextPane.setEditable(editable);
    SwingUtil.setVisible4ContainerComponents(formatButtonsPanel, editable);
  }

  public void setCopy2ClipboardEnabled(boolean copyEnabled) {
    // die Funktionsbeschriftung wird umgedreht auf invisible gesetzt
    copyToClipboard.setVisible(copyEnabled);
    noteOfCopyLabel.setVisible(!copyEnabled);
  }
 
  /**
   * Field initialisers run before the constructor body calls jbInit, so this null is replaced by
   * jbInit's new JLabel and never overwrites it.
   */
  private JLabel noteOfCopyLabel = null;

}
