/*
 * Holds the settings for one chart: the chosen tests, the items, subtests and question nodes
 * selected per test, sample comparison and value transformations, axis limits and layout values.
 * The settings round-trip through two strings. getConfigAsString and setConfigFromString handle a
 * "~~~"-separated list of prefixed entries. getAdditionalSettingsAsString writes thermometer
 * ranges and layout values as an XML map, and setConfigFromString reads that map back. Selections
 * and ranges are kept only for the first test in tests. ensureValuesAreShown runs after loading,
 * so every test ends up with something to draw.
 */
package draratec.config;

import entity.Item;
import entity.Klient;
import entity.Subtest;
import entity.Test;
import entity.Therapeut;
import entity.ZPT_Rollen;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import draratec.graphics.renderer.PitIdentifier;

import persister.PersisterFactory;

import testtree.BaseNode;
import testtree.QuestionNode;
import testtree.TreeFactory;

import util.SQLString;
import util.XMLhelper;

/**
 * Konfigurationsparameter für die Diagrammausgabe.
 */

public class GraphicsConfigDetails extends CommonConfigDetails {

	
	/**
	 * Kinds of chart element; Element keys in this class are built only with ITEM and SUBTEST.
	 */
	public static enum ElementType {ITEM, SUBTEST, TREENODE}

	/**
	 * Wählt für jeden Test ohne gewählte Werte alle Subtests aus bzw.,
	 * falls der Test keine Subtests hat, alle Items.
	 */
	public void ensureValuesAreShown(PersisterFactory pf) {
		// Tests that already have any item, subtest or node selected are left untouched; only
		// fully empty selections are filled.
		for (Test t : tests) {
			// testValueMap.get creates and stores an empty TestValues for a missing test, so tv is
			// a live entry here.
			TestValues tv = testValueMap.get(t);
			if (tv == null) {
				tv = new TestValues();
				testValueMap.put(t, tv);
			}
			if (tv.items.isEmpty() && tv.subtests.isEmpty() && tv.nodes.isEmpty()) {
				// Subtests ermitteln
				List<Subtest> subtests = pf.getSubtestPersister().retrieveAllOfTest(t);
				if (!subtests.isEmpty()) {
					tv.subtests.addAll(subtests);
					// Choosing the default selection also resets the sample comparison to none.
					sampleCompare = SampleCompare.noCompareSample;
				} else {
					// Wenn keine Subtests gefunden werden, dann die Items nehmen
					selectAllItems(pf, t);
				}
			}
		}
	}
	
	/**
	 * Adds every item of test t to its selection, appending to items already there rather than
	 * replacing them. If the test has no items, the selection and sampleCompare stay unchanged.
	 */
	public void selectAllItems(PersisterFactory pf, Test t) {
		// Items ermitteln
		TestValues tv = testValueMap.get(t); // auf jeden Fall wird ein Eintrag in testValueMap angelegt.
		if (tv == null) {
			tv = new TestValues();
			testValueMap.put(t, tv);
		}
		List<Item> items = pf.getItemPersister().retrieveAllOfTest(t);
		if (!items.isEmpty()) {
			tv.items.addAll(items);
			sampleCompare = SampleCompare.noCompareSample;
		}
	}

