/*
 * Shows a rendered HTML chart page in a modal dialog, with a panel on top for editing the chart
 * settings and for choosing or saving named presets. setConfig copies a GraphicsConfigDetails into
 * the widgets, and getConfig copies the two combo selections back into that same object.
 * refreshGraphics hands the object to the GraphicsDisplay, and setGraphics2Display loads a
 * finished page and records where its chart images lie so the ZIP export can collect them. The
 * display and persister factory must be set before any refresh happens, and setConfig needs the
 * persister factory already set because it queries norm-value data sources. The autoRefreshOnHold
 * flag and the auto-refresh checkbox stop widget updates from starting a redraw partway through.
 */
package draratec.graphics;

import GaltaLio.TherOS_Print;

import CalmeLix.Zpt_Print;

import entity.GraphicsConfig;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import draratec.ChooseTestValuesPanel;
import draratec.FGPanel;
import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.SampleCompare;

import persister.GraphicsConfigPersister;
import persister.PersisterFactory2;

import util.SwingUtil;

/**
 * Modal dialog around a scrollable JEditorPane; every child component is built lazily by its
 * getter on first use, so each getter returns the same instance on every later call.
 */
public class GraphicsDisplayDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Test id whose presets fill the preset combo. It starts at -1, so the first setConfig with a
	 * persister factory loads the list unless the first test's id is itself -1.
	 */
	private long currentConfigTestId = -1;
	
	/**
	 * Root content panel: buttons at the bottom, the chart page in the centre, the settings panel
	 * at the top.
	 */
	private JPanel cp = null;
	/**
	 * Working configuration. getConfig writes into this same object and returns it, so callers and
	 * detail panels share one instance.
	 */
	private GraphicsConfigDetails config;
	/**
	 * Full path of the HTML page being shown. It is used to build the page URL, the print base
	 * name, the browser command and the first ZIP entry.
	 */
	private String htmlFileName;
	/**
	 * Number of chart images to pack, one less than the counter passed to setGraphics2Display.
	 */
	private int pictureCount;
	private JPanel buttonPanel = null;
	private JButton printButton;
	private JButton saveFileButton;
	private JButton browserButton;
	private JScrollPane epScrollPane = null;
	private JEditorPane graphicsDisplayEditorPane = null;
	/**
	 * Directory that holds the chart PNG files named chart1.png, chart2.png and so on.
	 */
	private String path;
	/**
	 * Renderer called by refreshGraphics; while it is null, refreshing does nothing.
	 */
	private GraphicsDisplay display;
	/**
	 * Source of the persisters for presets, norm-value data sources and the detail panels; it must
	 * be set before setConfig.
	 */
	private PersisterFactory2 persisterFactory;

	private JPanel miniConfigPanel = null;

	private JButton refreshGraphicButton = null;

	private JLabel testValuesLabel = null;

	private JLabel graphicsTypeLabel = null;

	private JLabel compareSampleLabel = null;

	private JLabel transformLabel = null;

	private JTextField testValuesTextField = null;

	private JComboBox graphicsTypeComboBox = null;

	private JComboBox sampleCompareComboBox = null;

	private JTextField transformTextField = null;

	private JCheckBox autoRefreshCheckBox = null;

	private JButton testValuesSelectButton = null;

	private JLabel configurationLabel = null;

	private JComboBox configurationComboBox = null;

	private JButton saveConfigButton = null;

	private JPanel configDetailPanel = null;

	private JLabel layoutLabel = null;

	private JTextField layoutTextField = null;

	private JButton layoutSelectButton = null;

	private JToggleButton jToggleButton = null;

	private JButton graphicsTypeButton = null;

	private JButton sampleCompareButton = null;

	private JButton chooseValueTransformationButton = null;

	private JLabel pitLabel;

	private JTextField pitTextField;

	private JButton btnWhlen;
	
	/**
	 * True while setConfig rewrites the widgets, so the item events those rewrites fire do not
	 * start refreshGraphicsAuto.
	 */
	private boolean autoRefreshOnHold = false;
	
	/**
	 * Each constructor calls layoutDetailsVisibleSwitched after initialize so the detail panel
	 * visibility and the toggle text match the toggle's initial selected state. It centres the
	 * window only after setSize has fixed its size.
	 */
	public GraphicsDisplayDialog() {
		initialize();
		layoutDetailsVisibleSwitched();
		SwingUtil.centerWindow(this);
	}

	public GraphicsDisplayDialog(Frame owner) {
		super(owner);
		initialize();
		layoutDetailsVisibleSwitched();
		SwingUtil.centerWindow(this);
	}

	public GraphicsDisplayDialog(Dialog owner) {
		super(owner);
		initialize();
		layoutDetailsVisibleSwitched();
		SwingUtil.centerWindow(this);
	}

	/**
	 * Modal means that setVisible(true) blocks the caller until the dialog closes.
	 */
	private void initialize() {
		this.setContentPane(getCp());
		this.setSize(800, 600);
		this.setModal(true);
	}

	/**
	 * Built once; calling it again returns the existing panel, which the save action uses as the
	 * parent for its file chooser and the wait cursor.
	 */
	private JPanel getCp() {
		if (cp == null) {
			cp = new JPanel();
			cp.setLayout(new BorderLayout());
			cp.add(getButtonPanel(), BorderLayout.SOUTH);
			cp.add(getEpScrollPane(), BorderLayout.CENTER);
			cp.add(getMiniConfigPanel(), BorderLayout.NORTH);
		}
		return cp;
	}

	/**
	 * Remembers the previous hold flag and restores it at the end instead of clearing it. A nested
	 * call, or a call from an already held context, therefore never lifts an outer hold early.
	 * Replacing the combo models inside this method fires item events, and without the hold each
	 * event would redraw from a half-updated config.
	 */
	public void setConfig(GraphicsConfigDetails config) {
		this.config = config;
		boolean wasAutoRefreshOnHold = autoRefreshOnHold;
		autoRefreshOnHold = true;
		setTitle("Grafikauswertung von " + config.getPatientName());
		getTestValuesTextField().setText(config.getTestValuesDescriptionShort());
		getPitTextField().setText(config.getTimeDescription());
		// The graphics type and comparison sample are rebuilt as combo models; the other settings
		// are only shown as read-only text.
		selectGraphicsType(config.graphicsType);
		selectSampleCompare(config);
		getTransformTextField().setText(config.getValueTransformationDescription());
		getLayoutTextField().setText(config.getLayoutDescription());
		// Runs last so the preset list follows the config's first test.
		updateConfigsCombo(config);
		autoRefreshOnHold = wasAutoRefreshOnHold;
	}

	@SuppressWarnings("unchecked")
	private void updateConfigsCombo(GraphicsConfigDetails config) {
		PersisterFactory2 pf = getPersisterFactory();
		if (pf != null) {
			long testId = config.tests.get(0).dbId;
			if (currentConfigTestId != testId) {
				currentConfigTestId = testId;
				GraphicsConfigPersister gcp = pf.getGraphicsConfigPersister();
				List<GraphicsConfig> gConfigs = gcp.retrieveAllOfTest(currentConfigTestId, false);
				FGPanel.setComboData(getConfigurationComboBox(), gConfigs);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void selectSampleCompare(GraphicsConfigDetails config) {
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		comboModel.addElement(SampleCompare.noCompareSample);
		if ((config.sampleCompare != SampleCompare.noCompareSample)
				&& (config.sampleCompare != SampleCompare.specialNormValues)) {
			comboModel.addElement(config.sampleCompare);
		}
		List dataSourceNames = getPersisterFactory().getSubtestNormValuePersister()
			.retrieveDataSourceNames(config.tests.get(0));
		for (Object dataSource : dataSourceNames) {
			comboModel.addElement(dataSource);
		}
		getSampleCompareComboBox().setModel(comboModel);
		// For specialNormValues the stored data source name for the first test is selected, for
		// example a String stored for that test selects the matching String entry. JComboBox keeps
		// its current selection when an uneditable combo is given an item it does not contain.
		if (config.sampleCompare == SampleCompare.specialNormValues) {
			getSampleCompareComboBox().setSelectedItem(
				  config.sampleCompareNormValueNames.get(config.tests.get(0)));
		} else {
			getSampleCompareComboBox().setSelectedItem(config.sampleCompare);
		}
	}

	/**
	 * Only the graphics type and the comparison sample are read back from widgets. Test values,
	 * time point, transformation and layout are held in config alone and change only through the
	 * detail panels.
	 */
	public GraphicsConfigDetails getConfig() {
		config.graphicsType = (GraphicsType) getGraphicsTypeComboBox().getSelectedItem();
		setSampleCompare(config);
		return config;
	}

	/**
	 * A SampleCompare entry is copied as is. A String entry is a data source name, so it sets
	 * specialNormValues and stores the name under the first test. Any other selection, including
	 * null from an empty model, leaves config unchanged.
	 */
	private void setSampleCompare(GraphicsConfigDetails config) {
		Object selected = getSampleCompareComboBox().getSelectedItem();
		if (selected instanceof SampleCompare) {
			config.sampleCompare = (SampleCompare) selected;
		} else		if (selected instanceof String) {
			config.sampleCompare = SampleCompare.specialNormValues;
			config.sampleCompareNormValueNames.put(config.tests.get(0), (String)selected);
		}
	}

	@SuppressWarnings("unchecked")
	private void selectGraphicsType(GraphicsType graphicsType) {
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		comboModel.addElement(GraphicsType.graph);
		comboModel.addElement(GraphicsType.spiderOpenSingle);
		comboModel.addElement(GraphicsType.spiderSingle);
		if ((graphicsType != GraphicsType.graph)
				&& (graphicsType != GraphicsType.spiderOpenSingle)
				&& (graphicsType != GraphicsType.spiderSingle)) {
			comboModel.addElement(graphicsType);
		}
		getGraphicsTypeComboBox().setModel(comboModel);
		getGraphicsTypeComboBox().setSelectedItem(graphicsType);
	}

	public void setGraphicsDisplay(GraphicsDisplay display) {
		this.display = display;
	}

	/**
	 * picCnt is the number after the last chart file written (the display counts from 1), so
	 * saveAsZip later packs chart1.png up to chart{picCnt - 1}.png.
	 */
	public void setGraphics2Display(String path, final String htmlFileName, int picCnt) {
		// Stores the page path and image count at once, while the page itself loads later on the
		// Swing event thread.
		this.path = path;
		this.htmlFileName = htmlFileName;
		this.pictureCount = picCnt - 1;
		
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					// A literal percent sign would be read as a URL escape, so it is rewritten
					// first; for example "a%b.html" becomes "a%25b.html".
					String urlFileName = htmlFileName.replaceAll("\\%", "%25"); // Problem mit "%xy" in der URL-Adresse
					getGraphicsDisplayEditorPane().setPage("file:///" + urlFileName);					
					// The ZIP export becomes available only after setPage returns without an
					// IOException.
					getSaveFileButton().setVisible(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		// Swing components must be changed on the event dispatch thread, so the load is handed
		// over even when this method is called from another thread.
		SwingUtil.executeInEDT(task);
	}
	
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new FlowLayout());
			buttonPanel.add(getPrintButton());
			buttonPanel.add(getBrowserButton());
			buttonPanel.add(getSaveFileButton());
		}
		return buttonPanel;
	}

	/**
	 * Starts hidden; setGraphics2Display shows it once a page has loaded.
	 */
	private JButton getSaveFileButton() {
		if (saveFileButton == null) {
			saveFileButton = new JButton("Speichern als ZIP...");
			saveFileButton.setVisible(false);
			saveFileButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The last used directory is shared through the preferences node of
					// GraphicsDisplay's package under the key "DefaultDirectory".
					Preferences node = Preferences.userNodeForPackage(GraphicsDisplay.class);
					String baseDir = node.get("DefaultDirectory", "");

					JFileChooser chooser = new JFileChooser(baseDir);

					Date now = new Date();
					// Suggested name follows "<patient> - <test> - yyyy-MM-dd.zip", using today's
					// date.
					String defaultName = config.getPatientName() + " - " + config.getTestName() + " - "
						  + new SimpleDateFormat("yyyy-MM-dd").format(now) + ".zip";
					chooser.setSelectedFile(new File(baseDir, defaultName));

					JPanel panel = getCp();
					if (chooser.showSaveDialog(panel) == JFileChooser.APPROVE_OPTION) {
						File selFile = chooser.getSelectedFile();
						// The directory is remembered only when the user approves the dialog;
						// cancelling leaves the stored preference unchanged.
						node.put("DefaultDirectory", chooser.getCurrentDirectory().toString());
						
						// saveAsZip runs on the event thread and blocks it, so the wait cursor is
						// set and the panel validated before the copying starts.
						panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						panel.validate();

						// This local variable hides the field of the same name; it reads the image
						// directory through getPath.
						String path = getPath();
						saveAsZip(selFile.getPath(), path, pictureCount);
						
						panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			});

		}
		return saveFileButton;
	}

	private JButton getBrowserButton() {
		if (browserButton == null) {
			browserButton = new JButton("Im Browser anzeigen...");
			browserButton.setVisible(false);
			// Joins the platform prefix from getBrowserStart with the page path into a single
			// command string and starts it as a separate process. A failure to start is only
			// printed.
			browserButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						String browserStart = getBrowserStart();
						Runtime.getRuntime().exec(browserStart + htmlFileName);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return browserButton;
	}

	private JButton getPrintButton() {
		if (printButton == null) {
			printButton = new JButton("Drucken...");
			// Removes the last five characters of the page path before printing, for example
			// "/tmp/report.html" becomes "/tmp/report". The page path must therefore be at least
			// five characters long.
			printButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						TherOS_Print.convert2psAndPrint(null, htmlFileName.substring(0, htmlFileName.length() - 5), "HTML");
					} catch (NoClassDefFoundError ex) {
						Zpt_Print.convert2psAndPrint(null, htmlFileName.substring(0, htmlFileName.length() - 5), "HTML");
					}
				}
			});
		}
		return printButton;
	}

	/**
	 * This method initializes epScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getEpScrollPane() {
		if (epScrollPane == null) {
			epScrollPane = new JScrollPane();
			epScrollPane.setViewportView(getGraphicsDisplayEditorPane());
		}
		return epScrollPane;
	}

	/**
	 * This method initializes graphicsDisplayEditorPane
	 * 
	 * @return javax.swing.JEditorPane
	 */
	private JEditorPane getGraphicsDisplayEditorPane() {
		if (graphicsDisplayEditorPane == null) {
			graphicsDisplayEditorPane = new JEditorPane();
		}
		return graphicsDisplayEditorPane;
	}

	/**
	 * The archive holds the HTML file followed by chart1.png up to chart{picCnt}.png from tmpPath,
	 * each stored under its bare file name. With picCnt 0, only the HTML file is written. An
	 * IOException is printed and ends the save.
	 */
	private void saveAsZip(String zipName, String tmpPath, int picCnt) {
		try {
			// FileOutputStream creates the archive or truncates an existing file of that name, so
			// an earlier archive is replaced and not added to.
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipName));
			appendFile2Zip(zip, new File(htmlFileName));
			// The loop runs from 1 up to and including picCnt, matching the chart numbering; for
			// example picCnt 3 adds chart1.png, chart2.png and chart3.png.
			for (int i = 1; i <= picCnt; i++) {				
				appendFile2Zip(zip, new File(tmpPath, "chart" + i +".png"));
			}
			zip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Stores the file under its bare name, so every entry sits flat at the archive root whatever
	 * directory it came from. putNextEntry closes the previous entry, so entries can be appended
	 * one after another. The file is copied in 8 KB chunks until read returns -1.
	 */
	private void appendFile2Zip(ZipOutputStream zip, File file) throws IOException {
		ZipEntry ze = new ZipEntry(file.getName());
		zip.putNextEntry(ze);
		
		byte[] buffer = new byte[8192];
		FileInputStream fi = new FileInputStream(file);
		int cnt = 0;		
		while ( (cnt = fi.read(buffer)) != -1) {
			zip.write(buffer, 0, cnt);
		}
		fi.close();
	}

	public String getPath() {
		return path;
	}

	/**
	 * Chooses the command prefix by checking whether the "os.name" system property contains
	 * "Windows"; every other system gets the non-Windows prefix, which already contains a file URL
	 * scheme.
	 */
	private String getBrowserStart() {
		String start = "mozilla-suite file:///";
		if (System.getProperty("os.name").indexOf("Windows") != -1) {
			start = "cmd /c start ";
		}
		return start;
	}
	
	public void setPersisterFactory(PersisterFactory2 persisterFactory) {
		this.persisterFactory = persisterFactory;
	}

	/**
	 * This method initializes miniConfigPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMiniConfigPanel() {
		// Grid layout: row 0 holds the preset label in column 0, the stretching preset combo in
		// column 2 and the save button in column 3. Row 1 is the toggle across four columns, and
		// row 2 is the detail panel across five columns filling both ways. Row 7 holds the refresh
		// button in column 0 and the auto-refresh checkbox in column 2, and the empty rows between
		// them take no space.
		if (miniConfigPanel == null) {
			GridBagConstraints refreshButtonConstraints;
			GridBagConstraints autoRefreshConstraints;
			GridBagConstraints configurationLabelConstraints;
			GridBagConstraints configurationComboConstraints;
			GridBagConstraints configDetailConstraints;
			GridBagConstraints configPanelConstraints;
			configPanelConstraints = new GridBagConstraints();
			configPanelConstraints.gridx = 0;
			configPanelConstraints.gridwidth = 4;
			configPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			configPanelConstraints.insets = new Insets(3, 5, 2, 5);
			configPanelConstraints.gridy = 1;
			configDetailConstraints = new GridBagConstraints();
			configDetailConstraints.gridx = 0;
			configDetailConstraints.gridwidth = 5;
			configDetailConstraints.fill = GridBagConstraints.BOTH;
			configDetailConstraints.gridy = 2;
			GridBagConstraints gridBagConstraints;
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 3;
			gridBagConstraints.insets = new Insets(2, 3, 2, 3);
			gridBagConstraints.gridy = 0;
			configurationComboConstraints = new GridBagConstraints();
			configurationComboConstraints.fill = GridBagConstraints.HORIZONTAL;
			configurationComboConstraints.gridy = 0;
			configurationComboConstraints.weightx = 1.0;
			configurationComboConstraints.insets = new Insets(2, 3, 2, 3);
			configurationComboConstraints.gridx = 2;
			configurationLabelConstraints = new GridBagConstraints();
			configurationLabelConstraints.gridx = 0;
			configurationLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			configurationLabelConstraints.insets = new Insets(2, 9, 2, 3);
			configurationLabelConstraints.gridy = 0;
			configurationLabel = new JLabel();
			configurationLabel.setText("Vorgabe-Konfiguration wählen:");
			autoRefreshConstraints = new GridBagConstraints();
			autoRefreshConstraints.gridx = 2;
			autoRefreshConstraints.insets = new Insets(2, 3, 2, 3);
			autoRefreshConstraints.fill = GridBagConstraints.HORIZONTAL;
			autoRefreshConstraints.gridy = 7;
			transformLabel = new JLabel();
			transformLabel.setText("Wert-Transformation:");
			compareSampleLabel = new JLabel();
			compareSampleLabel.setText("Vergleichsstichprobe:");
			graphicsTypeLabel = new JLabel();
			graphicsTypeLabel.setText("Grafiktyp:");
			refreshButtonConstraints = new GridBagConstraints();
			refreshButtonConstraints.gridy = 7;
			refreshButtonConstraints.gridx = 0;
			refreshButtonConstraints.insets = new Insets(5, 3, 2, 3);
			refreshButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			testValuesLabel = new JLabel();
			testValuesLabel.setText("Testwerte:");
			miniConfigPanel = new JPanel();
			miniConfigPanel.setLayout(new GridBagLayout());
			miniConfigPanel.add(getRefreshGraphicButton(), refreshButtonConstraints);
			miniConfigPanel.add(getAutoRefreshCheckBox(), autoRefreshConstraints);
			miniConfigPanel.add(configurationLabel, configurationLabelConstraints);
			miniConfigPanel.add(getConfigurationComboBox(), configurationComboConstraints);
			miniConfigPanel.add(getSaveConfigButton(), gridBagConstraints);
			miniConfigPanel.add(getConfigDetailPanel(), configDetailConstraints);
			miniConfigPanel.add(getJToggleButton(), configPanelConstraints);
		}
		return miniConfigPanel;
	}

	/**
	 * This method initializes refreshGraphicButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRefreshGraphicButton() {
		if (refreshGraphicButton == null) {
			refreshGraphicButton = new JButton();
			refreshGraphicButton.setText("Grafik aktualisieren");
			// Manual refresh ignores both the checkbox and the hold flag.
			refreshGraphicButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshGraphics();
				}
			});			
		}
		return refreshGraphicButton;
	}

	/**
	 * Redraws only when the checkbox is ticked and setConfig is not currently rewriting widgets.
	 * configurationSelectionChanged also clears the checkbox for a while to suppress redraws.
	 */
	private void refreshGraphicsAuto() {
		if (getAutoRefreshCheckBox().isSelected() && !autoRefreshOnHold) {
			refreshGraphics();
		}
	}

	/**
	 * Does nothing until both a display and a persister factory are set. getConfig runs first, so
	 * the current combo selections are written into config before it reaches the display.
	 */
	protected synchronized void refreshGraphics() {
		if ((display != null) && (getPersisterFactory() != null)) {
			display.showGraphics(this, getPersisterFactory(), getConfig());
		}
	}

	private PersisterFactory2 getPersisterFactory() {
		return persisterFactory;
	}
	

	/**
	 * This method initializes testValuesTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTestValuesTextField() {
		// Read-only; clicking it opens the same test value chooser as the button next to it.
		if (testValuesTextField == null) {
			testValuesTextField = new JTextField();
			testValuesTextField.setEditable(false);
			testValuesTextField.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showChooseTestValuesPanel();
				}
			});
		}
		return testValuesTextField;
	}

	/**
	 * Every detail chooser works the same way. It shows a panel that edits the current config,
	 * pushes the returned config back through setConfig, and then redraws once at most. setConfig
	 * holds redraws while it runs, so this final call is the only one.
	 */
	protected void showChooseTestValuesPanel() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) FGPanel
				.showDetailPanel(GraphicsDisplayDialog.this, getConfig(), 
						new ChooseTestValuesPanel(getPersisterFactory(), false), "Testwerte wählen");
		setConfig(conf);
		refreshGraphicsAuto();
	}

	/**
	 * Same flow as showChooseTestValuesPanel, using the CompareSample panel.
	 */
	protected void showChooseSampleComparePanel() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) FGPanel
				.showDetailPanel(GraphicsDisplayDialog.this, getConfig(), 
						new CompareSample(getPersisterFactory()), "Vergleichsstichprobe wählen");
		setConfig(conf);
		refreshGraphicsAuto();
	}

	/**
	 * Same flow as showChooseTestValuesPanel, using the ValueTransformationPanel.
	 */
	protected void showChooseValueTransformationPanel() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) FGPanel
				.showDetailPanel(GraphicsDisplayDialog.this, getConfig(), 
						new ValueTransformationPanel(getPersisterFactory()), "Werttransformation wählen");
		setConfig(conf);
		refreshGraphicsAuto();		
	}

	/**
	 * This method initializes graphicsTypeComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getGraphicsTypeComboBox() {
		if (graphicsTypeComboBox == null) {
			graphicsTypeComboBox = new JComboBox();
			// JComboBox fires one event for the deselected item and one for the selected item. A
			// single change can therefore call refreshGraphicsAuto twice, once with each state.
			graphicsTypeComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					refreshGraphicsAuto();					
				}
			});
		}
		return graphicsTypeComboBox;
	}

	/**
	 * This method initializes sampleCompareComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getSampleCompareComboBox() {
		if (sampleCompareComboBox == null) {
			sampleCompareComboBox = new JComboBox();
			// Unlike the preset combo, this listener does not filter by state change, so both the
			// deselect and the select events reach refreshGraphicsAuto.
			sampleCompareComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					refreshGraphicsAuto();
				}
			});
		}
		return sampleCompareComboBox;
	}

	/**
	 * This method initializes transformTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTransformTextField() {
		if (transformTextField == null) {
			transformTextField = new JTextField();
			transformTextField.setEditable(false);
			transformTextField.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showChooseValueTransformationPanel();
				}
			});
		}
		return transformTextField;
	}

	/**
	 * This method initializes autoRefreshCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getAutoRefreshCheckBox() {
		if (autoRefreshCheckBox == null) {
			autoRefreshCheckBox = new JCheckBox();
			autoRefreshCheckBox.setText("Grafik automatisch aktualisieren");
			autoRefreshCheckBox.setOpaque(false);
			// Auto-refresh is on from the start, so every chooser result and every combo change
			// redraws unless a hold is active.
			autoRefreshCheckBox.setSelected(true);
		}
		return autoRefreshCheckBox;
	}

	/**
	 * This method initializes testValuesSelectButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getTestValuesSelectButton() {
		if (testValuesSelectButton == null) {
			testValuesSelectButton = new JButton();
			testValuesSelectButton.setText("Wählen ...");
			testValuesSelectButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showChooseTestValuesPanel();
				}
			});
		}
		return testValuesSelectButton;
	}

	/**
	 * This method initializes configurationComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getConfigurationComboBox() {
		if (configurationComboBox == null) {
			configurationComboBox = new JComboBox();
			configurationComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED is handled, so a change of preset loads the preset once and
					// not again for the item being deselected.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						configurationSelectionChanged();
					}
				}
			});
		}
		return configurationComboBox;
	}

	/**
	 * Clears the auto-refresh checkbox while the preset is applied, so the combo rebuilds in
	 * setConfig cannot redraw. It then restores the user's choice and redraws once. getConfig runs
	 * before the preset strings are applied, so the current combo values are written first and
	 * then overwritten by whatever the preset sets. The checkbox has no listener, so toggling it
	 * here starts nothing by itself.
	 */
	protected void configurationSelectionChanged() {
		final GraphicsConfig gc = (GraphicsConfig) getConfigurationComboBox().getSelectedItem();
		boolean autoRefresh = getAutoRefreshCheckBox().isSelected();
		getAutoRefreshCheckBox().setSelected(false);

		GraphicsConfigDetails conf = getConfig();
		conf.setConfigFromString(getPersisterFactory(), gc.dbConfigString, gc.dbConfigAdditionalSettings);
		setConfig(conf);
		getAutoRefreshCheckBox().setSelected(autoRefresh);
		refreshGraphicsAuto();
	}


	/**
	 * This method initializes saveConfigButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSaveConfigButton() {
		if (saveConfigButton == null) {
			saveConfigButton = new JButton();
			// Hidden at creation; the shown code does not make it visible again.
			saveConfigButton.setVisible(false);
			saveConfigButton.setText("Speichern ...");
			saveConfigButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveConfig();
				}
			});
		}
		return saveConfigButton;
	}

	/**
	 * The input dialog is prefilled with the selected preset's name and repeats while
	 * GraphicsMainPanel.otherConfigWithSameNameExists reports a clash. A null result from
	 * cancelling, or an empty name, saves nothing. Keeping the name overwrites the selected
	 * preset. A new name creates a preset for the first test with the next free number and adds it
	 * to the combo.
	 */
	protected void saveConfig() {
		GraphicsConfig gc = (GraphicsConfig) getConfigurationComboBox().getSelectedItem();
		
		// ask again while another preset already uses the entered name
		String nameOfConfig;
		do {
			nameOfConfig = (String)JOptionPane.showInputDialog(this, "Name der Voreinstellung:",
					"Voreinstellung speichern", JOptionPane.QUESTION_MESSAGE, null, null, gc.dbConfigName);
		} while (GraphicsMainPanel.otherConfigWithSameNameExists(this, getConfigurationComboBox(), gc, nameOfConfig));

		if ((nameOfConfig != null) && !nameOfConfig.isEmpty()) {
			GraphicsConfigPersister gcp = getPersisterFactory().getGraphicsConfigPersister();
			
			GraphicsConfigDetails conf = getConfig();					
			if (!nameOfConfig.equals(gc.dbConfigName)) {
				Test test = conf.tests.get(0);
				gc = new GraphicsConfig();
				gc.dbConfigNo = gcp.getNextAvailableConfigNo(test);
				gc.dbConfigName = nameOfConfig;
				gc.dbTestId = test.dbId;
				getConfigurationComboBox().addItem(gc);
			}
			// Both the new and the reused preset receive the current settings before update
			// persists them.
			gc.setConfigString(conf.getConfigAsString());
			gc.dbConfigAdditionalSettings = conf.getAdditionalSettingsAsString();
			gcp.update(gc);
			// If this differs from the current selection, the combo's SELECTED event runs
			// configurationSelectionChanged, which applies the saved preset again and may redraw.
			getConfigurationComboBox().setSelectedItem(gc);
		}
	}

	/**
	 * This method initializes configDetailPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getConfigDetailPanel() {
		// Grid rows: row 1 test values, row 2 time point, row 3 graphics type with "Mehr ...", row
		// 4 comparison sample with "Mehr ...", row 5 value transformation, row 6 layout. Column
		// weights 0, 1, 0 give all extra width to the middle column of fields and combos.
		if (configDetailPanel == null) {
			GridBagConstraints testValuesLabelConstraints;
			GridBagConstraints testValuesSelectConstraints;
			GridBagConstraints testValuesTextConstraints;
			GridBagConstraints graphicsTypeLabelConstraints;
			GridBagConstraints compareSampleLabelConstraints;
			GridBagConstraints transformLabelConstraints;
			GridBagConstraints transformTextConstraints;
			GridBagConstraints graphicsTypeConstraints;
			GridBagConstraints sampleCompareConstraints;
			GridBagConstraints layoutLabelConstraints;
			GridBagConstraints layoutTextConstraints;
			GridBagConstraints layoutSelectConstraints;
			GridBagConstraints chooseTransformButtonConstraints;
			chooseTransformButtonConstraints = new GridBagConstraints();
			chooseTransformButtonConstraints.gridx = 2;
			chooseTransformButtonConstraints.insets = new Insets(2, 3, 2, 3);
			chooseTransformButtonConstraints.gridy = 5;
			GridBagConstraints gbc_sampleCompareButton = new GridBagConstraints();
			gbc_sampleCompareButton.gridx = 2;
			gbc_sampleCompareButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_sampleCompareButton.insets = new Insets(2, 3, 2, 3);
			gbc_sampleCompareButton.gridy = 4;
			GridBagConstraints gbc_graphicsTypeButton = new GridBagConstraints();
			gbc_graphicsTypeButton.gridx = 2;
			gbc_graphicsTypeButton.fill = GridBagConstraints.HORIZONTAL;
			gbc_graphicsTypeButton.insets = new Insets(2, 3, 2, 3);
			gbc_graphicsTypeButton.gridy = 3;
			layoutSelectConstraints = new GridBagConstraints();
			layoutSelectConstraints.gridx = 2;
			layoutSelectConstraints.insets = new Insets(2, 3, 2, 3);
			layoutSelectConstraints.gridy = 6;
			layoutTextConstraints = new GridBagConstraints();
			layoutTextConstraints.fill = GridBagConstraints.HORIZONTAL;
			layoutTextConstraints.gridy = 6;
			layoutTextConstraints.weightx = 1.0;
			layoutTextConstraints.insets = new Insets(2, 3, 2, 3);
			layoutTextConstraints.gridx = 1;
			layoutLabelConstraints = new GridBagConstraints();
			layoutLabelConstraints.gridx = 0;
			layoutLabelConstraints.insets = new Insets(2, 3, 2, 3);
			layoutLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			layoutLabelConstraints.gridy = 6;
			layoutLabel = new JLabel();
			layoutLabel.setText("Layout:");
			transformTextConstraints = new GridBagConstraints();
			transformTextConstraints.fill = GridBagConstraints.HORIZONTAL;
			transformTextConstraints.gridx = 1;
			transformTextConstraints.gridy = 5;
			transformTextConstraints.weightx = 1.0;
			transformTextConstraints.insets = new Insets(2, 3, 2, 3);
			transformLabelConstraints = new GridBagConstraints();
			transformLabelConstraints.anchor = GridBagConstraints.WEST;
			transformLabelConstraints.insets = new Insets(2, 3, 2, 3);
			transformLabelConstraints.gridx = 0;
			transformLabelConstraints.gridy = 5;
			transformLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			sampleCompareConstraints = new GridBagConstraints();
			sampleCompareConstraints.fill = GridBagConstraints.HORIZONTAL;
			sampleCompareConstraints.gridx = 1;
			sampleCompareConstraints.gridy = 4;
			sampleCompareConstraints.weightx = 1.0;
			sampleCompareConstraints.insets = new Insets(2, 3, 2, 3);
			compareSampleLabelConstraints = new GridBagConstraints();
			compareSampleLabelConstraints.anchor = GridBagConstraints.WEST;
			compareSampleLabelConstraints.insets = new Insets(2, 3, 2, 3);
			compareSampleLabelConstraints.gridx = 0;
			compareSampleLabelConstraints.gridy = 4;
			compareSampleLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			graphicsTypeConstraints = new GridBagConstraints();
			graphicsTypeConstraints.fill = GridBagConstraints.HORIZONTAL;
			graphicsTypeConstraints.gridx = 1;
			graphicsTypeConstraints.gridy = 3;
			graphicsTypeConstraints.weightx = 1.0;
			graphicsTypeConstraints.insets = new Insets(2, 3, 2, 3);
			graphicsTypeLabelConstraints = new GridBagConstraints();
			graphicsTypeLabelConstraints.anchor = GridBagConstraints.WEST;
			graphicsTypeLabelConstraints.insets = new Insets(2, 3, 2, 3);
			graphicsTypeLabelConstraints.gridx = 0;
			graphicsTypeLabelConstraints.gridy = 3;
			graphicsTypeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			testValuesSelectConstraints = new GridBagConstraints();
			testValuesSelectConstraints.fill = GridBagConstraints.HORIZONTAL;
			testValuesSelectConstraints.gridx = 2;
			testValuesSelectConstraints.gridy = 1;
			testValuesSelectConstraints.insets = new Insets(2, 3, 2, 3);
			testValuesTextConstraints = new GridBagConstraints();
			testValuesTextConstraints.fill = GridBagConstraints.HORIZONTAL;
			testValuesTextConstraints.gridx = 1;
			testValuesTextConstraints.gridy = 1;
			testValuesTextConstraints.weightx = 1.0;
			testValuesTextConstraints.insets = new Insets(2, 3, 2, 3);
			testValuesLabelConstraints = new GridBagConstraints();
			testValuesLabelConstraints.anchor = GridBagConstraints.WEST;
			testValuesLabelConstraints.insets = new Insets(2, 3, 2, 3);
			testValuesLabelConstraints.gridx = 0;
			testValuesLabelConstraints.gridy = 1;
			testValuesLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			configDetailPanel = new JPanel();
			GridBagLayout gbl_configDetailPanel = new GridBagLayout();
			gbl_configDetailPanel.columnWeights = new double[]{0.0, 1.0, 0.0};
			configDetailPanel.setLayout(gbl_configDetailPanel);
			configDetailPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			configDetailPanel.add(testValuesLabel, testValuesLabelConstraints);
			configDetailPanel.add(getTestValuesTextField(), testValuesTextConstraints);
			configDetailPanel.add(getTestValuesSelectButton(), testValuesSelectConstraints);
			GridBagConstraints gbc_pitLabel = new GridBagConstraints();
			gbc_pitLabel.fill = GridBagConstraints.HORIZONTAL;
			gbc_pitLabel.insets = new Insets(2, 3, 2, 3);
			gbc_pitLabel.gridx = 0;
			gbc_pitLabel.gridy = 2;
			configDetailPanel.add(getPitLabel(), gbc_pitLabel);
			GridBagConstraints gbc_pitTextField = new GridBagConstraints();
			gbc_pitTextField.insets = new Insets(2, 3, 2, 3);
			gbc_pitTextField.fill = GridBagConstraints.HORIZONTAL;
			gbc_pitTextField.gridx = 1;
			gbc_pitTextField.gridy = 2;
			configDetailPanel.add(getPitTextField(), gbc_pitTextField);
			GridBagConstraints gbc_btnWhlen = new GridBagConstraints();
			gbc_btnWhlen.fill = GridBagConstraints.HORIZONTAL;
			gbc_btnWhlen.insets = new Insets(2, 3, 2, 3);
			gbc_btnWhlen.gridx = 2;
			gbc_btnWhlen.gridy = 2;
			configDetailPanel.add(getBtnWhlen(), gbc_btnWhlen);
			configDetailPanel.add(graphicsTypeLabel, graphicsTypeLabelConstraints);
			configDetailPanel.add(getGraphicsTypeComboBox(), graphicsTypeConstraints);
			configDetailPanel.add(compareSampleLabel, compareSampleLabelConstraints);
			configDetailPanel.add(getSampleCompareComboBox(), sampleCompareConstraints);
			configDetailPanel.add(transformLabel, transformLabelConstraints);
			configDetailPanel.add(getTransformTextField(), transformTextConstraints);
			configDetailPanel.add(layoutLabel, layoutLabelConstraints);
			configDetailPanel.add(getLayoutTextField(), layoutTextConstraints);
			configDetailPanel.add(getLayoutSelectButton(), layoutSelectConstraints);
			configDetailPanel.add(getGraphicsTypeButton(), gbc_graphicsTypeButton);
			configDetailPanel.add(getSampleCompareButton(), gbc_sampleCompareButton);
			configDetailPanel.add(getChooseValueTransformationButton(), chooseTransformButtonConstraints);
		}
		return configDetailPanel;
	}

	/**
	 * Selecting an item the combo contains that differs from the current selection runs
	 * configurationSelectionChanged through the item listener, so the preset is applied and may be
	 * drawn.
	 */
	public void setConfigurationPreset(GraphicsConfig confPreset) {
		getConfigurationComboBox().setSelectedItem(confPreset);
	}

	/**
	 * Same flow as showChooseTestValuesPanel, using the GraphicsLayoutPanel.
	 */
	protected void showGraphicsLayoutPanel() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) FGPanel
				.showDetailPanel(GraphicsDisplayDialog.this, getConfig(), 
						new GraphicsLayoutPanel(getPersisterFactory()), "Layout festlegen");
		setConfig(conf);
		refreshGraphicsAuto();
	}	
	
	/**
	 * This method initializes layoutTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getLayoutTextField() {
		if (layoutTextField == null) {
			layoutTextField = new JTextField();
			layoutTextField.setEditable(false);
			layoutTextField.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showGraphicsLayoutPanel();
				}
			});
		}
		return layoutTextField;
	}

	/**
	 * This method initializes layoutSelectButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getLayoutSelectButton() {
		if (layoutSelectButton == null) {
			layoutSelectButton = new JButton();
			layoutSelectButton.setText("Wählen ...");
			layoutSelectButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showGraphicsLayoutPanel();
				}
			});
		}
		return layoutSelectButton;
	}

	/**
	 * This method initializes jToggleButton	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getJToggleButton() {
		if (jToggleButton == null) {
			jToggleButton = new JToggleButton();
			jToggleButton.setSelected(true);		
			// This starting text shows both arrows, but the constructors replace it right away
			// through layoutDetailsVisibleSwitched.
			jToggleButton.setText(" ► ▼ Layout der Grafik im Detail (Klicken zum Anzeigen/Verbergen)");
			jToggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jToggleButton.setHorizontalAlignment(SwingConstants.LEFT);
			jToggleButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					layoutDetailsVisibleSwitched();
				}
			});
		}
		return jToggleButton;
	}

	/**
	 * Selected shows the detail panel with a down arrow and a hide hint. Not selected hides it
	 * with a right arrow and a show hint.
	 */
	protected void layoutDetailsVisibleSwitched() {
		boolean sel = getJToggleButton().isSelected();
		getConfigDetailPanel().setVisible(sel);
		getJToggleButton().setText(" " + (sel ? "▼" : "►") + " Layout der Grafik im Detail " 
			+ (sel ? "(Klicken zum Verbergen)" : "(Klicken zum Anzeigen)"));
	}

	/**
	 * This method initializes graphicsTypeButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getGraphicsTypeButton() {
		if (graphicsTypeButton == null) {
			graphicsTypeButton = new JButton();
			graphicsTypeButton.setText("Mehr ...");
			graphicsTypeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showChooseGraphicsTypePanel();
				}
			});
		}
		return graphicsTypeButton;
	}

	/**
	 * Same flow as showChooseTestValuesPanel, using the GraphicsTypePanel. A type picked there
	 * that is not one of the three standard ones is then appended to the combo by
	 * selectGraphicsType.
	 */
	protected void showChooseGraphicsTypePanel() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) FGPanel
				.showDetailPanel(GraphicsDisplayDialog.this, getConfig(), 
						new GraphicsTypePanel(getPersisterFactory()), "Grafiktyp wählen");
		setConfig(conf);
		refreshGraphicsAuto();		
	}

	/**
	 * This method initializes sampleCompareButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSampleCompareButton() {
		if (sampleCompareButton == null) {
			sampleCompareButton = new JButton();
			sampleCompareButton.setText("Mehr ...");
			sampleCompareButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showChooseSampleComparePanel();					
				}
			});
		}
		return sampleCompareButton;
	}

	/**
	 * This method initializes chooseValueTransformationButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getChooseValueTransformationButton() {
		if (chooseValueTransformationButton == null) {
			chooseValueTransformationButton = new JButton();
			chooseValueTransformationButton.setText("Wählen ...");
			chooseValueTransformationButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showChooseValueTransformationPanel();
				}
			});
		}
		return chooseValueTransformationButton;
	}

	/**
	 * This method initializes pitLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getPitLabel() {
		if (pitLabel == null) {
			pitLabel = new JLabel("Messzeitpunkt:");
		}
		return pitLabel;
	}

	/**
	 * This method initializes pitTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getPitTextField() {
		// Read-only; a click opens the same time-point chooser as btnWhlen.
		if (pitTextField == null) {
			pitTextField = new JTextField();
			pitTextField.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showChoosePit();
				}
			});
			pitTextField.setEditable(false);
			pitTextField.setColumns(10);
		}
		return pitTextField;
	}

	/**
	 * This method initializes btnWhlen	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnWhlen() {
		if (btnWhlen == null) {
			btnWhlen = new JButton("Wählen ...");
			btnWhlen.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showChoosePit();
				}
			});
		}
		return btnWhlen;
	}

	/**
	 * Same flow as showChooseTestValuesPanel, using the TimeOfSampleSelectionPanel.
	 */
	protected void showChoosePit() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails) FGPanel
				.showDetailPanel(GraphicsDisplayDialog.this, getConfig(), 
						new TimeOfSampleSelectionPanel(getPersisterFactory()), "Messzeitpunkt wählen");
		setConfig(conf);
		refreshGraphicsAuto();
	}
}
