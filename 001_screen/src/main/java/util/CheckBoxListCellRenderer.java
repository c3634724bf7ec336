/*
 * Renders each list entry as a checkbox whose check state and colors follow the list's selection.
 * getInstance hands out one shared renderer, and each call reconfigures and returns that same
 * component. When the list's model is a DSListModel2, the row's extra information is put in front
 * of the text.
 */
package util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * this is the renderer component that we assign to our list instance
 * 
 */
public class CheckBoxListCellRenderer extends JCheckBox implements ListCellRenderer
{

    // highlight color for selected elements
    private final Color HIGHLIGHT_COLOR = new Color(0, 0, 128);

    private static ListCellRenderer instance;

    private CheckBoxListCellRenderer()
    {
        // Opaque is required so that the background color set for each cell is actually painted.
        setOpaque(true);
    }

    @Override
	public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        // Null entries show as empty text, and turning the value into a String here is what lets
        // the cast to String below succeed.
        value = (value == null) ? "" : value.toString();
        ListModel lm = list.getModel();
        if (lm instanceof DSListModel2) {
            DSListModel2 dslm = (DSListModel2) lm;
            // For example, extra information "3" and the value "Foo" give the text "3 Foo".
            value = dslm.addAdditionalInformation(index, (String) value);
        }
        setText(value.toString());
        if (isSelected) {
            setBackground(HIGHLIGHT_COLOR);
            setForeground(Color.white);
            setSelected(true);
        }
        else {
            setBackground(Color.white);
            setForeground(Color.black);
            setSelected(false);
        }
        return this;
    }

	public static ListCellRenderer getInstance() {
		if(instance == null) {
			instance = new CheckBoxListCellRenderer();
		}
		return instance;
	}
}