	/**
	 * Weist die Parameter aufgrund eines vorhergehend erstellten Strings zu.
	 */
	public void setConfigFromString(PersisterFactory pf, String configAsString, String additionalSettings) {
		// Resets flags, layout values and testValueMap first, so any entry missing from the string
		// keeps its default. transformSample, transformNormValueNames and the axis values are not
		// reset here.
		initDefaultSettings();
		// A null or blank string just yields the defaults plus the automatic selection of subtests
		// or items.
		if (configAsString==null || configAsString.trim().isEmpty()) {
			ensureValuesAreShown(pf);
			return;
		}
		// Only the first test receives IT:, ST: and NO: selections and SN:/TN: names; with no
		// tests those entries are skipped.
		Test t = tests.isEmpty() ? null : tests.get(0); 
		TreeFactory treeFactory = null;
		BaseNode tree = null;
		// Sicherstellen, dass es eine Wertedefinition für t gibt
		TestValues tv = null;
		if (t!=null) {
			tv = testValueMap.get(t);
			if (tv==null) {
				tv = new TestValues();
				testValueMap.put(t,tv);
			} else {
				tv.items.clear();
				tv.subtests.clear();
				tv.nodes.clear();
			}
		}
		// Each entry is a three-character prefix plus its value. For example,
		// "SC:noCompareSample~~~IT:42" sets sampleCompare and adds the item with number 42 of test
		// t.
		String[] l = configAsString.trim().split("~~~");
		for (String conf : l) {
			// Entries shorter than three characters have no prefix and are skipped; unknown
			// prefixes fall through all branches and are ignored.
			if (conf==null || conf.length()<3) continue;
			String value = conf.substring(3);
			if (conf.startsWith("SC:")) {
				// valueOf throws IllegalArgumentException when the stored name is not a
				// SampleCompare constant.
				sampleCompare = SampleCompare.valueOf(value);
			} else if (conf.startsWith("SN:")) {
				sampleCompareNormValueNames.put(t,value);
			} else if (conf.startsWith("ZT:")) {
				zTransformationEnabled = value.equals("true");
			} else if (conf.startsWith("SP:")) {
				scalePctTransformationEnabled = value.equals("true");
			} else if (conf.startsWith("ES:")) {
				effectStrengthEnabled = value.equals("true");
			} else if (conf.startsWith("EP:")) {
				effectStrengthPostMinusPre = value.equals("true");
			} else if (conf.startsWith("TS:")) {
				transformSample = SampleCompare.valueOf(value);
			} else if (conf.startsWith("TN:")) {
				transformNormValueNames.put(t,value);
			} else if (conf.startsWith("AM:")) {
				manualAxisSettings = value.equals("true");
			} else if (conf.startsWith("AI:")) {
				axisMinimum = Double.parseDouble(value);
			} else if (conf.startsWith("AA:")) {
				axisMaximum = Double.parseDouble(value);
			} else if (conf.startsWith("AS:")) {
				axisStepSize = Double.parseDouble(value);
			} else if (conf.startsWith("IT:")) {
				if (t!=null) {
					// A non-numeric value throws NumberFormatException; an unknown item number
					// just yields null and is not added.
					long valueAsLong = Long.parseLong(value);
					Item item = pf.getItem(t, valueAsLong);
					if (item!=null) {
						tv.items.add(item);
					}
				}
			} else if (conf.startsWith("NO:")) {
				if (t!=null) {
					// The test tree is built once, on the first NO: entry, and reused for the
					// later node lookups.
					if (tree == null) {
						treeFactory = new TreeFactory(pf);
						tree = treeFactory.createTestTree(t);
					}
					// The value is the node path written by getPathAsNodeNumberString in
					// getConfigAsString.
					QuestionNode node = (QuestionNode)tree.findNode(value, QuestionNode.class);
					if (node!=null) {
						tv.nodes.add(node);
					}
				}
			} else if (conf.startsWith("ST:")) {
				if (t!=null) {
					long valueAsLong = Long.parseLong(value);
					Subtest subtest = pf.getSubtestPersister().retrieveByNumber(t, valueAsLong);
					if (subtest!=null) {
						tv.subtests.add(subtest);
					}
				}
			} else if (conf.startsWith("GT:")) {
				graphicsType = GraphicsType.valueOf(value);
			}
		}

		Map<String,Object> m;
		// Without additional settings an empty map is used, so every layout value below keeps its
		// default.
		if (additionalSettings==null || additionalSettings.equals("")) {
			m = new HashMap<String,Object>();
		} else {
			m = (Map<String,Object>) XMLhelper.XML2Map(additionalSettings);
		}
		// Every selected item and subtest gets an entry in element2Range, an empty list when the
		// map holds no ranges for it. Nodes get none.
		if (tv!=null) {
		for (Item item : tv.items) {
			List thermometerRangeRaw = (List)m.get("thermometerRangesItem"+item.dbItemNo);
			Element e = new Element(ElementType.ITEM,item.dbItemNo);
			List<ThermometerRange> ranges = getThermometerRanges(thermometerRangeRaw);
			element2Range.put(e,ranges);
		}
		for (Subtest subtest : tv.subtests) {
			List thermometerRangeRaw = (List)m.get("thermometerRangesSubtest"+subtest.dbSubtestNo);
			Element e = new Element(ElementType.SUBTEST,subtest.dbSubtestNo);
			List<ThermometerRange> ranges = getThermometerRanges(thermometerRangeRaw);
			element2Range.put(e,ranges);
		}
		}
		// mget falls back to the value just set by initDefaultSettings when the key is missing
		// from the map.
		graphicsWidth = mgetInt(m, "graphicsWidth", graphicsWidth);
		graphicsHeight = mgetInt(m, "graphicsHeight", graphicsHeight);
		graphicsLineHeight = mgetInt(m, "graphicsLineHeight", graphicsLineHeight);
		graphicsBgColor = (Color)mget(m, "graphicsBgColor", graphicsBgColor);
		titleFontSize = mgetFloat(m,"titleFontSize",titleFontSize);
		subtitleFontSize = mgetFloat(m,"subtitleFontSize",subtitleFontSize);
		valuesXFontSize = mgetFloat(m,"valuesXFontSize",valuesXFontSize);
		labelXFontSize = mgetFloat(m,"labelXFontSize",labelXFontSize);
		valuesYOrPolesFontSize = mgetFloat(m,"valuesYOrPolesFontSize",valuesYOrPolesFontSize);
		categoryBipolarFontSize = mgetFloat(m,"categoryBipolarFontSize",categoryBipolarFontSize);
		legendFontSize = mgetFloat(m,"legendFontSize",legendFontSize);
		showValueTable = (Boolean)mget(m,"showValueTable",showValueTable);
		allowSideBySide = (Boolean)mget(m,"allowSideBySide",allowSideBySide);
		// Sicherstellen, dass für jeden Test Werte ausgewählt sind
		ensureValuesAreShown(pf);
	}
	
