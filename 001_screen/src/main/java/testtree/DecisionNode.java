package testtree;

import persister.PersisterFactory;

/**
 * Folder node whose children are only visited if
 * {@link #isBranchVisitable(int)} returns <code>true</code>.
 */
public abstract class DecisionNode extends FolderNode {
	

	public boolean conditionEvaluated;
	public boolean followBranch;

	
	
	private boolean lastResult;
	
	/**
	 * buffered contains the last level index for which isBranchVisitable() was requested 
	 * 
	 */
	private int buffered = -1;
	
	/**
	 * <code>true</code> means: the result of isBranchVisitable() is buffered
	 * per level and reused when next() is called again for the same level.<br/>
	 * <code>false</code> means: the condition is evaluated on every call.
	 */
	public static boolean continueSuspendedTest;
	
	
   @Override
	BaseNode next(int level)
    {
        boolean visitable;

        // When buffering is on, a repeated call for the same level reuses the last result instead
        // of evaluating the condition again, which matters for conditions that prompt the user.
        if (DecisionNode.continueSuspendedTest && this.buffered == level)
        {
        	visitable = this.lastResult;
        }
        else
        {
        	visitable = isBranchVisitable(level);
        	this.lastResult = visitable;
        	if (DecisionNode.continueSuspendedTest)
        	{
        		this.buffered = level;
        	}
        	else
        	{
        		// Clearing the buffer keeps a stale result from being reused after buffering is
        		// switched on again.
        		this.buffered = -1;
        	}
        }
        
        if (visitable)
        {
        	BaseNode x = super.next(level);
        	return x;
        }
        else
        {
        	return null;
        }
    }

	public abstract boolean isBranchVisitable(int level);


   
    public DecisionNode(PersisterFactory pf) {
		super(pf);
	}

}
