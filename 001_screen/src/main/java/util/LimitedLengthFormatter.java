/*
 * Formatter that limits a formatted text field to a fixed number of characters and puts the caret
 * at the end of the text on install and whenever the field gains focus.
 */
package util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class LimitedLengthFormatter extends MaskFormatter implements FocusListener {
	private JFormattedTextField ftf;

	public LimitedLengthFormatter(int length) {
		StringBuffer mask = new StringBuffer();
		// Each '*' in a mask accepts any one character, so length 3 builds "***" and allows
		// exactly three.
		for(int i=0; i<length; i++) {
			mask.append("*");
		}
		try {
			setMask(mask.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void install(JFormattedTextField ftf) {
		super.install(ftf);
		SwingUtil.moveCaretToEndOfString(ftf);
		this.ftf = ftf;
		FocusListener[] listeners = ftf.getFocusListeners();
		// Installing on the same field again must not register this listener a second time.
		boolean found = false;
		for(int i=0,l=listeners.length;i<l;i++) {
			if ( listeners[i] == this) {
				found = true;
				break;
			}
		} 
		if (!found) {
			ftf.addFocusListener(this);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		if ( ftf != null ) {
			SwingUtil.moveCaretToEndOfString(ftf);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
