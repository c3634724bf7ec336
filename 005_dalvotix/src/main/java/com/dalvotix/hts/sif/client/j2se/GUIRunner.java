/*
 * Builds and runs a Swing desktop client around the SoftwareInterface obtained from Factory, with
 * a button column on the left, an HTML text area in the centre, a status line underneath and a
 * File menu. main picks the look and feel, constructs the frame and hands only the showing of it
 * to the event thread. The constructor sets the interface's paths, boots its report engine, then
 * builds the main panel and five modal dialogs. Button presses are handled partly inline and
 * partly by adapter classes that receive this frame and reach its text area and dialogs through
 * the public getters. Combo box handlers made for the start and report dialogs are collected in
 * one list, so refresh can reload them all after the activation state changes.
 */
package com.dalvotix.hts.sif.client.j2se;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.sif.client.j2se.listener.ChooseBatteryAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.ChoosePersonAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.ChooseTestAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.CreateBatteryAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.CreateReportAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.GetAllBalancesAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.GetBalanceAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.GetBalanceDialogAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.GetBatteryDialogAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.GetProductsAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.GetReportDialogAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.GetStartBatteryDialogAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.StartBatteryAdapter;
import com.dalvotix.hts.sif.client.j2se.listener.UploadPointsAdapter;
import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.model.BatteryStatus;
import com.dalvotix.hts.sif.model.Gender;
import com.dalvotix.hts.sif.model.TestProduct;
import com.dalvotix.hts.sif.util.Database;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main window; main creates one instance and passes it to every adapter it builds.
 */
public final class GUIRunner extends JFrame {
	// @formatter:off

	@SuppressWarnings("unused")
	private static String ARCHIVE_PATH = System.getProperty("TestArchivePath", "./");
	private static final String REPORTENGINE_PATH = System.getProperty("ReportEnginePath", "./");
	@SuppressWarnings("unused")
	private static final String APPLICATION_PATH = System.getProperty("ApplicationPath", System.getProperty("user.dir") + "/");
	/**
	 * Shown in the text area at start-up and again whenever the About menu item is chosen.
	 */
	private static final String SPLASH = "Welcome to the DALVOTIX Software Interface";
	
	/* VERSION INFO */
	public static final String VERSION = "1.4.1RC";

	/* HSI INTERNAL STATE */
	private final JEditorPane textArea;
	/**
	 * Person form built by buildEditPanel, held as the "EDIT" card of contentPanel.
	 */
	private final Container editPanel;
	/**
	 * Card host for the "TEXT" and "EDIT" cards; only one is visible at a time, chosen through
	 * switchTo.
	 */
	private final Container contentPanel;
	
	/**
	 * Footer label that the buttons' and menu items' mouse listeners overwrite with a short hint
	 * on hover and blank with spaces on exit.
	 */
	private final JLabel statusBarLabel;
	/**
	 * Modal dialogs, each created in the constructor and filled by its build method; adapters show
	 * and hide them through the getters.
	 */
	private final JDialog getBalanceDialog;
	/**
	 * Not final because buildBatteryDialog replaces it with a fresh dialog each time it runs,
	 * including after activation.
	 */
	private JDialog createBatteryDialog;
	private final JDialog startBatteryDialog;
	private final JDialog createReportDialog;
	/**
	 * Opened by the Activate button through showActivationDialog and hidden again by its own
	 * activate button.
	 */
	private JDialog activationDialog;
	
	/**
	 * Read by adapters and by buildStartBatteryDialog itself; the dialog exists from the
	 * constructor onward.
	 */
	public JDialog getStartBatteryDialog() {
		return startBatteryDialog;
	}


	// @formatter:on
	private static boolean tzrenv = false;

	/* FACTORY BUILDS THE ACTUAL SOFTWAREINTERFACE */
	private final SoftwareInterface hsif = Factory.getInstance();

	/**
	 * Owns the "TEXT"/"EDIT" switching of contentPanel; switchTo must use this same instance,
	 * since CardLayout.show acts only on the container it is installed on.
	 */
	private CardLayout containerPanelLayout;

