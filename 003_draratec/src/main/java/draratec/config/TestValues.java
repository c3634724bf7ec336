package draratec.config;

import entity.Item;
import entity.Subtest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import testtree.QuestionNode;

/**
 * Die Subtests, Items und Knoten, deren Werte angezeigt werden sollen.
 */
public class TestValues {
	/**
	 * Display modes for which values are shown. The numbers are fixed and separate from the lists
	 * below.
	 */
	public final static int SHOW_ITEMS 				= 1;
	public final static int SHOW_SUMMARY_SUBTEST 	= 2;
	public final static int SHOW_SUBTESTS 			= 3;

	/** Subtests, die mit ihren Werten angezeigt werden sollen. */
	public List<Subtest> subtests 		= new ArrayList<Subtest>();
	/** Items, dessen Werte angezeigt werden sollen. */
	public List<Item> items 				= new ArrayList<Item>();
	public List<QuestionNode> nodes 	= new ArrayList<>();
	

	@Override
	public String toString() {
		String s = "";
		if (! subtests.isEmpty()) {
			s += "    Subtests: ";
			Iterator<Subtest> stiter = subtests.iterator();
			while (stiter.hasNext()) {
				Subtest st = stiter.next();
				// Null entries are printed as "<null>" rather than failing.
				s += (st == null ? "<null>" : (st.dbSubtestNo + " - " + st.dbSubtestName));
				if (stiter.hasNext()) {
					s += ",  ";
				}
			}
		}
		if (! items.isEmpty()) {
			// A line break goes before a section only if text already precedes it, so an empty
			// object yields "".
			s += (s.equals("") ? "" : "\n    ");
			s += "Items: " + items.toString();
		}
		if (!nodes.isEmpty()) {
			// The node separator has a space before the line break, unlike the item separator.
			s += (s.equals("") ? "" : " \n    ");
			s += "Knoten: " + nodes.toString();
		}
		return s;
	}

	/**
	 * Prüft, ob alle Listen leer sind, also kein Subtest, kein Item und kein
	 * Knoten enthalten ist.
	 * @return true, wenn keine der Listen einen Eintrag enthält.
	 */
	public boolean isEmpty() {
		// The object counts as empty only when subtests, items and nodes are all empty.
		if (subtests.isEmpty() && items.isEmpty() && nodes.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Löscht alle Listen.
	 */
	public void clear() {
		subtests.clear();
		items.clear();
		nodes.clear();
	}

}
