/*
 * Menu item that also shows or hides itself by the visibility a DSAction reports, reading it when
 * the Action is attached and on each "visible" property change. Other Actions and other property
 * changes take the standard Swing path.
 */
package util;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class JMenuItemX extends JMenuItem {
	public JMenuItemX() {
		super();
	}

	public JMenuItemX(Icon icon) {
		super(icon);
	}

	public JMenuItemX(String text) {
		super(text);
	}
	
	public JMenuItemX(Action a) {
		super(a);
	}

	public JMenuItemX(String text, Icon icon) {
		super(text, icon);
	}

	public JMenuItemX(String text, int mnemonic) {
		super(text, mnemonic);
	}

	@Override
	protected void configurePropertiesFromAction(Action a) {
		super.configurePropertiesFromAction(a);
		setVisibleFromAction(a);
	}

	private void setVisibleFromAction(Action a) {
		// A plain Action carries no such flag, so its visibility is left unchanged.
		if (a instanceof DSAction) {
			setVisible(((DSAction) a).isVisible());
		}
	}

	@Override
	protected void actionPropertyChanged(Action action, String propertyName) {
		if (propertyName.equals("visible")) {
			setVisibleFromAction(action);
		} else {
			super.actionPropertyChanged(action, propertyName);	// for all other properties call super class JMenuItem
		}
	}
}
