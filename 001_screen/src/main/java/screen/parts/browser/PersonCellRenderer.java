/*
 * Renders a cell holding a person id as that person's name, using a map from id to Person built
 * once in the constructor from all persons of the root frame's test.
 */
package screen.parts.browser;

import entity.Person;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import screen.frames.RootFrame;

class PersonCellRenderer extends DefaultTableCellRenderer {
    private RootFrame rootFrame;

    /**
     * Keyed by Long ids, so a lookup only succeeds when the cell value is a Long; persons added
     * after construction are missing from the map.
     */
    private Map personMap = new HashMap();

    public PersonCellRenderer(RootFrame rootFrame) {
        this.rootFrame = rootFrame;
        List personList = rootFrame.getPersisterFactory().getPersonPersister()
                .retrieveAllOfTest(rootFrame.getTest());
        for (Iterator personIter = personList.iterator(); personIter.hasNext();) {
            Person p = (Person) personIter.next();
            personMap.put(new Long(p.dbId), p);
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Ids with no match in the map, including null cell values, are rendered as an empty
        // string.
        Person p = (Person) personMap.get(value);
        if (p != null) {
            value = p.dbName;
        }
        else {
            value = "";
        }
        return super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
    }
}
