/*
 * Collects per-dimension assessment results and derives from them norm values on a chosen scale,
 * plus narrative report text. The constructor picks the current, default and narrative norm files
 * and scales from the evaluation selection. It also decides whether a scale conversion is needed
 * and opens the norm and narrative XML streams from the form's archive. normValues then runs an
 * optional narrative pass on the narrative norm, which calls createNarrativeData and restores the
 * raw values afterwards, followed by the current-norm lookup and scaleValues. Every step changes
 * the AssessmentDimension objects in assessmentDimensionTreeMap in place, and rawDigits and
 * normDigits are shared between the lookup and scaling methods, so the constructor must run before
 * normValues.
 */
package com.dalvotix.hts.hts_light.resultengine.collector;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.IRestructuredNarrativeDataSet;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.IRestructuredNarrativeExportXML;
import com.dalvotix.hts.hts_light.resultengine.collector.restructurednarrative.RestrucutredNarrativeReportFactory;
import com.dalvotix.hts.hts_light.resultengine.evaluation.controlitems.PersonalPronounEnum;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.AssessmentFormMeta;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.EvaluationSelection;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.GenderEnum;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormSelectionProperty;
import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ScaleEnum;
import com.dalvotix.hts.hts_light.resultengine.evaluation.util.Statistics;
import com.dalvotix.hts.hts_light.resultengine.model.PathContainer;
import com.dalvotix.hts.hts_light.resultengine.util.ResultEngineUtils;
import com.ibm.icu.text.NumberFormat;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Contains the collected assessment data 
 * Provides the required data for the main report
 * @see AssessmentFormMeta
 * 
 *
 */
public class AssessmentDataCollector {
	private static final Logger logger = LoggerFactory.getLogger(AssessmentDataCollector.class);

	private String 	norm = "";	            	// Current Norm of assessment
	private String  normName = "";				// Current Name of Norm for assessment
	/**
	 * Starts as null and is the source scale that scaleValues converts from; without
	 * standardization the constructor sets it to defaultScale.
	 */
	private String 	normScale;					// Scale of current norm of assessment
	private String  scale = ""; 				// Requested Scale
	private String  defaultScale = ""; 			// Default Scale
	private String  defaultNorm = ""; 			// Default Norm
	private String  defaultNormName = ""; 		// Default Name of Norm
	
	private String  narrativeReportNorm = "";	// Norm for narrative report
	private String  narrativeReportNormName = "";// Name of Norm for narrative report
	private String  narrativeReportScale = "";	// Scale for narrative report
	
	private String 	calculation;            	// Calculation of Norm
	private boolean standardization;        	// Is Standardization part of the report
	/**
	 * Copied from assessmentFormMeta.isNarrativeReport(); when true the constructor opens the
	 * narrative streams and normValues builds narrative data before the current-norm lookup.
	 */
	private boolean narrative;
	/**
	 * Set true by the constructor whenever the chosen norm or report scale differs from the
	 * defaults, and forced back to false when no narrative report is made.
	 */
	private boolean narrativeToken;
	/**
	 * Decided only in the constructor; scaleValues returns at once when it is false, so norm
	 * values stay on the norm table's own scale.
	 */
	private boolean isScaleNeeded;

	private InputStream defaultNormInputStream;
	/**
	 * Opened only when standardization is on; normValues logs an error and skips the lookup and
	 * scaling when this is null.
	 */
	private InputStream currentNormInputStream;
	/**
	 * Opened only for narrative reports; normValues parses it for the narrative pass, whose norm
	 * values are cleared again afterwards.
	 */
	private InputStream narrativeReportNormInputStream;
	/**
	 * Holds the narrative_report XML for the form; createNarrativeData reads it fully into a byte
	 * array.
	 */
	private InputStream narrativeInputStream;
	
	
	public String getNormScale() {
		return normScale;
	}

	public void setNormScale(String normScale) {
		this.normScale = normScale;
	}

	/**
	 * Keyed by OrderNumber, so every pass and the XML output follow that ordering; the
	 * AssessmentDimension values are changed in place by the norm, narrative and scaling steps.
	 */
	private TreeMap<OrderNumber, AssessmentDimension> 	assessmentDimensionTreeMap = new TreeMap<OrderNumber, AssessmentDimension> ();  
	/**
	 * Number of fraction digits for rounding raw values, taken from the current norm's rawDigits
	 * attribute; an empty value is replaced by "0" when a raw value is rounded.
	 */
	private String rawDigits = ""; 				// NoOfDigits
	/**
	 * Maximum fraction digits for converted norm values; scaleValues overwrites it with "1" for
	 * Sten, PR and z targets and "0" for every other target.
	 */
	private String normDigits = "";
	private String assessmentMissingMethod = ""; 
	private String assessmentLanguage = ""; 	// language from metadata
	/**
	 * True when the narrativeReport element has type="restructure"; it chooses between
	 * per-dimension narrative text and the restructured factory output, and is only meaningful
	 * after createNarrativeData ran.
	 */
	private boolean narrativeRestructure;		
	private IRestructuredNarrativeDataSet irestructuredNarrativeDataSet;
	private IRestructuredNarrativeExportXML	irestructuredNarrativeExportXML;
	private String  rawValueScale;
	/**
	 * Static, so one value is shared by every instance; the constructor never touches it, only the
	 * static setter does.
	 */
	private static boolean narrativeTokenStatic; 
	private NormSelectionProperty normSelectionProperty;
	/**
	 * Holds a Map<String,Object> with the static content list on the plain narrative path, or a
	 * Map<String,String> from the factory on the restructured path; both getters cast unchecked,
	 * so callers must use the one matching isNarrativeRestructure().
	 */
	private Map<String,?> narrativeSpecificParameter;
	private AssessmentFormMeta assessmentFormMeta;
	private PathContainer pathContainer;

	/**
	 * Written when setNarrativeData meets a narrativeReport element and read by result elements
	 * further down the same walk, so it must be a field rather than a local.
	 */
	private String personalPronoun;
	private String normGender;
	
	public boolean isNarrativeToken() {
		return narrativeToken;
	}

	public void setNarrativeToken(boolean narrativeToken) {
		this.narrativeToken = narrativeToken;
	}

	public InputStream getDefaultNormInputStream() {
		return defaultNormInputStream;
	}

	public void setDefaultNormInputStream(InputStream defaultNormInputStream) {
		this.defaultNormInputStream = defaultNormInputStream;
	}

	public InputStream getCurrentNormInputStream() {
		return currentNormInputStream;
	}
	
	public void setCurrentNormInputStream(InputStream currentNormInputStream) {
		this.currentNormInputStream = currentNormInputStream;
	}
	
	public InputStream getNarrativeInputStream() {
		return narrativeInputStream;
	}

	public void setNarrativeInputStream(InputStream narrativeInputStream) {
		this.narrativeInputStream = narrativeInputStream;
	}

	public String getNorm(){
		return(norm);
	}
	
	public void setNorm(String incomingNorm){
		norm = incomingNorm;
	}
	
	public String getScale(){
		return(scale);
	}
	
	public void setScale(String incomingScale){
		scale = incomingScale;
	}
	
