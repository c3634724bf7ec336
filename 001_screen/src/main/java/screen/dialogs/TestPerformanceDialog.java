/*
 * Runs a test session as a modal, full-screen Swing dialog that walks a test tree node by node and
 * collects answers. startTestPerformanceDialog reuses one shared instance. initTestProperties
 * binds the TestProperties, puts a TreeListIterator on the tree and calls nextQuestion.
 * nextQuestion advances that iterator, shows node panels in a scrolling column and writes answers
 * to the answer store, while previousQuestion and scrollBackToPreviousStopNode step back to the
 * last stop node and undo answers. Direct jumps come from a double-click in the side list, from
 * GotoTreeJumpNode nodes or from forced branches at the end of the test; each redirects the
 * iterator and clears the column. The session ends when a TestCompleteState is set and dispose is
 * called, and the caller reads that state after the modal dialog closes.
 */
package screen.dialogs;

import entity.FileDocument;
import entity.MultipleAnswers;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import persister.FileDocumentPersister;

import ralritix.FeatureSet;
import ralritix.SubtestEvaluator;
import ralritix.TestDesigner;
import ralritix.TestProperties;
import ralritix.TestRuntimeConfig;

import screen.parts.TreeJumpNodeRenderer;

import testtree.BaseNode;
import testtree.DecisionNode;
import testtree.FolderNode;
import testtree.GotoTreeJumpNode;
import testtree.QuestionNode;
import testtree.TreeJumpNode;
import testtree.TreeListIterator;
import testtree.answerfassades.AnswerFassade;

import util.ColorizedButton;
import util.DSListModel;
import util.FileUtil;
import util.HeapWatcher;
import util.MyTextPane2;
import util.SwingUtil;
import util.WidthLimitedPanel;

public class TestPerformanceDialog extends JDialog {
  
  /**
   * Mode of the running direct jump: NORMAL_MODE outside a jump, BY_USER for a jump picked in the
   * list, BY_PROGRAM for jumps started by a GotoTreeJumpNode or by the end-of-test check. Any mode
   * other than NORMAL_MODE lets nextQuestion pass invalid answers and makes reanswerNode return
   * true.
   */
  enum DirektJumpMode {NORMAL_MODE, BY_USER, BY_PROGRAM};
  JPanel mainDialogPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel testControlButtonPanel = new JPanel();
  JScrollPane questionScrollPane = new JScrollPane();
  JPanel nodeJumpPanel = new JPanel();
  JLabel nodeJumpHeadlineLabel = new JLabel("Direktsprung zu");
  JScrollPane nodeJumpScrollPane = new JScrollPane();
  JList nodeJumpList = new JList();
  JButton correctButton = new JButton();
  JButton nextButton = new JButton();
  JButton suspendTestButton = new JButton();
  JButton preliminaryEndOfTestButton = new JButton();
  ColorizedButton additionalInfo = new ColorizedButton();
  JPanel fillerPanel = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Single column of node panels. displayNode inserts each new panel just before the trailing
   * shunt spacer, and the oldest panels are trimmed from index 0.
   */
  WidthLimitedPanel questionPanel = new WidthLimitedPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  private FeatureSet fs;
  
  /**
   * Shared instance, created on first use and reused for every later session, so per-session state
   * has to be reset in initTestProperties.
   */
  private static TestPerformanceDialog tpd = null;
  
  /**
   * Binds the test, shows the modal dialog and returns the TestCompleteState held by the shared
   * instance when executeInEDT returns. The clearing after setVisible leaves the reused instance
   * with an empty column for the next session.
   */
  public static TestCompleteState startTestPerformanceDialog(final TestProperties tp) {

    Runnable r = new Runnable() {
      public void run() {
        if (tpd == null) {
          tpd = new TestPerformanceDialog();
        }
        tpd.initTestProperties(tp);
        tpd.setVisible(true);
        tpd.questionPanel.removeAll();
        tpd.clearDisplayedComponents();
      }
    };
    SwingUtil.executeInEDT(r);
    return tpd.getTestCompleted();
  }
  
