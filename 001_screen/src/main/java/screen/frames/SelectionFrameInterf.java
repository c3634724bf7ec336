package screen.frames;

import entity.Entity;

/**
 * A window that a selection panel reports its picked entities (or the cancel) to before it is closed.
 */
public interface SelectionFrameInterf {

	public void setSelectedEntities(Entity[] selectedEntities);

	public void setCanceled(boolean canceled);

	/**
	 * Called after the selection or the cancel has been reported.
	 */
	public void dispose();
}