	/**
	 * Returns the stored value, or defaultValue when the key is absent or mapped to null.
	 */
	private Object mget(Map<String,Object>m, String key, Object defaultValue) {
		Object v = m.get(key);
		if (v==null) v = defaultValue;
		return v;
	}

	private int mgetInt(Map<String,Object>m, String key, int defaultValue) {
		// Casting to Number accepts any numeric type the XML map yields, e.g. a stored Double
		// 930.0 becomes 930.
		return ((Number)mget(m, key, defaultValue)).intValue();
	}
	
	private float mgetFloat(Map<String,Object>m, String key, float defaultValue) {
		return ((Number)mget(m, key, defaultValue)).floatValue();
	}
	
	/**
	 * Reads a flat list of triples (lower bound, upper bound, description). For example, [0.0,
	 * 10.0, "low", 10.0, 20.0, "high"] gives two ranges. A length that is not a multiple of three
	 * makes iter.next throw NoSuchElementException. A null list gives an empty list.
	 */
	private List<ThermometerRange> getThermometerRanges(List thermometerRangeRaw) {
		List<ThermometerRange> ranges = new ArrayList<ThermometerRange>();
		if (thermometerRangeRaw!=null) {
			Iterator iter = thermometerRangeRaw.iterator();
			while (iter.hasNext()) {
				ThermometerRange range = new ThermometerRange();
				range.lowerBound = (Double)iter.next();
				range.upperBound = (Double)iter.next();
				range.description = (String)iter.next();
				ranges.add(range);
			}
			return ranges;
		} else {
			return ranges;
		}
	}
	
