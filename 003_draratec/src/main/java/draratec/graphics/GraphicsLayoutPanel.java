/*
 * Builds a settings panel for chart output with three sections: pixel width, height and bipolar
 * line height with page-layout presets; seven font sizes with small, medium and large presets; and
 * a background color chooser with a preview swatch. Widgets are created lazily by getters and
 * assembled once by the constructor's call to initialize. setConfig copies a GraphicsConfigDetails
 * into the widgets through the same two setters the preset buttons use. getConfig writes the
 * widget values back into the object returned by the superclass, and chooser changes reach the
 * preview label through a change listener.
 */
package draratec.graphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import draratec.FGPanel;
import draratec.config.GraphicsConfigDetails;

import persister.PersisterFactory;

import util.NumericTextField;

/**
 * Each component field starts as null and is filled by its getter on first use, so code that
 * touches a widget should go through the getter rather than the field; previewLabel is the
 * exception, read directly and assigned only inside getColorPanel.
 */
public class GraphicsLayoutPanel extends FGPanel<GraphicsConfigDetails> {

	/**
	 * Despite its name, this panel holds the pixel size and page-layout controls, under the title
	 * "Grafikgröße (Pixel) und Seitenaufteilung".
	 */
	private JPanel fontSizePanel = null;

	/**
	 * Despite its name, this panel holds the seven font size fields and the font presets, under
	 * the title "Schriftgrößen (Punkt)".
	 */
	private JPanel graphicSizePanel = null;

	private JCheckBox showValueTableCheckBox = null;

	private JButton oneGraphicPerPageButton = null;

	private JButton smallFontPresetButton = null;

	private JButton mediumFontButton = null;

	private JButton bigFontButton = null;

	private JButton fourGraphicsPerPageButton = null;

	private JButton oneGraphicPlusValueTableButton = null;

	private JLabel graphicSizePresetsLabel = null;

	private JLabel fontPresetsLabel = null;

	private JLabel widthLabel = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	private NumericTextField widthTextField = null;

	private NumericTextField heightTextField = null;

	private NumericTextField lineHeightTextField = null;

	/**
	 * Empty filler placed in the last row of the size section.
	 */
	private JPanel jPanel = null;

	private JLabel titleFontSizeLabel = null;

	private JLabel subtitleFontSizeLabel = null;

	private JLabel valuesXFontSizeLabel = null;

	private JLabel valuesYOrPolesFontSizeLabel = null;

	private JLabel categoryBipolarFontSizeLabel = null;

	private JLabel legendFontSizeLabel = null;

	private JLabel labelsXFontSizeLabel = null;

	private NumericTextField titleFontSizeTextField = null;

	private NumericTextField subtitleFontSizeTextField = null;

	private NumericTextField valuesXFontSizeTextField = null;

	private NumericTextField labelsXFontSizeTextField = null;

	private NumericTextField valuesYOrPolesFontSizeTextField = null;

	private NumericTextField categoryBipolarFontSizeTextField = null;

	private NumericTextField legendFontSizeTextField = null;

	/**
	 * Empty filler placed in the last row of the font section.
	 */
	private JPanel jPanel1 = null;

	private JPanel colorPanel = null;

	private JColorChooser backgroundColorChooser = null;

	/**
	 * Opaque label whose background mirrors the chooser's color; setConfig and
	 * selectedColorChanged read it directly, so both need initialize to have built the color panel
	 * first.
	 */
	private JLabel previewLabel = null;

	private JCheckBox sideBySideAllowedCheckBox = null;

	/**
	 * The factory is handed to FGPanel, and initialize then builds the whole component tree, so
	 * every widget exists once the constructor returns.
	 */
	public GraphicsLayoutPanel(PersisterFactory pf) {
		super(pf);
		initialize();
	}

	/**
	 * Lays out three sections on a two-column grid: size controls at column 0 row 0, font sizes at
	 * column 1 row 0, and the color panel at column 1 from row 1, spanning two rows. Both top
	 * sections have weightx 1.0, so spare width is split evenly between them; only the color panel
	 * has weighty, so it alone takes spare height.
	 */
	private void initialize() {
		GridBagConstraints colorPanelConstraints = new GridBagConstraints();
		colorPanelConstraints.gridx = 1;
		colorPanelConstraints.fill = GridBagConstraints.BOTH;
		colorPanelConstraints.gridheight = 2;
		colorPanelConstraints.weighty = 1.0;
		colorPanelConstraints.gridy = 1;
		GridBagConstraints graphicSizePanelConstraints = new GridBagConstraints();
		graphicSizePanelConstraints.gridy = 0;
		graphicSizePanelConstraints.fill = GridBagConstraints.BOTH;
		graphicSizePanelConstraints.insets = new Insets(3, 10, 3, 5);
		graphicSizePanelConstraints.weightx = 1.0;
		graphicSizePanelConstraints.gridx = 1;
		GridBagConstraints fontSizePanelConstraints = new GridBagConstraints();
		fontSizePanelConstraints.gridy = 0;
		fontSizePanelConstraints.fill = GridBagConstraints.BOTH;
		fontSizePanelConstraints.insets = new Insets(3, 5, 3, 10);
		fontSizePanelConstraints.weightx = 1.0;
		fontSizePanelConstraints.gridx = 0;
		this.setLayout(new GridBagLayout());
		// Initial size only; a parent container's layout manager may resize the panel.
		this.setSize(new Dimension(684, 575));
		this.add(getFontSizePanel(), fontSizePanelConstraints);
		this.add(getGraphicSizePanel(), graphicSizePanelConstraints);
		this.add(getColorPanel(), colorPanelConstraints);
	}

