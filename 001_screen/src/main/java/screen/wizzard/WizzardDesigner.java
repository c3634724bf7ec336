/*
 * Shows a Swing panel that walks the user through a series of slide panels supplied by a
 * TestWizzardIterator. The panel has a section list on the left, the current slide in a scroll
 * pane in the middle with an info and error area above it, a hint-and-icon column on the right,
 * and navigation buttons below. Every change of slide goes through setSlide. setSlide first writes
 * the outgoing slide's data into the iterator and calls finishUp, then lets the incoming slide
 * load itself from the iterator. The panel registers as the shown slide's InputFocusMovedListener,
 * so focus moves and data changes refresh the hint and the error or warning text. Moving forward
 * or switching sections is refused while the current slide reports error info, but going back is
 * not.
 */
package screen.wizzard;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import screen.icons.IconFactory;

import util.WidthLimitedPanel;

/**
 * Dieser Wizard unterstützt dem Benutzer beim Erfassen der Test-Erzeugungs-Tabellen. Dafür wird der Benutzer durch eine Reihe von
 * Eingabemasken (Slides) gelotst.
 */
public class WizzardDesigner extends JPanel implements InputFocusMovedListener {

    /**
     * Icon variants that the right-hand icon cycles through on click. With its single entry,
     * iconClicked always wraps back to index 0.
     */
    private static final Icon[] defaultWizzardIcon = new Icon[] {IconFactory.getIcon("Wizzard-bottle")};
    /**
     * Static, so the chosen variant index is shared by every designer instance and is used as the
     * fallback icon in setSlide.
     */
    private static int currentIconVariantNo = 0;

    /**
     * Slide currently shown. It is null between removeCurrentSlide and the next setSlide, and
     * getSlide replaces null with an EmptySlide.
     */
    private Slide slide = null;
    private WidthLimitedPanel hintAndIconPanel = null;
    private JPanel infoPanel = null;
    private JLabel infoTextLabel = null;
    private JLabel errorOrWarningTextLabel = null;
    private JPanel navigationButtonPanel = null;
    private JButton backButton = null;
    private JButton finishButton = null;
    private JLabel iconLabel = null;
    private BalloonLabel hintLabel = null;
    private JScrollPane slideScrollPane = null;
    private JLabel dummyLabel = null;
    /**
     * Source of every slide shown here and the store into which the slides write their data.
     */
    private TestWizzardIterator wizzardIterator;
    /**
     * State of the shared ToolTipManager as it was before the constructor switched tooltips off.
     */
    private boolean toolTipsInitialEnabled;
    private JScrollPane sectionScrollPane = null;
    private JList sectionSelectorList = null;
    private JButton nextElementButton = null;

    /**
     * Ist nur da, damit man den Designer sehen kann!
     */
    public WizzardDesigner() {
        // Passes a TestWizzardIterator built with null and false, then fills it with an empty test,
        // one answer scale and two scale points so the layout can be seen without a database. The
        // dummy scale and its points share dbScaleNo -1 to stay linked.
        this(new TestWizzardIterator(null, false));

        // Dummy-Input für den Designer
        wizzardIterator.addElement(new Test());
        AnswerScale answerScale = new AnswerScale();
        answerScale.dbScaleName = "Ja-Nein";
        answerScale.dbScaleNo = -1;
        wizzardIterator.addElement(answerScale);
        AnswerScalePoint answerScalePoint = new AnswerScalePoint();
        answerScalePoint.dbScaleNo = -1;
        answerScalePoint.dbAnswerNo = 1;
        answerScalePoint.dbAnswerText = "Ja";
        answerScalePoint.dbScaleValue = 1.0;
        wizzardIterator.addElement(answerScalePoint);
        answerScalePoint = new AnswerScalePoint();
        answerScalePoint.dbScaleNo = -1;
        answerScalePoint.dbAnswerNo = 2;
        answerScalePoint.dbAnswerText = "Nein";
        answerScalePoint.dbScaleValue = 2.0;
        wizzardIterator.addElement(answerScalePoint);
    }