	/**
	 * Inverse of getThermometerRanges: flattens each range into three consecutive entries; null
	 * gives an empty list.
	 */
	private List getThermometerRangesRaw(List<ThermometerRange> ranges) {
		List l = new ArrayList();
		if (ranges!=null) {
			Iterator j = ranges.iterator();
			while (j.hasNext()) {
				ThermometerRange range = (ThermometerRange)j.next();
				l.add(range.lowerBound);
				l.add(range.upperBound);
				l.add(range.description);
			}
			return l;
		} else {
			return l;
		}
	}
	

	/**
	 * Liefert die zusätzlichen Einstellungen (Thermometerbereiche der gewählten
	 * Items und Subtests sowie Layoutparameter) als XML-String.
	 */
	public String getAdditionalSettingsAsString() {
		// Keys match those read in setConfigFromString, so the returned XML can be passed back
		// there as additionalSettings.
		Map<String,Object> m = new HashMap<String,Object>();

		Test t = tests.isEmpty() ? null : tests.get(0);
		BaseNode tree = null;
		// Sicherstellen, dass es eine Wertedefinition für t gibt
		TestValues tv = null;
		if (t!=null) {
			tv = testValueMap.get(t);
			if (tv!=null) {
				// Only selected items and subtests are written; ranges stored in element2Range for
				// unselected elements are dropped.
				for (Item item : tv.items) {
					Element e = new Element(ElementType.ITEM,item.dbItemNo);
					// A selected element without a map entry yields null here, which
					// getThermometerRangesRaw turns into an empty list.
					List<ThermometerRange> ranges = element2Range.get(e);
					List thermometerRangesRaw = getThermometerRangesRaw(ranges);
					m.put("thermometerRangesItem"+item.dbItemNo, thermometerRangesRaw);
				}
				for (Subtest subtest : tv.subtests) {
					Element e = new Element(ElementType.SUBTEST,subtest.dbSubtestNo);
					List<ThermometerRange> ranges = element2Range.get(e);
					List thermometerRangesRaw = getThermometerRangesRaw(ranges);
					m.put("thermometerRangesSubtest"+subtest.dbSubtestNo, thermometerRangesRaw);
				}
			}
		}
		m.put("graphicsWidth", graphicsWidth);
		m.put("graphicsHeight",graphicsHeight);
		m.put("graphicsLineHeight",graphicsLineHeight);
		m.put("graphicsBgColor",graphicsBgColor);
		m.put("titleFontSize",titleFontSize);
		m.put("subtitleFontSize",subtitleFontSize);
		m.put("valuesXFontSize",valuesXFontSize);
		m.put("labelXFontSize",labelXFontSize);
		m.put("valuesYOrPolesFontSize",valuesYOrPolesFontSize);
		m.put("categoryBipolarFontSize",categoryBipolarFontSize);
		m.put("legendFontSize",legendFontSize);
		m.put("showValueTable",showValueTable);
		m.put("allowSideBySide",allowSideBySide);
		
		return XMLhelper.map2XMLString(m);		
	}
	
	/**
	 * Key for element2Range that identifies an item or subtest by kind and database number, so
	 * that freshly built instances find the same entry.
	 */
	public class Element {
		ElementType type;
		long no;
		public Element(ElementType type, long dbItemNo) {
			this.type = type;
			this.no = dbItemNo;
		}
		public boolean equals(Object obj) {
			if (!(obj instanceof Element)) return false;
			Element o = (Element)obj;
			// Two elements are equal only when both the kind and the number match.
			if (type==o.type && no==o.no) return true;
			return false;
		}
		public int hashCode() {
			// Combines the enum hash with ten times the number; e.g. no = 7 adds 70. The long sum
			// is truncated to int, which is allowed because equal elements still hash alike.
			return (int)(type.hashCode()+no*10);
		}
	}
	/**
	 * Thermometer ranges per chart element, filled by setConfigFromString and read by
	 * getAdditionalSettingsAsString.
	 */
	public Map<Element,List<ThermometerRange>> element2Range = new HashMap<Element,List<ThermometerRange>>();
	public class ThermometerRange {
		public double lowerBound;
		public double upperBound;
		public String description;
	}

