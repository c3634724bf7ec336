/*
 * Builds the rows of a score table from result XML for JAXB export. For every testResult element
 * it collects five rows, one per suffix in variableList. Each row holds six column values A to F,
 * read from outcomeVariable children whose identifier is SUM_ plus the column letter plus the
 * suffix. The fields variableMap and rowCount carry state between the outer loop and a recursive
 * call over the children. That call therefore must come after initHashmap and after rowCount is
 * set.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.assessmentdependent.model.HZIObject;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@XmlRootElement(name = "HZIScoreTable")
public class HZITable implements XMLExportable {
	
	/**
	 * Row suffixes in output order; the empty suffix picks the identifiers without a number and
	 * yields the row labelled Summe.
	 */
	@XmlTransient
	List<String> variableList = new ArrayList<String>();
	@XmlTransient
	HashMap<String, String> variableMap = new HashMap<String,String>();
	List<HZIObject> hziList = new ArrayList<HZIObject>();
	
	public HZITable() {

	}
	
	public List<HZIObject> getHziList() {
		return hziList;
	}

	/**
	 * Each row is written as an HZIScore element under the HZIScoreTable root.
	 */
	@XmlElement(name = "HZIScore")
	public void setHziList(List<HZIObject> hziList) {
		this.hziList = hziList;
	}
	
	public HZITable(NodeList resultXMLNodesList, String itemType) {
		variableList.add("1");
		variableList.add("2");
		variableList.add("3");
		variableList.add("4");
		variableList.add("");	
		variableMap.put("A","");
		variableMap.put("B","");
		variableMap.put("C","");
		variableMap.put("D","");
		variableMap.put("E","");
		variableMap.put("F","");
				
		createHZITable(resultXMLNodesList, itemType);
	}

	private void createHZITable(NodeList resultXMLNodesList, String itemType) {
		getItemResultData(resultXMLNodesList, itemType);
	}

	/**
	 * Suffix of the row being collected, read by the recursive call to build identifiers.
	 */
	String rowCount = "";

	private void getItemResultData(NodeList nodes_i, String itemType) {
		for (int i = 0; i < nodes_i.getLength(); i++) {
			Node node_i = nodes_i.item(i);
			if (node_i.getNodeType() == Node.ELEMENT_NODE) {
				if (((Element) node_i).getTagName().equals("testResult")) {
					Element itemResult = (Element) node_i;
					NodeList nodes_j = itemResult.getChildNodes();		
					// Each pass resets the columns, rescans all children of this testResult for
					// the current suffix and appends one row, so every testResult yields five
					// rows.
					for(String dif : variableList) {
						initHashmap();
						rowCount = dif;
						getItemResultData(nodes_j, itemType);
						// Columns with no matching outcomeVariable are written as "0" rather than
						// left empty.
						setMapEmtpyToZero();
						HZIObject hziObj = new HZIObject();
						if(rowCount.length() > 0 ) 
							hziObj.setInfoColumn(rowCount);
						else
							hziObj.setInfoColumn("Summe");
						hziObj.setAcolumn(variableMap.get("A"));
						hziObj.setBcolumn(variableMap.get("B"));
						hziObj.setCcolumn(variableMap.get("C"));
						hziObj.setDcolumn(variableMap.get("D"));
						hziObj.setEcolumn(variableMap.get("E"));
						hziObj.setFcolumn(variableMap.get("F"));
						
						hziList.add(hziObj);
					}						
				}
			}
			
			if (node_i.getNodeType() == Node.ELEMENT_NODE) {
				if (((Element) node_i).getTagName().equals("outcomeVariable")) {
					
					Iterator<Map.Entry<String, String>> iterVars = variableMap.entrySet().iterator();
					while (iterVars.hasNext()) {
						Map.Entry<String, String> entry = iterVars.next();
						// For key A and rowCount "2" this gives SUM_A2; with the empty suffix it
						// gives SUM_A.
						String identifier = new StringBuilder("SUM_").append(entry.getKey()).append(rowCount).toString();
						
						if (identifier.equals(((Element)node_i).getAttribute("identifier"))) {
							// The text is trimmed; if two children carry the same identifier, the
							// later one wins.
							variableMap.put(entry.getKey(), node_i.getTextContent().trim());
						}
					}	
				}
			}
		}
	}
	
	private void initHashmap() {
		variableMap.put("A","");
		variableMap.put("B","");
		variableMap.put("C","");
		variableMap.put("D","");
		variableMap.put("E","");
		variableMap.put("F","");
	}
	
	private void setMapEmtpyToZero() {
		 Iterator<Map.Entry<String, String>> iterVars = variableMap.entrySet().iterator();
		 // Replacing the value of an existing key is not a structural change, so calling put
		 // inside this loop does not upset the iterator.
		 while (iterVars.hasNext()) {
			Map.Entry<String, String> entry = iterVars.next();
			if(entry.getValue().length() == 0)
				variableMap.put(entry.getKey(), "0");
		 }
	}
	
}
