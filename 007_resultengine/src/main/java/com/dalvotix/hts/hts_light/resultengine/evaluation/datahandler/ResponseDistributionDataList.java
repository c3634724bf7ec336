/*
 * Builds per-subtest answer-choice percentages for XML export. The constructor opens
 * assessment_meta.xml inside a .tac archive. getChoiceSize parses it, and getChoiceSizeFromMeta
 * picks the subtest ids and their choice counts for the given form. createReponceDistribution then
 * seeds choice counters for each subtest, walks the result XML through
 * getResponseDistributionData, and appends one ResponseDistributionData row per choice to
 * responseDistributionList. The walk and the row building share state through fields:
 * responsePosition_count holds the current subtest's counters, irCount the number of counted
 * responses, and reportTag and responseList the data of the itemResult being read.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ResponseDistributionData;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@XmlRootElement(name = "ResponseDistributions")
public class ResponseDistributionDataList implements XMLExportable,
		IResponseDistribution {
	private static final Logger logger = LoggerFactory
			.getLogger(ResponseDistributionDataList.class);

	/**
	 * No-argument constructor that leaves the list empty; JAXB needs it to create the object when
	 * unmarshalling.
	 */
	public ResponseDistributionDataList() {
	}

	/**
	 * Output rows in the order they were built: subtests in the Hashtable's iteration order, and
	 * within one subtest the choices ascending by number.
	 */
	ArrayList<ResponseDistributionData> responseDistributionList = new ArrayList<ResponseDistributionData>();

	@Override
	@XmlAnyElement
	public ArrayList<ResponseDistributionData> getResponseDistributionList() {
		return responseDistributionList;
	}

	public void setResponseDistributionList(
			ArrayList<ResponseDistributionData> responseDistributionList) {
		this.responseDistributionList = responseDistributionList;
	}

	/**
	 * Counters of the subtest being processed, keyed "c1" to "cN". createReponceDistribution
	 * replaces the table for each subtest and getResponseDistributionData increments it.
	 */
	Hashtable<String, Integer> responsePosition_count;

	/**
	 * 
	 * Reads the assessment meta data from the tac archive and builds the
	 * response distribution from the result XML nodes
	 * 
	 * @param assessmentFormId
	 *            - Id of the form
	 * @param klopsFname
	 *            - name of the tac archive (without extension)
	 * @param arhivePath
	 *            - the path to tac file
	 * @param resultXMLNodesList
	 *            - nodes_i node list of the XML data house of result.xml
	 * @throws IOException
	 */
	public ResponseDistributionDataList(String assessmentFormId,
			String klopsFname, String arhivePath, NodeList resultXMLNodesList)
			throws IOException {
		responsePosition_count = new Hashtable<String, Integer>();
		this.irCount = 0;
		Hashtable<String, String> subTestId_choiceSize = new Hashtable<String, String>();
		// arhivePath is concatenated without a separator, so it must end with one: arhivePath
		// "/data/" and klopsFname "f1" give "file:/data/f1.tac!/assessment_meta.xml", where the
		// part after "!/" names the entry inside the archive.
		InputStream is_assessmentMeta = StaticArchiveHandler
				.getIStreamFromURL("file:" + arhivePath + klopsFname
						+ ".tac!/assessment_meta.xml");
		// Maps each subtest id to its choiceSize attribute text. When parsing failed the table is
		// empty and no rows are built.
		subTestId_choiceSize = getChoiceSize(assessmentFormId,
				is_assessmentMeta);
		createReponceDistribution(subTestId_choiceSize, resultXMLNodesList);

	}

	/**
	 * Method to get the choice size values using the hash
	 * subTestId_choiceSize(subTestId ,choice size )
	 * 
	 * @param assessmentFormId
	 *            - Id of the form
	 * @param is_assessmentMeta
	 *            - assessmentMeat XML InputStream
	 * @return - HashTable subTestId_choiceSize
	 */
	private Hashtable<String, String> getChoiceSize(String assessmentFormId,
			InputStream is_assessmentMeta) {

		// Filled in place by getChoiceSizeFromMeta and returned even after a parse error, so the
		// caller gets an empty or partial table instead of an exception.
		Hashtable<String, String> tempHT = new Hashtable<String, String>();
		// XML Data Handling
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		try {
			// Turns off external entities and external DTD loading; if the parser rejects a
			// feature, only a warning is logged and parsing continues with its defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			logger.warn("Could not disable external entities", e);
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}

		Document doc = null;
		try {
			doc = builder.parse(is_assessmentMeta);
			Node root = doc.getDocumentElement();
			// Only the root's direct children are handed on; getChoiceSizeFromMeta descends
			// further only into the matching form element.
			NodeList nodes_i = root.getChildNodes();
			getChoiceSizeFromMeta(nodes_i, assessmentFormId, tempHT);
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return tempHT;
	}

	/**
	 * Does a recursive search on the XML file and gets the choice size for the
	 * respective assessmentFormId
	 * 
	 * @param nodes_i
	 *            - XML node list
	 * @param assessmentFormId
	 *            - Id of the form
	 * @param tempHT
	 *            - HashTable
	 */
	private void getChoiceSizeFromMeta(NodeList nodes_i,
			String assessmentFormId, Hashtable<String, String> tempHT) {
		for (int i = 0; i < nodes_i.getLength(); i++) {
			Node node_i = nodes_i.item(i);

			// A form whose id equals assessmentFormId is searched one level deeper; forms with
			// other ids are not entered, so their subTests are never read.
			if (node_i.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node_i).getTagName().equals("form")
					&& assessmentFormId.equals(((Element) node_i)
							.getAttribute("id"))) {

				Element itemResult = (Element) node_i;
				NodeList nodes_j = itemResult.getChildNodes();
				getChoiceSizeFromMeta(nodes_j, assessmentFormId, tempHT);

			}
			// subTest elements are read at whatever level is being scanned, including directly
			// under the root.
			if (node_i.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node_i).getTagName().equals("subTest")) {

				String subTestId = ((Element) node_i).getAttribute("id");
				String type = ((Element) node_i).getAttribute("type");
				String choiceSize = ((Element) node_i).getAttribute("choiceSize");
						
				// A subTest with an empty type, or any type other than "info", is recorded, and
				// break then ends the scan of this level, so at most one subTest per level is
				// recorded. "info" subTests are passed over and the scan continues. Example: among
				// the siblings info, choice, choice, only the second is recorded.
				if((!type.isEmpty()) && (!("info".equals(type)))){
					tempHT.put(subTestId, choiceSize);
					break;				
				}else if(type.isEmpty()){
					tempHT.put(subTestId, choiceSize);
					break;
				}

			}

		}
	}

	/**
	 * Method to create the List
	 * 
	 * @param subTestId_choiceSize
	 *            - Hashtable of subTestID and the choiceSize
	 * @param resultXMLNodesList
	 *            - nodes_i of the XML houses
	 */
	@SuppressWarnings("unchecked")
	private void createReponceDistribution(
			Hashtable<String, String> subTestId_choiceSize,
			NodeList resultXMLNodesList) {

		NodeList nodes_i;
		nodes_i = resultXMLNodesList;

		// Runs once per subtest. Hashtable iteration order is unspecified, so the order of
		// subtests in the output is unspecified too.
		Iterator<Map.Entry<String, String>> iterator = subTestId_choiceSize
				.entrySet().iterator();
		Iterator<Map.Entry<Integer, Integer>> interatorSorted;

		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			// The choiceSize text must be a decimal integer; otherwise Integer.parseInt throws
			// NumberFormatException and construction fails.
			Integer choiceSize = Integer.parseInt(entry.getValue());
			// A fresh table per subtest keeps counts from carrying over between subtests. Example:
			// choiceSize 3 gives keys c1, c2 and c3, all at 0.
			responsePosition_count = new Hashtable<String, Integer>();

			for (int i = 1; i < choiceSize + 1; i++) {
				responsePosition_count.put("c" + i, 0);
			}

			getResponseDistributionData(nodes_i);// this method will fill
													// responsePosition_count
													// hashtable with the right
													// data

			TreeMap<Integer, Integer> sortedMap = new TreeMap<Integer, Integer>(); // TreeMap
																					// for
																					// sorting
																					// the
																					// responsePosition_count
			Iterator<Map.Entry<String, Integer>> iteratorInner = responsePosition_count
					.entrySet().iterator();
			while (iteratorInner.hasNext()) {
				Map.Entry<String, Integer> entryInner = iteratorInner.next();
				// Entries are re-keyed by the number after the "c" so the TreeMap orders them
				// numerically. This puts c10 after c9, which string order would not do.
				String temp = entryInner.getKey().substring(1);
				sortedMap.put(Integer.parseInt(temp), entryInner.getValue());
			}

			interatorSorted = sortedMap.entrySet().iterator();
			while (interatorSorted.hasNext()) {
				Map.Entry<Integer, Integer> entryInner = interatorSorted.next();
				ResponseDistributionData rd = new ResponseDistributionData();
				rd.setSubTestId(entry.getKey());
				rd.setChoiceNumberLabel(String.valueOf(entryInner.getKey()));
				Integer responseDistribution = entryInner.getValue();

				// Percentage of irCount, rounded half up by Math.round. Example: 3 of 12 gives 3.0
				// / 12 * 100 = 25.0, stored as "25"; 1 of 3 gives 33.33…, stored as "33".
				Double tempD = (double) responseDistribution;
				responseDistribution = (int) Math
						.round((tempD / irCount) * 100);

				rd.setResponseDistribution(String.valueOf(responseDistribution));
				responseDistributionList.add(rd);
			}

		}
	}

	/**
	 * Divisor of the percentages. It is incremented once per response of every accepted _MAIN_
	 * itemResult, including responses that match no c-key.
	 */
	int irCount = 0;
	/**
	 * Text of the REPORT templateVariable of the itemResult being read; its second space-separated
	 * word is the flag that decides whether the item's responses are counted.
	 */
	String reportTag = "";
	/**
	 * RESPONSE and RESPONSE2 values collected, trimmed, from the itemResult being read.
	 */
	List<String> responseList = new ArrayList<String>();

	/**
	 * Method to go to the particular itemResult tag and calculate the data for
	 * every choice size
	 * 
	 * @param nodes_i
	 *            - XML node list
	 */
	private void getResponseDistributionData(NodeList nodes_i) {

		// Recursive walk: testResult elements are entered, and each itemResult's children are
		// walked. Along the way, responseVariable and templateVariable nodes fill responseList and
		// reportTag, which the itemResult branch then evaluates.
		for (int i = 0; i < nodes_i.getLength(); i++) {
			Node node_i = nodes_i.item(i);

			if (node_i.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node_i).getTagName().equals("testResult")) {

				Element itemResult = (Element) node_i;
				NodeList nodes_j = itemResult.getChildNodes();
				getResponseDistributionData(nodes_j);

			}

			if (node_i.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node_i).getTagName().equals("itemResult")) {

				Element itemResult = (Element) node_i;
				NodeList nodes_j = itemResult.getChildNodes();

				int repsonseCount = 0;
				for (int j = 0; j < nodes_j.getLength(); j++) {
					Node n = nodes_j.item(j);
					if (n.getNodeType() == Node.ELEMENT_NODE
							&& ((Element) n).getTagName().equals(
									"responseVariable")
							&& ((Element) n).getAttribute("identifier")
									.startsWith("RESPONSE")) {

						repsonseCount += 1;
					}

				}
				
				// Both fields are reset before the recursive call into this item's children, so
				// the values evaluated below belong to this itemResult alone.
				reportTag = "";
				responseList = new ArrayList<String>();
				
				getResponseDistributionData(nodes_j);

				// Only itemResults whose identifier contains "_MAIN_" are counted. Example:
				// reportTag "x true" gives flag "true" and the responses are counted; "x false"
				// skips the item. The REPORT text must hold at least two space-separated words, or
				// split(" ")[1] throws ArrayIndexOutOfBoundsException.
				if (((Element) node_i).getAttribute("identifier").contains(
						"_MAIN_"))
				{
					String responseDistributionFlag = reportTag.split(" ")[1];
					if (!(responseDistributionFlag.equals("false"))) {

						for (String response : responseList) {
							irCount++;
							// A response that is not one of the subtest's keys, such as "c5" when
							// choiceSize is 4, raises irCount but no counter.
							if (responsePosition_count.containsKey(response)) {
								Integer responseCount = responsePosition_count
										.get(response);
								responseCount++;
								responsePosition_count.put(response,
										responseCount);
							}
						}
					}
				}

			}
			// Values are kept in document order. Trimming lets text such as " c2 " match the
			// counter key c2.
			if (node_i.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node_i).getTagName().equals(
							"responseVariable")
					&& ((Element) node_i).getAttribute("identifier").equals(
							"RESPONSE")) {
				if (node_i.getTextContent() != null) {
					responseList.add(node_i.getTextContent().trim());
				}
			}
			if (node_i.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node_i).getTagName().equals(
							"responseVariable")
					&& ((Element) node_i).getAttribute("identifier").equals(
							"RESPONSE2")) {
				if (node_i.getTextContent() != null) {
					responseList.add(node_i.getTextContent().trim());
				}
			}
			// If an item holds several REPORT templateVariables, the last one read wins.
			if (node_i.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node_i).getTagName().equals(
							"templateVariable")
					&& ((Element) node_i).getAttribute("identifier").equals(
							"REPORT")) {
				reportTag = node_i.getTextContent().trim();
			}

		}
	}

}
