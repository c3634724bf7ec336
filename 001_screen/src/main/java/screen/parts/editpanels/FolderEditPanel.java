/*
 * Declares no members, so it relies wholly on what NodeEditPanel provides.
 */
package screen.parts.editpanels;

public class FolderEditPanel extends NodeEditPanel {

}