    /**
     * Erzeugt den Designer mit dem angegebenen Iterator
     * @param wizzardIterator
     */
    public WizzardDesigner(TestWizzardIterator wizzardIterator) {
        super();
        // Builds all child components so that the labels and slideScrollPane exist before
        // nextButtonPressed uses them. As a side effect, getSlideScrollPane calls getSlide, which
        // sets slide to an EmptySlide; nextButtonPressed at the end of this constructor
        // dereferences that slide.
        initialize();

        // ToolTips abstellen, ansonsten gibt es hässliche Überlagerungen!!!
        toolTipsInitialEnabled = ToolTipManager.sharedInstance().isEnabled();
        // ToolTipManager is shared by the whole application, so this turns tooltips off
        // everywhere. Tooltip texts are shown in the hint balloon instead, through focusMoved.
        ToolTipManager.sharedInstance().setEnabled(false);

        // Must be assigned before nextButtonPressed, because getNextSlide and setSlide both use
        // the iterator.
        this.wizzardIterator = wizzardIterator;

        // Loads the first slide with false, so the iterator is not asked for another element of
        // the same kind. The error check in nextButtonPressed runs against the EmptySlide placed
        // by initialize.
        nextButtonPressed(false); // also first slide
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Grid layout. Column 0 holds the section list over rows 0–1. Column 2 holds the info
        // panel in row 0 and the slide in row 1. Column 4 holds the hint column over rows 0–1. Row
        // 2 holds the buttons across columns 0–2. Only the slide pane has weightx 1.0, so it takes
        // all extra width, and ipadx 50 widens the section list and the hint column by 50 pixels
        // each.
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.fill = GridBagConstraints.BOTH;
        gridBagConstraints23.gridy = 0;
        gridBagConstraints23.weighty = 1.0;
        gridBagConstraints23.weightx = 0.0D;
        gridBagConstraints23.gridheight = 2;
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.ipadx = 50;
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.fill = GridBagConstraints.BOTH;
        gridBagConstraints22.gridx = 2;
        gridBagConstraints22.gridy = 1;
        gridBagConstraints22.ipadx = 0;
        gridBagConstraints22.ipady = 0;
        gridBagConstraints22.weightx = 1.0D;
        gridBagConstraints22.weighty = 1.0D;
        gridBagConstraints22.insets = new Insets(3, 5, 3, 5);
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints12.gridy = 2;
        gridBagConstraints12.ipadx = 0;
        gridBagConstraints12.ipady = 0;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.gridwidth = 3;
        gridBagConstraints12.gridx = 0;
        GridBagConstraints gridBagConstraints01 = new GridBagConstraints();
        gridBagConstraints01.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints01.gridy = 0;
        gridBagConstraints01.ipadx = 0;
        gridBagConstraints01.ipady = 0;
        gridBagConstraints01.weightx = 0.0D;
        gridBagConstraints01.weighty = 0.1;
        gridBagConstraints01.fill = GridBagConstraints.BOTH;
        gridBagConstraints01.gridx = 2;
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.insets = new Insets(3, 0, 3, 0);
        gridBagConstraints11.gridx = 4;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.ipadx = 50;
        gridBagConstraints11.ipady = 0;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.weightx = 0.0D;
        gridBagConstraints11.gridheight = 2;
        setLayout(new GridBagLayout());
        // Size and preferred size are both set, so pack() in main yields a panel of 871 by 519
        // pixels.
        setSize(new Dimension(871, 519));
        setPreferredSize(new Dimension(871, 519));
        this.add(getHintAndIconPanel(), gridBagConstraints11);
        this.add(getInfoPanel(), gridBagConstraints01);
        this.add(getNavigationButtonPanel(), gridBagConstraints12);
        this.add(getSlideScrollPane(), gridBagConstraints22);
        this.add(getSectionScrollPane(), gridBagConstraints23);
    }

