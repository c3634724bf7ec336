/*
 * A dialog that edits one rule for adding a session of a chosen session type to a project's plan.
 * The rule is either immediate, tied to one marker session type, or conditional, with a threshold
 * on days, occurrence count or summed duration together with a counter session type. jbInit builds
 * the absolutely positioned pane and fills the combos from the shared session-type dictionary,
 * then init copies an existing rule's values into the fields. The two mode radio buttons swap
 * which components sit in the content pane. Save validates the input, turns type names into
 * numbers, inserts or updates the row, refreshes the parent dialog and disposes this one.
 */
package syvelix;

import GaltaLio.TherOS_JButtonDelete;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JRadioButton;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;
import brilario.AmbOS_SitzungEinfuegenWenn;
import brilario.AmbOS_Sitzungstyp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AmbOS_SitzungEinfuegenDlg extends AmbOS_Dialog {
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    /**
     * The three text fields hold whole-number thresholds. An empty field stands for 0, both when
     * init fills them and when save parses them.
     */
    private TherOS_JTextfield jTextFieldDauer = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldXMAL = new TherOS_JTextfield(32);
    private TherOS_JTextfield jTextFieldTage = new TherOS_JTextfield(32);
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel8 = new JLabel();
    private TherOS_JButtonSpeichern jButtonSave = new TherOS_JButtonSpeichern();
    private TherOS_JButtonDelete jButtonCancel = new TherOS_JButtonDelete();
    private AmbOS_Projekt fProjekt;
    /**
     * jComboBoxMarkerSitzTyp1 is the marker choice in immediate mode and jComboBoxMarkerSitzTyp
     * the one in conditional mode. jComboBoxZaehlerSitzTyp and jComboBoxZaehlerSitzTyp2 are kept
     * in step by their item listeners.
     */
    private TherOS_JComboBox jComboBoxMarkerSitzTyp = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxZaehlerSitzTyp = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxZaehlerSitzTyp2 = new TherOS_JComboBox();
    private TherOS_JComboBox jComboBoxEinGef = new TherOS_JComboBox();
    private JLabel jLabel9 = new JLabel();
    private JLabel jLabel10 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    /**
     * These are the session type objects of an existing rule, looked up in init. They stay null
     * when the dialog creates a new rule.
     */
    private AmbOS_Sitzungstyp zaehlerSizTyp;
    private AmbOS_Sitzungstyp markerSizTyp;
    private AmbOS_Sitzungstyp sitzTypEingefuegt;
    /**
     * This is the rule being edited, or null for a new one. Null sends save down the insert path
     * and a value sends it down the update path.
     */
    private AmbOS_SitzungEinfuegenWenn objekt;
    private JLabel jLabel13 = new JLabel();
    private JLabel jLabel14 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel15 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JRadioButton jRadioButtonSofort = new TherOS_JRadioButton();
    private TherOS_JRadioButton jRadioButtonDanach = new TherOS_JRadioButton();
    private TherOS_JComboBox jComboBoxMarkerSitzTyp1 = new TherOS_JComboBox();
    private JLabel jLabel1 = new JLabel();
    /**
     * buttonGroup switches between the two modes. buttonGroup1 makes the three conditions mutually
     * exclusive, so a saved rule keeps at most one nonzero threshold.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    private TherOS_JPanel jPanel1 = new TherOS_JPanel();
    private XYLayout xYLayout1 = new XYLayout();
    private ButtonGroup buttonGroup1 = new ButtonGroup();
    private TherOS_JRadioButton jRadioButtonR1 = new TherOS_JRadioButton();
    private TherOS_JRadioButton jRadioButtonR2 = new TherOS_JRadioButton();
    private TherOS_JRadioButton jRadioButtonR3 = new TherOS_JRadioButton();
    /**
     * This pane has no layout manager, so its components are placed only by the rectangles given
     * to setBounds.
     */
    private TherOS_JPanel cp = new TherOS_JPanel();

    public AmbOS_SitzungEinfuegenDlg(AmbOS_Dialog parent, AmbOS_SitzungEinfuegenWenn objekt,
                                     AmbOS_Projekt projekt) {
        super(parent, "", true);
        this.objekt = objekt;
        this.fProjekt = projekt;
        // parentDialog is read again after a successful save, where it is cast to
        // AmbOS_DynamischenAblaufProjekt to refresh its list.
        parentDialog = parent;
        
        try {
            // Any exception from building the pane is only printed, so the constructor still
            // returns a dialog, possibly only partly built.
            jbInit();
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The dialog has a fixed 909 by 570 size, and every component below is placed by absolute
        // rectangles within it.
        setSize(new Dimension(909, 570));
        cp.setLayout(null);
        setContentPane(cp);
        jLabel5.setText("die Sitzung");
        jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel6.setText("die aufsummierte  Dauer der");
        jLabel6.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldDauer.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldXMAL.setFont(new Font("Dialog", Font.BOLD, 14));
        jTextFieldTage.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel7.setText("Tage vergangen sind");
        jLabel7.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel8.setText("oder");
        jLabel8.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSave.setText("Speichern");
        jButtonSave.setBounds(new Rectangle(132, 472, 199, 38));
        jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonSave.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonSave_actionPerformed(e);
                }
            });
        jButtonCancel.setText("Abbrechen");
        jButtonCancel.setBounds(new Rectangle(480, 472, 199, 38));
        jButtonCancel.setFont(new Font("Dialog", Font.BOLD, 14));
        jButtonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonCancel_actionPerformed(e);
                }
            });
        jComboBoxMarkerSitzTyp.setBounds(new Rectangle(365, 190, 525, 30));
        jComboBoxMarkerSitzTyp.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxZaehlerSitzTyp.setFont(new Font("Dialog", Font.BOLD, 14));
        // Each counter combo copies its choice into the other; see the two itemStateChanged
        // handlers below.
        jComboBoxZaehlerSitzTyp.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jComboBoxZaehlerSitzTyp_itemStateChanged(e);
                }
            });
        jLabel9.setText("mehr als");
        jLabel9.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel10.setText("mal stattgefunden");
        jLabel10.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel11.setText("oder");
        jLabel11.setBounds(new Rectangle(555, 905, 65, 30));
        jLabel11.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel12.setText("oder");
        jLabel12.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel13.setText("Eine Sitzung vom Sitzungstyp");
        jLabel13.setBounds(new Rectangle(15, 60, 220, 30));
        jLabel13.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxEinGef.setBounds(new Rectangle(15, 90, 525, 30));
        jComboBoxEinGef.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel14.setText("wird als nächste Sitzung in Ablaufplan eingefügt,");
        jLabel14.setBounds(new Rectangle(545, 90, 345, 30));
        jLabel14.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel3.setText("Stunden ist.");
        jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel15.setText("Verlaufsabhängige Ergänzung von Ablaufplänen");
        jLabel15.setBounds(new Rectangle(10, 5, 885, 55));
        jLabel15.setFont(new Font("Dialog", Font.BOLD, 30));
        jLabel15.setHorizontalAlignment(SwingConstants.CENTER);
        jComboBoxZaehlerSitzTyp2.setFont(new Font("Dialog", Font.BOLD, 14));
        jComboBoxZaehlerSitzTyp2.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jComboBoxZaehlerSitzTyp2_itemStateChanged(e);
                }
            });
        jLabel2.setText("größer als:");
        jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
        jRadioButtonSofort.setText("wenn eine Sitzung vom Sitzungstyp:");
        jRadioButtonSofort.setBounds(new Rectangle(15, 135, 280, 30));
        jRadioButtonSofort.setFont(new Font("Dialog", Font.BOLD, 14));
        jRadioButtonDanach.setText("wenn seit der letzten Sitzung vom Sitzungstyp:");
        jRadioButtonDanach.setBounds(new Rectangle(15, 190, 350, 30));
        jRadioButtonDanach.setFont(new Font("Dialog", Font.BOLD, 14));
        jRadioButtonDanach.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jRadioButtonDanach_actionPerformed(e);
                }
            });
        jComboBoxMarkerSitzTyp1.setBounds(new Rectangle(300, 135, 435, 30));
        jComboBoxMarkerSitzTyp1.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel1.setText("statt gefunden wird.");
        jLabel1.setBounds(new Rectangle(740, 135, 150, 30));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        // jPanel1 groups the three conditions, each a radio button followed by its input row.
        // XYLayout places them by coordinates relative to the panel, not to the dialog.
        jPanel1.setBounds(new Rectangle(15, 240, 875, 210));
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        jPanel1.add(jRadioButtonR2, new XYConstraints(5, 80, 30, 30));
        jPanel1.add(jRadioButtonR1, new XYConstraints(5, 10, 30, 30));
        jPanel1.add(jLabel7, new XYConstraints(170, 10, 160, 30));
        jPanel1.add(jTextFieldTage, new XYConstraints(35, 10, 120, 30));
        jPanel1.add(jLabel12, new XYConstraints(20, 45, 65, 25));
        jPanel1.add(jLabel10, new XYConstraints(725, 80, 135, 30));
        jPanel1.add(jTextFieldXMAL, new XYConstraints(665, 80, 45, 30));
        jPanel1.add(jLabel9, new XYConstraints(590, 80, 75, 30));
        jPanel1.add(jComboBoxZaehlerSitzTyp, new XYConstraints(155, 80, 425, 30));
        jPanel1.add(jLabel5, new XYConstraints(35, 80, 110, 30));
        jPanel1.add(jLabel3, new XYConstraints(765, 150, 95, 30));
        jPanel1.add(jLabel2, new XYConstraints(580, 150, 85, 30));
        jPanel1.add(jComboBoxZaehlerSitzTyp2, new XYConstraints(240, 150, 335, 30));
        jPanel1.add(jLabel6, new XYConstraints(35, 150, 210, 30));
        jPanel1.add(jLabel8, new XYConstraints(20, 110, 65, 25));
        jPanel1.add(jTextFieldDauer, new XYConstraints(670, 150, 85, 30));
        jPanel1.add(jRadioButtonR3, new XYConstraints(5, 150, 30, 30));
        // A new rule (objekt null), or one stored with the immediate flag, opens in immediate
        // mode. Otherwise the condition panel and the conditional marker combo are added, and each
        // condition with a positive stored value gets its radio button selected.
        if (objekt == null || objekt.getSofortEinfuegenBol() == true) {
            jRadioButtonSofort.setSelected(true);
            cp.add(jComboBoxMarkerSitzTyp1 , null);
          
        }
        else {
            cp.add(jPanel1 , null);
            cp.add(jComboBoxMarkerSitzTyp , null);
            jRadioButtonDanach.setSelected(true);
            // These radio buttons join buttonGroup1 only further down, so several may be selected
            // here. ButtonGroup.add then keeps the first selected one added, in the order R1, R2,
            // R3, and clears the rest. For example, stored tage 3 and xMal 2 leave R1 selected.
            if (objekt.getTageVergangen() > 0) {
                jRadioButtonR1.setSelected(true);
            }
            if (objekt.getMalStattGefunden() > 0) {
                jRadioButtonR2.setSelected(true);
            }
            if (objekt.getAufSummierteDauer() > 0) {
                jRadioButtonR3.setSelected(true);
            }
        }
        cp.add(jPanel1 , null);
        cp.add(jLabel1 , null);
        cp.add(jComboBoxEinGef , null);
        cp.add(jRadioButtonDanach , null);
        cp.add(jRadioButtonSofort , null);
        cp.add(jLabel15 , null);
        cp.add(jLabel14 , null);
        cp.add(jLabel13 , null);
        cp.add(jLabel11 , null);
        cp.add(jComboBoxMarkerSitzTyp , null);
        cp.add(jButtonCancel , null);
        cp.add(jButtonSave , null);
        jRadioButtonSofort.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jRadioButtonSofort_actionPerformed(e);
                }
            });
        // Both mode buttons join their group after their initial state is set, and from then on
        // only one of them can be selected.
        buttonGroup.add(jRadioButtonSofort);
        buttonGroup.add(jRadioButtonDanach);
        buttonGroup1.add(jRadioButtonR1);
        buttonGroup1.add(jRadioButtonR2);
        buttonGroup1.add(jRadioButtonR3);
        // "-Keine-" is added first and only to this combo, so index 0 here is the one entry
        // without a session type number. The second counter combo has no such entry.
        jComboBoxZaehlerSitzTyp.addItem("-Keine-");       
        // Type names come from the shared dictionary. The same order fills all five combos, and
        // save maps a chosen name back to its number through getSitzungsTypNr.
        Vector sitzTypNamenVector = AmbOS_Session.smallTableDict.getSitzungsTypeNamenVec();
        for (int i = 0; i < sitzTypNamenVector.size(); i++) {
            String sitzTypName = (String)sitzTypNamenVector.elementAt(i);
            jComboBoxZaehlerSitzTyp.addItem(sitzTypName);
            jComboBoxMarkerSitzTyp.addItem(sitzTypName);
            jComboBoxEinGef.addItem(sitzTypName);
            jComboBoxMarkerSitzTyp1.addItem(sitzTypName);
            jComboBoxZaehlerSitzTyp2.addItem(sitzTypName);
        }
        
        // Initialisieren von Feldern
        init();
    }

    /**
     *  Initialisieren von Feldern
     *
     */
    void init(){
        // Nothing is preset for a new rule, so each combo stays on its first entry and the text
        // fields stay empty.
        if( objekt != null){
            // The three type objects are looked up through the session. A null result leaves that
            // combo on its default entry.
            this.markerSizTyp = objekt.getMarkerSitzTypObjekt(session);
            this.sitzTypEingefuegt = objekt.getSitzTypEingefuegtObjekt(session);
            this.zaehlerSizTyp = objekt.getZaehlerSitzTypObjekt(session);
            if(zaehlerSizTyp != null){
                jComboBoxZaehlerSitzTyp.setSelectedItem(zaehlerSizTyp.getName());
                jComboBoxZaehlerSitzTyp2.setSelectedItem(zaehlerSizTyp.getName());            }
            if(markerSizTyp != null){
                jComboBoxMarkerSitzTyp.setSelectedItem(markerSizTyp.getName());
                jComboBoxMarkerSitzTyp1.setSelectedItem(markerSizTyp.getName());            }
            if(sitzTypEingefuegt != null){
                jComboBoxEinGef.setSelectedItem(sitzTypEingefuegt.getName());
            }
            // A stored 0 leaves the field empty, which save reads back as 0. For example, dauer 0
            // and xMal 4 show only 4 in the count field.
            if(objekt.getAufSummierteDauer() != 0){
                jTextFieldDauer.setText(new Integer(objekt.getAufSummierteDauer()).toString());
            }
            if(objekt.getMalStattGefunden() != 0){
                jTextFieldXMAL.setText(new Integer(objekt.getMalStattGefunden()).toString());
            }
            if(objekt.getTageVergangen() != 0){
                    jTextFieldTage.setText(new Integer(objekt.getTageVergangen()).toString());
                }
        }
    }
    
    private void jButtonSave_actionPerformed(ActionEvent e) {
        // In immediate mode only the inserted type and jComboBoxMarkerSitzTyp1 are read. All
        // thresholds and the counter type are stored as 0 and the flag as J.
        if (jRadioButtonSofort.isSelected()) {
            // Daten holen aus der Oberfläche
            String einfuegSitzTypName = (String)jComboBoxEinGef.getSelectedItem();
            String markerSitzTypName = (String)jComboBoxMarkerSitzTyp1.getSelectedItem();
            // Names map back to numbers through the same dictionary that filled the combos.
            int einfuegSitzTypNo = AmbOS_Session.smallTableDict.getSitzungsTypNr(einfuegSitzTypName);
            int markerSitzTypNo = AmbOS_Session.smallTableDict.getSitzungsTypNr(markerSitzTypName);
             // neues Objekt in Datenbank sichern
            if (objekt == null) {
                // The new rule is built in a local variable that shadows the field, and its
                // project key is the number from getP_no().
                AmbOS_SitzungEinfuegenWenn objekt = new AmbOS_SitzungEinfuegenWenn();
                objekt.setFProjekt(fProjekt.getP_no());
                objekt.setTageVergangen(0);
                objekt.setMalStattGefunden(0);
                objekt.setAufSummierteDauer(0);
                objekt.setZaehlerSitzTyp(0);
                objekt.setMarkerSitzTyp(markerSitzTypNo);
                objekt.setSitzTypEingefuegt(einfuegSitzTypNo);
                objekt.setSofortEinfuegen("J");
    
                // The id is drawn from the sequence before the insert, so getInsertCmd can include
                // it. If the command fails, the text from session.getFehler() is shown and the
                // return keeps the dialog open.
                if (objekt.getId() == 0) {
                    Long id = session.ds.getSequenceNextValue("AMBOS_SITZUNG_EINFUEGEN_SEQ", session);
                    objekt.setId(id.intValue());
                    if (!session.ds.executeCommand(objekt.getInsertCmd(), session)) {
                        JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler",
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
             else { // Update 
               
                // The update reuses the loaded object and overwrites every condition, so a rule
                // switched to immediate mode keeps no old thresholds.
                objekt.setTageVergangen(0);
                objekt.setMalStattGefunden(0);
                objekt.setAufSummierteDauer(0);
                objekt.setZaehlerSitzTyp(0);
                objekt.setMarkerSitzTyp(markerSitzTypNo);
                objekt.setSitzTypEingefuegt(einfuegSitzTypNo);
                objekt.setSofortEinfuegen("J");
                
                if (!session.ds.executeCommand(objekt.getUpdateCmd(), session)) {
                    JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
               
            }
        }
        else{
           // Abspeichern der Eingaben mit Bedingungen
           if( jTextFieldTage.getText().equals("") && jTextFieldXMAL.getText().equals("") 
               && jTextFieldDauer.getText().equals("")){
            JOptionPane.showMessageDialog(this, "Mind. eine Bedingung eingetragen sein", "Fehler", JOptionPane.ERROR_MESSAGE);
            return;           
           }  
           // Erzeugen von Integer aus String       
           
           int tage = 0;
           int xMal = 0;
           int dauer = 0;  
           // Integer.parseInt throws NumberFormatException on anything but an optionally signed
           // decimal integer in int range, such as "12h" or "3000000000". It is caught here and
           // reported as a format error.
           try{
                if(!jTextFieldTage.getText().equals("")){
                    tage= Integer.parseInt(jTextFieldTage.getText());
                }
                if(!jTextFieldXMAL.getText().equals("")){
                    xMal= Integer.parseInt(jTextFieldXMAL.getText());
                }
                if(!jTextFieldDauer.getText().equals("")){
                    dauer= Integer.parseInt(jTextFieldDauer.getText());
                }
            }
            catch (Exception ex){
            JOptionPane.showMessageDialog(null,"Formatehler", "Formatfehler", JOptionPane.ERROR_MESSAGE);
            return;
            }
            
            // Daten holen aus der Oberfläche
            String zaehlerSizTypName = (String)jComboBoxZaehlerSitzTyp.getSelectedItem();
            String markerSitzTypName = (String)jComboBoxMarkerSitzTyp.getSelectedItem();
            String einfuegSitzTypName = (String)jComboBoxEinGef.getSelectedItem();
           
            int zaehlerSizTypNo=0;
            // A null lookup result, as checked here, leaves the counter number at 0, the value
            // later read as no counter type.
            Integer zaehlerSizTypInt = AmbOS_Session.smallTableDict.getSitzungsTypNr(zaehlerSizTypName);
           
            if (zaehlerSizTypInt != null) {
                zaehlerSizTypNo = AmbOS_Session.smallTableDict.getSitzungsTypNr(zaehlerSizTypName);
            }
            int markerSitzTypNo = AmbOS_Session.smallTableDict.getSitzungsTypNr(markerSitzTypName);
            int einfuegSitzTypNo = AmbOS_Session.smallTableDict.getSitzungsTypNr(einfuegSitzTypName);
            
            // if-Bedingungen um die Eingaben zu prüfen
            if (!jRadioButtonR1.isSelected() && !jRadioButtonR2.isSelected()
                && !jRadioButtonR3.isSelected()) {
                JOptionPane.showMessageDialog(this, "Mind. eine Bedingung muss ausgewählt sein", "Fehler", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Without a days threshold a counter type is required. For example, Tage empty with
            // counter "-Keine-" gives tage 0 and number 0 and is rejected, while Tage 7 with
            // "-Keine-" passes and stores counter 0.
            if( tage==0 && zaehlerSizTypNo==0){
                JOptionPane.showMessageDialog(null,"Zähler Sitzungstyp darf nicht -Keine- sein", "Zähler Sitzungstyp", JOptionPane.ERROR_MESSAGE);
                return;
            }
     
            // neues Objekt in Datenbank sichern
            if (objekt == null) {
                AmbOS_SitzungEinfuegenWenn objekt = new AmbOS_SitzungEinfuegenWenn();
                objekt.setFProjekt(fProjekt.getP_no());
                objekt.setTageVergangen(tage);
                objekt.setMalStattGefunden(xMal);
                objekt.setAufSummierteDauer(dauer);
                // The parsed values of unselected conditions are zeroed, so only the chosen
                // condition's threshold is stored. For example, R2 selected with Tage 5 and XMAL 3
                // stores tage 0 and xMal 3.
                if(!jRadioButtonR1.isSelected()){
                    objekt.setTageVergangen( 0);
                }
                if(!jRadioButtonR2.isSelected()){
                    objekt.setMalStattGefunden( 0);
                }
                if(!jRadioButtonR3.isSelected()){
                    objekt.setAufSummierteDauer( 0);
                }
                objekt.setZaehlerSitzTyp(zaehlerSizTypNo);
                objekt.setMarkerSitzTyp(markerSitzTypNo);
                objekt.setSitzTypEingefuegt(einfuegSitzTypNo);
                objekt.setSofortEinfuegen("N");

                // The same sequence-then-insert order as in immediate mode; a failed command again
                // keeps the dialog open.
                if (objekt.getId() == 0) {
                    Long id = session.ds.getSequenceNextValue("AMBOS_SITZUNG_EINFUEGEN_SEQ", session);
                    objekt.setId(id.intValue());
                    if (!session.ds.executeCommand(objekt.getInsertCmd(), session)) {
                        JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler",
                                                      JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            else { // Update 
                // The update path writes the same values into the loaded rule and issues
                // getUpdateCmd. The flag is N here, where immediate mode stores J.
                this.objekt.setTageVergangen(tage);
                this.objekt.setMalStattGefunden(xMal);
                this.objekt.setAufSummierteDauer(dauer);
                if(!jRadioButtonR1.isSelected()){
                    this.objekt.setTageVergangen( 0);
                }
                if(!jRadioButtonR2.isSelected()){
                    this.objekt.setMalStattGefunden( 0);
                }
                if(!jRadioButtonR3.isSelected()){
                    this.objekt.setAufSummierteDauer( 0);
                }
                this.objekt.setZaehlerSitzTyp(zaehlerSizTypNo);
                this.objekt.setMarkerSitzTyp(markerSitzTypNo);
                this.objekt.setSitzTypEingefuegt(einfuegSitzTypNo);
                this.objekt.setSofortEinfuegen("N");
            
                if (!session.ds.executeCommand(this.objekt.getUpdateCmd(), session)) {
                    JOptionPane.showMessageDialog(this, session.getFehler(), "Speicher Fehler",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        ( (AmbOS_DynamischenAblaufProjekt)parentDialog).
            showJPanelDynamischeSitzungsTypen();
        // Disposal follows the parent's refresh just above. Every validation or database failure
        // has already returned, leaving the dialog open with its input.
        this.disposeZpt();
    }

    private void jButtonCancel_actionPerformed(ActionEvent e) {
        // Closes without writing anything, and the parent is not refreshed.
        this.disposeZpt();
    }

    private void jComboBoxZaehlerSitzTyp_itemStateChanged(ItemEvent e) {
         // Only SELECTED events are handled, so the DESELECTED event that each change also fires
         // is skipped. Setting the other combo to the item it already shows fires nothing, so the
         // pair does not loop. Choosing "-Keine-" here leaves the second combo unchanged, since it
         // lacks that item.
         if (e.getStateChange() == ItemEvent.SELECTED) {
             String zaehlerSizTypName = (String) jComboBoxZaehlerSitzTyp.getSelectedItem();
             jComboBoxZaehlerSitzTyp2.setSelectedItem(zaehlerSizTypName);
             repaint();
         }
    }

    private void jComboBoxZaehlerSitzTyp2_itemStateChanged(ItemEvent e) {
        // This mirrors the handler above and copies this combo's choice into the first counter
        // combo.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String zaehlerSizTypName = (String) jComboBoxZaehlerSitzTyp2.getSelectedItem();
            jComboBoxZaehlerSitzTyp.setSelectedItem(zaehlerSizTypName);
            repaint();
        }
    }

    /**
     * Switches to conditional mode by putting the condition panel and the conditional marker combo
     * into the content pane and taking the immediate-mode combo out. Positions come from the
     * bounds set in jbInit.
     */
    private void jRadioButtonDanach_actionPerformed(ActionEvent e){
        jPanel1.repaint();
        cp.add(jPanel1 , null);
        cp.add(jComboBoxMarkerSitzTyp , null);
      
        cp.remove(jComboBoxMarkerSitzTyp1);
        repaint();
    }
    /**
     * This is the reverse swap for immediate mode. Thresholds typed into the panel stay in their
     * fields, but save ignores them in this mode.
     */
    private void jRadioButtonSofort_actionPerformed(ActionEvent e){
        cp.remove(jPanel1);
        cp.add(jComboBoxMarkerSitzTyp1, null);
        cp.remove(jComboBoxMarkerSitzTyp);
        repaint();
    }
}
