/*
 * Represents one test item in the test tree and turns it into a Swing panel that shows the
 * question, its instructions and an answer widget. getItem looks the item up through the persister
 * factory from the tree node's test id and item number, so every method works from current stored
 * data. getNodePanel calls createAnswerFassade, which uses the item's answer mode to pick a
 * builder (radio, checkbox, cascading popup, disjunct or floating slider, direct input); the
 * resulting AnswerFassade is kept on the node and later gives the selected answers to
 * isAnswerValid. Answers from an earlier run or from another test can be preselected, and may hide
 * the node entirely. The node's flags are mirrored to and from an attribute map for serialization.
 */
package testtree;

import entity.Answer;
import entity.AnswerScalePoint;
import entity.Instruction;
import entity.Item;
import entity.MultipleAnswers;
import entity.Test;
import entity.TreeNode;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import persister.PersisterFactory;

import screen.icons.IconFactory;

import testtree.answerfassades.AnswerFassade;
import testtree.answerfassades.CascadedAnswersFassade;
import testtree.answerfassades.DirectInputAnswerFassade;
import testtree.answerfassades.ListBoxAnswerFassade;
import testtree.answerfassades.RadioAnswerFassade;
import testtree.answerfassades.SliderAnswerFassade;

import util.MyTextPane;
import util.MyTextPane2;
import util.NumericTextField;
import util.SQLString;
import util.SwingUtil;

/**
 * Tree node for a single item; the item itself is never held, only its number on the tree node, so
 * each getItem call reads it again through the persister factory.
 */
public class QuestionNode extends BaseNode {
	
	/**
	 * Popup shared by all answer buttons of the cascading widget; createCascadingAnswer replaces
	 * it, and the listeners read this field at click time, so they always show the newest menu.
	 */
	JPopupMenu popupMenu;
	
	@Override
	public boolean isStopNode(){
		// The branches are checked in order, so suppressing identical items wins over copying from
		// another test, and only when neither applies does displayability decide.
		Item item = getItem();
		if (item.dbSuppressIdenticalItems && testProperties != null && testProperties.answerStore != null){
			// A node whose item was already answered elsewhere in the run is not a stop node; one
			// not yet answered is.
			return !testProperties.answerStore.checkItemAlreadyAnswered(getItem());
		}
		else
		if (isAnswerSustainFromTestEnabled() && item.dbSuppressDisplayOfCopiedAnswer && testProperties != null && testProperties.persisterFactory != null){
			// With suppressed display of copied answers, the node stops only when no answer from
			// the other test exists; if one is found it is taken over and the node is skipped.
			if (testProperties.persisterFactory.getAnswerPersister().retrieveAnswerFromOtherTest(testProperties, this) == null) return true;
			else return false;
		}
		else return isDisplayable();
	}

	@Override
	public boolean isQuestionNode() {
		return true;
	}

	@Override
	public boolean isAnswerValid(){
		// A node with no answer fassade (panel never built, or an answer mode matching neither
		// builder) is never valid.
		AnswerFassade answerFassade = getAnswerFassade();
		if (answerFassade == null) return false;
		List answers = answerFassade.getMultipleAnswersList();
		if (null == answers || answers.size() == 0) return false;
		// All answer groups must hold at least one answer: for a list of two groups where the
		// second has an empty array, valid ends false.
		boolean valid = true;
		Iterator multiAnswerIter = answers.iterator();
		while (multiAnswerIter.hasNext()){
			MultipleAnswers multiAnswer = (MultipleAnswers)multiAnswerIter.next();
			valid &= (multiAnswer.answers != null && multiAnswer.answers.length > 0);
		}
		return valid;
	}

	public boolean isAdditionalInfoAvailable(){
		// Markup is stripped first, so an explanation made only of tags or blanks counts as
		// unavailable.
		String addInfo = SwingUtil.getRawText(getAdditionalInfo(), true);
		return addInfo != null && !addInfo.trim().equals("");
	}

	public String getAdditionalInfo(){
		Item item = getItem();
		// An empty string stands in when no item is found; otherwise the stored explanation is
		// returned as is and may be null.
		if (item == null) return "";
		return item.dbAdditionalExplanation;
	}


