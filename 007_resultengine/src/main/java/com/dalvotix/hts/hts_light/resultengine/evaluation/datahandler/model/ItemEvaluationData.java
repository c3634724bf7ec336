/*
 * Gathers the evaluation of one test item: identifiers, display time, prompt texts, raw positions
 * and scores, response strings, labels, missing flags and the characteristics it belongs to. Most
 * of these fields come in pairs, a plain one and one ending in 2, and each has its own missing and
 * answered flags. Only five properties reach the ItemResult XML: Id, Nr, Characteristics,
 * TotalDisplayTime and PrompTextAndScores. All others are marked XmlTransient. The item-id
 * constructor fills strings with empty text and creates empty holders, while the no-arg
 * constructor that JAXB needs leaves every field null.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model;

import java.util.LinkedHashMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ItemResult")
@XmlType(propOrder = { "id", "nr", "dimensions", "duration", "itemPromptAndScores" })
public class ItemEvaluationData
{
    private String                          id;
    private String                          nr;
    private String                          rawScore;
    private String                          rawScore2;
    private String                          promptText;
    private String                          promptText2;
    private String                          promptTextShort;
    private String                          promptTextShort2;
    private String                          rawPosition;
    private String                          rawPosition2;
    private String                          duration;
    // The XmlTransient on this field and the one on its getter both keep the flag out of the XML;
    // the item-id constructor leaves it null.
    @XmlTransient
    private String                          reportFlag;
    @XmlTransient
    private String                          itemGroupFlag;
    private String                          responceStringContainer;
    private String                          responceStringContainer2;
    // Label
    private String                          label;
    // Short label
    private String                          shortLabel;
    private String                          missing;
    private String                          isAnswered;
    private String                          missing2;
    private String                          isAnswered2;

    // Written as the Characteristics element; the item-id constructor gives it an empty
    // ItemDimensions, so getDimensions().getDimension() returns an empty list instead of failing
    // on null.
    private ItemDimensions                  dimensions;
    // Both maps are XmlTransient; a LinkedHashMap iterates its entries in insertion order.
    private LinkedHashMap<String, ItemLabel> labels;

    // Nothing in this class copies this map into itemPromptAndScores, which is the holder written
    // to XML; a caller must move the entries across, for example through
    // ItemPromptAndScores.setPromptsAndScoresJBList(Map).
    private LinkedHashMap<String, ItemPromptAndScore> itemPromptsAndScores;
    private ItemPromptAndScores itemPromptAndScores;
    @XmlTransient
    private String displayStyle;

    public ItemEvaluationData()
    {
        
    }
    
    // Sets every String field except reportFlag and itemGroupFlag to empty text (id gets the
    // argument) and creates empty dimension, prompt and label holders. Because these are empty
    // strings and not null, the Nr and TotalDisplayTime elements are written, empty, before any
    // values arrive.
    public ItemEvaluationData(String itemId)
    {
        id = itemId;
        nr = "";
        rawPosition = "";
        rawScore = "";
        promptText = "";
        promptTextShort = "";
        duration = "";
        promptText2 = "";
        promptTextShort2 = "";
        rawPosition2 = "";
        rawScore2 = "";
        responceStringContainer = "";
        responceStringContainer2 = "";
        label = "";
        shortLabel = "";
        missing = "";
        isAnswered = "";
        missing2 = "";
        isAnswered2 = "";
        this.setDimensions(new ItemDimensions());
        itemPromptAndScores = new ItemPromptAndScores();
        itemPromptsAndScores = new LinkedHashMap<String, ItemPromptAndScore>();
        labels = new LinkedHashMap<String, ItemLabel>();
        displayStyle = "";

    }

    @XmlElement(name = "Nr")
    public String getNr()
    {
        return nr;
    }

    public void setNr(String nr)
    {
        this.nr = nr;
    }

    @XmlTransient
    public String getRawPosition()
    {
        return rawPosition;
    }

    public void setRawPosition(String rawPosition)
    {
        this.rawPosition = rawPosition;
    }

    @XmlTransient
    public String getRawScore()
    {
        return rawScore;
    }

    public void setRawScore(String rawScore)
    {
        this.rawScore = rawScore;
    }

    @XmlTransient
    public String getPromptText()
    {
        return promptText;
    }

    public void setPromptText(String promptText)
    {
        this.promptText = promptText;
    }

    @XmlElement(name = "TotalDisplayTime")
    public String getDuration()
    {
        return duration;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    @XmlTransient
    public String getRawPosition2()
    {
        return rawPosition2;
    }

    public void setRawPosition2(String rawPosition2)
    {
        this.rawPosition2 = rawPosition2;
    }

    @XmlTransient
    public String getRawScore2()
    {
        return rawScore2;
    }

    public void setRawScore2(String rawScore2)
    {
        this.rawScore2 = rawScore2;
    }

    @XmlTransient
    public String getPromptText2()
    {
        return promptText2;
    }

    public void setPromptText2(String promptText2)
    {
        this.promptText2 = promptText2;
    }

    @XmlTransient
    public String getReportFlag()
    {
        return reportFlag;
    }

    public void setReportFlag(String reportFlag)
    {
        this.reportFlag = reportFlag;
    }

    @XmlTransient
    public String getItemGroupFlag()
    {
        return itemGroupFlag;
    }

    public void setItemGroupFlag(String itemGroupFlag)
    {
        this.itemGroupFlag = itemGroupFlag;
    }

    @XmlTransient
    public String getResponceStringContainer()
    {
        return responceStringContainer;
    }

    public void setResponceStringContainer(String responceStringContainer)
    {
        this.responceStringContainer = responceStringContainer;
    }

    @XmlTransient
    public String getResponceStringContainer2()
    {
        return responceStringContainer2;
    }

    public void setResponceStringContainer2(String responceStringContainer2)
    {
        this.responceStringContainer2 = responceStringContainer2;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    @XmlTransient
    public String getLabel()
    {
        return label;
    }

    public void setShortLabel(String shortLabel)
    {
        this.shortLabel = shortLabel;
    }

    @XmlTransient
    public String getShortLabel()
    {
        return shortLabel;
    }

    // This getter has no XmlTransient, but the annotation on setMissing still excludes the whole
    // property, since JAXB reads annotations from either accessor.
    public String getMissing()
    {
        return missing;
    }

    // Turns a raw missing code into yes/no text and sets isAnswered to the opposite. "0" gives
    // missing "no" and isAnswered "yes"; any other non-empty value, such as "1" or "99", gives
    // "yes" and "no". A null argument throws NullPointerException at length().
    @XmlTransient
    public void setMissing(String missing)
    {
        // An empty code is skipped, so the previous values remain, which is "" after the item-id
        // constructor.
        if (missing.length() != 0)
        {
            if (missing.equals("0"))
            {
                this.missing = "no";
                this.setIsAnswered("yes");
            }
            else
            {
                this.missing = "yes";
                this.setIsAnswered("no");
            }
        }
    }

    @XmlTransient
    public String getIsAnswered()
    {
        return isAnswered;
    }

    // Sets only this flag; the next non-empty setMissing call overwrites it, so a value meant to
    // last must be set after setMissing.
    public void setIsAnswered(String isAnswered)
    {
        this.isAnswered = isAnswered;
    }

    public String getMissing2()
    {
        return missing2;
    }

    // Maps the second set the same way as setMissing: "0" gives missing2 "no" and isAnswered2
    // "yes", any other non-empty code gives the reverse, and an empty code leaves both unchanged.
    @XmlTransient
    public void setMissing2(String missing2)
    {
        if (missing2.length() != 0)
        {
            if (missing2.equals("0"))
            {
                this.missing2 = "no";
                this.setIsAnswered2("yes");
            }
            else
            {
                this.missing2 = "yes";
                this.setIsAnswered2("no");
            }
        }
    }

    @XmlTransient
    public String getIsAnswered2()
    {
        return isAnswered2;
    }

    public void setIsAnswered2(String isAnswered2)
    {
        this.isAnswered2 = isAnswered2;
    }

    @XmlTransient
    public String getPromptTextShort()
    {
        return promptTextShort;
    }

    public void setPromptTextShort(String promptTextShort)
    {
        this.promptTextShort = promptTextShort;
    }

    @XmlTransient
    public String getPromptTextShort2()
    {
        return promptTextShort2;
    }

    public void setPromptTextShort2(String promptTextShort2)
    {
        this.promptTextShort2 = promptTextShort2;
    }

    public void setLabels(LinkedHashMap<String, ItemLabel> labels)
    {
        this.labels = labels;
    }

    @XmlTransient
    public LinkedHashMap<String, ItemLabel> getLabels()
    {
        return labels;
    }

    public void setItemPromptsAndScores(LinkedHashMap<String, ItemPromptAndScore> itemPromptsAndScores)
    {
        this.itemPromptsAndScores = itemPromptsAndScores;
    }

    @XmlTransient
    public LinkedHashMap<String, ItemPromptAndScore> getItemPromptsAndScores()
    {
        return itemPromptsAndScores;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    @XmlElement(name = "Id")
    public String getId()
    {
        return id;
    }

    public void setDisplayStyle(String displayStyle)
    {
        this.displayStyle = displayStyle;
    }

    @XmlTransient
    public String getDisplayStyle()
    {
        return displayStyle;
    }

    public void setDimensions(ItemDimensions dimensions)
    {
        this.dimensions = dimensions;
    }

    @XmlElement(name = "Characteristics")
    public ItemDimensions getDimensions()
    {
        return dimensions;
    }

    public void setItemPromptAndScores(ItemPromptAndScores itemPromptAndScores)
    {
        this.itemPromptAndScores = itemPromptAndScores;
    }

    // Written as PrompTextAndScores; each entry inside it appears as a PrompTextAndScore element.
    @XmlElement(name = "PrompTextAndScores")
    public ItemPromptAndScores getItemPromptAndScores()
    {
        return itemPromptAndScores;
    }

}
