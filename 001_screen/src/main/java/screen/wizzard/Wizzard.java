/*
 * Hosts a step-by-step dialog page: a Swing panel that shows one Slide at a time from a
 * WizzardIterator. A hint-and-icon column sits on the left, an info and error area above the
 * slide, and Back, next-element, Next and Finish buttons below it. Moving between slides runs
 * through setSlide and removeCurrentSlide: the outgoing slide writes its data into the iterator
 * (updateData) and the incoming one reads from it (updateView). Next and Finish only proceed when
 * the current slide reports no error; otherwise the error text is shown in red. The panel
 * registers as the slide's focus listener so the hint balloon follows the focused component's
 * tooltip, and it switches the shared ToolTipManager off while it is shown.
 */
package screen.wizzard;

import entity.AnswerScale;
import entity.AnswerScalePoint;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import screen.icons.IconFactory;

import util.WidthLimitedPanel;

public class Wizzard extends JPanel implements InputFocusMovedListener {

	/**
	 * Icon variants cycled by clicks on the icon label; a slide may supply its own icon instead.
	 * With the single entry here every click lands back on index 0.
	 */
	private static final Icon[] defaultWizzardIcon = new Icon[] {IconFactory.getIcon("Wizzard-bottle")};
	/**
	 * Static, so the chosen variant is shared by all wizard instances and survives reopening the
	 * wizard.
	 */
	private static int currentIconVariantNo = 0;

	/**
	 * Slide currently in the scroll pane; null only between removeCurrentSlide and setSlide, and
	 * replaced lazily by an EmptySlide through getSlide.
	 */
	private Slide slide = null;
	private WidthLimitedPanel hintAndIconPanel = null;
	private JPanel infoPanel = null;
	private JLabel infoTextLabel = null;
	private JLabel errorOrWarningTextLabel = null;
	private JPanel navigationButtonPanel = null;
	private JButton backButton = null;
	private JButton nextButton = null;
	private JButton finishButton = null;
	private JLabel iconLabel = null;
	private BalloonLabel hintLabel = null;
	private JScrollPane slideScrollPane = null;
	private JLabel dummyLabel = null;
	/**
	 * Supplies the slides in order and receives their data; it also decides whether Back, Next and
	 * Finish are enabled.
	 */
	private WizzardIterator wizzardIterator;
	/**
	 * Tooltip state of the shared ToolTipManager before this wizard disabled it, restored on
	 * Finish and in removeNotify.
	 */
	private boolean toolTipsInitialEnabled;
	private JButton nextElementButton = null;



	/**
	 * This is the default constructor
	 */
	public Wizzard() {
		// Delegation runs the full setup, including the first nextButtonPressed, so the first
		// slide is already shown before the sample elements below are added.
		this(new TestWizzardIterator(null, false));

		AnswerScale scale;
		AnswerScalePoint scalePoint;
		
		// Adds a sample answer scale with two points, Ja with value 1.0 and Nein with value 2.0,
		// linked to the scale by scale number -1.
		scale = new AnswerScale();
		scale.dbScaleName = "Ja-Nein";
		scale.dbScaleNo = -1L;
		wizzardIterator.addElement(scale);
		
		scalePoint = new AnswerScalePoint();
		scalePoint.dbScaleNo = -1L;
		scalePoint.dbAnswerNo = 1;
		scalePoint.dbAnswerText = "Ja";
		scalePoint.dbScaleValue = 1.0;
		wizzardIterator.addElement(scalePoint);
		
		scalePoint = new AnswerScalePoint();
		scalePoint.dbScaleNo = -1L;
		scalePoint.dbAnswerNo = 2;
		scalePoint.dbAnswerText = "Nein";
		scalePoint.dbScaleValue = 2.0;
		wizzardIterator.addElement(scalePoint);
	}


	/**
	 * This is the prefered constructor, which takes a reference to an iterator over
	 * the slides of the wizzard.
	 */
	public Wizzard(WizzardIterator wizzardIterator) {
		super();
		// Must run first: it builds the labels and, through getSlideScrollPane, sets slide to an
		// EmptySlide, which the nextButtonPressed call below needs to be non-null.
		initialize();

		// The shared ToolTipManager is switched off for the whole application while the wizard is
		// open; finishButtonPressed, or removeNotify when the window is closed any other way,
		// restores the remembered state.
		toolTipsInitialEnabled = ToolTipManager.sharedInstance().isEnabled();
		ToolTipManager.sharedInstance().setEnabled(false);
		// The iterator has to be set before nextButtonPressed, which asks it for the first slide;
		// that call validates the placeholder EmptySlide and then replaces it.
		this.wizzardIterator = wizzardIterator;
		nextButtonPressed(false);
	}


