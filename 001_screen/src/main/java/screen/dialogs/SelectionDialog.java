/*
 * Shows a Selectable browse panel in a modal dialog and holds the result for the code that opened
 * it. The constructor makes itself the panel's callback, then builds, sizes, anchors and shows the
 * window. Because the dialog is modal, that call returns only after it closes, and the caller then
 * reads the selected entities and isCanceled. The panel reports its pick through
 * setSelectedEntities, which also clears the canceled flag.
 */
package screen.dialogs;

import entity.Entity;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import screen.frames.RootFrame;
import screen.frames.SelectionFrameInterf;
import screen.parts.Selectable;

import util.SwingUtil;

public class SelectionDialog extends JDialog implements SelectionFrameInterf {

	/**
	 * A panel that is selectable (i.e. implements a selection dialog)
	 */
	Selectable browsePanel = null;

	private RootFrame rootFrame;
	private Entity selectedEntities[];

	public SelectionDialog() {
		this(null, null, "");
	}
	public SelectionDialog(RootFrame f, Selectable browsePanel, String title) {
		this (f, browsePanel, title, 10);
	}
	public SelectionDialog(RootFrame f, Selectable browsePanel, String title, int anchor) {
		this (f,browsePanel, title, anchor, true);
	}

	public SelectionDialog(RootFrame f, Selectable browsePanel, String title, int anchor, boolean selectWindow) {
		// The RootFrame becomes the owner only when it is also an AWT Frame; otherwise the dialog
		// has no owner.
		this (f instanceof Frame?(Frame)f:null, f, browsePanel, title, anchor, selectWindow);
	}

	public SelectionDialog(Frame parent, RootFrame f, Selectable browsePanel, String title, int anchor, boolean selectWindow) {
		super(parent, title, true);

		this.rootFrame = f;
		this.browsePanel = browsePanel;

		SwingUtil.enableHelpKey(f, this.getRootPane());

		if (browsePanel != null) {
			browsePanel.setSelectWindow(selectWindow);
			browsePanel.setCallbackFrame(this);
		}

		try  {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		pack();
		SwingUtil.anchorWindow(this,anchor,parent,true);

		// Don't make it visible before anchoring
		this.show();
	}

	/**
	 * Starts true, so closing without a reported selection counts as canceled.
	 */
	private boolean canceled = true;

	public void setSelectedEntities(Entity selectedEntities[]) {
		this.selectedEntities = selectedEntities;
		canceled = false;
	}

	public Entity[] getSelectedEntities() {
		return selectedEntities;
	}

	public Entity getSelectedEntity() {
		return (selectedEntities != null && selectedEntities.length != 0)?selectedEntities[0]:null;
	}

	private void jbInit() throws Exception {
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.getContentPane().add(browsePanel, BorderLayout.CENTER);
		this.addWindowListener(new WindowAdapter() {
			// Fired when the user closes the window from its frame, not when code disposes it. The
			// panel learns whether a selection was made before DISPOSE_ON_CLOSE removes the
			// dialog.
			public void windowClosing(WindowEvent e) {
				browsePanel.beforeClosing(SelectionDialog.this.isCanceled());
			}
		});
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

}
