package screen.wizzard;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Entity;
import entity.Instruction;
import entity.Item;
import entity.Subtest;
import entity.SubtestItem;
import entity.SubtestNormValue;
import entity.Test;
import entity.TreeNode;
import entity.ZPT_FB_Beschreibung;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import persister.AnswerScalePointPersister;
import persister.InstructionPersister;
import persister.ItemPersister;
import persister.PersisterFactory;
import persister.SubtestItemPersister;
import persister.SubtestNormValuePersister;
import persister.SubtestPersister;
import persister.TestPersister;
import persister.ZPT_FB_BeschreibungPersister;

import screen.frames.RootFrame;

import testtree.BaseNode;
import testtree.QuestionNode;
import testtree.TestNode;

/**
 * Main Wizzard Iterator for test definition. This iterator controls the
 * Slides to present all important information about Test, Item (questions),
 * Answer Scales and sub-tests that can be entered during a pre-defined
 * Wizzard-controlled work flow.<br>
 * <br>This Iterator handles special Slides in such a way that they may appear
 * two (or more) times in a row if there are multiple Items that have to be
 * dealt with. Example: If the Slide 'Item Info' is currently displayed, is not
 * empty and the system will be asked to give the NEXT Slide, then it will
 * create automatically a new 'Item Info' Slide that will be used as a basis
 * for new information that can be entered by the user.
 */
public class TestWizzardIterator extends WizzardIterator<Entity> {

	/**
	 * Allowed constructor to create iterator based on a complete
	 * persistence and graph environment. Persisters will be retrieved from
	 * root frame , which is responsible to keep all these information
	 * centrally.
	 * @param rootFrame Root frame
	 * @param fullSlideSet Defines of the full set of slides from template
	 * shall be created (if <code>false</code>, only the most basic Slides
	 * will be created that are needed for Test creation <b>and</b> execution, 
	 * like e. g. answer scales and items. The non-essential information
	 * like e. g. test description is not needed, so that only a reduced
	 * set of simple Slides will be created for the wizzard.
	 * This feature can be used to give the wizzard a different appearance
	 * for different purposes.
	 */
	public TestWizzardIterator(RootFrame rootFrame, boolean fullSlideSet) {
		// The delegated constructor already builds the slide list; the fields are set here because
		// that constructor only stores the root frame. With a null root frame the persister
		// factory and tree stay null, so finishUp and refreshData cannot be used.
		this(fullSlideSet, rootFrame == null ? null : rootFrame.getPersisterFactory(), rootFrame);
		if (rootFrame != null) {
			persisterFactory = rootFrame.getPersisterFactory();
			theTree = rootFrame.getTheTestTree();
			this.rootFrame = rootFrame;
		}
	}

	/**
	 * Creates an iterator with the reduced slide set from a given persister
	 * factory and tree, without a root frame.
	 * @param persisterFactory Persister factory
	 * @param theTree Test tree
	 */
	private TestWizzardIterator(PersisterFactory persisterFactory, TestNode theTree) {
		// Always builds the reduced slide set and passes no root frame to the slides.
		this(false, persisterFactory, null);
		this.persisterFactory = persisterFactory;
		this.theTree = theTree;
	}
	
	/**
	 * Generic constructor with persisterFactory and rootFrame as arguments (both may be null!)
	 * @param fullSlideSet
	 * @param persisterFactory
	 * @param rootFrame
	 */
	private TestWizzardIterator(boolean fullSlideSet, PersisterFactory persisterFactory, RootFrame rootFrame){
		
		// The slide list is filled in the wizzard order; ItemInfoSlide and SubtestInfoSlide sit
		// directly before the following slide type, which getNextSlide relies on to insert
		// repeated slides of the same type in front of it.
		this.rootFrame = rootFrame;
		slides.add(new WelcomeSlide());
		slides.add(new TestInfoSlide(persisterFactory));
		slides.add(new ItemInfoSlide());
		if (fullSlideSet) {
			slides.add(new ItemOrderSlide());
		}
		slides.add(new SubtestInfoSlide());
		if (fullSlideSet) {
			slides.add(new ClearTextInfoSlide(rootFrame));
		}
		if (fullSlideSet) {
			slides.add(new AdditionalSettingsSlide());
		}
		if (fullSlideSet) {
			slides.add(new TestDescriptionInfoSlide());
		}
		slides.add(new FinishSlide());
		
	}

	
	private PersisterFactory persisterFactory;
	
