package screen.parts.editpanels;

import entity.Entity;
import entity.Item;
import entity.Subtest;

import java.awt.AWTEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import persister.BasePersister;
import persister.PersisterFactory;

import screen.dialogs.SelectionDialog;
import screen.frames.DesignFrame;
import screen.frames.RootFrame;
import screen.parts.TreeNodeSelectionPanel;
import screen.parts.browser.Browser;
import screen.parts.browser.ItemBrowser;
import screen.parts.browser.SubtestBrowsePanel;

import testtree.BaseNode;
import testtree.QuestionNode;

import util.SwingUtil;

/**
 * Editor ist die Objektklasse für alle Editoren.
 * Editoren bearbeiten eine Entity.
 *
 */
public class Editor<E extends Entity> extends JPanel {
	private RootFrame rootFrame;
	private E editEntity;
	/**
	 * Until true, setEntity and the advancedMode listener do not touch the view, so subclasses can
	 * build their tabs first.
	 */
	private boolean initComplete = false;
	private BaseNode currentTreeNode;
	private PersisterFactory persisterFactory;
	private boolean canceled = false;

	public Editor(RootFrame rootFrame) {
		super();
		setRootFrame(rootFrame);
	}

	public Editor() {
		this(null);
	}

	/**
	 * Speichert das Entity in der Datenbank
	 */
	public void save() {
		// Copies tab contents into the entity before persisting; subclasses must override this,
		// since the base version throws.
		updateEntity();
		PersisterFactory pf = getPersisterFactory();
		if (pf != null && editEntity != null) {
			// Entities with a negative dbId are not updated here and return silently; only a
			// missing factory or entity throws.
			if (editEntity.dbId >= 0) {
				BasePersister p = pf.getPersister(editEntity.getClass());
				p.update(editEntity);
			}
		} else {
			System.err.println(getClass().getName()+".save(): Entity kann nicht gespeichert werden, PersisterFactory = "+pf+", editEntity ="+editEntity+".");
			throw new RuntimeException(getClass().getName()+".save(): Entity kann nicht gespeichert werden, PersisterFactory = "+pf+", editEntity ="+editEntity+".");
		}
	}

