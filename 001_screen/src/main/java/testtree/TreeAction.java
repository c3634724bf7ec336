/*
 * Callback that a tree traversal calls for each node it visits, returning a boolean.
 */
package testtree;

public interface TreeAction {
    public boolean action(BaseNode node);
}