	private TestNode theTree;
	
	private RootFrame rootFrame;
	
	@Override
	public void discardChanges() {
		// Drops buffered changes in the persisters; nothing of the wizzard data is written.
		persisterFactory.clearBuffers();
	}

	@Override
	/**
	 * Adds, updates and deletes elements in database from/to the local memory
	 * of the wizzard. Newly assigned numbers of answer scales, items and
	 * sub-tests will be propagated to all of the attached records. Answer scale
	 * points, sub-test items and sub-test norm values that are no longer part
	 * of the wizzard are deleted from the database.
	 */
	public void finishUp() {
		if (persisterFactory == null) {
			return; // without a database (designer demo) the elements stay in memory
		}
		// Get Persisters
		TestPersister testPersister = persisterFactory.getTestPersister();
		// The return value is unused; the answer scale persister is fetched again on each use
		// below.
		persisterFactory.getAnswerScalePersister();
		AnswerScalePointPersister aspPersister = persisterFactory.getAnswerScalePointPersister();
		ItemPersister itemPersister = persisterFactory.getItemPersister();
		InstructionPersister instructionPersister = persisterFactory.getInstructionPersister();
		SubtestPersister subtestPersister = persisterFactory.getSubtestPersister();
		SubtestItemPersister subtestItemPersister = persisterFactory.getSubtestItemPersister();
		SubtestNormValuePersister subtestNormvaluePersister = 
			persisterFactory.getSubtestNormValuePersister();
		ZPT_FB_BeschreibungPersister beschreibungPersister = 
			(ZPT_FB_BeschreibungPersister)
			persisterFactory.getPersister(ZPT_FB_Beschreibung.class);
		// Update data of current test
		Test t = (Test) getElement(Test.class, 1);
		// Update answer scales and answer scale points ==================================================
		// Update base data of answer scales
		List<Entity> answerScales = getAllElements(AnswerScale.class);
		for (Entity e : answerScales) {
			final AnswerScale answerScale = (AnswerScale)e;
			// A scale number of zero or below marks a scale not yet stored; it gets the next free
			// number of the test and the new number is copied to every point and item still
			// carrying the temporary number. This must happen before points and items are written,
			// or they would be stored with the temporary number.
			if (answerScale.dbScaleNo > 0) {
				persisterFactory.getAnswerScalePersister().update(answerScale);
			
			} else {
				// Kept as a final local so the selection conditions below can compare against the
				// old number after the field is overwritten.
				final long tempScaleNo = answerScale.dbScaleNo;
				answerScale.dbScaleNo = 
					persisterFactory.getAnswerScalePersister().getNextAvailableAnswerScaleNo(t);
				persisterFactory.getAnswerScalePersister().update(answerScale);
				// Find all referenced answer scale points and adjust scale no
				List<Entity> answerScalePoints = getAllElements(
						AnswerScalePoint.class,
						new SelectionCondition<Entity>() {
								public boolean include(Entity e) {
									if (((AnswerScalePoint)e).dbScaleNo == tempScaleNo) {
										return true;
									} else {
										return false;
									}
								}
						}
				);
				for (Entity asp : answerScalePoints) {
					((AnswerScalePoint)asp).dbScaleNo = answerScale.dbScaleNo;
				}
				// Find all referenced items and adjust their scale no
				List<Entity> items = getAllElements(
						Item.class,
						new SelectionCondition<Entity>() {
								public boolean include(Entity e) {
									if (((Item) e).dbAnswerScaleNo == tempScaleNo) {
										return true;
									} else {
										return false;
									}
								}
						}
				);
				for (Entity item : items) {
					((Item)item).dbAnswerScaleNo = answerScale.dbScaleNo;
				}
			}
		}
		// Update base data of answer scale points
		List<Entity> answerScalePoints = getAllElements(
				AnswerScalePoint.class
		);
		// Points of the test that are not in the current list are deleted before the remaining
		// ones are written.
		aspPersister.deleteAllExeptRetainlist(t.dbId, answerScalePoints);
		for (Entity asp : answerScalePoints) {
			aspPersister.update((AnswerScalePoint)asp);
		}
		// Update items and instructions =================================================================
		List<Entity> items = getAllElements(Item.class);
		for (Entity entity : items) {
			final Item item = (Item)entity;
			// A negative item number is temporary; the stored number is its absolute value, e.g.
			// -7 becomes 7. Sub-test items referring to -7 are moved to 7 before any sub-test item
			// is saved further down.
			if (item.dbItemNo < 0) {
				final long tempItemNo = item.dbItemNo;
				item.dbItemNo = -item.dbItemNo;
				List<Entity> subtestItems = getAllElements(
						SubtestItem.class,
						new SelectionCondition<Entity>() {
								public boolean include(Entity e) {
									if (((SubtestItem) e).dbItemNo == tempItemNo) {
										return true;
									} else {
										return false;
									}
								}
						}
				);
				for (Entity entity2 : subtestItems) {
					((SubtestItem)entity2).dbItemNo = item.dbItemNo;
				}
			}
			// Save items into database for final update
			// Update all items for reliable deletion of non belonging stuff
			itemPersister.update(item);
		}
		// Save instructions into database for final update
		if (t.dbTestInstructionNo != 0) {
			Instruction ins = (Instruction) getElement(Instruction.class, new SelectionCondition<Entity>(){
				public boolean include(Entity e) {
					if (((Instruction)e).dbInstructionNo == t.dbTestInstructionNo) {
						return true;
					} else {
						return false;
					}
				}
			});
			if (ins == null) {
				t.dbTestInstructionNo = 0;
			} else {				
				// A negative instruction number is temporary and is replaced by the next free
				// number, and the test is pointed at it before the test is saved below.
				if (ins.dbInstructionNo < 0) {
					ins.dbInstructionNo = instructionPersister.getNextAvailableInstructionNo(t);
					t.dbTestInstructionNo = ins.dbInstructionNo;
				}
				instructionPersister.update(ins);
			}
		}
		
		// Saved after the instruction step so the test keeps the final instruction number.
		testPersister.update(t);
		/* Join data of leftover items from original tree with current items
		 * and add new items to tree */
		List<BaseNode> questionNodes = theTree.findNodes(QuestionNode.class);

		// Iterate over all QuestionNodes that are currently in the tree
		for (BaseNode node : questionNodes) {
			QuestionNode questionNode = (QuestionNode)node;
			
			// Node attributes are reloaded from the stored tree node so the item numbers compared
			// below match the database.
			TreeNode tne = persisterFactory.getTreeNode(t, questionNode.getTreeNode().dbId);
			questionNode.setAttributesFromTreeNodeEntity(tne);
			long existingItemNo = questionNode.getTreeNode().dbItemNo;
			// For node just found, look for the corresponding item in list of current items
			for (Iterator<Entity> iter = items.iterator(); iter.hasNext();) {
				Item item = (Item)iter.next();
				// If there is such a node in item list, then its data was updated before
				// -> remove from items list
				if (item.dbItemNo == existingItemNo) {
					iter.remove();
				}
			}
		}
		// New items may be left in the list and are added to the tree now
		for (Entity item : items) {
			theTree.newQuestionNode((Item)item, persisterFactory);
		}
		
		// Retrieve all current Items from question nodes again
		items = getAllElements(Item.class);
		// Reorder tree nodes as defined for the current items
		nodeReorder(theTree, items);
		
		// Update sub-test information =========================================================
		List<Entity> subtests = getAllElements(Subtest.class);
		for (Entity e : subtests) {
			final Subtest subtest = (Subtest)e;
			// Same scheme as answer scales: a number above zero is stored, otherwise a new
			// sub-test number is assigned and copied to its sub-test items and norm values before
			// those are saved.
			if (subtest.dbSubtestNo > 0) {
				subtestPersister.update(subtest);
			} else {
				final long tempSubtestNo = subtest.dbSubtestNo;
				subtest.dbSubtestNo = 
					subtestPersister.getNextAvailableSubtestNo(t);
				subtestPersister.update(subtest);
				// Adjust sub-test items
				List<Entity> subtestItems = getAllElements(
						SubtestItem.class,
						new SelectionCondition<Entity>() {
							public boolean include(Entity e) {
									if (((SubtestItem)e).dbSubtestNo == tempSubtestNo) {
										return true;
									} else {
										return false;
									}
							}
					}
				);
				for (Entity subtestItem : subtestItems) {
					((SubtestItem)subtestItem).dbSubtestNo = subtest.dbSubtestNo;
				}
				// Adjust sub-test norm values
				List<Entity> subtestNormValues = getAllElements(
						SubtestNormValue.class,
						new SelectionCondition<Entity>() {
							public boolean include(Entity e) {
									if (((SubtestNormValue)e).dbSubtestNo == tempSubtestNo) {
										return true;
									} else {
										return false;
									}
							}
					}
				);
				for (Entity subtestNormValue : subtestNormValues) {
					((SubtestNormValue)subtestNormValue).dbSubtestNo = subtest.dbSubtestNo;
				}
			}
		}
		List<Entity> subtestItems = getAllElements(SubtestItem.class);
		for (Entity entity : subtestItems) {
			subtestItemPersister.update((SubtestItem)entity);
		}
		// Remove all items from database that are not anymore belonging to the test
		List<SubtestItem> stItemsInDb = subtestItemPersister.retrieveAllOfTest(t);
		// Whatever is stored for the test but no longer in the wizzard is deleted; this relies on
		// equals of the entities to match stored and wizzard records.
		stItemsInDb.removeAll(subtestItems);
		for (SubtestItem stI : stItemsInDb) {
			subtestItemPersister.delete(stI);
		}
		// Update norm values of sub-tests
		List<Entity> subtestNormValues = getAllElements(SubtestNormValue.class);
		for (Entity entity : subtestNormValues) {
			subtestNormvaluePersister.update((SubtestNormValue)entity);
		}
		// Remove all norm values from database that are not anymore belonging to the test
		List<SubtestNormValue> stNormValuesInDb = subtestNormvaluePersister.retrieveAllOfTest(t);
		stNormValuesInDb.removeAll(subtestNormValues);
		for (SubtestNormValue stNV : stNormValuesInDb) {
			subtestNormvaluePersister.delete(stNV);
		}
		// Update information for ZPT Feedback
		List<Entity> beschreibungen = getAllElements(ZPT_FB_Beschreibung.class);
		for (Entity entity : beschreibungen) {
			ZPT_FB_Beschreibung beschr = (ZPT_FB_Beschreibung)entity;
			// Each description is tied to the test by its database id before saving.
			beschr.setFb_nr(t.dbId);
			beschreibungPersister.update((ZPT_FB_Beschreibung)entity);
		}
	}

