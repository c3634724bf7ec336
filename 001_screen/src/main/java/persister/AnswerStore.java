package persister;

import entity.Answer;
import entity.Item;
import entity.MultipleAnswers;
import entity.TestSession;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import ralritix.TestProperties;

import testtree.BaseNode;
import testtree.QuestionNode;

/**  The order of answers is given but the the order of the answers of different nodes (nodes = questions)
 * is not important, as the nodes have an order.
 */
public class AnswerStore {

    int maxUndoCount;

    // this is linked to the TestProperties instance of the test run,
    // so that the following parameters can be reached:
    //    answerautosave, emptyanswersallowed, answerresumeneeded
    // These parameters can be used for consistency checks between this class and App
    TestProperties testproperties;

    // we have to track the last AnswerNo that is undoable,
    // because the legee may press several times undo and then continue to work on...
    int lastUndoableAnswerIndex;

    // to sort the answers (MultipleAnswers) in their logical order
    // because the user may answer rather randomly
    static class AnswerSorter implements Comparator<MultipleAnswers> {

        private static AnswerSorter answerSorter;

        public static AnswerSorter getInstance() {
          // Lazy creation is not synchronized, so concurrent first calls may build more than one
          // sorter; they behave the same.
          if (answerSorter == null) {
            answerSorter = new AnswerSorter();
          }
          return answerSorter;
        }

        @Override
        public int compare(MultipleAnswers o1, MultipleAnswers o2) {
            int[] p1 = getPathAsNodeNumberArray(o1);
            int[] p2 = getPathAsNodeNumberArray(o2);
            return compare(p1, p2);
        }

        public static int compare(MultipleAnswers o1, BaseNode o2) {
            int[] p1 = getPathAsNodeNumberArray(o1);
            int[] p2 = o2.getPathAsNodeNumberArray();
            return compare(p1, p2);
        }

        public static int compare(int[] p1, int[] p2) {
            int m = Math.min(p1.length, p2.length);
            for (int i = 0; i < m; i++) {
                if (p1[i] != p2[i]) {
                    // Path numbers are compared element by element; e.g. [1,2] before [1,3], and
                    // on an equal prefix the shorter path ([1]) comes before [1,0].
                    return p1[i] - p2[i];
                }
            }
            // the other is shallower; the shallower should win
            return p1.length-p2.length;
        }
        /** translate the node path of the TestTreeNode to path of numbers
         * @param o1
         * @return
         */
        private static int[] getPathAsNodeNumberArray(MultipleAnswers o1) {
            if (o1.node != null) {
                return o1.node.getPathAsNodeNumberArray();
            } else
            if (o1.answers == null || o1.answers.length == 0) {
                return new int[] {};
            } else {
                // Without a tree node the path is rebuilt from the first answer's dotted path,
                // e.g. "1.4.2" becomes [1,4,2]; a non-numeric part throws NumberFormatException.
                String[] pathAsString = o1.answers[0].dbTreeNodePath.split("\\.");
                int[] pathAsInt = new int[pathAsString.length];
                for (int i = 0; i < pathAsInt.length; i++) {
                    pathAsInt[i] = Integer.parseInt(pathAsString[i]);
                }
                return pathAsInt;
            }
        }
    }


    // this is the General Answer Store for all nodes of the test tree
    // TODO answers should be sorted by the logical order (not the order they were given)
    private List<MultipleAnswers> answers = new ArrayList<MultipleAnswers>();

    /**
     *
     * @param answer to add at the end of the answer list
     */
    public void addAnswer(MultipleAnswers answer) {
        this.answers.add(answer);
    }

    /**
     *
     * @param node
     * @return answer to node or null if not found
     */
    public MultipleAnswers getAnswer(BaseNode node) {
        if (node == null) {
            return null;
        }
        Iterator answerIter = this.answers.iterator();
        while (answerIter.hasNext()) {
            MultipleAnswers answer = (MultipleAnswers) answerIter.next();
            // Answers without a tree node cannot match a node and are skipped.
            if (answer.node == null || answer.node.getTreeNode() == null) {
                continue;
            }
            if (answer.node == node
                && node.getTreeNode() != null
                && answer.node.getItemNo().longValue() == node.getTreeNode().dbItemNo) {
                    return answer;
            }
        }
        return null;
    }

    private BaseNode findLastAnsweredNode(long nodeNo, BaseNode node) {
        if (node == null) {
            return null;
        }
        Enumeration childEnum = node.children();
        while (childEnum.hasMoreElements()) {
            BaseNode child = (BaseNode) childEnum.nextElement();
            // Only siblings before the given node are searched, then the search moves up to the
            // parent, so the nearest earlier node with that number wins; returns null above the
            // root.
            if (child == node) {
                break;
            }
            if (child.getTreeNode() != null && child.getTreeNode().dbTreeNodeNo == nodeNo) {
                return child;
            }
        }
        return findLastAnsweredNode(nodeNo, (BaseNode)node.getParent());
    }