	/**
	 * Liefert einen (fast) aus dem String wiedergewinnbaren Konfigurationsstring, der
	 * die gewählten Items, Subtests, Konfigurationsparameter etc. enthält.
	 */
	public String getConfigAsString() {
		List l = new ArrayList();
		// Requires at least one test; an empty list makes get(0) throw IndexOutOfBoundsException.
		Test t = tests.get(0);
		l.add("SC:"+sampleCompare.name());
		// A test without a norm value name is written as "SN:null", which setConfigFromString then
		// stores as the text "null".
		l.add("SN:"+sampleCompareNormValueNames.get(t));
		l.add("ZT:"+zTransformationEnabled);
		l.add("SP:"+scalePctTransformationEnabled);
		l.add("ES:"+effectStrengthEnabled);
		l.add("EP:"+effectStrengthPostMinusPre);
		l.add("TS:"+transformSample.name());
		l.add("TN:"+transformNormValueNames.get(t));
		l.add("AM:"+manualAxisSettings);
		l.add("AI:"+axisMinimum);
		l.add("AA:"+axisMaximum);
		l.add("AS:"+axisStepSize);
		TestValues tv = testValueMap.get(t);
		// testValueMap.get creates an empty entry if none exists, so the loops below simply write
		// nothing for an unselected test.
		for (Item i : tv.items) {
			l.add("IT:"+i.dbItemNo);
		}
		for (Subtest s : tv.subtests) {
			l.add("ST:"+s.dbSubtestNo);
		}
		for (QuestionNode n : tv.nodes) {
			l.add("NO:"+n.getPathAsNodeNumberString());
		}
		l.add("GT:"+graphicsType.name());
		// Layout values and thermometer ranges are not part of this string; they travel via
		// getAdditionalSettingsAsString.
		String s = SQLString.concat(l, "~~~", false);
		return s;
	}
	

	public List<Test> tests = new ArrayList();
	public List<PitIdentifier> pointInTime = new ArrayList();
	/**
	 * Overrides get so that a lookup never returns null: a missing test is given an empty
	 * TestValues, which is stored at once. Keys passed to get are cast to Test when stored.
	 */
	public Map<Test,TestValues> testValueMap = new HashMap<Test,TestValues>() {
		public TestValues get(Object key) {
			TestValues value = super.get(key);
			if (value==null) {
				value = new TestValues();
				put((Test)key,value);
			}
			return value;
		}
	};
	

	public GraphicsType graphicsType = GraphicsType.graph;
	
	public SampleCompare sampleCompare = SampleCompare.noCompareSample;
	public Map<Test,String> sampleCompareNormValueNames = new HashMap(); // Nur für SampleCompare.specialNormValues

	public Therapeut provider;
	public ZPT_Rollen providerRole;
	public Klient patient;
	
	public boolean zTransformationEnabled;
	public boolean effectStrengthEnabled;
	public boolean effectStrengthPostMinusPre;
	public boolean scalePctTransformationEnabled;
	public SampleCompare transformSample = SampleCompare.noCompareSample;
	public Map<Test,String> transformNormValueNames = new HashMap(); // Nur für SampleCompare.specialNormValues

	// Wenn manualAxisSettings==false, dann axisSettings nur Vorschlagswerte;
	// bei manualAxisSettings==true müssen axisMinimum etc. auch verwendet werden.
	public boolean manualAxisSettings;
	public double axisMinimum;
	public double axisMaximum;
	public double axisStepSize;
	