	@Override
	public MyTextPane2 getNodePanel(){
		
		// The local panel below shadows the field, so the field is only replaced at the end; the
		// early exit clears it here directly.
		if (!isDisplayable()){
			nodePanel = null; // to delete an existing node panel
			return null;
		}

		MyTextPane2 nodePanel = new MyTextPane2();
		nodePanel.setOpaque(false);
		
		PersisterFactory pf = getPersisterFactory();

		Item item = getItem();

		// A missing instruction number is looked up as 0, so the persister factory decides what
		// instruction 0 means.
		Instruction itemInstruction =
			pf.getInstruction(
				item.dbTestId.longValue(),
				Long.valueOf(
					item.dbItemInstructionNo == null
						? 0
						: item.dbItemInstructionNo.longValue()));

		// A new answer fassade is created on every call, so any previous selection on screen is
		// dropped and must come back through the preselection steps below.
		setAnswerFassade(createAnswerFassade());

		JComponent answerScalePanel = null;

		if (getAnswerFassade() != null){
			answerScalePanel = getAnswerFassade().getAnswerScalePanel();
			answerScalePanel.setOpaque(false);
			if (answerScalePanel != null){
				List<AnswerScalePoint> scalePoints = getPersisterFactory().getAnswerScalePoints(item);
				// With exactly one scale point there is nothing to choose: that point's value is
				// stored as the answer and the scale is hidden, so the node is answered without
				// user input.
				if (scalePoints != null && scalePoints.size() == 1){
					MultipleAnswers ma = new MultipleAnswers(this);
					ma.answers = new Answer[1];
					ma.answers[0] = new Answer(this, 0L, scalePoints.get(0).dbScaleValue, "");
					getAnswerFassade().setMultipleAnswers(ma);
					answerScalePanel.setVisible(false);
				}
			}
		}

		// In mode "AI" the question becomes the heading of the answer scale, so only the
		// instruction text is placed beside the scale.
		if (item.dbAnswerMode.equals("AI")){ 
			if (itemInstruction != null){
				nodePanel.add(getDescriptionText(
					itemInstruction.dbInstructionText, answerScalePanel));
			}
			else {
				nodePanel.add(getDescriptionText(
					"", answerScalePanel));
			} 
		}
		else {
			if (itemInstruction != null){
				nodePanel.add(getDescriptionText(
					itemInstruction.dbInstructionText));
			}

			String question = item.dbItemQuestion;

			// In mode "AF" the question and the scale share one description component; other modes
			// stack the question text and the scale panel separately.
			if (item.dbAnswerMode.equals("AF")){
				nodePanel.add(
					getDescriptionText(question, answerScalePanel));
			}
			else {
				JComponent dt = getDescriptionText(question);
				dt.setOpaque(false);
				nodePanel.add(dt);
				if (answerScalePanel != null){
					nodePanel.add(answerScalePanel);
				}
			}
		}

		Instruction intermediateInstruction =
			pf.getInstruction(item.dbTestId.longValue(), Long.valueOf
				(item.dbIntermediateInstructionNo == null ? 0 :
					item.dbIntermediateInstructionNo.longValue()));

		if (intermediateInstruction != null){
			nodePanel.add(getDescriptionText(
				intermediateInstruction.dbInstructionText));
		}

		if (item.dbFreeComments && getAnswerFassade() != null){
			JPanel fcp = getFreeCommentPanel(getAnswerFassade());
			nodePanel.add(fcp);
			// When the scale was hidden by the single-point case, the free comment field is the
			// only input left, so it gets the focus.
			if (answerScalePanel != null && !answerScalePanel.isVisible()){
				nodePanel.focusComponent = getAnswerFassade().getFreeCommentField();
			}
		}
		
		// Only answers that setMultipleAnswers accepts count as sustained; a false return leaves
		// the node unmarked and shows no hint.
		if (item.dbAnswerSustain != null && item.dbAnswerSustain.booleanValue()){
			MultipleAnswers ma = 
				getPersisterFactory().getAnswerPersister().retrieveAnswerFromPreviousPerformance(
					testProperties, this);
			if (getAnswerFassade() != null && getAnswerFassade().setMultipleAnswers(ma)){
				setAnswerSustained(true);
				if (isDisplayAnswerSustainText()){
					// The red hint is singular for exactly one preselected answer and plural
					// otherwise.
					JLabel infoText = new JLabel(
							ma.answers.length == 1 
						  ? "Die Antwort, die Sie beim letzten mal gegeben haben, ist bereits vorselektiert."
						  : "Die Antworten, die Sie beim letzten mal gegeben haben, sind bereits vorselektiert.");
					infoText.setForeground(Color.RED);
					nodePanel.add(infoText);
				}
				if (item.dbSuppressDisplayOfCopiedAnswer){
					setDisplayable(false);
				}
			}
		}
		
		// This runs after the previous-performance step, so when both apply an accepted answer
		// from the other test replaces the one set before.
		if (isAnswerSustainFromTestEnabled()){
			MultipleAnswers ma = 
				getPersisterFactory().getAnswerPersister().retrieveAnswerFromOtherTest(
					testProperties, this);
			if (getAnswerFassade() != null && getAnswerFassade().setMultipleAnswers(ma)){
				setAnswerSustained(true);
				if (isDisplayAnswerSustainText()){
					JLabel infoText = new JLabel(
							ma.answers.length == 1 
						  ? "Die Antwort, die Sie beim Test '"+item.dbAnswerSustainFromTest+"' gegeben haben, ist bereits vorselektiert."
						  : "Die Antworten, die Sie beim Test '"+item.dbAnswerSustainFromTest+"' gegeben haben, sind bereits vorselektiert.");
					infoText.setForeground(Color.RED);
					nodePanel.add(infoText);
				}
				if (item.dbSuppressDisplayOfCopiedAnswer){
					setDisplayable(false);
				}
			}
		}

		// Checked again because either preselection step may have switched displayability off, in
		// which case no panel is returned and the field is cleared.
		if (!isDisplayable()){
			nodePanel = null;
		}

		this.nodePanel = nodePanel;
		
		// Validation only happens for a panel that will actually be shown.
		if (nodePanel != null) nodePanel.validate();

		return nodePanel;
	}
	
	
	/**
	 * True only for a non-blank test reference; a null or whitespace-only value disables copying
	 * from another test.
	 */
	private boolean isAnswerSustainFromTestEnabled(){
        Item item = getItem();
        if (
        		item.dbAnswerSustainFromTest != null && 
        		!"".equals(item.dbAnswerSustainFromTest.trim())
        ){
        	return true;
        }
        else return false;
	}
	

