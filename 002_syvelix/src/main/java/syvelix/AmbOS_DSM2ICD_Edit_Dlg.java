/*
 * Lets the user assign an ICD answer-scale point to one DSM-to-ICD translation in a modal dialog
 * opened from AmbOS_DSM2ICD_Dlg. The constructor builds the absolute-positioned panel through lazy
 * getters. Then init shows the DSM point read-only and fills two parallel combo boxes from the ICD
 * answer scale held in ansScaleVec. Item listeners on the two combos keep the scale value and the
 * diagnosis text on the same entry. Saving writes the chosen value into the translation object,
 * stores it by a delete followed by an insert, refreshes the parent dialog and closes.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_AnswerscalePoint;
import brilario.AmbOS_DSM2ICD_Translation;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Session;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AmbOS_DSM2ICD_Edit_Dlg extends AmbOS_Dialog {

  private static final long serialVersionUID = 1L;

  private TherOS_JPanel jContentPane = null;
  private JLabel jLabelDSMSkala = null;
  private TherOS_JTextfield jTextFieldDSMSkalaPunkt = null;
  private JLabel jLabelICDSkala = null;
  private TherOS_JComboBox jComboBoxICDSkalapunkt = null;
  private JLabel jLabelDSMDiagnose = null;
  private TherOS_JTextfield jTextFieldDSMDiagnose = null;
  private JLabel jLabel = null;
  private JLabel jLabelICDSkalaDiagnose = null;
  private TherOS_JComboBox jComboBoxICDDiagnose = null;
  private JButton jButtonSave = null;
  private JLabel jLabel1 = null;

  /**
   * Translation being edited; save changes this same object, so the instance passed in by the
   * caller carries the new ICD point afterwards.
   */
  private AmbOS_DSM2ICD_Translation selectedObjekt = null;
  /**
   * ICD answer-scale points in ascending SCALEVALUE order; element i corresponds to item i of both
   * ICD combos, and the listeners and save search it to map a selection back to a point.
   */
  private Vector ansScaleVec = new Vector();  

  /**
   * Owning list dialog; save calls its setChangeddat and init, which is why the constructor casts
   * the parent to this type and would throw a ClassCastException for any other AmbOS_Dialog.
   */
  private AmbOS_DSM2ICD_Dlg parentDlg = null;
  
  public AmbOS_DSM2ICD_Edit_Dlg(AmbOS_Dialog parent, AmbOS_DSM2ICD_Translation selectedObjekt) {
    super(parent, "", true);
    this.selectedObjekt = selectedObjekt;    
    parentDlg = (AmbOS_DSM2ICD_Dlg)parent;    
    initialize();    
  }
 
  /**
   * This method initializes this
   * 
   * @return void
   */
  private void initialize() {
    this.setSize(887, 371);
    this.setTitle("DSM-ICD-Zuordnung");
    // The content pane must exist before init runs, because init writes into the text fields and
    // combos that getJContentPane creates.
    this.setContentPane(getJContentPane());    
    init();
  }

  void init() {    
    // The DSM point is shown via Double.toString, e.g. 3 becomes 3.0, unlike the two-decimal form
    // used in the ICD combo.
    jTextFieldDSMSkalaPunkt.setText(new Double(selectedObjekt.getScalePointDSM().doubleValue()).toString());        
    
    AmbOS_AnswerscalePoint dsmPoint = selectedObjekt.getDSMAnswerSkaleObject(session);
    jTextFieldDSMDiagnose.setText(dsmPoint.getAnswerText());
    
    AmbOS_AnswerscalePoint icdPoint = selectedObjekt.getICDAnswerSkaleObject(session);    
    
    // Only scale 1 of the test whose TESTID is AmbOS_Session.ICD_FB_NR supplies the selectable ICD
    // points.
    String sqlWhere = "TESTID="+AmbOS_Session.ICD_FB_NR+" AND SCALENO=1";        
    AmbOS_DataSource ds = new AmbOS_DataSource(session,"ANSWERSCALEPOINT","*",sqlWhere,"ORDER BY SCALEVALUE");
    
    ansScaleVec = ds.getObjectArray();    
    for(int i=0; i<ansScaleVec.size(); i++) {
      AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
      
      // Values get two decimals and any comma is turned into a point, so a locale that formats 2.5
      // as 2,50 still yields 2.50, which Double.parseDouble in the listener and in save can read
      // back.
      DecimalFormat f = new DecimalFormat("#0.00");
      String s = f.format(ansScalePoint.getScaleValue());
      
      // Both combos receive their items in the same loop and order, which keeps their indexes
      // aligned with ansScaleVec.
      jComboBoxICDSkalapunkt.addItem(TherOS_Format.convertComma2Point(s));        
      jComboBoxICDDiagnose.addItem(ansScalePoint.getAnswerText());
    }
    
    // Preselection happens only when the translation already has an ICD point.
    if(icdPoint != null) {      
      jComboBoxICDSkalapunkt.setSelectedItem(new Double(icdPoint.getScaleValue()).toString());
      jComboBoxICDDiagnose.setSelectedItem(icdPoint.getAnswerText());
    }    
  }
  
  /**
   * This method initializes jContentPane
   * 
   * @return TherOS_JPanel
   */
  private TherOS_JPanel getJContentPane() {
    // The panel is built once and later calls return the same one; the null layout means every
    // component depends on the absolute bounds set here.
    if (jContentPane == null) {
      jLabel1 = new JLabel();
      jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel1.setText("DSM-Diagnose");
      jLabel1.setBounds(new Rectangle(51, 14, 531, 45));
      jLabel1.setFont(new Font("Dialog", Font.BOLD, 36));
      jLabelICDSkalaDiagnose = new JLabel();
      jLabelICDSkalaDiagnose.setText("ICD-Diagnose:");
      jLabelICDSkalaDiagnose.setBounds(new Rectangle(14, 238, 116, 26));
      jLabelICDSkalaDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabel = new JLabel();
      jLabel.setFont(new Font("Dialog", Font.BOLD, 36));
      jLabel.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel.setBounds(new Rectangle(51, 140, 531, 45));
      jLabel.setText("Zugehörige ICD-Diagnose");
      jLabelDSMDiagnose = new JLabel();
      jLabelDSMDiagnose.setText("DSM-Diagnose:");
      jLabelDSMDiagnose.setBounds(new Rectangle(16, 99, 123, 26));
      jLabelDSMDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabelICDSkala = new JLabel();
      jLabelICDSkala.setText("ICD-Skalapunkt:");
      jLabelICDSkala.setBounds(new Rectangle(14, 205, 127, 26));
      jLabelICDSkala.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabelDSMSkala = new JLabel();
      jLabelDSMSkala.setFont(new Font("Dialog", Font.BOLD, 14));
      jLabelDSMSkala.setBounds(new Rectangle(16, 65, 123, 26));
      jLabelDSMSkala.setText("DSM-Skalapunkt:");
      jContentPane = new TherOS_JPanel();
      jContentPane.setLayout(null);
      jContentPane.add(jLabelDSMSkala, null);
      jContentPane.add(getJTextFieldDSMSkalaPunkt(), null);
      jContentPane.add(jLabelICDSkala, null);
      jContentPane.add(getJComboBoxICDSkalapunkt(), null);
      jContentPane.add(jLabelDSMDiagnose, null);
      jContentPane.add(getJTextFieldDSMDiagnose(), null);
      jContentPane.add(jLabel, null);
      jContentPane.add(jLabelICDSkalaDiagnose, null);
      jContentPane.add(getJComboBoxICDDiagnose(), null);
      jContentPane.add(getJButtonSave(), null);
      jContentPane.add(jLabel1, null);
    }
    return jContentPane;
  }

  /**
   * This method initializes jTextFieldDSMSkalaPunkt   
   *   
   * @return TherOS_JTextfield  
   */
  private TherOS_JTextfield getJTextFieldDSMSkalaPunkt() {
    if (jTextFieldDSMSkalaPunkt == null) {
      jTextFieldDSMSkalaPunkt = new TherOS_JTextfield(64);
      // Read-only: the DSM side is fixed by the translation and only the ICD side can be changed
      // in this dialog.
      jTextFieldDSMSkalaPunkt.setEditable(false);
      jTextFieldDSMSkalaPunkt.setBounds(new Rectangle(156, 65, 156, 26));
      jTextFieldDSMSkalaPunkt.setFont(new Font("Dialog", Font.PLAIN, 14));
    }
    return jTextFieldDSMSkalaPunkt;
  }

  /**
   * This method initializes jComboBoxICDSkalapunkt   
   *   
   * @return TherOS_JComboBox  
   */
  private TherOS_JComboBox getJComboBoxICDSkalapunkt() {
    if (jComboBoxICDSkalapunkt == null) {
      jComboBoxICDSkalapunkt = new TherOS_JComboBox();
      jComboBoxICDSkalapunkt.setBounds(new Rectangle(156, 205, 156, 26));
      jComboBoxICDSkalapunkt.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {          
          // Reacting only to SELECTED skips the DESELECTED event that precedes it when the choice
          // changes.
          if(e.getStateChange() == ItemEvent.SELECTED) {          
            String selPunkt = (String)jComboBoxICDSkalapunkt.getSelectedItem();
            // The item string is parsed back and compared exactly with each stored value; e.g.
            // "2.50" parses to 2.5 and matches a point whose getScaleValue is 2.5.
            double selPunktD = Double.parseDouble(selPunkt);
            
            for(int i=0; i<ansScaleVec.size(); i++) {
              AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
              if(ansScalePoint.getScaleValue() == selPunktD) {
                // Selecting the matching text fires the diagnosis combo's listener, which selects
                // the same scale string here again, so both combos end on one entry.
                jComboBoxICDDiagnose.setSelectedItem(ansScalePoint.getAnswerText());
                break;
              }
            }            
          }
        }
      });   
    }
    return jComboBoxICDSkalapunkt;
  }

  /**
   * This method initializes jTextFieldDSMDiagnose   
   *   
   * @return TherOS_JTextfield  
   */
  private TherOS_JTextfield getJTextFieldDSMDiagnose() {
    if (jTextFieldDSMDiagnose == null) {
      jTextFieldDSMDiagnose = new TherOS_JTextfield(64);
      jTextFieldDSMDiagnose.setEditable(false);
      jTextFieldDSMDiagnose.setBounds(new Rectangle(156, 98, 706, 27));
      jTextFieldDSMDiagnose.setFont(new Font("Dialog", Font.PLAIN, 14));
    }
    return jTextFieldDSMDiagnose;
  }

  /**
   * This method initializes jComboBoxICDDiagnose   
   *   
   * @return TherOS_JComboBox  
   */
  private TherOS_JComboBox getJComboBoxICDDiagnose() {
    if (jComboBoxICDDiagnose == null) {
      jComboBoxICDDiagnose = new TherOS_JComboBox();
      jComboBoxICDDiagnose.setFont(new Font("Dialog", Font.BOLD, 14));
      jComboBoxICDDiagnose.setBounds(new Rectangle(155, 236, 706, 30));
      jComboBoxICDDiagnose.addItemListener(new ItemListener() {
        // Unlike the scale-point listener, this one runs on every state change, including
        // deselection, and looks up whatever text is currently selected.
        public void itemStateChanged(ItemEvent e) {                    
          String selDiagnose = (String)jComboBoxICDDiagnose.getSelectedItem();
          
          for(int i=0; i<ansScaleVec.size(); i++) {
            AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
            // Matching is by answer text and stops at the first hit, so if two points shared a
            // text the earlier, lower-valued one would win.
            if(ansScalePoint.getAnswerText().equals(selDiagnose)) {
              
              // The same two-decimal, point-separated format as in init is needed so the string
              // equals an existing combo item.
              DecimalFormat f = new DecimalFormat("#0.00");
              String s = f.format(ansScalePoint.getScaleValue());
              
              jComboBoxICDSkalapunkt.setSelectedItem(TherOS_Format.convertComma2Point(s));
              break;
            }
          }                      
        }
      });
    }
    return jComboBoxICDDiagnose;
  }

  /**
   * This method initializes jButtonSave   
   *   
   * @return javax.swing.JButton  
   */
  private JButton getJButtonSave() {
    if (jButtonSave == null) {
      jButtonSave = new JButton();
      jButtonSave.setFont(new Font("Dialog", Font.BOLD, 14));
      jButtonSave.setBounds(new Rectangle(332, 279, 279, 29));
      jButtonSave.setText("Speichern");
      jButtonSave.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          save();          
        }
      });
    }
    return jButtonSave;
  }
  
  void save() {
    // Only the scale-point combo is read here; the diagnosis combo affects saving only through the
    // listener that moves this combo along with it.
    String selPunkt = (String)jComboBoxICDSkalapunkt.getSelectedItem();
    double selPunktD = Double.parseDouble(selPunkt);
    for(int i=0; i<ansScaleVec.size(); i++) {
      AmbOS_AnswerscalePoint ansScalePoint = (AmbOS_AnswerscalePoint)ansScaleVec.elementAt(i);
      // Writes happen only if the chosen value exactly equals a loaded point.
      if(ansScalePoint.getScaleValue() == selPunktD) {        
        selectedObjekt.setScalePointICD(selPunktD);
        
        // An id of 0 marks a translation not yet stored; it takes the next value of
        // AMBOS_DSM2ICD_TRANSLATION_SEQ before the insert.
        if(selectedObjekt.getId() == 0) { // neue Zuordnung
          Long id = session.ds.getSequenceNextValue("AMBOS_DSM2ICD_TRANSLATION_SEQ",session);
          selectedObjekt.setId(id.intValue());                    
        }
        
        // Deleting before inserting lets one path handle both new and existing translations.
        selectedObjekt.executeDeleteCmd(session);
        selectedObjekt.executeInsertCmd(session);
        
        parentDlg.setChangeddat(true);
        break;
      }
    }    
    // The parent is reloaded and the dialog closed whether or not a point matched.
    parentDlg.init();
    disposeZpt();
  }  

}