  /**
   * Prepares the tree, sets up the jump list and iterator, sizes the window, configures the
   * optional buttons and shows the first node or nodes. When automatic close is enabled and
   * dbMaxWaitTime is positive, it also starts the idle timer.
   */
  private void initTestProperties(TestProperties tp) {
      questionPanel.removeAll();
      testProperties = tp;

      tp.testTree.prepareTest(tp);
      if (tp.test.dbDirectJumpEnabled) {
          refreshNodeJumpList();
      } else {
          nodeJumpPanel.setVisible(false);
      }
      // The same iterator is handed to the jump list renderer so that the list can reflect the
      // current position.
      treeIterator = tp.testTree.listIterator();

      treeJumpNodeRenderer.setTreeIterator(treeIterator);
      treeJumpNodeRenderer.setAnswerStore(tp.answerStore);

      JPanel dummyPanel = new JPanel();
      questionPanel.add(dummyPanel, getGridBagConstraints());
      questionPanel.remove(dummyPanel);

      GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
      String os = System.getProperty("os.name");

      // If os.name does not contain "linux", the dialog fills the maximum window bounds. Otherwise
      // the height is reduced by rect.y and the window is placed at (0, -50).
      Rectangle rect = env.getMaximumWindowBounds();
      if (os.toLowerCase().indexOf("linux") < 0) {
          Dimension windowsSize = new Dimension(rect.width, rect.height);
          setLocation(rect.x, rect.y);
          setSize(windowsSize);
      }
      else {
          Dimension windowsSize = new Dimension(rect.width, rect.height-rect.y);
          setLocation(0, -50);
          setSize(windowsSize);
      }

      fs = tp.featureSet;
      suspendTestButton.setText(fs.getTestSuspendButton());
      suspendTestButton.setVisible(tp.test.dbSuspendOfTestAllowed);
      preliminaryEndOfTestButton.setText(fs.getTestFinishedWindowButtonOk());
      preliminaryEndOfTestButton.setVisible(tp.test.dbPreliminaryEndOfTestAllowed);

      clearDisplayedComponents();

      GridBagConstraints gc = getGridBagConstraints();
      gc.ipady = 0;
      gc.insets = new Insets(0,0,0,0);
      // After the clearing only the shunt is in the column, and displayNode inserts every panel in
      // front of it.
      questionPanel.add(shunt, gc);
      currentNode = null;
      // The static flag is set only around this first nextQuestion call, in which nodes that
      // already have stored answers from an interrupted run are replayed.
      DecisionNode.continueSuspendedTest = true;
      nextQuestion();
      DecisionNode.continueSuspendedTest = false;

      // dbMaxWaitTime is in seconds; for example, 120 gives 120000 ms.
      final long maxWaitTimeMillis  = tp.test.dbMaxWaitTime * 1000L;
      final boolean suspendOfTestAllowed = tp.test.dbSuspendOfTestAllowed;
      if (fs.isPerformerAutoCloseAfterMaxTimeEnabled() && maxWaitTimeMillis > 0) {
          // Ticks once a second. Once lastUserAction is older than maxWaitTimeMillis, it covers
          // the dialog with a red glass-pane countdown, and ten seconds later it ends the session.
          autoCloseTimer = new Timer(1000, new ActionListener() {
              JLabel endLabel = null;
              JPanel gp;
              public void actionPerformed(ActionEvent e) {
                  if (System.currentTimeMillis() - lastUserAction > maxWaitTimeMillis) {

                      if (endLabel == null) {
                          gp = (JPanel)getGlassPane();
                          gp.setLayout(new GridLayout());
                          endLabel = new JLabel("", JLabel.CENTER);
                          endLabel.setBackground(Color.RED);
                          endLabel.setOpaque(true);
                          gp.add(endLabel);
                          gp.setVisible(true);
                      }
                      // Counts down the ten seconds after the limit. With maxWaitTimeMillis 60000
                      // and 64000 ms idle, restTime is 10000+60000-64000 = 6000, shown as 6
                      // seconds.
                      long restTime = 10000+maxWaitTimeMillis - (System.currentTimeMillis() - lastUserAction);
                      endLabel.setText("<html>Test wird in "+(restTime/1000)+" Sekunden "+(suspendOfTestAllowed ? "unterbrochen" : "abgebrochen")+"...<br>"+"Weiterarbeiten mit Taste...</html>");
                      // When idle time passes the limit plus ten seconds, the session ends as
                      // SUSPENDED if suspension is allowed and as ABORTED otherwise, and the
                      // overlay is taken down before dispose.
                      if (restTime < 0) {
                          setTestCompleted(suspendOfTestAllowed ? TestCompleteState.SUSPENDED : TestCompleteState.ABORTED);
                          gp.remove(endLabel);
                          gp.setVisible(false);
                          endLabel = null;
                          dispose();
                      }
                  } else {
                      // A user action since the last tick removes a countdown overlay that is
                      // showing.
                      if (endLabel != null) {
                          gp.remove(endLabel);
                          gp.setVisible(false);
                          gp.repaint();
                          endLabel = null;
                      }
                  }
              }
          });
          JPanel gp = (JPanel)getGlassPane();
          // While the overlay is visible the glass pane gets the mouse events, so moving the mouse
          // counts as user action and cancels the countdown.
          gp.addMouseMotionListener(new MouseMotionAdapter(){

              public void mouseMoved(MouseEvent e) {
                  triggerUserAction();

              }});

          autoCloseTimer.start();
      }
  }

  /**
   * Null unless initTestProperties started the idle timer; dispose stops it.
   */
  private Timer autoCloseTimer;
  /**
   * Time of the last counted user action in ms. It is Long.MAX_VALUE while nextQuestion is
   * working, so the idle timer cannot count that time as idle.
   */
  private long lastUserAction;

  /**
   * Builds the widgets once for the shared instance. The customer info row is shown if either the
   * link or the customer info is non-null. The keyboard hook is registered here, so it exists once
   * per instance.
   */
  private TestPerformanceDialog() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
    TestDesigner.getFeatureSet();
    if (FeatureSet.getTherosInfoLink() == null && FeatureSet.getCustomerInfo() == null) {
      getCustomerInfoPanel().setVisible(false);
    } else { 
      getCustomerInfoPanel().setVisible(true);
      therosInfoLabel.setText(FeatureSet.getTherosInfoLink());
      customerInfoLabel.setText(FeatureSet.getCustomerInfo());
    }
    nextButton.setDefaultCapable(true);
    // Enter in the dialog activates nextButton, which is the usual way to advance.
    getRootPane().setDefaultButton(nextButton);
    pack();
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    Rectangle rect = env.getMaximumWindowBounds();
    Dimension windowsSize = new Dimension(rect.width, rect.height-80);
    setSize(windowsSize);
    setLocation(rect.x, rect.y);
    
    // The title-bar close does nothing, so a session ends only through the paths that call
    // setTestCompleted and dispose.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    // Global key hook: every key event counts as user action. With Ctrl held, key texts are
    // collected in a rolling buffer that is compared with two fixed sequences.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(new KeyEventPostProcessor(){
      String cancel = "";
      String cancelCode = "EENNDDEE";
      String quitCode = "TTEESSTT";
      public boolean postProcessKeyEvent(KeyEvent e) {
        triggerUserAction();

        if (e.isControlDown()) {
          int keyCode = e.getKeyCode();
          // Only key codes 33 to 126 with a one-character key text are collected. Key-typed events
          // carry code 0 and are skipped, while the pressed and released events of one stroke both
          // pass, so one stroke usually appends its text twice.
          if ( keyCode > 32 && keyCode < 127 ) {
            String kt = KeyEvent.getKeyText(keyCode);
            if (kt.length() == 1) {
              cancel += kt;
              
              // Keeps the last eight characters, the length of cancelCode; a ninth character drops
              // the first.
              if (cancel.length() > cancelCode.length()) {
                cancel = cancel.substring(1);
              }
            }
          }
          // A buffer equal to cancelCode aborts the session, and one equal to quitCode suspends
          // it.
          if (cancelCode.equals(cancel)) {
            TestPerformanceDialog.this.setTestCompleted(TestCompleteState.ABORTED);
            TestPerformanceDialog.this.dispose();
          }
          
          if (quitCode.equals(cancel)) {
              TestPerformanceDialog.this.setTestCompleted(TestCompleteState.SUSPENDED);
            TestPerformanceDialog.this.dispose();
          }
        }
        // Returning false leaves the key event unconsumed for normal handling.
        return false;
      }});
    
    // Modal, so setVisible blocks the caller until dispose.
    setModal(true);
  }
  
  void triggerUserAction() {
      lastUserAction = System.currentTimeMillis();
  }
  
  void pauseUserAction() {
      // Long.MAX_VALUE makes currentTimeMillis minus lastUserAction negative, so the idle check in
      // the timer stays false until triggerUserAction runs.
      lastUserAction = Long.MAX_VALUE;
  }
  
  @Override
