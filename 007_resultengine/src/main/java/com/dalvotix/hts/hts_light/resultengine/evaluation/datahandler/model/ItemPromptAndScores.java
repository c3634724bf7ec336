/*
 * Holds the ordered list of ItemPromptAndScore entries that JAXB writes as repeated
 * PrompTextAndScore elements.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public class ItemPromptAndScores
{
    private List<ItemPromptAndScore> promptsAndScoresJBList = new ArrayList<ItemPromptAndScore>();

    public ItemPromptAndScores()
    {
    }

    /**
     * Appends the map's values in iteration order, which for a LinkedHashMap is insertion order.
     * The list is not cleared first, so a second call adds all the entries again.
     */
    public void setPromptsAndScoresJBList(Map<String, ItemPromptAndScore> map)
    {

        for (Map.Entry<String, ItemPromptAndScore> e : map.entrySet())
        {
            promptsAndScoresJBList.add(e.getValue());
        }
    }

    /**
     * Always throws a RuntimeException; fill the list through the Map overload or through the list
     * returned by the getter.
     */
    public void setPromptsAndScoresJBList(List<ItemPromptAndScore> promptsAndScoresJBList)
    {
        this.promptsAndScoresJBList = promptsAndScoresJBList;
        throw new RuntimeException("This method shall not be used. It exists only for API compatibility.");
    }

    @XmlElement(name = "PrompTextAndScore")
    public List<ItemPromptAndScore> getPromptsAndScoresJBList()
    {
        return promptsAndScoresJBList;
    }
}