	/**
	 * Re-orders tree nodes so that list given by items corresponds with the order
	 * defined by the question nodes contained in tree. A node with the same ID
	 * will be identified between tree and item list. If the order is wrong 
	 * (nodeOrder not in line with items) then the order in the tree will be modified
	 * to comply with the order inside item list.
	 * @param theTree
	 * @param items
	 */
	private void nodeReorder(TestNode theTree, List<Entity> items) {
		// Walks the child nodes and the item list in step; only question nodes consume an item,
		// other children are skipped. Stops when either runs out.
		Iterator<Entity> itemIter = items.iterator();
		for (int n = 0; n < theTree.getChildCount() && itemIter.hasNext(); n++) {
			javax.swing.tree.TreeNode node = theTree.getChildAt(n);
			if (node instanceof QuestionNode) {
				Item item = (Item)itemIter.next();
				Long nodeItemNo = ((QuestionNode)node).getItem().dbItemNo;
				// Null item numbers are compared as zero.
				nodeItemNo = nodeItemNo == null ? 0 : nodeItemNo;
				Long itemItemNo = item.dbItemNo;
				itemItemNo = itemItemNo == null ? 0 : itemItemNo;
				// If item numbers are different, then there is a re-order needed.
				// We have to identify the currently reviewed item node by number
				// inside the tree and move the other item node to its correct position.
				if (nodeItemNo.longValue() != itemItemNo.longValue()) {
					// Get index of node with same item no as currently reviewed item 
					int m = n;
					// Searches from the current position onward only, since nodes before n are
					// already in place.
					for (m = n; m < theTree.getChildCount(); m++) {
						javax.swing.tree.TreeNode nodeM = theTree.getChildAt(m);
						if (nodeM instanceof QuestionNode &&
							((QuestionNode)nodeM).getItem().dbItemNo.longValue() == itemItemNo.longValue()) {
								break;
						}
					}
					// No node with that number exists, so one is created and its index is used as
					// the start of the move.
					if (m >= theTree.getChildCount()) {
						// Add item node if there is no one found with this number
						QuestionNode newNode = 
							theTree.newQuestionNode(item, persisterFactory);
						m = theTree.getIndex(newNode);
					}
					// Switch current node with nextNode at position m
					// If there are more than 1 positions between n and m, then
					// than do exchanges for all these nodes
					for (int j = m; j > n; j--) {
						BaseNode selectedNode = (BaseNode)theTree.getChildAt(j - 1);
						BaseNode exchangeNode = (BaseNode)theTree.getChildAt(j);
						// Exchange node order of selected node and exchange node
						int i = selectedNode.getTreeNode().dbNodeOrder;
						selectedNode.getTreeNode().dbNodeOrder = exchangeNode.getTreeNode().dbNodeOrder;
						exchangeNode.getTreeNode().dbNodeOrder = i;
						// Move selectedNode and correct order of other affected nodes
						theTree.insert(selectedNode, j);
						// Save changes in database
						persisterFactory.getTreeNodePersister().update(selectedNode.getTreeNode());
						persisterFactory.getTreeNodePersister().update(exchangeNode.getTreeNode());
					}
				}
			}
		}
	}

