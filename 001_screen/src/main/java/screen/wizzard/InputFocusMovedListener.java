/*
 * Callbacks for a component that gained focus or whose data changed.
 */
package screen.wizzard;

import javax.swing.JComponent;

public interface InputFocusMovedListener
{
	void focusMoved(JComponent c);
	void dataChanged(JComponent c);
}
