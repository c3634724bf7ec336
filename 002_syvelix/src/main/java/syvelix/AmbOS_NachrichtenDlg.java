/*
 * Shows a modal dialog that lists a provider's messages in one of three views: new, read or sent.
 * Radio buttons pick the view, and the user can open, reply to, forward, create and delete
 * messages. init() loads the message Vector for the selected view, builds the column names and
 * rows, and swaps a fresh table into the scroll pane; all three radio buttons and the select-all
 * checkbox call it again. A hidden ID column links each table row back to an entry of nachrichten,
 * which the click and delete handlers search by id. A table click stores the chosen message in
 * selectedNachricht or selectedGesendeteNachricht, and reply and forward read it from there.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_GesendeteNachricht;
import brilario.AmbOS_IV_Instituten;
import brilario.AmbOS_Nachricht;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The fields session, globalTable and globalTherOS_TableSorter are not declared here, so they are
 * inherited from AmbOS_Dialog or one of its superclasses.
 */
public class AmbOS_NachrichtenDlg extends AmbOS_Dialog
{
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton jButtonNeuNachricht = new JButton();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonWeiterLeiten = new JButton();
  private JButton jButtonDelete = new JButton();
  /**
   * Holds AmbOS_Nachricht objects in the new and read views and AmbOS_GesendeteNachricht objects
   * in the sent view. Every handler casts by the currently selected radio button, so init must
   * reload this Vector whenever the view changes.
   */
  private Vector nachrichten;
  private AmbOS_Dienstleister dienstleister;
  /**
   * Set by a click in the new or read view and read by reply, forward and the double-click
   * display. It is not cleared when the view or table changes, so it keeps the last clicked
   * message until another row is clicked.
   */
  private AmbOS_Nachricht selectedNachricht = null;
  /**
   * Set only by a click in the sent view and used only for that view's double-click display.
   */
  private AmbOS_GesendeteNachricht selectedGesendeteNachricht = null;
  private JButton jButtonReply = new JButton();

  private TherOS_JRadioButton jRadioButtonGesendeteNachrichten = null;
  private TherOS_JRadioButton jRadioButtonGelesenNachrichten = null;
  private TherOS_JRadioButton jRadioButtonNeueNachrichten = null;
  private TherOS_JCheckBox jCheckBoxCheckAll = null;
  /**
   * Content pane with a null layout, so every component is placed by the absolute bounds given in
   * jbInit and the getters.
   */
  TherOS_JPanel cp = new TherOS_JPanel();
  /**
   * Groups the three view radio buttons so that selecting one deselects the others.
   */
  private ButtonGroup buttonGroup = new ButtonGroup();

