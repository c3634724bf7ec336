/*
 * An abstract base for wizard pages: a JPanel that subclasses fill and that moves data to and from
 * a WizzardIterator through updateView and updateData. The page also listens to its own child
 * components. A focus gain is forwarded to registered InputFocusMovedListeners as focusMoved, and
 * a typed key or mouse click is forwarded as dataChanged. The default methods return null for the
 * icon, error and warning, and allow vertical scrolling.
 */
package screen.wizzard;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import util.SwingUtil;

public abstract class Slide<E> extends JPanel implements FocusListener,
		KeyListener, MouseListener {

	/**
	 * Notified in the order they were added; adding the same listener twice makes it receive every
	 * event twice.
	 */
	private List<InputFocusMovedListener> inputFocusMovedListeners;

	public Slide() {
		inputFocusMovedListeners = new ArrayList<InputFocusMovedListener>();
	}

	public Icon getWizzardIcon() {
		return null;
	}

	public abstract String getInfoText();

	public String getErrorInfo(boolean moveFocusToErrorComponent) {
		return null;
	}

	public String getWarning() {
		return null;
	}

	/**
	 * Liefert true, wenn diese Seite das Erfassen eines Elementes als
	 * Wiederholelement erlaubt.
	 * 
	 * @return true, wenn die Seite Wiederholelemente erlaubt
	 */
	public boolean isRepetitiveElementSlide() {
		return false;
	}

	public String getNextElementButtonDescription() {
		return "<html>N\u00E4chstes Element<br>definieren</html>";
	}

	/**
	 * Liefert true, wenn der vertikale Scrollbalken dieser Seite aktiviert
	 * werden kann. Defaultmäßig wird true geliefert. Kann der Inhalt der Seite
	 * ohne vertikales Scrolling dargestellt werden, sollte false geliefert
	 * werden.
	 * 
	 * @return true, wenn vertikales Scrolling erlaubt ist
	 */
	public boolean isVerticalScrollbarEnabled() {
		return true;
	}

	public void addInputFocusMovedListener(
			InputFocusMovedListener inputFocusMovedListener) {
		inputFocusMovedListeners.add(inputFocusMovedListener);
	}

	public void removeInputFocusMovedListener(
			InputFocusMovedListener inputFocusMovedListener) {
		inputFocusMovedListeners.remove(inputFocusMovedListener);
	}

	void fireInputFocusMoved(JComponent componentWithFocus) {
		for (InputFocusMovedListener listener : inputFocusMovedListeners) {
			listener.focusMoved(componentWithFocus);
		}
	}

	void fireDataChanged(JComponent componentWithFocus) {
		for (InputFocusMovedListener listener : inputFocusMovedListeners) {
			listener.dataChanged(componentWithFocus);
		}
	}

	/**
	 * Passes this slide as the value to SwingUtil.setProperty4ContainerComponents. The setter
	 * casts that value and registers it as focus, key and mouse listener on each component it is
	 * handed. Subclasses call this after building their components, because components added later
	 * are not registered.
	 */
	void registerAllComponents4FocusEvents() {
		SwingUtil.setProperty4ContainerComponents(this, this, new SwingUtil.PropertySetter() {
			public void setProperty(Component c, Object value) {
				c.addFocusListener((FocusListener) value);
				c.addKeyListener((KeyListener) value);
				c.addMouseListener((MouseListener) value);
			}
		});
	}

	/**
	 * e.getComponent() is cast to JComponent, so every component registered through this slide
	 * must be a JComponent.
	 */
	public void focusGained(FocusEvent e) {
		fireInputFocusMoved((JComponent) e.getComponent());
	}

	public void focusLost(FocusEvent e) {
	}

	public abstract void focusFirstComponent();

	public abstract void updateView(WizzardIterator<E> wizzardIterator);
	
	public abstract void updateData(WizzardIterator<E> wizzardIterator);

	/**
	 * Any typed key counts as a possible data change; the page does not check whether the value
	 * really changed.
	 */
	public void keyTyped(KeyEvent e) {
		fireDataChanged((JComponent) e.getComponent());
	}

	public void mouseClicked(MouseEvent e) {
		fireDataChanged((JComponent) e.getComponent());
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

}
