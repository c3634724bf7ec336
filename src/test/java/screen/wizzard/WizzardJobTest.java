package screen.wizzard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.GuiDriver.clickText;

import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.junit.After;
import org.junit.Test;

import ralritix.FeatureSet;
import ralritix.TestDesigner;

import util.GuiDriver;
import util.TestbaumTestDb;

/**
 * Test wizard: a new test is finished with the SPSS short label its column holds, and the
 * database-free designer preview opens the item page straight from the welcome page and goes back to the test page.
 */
public class WizzardJobTest {

	private TestbaumTestDb db;

	@After
	public void tearDown() throws Exception {
		GuiDriver.disposeAll();
		if (db != null) {
			db.close();
		}
	}

	/** A new test finished in the wizard with "SLF1" typed as SPSS label is stored with "SL". */
	@Test
	public void newTestWizardFinishesWithTheTwoLetterSpssLabel() throws Exception {
		db = new TestbaumTestDb();
		Thread designer = startDesigner();
		JDialog wizard = GuiDriver.waitFor(JDialog.class, 20000);
		clickText(wizard, "Weiter >");
		for (final JFormattedTextField f : GuiDriver.find(wizard, JFormattedTextField.class)) {
			if (f.getToolTipText() != null && f.getToolTipText().contains("SPSS")) {
				GuiDriver.onEdt(new Runnable() {
					public void run() {
						f.requestFocusInWindow();
						f.setCaretPosition(0);
						for (char c : "SLF1".toCharArray()) {
							f.replaceSelection(String.valueOf(c)); // as typing does
						}
					}
				});
			}
		}
		clickText(wizard, "Fertig stellen");
		clickText(wizard, "Fertig stellen");
		GuiDriver.answerOptionPane(0, 10000); // "Leeren Test anlegen"
		designer.join(20000);
		assertFalse("wizard did not finish", designer.isAlive());
		PreparedStatement ps = db.connection.prepareStatement("SELECT TestSPSSLabel FROM test WHERE TestName = ?");
		ps.setString(1, "Neuer Test");
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals("SL", rs.getString(1));
		rs.close();
		ps.close();
	}

	/** Closing the new-test wizard with the window's close control, confirmed, turns tooltips back on. */
	@Test
	public void closingTheWizardWindowTurnsTooltipsBackOn() throws Exception {
		db = new TestbaumTestDb();
		ToolTipManager.sharedInstance().setEnabled(true);
		Thread designer = startDesigner();
		final JDialog wizard = GuiDriver.waitFor(JDialog.class, 20000);
		assertFalse(ToolTipManager.sharedInstance().isEnabled());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				wizard.dispatchEvent(new WindowEvent(wizard, WindowEvent.WINDOW_CLOSING));
			}
		});
		GuiDriver.answerOptionPane(0, 10000); // "Ja"
		designer.join(20000);
		assertFalse("wizard did not close", designer.isAlive());
		assertTrue(ToolTipManager.sharedInstance().isEnabled());
	}

	/** Starts the designer; without a test it opens the new-test wizard. */
	private Thread startDesigner() {
		Thread designer = new Thread() {
			public void run() {
				try {
					TestDesigner.design(db.connection, null, 0, FeatureSet.STANDALONE_FULL);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		designer.start();
		return designer;
	}

	private static void selectSection(JDialog preview, final String name) throws Exception {
		for (final JList<?> list : GuiDriver.find(preview, JList.class)) {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i) instanceof WizzardDesigner.SectionInfo
						&& name.equals(((WizzardDesigner.SectionInfo) list.getModel().getElementAt(i)).getName())) {
					final int index = i;
					GuiDriver.onEdt(new Runnable() {
						public void run() {
							list.setSelectedIndex(index);
						}
					});
					return;
				}
			}
		}
		throw new AssertionError("no section " + name);
	}

	/**
	 * The designer preview goes from the welcome page straight to "Item-Details", and without a
	 * database from there back to "Test-Infos" (no category defaults).
	 */
	@Test
	public void designerPreviewGoesBetweenItemDetailsAndTestInfos() throws Exception {
		new Thread() {
			public void run() {
				try {
					WizzardDesigner.main(new String[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
		JDialog preview = GuiDriver.waitFor(JDialog.class, 20000);
		selectSection(preview, "Item-Details");
		assertEquals(1, GuiDriver.find(preview, ItemInfoSlide.class).size());
		assertTrue(GuiDriver.find(preview, ItemInfoSlide.class).get(0).isShowing());
		selectSection(preview, "Test-Infos");
		for (final javax.swing.JTextField f : GuiDriver.find(preview, javax.swing.JTextField.class)) {
			if (f.getToolTipText() != null && f.getToolTipText().contains("Namen für den Test")) {
				GuiDriver.onEdt(new Runnable() {
					public void run() {
						f.setText("Neuer Test");
					}
				});
			}
		}
		selectSection(preview, "Item-Details");
		assertTrue(GuiDriver.find(preview, ItemInfoSlide.class).get(0).isShowing());
		selectSection(preview, "Test-Infos"); // threw NullPointerException in fillCategory2ComboWithCategoryDefaults
		assertTrue(GuiDriver.find(preview, TestInfoSlide.class).get(0).isShowing());
	}
}
