/*
 * Renders a test tree, or single items, as indented text with markup tags. traverseTestTree visits
 * each node depth first: it appends the node's text through action4CurrentNode, then recurses into
 * the children unless visitChildNodes refuses, as it does for reference nodes. Item nodes are
 * expanded by getItemSummary, where four flags decide whether the item instruction, scale name,
 * scale points and additional instruction follow the item text. All item, instruction and scale
 * data come through rootFrame's persister factory and test.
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

public class NodeLister {
	 /**
	  * Every persister and test lookup goes through this frame.
	  */
	 RootFrame rootFrame;
	 protected boolean showScaleName = true;
	 protected boolean showScalePoints = true;
	 protected boolean showItemInstruction = true;
	 protected boolean showAdditionalInstruction = true;


	public NodeLister(RootFrame rootFrame, boolean showScaleName, boolean showScalePoints, boolean showItemInstruction, boolean showAdditionalInstruction){
		this.rootFrame = rootFrame;
		this.showScaleName = showScaleName;
		this.showScalePoints = showScalePoints;
		this.showItemInstruction = showItemInstruction;
		this.showAdditionalInstruction = showAdditionalInstruction;
	}

    /**
     * A null or 0 instructionNo yields just a newline. Otherwise an optional italic label comes
     * first, indented by depth, then the instruction text, or a bold warning when the lookup
     * returns null.
     */
    public StringBuffer getInstructionSummaryString(String label, Long instructionNo, int depth){
    	StringBuffer result = new StringBuffer();
    	if(instructionNo!=null && instructionNo.longValue()!=0){
    		if (label!=null && label.length()>0){
    			result.append(SQLString.indent(depth)+"<italic>"+label+"</italic>");
    		}
			Instruction ins = getPersisterFactory().getInstruction(getTest(),instructionNo);
			if(ins!=null){
				result.append(ins.dbInstructionText);
			}else{
				result.append("<bold>ACHTUNG: ZUGEORDNETE INSTRUKTION NICHT GEFUNDEN!</bold>");
			}
    	}
    	result.append("\n");
    	return result;
    }
    
	/**
	 * Liefert die Antwortskalenpunkte eines Items als String
	 */
	protected StringBuffer getAnswerScalePointSummaryString(Item item, int depth){
		// Points are appended in the order the persister returns them, each formatted at the given
		// depth.
		StringBuffer result = new StringBuffer();
		List<AnswerScalePoint> l = getPersisterFactory().getAnswerScalePoints(item);
		Iterator aspIter = l.iterator();
		while(aspIter.hasNext()){
			AnswerScalePoint scalePoint = (AnswerScalePoint)aspIter.next();
			result.append(scalePoint.toSummaryString(depth));
		}
		return result;
	}
	protected String getAnswerScaleSummaryString(Item item, int depth){
		AnswerScale ansScale = getPersisterFactory().getAnswerScale(item);
		if(ansScale!=null){
			return ansScale.toSummaryString(depth);
		}
		// Returned in place of the scale summary when the item has no answer scale.
		return "\n<bold>ACHTUNG: KEINE ANTWORTSKALA AUSGEW\u00c4HLT!!!</bold>\n\n";
	}
	/**
	 * Pre-order: a node's own text precedes its children's. Each level adds depthDelta, so with
	 * depth 0 and delta 1 the children are at 1 and grandchildren at 2, while delta 0 keeps every
	 * node at 0. A null tree yields an empty buffer.
	 */
	StringBuffer traverseTestTree( BaseNode testTree
			, int depth
			, int depthDelta) {
		if(testTree==null){
			return new StringBuffer("");
		}
		StringBuffer s = new StringBuffer("");
		// Aktion vornehmen für aktuellen Knoten
		action4CurrentNode(testTree,s,depth );
		// Kinder besuchen?
		if(visitChildNodes(testTree)){
			Enumeration childEnum = testTree.children();
			while(childEnum.hasMoreElements()){
				BaseNode childNode = (BaseNode)childEnum.nextElement();
				s.append(traverseTestTree(childNode,depth + depthDelta, depthDelta));
			}
		}
		return s; 
	}
	/**
	 * Subclasses can override this; the children of a reference node are not listed.
	 */
	protected boolean visitChildNodes(BaseNode testTree){
		if (testTree instanceof ReferenceNode){
			return false;
		}
		return true;
	}
	protected void action4CurrentNode(BaseNode testTree,
			StringBuffer s, int depth) {

		// Each node starts with its number path and its name path in parentheses.
		s.append(SQLString.indent(depth)+testTree.getPathAsNodeNumberString()+" ("+testTree.getPathAsString()+")\n");
		// hier ist es ein Item: das Item in die Liste einfuegen
		long itemNo = testTree.getTreeNode().dbItemNo;
		// An item number of 0 means no item is assigned; the node is then shown as an embedded
		// scale question or by its node type.
		if(itemNo!=0){
			Item item = getPersisterFactory()
			    .getItem(getTest(), itemNo);
			//das Item formatieren (und eventuelle Instruktionen ausgeben und die AnswerScalePoints ausgeben)
		    s.append(getItemSummary(item,depth));
			
		}else if(testTree instanceof EmbeddedScaleQuestionNode){
			if(showItemInstruction){
				s.append(getInstructionSummaryString("",((EmbeddedScaleQuestionNode)testTree).instructionNo,depth));
			}
			s.append(SQLString.indent(depth)+((EmbeddedScaleQuestionNode)testTree).instructionText+"\n\n");
		}else{
			s.append(SQLString.indent(depth)+testTree.getTreeNode().dbNodeType+"\n\n");
		}	
	}
	/**
	 * A null item gives a placeholder line. Otherwise the parts follow in a fixed order: item
	 * instruction, item text, scale name, scale points, additional instruction, then a blank line.
	 */
	public StringBuffer getItemSummary(Item item, int depth) {
		if(item==null){
			return new StringBuffer("...???...\n");
		}
		StringBuffer itemListText = new StringBuffer();
		
		//zugeordnete Item-Instruktion beruecksichtigen
		if(showItemInstruction){
			itemListText.append(getInstructionSummaryString("",item.dbItemInstructionNo,depth));
		}
		//Item in der tabellarische Darstellung einfuegen
		itemListText.append(item.toSummaryString(depth));
		if(showScaleName){
			//Antwortskalenname in der tabellarische Darstellung einfuegen
			itemListText.append(getAnswerScaleSummaryString(item,depth));
		}
		if(showScalePoints){
			//Antwortskalenpunkte in der tabellarischen Darstellung einfuegen
			itemListText.append(getAnswerScalePointSummaryString(item,depth));
		}
		if(showAdditionalInstruction){
			itemListText.append(getInstructionSummaryString("",item.dbIntermediateInstructionNo,depth));
		}
		itemListText.append("\n");
		return itemListText;
	}
    protected PersisterFactory getPersisterFactory(){
    	return rootFrame.getPersisterFactory();
    }
    protected Test getTest(){
    	return rootFrame.getTest();
    }
}