	/**
	 * Called only from main. Every field initializer, including the handlers list, has already run
	 * before this body, so the build methods can register handlers and query the interface.
	 */
	private GUIRunner() {

		this.containerPanelLayout = new CardLayout(5, 5);

		/* STARTUP HSI */
		if (tzrenv) {
			// In the "tzr" setup every path points under a ".hogdev" folder in the user's home
			// directory; otherwise only the database path is set, to the working directory, and
			// the interface keeps its own values for the rest.
			hsif.setLicensesPath(System.getProperty("user.home") + File.separator + ".hogdev" + File.separator + "Data2.PAK");
			hsif.setArchivesPath(System.getProperty("user.home") + File.separator + ".hogdev" + File.separator + "tacs");
			hsif.setDatabasePath(System.getProperty("user.home") + File.separator + ".hogdev" + File.separator + "db");
			hsif.setImagePath(System.getProperty("user.home") + File.separator + ".hogdev" + File.separator + "images");
			hsif.setReportEnginePath(System.getProperty("user.home") + File.separator + ".hogdev" + File.separator + "ReportEngine");
		} else {
			hsif.setDatabasePath(".");
		}

		logger.info("booting report engine...");

		// Runs after the paths are set, so the engine is created with the report engine path
		// chosen above.
		hsif.createReportEngine();
		logger.info("report engine booted");

		this.textArea = new JEditorPane();
		
		textArea.setContentType("text/html");
		// Lets links in the HTML output open local files: the link URL is turned into a URI, then
		// a File, and handed to the desktop's default application.
		textArea.addHyperlinkListener(new HyperlinkListener() {
			
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				try {
					// Only ACTIVATED (click) events open a file; ENTERED and EXITED hover events
					// are ignored.
					if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
						Desktop.getDesktop().open(new java.io.File(e.getURL().toURI()));
					}
				} catch (Throwable t) {
					// Throwable is caught so that a bad link (no URL, a non-file URI, no desktop
					// support) only prints a stack trace instead of reaching the event thread.
					t.printStackTrace();
				}
			}
		});
		
		
		// Read-only view; JEditorPane fires hyperlink events on click only while it is not
		// editable.
		textArea.setEditable(false);
		textArea.setMaximumSize(new Dimension(850, 400));
		textArea.setText(SPLASH);

		contentPanel = new JPanel();

		// The card panel is wrapped in a scroll pane so long HTML output can be scrolled.
		JScrollPane scrollPane = new JScrollPane(contentPanel);

		// containerPanelLayout was assigned at the top of the constructor; it must be installed
		// before the cards are added by name.
		contentPanel.setLayout(this.containerPanelLayout);

		editPanel = buildEditPanel();

		contentPanel.add(this.textArea, "TEXT");
		contentPanel.add(this.editPanel, "EDIT");

		// Starts with the splash text visible.
		switchTo("TEXT");
		
		// Nesting: superPanel holds the menu bar on top and subPanel in the centre; subPanel's
		// single "MAIN" card holds the button column (west), the scroll pane (centre) and the
		// footer (south).
		Container superPanel = (Container) new JPanel();
		superPanel.setLayout(new BorderLayout());
		
		Container subPanel = (Container) new JPanel();
		subPanel.setLayout(new CardLayout(5, 5));
		superPanel.add(subPanel, BorderLayout.CENTER);
		
		Container panel = (Container) new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		subPanel.add(panel, "MAIN");
		
		// Adds the button column to the west side of panel; it reads hsif.isDemo() to decide which
		// licence buttons are visible.
		buildButtons(panel);
		
		// The dialogs must exist before the build methods below fill their content panes; each is
		// modal, so setVisible(true) blocks the caller until the dialog is hidden.
		this.getBalanceDialog = new JDialog(this);
		this.getBalanceDialog.setModal(true);
		this.createBatteryDialog = new JDialog(this);
		this.createBatteryDialog.setModal(true);
		this.startBatteryDialog = new JDialog(this);
		this.startBatteryDialog.setModal(true);
		this.createReportDialog = new JDialog(this);
		this.createReportDialog.setModal(true);
		this.activationDialog = new JDialog(this);
		this.activationDialog.setModal(true);

		// Build order decides handler registration order: the start dialog's two handlers come
		// before the report dialog's four, and refresh calls them in that order.
		buildBalanceDialog();
		buildBatteryDialog();
		buildStartBatteryDialog();
		buildGetReportDialog();
		buildActivationDialog();

		this.setTitle("Dalvotix SoftwareInterface Client");
		this.setSize(960, 600);
		// EXIT_ON_CLOSE ends the JVM when the window closes, which the Exit menu item relies on by
		// posting WINDOW_CLOSING.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		this.setContentPane(superPanel);
		
		JPanel footer = new JPanel();
		panel.add(footer, BorderLayout.SOUTH);
		footer.setLayout(new BorderLayout(0, 0));
		
		// The footer sits in panel's south, under the scroll pane, and its label starts with the
		// version string.
		statusBarLabel = new JLabel("HSI "+VERSION);
		statusBarLabel.setHorizontalAlignment(SwingConstants.LEFT);
		footer.add(statusBarLabel, BorderLayout.WEST);
		
		JMenuBar menuBar = new JMenuBar();
		superPanel.add(menuBar, BorderLayout.NORTH);
		
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);
		
		JMenuItem mntmSwitchFolder = new JMenuItem("About");
		mntmSwitchFolder.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("show welcome screen");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                   ");
			}
		});
		
		// About only resets the text area to the splash; it does not switch cards, so the splash
		// is seen only while "TEXT" is the current card.
		mntmSwitchFolder.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				textArea.setText(SPLASH);
			}
		});
		
		mnFile.add(mntmSwitchFolder);
		
		JSeparator separator = new JSeparator();
		mnFile.add(separator);
		
		JMenuItem mntmExit = new JMenuItem("Exit");
		mntmExit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("close application");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                   ");
			}
		});
		
		mntmExit.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				System.out.println("Menu User exit");
				// Routes through processWindowEvent so this behaves like closing the window, which
				// triggers the EXIT_ON_CLOSE default operation.
				processWindowEvent(new WindowEvent(GUIRunner.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		mnFile.add(mntmExit);
		
		// Centres the frame on the screen; the four dialogs below are centred too, each after its
		// build method fixed its size.
		this.setLocationRelativeTo(null);
		this.getBalanceDialog.setLocationRelativeTo(null);
		// buildBatteryDialog has already replaced the dialog created above, so this centres the
		// replacement.
		this.createBatteryDialog.setLocationRelativeTo(null);
		this.startBatteryDialog.setLocationRelativeTo(null);
		this.createReportDialog.setLocationRelativeTo(null);

	}

	/**
	 * Builds the serial number form shown by showActivationDialog: two text fields joined by a "-"
	 * label and an activate button. Its action brackets activate with lockLicense and
	 * unLockLicense, hides the dialog, which lets the blocked showActivationDialog caller
	 * continue, then rebuilds the create battery dialog so its product list is read again from the
	 * interface.
	 */
	private void buildActivationDialog() {
		getActivationDialog().getContentPane().setLayout(new CardLayout(10, 10));
		getActivationDialog().setLocationRelativeTo(null);

		/* build form */
		// label/input
		final JPanel formPanel = new JPanel();
		getActivationDialog().getContentPane().add(formPanel, "ACTIVATE");
		formPanel.setLayout(new BorderLayout(5, 15));
		JPanel labelPanel = new JPanel();
		formPanel.add(labelPanel, BorderLayout.WEST);
		labelPanel.setLayout(new GridLayout(1, 1, 5, 5));
		JLabel serialLabel = new JLabel("SerialNumber:");
		labelPanel.add(serialLabel);
		serialLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JPanel inputPanel = new JPanel();
		formPanel.add(inputPanel, BorderLayout.EAST);
		inputPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		// Both fields start with placeholder text, which is sent unchanged if the user does not
		// overwrite it.
		final JTextField serialField = new JTextField("serial");
		inputPanel.add(serialField);
		JLabel spacer = new JLabel("-");
		inputPanel.add(spacer);
		final JTextField extraSerialField = new JTextField("extra");
		inputPanel.add(extraSerialField);
		// activation
		JButton bActivate = new JButton("activate");
		formPanel.add(bActivate, BorderLayout.SOUTH);
		
		bActivate.setHorizontalAlignment(SwingConstants.RIGHT);
					
		bActivate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// activate gets the two field texts between lockLicense and unLockLicense, the
				// same bracket used around order, updateLicense and deActivate.
				hsif.lockLicense();
				hsif.activate(serialField.getText(), extraSerialField.getText());
				hsif.unLockLicense();
				// Hiding the modal dialog returns control to the Activate button's handler, which
				// then refreshes the handlers and swaps button visibility.
				activationDialog.setVisible(false);
				
				// This builds a new JDialog rather than reusing the old one, so adapters must
				// fetch it through getCreateBatteryDialog each time instead of keeping a
				// reference.
				buildBatteryDialog();
			}
		});
		getActivationDialog().pack();
		getActivationDialog().setVisible(false);
	}

	private JDialog getActivationDialog() {
		return this.activationDialog;
	}

	/**
	 * Builds the "EDIT" card: four labelled text fields (ID, first and last name, gender) plus a
	 * row with an empty cell and cancel/save buttons. The fields and buttons are local, so nothing
	 * outside this method can read them.
	 */
	private Container buildEditPanel() {
		Container editPanel = (Container) new JPanel();
		editPanel.setLayout(new BorderLayout(0, 0));

		Container innerPanel = (Container) new JPanel();
		// Five rows of two cells; the components below fill them row by row, ten in all.
		innerPanel.setLayout(new GridLayout(5, 2));

		innerPanel.add(new JLabel("ID"));
		innerPanel.add(new JTextField());

		innerPanel.add(new JLabel("First Name"));
		innerPanel.add(new JTextField());

		innerPanel.add(new JLabel("Last Name"));
		innerPanel.add(new JTextField());

		JLabel label;
		innerPanel.add(label = new JLabel("Gender (m/f)"));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		innerPanel.add(new JTextField());

		innerPanel.add(new JLabel(""));
		Container buttonPanel = (Container) new JPanel();
		buttonPanel.add(new JButton("cancel"));
		buttonPanel.add(new JButton("save"));
		innerPanel.add(buttonPanel);

		editPanel.add(innerPanel);

		return editPanel;
	}

	/**
	 * card must be "TEXT" or "EDIT", the names given when the cards were added; CardLayout.show
	 * does nothing for a name with no card.
	 */
	private void switchTo(String card) {
		this.containerPanelLayout.show(contentPanel, card);
	}

	/**
	 * Builds the report form as a chain of dependent combo boxes: person, battery, test and norm.
	 * Each content handler is constructed with the handler before it, and each box's selection
	 * adapter tells the next handler to reload, so choosing a person fills the batteries, a
	 * battery fills the tests, and a test fills the norms. Scale, output type and a candidate name
	 * complete the values GetReportDialogAdapter reads when report is pressed.
	 */
	@SuppressWarnings("unchecked")
	private void buildGetReportDialog() {
		this.createReportDialog.getContentPane().setLayout(new CardLayout(10, 10));

		/* build form */
		// label/input
		final JPanel formPanel = new JPanel();
		this.createReportDialog.getContentPane().add(formPanel, "REPORT");
		formPanel.setLayout(new BorderLayout(5, 15));
		JPanel labelPanel = new JPanel();
		formPanel.add(labelPanel, BorderLayout.WEST);
		// Seven label rows matching, in the same order, the seven controls in controlPanel's 7x1
		// grid.
		labelPanel.setLayout(new GridLayout(7, 1, 5, 5));
		JLabel personLabel = new JLabel("Person:");
		labelPanel.add(personLabel);
		personLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel batteryLabel = new JLabel("Battery:");
		labelPanel.add(batteryLabel);
		batteryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel testLabel = new JLabel("Test:");
		labelPanel.add(testLabel);
		testLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel normLabel = new JLabel("Norm:");
		labelPanel.add(normLabel);
		normLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel scaleLabel = new JLabel("Scale:");
		labelPanel.add(scaleLabel);
		scaleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel typeLabel = new JLabel("Type:");
		labelPanel.add(typeLabel);
		typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel nameLabel = new JLabel("Name:");
		labelPanel.add(nameLabel);
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JPanel controlPanel = new JPanel();
		formPanel.add(controlPanel, BorderLayout.CENTER);
		controlPanel.setLayout(new GridLayout(7, 1, 5, 5));
		@SuppressWarnings("rawtypes")
		final JComboBox personBox = new JComboBox(new Object[] { "choose subject" });
		controlPanel.add(personBox);

		final PersonComboBoxContentHandler pHandler = new PersonComboBoxContentHandler(personBox);

		@SuppressWarnings("rawtypes")
		final JComboBox batteryBox = new JComboBox(new Object[] { "choose subject first" });
		controlPanel.add(batteryBox);
		// Each handler is given the handler of the previous box in the chain: battery gets person
		// here, test gets battery and norm gets test below.
		final BatteryComboBoxContentHandler bHandler = new BatteryComboBoxContentHandler(batteryBox, pHandler);
		personBox.addActionListener(new ChoosePersonAdapter(this, bHandler));

		@SuppressWarnings("rawtypes")
		final JComboBox testBox = new JComboBox(new Object[] { "choose battery first" });
		controlPanel.add(testBox);

		final TestComboBoxContentHandler tHandler = new TestComboBoxContentHandler(testBox, bHandler);
		batteryBox.addActionListener(new ChooseBatteryAdapter(this, tHandler));

		@SuppressWarnings("rawtypes")
		final JComboBox normBox = new JComboBox(new Object[] { "choose test first" });
		controlPanel.add(normBox);

		final NormComboBoxContentHandler nHandler = new NormComboBoxContentHandler(normBox, tHandler);
		testBox.addActionListener(new ChooseTestAdapter(this, nHandler));
		
		@SuppressWarnings("rawtypes")
		final JComboBox scaleBox = new JComboBox();
		@SuppressWarnings("rawtypes")
		final JComboBox typeBox = new JComboBox();
		
		// update scale on changed norm
		normBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a NormInfo selection changes the scale; a placeholder string is skipped by
				// the instanceof check. For a norm whose getScale() is "T" the scale box switches
				// to "T"; a scale not in the list leaves the selection unchanged, since the box is
				// not editable.
				JComboBox normBox  = (JComboBox) e.getSource();
				if(normBox.getSelectedItem() instanceof NormInfo) {
					NormInfo normInfo = (NormInfo) normBox.getSelectedItem();
					String scale = normInfo.getScale();
					scaleBox.setSelectedItem(scale);
				}
			}
		});
		
		// Eight fixed scale names; the norm listener above picks one of them, and the user can
		// still change it before pressing report.
		controlPanel.add(scaleBox);
		scaleBox.addItem("z");
		scaleBox.addItem("T");
		scaleBox.addItem("PR");
		scaleBox.addItem("Sten");
		scaleBox.addItem("Stanine");
		scaleBox.addItem("SW");
		scaleBox.addItem("C");
		scaleBox.addItem("IQ");


		controlPanel.add(typeBox);
		// Output format choices passed to the report adapter; "pdf" is preselected as the first
		// item.
		typeBox.addItem("pdf");
		typeBox.addItem("xml");
		
		/* Candidate Name */
		
		final JTextField nameField = new JTextField("Candidate Name");
		controlPanel.add(nameField);
		
		
		JPanel buttonPanel = new JPanel();
		formPanel.add(buttonPanel, BorderLayout.SOUTH);
		// Zero rows and four columns: buttons fill cells left to right, so cancel and report take
		// the first two of four columns.
		buttonPanel.setLayout(new GridLayout(0, 4, 0, 0));
		JButton cancelButton = new JButton("cancel");
		buttonPanel.add(cancelButton);
		JButton ok = new JButton("report");

		buttonPanel.add(ok);
		
		// Receives all seven inputs; the combo boxes hand on their current selections, which may
		// still be placeholder strings.
		ok.addActionListener(new GetReportDialogAdapter(this, personBox, batteryBox, testBox, normBox, scaleBox, nameField, typeBox));
		// cancel
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				createReportDialog.setVisible(false);
			}
		});

		this.registerHandler(pHandler);
		// The report form lists only batteries with status COMPLETE, while the start form filters
		// on NEW; the filter is set on the handler before it is registered.
		bHandler.setStatusFilter(BatteryStatus.COMPLETE);
		this.registerHandler(bHandler);
		this.registerHandler(tHandler);
		this.registerHandler(nHandler);
		// pack sets the height from the seven rows; the width is then forced to 400 pixels.
		this.getCreateReportDialog().pack();
		Dimension dim = this.getCreateReportDialog().getSize();
		dim.width = 400;
		this.getCreateReportDialog().setSize(dim);
	}

	/**
	 * Builds the start form: a person box and a battery box linked by the same handler chain as
	 * the report form, with the battery handler limited to status NEW. The start button passes
	 * only the battery box to GetStartBatteryDialogAdapter, so the selected battery alone decides
	 * what is started.
	 */
	@SuppressWarnings("unchecked")
	private void buildStartBatteryDialog() {
		this.getStartBatteryDialog().getContentPane().setLayout(new CardLayout(10, 10));

		/* build form */
		// label/input
		JPanel formPanel = new JPanel();
		this.startBatteryDialog.getContentPane().add(formPanel, "START");
		formPanel.setLayout(new BorderLayout(5, 15));
		JPanel labelPanel = new JPanel();
		formPanel.add(labelPanel, BorderLayout.WEST);
		labelPanel.setLayout(new GridLayout(2, 1, 5, 5));
		JLabel personLabel = new JLabel("Person:");
		labelPanel.add(personLabel);
		personLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel batteryLabel = new JLabel("Battery:");
		labelPanel.add(batteryLabel);
		batteryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JPanel controlPanel = new JPanel();
		formPanel.add(controlPanel, BorderLayout.CENTER);
		controlPanel.setLayout(new GridLayout(2, 1, 5, 5));
		JComboBox personBox = new JComboBox(new Object[] { "choose subject" });

		controlPanel.add(personBox);
		final PersonComboBoxContentHandler pHandler = new PersonComboBoxContentHandler(personBox);

		final JComboBox batteryBox = new JComboBox(new Object[] { "choose subject first" });
		controlPanel.add(batteryBox);
		final BatteryComboBoxContentHandler bHandler = new BatteryComboBoxContentHandler(batteryBox, pHandler);
		personBox.addActionListener(new ChoosePersonAdapter(this, bHandler));

		JPanel buttonPanel = new JPanel();
		formPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.setLayout(new GridLayout(0, 4, 0, 0));
		JButton cancelButton = new JButton("cancel");
		buttonPanel.add(cancelButton);
		JButton ok = new JButton("start");
		ok.addActionListener(new GetStartBatteryDialogAdapter(this, batteryBox));
		buttonPanel.add(ok);
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				GUIRunner.this.startBatteryDialog.setVisible(false);
			}
		});

		this.registerHandler(pHandler);
		bHandler.setStatusFilter(BatteryStatus.NEW);
		this.registerHandler(bHandler);
		this.getStartBatteryDialog().pack();
	}

	JList subTestJListSelection = new JList();
	/**
	 * Assigned in the static initializer at the end of the class, which runs at class load, before
	 * main or any constructor uses it.
	 */
	private static final Logger logger;

	/**
	 * Builds the create battery dialog from scratch each time it runs: once from the constructor
	 * and again after activation. The product list is filled from getAvailableTestProducts at
	 * build time, so it changes only when this method runs again. GetBatteryDialogAdapter reads
	 * ID, age, gender and the selected products when ok is pressed.
	 */
	@SuppressWarnings({ "unchecked" })
	private void buildBatteryDialog() {
		System.out.println("GUIRunner.buildBatteryDialog()");
		// Replaces whatever dialog the field held before; the old one is no longer referenced
		// here.
		this.createBatteryDialog = new JDialog(this);
		this.createBatteryDialog.setModal(true);
		
		this.getCreateBatteryDialog().setLocationRelativeTo(null);
		this.getCreateBatteryDialog().getContentPane().setLayout(new CardLayout(10, 10));

		/* build form */
		// label/input
		JPanel formPanel = new JPanel();
		this.getCreateBatteryDialog().getContentPane().add(formPanel, "CREATE");
		formPanel.setLayout(new BorderLayout(5, 15));
		JPanel labelPanel = new JPanel();
		formPanel.add(labelPanel, BorderLayout.WEST);
		labelPanel.setLayout(new GridLayout(5, 1, 5, 5));
		JPanel controlPanel = new JPanel();
		formPanel.add(controlPanel, BorderLayout.CENTER);
		controlPanel.setLayout(new GridLayout(5, 1, 5, 5));
		JPanel buttonPanel = new JPanel();
		formPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.setLayout(new GridLayout(0, 4, 0, 0));
		// add items label, control
		JLabel idLabel = new JLabel("ID:");
		JLabel ageLabel = new JLabel("age:");
		JLabel genderLabel = new JLabel("gender:");
		JLabel listLabel = new JLabel("list of test forms:");
		ageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		idLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		genderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		listLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JTextField idField = new JTextField("Enter subjectID");
		JTextField ageField = new JTextField("Enter subject's age");
		JComboBox genderField = new JComboBox(new Object[] { Gender.MALE, Gender.FEMALE });

		// The initial strings are replaced by setListData below, so only the test products are
		// shown.
		JList testList = new JList(new Object[] { "one", "two", "one", "two", "one", "two", "one", "two", "one", "two", "one", "two", "one", "two", "one", "two", "one", "two", "one", "two", "one", "two", "tree", "one", "two", "tree", "one", "two", "tree" });
		Vector<TestProduct> vec = new Vector<TestProduct>();
		for (TestProduct tp : hsif.getAvailableTestProducts()) {
			vec.add(tp);
		}
		// Multiple intervals let several tests be picked with ctrl or shift clicks for one
		// battery.
		testList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		testList.setListData(vec);
		JScrollPane scrollPane = new JScrollPane(testList);
		scrollPane.setMaximumSize(new Dimension(150, 50));
		JButton okButton = new JButton("ok");
		// The adapter holds the live components and reads their values on ok; the text fields
		// start with prompts that count as entered values if left unchanged.
		okButton.addActionListener(new GetBatteryDialogAdapter(this, idField, ageField, genderField, testList));

		JButton cancelButton = new JButton("cancel");

		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				createBatteryDialog.setVisible(false);
			}
		});

		labelPanel.add(idLabel);
		labelPanel.add(ageLabel);
		labelPanel.add(genderLabel);
		labelPanel.add(listLabel);
		controlPanel.add(idField);
		controlPanel.add(ageField);
		controlPanel.add(genderField);
		controlPanel.add(scrollPane);

		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		this.getCreateBatteryDialog().pack();
		Dimension dim = this.getCreateBatteryDialog().getSize();
		dim.width = 400;
		// Same width rule as the report dialog: packed height, width forced to 400.
		this.getCreateBatteryDialog().setSize(dim);
	}

	/**
	 * Builds the balance query form: one combo box holding the "choose product" string followed by
	 * every available product, read once when this runs. GetBalanceDialogAdapter receives the box
	 * and reads its selection on ok.
	 */
	@SuppressWarnings("unchecked")
	private void buildBalanceDialog() {
		this.getBalanceDialog.getContentPane().setLayout(new CardLayout(10, 10));

		/* build form */
		// label/input
		JPanel formPanel = new JPanel();
		this.getBalanceDialog.getContentPane().add(formPanel, "BALANCE");
		formPanel.setLayout(new BorderLayout(5, 15));
		JPanel labelPanel = new JPanel();
		formPanel.add(labelPanel, BorderLayout.WEST);
		labelPanel.setLayout(new GridLayout(1, 1, 5, 5));
		JPanel controlPanel = new JPanel();
		formPanel.add(controlPanel, BorderLayout.CENTER);
		controlPanel.setLayout(new GridLayout(1, 1, 5, 5));
		JPanel buttonPanel = new JPanel();
		formPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.setLayout(new GridLayout(0, 4, 0, 0));
		// add items label, control
		JLabel label = new JLabel("ID:");
		JComboBox productBox = new JComboBox(new Object[] { "choose product" });

		// application specific initialization
		for (TestProduct s : hsif.getAvailableTestProducts()) {
			productBox.addItem(s);
		}

		JButton ok = new JButton("ok");
		ok.addActionListener(new GetBalanceDialogAdapter(this, productBox));
		JButton cancelButton = new JButton("cancel");
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				getBalanceDialog.setVisible(false);
			}
		});

		labelPanel.add(label);
		controlPanel.add(productBox);

		buttonPanel.add(cancelButton);
		buttonPanel.add(ok);
		this.getGetBalanceDialog().pack();
	}

	/**
	 * Builds the left button column. Most buttons show a hint in the status bar on hover and
	 * delegate their action to an adapter holding this frame; the licence buttons call the
	 * interface directly between lockLicense and unLockLicense. Which licence buttons are visible
	 * depends on hsif.isDemo() and is flipped by Activate and DeActivate.
	 */
	private void buildButtons(final Container panel) {
		final JPanel buttonPanel = new JPanel();
		// Ten rows for the ten buttons added at the end of this method, one per row.
		buttonPanel.setLayout(new GridLayout(10, 1));

		// first group
		JButton bGetAvailableTestProducts = new JButton("Get Products (Tests)");
		bGetAvailableTestProducts.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("list available test");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                   ");
			}
		});
		bGetAvailableTestProducts.addActionListener(new GetProductsAdapter(this));
		JButton bGetAllBalances = new JButton("Get all Balances");
		bGetAllBalances.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("list balances");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("             ");
			}
		});
		bGetAllBalances.addActionListener(new GetAllBalancesAdapter(this));
		JButton bGetTestProductBalance = new JButton("Get Balance...");
		bGetTestProductBalance.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("show specific balance");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                     ");
			}
		});
		bGetTestProductBalance.addActionListener(new GetBalanceAdapter(this));
		JButton bUploadPoints = new JButton("Upload Points...");
		bUploadPoints.addActionListener(new UploadPointsAdapter(this));

		// second group
		JButton bCreateBattery = new JButton("Create Battery...");
		bCreateBattery.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("create new assessments");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                      ");
			}
		});
		bCreateBattery.addActionListener(new CreateBatteryAdapter(this));
		JButton bStartBattery = new JButton("Start Battery...");
		bStartBattery.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("start prepared assessments");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                          ");
			}
		});
		bStartBattery.addActionListener(new StartBatteryAdapter(this));
		JButton bCreateReport = new JButton("Create Report...");
		bCreateReport.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("create reports of finished assessments");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                                      ");
			}
		});
		bCreateReport.addActionListener(new CreateReportAdapter(this));

		// third group
		JButton bExit = new JButton(" EXIT ");
		bExit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("close application");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                 ");
			}
		});

		bExit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("User exit");
				processWindowEvent(new WindowEvent(GUIRunner.this, WindowEvent.WINDOW_CLOSING));
			}
		});

		// fourth group
		JButton bCloseDB = new JButton(" Close DB ");
		bCloseDB.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("close database for maintenance");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                 ");
			}
		});
		bCloseDB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("Close DB");
				Database.getInstance().close();
			}
		});

		JButton bBuy5IIPD = new JButton(" Buy Every 1 Cr. ");
		bBuy5IIPD.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("buy 1 of every test");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                 ");
			}
		});
		bBuy5IIPD.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("buy 1 of every test");
				// Orders one unit per product ID; with products A, B and C the map is {A=1, B=1,
				// C=1}. Duplicate product IDs collapse into one entry, since map keys are unique.
				// The product list is fetched before the lock is taken.
				List<TestProduct> productList = hsif.getAvailableTestProducts();
				hsif.lockLicense();
				Map<String, Integer> order = new HashMap<String, Integer>();
				for (TestProduct product : productList) {
					order.put(product.getProductID(), 1);
				}
				hsif.order(order);
				hsif.unLockLicense();
			}
		});
		JButton bLicenseUpdate = new JButton(" License Update ");
		bLicenseUpdate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("update license information");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                 ");
			}
		});

		bLicenseUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("License Update");
				// updateLicense runs between lockLicense and unLockLicense like the other licence
				// calls.
				hsif.lockLicense();
				hsif.updateLicense();
				hsif.unLockLicense();
			}
		});

		final JButton bActivate = new JButton(" Activate ");
		final JButton bDeActivate = new JButton(" DeActivate ");
		bLicenseUpdate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("activate instance");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                 ");
			}
		});

		bActivate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				logger.debug("Activate");
				// The activation dialog is modal, so this call blocks until the dialog is hidden,
				// by its activate button or by closing it; only then are the handlers refreshed
				// and the non-demo buttons shown.
				showActivationDialog();
				refresh();
				bActivate.setVisible(false);
				bDeActivate.setVisible(true);
				bLicenseUpdate.setVisible(true);
				bBuy5IIPD.setVisible(true);

			}
		});
		bLicenseUpdate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				statusBarLabel.setText("activate instance");
			}
			@Override
			public void mouseExited(MouseEvent e) {
				statusBarLabel.setText("                 ");
			}
		});

		bDeActivate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("DeActivate");
				// After deActivate every registered combo box handler is refreshed and the demo
				// set is restored, leaving only Activate visible of the four licence buttons.
				hsif.lockLicense();
				hsif.deActivate();
				hsif.unLockLicense();
				refresh();
				bActivate.setVisible(true);
				bDeActivate.setVisible(false);
				bLicenseUpdate.setVisible(false);
				bBuy5IIPD.setVisible(false);
			}
		});

		final JButton bSwitcher = new JButton(" ABC ");

		bSwitcher.addActionListener(new ActionListener() {
			private int count = 0;

			@Override
			public void actionPerformed(ActionEvent e) {
				JButton myButton = bSwitcher;
				String size = "small";
				switch ((++this.count) % 4) {
					case 0:
						size = "mini";
						break;
					case 3:
						size = "large";
						break;
					case 1:
					default:
						size = "small";
						break;
				}

				myButton.putClientProperty("JComponent.sizeVariant", size);
				myButton.setText(size);
				JFrame frame = GUIRunner.this;
				frame.setVisible(false);
				SwingUtilities.updateComponentTreeUI(frame);
				frame.pack();
				frame.setVisible(true);
			}

			@SuppressWarnings("unused")
			private void switchContent() {
				if (this.count % 2 == 0) {
					GUIRunner.this.switchTo("TEXT");
				} else {
					GUIRunner.this.switchTo("EDIT");
				}
				this.count++;
			}
		});

		// Demo mode shows only Activate; otherwise DeActivate, Buy and License Update are shown.
		// The two action handlers above swap exactly these four flags.
		bActivate.setVisible(hsif.isDemo());
		bDeActivate.setVisible(!hsif.isDemo());
		bLicenseUpdate.setVisible(!hsif.isDemo());
		bBuy5IIPD.setVisible(!hsif.isDemo());

		buttonPanel.add(bGetAvailableTestProducts);
		buttonPanel.add(bGetAllBalances);
		buttonPanel.add(bGetTestProductBalance);
		buttonPanel.add(bCreateBattery);
		buttonPanel.add(bStartBattery);
		buttonPanel.add(bCreateReport);
		buttonPanel.add(bActivate);
		buttonPanel.add(bDeActivate);
		buttonPanel.add(bBuy5IIPD);
		buttonPanel.add(bLicenseUpdate);

		// West side of the main panel, beside the scroll pane holding the text cards.
		panel.add(buttonPanel, BorderLayout.WEST);
	}

	/**
	 * Blocks until the dialog is hidden, since it was made modal in the constructor.
	 */
	protected void showActivationDialog() {
		getActivationDialog().setVisible(true);
	}

	/**
	 * Entry point. The optional first argument "tzr" switches the constructor to the home-folder
	 * paths; any other value, or none, keeps the default. The "laf" system property selects the
	 * look and feel, defaulting to Nimbus.
	 */
	public static void main(String[] args) {
		if ((args.length > 0)) {
			if (args[0].equals("tzr")) {
				tzrenv = true;
			}
		}
		String lookAndFeel = System.getProperty("laf", "Nimbus");
		try {
			// "system" picks the platform look and feel; any other value is compared
			// case-insensitively with each installed look and feel's name, so "nimbus" matches
			// "Nimbus". Every installed name and class is logged whether it matches or not. If
			// setting fails, or nothing matches, the look and feel from the static initializer
			// stays in effect.
			if (lookAndFeel.equalsIgnoreCase("system")) {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} else {
				for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
					if (lookAndFeel.equalsIgnoreCase(info.getName())) {
						UIManager.setLookAndFeel(info.getClassName());
					}
					logger.info(info.getName() + ": " + info.getClassName());
				}
			}

		} catch (UnsupportedLookAndFeelException e) {
			// keep the current look and feel
		} catch (ClassNotFoundException e) {
			// keep the current look and feel
		} catch (InstantiationException e) {
			// keep the current look and feel
		} catch (IllegalAccessException e) {
			// keep the current look and feel
		}

		// Builds the whole frame, including report engine start-up, on the calling thread; only
		// showing it is passed to the event dispatch thread.
		final GUIRunner runner = new GUIRunner();

		// Adds a package prefix that java.net.URL searches for protocol handlers; it applies to
		// protocols whose handler has not yet been looked up.
		System.setProperty("java.protocol.handler.pkgs", "com.dalvotix.hts.hts_light.protocols");

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				runner.setVisible(true);
			}
		});
	}

	// @formatter:off
	static {
		// Runs once at class load, before main, and sets the platform look and feel as a default
		// that main may replace; failures are only printed, so the class still loads.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		// The logger is assigned here rather than at its declaration; because this block runs at
		// class load, it is set before main or the constructor use it.
		logger = LoggerFactory.getLogger(GUIRunner.class);
	}

	// @formatter:on
	public JEditorPane getTextArea() {
		return this.textArea;
	}

	/**
	 * Returns the current dialog, which buildBatteryDialog may have replaced since an earlier
	 * call.
	 */
	public JDialog getCreateBatteryDialog() {
		return this.createBatteryDialog;
	}

	public JDialog getCreateReportDialog() {
		return this.createReportDialog;
	}

	public JDialog getGetBalanceDialog() {
		return this.getBalanceDialog;
	}

	public void resetStartBatteryDialog() {
	}

	/**
	 * Instance field initializer; it runs before the constructor body, so the build methods can
	 * register handlers although the field is declared this far down.
	 */
	private ArrayList<GUIContentHandler> handlers = new ArrayList<GUIContentHandler>();
	
	/**
	 * Appends without a duplicate check, so a handler registered twice is refreshed twice.
	 */
	public void registerHandler(GUIContentHandler handler) {
		handlers.add(handler);
	}
	
	/**
	 * Calls each registered handler in registration order so every chained combo box reloads its
	 * content, as done after activation and deactivation.
	 */
	public void refresh() {
		for(GUIContentHandler handler : handlers) {
			handler.refresh();
		}
	}

}
