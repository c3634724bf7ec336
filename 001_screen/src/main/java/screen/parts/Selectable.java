package screen.parts;

import javax.swing.JPanel;

import screen.frames.SelectionFrameInterf;

/**
 * Panel base class that can run inside a selection window and report back to the calling frame.
 */
public class Selectable extends JPanel {

     // the calling frame to get information or to donate data if called as selection frame
    protected SelectionFrameInterf callbackFrame;

    public SelectionFrameInterf getCallbackFrame() {
        return callbackFrame;
    }

    public void setCallbackFrame(SelectionFrameInterf callbackFrame) {
        this.callbackFrame = callbackFrame;
    }


    /**
     * flag that indicates if get called as selection frame
     * otherwise called with rootframe
     */
    private boolean selectWindow = false;


    public void setSelectWindow(boolean selectWindow)
    {
        this.selectWindow=selectWindow;
    }

    public boolean isSelectWindow()
    {
       return selectWindow;
    }


    /**
     * Called before closing; does nothing here, subclasses may override it.
     * @param cancelled true if the selection was cancelled
     */
    public void beforeClosing(boolean cancelled)
    {
    }


}
