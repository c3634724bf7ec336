/*
 * Builds a two-list chooser: the first selector panel holds the elements still available and the
 * second holds the chosen ones. Four buttons between the panels move elements across through
 * selectOne, selectAll, deselectOne and deselectAll. Each of these takes elements out of one panel
 * and adds them to the other. setDirection decides which panel is shown on the left and mirrors
 * the arrow texts and titles to match, and it is rerun whenever a panel or header text changes.
 * With multi-select mode off, only the first element of a move to the chosen side is carried over.
 */
package draratec.general;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DividedSelectorPanel<Element> extends JPanel
{

	private static final long serialVersionUID = 1L;

	// Swing components

	private SelectorPanel<Element> selectorPanel1 = null;

	/**
	 * Holds the chosen elements, while selectorPanel1 above holds the available ones; either stays
	 * null until it is set or until its getter creates a ListSelectorPanel.
	 */
	private SelectorPanel<Element> selectorPanel2 = null;

	private JButton selectOneButton = null;

	private JButton selectAllButton = null;

	private JButton deselectOneButton = null;

	private JButton deselectAllButton = null;

	private JLabel descriptionLabel = null;

	/**
	 * The three dummy panels are empty spacers in the middle column. Their weighty values of 0.4,
	 * 0.2 and 0.4 in rows 2, 5 and 8 split the buttons into a select group (rows 3 and 4) and a
	 * deselect group (rows 6 and 7), with the groups kept vertically centred.
	 */
	private JPanel dummyPanel2 = null;

	private JPanel dummyPanel1 = null;

	private JPanel dummyPanel3 = null;

	// properties

	private JLabel selector1Title = new JLabel();

	/**
	 * The column headers; setDirection fills them with the header texts, wrapped in bold HTML, in
	 * the order that matches the direction.
	 */
	private JLabel selector2Title = new JLabel();

	/**
	 * When false, every move towards the chosen side carries at most the first element of the
	 * moved list.
	 */
	private boolean multiSelectMode = true;

	private Direction direction = Direction.LEFT_TO_RIGHT;

	/**
	 * Containers with a BorderLayout that hold whichever selector panel sits on that side;
	 * setDirection empties and refills them.
	 */
	private JPanel selectorPanelLeft;

	private JPanel selectorPanelRight;

	private String availableHeaderText = "Verfügbar:";

	private String selectedHeaderText = "Ausgewählt:";

	public DividedSelectorPanel()
	{
		// The null panels make the getters create default list panels, and the three-argument
		// constructor then supplies empty lists.
		this("", null, null);

	}

	public String getAvailableHeaderText()
	{
		return availableHeaderText;
	}

	public void setAvailableHeaderText(String availableHeaderText)
	{
		this.availableHeaderText = availableHeaderText;
		// Reapplies the current direction so the new text reaches the title label at once.
		setDirection(this.direction);
	}

	public String getSelectedHeaderText()
	{
		return selectedHeaderText;
	}

	public void setSelectedHeaderText(String selectedHeaderText)
	{
		this.selectedHeaderText = selectedHeaderText;
		setDirection(this.direction);
	}

	public Direction getDirection()
	{
		return direction;
	}

	/**
	 * Mirrors the layout without changing which panel holds what. For example, RIGHT_TO_LEFT puts
	 * selectorPanel2 on the left and gives the select-one button the text "<", so the arrow still
	 * points from the available side to the chosen side.
	 */
	public void setDirection(Direction direction)
	{
		this.direction = direction;

		switch (direction)
		{
		case LEFT_TO_RIGHT:
			getSelectOneButton().setText(">");
			getSelectAllButton().setText(">>");
			getDeselectOneButton().setText("<");
			getDeselectAllButton().setText("<<");
			selector1Title.setText("<html><b>"+ availableHeaderText+ "</b></html>");
			selector2Title.setText("<html><b>"+ selectedHeaderText+ "</b></html>");
			// During construction setSelectorPanel1 runs this before selectorPanel2 exists, so
			// setRightPanel receives null and only clears that side; setSelectorPanel2 then calls
			// this again and fills it.
			setLeftPanel(selectorPanel1);
			setRightPanel(selectorPanel2);
			break;
		case RIGHT_TO_LEFT:
			getSelectOneButton().setText("<");
			getSelectAllButton().setText("<<");
			getDeselectOneButton().setText(">");
			getDeselectAllButton().setText(">>");
			selector1Title.setText("<html><b>" + selectedHeaderText
					+ "</b></html>");
			selector2Title.setText("<html><b>"+ availableHeaderText+ "</b></html>");
			setLeftPanel(selectorPanel2);
			setRightPanel(selectorPanel1);
			break;

		}
	}

	private void setRightPanel(SelectorPanel<Element> sp)
	{
		// Removing first makes sure the previously shown panel leaves before the new one is added;
		// a null argument leaves the side empty. The getter call creates the container if needed,
		// so the field is non-null on the next line.
		getSelectorPanelRight().removeAll();
		if (sp != null)
			selectorPanelRight.add(sp);
	}

	private void setLeftPanel(SelectorPanel<Element> sp)
	{
		getSelectorPanelLeft().removeAll();
		if (sp != null)
			selectorPanelLeft.add(sp);
	}

	public DividedSelectorPanel(String description,
			SelectorPanel<Element> sp1, SelectorPanel<Element> sp2)
	{
		this(description, sp1, sp2, new ArrayList<Element>(),
				new ArrayList<Element>());
	}

	public DividedSelectorPanel(String description,
			SelectorPanel<Element> sp1, SelectorPanel<Element> sp2,
			List<Element> l1, List<Element> l2)
	{
		// Panels must be set before the lists, because setList goes through the panel getters.
		// initialize comes after both, since it adds the side containers that setDirection has
		// already filled. The description is set last because initialize creates its label.
		setSelectorPanel1(sp1);
		setSelectorPanel2(sp2);
		setList1(l1);
		setList2(l2);
		initialize();
		this.descriptionLabel.setText(description);
	}

	public void setList2(List<Element> l)
	{
		SelectorPanel<Element> sp = getSelectorPanel2();
		sp.setList(l);

	}

	public void setList1(List<Element> l)
	{
		SelectorPanel<Element> sp = getSelectorPanel1();
		sp.setList(l);
	}

	public void setSelectorPanel2(SelectorPanel<Element> sp)
	{
		this.selectorPanel2 = sp;
		// a null panel is replaced by the default list panel
		getSelectorPanel2().setActionListener(new ActionListener()
		{
			// An action fired by the chosen-side panel moves the elements returned by its
			// getSelected back to the available side, the same as the deselect-one button.
			public void actionPerformed(ActionEvent e)
			{
				deselectOne();
			}
		});
		setDirection(this.direction);
	}

	public void setSelectorPanel1(SelectorPanel<Element> sp)
	{
		this.selectorPanel1 = sp;
		// a null panel is replaced by the default list panel
		getSelectorPanel1().setActionListener(new ActionListener()
		{
			// An action fired by the available-side panel moves the elements returned by its
			// getSelected to the chosen side, the same as the select-one button.
			public void actionPerformed(ActionEvent e)
			{
				selectOne();
			}
		});
		setDirection(this.direction);
	}

	/**
	 * Lays out a three-column grid: side panel, buttons and spacers, side panel. Row 0 holds the
	 * description spanning all three columns, row 1 holds the titles, and rows 2 to 8 hold the
	 * panels and buttons.
	 */
	private void initialize()
	{
		GridBagConstraints selector2TitleConstraints = new GridBagConstraints();
		selector2TitleConstraints.gridx = 2;
		selector2TitleConstraints.fill = GridBagConstraints.HORIZONTAL;
		selector2TitleConstraints.gridy = 1;
		selector2Title.setText("Ausgewählt:");
		GridBagConstraints selector1TitleConstraints = new GridBagConstraints();
		selector1TitleConstraints.gridx = 0;
		selector1TitleConstraints.fill = GridBagConstraints.HORIZONTAL;
		selector1TitleConstraints.gridy = 1;
		selector1Title.setText("Verfügbar:");
		GridBagConstraints dummyPanel3Constraints = new GridBagConstraints();
		dummyPanel3Constraints.gridx = 1;
		dummyPanel3Constraints.weighty = 0.4D;
		dummyPanel3Constraints.gridy = 8;
		GridBagConstraints dummyPanel1Constraints = new GridBagConstraints();
		dummyPanel1Constraints.gridx = 1;
		dummyPanel1Constraints.weighty = 0.4D;
		dummyPanel1Constraints.fill = GridBagConstraints.BOTH;
		dummyPanel1Constraints.gridy = 2;
		GridBagConstraints dummyPanel2Constraints = new GridBagConstraints();
		dummyPanel2Constraints.gridx = 1;
		dummyPanel2Constraints.weighty = 0.2D;
		dummyPanel2Constraints.fill = GridBagConstraints.BOTH;
		dummyPanel2Constraints.gridy = 5;
		GridBagConstraints descriptionConstraints = new GridBagConstraints();
		descriptionConstraints.insets = new Insets(0, 0, 0, 0);
		descriptionConstraints.gridx = 0;
		descriptionConstraints.gridy = 0;
		descriptionConstraints.ipadx = 0;
		descriptionConstraints.ipady = 0;
		descriptionConstraints.fill = GridBagConstraints.BOTH;
		descriptionConstraints.weighty = 0.1D;
		descriptionConstraints.gridwidth = 3;
		GridBagConstraints deselectAllConstraints = new GridBagConstraints();
		deselectAllConstraints.insets = new Insets(3, 5, 3, 5);
		deselectAllConstraints.gridy = 7;
		deselectAllConstraints.ipadx = 0;
		deselectAllConstraints.ipady = 0;
		deselectAllConstraints.fill = GridBagConstraints.HORIZONTAL;
		deselectAllConstraints.gridx = 1;
		GridBagConstraints deselectOneConstraints = new GridBagConstraints();
		deselectOneConstraints.insets = new Insets(3, 5, 3, 5);
		deselectOneConstraints.gridy = 6;
		deselectOneConstraints.ipadx = 0;
		deselectOneConstraints.ipady = 0;
		deselectOneConstraints.fill = GridBagConstraints.HORIZONTAL;
		deselectOneConstraints.gridx = 1;
		GridBagConstraints selectAllConstraints = new GridBagConstraints();
		selectAllConstraints.insets = new Insets(3, 5, 3, 5);
		selectAllConstraints.gridy = 4;
		selectAllConstraints.ipadx = 0;
		selectAllConstraints.ipady = 0;
		selectAllConstraints.fill = GridBagConstraints.HORIZONTAL;
		selectAllConstraints.gridx = 1;
		GridBagConstraints selectOneConstraints = new GridBagConstraints();
		selectOneConstraints.insets = new Insets(3, 5, 3, 5);
		selectOneConstraints.gridy = 3;
		selectOneConstraints.ipadx = 0;
		selectOneConstraints.ipady = 0;
		selectOneConstraints.fill = GridBagConstraints.HORIZONTAL;
		selectOneConstraints.gridx = 1;
		GridBagConstraints selectorPanelRightConstraints = new GridBagConstraints();
		selectorPanelRightConstraints.insets = new Insets(0, 0, 0, 0);
		selectorPanelRightConstraints.gridx = 2;
		selectorPanelRightConstraints.gridy = 2;
		selectorPanelRightConstraints.ipadx = 0;
		selectorPanelRightConstraints.ipady = 0;
		selectorPanelRightConstraints.fill = GridBagConstraints.BOTH;
		// Both side panels get weight 1.0 in each direction, so they share extra space equally
		// while the button column keeps its preferred width.
		selectorPanelRightConstraints.weightx = 1.0D;
		selectorPanelRightConstraints.weighty = 1.0D;
		selectorPanelRightConstraints.gridheight = 7;
		GridBagConstraints selectorPanelLeftConstraints = new GridBagConstraints();
		selectorPanelLeftConstraints.insets = new Insets(0, 0, 0, 0);
		selectorPanelLeftConstraints.gridx = 0;
		selectorPanelLeftConstraints.gridy = 2;
		selectorPanelLeftConstraints.ipadx = 0;
		selectorPanelLeftConstraints.ipady = 0;
		selectorPanelLeftConstraints.fill = GridBagConstraints.BOTH;
		selectorPanelLeftConstraints.weightx = 1.0D;
		selectorPanelLeftConstraints.weighty = 1.0D;
		selectorPanelLeftConstraints.gridheight = 8;
		this.descriptionLabel = new JLabel();
		this.descriptionLabel.setText("Beschreibung");
		setSize(543, 333);
		setLayout(new GridBagLayout());
		add(getSelectorPanelLeft(), selectorPanelLeftConstraints);
		add(getSelectorPanelRight(), selectorPanelRightConstraints);
		add(getSelectOneButton(), selectOneConstraints);
		add(getSelectAllButton(), selectAllConstraints);
		add(getDeselectOneButton(), deselectOneConstraints);
		add(getDeselectAllButton(), deselectAllConstraints);
		add(this.descriptionLabel, descriptionConstraints);
		add(getDummyPanel2(), dummyPanel2Constraints);
		add(getDummyPanel1(), dummyPanel1Constraints);
		add(getDummyPanel3(), dummyPanel3Constraints);
		add(this.selector1Title, selector1TitleConstraints);
		add(this.selector2Title, selector2TitleConstraints);
	}

	private JPanel getSelectorPanelLeft()
	{
		if (selectorPanelLeft == null)
			selectorPanelLeft = new JPanel(new BorderLayout());
		return selectorPanelLeft;
	}

	private JPanel getSelectorPanelRight()
	{
		if (selectorPanelRight == null)
			selectorPanelRight = new JPanel(new BorderLayout());
		return selectorPanelRight;
	}

	/**
	 * Creates a default ListSelectorPanel on first use when none was set, so callers of this
	 * getter never receive null.
	 */
	public SelectorPanel<Element> getSelectorPanel1()
	{
		if (this.selectorPanel1 == null)
			this.selectorPanel1 = new ListSelectorPanel<Element>();
		return this.selectorPanel1;
	}

	public SelectorPanel<Element> getSelectorPanel2()
	{
		if (this.selectorPanel2 == null)
			this.selectorPanel2 = new ListSelectorPanel<Element>();
		return this.selectorPanel2;
	}

	private JButton getSelectOneButton()
	{
		if (this.selectOneButton == null)
		{
			// The arrow text set here is replaced by setDirection to match the current direction.
			this.selectOneButton = new JButton();
			this.selectOneButton.setText(">");
			this.selectOneButton.setToolTipText("Ausgewählte hinzufügen");
			this.selectOneButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectOne();
				}
			});
		}
		return this.selectOneButton;
	}

	private JButton getSelectAllButton()
	{
		if (this.selectAllButton == null)
		{
			this.selectAllButton = new JButton();
			this.selectAllButton.setText(">>");
			this.selectAllButton.setToolTipText("Alle hinzufügen");
			this.selectAllButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectAll();
				}
			});
		}
		return this.selectAllButton;
	}

	private JButton getDeselectOneButton()
	{
		if (this.deselectOneButton == null)
		{
			this.deselectOneButton = new JButton();
			this.deselectOneButton.setText("<");
			this.deselectOneButton.setToolTipText("Ausgewählte entfernen");
			this.deselectOneButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					deselectOne();
				}
			});
		}
		return this.deselectOneButton;
	}

	private JButton getDeselectAllButton()
	{
		if (this.deselectAllButton == null)
		{
			this.deselectAllButton = new JButton();
			this.deselectAllButton.setText("<<");
			this.deselectAllButton.setToolTipText("Alle entfernen");
			this.deselectAllButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					deselectAll();
				}
			});
		}
		return this.deselectAllButton;
	}

	private JPanel getDummyPanel2()
	{
		if (this.dummyPanel2 == null)
		{
			this.dummyPanel2 = new JPanel();
			this.dummyPanel2.setLayout(new GridBagLayout());
		}
		return this.dummyPanel2;
	}

	private JPanel getDummyPanel1()
	{
		if (this.dummyPanel1 == null)
		{
			this.dummyPanel1 = new JPanel();
			this.dummyPanel1.setLayout(new GridBagLayout());
		}
		return this.dummyPanel1;
	}

	private JPanel getDummyPanel3()
	{
		if (this.dummyPanel3 == null)
		{
			this.dummyPanel3 = new JPanel();
			this.dummyPanel3.setLayout(new GridBagLayout());
		}
		return this.dummyPanel3;
	}

	/**
	 * A null element gives an empty list, which still clears the chosen side through
	 * setSelected(List).
	 */
	public void setSelected(Element e)
	{
		ArrayList<Element> l = new ArrayList<Element>();
		if (e != null)
			l.add(e);
		setSelected(l);
	}

	/**
	 * Replaces the contents of the chosen side with l. What clear() returns goes back to the
	 * available side, and then l is removed from it. Adding the old elements before removing l
	 * means an element present in both the old and new lists ends up only on the chosen side.
	 * Example with multi-select off and l = [a, b]: only a moves to the chosen side and is removed
	 * from the available side, while b stays where it was.
	 */
	public void setSelected(List<Element> l)
	{
		List<Element> oldL = getSelectorPanel2().clear();
		if (!isMultiSelectMode() && !l.isEmpty())
		{
			l = l.subList(0, 1);
		}
		this.getSelectorPanel2().addManyElements(l, false);
		this.getSelectorPanel1().addManyElements(oldL, false);
		this.getSelectorPanel1().removeMany(l);
	}

	/**
	 * Prefers the first highlighted element of the available side and falls back to the chosen
	 * side. Returns null when neither side has one, including when getSelected returns null.
	 */
	public Element getCurrentPreSelectedElement()
	{
		Element selectedElement = null;
		List<Element> selectedInList1 = this.getSelectorPanel1().getSelected();
		List<Element> selectedInList2 = this.getSelectorPanel2().getSelected();
		if (selectedInList1 != null && !selectedInList1.isEmpty())
		{
			selectedElement = selectedInList1.get(0);
		}
		else
		{
			if (selectedInList2 != null && !selectedInList2.isEmpty())
			{
				selectedElement = selectedInList2.get(0);
			}
		}
		return selectedElement;
	}

	/**
	 * Returns whatever list the chosen-side panel hands out through getList.
	 */
	public List<Element> getSelected()
	{
		List<Element> l = this.getSelectorPanel2().getList();
		return l;
	}

	public Element getFirstSelected()
	{
		List<Element> l = getSelected();
		if (l.isEmpty())
		{
			return null;
		}
		else
		{
			return l.get(0);
		}
	}

	/**
	 * Moves the elements highlighted on the chosen side back to the available side, with
	 * shouldSelect true.
	 */
	private void deselectOne()
	{
		List<Element> l = getSelectorPanel2().getSelected();
		getSelectorPanel2().removeMany(l);
		getSelectorPanel1().addManyElements(l, true);
	}

	/**
	 * In single mode only the first highlighted element moves, and deselectAll runs first to send
	 * the chosen side's current contents back. Example: with [x, y] highlighted, x moves and y
	 * stays available.
	 */
	private void selectOne()
	{
		List<Element> l = getSelectorPanel1().getSelected();
		if (!isMultiSelectMode() && !l.isEmpty())
		{
			l = l.subList(0, 1);
			deselectAll();
		}
		getSelectorPanel1().removeMany(l);
		getSelectorPanel2().addManyElements(l, true);
	}

	/**
	 * Whatever clearCurrentSubselection returns from the chosen side is added back to the
	 * available side with shouldSelect true.
	 */
	private void deselectAll()
	{
		List<Element> l = getSelectorPanel2().clearCurrentSubselection();
		getSelectorPanel1().addManyElements(l, true);

	}

	/**
	 * Takes what clearCurrentSubselection returns from the available side. In single mode with [a,
	 * b, c] returned, b and c are added back to the available side without selection, deselectAll
	 * empties the chosen side's subselection, and only a moves across.
	 */
	public void selectAll()
	{
		List<Element> l = getSelectorPanel1().clearCurrentSubselection();
		if (!isMultiSelectMode() && !l.isEmpty())
		{
			List<Element> l2 = l.subList(1, l.size());
			l = l.subList(0, 1);
			getSelectorPanel1().addManyElements(l2, false);
			deselectAll();
		}
		getSelectorPanel2().addManyElements(l, true);
	}

	public boolean isMultiSelectMode()
	{
		return multiSelectMode;
	}

	/**
	 * Affects only later moves; elements already on the chosen side are left as they are.
	 */
	public void setMultiSelectMode(boolean multiSelectMode)
	{
		this.multiSelectMode = multiSelectMode;
	}

	/**
	 * Tells which side shows the available list: the left side for LEFT_TO_RIGHT and the right
	 * side for RIGHT_TO_LEFT.
	 */
	public enum Direction
	{
		LEFT_TO_RIGHT, RIGHT_TO_LEFT;
	}

}