    /**
     * Setzt eine neue Slide und entfernt die vorhergehende. Vorher werden die Daten der vorhergehenden Slide in die DB uebertragen.
     * @param newSlide
     */
    public void setSlide(Slide newSlide) {
        // Writes the outgoing slide's data into the iterator through updateData and unregisters
        // the listener. Because this sets slide to null, saveData2DB on the next line only runs
        // finishUp and does not call updateData a second time.
        removeCurrentSlide(false);

        saveData2DB();

        // newSlide must not be null: it is dereferenced here, before the slide field changes.
        // updateView lets the slide fill its fields from the iterator before it becomes visible.
        newSlide.updateView(wizzardIterator);
        slide = newSlide;
        slideScrollPane.setViewportView(newSlide);
        if (slide != null) {
            // Wenn in der Slide ein Vertikaler darf es weitergehen
            if (newSlide.isVerticalScrollbarEnabled()) {
                // Each slide decides whether it may scroll vertically; when it may not, the scroll
                // pane never shows a vertical bar.
                slideScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            }
            else {
                slideScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            }

            // Registers for focus and data-change callbacks. removeCurrentSlide unregisters, so
            // each shown slide has this panel registered once.
            newSlide.addInputFocusMovedListener(this);
            // The slide's own tooltip serves as the first hint until a component inside it gains
            // focus.
            refreshInfoTexts(newSlide.getToolTipText());

            // Icon neu setzen
            Icon wizzardIcon = newSlide.getWizzardIcon();
            if (wizzardIcon == null) {
                // A slide without its own icon shows the currently chosen default variant.
                wizzardIcon = defaultWizzardIcon[currentIconVariantNo];
            }
            iconLabel.setIcon(wizzardIcon);

            // Focus dahin wo ihn der Benutzer wahrscheinlich haben will :-)
            newSlide.focusFirstComponent();
        }
    }

    /**
     * @return slide
     */
    public Slide getSlide() {
        // Besides returning a value, this stores the EmptySlide in the field, so after
        // removeCurrentSlide a call here makes slide non-null again.
        if (slide == null) {
            slide = new EmptySlide();
        }
        return slide;
    }

    /**
     * Entfernt die Slide probeweise (Aufruf gleich auf die naechste Slide setzen!!!)
     * @param refreshInfoTexts
     */
    public void removeCurrentSlide(boolean refreshInfoTexts) {
        if (slide != null) {
            // The listener is detached and the data is pulled into the iterator before the view is
            // cleared, so entries typed in the slide are kept.
            slide.removeInputFocusMovedListener(this);
            slide.updateData(wizzardIterator);
        }
        slideScrollPane.setViewportView(null);
        slide = null;

        // With slide now null, refreshInfoTexts hides the hint, and refreshErrorTexts clears the
        // error label while leaving the info text unchanged.
        if (refreshInfoTexts) {
            refreshInfoTexts(null);
        }
    }

    /**
     * @param hint
     */
    private void refreshInfoTexts(String hint) {
        // A null hint produces the text "<html><b>null</b></html>", but the next check hides the
        // label, so that text is never visible.
        hintLabel.setText("<html><b>" + hint + "</b></html>");
        if ((hint == null) || (hint.length() == 0)) {
            hintLabel.setVisible(false);
        }
        else {
            hintLabel.setVisible(true);
        }
        // Every hint change also recomputes the error or warning line from the current slide.
        refreshErrorTexts(true, true);
    }

    /**
     * Errors take precedence over warnings. For example, if getErrorInfo returns "" and getWarning
     * returns "X", the label shows "X" in orange; a non-empty error is shown in red and the
     * warning is not fetched. With no slide, the text is cleared and the colour is left as it was.
     */
    private void refreshErrorTexts(boolean showErrors, boolean showWarnings) {
        String errOrWarn = null;
        if (slide != null) {
            // The info text is refreshed on every call, but only while a slide is shown.
            infoTextLabel.setText(slide.getInfoText());
            if (showErrors) {
                // Called with false here, while the navigation checks in nextButtonPressed and
                // sectionSelected call getErrorInfo with true.
                errOrWarn = slide.getErrorInfo(false);
            }
            if ((errOrWarn == null) || (errOrWarn.length() == 0)) {
                if (showWarnings) {
                    errOrWarn = slide.getWarning();
                }
                errorOrWarningTextLabel.setForeground(Color.ORANGE);
            }
            else {
                errorOrWarningTextLabel.setForeground(Color.RED);
            }
        }
        if (errOrWarn == null) {
            errorOrWarningTextLabel.setText(null);
        }
        else {
            errorOrWarningTextLabel.setText("<html><b>" + errOrWarn + "</b></html>");
        }
    }

