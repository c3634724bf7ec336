/*
 * A decision node that controls navigation to its branch. It decides whether the branch may be
 * entered by a direct jump, whether that jump is offered to the user, and whether the branch is
 * visited during the normal run. The configuration flags and up to two limiting (item number,
 * scale value) pairs are persisted through attributeMap. Visibility depends on the answers in the
 * test's answer store. Visitability combines reachableMode with two runtime flags that other code
 * sets through setReachedByDirectJump and setInFinalizeTestMode; neither flag is persisted.
 */
package testtree;

import entity.Answer;

import persister.PersisterFactory;

public class TreeJumpNode extends DecisionNode {
    public TreeJumpNode() {
        super(null);
    }

    public TreeJumpNode(PersisterFactory pf, String name) {
        super(pf);
        this.name = name;
    }

    /**
     * Master switch: when false, no other setting can allow a direct jump.
     */
    public boolean directJumpPossible = true;
    public boolean forwardJumpEnabled               = false;
    public boolean redisplayAlreadyAnsweredQuestions = false;
    public boolean forceAnswerBeforePreliminaryEndOfTest = false;
    public boolean displaySuppress            = false;
    /**
     * An item number of 0 turns off the answer-based display limit altogether.
     */
    public long    displayLimitingItemNo        = 0;
    public double  displayLimitingItemValue     = 0.0;
    public long    displayLimitingItemNo2       = 0;
    public double  displayLimitingItemValue2    = 0.0;
    /**
     * Possible values of reachableMode, which is persisted as an Integer.
     */
    public final static int REACHABLE_ALWAYS                          = 0;
    public final static int REACHABLE_WHEN_DIRECT_JUMP                = 1;
    public final static int REACHABLE_WHEN_DISPLAYED                  = 2;
    public final static int REACHABLE_WHEN_DISPLAYED_OR_DIRECT_JUMP   = 3;
    public int reachableMode = REACHABLE_ALWAYS;
    private boolean reachedByDirectJump = false;
    
    protected void refreshMapFromAttributes() {
        attributeMap.put("directJumpPossible", Boolean.valueOf(directJumpPossible));
        attributeMap.put("redisplayAlreadyAnsweredQuestions", Boolean.valueOf(redisplayAlreadyAnsweredQuestions));
        attributeMap.put("forwardJumpEnabled", Boolean.valueOf(forwardJumpEnabled));
        attributeMap.put("forceAnswerBeforePreliminaryEndOfTest", Boolean.valueOf(forceAnswerBeforePreliminaryEndOfTest));
        attributeMap.put("displayLimitingItemNo", Long.valueOf(displayLimitingItemNo));
        attributeMap.put("displayLimitingItemValue", Double.valueOf(displayLimitingItemValue));
        attributeMap.put("displayLimitingItemNo2", Long.valueOf(displayLimitingItemNo2));
        attributeMap.put("displayLimitingItemValue2", Double.valueOf(displayLimitingItemValue2));
        attributeMap.put("displaySuppress", Boolean.valueOf(displaySuppress));
        attributeMap.put("reachableMode", Integer.valueOf(reachableMode));
    }

    /**
     * The casts are exact (for example, item numbers must be Longs). At the first missing or
     * ill-typed key, reading stops: the fields before it keep their new values and the rest keep
     * their current ones.
     */
    protected void refreshAttributesFromMap() {
        try {
            directJumpPossible = ((Boolean)attributeMap.get("directJumpPossible")).booleanValue();
            redisplayAlreadyAnsweredQuestions = ((Boolean)attributeMap.get("redisplayAlreadyAnsweredQuestions")).booleanValue();
            forwardJumpEnabled = ((Boolean)attributeMap.get("forwardJumpEnabled")).booleanValue();
            forceAnswerBeforePreliminaryEndOfTest = ((Boolean)attributeMap.get("forceAnswerBeforePreliminaryEndOfTest")).booleanValue();
            displayLimitingItemNo = ((Long)attributeMap.get("displayLimitingItemNo")).longValue();
            displayLimitingItemValue = ((Double)attributeMap.get("displayLimitingItemValue")).doubleValue();
            displayLimitingItemNo2 = ((Long)attributeMap.get("displayLimitingItemNo2")).longValue();
            displayLimitingItemValue2 = ((Double)attributeMap.get("displayLimitingItemValue2")).doubleValue();
            displaySuppress = ((Boolean)attributeMap.get("displaySuppress")).booleanValue();
            reachableMode = ((Integer)attributeMap.get("reachableMode")).intValue();
        } catch (Exception e) {
        }
    }
    