	/**
	 * Zeigt an, dass der Benutzer den Dialog mit "Abbruch" geschlossen hat und
	 * demnach keine Aktionen auszuführen sind, bzw. keine Daten zu speichern sind.
	 */
	public void cancel() {
		// nur ein flag, das von außen abgefragt werden kann, ob der Abbrechen-
		// Button geklickt wurde.
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Setzt das zu bearbeidende Entity.
	 */
	public void setEntity(E entity) {
		editEntity = entity;
		// Before init completes only the reference is stored; setInitComplete(true) later calls
		// updateView.
		if (initComplete) {
			updateView();
			refreshAdvancedFunctions();
		}
	}

	/**
	 * Aktualisiert die Anzeigen in allen Tabs, nachdem das Entity
	 * sich verändert hat
	 */
	protected void updateView() {
		// Subclasses must override this; the base version throws, so setEntity and
		// setInitComplete(true) fail without an override.
		throw new UnsupportedOperationException("Editor.updateView");
	}

	/**
	 * Überträgt die Ansichten der Tabs in das Entity,
	 * damit es gespeichert werden kann.
	 */
	protected void updateEntity() {
		throw new UnsupportedOperationException("Editor.updateEntity");
	}

	/**
	 * An explicitly set factory takes precedence over the root frame's; with neither set,
	 * rootFrame is null and this throws NullPointerException.
	 */
	public PersisterFactory getPersisterFactory() {
		if (persisterFactory != null) {
			return persisterFactory;
		}
		return rootFrame.getPersisterFactory();
	}

	/**
	 * Liefert das Entity, dessen Eigenschaften von diesem Editor
	 * bearbeitet werden.
	 */
	public E getEntity() {
		return editEntity;
	}

	/**
	 * Liefert zurück, ob der Editor vollständig initialisiert wurde.
	 */
	public boolean isInitComplete() {
		return initComplete;
	}

	/**
	 * Dient dafür, dass der Editor erst vollständig initialisiert wird, wenn
	 * ein Editorfenster initialisiert werden soll.
	 * Bei true wird updateView() aufgerufen.
	 */
	public void setInitComplete(boolean initComplete) {
		this.initComplete = initComplete;
		if (initComplete) {
			updateView();
		}
	}

	public RootFrame getRootFrame() {
		return rootFrame;
	}

	public void setRootFrame(RootFrame rootFrame) {
		this.rootFrame = rootFrame;
		// Runs before the null check, so it also receives a null frame.
		SwingUtil.initHelp(rootFrame, this);
		if (rootFrame != null) {
			if (rootFrame instanceof DesignFrame) {
				((DesignFrame)rootFrame).addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						// Mode changes before init completes are ignored; the subclass reads the
						// current mode when it is shown.
						if (initComplete && e.getPropertyName().equals("advancedMode")) {
							refreshAdvancedFunctions();
						}
					}
				});
				if (initComplete) {
					refreshAdvancedFunctions();
				}
			}
		}
	}
	
	/**
	 * Diese Funktion wird dann aufgerufen, wenn sich die Eigenschaft "advancedMode" ändert
	 */
	protected void refreshAdvancedFunctions() {
		// Implementierung steht in abgeleiteten Klassen
	}

	/**
	 * Öffnet den Item-Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Items und die Rückgabe der Entity
	 * mit dem gewählten Item ermöglicht.
	 */
	public Item selectAnItemDialog(Item preSelectionItem) {
		// The cast picks the List overload; a bare null would be ambiguous with the static
		// RootFrame overload.
		return selectAnItemDialog(preSelectionItem, (List)null);
	}

	/**
	 * Öffnet den Item-Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Items und die Rückgabe der Entity
	 * mit dem gewählten Item ermöglicht.
	 * 
	 * itemSubset ist eine Liste von dbItemNos. Wenn ungleich null, 
	 * werden nur diese Items zur Auswahl angeboten.
	 */
	public Item selectAnItemDialog(Item preSelectionItem, List<Long> itemSubset) {
		return selectAnItemDialog(preSelectionItem, itemSubset, getRootFrame());
	}
	
	/**
	 * Öffnet den Item-Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Items und die Rückgabe der Entity
	 * mit dem gewählten Item ermöglicht.
	 */
	public static Item selectAnItemDialog(Item preSelectionItem, RootFrame rootFrame) {
		return selectAnItemDialog(preSelectionItem, null, rootFrame);
	}

	/**
	 * Öffnet den Item-Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Items und die Rückgabe der Entity
	 * mit dem gewählten Item ermöglicht.
	 * 
	 * itemSubset ist eine Liste von dbItemNos. Wenn ungleich null, 
	 * werden nur diese Items zur Auswahl angeboten.
	 */
	public static Item selectAnItemDialog(Item preSelectionItem, List<Long> itemSubset, RootFrame rootFrame) {
		Item [] i = selectItemsDialog(preSelectionItem, itemSubset, rootFrame);
		// Cancel and an empty selection both give null here.
		if (i == null || i.length == 0) {
			return null;
		} else {
			return i[0];
		}
	}
	
	/**
	 * Öffnet den Item-Browser und gibt einen Dialog aus,
	 * der die Auswahl von einem oder mehreren Items 
	 * ermöglicht. Der Rückgabewert ist ein Array mit den Entities
	 * der ausgewählten Items. (selectAnItemDialog liefert nur das erste
	 * gewählte Item.)
	 */
	protected Item[] selectItemsDialog(Item preSelectionItem, List<Long> itemSubset) {
		return selectItemsDialog(preSelectionItem, itemSubset, getRootFrame());
	}
	
	/**
	 * Öffnet den Item-Browser und gibt einen Dialog aus,
	 * der die Auswahl von einem oder mehreren Items 
	 * ermöglicht. Der Rückgabewert ist ein Array mit den Entities
	 * der ausgewählten Items. (selectAnItemDialog liefert nur das erste
	 * gewählte Item.)
	 */
	public static Item[] selectItemsDialog(Item preSelectionItem, List<Long> itemSubset, RootFrame rootFrame) {
		// -1 is passed when there is no preselected item.
		long preSelectionItemNo = preSelectionItem==null?-1:preSelectionItem.dbItemNo;
		Browser itemBrowser = new ItemBrowser(rootFrame, preSelectionItemNo, itemSubset);
		SelectionDialog itemBrowseDialog = new SelectionDialog(rootFrame, itemBrowser, "Item wählen");
		// SelectionDialog is expected to block until closed, because isCanceled and the selection
		// are read right after it is created.
		if (!itemBrowseDialog.isCanceled()) {
			Entity[]elements = itemBrowser.getSelectedItems();
			if (elements == null) {
				return null;
			}
			Item [] items = new Item[elements.length];
			for (int i=0; i<elements.length; i++) {
				// Assumes the item browser returns only Item entities; anything else throws
				// ClassCastException.
				items[i] = (Item)elements[i];
			}
			return items;
		}
		return null;
	}

	/**
	 * Öffnet den Items-Tree Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Tree-Nodes von einem bestimmten Typ
	 * ermöglicht.
	 */
	public BaseNode selectANodeDialog(Class allowedClass) {
		return selectANodeDialog(allowedClass, null, getRootFrame());
	}

	public BaseNode selectANodeDialog(Class allowedClass, BaseNode preSelectionNode) {
		return selectANodeDialog(allowedClass, preSelectionNode, getRootFrame());
	}
	
	public static BaseNode selectANodeDialog(Class allowedClass, BaseNode preSelectionNode, RootFrame rootFrame) {
		TreeNodeSelectionPanel treeBrowser = new TreeNodeSelectionPanel(rootFrame, allowedClass, preSelectionNode);
		SelectionDialog answerSelect = new SelectionDialog(rootFrame, treeBrowser, "Knoten auswählen");
		if (!answerSelect.isCanceled()) {
			BaseNode qNode = treeBrowser.getSelectedNode();
			// Exact class match: a subclass of allowedClass is rejected and null is returned.
			if (qNode != null && qNode.getClass() == allowedClass) {
				return qNode;
			}
		}
		return null;
	}

	/**
	 * Öffnet den Subtest-Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Subtests ermöglicht. 
	 * Der Rückgabewert ist der erste gewählte Subtest.
	 */
	public Subtest selectASubtestDialog(RootFrame rootFrame) {
		return selectASubtestDialog(null, rootFrame);
	}

	/**
	 * Öffnet den Subtest-Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Subtests ermöglicht. 
	 * Der Rückgabewert ist der erste gewählte Subtest.
	 */
	public Subtest selectASubtestDialog(Subtest preSelectionSubtest) {
		return selectASubtestDialog(preSelectionSubtest, getRootFrame());
	}

	/**
	 * Öffnet den Subtest-Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Subtests ermöglicht. 
	 * Der Rückgabewert ist der erste gewählte Subtest.
	 */
	public Subtest selectASubtestDialog(Subtest preSelectionSubtest, RootFrame rootFrame) {
		Subtest[] s = selectSubtestsDialog(preSelectionSubtest, rootFrame);
		if (s == null || s.length == 0) {
			return null;
		} else {
			return s[0];
		}
	}
	
	/**
	 * Öffnet den Subtest-Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Subtests ermöglicht. 
	 * Der Rückgabewert ist ein Array mit den Entities
	 * der ausgewählten Subtests. (selectASubtestDialog liefert nur den ersten
	 * gewählten Subtest.)
	 */
	public Subtest[] selectSubtestsDialog(Subtest preSelectionSubtest) {
		return selectSubtestsDialog(preSelectionSubtest, getRootFrame());
	}
	
	/**
	 * Öffnet den Subtest-Browser und gibt einen Dialog aus,
	 * der die Auswahl eines Subtests ermöglicht. 
	 * Der Rückgabewert ist ein Array mit den Entities
	 * der ausgewählten Subtests. (selectASubtestDialog liefert nur den ersten
	 * gewählten Subtest.)
	 */
	public static Subtest[] selectSubtestsDialog(Subtest preSelectionSubtest, RootFrame rootFrame) {
		// -1 is passed when there is no preselected subtest.
		long preSelectionSubtestNo = preSelectionSubtest==null?-1:preSelectionSubtest.dbSubtestNo;
		Browser subtestBrowser = new SubtestBrowsePanel(rootFrame, preSelectionSubtestNo, true);
		SelectionDialog subtestBrowseDialog = new SelectionDialog(rootFrame, subtestBrowser, "Subtest wählen");
		if (!subtestBrowseDialog.isCanceled()) {
			Entity[]elements = subtestBrowser.getSelectedItems();
			if (elements == null) {
				return null;
			}
			Subtest [] subtests = new Subtest[elements.length];
			for (int i=0; i<elements.length; i++) {
				// Assumes the subtest browser returns only Subtest entities; anything else throws
				// ClassCastException.
				subtests[i] = (Subtest)elements[i];
			}
			return subtests;
		}
		return null;
	}

	public BaseNode getCurrentTreeNode() {
		return currentTreeNode;
	}

	public void setCurrentTreeNode(BaseNode currentTreeNode) {
		this.currentTreeNode = currentTreeNode;
	}

	/**
	 * Prüft, ob die Eingaben gültig sind. Kann in Kindklasse überschrieben werden.
	 */
	public boolean isInputValid() {
		return true;
	}

	protected void insertGlobalAnswerRefIntoTextComponent(JTextComponent textcomp) {
		insertGlobalAnswerRefIntoTextComponent(textcomp, getRootFrame());
	}

	protected static void insertGlobalAnswerRefIntoTextComponent(JTextComponent textcomp, RootFrame parent) {
		TreeNodeSelectionPanel treeBrowser = new TreeNodeSelectionPanel(parent, QuestionNode.class);
		SelectionDialog answerSelect = new SelectionDialog(parent, treeBrowser, "Antwortknoten auswählen");
		if (!answerSelect.isCanceled()) {
			// The panel is limited to QuestionNode, which this cast relies on.
			QuestionNode qNode = (QuestionNode)treeBrowser.getSelectedNode();
			if (qNode != null) {
				// The reference uses the tree node's database number, e.g. {Antwort:42} for
				// dbTreeNodeNo 42, so it changes if that node is re-stored under a new number.
				String s = "{Antwort:"+qNode.getTreeNode().dbTreeNodeNo+"}";
				SwingUtil.insertTextAtCaretPosition(textcomp, s);
			}
		}
	}

	public void setPersisterFactory(PersisterFactory persisterFactory) {
		this.persisterFactory = persisterFactory;
	}

	/**
	 * Kann von Unterklassen überschrieben werden, wenn nach der Initialisierung 
	 * andere Aktionen am Anfang der Anzeige erforderlich sind.
	 */
	public void initOnShow() {
		//überschreiben
	}
	
	protected void processEvent(AWTEvent e) {
		super.processEvent(e);
	}
	
	public boolean isPrint2PdfSupported() {
		return false;
	}
	
	/**
	 * Kann von abgeleiteten Klassen überschrieben werden, um die Ausgabe als 
	 * PDF-Datei zu ermöglichen 
	 */
	public void print2Pdf() {
		throw new UnsupportedOperationException("Ausdruck in PDF-Datei wird von diesem Editor nicht unterstützt.");
	}
}