	/**
	 * Index of the current slide; -1 means no slide has been shown yet.
	 */
	int counter  = -1;

	List<Slide> slides = new ArrayList<>();
	
	/**
	 * Creates next Slide of Wizzard for navigation purposes.
	 * <br>
	 * Special rule: If the <code>addSameTypeSlide</code> was permitted by
	 * calling method, the slide type is different between the requested next
	 * slide and the current slide AND the current slide is not empty, a new
	 * slide of the current type will be inserted so that one more element
	 * can be entered.
	 *
	 * Special information for this class: ClearTextInfoSlide will be repeated
	 * as long as there are fewer ClearTextInfoSlides than items defined inside
	 * wizzard iterator.
	 */
	@Override
	public Slide getNextSlide(boolean addSameTypeSlideAllowed) {
		// Only if some slides where already left behind
		// than do this kind of navigation game
		if (counter >= 0) {
			// Read before advancing, so the checks below compare the slide being left with the one
			// about to be shown.
			Slide currentSlide = getCurrentSlide();
			counter++;
			// A filled item slide followed by a different slide type gets a fresh item slide
			// inserted at the new position, so the user can enter one more item. An empty one lets
			// the wizzard move on.
			if (addSameTypeSlideAllowed) {
				if (currentSlide.getClass() == ItemInfoSlide.class &&
					slides.get(counter).getClass() != ItemInfoSlide.class) {
					ItemInfoSlide currentItemInfoSlide = (ItemInfoSlide)currentSlide;
					if (!currentItemInfoSlide.isEmpty()) {
						slides.add(counter, new ItemInfoSlide());
					}
				}
			}
			if (addSameTypeSlideAllowed) {
				if (currentSlide.getClass() == SubtestInfoSlide.class &&
					slides.get(counter).getClass() != SubtestInfoSlide.class) {
					SubtestInfoSlide currentSubtestInfoSlide = (SubtestInfoSlide)currentSlide;
					if (!currentSubtestInfoSlide.isEmpty()) {
						slides.add(counter, new SubtestInfoSlide());
					}
				}
			}
			// Not bound to the caller's flag: clear text slides are added until there is one per
			// item.
			if (currentSlide.getClass() == ClearTextInfoSlide.class &&
				slides.get(counter).getClass() != ClearTextInfoSlide.class) {
				int slideCnt = getSlideCount(ClearTextInfoSlide.class);
				int elementCnt = getElementCount(Item.class);
				if (slideCnt < elementCnt) {
					slides.add(counter, new ClearTextInfoSlide(rootFrame));
				}
			}
		} else {
			counter++;
		}
		return slides.get(counter);
	}
	
