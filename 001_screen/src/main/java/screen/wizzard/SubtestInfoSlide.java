/*
 * Lets a user define or edit one subtest of a test inside a repeating wizard: name, label, chosen
 * items with an optional reversal per item, the evaluation rule, pole captions and one pair of
 * norm values. updateView pulls the current Subtest, its SubtestItems and its norm value from the
 * shared WizzardIterator into the Swing fields, and updateData writes the field contents back as
 * entity objects. updateView must run before updateData, because it sets the wizzardIterator, test
 * and subtest fields that updateData and its helpers read. Item reversal lives as an "[umgepolt]"
 * marker in the list model's additional information, which updateData turns into the pole "-".
 * getErrorInfo accepts a fully blank slide; otherwise it requires a name and at least one item.
 */
package screen.wizzard;

import entity.Entity;
import entity.Item;
import entity.Subtest;
import entity.SubtestItem;
import entity.SubtestNormValue;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import util.CheckBoxListCellRenderer;
import util.DSListModel2;
import util.NumericTextField;
import util.ToggleSelectionModel;

/**
 * Wizard slide for defining a subtest: name, label, items, evaluation rule,
 * pole descriptions and norm values.
 */
public class SubtestInfoSlide extends Slide<Entity> {

	/**
	 * Data source name that both loading and saving use to pick this subtest's norm value; it is
	 * also shown in the norm value caption. Norm values stored under any other data source name
	 * are never read or removed here.
	 */
	public static final String DEFAULT_NORMVALUE_DATASOURCE = "Vergleichsstichprobe";
	private JLabel subtestNameLabel = null;
	private JTextField subtestNameTextField = null;
	private JLabel selectItemsLabel = null;
	private JScrollPane itemListScrollPane = null;
	private JList itemList = null;
	/**
	 * Set by updateView and read later by generateNewTemporarySubtestNumber, which ignores the
	 * iterator passed to updateData.
	 */
	private WizzardIterator<Entity> wizzardIterator;
	/**
	 * The subtest being edited. The anonymous SelectionConditions read this field when they are
	 * evaluated, so they always filter by the current dbSubtestNo.
	 */
	private Subtest subtest;
	/**
	 * Taken from the iterator in updateView. Supplies the test id for a new subtest and is passed
	 * to the SubtestItem and SubtestNormValue constructors.
	 */
	private Test test;
	private JLabel subtestLabelLabel = null;
	private JTextField subtestLabelTextField = null;
	private JLabel evaluationRuleLabel = null;
	private JPanel rulePanel = null;
	private JRadioButton avgRadioButton = null;
	private JRadioButton sumRadioButton = null;
	private JLabel poleMinLabel = null;
	private JLabel poleMaxLabel = null;
	private JTextField poleMinTextField = null;
	private JTextField poleMaxTextField = null;
	private JLabel poleReverseLabel = null;
	private JPanel poleReversePanel = null;
	private JRadioButton poleNormalRadioButton = null;
	private JRadioButton poleReverseRadioButton = null;
	private ButtonGroup ruleBG;
	private ButtonGroup reverseBG;
	private JPanel itemListItemPanel = null;
	private JLabel normvaluesLabel = null;
	private JPanel normvaluesPanel = null;
	private JLabel normAvgLabel = null;
	private NumericTextField normAvgTextField = null;
	private JLabel normStdDevLabel = null;
	private NumericTextField normStdDevTextField = null;
	private JLabel dummyFillerLabel = null;


	/**
	 * This is the default constructor
	 */
	public SubtestInfoSlide() {
		// initialize builds every component through the lazy getters. initBT can then group the
		// radio buttons that already exist. The focus registration runs last, so that all
		// components are already on the panel.
		super();
		initialize();
		initBT();
		registerAllComponents4FocusEvents();
	}

