/*
 * Builds a Swing login form panel with a bold italic "Login" headline above four label and input
 * rows: Patient, Kategorie, Dienstleister and Passwort. The constructor runs initialize, which
 * creates the labels and one GridBagConstraints object per cell, then adds every component. The
 * input components come from lazy getters that create each one on the first call and return the
 * same instance afterwards. Labels sit in column 0 and inputs in column 1, and no listeners or
 * value accessors are set up here.
 */
package draratec;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Login extends JPanel {

  private JLabel PatientLabel = null;
  private JTextField patientTextField = null;
  private JLabel dienstleisterLabel = null;
  private JLabel kategorieLabel = null;
  private JLabel passwortLabel = null;
  private JComboBox kategorieComboBox = null;
  private JTextField dienstleisterTextArea = null;
  private JPasswordField passwortField = null;
  private JLabel headlineLabel = null;
  /**
   * This is the default constructor
   */
  public Login() {
    // JPanel's no-argument constructor gives the panel a FlowLayout, which initialize replaces
    // with a GridBagLayout before any component is added.
    super();
    initialize();
  }

  /**
   * This method initializes this
   * 
   * @return void
   */
  private void initialize() {
    // The headline spans both grid columns (gridwidth 2) in row 0 and keeps 5 pixels of space
    // below it. With the default centre anchor and no fill, it sits centred over the label and
    // input columns.
    GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
    gridBagConstraints41.gridx = 0;
    gridBagConstraints41.gridwidth = 2;
    gridBagConstraints41.insets = new Insets(0, 0, 5, 0);
    gridBagConstraints41.gridy = 0;
    headlineLabel = new JLabel();
    headlineLabel.setText("Login");
    headlineLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
    GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
    // All input constraints follow one pattern: column 1, horizontal fill and weightx 1.0. Extra
    // width therefore goes to the input column and each field stretches across it, while labels
    // keep their preferred width. The rows used are 1, 3, 4 and 5; nothing is placed in row 2, and
    // GridBagLayout gives a row with no components zero height, so no gap appears between the
    // Patient and Kategorie rows.
    gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints31.gridy = 5;
    gridBagConstraints31.weightx = 1.0;
    gridBagConstraints31.gridx = 1;
    GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
    gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints21.gridy = 4;
    gridBagConstraints21.weightx = 1.0;
    gridBagConstraints21.gridx = 1;
    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints11.gridy = 3;
    gridBagConstraints11.weightx = 1.0;
    gridBagConstraints11.gridx = 1;
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    // Labels use column 0 with west anchoring, so their left edges line up even when label widths
    // differ.
    gridBagConstraints4.anchor = GridBagConstraints.WEST;
    gridBagConstraints4.gridy = 5;
    passwortLabel = new JLabel();
    passwortLabel.setText("Passwort");
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.gridy = 3;
    kategorieLabel = new JLabel();
    kategorieLabel.setText("Kategorie");
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.gridy = 4;
    dienstleisterLabel = new JLabel();
    dienstleisterLabel.setText("Dienstleister");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.gridx = 1;
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.gridy = 1;
    PatientLabel = new JLabel();
    PatientLabel.setText("Patient");
    this.setLayout(new GridBagLayout());
    // setSize only sets an initial size; a parent's layout manager may still resize the panel.
    this.setSize(300, 200);
    
    // Components are added after setLayout so that each constraints object is registered with the
    // GridBagLayout. The order of add calls does not decide position; the gridx and gridy values
    // do.
    this.add(PatientLabel, gridBagConstraints);
    this.add(getPatientTextField(), gridBagConstraints1);
    this.add(dienstleisterLabel, gridBagConstraints2);
    this.add(kategorieLabel, gridBagConstraints3);
    this.add(passwortLabel, gridBagConstraints4);
    this.add(getKategorieComboBox(), gridBagConstraints11);
    this.add(getDienstleisterTextArea(), gridBagConstraints21);
    this.add(getPasswortField(), gridBagConstraints31);
    this.add(headlineLabel, gridBagConstraints41);

  }

  /**
   * This method initializes patientTextField	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getPatientTextField() {
    // Creates the field once and sets its preferred width to about thirty character widths;
    // horizontal fill can still widen it.
    if (patientTextField == null) {
      patientTextField = new JTextField();
      patientTextField.setColumns(30);
    }
    return patientTextField;
  }

  /**
   * This method initializes kategorieComboBox	
   * 	
   * @return javax.swing.JComboBox	
   */
  private JComboBox getKategorieComboBox() {
    // The combo box is created with no items, and nothing in this class adds any.
    if (kategorieComboBox == null) {
      kategorieComboBox = new JComboBox();
      kategorieComboBox.setName("");
    }
    return kategorieComboBox;
  }

  /**
   * This method initializes dienstleisterTextArea	
   * 	
   * @return javax.swing.JTextField	
   */
  private JTextField getDienstleisterTextArea() {
    // A single-line JTextField, created once with the same 30-column preferred width as the
    // patient field so the input column lines up.
    if (dienstleisterTextArea == null) {
      dienstleisterTextArea = new JTextField();
      dienstleisterTextArea.setColumns(30);
    }
    return dienstleisterTextArea;
  }

  /**
   * This method initializes passwortField	
   * 	
   * @return javax.swing.JPasswordField	
   */
  private JPasswordField getPasswortField() {
    // JPasswordField masks typed characters; it is created once with the same 30-column width as
    // the other inputs.
    if (passwortField == null) {
      passwortField = new JPasswordField();
      passwortField.setColumns(30);
    }
    return passwortField;
  }
}