	/**
	 * Returns the wizzard element of given type that is defined for currently active slide.
	 * If there is no current slide defined or no element exists for this type,
	 * then an exception or null value is returned. This method is useful when
	 * accessing an information by wizzard element type instead through the
	 * Slide-specific accessor methods.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Entity getCurrentElement(Class c) {
		// Items and sub-tests have one slide each, so the n-th slide of that type maps to the n-th
		// element of that type; if there is no such element yet, null is returned.
		if (c == Item.class || c == Subtest.class) {
			// Approach: Find out which number this slide has counting all 
			// slides of that type
			int cnt = getRelativeCounter4CurrentSlide();
			List<Entity> l = getAllElements(c);
			if (l.size() > cnt) {
				return l.get(cnt);
			} else {
				return null;
			}
		} else {
			return super.getCurrentElement(c);
		}
	}

	private int getSlideCount(Class c) {
		return getAllSlides(c).size();
	}
	
	/**
	 * Returns the Slide-specific counter of the current Slide
	 * object which tells the number when being only counted
	 * with slides of the same type as the current Slide. 
	 * @return Position of Slide, -1 if not found.
	 */
	private int getRelativeCounter4CurrentSlide() {
		Slide currentSlide = getCurrentSlide();
		List<Slide> slidesOfSameType = getAllSlides(currentSlide.getClass());
		int cnt = 0;
		for (Slide slide : slidesOfSameType) {
			if (slide == currentSlide) {
				return cnt;
			}
			cnt++;
		}
		return -1;
	}

