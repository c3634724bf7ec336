/*
 * Flattens item evaluation results for the report: each item that holds several prompt-and-score
 * entries becomes one flat item per entry. itemsTreeToFlat first indexes the configured items by
 * id. It then finds every value in the container's data map whose key starts with
 * "ItemEvaluationDataList" and that implements IItemEvaluation, and replaces it with a new flat
 * list built by convertItemTreeStructureToFlatList. The converter uses the assessment metadata
 * stored by itemsTreeToFlat to decide whether an item yields one merged entry or one entry per
 * prompt, so that metadata must be set first.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.IItemEvaluation;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.ItemEvaluationDataList;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemEvaluationData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemPromptAndScore;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormMeta;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ReportDataContainer;
import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.ItemConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemRestructure {

	private static final String ITEM_EVALUATION_DATA_LIST = "ItemEvaluationDataList";

	/**
	 * Configured items keyed by id, used to copy each item's display style; a repeated id keeps
	 * the later configuration. The map is not cleared between calls, so ids from earlier
	 * containers stay in it.
	 */
	Map<String, ItemConfiguration> reportConfigurationItemMap = new HashMap<String, ItemConfiguration>();

	private AssessmentFormMeta assessmentFormMeta;

	public void itemsTreeToFlat(ReportDataContainer reportDataContainer) {

		assessmentFormMeta = reportDataContainer.getAssessmentMeta();

		List<ItemConfiguration> itemConfigurations = reportDataContainer.getReportConfiguration()
				.getItemEvaluationConfiguration().getItemConfigurationGroup().getItemConfigurations();

		for (ItemConfiguration itemConfiguration : itemConfigurations) {
			reportConfigurationItemMap.put(itemConfiguration.getId(), itemConfiguration);
		}

		// go through all items of the report data
		Iterator<Map.Entry<String, Object>> itemCollections = reportDataContainer.getReportDataObjects().entrySet()
				.iterator();

		// iterate all down to find all item collections
		while (itemCollections.hasNext()) {

			Map.Entry<String, Object> entry = itemCollections.next();

			// Matching on the prefix means any number of keys beginning with this text are
			// converted, each independently.
			if (entry.getKey().startsWith(ITEM_EVALUATION_DATA_LIST)) {

				if (entry.getValue() instanceof IItemEvaluation) {

					// Replaces the value through the live map entry, so the container keeps the
					// same key with the flat list in place of the tree.
					entry.setValue(convertItemTreeStructureToFlatList(entry.getValue()));

				}

			}
		}

	}

	// turns the prompts and scores of each item into separate flat item entries
	private ItemEvaluationDataList convertItemTreeStructureToFlatList(Object object) {

		// The cast assumes every value passed in is an ItemEvaluationDataList, not just any
		// IItemEvaluation.
		ItemEvaluationDataList itemEvaluationDataList = (ItemEvaluationDataList) object;

		List<ItemEvaluationData> items = itemEvaluationDataList.getItemResultArray();

		ArrayList<ItemEvaluationData> itemResultArray = new ArrayList<ItemEvaluationData>();

		for (ItemEvaluationData itemEvaluationData : items) {
			Iterator<Map.Entry<String, ItemPromptAndScore>> iterItemPromptAndScore = itemEvaluationData
					.getItemPromptsAndScores().entrySet().iterator();

			// For the one assessment whose id and form id equal these literals, each item
			// collapses into a single flat entry. The "promptTextShort" prompt fills the main
			// prompt, score, responses and labels, and the "promptTextShort2" prompt fills the
			// second prompt text and position; entries under other keys are ignored. An item whose
			// prompt map is empty still yields one entry here.
			if (assessmentFormMeta.getId().equals("839459") && assessmentFormMeta.getFormId().equals("akv-mi")) {

				String itemId = itemEvaluationData.getId();
				ItemEvaluationData newItemEvaluationData = new ItemEvaluationData(itemId);
				newItemEvaluationData.setNr(itemEvaluationData.getNr());
				newItemEvaluationData.setDuration(itemEvaluationData.getDuration());
				newItemEvaluationData.setDimensions(itemEvaluationData.getDimensions());

				while (iterItemPromptAndScore.hasNext()) {
					Map.Entry<String, ItemPromptAndScore> entry = iterItemPromptAndScore
							.next();

					if (entry.getKey().equals("promptTextShort")) {

						newItemEvaluationData.setPromptText(entry.getValue().getPromptText());
						newItemEvaluationData.setPromptTextShort(entry.getValue().getPromptTextShort());
						newItemEvaluationData.setRawPosition(entry.getValue().getRawPosition());
						newItemEvaluationData.setRawScore(entry.getValue().getRawScore());
						newItemEvaluationData.setResponceStringContainer(entry.getValue().getResponseStringContainer());
						newItemEvaluationData.setLabel(entry.getValue().getLabel());
						newItemEvaluationData.setShortLabel(entry.getValue().getShortLabel());
					} else if (entry.getKey().equals("promptTextShort2")) {

						newItemEvaluationData.setPromptText2(entry.getValue().getPromptText());
						newItemEvaluationData.setPromptTextShort2(entry.getValue().getPromptTextShort());
						newItemEvaluationData.setRawPosition2(entry.getValue().getRawPosition());
					}

				}

				if (reportConfigurationItemMap.containsKey(itemId)) {
					newItemEvaluationData.setDisplayStyle(reportConfigurationItemMap.get(itemId).getDisplayStyle());
				}
				itemResultArray.add(newItemEvaluationData);

			} else {

				// Every other assessment gets one flat entry per prompt map entry, in the map's
				// iteration order, each repeating the item's id, number, duration and dimensions.
				// For example, an item with three prompts yields three entries sharing one id, and
				// an item with no prompts yields none.
				while (iterItemPromptAndScore.hasNext()) {
					Map.Entry<String, ItemPromptAndScore> entry = iterItemPromptAndScore
							.next();

					String itemId = itemEvaluationData.getId();
					ItemEvaluationData newItemEvaluationData = new ItemEvaluationData(itemId);
					newItemEvaluationData.setNr(itemEvaluationData.getNr());
					newItemEvaluationData.setDuration(itemEvaluationData.getDuration());
					newItemEvaluationData.setDimensions(itemEvaluationData.getDimensions());

					newItemEvaluationData.setPromptText(entry.getValue().getPromptText());
					newItemEvaluationData.setPromptTextShort(entry.getValue().getPromptTextShort());
					newItemEvaluationData.setRawPosition(entry.getValue().getRawPosition());
					newItemEvaluationData.setRawScore(entry.getValue().getRawScore());
					newItemEvaluationData.setResponceStringContainer(entry.getValue().getResponseStringContainer());
					newItemEvaluationData.setLabel(entry.getValue().getLabel());
					newItemEvaluationData.setShortLabel(entry.getValue().getShortLabel());

					if (reportConfigurationItemMap.containsKey(itemId)) {
						newItemEvaluationData.setDisplayStyle(reportConfigurationItemMap.get(itemId).getDisplayStyle());
					}
					itemResultArray.add(newItemEvaluationData);

				}
			}

		}

		// The output list is given only the flattened items; no other property of the input list
		// is copied into it.
		ItemEvaluationDataList outputItemEvaluationDataList = new ItemEvaluationDataList();
		outputItemEvaluationDataList.setItemResultArray(itemResultArray);

		return outputItemEvaluationDataList;

	}

}