	public boolean isNarrative(){
		return(narrative);
	}
	
	public void setNarrative(boolean narrative){
		this.narrative = narrative;
	}

	public String getCalculation() {
		return calculation;
	}

	public void setCalculation(String calculation) {
		this.calculation = calculation;
	}

	public boolean isStandardization() {
		return standardization;
	}

	public void setStandardization(boolean stadardization) {
		this.standardization = stadardization;
	}

	public String getDefaultNorm() {
		return defaultNorm;
	}

	public void setDefaultNorm(String defaultNorm) {
		this.defaultNorm = defaultNorm;
	}

	public void setDefaultScale(String normScale) {
		this.defaultScale = normScale;
	}

	public String getDefaultScale() {
		return defaultScale;
	}

	public static void setNarrativeTokenStatic(boolean narrativeTokenStatic) {
		AssessmentDataCollector.narrativeTokenStatic = narrativeTokenStatic;
	}

	public static boolean isNarrativeTokenStatic() {
		return narrativeTokenStatic;
	}

	/**
	 * Constructor 
	 * @param assessmentFormMeta General assessment data from metadata and html
	 * @param assessmentDimensionTreeMap  TreeMap containing all Dimensionnames 
	 * @param evaluationSelection selected norms and scale
	 * @param pathContainer 
	 * @param normSelectionProperty 
	 */
	public AssessmentDataCollector(
			AssessmentFormMeta assessmentFormMeta,
			TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeMap,
			EvaluationSelection evaluationSelection, PathContainer pathContainer, NormSelectionProperty normSelectionProperty) {
		// The meta object must be non-null; the standardization and narrative flags are copied
		// from it first because the rest of the constructor branches on them.
		this.assessmentFormMeta = assessmentFormMeta;
		setStandardization(this.assessmentFormMeta.isStandardization());
		this.assessmentDimensionTreeMap = assessmentDimensionTreeMap;
		this.normSelectionProperty = normSelectionProperty;
		setNarrative(assessmentFormMeta.isNarrativeReport());
		this.pathContainer = pathContainer;
		
		NormInfo currentNorm = null; 
		NormInfo defaultNorm = null; 	
		NormInfo narrativeReportNormInfo = null; 
		// Only with standardization are the norm choices read; the current and default NormInfo
		// must be non-null here, or the getFilename calls throw a NullPointerException.
		if (isStandardization()) {	    
			currentNorm = evaluationSelection.getNormSelection().getCurrentNorm();
			defaultNorm = evaluationSelection.getNormSelection().getDefaultNorm();
			narrativeReportNormInfo = evaluationSelection.getNormSelection().getNarrativeReportNorm();
			setDefaultNorm(defaultNorm.getFilename());
			setDefaultNormName(defaultNorm.getName());
			setDefaultScale(defaultNorm.getScale());
			setNorm(currentNorm.getFilename());
			setNormName(currentNorm.getName());
			setNormScale(currentNorm.getScale());
			setScale(evaluationSelection.getScale());
		} else {
			// Without standardization the norm and scale fields keep their initial values (empty
			// strings, normScale null), and only the raw value scale is kept.
			setRawValueScale(assessmentFormMeta.getRawValueScale());
		}
		logger.info("AssessmentDataCollector default norm: " + getDefaultNormName());
		logger.info("AssessmentDataCollector current norm: " + getNormName());
		try {
			String fileName = this.assessmentFormMeta.getFilename();
			// The narrative norm is taken from the selection only when both flags hold; otherwise
			// narrativeReportNorm keeps its initial empty string.
			if (isStandardization() && isNarrative()) {
				setNarrativeReportNorm(narrativeReportNormInfo.getFilename());
				setNarrativeReportNormName(narrativeReportNormInfo.getName());
				setNarrativeReportScale(narrativeReportNormInfo.getScale());
				logger.info("ADC narrativeReportNorm norm: " + getNarrativeReportNormName());
			}
			
			// These checks only log; construction goes on with whatever values are present.
			if(getDefaultNorm() == null )
			{
				logger.error("default norm not found for the assessment form " + assessmentFormMeta.getFormId() +"," + " please check the norms of the assessment form");
			}
            if(getDefaultScale() == null )
			{
				logger.error("default scale of the default norm not found for the assessment form " + assessmentFormMeta.getFormId() +"," + " please check the norms of the assessment form");
			}
			// Starts from false; each branch below sets it to true when the chosen norm or scale
			// differs from the defaults.
			setNarrativeToken(false);
			logger.info("AssessmentDataCollector default scale: " + getDefaultScale());
			logger.info("AssessmentDataCollector norm scale: " + getNormScale());
			logger.info("AssessmentDataCollector scale: " + getScale());
			if (isStandardization()) {
				
				/**		
				 * check if norm is selectable, if not true set the default norm
				 */
				if( getNorm().length() == 0  || getDefaultNorm().equals(getNorm()) )
				{
					// Falling back to the default norm also resets normScale, because the
					// constructor had set it from the current norm.
					setNorm(getDefaultNorm());
				    setNormScale(getDefaultScale());
				    if(getScale().length() == 0 || getDefaultScale().equals( getScale()) )
				    {
				    	setScale(getDefaultScale());
				    	isScaleNeeded = false;
				    }
				    else
				    {
				    	setNarrativeToken(true);
				    	isScaleNeeded = true;
				    }
				}
			    else
			    {
			    	// Case two, another norm on the default scale. Example: defaultScale "T" and
			    	// normScale "T"; a requested "" becomes "T" with no conversion, "T" needs
			    	// none, and "PR" converts T to PR and sets narrativeToken.
			    	if( getDefaultScale().equals(getNormScale())  )
					{
						if( getScale().length() == 0   )
						{
							setScale(getDefaultScale());
							isScaleNeeded = false;
						}
						else if(getNormScale().equals(getScale()) )
						{
							isScaleNeeded = false;
						}
						else
						{
							setNarrativeToken(true);
							isScaleNeeded = true;
						}
					}
					else
					{
						// A norm on a non-default scale always sets narrativeToken, even when no
						// conversion follows. Example: normScale "PR" with defaultScale "T" and
						// requested "" makes the scale "PR" with isScaleNeeded false.
						setNarrativeToken(true);
						if( getScale().length() == 0   )
						{
							setScale(getNormScale());
							isScaleNeeded = false;
						}
						else if(getNormScale().equals(getScale()) )
						{
							isScaleNeeded = false;
						}
						else
						{
							isScaleNeeded = true;
						}	 		
					}
			    }
				// Builds the archive URL from parts; example: archive path "/data/", form file "F"
				// and norm "N" give "file:/data/F.tac!/report/norms/N.xml".
				setCurrentNormInputStream( StaticArchiveHandler
						.getIStreamFromURL("file:" + pathContainer.getArchivePath() + fileName + ".tac!/report/norms/" + getNorm()
								+ ".xml"));
			} else {  // standardization = false 
				// Without standardization both defaultScale and scale still hold what the fields
				// held before the constructor, and normScale is aligned to defaultScale so
				// scaleValues has a source scale.
				setNormScale(getDefaultScale());
				if(getScale().length() > 0)
				{
				   	if(getScale().equals(getNormScale()) )
				   	{
				   		isScaleNeeded = false;
				   	}
				   	else
				   	{
				   		// switch to the scale 
				   		isScaleNeeded = true;
				   		setNarrativeToken(true);
				   	}  
				    	  
				}
				else
				{
						setScale(getDefaultScale());
						isScaleNeeded = false;	
				}
			}

			// The narrative streams are opened whatever the standardization flag, using the same
			// archive naming as the current norm.
			if( isNarrative() )
			{
				// Falls back to the default norm file only when narrativeReportNorm is null, which
				// happens when the selection gives a null filename; an empty string is used as it
				// stands.
				if( narrativeReportNorm == null )
				{
					setNarrativeReportNormInputStream(StaticArchiveHandler
							.getIStreamFromURL("file:" + pathContainer.getArchivePath() + fileName + ".tac!/report/norms/" + getDefaultNorm() + ".xml"));
				}
				else
				{
					setNarrativeReportNormInputStream(StaticArchiveHandler
							.getIStreamFromURL("file:" + pathContainer.getArchivePath() + fileName + ".tac!/report/norms/" + getNarrativeReportNorm()+ ".xml"));
				}
				// Example: form id "12" gives the entry ".tac!/report/narrative_report_12.xml"
				// inside the form's archive.
				setNarrativeInputStream(StaticArchiveHandler
						.getIStreamFromURL("file:" + pathContainer.getArchivePath() + fileName + ".tac!/report/narrative_report_" + this.assessmentFormMeta.getFormId() + ".xml"));
			} 
			else {
				// Without a narrative report the token is cleared, overriding any value set by the
				// scale choice above.
				setNarrativeToken(false);
			}
		} catch (IOException e) {
			// An archive read failure is logged and swallowed; stream fields not yet assigned stay
			// null, and normValues then logs and skips the matching step.
			logger.error(" no report assessment file found");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the collected data from the assessment
	 * @return TreeMap containing the collected data from the assessment
	 */
	public TreeMap<OrderNumber, AssessmentDimension> getAssessmentDimension() {
		return assessmentDimensionTreeMap;
	}

	/**
	 * Sets the collected data from the assessment
	 * @param assessmentDimension		collected data from the assessment
	 */
	public void setAssessmentDimension( TreeMap<OrderNumber, AssessmentDimension> assessmentDimension) {
		this.assessmentDimensionTreeMap = assessmentDimension;
	}
	
	/**
	 * Prints the assessmentDimension for debugging purposes
	 */
	public static void printReportDimensions( TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree) {
		
		// Writes to standard output rather than the logger; it is static, so it can print any map
		// passed in.
		System.out.println("AssessmentDataCollector.printReportDimensions()");
		System.out.println("assessmentDimensionTree: " + assessmentDimensionTree.size());
		
		Iterator myIterator = assessmentDimensionTree.entrySet().iterator();
		while (myIterator.hasNext()) 
		{
			 Map.Entry pairs = (Map.Entry)myIterator.next();
			 System.out.println();
			 System.out.println("Name: " + ((AssessmentDimension)pairs.getValue()).getName() );
			 System.out.println("MissingValue: " + ((AssessmentDimension)pairs.getValue()).getMissingValue() );
			 System.out.println("NotMissingValue: " + ((AssessmentDimension)pairs.getValue()).getNotMissingValue() );
			 System.out.println("RawValue: " + ((AssessmentDimension)pairs.getValue()).getRawValue() );
			 System.out.println("NormValue: " + ((AssessmentDimension)pairs.getValue()).getNormValue() );
			 System.out.println("NarrativeData: " + ((AssessmentDimension)pairs.getValue()).getNarrativeData() );
		}
	}

	/**
	 * Creates XML file containing all relevant assessment data
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @return placeholder string
	 * @throws IOException 
	 * @throws TransformerException 
	 * @throws TransformerFactoryConfigurationError 
	 */
	public String createOutputXML() throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerException {

		// Builds a fresh DOM with an assessmentData root carrying the report scale, and adds one
		// dimension element per map entry in key order.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder	       = factory.newDocumentBuilder();
		Document doc      	           = builder.newDocument();
		
		Node root = doc.createElement("assessmentData");
		((Element) root).setAttribute("scale", getScale());
		
		doc.appendChild(root);
		 
		// A second iterator runs one entry ahead of the main loop to supply each dimension's
		// following norm value and group.
		Iterator iteratorPrevious	= assessmentDimensionTreeMap.entrySet().iterator();
		boolean b_iteratorPreviousFirst = false;
		
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTreeMap.entrySet().iterator();
		while (iterator.hasNext()) {
					
			Map.Entry<OrderNumber, AssessmentDimension> entry = iterator.next();
			
			Node dimension = doc.createElement("dimension");
			((Element) dimension).setAttribute("sort", entry.getKey().toString());
			((Element) dimension).setAttribute("group", entry.getValue().getGroup() );
			((Element) dimension).setAttribute("name", entry.getValue().getName().replace("_", " ") );

            	Node description = doc.createElement("description");
            	description.appendChild( doc.createTextNode(entry.getValue().getDescription()) );
            	dimension.appendChild(description);
            	
            	Node missingValue = doc.createElement("missingValue");
            	missingValue.appendChild( doc.createTextNode(entry.getValue().getMissingValue()) );
            	dimension.appendChild(missingValue);
            	            	            	
            	Node rawValue = doc.createElement("rawValue");
            	rawValue.appendChild( doc.createTextNode(entry.getValue().getRawValue()) );
            	dimension.appendChild(rawValue);
            	
            	Node normValue = doc.createElement("normValue");
            	normValue.appendChild( doc.createTextNode(entry.getValue().getNormValue()) );
            	dimension.appendChild(normValue);
            	
            	Node narrativeData = doc.createElement("narrativeData");
            	narrativeData.appendChild( doc.createTextNode(entry.getValue().getNarrativeData()) );
            	dimension.appendChild(narrativeData);
            	
            	Node nextNormValue = doc.createElement("nextNormValue");
            	// On the first dimension the look-ahead iterator is advanced twice so it sits one
            	// entry ahead. With entries A, B, C: A gets B's values, B gets C's, and C gets an
            	// empty nextNormValue with no nextGroup. With a single entry A, A gets its own
            	// values.
            	if(b_iteratorPreviousFirst == false)
            	{
            		Map.Entry entryP = (Map.Entry)iteratorPrevious.next();
            		if(iteratorPrevious.hasNext())
            		{
                		entryP = (Map.Entry)iteratorPrevious.next();
            		}
            		b_iteratorPreviousFirst = true;
            		nextNormValue.appendChild(doc.createTextNode(((AssessmentDimension)entryP.getValue()).getNormValue()) );
            		((Element) dimension).setAttribute("nextGroup", ((AssessmentDimension)entryP.getValue()).getGroup());
             	}
            	else if(iteratorPrevious.hasNext() )
	        	{
            		Map.Entry entryP = (Map.Entry)iteratorPrevious.next();
	       			nextNormValue.appendChild( doc.createTextNode(((AssessmentDimension)entryP.getValue()).getNormValue()) );
	       			((Element) dimension).setAttribute("nextGroup", ((AssessmentDimension)entryP.getValue()).getGroup());
	         	}
        	    dimension.appendChild(nextNormValue);

            	root.appendChild(dimension);
		}
		// write the created DOM tree to the file
		
		DOMSource domSource        = new DOMSource(doc);
		// Serializes the tree as UTF-8 to text.xml, resolved against the process's working
		// directory; the returned string carries no assessment data.
		Transformer transformer    = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		OutputStreamWriter osw     = new OutputStreamWriter( new FileOutputStream("text.xml"),"UTF-8" );
		StreamResult sr 		   = new StreamResult(osw);
		transformer.transform(domSource, sr);
		osw.flush();
		osw.close();
		
		return("dummy");
	}
	
 
	/**
	 * Runs through the dimensions and sets the norm values from the norm tables for the raw values
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public void normValues() throws ParserConfigurationException, SAXException, IOException {
		// The narrative pass runs first on the narrative norm, so narrative text is chosen from
		// that norm's values even when the report itself uses another norm or scale.
		if( isNarrative() )
		{
			InputStream is = getNarrativeReportNormInputStream();
			if(is != null)
			{
		
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// External general and parameter entities are switched off, so the parser does not
				// fetch outside content named in the norm file.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder	       = factory.newDocumentBuilder();
				Document doc      	           = builder.parse(getNarrativeReportNormInputStream());
				// The type attribute of the document's first node picks the lookup:
				// "normalDistribution" computes values from mean and standardDeviation, while
				// anything else, including the empty string of an absent attribute, uses
				// rawMin/rawMax ranges.
				String  normType =    ( ((Element) doc.getFirstChild()).getAttribute("type"));              
				NodeList nodes_i = doc.getDocumentElement().getChildNodes();
			

		
				// Raw values are saved because both lookups round them in place; in this pass
				// rawDigits is still empty, so they are rounded to whole numbers.
				Map<OrderNumber, String> originalRawValues = new HashMap<OrderNumber, String>();
				Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iteratorInner = assessmentDimensionTreeMap.entrySet().iterator();
				while (iteratorInner.hasNext() ) {
					Map.Entry<OrderNumber, AssessmentDimension> entry = iteratorInner.next();
					String dimensionId = entry.getValue().getId();
					originalRawValues.put(entry.getKey(), entry.getValue().getRawValue());
				
					if(normType != null && normType.equals("normalDistribution"))
					{
						setNormalDistributionNormValues(nodes_i, entry, dimensionId);
					}
					else
					{
						setNormValues(nodes_i, entry, dimensionId);
					}
				}
				// createNarrativeData reads the norm values just set, so it must run before they
				// are cleared.
				createNarrativeData();
				// the norm fields were only needed for the narrative data
				deleteNormAndAccuracy();
				// Restores the unrounded raw values so the current-norm pass starts from the
				// collected data.
				for (Map.Entry<OrderNumber, AssessmentDimension> rawEntry : assessmentDimensionTreeMap.entrySet()) {
					rawEntry.getValue().setRawValue(originalRawValues.get(rawEntry.getKey()));
				}
			}
			else
			{
				// Narrative data is not built, but the current-norm lookup below still runs.
				logger.error("!!! norm for the default scale not found needed for the narrative report");
			}
		}
		
		InputStream is = getCurrentNormInputStream();
		
		if(is != null)
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder	       = factory.newDocumentBuilder();
			Document doc      	           = builder.parse(getCurrentNormInputStream());
			String  normType =    ( ((Element) doc.getFirstChild()).getAttribute("type"));              
			NodeList nodes_i = doc.getDocumentElement().getChildNodes();
			
			rawDigits = "";
			// getAttribute returns an empty string when the attribute is absent, which the lookup
			// methods turn into "0" digits.
			rawDigits = ( doc.getDocumentElement().getAttribute("rawDigits"));
			normDigits = ( doc.getDocumentElement().getAttribute("normDigits"));

			Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iteratorInner = assessmentDimensionTreeMap.entrySet().iterator();
			while (iteratorInner.hasNext() ) {
				Map.Entry<OrderNumber, AssessmentDimension> entry = iteratorInner.next();
				String dimensionId = entry.getValue().getId();
			
				if(normType != null && normType.equals("normalDistribution"))
				{
					setNormalDistributionNormValues(nodes_i, entry, dimensionId);
				}
				else
				{
					setNormValues(nodes_i, entry, dimensionId);
				}
			}
			// transform the norm value to the scale of the report
			scaleValues();
		}
		else
		{
			// Norm values stay as they were and no scale conversion happens.
			logger.error("!!! norm for the current scale not found");
		}
		
	}

	/**
	 * Clears the narrative pass results so the current-norm pass and scaleValues see an empty norm
	 * for any dimension that the current norm does not match; the narrative copy is kept in
	 * narrativeNormValue.
	 */
	private void deleteNormAndAccuracy() {
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iter = assessmentDimensionTreeMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<OrderNumber, AssessmentDimension> entry = iter.next();
			entry.getValue().setNormValue("");
			entry.getValue().setNormAccuracy("");
		}

	}

	/**
	 * For each dimension element whose name, with underscores as spaces and trimmed, equals the id
	 * with underscores as spaces, it sets normValue to (raw - mean) / standardDeviation. Example:
	 * raw 24, mean 20, standardDeviation 4 give "1.0". A standardDeviation of 0 gives Infinity or
	 * NaN rather than an exception. With several matches the last one wins.
	 */
	private void setNormalDistributionNormValues(NodeList nodes_i, Map.Entry<OrderNumber, AssessmentDimension> entry,
			String dimensionId) {
		for (int i = 0; i < nodes_i.getLength(); i++) 
		{
			Node node_i = nodes_i.item(i);
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("dimension") )
			{
				if ( ((Element) node_i).getAttribute("name").replace("_", " ").trim().equals( dimensionId.replace("_", " ") ) )
				{
					// Double.parseDouble throws NumberFormatException when mean or
					// standardDeviation is absent, because getAttribute then returns an empty
					// string.
					Double mean = Double.parseDouble(((Element) node_i).getAttribute("mean"));
					Double standardDeviation = Double.parseDouble(((Element) node_i).getAttribute("standardDeviation"));
					
					// ggf. mit NumberFormat auf Anzahl der Stellen von rawDigits bringen
					String rawDataString = entry.getValue().getRawValue();
					
					// An empty digit count becomes "0", so the check below always passes and the
					// raw value is rounded to a whole number.
					if(rawDigits.length() == 0 )
					{
						rawDigits = "0";
					}
					if( rawDigits.length() > 0 )
					{
						NumberFormat nf = NumberFormat.getInstance( Locale.ROOT );
			            nf.setGroupingUsed(false);
			            nf.setMinimumFractionDigits(0);
			            nf.setMaximumFractionDigits(Integer.parseInt(rawDigits));
				    	nf.setRoundingMode(BigDecimal.ROUND_HALF_UP);
						// Rounds half up with no grouping; with 0 digits 12.5 becomes "13", and
						// with 2 digits 3.14159 becomes "3.14". The rounded text is written back
						// into the dimension.
						rawDataString = nf.format(Double.parseDouble(rawDataString));
						entry.getValue().setRawValue(rawDataString);
					}
					
					double rawDataDouble = Double.parseDouble(rawDataString); 
                    
					double normValue = (rawDataDouble - mean) / standardDeviation; 
					
						
					AssessmentDimension assessmentDimension = entry.getValue(); 
					assessmentDimension.setNormValue(String.valueOf(normValue));
					
				}
			}
		}
	}
	
