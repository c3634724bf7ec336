package testtree;

import persister.PersisterFactory;

/**
 * Node that displays nothing by itself.
 */
public class ClearScreenNode extends BaseNode
{

	public void displayQuestion() 
	{
		// nothing to display
	}
	
	public ClearScreenNode() {
		super(null);
	}
	public ClearScreenNode(PersisterFactory pf) {
		super(pf);
	}

}