public void dispose() {
      if (autoCloseTimer != null && autoCloseTimer.isRunning()) {
          autoCloseTimer.stop();
      }
      testProperties = null;
      treeIterator = null;
      super.dispose();
  }

  /**
   * Constraints for one cell in the single column. RELATIVE gridy stacks components in the order
   * they are added, horizontal fill with weight 1 uses the full width, and the 10 px top inset
   * separates the panels.
   */
  private GridBagConstraints getGridBagConstraints() {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0; gc.gridy = GridBagConstraints.RELATIVE;
    gc.anchor = GridBagConstraints.CENTER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1;
    gc.ipady = 5;
    gc.insets = new Insets(10,5,5,5);
    return gc;
  }
  /**
   * Spacer kept as the last component of questionPanel and sized to the viewport height by
   * setShuntSize, so the newest panel can scroll to the top even with nothing below it.
   */
  JPanel shunt = new JPanel();
  /**
   * Panels of the displayed stop nodes, oldest first. Its size drives the correct button and the
   * trimming in displayNode.
   */
  LinkedList<MyTextPane2> displayedComponents = new LinkedList<MyTextPane2>();
  /**
   * Maps each shown panel back to its node, so that trimming and clearing can reset that node.
   */
  Map<MyTextPane2, BaseNode> pane2Node = new HashMap<MyTextPane2, BaseNode>();
  
  /**
   * Removes any earlier panel of theNode, fetches a fresh one and enables the node. Stop-node
   * panels are tracked and the oldest are trimmed. The panel is then inserted before the shunt and
   * connected to the node's answer facade.
   */
  private void displayNode(BaseNode theNode) {
    if (theNode != null) {
      // für die Anzeige im Bild
      nodeNoLabel.setText(theNode.getPathAsNodeNumberString());
    }
  
    if (theNode.nodePanel != null) {
      questionPanel.remove(theNode.nodePanel);
      displayedComponents.remove(theNode.nodePanel);
      pane2Node.remove(theNode.nodePanel);
    }
    
    
    MyTextPane2 nodePanel = theNode.getNodePanel();
    if (nodePanel != null) {
      theNode.setEnabled(true);
      if (theNode.isStopNode()) {
        displayedComponents.addLast(nodePanel);
        // Number of stop panels kept: the larger of dbMaxUndoSteps and dbMaxReviewSteps, but at
        // least 2. Review 1 with undo 5 keeps 5, and both at 0 keep 2.
        long maxViewSteps = Math.max(Math.max(testProperties.test.dbMaxReviewSteps, 2), testProperties.test.dbMaxUndoSteps);
        // Over the limit, the oldest stop panel is dropped together with everything in front of
        // it, such as non-stop panels and the info button. Index 0 is removed until that panel is
        // gone, and each removed panel's node is reset.
        if (displayedComponents.size() > maxViewSteps) {
          MyTextPane2 panelToRemove = displayedComponents.removeFirst();
          Component c = null;
          do {
            c = questionPanel.getComponent(0);
            questionPanel.remove(0);
            if (c!=null && c instanceof MyTextPane2) {
            	 MyTextPane2 p = (MyTextPane2) c;
            	 BaseNode n = pane2Node.get(p);
       			if(n != null) {
     				 n.resetNodePanel();
     				 n.setAnswerFassade(null);
     			}
            	 
                // Nur fuer den Fall, dass nicht alle Nodes in der Map sind
            	 
            	pane2Node.remove(p);
            }
          } while (c != panelToRemove);
         }
      }
  
      // Scrolls to a viewport-high area at the shunt before the new panel goes in.
      Rectangle r = shunt.getBounds();
      r.height = getQuestionDisplaySize();
      questionPanel.scrollRectToVisible(r);
      
      // Position of the last component, the shunt, so the panel lands just before it. For an empty
      // column the position is 0.
      int pos = questionPanel.getComponentCount() - 1;
      pos = Math.max(pos, 0);
      questionPanel.add(nodePanel, getGridBagConstraints(), pos);
      
      // May append the info button after the shunt. The shunt is then added again below, which
      // moves it back to the end, behind the new panel and the button.
      setAdditionalInfoButtonState();
      
      GridBagConstraints gc = getGridBagConstraints();
      gc.ipady = 0;
      gc.insets = new Insets(0,0,0,0);
      questionPanel.add(shunt, gc);
      
      new Runnable() {
        
        public void run() {
          Rectangle r = nodePanel.getBounds();
          int displaySize = questionScrollPane.getViewport().getExtentSize().height;
          r.height = displaySize;
          
          questionPanel.scrollRectToVisible(r);
          
        }
      };

      // Registered only now; trimming and clearing find the node through this entry.
      pane2Node.put(nodePanel, theNode);
      
      // setze Fokus auf Anzeige des nodePanels
      if (nodePanel.focusComponent != null) {
        // Puts keyboard focus on the panel's focus component, if it has one, once the panel is in
        // the column.
        nodePanel.focusComponent.requestFocusInWindow();
      }
      AnswerFassade af = theNode.getAnswerFassade();
      // The facade gets a back reference to this dialog and runs its on-screen hook after the
      // panel is shown.
      if (af != null) {
        af.setPerformanceDialog(this);
        af.fassadeOnScreenAction();
      }
      
      // Correcting needs at least two stop panels, so that there is an earlier one to return to.
      correctButton.setEnabled(displayedComponents.size() > 1);
      
    }
    }

  /**
   * The info button is enabled, red and placed in the column only when the current node is a
   * QuestionNode with additional info. Otherwise it is grey, disabled and removed.
   */
  private void setAdditionalInfoButtonState() {
    QuestionNode currentQuestionNode = getCurrentQuestionNode();
    if (currentQuestionNode != null && currentQuestionNode.isAdditionalInfoAvailable()) {
      additionalInfo.setEnabled(true);
      additionalInfo.setColor(Color.RED);
      GridBagConstraints gbc = getGridBagConstraints();
      gbc.fill = GridBagConstraints.NONE; 
      questionPanel.add(additionalInfo, gbc);
    } else {
      additionalInfo.setEnabled(false);
      additionalInfo.setColor(Color.LIGHT_GRAY);
      questionPanel.remove(additionalInfo);
    }
    nextButton.requestFocus();
    
  }
  
  private void removeNodeFromDisplay(BaseNode theNode) {
    removeNodeFromDisplay(theNode, true);
  }
  
  /**
   * Removes the node's current panel from the column, the list and the map. The visited flag is
   * reset unless resetVisited is false. The node's facade and panel are cleared even when no panel
   * was shown.
   */
  private void removeNodeFromDisplay(BaseNode theNode, boolean resetVisited) {
    MyTextPane2 nodePanel = theNode.getCurrentNodePanel();
    if (resetVisited) {
      theNode.setVisited(false);
    }
    if (nodePanel != null) {
      questionPanel.remove(nodePanel);
      displayedComponents.remove(nodePanel);
      pane2Node.remove(nodePanel);
      theNode.resetNodePanel();
      questionScrollPane.validate();
    }
    theNode.setAnswerFassade(null);
    theNode.resetNodePanel();
  }
  
  BaseNode currentNode = null;
  private TestProperties testProperties;
  TreeListIterator treeIterator;
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  private TestCompleteState testCompleted;
  JLabel nodeNoLabel = new JLabel();
  HeapWatcher heapWatchButton = new HeapWatcher();
  /**
   * While true, nextQuestion also moves past nodes whose answers it can restore from the answer
   * store.
   */
  boolean continueSuspendedTest = true;
  private TreeJumpNode currentDirectJumpNode = null;
  private DirektJumpMode inDirectJumpMode = DirektJumpMode.NORMAL_MODE;

  private TreeJumpNodeRenderer treeJumpNodeRenderer = new TreeJumpNodeRenderer();

  /**
   * True while forced branches are walked before completion. nextQuestion checks it when a jump
   * branch has just been left.
   */
  private boolean finalizeTestMode;

  /**
   * Not read or written by the methods here.
   */
  private boolean shuntAdded;
  private JPanel customerInfoPanel = null;
  private JLabel  customerInfoLabel = null;
  private JLabel  therosInfoLabel = null;
  
  /**
   * Advances to the next node that needs input. A call within getMinTimeBetweenKeystrokesMillis of
   * the last user action only records a user action and returns. The current question must have a
   * valid answer unless skipping is allowed or a jump is running; its answers are then saved and
   * the node disabled. Nodes are then shown and passed until a stop node needs an answer, and at
   * the end of the tree the timed completion dialog decides.
   */
  public void nextQuestion() {
      if (System.currentTimeMillis() < lastUserAction + TestRuntimeConfig.getInstance().getMinTimeBetweenKeystrokesMillis()) {
          triggerUserAction();
          return;
      }
      pauseUserAction();
      if (currentNode != null && currentNode.isQuestionNode()) {
        
        // An invalid answer blocks the step. The user action is recorded again because it was
        // paused above.
        if (!currentNode.isAnswerValid() && !TestRuntimeConfig.getInstance().isSkipQuestionsAllowed() && !isDirectJumpAllowed() ) {
           triggerUserAction();
          return;
        }
        saveAnswers();
      }

      if (currentNode != null) {
        currentNode.setEnabled(false);
      }
      // Stored answers may have changed, so cached subtest evaluations are cleared before the next
      // nodes are shown.
      SubtestEvaluator.getInstance(testProperties.persisterFactory, testProperties.testTree).clearSubtestTestCache();

    if (treeIterator.hasNext()) {
        currentNode = treeIterator.next();
        // bereits beantwortete Knoten eines fortgesetzten Tests werden uebersprungen
        while (currentNode != null) {
        // Inner loop: non-stop nodes, and stop nodes that already hold a valid answer, are shown,
        // disabled and passed. It stops at a stop node that has no facade, has an invalid answer
        // or must be re-answered during a jump.
        while (currentNode != null) {
        if (currentNode.isStopNode()) {
            // Because of short-circuiting, reanswerNode and its side effect run only for a stop
            // node whose answer is valid.
            if (currentNode.getAnswerFassade() == null || !currentNode.isAnswerValid() || reanswerNode(currentNode)) {
                break;
            }
        }
            // A GotoTreeJumpNode starts a program jump. The next node is read from the redirected
            // iterator and the mode returns to NORMAL_MODE.
            if (currentNode instanceof GotoTreeJumpNode) {
                TreeJumpNode directJumpNode = ((GotoTreeJumpNode)currentNode).getJumpNode();
              directJump2Node(directJumpNode, false);
              currentNode = treeIterator.next();
              inDirectJumpMode = DirektJumpMode.NORMAL_MODE;
            } else {
        if (currentNode instanceof TreeJumpNode) {
            TreeJumpNode tjNode = (TreeJumpNode) currentNode;
            // Jump nodes that are visible in the list are recorded on the iterator as the current
            // jump display.
            if (tjNode.isDirectJumpVisible()) {
                treeIterator.setCurrentTreeJumpDisplay(tjNode);
            }
        }
        displayNode(currentNode);
        currentNode.setEnabled(false);
        // Sustained answers are stored even though the node is passed without input.
        if (currentNode.isAnswerSustained()) {
          saveAnswers();
        }
        if (treeIterator.hasNext()) {
          currentNode = treeIterator.next();
        } else {
          currentNode = null;
        }
      }
        }
        if (currentNode != null) {
          // Outer step: shows the stop node. When restoring, a QuestionNode gets its stored
          // MultipleAnswers and a FolderNode loads its own. If an answer is found and the node
          // need not be re-answered, the loop moves on; otherwise it stops here for input.
          displayNode(currentNode);
            if (!continueSuspendedTest || currentNode == null) {
                break;
            } else {
                boolean answerFound = false;
                if (currentNode instanceof QuestionNode) {
                    MultipleAnswers ma = testProperties.answerStore.getAnswer(currentNode);
                    if (ma != null) {
                        AnswerFassade af = currentNode.getAnswerFassade();
                        if (af != null) {
                            af.setMultipleAnswers(ma);
                            answerFound = true;
                        }
                    }
                } else {
          if (currentNode instanceof FolderNode) {
                        FolderNode complexQuestionNode = (FolderNode)currentNode;
                        answerFound = complexQuestionNode.setAnswersFromAnswerStore(testProperties.answerStore);
                    }
                }
                if (!answerFound || reanswerNode(currentNode)) {
            break;
          }
          currentNode.setEnabled(false);
            if (treeIterator.hasNext()) {
                currentNode = treeIterator.next();
            } else {
                currentNode = null;
            }
            }
        }
        }
        if (currentNode == null) {
          System.out.println("currentNode == null -> kein scrollQuestionAreaToBottom-Aufruf");
        }
        nextButton.setText("Weiter >");

      } else {
        currentNode = null;
      }
    
      // The jump list is rebuilt after every step so that it reflects visited branches.
      refreshNodeJumpList();
     triggerUserAction();
      // When a jump branch has just been left: in finalize mode the next forced branch starts, or
      // the test completes if none remain. Otherwise the user is told when the jump was their own
      // choice. The correct button is disabled because the jump cleared the column.
      if(treeIterator.isTreeJumpNodeJustLeft()){
      	treeIterator.setTreeJumpNodeJustLeft(false);
      	if (finalizeTestMode) {
          if (answerForcedOpenQuestionsBeforeEndOfTest()) {
            setTestCompleted(TestCompleteState.COMPLETED);
            dispose();
            return;
          }
        } else {
          if (treeIterator.isReachedByUserSelection()) {
            JOptionPane.showMessageDialog(this, "Die direkt angesprungenen Fragen sind bearbeitet;\n" +
                "es wird nun an der Stelle fortgefahren, von der aus der Sprung gestartet wurde.",
                "Direktsprung bearbeitet", JOptionPane.INFORMATION_MESSAGE);
          }
        }
      correctButton.setEnabled(false);
       }
      nodeJumpScrollPane.repaint();
      // End of the tree: a confirmation that counts down and ends the test by itself.
      if  (currentNode == null) {
        int confirmEndAnswer = 0;
        
      Component parentComponent = this;
        String m = fs.getTestFinishedWindowText();
        String title =  fs.getTestFinishedWindowTitle();
        int optionType = JOptionPane.YES_NO_OPTION;
        int messageType = JOptionPane.QUESTION_MESSAGE;
        Icon icon = null;
        String[] options = new String[]{fs.getTestFinishedWindowButtonOk(), fs.getTestFinishedWindowButtonCorrect()};
        Object initialValue = fs.getTestFinishedWindowButtonOk();
        final long timeOut = TestRuntimeConfig.getInstance().getTimeToWaitAfterTestSec();
        // m is a format string that takes the seconds left; with timeOut 30, the first text shows
        // 30.
        String message = String.format(m, timeOut);
        
        final JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        pane.setInitialValue(initialValue);
        pane.setMessageType(messageType);
        
        final JDialog dialog = pane.createDialog(parentComponent, title);
        pane.selectInitialValue();
        
        // Background thread that updates the remaining seconds every 200 ms. It hides the dialog
        // when the time is up or when the dialog is no longer displayable.
        new Thread() {
          public void run() {
            long endTime = System.currentTimeMillis() + timeOut * 1000L;
            long to = timeOut;
            while(dialog.isDisplayable() && System.currentTimeMillis() < endTime) {
              long restTime = (endTime - System.currentTimeMillis()) / 1000L;
              String message = String.format(m, restTime);
              pane.setMessage(message);

              try {
                Thread.sleep(200);
              } catch (InterruptedException e) {
                // ignore
              } 
            }
            dialog.hide();
          }

        }.start();
        
        // Blocks until an option is chosen or the thread hides the dialog.
        dialog.show();
        Object selectedValue = pane.getValue();
        
        System.out.println("selectedValue: "+selectedValue);
        dialog.dispose();
        confirmEndAnswer = JOptionPane.CLOSED_OPTION;
        // The chosen option string maps to its index: the Ok option gives 0, which equals
        // YES_OPTION, and the correct option gives 1. A null or unmatched value, as after a
        // timeout, leaves CLOSED_OPTION.
        if (selectedValue == null) {
          confirmEndAnswer = JOptionPane.CLOSED_OPTION;
        } else if (options != null) {
          int maxCounter = options.length;
          for (int counter=0; counter < maxCounter; counter++) {
            if (options[counter].equals(selectedValue)) {
              confirmEndAnswer = counter;
            }
          }
        } else {
          if (selectedValue instanceof Integer) {
            confirmEndAnswer = (Integer)selectedValue;
          }
          confirmEndAnswer = JOptionPane.CLOSED_OPTION;
        }
        // Ok, closing the dialog or a timeout completes the test. The correct option rewinds to
        // the last stop node and the test goes on.
        if (confirmEndAnswer == JOptionPane.YES_OPTION || confirmEndAnswer == JOptionPane.CLOSED_OPTION) {
          setTestCompleted(TestCompleteState.COMPLETED);
          dispose();
        } else {
          scrollBackToPreviousStopNode();
        }
      }
    }

  /**
   * True while a jump is active or when the node lies under the last jump node. As a side effect,
   * currentDirectJumpNode is forgotten once a node outside its subtree is checked, so later nodes
   * outside it are no longer re-answered.
   */
  private boolean reanswerNode(BaseNode currentNode) {
      boolean b = inDirectJumpMode != DirektJumpMode.NORMAL_MODE || 
                                (currentDirectJumpNode != null && currentDirectJumpNode.isNodeDescendant(currentNode));
      if (currentDirectJumpNode != null && !currentDirectJumpNode.isNodeDescendant(currentNode)) {
          currentDirectJumpNode = null;
      }
    return b;
  }
  
  /**
   * Rebuilds the list model from the tree's TreeJumpNodes and drops those not visible for direct
   * jumps. Repainting happens even when direct jumps are disabled.
   */
  private void refreshNodeJumpList() {
    if (testProperties.test.dbDirectJumpEnabled) {
      List<BaseNode> treeJumpNodeList = testProperties.testTree.findNodes(TreeJumpNode.class, true, true);
      ListIterator<BaseNode> iter = treeJumpNodeList.listIterator();
      while (iter.hasNext()) {
        TreeJumpNode elem = (TreeJumpNode)iter.next();
        if (!elem.isDirectJumpVisible()) {
          iter.remove();
        }
      }
      DSListModel<BaseNode> jumpNodeListModel = new DSListModel<BaseNode>(treeJumpNodeList);
      nodeJumpList.setModel(jumpNodeListModel);
    }
    nodeJumpScrollPane.repaint();
  }

  private boolean isDirectJumpAllowed() {
    if (inDirectJumpMode != DirektJumpMode.NORMAL_MODE) {
      return true;
    }
    return false;
  }

  public void setTestCompleted(TestCompleteState testCompleted) {
    this.testCompleted = testCompleted;
  }

  public TestCompleteState getTestCompleted() {
    return testCompleted;
  }


  /**
   * Replaces the stored answers of currentNode: its answers are removed from the answer store,
   * then each MultipleAnswers is added again. Nothing happens when the node returns no list.
   */
  private void saveAnswers() {
    List<MultipleAnswers> maList = currentNode.getMultipleAnswersList();
    if (maList != null) {
      testProperties.answerStore.removeAnswersOfNode(maList);
      Iterator multiAnswersIter = maList.iterator();
      while (multiAnswersIter.hasNext()) {
        MultipleAnswers multiAnswersItem = (MultipleAnswers)multiAnswersIter.next();
        testProperties.answerStore.addAnswer(multiAnswersItem);
      }
    }
  }

  /**
   * Steps back one node and removes it, then rewinds to the previous stop node, undoing answers.
   * If no stop panel remains, nextQuestion shows the nodes again; otherwise the last panel is
   * scrolled into view.
   */
  public void previousQuestion() {

     triggerUserAction();
    currentNode.setVisited(false);
    if (treeIterator.hasPrevious()) {
      currentNode = treeIterator.previous();
      removeNodeFromDisplay(currentNode);
      scrollBackToPreviousStopNode();
      if (displayedComponents.isEmpty()) {

        nextQuestion();

      } else {
        scrollQuestionAreaToLastDisplayedNode();
      }
      correctButton.setEnabled(displayedComponents.size() > 1);
      refreshNodeJumpList();
    }
    nodeJumpScrollPane.repaint();
  }

  private void scrollQuestionAreaToLastDisplayedNode() {
    if (!displayedComponents.isEmpty()) {
      MyTextPane2 c = displayedComponents.getLast();
      Rectangle r = c.getBounds();
      r.height = getQuestionDisplaySize();
      questionPanel.scrollRectToVisible(r);
    }
  }

  /**
   * Walks the iterator backwards. Every question node passed has its answer undone and is marked
   * unvisited, and every non-stop node is removed from the column. At the first stop node it steps
   * forward again and makes the returned node current and enabled, keeping that node's panel.
   */
  private void scrollBackToPreviousStopNode() {
    if (currentNode != null) {
      currentNode.setVisited(false);
    }
    while (treeIterator.hasPrevious()) {
      currentNode = treeIterator.previous();

      if (currentNode.isQuestionNode()) {
        testProperties.answerStore.undoAnswer2Node(currentNode, true);
        currentNode.setVisited(false);
      }
      if (currentNode.isStopNode()) {
          currentNode = treeIterator.next();
        currentNode.setEnabled(true);
        setAdditionalInfoButtonState();
        break;
      }
      removeNodeFromDisplay(currentNode);
    }
    if (currentNode != null) {
      nodeNoLabel.setText(currentNode.getPathAsNodeNumberString());
    }
  }

  /**
   * Builds the layout. The bottom row holds the buttons, a filler that takes the spare width, the
   * node number and the heap watcher, with the customer info row spanning eight columns below. The
   * question column is in the centre and the jump list on the east side.
   */
  private void jbInit() throws Exception {
    mainDialogPanel.setLayout(borderLayout1);
    correctButton.setMnemonic('K');
    correctButton.setText("< Letzte Frage korrigieren");
    correctButton.setDefaultCapable(false);
    correctButton.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(ActionEvent e) {
        correctButton_actionPerformed(e);
      }
    });
    nextButton.setActionCommand("next");
    nextButton.setMnemonic('W');
    nextButton.setText("Weiter >");
    nextButton.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(ActionEvent e) {
        nextButton_actionPerformed(e);
      }
    });
    suspendTestButton.setActionCommand("suspend");
    suspendTestButton.setMnemonic('U');
    suspendTestButton.setText("Test unterbrechen");
    suspendTestButton.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(ActionEvent e) {
        suspendTestButton_actionPerformed(e);
      }
    });
    preliminaryEndOfTestButton.setActionCommand("quit");
    preliminaryEndOfTestButton.setText("Testende");
    preliminaryEndOfTestButton.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(ActionEvent e) {
        preliminaryEndOfTestButton_actionPerformed(e);
      }
    });
    additionalInfo.setText("? Zusatzinfo zu dieser Frage");
    additionalInfo.setMnemonic('Z');
    additionalInfo.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(ActionEvent e) {
        additionalInfo_actionPerformed(e);
      }
    });
    fillerPanel.setPreferredSize(new Dimension(100, 10));
    testControlButtonPanel.setLayout(gridBagLayout1);
    questionPanel.setLayout(gridBagLayout2);
    questionScrollPane.setAutoscrolls(true);
    getContentPane().setLayout(gridBagLayout3);
    borderLayout1.setHgap(5);
    borderLayout1.setVgap(5);
    getContentPane().add(mainDialogPanel,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    mainDialogPanel.add(testControlButtonPanel, BorderLayout.SOUTH);
    testControlButtonPanel.add(correctButton,
                               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    testControlButtonPanel.add(nextButton,
                               new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    testControlButtonPanel.add(suspendTestButton,
                               new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
    testControlButtonPanel.add(preliminaryEndOfTestButton,
                               new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
    testControlButtonPanel.add(fillerPanel,
                               new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    testControlButtonPanel.add(nodeNoLabel,
                               new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    testControlButtonPanel.add(heapWatchButton,
            new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    testControlButtonPanel.add(getCustomerInfoPanel(),
            new GridBagConstraints(0, 1, 8, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    mainDialogPanel.add(questionScrollPane, BorderLayout.CENTER);
    questionScrollPane.setViewportView(questionPanel);
    // Keeps the question column 20 px narrower than the scroll pane, and the shunt as high as the
    // viewport.
    questionScrollPane.addComponentListener(new ComponentAdapter() {
public void componentShown(ComponentEvent e) {
        widthLimits();
      }
      
      private void widthLimits() {
        questionPanel.setPreferredWidth(questionScrollPane.getWidth()-20);
      }
      
public void componentResized(ComponentEvent e) {
        widthLimits();
        
        int displaySize = getQuestionDisplaySize();
        setShuntSize(displaySize);
      }
    });
    questionPanel.addComponentListener(new ComponentAdapter() {
      
public void componentResized(ComponentEvent e) {
        if (!displayedComponents.isEmpty()) {
          MyTextPane2 lastComp = displayedComponents.getLast();
          Rectangle r = lastComp.getBounds();
          int displaySize = questionScrollPane.getViewport().getExtentSize().height;
          r.height = displaySize;
        }
      }
    });
    questionPanel.addContainerListener(new ContainerListener() {
      public void componentRemoved(ContainerEvent e) {
      }
      public void componentAdded(ContainerEvent e) {
        e.getChild();
      }
    });
    nodeJumpScrollPane.setViewportView(nodeJumpList);
    nodeJumpList.setCellRenderer(treeJumpNodeRenderer);
    nodeJumpList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(final MouseEvent e) {
        // A double-click on a list entry starts a user jump to it.
        if (e.getClickCount() == 2) {
          directJump2SelectedNode();
        }
      }
    });
    nodeJumpPanel.setLayout(borderLayout2);
    nodeJumpPanel.add(nodeJumpHeadlineLabel, BorderLayout.NORTH);
    nodeJumpPanel.add(nodeJumpScrollPane, BorderLayout.CENTER);
    mainDialogPanel.add(nodeJumpPanel, BorderLayout.EAST);
  }

  /**
   * Jumps to the selected list node as a user jump. nextQuestion then runs in BY_USER mode, so an
   * invalid answer does not block it, and the mode is reset afterwards.
   */
  protected void directJump2SelectedNode() {
    TreeJumpNode selectedDirectJumpNode = (TreeJumpNode)nodeJumpList.getSelectedValue();
    directJump2Node(selectedDirectJumpNode, true);
    nextQuestion();
    inDirectJumpMode = DirektJumpMode.NORMAL_MODE;
  }

  /**
   * Acts only when the node is non-null and allows a jump from the iterator's position. For a user
   * jump, the current question node and its ancestors are marked unvisited, up to and including
   * the first one that has a previous sibling. Then the iterator is redirected, the mode and jump
   * node are recorded and the column is cleared.
   */
  private void directJump2Node(TreeJumpNode directJumpNode, boolean byUser) {
    if (directJumpNode != null && directJumpNode.isDirectJumpAllowed(treeIterator)) {
      if (byUser) {
        BaseNode node = getCurrentQuestionNode();
        boolean cont = true;
        while (cont) {
          if (node != null) {
            node.setVisited(false);
            if (node.getPreviousSibling() != null) {
              cont = false;
            } else {
              node = (BaseNode)node.getParent();
            }
          } else {
            cont = false;
          }
        }
      }
      treeIterator.setNextTreeJumpNode(directJumpNode, byUser);

      inDirectJumpMode = byUser ? DirektJumpMode.BY_USER : DirektJumpMode.BY_PROGRAM;
      currentDirectJumpNode = directJumpNode;
      removeAllQuestionsFromDisplay();
    }
  }

  private void removeAllQuestionsFromDisplay() {
    questionPanel.removeAll();
    clearDisplayedComponents();

  }

  /**
   * Empties displayedComponents, removing each panel's map entry and resetting its node's panel.
   * Each listed panel is expected to be in pane2Node, as displayNode puts it there. questionPanel
   * itself is not touched here.
   */
  private void clearDisplayedComponents() {
    ListIterator<MyTextPane2> compIter = displayedComponents.listIterator();
    while (compIter.hasNext()) {
      MyTextPane2 comp = compIter.next();
      BaseNode node = pane2Node.get(comp);
      pane2Node.remove(comp);
      node.resetNodePanel();
      compIter.remove();
    }
  }

  /**
   * After a Yes answer, the session ends as SUSPENDED.
   */
  protected void suspendTestButton_actionPerformed(ActionEvent e) {
    if (JOptionPane.showConfirmDialog(this
, "Soll die Testdurchführung wirklich unterbrochen werden?\n" +
         "(Alle eingegebenen Daten werden gespeichert,\n" +
         "und die Beantwortung kann zu einem späteren Zeitpunkt\n" +
         "durch erneuten Aufruf dieser Testsitzung fortgesetzt werden.)", "Test unterbrechen", JOptionPane.YES_NO_OPTION,
         JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
      setTestCompleted(TestCompleteState.SUSPENDED);
      dispose();
    }
  }

  /**
   * After a Yes answer, the test completes only when no forced branch is still open. Otherwise
   * that branch is started and the test continues.
   */
  protected void preliminaryEndOfTestButton_actionPerformed(ActionEvent e) {
    if (JOptionPane.showConfirmDialog(this
, "Soll die Testdurchführung wirklich beendet werden?\n" +
         "(Alle eingegebenen Daten werden gespeichert,\n" +
         "und die gegebenen Antworten können NICHT mehr verändert werden.)", "Test beenden", JOptionPane.YES_NO_OPTION,
         JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
      if (answerForcedOpenQuestionsBeforeEndOfTest()) {
        setTestCompleted(TestCompleteState.COMPLETED);
        dispose();
      }
    }
  }

  /**
   * Finds the first TreeJumpNode marked forceAnswerBeforePreliminaryEndOfTest whose branch is
   * unvisited. If the jump is allowed, it starts a program jump in finalize mode and returns
   * false; otherwise it clears finalize mode and returns true. Example with unvisited forced
   * branches A and B: ending starts A and returns false, leaving A starts B from nextQuestion, and
   * leaving B finds none, so the test completes.
   */
  private boolean answerForcedOpenQuestionsBeforeEndOfTest() {
    List<BaseNode> treeJumpNodeList = testProperties.testTree.findNodes(TreeJumpNode.class);
    TreeJumpNode selectedDirectJumpNode = null;
    for (BaseNode bNode : treeJumpNodeList) {
      TreeJumpNode node = (TreeJumpNode)bNode;
      if (node.forceAnswerBeforePreliminaryEndOfTest && !treeIterator.isBranchVisited(node)) {
        selectedDirectJumpNode = node;
        break;
      }
    }
    if (selectedDirectJumpNode != null && selectedDirectJumpNode.isDirectJumpAllowed(treeIterator)) {

      treeIterator.setNextTreeJumpNode(selectedDirectJumpNode, false);
      selectedDirectJumpNode.setInFinalizeTestMode(true);
      inDirectJumpMode = DirektJumpMode.BY_PROGRAM;
      finalizeTestMode = true;
      currentDirectJumpNode = selectedDirectJumpNode;
      removeAllQuestionsFromDisplay();
      // Zero lets the time gate at the start of nextQuestion accept this nested call, which is
      // made while the outer call has paused lastUserAction.
      lastUserAction = 0;
      nextQuestion();
      inDirectJumpMode = DirektJumpMode.NORMAL_MODE;
      return false;
    } else {
      finalizeTestMode = false;
      return true;
    }
  }

  void nextButton_actionPerformed(ActionEvent e) {
    nextQuestion();
  }

  void correctButton_actionPerformed(ActionEvent e) {
    previousQuestion();
  }

  void additionalInfo_actionPerformed(ActionEvent e) {
    showAdditionalInfoIfAvailable();
    
  }

  /**
   * Null unless currentNode is a QuestionNode.
   */
  QuestionNode getCurrentQuestionNode() {
    if (currentNode != null && currentNode instanceof QuestionNode) {
      QuestionNode currentQuestionNode = (QuestionNode)currentNode;
      return currentQuestionNode;
    }
    return null;
  }

  private void showAdditionalInfoIfAvailable() {
    QuestionNode currentQuestionNode = getCurrentQuestionNode();
    if (currentQuestionNode != null && currentQuestionNode.isAdditionalInfoAvailable()) {
      String info = currentQuestionNode.getAdditionalInfo();
      // A reference to a file document is looked up by name within the test and the first match is
      // opened; if there is none, an error message is shown.
      if (FileUtil.isReference2FileDocument(info)) {
        String fileDocumentName = FileUtil.getFileDocumentName(info);
        Test t = testProperties.getTest();
        FileDocumentPersister fdp = testProperties.getPersisterFactory().getFileDocumentPersister();
        List<FileDocument> fileDocumentList = fdp.retrieveByName(t, fileDocumentName);
        
        if (fileDocumentList.isEmpty()) {
          JOptionPane.showMessageDialog(this,
              "Zusatzinformationsdokument konnte nicht gefunden werden:\n" + fileDocumentName,
              "Dokument nicht gefunden", JOptionPane.ERROR_MESSAGE);
        } else {
          FileUtil.showFile(fileDocumentList.get(0).getFileData().getAbsolutePath());
        }
      } else {
        // Plain info text appears in a read-only dialog with copying to the clipboard turned off.
        ShowTextDialog additionalInfoDialog = new ShowTextDialog(this, "Zusatzinformation zur Frage", "", info);
        
        additionalInfoDialog.setEditable(false);
        additionalInfoDialog.setCopy2ClipboardEnabled(false);
        additionalInfoDialog.pack();
        SwingUtil.centerWindow(additionalInfoDialog, true);
        additionalInfoDialog.show();
         
      }
      
    }
  }

  private int getQuestionDisplaySize() {
    int displaySize = questionScrollPane.getViewport().getExtentSize().height;
    return displaySize;
  }

  /**
   * All three sizes are fixed so that the layout gives the shunt exactly displaySize in height.
   */
  private void setShuntSize(int displaySize) {
    shunt.setMinimumSize(new Dimension(100, displaySize));
    shunt.setPreferredSize(new Dimension(100, displaySize));
    shunt.setMaximumSize(new Dimension(100, displaySize));
  }

  /**
   * Built lazily; jbInit makes the first call. The customer label has weightx 1 and takes the
   * spare width, with the link label to its right opening the link on click.
   */
  private JPanel getCustomerInfoPanel() {
    
    if (customerInfoPanel == null) {
      GridBagConstraints therosInfoConstraints = new GridBagConstraints();
      therosInfoConstraints.insets = new Insets(3,5,3,5);
      therosInfoConstraints.fill = GridBagConstraints.HORIZONTAL;
      GridBagConstraints customerInfoConstraints = new GridBagConstraints();
      customerInfoConstraints.insets = new Insets(3,5,3,5);
      customerInfoConstraints.weightx = 1.0;
      customerInfoConstraints.fill = GridBagConstraints.HORIZONTAL; 
      therosInfoLabel = new JLabel();
      therosInfoLabel.setText("");
      therosInfoLabel.setForeground(Color.blue);
      therosInfoLabel.addMouseListener(new MouseAdapter() { 
        @Override
        public void mouseClicked(MouseEvent e) {
         gotoTherosHomepage();
        }});
      customerInfoLabel = new JLabel();
      customerInfoLabel.setText("");
      customerInfoPanel = new JPanel();
      customerInfoPanel.setLayout(new GridBagLayout());
      customerInfoPanel.add(customerInfoLabel, customerInfoConstraints);
      customerInfoPanel.add(therosInfoLabel, therosInfoConstraints);
    }
    return customerInfoPanel;
  }

  protected void gotoTherosHomepage() {
    try {
      TestDesigner.getFeatureSet();
      String link = FeatureSet.getTherosInfoLink();
      Desktop.getDesktop().browse(new URI("http://"+link+"/"));
    } catch (IOException e) {
      e.printStackTrace();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
 
    
  }

  public TestProperties getTestProperties() {
    return testProperties;
  }
  
}
