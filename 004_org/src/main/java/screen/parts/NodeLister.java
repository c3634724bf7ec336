/*
 * Builds a marked-up text summary of a test tree by walking its nodes depth-first and appending
 * one text block per node. traverseTestTree calls action4CurrentNode for a node, then recurses
 * into its children unless visitChildNodes says no, adding depthDelta to the indent at each level.
 * Each block pulls the item, its instructions, answer scale and scale points from the RootFrame's
 * PersisterFactory, scoped to the RootFrame's current test. Four show flags set in the constructor
 * decide which parts appear, and subclasses override the per-node, per-item and scale-point hooks
 * to change the layout. Formatting uses tags such as <italic> and <bold> inside otherwise plain
 * text.
 */
package screen.parts;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Instruction;
import entity.Item;
import entity.Test;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import persister.PersisterFactory;

import screen.frames.RootFrame;

import testtree.BaseNode;
import testtree.EmbeddedScaleQuestionNode;
import testtree.ReferenceNode;

import util.SQLString;

/**
 * Bestimmt die Darstellung von Items in den Items-Listen
 */
public class NodeLister
{
    /**
     * Persister and test are fetched from this frame on every lookup, so a test switched in the
     * frame shows up in the next listing.
     */
    RootFrame rootFrame;

    public NodeLister(RootFrame rootFrame, boolean showScaleName, boolean showScalePoints,
            boolean showItemInstruction, boolean showAdditionalInstruction)
    {
    	this.rootFrame = rootFrame;
    	this.showScaleName = showScaleName;
    	this.showScalePoints = showScalePoints;
    	this.showItemInstruction = showItemInstruction;
    	this.showAdditionalInstruction = showAdditionalInstruction;
    }

    /**
     * Java runs field initializers before the constructor body wherever they are written, so these
     * true defaults are always overwritten by the constructor arguments.
     */
    protected boolean showScaleName = true;
    protected boolean showScalePoints = true;
    protected boolean showItemInstruction = true;
    protected boolean showAdditionalInstruction = true;
    
    /**
     * An instructionNo of 0 means no instruction, and only a newline is produced. The label is
     * indented and italicised only when non-empty, while the instruction text itself gets no
     * indent. Every shown caller passes an empty label.
     */
    public StringBuffer getInstructionSummaryString(String label, long instructionNo, int depth)
    {
        StringBuffer result = new StringBuffer();

        if( instructionNo != 0 )
        {
        	if (label != null && label.length() > 0)
        		result.append(SQLString.indent(depth) + "<italic>" + label + "</italic>");
        	
            // The instruction is looked up within the current test. A null result means the number
            // points nowhere, and a bold warning is written in place of the text.
            Instruction ins = this.getPersisterFactory().getInstruction(this.getTest(), Long.valueOf(instructionNo));
            if (ins != null)
                result.append(ins.dbInstructionText);
            else
                result.append("<bold>ACHTUNG: ZUGEORDNETE INSTRUKTION NICHT GEFUNDEN!</bold>");
        }

        // The newline is added in every case, so a zero number still contributes an empty line to
        // the listing.
        result.append("\n");
        return result;
    }

	/**
	 * Listet die Skalenpunkte der Antwortskala des Items auf.
	 */
    protected StringBuffer getAnswerScalePointSummaryString(Item item, int depth)
    {
        StringBuffer result = new StringBuffer();

        // Each point formats itself at the given depth. An empty list leaves the buffer empty.
        List<AnswerScalePoint> scalePoints = getPersisterFactory().getAnswerScalePoints(item);
        Iterator aspIter = scalePoints.iterator();
        while (aspIter.hasNext()) 
        {
			AnswerScalePoint scalePoint = (AnswerScalePoint) aspIter.next();
			result.append(scalePoint.toSummaryString(depth));
		}
        return result;
    }
	
