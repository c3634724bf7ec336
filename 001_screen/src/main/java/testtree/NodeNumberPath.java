/*
 * Holds a tree-node path both as an int array and as a dotted string. Ordering compares the
 * numbers one element at a time, and a shorter prefix sorts first. Equality and the hash use only
 * the string.
 */
package testtree;

public class NodeNumberPath implements Comparable<NodeNumberPath>
{
	private int[] pathAsNodeNumberArray;
	private String pathAsString;
	
	/**
	 * Element 0 of the array is left out of the string. For example, {0,2,5} gives "2.5", and {0}
	 * or an empty array gives "". The array itself is kept without copying.
	 */
	public NodeNumberPath(int[] path) { 
		this.pathAsNodeNumberArray = path; 
		StringBuffer sPath = new StringBuffer();
		for (int i = 1; i < path.length; i++) { // the root element is not part of the string path
			sPath.append(".");
			sPath.append(path[i]);	
		}
		if (sPath.length() > 0) {
			this.pathAsString = sPath.substring(1);
		} else {
			pathAsString = "";
		}
	}
	
	/**
	 * Every part becomes a number, so "2.5" gives {2,5}. An empty string or a non-numeric part
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public NodeNumberPath(String pathAsString) {
		this.pathAsString = pathAsString;
		String[] pathSplit = pathAsString.split("\\.");
		this.pathAsNodeNumberArray = new int[pathSplit.length];
		for (int i = 0; i < pathSplit.length; i++) {
			pathAsNodeNumberArray[i] = Integer.parseInt(pathSplit[i]);
		}
	}	
	
	public String toString() { return pathAsString; }

	@Override
	public int compareTo(NodeNumberPath otherNode)
	{
		int[] p1 = getPathAsNodeNumberArray();
		int[] p2 = otherNode.getPathAsNodeNumberArray();
		int lastIndex = Math.min(p1.length, p2.length);
		int cmp = 0;
		// Compares numbers, not text. For "1.3" against "1.10", 3-10 is negative, so "1.3" sorts
		// first. "1.2" sorts before "1.2.1" through the length check.
		for (int i = 0; i < lastIndex; i++) {
			if ((cmp = p1[i] - p2[i]) != 0) 
				return cmp;
		}
		if (p1.length < p2.length) {
			return -1;
		} else if (p1.length > p2.length) {
			return 1;
		} else {
			return 0;
		}
	}
			
	public boolean equals(Object obj)
	{
		if (obj instanceof NodeNumberPath) {
			return this.pathAsString.equals(((NodeNumberPath) obj).pathAsString);
		} else {
			return super.equals(obj);
		}
	}
	
	public int hashCode()
	{
		return pathAsString.hashCode();
	}

	private int[] getPathAsNodeNumberArray() { return pathAsNodeNumberArray; }
	

}
