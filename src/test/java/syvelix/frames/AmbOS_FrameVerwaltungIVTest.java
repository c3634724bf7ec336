/*
 * Checks the integrated-care frames and dialogs by driving real Swing components through the
 * FramesUi and GuiDriver helpers. Each test builds a frame on a prepared session, opens or builds
 * one dialog, acts on it on the event thread, and then asserts on the component state or on rows
 * in the session's database. Private fields and methods are reached by reflection to stand in for
 * a file import. Every test closes its windows at the end so that later tests start without them.
 */
package syvelix.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static syvelix.frames.FramesUi.close;
import static syvelix.frames.FramesUi.find;
import static syvelix.frames.FramesUi.menuItem;
import static util.GuiDriver.field;

import GaltaLio.TherOS_PasswordJTextfield;

import brilario.AmbOS_Projekt;
import brilario.AmbOS_Session;

import java.awt.Toolkit;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JTextField;

import org.junit.Test;

import syvelix.AmbOS_FrameVerwaltungIV;
import syvelix.AmbOS_Import_Patient;
import syvelix.AmbOS_InstituteListeIVDlg;
import syvelix.AmbOS_Institut_EditDlg;
import syvelix.AmbOS_LoginmaskeVerwaltung;
import syvelix.AmbOS_MainFrame;
import syvelix.AmbOS_MainFrameDienstleisterIV;

/**
 * The integrated-care frames (IVOS-VERWALTUNG, IVOS-DIENSTLEISTER) open as the screen-sized window
 * their layout is made for, with their menu bar in sight; the administration frame shows its menus
 * after login.
 */
public class AmbOS_FrameVerwaltungIVTest {

    /** Shows the frame as the starter does. */
    private static void show(final AmbOS_MainFrame frame) throws Exception {
        FramesUi.onEdt(() -> frame.setVisible(true));
    }

