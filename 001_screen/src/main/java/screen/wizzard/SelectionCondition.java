/*
 * A predicate over elements of type E; include returns true for elements to be kept.
 */
package screen.wizzard;

public interface SelectionCondition<E> {

	public boolean include(E e);
	
}