	/**
	 * Builds the size section once and returns the cached panel afterwards. Row 0 holds the preset
	 * label at column 0 and the three preset buttons at columns 1 to 3; rows 1 to 3 pair a label
	 * spanning columns 0 to 2 with its numeric field at column 3; rows 4 and 5 hold the two check
	 * boxes across all four columns; row 6 is the filler.
	 */
	private JPanel getFontSizePanel() {
		if (fontSizePanel == null) {
			GridBagConstraints sideBySideAllowedConstraints = new GridBagConstraints();
			sideBySideAllowedConstraints.gridx = 0;
			sideBySideAllowedConstraints.gridwidth = 4;
			sideBySideAllowedConstraints.fill = GridBagConstraints.HORIZONTAL;
			sideBySideAllowedConstraints.insets = new Insets(3, 5, 3, 5);
			sideBySideAllowedConstraints.gridy = 5;
			GridBagConstraints showValueTableConstraints = new GridBagConstraints();
			showValueTableConstraints.fill = GridBagConstraints.HORIZONTAL;
			showValueTableConstraints.gridwidth = 4;
			showValueTableConstraints.gridx = 0;
			showValueTableConstraints.gridy = 4;
			showValueTableConstraints.weightx = 1.0;
			showValueTableConstraints.insets = new Insets(8, 5, 3, 5);
			GridBagConstraints jPanelConstraints = new GridBagConstraints();
			// The filler in row 6 carries weighty 1.0, so it absorbs spare height and keeps the
			// rows above packed at the top of the section.
			jPanelConstraints.gridx = 0;
			jPanelConstraints.weighty = 1.0;
			jPanelConstraints.fill = GridBagConstraints.BOTH;
			jPanelConstraints.gridwidth = 4;
			jPanelConstraints.gridy = 6;
			GridBagConstraints lineHeightConstraints = new GridBagConstraints();
			lineHeightConstraints.gridx = 3;
			lineHeightConstraints.fill = GridBagConstraints.HORIZONTAL;
			lineHeightConstraints.insets = new Insets(3, 5, 3, 5);
			lineHeightConstraints.gridy = 3;
			GridBagConstraints heightConstraints = new GridBagConstraints();
			heightConstraints.gridx = 3;
			heightConstraints.fill = GridBagConstraints.HORIZONTAL;
			heightConstraints.insets = new Insets(3, 5, 3, 5);
			heightConstraints.gridy = 2;
			GridBagConstraints widthConstraints = new GridBagConstraints();
			widthConstraints.gridx = 3;
			widthConstraints.fill = GridBagConstraints.HORIZONTAL;
			// The top inset of 8 on row 1, used for both the width field and its label, separates
			// the first input row from the row of preset buttons.
			widthConstraints.insets = new Insets(8, 5, 3, 5);
			widthConstraints.gridy = 1;
			GridBagConstraints jLabel2Constraints = new GridBagConstraints();
			jLabel2Constraints.insets = new Insets(3, 5, 3, 5);
			jLabel2Constraints.gridx = 0;
			jLabel2Constraints.gridy = 3;
			jLabel2Constraints.ipadx = 0;
			jLabel2Constraints.ipady = 0;
			jLabel2Constraints.fill = GridBagConstraints.HORIZONTAL;
			jLabel2Constraints.gridwidth = 3;
			GridBagConstraints jLabel1Constraints = new GridBagConstraints();
			jLabel1Constraints.insets = new Insets(3, 5, 3, 5);
			jLabel1Constraints.gridx = 0;
			jLabel1Constraints.gridy = 2;
			jLabel1Constraints.ipadx = 0;
			jLabel1Constraints.ipady = 0;
			jLabel1Constraints.fill = GridBagConstraints.HORIZONTAL;
			jLabel1Constraints.gridwidth = 3;
			GridBagConstraints widthLabelConstraints = new GridBagConstraints();
			widthLabelConstraints.insets = new Insets(8, 5, 3, 5);
			widthLabelConstraints.gridy = 1;
			widthLabelConstraints.ipadx = 0;
			widthLabelConstraints.ipady = 0;
			widthLabelConstraints.gridwidth = 3;
			widthLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			widthLabelConstraints.gridx = 0;
			GridBagConstraints graphicSizePresetsLabelConstraints = new GridBagConstraints();
			graphicSizePresetsLabelConstraints.gridy = 0;
			graphicSizePresetsLabelConstraints.weightx = 1.0;
			graphicSizePresetsLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			graphicSizePresetsLabelConstraints.insets = new Insets(3, 5, 3, 5);
			graphicSizePresetsLabelConstraints.gridx = 0;
			// Button columns do not follow field order: four per page sits at column 1, one per
			// page at column 2, and graphic plus table at column 3.
			GridBagConstraints oneGraphicPlusValueTableConstraints = new GridBagConstraints();
			oneGraphicPlusValueTableConstraints.gridy = 0;
			oneGraphicPlusValueTableConstraints.insets = new Insets(3, 5, 3, 5);
			// Vertical fill stretches each preset button to the row height, which the two-line
			// HTML caption of this button sets, so the three buttons end up equally tall.
			oneGraphicPlusValueTableConstraints.fill = GridBagConstraints.VERTICAL;
			oneGraphicPlusValueTableConstraints.gridx = 3;
			GridBagConstraints fourGraphicsConstraints = new GridBagConstraints();
			fourGraphicsConstraints.gridy = 0;
			fourGraphicsConstraints.insets = new Insets(3, 5, 3, 5);
			fourGraphicsConstraints.fill = GridBagConstraints.VERTICAL;
			fourGraphicsConstraints.gridx = 1;
			GridBagConstraints oneGraphicConstraints = new GridBagConstraints();
			oneGraphicConstraints.gridy = 0;
			oneGraphicConstraints.insets = new Insets(3, 5, 3, 5);
			oneGraphicConstraints.fill = GridBagConstraints.VERTICAL;
			oneGraphicConstraints.gridx = 2;
			jLabel2 = new JLabel();
			// The caption marks the line height as applying to bipolar charts only, and the height
			// caption below excludes bipolar charts.
			jLabel2.setText("<html>Zeilenhöhe (nur bipolar):</html>");
			jLabel1 = new JLabel();
			jLabel1.setText("<html>Höhe (gesamt, außer bipolar):</html>");
			widthLabel = new JLabel();
			widthLabel.setText("Breite:");
			graphicSizePresetsLabel = new JLabel();
			graphicSizePresetsLabel.setText("Voreinstellungen:");
			fontSizePanel = new JPanel();
			fontSizePanel.setLayout(new GridBagLayout());
			fontSizePanel.setBorder(BorderFactory.createTitledBorder(null, "Grafikgröße (Pixel) und Seitenaufteilung", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 11), Color.black));
			// The order of these add calls does not affect placement, since each component's cell
			// comes from its own constraints object.
			fontSizePanel.add(getOneGraphicPerPageButton(), oneGraphicConstraints);
			fontSizePanel.add(getFourGraphicsPerPageButton(), fourGraphicsConstraints);
			fontSizePanel.add(getOneGraphicPlusValueTableButton(), oneGraphicPlusValueTableConstraints);
			fontSizePanel.add(graphicSizePresetsLabel, graphicSizePresetsLabelConstraints);
			fontSizePanel.add(widthLabel, widthLabelConstraints);
			fontSizePanel.add(jLabel1, jLabel1Constraints);
			fontSizePanel.add(jLabel2, jLabel2Constraints);
			fontSizePanel.add(getWidthTextField(), widthConstraints);
			fontSizePanel.add(getHeightTextField(), heightConstraints);
			fontSizePanel.add(getLineHeightTextField(), lineHeightConstraints);
			fontSizePanel.add(getJPanel(), jPanelConstraints);
			fontSizePanel.add(getShowValueTableCheckBox(), showValueTableConstraints);
			fontSizePanel.add(getSideBySideAllowedCheckBox(), sideBySideAllowedConstraints);
		}
		return fontSizePanel;
	}

	/**
	 * Builds the font section once and returns the cached panel afterwards. Row 0 holds the preset
	 * label and the small, medium and large buttons at columns 1 to 3. Rows 1 to 7 pair a label
	 * across columns 0 to 2 with a field at column 3, in the order title, subtitle, X values, X
	 * labels, Y values or poles, bipolar category, legend; row 8 is a weighted filler.
	 */
	private JPanel getGraphicSizePanel() {
		if (graphicSizePanel == null) {
			// The filler in row 8 has weighty 1.0 and takes all spare height, keeping the seven
			// input rows at the top.
			GridBagConstraints jPanel1Constraints = new GridBagConstraints();
			jPanel1Constraints.gridx = 0;
			jPanel1Constraints.fill = GridBagConstraints.BOTH;
			jPanel1Constraints.weighty = 1.0;
			jPanel1Constraints.gridwidth = 4;
			jPanel1Constraints.gridy = 8;
			GridBagConstraints legendFontSizeConstraints = new GridBagConstraints();
			legendFontSizeConstraints.gridx = 3;
			legendFontSizeConstraints.fill = GridBagConstraints.HORIZONTAL;
			legendFontSizeConstraints.insets = new Insets(3, 5, 3, 5);
			legendFontSizeConstraints.gridy = 7;
			GridBagConstraints categoryBipolarFontSizeConstraints = new GridBagConstraints();
			categoryBipolarFontSizeConstraints.gridx = 3;
			categoryBipolarFontSizeConstraints.fill = GridBagConstraints.HORIZONTAL;
			categoryBipolarFontSizeConstraints.insets = new Insets(3, 5, 3, 5);
			categoryBipolarFontSizeConstraints.gridy = 6;
			GridBagConstraints valuesYOrPolesFontSizeConstraints = new GridBagConstraints();
			valuesYOrPolesFontSizeConstraints.gridx = 3;
			valuesYOrPolesFontSizeConstraints.fill = GridBagConstraints.HORIZONTAL;
			valuesYOrPolesFontSizeConstraints.insets = new Insets(3, 5, 3, 5);
			valuesYOrPolesFontSizeConstraints.gridy = 5;
			GridBagConstraints labelsXFontSizeConstraints = new GridBagConstraints();
			labelsXFontSizeConstraints.gridx = 3;
			labelsXFontSizeConstraints.fill = GridBagConstraints.HORIZONTAL;
			labelsXFontSizeConstraints.insets = new Insets(3, 5, 3, 5);
			labelsXFontSizeConstraints.gridy = 4;
			GridBagConstraints valuesXFontSizeConstraints = new GridBagConstraints();
			valuesXFontSizeConstraints.gridx = 3;
			valuesXFontSizeConstraints.fill = GridBagConstraints.HORIZONTAL;
			valuesXFontSizeConstraints.insets = new Insets(3, 5, 3, 5);
			valuesXFontSizeConstraints.gridy = 3;
			GridBagConstraints subtitleFontSizeConstraints = new GridBagConstraints();
			subtitleFontSizeConstraints.gridx = 3;
			subtitleFontSizeConstraints.fill = GridBagConstraints.HORIZONTAL;
			subtitleFontSizeConstraints.insets = new Insets(3, 5, 3, 5);
			subtitleFontSizeConstraints.gridy = 2;
			GridBagConstraints titleFontSizeConstraints = new GridBagConstraints();
			titleFontSizeConstraints.gridx = 3;
			titleFontSizeConstraints.fill = GridBagConstraints.HORIZONTAL;
			titleFontSizeConstraints.insets = new Insets(8, 5, 3, 5);
			titleFontSizeConstraints.gridy = 1;
			GridBagConstraints labelsXFontSizeLabelConstraints = new GridBagConstraints();
			labelsXFontSizeLabelConstraints.gridx = 0;
			labelsXFontSizeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			labelsXFontSizeLabelConstraints.gridwidth = 3;
			labelsXFontSizeLabelConstraints.insets = new Insets(3, 5, 3, 5);
			labelsXFontSizeLabelConstraints.gridy = 4;
			GridBagConstraints legendFontSizeLabelConstraints = new GridBagConstraints();
			legendFontSizeLabelConstraints.gridx = 0;
			legendFontSizeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			legendFontSizeLabelConstraints.gridwidth = 3;
			legendFontSizeLabelConstraints.insets = new Insets(3, 5, 3, 5);
			legendFontSizeLabelConstraints.gridy = 7;
			GridBagConstraints categoryBipolarFontSizeLabelConstraints = new GridBagConstraints();
			categoryBipolarFontSizeLabelConstraints.gridx = 0;
			categoryBipolarFontSizeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			categoryBipolarFontSizeLabelConstraints.gridwidth = 3;
			categoryBipolarFontSizeLabelConstraints.insets = new Insets(3, 5, 3, 5);
			categoryBipolarFontSizeLabelConstraints.gridy = 6;
			GridBagConstraints valuesYOrPolesFontSizeLabelConstraints = new GridBagConstraints();
			valuesYOrPolesFontSizeLabelConstraints.gridx = 0;
			valuesYOrPolesFontSizeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			valuesYOrPolesFontSizeLabelConstraints.gridwidth = 3;
			valuesYOrPolesFontSizeLabelConstraints.insets = new Insets(3, 5, 3, 5);
			valuesYOrPolesFontSizeLabelConstraints.gridy = 5;
			GridBagConstraints valuesXFontSizeLabelConstraints = new GridBagConstraints();
			valuesXFontSizeLabelConstraints.gridx = 0;
			valuesXFontSizeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			valuesXFontSizeLabelConstraints.gridwidth = 3;
			valuesXFontSizeLabelConstraints.insets = new Insets(3, 5, 3, 5);
			valuesXFontSizeLabelConstraints.gridy = 3;
			GridBagConstraints subtitleFontSizeLabelConstraints = new GridBagConstraints();
			subtitleFontSizeLabelConstraints.gridy = 2;
			subtitleFontSizeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			subtitleFontSizeLabelConstraints.gridwidth = 3;
			subtitleFontSizeLabelConstraints.insets = new Insets(3, 5, 3, 5);
			subtitleFontSizeLabelConstraints.gridx = 0;
			GridBagConstraints titleFontSizeLabelConstraints = new GridBagConstraints();
			titleFontSizeLabelConstraints.gridy = 1;
			titleFontSizeLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			titleFontSizeLabelConstraints.gridwidth = 3;
			titleFontSizeLabelConstraints.insets = new Insets(8, 5, 3, 5);
			titleFontSizeLabelConstraints.gridx = 0;
			GridBagConstraints fontPresetsLabelConstraints = new GridBagConstraints();
			fontPresetsLabelConstraints.gridy = 0;
			fontPresetsLabelConstraints.insets = new Insets(3, 5, 3, 5);
			fontPresetsLabelConstraints.weightx = 1.0;
			fontPresetsLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
			fontPresetsLabelConstraints.gridx = 0;
			// The font preset buttons have no fill, so each keeps its preferred size within its
			// cell.
			GridBagConstraints bigFontConstraints = new GridBagConstraints();
			bigFontConstraints.gridy = 0;
			bigFontConstraints.insets = new Insets(3, 5, 3, 5);
			bigFontConstraints.gridx = 3;
			GridBagConstraints mediumFontConstraints = new GridBagConstraints();
			mediumFontConstraints.gridy = 0;
			mediumFontConstraints.insets = new Insets(3, 5, 3, 5);
			mediumFontConstraints.gridx = 2;
			GridBagConstraints smallFontConstraints = new GridBagConstraints();
			smallFontConstraints.gridy = 0;
			smallFontConstraints.insets = new Insets(3, 5, 3, 5);
			smallFontConstraints.gridx = 1;
			labelsXFontSizeLabel = new JLabel();
			labelsXFontSizeLabel.setText("Beschriftung X-Achse (bei bipolar):");
			legendFontSizeLabel = new JLabel();
			legendFontSizeLabel.setText("Legende:");
			categoryBipolarFontSizeLabel = new JLabel();
			categoryBipolarFontSizeLabel.setText("Bipolar/Spinnennetz Kategorie:");
			valuesYOrPolesFontSizeLabel = new JLabel();
			valuesYOrPolesFontSizeLabel.setText("Werte Y-Achse / Pole bipolar:");
			valuesXFontSizeLabel = new JLabel();
			valuesXFontSizeLabel.setText("Werte X-Achse:");
			subtitleFontSizeLabel = new JLabel();
			subtitleFontSizeLabel.setText("Untertitel:");
			titleFontSizeLabel = new JLabel();
			titleFontSizeLabel.setText("Titel:");
			fontPresetsLabel = new JLabel();
			fontPresetsLabel.setText("Voreinstellungen:");
			graphicSizePanel = new JPanel();
			graphicSizePanel.setLayout(new GridBagLayout());
			graphicSizePanel.setBorder(BorderFactory.createTitledBorder(null, "Schriftgrößen (Punkt)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), Color.black));
			graphicSizePanel.add(getSmallFontPresetButton(), smallFontConstraints);
			graphicSizePanel.add(getMediumFontButton(), mediumFontConstraints);
			graphicSizePanel.add(getBigFontButton(), bigFontConstraints);
			graphicSizePanel.add(fontPresetsLabel, fontPresetsLabelConstraints);
			graphicSizePanel.add(titleFontSizeLabel, titleFontSizeLabelConstraints);
			graphicSizePanel.add(subtitleFontSizeLabel, subtitleFontSizeLabelConstraints);
			graphicSizePanel.add(valuesXFontSizeLabel, valuesXFontSizeLabelConstraints);
			graphicSizePanel.add(valuesYOrPolesFontSizeLabel, valuesYOrPolesFontSizeLabelConstraints);
			graphicSizePanel.add(categoryBipolarFontSizeLabel, categoryBipolarFontSizeLabelConstraints);
			graphicSizePanel.add(legendFontSizeLabel, legendFontSizeLabelConstraints);
			graphicSizePanel.add(labelsXFontSizeLabel, labelsXFontSizeLabelConstraints);
			graphicSizePanel.add(getTitleFontSizeTextField(), titleFontSizeConstraints);
			graphicSizePanel.add(getSubtitleFontSizeTextField(), subtitleFontSizeConstraints);
			graphicSizePanel.add(getValuesXFontSizeTextField(), valuesXFontSizeConstraints);
			graphicSizePanel.add(getLabelsXFontSizeTextField(), labelsXFontSizeConstraints);
			graphicSizePanel.add(getValuesYOrPolesFontSizeTextField(), valuesYOrPolesFontSizeConstraints);
			graphicSizePanel.add(getCategoryBipolarFontSizeTextField(), categoryBipolarFontSizeConstraints);
			graphicSizePanel.add(getLegendFontSizeTextField(), legendFontSizeConstraints);
			graphicSizePanel.add(getJPanel1(), jPanel1Constraints);
		}
		return graphicSizePanel;
	}

	/**
	 * The check box is not opaque, so the background of the panel behind it shows through.
	 */
	private JCheckBox getShowValueTableCheckBox() {
		if (showValueTableCheckBox == null) {
			showValueTableCheckBox = new JCheckBox();
			showValueTableCheckBox.setText("Wertetabelle unter der Grafik anzeigen");
			showValueTableCheckBox.setOpaque(false);
		}
		return showValueTableCheckBox;
	}

	/**
	 * Preset for one full-page graphic: 930 by 1100 pixels, line height 70, no value table and no
	 * side-by-side placement.
	 */
	private JButton getOneGraphicPerPageButton() {
		if (oneGraphicPerPageButton == null) {
			oneGraphicPerPageButton = new JButton();
			oneGraphicPerPageButton.setText("<html>Eine Grafik ganzseitig</html>");
			oneGraphicPerPageButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setGraphicSizeValues(930, 1100, 70, false, false);
				}
			});
		}
		return oneGraphicPerPageButton;
	}

	/**
	 * Small preset passes title 14, subtitle 12, X values 8, X labels 10, Y values or poles 8,
	 * bipolar category 10 and legend 8.
	 */
	private JButton getSmallFontPresetButton() {
		if (smallFontPresetButton == null) {
			smallFontPresetButton = new JButton();
			smallFontPresetButton.setText("klein");
			smallFontPresetButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setFontSizeValues(14, 12, 8, 10, 8, 10, 8);
				}
			});
		}
		return smallFontPresetButton;
	}

	/**
	 * Medium preset raises every small value by 2, giving 16, 14, 10, 12, 10, 12, 10.
	 */
	private JButton getMediumFontButton() {
		if (mediumFontButton == null) {
			mediumFontButton = new JButton();
			mediumFontButton.setText("mittel");
			mediumFontButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setFontSizeValues(16, 14, 10, 12, 10, 12, 10);
				}
			});
		}
		return mediumFontButton;
	}

	/**
	 * Writes the seven sizes into their fields in parameter order. The three font preset buttons
	 * and setConfig share it, so a preset overwrites all seven fields at once. The values arrive
	 * as floats here, while getConfig reads them back through getValueAsInt.
	 */
	protected void setFontSizeValues(float titleFontSize, float subtitleFontSize, float valuesXFontSize, float labelsXFontSize, float valuesYOrPolesFontSize, float categoryBipolarFontSize, float legendFontSize) {
		getTitleFontSizeTextField().setValue(titleFontSize);
		getSubtitleFontSizeTextField().setValue(subtitleFontSize);
		getValuesXFontSizeTextField().setValue(valuesXFontSize);
		getLabelsXFontSizeTextField().setValue(labelsXFontSize);
		getValuesYOrPolesFontSizeTextField().setValue(valuesYOrPolesFontSize);
		getCategoryBipolarFontSizeTextField().setValue(categoryBipolarFontSize);
		getLegendFontSizeTextField().setValue(legendFontSize);
	}

	/**
	 * Large preset: the title of 20 is 4 above medium, and the other six are each 2 above medium,
	 * giving 16, 12, 14, 12, 14, 12.
	 */
	private JButton getBigFontButton() {
		if (bigFontButton == null) {
			bigFontButton = new JButton();
			bigFontButton.setText("groß");
			bigFontButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setFontSizeValues(20, 16, 12, 14, 12, 14, 12);
				}
			});
		}
		return bigFontButton;
	}

	/**
	 * Four graphics per page halve the full-page size in each direction: 930 / 2 = 465 and 1100 /
	 * 2 = 550. Line height drops to 50, and the side-by-side check box is selected.
	 */
	private JButton getFourGraphicsPerPageButton() {
		if (fourGraphicsPerPageButton == null) {
			fourGraphicsPerPageButton = new JButton();
			fourGraphicsPerPageButton.setText("<html>Vier Grafiken/Seite</html>");
			fourGraphicsPerPageButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setGraphicSizeValues(465, 550, 50, false, true);
				}
			});
		}
		return fourGraphicsPerPageButton;
	}

	/**
	 * Writes both pixel fields, the line height field and both check boxes. The three page presets
	 * and setConfig call it, so pressing a preset also resets check box states the user may have
	 * changed by hand.
	 */
	protected void setGraphicSizeValues(int width, int height, int lineHeight, boolean showValueTable, boolean allowSideBySide) {
		getWidthTextField().setValue(width);
		getHeightTextField().setValue(height);
		getLineHeightTextField().setValue(lineHeight);
		getShowValueTableCheckBox().setSelected(showValueTable);
		getSideBySideAllowedCheckBox().setSelected(allowSideBySide);

	}

	/**
	 * Graphic plus table keeps the full-page width of 930 but lowers the height from 1100 to 700.
	 * It selects the value table box, with line height 70 and side-by-side off.
	 */
	private JButton getOneGraphicPlusValueTableButton() {
		if (oneGraphicPlusValueTableButton == null) {
			oneGraphicPlusValueTableButton = new JButton();
			oneGraphicPlusValueTableButton.setText("<html>Eine Grafik/Seite<br>und Tabelle</html>");
			oneGraphicPlusValueTableButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setGraphicSizeValues(930, 700, 70, true, false);
				}
			});
		}
		return oneGraphicPlusValueTableButton;
	}

	/**
	 * The three pixel fields and the seven font fields are all built with the same
	 * NumericTextField arguments, each on the first call to its getter.
	 */
	private NumericTextField getWidthTextField() {
		if (widthTextField == null) {
			widthTextField = new NumericTextField(4, false, false);
		}
		return widthTextField;
	}

	private NumericTextField getHeightTextField() {
		if (heightTextField == null) {
			heightTextField = new NumericTextField(4, false, false);
		}
		return heightTextField;
	}

	private NumericTextField getLineHeightTextField() {
		if (lineHeightTextField == null) {
			lineHeightTextField = new NumericTextField(4, false, false);
		}
		return lineHeightTextField;
	}

	/**
	 * Empty panel with its own GridBagLayout; nothing is added to it, and it only fills row 6 of
	 * the size section.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
		}
		return jPanel;
	}

	private NumericTextField getTitleFontSizeTextField() {
		if (titleFontSizeTextField == null) {
			titleFontSizeTextField = new NumericTextField(4, false, false);
		}
		return titleFontSizeTextField;
	}

	private NumericTextField getSubtitleFontSizeTextField() {
		if (subtitleFontSizeTextField == null) {
			subtitleFontSizeTextField = new NumericTextField(4, false, false);
		}
		return subtitleFontSizeTextField;
	}

	private NumericTextField getValuesXFontSizeTextField() {
		if (valuesXFontSizeTextField == null) {
			valuesXFontSizeTextField = new NumericTextField(4, false, false);
		}
		return valuesXFontSizeTextField;
	}

	private NumericTextField getLabelsXFontSizeTextField() {
		if (labelsXFontSizeTextField == null) {
			labelsXFontSizeTextField = new NumericTextField(4, false, false);
		}
		return labelsXFontSizeTextField;
	}

	private NumericTextField getValuesYOrPolesFontSizeTextField() {
		if (valuesYOrPolesFontSizeTextField == null) {
			valuesYOrPolesFontSizeTextField = new NumericTextField(4, false, false);
		}
		return valuesYOrPolesFontSizeTextField;
	}

	private NumericTextField getCategoryBipolarFontSizeTextField() {
		if (categoryBipolarFontSizeTextField == null) {
			categoryBipolarFontSizeTextField = new NumericTextField(4, false, false);
		}
		return categoryBipolarFontSizeTextField;
	}

	private NumericTextField getLegendFontSizeTextField() {
		if (legendFontSizeTextField == null) {
			legendFontSizeTextField = new NumericTextField(4, false, false);
		}
		return legendFontSizeTextField;
	}

	/**
	 * Same role as getJPanel, for row 8 of the font section.
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
		}
		return jPanel1;
	}

	/**
	 * Pushes a stored config into the widgets. super.setConfig runs first. Sizes and check boxes
	 * then go through setGraphicSizeValues, the color goes into the chooser, and the font sizes go
	 * through setFontSizeValues. conf must not be null, since its fields are read directly.
	 */
	@Override
	public void setConfig(GraphicsConfigDetails conf) {
		super.setConfig(conf);
		setGraphicSizeValues(conf.graphicsWidth, conf.graphicsHeight, conf.graphicsLineHeight, conf.showValueTable, conf.allowSideBySide);
		getBackgroundColorChooser().setColor(conf.graphicsBgColor);
		// The chooser's default selection model fires a change only when the new color differs
		// from the current one, so setting the label directly keeps the preview in step in every
		// case.
		previewLabel.setBackground(conf.graphicsBgColor);
		setFontSizeValues(conf.titleFontSize, conf.subtitleFontSize, conf.valuesXFontSize, conf.labelXFontSize, conf.valuesYOrPolesFontSize, conf.categoryBipolarFontSize, conf.legendFontSize);
	}

	/**
	 * Reads every widget back into the object obtained from super.getConfig, overwriting the
	 * thirteen fields set here: three pixel sizes, the color, seven font sizes and two flags. Any
	 * other fields of that object stay as the superclass returned them.
	 */
	@Override
	public GraphicsConfigDetails getConfig() {
		GraphicsConfigDetails c = super.getConfig();
		c.graphicsWidth = getWidthTextField().getValueAsInt();
		c.graphicsHeight = getHeightTextField().getValueAsInt();
		c.graphicsLineHeight = getLineHeightTextField().getValueAsInt();
		c.graphicsBgColor = getBackgroundColorChooser().getColor();
		// Font sizes are read as whole numbers through getValueAsInt, the same accessor used for
		// the pixel sizes.
		c.titleFontSize = getTitleFontSizeTextField().getValueAsInt();
		c.subtitleFontSize = getSubtitleFontSizeTextField().getValueAsInt();
		c.valuesXFontSize = getValuesXFontSizeTextField().getValueAsInt();
		c.labelXFontSize = getLabelsXFontSizeTextField().getValueAsInt();
		c.valuesYOrPolesFontSize = getValuesYOrPolesFontSizeTextField().getValueAsInt();
		c.categoryBipolarFontSize = getCategoryBipolarFontSizeTextField().getValueAsInt();
		c.legendFontSize = getLegendFontSizeTextField().getValueAsInt();
		c.showValueTable = getShowValueTableCheckBox().isSelected();
		c.allowSideBySide = getSideBySideAllowedCheckBox().isSelected();
		return c;
	}

	/**
	 * Creates the preview label before the chooser, so the label already exists whenever the
	 * chooser's listener calls selectedColorChanged. The label starts orange until setConfig or a
	 * chooser change replaces the color. It is made opaque because a JLabel paints no background
	 * otherwise. BorderLayout puts the preview strip at the top, where its preferred height of 50
	 * holds and its width stretches, and lets the chooser fill the rest.
	 */
	private JPanel getColorPanel() {
		if (colorPanel == null) {
			previewLabel = new JLabel();
			previewLabel.setText("Vorschau");
			previewLabel.setBackground(Color.orange);
			previewLabel.setOpaque(true);
			previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
			previewLabel.setPreferredSize(new Dimension(50, 50));
			colorPanel = new JPanel();
			colorPanel.setLayout(new BorderLayout());
			colorPanel.setBorder(BorderFactory.createTitledBorder(null, "Hintergrundfarbe der Grafik", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), Color.black));
			colorPanel.add(getBackgroundColorChooser(), BorderLayout.CENTER);
			colorPanel.add(previewLabel, BorderLayout.NORTH);
		}
		return colorPanel;
	}

	/**
	 * Replaces the chooser's built-in preview with an empty panel, leaving previewLabel as the
	 * visible preview, and forwards every selection change to selectedColorChanged.
	 */
	private JColorChooser getBackgroundColorChooser() {
		if (backgroundColorChooser == null) {
			backgroundColorChooser = new JColorChooser();
			backgroundColorChooser.setPreviewPanel(new JPanel());
			backgroundColorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					selectedColorChanged();
				}
			});
		}
		return backgroundColorChooser;
	}

	/**
	 * Copies the chooser's current color to the preview label's background; this depends on
	 * getColorPanel having created previewLabel already.
	 */
	protected void selectedColorChanged() {
		Color c = getBackgroundColorChooser().getColor();
		previewLabel.setBackground(c);
	}

	/**
	 * The HTML caption lets the long text wrap, and the top vertical text position aligns the text
	 * with the top of the check box icon.
	 */
	private JCheckBox getSideBySideAllowedCheckBox() {
		if (sideBySideAllowedCheckBox == null) {
			sideBySideAllowedCheckBox = new JCheckBox();
			sideBySideAllowedCheckBox.setText("<html>Grafik nebeneinander erlauben (sofern Platz vorhanden)</html>");
			sideBySideAllowedCheckBox.setVerticalTextPosition(SwingConstants.TOP);
		}
		return sideBySideAllowedCheckBox;
	}

}
