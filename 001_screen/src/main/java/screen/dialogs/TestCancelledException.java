/*
 * Checked exception declaring no fields, constructors or methods of its own.
 */
package screen.dialogs;

public class TestCancelledException extends Exception {
}
