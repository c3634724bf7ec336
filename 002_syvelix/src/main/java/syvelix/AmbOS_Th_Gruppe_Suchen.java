/*
 * Shows a searchable list of therapy groups from ZPT_THERAPIE_GRUPPE and lets the user open,
 * create or delete a group. suchen() runs the name query, builds a fresh table from the result and
 * puts it into the scroll pane. It runs once while the dialog is built, and again on the search
 * button, Enter in the name field, or after a delete. A selected row is turned back into a group
 * object by matching its name column against th_gruppenVec, so that vector and the shown table
 * must both come from the same suchen() call. Edit and new both open AmbOS_Therapie_Gruppe_Edit
 * centred on the screen.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AmbOS_Th_Gruppe_Suchen extends AmbOS_Dialog {

    private JButton jButtonSchliessen = new JButton();
    private JButton jButtonEdit = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Groups returned by the last search, in GR_NR order; replaced on every suchen() together with
     * the table so name lookups match what is shown.
     */
    private Vector th_gruppenVec;
    private TherOS_Table table;
    private JButton jButtonDelete = new JButton();
    /**
     * Group last resolved from a table click; the delete handler overwrites it from the current
     * selection before using it.
     */
    private AmbOS_Therapie_Gruppe selectedThGruppe = null;
    private JButton jButtonNeu = new JButton();
    private JButton jButtonSuchen = new JButton();
    private TherOS_JTextfield jTextFieldGrNamne = new TherOS_JTextfield(64);
    private JLabel jLabel1 = new JLabel();

    public AmbOS_Th_Gruppe_Suchen() {
        // Delegates with no parent frame, an empty title and a non-modal dialog; jbInit sets the
        // real title.
        this(null, "", false);
    }

    public AmbOS_Th_Gruppe_Suchen(AmbOS_MainFrame parent, String title, boolean modal) {
         super(parent, title, modal);
        // An exception during layout is only printed, so the dialog still exists with whatever was
        // set up before the failure.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(591, 590));
        TherOS_JPanel cp=new TherOS_JPanel();
        // With no layout manager, every component is placed only by the setBounds calls below.
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setTitle("Therapiegruppen suchen");
        jButtonSchliessen.setText("Schließen");
        jButtonSchliessen.setBounds(new Rectangle(445, 510, 120, 30));
        jButtonSchliessen.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jButtonEdit.setText("Bearbeiten");
        jButtonEdit.setBounds(new Rectangle(70, 420, 165, 40));
        jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEdit_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(20, 80, 545, 400));
        jButtonDelete.setText("Löschen");
        jButtonDelete.setBounds(new Rectangle(305, 510, 120, 30));
        jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });
        jButtonNeu.setText("Neu");
        jButtonNeu.setBounds(new Rectangle(165, 510, 120, 30));
        jButtonNeu.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonNeu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNeu_actionPerformed(e);
            }
        });
        jButtonSuchen.setText("Suchen");
        jButtonSuchen.setBounds(new Rectangle(380, 25, 185, 35));
        jButtonSuchen.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSuchen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);
            }
        });
        jTextFieldGrNamne.setBounds(new Rectangle(125, 25, 230, 35));
        jTextFieldGrNamne.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldGrNamne.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldGrNamne_actionPerformed(e);
            }
        });
        jLabel1.setText("Gruppenname:");
        jLabel1.setBounds(new Rectangle(20, 25, 105, 35));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        // These settings replace the earlier bounds of the edit button, so it ends up at the left
        // end of the bottom row beside Neu, Löschen and Schließen.
        jButtonEdit.setText("Bearbeiten");
        jButtonEdit.setBounds(new Rectangle(20, 510, 120, 30));
        jButtonEdit.setFont(new Font("Dialog", Font.BOLD, 14));
        cp.add(jLabel1, null);
        cp.add(jTextFieldGrNamne, null);
        cp.add(jButtonSuchen, null);
        cp.add(jButtonNeu, null);
        cp.add(jButtonDelete, null);
        cp.add(jButtonEdit, null);
        cp.add(jScrollPane1, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonEdit, null);

        // Fills the list immediately, using whatever the name field holds at construction.
        suchen();
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        this.disposeZpt();
    }

    private void jButtonSuchen_actionPerformed(ActionEvent e) {
        suchen();
    }

    public void suchen() {

        // Removes the previous table so that each search leaves exactly one table in the viewport.
        if (table != null) {
            jScrollPane1.getViewport().remove(table);
        }

        String grName = jTextFieldGrNamne.getText();
        // Escape single quotes so the name cannot break out of the SQL literal
        if (grName != null) {
            // Doubling quotes keeps the text inside the SQL literal, e.g. O'Brien becomes
            // O''Brien.
            grName = grName.replace("'", "''");
        }
        // Substring match on GR_NAME: the column is upper-cased in SQL, the search text is passed
        // through the upper-case helper and wrapped in % wildcards, and rows come back ordered by
        // GR_NR.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_THERAPIE_GRUPPE", "*",
            "UPPER(GR_NAME) LIKE '%" + TherOS_Format.convertStringToUpperCase(grName) + "%'", "order by GR_NR");

        th_gruppenVec = ds.getObjectArray();

        Vector rowData = new Vector();
        Vector columnNamesV = new Vector();
        columnNamesV.add(new String("Nr"));
        columnNamesV.add(new String("Gruppenname"));
        // Each table row is [GR_NR, GR_NAME], in the same order as th_gruppenVec.
        for (int i = 0; i < th_gruppenVec.size(); i++) {
            AmbOS_Therapie_Gruppe thGruppe = (AmbOS_Therapie_Gruppe) th_gruppenVec.elementAt(i);
            Vector colData = new Vector();
            colData.add(new Integer(thGruppe.getGr_nr()));
            colData.add(thGruppe.getGr_name());
            rowData.add(colData);
        } // end for
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData, columnNamesV);
        TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
        table = new TherOS_Table(sorter, false);
        // Minimum and maximum width 0 hide the Nr column; the number stays in the model while the
        // user sees only names.
        table.getColumn("Nr").setMinWidth(0);
        table.getColumn("Nr").setMaxWidth(0);
        // Hooks the sorter to the header so clicking a column header can sort the rows.
        sorter.setTableHeader(table.getTableHeader());
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each rebuilt table gets its own listener, since the old table and its listener are
        // discarded.
        table.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                table_mouseClicked(e);
            }
        });
        jScrollPane1.getViewport().add(table, null);
    }

    private void table_mouseClicked(MouseEvent e) {
        // A click that resolves to no group keeps the previously remembered selectedThGruppe.
        AmbOS_Therapie_Gruppe thGruppe = getGruppeDerAuswahl();
        if (thGruppe != null) {
            selectedThGruppe = thGruppe;
        }
        int noOfClick = e.getClickCount();
        // A single click only selects; a double click also opens the edit dialog for the clicked
        // group.
        if (noOfClick == 2) {
            edit(true);
        }//end if
    } //end table_mouseClicked()

    private void jButtonEdit_actionPerformed(ActionEvent e) {
        edit(false);
    }

    /** The group whose name (column 1) is in the selected row; null when none matches. */
    private AmbOS_Therapie_Gruppe getGruppeDerAuswahl() {
        String selectedGruppe = "";
        if (table != null && table.getSelectedRow() != -1) {
            int selectRowNo = table.getSelectedRow();
            // Column 1 holds the name; the hidden Nr in column 0 is not used for the lookup.
            selectedGruppe = (String) table.getModel().getValueAt(selectRowNo, 1);
        }
         if(selectedGruppe!=null && th_gruppenVec!=null)
         {
             // Linear search by name; when several groups share a name, the first one in
             // th_gruppenVec wins.
             for(int i=0; i<th_gruppenVec.size(); i++)
             {
                 AmbOS_Therapie_Gruppe gruppe = (AmbOS_Therapie_Gruppe)th_gruppenVec.elementAt(i);
                 if(selectedGruppe.equals(gruppe.getGr_name()))
                 {
                     return gruppe;
                 }//end if
             } //end for
         }//end if
         return null;
    }

    /**
     * Opens the edit dialog for the group in the selected row; nothing happens when no row is
     * selected or its name matches no loaded group.
     */
    void edit(boolean readFlag) {
        AmbOS_Therapie_Gruppe thGruppe = getGruppeDerAuswahl();
        if (thGruppe != null) {
            AmbOS_Dialog Gruppen_Edit = new AmbOS_Therapie_Gruppe_Edit(this, "", thGruppe);
            Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = Gruppen_Edit.getSize();
            // The size is clamped to the screen before centring, e.g. a 600x500 dialog on a
            // 1280x1024 screen is placed at (340, 262).
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            Gruppen_Edit.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            Gruppen_Edit.visible(true);

        } //end if
    } //end edit


    private void jButtonDelete_actionPerformed(ActionEvent e) {
       // The selection is read again on each press, so a group remembered from an earlier click is
       // not used when no row is selected now.
       selectedThGruppe = (table != null && table.getSelectedRow() != -1) ? getGruppeDerAuswahl() : null;
       if (selectedThGruppe != null) {
        //prüfen, ob Gruppe stattgefundene Sitzungen hat!
        Vector sitzungen = selectedThGruppe.getSitzungen(session, "");

        // A group with any sessions returned by getSitzungen is never deleted; the user gets an
        // error and nothing is changed.
        if(sitzungen.size() > 0){
            JOptionPane.showMessageDialog(this, "Diese Gruppe hat stattgefundene Sitzungen!",
                "Löschen ist nicht möglich", JOptionPane.ERROR_MESSAGE);
            return;
        }//end if

        int retVal = JOptionPane.showConfirmDialog(this, "Die Gruppe " + selectedThGruppe.getGr_name() + " wirklich löchen?", "Löchen", JOptionPane.YES_NO_OPTION);
        // Only YES proceeds; NO or closing the confirmation leaves the data untouched.
        if (retVal == JOptionPane.YES_OPTION) {
             // Client and therapist link rows for the group are deleted first, then the group's
             // own delete command runs, and the reload removes the row from the list.
             String sqlStr = "DELETE FROM ZPT_TH_GR_KLIENT WHERE GR_NR="+selectedThGruppe.getGr_nr();
             session.ds.executeCommand(sqlStr, session);
             sqlStr = "DELETE FROM ZPT_TH_GR_THERAPEUT WHERE GR_NR="+selectedThGruppe.getGr_nr();
             session.ds.executeCommand(sqlStr, session);
             session.ds.executeCommand(selectedThGruppe.getDeleteCmd(), session);
             suchen();
        } //end if

    } //end if
    } //end jButtonDelete_actionPerformed()


    private void jButtonNeu_actionPerformed(ActionEvent e) {
        
        //Prüfen, ob ein Ablaufplanprototyp  für Gruppenterapie existiert
        //Der Stamm von Ablaufplanprototyp  für Gruppenterapie ist:
          String Proj_comb_text_prefix="Gruppe";
          // Looks for at least one ZPT_PROJ_COMBINATION row whose PROJ_COMB_TEXT starts with the
          // prefix, as the message below requires.
          AmbOS_DataSource dataSource = new AmbOS_DataSource(this.getSession(), "ZPT_PROJ_COMBINATION", "*",
                  "PROJ_COMB_TEXT LIKE '"+Proj_comb_text_prefix+"%'", "");
          Vector v = dataSource.getObjectArray();
          // Without such a row the user is told to create one first, and no edit dialog opens.
          if(v.size() == 0){
          JOptionPane.showMessageDialog(this, "Bitte legen Sie erst einen Ablaufplanprototyp für Gruppenterapie!\nDer Name von Ablaufplanprototyp für Gruppenterapie mu\u00df mit  \"Gruppe\" anfangen!",
              "Ablaufplanprototyp", JOptionPane.INFORMATION_MESSAGE);
          return;
         }//end if
          //end prüfen

        AmbOS_Dialog Gruppen_Edit = new AmbOS_Therapie_Gruppe_Edit(this, "", null);
        // The edit dialog created above receives null instead of a group and is centred the same
        // way as in edit().
        Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = Gruppen_Edit.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        Gruppen_Edit.setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
        Gruppen_Edit.visible(true);
    } //end jButtonNeu_actionPerformed()

    private void jTextFieldGrNamne_actionPerformed(ActionEvent e) {
        // Pressing Enter in the name field runs the same search as the Suchen button.
        suchen();
    } // end jTextFieldGrNamne_actionPerformed()

} //end class