    /**
     * @param componentWithFocus
     */
    public void focusMoved(JComponent componentWithFocus) {
        // The hint is the focused component's tooltip, falling back to the slide's tooltip only
        // when it is null. An empty tooltip does not fall back and hides the balloon instead.
        // Nothing happens while no slide is shown.
        String hint = null;
        if (componentWithFocus != null) {
            hint = componentWithFocus.getToolTipText();
        }
        if (slide != null) {
            if (hint == null) {
                hint = slide.getToolTipText();
            }
            refreshInfoTexts(hint);
        }
    }

    /**
     * @param componentWithFocus kann auch null sein
     */
    public void dataChanged(JComponent componentWithFocus) {
        // The component argument is not used; errors and warnings are always recomputed from the
        // whole slide.
        refreshErrorTexts(true, true);
    }

    /**
     * This method initializes hintAndIconPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHintAndIconPanel() {
        if (hintAndIconPanel == null) {
            // Inside the column, a blank label in row 0 (weighty 0.1) and the hint in row 1
            // (weighty 1.0, anchored south) share the spare height, so the hint and the icon in
            // row 2 sit at the bottom.
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            gridBagConstraints3.weighty = 0.1;
            gridBagConstraints3.gridy = 0;
            dummyLabel = new JLabel();
            dummyLabel.setText("");
            GridBagConstraints gridBagConstraints2a = new GridBagConstraints();
            gridBagConstraints2a.gridx = 1;
            gridBagConstraints2a.ipady = 0;
            gridBagConstraints2a.weighty = 1.0;
            gridBagConstraints2a.anchor = GridBagConstraints.SOUTH;
            gridBagConstraints2a.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints2a.insets = new Insets(3, 5, 3, 5);
            gridBagConstraints2a.weightx = 0.1;
            gridBagConstraints2a.gridy = 1;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.ipadx = 0;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.weightx = 0.0D;
            gridBagConstraints1.weighty = 0.0D;
            gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
            gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
            gridBagConstraints1.gridy = 2;
            hintLabel = new BalloonLabel();
            hintLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            hintLabel.setHorizontalAlignment(SwingConstants.CENTER);
            hintLabel.setBackground(new Color(255, 255, 204));
            hintLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            hintLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
            hintLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            hintLabel.setDisplayedMnemonic(0);
            // Placeholder text; refreshInfoTexts replaces it once the first slide is set.
            hintLabel.setText("<html>Dies sind viele ganz tolle Infos!!!</html>");
            iconLabel = new JLabel();
            iconLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    // A click advances to the next default icon variant.
                    iconClicked(e);
                }
            });
            iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            iconLabel.setIcon(defaultWizzardIcon[currentIconVariantNo]);
            hintAndIconPanel = new WidthLimitedPanel();
            hintAndIconPanel.setLayout(new GridBagLayout());
            hintAndIconPanel.setBackground(Color.white);
            hintAndIconPanel.setBorder(javax.swing.BorderFactory.createLineBorder(Color.black, 2));
            hintAndIconPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
            // Requests a width of 200 pixels for the hint column.
            hintAndIconPanel.setPreferredWidth(200);
            hintAndIconPanel.add(iconLabel, gridBagConstraints1);
            hintAndIconPanel.add(hintLabel, gridBagConstraints2a);
            hintAndIconPanel.add(dummyLabel, gridBagConstraints3);
        }
        return hintAndIconPanel;
    }

    /**
     * Wechselt bei Klick auf das Icon zur naechsten Icon-Variante.
     * 
     * @param e
     */
    protected void iconClicked(MouseEvent e) {
        // Wraps around at the end of the array. With one variant the index goes from 0 to 1 and is
        // reset to 0. Because the counter is static, the change also affects the fallback icon in
        // later designers.
        currentIconVariantNo++;
        if (currentIconVariantNo >= defaultWizzardIcon.length) {
            currentIconVariantNo = 0;
        }
        Icon wizzardIcon = defaultWizzardIcon[currentIconVariantNo];
        iconLabel.setIcon(wizzardIcon);
    }