    /** Once the event thread has laid it out, the frame fills the screen and its bar's last menu lies within the window. */
    private static void assertScreenSizedWithMenus(AmbOS_MainFrame frame) throws Exception {
        // An empty task queued behind the pending layout work, so that the size and bounds read
        // below are the ones after layout.
        FramesUi.onEdt(() -> { });
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), frame.getSize());
        JMenuBar bar = frame.getJMenuBar();
        assertTrue(bar.isShowing());
        // The last menu is the one most likely to be cut off, so its bounds lying inside the bar's
        // visible rectangle shows that the whole bar fits.
        assertTrue(bar.getVisibleRect().contains(bar.getMenu(bar.getMenuCount() - 1).getBounds()));
    }

    @Test
    public void loginShowsTheIntegratedCareMenus() throws Exception {
        final AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(FramesUi.dienstleisterSession("IVOS-VERWALTUNG"));
        // The bar is captured before login, so the check after login shows that login adds the
        // items to this same bar rather than replacing it.
        final JMenuBar bar = frame.getJMenuBar();
        // Before login the institute item is absent, which makes the later assertNotNull a real
        // change.
        assertNull(menuItem(bar, "Stammdatei Institut"));
        show(frame);
        AmbOS_LoginmaskeVerwaltung mask = new AmbOS_LoginmaskeVerwaltung(frame, "", true);
        find(mask.getContentPane(), JTextField.class).setText("ambos");
        find(mask.getContentPane(), JComboBox.class).setSelectedItem("VERWALTUNG");
        final TherOS_PasswordJTextfield pw = find(mask.getContentPane(), TherOS_PasswordJTextfield.class);
        pw.setText("ambos");
        // Posting the action event works like pressing Enter in the password field and submits the
        // login; it runs on the event thread because it changes Swing state.
        FramesUi.onEdt(() -> pw.postActionEvent());
        // The role is read back from the frame's own session, which shows that the login took over
        // the value chosen in the combo box.
        assertEquals("VERWALTUNG", frame.getSession().getDienstleisterRolle());

        assertNotNull(menuItem(bar, "Stammdatei Institut"));
        assertScreenSizedWithMenus(frame);
        close(mask, frame);
    }

    /** The institute settings are saved while no contact person and no manager have been chosen yet. */
    @Test
    public void instituteSettingsAreSavedWithoutContactPersons() throws Exception {
        final AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(FramesUi.session("IVOS-VERWALTUNG"));
        AmbOS_Session s = frame.getSession();
        final AmbOS_Institut_EditDlg dlg = FramesUi.opened(AmbOS_Institut_EditDlg.class,
                () -> new AmbOS_Institut_EditDlg(frame).setVisible(true));
        ((JTextField) field(dlg, "jTextFieldInstitutName")).setText("Ambulanz am See");
        FramesUi.onEdt(() -> FramesUi.click(FramesUi.button(dlg.getContentPane(), "Speichern")));
        // Reads the stored name straight from the table rather than from the dialog, so the check
        // covers the save itself and not only the field.
        ResultSet rs = s.ds.fetchExtern("SELECT INSTITUT_VOLL_NAME FROM AMBOS_INSTITUT", s);
        assertTrue(rs.next());
        assertEquals("Ambulanz am See", rs.getString(1));
        close(dlg, frame);
    }

    /** The institutions list of a project shows its buttons, Delete and Back too, inside the dialog. */
    @Test
    public void institutionListShowsAllItsButtons() throws Exception {
        final AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(FramesUi.session("IVOS-VERWALTUNG"));
        AmbOS_InstituteListeIVDlg dlg = FramesUi.opened(AmbOS_InstituteListeIVDlg.class,
                () -> new AmbOS_InstituteListeIVDlg(frame, new AmbOS_Projekt()).setVisible(true));
        JComponent cp = (JComponent) dlg.getContentPane();
        for (String text : new String[] {"Neu", "Bearbeiten", "L\u00f6schen", "Kontakt-Infos", "Zur\u00fcck"}) {
            AbstractButton b = FramesUi.button(cp, text);
            // The button text is the failure message, so a failing run names the button that is
            // hidden or clipped.
            assertTrue(text, b.isShowing() && cp.getVisibleRect().contains(b.getBounds()));
        }
        close(dlg, frame);
    }

    /** The list of patients without a Schein cannot be saved or imported as an assignment: its buttons are off. */
    @Test
    public void patientsWithoutScheinListOffersNoAssignmentSave() throws Exception {
        final AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(FramesUi.session("IVOS-VERWALTUNG"));
        final AmbOS_Import_Patient dlg = new AmbOS_Import_Patient(frame);
        for (String name : new String[] {"von", "bis"}) {
            java.lang.reflect.Field f = AmbOS_Import_Patient.class.getDeclaredField(name);
            f.setAccessible(true);
            // Sets both private bounds to the same instant, so the list can be opened without a
            // date prompt.
            f.set(dlg, new java.util.GregorianCalendar(2026, 0, 1).getTime());
        }
        final AbstractButton ohneSchein = (AbstractButton) field(dlg, "jButtonOhneSchein");
        FramesUi.onEdt(() -> {
            ohneSchein.setEnabled(true); // as after a saved assignment
            // doClick with 0 presses the button without the visible press delay.
            ohneSchein.doClick(0);
        });
        // After the patients without a Schein are listed, neither the save-assignment button nor
        // the new-patient button may be usable.
        assertFalse(((AbstractButton) field(dlg, "jButtonSaveZuordnung")).isEnabled());
        assertFalse(((AbstractButton) field(dlg, "jButtonNeuePatAnlegen")).isEnabled());
        close(dlg, frame);
    }

    /** Cancelling the patient search of an import row keeps the external number of the patient that holds it. */
    @Test
    public void cancelledImportSearchKeepsTheAssignment() throws Exception {
        AmbOS_Session s = FramesUi.session("IVOS-VERWALTUNG");
        brilario.AmbOS_Patient p = FramesUi.patient(s, "Importpatient");
        // Deriving the number from the patient number keeps it specific to this patient: patient 5
        // gets 80005.
        int nr = 80000 + (int) p.getPatient_nr();
        java.sql.PreparedStatement ps = s.getDbConnection().prepareStatement("UPDATE KLIENT SET ELEFANT_NR=? WHERE KLIENT_NR=?");
        ps.setInt(1, nr);
        ps.setLong(2, p.getPatient_nr());
        // Exactly one updated row confirms that the patient exists before the import runs.
        assertEquals(1, ps.executeUpdate());
        final AmbOS_FrameVerwaltungIV frame = new AmbOS_FrameVerwaltungIV(s);
        final AmbOS_Import_Patient dlg = new AmbOS_Import_Patient(frame);
        // One import row keyed by column name, in the shape the file reader builds.
        java.util.Hashtable<String, Object> zeile = new java.util.Hashtable<String, Object>();
        zeile.put("NO", nr);
        zeile.put("Name", "Importpatient");
        zeile.put("Vorname", "Paul");
        zeile.put("Quartal", 12026);
        // as after reading a file with this patient for the location Hauptstelle
        for (Object[] f : new Object[][] {{"patientVec", new java.util.Vector<Object>(java.util.Arrays.asList(zeile))}, {"standort", "Hauptstelle"}}) {
            java.lang.reflect.Field feld = AmbOS_Import_Patient.class.getDeclaredField((String) f[0]);
            feld.setAccessible(true);
            feld.set(dlg, f[1]);
        }
        // The private table refresh is called reflectively so that globalTable is filled from the
        // injected rows.
        final java.lang.reflect.Method updateTable = AmbOS_Import_Patient.class.getDeclaredMethod("updateTable");
        updateTable.setAccessible(true);
        final AbstractButton suchen = (AbstractButton) field(dlg, "jMenuItemSuchen");
        // Set up before the search is clicked, because the search asks for the name while the
        // click is handled.
        FramesUi.typing(""); // the name box is left empty
        FramesUi.onEdt(() -> {
            try {
                updateTable.invoke(dlg);
            } catch (Exception e) {
                // Checked reflection exceptions are rethrown unchecked so that they can escape the
                // event-thread task and fail the test.
                throw new RuntimeException(e);
            }
            // The search acts on the selected row, so the single import row is selected first.
            dlg.globalTable.setRowSelectionInterval(0, 0);
            suchen.doClick(0);
        });
        // The external number still resolves to a patient after the cancelled search, so
        // cancelling left the assignment in place.
        assertNotNull(s.getPatientExternNr(nr));
        close(dlg, frame);
    }

    @Test
    public void integratedCareServiceFrameFillsTheScreen() throws Exception {
        // The service frame is built on a service-provider session and gets no login step.
        AmbOS_MainFrameDienstleisterIV frame = new AmbOS_MainFrameDienstleisterIV(FramesUi.dienstleisterSession("IVOS-DIENSTLEISTER"));
        show(frame);
        assertScreenSizedWithMenus(frame);
        close(frame);
    }
}