	/**
	 * Builds a label-plus-text-area row and registers the text area with the fassade, so the
	 * comment is read through the fassade rather than through this panel.
	 */
	private JPanel getFreeCommentPanel(AnswerFassade af){

		String label = getItem().dbFreeCommentLabel;

		if (label == null || label.trim().length() == 0) {
			// Default label when the item defines none or only blanks.
			label = "Zusatzkommentar:";
		}

		JLabel commentLabel =
			new JLabel("<html>" + label + "</html>");

		JTextArea commentTextArea = new JTextArea(4, 40);
		commentTextArea.setLineWrap(true);
		commentTextArea.setWrapStyleWord(true);
		JScrollPane commentScrollPane = new JScrollPane(commentTextArea);

        JPanel commentPanel = new JPanel(new GridBagLayout());
		commentPanel.setOpaque(false);

		GridBagConstraints gbc = getGridBagConstraints();
		// gridx -1 is RELATIVE, so the label and the scroll pane sit side by side in row 0,
		// sharing width 30 to 70.
		gbc.gridx = -1;
		gbc.gridy = 0;
		gbc.weightx = .3;
		gbc.weighty = 0.1;
		gbc.fill = GridBagConstraints.BOTH;
		commentPanel.add(commentLabel, gbc);
		gbc.weightx = .7;
		gbc.weighty = 1.0;
		commentPanel.add(commentScrollPane, gbc);

		af.setFreeCommentField(commentTextArea);

		return commentPanel;

	}

	/**
	 * returns a sub-class of AnswerFassade with initialized components
	 */
	private AnswerFassade createAnswerFassade(){

		AnswerFassade answerFassade = null;

		Item item = getItem();

		// Das Ergebnis wird nicht (direkt) verwendet.
		getPersisterFactory().getAnswerScale(item);
		
		List<AnswerScalePoint> scalePoints = getPersisterFactory().getAnswerScalePoints(item);

		// Modes starting with "A" get a displayed scale and modes starting with "D" get direct
		// input; any other prefix leaves the fassade null.
		if (item.dbAnswerMode.startsWith("A")){
			answerFassade = createDisplayScale(item, scalePoints);
		}

		if (item.dbAnswerMode.startsWith("D")){
			answerFassade = createDirectInput(item, scalePoints);
		}

		return answerFassade;
	}

	private boolean isCombinedAnswerNode(){
		return (isDoubleQuestionPrimaryNode() || isParallelAnswer() || getCascadedQuestionDepth() > 0);
	}

	/**
	 * answerMode:
	 *	"AR", "AF": Skala mit Radio-Buttons bzw. Checkboxen (bei Mehrfachantworten)
	 *	"AI": wie "AR"/"AF", mit der Frage als Überschrift
	 *	"AK": Kaskadierte Auswahl
	 *	"AD": Disjunkte Slider, bei denen genau einer gewählt wird
	 *	"AA": Floatender Slider
	 */
	private AnswerFassade createDisplayScale(Item item, List<AnswerScalePoint> scalePoints){

		AnswerFassade answerFassade = null;

		// Mode letters are compared ignoring case here, while createAnswerFassade and getNodePanel
		// compare them case-sensitively.
		if (item.dbAnswerMode.equalsIgnoreCase("AR") || item.dbAnswerMode.equalsIgnoreCase("AF")){
			// A null multi-answer flag counts as single answer, giving radio buttons.
			if (item.dbMultiAnswerAllowed != null && item.dbMultiAnswerAllowed.booleanValue()){
				answerFassade = createListBoxPanel(scalePoints, null, item.isShowScalePointImages());
			}
			else {
				answerFassade = createRadioPanel(scalePoints, null, item.isShowScalePointImages());
			}
		}
		else
		if (item.dbAnswerMode.equalsIgnoreCase("AI")){
			// As with "AR"/"AF", an unset multi-answer flag means single answers.
			if (item.dbMultiAnswerAllowed != null && item.dbMultiAnswerAllowed.booleanValue()){
				answerFassade = createListBoxPanel(scalePoints, item.dbItemQuestion, item.isShowScalePointImages());
			}
			else {
				answerFassade = createRadioPanel(scalePoints, item.dbItemQuestion, item.isShowScalePointImages());
			}
		}
		else
		if (item.dbAnswerMode.equalsIgnoreCase("AK")){
			answerFassade = createCascadingAnswer(scalePoints, item.isShowScalePointImages());
		}
		else
		if (item.dbAnswerMode.equalsIgnoreCase("AD")){
			answerFassade = createDisjunctSlider(scalePoints, item);
		}
		else
		if (item.dbAnswerMode.equalsIgnoreCase("AA")){
			answerFassade = createFloatingSlider(scalePoints, item);
		}

		return answerFassade;
	}

	/**
	 * Class-wide counter that numbers each cascaded-answer listener; the number only appears in
	 * the console output.
	 */
	static private int nextListenerNo = 1;
	
	
	/**
	 * Remembers which answer button was pressed so the fassade knows which slot a popup choice
	 * fills, then opens the shared popup at the mouse position.
	 */
	class CascadedAnswerButtonMouseListener extends MouseAdapter {
		
		private CascadedAnswersFassade caf;
		private int listenerNo;
		
