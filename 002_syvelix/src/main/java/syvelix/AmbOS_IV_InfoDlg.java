/*
 * Builds a fixed-layout information dialog with two tabs. One tab shows an HTML label with the
 * program name from the session and the development team; the other shows a two-column table of
 * version and environment values. jbInit places every component at absolute pixel bounds and then
 * calls init. init fills the table and stores it in the inherited globalTable field.
 */
package syvelix;

import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class AmbOS_IV_InfoDlg extends AmbOS_Dialog {
	private TherOS_JButtonBack jButtonOK = new TherOS_JButtonBack();
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private TherOS_JPanel jPanelAbout = new TherOS_JPanel();
	private TherOS_JPanel jPanelVersion = new TherOS_JPanel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JLabel jLabelProj = new JLabel();

	public AmbOS_IV_InfoDlg() {
		// No parent frame and non-modal, so the caller is not blocked while the dialog is open.
		this(null, "", false);
	}

	public AmbOS_IV_InfoDlg(AmbOS_MainFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setSize(new Dimension(928, 525));
		TherOS_JPanel cp = new TherOS_JPanel();
		// With a null layout every child needs explicit bounds, which each setBounds call below
		// supplies.
		cp.setLayout(null);
		setContentPane(cp);
		setTitle("Integrierte-Versorgungs-Organisations-System IVOS");
		setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		jButtonOK.setText("Zurück");
		jButtonOK.setBounds(new Rectangle(365, 435, 215, 35));
		jButtonOK.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});
		jTabbedPane1.setBounds(new Rectangle(25, 50, 870, 375));
		jPanelAbout.setLayout(null);
		jPanelAbout.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));

		jPanelVersion.setLayout(null);
		jScrollPane1.setBounds(new Rectangle(5, 5, 850, 330));
		// The text is HTML so that the line breaks and the non-breaking spaces used for
		// indentation render; the program name comes from the inherited session.
		jLabelProj.setText("<html>Integrierte-Versorgungs-Organisations"
				+ "-System " + session.getPROGRAMM_NAME() + "<br>"
				+ "entwickelt von<br>"
				+ "&nbsp &nbsp &nbsp &nbsp Prof. Dr. Anna Beispiel<br>"
				+ "&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Max Muster<br>"
				+ "&nbsp &nbsp &nbsp &nbsp Diplom.-Inform. Erika Probe"
				+ "</html>");
		jLabelProj.setBounds(new Rectangle(20, 5, 830, 335));
		jLabelProj.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 18));
		jLabelProj.setVerticalAlignment(SwingConstants.TOP);
		jLabelProj.setOpaque(true);
		jPanelVersion.add(jScrollPane1, null);
		jPanelAbout.add(jLabelProj, null);
		jTabbedPane1.addTab("About", jPanelAbout);
		jTabbedPane1.addTab("Versionsinfo", jPanelVersion);
		cp.add(jTabbedPane1, null);
		cp.add(jButtonOK, null);
		init();
	}

	private void init() {
		Vector rowData = new Vector();
		// A Hashtable rejects null values, so a null in any inherited version field makes put
		// throw, and the constructor only prints the exception. Its key order is also unspecified,
		// so the table rows need not appear in insertion order.
		Hashtable infoPointsDict = new Hashtable();
		infoPointsDict.put("Ambos-Version", "Version " + ambosVer);
		infoPointsDict.put("Testbaum-Version", testbaumVer);
		infoPointsDict.put("Graphics-Version", graficsVer);
		infoPointsDict.put("Research-Version", researchVer);
		infoPointsDict.put("Update-Info", update);
		infoPointsDict.put("Datenbank", "Oracle 10g/PostgreSQL 8.3.x");
		infoPointsDict.put("JRE", "1.6.xx");
		Enumeration eKeys = infoPointsDict.keys();
		while (eKeys.hasMoreElements()) {
			String key = (String) eKeys.nextElement();
			Vector colData = new Vector();
			colData.add(key);
			colData.add(infoPointsDict.get(key));
			rowData.add(colData);
		}
		// Both column headers are empty strings, so the header row shows no titles.
		Vector columnNamesV = new Vector();
		columnNamesV.add("");
		columnNamesV.add("");
		TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
				columnNamesV);
		tableModel.setEditableColumn(0);
		// The table is kept in the inherited globalTable field and also placed in the version
		// tab's scroll pane below.
		globalTable = new TherOS_Table(tableModel, false);

		jScrollPane1.getViewport().add(globalTable, null);
	}

	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		disposeZpt();
	}

}