	protected String getAnswerScaleSummaryString(Item item, int depth)
	{
		AnswerScale ansScale = getPersisterFactory().getAnswerScale(item);

        // Without an answer scale, a bold warning framed by blank lines takes the place of the
        // scale summary.
        if( ansScale != null )
            return ansScale.toSummaryString(depth);

        return "\n<bold>ACHTUNG: KEINE ANTWORTSKALA AUSGEWÄHLT!!!</bold>\n\n";
	}
	
    /**
     * @param depth sagt, wieviele führende whitespaces der ausgabestring haben muss
     * @param depthDelta sagt, um wieviele leerzeichen die listendarstellung der itemnamensordner verschoben wird gegenüber der darstellung aller fragen im ordner
     */
    StringBuffer traverseTestTree(BaseNode testTree, int depth, int depthDelta)
    {
		// A null subtree contributes nothing, which also ends the recursion safely.
		if (testTree == null)
		    return new StringBuffer("");
	
		StringBuffer text = new StringBuffer("");
		action4CurrentNode(testTree, text, depth);
		// Each level adds depthDelta to the indent. For example, with depth 0 and depthDelta 2,
		// the root is written at 0, its children at 2 and grandchildren at 4.
		if (visitChildNodes(testTree))
		{
		    Enumeration childEnum = testTree.children();
		    while (childEnum.hasMoreElements())
		    {
		        BaseNode childNode = (BaseNode) childEnum.nextElement();
		        text.append(traverseTestTree(childNode,depth+depthDelta,depthDelta));
		    }
		}
		return text;
    }

	protected boolean visitChildNodes(BaseNode testTree)
	{
		// A ReferenceNode still gets its own block, but its children are not listed.
		return !(testTree instanceof ReferenceNode);
	}
	
	protected void action4CurrentNode(BaseNode testTree, StringBuffer text, int depth)
	{
        // Header line: the node-number path, then the name path in parentheses.
        text.append(SQLString.indent(depth) + testTree.getPathAsNodeNumberString()+" ("+testTree.getPathAsString()+")\n");
        long itemNo = testTree.getTreeNode().dbItemNo;
        // A dbItemNo of 0 means the node holds no item. Embedded scale questions then print their
        // optional instruction and their own text, and any other itemless node prints its node
        // type, each followed by a blank line.
        if (itemNo != 0)
        {
            Item item = this.getPersisterFactory().getItem(this.getTest(), itemNo);
            text.append(getItemSummary(item,depth));
        }
        else
        {
            if (testTree instanceof EmbeddedScaleQuestionNode)
            {
                if (showItemInstruction)
                {
                    text.append(getInstructionSummaryString("", ((EmbeddedScaleQuestionNode) testTree).instructionNo, depth));
                }
                text.append(SQLString.indent(depth) + ((EmbeddedScaleQuestionNode) testTree).instructionText+"\n\n");
            }
            else
            	text.append(SQLString.indent(depth) + testTree.getTreeNode().dbNodeType+"\n\n");
        }
	}

	/**
	 * A null item yields a placeholder line. Otherwise the order is: item instruction, item
	 * summary, scale name, scale points, intermediate instruction, then a blank line. Each
	 * optional part is gated by its flag.
	 */
	public StringBuffer getItemSummary(Item item, int depth)
	{
	    if (item == null)
	        return new StringBuffer("...???...\n");
		
		StringBuffer itemListText = new StringBuffer();
	    if( showItemInstruction )
	        itemListText.append(getInstructionSummaryString("", item.dbItemInstructionNo, depth));

		itemListText.append(item.toSummaryString(depth));
		if (showScaleName)
			itemListText.append(getAnswerScaleSummaryString(item, depth));
		if (showScalePoints)
			itemListText.append(getAnswerScalePointSummaryString(item, depth));
		
		if( showAdditionalInstruction )
            itemListText.append(getInstructionSummaryString("", item.dbIntermediateInstructionNo, depth));
		
		itemListText.append("\n");
		return itemListText;
	}
	
    /**
     * All database access in the listers goes through this hook, so a subclass can redirect it.
     */
    protected PersisterFactory getPersisterFactory()
    {
        return rootFrame.getPersisterFactory();
    }

    protected Test getTest()
    {
        return rootFrame.getTest();
    }


}
