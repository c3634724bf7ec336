/*
 * Lists the test sessions of the root frame's current test and shows a chosen plain-text protocol
 * for the selected session. Column headers come from the current test's description fields rather
 * than fixed texts. Before each reload, changed table contents are saved through the current
 * model. After the base reload, a PersonCellRenderer is installed on the person and id columns.
 * The evaluation template given to the constructor is passed on unchanged to
 * TestPerformer.showProtocol.
 */
package screen.parts.browser;

import entity.EntityTableModel;
import entity.Test;
import entity.TestSession;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ralritix.TestPerformer;

import screen.frames.RootFrame;

/**
 * Zeigt alle ProbandenTestSessions eines Tests.
 */
public class TestSessionBrowsePanel extends Browser<TestSession> {
    /**
     * Recreated on every getElementTableModel call and attached to the table columns in
     * updateBrowserTable.
     */
    private PersonCellRenderer pcr;
	private String evalTemplate;

    @Override
    void selectButton_actionPerformed(ActionEvent e) {
        // The select button shows a protocol instead of selecting, and does nothing when no
        // session is selected.
        TestSession s = getSelectedItem();

        if (s != null) {
            try {
                String[] evalTextSel = new String[] { "Klartext-Protokoll 1",
                        "Klartext-Protokoll 2", "Klartext-Protokoll 3" };
                int protocolNo = JOptionPane.showOptionDialog(this,
                        "Bitte gewünschten Klartext auswählen",
                        "Klartext wählen", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, evalTextSel,
                        evalTextSel[0]);
                // CLOSED_OPTION (-1) means the dialog was closed without a choice, so nothing is
                // shown.
                if (protocolNo == JOptionPane.CLOSED_OPTION) {
                    return;
                }

						// The dialog returns the zero-based option index, and showProtocol gets it
						// one-based: "Klartext-Protokoll 2" is index 1 and is passed as 2.
						TestPerformer.showProtocol(
									getPersisterFactory().getConnection(),
								s.dbId, evalTemplate, protocolNo + 1);
            } catch (IllegalArgumentException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Fehler",
                        JOptionPane.ERROR_MESSAGE);
            } catch (SQLException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(),
                        "SQL-Fehler", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public TestSessionBrowsePanel(RootFrame rootFrame, String evalTemplate) {
        super(rootFrame);
        setNumberLabel("Sitzungs-Id:");
        setNameLabel("Such-Text:");
        setListLabel("Vorhandene/gefundene Sitzungen:");
        setTableName("TestSession");
		this.evalTemplate = evalTemplate;
    }

    /*
     * @see screen.parts.browser.Browser#getElementTableModel(String)
     */
    @Override
    protected EntityTableModel getElementTableModel(String additionalWhereClause) {
        Test t = getRootFrame().getTest();
        // Headers follow fieldNames position by position: interviewer, proband, topic, repetition,
        // test date and session date.
        String[] columnDisplayNames = { "ID", t.dbInterviewerDescription,
                t.dbProbandDescription, t.dbTopicDescription,
                t.dbRepetitionDescription, t.dbTestDateDescription,
                t.dbSessionDateDescription };
        String[] fieldNames = { "dbId", "dbInterviewerId", "dbProbandId",
                "dbTopicId", "dbTestRepetitionId", "dbTestDate",
                "dbSessionDate" };
        int[] colWidths = { 40, 150, 150, 150, 150, 150, 150 };
        boolean[] colWidthsFixed = { true, false, false, false, false, false,
                false };

        // CellRenderer für die Personenspalten anlegen:
        pcr = new PersonCellRenderer(getRootFrame());

        return new EntityTableModel<TestSession>(getEntityPersister(),
                getRootFrame().getTest(), additionalWhereClause, fieldNames,
                columnDisplayNames, colWidths, colWidthsFixed);
    }

    /*
     * @see screen.parts.browser.Browser#updateBrowserTable()
     */
    @Override
    public void updateBrowserTable() {
        EntityTableModel tm = getTableModel();
        if (tm != null) {
            // Zunächst müssen ggf. geänderte Inhalte gesichert werden:
            tm.saveChangedData();
        }

        // Standardmäßig verarbeiten (lädt die Daten)...
        super.updateBrowserTable();

        // ...dann Cell Renderer für die Personenspalten einfügen:
        TableColumnModel tcm = elementSelectionTable.getColumnModel();
        if (tcm != null && tcm.getColumnCount() > 1) {
            // Columns 1 to 4 hold dbInterviewerId, dbProbandId, dbTopicId and dbTestRepetitionId,
            // which the person renderer displays. The ID and date columns keep their default
            // renderers.
            for (int i = 1; i <= 4; i++) {
                TableColumn inputByColumn = tcm.getColumn(i);
                inputByColumn.setCellRenderer(pcr);
            }
        }
    }

}