		public CascadedAnswerButtonMouseListener(CascadedAnswersFassade caf){
			listenerNo = nextListenerNo++;
			this.caf = caf;
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			System.out.println("### Mouse Listener Nr. "+listenerNo);
			System.out.println("CAF: "+caf);
			System.out.println("Komponente: "+e.getComponent());
			caf.setCurrentAnswerComponent((JComponent)e.getComponent());
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	/**
	 * One instance serves every delete button; the pressed button is passed on so the fassade can
	 * tell which answer slot to clear.
	 */
	class CascadedDeleteButtonActionListener implements ActionListener {
		
		private CascadedAnswersFassade caf;
		private QuestionNode thisQN;
		
		public CascadedDeleteButtonActionListener(CascadedAnswersFassade caf, QuestionNode thisQN){
			this.caf = caf;
			this.thisQN = thisQN;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			caf.removeAnswer(thisQN, (JButton)e.getSource());
		}
	}
	
	private AnswerFassade createCascadingAnswer(List<AnswerScalePoint> scalePoints, boolean showScalePointImages){
		
		JPanel p = new JPanel();

		GridBagLayout gl = new GridBagLayout();
		p.setLayout(gl);

		GridBagConstraints gbc = getGridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.ipady = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		
		// Erzeuge Popup-Menu
		popupMenu = new JPopupMenu();

		// Multi-answer items get 30 answer slots, single-answer items one; the flag is unboxed
		// here, so it must not be null.
		int bcnt = getItem().dbMultiAnswerAllowed.booleanValue() ? 30 : 1;
		JButton[] answerButtons = new JButton[bcnt];
		JButton[] deleteButtons = new JButton[bcnt];
		
		for (int i=0; i<answerButtons.length; i++){
			answerButtons[i] = new JButton("Antworten");
			answerButtons[i].setMnemonic('A'); // Alt-A als Access-Key
			answerButtons[i].setVisible(false);
			answerButtons[i].setDefaultCapable(false); // verhindert dauerhafte Highlights der Buttons
			deleteButtons[i] = new JButton("Antwort entfernen");
			deleteButtons[i].setVisible(false);
			deleteButtons[i].setDefaultCapable(false); // verhindert dauerhafte Highlights der Buttons
		}
		// Only the first answer button starts visible; the rest stay hidden until the fassade
		// shows them.
		answerButtons[0].setVisible(true);

		CascadedAnswersFassade caf = new CascadedAnswersFassade(p, this, answerButtons, deleteButtons, showScalePointImages);
		
		// Erzeugen der Einträge des Popup-Menus
		Iterator iter = scalePoints.iterator();
		// Each scale point becomes one popup entry wired to the fassade, so choosing an entry
		// reaches the fassade directly.
		while (iter.hasNext()) {
			AnswerScalePoint sp = (AnswerScalePoint) iter.next();
			MenuHelper.insertIntoPopup(popupMenu, sp, caf, this, showScalePointImages);
		}

		MouseListener answerButtonMouseListener = new CascadedAnswerButtonMouseListener(caf);
		ActionListener deleteButtonActionListener = new CascadedDeleteButtonActionListener(caf, this);
		
		// Every row gets the same two listener instances; answer buttons take all extra width and
		// delete buttons keep their preferred width.
		for (int i=0; i<answerButtons.length; i++){
			
			answerButtons[i].addMouseListener(answerButtonMouseListener);
			deleteButtons[i].addActionListener(deleteButtonActionListener);
			
			gbc.gridx = 0;
			gbc.weightx = 1;
			p.add(answerButtons[i], gbc);
			
			gbc.gridx = 1;
			gbc.weightx = 0;
			p.add(deleteButtons[i], gbc);
		}

		return caf;
	}
	
	public String getScalePointDisplay(double scaleVal){
		return AnswerFassade.getScalePointDisplay(this, scaleVal);
	}
	
	public String getScalePointDisplay(AnswerScalePoint scalePoint){
		return AnswerFassade.getScalePointDisplay(this, scalePoint);
	}

	private AnswerFassade createListBoxPanel(List<AnswerScalePoint> scalePoints, String heading, boolean showScalePointImages){

		// Without a button group the key action toggles the checkbox that fired it instead of
		// looking a button up.
		KeyButtonAction rbact = new KeyButtonAction(null);
		
		AnswerPanelVertical answerPanel = new AnswerPanelVertical();
		
		if (heading != null){
			answerPanel.setHeading(SwingUtil.setStyledText(new JLabel(), heading));
		}
		
		Iterator scalePointIter = scalePoints.iterator();
		while (scalePointIter.hasNext()){
			AnswerScalePoint scalePoint =(AnswerScalePoint)scalePointIter.next();
			JCheckBox cb = new JCheckBox(); 
			SwingUtil.setStyledText(cb, getScalePointDisplay(scalePoint));
			// The action command carries the scale value as text, which is how the selected box
			// maps back to a value.
			cb.setActionCommand(SQLString.double2String(scalePoint.dbScaleValue));
			setScalePointIcon(cb, scalePoint, showScalePointImages);
			addShortcutKey(rbact, scalePoint, cb);
			answerPanel.addScalePointComponent(cb);
		}

		return new ListBoxAnswerFassade(answerPanel, answerPanel.getAnswerPanelInside(), this);
	}
	
	public void setScalePointIcon(AbstractButton cb, AnswerScalePoint scalePoint, boolean showScalePointImages){
		
		// Icons are only set when images are enabled and a non-empty file name exists; otherwise
		// the button keeps the standard look.
		if (showScalePointImages && scalePoint.dbPointImageFileName != null && !"".equals(scalePoint.dbPointImageFileName)){
			
			ImageIcon icon = IconFactory.getIconByFileDocumentName(getPersisterFactory(), getTest(), scalePoint.dbPointImageFileName);
			Image img = icon.getImage();

			// Both icons are padded by the inset on every side: a 32x32 image becomes a 48x48 icon
			// with the picture at (8, 8).
			int inset = 8;
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();

			Icon nonSelIcon = getTranslucentIcon(img, inset, w, h);
			ImageIcon selIcon = getTickedIcon(img, inset, w, h);

			cb.setIcon(nonSelIcon);
			cb.setSelectedIcon(selIcon);
			// The pressed state uses the ticked icon, so the cross appears as soon as the mouse
			// goes down.
			cb.setPressedIcon(selIcon);
			
		}

	}	
	
	
	public ImageIcon getTickedIcon(Image img, int inset, int w, int h) {
		// The canvas grows by twice the inset, and the two diagonals run corner to corner over the
		// whole padded canvas, crossing the image.
		w = w + 2 * inset;
		h = h + 2 * inset; 

		// Transparenten und tickbaren Icon erzeugen
		BufferedImage selImg = new BufferedImage(w,h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = selImg.createGraphics();
		g.drawImage(img, inset, inset, null);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
		g.drawLine(0, 0, w, h);
		g.drawLine(0, h, w, 0);
		g.dispose();
		return new ImageIcon(selImg);
	}

	/**
	 * Reads the size from the icon itself and delegates to the image variant.
	 */
	public ImageIcon getTranslucentIcon(ImageIcon icon, int inset) {
		
		int w = icon.getIconWidth();
		int h = icon.getIconHeight(); 

		Image img = icon.getImage();
		
		return getTranslucentIcon(img, inset, w, h);
		
	}
	
	public ImageIcon getTranslucentIcon(Image img, int inset, int w, int h) {
		w = w + 2 * inset;
		h = h + 2 * inset; 

		// Transparenten und nicht tickbaren Icon erzeugen
		BufferedImage nonSelImg = new BufferedImage(w,h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = nonSelImg.createGraphics();
		// The image is drawn at 60 percent opacity onto a transparent ARGB canvas, so unselected
		// points look faded.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g.drawImage(img, inset, inset, null);
		g.dispose();
		return new ImageIcon(nonSelImg);
	}
	
	private AnswerFassade createRadioPanel(List scalePoints, String heading, boolean showScalePointImages){

		// The button group enforces a single selection and lets the key action find the radio
		// button by its action command.
		ButtonGroup bg = new ButtonGroup();
		
		KeyButtonAction rbact = new KeyButtonAction(bg);

		AnswerPanelVertical answerPanel = new AnswerPanelVertical();

		if (heading != null){
			answerPanel.setHeading(SwingUtil.setStyledText(new JLabel(), heading));
		}
		
		Iterator scalePointIter = scalePoints.iterator();
		while (scalePointIter.hasNext()){
			AnswerScalePoint scalePoint =(AnswerScalePoint)scalePointIter.next();
			JRadioButton rb = new JRadioButton();
			SwingUtil.setStyledText(rb, getScalePointDisplay(scalePoint));
			rb.setActionCommand(SQLString.double2String(scalePoint.dbScaleValue));
			setScalePointIcon(rb, scalePoint, showScalePointImages);
			bg.add(rb);
			addShortcutKey(rbact, scalePoint, rb);
			answerPanel.addScalePointComponent(rb);
		}

		return new RadioAnswerFassade(answerPanel, bg, this);
	}

	public void setItem(Item droppedData){
		TreeNode t = getTreeNode();
		// Only the item number is copied onto the tree node; the Item object is not kept, so
		// getItem fetches it again.
		t.dbItemNo = droppedData.dbItemNo;
	}

	boolean traverseTest(){
		return true;
	}

	private class KeyButtonAction extends AbstractAction {
		private ButtonGroup bg;
		KeyButtonAction(ButtonGroup bg){
			this.bg = bg;
		}
		
		@Override
        public void actionPerformed(ActionEvent e) {
			String actionCommand = e.getActionCommand();
			if (bg != null){
				Enumeration bgEnum = bg.getElements();
				while (bgEnum.hasMoreElements()){
					AbstractButton button = (AbstractButton) bgEnum.nextElement();
					// The first button in the group whose action command equals the event's
					// command is clicked, which selects it and fires its listeners.
					if (actionCommand.equals(button.getActionCommand())){
						button.doClick();
						return;
					}
				}
			}
			else {
				// checkbox
				Object source = e.getSource();
				if (source instanceof AbstractButton){
					AbstractButton b = (AbstractButton)source;
					// The checkbox's state is flipped through setSelected, without the full click
					// that doClick performs.
					b.setSelected(!b.isSelected());
				}
			}
        }
	}

	/**
	 * createDisjunctSlider
	 *
	 * @param scalePoints List
	 * @return AnswerFassade
	 */
	private AnswerFassade createDisjunctSlider(List<AnswerScalePoint> scalePoints, Item item){

		ButtonGroup bg = new ButtonGroup();
		KeyButtonAction rbact = new KeyButtonAction(bg);

		// One row with as many columns as scale points and 15 pixels between them.
		JPanel answerPanel = new JPanel(new GridLayout(1, 0, 15, 0));

		int noScalePoints = scalePoints.size();

		Iterator scalePointIter = scalePoints.iterator();
		while (scalePointIter.hasNext()){

			AnswerScalePoint scalePoint =(AnswerScalePoint)scalePointIter.next();
			final JRadioButton rb = new JRadioButton();
			
			setScalePointIcon(rb, scalePoint, item.isShowScalePointImages());
			
			MouseListener labelMouseListener = 
				new MouseAdapter(){
					@Override
					public void mouseClicked(MouseEvent e){
						// Clicks on the value label or the answer text are passed on to the radio
						// button, so the whole column acts as one target.
						rb.doClick();
					}
				};
			addShortcutKey(rbact, scalePoint, rb);
			bg.add(rb);
			rb.setHorizontalAlignment(SwingConstants.CENTER);
			JPanel singleScalePointPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridx = 0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			JLabel scaleValueLabel = new JLabel("<html><center>"+SQLString.double2String(scalePoint.dbScaleValue)+"</center></html>");
			scaleValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
			scaleValueLabel.addMouseListener(labelMouseListener);

			// With numeric values switched off the label stays in the layout but is blank, so
			// columns keep the same structure.
			if (!item.dbShowNumericScaleValue) scaleValueLabel.setText("");

			singleScalePointPanel.add(scaleValueLabel, gbc);

			singleScalePointPanel.add(rb, gbc);

			MyTextPane answerLabel = SwingUtil.createTextPaneSimilar2JLabel();
			SwingUtil.setStyledText(answerLabel, scalePoint.dbAnswerText);
			SwingUtil.centerTextInTextPane(answerLabel);
			// Text width is shared out of 700 pixels: five points give 140 each. The division only
			// runs inside the loop, so at least one point exists there.
			answerLabel.setPreferredWidth(700 / noScalePoints);
			answerLabel.addMouseListener(labelMouseListener);

			if (!item.isShowScaleText()) answerLabel.setText("");

			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			singleScalePointPanel.add(answerLabel, gbc);

			answerPanel.add(singleScalePointPanel);
		}

		return new RadioAnswerFassade(answerPanel, bg, this);
	}

	private void addShortcutKey(KeyButtonAction rbact, AnswerScalePoint scalePoint, AbstractButton rb) {
		// Sets the action command again, which the key action matches against; both the key
		// binding and the action map use this same string.
		rb.setActionCommand(SQLString.double2String(scalePoint.dbScaleValue));
		// Digit shortcuts only exist for whole values 0 to 9 and only when the item has free
		// comments explicitly switched off, so digits typed into a comment field are not taken as
		// answers.
		if (scalePoint.dbScaleValue >= 0 && scalePoint.dbScaleValue <= 9 && Math.round(scalePoint.dbScaleValue) == scalePoint.dbScaleValue
				&& getItem().dbFreeComments != null && !getItem().dbFreeComments.booleanValue()
		  ) {
			// WHEN_IN_FOCUSED_WINDOW makes the key work anywhere in the window; value 3 binds VK_0
			// + 3, the "3" key, and VK_NUMPAD0 + 3, the numpad 3.
			rb.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					KeyStroke.getKeyStroke(KeyEvent.VK_0+(int)scalePoint.dbScaleValue, 0, false),
					SQLString.double2String(scalePoint.dbScaleValue));
			rb.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0+(int)scalePoint.dbScaleValue, 0, false),
					SQLString.double2String(scalePoint.dbScaleValue));
		}
		// The action is bound for every scale point, even when no key is bound to it.
		rb.getActionMap().put(SQLString.double2String(scalePoint.dbScaleValue), rbact);
	}

