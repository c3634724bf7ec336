/*
 * Renders a test tree as a printable paper questionnaire, reusing NodeLister's traversal but
 * replacing how each node, item and set of scale points is written. Nodes get no path header, and
 * itemless nodes other than embedded scale questions produce no text. Items appear as number and
 * question. Scale points appear as an HTML table for answer mode "AD" and as a list of "O" marks
 * otherwise, and items allowing free comments get ruled lines. Item and embedded-question blocks
 * end with a "_" line. Traversal stops below IndependentFolderNode and, unlike the base class,
 * does descend into ReferenceNode.
 */
package screen.parts;

import entity.AnswerScalePoint;
import entity.Item;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import screen.frames.RootFrame;
import screen.icons.IconFactory;

import testtree.BaseNode;
import testtree.EmbeddedScaleQuestionNode;
import testtree.IndependentFolderNode;
import testtree.answerfassades.AnswerFassade;

import util.SQLString;

/**
 * Bestimmt die Darstellung von Items in den Items-Listen
 */
public class PaperTestLister extends NodeLister
{

    public PaperTestLister(RootFrame rootFrame, boolean showScaleName, boolean showScalePoints,
            boolean showItemInstruction, boolean showAdditionalInstruction)
    {
    	super(rootFrame, showScaleName, showScalePoints, showItemInstruction, showAdditionalInstruction);
    }

	@Override
	protected void action4CurrentNode(BaseNode testTree, StringBuffer text, int depth)
	{
		//Das aktuelle treeNode-Item
        long itemNo = testTree.getTreeNode().dbItemNo;
        // Only items and embedded scale questions produce output here. Folders and other itemless
        // nodes add nothing, not even a header.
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
                // The "_" line closes the embedded-question block, matching the end of item
                // blocks.
                text.append(SQLString.indent(depth) + ((EmbeddedScaleQuestionNode) testTree).instructionText+"\n_\n");
            }
        }
	}
	
	@Override
	public StringBuffer getItemSummary(Item item, int depth)
	{
	    if (item == null)
	        return new StringBuffer("...???...\n");
		
		StringBuffer itemListText = new StringBuffer();
	    if( showItemInstruction )
	        itemListText.append(getInstructionSummaryString("", item.dbItemInstructionNo, depth));

		// Item number and question stand in for item.toSummaryString and are not indented by
		// depth.
		itemListText.append(item.dbItemNo + ". " + item.dbItemQuestion+"\n");
		if (showScaleName)
			itemListText.append(getAnswerScaleSummaryString(item, depth));
		if (showScalePoints)
			itemListText.append(getAnswerScalePointSummaryString(item, 1));
		
		if( showAdditionalInstruction )
            itemListText.append(getInstructionSummaryString("", item.dbIntermediateInstructionNo, depth));
		
		itemListText.append("\n");
		
		// The label falls back to "Zusatzkommentar:" when it is null or empty. Three horizontal
		// rules then follow it as writing lines.
		if (item.dbFreeComments)
		{
			itemListText.append(item.dbFreeCommentLabel != null && ! item.dbFreeCommentLabel.equals("")? 
					item.dbFreeCommentLabel :  "Zusatzkommentar:");
			itemListText.append("\n<hr>\n<hr>\n<hr>");
		}
		// Every item block ends with "_" and a newline. After free-comment rules, this directly
		// follows the last <hr>.
		itemListText.append("_\n");
		return itemListText;
	}

	/**
	 * Stellt die Skalenpunkte des Items für den Papiertest dar: bei analoger Anzeige
	 * als Tabelle, sonst als Liste. Bei höchstens einem Skalenpunkt bleibt der Text leer.
	 */ 
	@Override
    protected StringBuffer getAnswerScalePointSummaryString(Item item, int depth)
    {
        StringBuffer result = new StringBuffer();

        List<AnswerScalePoint> scalePoints = getPersisterFactory().getAnswerScalePoints(item);
        // With zero points or a single point, nothing is written.
        if (scalePoints.size() > 1)
		{
        	// Columns share the width equally. For example, 4 points give 25.0 and 3 give
        	// 33.333... percent per cell.
        	double columnWidth = 100./scalePoints.size();
			// Mode "AD" builds a table of up to three rows: numeric values if
			// dbShowNumericScaleValue is set, one cell per point, then answer texts if
			// isShowScaleText. Only the middle row carries the column widths.
			if (item.dbAnswerMode.equals("AD"))
			{
				result.append("<table border=\"1\">");
				if (item.dbShowNumericScaleValue)
				{
					result.append("<tr>");
					Iterator aspIter = scalePoints.iterator();
					while (aspIter.hasNext()) 
					{
						AnswerScalePoint scalePoint = (AnswerScalePoint) aspIter.next();
						result.append("<td align=\"center\" valign=\"middle\">");
						result.append(SQLString.double2String(scalePoint.dbScaleValue));
						result.append("</td>");
					}
					result.append("</tr>");
				}
				result.append("<tr>");
				for (AnswerScalePoint scalePoint : scalePoints)
				{
			        // An image is used only when the item shows point images, the file resolves,
			        // and its URL builds. In every other case, including a MalformedURLException,
			        // which is just printed, the cell shows "O".
			        String imgStr = null;
					if (item.isShowScalePointImages())
					{
				        File f = IconFactory.getFileByFileDocumentName(
				                getPersisterFactory(), 
								getTest(), scalePoint.dbPointImageFileName);
				        if (f != null)
				        	try {
								URL url = f.toURI().toURL();
								imgStr ="<img src=\""+url.toString()+"\"'>";
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
					}
					if (imgStr == null)
						imgStr = "O";
					result.append("<td align=\"center\" valign=\"middle\" width=\""+columnWidth+"%\">"+imgStr+"</td>");
				}
				result.append("</tr>");
				if (item.isShowScaleText())
				{
					result.append("<tr>");
					Iterator aspIter = scalePoints.iterator();
					while (aspIter.hasNext()) 
					{
						AnswerScalePoint scalePoint = (AnswerScalePoint) aspIter.next();
						result.append("<td align=\"center\" valign=\"middle\">");
						result.append(scalePoint.dbAnswerText);
						result.append("</td>");
					}
					result.append("</tr>");
				}
				result.append("</table>");
				// The early return keeps the list form below from being appended after the table.
				return result;
			}
			// For all other modes, each point becomes one line indented by 1, with an "O" tick
			// mark and the display text from AnswerFassade.
			Iterator aspIter = scalePoints.iterator();
			while (aspIter.hasNext()) 
			{
				AnswerScalePoint scalePoint = (AnswerScalePoint) aspIter.next();
				result.append(SQLString.indent(1)+"O " + AnswerFassade.getScalePointDisplay(item,scalePoint)+"\n");
			}
        }
        return result;
    }

	@Override
	protected boolean visitChildNodes(BaseNode testTree)
	{
		// This override replaces the base ReferenceNode check, so reference nodes are expanded and
		// only IndependentFolderNode children are skipped.
		return !(testTree instanceof IndependentFolderNode);
	}
	
}