	/**
	 * Restores the tooltip state when the wizard leaves its window, also when it is closed
	 * without Finish.
	 */
	public void removeNotify() {
		ToolTipManager.sharedInstance().setEnabled(toolTipsInitialEnabled);
		super.removeNotify();
	}


	/**
	 * This method initializes this
	 */
	private void initialize() {

		// Slide scroll pane in cell (1,1); it takes all spare width and, with weighty 1.0 against
		// the info panel's 0.1, most of the spare height.
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.ipadx = 0;
		gridBagConstraints3.ipady = 0;
		gridBagConstraints3.weightx = 1.0D;
		gridBagConstraints3.weighty = 1.0D;
		gridBagConstraints3.insets = new Insets(3, 5, 3, 5);

		// Navigation buttons in the bottom row, spanning both columns.
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.ipadx = 0;
		gridBagConstraints2.ipady = 0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.gridx = 0;

		// Info panel at the top of the right column, above the slide.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 0;
		gridBagConstraints1.ipady = 0;
		gridBagConstraints1.weightx = 0.0D;
		gridBagConstraints1.weighty = 0.1D;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridx = 1;

		// Hint-and-icon column on the left, spanning the info and slide rows, with 50 pixels of
		// extra width and no share of spare width.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(3, 0, 3, 0);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 50;
		gridBagConstraints.ipady = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.0D;
		gridBagConstraints.gridheight = 2;

		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(871, 519));
		this.setPreferredSize(new Dimension(871, 519));
		this.add(getHintAndIconPanel(), gridBagConstraints);
		this.add(getInfoPanel(), gridBagConstraints1);
		this.add(getNavigationButtonPanel(), gridBagConstraints2);
		this.add(getSlideScrollPane(), gridBagConstraints3);
	}


	/**
	 * Swaps in a new slide. The old one first writes its data back via removeCurrentSlide, then
	 * the new one loads from the iterator before it is shown, gets this panel as focus listener,
	 * refreshes hint and error texts, shows its own icon or the default variant, and takes focus.
	 */
	public void setSlide(Slide slide) {
		removeCurrentSlide(false);
		
		slide.updateView(wizzardIterator);
		
		// The field must be set before refreshInfoTexts, which reads the info, error and warning
		// texts through it.
		this.slide = slide;
		slideScrollPane.setViewportView(slide);
		if (slide != null) {
			
			slide.addInputFocusMovedListener(this);
			
			refreshInfoTexts(slide.getToolTipText());
			
			Icon wizzardIcon = slide.getWizzardIcon(); 
			if (wizzardIcon == null) wizzardIcon = defaultWizzardIcon[currentIconVariantNo];
			iconLabel.setIcon(wizzardIcon);
			
			slide.focusFirstComponent();
		}
	}
	/**
	 * Lazily falls back to an EmptySlide so callers get a slide object; the scroll pane's first
	 * view comes from here.
	 */
	public Slide getSlide() {
		if (slide == null) slide = new EmptySlide();
		return slide;
	}
	/**
	 * Detaches the current slide and calls its updateData so its input is stored in the iterator;
	 * Finish relies on this to keep the last slide's data. Passing true also clears the hint and
	 * refreshes the error texts.
	 */
	public void removeCurrentSlide(boolean refreshInfoTexts) {
		if (slide != null) {
			slide.removeInputFocusMovedListener(this);
			
			slide.updateData(wizzardIterator);
		}

		// With slide null afterwards, refreshErrorTexts leaves the info label unchanged and clears
		// the error label.
		slideScrollPane.setViewportView(null);
		slide = null;
		
		if (refreshInfoTexts) refreshInfoTexts(null);
	}


	private void refreshInfoTexts(String hint) {
		// For a null hint the text becomes the literal word null in bold, but the next line hides
		// the balloon in that case.
		hintLabel.setText("<html><b>" + hint + "</b></html>");
		if ((hint == null) || (hint.length() == 0)) hintLabel.setVisible(false);
		else hintLabel.setVisible(true);
		
		refreshErrorTexts(true, true);
	}
	/**
	 * Errors take precedence over warnings: an error from the slide is shown in red, and only when
	 * there is none is the warning shown, in orange. Example: empty error and a warning set gives
	 * the warning in orange; both null clears the label.
	 */
	private void refreshErrorTexts(boolean showErrors, boolean showWarnings) {
		String errOrWarn = null;
		if (slide != null) {
			infoTextLabel.setText(slide.getInfoText());
			
			if (showErrors) errOrWarn = slide.getErrorInfo(false);
			if ((errOrWarn == null) || (errOrWarn.length() == 0)) {
				if (showWarnings) errOrWarn = slide.getWarning();
				errorOrWarningTextLabel.setForeground(Color.ORANGE);
			}
			else errorOrWarningTextLabel.setForeground(Color.RED);
		}
		
		if (errOrWarn == null) errorOrWarningTextLabel.setText(null);
		else errorOrWarningTextLabel.setText("<html><b>" + errOrWarn + "</b></html>");
	}


	/**
	 * Called by the slide when focus moves. The hint is the focused component's tooltip, falling
	 * back to the slide's own tooltip when the component has none or is null; nothing changes
	 * while no slide is shown.
	 */
	public void focusMoved(JComponent componentWithFocus) {
		String hint = null;
		if (componentWithFocus != null) {
			hint = componentWithFocus.getToolTipText();
		}
		
		if (slide != null) {
			if (hint == null) hint = slide.getToolTipText();
			refreshInfoTexts(hint);
		}
	}

	/**
	 * Called by the slide on input changes so the error and warning texts track the data; the
	 * argument is not used.
	 */
	public void dataChanged(JComponent componentWithFocus) {
		refreshErrorTexts(true, true);
	}



	/**
	 * This method initializes hintAndIconPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getHintAndIconPanel() {
		// Built once; besides the panel it creates hintLabel, iconLabel and dummyLabel, which
		// other methods use, so initialize must call it before anything touches those labels.
		if (hintAndIconPanel == null) {
			// Layout from the top: the empty dummy label (weighty 0.1), the hint balloon (weighty
			// 1.0, anchored south) and the icon at the bottom, so the balloon sits just above the
			// icon.
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.weighty = 0.1D;
			gridBagConstraints5.gridy = 0;
			dummyLabel = new JLabel();
			dummyLabel.setText("");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.ipady = 0;
			gridBagConstraints4.weighty = 1.0D;
			gridBagConstraints4.anchor = GridBagConstraints.SOUTH;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints4.weightx = 0.1D;
			gridBagConstraints4.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.ipadx = 0;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 0.0D;
			gridBagConstraints.weighty = 0.0D;
			gridBagConstraints.insets = new Insets(3, 5, 3, 5);
			gridBagConstraints.anchor = GridBagConstraints.SOUTH;
			gridBagConstraints.gridy = 2;
			hintLabel = new BalloonLabel();
			hintLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			hintLabel.setHorizontalAlignment(SwingConstants.CENTER);
			hintLabel.setBackground(new Color(255, 255, 204));
			hintLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			hintLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
			hintLabel.setVerticalAlignment(SwingConstants.BOTTOM);
			hintLabel.setDisplayedMnemonic(KeyEvent.VK_UNDEFINED);
			// Placeholder text; the first setSlide replaces it with the slide's tooltip.
			hintLabel.setText("<html>Dies sind viele ganz tolle Infos!!!</html>");
			iconLabel = new JLabel();
			iconLabel.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					iconClicked(e);
				}
			});
			iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
			iconLabel.setIcon(defaultWizzardIcon[currentIconVariantNo]);
			hintAndIconPanel = new WidthLimitedPanel();
			hintAndIconPanel.setLayout(new GridBagLayout());
			hintAndIconPanel.setBackground(Color.white);
			hintAndIconPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
			hintAndIconPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			hintAndIconPanel.setPreferredWidth(200);
			hintAndIconPanel.add(iconLabel, gridBagConstraints);
			hintAndIconPanel.add(hintLabel, gridBagConstraints4);
			hintAndIconPanel.add(dummyLabel, gridBagConstraints5);
		}
		return hintAndIconPanel;
	}


	/**
	 * Advances to the next default icon variant, wrapping to 0 past the end, so with one variant
	 * the index stays 0. Later slides without their own icon also show the chosen variant.
	 */
	protected void iconClicked(MouseEvent e) {
		currentIconVariantNo++;
		if (currentIconVariantNo >= defaultWizzardIcon.length) currentIconVariantNo = 0;
		Icon wizzardIcon = defaultWizzardIcon[currentIconVariantNo]; 
		iconLabel.setIcon(wizzardIcon);

	}

	/**
	 * This method initializes infoPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getInfoPanel() {
		// Built once; creates infoTextLabel above errorOrWarningTextLabel, and the placeholder
		// texts of both are replaced on the first refresh from a slide.
		if (infoPanel == null) {
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.ipadx = 0;
			gridBagConstraints11.insets = new Insets(3, 10, 3, 10);
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.weightx = 0.1D;
			gridBagConstraints11.gridy = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.ipadx = 0;
			gridBagConstraints6.ipady = 0;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.insets = new Insets(3, 10, 3, 10);
			gridBagConstraints6.weightx = 0.1D;
			gridBagConstraints6.weighty = 0.1D;
			gridBagConstraints6.gridy = 0;
			errorOrWarningTextLabel = new JLabel();
			errorOrWarningTextLabel.setText("Fehler oder Warnung");
			infoTextLabel = new JLabel();
			infoTextLabel.setText("Info-Text zur Slide");
			infoTextLabel.setVerticalAlignment(SwingConstants.TOP);
			infoPanel = new JPanel();
			infoPanel.setLayout(new GridBagLayout());
			infoPanel.setBackground(Color.white);
			infoPanel.add(infoTextLabel, gridBagConstraints6);
			infoPanel.add(errorOrWarningTextLabel, gridBagConstraints11);
		}
		return infoPanel;
	}



	/**
	 * This method initializes navigationButtonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getNavigationButtonPanel() {
		// Back sits in column 0 with the only positive weightx and is anchored east, so spare
		// width goes to its cell and all four buttons stay grouped at the right.
		if (navigationButtonPanel == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.insets = new Insets(5, 3, 5, 5);
			gridBagConstraints9.gridy = 0;
			gridBagConstraints9.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints9.gridx = 3;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(5, 3, 5, 2);
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints8.gridx = 2;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.insets = new Insets(5, 3, 5, 2);
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.ipadx = 0;
			gridBagConstraints12.weightx = 0.0D;
			gridBagConstraints12.fill = GridBagConstraints.BOTH;
			gridBagConstraints12.gridx = 1;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.insets = new Insets(5, 3, 5, 2);
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.weightx = 0.1D;
			gridBagConstraints7.anchor = GridBagConstraints.EAST;
			gridBagConstraints7.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints7.gridx = 0;
			navigationButtonPanel = new JPanel();
			navigationButtonPanel.setLayout(new GridBagLayout());
			navigationButtonPanel.add(getBackButton(), gridBagConstraints7);
			navigationButtonPanel.add(getNextElementButton(), gridBagConstraints12);
			navigationButtonPanel.add(getNextButton(), gridBagConstraints8);
			navigationButtonPanel.add(getFinishButton(), gridBagConstraints9);
		}
		return navigationButtonPanel;
	}

	/**
	 * This method initializes backButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBackButton() {
		if (backButton == null) {
			backButton = new JButton();
			backButton.setText("< Zurück");
			backButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					backButtonPressed();
				}
			});
		}
		return backButton;
	}


	/**
	 * Going back needs no validation; setSlide still stores the current slide's data first.
	 */
	protected void backButtonPressed() {
		setSlide(wizzardIterator.getPreviousSlide());
		updateNavigateButtonStates();
	}

	/**
	 * This method initializes nextButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getNextButton() {
		if (nextButton == null) {
			nextButton = new JButton();
			nextButton.setText("Weiter >");
			nextButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					nextButtonPressed(false);
				}
			});
		}
		return nextButton;
	}


	/**
	 * Validates the current slide and advances only when it reports no error. The flag is passed
	 * on to getNextSlide: the next-element button passes true, while the Next button and the
	 * constructor pass false.
	 */
	public void nextButtonPressed(boolean addSlideOfSameTypeAllowed) {
		if (slide.getErrorInfo(true) != null) {
			// The error label is made visible only here and in finishButtonPressed, and it is
			// hidden after a successful move, so warnings on a new slide appear only after a
			// refused Next or Finish.
			errorOrWarningTextLabel.setVisible(true);
			refreshErrorTexts(true, true);
		}
		else {
			errorOrWarningTextLabel.setVisible(false);
			setSlide(wizzardIterator.getNextSlide(addSlideOfSameTypeAllowed));
			updateNavigateButtonStates();
		}
	}


	/**
	 * Must run after the iterator has moved and the new slide is set, since it reads both. The
	 * next-element button is only shown for repetitive element slides, labelled with text from the
	 * slide.
	 */
	private void updateNavigateButtonStates() {
		getBackButton().setEnabled(!wizzardIterator.isFirst());
		getNextButton().setEnabled(!wizzardIterator.isLast());
		getNextElementButton().setVisible(slide.isRepetitiveElementSlide());
		getNextElementButton().setText(slide.getNextElementButtonDescription());
		getFinishButton().setEnabled(wizzardIterator.isFinishAllowed());
	}


	/**
	 * This method initializes finishButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getFinishButton() {
		if (finishButton == null) {
			finishButton = new JButton();
			finishButton.setText("Fertig stellen");
			finishButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					finishButtonPressed();
				}
			});
		}
		return finishButton;
	}


	/**
	 * Finish works in up to three stages: validate the current slide, jump to the last slide if
	 * not there yet, and only then close. From a middle slide the first press therefore shows the
	 * last slide, and a second press finishes.
	 */
	protected void finishButtonPressed() {
		if (slide.getErrorInfo(true) != null) {
			errorOrWarningTextLabel.setVisible(true);
			refreshErrorTexts(true, true);
			return;
		}
		if (!wizzardIterator.isLast()) {
			Slide nextSlide = null;
			while (!wizzardIterator.isLast()) nextSlide = wizzardIterator.getNextSlide(false);
			setSlide(nextSlide);
			updateNavigateButtonStates();
			return;
		}

		// Walks up the container chain to the enclosing window; parent stays null if there is
		// none, and then nothing is disposed.
		Container parent = this.getParent();
		while ((parent != null) && !(parent instanceof JDialog) && !(parent instanceof JFrame)) parent = parent.getParent();

		boolean cancelled = false;
		if (wizzardIterator.isEmpty()) {
			String[] selVals = new String[] {"Leeren Test anlegen", "Test nicht anlegen", "Abbrechen"};
			// The preselected choice is option 1. Option 0 goes on to create the empty test;
			// option 2, or closing the dialog, which returns -1, leaves the wizard open.
			int sel = JOptionPane.showOptionDialog(parent, "Sie haben keine Items definiert. Möchten Sie einen leeren Test ohne Items anlegen?",
					"Leere Test-Definition",  JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, selVals, selVals[1]);
			// option 1 ("Test nicht anlegen") closes the wizzard without creating the test
			if (sel == 1) cancelled = true;
			else if (sel != 0) return;
		}

		// Writes the last slide's data into the iterator before it finishes up or is marked
		// cancelled.
		removeCurrentSlide(false);

		if (cancelled) wizzardIterator.isCancelled = true;
		else wizzardIterator.finishUp();
		
		// Restored here as well; removeNotify sets the same value again when the window is
		// disposed.
		ToolTipManager.sharedInstance().setEnabled(toolTipsInitialEnabled);
		
		if (parent != null) {
			if (parent instanceof JFrame) ((JFrame) parent).dispose();
			else if (parent instanceof JDialog) ((JDialog) parent).dispose();
		}
		
	}


	/**
	 * This method initializes slideScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getSlideScrollPane() {
		// Its first view comes from getSlide(), which creates the EmptySlide that the constructor
		// validates before the first real slide.
		if (slideScrollPane == null) {
			slideScrollPane = new JScrollPane();
			slideScrollPane.setViewportView(getSlide());
		}
		return slideScrollPane;
	}

	/**
	 * This method initializes nextElementButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getNextElementButton() {
		if (nextElementButton == null) {
			nextElementButton = new JButton();
			nextElementButton.setText("nächstes Element definieren");
			nextElementButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same validation as Next, but the iterator may add another slide of the same
					// type.
					nextButtonPressed(true);
				}
			});
		}
		return nextElementButton;
	}

	
	
	/**
	 * Demo entry point: shows the default constructor's wizard in a modal dialog with the system
	 * look and feel.
	 */
	public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		
		JDialog d = new JDialog();
		d.add(new Wizzard());
		d.setModal(true);
		d.pack();
		d.show();
	}

	
}