	/**
	 * Bildschirmpräsentationsparameter, die in initDefaultSettings auf
	 * Standardwerte gesetzt werden.
	 */
	// normale Grafikgröße
	public int graphicsWidth;
	public int graphicsHeight;
	// Höhe einer Linie
	public int graphicsLineHeight;
	// Hintergrundfarbe der Grafik
	public Color graphicsBgColor;
	// Schriftgrößen von Titel, Subtitel, Bezeichnungen auf der X- und Y-Achse, ggf. der Item/Testbezeichnung
	public float titleFontSize;
	public float subtitleFontSize;
	public float valuesXFontSize;
	public float labelXFontSize;
	public float valuesYOrPolesFontSize;
	public float categoryBipolarFontSize;
	public float legendFontSize;
	public boolean showValueTable = true;
	public boolean allowSideBySide = false;


	/**
	 * Resets chart type, comparison, transformation flags, the whole selection map and all layout
	 * values to fixed defaults, e.g. a 930 x 700 white chart.
	 */
	private void initDefaultSettings() {
		graphicsType = GraphicsType.graph;
		sampleCompare = SampleCompare.noCompareSample;
		sampleCompareNormValueNames = new HashMap();
		zTransformationEnabled = false;
		effectStrengthEnabled = false;
		effectStrengthPostMinusPre = false;
		scalePctTransformationEnabled = false;
		manualAxisSettings = false;
		
		// Clearing here drops the selections of every test, not only the first.
		testValueMap.clear();
		
		graphicsWidth = 930;
		graphicsHeight = 700;
		graphicsLineHeight = 70;
		graphicsBgColor = Color.WHITE;
		titleFontSize = 16;
		subtitleFontSize = 14;
		valuesXFontSize = 10;
		labelXFontSize = 12;
		valuesYOrPolesFontSize = 10;
		categoryBipolarFontSize = 12;
		legendFontSize = 10;
		showValueTable = true;
		allowSideBySide = false;
	}

	public GraphicsConfigDetails() {}

	

	// Falls gesetzt, ersetzen diese Namen die aus patient bzw. provider gebildeten Namen.
	private String patientName;
	private String providerName;
	
	/** Liefert eine Kurzbeschreibung für den Anwender */
	public String getPatientName() {
		// A name set with setPatientName takes precedence over the name built from patient.
		String s = patient==null ? "<Kein Patient gewählt>" : 
			(patient.dbName+", "+patient.dbVorname);
		return patientName!=null ? patientName : s;
	}

	public String getProviderName() {
		String s = provider==null ? "<Kein Dienstleister gewählt>" : 
			(provider.dbName+", "+provider.dbVorname
				+(providerRole==null ? "" : " ("+providerRole.dbRolle+")"));
		return providerName!=null ? providerName : s;
	}

	public String getTestName() {
		if (tests.isEmpty()) return "<Kein Test gewählt>";
		return SQLString.concat(tests, ", ", false);
	}

	public String getTimeDescription() {
		if (pointInTime==null || pointInTime.isEmpty()) {
			return "<Alle Sitzungen/letzte Sitzung>";
		} else {
			return pointInTime.toString();
		}
	}

	public String getTestValuesDescription() {
		String s = "";
		// Lists each test followed by its TestValues text, with blank lines between tests.
		for (Map.Entry entry : testValueMap.entrySet()) {
			s = s + entry.getKey().toString() +"\n" +
					entry.getValue()+"\n\n";
		}
		return s;		
	}
	
	public String getTestValuesDescriptionShort() {
		// Counts are summed over all tests. For example, 3 items and 2 subtests give "3 Item(s) 2
		// Subtest(s) "; empty selections give an empty string.
		int items = 0, subtests = 0, nodes = 0;
		for (Iterator<Map.Entry<Test,TestValues>> i = testValueMap.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry<Test,TestValues> entry = i.next();
			items += entry.getValue().items.size();
			subtests += entry.getValue().subtests.size();
			nodes += entry.getValue().nodes.size();
		}
		String s = (items>0? (items+" Item(s) ") : "")
			+(subtests>0 ? (subtests+" Subtest(s) ") :"")
			+(nodes>0 ? (nodes+" Knoten") :"");
		return s;
	}

	
	public String getGraphicsTypeDescription() {
		return graphicsType.value();
	}