	/**
	 * Returns all slides that are of given class type
	 * @param c Class type. Must either be Slide or sub-class of Slide,
	 * Otherwise none can be found. Sub-classes of other sub-classes
	 * of Slide will find the respective sub-type if given in input.
	 */
	private List<Slide> getAllSlides(Class<? extends Slide> c) {
		List<Slide> l = new ArrayList<Slide>();
		for (Slide slide : slides) {
			// isInstance also matches subclasses of the given slide type.
			if (c.isInstance(slide)) {
				l.add(slide);
			}
		}
		return l;
	}

	/**
	 * Goes to the first slide of given type if any such Slide was
	 * found among the complete set of slides for the current wizzard
	 * template. If more Slides of given type exist, then the counter
	 * used for navigation will be set to the FIRST Slide of given
	 * input type.
	 * @param c Slide subclass for which a Slide is looked for.
	 * @return Slide that was found, to be currently displayed by wizzard.
	 * If no slide was found, return value is null.
	 */
	public Slide gotoSlideByType(Class<? extends Slide> c) {
		int cnt = 0;
		for (Slide slide : slides) {
			if (c.isInstance(slide)) {
				// Jumps the navigation index to the first match; inserted repeat slides later in
				// the list are not chosen.
				counter = cnt;
				return slide;
			}
			cnt++;
		}
		return null;
	}
	
	/**
	 * Returns slide that should be displayed at the moment
	 * by the wizzard. This slide was generated as consequence
	 * of a last request for the NEXT slide to display by wizzard.
	 * @return Slide currently displayed by wizzard, null if none.
	 */
	private Slide getCurrentSlide() {
		if (counter >= 0 && counter < slides.size()) {
			return slides.get(counter);
		} else {
			return null;
		}
	}

