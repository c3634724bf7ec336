/*
 * A Swing action that keeps its text, descriptions, icon and selection state as action values. Its
 * actionPerformed passes each event to the listeners added with addActionListener, in the order
 * they were added. A separate visible flag fires a "visible" property change only when its value
 * actually changes.
 */
package util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import screen.icons.IconFactory;

/**
 * An action that forwards {@link #actionPerformed(ActionEvent)} to all registered ActionListeners
 * and additionally carries a visible state.
 */
public class DSAction extends AbstractAction {

	private boolean visible = true;

	private List<ActionListener> listeners = new ArrayList<ActionListener>();
	
	public void setText(String text) {
		// NAME gets the text as processed by SwingUtil.getRawText, while SHORT_DESCRIPTION keeps
		// the text as given, which is what getText returns.
		putValue(NAME, SwingUtil.getRawText(text));
		putValue(SHORT_DESCRIPTION, text);
	}
	public String getText() {
		return (String)getValue(SHORT_DESCRIPTION);
	}
	public void setInfo(String text) {
		putValue(LONG_DESCRIPTION, text);
	}
	public String getInfo() {
		return (String)getValue(LONG_DESCRIPTION);
	}
	public void setIconName(String iconName) {
		putValue(SMALL_ICON, IconFactory.getIcon(iconName));
	}
	public Icon getIcon() {
		return (Icon)getValue(SMALL_ICON);
	}

	public void setVisible(boolean visible) {
		boolean oldValue = this.visible;
		// This guard keeps listeners from being told about a change when the value is the same.
		if (oldValue != visible) {
			this.visible = visible;
			firePropertyChange("visible", oldValue, visible);
		}
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public void putValue(String key, Object newValue) {
		Object oldValue = null;
		if (key == "enabled") {
			if (newValue == null || !(newValue instanceof Boolean)) {
				newValue = false;
			}
			oldValue = visible;
			visible = (Boolean)newValue;
			firePropertyChange(key, oldValue, newValue);
		} else {
			super.putValue(key, newValue);
		}
	}
	public void setSelected(boolean b) {
		putValue("SwingSelectedKey", b);
	}
	public boolean isSelected() {
		Object value = getValue("SwingSelectedKey");
		// A selection state that was never set reads as false.
		return value == null ? false : (Boolean)value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every listener receives the same event object.
		for(ActionListener l : listeners)
		{
			l.actionPerformed(e);
		}
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

}