	/**
	 * createFloatingSlider
	 *
	 * @param scalePoints List
	 * @return AnswerFassade
	 */
	private AnswerFassade createFloatingSlider(List scalePoints, Item item){

		double minValue = Double.POSITIVE_INFINITY;
		double maxValue = Double.NEGATIVE_INFINITY;

		AnswerScalePoint minScalePoint = null;
		AnswerScalePoint maxScalePoint = null;

		Iterator scalePointIter = scalePoints.iterator();
		// Because equality is checked after updating, a later point with the same extreme value
		// replaces an earlier one: values 1, 5, 1 make the third point the minimum.
		while (scalePointIter.hasNext()){
			AnswerScalePoint scalePoint =(AnswerScalePoint)scalePointIter.next();
			minValue = Math.min(minValue, scalePoint.dbScaleValue);
			maxValue = Math.max(maxValue, scalePoint.dbScaleValue);
			if (minValue == scalePoint.dbScaleValue) minScalePoint = scalePoint;
			if (maxValue == scalePoint.dbScaleValue) maxScalePoint = scalePoint;
		}

		JPanel answerPanel = new JPanel(new GridBagLayout());

		JSlider slider = new JSlider(JSlider.HORIZONTAL);

		// The slider works on rounded whole numbers: a scale from 0.4 to 9.6 becomes 0 to 10.
		slider.setMinimum((int)Math.round(minValue));
		slider.setMaximum((int)Math.round(maxValue));
		// The long division truncates: a range of 0 to 100 gives 101 / 10 = 10, while ranges with
		// fewer than ten whole steps, such as 1 to 5, give 0.
		slider.setMajorTickSpacing((int)(Math.round(maxValue-minValue+1)/10));
		slider.setPaintTicks(true);
		slider.setSnapToTicks(false);
		slider.addFocusListener(new SliderMouseAndFocusListener(slider));

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		answerPanel.add(slider, gbc);

		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;

		JLabel minLabel = new JLabel();
		// The end labels are taken from the extreme points, which are dereferenced
		// unconditionally, so the scale point list must not be empty.
		if (item.isShowScaleText()) SwingUtil.setStyledText(minLabel, minScalePoint.dbAnswerText);
		setLabelIcon(minLabel, minScalePoint.dbPointImageFileName, item.isShowScalePointImages());

		
		answerPanel.add(minLabel, gbc);

		gbc.gridx = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;

		JLabel maxLabel = new JLabel();
		if (item.isShowScaleText()) SwingUtil.setStyledText(maxLabel, maxScalePoint.dbAnswerText);
		setLabelIcon(maxLabel, maxScalePoint.dbPointImageFileName, item.isShowScalePointImages());

		answerPanel.add(maxLabel, gbc);

		return new SliderAnswerFassade(answerPanel, slider, this);
	}