  /**
   * Both constructors differ only in the parent type. An exception from jbInit is printed and
   * swallowed, which leaves the dialog partly built.
   */
  public AmbOS_NachrichtenDlg(AmbOS_MainFrame parent, String title, AmbOS_Dienstleister di)
  {
    super(parent, title, true);
    dienstleister = di;

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public AmbOS_NachrichtenDlg(AmbOS_Dialog parent, String title, AmbOS_Dienstleister di)
  {
    super(parent, title, true);
    dienstleister = di;

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(1036, 605));
    cp.setLayout(null);

    this.setContentPane(cp);
    // A case manager gets a fixed title; any other user sees the provider's name.
    if (!session.istCaseManager())
      this.setTitle("Nachrichten für " + dienstleister.getNameVoname());
    else
      this.setTitle("Nachrichten für Casemanager");
    jScrollPane1.setBounds(new Rectangle(224, 19, 784, 467));
    jButtonNeuNachricht.setText("Neu");
    jButtonNeuNachricht.setBounds(new Rectangle(301, 526, 110, 30));
    jButtonNeuNachricht.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonNeuNachricht.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonNeuNachricht_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Abbrechen");
    jButtonCancel.setBounds(new Rectangle(786, 526, 110, 30));
    jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonWeiterLeiten.setText("Weiterleiten");
    jButtonWeiterLeiten.setBounds(new Rectangle(546, 526, 110, 30));
    jButtonWeiterLeiten.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonWeiterLeiten.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonWeiterLeiten_actionPerformed(e);
      }
    });
    jButtonDelete.setText("Löschen");
    jButtonDelete.setBounds(new Rectangle(666, 526, 110, 30));
    jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonDelete.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      }
    });
    jButtonReply.setText("Antworten");
    jButtonReply.setBounds(new Rectangle(421, 526, 115, 30));
    jButtonReply.setFont(new Font("Dialog", Font.BOLD, 12));
    jButtonReply.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonReply_actionPerformed(e);
      }
    });

    // init adds these same buttons again for the new and read views. Container.add first removes a
    // component from its current parent, so repeated adds do not duplicate a button.
    cp.add(jButtonReply, null);
    cp.add(jButtonDelete, null);
    cp.add(jButtonWeiterLeiten, null);
    cp.add(jButtonCancel, null);
    cp.add(jButtonNeuNachricht, null);

    cp.add(jScrollPane1, null);
    cp.add(getJRadioButtonGesendeteNachrichten(), null);
    cp.add(getJRadioButtonGelesenNachrichten(), null);
    cp.add(getJRadioButtonNeueNachrichten(), null);
    cp.add(getJCheckBoxCheckAll(), null);
    // Preselects the new-messages view so the first init() loads getNeueNachrichten.
    jRadioButtonNeueNachrichten.setSelected(true);
    buttonGroup.add(jRadioButtonNeueNachrichten);
    buttonGroup.add(jRadioButtonGelesenNachrichten);
    buttonGroup.add(jRadioButtonGesendeteNachrichten);

    this.init();

  }

  /**
   * Called at construction, on every radio-button and select-all click, and after deletions. It
   * rebuilds the whole table each time, so any checkbox ticks and sort order in the previous table
   * are lost.
   */
  public void init()
  {

    // The three checks are independent; the button group keeps at most one true. If none were
    // selected, nachrichten would keep its previous content.
    if (jRadioButtonNeueNachrichten.isSelected())
    {
      this.nachrichten = this.dienstleister.getNeueNachrichten(session);
      cp.add(jButtonReply, null);
      cp.add(jButtonDelete, null);
      cp.add(jButtonWeiterLeiten, null);

    }

    if (jRadioButtonGelesenNachrichten.isSelected())
    {
      this.nachrichten = this.dienstleister.getGeleseNachrichten(session);
      cp.add(jButtonReply, null);
      cp.add(jButtonDelete, null);
      cp.add(jButtonWeiterLeiten, null);

    }
    // In the sent view only Neu and Abbrechen remain; reply, delete and forward are taken off the
    // pane.
    if (jRadioButtonGesendeteNachrichten.isSelected())
    {
      this.nachrichten = dienstleister.getGesendeteNachrichten(session);
      cp.remove(jButtonReply);
      cp.remove(jButtonDelete);
      cp.remove(jButtonWeiterLeiten);
    }
    // Repaints so the added or removed buttons show up at once.
    repaint();

    // Removes the previous table from the viewport before the new one is added further down, so
    // only one table is shown.
    if (globalTable != null)
      jScrollPane1.getViewport().remove(globalTable);

    // Column order is fixed: 0 ID, 1 tick box, 2 recipient or sender, 3 subject, 4 date, 5 read
    // flag. The click and delete handlers read indices 0 and 1 directly.
    Vector columnNamesV = new Vector();

    columnNamesV.add("ID");
    columnNamesV.add(" ");
    if (jRadioButtonGesendeteNachrichten.isSelected())
      columnNamesV.add("an");
    else
      columnNamesV.add("von");
    columnNamesV.add("Betreff");
    columnNamesV.add("Datum");
    columnNamesV.add("Gelesen");

    Vector rowData = new Vector();
    if (jRadioButtonGesendeteNachrichten.isSelected())
      for (int i = 0; i < nachrichten.size(); i++)
      {
        AmbOS_GesendeteNachricht nr = (AmbOS_GesendeteNachricht)nachrichten.elementAt(i);
        Vector colData = new Vector();

        colData.add(new Integer(nr.getId()));
        // Each tick box starts with the select-all checkbox's state. Toggling that checkbox calls
        // init, which ticks or unticks every row at once.
        colData.add(new Boolean(jCheckBoxCheckAll.isSelected()));
        // When toDienstleisterNr is positive, the column shows the recipient provider's name.
        // Otherwise it shows the institute from getFromInst. A null lookup in either branch yields
        // "Unbekannt".
        if (nr.getToDienstleisterNr() > 0)
        {
          AmbOS_Dienstleister di = nr.getTo(session);
          if (di != null)
            colData.add(di.getNameVoname());
          else
            colData.add("Unbekannt");
        }
        else
        {
          AmbOS_IV_Instituten inst = nr.getFromInst(session);
          if (inst != null)
            colData.add(inst.getInstitut_name());
          else
            colData.add("Unbekannt");
        }
        colData.add(nr.getBetreff());
        colData.add(nr.getDatum());
        colData.add(new Boolean(nr.gelesen()));

        rowData.add(colData);
      }
    else
      for (int i = 0; i < this.nachrichten.size(); i++)
      {
        AmbOS_Nachricht nr = (AmbOS_Nachricht)nachrichten.elementAt(i);

        Vector colData = new Vector();
        colData.add(new Integer(nr.getId()));
        colData.add(new Boolean(jCheckBoxCheckAll.isSelected()));
        // Same choice for received messages: the sender provider when fromDienstleisterNr is
        // positive, otherwise the institute, falling back to "Unbekannt".
        if (nr.getFromDienstleisterNr() > 0)
        {
          AmbOS_Dienstleister di = nr.getFrom(session);
          if (di != null)
            colData.add(di.getNameVoname());
          else
            colData.add("Unbekannt");
        }
        else
        {
          AmbOS_IV_Instituten inst = nr.getFromInst(session);
          if (inst != null)
            colData.add(inst.getInstitut_name());
          else
            colData.add("Unbekannt");
        }
        colData.add(nr.getBetreff());
        colData.add(nr.getDatum());
        colData.add(new Boolean(nr.gelesen()));

        rowData.add(colData);
      }

    // The model is wrapped by the sorter, and the table is built on the sorter.
    TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
    globalTable = new TherOS_Table(globalTherOS_TableSorter, false);
    // Only column 1, the tick box, is editable, so the user can tick rows for deletion.
    tableModel.setEditableColumn(1);

    // Shrinks the ID column to zero width. It stays in the model and still maps rows to messages.
    globalTable.getColumn("ID").setMinWidth(0);
    globalTable.getColumn("ID").setMaxWidth(0);

    // Handing the header to the sorter lets header clicks drive sorting.
    globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());
    globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
    globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Each rebuilt table gets its own listener; the old table is discarded together with its
    // listener.
    globalTable.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });

    jScrollPane1.getViewport().add(globalTable, null);
  }

  /**
   * The branch depends on the current view, because nachrichten holds a different element type in
   * each.
   */
  private void table_mouseClicked(MouseEvent e)
  {
    if (jRadioButtonGesendeteNachrichten.isSelected())
    {
      if (globalTable != null)
      {
        if (globalTable.getSelectedRow()!=-1)
        {
          int selectRowNo = globalTable.getSelectedRow();
          // Takes the hidden id from column 0 of the selected row and searches nachrichten
          // linearly; the first element with that id becomes the selection.
          Integer id = (Integer)globalTable.getModel().getValueAt(selectRowNo, 0);

          for (int i = 0; i < nachrichten.size(); i++)
          {
            AmbOS_GesendeteNachricht nr = (AmbOS_GesendeteNachricht)nachrichten.elementAt(i);

            if (id.intValue() == nr.getId())
            {
              selectedGesendeteNachricht = nr;
              break;
            }
          }
        }
      }
      // A double-click shows the stored sent message's body in a modal output dialog.
      int noOfClick = e.getClickCount();
        if (noOfClick == 2)
        {
          AmbOS_Output_Dialog outputDialog = new AmbOS_Output_Dialog(this, "Nachricht", true, selectedGesendeteNachricht.getNachricht());
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension dialogSize = outputDialog.getSize();
          // Clamps the dialog size to the screen and centres it. For example, a 1920×1080 screen
          // and an 800×600 dialog give the location (560, 240). Only the position math uses the
          // clamped values, so an oversized dialog is placed at 0.
          if (dialogSize.height > screenSize.height)
          {
            dialogSize.height = screenSize.height;
          }
          if (dialogSize.width > screenSize.width)
          {
            dialogSize.width = screenSize.width;
          }
          outputDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                             (screenSize.height - dialogSize.height) / 2);
          outputDialog.visible(true);
        }

    }
    else
    {
      if (globalTable!=null)
      {
        if (globalTable.getSelectedRow()!=-1)
        {
          int selectRowNo = globalTable.getSelectedRow();
          Integer id = (Integer)globalTable.getModel().getValueAt(selectRowNo, 0);

          for (int i = 0; i < nachrichten.size(); i++)
          {
            AmbOS_Nachricht nr = (AmbOS_Nachricht)nachrichten.elementAt(i);

            if (id.intValue() == nr.getId())
            {
              selectedNachricht = nr;
              break;
            }
          }
        }

      }
      int noOfClick = e.getClickCount();
      if (noOfClick == 2)
      {
        // Builds the display text as "Von", "am" with the date formatted by TherOS_Format, and
        // "Betreff", then a blank line and the body. The sender comes from the provider when its
        // number is positive, otherwise from the institute.
        String ouput = "";
        AmbOS_Dienstleister von = selectedNachricht.getFromDienstleisterNr() > 0 ? selectedNachricht.getFrom(session) : null;
        if (selectedNachricht.getFromDienstleisterNr() > 0)
          ouput = "Von " + (von != null ? von.getNameVoname() : "Unbekannt") + "\n" +
                  "am " + TherOS_Format.dateTostringToDDMMYYYYToShow(selectedNachricht.getDatum()) + "\n" +
                  "Betreff " + selectedNachricht.getBetreff() + "\n\n" +
                  selectedNachricht.getNachricht();
        else
          ouput = "Von " + selectedNachricht.getFromInst(session).getInstitut_name() + "\n" +
                  "am " + TherOS_Format.dateTostringToDDMMYYYYToShow(selectedNachricht.getDatum()) + "\n" +
                  "Betreff " + selectedNachricht.getBetreff() + "\n\n" +
                  selectedNachricht.getNachricht();

        // Marks the message read only when its recipient number equals the logged-in therapist's
        // number. The table is not rebuilt here, so the Gelesen column changes only on the next
        // init.
        if (selectedNachricht.getToDienstleisterNr() == session.getLogin_therapeut().getTherapeut_nr())
          selectedNachricht.setGelesen("J", session);

        AmbOS_Output_Dialog outputDialog = new AmbOS_Output_Dialog(this, "Nachricht", true, ouput);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = outputDialog.getSize();
        if (dialogSize.height > screenSize.height)
        {
          dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width)
        {
          dialogSize.width = screenSize.width;
        }
        outputDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                           (screenSize.height - dialogSize.height) / 2);
        outputDialog.visible(true);
      }
    }
  }

  /**
   * Opens the edit dialog with no source message and no recipient, i.e. a new message, centred on
   * screen like the other dialogs.
   */
  private void jButtonNeuNachricht_actionPerformed(ActionEvent e)
  {
    AmbOS_Dialog dlg = new AmbOS_NachrichtEdit(this, null, null);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = dlg.getSize();
    if (dialogSize.height > screenSize.height)
    {
      dialogSize.height = screenSize.height;
    }
    if (dialogSize.width > screenSize.width)
    {
      dialogSize.width = screenSize.width;
    }
    dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                       (screenSize.height - dialogSize.height) / 2);
    dlg.visible(true);
  }

  /**
   * Forwarding passes the selected message with a null recipient; without a prior row click
   * nothing happens.
   */
  private void jButtonWeiterLeiten_actionPerformed(ActionEvent e)
  {
    if (selectedNachricht != null)
    {
      AmbOS_Dialog dlg = new AmbOS_NachrichtEdit(this, selectedNachricht, null);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height)
      {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width)
      {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                         (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
    }

  }

  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
    disposeZpt();
  }

  /**
   * Scans every table row. For each ticked row it finds the message with that row's id and asks
   * for confirmation, so three ticked rows give three prompts. Each confirmed deletion runs the
   * message's delete command through session.ds, and init() then reloads the list.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
    Boolean selected = false;
    for (int i = 0; i < globalTable.getModel().getRowCount(); i++)
    {
        // Column 1 holds the tick-box Boolean and column 0 the hidden id, as laid out by init.
        selected = (Boolean)globalTable.getModel().getValueAt(i, 1);
        Integer id = (Integer)globalTable.getModel().getValueAt(i, 0);

        if (selected.booleanValue())
        {
          for (int j = 0; j < nachrichten.size(); j++)
          {
            AmbOS_Nachricht nr = (AmbOS_Nachricht)nachrichten.elementAt(j);

            if (id.intValue() == nr.getId())
            {
              int retVal = JOptionPane.showConfirmDialog(this, "Möchten Sie wirklich löschen?\n" + nr.getBetreff(),
                  "Nachricht löschen",
                  JOptionPane.YES_NO_OPTION);
              if (retVal == JOptionPane.YES_OPTION)
                  session.ds.executeCommand(nr.getDeleteCmd(), session);
            }
          }
        }
    }
    this.init();

  }
  /**
   * Replying passes the selected message and its sender provider from getFrom as the recipient for
   * the edit dialog.
   */
  private void jButtonReply_actionPerformed(ActionEvent e)
  {
    if (selectedNachricht != null)
    {
      AmbOS_Dialog dlg = new AmbOS_NachrichtEdit(this, selectedNachricht, selectedNachricht.getFrom(this.session));
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize = dlg.getSize();
      if (dialogSize.height > screenSize.height)
      {
        dialogSize.height = screenSize.height;
      }
      if (dialogSize.width > screenSize.width)
      {
        dialogSize.width = screenSize.width;
      }
      dlg.setLocation((screenSize.width - dialogSize.width) / 2,
                         (screenSize.height - dialogSize.height) / 2);
      dlg.visible(true);
    }
  }

  /**
   * This method initializes jRadioButtonGesendeteNachrichten
   *
   * @return TherOS_JRadioButton
   */
  private TherOS_JRadioButton getJRadioButtonGesendeteNachrichten()
  {
    // Created lazily; jbInit calls this once. Selecting the button reloads the table through
    // init(). The y positions 21, 48 and 72 stack the buttons as new, read and sent from top to
    // bottom.
    if (jRadioButtonGesendeteNachrichten == null)
    {
      jRadioButtonGesendeteNachrichten = new TherOS_JRadioButton();
      jRadioButtonGesendeteNachrichten.setBounds(new Rectangle(15, 72, 203, 24));
      jRadioButtonGesendeteNachrichten.setText("gesendete Nachrichten");
      jRadioButtonGesendeteNachrichten.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          init();

        }
      });

    }
    return jRadioButtonGesendeteNachrichten;
  }

  /**
   * This method initializes jRadioButtonGelesenNachrichten
   *
   * @return TherOS_JRadioButton
   */
  private TherOS_JRadioButton getJRadioButtonGelesenNachrichten()
  {
    // Same lazy pattern. Selecting the read view runs init(), which loads getGeleseNachrichten.
    if (jRadioButtonGelesenNachrichten == null)
    {
      jRadioButtonGelesenNachrichten = new TherOS_JRadioButton();
      jRadioButtonGelesenNachrichten.setBounds(new Rectangle(15, 48, 203, 24));
      jRadioButtonGelesenNachrichten.setText("gelesene Nachrichten");
      jRadioButtonGelesenNachrichten.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          init();
        }
      });

    }
    return jRadioButtonGelesenNachrichten;
  }

  /**
   * This method initializes jRadioButtonNeueNachrichten
   *
   * @return TherOS_JRadioButton
   */
  private TherOS_JRadioButton getJRadioButtonNeueNachrichten()
  {
    // Created first in the layout's top slot. jbInit selects it before the first init().
    if (jRadioButtonNeueNachrichten == null)
    {
      jRadioButtonNeueNachrichten = new TherOS_JRadioButton();
      jRadioButtonNeueNachrichten.setBounds(new Rectangle(15, 21, 203, 24));
      jRadioButtonNeueNachrichten.setText("neue Nachrichten");
      jRadioButtonNeueNachrichten.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          init();

        }
      });

    }
    return jRadioButtonNeueNachrichten;
  }

  /**
   * This method initializes jCheckBoxCheckAll
   *
   * @return TherOS_JCheckBox
   */
  private TherOS_JCheckBox getJCheckBoxCheckAll()
  {
    // Placed just below the table at y 496. Each click runs init(), which rebuilds every row with
    // its tick box set to this checkbox's state.
    if (jCheckBoxCheckAll == null)
    {
      jCheckBoxCheckAll = new TherOS_JCheckBox();
      jCheckBoxCheckAll.setBounds(new Rectangle(224, 496, 120, 18));
      jCheckBoxCheckAll.setText("alle auswählen");
      jCheckBoxCheckAll.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          init();
        }
      });

    }
    return jCheckBoxCheckAll;
  }
}