    /**
     *
     * @param nodeNo
     * @return answer to node or null if not found
     */
    public MultipleAnswers getAnswer(long nodeNo, BaseNode currentNode) {
        // Searched newest first; the first match at or before the current node in tree order is
        // returned.
        List reversed = new ArrayList(this.answers);
        Collections.reverse(reversed);
        Iterator answerIter = reversed.iterator();
        while (answerIter.hasNext()) {
            MultipleAnswers answer = ((MultipleAnswers) answerIter.next());
            if (answer.node != null && answer.node.getTreeNode() != null
              && answer.node.getTreeNode().dbTreeNodeNo == nodeNo) {
                String answerpath = answer.node.getPathAsNodeNumberString();
                String currentpath = currentNode.getPathAsNodeNumberString();
                int compareTo = answer.node.compareTo(currentNode);
                if (compareTo <= 0) {
                    return answer;
                }
            }
        }
        return null;
    }

    /**
     *
     * @param nodeNo
     * @return answer to node or null if not found
     */
    public MultipleAnswers getAnswer(long nodeNo) {
        // Newest matching answer is returned when a node number was answered more than once.
        List reversed = new ArrayList(this.answers);
        Collections.reverse(reversed);
        Iterator answerIter = reversed.iterator();
        while (answerIter.hasNext()) {
            MultipleAnswers answer = ((MultipleAnswers) answerIter.next());
            if (answer.node != null && answer.node.getTreeNode() != null
              && answer.node.getTreeNode().dbTreeNodeNo == nodeNo) {
                return answer;
            }
        }
        return null;
    }

    /**
     *
     * @param treeNodePathAsNodeNoString
     * @return answer to node or null if not found
     */
    public MultipleAnswers getAnswer(String treeNodePathAsNodeNoString) {
        List reversed = new ArrayList(this.answers);
        Collections.reverse(reversed);
        Iterator answerIter = reversed.iterator();
        while (answerIter.hasNext()) {
            MultipleAnswers answer = ((MultipleAnswers) answerIter.next());

        // TODO this does not work for a node that is a child of a node that is used twice in the tree
            if (answer.node != null
                && answer.node.getPathAsNodeNumberString().equalsIgnoreCase(treeNodePathAsNodeNoString)) {
                return answer;
            }
        }
        return null;
    }

    /**
     *
     * @return the answer vector
     */
    public List<MultipleAnswers> getAnswerList() {
        // Sorts the stored list in place into tree order, so later index-based undo sees the
        // sorted order, not the order answers were given.
        Collections.sort(this.answers, AnswerSorter.getInstance());
        return answers;
    }

     /**
     *
     * @param remove all answers belonging to node old 2 node; if onlyLastFound, only the last is found
     * @return true: some q/a found, false: no changes performed
     * Is only needed if the current node was never reached (not visited)
     * but old answers (from previous runs of the test) are still in place
     */
    public boolean undoAnswer2Node(BaseNode node, boolean onlyLastFound) {
        boolean success = false;
        // Runs backwards so removing by index does not shift the entries still to be checked.
        for (int i = this.answers.size()-1; i >= 0; i--) {
            if (this.answers.get(i).node == node) {
                this.answers.remove(i);
                success = true;
                if (onlyLastFound) {
                    break;
                }
            }
        }
        return success;
    }

    public boolean checkNodeVisited(BaseNode node) {
        if (this.getAnswer(node) != null) {
            return true;
        } else {
            return false;
        }
    }

     /**
     * persists all answers to the database
     * depends on class AnswerPersister
    */
    public void saveToDB(boolean testCompleted) throws SQLException {
        // TODO write all answers to disk when finished-flag is reached
        // this is the General Answer Store for all nodes
        PersisterFactory pf = this.testproperties.persisterFactory;
        TestSessionPersister tsp = pf.getTestSessionPersister();
        // TODO take benchmarks
        Connection conn = pf.getConnection();
        // TODO prepare rollback
        boolean autoCommit = conn.getAutoCommit();
        // Autocommit is switched off so the session update, the delete and all inserts commit
        // together; the original setting is restored afterwards.
        if (autoCommit) conn.setAutoCommit(false);
        try {

        TestSession theSession = this.testproperties.testsession;
        theSession.dbTestCompleted = testCompleted;
        tsp.update(theSession);

        AnswerPersister multAnsPers = pf.getAnswerPersister();
        // All stored answers of the session are deleted and rewritten from memory, so the database
        // mirrors this list exactly.
        multAnsPers.deleteAllOfTestsession(this.testproperties.testsession);

        // TODO allow replication
        Iterator answerIter = this.answers.iterator();
        while (answerIter.hasNext()) {
            MultipleAnswers multiAnswer = (MultipleAnswers) answerIter.next();
            multAnsPers.storeMulti(theSession.dbId, multiAnswer, true);
        }

        // If any step throws, the transaction is rolled back and the autocommit setting restored.
        pf.getConnection().commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            conn.setAutoCommit(autoCommit);
        }
        //TODO take benchmarks
    }

