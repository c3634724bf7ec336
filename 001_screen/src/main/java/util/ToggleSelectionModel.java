package util;

import javax.swing.DefaultListSelectionModel;

public class ToggleSelectionModel extends DefaultListSelectionModel {
  
  /**
   * Set after the first change inside an adjusting gesture, so a drag toggles only the first index
   * until the gesture ends.
   */
  boolean gestureStarted = false;
  private boolean adjusting = false;
  
  private DSListModel2 listModel;
  private String[] toggleValues;
  
  public ToggleSelectionModel(DSListModel2 lm, String... toggleValues) {
    this.listModel = lm;
    this.toggleValues = toggleValues;
  }
  
  // Toggles the selection of index0; with toggle values the additional
  // information of the element cycles through them before it is deselected.
  public void setSelectionInterval(int index0, int index1) {
    if (gestureStarted) {
      return;
    }
    if (isSelectedIndex(index0)) {
      if (listModel != null && toggleValues != null && toggleValues.length > 0) {
        Object info = listModel.getAdditionalInformation(index0);
        // The last toggle value deselects the element and clears its information. Information that
        // matches no toggle value leaves the selection and the information unchanged.
        for (int i = 0; i < toggleValues.length; i++) {
          if (toggleValues[i].equals(info)) {
            if (i == toggleValues.length - 1) {
              info = "";
              super.removeSelectionInterval(index0, index1);
            } else {
              info = toggleValues[i + 1];
              super.addSelectionInterval(index0, index1);
            }
            listModel.setAdditionalInformation(index0, info);
            super.fireValueChanged(index0, index1);
            break;
          }
        }
      } else {
        super.removeSelectionInterval(index0, index1);
      }
    } else {
      if (listModel != null && toggleValues != null && toggleValues.length > 0) {
        // A newly selected element starts with empty information.
        listModel.setAdditionalInformation(index0, "");
      }
      super.addSelectionInterval(index0, index1);
    }
    gestureStarted = adjusting;
  }
  
  // Only marks the start and end of a gesture; the superclass state is left unchanged
  @Override
  public void setValueIsAdjusting(boolean isAdjusting) {
    adjusting = isAdjusting;
    if (isAdjusting == false) {
      // Ending the gesture lets the next click toggle again.
      gestureStarted = false;
    }
  }
  
}
