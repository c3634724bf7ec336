/*
 * Browses the idiosyncratic text entries of the current test and edits them directly in the table.
 * A new entry is written at once with default values and the next free number. Each table rebuild
 * first saves pending edits of the old model. It then gives the role and timing columns combo-box
 * editors whose choices depend on which roles the test marks as relevant. Two renderers turn
 * stored codes into readable labels, both in the table cells and in the combo lists.
 */
package screen.parts.browser;

import entity.EntityTableModel;
import entity.IdiosyncraticText;
import entity.Person;
import entity.Test;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import persister.IdiosyncraticPersister;

import screen.frames.RootFrame;

public class IdioBrowsePanel extends Browser<IdiosyncraticText> {

	public IdioBrowsePanel(RootFrame rootFrame) {
		super(rootFrame);
		setNumberLabel("Idio-Nr.:");
		setNameLabel("Idio-Name:");
		setListLabel("Vorhandene/gefundene idiosynkratische Textteile:");
		setTableName("IdiosyncraticText");
		setEditorInPlace(true);
	}

    @Override
    public void newItem() {
        // After the base behaviour runs, a complete record is stored right away through the
        // persister, with no editor dialog.
        super.newItem();
        IdiosyncraticText i = new IdiosyncraticText();
        i.dbTestId = getRootTest().dbId;
        IdiosyncraticPersister ip = getPersisterFactory().getIdiosyncraticPersister(); 
        i.dbIdioNo = ip.getNextAvailableIdioNo(getRootTest());
        i.dbId = ip.getNextId();
        i.dbIdioName = "<Neu>";
        i.dbInputBy = Person.INTERVIEWER;
        i.dbInputFor = Person.PROBAND;
        i.dbInputWhen = "VORHER";
        // The row is written before the table reload, so it shows up in the refreshed list.
        ip.update(i);
        updateBrowserTable();
    }
    
    /**
     * A new model is built on every call, so each refresh re-reads the data with the given filter.
     */
    @Override
    EntityTableModel getElementTableModel (String additionalWhereClause) {
    	String[] columnDisplayNames = { "Nr.", "Name", "Eingabe von", "Individuell für", "Eingabezeitpunkt" };
        String[] fieldNames = { "dbIdioNo", "dbIdioName", "dbInputBy", "dbInputFor", "dbInputWhen" };
    	int[] colWidths = { 40, 150, 150, 150, 250 }; 
        boolean[] colWidthsFixed = {true, false, false, false, false};
        return new EntityTableModel(
                getEntityPersister(), getRootFrame().getTest(), additionalWhereClause, fieldNames, columnDisplayNames, colWidths, null);
    }
    
