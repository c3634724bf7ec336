/*
 * Check-box menu item that, besides the properties Swing copies from its Action, shows or hides
 * itself by the visibility a DSAction reports. It reads that visibility when the Action is
 * attached and again on each "visible" property change of the Action, and any other Action type
 * leaves visibility as it is.
 */
package util;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

public class JCheckBoxMenuItemX extends JCheckBoxMenuItem {
	public JCheckBoxMenuItemX() {
		super();
	}

	public JCheckBoxMenuItemX(Icon icon) {
		super(icon);
	}

	public JCheckBoxMenuItemX(String text) {
		super(text);
	}
	
	public JCheckBoxMenuItemX(Action action) {
		super(action);
	}

	public JCheckBoxMenuItemX(String text, Icon icon) {
		super(text, icon);
	}

	public JCheckBoxMenuItemX(String text, boolean selected) {
		super(text, selected);
	}

	public JCheckBoxMenuItemX(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}

	@Override
	protected void configurePropertiesFromAction(Action a) {
		super.configurePropertiesFromAction(a);
		setVisibleFromAction(a);
	}

	private void setVisibleFromAction(Action a) {
		if (a instanceof DSAction) {
			setVisible(((DSAction) a).isVisible());
		}
	}

	@Override
	protected void actionPropertyChanged(Action action, String propertyName) {
		// Other changes, such as text or enabled state, still take the standard Swing path.
		if (propertyName.equals("visible")) {
			setVisibleFromAction(action);
		} else {
			super.actionPropertyChanged(action, propertyName);	// for all other properties call super class JCheckBoxMenuItem
		}
	}
}