	private void initBT() {		
		// Each ButtonGroup makes its pair mutually exclusive: one for Mittelwert/Summe, the other
		// for normal versus reversed pole display.
		ruleBG = new ButtonGroup();
		ruleBG.add(getAvgRadioButton());
		ruleBG.add(getSumRadioButton());
		reverseBG = new ButtonGroup();
		reverseBG.add(getPoleNormalRadioButton());
		reverseBG.add(getPoleReverseRadioButton());
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Grid rows from top to bottom: 0 name, 1 label, 4 item caption, 5 item list, 6 rule, 7
		// norm values, 8 min pole, 9 max pole, 10 pole display. The constraint objects are
		// numbered in creation order, not in row order.
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 1;
		gridBagConstraints21.fill = GridBagConstraints.BOTH;
		gridBagConstraints21.gridy = 7;
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 0;
		gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints20.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints20.gridy = 7;
		normvaluesLabel = new JLabel();
		normvaluesLabel.setText("Normwerte ("+DEFAULT_NORMVALUE_DATASOURCE+"):");
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 1;
		gridBagConstraints19.insets = new Insets(3, 0, 3, 5);
		gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints19.gridy = 10;
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 0;
		gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints18.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints18.gridy = 10;
		poleReverseLabel = new JLabel();
		poleReverseLabel.setText("Ergebnisdarstellung (Grafik) Min/Max");
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.fill = GridBagConstraints.BOTH;
		gridBagConstraints17.gridy = 9;
		gridBagConstraints17.weightx = 1.0;
		gridBagConstraints17.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints17.gridx = 1;
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.fill = GridBagConstraints.BOTH;
		gridBagConstraints16.gridy = 8;
		gridBagConstraints16.weightx = 1.0;
		gridBagConstraints16.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints16.gridx = 1;
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints15.gridy = 9;
		poleMaxLabel = new JLabel();
		poleMaxLabel.setText("Polbeschriftung Max-Wert:");
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints14.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints14.gridy = 8;
		poleMinLabel = new JLabel();
		poleMinLabel.setText("Polbeschriftung Min-Wert:");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 1;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.insets = new Insets(3, 0, 3, 5);
		gridBagConstraints13.gridy = 6;
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints12.gridy = 6;
		evaluationRuleLabel = new JLabel();
		evaluationRuleLabel.setText("Auswertungs-Regel:");
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.fill = GridBagConstraints.NONE;
		gridBagConstraints11.gridy = 1;
		gridBagConstraints11.weightx = 1.0;
		gridBagConstraints11.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		// ipadx widens the short label field by 40 pixels over its 5-column preferred width. With
		// fill NONE and anchor WEST it does not stretch with the column.
		gridBagConstraints11.ipadx = 40;
		gridBagConstraints11.gridx = 1;
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.gridy = 1;
		subtestLabelLabel = new JLabel();
		subtestLabelLabel.setText("Subtest-Label:");
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		gridBagConstraints9.gridy = 5;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.weighty = 1.0;
		gridBagConstraints9.insets = new Insets(3, 5, 3, 5);
		// The item list spans both columns. weighty 1.0 is the only vertical weight in the grid,
		// so the list takes all extra height when the slide grows.
		gridBagConstraints9.gridwidth = 2;
		gridBagConstraints9.gridx = 0;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.gridwidth = 2;
		gridBagConstraints8.gridy = 4;
		selectItemsLabel = new JLabel();
		selectItemsLabel
				.setText("Zu diesem Subtest gehörende Items auswählen (mehrfach klicken für Umpolung):");
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints7.gridx = 1;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.gridy = 0;
		subtestNameLabel = new JLabel();
		subtestNameLabel.setText("Subtest-Name:");
		// Components are added only after the layout manager is set, because the
		// GridBagConstraints only take effect under a GridBagLayout.
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(720, 353));
		this.setPreferredSize(new Dimension(200, 244));
		this.add(subtestNameLabel, gridBagConstraints6);
		this.add(getSubtestNameTextField(), gridBagConstraints7);
		this.add(selectItemsLabel, gridBagConstraints8);
		this.add(getItemListScrollPane(), gridBagConstraints9);
		this.add(subtestLabelLabel, gridBagConstraints10);
		this.add(getSubtestLabelTextField(), gridBagConstraints11);
		this.add(evaluationRuleLabel, gridBagConstraints12);
		this.add(getRulePanel(), gridBagConstraints13);
		this.add(poleMinLabel, gridBagConstraints14);
		this.add(poleMaxLabel, gridBagConstraints15);
		this.add(getPoleMinTextField(), gridBagConstraints16);
		this.add(getPoleMaxTextField(), gridBagConstraints17);
		this.add(poleReverseLabel, gridBagConstraints18);
		this.add(getPoleReversePanel(), gridBagConstraints19);
		this.add(normvaluesLabel, gridBagConstraints20);
		this.add(getNormvaluesPanel(), gridBagConstraints21);
	}

	@Override
	public void focusFirstComponent() {
		// Puts the caret in the name field, the first field of the slide.
		getSubtestNameTextField().requestFocusInWindow();
	}
	
	@Override
	public String getInfoText() {
		return "<html><h1>Subtest definieren</h1>"
				+ "Definieren Sie einen neuen Subtest bzw. verändern "
				+ "Sie die Definitionen eines bereits eingerichteten Subtests, indem Sie ihm"
				+ "<ol>"
				+ "<li>einen Namen geben,</li>"
				+ "<li>ein Label zuordnen (Abkürzung, maximal 2 Buchstaben, "
				+ "relevant für die spätere Datenausgabe),</li>"
				+ "<li>alle zu diesem Subtest gehörigen Items auswählen (markieren),</li>"
				+ "<li>die Auswertungsregel festlegen (Mittelwert oder Summe der Antwortwerte).</li>"
				+ "<li>für die grafische Darstellung der Ergebnisse in Form der 'bipolaren Grafik' die Beschriftung des linken (Min-Pol) und des rechten Pols (Max-Pol) definieren. Sie können auch die Pol-Darstellung bei einem Subtest umkehren.</li>"
				+ "</ol>"
				+ "Durch Klick auf 'Nächsten Subtest definieren' können Sie so viele Subtests definieren, wie Sie möchten. "
				+ "</html>";
	}
	/**
	 * This method initializes subtestNameTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */    
	private JTextField getSubtestNameTextField() {
		if (subtestNameTextField == null) {
			subtestNameTextField = new JTextField();
			subtestNameTextField.setToolTipText("<html>Legen Sie hier einen <i>Namen für den Subtest</i> fest. "
				+ "Dieser Name wird im Programm zur Identifikation des Subtests benutzt. "
				+ "Er sollte kurz und treffend sein.</html>");
		}
		return subtestNameTextField;
	}

	/**
	 * This method initializes itemListScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */    
	private JScrollPane getItemListScrollPane() {
		if (itemListScrollPane == null) {
			itemListScrollPane = new JScrollPane();
			itemListScrollPane.setViewportView(getItemListItemPanel());
		}
		return itemListScrollPane;
	}

	/**
	 * This method initializes itemList	
	 * 	
	 * @return javax.swing.JList	
	 */    
	private JList getItemList() {
		if (itemList == null) {
			itemList = new JList();
			itemList.setToolTipText("<html>Wählen Sie die Items für diesen Subtest aus.<br>"+
				"Wenn Sie mehrfach auf ein Item Klicken können Sie das Item im Subtest umpolen - "+
				"dadurch werden die Skalenwerte in der Berechnung genau anders herum betrachtet: "+
				"der höchste Wert wird zum niedrigsten, der niedrigste zum höchsten, und die dazwischenliegenden "+
				"entsprechen in ihrer Reihenfolge andersherum betrachtet.</html>");
			itemList.setCellRenderer(util.CheckBoxListCellRenderer.getInstance());
		}
		return itemList;
	}

	
	/**
	 * Counts the slide as blank when both name and label are whitespace only. The item selection
	 * is not considered here, whereas getErrorInfo also checks it.
	 */
	public boolean isEmpty() {
		if (   getSubtestNameTextField().getText().trim().isEmpty()
		    && getSubtestLabelTextField().getText().trim().isEmpty() )
			return true;
		return false;
	}

	@Override
	public void updateData(WizzardIterator<Entity> wizzardIterator) {
		// A blank slide writes nothing, so no Subtest is added for it.
		if (isEmpty())
			return;
		subtest.dbSubtestName = getSubtestNameTextField().getText();
		subtest.dbSubtestLabel = getSubtestLabelTextField().getText();
		// If neither rule button is selected, dbEvaluationRule keeps its previous value.
		if (this.getSumRadioButton().isSelected())
			subtest.dbEvaluationRule = "SUMME";
		else if (this.getAvgRadioButton().isSelected())
			subtest.dbEvaluationRule = "MITTELWERT";
		subtest.dbMinPoleDescription = getPoleMinTextField().getText();
		subtest.dbMaxPoleDescription = getPoleMaxTextField().getText();
		subtest.dbReversePoleDisplay = getPoleReverseRadioButton().isSelected();
		
		// A dbSubtestNo of 0 marks a subtest that is not yet in the iterator. It gets the test id
		// and a temporary negative number, and is added exactly once, so later calls only update
		// its fields.
		if (subtest.dbSubtestNo==0) {
			subtest.dbTestId = test.dbId;
			subtest.dbSubtestNo = generateNewTemporarySubtestNumber();
			wizzardIterator.addElement(subtest);
		}

		// Matches item assignments by subtest number. It is built after the number is assigned, so
		// a new subtest matches its own temporary number rather than 0.
		SelectionCondition<Entity> itemCondition = new SelectionCondition<Entity>() {
			@Override
			public boolean include(Entity e) {
				SubtestItem sti = (SubtestItem) e;
				if (sti.dbSubtestNo == subtest.dbSubtestNo)
					return true;
				return false;
			}
		};
		// update subtestitems of this subtest
		List<Entity> oldSubtestItemList =
			wizzardIterator.getAllElements(
					SubtestItem.class,
					itemCondition
					);
		// Removing all assignments and re-adding only the selected items drops any item the user
		// deselected.
		wizzardIterator.removeAllElements(
				SubtestItem.class,
				itemCondition
				);
		// now update all items!
		for (Object o : getItemList().getSelectedValues()) {
			Item item = (Item) o;
			// Matches only by item number. For example, if item 7 was already assigned, its old
			// object is reused; an item that was not assigned yet gets a new SubtestItem.
			SubtestItem stItem = findSubtestItem(oldSubtestItemList,item.dbItemNo);
			if (stItem==null) {
				stItem = new SubtestItem(test);
				stItem.dbItemNo = item.dbItemNo;
				stItem.dbItemId = item.dbId;
				stItem.dbSubtestNo = subtest.dbSubtestNo;
			}
			// Any non-empty marker from the list model, such as "[umgepolt]", gives pole "-". Both
			// null (item not found in the model) and "" give "+".
			String addInfo = getAdditionalInfo(stItem);
			if (addInfo==null || "".equals(addInfo))
				stItem.dbPole = "+";
			else
				stItem.dbPole = "-";
			wizzardIterator.addElement(stItem);
		}
		//update subtest norm values .. currently only DEFAULT slots
		SelectionCondition<Entity> condNormVal = new SelectionCondition<Entity>() {
			@Override
			public boolean include(Entity e) {
				SubtestNormValue sti = (SubtestNormValue) e;
				if (   sti.dbSubtestNo == subtest.dbSubtestNo
					&& DEFAULT_NORMVALUE_DATASOURCE.equals(sti.dbDataSourceName))
					return true;
				return false;
			}
		};
		List<Entity> oldSubtestNormValueList =
			wizzardIterator.getAllElements(
					SubtestNormValue.class,
					condNormVal
					);
		wizzardIterator.removeAllElements(
				SubtestNormValue.class,
				condNormVal
				);
		// now update all norm values!
		SubtestNormValue stNormValue;
		// The first matching old entry is reused so that its other fields survive. Otherwise a new
		// entry is created under the default data source.
		if (oldSubtestNormValueList.isEmpty()) {
			stNormValue = new SubtestNormValue(test);
			stNormValue.dbSubtestNo = subtest.dbSubtestNo;
			stNormValue.dbDataSourceName = DEFAULT_NORMVALUE_DATASOURCE;
		} else {
			stNormValue = (SubtestNormValue) oldSubtestNormValueList.get(0);
		}
		// The values are compared with null below, so an empty numeric field yields null rather
		// than 0.
		stNormValue.dbAverage = getNormAvgTextField().getValueAsDouble();
		stNormValue.dbStdDeviation = getNormStdDevTextField().getValueAsDouble();
		// The old entry was removed above, so clearing both fields deletes the norm value. For
		// example, average 50 with an empty deviation is still stored, with a null deviation.
		if ((stNormValue.dbAverage!=null)||(stNormValue.dbStdDeviation!=null))
			wizzardIterator.addElement(stNormValue);						  
		
	}

	@SuppressWarnings("unchecked")
	private String getAdditionalInfo(SubtestItem stItem) {
		// Scans the list model linearly and returns the additional information at the first row
		// whose test id and item number both match stItem. It returns null when no row matches.
		itemList = getItemList();
		// The unchecked cast relies on updateView having installed a DSListModel2 as the list
		// model.
		DSListModel2<Item,String> lm = (DSListModel2<Item,String>) itemList.getModel();
		for (int i = 0; i < lm.size(); i++) {
			Item item = lm.getElementAt(i);
			if (item.dbTestId==stItem.dbTestId && item.dbItemNo == stItem.dbItemNo) {
				return lm.getAdditionalInformation(i);
			}
		}
		return null;
	}

	private SubtestItem findSubtestItem(
			List<Entity> subtestItemList, 
			long itemNo) {
		// Linear search on item number alone. It returns the first match or null, including for an
		// empty list.
		for (Entity e : subtestItemList) {
			SubtestItem stItem = (SubtestItem)e;
			if (stItem.dbItemNo==itemNo)
				return stItem;
		}
		return null;
	}

	/**
	 * Returns a negative number below all existing subtest numbers,
	 * used until the subtest gets its final number.
	 */
	private long generateNewTemporarySubtestNumber() {
		// Reads the field wizzardIterator, so updateView must have run first.
		List<Entity> l = wizzardIterator.getAllElements(Subtest.class);
		long tempNo = -1;
		for (Entity entity : l) {
			// This local variable shadows the subtest field inside the loop.
			Subtest subtest = (Subtest) entity;
			// Takes the smaller of -1 and one below each existing number. For example, with
			// subtests 3 and -2: min(2, -1) = -1, then min(-3, -1) = -3, so the result is -3. With
			// no subtests the result is -1.
			tempNo = Math.min(subtest.dbSubtestNo - 1, tempNo);
		}
		return tempNo;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void updateView(WizzardIterator<Entity> wizzardIterator) {
		// Stored for the helpers and for the later updateData call.
		this.wizzardIterator = wizzardIterator;
		// determine subtest
		test = (Test)wizzardIterator.getElement(Test.class,1);
		// When the iterator has no current subtest, a fresh Subtest is built that carries only the
		// test id. updateData adds it to the iterator if its dbSubtestNo is 0.
		subtest = (Subtest)wizzardIterator.getCurrentElement(Subtest.class);
		if (subtest==null) {
			subtest = new Subtest();
			Test t = (Test)wizzardIterator.getElement(Test.class,1);
			subtest.dbTestId = t.dbId;
		}
		// set contents of subtest definition
		getSubtestNameTextField().setText(subtest.dbSubtestName);
		getSubtestLabelTextField().setText(subtest.dbSubtestLabel);
		// update item view - get assigned information from wizzard
		List<Entity> items = wizzardIterator.getAllElements(Item.class);
		// Only the assignments of the current subtest, matched by subtest number.
		List<Entity> subtestItems = wizzardIterator.getAllElements(
				SubtestItem.class, new SelectionCondition<Entity>() {
					@Override
					public boolean include(Entity e) {
						SubtestItem sti = (SubtestItem) e;
						if (sti.dbSubtestNo == subtest.dbSubtestNo)
							return true;
						return false;
					}
				});
		// A new model is built on every call, so markers and selections from the previously shown
		// subtest do not carry over.
		DSListModel2<Entity, String> lm = new DSListModel2<Entity, String>(items);
		// The selection model receives the list model and the two marker strings. These are "" for
		// normal and "[umgepolt]" for reversed, the same marker that is written below and that
		// updateData tests for emptiness.
		getItemList().setSelectionModel(
				new ToggleSelectionModel(lm, "", "[umgepolt]")
		);
		getItemList().setModel(lm);
		// check which ones are selected
		int n=0;
		for (Entity o : items) {
			Item item = (Item) o;
			SubtestItem subtestItem = findSubtestItem(subtestItems,item.dbItemNo);
			if (subtestItem!=null) {
				// this item is a chosen item - and using the model
				// or the selection model we switch the selections
				// on for this item
				getItemList().addSelectionInterval(n, n);
				// The marker is the reverse of the mapping in updateData: pole "-" gives
				// "[umgepolt]", any other pole gives "".
				lm.setAdditionalInformation(n,"-".equals(subtestItem.dbPole)?"[umgepolt]":"");
			}
			n++;
		}
		// set info
		ruleBG.clearSelection();
		if ("MITTELWERT".equals(subtest.dbEvaluationRule))
			getAvgRadioButton().setSelected(true);
		else if ("SUMME".equals(subtest.dbEvaluationRule))
			getSumRadioButton().setSelected(true);

		getPoleMinTextField().setText(subtest.dbMinPoleDescription);
		getPoleMaxTextField().setText(subtest.dbMaxPoleDescription);
		// Exactly one pole button ends up selected, so updateData always reads a definite
		// dbReversePoleDisplay.
		if (subtest.dbReversePoleDisplay)
			getPoleReverseRadioButton().setSelected(true);
		else
			getPoleNormalRadioButton().setSelected(true);
		// get Subtest Norm Value ... currently only default
		SelectionCondition<Entity> condNormVal = new SelectionCondition<Entity>() {
			@Override
			public boolean include(Entity e) {
				SubtestNormValue sti = (SubtestNormValue) e;
				if (   sti.dbSubtestNo == subtest.dbSubtestNo
					&& DEFAULT_NORMVALUE_DATASOURCE.equals(sti.dbDataSourceName)) {
					return true;
				}
				return false;
			}
		};
		List<Entity> oldSubtestNormValueList =
			wizzardIterator.getAllElements(
					SubtestNormValue.class,
					condNormVal
					);
		// Empty fields stand for a missing norm value. If the user leaves them empty, updateData
		// stores nothing.
		if (oldSubtestNormValueList.isEmpty()) {
			getNormAvgTextField().setValue(null);
			getNormStdDevTextField().setValue(null);
		} else {
			SubtestNormValue stn = (SubtestNormValue) oldSubtestNormValueList.get(0);
			getNormAvgTextField().setValue(stn.dbAverage);
			getNormStdDevTextField().setValue(stn.dbStdDeviation);
		}
	}

	
	/**
	 * Wraps findSubtestItem as a yes/no answer on item number.
	 */
	private boolean subtestListContainsItemNo(List<Entity> subtestItems, long itemNo) {
		if (findSubtestItem(subtestItems, itemNo)!=null)
			return true;
		return false;
	}

	@Override
	public String getErrorInfo(boolean moveFocusToErrorComponent) {
		JComponent focusComponent = null;
		String errorInfo = null;
		// a completely empty slide is accepted; otherwise name and items are required
		if (   getSubtestNameTextField().getText().trim().length() == 0) {
			// This returns null only when label and item selection are blank as well as the name.
			// A blank name with any other input is an error.
			if (    getSubtestLabelTextField().getText().trim().length() == 0
					&& !isAnItemSelected())
				return null;
			focusComponent = getSubtestNameTextField();
			errorInfo = "Der Subtest-Name darf nicht leer sein. "+
					"Bitte geben Sie einen Subtest-Namen an!";
		} else if (
				getItemList().getSelectedIndex()<0) {
			focusComponent = getItemList();
			errorInfo = "Es müssen Items für die Subtestberechnung gewählt sein. "+
					"Bitte wählen Sie mindestens ein Item!";
		}
		// Focus moves to the faulty field only when the caller asks for it and an error was found.
		if (moveFocusToErrorComponent && focusComponent!=null)
			focusComponent.requestFocusInWindow();
		if (errorInfo!=null)
			return errorInfo;
		// The superclass check runs only when this slide's own checks passed.
		return super.getErrorInfo(moveFocusToErrorComponent);
	}

	private boolean isAnItemSelected() {
		// Used by getErrorInfo to decide whether a nameless slide is really blank.
		return !getItemList().isSelectionEmpty();
	}

	@Override
	public String getWarning() {
		// Adds no warnings of its own and only passes on the superclass result.
		return super.getWarning();
	}

	/**
	 * This method initializes subtestLabelTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getSubtestLabelTextField() {
		// Like every component getter here, it creates the component on its first call and caches
		// it. Every access goes through the getter, so the order of first calls does not matter.
		if (subtestLabelTextField == null) {
			subtestLabelTextField = new JTextField();
			// 5 columns only sizes the field's preferred width; the field itself does not limit
			// the length of the text.
			subtestLabelTextField.setColumns(5);
			subtestLabelTextField.setToolTipText("<html>Legen Sie hier ein Label fest<br>"+
				"(Abkürzung, maximal 2 Buchstaben, relevant für die spätere Datenausgabe)</html>");
		}
		return subtestLabelTextField;
	}

	/**
	 * This method initializes rulePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getRulePanel() {
		if (rulePanel == null) {
			// Left alignment keeps both rule buttons at the start of the cell instead of centred
			// in it.
			FlowLayout ruleLayout = new FlowLayout();
			ruleLayout.setAlignment(FlowLayout.LEFT);
			rulePanel = new JPanel();
			rulePanel.setLayout(ruleLayout);
			rulePanel.add(getAvgRadioButton(), null);
			rulePanel.add(getSumRadioButton(), null);
		}
		return rulePanel;
	}

	/**
	 * This method initializes avgRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getAvgRadioButton() {
		if (avgRadioButton == null) {
			avgRadioButton = new JRadioButton();
			avgRadioButton.setText("Mittelwert");
		}
		return avgRadioButton;
	}

	/**
	 * This method initializes sumRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSumRadioButton() {
		if (sumRadioButton == null) {
			sumRadioButton = new JRadioButton();
			sumRadioButton.setText("Summe");
		}
		return sumRadioButton;
	}

	/**
	 * This method initializes poleMinTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getPoleMinTextField() {
		if (poleMinTextField == null) {
			poleMinTextField = new JTextField();
		}
		return poleMinTextField;
	}

	/**
	 * This method initializes poleMaxTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getPoleMaxTextField() {
		if (poleMaxTextField == null) {
			poleMaxTextField = new JTextField();
		}
		return poleMaxTextField;
	}

	/**
	 * This method initializes poleReversePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPoleReversePanel() {
		if (poleReversePanel == null) {
			// Left alignment keeps both pole buttons at the start of the cell instead of centred
			// in it.
			FlowLayout poleReverseLayout = new FlowLayout();
			poleReverseLayout.setAlignment(FlowLayout.LEFT);
			poleReversePanel = new JPanel();
			poleReversePanel.setLayout(poleReverseLayout);
			poleReversePanel.add(getPoleNormalRadioButton(), null);
			poleReversePanel.add(getPoleReverseRadioButton(), null);
		}
		return poleReversePanel;
	}

	/**
	 * This method initializes poleNormalRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getPoleNormalRadioButton() {
		if (poleNormalRadioButton == null) {
			poleNormalRadioButton = new JRadioButton();
			poleNormalRadioButton.setText("Standard: Min links, Max rechts");
		}
		return poleNormalRadioButton;
	}

	/**
	 * This method initializes poleReverseRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getPoleReverseRadioButton() {
		if (poleReverseRadioButton == null) {
			poleReverseRadioButton = new JRadioButton();
			poleReverseRadioButton.setText("Umgepolt: Max links, Min rechts");
		}
		return poleReverseRadioButton;
	}

	@Override
	public boolean isRepetitiveElementSlide() {
		// Always returns true; the value is handed to the wizard superclass.
		return true;
	}

	@Override
	public String getNextElementButtonDescription() {
		// The HTML break splits the button caption over two lines.
		return "<html>Nächsten Subtest<br>definieren</html>";
	}

	/**
	 * The list sits in the NORTH area of a BorderLayout panel, so it keeps its preferred height at
	 * the top of the scroll pane instead of stretching. The panel takes the list's background, so
	 * the space below the last item matches the list.
	 */
	private JPanel getItemListItemPanel() {
		if (itemListItemPanel==null) {
			itemListItemPanel = new JPanel();
			itemListItemPanel.setLayout(new BorderLayout());
			itemListItemPanel.setBackground(getItemList().getBackground());
		    itemListItemPanel.add(getItemList(), BorderLayout.NORTH);
		}
		return itemListItemPanel;
	}

	/**
	 * This method initializes normvaluesPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getNormvaluesPanel() {
		// Every component shares row 0: the average label and field take columns 0 and 1. The
		// deviation label and field have relative constraints, so they follow in columns 2 and 3.
		// The filler in column 4 holds the only horizontal weight and absorbs the extra width,
		// which keeps the fields on the left.
		if (normvaluesPanel == null) {
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 4;
			gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints24.weightx = 0.1;
			gridBagConstraints24.gridy = 0;
			dummyFillerLabel = new JLabel();
			dummyFillerLabel.setText("");
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			// The 10-pixel left inset separates the deviation label from the average field.
			gridBagConstraints26.insets = new Insets(3, 10, 3, 5);
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.fill = GridBagConstraints.NONE;
			gridBagConstraints25.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints25.anchor = GridBagConstraints.WEST;
			gridBagConstraints25.ipadx = 0;
			gridBagConstraints25.weightx = 0.0;
			normStdDevLabel = new JLabel();
			normStdDevLabel.setText("Standardabweichung:");
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.fill = GridBagConstraints.NONE;
			gridBagConstraints23.gridy = 0;
			gridBagConstraints23.weightx = 0.0;
			gridBagConstraints23.insets = new Insets(3, 5, 3, 10);
			gridBagConstraints23.anchor = GridBagConstraints.WEST;
			gridBagConstraints23.ipadx = 0;
			gridBagConstraints23.gridx = 1;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 0;
			gridBagConstraints22.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints22.gridy = 0;
			normAvgLabel = new JLabel();
			normAvgLabel.setText("Mittelwert:");
			normvaluesPanel = new JPanel();
			normvaluesPanel.setLayout(new GridBagLayout());
			normvaluesPanel.add(normAvgLabel, gridBagConstraints22);
			normvaluesPanel.add(getNormAvgTextField(), gridBagConstraints23);
			normvaluesPanel.add(normStdDevLabel, gridBagConstraints26);
			normvaluesPanel.add(getNormStdDevTextField(), gridBagConstraints25);
			normvaluesPanel.add(dummyFillerLabel, gridBagConstraints24);
		}
		return normvaluesPanel;
	}

	/**
	 * This method initializes normAvgTextField	
	 * 	
	 * @return util.NumericTextField	
	 */
	private NumericTextField getNormAvgTextField() {
		if (normAvgTextField == null) {
			normAvgTextField = new NumericTextField();
			normAvgTextField.setColumns(10);
			// GridBagLayout falls back to minimum sizes when there is not enough room for
			// preferred sizes. The 60x20 minimum keeps the field visible and usable.
			normAvgTextField.setMinimumSize(new Dimension(60, 20));
		}
		return normAvgTextField;
	}

	/**
	 * This method initializes normStdDevTextField	
	 * 	
	 * @return util.NumericTextField	
	 */
	private NumericTextField getNormStdDevTextField() {
		if (normStdDevTextField == null) {
			normStdDevTextField = new NumericTextField();
			normStdDevTextField.setColumns(10);
			// The same minimum keeps the deviation field usable when space is short.
			normStdDevTextField.setMinimumSize(new Dimension(60, 20));
		}
		return normStdDevTextField;
	}

}
