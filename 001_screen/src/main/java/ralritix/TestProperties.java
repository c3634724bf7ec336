/*
 * Holds the state of one test as public fields that callers assign directly, such as the persister
 * factory, test and test tree filled in before a wizard or editor dialog is opened, and presents
 * it through the RootFrame interface. The getters mostly hand back these fields. The help broker
 * is fixed to null and all three mode and edition flags are fixed to true. The feature set falls
 * back to the one held by TestDesigner.
 */
package ralritix;

import entity.Person;
import entity.Test;
import entity.TestSession;

import javax.help.HelpBroker;
import javax.swing.tree.DefaultTreeModel;

import persister.AnswerStore;
import persister.PersisterFactory;

import screen.frames.RootFrame;

import testtree.TestNode;

public class TestProperties implements RootFrame
{
    private String connection;
    private String Testname;

    public Test test;
    public boolean canceled = false;
    public PersisterFactory persisterFactory;
    public Person interviewer;
    public Person proband;
    public Person topic;
    public Person repetition;
    public String date;
    public String sessionDate;
    public TestSession testsession;
    public AnswerStore answerStore;

    /**
     * Der Testbaum.
     */
    public TestNode testTree;
    /**
     * Modell des Testbaums; ohne gesetztes Modell wirft
     * {@link #getTestTreeModel()} eine Exception.
     */
    public DefaultTreeModel testTreeModel;

    /**
     * Test-Variante und bearbeitbare Elemente im ZPT-Editor.
     */
    public FeatureSet featureSet = new FeatureSet(FeatureSet.FeatureSetType.AMBOS_SHORT);

    @Override
    public PersisterFactory getPersisterFactory()
    {
        return persisterFactory;
    }

    @Override
    public Test getTest()
    {
        return test;
    }

    @Override
    public DefaultTreeModel getTestTreeModel()
    {
        if(testTreeModel == null)
            throw new UnsupportedOperationException("getTestTreeModel von TestProperties nicht unterstützt");
        return testTreeModel;
    }

    @Override
    public TestNode getTheTestTree()
    {
        return testTree;
    }

    /**
     * Always null, so anything that reaches help through this object gets no broker, even when
     * TestDesigner has built one.
     */
    @Override
    public HelpBroker getHelpBroker()
    {
        return null;
    }

    @Override
    public boolean isAdvancedMode()
    {
        return true;
    }

    /**
     * Fixed true, whatever was passed to setIntegratedEdition on the persister factory.
     */
    @Override
    public boolean isFullEdition()
    {
        return true;
    }

    @Override
    public boolean isIntegratedEdition()
    {
        return true;
    }

    /**
     * Liefert das eigene Feature-Set, sonst das von {@link TestDesigner}.
     */
    @Override
    public FeatureSet getFeatureSet()
    {
        // The field starts as AMBOS_SHORT, so the TestDesigner fallback is used only after a
        // caller assigns null.
        if(featureSet != null)
        	return featureSet;
        else
    		return TestDesigner.getFeatureSet();
    }
}
