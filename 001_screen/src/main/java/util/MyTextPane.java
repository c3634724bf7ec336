/*
 * Text pane whose preferred and maximum widths can be fixed for layout managers, while it tracks
 * the viewport width so that text wraps inside a scroll pane.
 */
package util;

import java.awt.Dimension;

import javax.swing.JTextPane;

public class MyTextPane extends JTextPane {
	private int preferredWidth;
	private int maximumWidth;
	private boolean lineWrap = true;

	public void setMaximumWidth(int maximumWidth) {
		this.maximumWidth = maximumWidth;
	}

	public void setPreferredWidth(int preferredWidth) {
		this.preferredWidth = preferredWidth;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	@Override
	public Dimension getMaximumSize() {
		Dimension size = super.getMaximumSize();
		if ( this.maximumWidth > 0 ) {
			size.width = this.maximumWidth;
		}
		return size;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Zero, the default, means no override. Example: preferred 300 with maximum 200 yields
		// width 200.
		if ( this.preferredWidth > 0 ) {
			size.width = this.preferredWidth;
		}
		if ( this.maximumWidth > 0 && size.width > this.maximumWidth ) {
			size.width = this.maximumWidth;
		}
		return size;
	}
	
	//Line wrap
	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Returning true makes an enclosing viewport size the pane to the viewport's own width, so
		// lines wrap rather than scroll sideways.
		if (lineWrap) {
			return true;
		} else {
			return false;
		}
	}

}
