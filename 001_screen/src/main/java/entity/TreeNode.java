package entity;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import persister.PersisterFactory;
import persister.TreeNodePersister;

import ralritix.SubtestEvaluator;

import util.XMLhelper;

public class TreeNode extends Entity{	
	
	public long dbTreeNodeNo;
	public long dbTestId;
	public String dbQuestionPath;
	public String dbNodeName;
	public String dbNodeType;
	public long dbSuperNodeNo;
	public int dbNodeOrder;
	public String dbNodeAttributes;
	public long dbItemNo;
	
	/** 
	 * Pfad des Knotens als Folge von Knotennummern; wird bei Bedarf gesetzt
	 * und in toString() mit ausgegeben.
	 */
	public String pathAsNodeNumberString;
	
	public TreeNode(long treeNodeNo) {
		dbTreeNodeNo = treeNodeNo;
	}

	/**
	 * Erzeugt eine neue TreeNode im System und erfasst dazu eine neue EntityId für den Knoten.
	 * Das Entity ist NICHT in der DB verankert!
	 */
	public TreeNode(PersisterFactory pf, Test t) {
		this(pf.getTreeNodePersister(), t);
	}

	/**
	 * Erzeugt eine neue TreeNode im System und erfasst dazu eine neue EntityId für den Knoten.
	 * Das Entity ist NICHT in der DB verankert!
	 */
	public TreeNode(TreeNodePersister tnPersister, Test t) {
		this(tnPersister.getNextTreeNodeNo(t));
	}

	/**
	 * Erzeugt eine neue TreeNode im System und erfasst dazu eine neue EntityId für den Knoten.
	 * Das Entity ist NICHT in der DB verankert!
	 */
	public TreeNode(TreeNodePersister tnPersister, long testId) {
		this(tnPersister.getNextTreeNodeNo(testId));
	}

	/**
	 * Erzeugt eine neue TreeNode im System und erfasst dazu eine neue EntityId für den Knoten.
	 * Das Entity ist NICHT in der DB verankert!
	 */
	public TreeNode(PersisterFactory pf, long testId) {
		this(pf.getTreeNodePersister(), testId);
	}
	
	public TreeNode(){};
	
	@Override
	public void setTestId(long testId) {
		this.dbTestId = testId;
	}

	@Override
	public long getTestId() {
		return this.dbTestId;
	}

	/**
	 * Throws a NullPointerException if the node type is unset; only independent folder nodes show
	 * their order number.
	 */
	@Override
	public String toString() {
		return "Knoten"
				+ (dbNodeType.equals("IndependentFolderNode") ? " " + dbNodeOrder : "") 
				+ ": " + dbNodeName 
				+ (pathAsNodeNumberString == null ? "" : " (" + pathAsNodeNumberString + ")");
	}

	@Override
	public String getPK() {
		return "(TestId = " + dbTestId
				+ ", Knotennummer = " + dbTreeNodeNo + ")";
	}

//--- ItemNos-spezifische Hilfsfunktionen ---	

	public void updateItemNos(Long oldItemNo, Long newItemNo) {
		if (dbItemNo == oldItemNo.longValue()) {
			dbItemNo = newItemNo;
		}
		
		// Wenn Knoten diesen Eintrag nutzt, diesen Aktualisieren
		if ("ComplexDecisionNode".equals(dbNodeType)) {
			Map<String, Object> am = getNodeAttributeMap();
			// Selektierte ItemNos in der Liste  korrigieren
			String operation = (String) am.get("operation");
			// The second character of the operation marks whether it works on a list of selected
			// items; the operation attribute must be present and at least two characters long.
			if (operation.substring(1, 2).equals("I")) {
				List<Long> items = (List<Long>) am.get("selectedItems");
				ListIterator<Long> li = items.listIterator();
				while (li.hasNext()) {
					Long itemNo = li.next();
				    if (oldItemNo.equals(itemNo)) {
				    	li.set(newItemNo);
				    }
				}
				am.put("selectedItems", items);
			}
			// Selektierte ItemNos in der Formel korrigieren
			String fm = (String) am.get("formula");
			fm = SubtestEvaluator.updateItemNoInFormula(fm, oldItemNo, newItemNo);
			am.put("formula", fm);
			setNodeAttributes(am);
		} else if ("TreeJumpNode".equals(dbNodeType)) {
			Map<String, Object> am = getNodeAttributeMap();
			Long itemNo = (Long)am.get("displayLimitingItemNo");
			if (oldItemNo.equals(itemNo)) {
				am.put("displayLimitingItemNo", newItemNo);
			}
			itemNo = (Long)am.get("displayLimitingItemNo2");
			if (oldItemNo.equals(itemNo)) {
				am.put("displayLimitingItemNo2", newItemNo);
			}
			setNodeAttributes(am);
		}
	}

	/**
	 * An empty or missing attribute string yields a new empty map, so callers can always put into
	 * the result.
	 */
	public Map<String, Object> getNodeAttributeMap() {
		Map<String, Object> attributeMap;
		if (this.dbNodeAttributes != null && this.dbNodeAttributes.length() > 0) {
			attributeMap = XMLhelper.XML2Map(this.dbNodeAttributes);
		} else {
			attributeMap = new HashMap<String, Object>();
		}
		return attributeMap;
	}
	
	public void setNodeAttributes(Map<String, Object> attributeMap) {
		this.dbNodeAttributes = XMLhelper.map2XMLString(attributeMap);
	}
}
