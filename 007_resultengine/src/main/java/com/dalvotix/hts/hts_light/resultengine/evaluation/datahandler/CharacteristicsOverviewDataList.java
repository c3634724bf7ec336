/*
 * Turns a tree of assessment dimensions, sorted by OrderNumber, into a flat list of
 * CharacteristicsOverviewData rows that JAXB writes under a Characteristics root. One constructor
 * converts the whole tree, and another first filters a shallow clone by a list of dimension ids
 * before converting it. Each conversion copies a dimension's fields into a row, blanking the score
 * fields when the not-missing value is zero, and appends the row to the one shared list field.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.CharacteristicsOverviewData;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "Characteristics")
public class CharacteristicsOverviewDataList implements XMLExportable {

	/**
	 * Logger for this class
	 */
	private static final Logger logger = LoggerFactory.getLogger(CharacteristicsOverviewDataList.class);

	/**
	 * JAXB needs a no-arg constructor to bind the class; the list stays empty.
	 */
	public CharacteristicsOverviewDataList() {

	}

	/**
	 * Shared result list; every createOutputArrayList call appends to it, so a second call adds
	 * the same rows again.
	 */
	ArrayList<CharacteristicsOverviewData> characteristicsOverviewData = new ArrayList<CharacteristicsOverviewData>();

	public CharacteristicsOverviewDataList(TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree) {

		createOutputArrayList(assessmentDimensionTree);
	}

	/**
	 * With a null dimensionList no filtering happens and every dimension in the tree is converted.
	 */
	public CharacteristicsOverviewDataList(TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree,
			ArrayList<String> dimensionList, DimensionListOperationEnum dimensionListOperationEnum) {

		// clone the treeMap so the original stays untouched
		@SuppressWarnings("unchecked")
		TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeClone = ((TreeMap<OrderNumber, AssessmentDimension>) assessmentDimensionTree
				.clone());

		// KEEP drops every dimension not in the list, REMOVE drops every dimension in
		// the list; the dropped dimensions are removed from the cloned tree
		if (dimensionList != null) {

			if (dimensionListOperationEnum.equals(DimensionListOperationEnum.KEEP)) {

				// Iterates the original tree while removing from the clone, so removals never
				// disturb the running iterator; the clone is shallow, so the dimension objects are
				// shared.
				for (Iterator<Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTree.entrySet()
						.iterator(); iterator.hasNext();) {

					Entry<OrderNumber, AssessmentDimension> entry = iterator.next();

					// Ids are compared with underscores turned into spaces, so an id Open_Mind
					// matches the list entry "Open Mind".
					if (!dimensionList.contains(entry.getValue().getId().replace("_", " "))) {
						OrderNumber orderNumber = entry.getKey();
						// remove the dimension from the assessmentDimension
						assessmentDimensionTreeClone.remove(orderNumber);
					}
				}
			} else if (dimensionListOperationEnum.equals(DimensionListOperationEnum.REMOVE)) {

				for (Iterator<Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTree.entrySet()
						.iterator(); iterator.hasNext();) {

					Entry<OrderNumber, AssessmentDimension> entry = iterator.next();

					if (dimensionList.contains(entry.getValue().getId().replace("_", " "))) {
						OrderNumber orderNumber = entry.getKey();
						// remove the dimension from the assessmentDimension
						assessmentDimensionTreeClone.remove(orderNumber);
					}
				}
			}
		}

		createOutputArrayList(assessmentDimensionTreeClone);

	}

	// creation of an Arraylist which will be used in the following for instance xml
	// creation
	public ArrayList<CharacteristicsOverviewData> createOutputArrayList(
			TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree) {

		// Get a set of the entries
		Set<Entry<OrderNumber, AssessmentDimension>> set = assessmentDimensionTree.entrySet();

		// Get an iterator
		Iterator<Entry<OrderNumber, AssessmentDimension>> iterator = set.iterator();

		// Entries come in ascending OrderNumber order, so rows keep the tree's sort order.
		while (iterator.hasNext()) {

			Map.Entry<OrderNumber, AssessmentDimension> entry = iterator.next();

			CharacteristicsOverviewData cod = new CharacteristicsOverviewData();

			cod.setDimensionSortNumber(entry.getKey().toString());
			cod.setDimensionId(entry.getValue().getId());
			// Only the name gets underscores replaced, so a name Open_Mind becomes Open Mind while
			// the id is copied unchanged.
			cod.setDimensionName(entry.getValue().getName().replace("_", " "));
			cod.setDimensionDescription(entry.getValue().getDescription());
			cod.setDimensionGroup(entry.getValue().getGroup());
			cod.setMissingValue(entry.getValue().getMissingValue());

			// check if the notMissing Value is filled and only if the not missing value is
			// !=0 set the values from the xml
			// depending on whether it exists or not
			if (entry.getValue().getNotMissingValue().length() > 0) {

				// parseDouble throws NumberFormatException when a non-empty not-missing value is
				// not a number, which stops the whole conversion.
				double notMissing = Double.parseDouble(entry.getValue().getNotMissingValue());

				// "0", "0.0" and "-0" all compare equal to 0.0 and blank raw, norm, norm max and
				// cut-off text, while "2" copies them.
				if (notMissing == 0.0) {
					cod.setRawValue("");
					cod.setNormValue("");
					cod.setNormMaxValue("");
					cod.setCutOffText("");
				} else {
					cod.setRawValue(entry.getValue().getRawValue());
					cod.setNormValue(entry.getValue().getNormValue());
					cod.setNormMaxValue(entry.getValue().getNormMaxValue());
					cod.setCutOffText(entry.getValue().getCutOffValue());
				}
			} else {
				// An empty not-missing value is treated like a non-zero one and copies the score
				// fields.
				cod.setRawValue(entry.getValue().getRawValue());
				cod.setNormValue(entry.getValue().getNormValue());
				cod.setNormMaxValue(entry.getValue().getNormMaxValue());
				cod.setCutOffText(entry.getValue().getCutOffValue());
			}

			cod.setNormAccuracy(entry.getValue().getNormAccuracy());
			cod.setDimensionDescriptionOppositePole(entry.getValue().getDescriptionOppositePole());
			cod.setDescriptionOverall(entry.getValue().getDescriptionOverall());
			cod.setDescriptionLowerScore(entry.getValue().getDescriptionLowerScore());
			cod.setDescriptionHigherScore(entry.getValue().getDescriptionHigherScore());

			cod.setStandardization(entry.getValue().getStandardization());

			characteristicsOverviewData.add(cod);

		}

		// Returns the shared field itself, so later changes to it show in the export.
		return characteristicsOverviewData;
	}

	@XmlAnyElement
	public ArrayList<CharacteristicsOverviewData> getCharacteristicsOverviewData() {
		return characteristicsOverviewData;
	}

	public void setCharacteristicsOverviewData(ArrayList<CharacteristicsOverviewData> dataOutputArray) {
		this.characteristicsOverviewData = dataOutputArray;
	}
}
