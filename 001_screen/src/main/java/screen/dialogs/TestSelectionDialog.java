/*
 * A Swing dialog that embeds a TestSelectionPanel so the user can pick a test. The panel reports
 * its choice back through setSelectedEntities, and getTest reads that choice as a Test. Every
 * constructor chains into the six-argument one, which wires the panel to this dialog, builds the
 * layout and shows the window before it returns. In select mode the dialog is application-modal
 * and hides the new/edit/delete actions. Otherwise, closing the window shuts down the persister
 * factory and its connection and then exits the JVM.
 */
package screen.dialogs;

import entity.Entity;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.help.HelpBroker;
import javax.swing.JDialog;
import javax.swing.tree.DefaultTreeModel;

import persister.PersisterFactory;

import ralritix.FeatureSet;
import ralritix.TestDesigner;

import screen.frames.RootFrame;
import screen.frames.SelectionFrameInterf;
import screen.parts.browser.TestSelectionPanel;

import testtree.TestNode;

import util.SwingUtil;

public class TestSelectionDialog extends JDialog implements RootFrame, SelectionFrameInterf {

    /**
     * Created when the field is initialised, so the constructor body can wire it to this dialog
     * before jbInit adds it to the content pane.
     */
    TestSelectionPanel testSelectionPanel1 = new TestSelectionPanel();
    private PersisterFactory persisterFactory;
    private Entity selectedEntity;

    public TestSelectionDialog() {
        this(null, null);
    }

    public TestSelectionDialog(PersisterFactory f, HelpBroker hb) {
        this(f, false, hb);
    }

    public TestSelectionDialog(PersisterFactory f, boolean selectWindow, HelpBroker hb) {
        this(f, selectWindow, "Testauswahl", hb);
    }

    public TestSelectionDialog(PersisterFactory f, boolean selectWindow, String title, HelpBroker hb, String additionalInfoHeader) {
        this(null, f, selectWindow, title, hb, additionalInfoHeader);
    }

    public TestSelectionDialog(PersisterFactory f, boolean selectWindow, String title, HelpBroker hb) {
        this(null, f, selectWindow, title, hb, null);
    }

    public TestSelectionDialog(Window owner, PersisterFactory f, boolean selectWindow, String title, HelpBroker hb) {
        this(owner, f, selectWindow, title, hb, null);
    }

    public TestSelectionDialog(Window owner, PersisterFactory f, boolean selectWindow, String title, HelpBroker hb, String additionalInfoHeader) {
        super(owner);
        persisterFactory = f;
        setTitle(title);
        // Because setVisible(true) is the last constructor step, a modal dialog blocks the
        // constructor until it closes, so a caller can read getTest right after construction.
        if (selectWindow) {
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        }
        testSelectionPanel1.setRootFrame(this);
        testSelectionPanel1.setCallbackFrame(this);
        testSelectionPanel1.setHelpBroker(hb);
        try {
            // Any exception from layout building is printed and ignored, and construction goes on.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run after jbInit because jbInit forces the panel's select-window flag to false;
        // the real flag is applied here.
        testSelectionPanel1.setAdditionalInfo(additionalInfoHeader);
        testSelectionPanel1.setSelectWindow(selectWindow);
        testSelectionPanel1.setHideNewEditDelete(selectWindow);
        if (!selectWindow) {
            // Registered only in non-select mode: closing the window ends the application through
            // System.exit, even if the connection calls fail.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    PersisterFactory pf = getPersisterFactory();
                    if (pf != null) {
                        pf.close();
                        try {
                            // A commit is attempted only on a connection that is still open and
                            // not in auto-commit mode; either way the connection is then closed.
                            if (!pf.getConnection().isClosed() && !pf.getConnection().getAutoCommit()) {
                                pf.getConnection().commit();
                            }
                            getPersisterFactory().getConnection().close();
                        } catch (SQLException ex) {
                            ex.printStackTrace(System.err);
                        }
                    }
                    System.exit(0);
                }
            });
        }
        // Sizing, centring and showing come last, so that all panel settings are in place before
        // the window appears.
        pack();
        SwingUtil.centerWindow(this);
        setVisible(true);
    }

    private void jbInit() throws Exception {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.getContentPane().add(testSelectionPanel1, BorderLayout.CENTER);
        testSelectionPanel1.setSelectWindow(false);
    }

    @Override
    public Test getTest() {
        // Returns null when nothing is selected; a selected entity that is not a Test makes the
        // cast fail.
        return (Test) this.getSelectedEntity();
    }

    /* (non-Javadoc)
     * @see screen.frames.SelectionFrameInterf#setSelectedEntities(entity.Entity[])
     */
    @Override
    public void setSelectedEntities(Entity[] selectedEntities) {
        // Only the first entity is kept, and a null or empty array clears the selection.
        if (selectedEntities != null && selectedEntities.length > 0) {
            this.selectedEntity = selectedEntities[0];
        } else {
            this.selectedEntity = null;
        }
    }

    public Entity getSelectedEntity() {
        return selectedEntity;
    }

    @Override
    public PersisterFactory getPersisterFactory() {
        return persisterFactory;
    }

    /**
     * The tree accessors here return null.
     */
    @Override
    public TestNode getTheTestTree() {
        return null;
    }

    @Override
    public DefaultTreeModel getTestTreeModel() {
        return null;
    }

    @Override
    public void setCanceled(boolean canceled) {
    }

    @Override
    public HelpBroker getHelpBroker() {
        return null;
    }

    /**
     * The edition and mode flags are fixed to true.
     */
    @Override
    public boolean isAdvancedMode() {
        return true;
    }

    @Override
    public boolean isFullEdition() {
        return true;
    }

    @Override
    public boolean isIntegratedEdition() {
        return true;
    }

    @Override
    public FeatureSet getFeatureSet() {
        return TestDesigner.getFeatureSet();
    }

}
