/*
 * Handles drops of Entity arrays onto a JTree of BaseNode objects. While dragging, it tracks the
 * row under the pointer and when it was entered, and hovering on one row selects it. On drop the
 * selected node is the target: it receives each entity it accepts together with the persister
 * factory, and its subtree is then refreshed in the DefaultTreeModel.
 */
package screen.parts;

import entity.Entity;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import persister.PersisterFactory;

import testtree.BaseNode;

@SuppressWarnings("ALL")
public class TestTreeDropTargetListener implements DropTargetListener
  {
  public TestTreeDropTargetListener(JTree theTree, PersisterFactory persisterFactory)
    {
    this.theTree = theTree;
    this.persisterFactory = persisterFactory;
    }

  /**
   * Row under the pointer at the last drag event, -1 outside any row or after dragExit; lastTime
   * is when that row was entered.
   */
  int lastRow = -1;
  long lastTime = -1;
  private JTree theTree;
  private PersisterFactory persisterFactory;

  public void dragEnter(DropTargetDragEvent e)
    {
    System.out.println("dragEnter"); // DEBUG
    lastRow = theTree.getRowForLocation((int) e.getLocation().getX(), (int) e.getLocation().getY());
    lastTime = System.currentTimeMillis();
    }

  public void dragExit(DropTargetEvent e)
    {
    System.out.println("dragExit"); // DEBUG
    lastRow = -1;
    }

  public void dragOver(DropTargetDragEvent e)
    {
    int i = theTree.getRowForLocation((int) e.getLocation().getX(), (int) e.getLocation().getY());

    // Verharrt der Mauszeiger über derselben Zeile, wird diese selektiert (Drop-Ziel)
    if (i != lastRow)
      {
      lastRow = i;
      lastTime = System.currentTimeMillis();
      }
    else
      {
      // Selects once at least one millisecond has passed on the same row, so the drop target
      // follows the hovered row.
      if (System.currentTimeMillis() - lastTime > 0)
        theTree.setSelectionRow(i);
      BaseNode lastSelectedPathComponent = (BaseNode) theTree.getLastSelectedPathComponent();
      }
    }

  public void dropActionChanged(DropTargetDragEvent e)
    {}

  private Entity[] getDropObject(Transferable t)
    {
    try
      {
      DataFlavor[] df = t.getTransferDataFlavors();
      for (int u = 0; u < df.length; u++)
        {
        System.out.println("  flavor: " + df[u]);
        }

      // Only the first offered flavor is read; data that is not an Entity array, an empty flavor
      // list or any exception give null.
      Object droppedData = t.getTransferData(df[0]);
      if (droppedData instanceof Entity[])
        {
        return ((Entity[]) droppedData);
        }
      return null;
      }
    catch (Exception ex)
      {
      ex.printStackTrace(System.err);
      return null;
      }
    }

  public void drop(DropTargetDropEvent e)
    {
    try
      {
      System.out.println("Dropped in theTree " + e);
      // The drop is accepted before the data is read, so a later failure, for instance with
      // nothing selected, ends in dropComplete(false) from the catch block.
      e.acceptDrop(e.getDropAction());
      Entity[] droppedData = getDropObject(e.getTransferable());
      System.out.println("Daten: " + droppedData);
      BaseNode selObject = (BaseNode) theTree.getLastSelectedPathComponent();
      System.out.println("last Selected " + selObject + ", allowsChildren: " + selObject.getAllowsChildren()
        + ", acceptsDropObject: " + selObject.acceptsDropOfObject(droppedData));
      for (int i = 0; i < droppedData.length; i++)
        {
        // Each entity is checked on its own, so a partly acceptable drop adds only the accepted
        // ones before the subtree is reloaded.
        if (selObject.acceptsDropOfObject(droppedData[i]))
          selObject.drop(droppedData[i], persisterFactory);
        }
      ((DefaultTreeModel) theTree.getModel()).nodeStructureChanged(selObject);
      e.dropComplete(true);
      }
    catch (Exception ex)
      {
      ex.printStackTrace(System.err);
      e.dropComplete(false);
      }
    }
  }