	/**
	 * Works recursively: at the top level it descends into dimension elements whose normalized
	 * name matches, and at the next level each value element whose rawMin..rawMax range
	 * (inclusive) holds the rounded raw value sets the norm. With overlapping ranges the last
	 * match in document order wins.
	 */
	private void setNormValues(NodeList nodes_i, Map.Entry<OrderNumber, AssessmentDimension> entry, String dimensionId) 
	{
		
		for (int i = 0; i < nodes_i.getLength(); i++) 
		{
			Node node_i = nodes_i.item(i);
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("dimension") )
			{
				if ( ((Element) node_i).getAttribute("name").replace("_", " ").trim().equals( dimensionId.replace("_", " ")) )
				{
					Element dimension = (Element) node_i;
					NodeList nodes_j = dimension.getChildNodes();
					
					setNormValues(nodes_j, entry, dimensionId);
				}
			}
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("value") )
			{
		        String rawMin = ((Element) node_i).getAttribute("rawMin");
		        String rawMax = ((Element) node_i).getAttribute("rawMax");
		        
		     	// Both bounds must be numeric; an absent attribute gives an empty string and a
		     	// NumberFormatException.
		     	double d_rawMin = Double.parseDouble(rawMin);
		     	double d_rawMax = Double.parseDouble(rawMax);
        		   
		     	// ggf. mit NumberFormat auf Anzahl der Stellen von rawDigits bringen
				String rawDataString = entry.getValue().getRawValue();
				
				if(rawDigits.length() == 0 )
				{
					rawDigits = "0";
				}
				if( rawDigits.length() > 0 )
				{
					NumberFormat nf = NumberFormat.getInstance( Locale.ROOT );
		            nf.setGroupingUsed(false);
		            nf.setMinimumFractionDigits(0);
		            nf.setMaximumFractionDigits(Integer.parseInt(rawDigits));
			    	nf.setRoundingMode(BigDecimal.ROUND_HALF_UP);
					rawDataString = nf.format(Double.parseDouble(rawDataString));
					entry.getValue().setRawValue(rawDataString);
				}
				
				
				double rawDataDouble = Double.parseDouble(rawDataString);
				if ( d_rawMin <= rawDataDouble && rawDataDouble <= d_rawMax ) 
        	    {
				   AssessmentDimension assessmentDimension = entry.getValue(); 
                   String normValue = ((Element) node_i).getAttribute("norm");
                   // ">=" and "<=" are tested before ">" and "<" because those single characters
                   // also occur in the two-character forms; the symbol must lead the text.
                   // Example: norm ">=60" stores accuracy "≥" and value "60", while "55" stores
                   // "55" and leaves the accuracy as it was.
                   if( normValue.contains(">=" ))
                   {
                	   assessmentDimension.setNormAccuracy("≥"); //&#8805; // ≥
                	   assessmentDimension.setNormValue(normValue.substring(2));
                   }
                   else if( normValue.contains("<=") )
                   {
                	   assessmentDimension.setNormAccuracy("≤"); //&#8804; // ≤
                	   assessmentDimension.setNormValue(normValue.substring(2));
                   }
                   else if( normValue.contains(">") )
                   {
                	   assessmentDimension.setNormAccuracy(">");
                	   assessmentDimension.setNormValue(normValue.substring(1));
                   }
                   else if( normValue.contains("<") )
                   {
                 	   assessmentDimension.setNormAccuracy("<");
                 	   assessmentDimension.setNormValue(normValue.substring(1));
                   }
                   else {
                	   assessmentDimension.setNormValue(normValue);
                   }
                   // Check whether normMax exists
                   if( ((Element) node_i).getAttribute("normMax") != null )
                   {
                	   String normMaxValue = ((Element) node_i).getAttribute("normMax");
                	   assessmentDimension.setNormMaxValue(normMaxValue);
                   } 
				}
			}
		}
	}

	public void createNarrativeData() throws ParserConfigurationException, SAXException, IOException 
	{
		byte[] inputByteArray = (byte[])null;
		try {
			// The stream is read into bytes so it can be wrapped twice: once for parsing here and
			// once for the restructured factory, which needs its own unread stream.
			inputByteArray = ResultEngineUtils.readBinaryData(getNarrativeInputStream());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ByteArrayInputStream baisNarrative = new ByteArrayInputStream(inputByteArray);
		ByteArrayInputStream baisNarrativeRestrucutured = new ByteArrayInputStream(
				inputByteArray);
        // The candidate's gender decides which gender-specific narrativeReport sections
        // setNarrativeData enters.
        GenderEnum gender = normSelectionProperty.getAssessmentCandidate().getGender();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(baisNarrative);
		NodeList nodes_i = doc.getDocumentElement().getChildNodes();
		narrativeRestructure  = false;
		// The type attribute of the narrativeReport element chooses the path below.
		narrativeRestructure = findNarrativeType(nodes_i);

		if(narrativeRestructure == false)
		{
			// On the plain path, static contents are stored first, then narrative text is set per
			// dimension.
			Map<String, Object> narrativeSpecificParameters = new HashMap<String, Object>();			
			List<String> narrativeStaticContent = getNarrativeStaticContent(nodes_i);
			
	          narrativeSpecificParameters.put("narrativeStaticContent", narrativeStaticContent);
	          
	  		  setNarrativeSpecificParameterObject(narrativeSpecificParameters);
			
			Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iteratorInner = assessmentDimensionTreeMap
					.entrySet().iterator();
			while (iteratorInner.hasNext()) {

				Map.Entry<OrderNumber, AssessmentDimension> entry = iteratorInner
						.next();
				String dimensionId = entry.getValue().getId();
				String normValue = entry.getValue().getNormValue();
				// Dimensions without a norm value get no narrative text and keep no
				// narrativeNormValue; this is logged at info level.
				if( normValue.length() == 0 )
				{
					logger.info(" !!! normValue not found for the dimensionName: " + dimensionId);
					continue;
				}
				else
				{
					// Copy normValue to the narrative
					entry.getValue().setNarrativeNormValue(entry.getValue().getNormValue());
				}
				// The narrative file's dimension names are compared exactly, so the id is given
				// spaces here; e.g. "Self_Control" only matches name="Self Control".
				dimensionId = dimensionId.replace("_", " ");
				
				setNarrativeData(nodes_i, entry, dimensionId, normValue, gender);
			}
		}
		else
		{
			// The factory receives this collector as well as the second stream and builds the data
			// set, parameters and export data from it.
			RestrucutredNarrativeReportFactory restrucutredNarrativeReportFactory = new RestrucutredNarrativeReportFactory(baisNarrativeRestrucutured, this);
			
			setIrestructuredNarrativeDataSet( restrucutredNarrativeReportFactory.createNarativeDataSet() );

		    setNarrativeSpecificParameter(restrucutredNarrativeReportFactory.createNarrativeSpecificParameter());
			
			setIrestructuredNarrativeExportXML( restrucutredNarrativeReportFactory.createNarrativeXMLExportData() );
		}
	}

	private List<String> getNarrativeStaticContent(NodeList nodes_i) {
		
		List<String> narrativeStaticContent = new ArrayList<String>();
		for (int i = 0; i < nodes_i.getLength(); i++) {

			Node node_i = nodes_i.item(i);
			if (node_i.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node_i).getTagName().equals("narrativeReport")) {
				
				NodeList nodes_j = node_i.getChildNodes();
				for (int j = 0; j < nodes_j.getLength(); j++) {

					Node node_j = nodes_j.item(j);
					if (node_j.getNodeType() == Node.ELEMENT_NODE
							&& ((Element) node_j).getTagName().equals("staticContents")) 
					{
							NodeList nodes_k = node_j.getChildNodes();
							for (int k = 0; k < nodes_k.getLength(); k++) 
							{
								Node node_k = nodes_k.item(k);
								if (node_k.getNodeType() == Node.ELEMENT_NODE
										&& ((Element) node_k).getTagName().equals("staticContent")) 
								{
									narrativeStaticContent.add(((Element) node_k).getTextContent().replace("@IMAGE_PATH",  pathContainer.getImagePath()));
								}
							}
					}
				}
			}
		}
	  return narrativeStaticContent;
	}

	/**
	 * Returns true at the first narrativeReport element carrying type="restructure"; it returns
	 * false when there is none or no narrativeReport element at all.
	 */
	private boolean findNarrativeType(NodeList nodes_i) throws DOMException {
		for (int i = 0; i < nodes_i.getLength(); i++) {

			Node node_i = nodes_i.item(i);
			if (node_i.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node_i).getTagName().equals("narrativeReport")) {
				NamedNodeMap nnm = node_i.getAttributes();
				for (int j = 0; j < nnm.getLength(); j++) {
					Node namedItem = nnm.item(j); 
					if (namedItem.getNodeName().equals("type") && namedItem.getNodeValue().equals("restructure"))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Walks the narrative XML recursively and enters only the branches that fit the candidate's
	 * gender, the dimension and its norm value, and every result reached writes its text. Entries
	 * are visited in document order and each write overwrites the previous one, so the last
	 * matching result wins.
	 */
	private void setNarrativeData(NodeList nodes_i,
			Map.Entry<OrderNumber, AssessmentDimension> entry, String dimensionId,
			String normValue, GenderEnum gender) {	
		for (int i = 0; i < nodes_i.getLength(); i++) {

			Node node_i = nodes_i.item(i);
			
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("narrativeReport") )
			{
				// Reset for each narrativeReport element; an absent personalPronoun falls back to
				// PersonalPronounEnum.NO and an absent gender to the MISSING abbreviation.
				personalPronoun = ""; 
				normGender = "";
				if ( ((Element) node_i).getAttribute("personalPronoun") != null && ((Element) node_i).getAttribute("personalPronoun").length() > 0 )
				{
					personalPronoun = ((Element) node_i).getAttribute("personalPronoun");
				}
				else
				{
					personalPronoun = PersonalPronounEnum.NO.getNumber();
				}
				if ( ((Element) node_i).getAttribute("gender") != null && ((Element) node_i).getAttribute("gender").length() > 0 )
				{
					normGender = ((Element) node_i).getAttribute("gender");
				}
				else
				{
					normGender = GenderEnum.MISSING.getGenderAbbreviation();
				}
				// reports without gender, or with the candidate's gender, are used
			    if ( normGender.equals(GenderEnum.MISSING.getGenderAbbreviation()) ) 
				{
				    Element dimension = (Element) node_i;
					NodeList nodes_j = dimension.getChildNodes();
					setNarrativeData(nodes_j, entry, dimensionId, normValue, gender);
				}
				else if ( !normGender.equals(GenderEnum.MISSING.getGenderAbbreviation()) && normGender.equals(gender.getGenderAbbreviation()) )
				{
					Element dimension = (Element) node_i;
					NodeList nodes_j = dimension.getChildNodes();
					setNarrativeData(nodes_j, entry, dimensionId, normValue, gender);
				}
			}  
			// The name must equal the id exactly as passed in, with underscores already turned
			// into spaces by createNarrativeData.
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("dimension") && ((Element) node_i).getAttribute("name").equals(dimensionId) ) 
			{
			    Element dimension = (Element) node_i;
				NodeList nodes_j = dimension.getChildNodes();
				setNarrativeData(nodes_j, entry, dimensionId, normValue, gender);
			}
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("questionDimensionGroup") ) 
			{
			    Element dimension = (Element) node_i;
				NodeList nodes_j = dimension.getChildNodes();
				AssessmentDimension tempAD =  entry.getValue();
				// getTextContent returns the text of all descendants as well, and the walk then
				// descends into the element.
				tempAD.setNarrativeQuestionDimensionGroup(((Element) node_i).getTextContent());
				setNarrativeData(nodes_j, entry, dimensionId, normValue, gender);
			}
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("questionDimension") ) 
			{
			    Element dimension = (Element) node_i;
				NodeList nodes_j = dimension.getChildNodes();
				AssessmentDimension tempAD =  entry.getValue();
				tempAD.setNarrativeQuestionDimension(((Element) node_i).getTextContent());
				setNarrativeData(nodes_j, entry, dimensionId, normValue, gender);
			}
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("questionSection") ) 
			{
			    Element dimension = (Element) node_i;
				NodeList nodes_j = dimension.getChildNodes();
				AssessmentDimension tempAD =  entry.getValue();
				tempAD.setNarrativeQuestionSection(((Element) node_i).getTextContent());
				setNarrativeData(nodes_j, entry, dimensionId, normValue, gender);
			}
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("norm") )
			{
	    	   	String narrativeNormValue = ((Element) node_i).getAttribute("value");
	    	   	// normValue must be numeric; createNarrativeData skips empty values before calling
	    	   	// this.
	    	   	double normDouble = Double.parseDouble(normValue);
	    	   	// a single value is a lower bound, "min-max" is a range
	    	   	if ( narrativeNormValue.trim().indexOf("-", 1) < 0 )
	    	   	{
		    	   	double d_narrativeNormValue = Double.parseDouble(narrativeNormValue);
				    // A single value acts as a lower bound. Example: thresholds "40" and "50" with
				    // norm 55 enter both, so in ascending order the text for 50 is written last.
				    if( d_narrativeNormValue <= normDouble )
				    {
					    Element dimension = (Element) node_i;
						NodeList nodes_j = dimension.getChildNodes();
						setNarrativeData(nodes_j, entry, dimensionId, normValue, gender);
				    }
	    	   	}
	    	   	else
	    	   	{
	    	   		// The split takes the first hyphen after a digit or whitespace, so negative
	    	   		// bounds work: "-2--1" gives -2 and -1, and a norm of -1.5 lies in that range.
	    	   		String[] normArray = narrativeNormValue.split("(?<=[\\d\\s])-", 2);
	    	   		double narrativeNormMin = Double.parseDouble(normArray[0]);
	    	   		double narrativeNormMax = Double.parseDouble(normArray[1]);
				    if( narrativeNormMin <= normDouble && normDouble <= narrativeNormMax )
				    {
					    Element dimension = (Element) node_i;
						NodeList nodes_j = dimension.getChildNodes();
						setNarrativeData(nodes_j, entry, dimensionId, normValue, gender);
				    }
	    	   	}
			}
			if( node_i.getNodeType() == Node.ELEMENT_NODE && ((Element) node_i).getTagName().equals("result") ) 
			{
				// Second person pronoun goes to narrativeData2
				if( !personalPronoun.equals(PersonalPronounEnum.SECOND.getNumber()) )
				{
 					AssessmentDimension tempAD =  entry.getValue();
					tempAD.setNarrativeData(((Element) node_i).getTextContent());
				}
				else
				{
 					AssessmentDimension tempAD =  entry.getValue();
					tempAD.setNarrativeData2(((Element) node_i).getTextContent());
				}
			}
		}
	}

	/**
	 * Converts each non-empty normValue, and normMaxValue when present, from normScale to scale
	 * via Statistics.convertValue. It then rounds to normDigits half up and clamps to the target
	 * scale's range, writing the results back as Double text.
	 */
	public void scaleValues(){
		if(isScaleNeeded == false)
		{
		    return;
		}
 		String scale1 = getNormScale();
 		String scale2 = getScale();
		
		// Sten, PR and z targets keep one fraction digit and all others keep none; this overwrites
		// the value read from the norm file.
		if( "Sten".equals(scale2) ||  "PR".equals(scale2)  || "z".equals(scale2) )
		{
		   	normDigits = "1";
		}
		else {
			normDigits = "0";
		}
		
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTreeMap.entrySet().iterator();
		while (iterator.hasNext() ) 
		{
			Map.Entry<OrderNumber, AssessmentDimension> entry = iterator.next();
			AssessmentDimension assessmentDimension = entry.getValue(); 
			if( assessmentDimension.getNormValue().length() == 0 )
			{
				// NormValue nicht vorhanden.
				continue;
			}
			   			
			Double normValue = Double.parseDouble(assessmentDimension.getNormValue());
			// extreme values of PR scale
			if("PR".equals(scale1) )
			{
				if (normValue >= 100.00)
					normValue = 99.99;
				else if (normValue <= 0.00)
					normValue = 0.01;
			}
			    	
			// getScaleName returns null for a name it does not list.
			normValue = Statistics.convertValue( normValue, getScaleName(scale1), getScaleName(scale2));
			String normString = normValue.toString();
			NumberFormat nf = NumberFormat.getInstance( Locale.ROOT );
            nf.setGroupingUsed(false);
            nf.setMinimumFractionDigits(0);
            nf.setMaximumFractionDigits(Integer.parseInt(normDigits));
	    	nf.setRoundingMode(BigDecimal.ROUND_HALF_UP);
			// Example: 53.46 with normDigits "0" becomes "53", and with "1" becomes "53.5".
			normString = nf.format(Double.parseDouble(normString));
				   	
			normValue = Double.parseDouble(normString);
					
			// PR results are clamped to 0.1..99.9.
			if("PR".equals(scale2) )
			{
				if (normValue > 99.9)
					normValue = 99.9;
				else if (normValue < 0.1)
 					normValue = 0.1;
			}
			// Sten results are rounded to halves; 6.3 becomes 12.6, then 13, then 6.5, and 6.2
			// becomes 6.0. They are then clamped to 1..10, and at either end the accuracy marker
			// is cleared.
			if("Sten".equals(scale2))
			{
				// round to half sten values
		    	normValue = (double) Math.round(normValue * 2); 
		    	normValue = normValue / 2;

				if (normValue > 10.0)
					normValue = 10.0;
				else if (normValue < 1.0)
					normValue = 1.0;
				if(normValue == 1.0 || normValue == 10.0)
				{
					assessmentDimension.setNormAccuracy(""); 
				}
			}
			// Stanine
			if("Stanine".equals(scale2))
			{
				if (normValue > 9.0)
					normValue = 9.0;
				else if (normValue < 1.0)
					normValue = 1.0;
				if(normValue == 1.0 || normValue == 9.0)
				{
					assessmentDimension.setNormAccuracy(""); 
				}
			}
			// C Skala
			if("C".equals(scale2))
			{
	              if (normValue > 11.0)
					normValue = 11.0;
				else if (normValue < -1.0)
					normValue = -1.0;
	              if(normValue == -1.0 || normValue == 11.0)
				{
					assessmentDimension.setNormAccuracy(""); 
				}
			}
			// Double.toString keeps a trailing ".0", so a rounded 53 is stored as "53.0".
			assessmentDimension.setNormValue(normValue.toString());
			
			// The max value goes through the same clamp, conversion, rounding (reusing nf) and
			// range steps, but no accuracy marker is touched.
			if( assessmentDimension.getNormMaxValue().length() > 0 )
			{
				// in some cases we have also a max norm value
				Double normMaxValue = Double.parseDouble(assessmentDimension.getNormMaxValue());
				// extreme values of PR scale
				if("PR".equals(scale1) )
				{
					if (normMaxValue >= 100.00)
						normMaxValue = 99.99;
					else if (normMaxValue <= 0.00)
						normMaxValue = 0.01;
				}
				    	
				normMaxValue = Statistics.convertValue( normMaxValue, getScaleName(scale1), getScaleName(scale2));
				String normMaxString = normMaxValue.toString();
				normMaxString = nf.format(Double.parseDouble(normMaxString));
					   		
				normMaxValue = Double.parseDouble(normMaxString);
						
				if("PR".equals(scale2) )
				{
					if (normMaxValue > 99.9)
						normMaxValue = 99.9;
					else if (normMaxValue < 0.1)
						normMaxValue = 0.1;
				}
				if("Sten".equals(scale2))
				{
 					normMaxValue = (double) Math.round(normMaxValue * 2); 
			    	normMaxValue = normMaxValue / 2;
					if (normMaxValue > 10.0)
						normMaxValue = 10.0;
					else if (normMaxValue < 1.0)
						normMaxValue = 1.0;

				}
				// Stanine
				if("Stanine".equals(scale2))
				{
					if (normMaxValue > 9.0)
						normMaxValue = 9.0;
					else if (normMaxValue < 1.0)
						normMaxValue = 1.0;
				}
				// C Skala
				if("C".equals(scale2))
				{
		              if (normMaxValue > 11.0)
						normMaxValue = 11.0;
					else if (normMaxValue < -1.0)
						normMaxValue = -1.0;
				}

				assessmentDimension.setNormMaxValue(normMaxValue.toString());

			}
		}
	}
	
	/**
	 * Matches case-sensitively, so "z" and "Z" map to different ScaleEnum values; any other name
	 * yields null.
	 */
	public ScaleEnum getScaleName( String inputString)
	{
	    ScaleEnum scaleFound  = null;
		if( inputString.equals("Sten") )
		    scaleFound =  ScaleEnum.STEN_WERT;
		else if(inputString.equals("Stanine"))
		    scaleFound =  ScaleEnum.STANINE_WERT;
		else if(inputString.equals("PR"))
		    scaleFound =  ScaleEnum.PROZENTRANG;
		else if(inputString.equals("SW"))
		    scaleFound =  ScaleEnum.STANDARDWERT;
		else if(inputString.equals("C"))
		    scaleFound =  ScaleEnum.C_SKALA;
		else if(inputString.equals("z"))
		    scaleFound =  ScaleEnum.z_SKALA;
		else if(inputString.equals("Z"))
		    scaleFound =  ScaleEnum.Z_SKALA;
		else if(inputString.equals("T"))
		    scaleFound =  ScaleEnum.T_SKALA;
		else if(inputString.equals("IQ"))
		    scaleFound =  ScaleEnum.IQ_SKALA;

		return scaleFound;
		
	}

	// Formats the raw values.
	public void formatRawValue(){
	
        String rawDataString;
		NumberFormat nf = NumberFormat.getInstance( Locale.ROOT );
		if(getRawValueScale() == null)
		{
            nf.setGroupingUsed(false);
            nf.setMinimumFractionDigits(0);
            nf.setMaximumFractionDigits(0);
	    	nf.setRoundingMode(BigDecimal.ROUND_HALF_UP);
		}
		else if(getRawValueScale().equals("nine"))
		{
            nf.setGroupingUsed(false);
            nf.setMinimumFractionDigits(0);
            nf.setMaximumFractionDigits(0);
	    	nf.setRoundingMode(BigDecimal.ROUND_HALF_UP);
		}
		
		Iterator<Map.Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTreeMap.entrySet().iterator();
		while (iterator.hasNext() ) 
		{
			Map.Entry<OrderNumber, AssessmentDimension> entry = iterator.next();
			rawDataString = entry.getValue().getRawValue();
			
			rawDataString = nf.format(Double.parseDouble(rawDataString));

			entry.getValue().setRawValue(rawDataString);
		}
		
	}
	
	
	public void setDefaultNormName(String defaultNormName) {
		this.defaultNormName = defaultNormName;
	}

	public String getDefaultNormName() {
		return defaultNormName;
	}

	public String getRawDigits() {
		return rawDigits;
	}

	public void setRawDigits(String rawDigits) {
		this.rawDigits = rawDigits;
	}
	
	public String getNormDigits() {
		return normDigits;
	}

	public void setNormDigits(String normDigits) {
		this.normDigits = normDigits;
	}
	
	/**
	 * Strips "_" and "-" from the symbol and reads the rest as a hex character code, then replaces
	 * every occurrence of the full symbol in identifier with that character. Example: "_41_" gives
	 * 0x41 = 65 = 'A', so "x_41_y" becomes "xAy".
	 */
	public String substitute(String identifier,  String mySymbol)
	{
	
		// Non-hex text throws NumberFormatException, and codes above 0xFFFF are cut to 16 bits by
		// the char cast.
		int i =  Integer.parseInt( mySymbol.replace("_", "").replace("-", ""), 16);  // character code from the hex symbol
		char c = (char)i; // so wird daraus ein Character
		StringBuffer sb = new StringBuffer();
		
		sb = new StringBuffer().append(c);
		identifier = identifier.replace(mySymbol, sb);
		
	return identifier;
		
	}

	public String getNormName() {
		return normName;
	}

	public void setNormName(String normName) {
		this.normName = normName;
	}

	public String getAssessmentMissingMethod() {
		return assessmentMissingMethod;
	}
	
	public void setAssessmentMissingMethod(
			String assessmentMissingMethod) {
		this.assessmentMissingMethod = assessmentMissingMethod;
	}

	
	public String getAssessmentLanguage() {
		return assessmentLanguage;
	}

	public void setAssessmentLanguage(String assessmentLanguage) {
		this.assessmentLanguage = assessmentLanguage;
	}

    
	public InputStream getNarrativeReportNormInputStream() {
		return narrativeReportNormInputStream;
	}

	public void setNarrativeReportNormInputStream(
			InputStream narrativeReportNormInputStream) {
		this.narrativeReportNormInputStream = narrativeReportNormInputStream;
	}
	
	public void setNarrativeReportNorm(String narrativeReportNorm) {
		this.narrativeReportNorm = narrativeReportNorm;
	}

	public String getNarrativeReportNorm() {
		return narrativeReportNorm;
	}

	public String getNarrativeReportNormName() {
		return narrativeReportNormName;
	}

	public void setNarrativeReportNormName(String narrativeReportNormName) {
		this.narrativeReportNormName = narrativeReportNormName;
	}

	public String getNarrativeReportScale() {
		return narrativeReportScale;
	}

	public void setNarrativeReportScale(String narrativeReportScale) {
		this.narrativeReportScale = narrativeReportScale;
	}

	public void setIrestructuredNarrativeDataSet(
			IRestructuredNarrativeDataSet irestructuredNarrativeDataSet) {
		this.irestructuredNarrativeDataSet = irestructuredNarrativeDataSet;
	}

	public IRestructuredNarrativeDataSet getIrestructuredNarrativeDataSet() {
		return irestructuredNarrativeDataSet;
	}

	/**
	 * Only meaningful after createNarrativeData has run; it starts as false.
	 */
	public boolean isNarrativeRestructure() {
		return narrativeRestructure;
	}

	public void setIrestructuredNarrativeExportXML(
			IRestructuredNarrativeExportXML irestructuredNarrativeExportXML) {
		this.irestructuredNarrativeExportXML = irestructuredNarrativeExportXML;
	}

	public IRestructuredNarrativeExportXML getIrestructuredNarrativeExportXML() {
		return irestructuredNarrativeExportXML;
	}

	private void setNarrativeSpecificParameterObject(Map<String, Object> narrativeSpecificParameter) {
		this.narrativeSpecificParameter = narrativeSpecificParameter;
	}
	
	/**
	 * Holds the Map with the narrativeStaticContent list only after the plain narrative path; the
	 * cast is unchecked.
	 */
	public Map<String, Object> getNarrativeSpecificParameterObject() {
		return (Map<String, Object>) narrativeSpecificParameter;
	}
	
	private void setNarrativeSpecificParameter(Map<String, String> narrativeSpecificParameter) {
		this.narrativeSpecificParameter = narrativeSpecificParameter;
	}
	/**
	 * Holds String values only after the restructured path; after the plain path the map holds a
	 * List value under narrativeStaticContent.
	 */
	public Map<String, String> getNarrativeSpecificParameter() {
		return (Map<String, String>) narrativeSpecificParameter;
	}
	
	public AssessmentFormMeta getAssessmentFormMeta()
	{
		return assessmentFormMeta;
	}

	
	/**
	 * Set by the constructor only when standardization is off; formatRawValue reads it to choose
	 * whole-number rounding.
	 */
	public void setRawValueScale(String rawValueScale) {
		this.rawValueScale = rawValueScale;
	}
	public String getRawValueScale()
	{
		return rawValueScale;
	}


}
