/*
 * A TreeAction that also exposes a value of type T through getResult.
 */
package testtree;

public interface TreeActionWithResult<T> extends TreeAction {
    T getResult();
}
