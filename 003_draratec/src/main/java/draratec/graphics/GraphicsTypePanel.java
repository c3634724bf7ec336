/*
 * Lets a user choose how results are charted and edit the settings that belong to that choice, and
 * maps those settings to and from a GraphicsConfigDetails. setConfig pushes a config into the
 * controls. It selects the buttons for the stored graphics type, loads manual axis limits and
 * fills the thermometer range table for the first subtest of the first test. getConfig reads the
 * same controls back into the object the superclass returns. Listeners keep each chart type and
 * its time-point sub-options in step, and the axis check box enables or disables the three axis
 * fields. Components are built lazily by getters, and the constructor must build them before it
 * groups the buttons.
 */
package draratec.graphics;

import entity.Subtest;
import entity.Test;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsConfigDetails.ElementType;
import draratec.config.GraphicsConfigDetails.ThermometerRange;
import draratec.config.GraphicsType;
import draratec.config.TestValues;
import draratec.graphics.renderer.BipolarChartRenderer;
import draratec.graphics.renderer.SpiderChartRenderer;

import persister.PersisterFactory;

/**
 * Both overrides below call the FGPanel version first, then work on the config object passed in or
 * returned.
 */
public class GraphicsTypePanel extends FGPanel
{
	/**
	 * This button and the ones at 50, 52, 66 and 90 share graphicTypeBG, so at most one chart type
	 * is selected at any time.
	 */
	private JRadioButton		verlaufskurveRadioButton		= null;

	private JRadioButton		multiVerlaufskurveRadioButton	= null;

	private JRadioButton		spinnennetzRadioButton			= null;

	/**
	 * Belongs to no button group; it only qualifies the multi-curve type, and getConfig reads it
	 * only while multiVerlaufskurveRadioButton is selected.
	 */
	private JCheckBox			multiTests						= null;

	private JRadioButton		spinneEinZeitpunktRadioButton			= null;

	private JRadioButton		spinneZweiZeitpunkteRadioButton	= null;

	private ButtonGroup			graphicTypeBG					= new ButtonGroup();

	/**
	 * Holds only the two time-point options under spinnennetzRadioButton. It is kept apart from
	 * spinnenOffenDetailsBG so that each chart keeps its own sub-choice while the other chart is
	 * picked.
	 */
	private ButtonGroup			spinnenNetzDetailsBG			= new ButtonGroup();

	private ButtonGroup			spinnenOffenDetailsBG			= new ButtonGroup();

	private JRadioButton		spinneOffenRadioButton			= null;

	private JRadioButton		spinneOffenEinZeitpunktRadioButton	= null;

	private JRadioButton		spinneOffenZweiZeitpunkteRadioButton	= null;

	private JPanel				graphicsTypePanel				= null;

	private JPanel				skalePropertyPanel				= null;

	private JCheckBox			manualAxisValuesCheckBox		= null;

	private JLabel				minLabel							= null;

	private JFormattedTextField	axisMinimumTextField				= null;

	private JLabel				maximumLabel						= null;

	private JFormattedTextField	axisMaximumTextField				= null;

	private JLabel				stepSizeLabel						= null;

	private JFormattedTextField	axisStepSizeTextField				= null;

	private JRadioButton		thermometerRadioButton			= null;

	private JScrollPane			rangeScrollPane					= null;

	/**
	 * Its model is replaced in setConfig, and getConfig reads rows from whichever model it holds
	 * at that moment.
	 */
	private JTable				rangesTable						= null;

	private JPanel				rangesPanel						= null;

	private JLabel				subtestLabel						= null;

	/**
	 * Read-only; only setConfig writes to it, showing the number and name of the subtest whose
	 * ranges the table holds.
	 */
	private JTextField			subtestTextField					= null;

	public GraphicsTypePanel(PersisterFactory persisterFactory)
	{
		super(persisterFactory);
		// initialize() must run first, because initBG reads the button fields directly and those
		// fields are only assigned when initialize() calls the lazy getters.
		initialize();
		initBG();
	}

