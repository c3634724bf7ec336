/*
 * Shows a test's evaluation text through ShowTextDialog under a fixed title and heading.
 */
package screen.dialogs;

import java.awt.Frame;

public class EvaluationTextDialog extends ShowTextDialog {
  public EvaluationTextDialog() {
    this(null, "");
  }
  public EvaluationTextDialog(Frame owner,String evaluationText){
    super(owner, "Test-Auswertungstext","Klartext-Auswertung des Tests:", evaluationText);
  }
}