    /**
     * This method initializes infoPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getInfoPanel() {
        if (infoPanel == null) {
            // The info text fills row 0 in both directions; the error or warning label spans row 1
            // horizontally.
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.ipadx = 0;
            gridBagConstraints5.insets = new Insets(3, 10, 3, 10);
            gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.weightx = 0.1;
            gridBagConstraints5.gridy = 1;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.ipadx = 0;
            gridBagConstraints.ipady = 0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new Insets(3, 10, 3, 10);
            gridBagConstraints.weightx = 0.1;
            gridBagConstraints.weighty = 0.1;
            gridBagConstraints.gridy = 0;
            errorOrWarningTextLabel = new JLabel();
            errorOrWarningTextLabel.setText("Fehler oder Warnung");
            infoTextLabel = new JLabel();
            infoTextLabel.setText("Info-Text zur Slide");
            infoTextLabel.setVerticalAlignment(SwingConstants.TOP);
            infoPanel = new JPanel();
            infoPanel.setLayout(new GridBagLayout());
            infoPanel.setBackground(Color.white);
            infoPanel.add(infoTextLabel, gridBagConstraints);
            infoPanel.add(errorOrWarningTextLabel, gridBagConstraints5);
        }
        return infoPanel;
    }

    /**
     * This method initializes navigationButtonPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getNavigationButtonPanel() {
        if (navigationButtonPanel == null) {
            // Column 0 takes all extra width, and the back button is anchored east in it, so both
            // buttons sit together at the right edge.
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.insets = new Insets(5, 3, 5, 5);
            gridBagConstraints4.gridy = 0;
            gridBagConstraints4.gridx = 1;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.insets = new Insets(5, 3, 5, 2);
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.anchor = GridBagConstraints.EAST;
            gridBagConstraints2.weightx = 0.1;
            gridBagConstraints2.gridx = 0;
            navigationButtonPanel = new JPanel();
            navigationButtonPanel.setLayout(new GridBagLayout());
            navigationButtonPanel.add(getBackButton(), gridBagConstraints2);
            navigationButtonPanel.add(getNextElementButton(), gridBagConstraints4);
        }
        return navigationButtonPanel;
    }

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
     * Setzt die vorherige Slide
     */
    protected void backButtonPressed() {
        // Unlike forward navigation there is no error check here, but setSlide still saves the
        // current slide's data first.
        setSlide(wizzardIterator.getPreviousSlide());
        updateNavigateButtonStates();
    }

    /**
     * Setzt die naechste Slide, sofern die aktuelle Slide keine Fehler meldet
     * @param addSlideOfSameTypeAllowed 
     */
    public void nextButtonPressed(boolean addSlideOfSameTypeAllowed) {
        // slide must be non-null here. While it reports errors the slide stays and the error label
        // is made visible. This method and sectionSelected are the only places that change that
        // label's visibility, so errors appear only after a navigation attempt.
        if (slide.getErrorInfo(true) != null) {
            errorOrWarningTextLabel.setVisible(true);
            refreshErrorTexts(true, true);
        }
        else {
            errorOrWarningTextLabel.setVisible(false);
            // The next-element button passes true, allowing the iterator to add another element of
            // the same kind; the constructor passes false.
            setSlide(wizzardIterator.getNextSlide(addSlideOfSameTypeAllowed));
            updateNavigateButtonStates();
        }
    }