    /* (non-Javadoc)
     * @see screen.parts.browser.Browser#updateBrowserTable()
     */
    @Override
    public void updateBrowserTable() {
    		// Pending edits in the current model are saved first, because the base refresh
    		// switches to a new model and unsaved cell edits would be lost.
    		EntityTableModel tm = getTableModel();
    		if (tm != null)
    			tm.saveChangedData(); // save changes before switching to new model
    		
        super.updateBrowserTable();
        
        // set correct column renderer and editor
        TableColumnModel tcm = elementSelectionTable.getColumnModel();
        // Editors are set only when at least five columns exist, since columns 2 to 4 are
        // addressed by index.
        if (tcm != null && tcm.getColumnCount() >= 5) {

        		// column 2: "Eingabe von"
            TableColumn inputByColumn = tcm.getColumn(2);
            // The choices for who enters the text are user, interviewer and proband, each only
            // when the test flags it as relevant; with no flag set the combo is empty.
            Test t = getRootTest();
            // One renderer instance serves both as the combo list renderer and as the table cell
            // renderer, so the open list and the closed cell show the same translated text.
            RoleComboRenderer rcr = new RoleComboRenderer();
            
            JComboBox comboBox1 = new JComboBox();
            if (t.dbUserRelevant) {
            		comboBox1.addItem(Person.USER);
            }
            if (t.dbInterviewerRelevant) {
            		comboBox1.addItem(Person.INTERVIEWER);
            }
            if (t.dbProbandRelevant) {
            		comboBox1.addItem(Person.PROBAND);
            }
            comboBox1.setRenderer(rcr);
            inputByColumn.setCellEditor(new DefaultCellEditor(comboBox1));
            inputByColumn.setCellRenderer(rcr);
        			
        		// column 3: "Individuell für"
            TableColumn inputForColumn = tcm.getColumn(3);
            JComboBox comboBox2 = new JComboBox();
            if (t.dbInterviewerRelevant) {
        			comboBox2.addItem(Person.INTERVIEWER);
        		}
            if (t.dbProbandRelevant) {
            		comboBox2.addItem(Person.PROBAND);
            }
            if (t.dbTopicRelevant) {
            		comboBox2.addItem(Person.TOPIC);
            }
            // Repetition options appear only when repetition is relevant, and each combined
            // repetition variant also needs its matching interviewer, proband or topic flag; for
            // example, repetition plus proband yields REPETITION and REP_PROB.
            if (t.dbRepetitionRelevant) {
            		comboBox2.addItem(Person.REPETITION);
		            if (t.dbInterviewerRelevant) {
		            		comboBox2.addItem(IdiosyncraticText.REP_INTER);
		            }
		            if (t.dbProbandRelevant) {
		            		comboBox2.addItem(IdiosyncraticText.REP_PROB);
		            }
		            if (t.dbTopicRelevant) {
		            		comboBox2.addItem(IdiosyncraticText.REP_TOPIC);
		            }
            }
            comboBox2.setRenderer(rcr);
            
            inputForColumn.setCellEditor(new DefaultCellEditor(comboBox2));
            inputForColumn.setCellRenderer(rcr);        				
        			
        		// column 4: "Eingabezeitpunkt"
            TableColumn inputWhenColumn = tcm.getColumn(4);
            WhenComboRenderer wcr = new WhenComboRenderer();
            JComboBox comboBox3 = new JComboBox();
            // The stored timing codes are VORHER and BEDARF; newItem uses VORHER as the default.
            comboBox3.addItem("VORHER");
            comboBox3.addItem("BEDARF");
            comboBox3.setRenderer(wcr);
            inputWhenColumn.setCellEditor(new DefaultCellEditor(comboBox3));
            inputWhenColumn.setCellRenderer(wcr);
        }
    }

    /**
     * Turns a role code into its description through IdiosyncraticText.role2Description, using the
     * inherited list renderer for combo entries and a separate DefaultTableCellRenderer for table
     * cells.
     */
    class RoleComboRenderer extends DefaultListCellRenderer implements TableCellRenderer {

    		Test test; // only for translation
    		
    		TableCellRenderer tcr = new DefaultTableCellRenderer();

    		RoleComboRenderer() {
    			super();
    			// The test is read once at construction, so descriptions keep using that test even
    			// if the root frame's test changes later.
    			test = getRootFrame().getTest();
        }
    		
        /* translates a role value of the entity into a string for display in the renderer */
        Object translate(Object value) {
        		// Non-string values, including null, pass through untranslated.
        		if (value instanceof String)
        			value = IdiosyncraticText.role2Description(test, (String)value);
        		return value;
        }
        
		@Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
		  value = translate(value);
	     return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
		
    	@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        		value = translate(value);
			return tcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
		
    }
    
    /**
     * Keeps the renderer wiring but replaces the translation, so timing codes become German labels
     * and no role translation is applied.
     */
    class WhenComboRenderer extends RoleComboRenderer {
    		WhenComboRenderer() {
    			super();
    		}
        /* (non-Javadoc)
         * @see screen.parts.browser.IdioBrowsePanel.RoleComboRenderer#translate(java.lang.Object)
         */
        @Override
        Object translate(Object value) {
	        // Any other string, or a non-string value, is returned unchanged.
	        if (value instanceof String) {
		        if (value.equals("VORHER")) {
		        		value = "Vor Testduchführung";
		        }
	        		else if (value.equals("BEDARF")) {
	        			value = "Bei Bedarf (während Testdurchführung)"; 
	        		}
	        }
	        return value;
        }
    }
    
}