    /**
     * load all answers from database
     * depends on class AnswerPersister
    */
    private void loadFromDB() {
        PersisterFactory pf = this.testproperties.persisterFactory;
        AnswerPersister multAnsPers = pf.getAnswerPersister();
        this.answers.clear();
        this.answers.addAll(multAnsPers.retrieveAllMultiAnswersFromSession(this.testproperties));
    }

    public AnswerStore(TestProperties testproperties) {
        super();
        this.testproperties = testproperties;
    }

    public AnswerStore(TestProperties testproperties, boolean loadAnswersFromDB) {
        this(testproperties);
        if (loadAnswersFromDB) {
            this.loadFromDB();
        }
    }


    public boolean isUndoPossible() {
        // the first time it should stick at maxUndoCount
        // after, it has to go down...
        return false;
    }

    public boolean checkItemAlreadyAnswered(Item item) {
        return this.checkItemAlreadyAnswered(item.dbItemNo);
    }

    public boolean checkItemAlreadyAnswered(long itemNo) {
        Answer[] answerArray = this.getAnswersForItem(itemNo, null);
        if (answerArray != null && answerArray.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /** 
     * @param item
     * @param currentNode Is needed, because the same item may be answered twice
     * if a node occurs twice in a test tree. The user may address it as part of a block (questiongroup or just "B")
     * and there can be alos a choice node.
     * @return
     */
    public Answer[] getAnswersForItem(Item item, BaseNode currentNode) {
        return this.getAnswersForItem(item.dbItemNo, currentNode);
    }

    /**
     * 
     * @param itemNo
     * @param currentNode
     * @return
     */
    public Answer[] getAnswersForItem(long itemNo, BaseNode currentNode) {
        List reversed = new ArrayList(this.answers);
        Collections.reverse(reversed);
        Iterator answerIter = reversed.iterator();
        List<MultipleAnswers> foundAnswers = new ArrayList<MultipleAnswers>();
        while (answerIter.hasNext()) {
            MultipleAnswers answer = ((MultipleAnswers) answerIter.next());
            // Answers loaded without a node are matched through the item number of their first
            // answer.
            if (answer.node == null) {
                if (answer.answers.length > 0
                  && answer.answers[0].dbItemNo == itemNo) {
                    foundAnswers.add(answer);
                }
            } else 
                if (answer.node.getTreeNode() != null
                      && answer.node.getTreeNode().dbItemNo == itemNo) {
                        foundAnswers.add(answer);
                }
        }

        // Null rather than an empty array means no answer was found for the item.
        if (foundAnswers.size() == 0) {
            return null;
        }

        MultipleAnswers node = this.findClosestAnswerBeforeNode(foundAnswers, currentNode);
        if (node == null) {
            return null;
        }
        return node.answers;
    }

    /**
     * checks if is a node is double-addressed in one node and answers the requested item.
     * and decide from the current position what to do
     * @param foundAnswers
     * @param currentNode
     * @return
     */
    private MultipleAnswers findClosestAnswerBeforeNode(List<MultipleAnswers> foundAnswers, BaseNode currentNode) {

        if (currentNode == null) {
            // Without a current node the first match of the newest-first list, the latest answer,
            // is used.
            return foundAnswers.get(0);
        }
        // After sorting by tree position, the last answer not after the current node is kept, i.e.
        // the closest preceding occurrence.
        Collections.sort(foundAnswers, AnswerSorter.getInstance());
        MultipleAnswers closestAnswer = null;
        for (MultipleAnswers answer : foundAnswers) {
            if (AnswerSorter.compare(answer, currentNode) <= 0) {
                closestAnswer = answer;
            }
        }
        return closestAnswer;
    }
    /**
     * @return max number of undoable answers
     */
    public int getMaxUndoCount() {
        return this.maxUndoCount;
    }
    /**
     * @param _maxUndoCount Sets max number of undoable answers
     */
    public void setMaxUndoCount(int _maxUndoCount) {
        this.maxUndoCount = _maxUndoCount;
    }

    /**
     * @param maList answers to delete to be removed from the list
     */
    public void removeAnswersOfNode(List<MultipleAnswers> maList ) {

        Set <QuestionNode> nodes2remove = new HashSet();
        for (MultipleAnswers mans : maList) {
            nodes2remove.add(mans.node);
        }

        ListIterator<MultipleAnswers> answerIter = this.answers.listIterator();
        while (answerIter.hasNext()) {
            MultipleAnswers answer = answerIter.next();
            // Answers without a node are never removed here, even if a null node was in maList.
            if (answer.node == null) {
                continue;
            }
            if (nodes2remove.contains(answer.node)) {
                answerIter.remove();
            }
        }
    }

  	public boolean checkSubNodesVisited(BaseNode currentTreeNode) {
		Iterator iterator = this.answers.iterator();
		while (iterator.hasNext()) {
			MultipleAnswers multipleAnswers = (MultipleAnswers) iterator.next();
			// Any stored answer below the given node counts as a visit of its subtree.
			if (currentTreeNode.isNodeDescendant(multipleAnswers.node)) {
				return true;
			}
		}
		return false;
	}
}
