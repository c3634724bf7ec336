/*
 * Dialog for entering a new research project and inserting it into table PROJEKT. The constructor
 * creates an empty AmbOS_Projekt, then jbInit lays out the fields and calls init. init loads all
 * therapists by name and offers as leaders only those active as FORSCHER or PROJEKTVERWALTER. On
 * save the name is required, the chosen leader name is matched back to a therapist, and the flags
 * and change date are set. The project number is the current maximum plus one, and the dialog
 * closes only if the insert succeeds.
 */
package syvelix;

import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Projekt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * klasse dient zum hinzufügen eines Forschungsprojekts
 */

public class AmbOS_Neues_Projekt extends AmbOS_Dialog {
   private JLabel jLabel1 = new JLabel();
   private JLabel jLabelProjektname = new JLabel();
   private JLabel jLabelPLName = new JLabel();
   private JLabel jLabel2 = new JLabel();
   private AmbOS_Projekt selectedProjekt;   
   private TherOS_JButtonSpeichern jButtonSpeichern = new TherOS_JButtonSpeichern();
   private TherOS_JTextfield jTextFieldProjName;
   private AmbOS_Dialog parenDialog = null;
   private TherOS_JComboBox jComboBoxPLeiter = new TherOS_JComboBox();
   private Vector dienstVector;
   /**
    * Holds the same therapists, in the same order, as the entries added to jComboBoxPLeiter.
    */
   private Vector forscherVector = new Vector();
   private TherOS_JCheckBox jCheckBoxDefault = new TherOS_JCheckBox();
   private TherOS_JCheckBox jCheckBoxAktiv = new TherOS_JCheckBox();

   public AmbOS_Neues_Projekt(AmbOS_Dialog parent) {
      super(parent, "", true);
      this.parenDialog = parent;
      // Created before jbInit, so the save handler always has an object to fill.
      selectedProjekt = new AmbOS_Projekt();
      try{
         jbInit();
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }

   private void jbInit() throws Exception {
      jTextFieldProjName = new TherOS_JTextfield(64);
      TherOS_JPanel cp = new TherOS_JPanel();
      // Null layout: all components are placed by the setBounds rectangles in this method.
      cp.setLayout(null);
      this.setContentPane(cp);
      this.setTitle("Neues Forschungsprojekt");
      this.setSize(new Dimension(626, 366));
      jLabel1.setText("Projektname *");
      jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel1.setBounds(new Rectangle(15, 10, 120, 30));
      jLabelProjektname.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabelProjektname.setBorder(BorderFactory.createLineBorder(Color.black, 1));
      jLabelProjektname.setBounds(new Rectangle(125, 10, 585, 30));
      jTextFieldProjName.setBounds(new Rectangle(130, 10, 465, 30));
      jCheckBoxAktiv.setText("Aktiv");
      jCheckBoxAktiv.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
      jCheckBoxAktiv.setPreferredSize(new Dimension(59, 29));
      jCheckBoxAktiv.setBounds(new Rectangle(130, 130, 150, 30));
      jLabelPLName.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabelPLName.setBorder(BorderFactory.createLineBorder(Color.black, 1));
      jLabel2.setText("Projektleiter:");
      jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jLabel2.setBounds(new Rectangle(20, 65, 105, 25));
      jButtonSpeichern.setText("Speichern");
      jButtonSpeichern.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
      jButtonSpeichern.setBounds(new Rectangle(170, 260, 235, 35));
      jButtonSpeichern.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonSpeichern_actionPerformed(e);
         }
      });
      jComboBoxPLeiter.setBounds(new Rectangle(130, 65, 255, 25));
      jCheckBoxDefault.setText("Voreingestellt");
      jCheckBoxDefault.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
      jCheckBoxDefault.setBounds(new Rectangle(130, 100, 150, 30));
      cp.add(jTextFieldProjName, null);
      cp.add(jLabel1, null);
      cp.add(jButtonSpeichern, null);
      cp.add(jCheckBoxAktiv, null);
      cp.add(jCheckBoxDefault, null);
      cp.add(jComboBoxPLeiter, null);
      cp.add(jLabel2, null);
      init();
   }

   //***************************************************************
   //* Combobox initialisieren                                     *
   //***************************************************************
   void init(){
      AmbOS_Dienstleister therapeut;
      AmbOS_DataSource ds = new AmbOS_DataSource(session,"THERAPEUT","*","","order by name");
      dienstVector = ds.getObjectArray();
      // Only therapists active in one of the two roles go into the combo box, and each of them is
      // also appended to forscherVector. With no therapists the box stays empty.
      if (dienstVector.size() > 0){
         for (int i = 0; i < dienstVector.size(); i++) {
            therapeut = (AmbOS_Dienstleister)dienstVector.elementAt(i);
            if(therapeut.isAktiveAls(session,"FORSCHER") ||
               therapeut.isAktiveAls(session,"PROJEKTVERWALTER")){
               jComboBoxPLeiter.addItem(therapeut.getNameVoname());
               forscherVector.add(therapeut);
            }
         }
      }
   }
   private void jButtonSchliessen_actionPerformed(ActionEvent e) {
      disposeZpt();
   }

   private boolean checkInputs() {
      // A name of only spaces counts as empty, because it is trimmed before the check.
      if (jTextFieldProjName.getText().trim().equals("")){
         JOptionPane.showMessageDialog(this,"Pflichtfeld Projekt-Name");
         return false;
      }
      return true;        
   }

   private void jButtonSpeichern_actionPerformed(ActionEvent e) {
      AmbOS_Dienstleister therapeut;
      
      if (!checkInputs()){
         return;     
      }
      selectedProjekt.setProjekt_bez(jTextFieldProjName.getText().trim());
      // The combo holds display names only, so the leader is found by comparing getNameVoname over
      // all loaded therapists. With duplicate names the first in name order wins, and with no
      // selection (null) no leader number is set.
      String pLeiter = (String)jComboBoxPLeiter.getSelectedItem();
      for (int i = 0; i < dienstVector.size(); i++){
         therapeut = (AmbOS_Dienstleister)dienstVector.elementAt(i);
         if (therapeut.getNameVoname().equals(pLeiter)){
            selectedProjekt.setProjektLeiter_Nr(therapeut.getTherapeut_nr());
            break;
         }
      }
      // Both flags are stored as the strings '1' and '0'.
      if(jCheckBoxAktiv.isSelected()){
         selectedProjekt.setAktiv("1");
      }
      else {
         selectedProjekt.setAktiv("0");
      }
      if(jCheckBoxDefault.isSelected()){
         selectedProjekt.setDefaultProjekt("1");
      }
      else{
         selectedProjekt.setDefaultProjekt("0");
      }
      selectedProjekt.setAenderungsdatum(new Date());
      // The new number is the current highest PROJEKT_NR plus one; for example, a maximum of 41
      // gives 42.
      Long pno = session.ds.getMaxValue("PROJEKT","PROJEKT_NR",session);
      selectedProjekt.setP_no(pno.intValue() + 1);
      // On a failed insert the dialog stays open with its entries intact, so saving can be tried
      // again.
      if(session.ds.executeCommand(selectedProjekt.getInsertCmd(),session)){
         disposeZpt();
      }
   }
}