	public String getValueTransformationDescription() {
		String s = "";
		if (zTransformationEnabled) s += "z-Transformation ";
		if (effectStrengthEnabled) s += "von Effektstärken ";
		if (scalePctTransformationEnabled) s += "Skalen-Normierung";
		// The base sample is named only for z-transformation or effect strength; scale
		// normalisation alone has no base.
		if (zTransformationEnabled || effectStrengthEnabled) {
			s += "(Basis: ";
			s += transformSample.toString();
			if (transformSample == SampleCompare.specialNormValues) {
				s += " "+transformNormValueNames.toString();
			}
			s += ")";
		}
		return s;
	}

	public String getSampleCompareDescription() {
		String s = sampleCompare.toString();
		// For specialNormValues with exactly one name, that name replaces the enum text; otherwise
		// the whole name map is appended.
		if (sampleCompare==SampleCompare.specialNormValues)
			if (sampleCompareNormValueNames.size()==1) {
				s = sampleCompareNormValueNames.values().iterator().next();
			} else {
				s += ": "+sampleCompareNormValueNames; 
			}
		return s;
	}
	
	public Test getTest(Long testNo) {
		for (Iterator<Test> iterator = tests.iterator(); iterator.hasNext();) {
			Test t = iterator.next();
			// Returns the first test with a matching dbId, or null when no test matches.
			if (t.dbId==testNo) return t;
		}
		return null;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	
	
	public String getLayoutDescription() {
		return "Grafikgröße: "+this.graphicsWidth +"x" + graphicsHeight+" / "+graphicsLineHeight+". "
			+"Wertetabelle wird "+(showValueTable?"":"nicht ")+"angezeigt. "
			+"Schriftgrößen: "
				+SQLString.double2String(titleFontSize)+", "
				+SQLString.double2String(subtitleFontSize)+", "
				+SQLString.double2String(valuesXFontSize)+", "
				+SQLString.double2String(labelXFontSize)+", "
				+SQLString.double2String(valuesYOrPolesFontSize)+", "
				+SQLString.double2String(categoryBipolarFontSize)+", "
				+SQLString.double2String(legendFontSize)+". "				
			+(graphicsBgColor==null?"":"Hintergrundfarbe: ") + getColorAsString(graphicsBgColor);
	}
	
	private String getColorAsString(Color col) {
		if (col == null) return "";
		// Color.equals compares the full RGBA value, so new Color(255, 200, 0) matches ORANGE and
		// yields "orange".
		if (col.equals(Color.BLACK)) return "schwarz";
		if (col.equals(Color.BLUE)) return "blau";
		if (col.equals(Color.CYAN)) return "cyan";
		if (col.equals(Color.DARK_GRAY)) return "dunkelgrau";
		if (col.equals(Color.GRAY)) return "grau";
		if (col.equals(Color.GREEN)) return "grün";
		if (col.equals(Color.LIGHT_GRAY)) return "hellgrau";
		if (col.equals(Color.MAGENTA)) return "magenta";
		if (col.equals(Color.ORANGE)) return "orange";
		if (col.equals(Color.PINK)) return "pink";
		if (col.equals(Color.RED)) return "rot";
		if (col.equals(Color.WHITE)) return "weiß";
		if (col.equals(Color.YELLOW)) return "gelb";
		// Colors without a German name fall back to their components, e.g. "RGB:10/20/30".
		return "RGB:"+col.getRed()+"/"+col.getGreen()+"/"+col.getBlue();
	}
	
}
