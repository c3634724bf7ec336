/*
 * A modal dialog for writing a message to one or more service providers, optionally showing an
 * earlier message as context above the new text. jbInit builds the fixed-position layout, fills
 * the cohort and role combos, and then calls init, which fills the provider combo and preselects
 * the given addressee. Recipients are collected in toList through the insert and delete handlers.
 * Each of those handlers rebuilds the one-column recipient table through showTable. Sending stores
 * one message per toList entry and calls sendMail with that entry's email, then refreshes a parent
 * message dialog if there is one and disposes.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonMailSend;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Nachricht;
import brilario.AmbOS_Rollen;
import brilario.AmbOS_Session;
import brilario.AmbOS_WB_Jahrgang;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

public class AmbOS_NachrichtEdit extends AmbOS_Dialog {
           
    private TherOS_JComboBox jComboBoxDienst = new TherOS_JComboBox();

    private JButton jButtonInsert = new JButton();

    private JScrollPane jScrollPane1 = new JScrollPane();

    private JScrollPane jScrollPane2 = new JScrollPane();

    private TherOS_JButtonMailSend jButtonSend = new TherOS_JButtonMailSend();

    private JTextArea jTextAreaNachricht = new JTextArea();

    /**
     * Recipients chosen so far, one provider object per entry; the table in jScrollPane1 shows
     * them in the same order, and the send handler iterates over this vector.
     */
    private Vector toList;

    /**
     * Active providers from the session dictionary, in the same order their names were added to
     * jComboBoxDienst; the single-provider insert looks the selected name up here.
     */
    private Vector aktiveDienst;

    private JButton jButtonDelete = new JButton();

    /**
     * Addressee to preselect; init puts into toList the active provider whose display name equals
     * this one's display name.
     */
    private AmbOS_Dienstleister nachrichtAn;

    private TherOS_JButtonDelete jButtonCancel = new TherOS_JButtonDelete();

    private TherOS_JTextfield jTextFieldBetreff;

    private JLabel jLabel1 = new JLabel();

    /**
     * Message shown as context; when null the dialog opens with an empty text and an empty
     * subject.
     */
    private AmbOS_Nachricht nachricht = null;

    /**
     * Only the dialog-parent constructor sets this, so a dialog opened from the main frame never
     * refreshes a parent list after sending.
     */
    private JDialog parentDlg = null;

    private JEditorPane jEditorPane1;

    /**
     * Decides which editor is placed in jScrollPane2 and read on send: true means jEditorPane1,
     * false means jTextAreaNachricht.
     */
    private boolean html = false;

    private TherOS_JComboBox jComboBoxKohorten = null;

    private TherOS_JRadioButton jRadioButtonKohorte = null;

    private TherOS_JRadioButton jRadioButtonDi = null;

    private ButtonGroup buttonGroup = new ButtonGroup();

    private TherOS_JRadioButton jRadioButtonDiRollen = null;

    private TherOS_JComboBox jComboBoxRollen = null;

    private TherOS_JPanel jPanelEmpfaenger = null;

    public AmbOS_NachrichtEdit(AmbOS_Dialog parent, AmbOS_Nachricht nr,
            AmbOS_Dienstleister to) {

        // The empty title is replaced by jbInit through setTitle.
        super(parent, "", true);

        parentDlg = parent;

        nachricht = nr;

        nachrichtAn = to;

        try {

            // Exceptions while building are only printed, so a failure still leaves a partly built
            // dialog for the caller.
            jbInit();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public AmbOS_NachrichtEdit(AmbOS_MainFrame parent, AmbOS_Nachricht nr,
            AmbOS_Dienstleister to) {

        super(parent, "", true);

        nachricht = nr;

        nachrichtAn = to;

        try {

            jbInit();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void jbInit() throws Exception {
        jComboBoxDienst.setBounds(new Rectangle(159, 28, 288, 25));
        jTextFieldBetreff = new TherOS_JTextfield(100);

        setSize(new Dimension(827, 545));

        TherOS_JPanel cp = new TherOS_JPanel();

        cp.setLayout(null);

        setContentPane(cp);
       
        // A "<body>" tag in the stored message text switches the dialog to HTML display.
        // The check reads the raw text, not a content type.
        if (nachricht != null
                && nachricht.getNachricht().indexOf("<body>") != -1) {
            html = true;
        }
        setTitle("Nachricht schreiben:");

        jButtonInsert.setText("In die Liste Einfügen");

        jButtonInsert.setBounds(new Rectangle(11, 151, 155, 25));

        jButtonInsert.setFont(new Font("Dialog", Font.BOLD, 12));

        jButtonInsert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonInsert_actionPerformed(e);
            }
        });

        jScrollPane1.setBounds(new Rectangle(10, 182, 205, 274));

        jButtonSend.setText("Senden");

        jButtonSend.setBounds(new Rectangle(11, 469, 205, 38));

        jButtonSend.setFont(new Font("Dialog", Font.BOLD, 12));

        jButtonSend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSend_actionPerformed(e);
            }
        });

        jScrollPane2.setBounds(new Rectangle(235, 183, 573, 273));

        jTextAreaNachricht.setBorder(BorderFactory.createLineBorder(
                Color.DARK_GRAY, 2));

        jButtonDelete.setText("X");

        jButtonDelete.setBounds(new Rectangle(171, 151, 45, 25));

        jButtonDelete.setFont(new Font("Dialog", Font.BOLD, 12));

        jButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDelete_actionPerformed(e);
            }
        });

        jButtonCancel.setText("Abbrechen");

        jButtonCancel.setBounds(new Rectangle(491, 469, 190, 38));

        jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 12));

        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });

        jTextFieldBetreff.setBounds(new Rectangle(306, 151, 375, 25));

        jTextFieldBetreff.setFont(new Font("Dialog", Font.BOLD, 12));

        jLabel1.setText("Betreff:");

        jLabel1.setBounds(new Rectangle(246, 151, 55, 25));

        jLabel1.setFont(new Font("Dialog", Font.BOLD, 12));

        String ouput = "";

        if (nachricht != null) {

            if (!html) {

                // In plain-text mode the quoted sender, date, subject and body are shown only when
                // the old message has a non-empty subject; otherwise the text area stays empty.
                if (nachricht.getBetreff().length() > 0) {

                    ouput = "Von " + nachricht.getFrom(session).getNameVoname()
                            + "\n" + "am "
                            + TherOS_Format.dateTostringToDDMMYYYYToShow(nachricht.getDatum())
                            + "\n" + "Betreff " + nachricht.getBetreff()
                            + "\n" + nachricht.getNachricht();
                }

                jTextAreaNachricht.setText(ouput);

            } else {

                String nachrichtText = nachricht.getNachricht();

                int index = nachrichtText.indexOf("<body>");

                // Keeps the original head up to one character past "<body>". With
                // "<html><body>\nText", st1 ends after the newline. This branch runs only when
                // "<body>" is present, so index is never -1 here.
                String st1 = nachrichtText.substring(0, index + "<body>".length() + 1);

                // The HTML view starts with the original head, then sender name, date and subject
                // separated by <br>, then an empty line, and after that the complete original text
                // again.
                ouput = st1 + "Von "
                        + nachricht.getFrom(session).getNameVoname() + "<br>"
                        + "am "
                        + TherOS_Format.dateTostringToDDMMYYYYToShow(nachricht.getDatum())
                        + "<br>" + "Betreff " + nachricht.getBetreff() + "<br>"
                        + "<br>" + nachrichtText;

                // jEditorPane1 is created only here, so it stays null unless html is true.
                jEditorPane1 = new JEditorPane("text/html", ouput);
            }

            // The subject is prefilled unchanged from the shown message.
            jTextFieldBetreff.setText(nachricht.getBetreff());

        }

        cp.add(jLabel1, null);

        cp.add(jTextFieldBetreff, null);
        cp.add(jButtonCancel, null);

        cp.add(jButtonDelete, null);

        cp.add(jScrollPane2, null);

        cp.add(jButtonSend, null);

        cp.add(jScrollPane1, null);

        cp.add(jButtonInsert, null);
        // This call must come before the cohort combo, role combo and jRadioButtonDi are used
        // below, because the panel getter is what creates those fields; without it they would
        // still be null.
        cp.add(getJPanelEmpfaenger(), null);

        // Only one of the two views is placed in the scroll pane. The send handler reads
        // jEditorPane1 in the HTML case and jTextAreaNachricht otherwise.
        if (!html) {

            jScrollPane2.getViewport().add(jTextAreaNachricht, null);
        } else {

            jScrollPane2.getViewport().add(jEditorPane1, null);

        }

        // Loads all cohort rows ordered by JAHRGANG and lists each one's year label; the insert
        // handler resolves the chosen label back to a cohort object through the session
        // dictionary.
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_WB_JAHRGANG",
                "*", "", "ORDER BY JAHRGANG");
        Vector wbJahrgangVec = ds.getObjectArray();

        for (int i = 0; i < wbJahrgangVec.size(); i++) {

            AmbOS_WB_Jahrgang wB_Jahrgang = (AmbOS_WB_Jahrgang) wbJahrgangVec.elementAt(i);

            jComboBoxKohorten.addItem(wB_Jahrgang.getJahrgang());

        }

        // Single-provider mode is the default, and the three radio buttons share one group, so one
        // insert mode at a time is active.
        jRadioButtonDi.setSelected(true);

        buttonGroup.add(jRadioButtonDi);

        buttonGroup.add(jRadioButtonKohorte);
        buttonGroup.add(jRadioButtonDiRollen);

        Vector rollenVector = AmbOS_Session.smallTableDict.getDiRollenVec();

        // The "-Alle-" entry is put at index 0 before the role names, and the insert handler
        // treats it as a request for every THERAPEUT row.
        jComboBoxRollen.insertItemAt("-Alle-", 0);
        
        if (rollenVector != null) {

            for (int i = 0; i < rollenVector.size(); i++) {

                AmbOS_Rollen rolle = (AmbOS_Rollen) rollenVector.elementAt(i);

                jComboBoxRollen.addItem(rolle.getName());
            }

            jComboBoxRollen.setSelectedIndex(0);
        }

        jTextAreaNachricht.setWrapStyleWord(true);

        jTextAreaNachricht.setLineWrap(true);
        // init runs last, after jScrollPane1 exists, because preselecting the addressee calls
        // showTable, which places the table in that scroll pane.
        init();
    }

    void init() {
        // A fresh recipient list each time init runs, filled only by the addressee match below.
        toList = new Vector();
        aktiveDienst = AmbOS_Session.smallTableDict.getAktiveDienstleisterVec();

        if (aktiveDienst != null) {

            for (int i = 0; i < aktiveDienst.size(); i++) {

                AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister) aktiveDienst.elementAt(i);

                jComboBoxDienst.addItem(therapeut.getNameVoname());

                if (nachrichtAn != null
                        && nachrichtAn.getNameVoname().equals(
                                therapeut.getNameVoname())) {

                    toList.add(therapeut);

                    // showTable runs once for each provider whose name matches the addressee.
                    showTable();
                }
            }

            // The first active provider is selected as the combo's starting value.
            jComboBoxDienst.setSelectedIndex(0);
        }
    }

    private void jButtonSend_actionPerformed(ActionEvent e) {

        // An empty subject blocks sending entirely; nothing is stored and the dialog stays open.
        if (jTextFieldBetreff.getText().length() == 0) {

            JOptionPane.showMessageDialog(this,
                    "Feld Betreff darf nicht leer sein");
            return;
        }
        // With an empty toList no message is created, yet the dialog still closes below.
        for (int i = 0; i < toList.size(); i++) {

            AmbOS_Dienstleister di = (AmbOS_Dienstleister) toList.elementAt(i);

            // This local shadows the field, so the shown message is left untouched; each recipient
            // gets its own record with the current date, the logged-in provider as sender and
            // status "N".
            AmbOS_Nachricht nachricht = new AmbOS_Nachricht();

            nachricht.setToDienstleisterNr(di.getTherapeut_nr());

            nachricht.setDatum(new Date());

            nachricht.setFromDienstleisterNr(session.getLogin_therapeut().getTherapeut_nr());

            nachricht.setStatus("N");

            // The body comes from whichever editor is visible, so the HTML case stores the full
            // editor HTML.
            nachricht.setNachricht(html ? jEditorPane1.getText() : jTextAreaNachricht.getText());

            nachricht.setBetreff(jTextFieldBetreff.getText());

            nachricht.nachrichtSenden(session);

            // Besides storing the message, a mail goes to each recipient's email address.
            sendMail(di.getEmail());
        }
        // When opened from a message list dialog, that list is reloaded so it shows the new
        // messages before this dialog closes.
        if (parentDlg != null & parentDlg instanceof AmbOS_NachrichtenDlg) {

            ((AmbOS_NachrichtenDlg) parentDlg).init();
        }

        disposeZpt();
    }

    private void jButtonInsert_actionPerformed(ActionEvent e) {

        // Single-provider mode adds the provider named in jComboBoxDienst.
        if (jRadioButtonDi.isSelected()) {
            String toName = (String) jComboBoxDienst.getSelectedItem();

            AmbOS_Dienstleister therapeut = null;

            // Linear scan by display name; break keeps therapeut pointing at the matching entry.
            for (int i = 0; i < aktiveDienst.size(); i++) {

                therapeut = (AmbOS_Dienstleister) aktiveDienst.elementAt(i);

                if (therapeut.getNameVoname().equals(toName)) {
                    break;
                }
            }

            if (therapeut != null) {

                boolean found = false;

                // Name-based duplicate check, so a provider added one by one appears only once in
                // toList.
                for (int i = 0; i < toList.size(); i++) {

                    AmbOS_Dienstleister di = (AmbOS_Dienstleister) toList.elementAt(i);

                    if (therapeut.getNameVoname().equals(di.getNameVoname())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {

                    toList.add(therapeut);
                }
            }
        } else if (jRadioButtonKohorte.isSelected()) {
            // Cohort and role modes append every member without the duplicate check, so a provider
            // can appear more than once; delete later removes all rows with that name together.
            String selKohorte = (String) jComboBoxKohorten.getSelectedItem();

            AmbOS_WB_Jahrgang kohorte = AmbOS_Session.smallTableDict.getWB_JahrGangObjekt(selKohorte);

            Vector dieVec = kohorte.getAlleDienstleister(session);

            for (int j = 0; j < dieVec.size(); j++) {

                AmbOS_Dienstleister di = (AmbOS_Dienstleister) dieVec.elementAt(j);

                toList.add(di);
            }
        } else {

            String rolle = (String) jComboBoxRollen.getSelectedItem();

            Vector diVec = new Vector();

            // "-Alle-" loads every THERAPEUT row ordered by name and first name. Any other choice
            // maps the role name to its number, then to the role object, whose member list is
            // added.
            if (rolle.equals("-Alle-")) {

                AmbOS_DataSource ds = new AmbOS_DataSource(session,
                        "THERAPEUT", "*", "", "order by name,vorname");

                diVec = ds.getObjectArray();

            } else {

                int diRolNo = AmbOS_Session.smallTableDict.getRollenNr(rolle);

                AmbOS_Rollen rollObjekt = AmbOS_Session.smallTableDict.getRolle(diRolNo);

                diVec = rollObjekt.getAlleDienstleister(session);

            }

            for (int j = 0; j < diVec.size(); j++) {

                AmbOS_Dienstleister di = (AmbOS_Dienstleister) diVec.elementAt(j);

                toList.add(di);
            }
        }

        // The table is rebuilt after every branch, even when nothing new was added.
        showTable();
    }

    void showTable() {

        // Each call builds a fresh model, sorter and table from toList and replaces globalTable
        // and globalTherOS_TableSorter; the old table is replaced as the view of jScrollPane1.
        Vector columnNamesV = new Vector();

        columnNamesV.add("Name");

        Vector rowData = new Vector();

        for (int i = 0; i < toList.size(); i++) {

            AmbOS_Dienstleister di = (AmbOS_Dienstleister) toList.elementAt(i);

            Vector colData = new Vector();

            colData.add(di.getNameVoname());

            rowData.add(colData);

        }

        // One row per toList entry, each a one-element vector holding the display name, under the
        // single column "Name".
        TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
                columnNamesV);
        globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);

        globalTable = new TherOS_Table(globalTherOS_TableSorter, false);

        globalTherOS_TableSorter.setTableHeader(globalTable.getTableHeader());

        globalTable.setPreferredScrollableViewportSize(new Dimension(500, 70));

        // Single selection, so delete always acts on one selected name.
        globalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jScrollPane1.getViewport().add(globalTable, null);
    }

    private void jButtonDelete_actionPerformed(ActionEvent e) {

        if (toList != null) {

            int selectRowNo = -1;

            // With no table or no selected row nothing is removed, but the table is still rebuilt
            // below.
            if (globalTable != null && globalTable.getSelectedRow() != -1) {

                selectRowNo = globalTable.getSelectedRow();

                // The display name in the selected row is the key: every toList entry with that
                // name is removed. For example, a provider added twice through a cohort disappears
                // with one click.
                String name = (String) globalTable.getModel().getValueAt(
                        selectRowNo, 0);

                for (int i = 0; i < toList.size(); i++) {

                    AmbOS_Dienstleister di = (AmbOS_Dienstleister) toList.elementAt(i);

                    if (name.equals(di.getNameVoname())) {

                        toList.remove(di);

                        // the next entry has moved to index i
                        i--;
                    }
                }
            }

            showTable();
        }
    }

    private void jButtonCancel_actionPerformed(ActionEvent e) {

        // Cancel closes the dialog without storing or mailing anything.
        disposeZpt();
    }

    /**
     * This method initializes jComboBoxKohorten	
     * 	
     * @return TherOS_JComboBox	
     */
    private TherOS_JComboBox getJComboBoxKohorten() {
        // Created on the first call only; later calls return the same combo, which jbInit fills
        // with cohort labels.
        if (jComboBoxKohorten == null) {

            jComboBoxKohorten = new TherOS_JComboBox();

            jComboBoxKohorten.setBounds(new Rectangle(159, 59, 288, 27));
        }
        return jComboBoxKohorten;
    }

    /**
     * This method initializes jRadioButtonKohorte	
     * 	
     * @return JRadioButton	
     */
    private JRadioButton getjRadioButtonKohorte() {
        // Created once and added to the shared button group in jbInit.
        if (jRadioButtonKohorte == null) {

            jRadioButtonKohorte = new TherOS_JRadioButton();

            jRadioButtonKohorte.setText("Kohorte");

            jRadioButtonKohorte.setBounds(new Rectangle(11, 59, 147, 27));
        }
        return jRadioButtonKohorte;
    }

    /**
     * This method initializes jRadioButtonDi	
     * 	
     * @return TherOS_JRadioButton	
     */
    private TherOS_JRadioButton getJRadioButtonDi() {
        // Created once; jbInit selects it as the default insert mode.
        if (jRadioButtonDi == null) {

            jRadioButtonDi = new TherOS_JRadioButton();

            jRadioButtonDi.setText("Dienstleister");

            jRadioButtonDi.setBounds(new Rectangle(11, 28, 147, 25));
        }
        return jRadioButtonDi;
    }

    /**
     * This method initializes jRadioButtonDiRollen	
     * 	
     * @return TherOS_JRadioButton	
     */
    private TherOS_JRadioButton getJRadioButtonDiRollen() {
        if (jRadioButtonDiRollen == null) {

            jRadioButtonDiRollen = new TherOS_JRadioButton();

            jRadioButtonDiRollen.setText("Dienstleister-Gruppe");

            jRadioButtonDiRollen.setBounds(new Rectangle(11, 92, 147, 29));
        }
        return jRadioButtonDiRollen;
    }

    /**
     * This method initializes jComboBoxRollen	
     * 	
     * @return TherOS_JComboBox	
     */
    private TherOS_JComboBox getJComboBoxRollen() {
        // Created once; jbInit inserts "-Alle-" and the role names after the panel has added it.
        if (jComboBoxRollen == null) {

            jComboBoxRollen = new TherOS_JComboBox();

            jComboBoxRollen.setBounds(new Rectangle(159, 92, 288, 29));
        }
        return jComboBoxRollen;
    }

    /**
     * This method initializes jPanelEmpfaenger	
     * 	
     * @return TherOS_JPanel	
     */
    private TherOS_JPanel getJPanelEmpfaenger() {
        // The panel holds the three radio buttons, each beside its combo at the heights 28, 59 and
        // 92, and calling this getter is what creates those six controls.
        if (jPanelEmpfaenger == null) {

            jPanelEmpfaenger = new TherOS_JPanel();

            jPanelEmpfaenger.setLayout(null);

            jPanelEmpfaenger.setBounds(new Rectangle(13, 5, 467, 140));

            jPanelEmpfaenger.setBorder(javax.swing.BorderFactory.createTitledBorder(
                    null,
                    "Bitte auswählen Sie Empfänger und fügen Sie in die Empfängerliste ein",
                    javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                    javax.swing.border.TitledBorder.DEFAULT_POSITION,
                    new java.awt.Font("Dialog", java.awt.Font.BOLD, 12),
                    new java.awt.Color(51, 51, 51)));

            jPanelEmpfaenger.add(getJRadioButtonDi(), null);

            jPanelEmpfaenger.add(getjRadioButtonKohorte(), null);

            jPanelEmpfaenger.add(getJRadioButtonDiRollen(), null);

            jPanelEmpfaenger.add(jComboBoxDienst, null);

            jPanelEmpfaenger.add(getJComboBoxKohorten(), null);

            jPanelEmpfaenger.add(getJComboBoxRollen(), null);

        }
        return jPanelEmpfaenger;
    }

}