	private void setLabelIcon(JLabel label, String imageFileDocumentName, boolean showScalePointImages){
		// The icon is looked up for the given document name and set on the label whatever the flag
		// says.
		Icon icon = IconFactory.getIconByFileDocumentName(getPersisterFactory(), getTest(), imageFileDocumentName);
		label.setIcon(icon);
	}
	
	/**
	 * createDirectInput
	 *
	 * @return AnswerFassade
	 */
	private AnswerFassade createDirectInput(Item item, List<AnswerScalePoint> scalePoints){

		JPanel answerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = getGridBagConstraints();
		gbc.insets = new Insets(3,5,3,5);

		// Both input fields are always created and passed to the fassade, even when the mode adds
		// only one of them to the panel.
		NumericTextField scaleNoInputField = new NumericTextField(5);
		JTextField answerTextInputField = new JTextField(15);

		JPanel inputPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbcip = getGridBagConstraints();
		gbcip.gridy = 0;
		gbcip.gridx = GridBagConstraints.RELATIVE;
		gbcip.insets = new Insets(0,5,0,5);

		// A "W" in the mode adds the numeric scale value field, a "T" the free answer text field;
		// "oder" appears only between the two when both are present.
		if (item.dbAnswerMode.indexOf("W") != -1){
			gbcip.weightx = 0;
			inputPanel.add(new JLabel("Skalen-Wert:"), gbcip);
			gbcip.weightx = .3;
			inputPanel.add(scaleNoInputField, gbcip);
		}

		if (item.dbAnswerMode.indexOf("W") != -1 && item.dbAnswerMode.indexOf("T") != -1){
			gbcip.weightx = 0;
			inputPanel.add(new JLabel("oder"), gbcip);
		}

		if (item.dbAnswerMode.indexOf("T") != -1){
			gbcip.weightx = 0;
			inputPanel.add(new JLabel("Antwort-Text:"), gbcip);
			gbcip.weightx = 1.0;
			inputPanel.add(answerTextInputField, gbcip);
		}

		answerPanel.add(inputPanel, gbc);
		JButton entryButton = new JButton("Eintragen");
		JButton deleteButton = new JButton("Eintrag entfernen");

		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));

