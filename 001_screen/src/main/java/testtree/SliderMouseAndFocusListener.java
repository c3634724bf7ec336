/*
 * Moves a slider to the point of a single click instead of letting it step, and is active only
 * while the slider has focus, because the focus callbacks add this object as a mouse listener and
 * remove it again.
 */
package testtree;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;

public class SliderMouseAndFocusListener extends MouseAdapter implements FocusListener {
    JSlider slider;
    
    public SliderMouseAndFocusListener(JSlider slider) {
        this.slider = slider;
    }
    
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 1) {
            Point p = e.getPoint();
            Dimension d = slider.getSize();
            // A margin of 10 pixels is assumed on each side; with width 220, a click at x=110
            // gives 0.5, which maps to 50 on a 0..100 slider.
            double pcnt = (p.getX() - 10) / (d.getWidth() - 20);
            int range = slider.getMaximum() - slider.getMinimum();
            int value = (int)Math.round(range * pcnt + slider.getMinimum());
            slider.setValue(value);
        }
    }
    
    public void focusGained(FocusEvent e) {
        slider.addMouseListener(this);
    }

    public void focusLost(FocusEvent e) {
        slider.removeMouseListener(this);
    }
}
