/*
 * Declares no members of its own; everything comes from Editor.
 */
package screen.parts.editpanels;

public class IdioEditor extends Editor{
}