    private void updateNavigateButtonStates() {
        // Disabled first, so the button stays disabled when no slide is shown.
        getBackButton().setEnabled(false);
        if (slide != null) {
            // The buttons are visible only on repetitive-element slides. Back is enabled only when
            // the iterator has an earlier slide of the same class, and the slide supplies the
            // next-element caption.
            if (slide.isRepetitiveElementSlide()) {
                getBackButton().setVisible(true);
                getNextElementButton().setVisible(true);
                getBackButton().setEnabled(wizzardIterator.hasPreviousSlideOfClass(slide.getClass()));
                getNextElementButton().setText(slide.getNextElementButtonDescription());
            }
            else {
                getBackButton().setVisible(false);
                getNextElementButton().setVisible(false);
            }
            // Keeping the list in step with the slide fires the selection listener, but
            // sectionSelected then finds matching classes and does nothing.
            selectSectionIcon(slide.getClass());
        }
    }

    /**
     * @param slideClass
     */
    private void selectSectionIcon(Class<? extends Slide> slideClass) {
        // Compares Class identity, so only an exact class match counts, not a subclass. When
        // nothing matches, the list selection stays as it was.
        int cnt = getSectionSelectorList().getModel().getSize();
        for (int i = 0; i < cnt; i++) {
            SectionInfo info = (SectionInfo) getSectionSelectorList().getModel().getElementAt(i);
            if (slideClass == info.getSlideClass()) {
                getSectionSelectorList().setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * With a slide shown, this writes its data before finishUp. When called from setSlide the
     * slide is already null, so only finishUp runs.
     */
    public void saveData2DB() {
        if (slide != null) {
            slide.updateData(wizzardIterator);
        }
        wizzardIterator.finishUp();
    }

    /**
     * Refresht die Daten
     */
    public void refreshData(Test test) {
        // Only the iterator's data is refreshed; the shown slide's view is not updated here.
        wizzardIterator.refreshData(test);
    }

    /**
     * This method initializes slideScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getSlideScrollPane() {
        if (slideScrollPane == null) {
            slideScrollPane = new JScrollPane();
            // This getSlide call is what places the EmptySlide during initialize.
            slideScrollPane.setViewportView(getSlide());
        }
        return slideScrollPane;
    }

    /**
     * This method initializes sectionScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getSectionScrollPane() {
        if (sectionScrollPane == null) {
            sectionScrollPane = new JScrollPane();
            sectionScrollPane.setViewportView(getSectionSelectorList());
            sectionScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // Minimum and maximum are fixed to the preferred size of the list at this moment, so
            // the section column keeps a constant width when the panel is resized.
            sectionScrollPane.setMinimumSize(sectionScrollPane.getPreferredSize());
            sectionScrollPane.setMaximumSize(sectionScrollPane.getPreferredSize());

        }
        return sectionScrollPane;
    }

    /**
     * This method initializes sectionSelectorList
     * 
     * @return javax.swing.JList
     */
    private JList getSectionSelectorList() {
        if (sectionSelectorList == null) {
            // The array order is the list order. Entries are matched to slides by their class in
            // selectSectionIcon and sectionSelected.
            SectionInfo[] sections = new SectionInfo[] {
                    new SectionInfo("Test-Infos", "Todo_48.png", TestInfoSlide.class),
                    new SectionInfo("Item-Details", "QuestionNode_48.png", ItemInfoSlide.class),
                    new SectionInfo("Item-Reihenfolge", "navigate_48.png", ItemOrderSlide.class),
                    new SectionInfo("Subtests", "onebit_28.png", SubtestInfoSlide.class),
                    new SectionInfo("Klartexte", "Edit.png", ClearTextInfoSlide.class),
                    new SectionInfo("Test-Einstellungen", "Portfolio.png", AdditionalSettingsSlide.class),
                    new SectionInfo("Test-Beschreibung", "Info_center_48.png", TestDescriptionInfoSlide.class),};
            sectionSelectorList = new JList<>(sections);
            sectionSelectorList.setCellRenderer(new SectionCellRenderer());
            sectionSelectorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // valueIsAdjusting is not checked, so every selection event reaches sectionSelected,
            // including programmatic ones. Repeated calls are harmless there because it compares
            // classes first.
            sectionSelectorList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    sectionSelected(e);
                }
            });
        }
        return sectionSelectorList;
    }

