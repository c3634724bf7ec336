/*
 * Shows a shared independent folder subtree inside the test tree as a shadow copy, located through
 * the folder's node number. expandReferences resolves that number once against the root, after
 * checking the ancestors so that a folder cannot end up nested inside itself. It then replaces the
 * children with the folder's shadow tree and lets the superclass expand any references inside that
 * copy. Persisted state is the referenced number plus an assignment map from relative answer keys
 * to question node numbers. That map takes priority when relative answer references are resolved,
 * listed for editing, or written back from a list model.
 */
package testtree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.tree.DefaultTreeModel;

import persister.PersisterFactory;

public class ReferenceNode extends FolderNode { 
    /**
     * The resolved target folder; while it is null the node counts as not yet expanded, so
     * expandReferences will try again on its next call.
     */
    private IndependentFolderNode folderNode; 
    /**
     * The dbTreeNodeNo of the referenced folder; it is persisted through attributeMap and
     * refreshed from the folder whenever setFolderNode gets a non-null folder.
     */
    public long referencedFolderNodeNo; 
    
    protected void expandReferences() {
        if (!isExpanded()) {
            // Endlosschleife vermeiden, falls dieser ReferenceNode selbst auf den in rekursion stehenden IndependentFolderNode 
            // verweist, zu dem kein ReferenceNode zwischen diesem hier und diesem IndependentFolderNode zwischengeschaltet ist. 
            BaseNode parent = (BaseNode)getParent(); 
            // The check starts at the parent because this node's own number always matches itself.
            // When a match is found, the error dialog is shown and the node stays unexpanded with
            // no shadow children.
            if ((parent != null) && (parent.isRecursiveReference(referencedFolderNodeNo))) {
                JOptionPane.showMessageDialog(null, "Rekursion im Testbaum entdeckt. Knoten "+getPathAsNodeNumberString()+"\nBitte entfernen!", "Rekursion", JOptionPane.ERROR_MESSAGE);
            } else {  
                // If the root finds no folder with this number, setFolderNode(null) only clears
                // the children and folderNode stays null, so a later call retries the lookup.
                IndependentFolderNode folder = ((BaseNode)getRoot()).findIndependentFolderNode(referencedFolderNodeNo);
                setFolderNode(folder);
                // Runs after the shadow children are attached, so the superclass expands the
                // reference nodes inside the copied folder as well.
                super.expandReferences();
            }
        }
    }
    
    /**
     * True when this node or any ancestor holds the given number; the search stops at the first
     * match or at the root.
     */
    public boolean isRecursiveReference(long referencedFolderNodeNo) {
        if (this.referencedFolderNodeNo == referencedFolderNodeNo){
            return true;
        } else {
            BaseNode parent = (BaseNode)getParent();
            if (parent == null)
                return false;
            else
                return parent.isRecursiveReference(referencedFolderNodeNo);
        }
    }
    
    private boolean isExpanded() {
        if (folderNode != null)
            return true;
        else
            return false;
    }
    
    public ReferenceNode() {
        super(null);
    }

    public ReferenceNode(PersisterFactory pf) {
        super(pf);
    }
    
    public ReferenceNode(PersisterFactory persisterFactory, IndependentFolderNode folderNode) {
        super(persisterFactory);
        setFolderNode(folderNode);
    }

    /**
     * The children are removed before the shadow tree is added, so the old copy is not kept next
     * to the new one. A null folder clears the children but keeps the previous folderNode and
     * number.
     */
    private void setFolderNode(IndependentFolderNode folderNode) {
        if (folderNode != null) {
            this.folderNode = folderNode;
            referencedFolderNodeNo = folderNode.getTreeNode().dbTreeNodeNo;

            List shadowTree = folderNode.createShadowTree(this);
            this.removeAllChildren();
            add(shadowTree);
        } else {
            this.removeAllChildren();
        }
    }
    
    public ReferenceNode(PersisterFactory persisterFactory, IndependentFolderNode independentFolderNode, String name) {
        this(persisterFactory, independentFolderNode);
        this.name = name;
    }
    
    public void fireChanged() {
        // Leer, damit die Methode fireChanged() aus BaseNode hier nicht ausgeführt wird.
    }
    
    /**
     * Rebuilds the shadow copy from folderNode and reports the structure change to the JTree model
     * so the view redraws; folderNode is dereferenced here, so the node must already be expanded.
     * Nothing happens when the node is not shown in a JTree.
     */
    public void shadowChanged() {
        JTree tree = getJTree();
        if (tree != null) {
            DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
            
            removeAllChildren();
            add(folderNode.createShadowTree(this));
            
            model.nodeStructureChanged(this); 
        }
    }
    
