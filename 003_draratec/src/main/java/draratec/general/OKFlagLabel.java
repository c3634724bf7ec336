/*
 * Label showing a green OK or a red X, with the error text as its tooltip; a null or empty error
 * text counts as OK.
 */
package draratec.general;

import java.awt.Color;

import javax.swing.JLabel;

public class OKFlagLabel extends JLabel {
	public OKFlagLabel() {
		super();
		this.setOk(true);
	}
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
	public boolean setOk(String errorMessage) {
		if ((errorMessage==null)||(errorMessage.equals(""))) {
			return setOk(true);
		} else {
			return setOk(false,errorMessage);
		}
	}
	public boolean setOk(boolean ok) {
		return setOk(ok,"");
	}
	public boolean setOk(boolean ok,String tooltipText) {
		if (ok) {
			this.setText(" OK ");
			setForeground(Color.GREEN);
		} else {
			this.setText("  X ");
			setForeground(Color.RED);
		} 
		this.setToolTipText(tooltipText);
		// A disabled label is drawn gray whatever the state. Colour is set only here, so it
		// follows the enabled flag as it was at the last setOk call.
		if (!this.isEnabled()) {
			setForeground(Color.GRAY);
		}
		return ok;
	}
}