    /**
     * The ban is checked first. After that, any one of forward jumping, a branch already visited
     * by the iterator, or forced answering allows the jump; for example, with forwardJumpEnabled
     * false and the branch not visited, forceAnswerBeforePreliminaryEndOfTest true still gives
     * true.
     */
    public boolean isDirectJumpAllowed(TreeListIterator treeIterator) {
        if (!directJumpPossible) { 
            // Direkt-Sprung-Verbot auf diese Weiche erteilt
            return false;
        } else {
      
            if (forwardJumpEnabled)
                return true;
        
            if (treeIterator.isBranchVisited(this)) {
                return true;
            }
            
            if (forceAnswerBeforePreliminaryEndOfTest)
                return true;
            
            return false;
        }
    }
    
    /**
     * Suppression wins over everything. Otherwise, with item number 0 the jump is always shown;
     * with item 12 and value 3.0, it is shown when a stored answer to item 12 has scale value 3.0,
     * or when the second pair matches.
     */
    public boolean isDirectJumpVisible() {
        if (displaySuppress) {
            return false;
        } else if (displayLimitingItemNo == 0) {
            return true;
        } else {
            boolean firstValueMatched  = containsLimitingItemValue(displayLimitingItemNo,  displayLimitingItemValue);
            boolean secondValueMatched = containsLimitingItemValue(displayLimitingItemNo2, displayLimitingItemValue2);
            if (firstValueMatched || secondValueMatched) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public boolean isBranchVisitable(int level) {
        // In finalize mode, forced answering makes the branch visitable whatever reachableMode
        // says.
        if (finalizeTestMode && forceAnswerBeforePreliminaryEndOfTest) 
            return true;

        switch (reachableMode){
        case REACHABLE_ALWAYS:
            return true;
        case REACHABLE_WHEN_DIRECT_JUMP:
            return isReachedByDirectJump();
        case REACHABLE_WHEN_DISPLAYED:
            return isDirectJumpVisible();
        case REACHABLE_WHEN_DISPLAYED_OR_DIRECT_JUMP:
            if (isReachedByDirectJump()  || isDirectJumpVisible()){
                return true;
            } else {
                return false;
            }
        // An unknown mode value is treated like REACHABLE_ALWAYS.
        default:
            return true;
        }
    }
    
    private boolean finalizeTestMode;
    
    /**
     * Scale values are compared with exact double equality. The result is false when there are no
     * test properties, no answer store, or no answers for the item.
     */
    private boolean containsLimitingItemValue(long displayLimitingItemNo, double displayLimitingItemValue) {
        if (testProperties == null) {
            return false;
        } else {
            if (testProperties.answerStore == null) {
                return false;
            } else {
                boolean result = false;
                Answer[] answers = testProperties.answerStore.getAnswersForItem(displayLimitingItemNo,this);
                
                if (answers != null){
                
                    for (Answer ans : answers) {
                        if (ans.dbAnswerScaleValue == displayLimitingItemValue) {
                            result = true;
                        }
                    }
                } else {
                    return false;
                }
                
                return result;
            }
        }
    }

    public void setReachedByDirectJump(boolean reachedByDirectJump) {
        this.reachedByDirectJump = reachedByDirectJump;
    }

    public boolean isReachedByDirectJump() {
        return reachedByDirectJump;
    }
    /**
     * Falls back to a placeholder when the node has no name.
     */
    public String toString(){
        if(name != null){
            return name;
        }else{
            return "<???>";
        }
    }
    
    public void setInFinalizeTestMode(boolean finalizeTestMode) {
        this.finalizeTestMode = finalizeTestMode;
    }
}