    /**
     * The live assignmentMap object is stored, not a snapshot of it.
     */
    protected void refreshMapFromAttributes() {
        attributeMap.put("referencedFolderNodeNo", new Long(referencedFolderNodeNo));
        attributeMap.put("assignmentMap", getAssignmentMap());
    }

    /**
     * If the number is missing or not a Long, the cast throws before the assignment map is read;
     * the exception is swallowed and the previous assignments stay in place.
     */
    protected void refreshAttributesFromMap() {
        try {
            referencedFolderNodeNo = ((Long)attributeMap.get("referencedFolderNodeNo")).longValue();
            setAssignmentMap((Map)attributeMap.get("assignmentMap"));
        } catch (Exception e) {
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Open relative answer reference management
    
    void collectOpenRelativeAnswerReferences(Set coll) {
        Set assigned = getAssignedAnswers();
        super.collectOpenRelativeAnswerReferences(coll);
        // Only keys with no assignment remain; for example, if the superclass collects {A, B} and
        // A is assigned to node 42, coll ends up as {B}.
        coll.removeAll(assigned);
    }
    
    private Set getAssignedAnswers() {
        return assignmentMap.keySet();
    }
    
    /**
     * Turns each stored key and node number pair into an Entry, looking the question node up from
     * the root of the whole tree.
     */
    private Set getAssignments() {
        Set mapSet = assignmentMap.entrySet();
        Set entrySet = new HashSet();
        Iterator mapEntryIter = mapSet.iterator();
        while (mapEntryIter.hasNext()) {
            Map.Entry entry = (Map.Entry)mapEntryIter.next();
            QuestionNode qNode = (QuestionNode)((BaseNode)getRoot()).findNode(((Long)entry.getValue()).longValue(), QuestionNode.class); 
            entrySet.add(new Entry((String)entry.getKey(), qNode));
        }
        return entrySet;
    }
    
    /**
     * A single model instance that is cleared and refilled on each getRefListModel call, so
     * callers always hold the same object.
     */
    private DefaultListModel lm = new DefaultListModel();
    
    public ListModel getRefListModel() { 
        // The persister buffers for the test are loaded before any nodes are looked up by number.
        getPersisterFactory().initBuffersIfNescessary(getTest());
        Set assigned = getAssignments();
        Set subRefs= new HashSet();
        collectOpenRelativeAnswerReferences(subRefs);
        // Assigned entries come first, in HashSet order, and then the still-open keys, which have
        // no node and show as "key: --".
        lm.clear();
        {
            Iterator entryIter = assigned.iterator();
            while (entryIter.hasNext()) {
                Entry assignment = (Entry)entryIter.next();
                lm.addElement(assignment);
            }
        }
        Iterator iter = subRefs.iterator();
        while (iter.hasNext()) {
            String answerKey = (String)iter.next();
            lm.addElement(new Entry(answerKey));
        }
        return lm;
    }
    
    /**
     * An explicit assignment overrides whatever the superclass would resolve for the same key.
     */
    long resolveRelAnswerRef(String key) {
        Long nodeNo = (Long)getAssignmentMap().get(key);
        if (nodeNo != null)
            return nodeNo.longValue();
        else
            return super.resolveRelAnswerRef(key);
    }
    
    /**
     * One row of the reference list; a null refNode marks the key as unassigned.
     */
    public class Entry {
        public String      key;
        public QuestionNode refNode;
        public Entry(String key) {
            this(key, null);
        }

        public Entry(String key, QuestionNode refNode) {
            this.key = key;
            this.refNode = refNode;
        }

        public String toString() {
            if (refNode == null)
                return key + ": --";
            else
                return key + ": " + refNode.getTreeNode().toString();
        }
    }
    
    /**
     * Maps each answer key (a String) to the dbTreeNodeNo (a Long) of the question node it is
     * assigned to.
     */
    private Map assignmentMap = new HashMap();
    
    private Map getAssignmentMap() {
        return assignmentMap;
    }
    
    /**
     * A non-null map is adopted as it is, so it is shared with the caller; null clears the current
     * map instead.
     */
    private void setAssignmentMap(Map assignmentMap) {
        if (assignmentMap == null)
            this.assignmentMap.clear();
        else
            this.assignmentMap = assignmentMap;
    }
    
    /**
     * Later rows win over earlier ones: if key A is first assigned to a node and then appears
     * again without a node, the removal drops A entirely.
     */
    public void setAssignments(ListModel listModel) {
        assignmentMap.clear();
        int elementCnt = listModel.getSize();
        for (int i = 0; i < elementCnt; i++) {
            Entry e = (Entry)listModel.getElementAt(i);
            QuestionNode refNode = e.refNode;
            if (refNode != null)
                assignmentMap.put(e.key, new Long(refNode.getTreeNode().dbTreeNodeNo));
            else
                assignmentMap.remove(e.key);
        }
    }
}
