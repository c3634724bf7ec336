package screen.frames;

import javax.help.HelpBroker;
import javax.swing.tree.DefaultTreeModel;

import entity.Test;
import persister.PersisterFactory;
import ralritix.FeatureSet;
import testtree.TestNode;

/**
 * The window (or settings holder) that panels, editors and dialogs work for: it hands them the
 * database access, the current test with its tree, the help and the edition flags.
 */
public interface RootFrame {

	/**
	 * Database access shared by everything working for this frame.
	 */
	public PersisterFactory getPersisterFactory();

	public Test getTest();

	public DefaultTreeModel getTestTreeModel();

	public TestNode getTheTestTree();

	public HelpBroker getHelpBroker();

	public boolean isAdvancedMode();

	/**
	 * Edition flags; the implementation decides them, the callers only read them.
	 */
	public boolean isFullEdition();

	public boolean isIntegratedEdition();

	public FeatureSet getFeatureSet();
}
