/*
 * Table cell renderer that shows File values as image icons and anything else as styled text. It
 * also resizes each row to the height the rendered label needs at the current column width.
 */
package screen.parts;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import util.SwingUtil;

public class StyledTextCellRenderer extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		JLabel label;
		if (value instanceof File)
		{
			// For a File, the text is blanked and the image at the file's path becomes the icon.
			// Other values clear any icon left over from a previously rendered cell.
			label = (JLabel) super.getTableCellRendererComponent(table, 
					"", isSelected, hasFocus, row, column);
			File f = (File)value;
			label.setIcon(new ImageIcon(f.getAbsolutePath()));
		}
		else
		{
			label = (JLabel) super.getTableCellRendererComponent(table, 
					value, isSelected, hasFocus, row, column);
			label.setIcon(null);
		}
		// The label first gets the column width and a small height, so its preferred height
		// reflects that width. It is then measured at that size, padded by 2 and held to at least
		// 15. For example, 40 gives 42 and 10 gives 15.
		int width = table.getColumnModel().getColumn(column).getWidth();
		label.setSize(width, 10);
		int height = label.getPreferredSize().height;
		label.setSize(width, height);
		height = Math.max(label.getPreferredSize().height+2,15);
		// The height is written only when it changes, since setting it on every paint would
		// trigger another layout.
		if (table.getRowHeight(row) != height)
			table.setRowHeight(row, height);
		return label;
    }

	@Override
	protected void setValue(Object value) 
	{
		// Called by the superclass during rendering; the text goes through
		// SwingUtil.setStyledText, with null shown as empty.
		SwingUtil.setStyledText(this, (value == null) ? "" : value.toString());
	}
}
