/*
 * Check box with a third, undetermined state shown by a special icon, entered only through
 * setSelectedX(null), which also arms the inner listener so that user clicks cycle through it.
 * isSelectedX reads the state back as null, false or true.
 */
package util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

import screen.icons.IconFactory;

public class JCheckBoxX extends JCheckBox {
	public JCheckBoxX() {
		super();
		init();
	}

	public JCheckBoxX(String text) {
		super(text);
		init();
	}
	
	public JCheckBoxX(Action a) {
		super(a);
		init();
	}

	public JCheckBoxX(String text, boolean selected) {
		super(text, selected);
		init();
	}

	private Icon iconThirdState = IconFactory.getIcon("checkbox-state-3.png");
	private TriStateActionListener actionListener4ThirdStage;
	
	class TriStateActionListener implements ActionListener {
		protected final Icon icon;
		private boolean thirdStateEnabled = false;
		
		public TriStateActionListener(Icon icon) {
			this.icon = icon;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Swing toggles the selection before this fires. A click in the third state selects
			// the box with the icon still set, so the icon is cleared and the box unchecked. A
			// click when unchecked selects it with no icon, so it stays checked. A click when
			// checked deselects it, the icon is set, and the third state returns.
			if (thirdStateEnabled) {
				JCheckBox cb = (JCheckBox) e.getSource();
				if ( ! cb.isSelected() ) {
					cb.setIcon(icon);
				}
				else {
					if ( cb.getIcon() != null ) {
						cb.setIcon(null);
						cb.setSelected(false);	//To become the default state after the 3rd
					}
				}
			}
		}

		public void setThirdStateEnabled(boolean thirdStateEnabled) {
			this.thirdStateEnabled = thirdStateEnabled;
		}
	}

	private void init() {
		actionListener4ThirdStage = new TriStateActionListener(iconThirdState);
		this.addActionListener(actionListener4ThirdStage);
	}

	public void setSelectedX(Boolean selected) {
		if ( selected == null ) {
			super.setSelected(false);
			this.setIcon(iconThirdState);	// show 3rd state
			actionListener4ThirdStage.setThirdStateEnabled(true);	// only enable 3rd stage if null is explicitly set in code
		} else {
			this.setIcon(null);	// leave 3rd state
			super.setSelected(selected);
		}
	}

	@Override
	public void setSelected(boolean b) {
		// A boolean never boxes to null, so this always leaves the third state without touching
		// the listener.
		setSelectedX(b);
	}
	
	public Boolean isSelectedX() {
		if ( this.getIcon() != null ) {
			return null;
		}
		if (this.isSelected()) {
			return true;
		}
		return false;
	}
}
