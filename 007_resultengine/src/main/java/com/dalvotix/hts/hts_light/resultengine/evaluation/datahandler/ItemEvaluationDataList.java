/*
 * Parses an XML result document into ItemEvaluationData objects, one per kept itemResult, and
 * holds them in a list that JAXB exports as ItemResults. Both parsing constructors call
 * getItemResultData. It keeps an itemResult only if its identifier contains _MAIN_ and, when it
 * has a REPORT template, the first word of that template matches the requested item type. For each
 * kept item, a first pass over the template variables collects the promptTextShort keys, the label
 * count, the group flag and the dimensions, and empty prompt and label entries are then created. A
 * second template pass, followed by passes over response and outcome variables, fills those
 * entries by matching identifiers derived from each promptTextShort key. Finally, labels are
 * copied onto prompts by raw position.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler;

import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemEvaluationData;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemLabel;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ItemPromptAndScore;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormMeta;
import com.dalvotix.hts.hts_light.resultengine.export.XMLExportable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAXB binds the class as root element ItemResults, and the list is exposed through the getter
 * annotated with XmlAnyElement rather than through the field.
 */
@XmlRootElement(name="ItemResults")
public class ItemEvaluationDataList implements XMLExportable, IItemEvaluation{
    /**
     * These are local names of result-document elements and attributes, and every lookup passes
     * the root element's namespace with them, so children in another namespace are not found.
     */
    private static final String CANDIDATE_RESPONSE = "candidateResponse";
    private static final String OUTCOME_VARIABLE = "outcomeVariable";
    private static final String RESPONSE_VARIABLE = "responseVariable";
    private static final String TEMPLATE_VARIABLE = "templateVariable";
    private static final String VALUE = "value";
    private static final String IDENTIFIER = "identifier";

    private static final Logger logger = LoggerFactory.getLogger(ItemEvaluationDataList.class);

    /**
     * Filled by the parsing constructors, which throw when the stream cannot be read or parsed.
     */
    ArrayList<ItemEvaluationData> itemResultArray = new ArrayList<ItemEvaluationData>();

    /**
     * JAXB needs a no-argument constructor, and an instance made this way holds an empty list
     * until setItemResultArray is called.
     */
    public ItemEvaluationDataList() { }
    
    /**
     * This stores the caller's list instance itself rather than its elements, so later changes on
     * either side are shared.
     */
    public void setItemResultArray( ArrayList<ItemEvaluationData> itemResultArray )
    {
        this.itemResultArray = itemResultArray;
    }
    
    //Konstruktor
    public ItemEvaluationDataList(ByteArrayInputStream baisResultXMLstream, 
                                  String itemType, AssessmentFormMeta assessmentFormMeta) throws IOException {
        createItemResultList( baisResultXMLstream, itemType );
    }
    //Konstruktor
    public ItemEvaluationDataList(ByteArrayInputStream baisResultXMLstream, String itemType) throws IOException {

        createItemResultList( baisResultXMLstream, itemType );
    }

    private void createItemResultList(ByteArrayInputStream baisResultXMLstream, String itemType) throws IOException{
        //Daten holen und in Liste ablegen
        getItemResultData(baisResultXMLstream, itemType);
    }

