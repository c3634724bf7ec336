/*
 * Wraps an Editor panel in a modal dialog with OK, Cancel and a PDF button, and remembers the
 * dialog's position and size for each editor package. All constructors chain into the
 * five-argument one. It builds the widgets, inserts the editor, packs, anchors the window to its
 * owner, and then replaces that placement with any stored bounds. OK and the window's close button
 * both save the bounds and close the dialog only when the editor reports valid input, after the
 * editor has saved. Cancel always closes, after telling the editor to cancel. While show runs,
 * each activation of the window asks the editor to initialise itself.
 */
package screen.dialogs;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.prefs.Preferences;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import screen.frames.RootFrame;
import screen.parts.editpanels.Editor;

import util.SwingUtil;

public class EditorDialog extends JDialog {
  Editor editPanel;
  JPanel mainPanel = new JPanel();
  JPanel editorPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  private HelpBroker hb;
  private JButton print2PdfButton=null;

  /**
   * Konstruktor, damit die Dialoge relativ zum Owner angeordnet werden
   */
  public EditorDialog(Frame owner, RootFrame rootFrame, Editor editPanel, String title){
    // Every constructor that takes no anchor passes 10, which goes unchanged to
    // SwingUtil.anchorWindow.
    this(owner, rootFrame, editPanel, title, 10);
  }

  public EditorDialog(RootFrame rootFrame, Editor editPanel, String title){
    // The root frame serves as owner only when it is itself a Frame; otherwise the dialog is
    // created without an owner.
    this(rootFrame instanceof Frame?(Frame)rootFrame:null, rootFrame, editPanel, title, 10);
  }
  public EditorDialog(RootFrame rootFrame, Editor editPanel, String title, int anchor){
    this(rootFrame instanceof Frame?(Frame)rootFrame:null, rootFrame, editPanel, title, anchor);
  }
  public EditorDialog(Frame owner, RootFrame rootFrame, Editor editPanel, String title, int anchor){
    super(owner, title, true);
    if (rootFrame!=null){
      setHelpBroker(rootFrame.getHelpBroker());

    }
    this.editPanel = editPanel;
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    if (editPanel != null) {
      editorPanel.add(editPanel);
      // The PDF button already exists from jbInit, so here it is only hidden when the editor does
      // not support PDF output.
      this.getPrint2Pdf().setVisible(editPanel.isPrint2PdfSupported());
    }
    pack();
    // Dialog relativ zum Owner anordnen
    SwingUtil.anchorWindow(this,anchor,owner,false);
    // Stored bounds replace the anchored position, so anchoring decides where the dialog opens
    // only while nothing is stored for the editor's package.
    restoreLastWindowPosition();
    // begintransaction - wird aufgerufen
    beginTransaction();
  }
  /**
   * Konstruktur, damit die Dialoge über dem anchor-Parent stehen
   */
  public EditorDialog(RootFrame rootFrame, Editor editPanel){
    this(rootFrame instanceof Frame?(Frame)rootFrame:null,rootFrame, editPanel);
  }
  public EditorDialog(Frame owner, RootFrame rootFrame, Editor editPanel){
    // The editor's class name becomes the title, so this path needs a non-null editor.
    this(owner, rootFrame, editPanel, editPanel.getClass().getName());
  }

  public EditorDialog() {
    this(null, null, "");
  }
  private void setHelpBroker(HelpBroker hb) {
    this.hb = hb;
    // Binds the help key on the root pane to the broker taken from the root frame.
    SwingUtil.enableHelpKey(hb,this.getRootPane());
  }



  private void restoreLastWindowPosition() {
    // The node belongs to the editor class's package, so all editors in one package share one
    // stored position and size. Each key falls back to the current value, which leaves the packed
    // and anchored bounds in place when nothing is stored.
    Preferences node = Preferences.userNodeForPackage(editPanel.getClass());
    int x = node.getInt("x", this.getX());
    int y = node.getInt("y", this.getY());
    int width = node.getInt("width", this.getWidth());
    int height = node.getInt("height", this.getHeight());
    setLocation(x,y);
    setSize(width,height);
  }