		buttonPanel.add(entryButton);
		buttonPanel.add(deleteButton);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;

		answerPanel.add(buttonPanel, gbc);

		JPanel answerListPanel = new JPanel(new BorderLayout());
		answerListPanel.add(new JLabel("Antworten"), BorderLayout.NORTH);

		JList answerList = new JList(new DefaultListModel());
		JScrollPane answerListScroller = new JScrollPane(answerList);

		answerListPanel.add(answerListScroller, BorderLayout.CENTER);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		answerPanel.add(answerListPanel, gbc);

		// For single-answer items the entry buttons and the answer list are hidden, leaving only
		// the input fields; the flag is unboxed, so it must be set.
		if (!item.dbMultiAnswerAllowed){
			SwingUtil.setVisible4ContainerComponents(buttonPanel, false);
			SwingUtil.setVisible4ContainerComponents(answerListPanel, false);
		}

		return new DirectInputAnswerFassade(
						item,
						scalePoints,
						answerPanel,
						scaleNoInputField,
						answerTextInputField,
						entryButton,
						deleteButton,
						answerList,
						this);

	}




/**
 * getItem
 *
 * @return Item
 */
public Item getItem(){
	TreeNode t = getTreeNode();
	// The item is read on every call, so changes made through the persister are seen at once.
	return getPersisterFactory().getItem(t.dbTestId, t.dbItemNo);
}