    private void getItemResultData(ByteArrayInputStream baisResultXMLstream, String itemType) throws IOException{
        // SAXBuilder reads the whole stream into a JDOM tree, and turning off both external-entity
        // features stops the parser from pulling in content referenced through external entities.
        SAXBuilder builder = new SAXBuilder();
        //no external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {

            Document doc    = builder.build(baisResultXMLstream);
            Element  root   = doc.getRootElement();
            Namespace rootNamespace = root.getNamespace();
            // Only kept items reach the increment, so the first kept itemResult gets Nr 1 even
            // when earlier ones were filtered out.
            int itemCounter = 1;

            // iterate over all itemResults
            itemResults:
            for (Object itemResult : root.getChildren("itemResult", rootNamespace)) {

                Element itemResultE = (Element)itemResult;

                ItemEvaluationData itemEvaluationData = new ItemEvaluationData(itemResultE.getAttributeValue("identifier"));

                int promptTextShortCounter = 0;
                int labelCounter = 0;
                // Key and value are the same identifier, and the map only gathers the distinct
                // promptTextShort identifiers for numeric sorting in createItemPromptsAndScores.
                Map<String,String> promptTextShortMap = new HashMap<String,String>();

                // itemResults without _MAIN_ in their identifier are neither stored nor counted.
                if(itemResultE.getAttribute("identifier").getValue().contains("_MAIN_")){

                    //zunächst die promptTextShortCounter, labelCounter und promptTextShortMap bestimmen
                    //für den entsprechenden Itemtyp
                    for (Object template : itemResultE.getChildren(TEMPLATE_VARIABLE, rootNamespace)) {

                        Element templateE = (Element)template;


                        /*
                         * skip this item if report is not this type
                         * currently we check the first part of the field REPORT
                         */
                        if(templateE.getAttribute(IDENTIFIER).getValue().equals("REPORT")){
                            // This compares the first space-separated word of the REPORT value
                            // with itemType, so a value of "X Y" passes only for "X". A mismatch
                            // abandons the whole itemResult through the labelled continue, even if
                            // other templates were already read.
                            if (!itemType.equals(templateE.getChild(VALUE,rootNamespace).getTextTrim().split( " " )[0])) {
                                continue itemResults;
                            }
                        } else if(templateE.getAttribute(IDENTIFIER).getValue().startsWith("promptTextShort")) {
                            // Identifiers such as promptTextShort2 are collected here, while
                            // promptText2 lacks this prefix and is only read later by
                            // setPromptText.
                            promptTextShortCounter++;
                            promptTextShortMap.put( templateE.getAttribute(IDENTIFIER).getValue(), templateE.getAttribute(IDENTIFIER).getValue());
                        } else if(templateE.getAttribute(IDENTIFIER).getValue().startsWith("label")){
                            // shortLabel identifiers start with "short" and are not counted, so N
                            // label templates later yield the keys label1 to labelN.
                            labelCounter++;
                        } else if(templateE.getAttribute(IDENTIFIER).getValue().equals( "ITEMGROUP" )){
                            itemEvaluationData.setItemGroupFlag( getTemplateValue(templateE,rootNamespace) );
                        } else if(templateE.getAttribute(IDENTIFIER).getValue().equals( "DIMENSION" )){
                            String dimensionValue = getTemplateValue(templateE,rootNamespace);
                            // Names are separated by spaces, and underscores stand for spaces
                            // inside a name, so "A_B C" becomes the entries "A B" and "C".
                            String dimensionArray[] = dimensionValue.split( " " );
                            List<String> dimensions = new ArrayList<String>();

                            for(int j=0; j<dimensionArray.length; j++)
                            {
                                dimensions.add( dimensionArray[j].replace("_", " ") );
                            }
                            itemEvaluationData.getDimensions().setDimension( dimensions );
                        }
                    }

                    //promptsAndScores anlegen je nach Itemtyp -> basierend auf promptTextShortMap
                    //an dieser Stelle angelegt, um z.B. Reihenfolge von prompts_and_Scores Objekten
                    //sicherzustellen
                    createItemPromptsAndScores( itemEvaluationData, promptTextShortMap );

                    //analog bei labels
                    createLabels(itemEvaluationData, labelCounter);

                    // This second pass must follow createItemPromptsAndScores and createLabels,
                    // because setLabels and setPromptText fill only entries that already exist in
                    // those maps.
                    for (Object template : itemResultE.getChildren(TEMPLATE_VARIABLE, rootNamespace)) {

                        Element templateE = (Element)template;

                        //set labels
                        setLabels( rootNamespace, itemEvaluationData, templateE );

                        //set Prompt Texte
                        setPromptText( rootNamespace, itemEvaluationData, templateE );

                    }

                    //get Response Data
                    for (Object response : itemResultE.getChildren(RESPONSE_VARIABLE, rootNamespace)) {

                        Element responseE = (Element)response;

                        // Identifiers such as RESPONSE2 are paired with the prompt key
                        // promptTextShort2 inside setResponseResponse, and identifiers matching no
                        // key are ignored there.
                        if(responseE.getAttribute(IDENTIFIER).getValue().startsWith("RESPONSE")){

                            //RAW_POSITION ist outcomeVariable
                            setResponseResponse( rootNamespace, itemEvaluationData, responseE );

                        }
                        else if(responseE.getAttribute(IDENTIFIER).getValue().equals("duration")){
                            // The duration is the trimmed candidateResponse value, or an empty
                            // string when that value is absent or blank.
                            itemEvaluationData.setDuration(getResponseValue(responseE,rootNamespace));
                        }
                    }

                    //get Outcome Data
                    for (Object outcome : itemResultE.getChildren(OUTCOME_VARIABLE, rootNamespace)) {

                        // This runs after the response pass, so a RESPONSEn outcome overwrites the
                        // raw position or response string already taken from the matching
                        // responseVariable.
                        Element outcomeE = (Element)outcome;
                        //set RawScore
                        setRawScore( rootNamespace, itemEvaluationData, outcomeE );

                    }

                    //copy labels to prompts and scores
                    copyLabelToPromptAndScore( itemEvaluationData );

                    //itemPromptsAndScores in JBList transformieren
                    itemEvaluationData.getItemPromptAndScores().setPromptsAndScoresJBList(itemEvaluationData.getItemPromptsAndScores());

                    itemEvaluationData.setNr(String.valueOf( itemCounter ));
                    itemCounter++;

                    itemResultArray.add(itemEvaluationData);
                }

            }

        } catch (JDOMException je) {
            // builder.build fails before any item is added, so a parse error leaves the list empty
            // and reaches callers as an IOException with the JDOMException as its cause.
            throw new IOException(je);
        }
    }

    /**
     * The raw position text is parsed as a double and truncated, so "3" and "3.0" both look up
     * label3. Entries with no raw position, or whose label key does not exist, keep their label. A
     * non-numeric raw position throws NumberFormatException, which getItemResultData does not
     * catch.
     */
    private void copyLabelToPromptAndScore(ItemEvaluationData itemEvaluationData){

        Iterator<Entry<String, ItemPromptAndScore>> scoreIter = itemEvaluationData.getItemPromptsAndScores().entrySet().iterator();
        while(scoreIter.hasNext()){
            Entry<String, ItemPromptAndScore> entry = scoreIter.next();
            if(entry.getValue().getRawPosition() != null && entry.getValue().getRawPosition().length() > 0){
                Integer rawPosition = (int) Double.parseDouble(entry.getValue().getRawPosition());

                if(itemEvaluationData.getLabels().containsKey( "label" + rawPosition )){
                    entry.getValue().setLabel( itemEvaluationData.getLabels().get( "label" + rawPosition ).getLabel() );
                    entry.getValue().setShortLabel( itemEvaluationData.getLabels().get( "label" + rawPosition ).getShortLabel() );
                }
            }
        }
    }

    /**
     * Each outcome identifier is compared with every prompt key after promptTextShort is replaced,
     * so key promptTextShort2 accepts RESPONSE2, RAW_SCORE2, MISSING2 and RAW_POSITION2, and the
     * bare key promptTextShort accepts RESPONSE, RAW_SCORE and so on. Missing or blank values are
     * stored as empty strings.
     */
    private void setRawScore(Namespace namespace,
            ItemEvaluationData itemEvaluationData, Element outcomeE) {

        Iterator<Entry<String, ItemPromptAndScore>> itemPromptAndScoreIter = itemEvaluationData.getItemPromptsAndScores().entrySet().iterator();

        while(itemPromptAndScoreIter.hasNext()){

            Entry<String, ItemPromptAndScore> entry = itemPromptAndScoreIter.next();

            if(outcomeE.getAttribute(IDENTIFIER).getValue().equals(entry.getKey().replace("promptTextShort", "RESPONSE"))){
                // Identifier base types yield a raw position, and every other base type keeps the
                // value as the plain response string.
                if(outcomeE.getAttribute("baseType").getValue().equals("identifier")){
                    // For identifier base types the first character is dropped, so "A3" becomes
                    // raw position "3". An empty value, as for an unanswered item, gives "".
                    String outcomeValue = getOutcomeValue(outcomeE,namespace).trim();
                    entry.getValue().setRawPosition(outcomeValue.length() > 0 ? outcomeValue.substring(1) : "");
                }
                else{
                    entry.getValue().setResponseStringContainer(getOutcomeValue(outcomeE,namespace));
                }
            }

            else if(outcomeE.getAttribute(IDENTIFIER).getValue().equals(entry.getKey().replace("promptTextShort", "RAW_SCORE"))){
                entry.getValue().setRawScore( getOutcomeValue(outcomeE,namespace) );
            }
            else if(outcomeE.getAttribute(IDENTIFIER).getValue().equals(entry.getKey().replace("promptTextShort", "MISSING"))){
                entry.getValue().setMissing(getOutcomeValue(outcomeE,namespace));
            }
            else if(outcomeE.getAttribute(IDENTIFIER).getValue().equals(entry.getKey().replace("promptTextShort", "RAW_POSITION"))){
                // The RAW_POSITION outcome sets the rawest score, while the raw position field is
                // filled only from RESPONSE values.
                entry.getValue().setRawestScore(getOutcomeValue(outcomeE,namespace));
            }
        }
    }

    /**
     * This uses the same key mapping as setRawScore but handles only RESPONSEn, and a
     * candidateResponse with no child elements leaves the entry untouched.
     */
    private void setResponseResponse(Namespace namespace,
            ItemEvaluationData itemEvaluationData, Element responseE) {

        Iterator<Entry<String, ItemPromptAndScore>> itemPromptAndScoreIter = itemEvaluationData.getItemPromptsAndScores().entrySet().iterator();

        while(itemPromptAndScoreIter.hasNext()){

            Entry<String, ItemPromptAndScore> entry = itemPromptAndScoreIter.next();

            if(responseE.getAttribute(IDENTIFIER).getValue().equals(entry.getKey().replace("promptTextShort", "RESPONSE"))){
                //check if candidateResponse has children
                if(responseE.getChild(CANDIDATE_RESPONSE,namespace).getChildren().size() > 0){
                    if(responseE.getAttribute("baseType").getValue().equals("identifier")){
                        // As on the outcome path, the first character of the identifier value is
                        // dropped to form the raw position.
                        entry.getValue().setRawPosition(responseE.getChild(CANDIDATE_RESPONSE,namespace).getChild(VALUE,namespace).getTextTrim().substring(1));
                    }
                    else{
                        entry.getValue().setResponseStringContainer(responseE.getChild(CANDIDATE_RESPONSE,namespace).getChild(VALUE,namespace).getTextTrim());
                    }
                }
            }
        }
    }

    /**
     * For key promptTextShort2, the template promptTextShort2 fills the short prompt and the
     * template promptText2 fills the full prompt text.
     */
    private void setPromptText(Namespace namespace,
            ItemEvaluationData itemEvaluationData, Element templateE) {

        Iterator<Entry<String, ItemPromptAndScore>> itemPromptAndScoreIter = itemEvaluationData.getItemPromptsAndScores().entrySet().iterator();

        while(itemPromptAndScoreIter.hasNext()){

            Entry<String, ItemPromptAndScore> entry = itemPromptAndScoreIter.next();

            if(templateE.getAttribute(IDENTIFIER).getValue().equals(entry.getKey())){
                entry.getValue().setPromptTextShort( getTemplateValue(templateE,namespace) );
            }
            else if(templateE.getAttribute(IDENTIFIER).getValue().equals(entry.getKey().replace("promptTextShort", "promptText"))){
                entry.getValue().setPromptText( getTemplateValue(templateE,namespace) );
            }
        }

    }

    /**
     * For key label2, the template label2 fills the label and shortLabel2 fills the short label,
     * and templates matching no existing key change nothing.
     */
    private void setLabels(Namespace namespace,
            ItemEvaluationData itemEvaluationData, Element templateE) {

        Iterator<Entry<String, ItemLabel>> labelIter = itemEvaluationData.getLabels().entrySet().iterator();

        while(labelIter.hasNext()){

            Entry<String, ItemLabel> entry = labelIter.next();
            if(templateE.getAttribute(IDENTIFIER).getValue().equals(entry.getKey())){
                entry.getValue().setLabel(getTemplateValue(templateE,namespace));
            }
            else if(templateE.getAttribute(IDENTIFIER).getValue().equals(entry.getKey().replace("label", "shortLabel"))){
                entry.getValue().setShortLabel(getTemplateValue(templateE,namespace));
            }
        }

    }

    /**
     * The keys are numbered in sequence and do not use the suffixes found in the document, so two
     * label templates always give label1 and label2.
     */
    private void createLabels(ItemEvaluationData itemEvaluationData, int labelCounter) {

        for(int i=0; i<labelCounter;i++){

            itemEvaluationData.getLabels().put("label" + String.valueOf(i+1), new ItemLabel());
        }
    }
    /**
     * The suffix after promptTextShort is parsed as an integer, with the bare identifier taken as
     * 0, and the TreeMap sorts these numbers. So promptTextShort3, promptTextShort and
     * promptTextShort2 are inserted as promptTextShort, promptTextShort2, promptTextShort3, and
     * promptTextShort10 comes after promptTextShort2. A non-numeric suffix throws
     * NumberFormatException.
     */
    private void createItemPromptsAndScores(ItemEvaluationData itemEvaluationData, Map<String,String> promptTextShortMap) {
        //store it to a TreeMap to sort the promptTextShort List
        //e. g.
        //promptTextShort3=promptTextShort3
        //promptTextShort=promptTextShort
        //promptTextShort2=promptTextShort2

        Iterator<Entry<String, String>> itemPromptTextShortMap = promptTextShortMap.entrySet().iterator();
        Map<Integer,String>  treeMap = new TreeMap<Integer,String> ();
        while(itemPromptTextShortMap.hasNext()){
            Entry<String, String> entry = itemPromptTextShortMap.next();
            String key = entry.getKey().replace("promptTextShort", "");
            if(key.length() == 0) key = "0";
            treeMap.put(Integer.parseInt(key), entry.getValue());
        }

        //iterate over promptTextShort List
        Iterator<Entry<Integer, String>> itemtreeMap = treeMap.entrySet().iterator();
        while(itemtreeMap.hasNext()){
            Entry<Integer, String> entry = itemtreeMap.next();

            itemEvaluationData.getItemPromptsAndScores().put(entry.getValue(), new ItemPromptAndScore());
        }
    }

    /**
     * This returns the trimmed text of the value child, or an empty string when there is no value
     * element or it holds only whitespace. Reassigning the parameter only steps into that child.
     */
    private String getTemplateValue(Element templateE, Namespace namespace){

        if((templateE = templateE.getChild(VALUE,namespace)) != null
                && templateE.getTextTrim().length() > 0)
            return templateE.getTextTrim();
        else
            return "";
    }

    /**
     * This applies the same empty-or-trimmed rule as getTemplateValue to an outcomeVariable.
     */
    private String getOutcomeValue(Element outcomeE, Namespace namespace){

        if((outcomeE = outcomeE.getChild(VALUE,namespace)) != null
                && outcomeE.getTextTrim().length() > 0)
            return outcomeE.getTextTrim();
        else
            return "";
    }

    /**
     * A missing candidateResponse, one with no child elements, a missing value element or blank
     * text each give an empty string.
     */
    private String getResponseValue(Element responseE, Namespace namespace){

        if(((responseE = responseE.getChild(CANDIDATE_RESPONSE,namespace)) != null
           && responseE.getChildren().size() > 0)
           && responseE.getChild(VALUE,namespace) != null
           && responseE.getChild(VALUE,namespace).getTextTrim().length() > 0)
            return responseE.getChild(VALUE,namespace).getTextTrim();
        else
            return "";
    }

    /**
     * @return the itemResultArray
     */
    @Override
    public @XmlAnyElement()  ArrayList<ItemEvaluationData> getItemResultArray() {
        // This returns the held list itself, so callers see and can change the stored items.
        return this.itemResultArray;
    }

}
