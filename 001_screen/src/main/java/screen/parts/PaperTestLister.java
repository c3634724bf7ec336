/*
 * Renders a test tree as a printable paper-style listing, partly plain text and partly HTML, by
 * overriding hooks of NodeLister. action4CurrentNode appends one node's output to a StringBuffer
 * shared across nodes, and visitChildNodes decides whether the children of a node are visited. The
 * four show flags given to the constructor decide which parts of each item are written. Answer
 * scale points become an HTML table when the item's answer mode is "AD", and one indented "O" line
 * per point otherwise.
 */
package screen.parts;

import entity.AnswerScalePoint;
import entity.Item;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import screen.frames.RootFrame;
import screen.icons.IconFactory;

import testtree.BaseNode;
import testtree.EmbeddedScaleQuestionNode;
import testtree.IndependentFolderNode;
import testtree.answerfassades.AnswerFassade;

import util.FileUtil;
import util.SQLString;

public class PaperTestLister extends NodeLister {

    public PaperTestLister(RootFrame rootFrame,
                           boolean showScaleName,
                           boolean showScalePoints,
                           boolean showItemInstruction,
                           boolean showAdditionalInstruction) {
        super(rootFrame, showScaleName, showScalePoints, showItemInstruction, showAdditionalInstruction);
    }

    protected void action4CurrentNode(BaseNode testTree, StringBuffer s, int depth) {
        // A nonzero dbItemNo means the node is bound to a stored item. With zero, only an
        // EmbeddedScaleQuestionNode produces output; any other node adds nothing.
        long itemNo = testTree.getTreeNode().dbItemNo;
        if (itemNo != 0) {
            Item item = getPersisterFactory().getItem(getTest(), itemNo);
            s.append(getItemSummary(item, depth));
        } else if (testTree instanceof EmbeddedScaleQuestionNode) {
            if (showItemInstruction) {
                s.append(getInstructionSummaryString("", Long.valueOf(((EmbeddedScaleQuestionNode) testTree).instructionNo), depth));
            }
            // The closing "_" line matches the separator that getItemSummary writes after each
            // item, so embedded questions and items are delimited the same way.
            s.append(SQLString.indent(depth) + ((EmbeddedScaleQuestionNode) testTree).instructionText + "\n_\n");
        }
    }

    /**
     * Builds one item's block in a fixed order: instruction, numbered question, scale name, scale
     * points, intermediate instruction, a blank line, an optional free-comment area, and the "_"
     * separator. A null item yields a placeholder line, so the listing continues past it.
     */
    public StringBuffer getItemSummary(Item item, int depth) {
        if (item == null) {
            return new StringBuffer("...???...\n");
        }
        StringBuffer itemListText = new StringBuffer();
        if (showItemInstruction) {
            itemListText.append(getInstructionSummaryString("", item.dbItemInstructionNo, depth));
        }
        itemListText.append(item.dbItemNo + ". " + item.dbItemQuestion + "\n");
        if (showScaleName) {
            itemListText.append(getAnswerScaleSummaryString(item, depth));
        }
        if (showScalePoints) {
            // Scale points always get depth 1, whatever the node's depth is.
            itemListText.append(getAnswerScalePointSummaryString(item, 1));
        }
        if (showAdditionalInstruction) {
            itemListText.append(getInstructionSummaryString("", item.dbIntermediateInstructionNo, depth));
        }
        itemListText.append("\n");
        // The label falls back to the German default when it is null or empty. The three <hr>
        // rules that follow give writing space.
        if (item.dbFreeComments) {
            itemListText.append((item.dbFreeCommentLabel != null && !item.dbFreeCommentLabel.equals("")) ? item.dbFreeCommentLabel : "Zusatzkommentar:");
            itemListText.append("\n<hr>\n<hr>\n<hr>");
        }
        itemListText.append("_\n");
        return itemListText;
    }

    /**
     * Output is produced only when there are at least two scale points; zero or one point returns
     * an empty buffer. Each column gets an equal share of the width; for example, 4 points gives
     * 100.0 / 4 = 25.0, written as width="25.0%".
     */
    protected StringBuffer getAnswerScalePointSummaryString(Item item, int depth) {
        StringBuffer result = new StringBuffer();
        List<AnswerScalePoint> l = getPersisterFactory().getAnswerScalePoints(item);
        if (l.size() > 1) {
            double columnWidth = 100.0 / l.size();
            // In "AD" mode the table has up to three rows: numeric values if enabled, then one
            // cell per point with an image or "O", then answer texts if enabled. All three rows
            // iterate the same list, so their columns line up.
            if (item.dbAnswerMode.equals("AD")) {
                result.append("<table border=\"1\">");
                if (item.dbShowNumericScaleValue) {
                    result.append("<tr>");
                    Iterator aspIter = l.iterator();
                    while (aspIter.hasNext()) {
                        AnswerScalePoint scalePoint = (AnswerScalePoint) aspIter.next();
                        result.append("<td align=\"center\" valign=\"middle\">");
                        result.append(SQLString.double2String(scalePoint.dbScaleValue));
                        result.append("</td>");
                    }
                    result.append("</tr>");
                }
                result.append("<tr>");
                for (AnswerScalePoint scalePoint : l) {
                    String imgStr = null;
                    if (item.isShowScalePointImages()) {
                        // The image is resolved from the point's stored file name. When images are
                        // off or no file is found, imgStr stays null and the cell falls back to
                        // "O".
                        File f = IconFactory.getFileByFileDocumentName(getPersisterFactory(), getTest(), scalePoint.dbPointImageFileName);
                        if (f != null) {
                            imgStr = "<img src=\"" + FileUtil.toURL(f) + "\">";
                        }
                    }
                    if (imgStr == null) {
                        imgStr = "O";
                    }
                    result.append("<td align=\"center\" valign=\"middle\" width=\"" + columnWidth + "%\">" + imgStr + "</td>");
                }
                result.append("</tr>");
                if (item.isShowScaleText()) {
                    result.append("<tr>");
                    Iterator aspIter = l.iterator();
                    while (aspIter.hasNext()) {
                        AnswerScalePoint scalePoint = (AnswerScalePoint) aspIter.next();
                        result.append("<td align=\"center\" valign=\"middle\">");
                        result.append(scalePoint.dbAnswerText);
                        result.append("</td>");
                    }
                    result.append("</tr>");
                }
                result.append("</table>");
            } else {
                Iterator aspIter = l.iterator();
                while (aspIter.hasNext()) {
                    AnswerScalePoint scalePoint = (AnswerScalePoint) aspIter.next();
                    result.append(SQLString.indent(1) + "O " + AnswerFassade.getScalePointDisplay(item, scalePoint) + "\n");
                }
            }
        }
        return result;
    }

    /**
     * Returning false for an IndependentFolderNode keeps that folder's children out of the
     * listing.
     */
    protected boolean visitChildNodes(BaseNode testTree) {
        return !(testTree instanceof IndependentFolderNode);
    }

}