  private void saveLastWindowPosition() {
    Preferences node = Preferences.userNodeForPackage(editPanel.getClass());
    node.putInt("x", this.getX());
    node.putInt("y", this.getY());
    node.putInt("width", this.getWidth());
    node.putInt("height", this.getHeight());

  }

  //Component initialization
  private void jbInit() throws Exception  {
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints2.gridy = 0;
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints1.gridx = 2;
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(3, 5, 3, 5);
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    // Only the OK button gets horizontal weight and an east anchor. This pushes OK and Cancel to
    // the right, while the PDF button stays in column 0 at the left.
    gridBagConstraints.weightx = 0.1D;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.gridx = 1;

    mainPanel.setLayout(gridBagLayout1);
    buttonPanel.setBorder(BorderFactory.createEtchedBorder());
    buttonPanel.setLayout(new GridBagLayout());
    editorPanel.setBorder(BorderFactory.createEtchedBorder());
    editorPanel.setLayout(borderLayout2);
    okButton.setMnemonic('O');
    okButton.setText("Ok");
    okButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)      {
        okButton_actionPerformed(e);
      }
    });
    cancelButton.setMnemonic('A');
    cancelButton.setText("Abbrechen");
    cancelButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    mainPanel.setMinimumSize(new Dimension(400, 400));
    mainPanel.setPreferredSize(new Dimension(700, 400));

    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
    buttonPanel.add(okButton,         gridBagConstraints);
    buttonPanel.add(cancelButton,         gridBagConstraints1);
    buttonPanel.add(getPrint2Pdf(),         gridBagConstraints2);
    mainPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 3, 5), 0, 0));
    jScrollPane1.getViewport().add(editorPanel, null);
    getRootPane().setDefaultButton(okButton);
    // Closing the window goes through the OK handler, so the window stays open while the editor's
    // input is invalid.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()      {
      public void windowClosing(WindowEvent e)      {
        okButton_actionPerformed(e);
      }
    });
  }

  void okButton_actionPerformed(AWTEvent e) {
    // Bounds are saved before validation, so they are stored even when invalid input keeps the
    // dialog open.
    saveLastWindowPosition();
    // wenn `s gut geht, wird gespeichert und das dialog geschlossen
    if (editPanel.isInputValid()){
      editPanel.save();
      commitTransaction();
      dispose();
    }
  }

  void cancelButton_actionPerformed(AWTEvent e) {
    saveLastWindowPosition();
    // Cancel does not check the input; it always closes after the editor's cancel has run.
    editPanel.cancel();
    rollbackTransaction();
    dispose();
  }
  private void beginTransaction(){
  }
  private void commitTransaction(){
  }
  private void rollbackTransaction(){
  }

  public void show() {
      // The listener exists only while show runs. Because the dialog is modal, super.show returns
      // only after dispose, so the listener fires on each activation while the dialog is open and
      // is removed afterwards.
      WindowListener wl = new WindowAdapter() {
          public void windowActivated(WindowEvent e) {
              if (editPanel != null) {
                  editPanel.initOnShow();
              }
          }
      };
      addWindowListener(wl);
      super.show();
      removeWindowListener(wl);
  }

  protected void processEvent(AWTEvent e) {
      super.processEvent(e);

  }

  /**
   * This method initializes print2PdfButton
   *
   * @return javax.swing.JButton
   */
  private JButton getPrint2Pdf() {
    // Created on the first call, which jbInit makes; later calls return the same button.
    if (print2PdfButton == null) {
      print2PdfButton = new JButton();
      print2PdfButton.setText("PDF-Ausgabe");
      ImageIcon buttonImage = new ImageIcon(this.getClass().getResource
          ("/screen/icons/pdf_24.gif"));
      print2PdfButton.setIcon(buttonImage);
      print2PdfButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          print2Pdf();
        }

      });
    }
    return print2PdfButton;
  }

  protected void print2Pdf() {
    editPanel.print2Pdf();
  }

}