    /**
     * @param e
     */
    protected void sectionSelected(ListSelectionEvent e) {
        SectionInfo section = (SectionInfo) getSectionSelectorList().getSelectedValue();

        // Nur wenn was anderes gewählt wurde
        if (section.getSlideClass() != slide.getClass()) {
            // On errors the slide stays, and the list selection is set back to the current slide's
            // section. That reselection re-enters this method, which then sees matching classes
            // and stops.
            if (slide.getErrorInfo(true) != null) {
                errorOrWarningTextLabel.setVisible(true);
                refreshErrorTexts(true, true);
                selectSectionIcon(slide.getClass());
            }
            else {
                errorOrWarningTextLabel.setVisible(false);

                // A slide the iterator already holds for this section is reused; only otherwise is
                // a new one created.
                Slide newSlide = wizzardIterator.gotoSlideByType(section.getSlideClass());
                if (newSlide == null) {
                    // Erzeuge eine neue Slide
                    try {
                        // Requires an accessible no-argument constructor. If creation fails the
                        // exception is printed and newSlide stays null when it is passed to
                        // setSlide.
                        newSlide = (Slide) section.getSlideClass().newInstance();
                    }
                    catch (InstantiationException ex) {
                        ex.printStackTrace();
                    }
                    catch (IllegalAccessException ex) {
                        ex.printStackTrace();
                    }
                }
                setSlide(newSlide);

                updateNavigateButtonStates();
            }
        }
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
            nextElementButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Passes true so the iterator may append another element of the kind the
                    // current slide edits.
                    nextButtonPressed(true);
                }
            });
        }
        return nextElementButton;
    }

    public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
            UnsupportedLookAndFeelException {
        // Uses the platform look and feel and shows the designer with its dummy data in a modal
        // dialog, so show() blocks until the dialog closes.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        JDialog dialog = new JDialog();
        dialog.add(new WizzardDesigner());
        dialog.setModal(true);
        dialog.pack();
        dialog.show();
    }

    /**
     * One list row: its label, its icon loaded by name through IconFactory, and the Slide class
     * the row stands for.
     */
    class SectionInfo {

        private String name;
        private Icon icon;
        private Class slideClass;

        public SectionInfo(String name, String iconName, Class<? extends Slide> slideClass) {
            super();
            this.name = name;
            this.icon = IconFactory.getIcon(iconName);
            this.slideClass = slideClass;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name
         *            the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return the icon
         */
        public Icon getIcon() {
            return icon;
        }

        /**
         * @param icon
         *            the icon to set
         */
        public void setIcon(Icon icon) {
            this.icon = icon;
        }

        /**
         * @return the slideClass
         */
        public Class getSlideClass() {
            return slideClass;
        }

        /**
         * @param slideClass
         *            the slideClass to set
         */
        public void setSlideClass(Class slideClass) {
            this.slideClass = slideClass;
        }
    }

    /**
     * Dieser Renderer zeigt die Abschnitte mit Icon und Namen an
     */
    class SectionCellRenderer extends JLabel implements ListCellRenderer {

        /**
         * Background colour of the selected row, a dark blue with white text.
         */
        private final Color HIGHLIGHT_COLOR = new Color(0, 0, 128);

        public SectionCellRenderer() {
            // Opaque is needed so the background colour set per cell is actually painted.
            setOpaque(true);
            setIconTextGap(12);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(BorderFactory.createEmptyBorder(6, 5, 6, 5));
        }

        /**
         * The one label instance renders every row, so both branches set both colours; otherwise a
         * previous row's colours would carry over.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            SectionInfo entry = (SectionInfo) value;
            setText(entry.getName());
            setIcon(entry.getIcon());
            if (isSelected) {
                setBackground(HIGHLIGHT_COLOR);
                setForeground(Color.white);
            }
            else {
                setBackground(Color.white);
                setForeground(Color.black);
            }
            return this;
        }
    }
}
