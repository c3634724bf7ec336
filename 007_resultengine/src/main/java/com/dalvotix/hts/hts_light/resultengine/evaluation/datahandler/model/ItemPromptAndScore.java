/*
 * Holds one prompt's texts, raw position and scores, response string, labels and answered state;
 * JAXB writes it as one entry of the list in ItemPromptAndScores. The seven text fields start
 * empty, while isAnswered, missing and rawestScore start null, so IsAnswered and RawestScore are
 * absent from the XML until set. missing itself never reaches the XML; only its effect on
 * isAnswered does.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class ItemPromptAndScore
{
    private String promptText        = "";
    private String shortPromptText   = "";
    private String rawPosition       = "";
    private String rawScore          = "";
    private String responseStringContainer   = "";
    private String label             = "";
    private String shortLabel        = "";
    private String isAnswered;
    private String missing;
    private String rawestScore;

    public ItemPromptAndScore()
    {

    }

    @XmlElement(name = "RawPosition")
    public String getRawPosition()
    {
        return rawPosition;
    }

    public void setRawPosition(String rawPosition)
    {
        this.rawPosition = rawPosition;
    }

    @XmlElement(name = "RawScore")
    public String getRawScore()
    {
        return rawScore;
    }

    public void setRawScore(String rawScore)
    {
        this.rawScore = rawScore;
    }

    @XmlElement(name = "PromptText")
    public String getPromptText()
    {
        return promptText;
    }

    public void setPromptText(String promptText)
    {
        this.promptText = promptText;
    }

    @XmlElement(name = "PromptTextShort")
    public String getPromptTextShort()
    {
        return shortPromptText;
    }

    public void setPromptTextShort(String shortPromptText)
    {
        this.shortPromptText = shortPromptText;
    }

    public void setResponseStringContainer(String responceStringContainer)
    {
        this.responseStringContainer = responceStringContainer;
    }

    @XmlElement(name = "ResponseStringContainer")
    public String getResponseStringContainer()
    {
        return responseStringContainer;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    @XmlElement(name = "Label")
    public String getLabel()
    {
        return label;
    }

    public void setShortLabel(String shortLabel)
    {
        this.shortLabel = shortLabel;
    }

    @XmlElement(name = "ShortLabel")
    public String getShortLabel()
    {
        return shortLabel;
    }

    /**
     * Maps a raw missing code to yes/no text: "0" gives missing "no" and isAnswered "yes", and any
     * other string, even "", gives "yes" and "no". Null sets isAnswered to "no" and leaves missing
     * as it was, which is null if it was never set. Unlike ItemEvaluationData.setMissing, empty
     * input is not skipped and null does not throw.
     */
    public void setMissing(String missing)
    {
        if (missing != null)
        {
            if (missing.equals("0"))
            {
                this.missing = "no";
                this.isAnswered = "yes";
            }
            else
            {
                this.missing = "yes";
                this.isAnswered = "no";
            }
        }
        else
        {
            this.isAnswered = "no";
        }
    }

    @XmlTransient
    public String getMissing()
    {
        return missing;
    }

    public void setIsAnswered(String isAnswered)
    {
        this.isAnswered = isAnswered;
    }

    @XmlElement(name = "IsAnswered")
    public String getIsAnswered()
    {
        return isAnswered;
    }

    /**
     * The parameter name differs, but the value is stored in rawestScore and written as the
     * RawestScore element.
     */
    public void setRawestScore(String rawestPosition)
    {
        this.rawestScore = rawestPosition;
    }

    @XmlElement(name = "RawestScore")
    public String getRawestScore()
    {
        return rawestScore;
    }

}
