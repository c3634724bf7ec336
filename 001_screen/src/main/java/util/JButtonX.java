/*
 * JButton whose visibility follows a DSAction: the action's isVisible is applied when the action
 * is set and again on each "visible" property change, while every other property keeps JButton's
 * handling.
 */
package util;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class JButtonX extends JButton{
	public JButtonX() {
	}

	public JButtonX(Icon icon) {
		super(icon);
	}

	public JButtonX(String text) {
		super(text);
	}

	public JButtonX(Action a) {
		super(a);
	}

	public JButtonX(String text, Icon icon) {
		super(text, icon);
	}

	@Override
	protected void configurePropertiesFromAction(Action a){
		super.configurePropertiesFromAction(a);
		setVisibleFromAction(a);
	}

	private void setVisibleFromAction(Action a) {
		// Actions that are not DSAction leave the visibility unchanged.
		if(a instanceof DSAction){
			setVisible(((DSAction) a).isVisible());
		}
	}

	@Override
	protected void actionPropertyChanged(Action action, String propertyName ){
		if(propertyName.equals("visible")){
			setVisibleFromAction(action);
		}else{
			super.actionPropertyChanged(action, propertyName);
		}
	}

}
