package GaltaLio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class TherOS_Table extends JTable
{
    public TherOS_Table(boolean isReadOnly)
    {
		init(isReadOnly);
    	


    }

    public TherOS_Table(TherOS_TableSorter sorter, boolean isReadOnly)
    {
        super(sorter);
		init(isReadOnly);
    	
    }

    public TherOS_Table(TherOS_TableModel tt, boolean isReadOnly)
    {
        super(tt);
		init(isReadOnly);
    }

    public TherOS_Table(DefaultTableModel tableModel, boolean isReadOnly)
    {
    	super(tableModel);
    	init(isReadOnly);
    	
    }


    /**
     * The background chosen from isReadOnly is always overwritten by the light blue set further
     * down.
     */
    void init(boolean isReadOnly)
    {
       if(isReadOnly)
       {
           setBackground(new Color(204,204,204));
       }
       else
       {
           setBackground(Color.WHITE);
       }

	   setFont(new Font("Dialog", Font.BOLD, 14));
       setRowHeight(25);
       JTableHeader header = getTableHeader();
       TherOS_MultiLineHeaderRenderer renderer = new TherOS_MultiLineHeaderRenderer();
       header.setDefaultRenderer(renderer);


	   setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

       setBackground(new Color(200, 227, 254));

       setSelectionBackground(new Color(139,197,255));
       setSelectionForeground(Color.WHITE);
       // Enter no longer moves the row selection. Focus moves on instead, and the key goes to the
       // parent.
       ignoreKeyEvent(KeyEvent.VK_ENTER);
    }
    /**
		Selects a row for the selection model.<BR>
		
		@param row The row of this JTable.
    */
    public void setSelectedRow(int row)
    {
	   ListSelectionModel selectionModel = getSelectionModel();
	   selectionModel.setSelectionInterval(row, row);
    }


    /**
		Replaces Swing's own handling of the given key: the focus moves
		on and the key is passed to the parent component instead.<BR>
		
		@param keyCode The keycode to bind the replacing KeyAction to.
    */
    void ignoreKeyEvent(int keyCode)
    {
	   InputMap inputMap = TherOS_Table.this.getInputMap();
	   ActionMap actionMap = TherOS_Table.this.getActionMap();
	  
	   // A fresh Object key means this binding cannot collide with any existing action name in the
	   // ActionMap.
	   Object actionKey = new Object(); // Unique
	  
	   inputMap.put( KeyStroke.getKeyStroke(keyCode, 0), actionKey );
	   actionMap.put( actionKey, new IgnoreKeyAction(TherOS_Table.this, keyCode) );
    }

    /**
		Used by ignoreKeyEvent() to handle the given keycode.
    */
    private static final class IgnoreKeyAction extends AbstractAction
	{
	   private JComponent component_;
	   private int keyCode_;
	  private char keyChar_;
	  
	   public IgnoreKeyAction(JComponent component, int keyCode)
	   {
		  component_ = component;
		  keyCode_ = keyCode;
		  // The key code is cast to a char so that, for VK_ENTER, the event carries the matching
		  // '\n' character.
		  keyChar_ = (char) keyCode;
	   }

	   @Override
	   public void actionPerformed(ActionEvent e)
	   {
		  component_.transferFocus();
		  // The new event's source is the table, but it is dispatched on the parent, which must
		  // not be null.
		  component_.getParent().dispatchEvent(
			 new KeyEvent(component_, KeyEvent.KEY_PRESSED,
						  System.currentTimeMillis(), 0, keyCode_, keyChar_));
	   }
    }
    public void showSelectedRow(int selectedRow){
		// Negative indexes are never selected or scrolled to here, because only indexes of zero or
		// more pass this test.
		if (selectedRow >= 0){
			 setRowSelectionInterval(selectedRow,selectedRow);
			 scrollRectToVisible(new Rectangle(getCellRect(selectedRow, 0, true)));
		  }

    }
}
