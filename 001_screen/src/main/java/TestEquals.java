/*
 * Prints whether two separately built Long objects compare equal, then does the same for pairs of
 * TreeNode objects before and after giving them equal or differing dbNodeName values.
 */
import entity.TreeNode;

/**
 * Prüft die Gleichheitsprüfung von Long und TreeNode.
 *
 * 
 */
public class TestEquals {
    public static void main(String[] args) {
        Long l1 = new Long(4);
        Long l2 = new Long(4);
        // Long.equals compares the numeric value, so this prints true even though l1 and l2 are
        // distinct objects.
        System.out.println(l1.equals(l2));

        TreeNode n1 = new TreeNode(1);
        TreeNode n2 = new TreeNode(1);
        System.out.println(n1.equals(n2));

        n1.dbNodeName = "Test";
        n2.dbNodeName = "Test";
        System.out.println(n1.equals(n2));

        n1.dbNodeName += "X";
        n2.dbNodeName += "X";
        System.out.println(n1.equals(n2));
        n1.dbNodeName += "X";
        // After this step n1 holds "TestXX" and n2 holds "TestXX1", so only the last comparison
        // uses differing names.
        n2.dbNodeName += "X1";
        System.out.println(n1.equals(n2));

    }
}
