/*
 * Produces a report from the report dialog. It reads the selected battery, test, norm, scale and
 * type, splits the typed name into first and last name, and calls createReport. It then shows an
 * HTML link to the resulting file. The dialog is disabled during generation and hidden on success.
 * On any exception the message is shown, and the dialog stays visible but disabled until
 * CreateReportAdapter re-enables it. getSuitableNorms collects the sub-norms of a norm that match
 * the subject's age, the subject's gender or the test's medium, depending on which type bits are
 * set.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.Subject;
import com.dalvotix.hts.sif.model.TestInfo;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetReportDialogAdapter extends MyActionAdapter {
  private static final Logger logger = LoggerFactory.getLogger(GetReportDialogAdapter.class);
	private final JComboBox personBox;
  private final JComboBox batteryBox;
  private final JComboBox testBox;
  private final JComboBox normBox;
  private final JComboBox scaleBox;
  private final JComboBox typeBox;
  private final JTextField nameField;
  

  public GetReportDialogAdapter(GUIRunner gui, JComboBox personBox, JComboBox batteryBox, JComboBox testBox, JComboBox normBox,
      JComboBox scaleBox, JTextField nameField, JComboBox typeBox) {
    super(gui);
    this.personBox = personBox;
    this.batteryBox = batteryBox;
    this.testBox = testBox;
    this.normBox = normBox;
    this.scaleBox = scaleBox;
    this.typeBox = typeBox;
    this.nameField = nameField;
  }

  public void actionPerformed(ActionEvent arg0) {
    try {
      Battery chosenBattery = (Battery) batteryBox.getSelectedItem();
      TestInfo chosenTest = (TestInfo) testBox.getSelectedItem();
      NormInfo chosenNorm = (NormInfo) normBox.getSelectedItem();
      String chosenScale = (String) scaleBox.getSelectedItem();
      String chosenType = (String) typeBox.getSelectedItem();
      String name = nameField.getText();
      // These defaults are used when the name field is empty.
      String firstName = "Candidate";
      String lastName = "Name";
      if (name.length() > 0) {
        firstName = "";
        lastName = "";
        // The name is split on single spaces. The first word becomes the first name and the rest,
        // rejoined, becomes the last name. Example: "Ann Marie Lee" gives "Ann" and "Marie Lee".
        // "Ann  Lee" splits into "Ann", "" and "Lee", so the last name builds as "  Lee" and trims
        // to "Lee".
        String[] arr = name.split(" ");
        // A name made only of spaces splits into an empty array, which leaves both parts empty.
        if (arr.length > 0) {
          firstName = arr[0];
        }
        if (arr.length > 1) {
          lastName = "";
          for (int i = 1; i < arr.length; i++) {
            lastName = lastName + " " + arr[i];
          }
        }
        firstName = firstName.trim();
        lastName = lastName.trim();
      }

      File result = null;
      
      // The dialog is disabled before the report call so it cannot be used again while the report
      // is generated.
      gui.getCreateReportDialog().setEnabled(false);
      logger.info("chosen norm: {}", chosenNorm);
      HashMap<String, String> candidate = new HashMap<>();
      candidate.put("candidateFirstName", firstName);
      candidate.put("candidateLastName", lastName);
			
			// Any combo box with no selection makes this call throw a NullPointerException, which
			// the catch below reports in the output area.
			result = hsif.createReport(chosenBattery.getId(), chosenTest.getId(), chosenNorm, chosenScale, candidate, chosenType);

      // The file's URI is normalized before it is turned into the URL used as the link target.
      URL resultURL = result.toURI().normalize().toURL();
      logger.debug("report-fileURL:" + resultURL);
      gui.getTextArea().setText(
          new StringBuilder().append("<html><a href=\"").append(resultURL).append("\">Report</a>").append("</html>")
              .toString());

      gui.getCreateReportDialog().setVisible(false);

    } catch (Exception e) {
      gui.getTextArea().setText(e.getMessage());
      e.printStackTrace();
    }
  }

  // type is a bit mask: 1 = age, 2 = gender, 4 = medium
  private Set<NormInfo> getSuitableNorms(Subject chosenSubject, TestInfo chosenTest,
      NormInfo chosenNorm, int type) {
        
		// A set is used so that a sub-norm matching more than one criterion is added only once.
		Set<NormInfo> result = new HashSet<NormInfo>();
		for(NormInfo sni: chosenNorm.getSubNorms()){
			logger.debug("subnorm: {} is {} has {} {} {} {}",new Object[]{sni, sni.getSpecificType(), sni.getMinAge(), sni.getMaxAge(), sni.getGender(), sni.getMedium()});
			// The criteria are checked independently, so a sub-norm is kept if it matches any
			// enabled criterion. Example: with the age and gender bits set, a male subject aged 25
			// keeps a female sub-norm whose range is 20 to 30, through the age test alone. Both
			// age bounds are inclusive.
			if(
					(type & NormInfo.AGE_SPECIFIC) > 0
					&&
					((sni.getMinAge()<=chosenSubject.getAgeOfSubject())
					& 
					(chosenSubject.getAgeOfSubject()<=sni.getMaxAge()))){
				result.add(sni);
			}
			if(
					(type & NormInfo.GENDER_SPECIFIC) > 0			
			){			
				// Gender codes other than "m" and "f" never match.
				if( 
						(sni.getGender().equals("m") & chosenSubject.getGenderOfSubject().equals(Gender.MALE))
						){
					result.add(sni);
				}
				if( 
						(sni.getGender().equals("f")  & chosenSubject.getGenderOfSubject().equals(Gender.FEMALE))){
					result.add(sni);
					
				}			
			}
			if(
					(type & NormInfo.MEDIUM_SPECIFIC) > 0			
			){						
				// The medium check compares the sub-norm's medium to the chosen test's medium with
				// equals.
				if(sni.getMedium().equals(chosenTest.getMedium())){
					result.add(sni);
				}
			}
		}
		logger.debug("[{}]",chosenSubject);
		logger.debug("[{}]",result.size());
		for(NormInfo ni: result){
			logger.debug("{}",ni);
		}
		return result;
	}
}