	@Override
	public Slide getPreviousSlide() {
		// No lower bound check; calling this on the first slide makes the index -1 and the list
		// access fails.
		counter--;
		return slides.get(counter);
	}

	@Override
	public boolean isFinishAllowed() {
		// Finish is possible once the welcome slide at index 0 has been passed.
		if (counter >= 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isFirst() {
		if (counter == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isLast() {
		if (counter == slides.size() - 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Refresh data inside wizzard iterator without actually
	 * storing it in database. This method re-reads the complete wizzard
	 * data of the given test from database and the test tree.
	 * Use this method if central data structure inside iterator was destroyed
	 * and needs renewal.
	 * @param t Test whose data is loaded
	 */
	public void refreshData(Test t) {
		PersisterFactory pf = persisterFactory;
		// Refresh test data
		removeAllElements(Test.class);
		addElement(t);
		// Refresh instructions
		removeAllElements(Instruction.class);
		addElements(pf.getInstructionPersister().retrieveAllOfTest(t));
		// Refresh items
		
		ArrayList<Item> itemList = new ArrayList<Item>();
		
		@SuppressWarnings("unchecked")
		Enumeration<DefaultMutableTreeNode> nodes = theTree.children();
		while(nodes.hasMoreElements()){
			DefaultMutableTreeNode node = nodes.nextElement();
			
			if(((BaseNode)node).isQuestionNode()){
				if (node instanceof QuestionNode) {
					QuestionNode qNode = (QuestionNode)node;
					
					// Nodes are reloaded from the database before their items are collected, so
					// items follow tree order and the stored state.
					TreeNode tne = persisterFactory.getTreeNode(t, qNode.getTreeNode().dbId);
					qNode.setAttributesFromTreeNodeEntity(tne);
					
					Item i = qNode.getItem();
					if(i!=null){
						itemList.add(i);
					}
					
				}
			}
			
		}
		
		removeAllElements(Item.class);
		addElements(itemList);
		
		// Refresh answer scales
		
		removeAllElements(AnswerScale.class);
		addElements(pf.getAnswerScalePersister().retrieveAllOfTest(t));
		// Refresh answer scale points
		removeAllElements(AnswerScalePoint.class);
		addElements(pf.getAnswerScalePointPersister().retrieveAllOfTest(t));
		
		// Refresh test subtests
		removeAllElements(Subtest.class);
		addElements(pf.getSubtestPersister().retrieveAllOfTest(t));
		removeAllElements(SubtestItem.class);
		addElements(pf.getSubtestItemPersister().retrieveAllOfTest(t));
		removeAllElements(SubtestNormValue.class);
		addElements(pf.getSubtestNormValuePersister().retrieveAllOfTest(t));
		
		// Refresh ZPT_FB_Beschreibung
		removeAllElements(ZPT_FB_Beschreibung.class);
		// Only a single description, looked up by the test id, is loaded.
		addElement(pf.getZPT_FB_BeschreibungPersister().retrieve(t.dbId));

		// Refresh view data for current slide
		Slide curSlide = getCurrentSlide();
		if (curSlide != null) {
			curSlide.updateView(this);
		}
	}

	/**
	 * Checks if in the history of created wizzard Slides there is a 
	 * Slide of the given class type. It starts by looking in the 
	 * most recently created Slides at past Slides. The very first
	 * Slide of the wizzard is not taken into account.
	 * @param c Class to be found.
	 * @return True if Slide with such information was found, else false.
	 */
	public boolean hasPreviousSlideOfClass(Class<? extends Slide> c) {
		// Stops at cnt 2, so slides at index 0 and 1 are never checked; the current slide itself
		// is not checked either.
		for (int cnt = counter; cnt > 1; cnt--) {
			Slide sl = slides.get(cnt - 1);
			if (sl.getClass() == c) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if no Test Items are available, else false.
	 */
	@Override
	public boolean isEmpty() {
		int itemCount = getAllElements(Item.class).size();
		
		if (itemCount == 0) {
			return true;
		}
		return false;
	}
}
