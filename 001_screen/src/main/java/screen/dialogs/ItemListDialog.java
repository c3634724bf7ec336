/*
 * Shows an item list text through ShowTextDialog with a fixed title and an empty heading.
 */
package screen.dialogs;

import java.awt.Frame;

public class ItemListDialog extends ShowTextDialog {
  public ItemListDialog(){
    this(null,"");
  }
  public ItemListDialog(Frame owner, String itemListText){
    super(owner, "Item-Liste","",itemListText);
  }
}
