/*
 * Clears the output area and shows the report dialog, re-enabling it first because
 * GetReportDialogAdapter disables it while generating.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;

import java.awt.event.ActionEvent;

public class CreateReportAdapter extends MyActionAdapter {
  public CreateReportAdapter(GUIRunner gui) {
    super(gui);
  }

  public void actionPerformed(ActionEvent e) {
    gui.getTextArea().setText("");
    gui.getCreateReportDialog().setEnabled(true);
    gui.getCreateReportDialog().setVisible(true);

  }
}