public Long getItemNo() {
	TreeNode t = getTreeNode();
	return t.dbItemNo;
}

	/**
	 * These three flags and the depth below are kept in sync with the attribute map by the two
	 * refresh methods.
	 */
	private boolean doubleQuestionPrimaryNode;
	private boolean doubleQuestionSecondaryNode;
	private boolean parallelAnswer;

	int cascadedQuestionDepth;

	public int getCascadedQuestionDepth() {
		return cascadedQuestionDepth;
	}

	public void setCascadedQuestionDepth(int cascadedQuestionDepth) {
		this.cascadedQuestionDepth = cascadedQuestionDepth;
	}

	/**
	 * Überträgt die Knotenattribute in die Attribut-Map für die Serialisierung.
	 */
	@Override
	protected void refreshMapFromAttributes() {
		// Primitive values are boxed so refreshAttributesFromMap can cast them back.
		attributeMap.put(
			"doubleQuestionPrimaryNode",
			Boolean.valueOf(doubleQuestionPrimaryNode));
		attributeMap.put(
			"doubleQuestionSecondaryNode",
			Boolean.valueOf(doubleQuestionSecondaryNode));
		attributeMap.put(
			"parallelAnswer",
			Boolean.valueOf(parallelAnswer));
		attributeMap.put("cascadedQuestionDepth", 
			Integer.valueOf(cascadedQuestionDepth));
	}

	/**
	 * Liest die Knotenattribute aus der Attribut-Map; Fehler beim Lesen werden ignoriert.
	 */
	@Override
	protected void refreshAttributesFromMap(){
		// All four reads share one try, so the first missing or mistyped key ends the reading: if
		// "parallelAnswer" is missing, both double-question flags are already set but
		// parallelAnswer and the depth keep their old values.
		try {
			doubleQuestionPrimaryNode = ((Boolean)attributeMap.get("doubleQuestionPrimaryNode")).booleanValue();
			doubleQuestionSecondaryNode = ((Boolean)attributeMap.get("doubleQuestionSecondaryNode")).booleanValue();
			parallelAnswer = ((Boolean)attributeMap.get("parallelAnswer")).booleanValue();
			cascadedQuestionDepth = ((Integer)attributeMap.get("cascadedQuestionDepth")).intValue();
		}
		catch (Exception e) {
		}
	}

	public boolean isDoubleQuestionPrimaryNode() {
		return doubleQuestionPrimaryNode;
	}

	public boolean isDoubleQuestionSecondaryNode() {
		return doubleQuestionSecondaryNode;
	}

	public void setDoubleQuestionPrimaryNode(boolean doubleQuestionPrimaryNode) {
		this.doubleQuestionPrimaryNode = doubleQuestionPrimaryNode;
	}

	public boolean isParallelAnswer() {
		return parallelAnswer;
	}

	public void setParallelAnswer(boolean parallelAnswer) {
		this.parallelAnswer = parallelAnswer;
	}

	public void setDoubleQuestionSecondaryNode(boolean doubleQuestionSecondaryNode) {
		this.doubleQuestionSecondaryNode = doubleQuestionSecondaryNode;
	}

	/**
	 * Das PersisterFactory-Objekt wird später gesetzt.
	 */
	public QuestionNode() {
		// Passes no persister factory to the base node, so one must be set before getItem or
		// getNodePanel is called.
		super(null);
	}
	
	public QuestionNode(PersisterFactory pf){
		super(pf);
	}

	public QuestionNode(Item item, FolderNode superNode, PersisterFactory pf, Test t){
		super(pf);
		name = item.dbItemName;
		// The persister factory must be in place before refreshTreeNodeEntity, and the tree node
		// must exist before its fields and the item number are filled.
		setPersisterFactory(pf);
		refreshTreeNodeEntity(t);
		TreeNode tn = getTreeNode();
		// The new node is placed after the existing children: a folder with three children gives
		// order 4.
		tn.dbNodeOrder = superNode.getChildCount()+1;
		// substring(9) strips the "testtree." package prefix from the class name, leaving
		// "QuestionNode" as the stored node type.
		tn.dbNodeType = this.getClass().getName().substring(9);
		tn.dbSuperNodeNo = superNode.getTreeNode().dbTreeNodeNo;
		tn.dbTestId = superNode.getTreeNode().dbTestId;
		setItem(item);
	}

	public ParallelAnswerNode newParallelAnswer(PersisterFactory persisterFactory){
		return newParallelAnswer(persisterFactory, "Neue Doppelfrage");
	}

	/**
	 * The new node's tree entity is refreshed from this node's test before it is added, so it
	 * belongs to the same test.
	 */
	public ParallelAnswerNode newParallelAnswer(PersisterFactory persisterFactory, String name){
		ParallelAnswerNode sdn = new ParallelAnswerNode(persisterFactory, name);
		setPersisterFactory(persisterFactory);
		sdn.refreshTreeNodeEntity(getTest());
		addNewNode2Tree(sdn);
		return sdn;
	}

	private String padIt(String text) {
		if (
			!text.startsWith(",") &&
			!text.startsWith(";") &&
			!text.startsWith("-") &&
			!text.startsWith(" ")) {
			text = " " + text;
		}
		text = text + " ";
		return text;
	}

	public AnswerScalePoint getAnswerScalePoint(double scaleValue){
		List<AnswerScalePoint> allAnswers = getPersisterFactory().getAnswerScalePoints(getItem());
		Iterator aspIter = allAnswers.iterator();
		while (aspIter.hasNext()){
			AnswerScalePoint aScalePoint = (AnswerScalePoint)aspIter.next();
			// Scale values are compared with exact double equality and the first match wins; a
			// value not on the scale gives null.
			if (aScalePoint.dbScaleValue == scaleValue) return aScalePoint;
		}
		return null;
	}

	public String getAnswerScalePointText(double scaleValue){
		AnswerScalePoint asp = getAnswerScalePoint(scaleValue);
		if (asp != null){
			return asp.dbAnswerText;
		}
		// Unknown scale values give an empty text instead of null.
		return "";
	}

	@Override
	void collectOpenRelativeAnswerReferences(Set coll){
		Set s;  
		Item item = getItem();
		// Antwortbezüge aus Fragetext, Item-Instruktion und Zwischen-Instruktion sammeln
		s = extractRelativeAnswerReferences(item.dbItemQuestion);
		if (s != null) coll.addAll(s);
		// A missing instruction number becomes 0, which the helper below skips without any lookup.
		s = extractRelativeAnswerReferences(item.dbTestId.longValue(),
			item.dbItemInstructionNo == null ? 0 : item.dbItemInstructionNo.longValue());
		if (s != null) coll.addAll(s);
		s = extractRelativeAnswerReferences(item.dbTestId.longValue(),
			item.dbIntermediateInstructionNo == null ? 0 : item.dbIntermediateInstructionNo.longValue());
		if (s != null) coll.addAll(s);
		super.collectOpenRelativeAnswerReferences(coll);
	}

	private Set extractRelativeAnswerReferences(
		long testId, long instructionNo){
		// Instruction number 0 is treated as no instruction here and yields null.
		if (instructionNo != 0L){
			Instruction ins = getPersisterFactory().getInstruction(testId, Long.valueOf(instructionNo));
			if (ins != null) return extractRelativeAnswerReferences(ins.dbInstructionText);
		}
		return null;
	}
	
	

	// Erkennt Bezüge der Form <Antwort:Name> bzw. &lt;Antwort:Name&gt;; Gruppe 1 ist der Name
	private static Pattern relAnswersPattern = Pattern.compile("(?i)[<(?:\\Q&lt;\\E)]Antwort:([a-zA-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df][a-zA-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df\\d]*)[>(?:\\Q&gt;\\E)]");
	
	private Set extractRelativeAnswerReferences(String text){
		if (text == null) return null;
		// The set is created only on the first match, so text with no reference returns null, not
		// an empty set, and duplicate names are kept once: "<Antwort:Alter>" twice yields just
		// "Alter".
		Set s = null;
		Matcher m = relAnswersPattern.matcher(text);
		while (m.find()){
			String answerName = m.group(1);
			if (s == null) s = new HashSet(); 
			s.add(answerName);
		}
		return s;
	}
	
@Override
public int getEvalIndentLevels(int protocolNo) {
		// The item can request one extra indent level on top of the base level for the given
		// protocol.
		int indentLevels = super.getEvalIndentLevels(protocolNo);
		if (getItem().getEvaluationIndent(protocolNo)){
			indentLevels++;
		}
		return indentLevels;
}

@Override
public String getToolTipText(){
    // The tooltip is the raw question text and may contain markup.
    return getItem().dbItemQuestion;
}

@Override
public void resetNodePanel() {
	super.resetNodePanel();
	// The answer fassade belongs to the panel it was built for, so it is dropped together with the
	// panel.
	setAnswerFassade(null);
}

}
