package entity;

import draratec.graphics.ElementIdentifier;

/**
 * Beschreibt einen einzelnen Pol: links oder rechts und die Daten dazu
 */
public class PoleDescription   {
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
  public long testId;
  public long scaleOrSubtestNo;
  public String left;
  public String right;
  public boolean poleReversed = false;
  public double minValue;
  public double maxValue;
  public String type;
  public String treeNodePath;
  public String elementDescription;


  /**
   *
   * @param type String
   *   "Item", "Subtest" oder "TreeNode"
   */
  public PoleDescription(String type)   {
    // Only these three types are accepted; any other value, including null, throws.
    if (! ("Item".equals(type) || "Subtest".equals(type)
        || "TreeNode".equals(type))) {
      throw new IllegalArgumentException(
         "Typ darf nur sein: Item, Subtest oder TreeNode");
    }
    this.type = type;
  }


  public ElementIdentifier getElementId() {
    return new ElementIdentifier(testId, type, scaleOrSubtestNo,
                                 elementDescription, treeNodePath);
  }

  /**
   * Ob zwei Pole gleich sind
   *
   * @param obj Object
   * @return boolean
   */
  public boolean equals(Object obj)   {
    if (obj == null)   {
      return false;
    }
    if (! (obj instanceof PoleDescription))   {
      return false;
    }
    PoleDescription other = (PoleDescription) obj;
    // Doubles are compared with ==, so a NaN bound never equals anything.
    if (getElementId().equals(other.getElementId())
        && (poleReversed == other.poleReversed)
        && strEquals(left, other.left)
        && strEquals(right, other.right)
        && strEquals(type, other.type)
        && (maxValue == other.maxValue)
        && (minValue == other.minValue)
        && (scaleOrSubtestNo == other.scaleOrSubtestNo)
        && testId == other.testId)   {
      return true;
    }
    return false;
  }

  /**
   * Vergleicht zwei Strings, die auch null sein dürfen
   *
   * @param first String
   * @param second String
   * @return boolean
   */
  private boolean strEquals(String first, String second)   {
    // Two nulls count as equal; null against a non-null value does not.
    if (((first == null) && (second == null))
        || ((first != null) && first.equals(second)))    {
      return true;
    }
    return false;
  }


  /**
   * Poles that are equal share an element id, so hashing only that stays consistent with equals.
   * Changing a field of a pole held in a hash set makes it unfindable.
   */
  public int hashCode()   {
    return getElementId().hashCode();
  }
}