	private void initBG()
	{
		// Grouping means that selecting one type deselects the previous one. The two sub-option
		// groups below are independent, so a sub-option can stay selected while its parent type is
		// not.
		graphicTypeBG.add(verlaufskurveRadioButton);
		graphicTypeBG.add(multiVerlaufskurveRadioButton);
		graphicTypeBG.add(spinnennetzRadioButton);
		graphicTypeBG.add(spinneOffenRadioButton);
		graphicTypeBG.add(thermometerRadioButton);

		spinnenNetzDetailsBG.add(spinneEinZeitpunktRadioButton);
		spinnenNetzDetailsBG.add(spinneZweiZeitpunkteRadioButton);

		spinnenOffenDetailsBG.add(spinneOffenEinZeitpunktRadioButton);
		spinnenOffenDetailsBG.add(spinneOffenZweiZeitpunkteRadioButton);
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{

		// Top row holds the type panel in column 0 and the ranges panel in column 1, with weights
		// 0.1 and 0.3 splitting extra width 1:3 between them. The bottom row holds the axis panel
		// across both columns.
		GridBagConstraints rangesPanelConstraints = new GridBagConstraints();
		rangesPanelConstraints.gridx = 1;
		rangesPanelConstraints.fill = GridBagConstraints.BOTH;
		rangesPanelConstraints.weightx = 0.3D;
		rangesPanelConstraints.gridwidth = 1;
		rangesPanelConstraints.gridy = 0;

		GridBagConstraints skalePanelConstraints = new GridBagConstraints();
		skalePanelConstraints.gridx = 0;
		skalePanelConstraints.fill = GridBagConstraints.BOTH;
		skalePanelConstraints.gridwidth = 2;
		skalePanelConstraints.gridy = 1;

		GridBagConstraints graphicsTypePanelConstraints = new GridBagConstraints();
		graphicsTypePanelConstraints.gridx = 0;
		graphicsTypePanelConstraints.fill = GridBagConstraints.BOTH;
		graphicsTypePanelConstraints.weightx = 0.1D;
		graphicsTypePanelConstraints.gridy = 0;

		this.setLayout(new GridBagLayout());
		this.setName("");
		this.setSize(new Dimension(677, 321));
		// The getters called through these three panels create every component, which is what
		// later lets initBG, setConfig and getConfig use the fields directly.
		this.add(getGraphicsTypePanel(), graphicsTypePanelConstraints);
		this.add(getSkalePropertyPanel(), skalePanelConstraints);
		this.add(getRangesPanel(), rangesPanelConstraints);
	}

	private JRadioButton getVerlaufskurveRadioButton()
	{
		// Creates the button on the first call and returns the same instance afterwards; every
		// other getter in this class follows the same pattern.
		if (verlaufskurveRadioButton == null)
		{
			verlaufskurveRadioButton = new JRadioButton();
			verlaufskurveRadioButton.setText("Verlaufskurve");
			verlaufskurveRadioButton.setOpaque(false);
		}
		return verlaufskurveRadioButton;
	}

	private JRadioButton getMultiVerlaufskurveRadioButton()
	{
		if (multiVerlaufskurveRadioButton == null)
		{
			multiVerlaufskurveRadioButton = new JRadioButton();
			multiVerlaufskurveRadioButton.setText("Mehrere Verlaufskurven");
			multiVerlaufskurveRadioButton.setOpaque(false);
		}
		return multiVerlaufskurveRadioButton;
	}

	private JRadioButton getSpinnennetzgrafik()
	{
		if (spinnennetzRadioButton == null)
		{
			spinnennetzRadioButton = new JRadioButton();
			spinnennetzRadioButton.setText(SpiderChartRenderer.getChartName());
			spinnennetzRadioButton.setOpaque(false);
			spinnennetzRadioButton.setEnabled(true);
			// An ActionListener runs on user clicks but not on setSelected, so setConfig selecting
			// this button does not trigger it. A click with no time-point option chosen defaults
			// to one time point, which matches what getConfig would store.
			spinnennetzRadioButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					if (!spinneEinZeitpunktRadioButton.isSelected()
						&& !spinneZweiZeitpunkteRadioButton.isSelected())
						spinneEinZeitpunktRadioButton.setSelected(true);
				}
			});
		}
		return spinnennetzRadioButton;
	}

	private JCheckBox getMultiTests()
	{
		if (multiTests == null)
		{
			multiTests = new JCheckBox();
			multiTests.setText("Mehrere Frageb\u00F6gen in einer Grafik");
			multiTests.setOpaque(false);
			multiTests.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					// Only checking the box selects the multi-curve type; unchecking leaves the
					// type as it is. An ItemListener also runs on setSelected, so setConfig
					// checking the box reselects a button that is already selected.
					if (e.getStateChange() == ItemEvent.SELECTED)
						getMultiVerlaufskurveRadioButton().setSelected(true);
				}
			});
		}
		return multiTests;
	}

	private JRadioButton getSpinneEinZeitpunktRadioButton()
	{
		if (spinneEinZeitpunktRadioButton == null)
		{
			spinneEinZeitpunktRadioButton = new JRadioButton();
			spinneEinZeitpunktRadioButton.setText("Ein Messzeitpunkt");
			spinneEinZeitpunktRadioButton.setOpaque(false);
			spinneEinZeitpunktRadioButton.setEnabled(true);
			spinneEinZeitpunktRadioButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Clicking a sub-option also selects its parent chart type, so a single click
					// on this option is enough for getConfig to yield spiderSingle.
					spinnennetzRadioButton.setSelected(true);
				}
			});
		}
		return spinneEinZeitpunktRadioButton;
	}

	private JRadioButton getSpinneZweiZeitpunkteRadioButton()
	{
		if (spinneZweiZeitpunkteRadioButton == null)
		{
			spinneZweiZeitpunkteRadioButton = new JRadioButton();
			spinneZweiZeitpunkteRadioButton.setText("Zwei Messzeitpunkte");
			spinneZweiZeitpunkteRadioButton.setOpaque(false);
			spinneZweiZeitpunkteRadioButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Likewise, a single click here is enough for getConfig to yield spiderDouble.
					spinnennetzRadioButton.setSelected(true);
				}
			});
		}
		return spinneZweiZeitpunkteRadioButton;
	}

	@Override
	public void setConfig(CommonConfigDetails config)
	{

		// The base class receives the config, even a null one, before this method returns on null.
		super.setConfig(config);
		if (config == null)
			return;
		// The cast expects a GraphicsConfigDetails; any other subtype throws ClassCastException
		// here.
		GraphicsConfigDetails conf = (GraphicsConfigDetails) config;

		// These are independent ifs, each setting a type button and, where it applies, its
		// sub-option. A type not matched by any of them leaves every button as it was.
		if (conf.graphicsType.equals(GraphicsType.graph))
			verlaufskurveRadioButton.setSelected(true);
		if (conf.graphicsType.equals(GraphicsType.multiGraph))
		{
			multiVerlaufskurveRadioButton.setSelected(true);
			// multiTests is written only for the two multi-curve types. For other types it keeps
			// its earlier state, which getConfig ignores unless the multi-curve type is selected.
			multiTests.setSelected(false);
		}
		if (conf.graphicsType.equals(GraphicsType.multiGraphMultiTests))
		{
			multiVerlaufskurveRadioButton.setSelected(true);
			multiTests.setSelected(true);
		}
		if (conf.graphicsType.equals(GraphicsType.spiderSingle))
		{
			spinnennetzRadioButton.setSelected(true);
			spinneEinZeitpunktRadioButton.setSelected(true);
		}
		if (conf.graphicsType.equals(GraphicsType.spiderDouble))
		{
			spinnennetzRadioButton.setSelected(true);
			spinneZweiZeitpunkteRadioButton.setSelected(true);
		}
		if (conf.graphicsType.equals(GraphicsType.spiderOpenSingle))
		{
			// Trace for spiderOpenDouble: selecting spinneOffenRadioButton fires its ItemListener,
			// which picks the one-time-point option if neither option is selected. The next line
			// then switches to the other option in the same group.
			spinneOffenRadioButton.setSelected(true);
			spinneOffenEinZeitpunktRadioButton.setSelected(true);
		}
		if (conf.graphicsType.equals(GraphicsType.spiderOpenDouble))
		{
			spinneOffenRadioButton.setSelected(true);
			spinneOffenZweiZeitpunkteRadioButton.setSelected(true);
		}
		if (conf.graphicsType.equals(GraphicsType.thermometer))
		{
			thermometerRadioButton.setSelected(true);
		}

		// Limits are written into the fields only in manual mode; otherwise the fields keep their
		// previous values or the defaults 0, 10 and 0.5.
		getManualAxisValuesCheckBox().setSelected(conf.manualAxisSettings);
		if (conf.manualAxisSettings)
		{
			getAxisMinimumTextField().setValue(conf.axisMinimum);
			getAxisMaximumTextField().setValue(conf.axisMaximum);
			getAxisStepSizeTextField().setValue(conf.axisStepSize);
		}
		// Called explicitly because setSelected fires the check box listener only when the state
		// actually changes. Without this call, the fields could stay enabled, as they are after
		// construction, while the box is unchecked.
		refreshAxixFieldStates();

		// Only the first test is examined, and ranges are edited for a single subtest of it.
		Test t = conf.tests.get(0);
		if (t != null)
		{
			TestValues tv = conf.testValueMap.get(t);
			if (tv != null && !tv.isEmpty())
			{
				Subtest st = null;
				// An empty subtest list leaves st null, which falls through to disabling the
				// thermometer button.
				if (tv.subtests.isEmpty())
					st = null;
				else
					st = tv.subtests.get(0);

				if (st != null)
				{
					// The thermometer type is offered only when there is a subtest to attach
					// ranges to.
					getThermometerRadioButton().setEnabled(true);

					getSubtestTextField().setText(
						st.dbSubtestNo + " - " + st.dbSubtestName);

					// Ranges are looked up by a new SUBTEST key built from the subtest number;
					// getConfig stores them under a key built the same way.
					List<ThermometerRange> ranges = conf.element2Range.get(conf.new Element(
						ElementType.SUBTEST, st.dbSubtestNo));

					Vector<String> headers = new Vector<String>();
					headers.add("von");
					headers.add("bis");
					headers.add("Beschreibung");

					Vector rows = new Vector();
					// Stored ranges become one row each of lower bound, upper bound and
					// description. Without stored ranges there is a single starter row from 0.0 to
					// 1.0 with an empty description.
					if (ranges != null)
					{
						for (ThermometerRange range : ranges)
						{
							Vector row = new Vector();
							row.add(range.lowerBound);
							row.add(range.upperBound);
							row.add(range.description);
							rows.add(row);
						}
					}
					else
					{
						Vector row = new Vector();
						row.add(0d);
						row.add(1d);
						row.add("");
						rows.add(row);
					}
					// pad the table with empty rows up to ten entries
					int n = 10 - rows.size();
					// Example: 3 stored ranges give n = 7, for 10 rows in all. With 12 ranges n =
					// -2, the loop never runs and all 12 rows remain. getConfig drops these
					// padding rows again because their bounds are null.
					for (int i = 0; i < n; i++)
					{
						Vector row = new Vector();
						row.add(null);
						row.add(null);
						row.add("");
						rows.add(row);
					}

					// A DefaultTableModel built this way reports every cell as editable, so bounds
					// and descriptions can be typed straight into the table.
					DefaultTableModel tm = new DefaultTableModel(rows, headers);

					getRangesTable().setModel(tm);

					// Returning here means the disable below runs only when tv has content but no
					// subtest. When t is null, or tv is null or empty, the thermometer button
					// keeps its current enabled state.
					return;
				}
				getThermometerRadioButton().setEnabled(false);
			}
		}
	}

	private void refreshAxixFieldStates()
	{
		// Used both by the check box listener and by setConfig, so the three fields follow the box
		// in either case.
		boolean enabled = getManualAxisValuesCheckBox().isSelected();
		getAxisMinimumTextField().setEnabled(enabled);
		getAxisMaximumTextField().setEnabled(enabled);
		getAxisStepSizeTextField().setEnabled(enabled);
	}

	@Override
	public CommonConfigDetails getConfig()
	{

		// Whatever this method does not set below keeps the value it had in the object returned by
		// the superclass.
		GraphicsConfigDetails conf = (GraphicsConfigDetails) super.getConfig();

		// Because of graphicTypeBG at most one of these branches applies. If no type button is
		// selected, graphicsType stays as the superclass returned it.
		if (verlaufskurveRadioButton.isSelected())
			conf.graphicsType = GraphicsType.graph;
		if (multiVerlaufskurveRadioButton.isSelected())
		{
			if (multiTests.isSelected())
				conf.graphicsType = GraphicsType.multiGraphMultiTests;
			else
				conf.graphicsType = GraphicsType.multiGraph;
		}
		if (spinnennetzRadioButton.isSelected())
		{
			// Any state other than the two-time-point option, including neither option selected,
			// yields spiderSingle.
			if (spinneZweiZeitpunkteRadioButton.isSelected())
				conf.graphicsType = GraphicsType.spiderDouble;
			else
				conf.graphicsType = GraphicsType.spiderSingle;
		}
		if (spinneOffenRadioButton.isSelected())
		{
			if (spinneOffenZweiZeitpunkteRadioButton.isSelected())
				conf.graphicsType = GraphicsType.spiderOpenDouble;
			else
				conf.graphicsType = GraphicsType.spiderOpenSingle;
		}
		if (getThermometerRadioButton().isSelected())
			conf.graphicsType = GraphicsType.thermometer;

		conf.manualAxisSettings = getManualAxisValuesCheckBox().isSelected();
		// Limits are read only in manual mode; otherwise axisMinimum, axisMaximum and axisStepSize
		// in conf stay as they were.
		if (conf.manualAxisSettings)
		{
			// getValue returns the last committed value, not text still being typed. The casts
			// expect Double, the type these fields were seeded with.
			conf.axisMinimum = (Double) getAxisMinimumTextField().getValue();
			conf.axisMaximum = (Double) getAxisMaximumTextField().getValue();
			conf.axisStepSize = (Double) getAxisStepSizeTextField().getValue();
		}

		// Follows the same path as setConfig, the first subtest of the first test, so ranges are
		// saved under the subtest they were loaded for.
		Test t = conf.tests.get(0);
		if (t != null)
		{
			TestValues tv = conf.testValueMap.get(t);
			if (tv != null && !tv.isEmpty())
			{
				Subtest st = null;
				// As in setConfig(), an empty subtest list leaves st null, and no ranges are
				// stored.
				if (!tv.subtests.isEmpty())
					st = tv.subtests.get(0);

				if (st != null)
				{
					List<ThermometerRange> ranges = new ArrayList<GraphicsConfigDetails.ThermometerRange>();

					// The cast holds because both getRangesTable and setConfig install a
					// DefaultTableModel.
					DefaultTableModel tm = (DefaultTableModel) getRangesTable().getModel();
					Vector<Vector> rows = tm.getDataVector();
					// The data vector includes the padding rows that setConfig added.
					for (Vector row : rows)
					{
						ThermometerRange range = conf.new ThermometerRange();
						try
						{
							// Concatenating with "" turns a Double into text such as "0.0" and a
							// null into "null", which parseDouble rejects. Example: a row of 0.0,
							// 1.0 and "" becomes a range from 0 to 1, while a row of null, null
							// and "" throws and is skipped.
							range.lowerBound = Double.parseDouble("" + row.get(0));
							range.upperBound = Double.parseDouble("" + row.get(1));
							range.description = (String) row.get(2);
							// The range is added only after both bounds have parsed, so a partly
							// valid row never reaches the list.
							ranges.add(range);
						}
						catch (NumberFormatException e)
						{
							// rows without valid bounds are skipped
							continue;
						}
					}

					// Replaces any earlier list for this subtest; if every row was skipped, an
					// empty list is stored.
					conf.element2Range.put(conf.new Element(ElementType.SUBTEST, st.dbSubtestNo),
						ranges);

					// Both returns hand back the same conf object.
					return conf;
				}
			}
		}
		return conf;
	}

	private JRadioButton getSpinneOffenRadioButton()
	{
		if (spinneOffenRadioButton == null)
		{
			spinneOffenRadioButton = new JRadioButton();
			spinneOffenRadioButton.setText(BipolarChartRenderer.getChartName());
			spinneOffenRadioButton.setOpaque(false);
			// Unlike the ActionListener on spinnennetzRadioButton, an ItemListener also runs on
			// programmatic selection and on deselection. In each case it acts only when neither
			// sub-option is selected, and then it picks one time point.
			spinneOffenRadioButton.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					if (!spinneOffenEinZeitpunktRadioButton.isSelected()
						&& !spinneOffenZweiZeitpunkteRadioButton.isSelected())
						spinneOffenEinZeitpunktRadioButton.setSelected(true);
				}
			});
		}
		return spinneOffenRadioButton;
	}

	private JRadioButton getSpinneOffenEinZeitpunktRadioButton()
	{
		if (spinneOffenEinZeitpunktRadioButton == null)
		{
			spinneOffenEinZeitpunktRadioButton = new JRadioButton();
			spinneOffenEinZeitpunktRadioButton.setText("Ein Messzeitpunkt");
			spinneOffenEinZeitpunktRadioButton.setOpaque(false);
			spinneOffenEinZeitpunktRadioButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// A click on this sub-option selects its parent chart type as well, giving
					// spiderOpenSingle in getConfig.
					spinneOffenRadioButton.setSelected(true);
				}
			});
		}
		return spinneOffenEinZeitpunktRadioButton;
	}

	private JRadioButton getSpinneOffenZweiZeitpunkteRadioButton()
	{
		if (spinneOffenZweiZeitpunkteRadioButton == null)
		{
			spinneOffenZweiZeitpunkteRadioButton = new JRadioButton();
			// Despite its label, this option maps to spiderOpenDouble in both setConfig and
			// getConfig.
			spinneOffenZweiZeitpunkteRadioButton.setText("Mehrere Messzeitpunkte");
			spinneOffenZweiZeitpunkteRadioButton.setOpaque(false);
			spinneOffenZweiZeitpunkteRadioButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					spinneOffenRadioButton.setSelected(true);
				}
			});
		}
		return spinneOffenZweiZeitpunkteRadioButton;
	}

	/**
	 * This method initializes graphicsTypePanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getGraphicsTypePanel()
	{
		if (graphicsTypePanel == null)
		{

			// A single column with rows 0 to 9, each type followed by its sub-options. The
			// sub-options get a 17 px left inset so they sit indented under their parent.
			GridBagConstraints thermometerConstraints = new GridBagConstraints();
			thermometerConstraints.gridx = 0;
			thermometerConstraints.fill = GridBagConstraints.HORIZONTAL;
			thermometerConstraints.gridy = 9;

			GridBagConstraints spinneOffenZweiConstraints = new GridBagConstraints();
			spinneOffenZweiConstraints.anchor = GridBagConstraints.WEST;
			spinneOffenZweiConstraints.insets = new Insets(0, 17, 0, 0);
			spinneOffenZweiConstraints.gridx = 0;
			spinneOffenZweiConstraints.gridy = 8;
			spinneOffenZweiConstraints.fill = GridBagConstraints.HORIZONTAL;

			GridBagConstraints spinneOffenEinConstraints = new GridBagConstraints();
			spinneOffenEinConstraints.anchor = GridBagConstraints.WEST;
			spinneOffenEinConstraints.insets = new Insets(0, 17, 0, 0);
			spinneOffenEinConstraints.gridx = 0;
			spinneOffenEinConstraints.gridy = 7;
			// A weightx of 1.0 on this one cell gives the column all the extra width in this
			// panel.
			spinneOffenEinConstraints.weightx = 1.0D;
			spinneOffenEinConstraints.fill = GridBagConstraints.HORIZONTAL;

			GridBagConstraints spinneOffenConstraints = new GridBagConstraints();
			spinneOffenConstraints.anchor = GridBagConstraints.WEST;
			spinneOffenConstraints.gridy = 6;
			spinneOffenConstraints.gridx = 0;

			GridBagConstraints spinneZweiConstraints = new GridBagConstraints();
			spinneZweiConstraints.anchor = GridBagConstraints.WEST;
			spinneZweiConstraints.gridx = 0;
			spinneZweiConstraints.gridy = 5;
			spinneZweiConstraints.insets = new Insets(0, 17, 0, 0);

			GridBagConstraints spinneEinConstraints = new GridBagConstraints();
			spinneEinConstraints.anchor = GridBagConstraints.WEST;
			spinneEinConstraints.gridx = 0;
			spinneEinConstraints.gridy = 4;
			spinneEinConstraints.insets = new Insets(0, 17, 0, 0);
			GridBagConstraints spinnennetzConstraints = new GridBagConstraints();
			spinnennetzConstraints.anchor = GridBagConstraints.WEST;
			spinnennetzConstraints.gridy = 3;
			spinnennetzConstraints.gridx = 0;
			GridBagConstraints multiTestsConstraints = new GridBagConstraints();
			multiTestsConstraints.anchor = GridBagConstraints.WEST;
			multiTestsConstraints.gridx = 0;
			multiTestsConstraints.gridy = 2;
			multiTestsConstraints.insets = new Insets(0, 17, 0, 0);
			GridBagConstraints multiVerlaufskurveConstraints = new GridBagConstraints();
			multiVerlaufskurveConstraints.anchor = GridBagConstraints.WEST;
			multiVerlaufskurveConstraints.gridy = 1;
			multiVerlaufskurveConstraints.gridx = 0;
			GridBagConstraints verlaufskurveConstraints = new GridBagConstraints();
			verlaufskurveConstraints.anchor = GridBagConstraints.WEST;
			verlaufskurveConstraints.gridy = 0;
			verlaufskurveConstraints.gridx = 0;
			graphicsTypePanel = new JPanel();
			graphicsTypePanel.setLayout(new GridBagLayout());
			graphicsTypePanel.setBorder(BorderFactory.createTitledBorder(
				null,
				"Grafiktyp",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION,
				new Font(
					"Dialog",
					Font.BOLD,
					12),
				Color.black));
			graphicsTypePanel.add(getVerlaufskurveRadioButton(), verlaufskurveConstraints);
			graphicsTypePanel.add(getMultiVerlaufskurveRadioButton(), multiVerlaufskurveConstraints);
			graphicsTypePanel.add(getMultiTests(), multiTestsConstraints);
			graphicsTypePanel.add(getSpinnennetzgrafik(), spinnennetzConstraints);
			graphicsTypePanel.add(getSpinneEinZeitpunktRadioButton(), spinneEinConstraints);
			graphicsTypePanel.add(getSpinneZweiZeitpunkteRadioButton(), spinneZweiConstraints);
			graphicsTypePanel.add(getSpinneOffenRadioButton(), spinneOffenConstraints);
			graphicsTypePanel.add(getSpinneOffenEinZeitpunktRadioButton(), spinneOffenEinConstraints);
			graphicsTypePanel.add(
				getSpinneOffenZweiZeitpunkteRadioButton(),
				spinneOffenZweiConstraints);
			graphicsTypePanel.add(getThermometerRadioButton(), thermometerConstraints);
		}
		return graphicsTypePanel;
	}

	/**
	 * This method initializes skalePropertyPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSkalePropertyPanel()
	{
		if (skalePropertyPanel == null)
		{
			// Row 1 holds label and field pairs in columns 0 to 5. Each field gets ipadx 40 to
			// widen it past its preferred size, and the maximum field has a 20 px right gap before
			// the step-size label.
			GridBagConstraints axisStepSizeConstraints = new GridBagConstraints();
			axisStepSizeConstraints.fill = GridBagConstraints.NONE;
			axisStepSizeConstraints.gridy = 1;
			axisStepSizeConstraints.weightx = 0.0D;
			axisStepSizeConstraints.insets = new Insets(0, 5, 0, 5);
			axisStepSizeConstraints.ipadx = 40;
			axisStepSizeConstraints.anchor = GridBagConstraints.WEST;
			axisStepSizeConstraints.gridx = 5;
			GridBagConstraints stepSizeLabelConstraints = new GridBagConstraints();
			stepSizeLabelConstraints.gridx = 4;
			stepSizeLabelConstraints.insets = new Insets(0, 5, 0, 5);
			stepSizeLabelConstraints.gridy = 1;
			stepSizeLabel = new JLabel();
			stepSizeLabel.setText("Schrittweite:");
			GridBagConstraints axisMaximumConstraints = new GridBagConstraints();
			axisMaximumConstraints.fill = GridBagConstraints.NONE;
			axisMaximumConstraints.gridy = 1;
			axisMaximumConstraints.weightx = 0.0D;
			axisMaximumConstraints.insets = new Insets(0, 5, 0, 20);
			axisMaximumConstraints.ipadx = 40;
			axisMaximumConstraints.anchor = GridBagConstraints.WEST;
			axisMaximumConstraints.gridx = 3;
			GridBagConstraints maximumLabelConstraints = new GridBagConstraints();
			maximumLabelConstraints.gridx = 2;
			maximumLabelConstraints.insets = new Insets(0, 5, 0, 5);
			maximumLabelConstraints.gridy = 1;
			maximumLabel = new JLabel();
			maximumLabel.setText("Maximum:");
			GridBagConstraints axisMinimumConstraints = new GridBagConstraints();
			axisMinimumConstraints.fill = GridBagConstraints.NONE;
			axisMinimumConstraints.gridy = 1;
			axisMinimumConstraints.weightx = 0.0D;
			axisMinimumConstraints.insets = new Insets(0, 5, 0, 5);
			axisMinimumConstraints.ipadx = 40;
			axisMinimumConstraints.anchor = GridBagConstraints.WEST;
			axisMinimumConstraints.gridx = 1;
			GridBagConstraints minLabelConstraints = new GridBagConstraints();
			minLabelConstraints.gridx = 0;
			minLabelConstraints.insets = new Insets(0, 21, 0, 5);
			minLabelConstraints.anchor = GridBagConstraints.WEST;
			minLabelConstraints.gridy = 1;
			minLabel = new JLabel();
			minLabel.setText("Minimum:");
			// gridx and gridy stay RELATIVE. Because the box is added first, it lands at the top
			// left and spans all six columns above the row-1 pairs.
			GridBagConstraints manualAxisConstraints = new GridBagConstraints();
			manualAxisConstraints.fill = GridBagConstraints.HORIZONTAL;
			manualAxisConstraints.weightx = 0.1D;
			manualAxisConstraints.gridwidth = 6;
			manualAxisConstraints.anchor = GridBagConstraints.WEST;
			skalePropertyPanel = new JPanel();
			skalePropertyPanel.setLayout(new GridBagLayout());
			skalePropertyPanel.setBorder(BorderFactory.createTitledBorder(
				null,
				"Achsen-Einstellungen",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION,
				new Font(
					"Dialog",
					Font.BOLD,
					12),
				Color.black));
			skalePropertyPanel.add(getManualAxisValuesCheckBox(), manualAxisConstraints);
			skalePropertyPanel.add(minLabel, minLabelConstraints);
			skalePropertyPanel.add(getAxisMinimumTextField(), axisMinimumConstraints);
			skalePropertyPanel.add(maximumLabel, maximumLabelConstraints);
			skalePropertyPanel.add(getAxisMaximumTextField(), axisMaximumConstraints);
			skalePropertyPanel.add(stepSizeLabel, stepSizeLabelConstraints);
			skalePropertyPanel.add(getAxisStepSizeTextField(), axisStepSizeConstraints);
		}
		return skalePropertyPanel;
	}

	/**
	 * This method initializes manualAxisValuesCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getManualAxisValuesCheckBox()
	{
		if (manualAxisValuesCheckBox == null)
		{
			manualAxisValuesCheckBox = new JCheckBox();
			manualAxisValuesCheckBox.setText("Wertebereich und Schrittweite manuell festlegen");
			manualAxisValuesCheckBox.setOpaque(false);
			manualAxisValuesCheckBox.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					refreshAxixFieldStates();
				}
			});
		}
		return manualAxisValuesCheckBox;
	}

	/**
	 * This method initializes axisMinimumTextField
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private JFormattedTextField getAxisMinimumTextField()
	{
		if (axisMinimumTextField == null)
		{
			axisMinimumTextField = new JFormattedTextField();
			// The defaults 0, 10 and 0.5 are shown until setConfig loads stored limits, and their
			// Double type is what getConfig's casts expect.
			axisMinimumTextField.setValue(0d);
		}
		return axisMinimumTextField;
	}

	/**
	 * This method initializes axisMaximumTextField
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private JFormattedTextField getAxisMaximumTextField()
	{
		if (axisMaximumTextField == null)
		{
			axisMaximumTextField = new JFormattedTextField();
			axisMaximumTextField.setValue(10d);
		}
		return axisMaximumTextField;
	}

	/**
	 * This method initializes axisStepSizeTextField
	 * 
	 * @return javax.swing.JFormattedTextField
	 */
	private JFormattedTextField getAxisStepSizeTextField()
	{
		if (axisStepSizeTextField == null)
		{
			axisStepSizeTextField = new JFormattedTextField();
			axisStepSizeTextField.setValue(0.5d);
		}
		return axisStepSizeTextField;
	}

	/**
	 * This method initializes thermometerRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getThermometerRadioButton()
	{
		if (thermometerRadioButton == null)
		{
			thermometerRadioButton = new JRadioButton();
			// Starts enabled; setConfig enables or disables it depending on whether a first
			// subtest exists.
			thermometerRadioButton.setText("Thermometer");
		}
		return thermometerRadioButton;
	}

	/**
	 * This method initializes rangeScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getRangeScrollPane()
	{
		if (rangeScrollPane == null)
		{
			rangeScrollPane = new JScrollPane();
			// Placing the table in a scroll pane's viewport is what makes its von, bis and
			// Beschreibung headers appear.
			rangeScrollPane.setViewportView(getRangesTable());
		}
		return rangeScrollPane;
	}

	/**
	 * This method initializes rangesTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getRangesTable()
	{
		if (rangesTable == null)
		{
			rangesTable = new JTable();
			// Starts with an empty model of no rows or columns; setConfig replaces it once it
			// finds a subtest.
			DefaultTableModel tm = new DefaultTableModel();
			rangesTable.setModel(tm);
			// This client property makes the table stop editing when it loses focus. A value typed
			// into a cell is then committed to the model before getConfig reads it, for example
			// when the user clicks elsewhere.
			rangesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		}
		return rangesTable;
	}

	/**
	 * This method initializes rangesPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getRangesPanel()
	{
		if (rangesPanel == null)
		{
			// Row 0 holds the label and the stretching read-only field; row 1 holds the scroll
			// pane, which takes all vertical space through weighty 1.
			GridBagConstraints subtestTextFieldConstraints = new GridBagConstraints();
			subtestTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			subtestTextFieldConstraints.gridy = 0;
			subtestTextFieldConstraints.weightx = 1.0D;
			subtestTextFieldConstraints.insets = new Insets(3, 5, 3, 0);
			subtestTextFieldConstraints.gridx = 1;
			GridBagConstraints subtestLabelConstraints = new GridBagConstraints();
			subtestLabelConstraints.gridx = 0;
			subtestLabelConstraints.insets = new Insets(3, 0, 3, 5);
			subtestLabelConstraints.gridy = 0;
			subtestLabel = new JLabel();
			subtestLabel.setText("Subtest:");
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.gridwidth = 2;
			// The table fills row 1 across both
			// columns below the subtest line.
			gridBagConstraints7.gridx = GridBagConstraints.RELATIVE;
			rangesPanel = new JPanel();
			rangesPanel.setLayout(new GridBagLayout());
			rangesPanel.setBorder(BorderFactory.createTitledBorder(
				null,
				"Bereichsbeschriftungen f\u00FCr Thermometer-Grafik",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION,
				new Font(
					"Dialog",
					Font.BOLD,
					12),
				Color.black));
			rangesPanel.add(getRangeScrollPane(), gridBagConstraints7);
			rangesPanel.add(subtestLabel, subtestLabelConstraints);
			rangesPanel.add(getSubtestTextField(), subtestTextFieldConstraints);
		}
		return rangesPanel;
	}

	/**
	 * This method initializes subtestTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getSubtestTextField()
	{
		if (subtestTextField == null)
		{
			subtestTextField = new JTextField();
			// Not editable, because the subtest shown is chosen by setConfig from the config
			// rather than by the user.
			subtestTextField.setEditable(false);
		}
		return subtestTextField;
	}

}
