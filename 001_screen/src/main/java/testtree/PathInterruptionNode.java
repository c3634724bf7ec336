/*
 * Decision node with a level threshold that is stored in its attribute map. Its branch is
 * visitable for any level at or above that threshold.
 */
package testtree;

import persister.PersisterFactory;

/**
 * Decision node whose branch is only visitable from a given level on.
 */
public class PathInterruptionNode extends DecisionNode
{
	/**
	 * The no-argument constructor leaves 0, which admits every non-negative level; the named
	 * constructor sets 1.
	 */
	public int level = 0;

	public PathInterruptionNode()
	{
		super(null);
	}

	public PathInterruptionNode(PersisterFactory pf, String name)
	{
		super(pf);
		this.name = name;
		this.level = 1;
	}
	
	protected void refreshMapFromAttributes()
	{
		this.attributeMap.put("level", this.level);
	}
	
	protected void refreshAttributesFromMap()
	{
		try {
			// A missing or non-Integer entry throws, and the exception is swallowed, so level
			// keeps its previous value.
			this.level = (Integer) this.attributeMap.get("level");
		} catch (Exception ignore) {
		}
	}

	@Override
	public boolean isBranchVisitable(int level)
	{
		if (level >= this.level) {
				return true;
		} else {
			return false;
		}
	}
	
}
