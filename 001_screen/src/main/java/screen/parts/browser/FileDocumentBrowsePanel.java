/*
 * Lists the stored file documents of the root frame's test in a table that can be edited in place,
 * and lets the user add or open them. The table model is built once and afterwards only given a
 * new filter and refreshed. Adding a file runs in order through a file chooser, a persister
 * update, a table refresh and reselection. Opening passes the stored file's absolute path to
 * FileUtil.showFile.
 */
package screen.parts.browser;

import entity.EntityTableModel;
import entity.FileDocument;

import java.io.File;

import javax.swing.JFileChooser;

import persister.FileDocumentPersister;

import screen.frames.RootFrame;

import util.FileUtil;

public class FileDocumentBrowsePanel extends Browser<FileDocument> {

	public FileDocumentBrowsePanel() {
		this(null);
	}

	public FileDocumentBrowsePanel(RootFrame rootFrame) {
		super(rootFrame);
		setNumberLabel("Datei-ID:");
		setNameLabel("Datei-Name:");
		setListLabel("Vorhandene/gefundene Dateien:");
		setTableName("FileDocument");
		setEditorInPlace(true, true);
    }

	private EntityTableModel entityTableModel = null;
	
	@Override
    protected EntityTableModel getElementTableModel (String additionalWhereClause) {
		// The model is cached in the field, so the column arrays count only on the first call;
		// later calls keep those columns and change only the filter.
		if (entityTableModel == null) {
			String[] columnDisplayNames = { "ID", "Datei-Name", "Beschreibung" };
			String[] fieldNames = { "dbId", "dbFileName", "dbFileDescription" };
			int[] colWidths = { 40, 130, 350 };
			boolean[] colFixed = {true, false, false}; 
			entityTableModel = new EntityTableModel(
				    getEntityPersister(), getRootFrame().getTest(), additionalWhereClause, fieldNames, columnDisplayNames, colWidths, colFixed);
		} else {
			// reuse the existing model with the new filter
			entityTableModel.setAdditionalWhereClause(additionalWhereClause);
			entityTableModel.refreshData();
		}
		return entityTableModel;
    }
    
	@Override
    public void newItem() {
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            FileDocumentPersister fdp = getPersisterFactory().getFileDocumentPersister();
            FileDocument fileDoc = fdp.createNewEntity();
            // The new document is tied to the test currently open in the root frame.
            fileDoc.dbTestId = getRootFrame().getTest().getTestId();
            fileDoc.setFileData(file);
            fileDoc.dbFileName = file.getName();
            fdp.update(fileDoc);
            // The refresh comes before the selection, so the selection is made against the
            // reloaded rows.
            updateBrowserTable();
            setSelectedItem(fileDoc);
        }
    }
    
	@Override
    public void openSelectedItem() {
        FileDocument fileDoc = getSelectedItem();
        // Nothing happens when no row is selected.
        if (fileDoc != null)
        		FileUtil.showFile(fileDoc.getFileData().getAbsolutePath()); 
    }
	
}
