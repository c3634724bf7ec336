/*
 * Reads assessment_meta.xml out of a .tac archive and fills the inherited form meta and ordered
 * dimension map for one form id. extraction builds the archive URL, parses it with JDOM and copies
 * the root-level metadata, then handles only form elements whose id matches. With a non-empty
 * subtest selection, super dimensions are read too and only dimensions of selected subtests are
 * kept; without one, the dimensions of every subtest are read. Dimensions are keyed by
 * orderPosition, and a duplicate key is moved past the current last key.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.model;

import com.dalvotix.hts.hts_light.archive_handler.StaticArchiveHandler;
import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.subtestselection.model.SubTest;
import com.dalvotix.hts.subtestselection.model.SubTestSelection;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssessmentMetaXMLParser extends AssessmentFormExtractedData
{
	private final static Logger logger = LoggerFactory.getLogger( AssessmentMetaXMLParser.class );

	private final static String FILE_PROTOCOL = "file";

	private final static String CLOPS_SUFFIX = "tac";
	
	private final static String ASSESSMENT_META = "assessment_meta.xml";
	
	public AssessmentMetaXMLParser()  {
	}


	/**
	 * Reads without a subtest selection, so hasManySubTests stays false: super dimensions are
	 * skipped and the dimensions of every subtest of the form are loaded.
	 */
	public void extraction(String arhivePath, String klopsFname, String assessmentFormId ) throws IOException {
		
		extraction( arhivePath, klopsFname, assessmentFormId, null, null );
	}
	
	
	/**
	 * The inherited dimension map is not cleared here, so each call adds to the entries of earlier
	 * calls, while the meta is replaced with a new object.
	 */
	public void extraction(String arhivePath, String klopsFname, String assessmentFormId, SubTestSelection subTestSelection, List<String> superdimensions  ) throws IOException {
		Element root;
		
		boolean hasManySubTests = false;
		
		// Any null or empty link in this chain leaves the selection unused; for example, a
		// selection with an empty subtest list behaves like no selection.
		if ( subTestSelection != null &&  
				subTestSelection.getSubTestList() != null && subTestSelection.getSubTestList().getSubTests() != null && 
				subTestSelection.getSubTestList().getSubTests().size() != 0 ) {
			
			hasManySubTests = true;
		}
		assessmentFormMeta = new AssessmentFormMeta();

		SAXBuilder builder = new SAXBuilder();
		// no external entities in the meta file
		builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

		
		try
		{
	
			// Example: archive path "/data/" and file name "AB01" give
			// "file:/data/AB01.tac!/assessment_meta.xml". The archive path is joined without a
			// separator, so it has to end with one.
			StringBuilder assessmentMetaXMLstream_ =  new StringBuilder( FILE_PROTOCOL  )
				.append( ":" )
				.append( arhivePath  )
				.append( klopsFname )
				.append( "." )
				.append( CLOPS_SUFFIX )
				.append( "!/" )
				.append( ASSESSMENT_META );
			
			InputStream assessmentMetaXMLstream =  StaticArchiveHandler.getIStreamFromURL( 
					assessmentMetaXMLstream_.toString()  );
			Document doc = builder.build( assessmentMetaXMLstream );
			root = doc.getRootElement();
			
			// setFilename also sets the id from the file name, so the guid set on the next line
			// must come after it to take effect.
			assessmentFormMeta.setFilename( klopsFname );
			
			assessmentFormMeta.setId( root.getChildTextTrim( "guid" ) );
			assessmentFormMeta.setName( root.getChildTextTrim( "title" ) );
			assessmentFormMeta.setSecondName( root.getChildTextTrim( "secondTitle" ) );
			assessmentFormMeta.setAbbreviation( root.getChildTextTrim( "abbreviation" ) );

			// Needs a language child of the form de-DE, since setLanguage splits it to build the
			// locale.
			assessmentFormMeta.setLanguage( root.getChildTextTrim( "language" ) );

			assessmentFormMeta.setEdition( root.getChildTextTrim( "edition" ) );
			assessmentFormMeta.setLicenseHolder( root.getChildTextTrim( "licenseHolder" ) );
			
			assessmentFormMeta.setLicenseHolderToken( root.getChildTextTrim( "licenseHolderToken" ) );
			
			assessmentFormMeta.setMissingMethodToken( root.getChildTextTrim( "missings" ) );
			
			assessmentFormMeta.setAuthor( root.getChildTextTrim( "author" ) );
			
			
			// Every form element is checked, and only those whose id attribute equals
			// assessmentFormId set the form fields and add dimensions; each form needs an id
			// attribute for this comparison.
			for ( Object formO : root.getChildren( "form" ) )
			{
				Element formE = (Element) formO;
				if ( formE.getAttribute( "id" ).getValue().equals( assessmentFormId ) ) {
					assessmentFormMeta.setFormId( assessmentFormId );
					assessmentFormMeta.setFormTitle( formE.getAttributeValue( "title" ) );
					// parseBoolean gives true only for the text "true", ignoring case; a missing
					// narrative or standardization child yields null and thus false.
					assessmentFormMeta.setNarrativeReport( Boolean.parseBoolean(  formE.getChildText( "narrative" ) ) );
					assessmentFormMeta.setStandardization( Boolean.parseBoolean(  formE.getChildText( "standardization" ) ) );
					
					assessmentFormMeta.setRawValueScale( formE.getChildText( "rawValueScale" ) );
					
					if ( hasManySubTests ) {
					
						logger.warn( "super dimension" );
						
						Element superDimesnions = formE.getChild( "superDimensions" );
						if ( superDimesnions != null ) {
							
							for ( Object superDimesnionO : superDimesnions.getChildren( "superDimension" ) ) {

								Element dimensionE = (Element) superDimesnionO;
								// super dimensions are only read when subtests are selected, filtered by the given id list
								if ( !hasManySubTests || superdimensions.contains( dimensionE.getAttributeValue( "id" )  ) ) {
										
										// Super dimensions and subtest dimensions go into the same
										// map, so their order positions compete for the same keys.
										AssessmentDimension assessmentDimension = new AssessmentDimension(
											dimensionE.getAttributeValue( "id" ),
											dimensionE.getAttributeValue( "name" ),
											dimensionE.getAttributeValue( "group" ), 
											dimensionE.getChildTextTrim( "definition" ) );		

									assessmentDimension.setDescriptionOppositePole( dimensionE.getChildTextTrim( "definitionOppositePole" ) );
									assessmentDimension.setDescriptionOverall( dimensionE.getChildTextTrim( "descriptionOverall" ) );
									assessmentDimension.setDescriptionLowerScore( dimensionE.getChildTextTrim( "descriptionLowerScore" ) );
									assessmentDimension.setDescriptionHigherScore( dimensionE.getChildTextTrim( "descriptionHigherScore" ) );
									
									assessmentDimension.setStandardization( dimensionE.getChildTextTrim( "standardization" ) );
									assessmentDimension.setNameOppositePole( dimensionE.getChildTextTrim( "nameOppositePole" ) );
								
									// orderPosition must be an integer attribute; otherwise
									// NumberFormatException escapes the method, since only JDOM
									// errors are caught.
									OrderNumber orderNumber = new OrderNumber( Integer.valueOf( Integer.parseInt( dimensionE.getAttributeValue( "orderPosition" ) ) ) );								
									// duplicate position: append after the current last entry
									if ( assessmentDimensionTreeMap.containsKey( orderNumber ) ) {
										Integer temp = assessmentDimensionTreeMap.lastKey().getOrderNumber();
										temp = temp.intValue() + 1;
										orderNumber.setOrderNumber( temp );
									}																		
									assessmentDimensionTreeMap.put( orderNumber, assessmentDimension );
							
								}
							}
						}
					}
				
					
					// Subtests are matched against the selection by id; unmatched ones are skipped
					// with continue, so their dimensions never enter the map.
					for ( Object subformO : formE.getChildren( "subTest" ) )
					{
						Element subformE = (Element) subformO;
						
	
						if ( hasManySubTests ) {
							boolean found = false;
							for ( SubTest subTest : subTestSelection.getSubTestList().getSubTests() ) {
								if ( subTest.getId().equals( subformE.getAttributeValue( "id" ) ) ) {
									found = true;
									break;
								}
							}

							if ( !found ) {
								continue;
							} 
						}
						
						
						
						for ( Object dimensionO : subformE.getChildren( "dimension" ) ) {

							Element dimensionE = (Element) dimensionO;
							
							AssessmentDimension assessmentDimension = new AssessmentDimension(
										dimensionE.getAttributeValue( "id" ), 
										dimensionE.getAttributeValue( "name" ),
										dimensionE.getAttributeValue( "group" ), 
										dimensionE.getChildTextTrim( "definition" ) );		

							assessmentDimension.setDescriptionOppositePole( dimensionE.getChildTextTrim( "definitionOppositePole" ) );
							assessmentDimension.setDescriptionOverall( dimensionE.getChildTextTrim( "descriptionOverall" ) );
							assessmentDimension.setDescriptionLowerScore( dimensionE.getChildTextTrim( "descriptionLowerScore" ) );
							assessmentDimension.setDescriptionHigherScore( dimensionE.getChildTextTrim( "descriptionHigherScore" ) );
							
							assessmentDimension.setStandardization( dimensionE.getChildTextTrim( "standardization" ) );
							assessmentDimension.setNameOppositePole( dimensionE.getChildTextTrim( "nameOppositePole" ) );
						
							// Example: with keys 1, 2 and 5 present, a dimension with
							// orderPosition 2 gets the key 5 + 1 = 6. It then sorts after all
							// others instead of replacing position 2; the key is changed while it
							// is not yet in the map.
							OrderNumber orderNumber = new OrderNumber( Integer.valueOf( Integer.parseInt( dimensionE.getAttributeValue( "orderPosition" ) ) ) );								
							if ( assessmentDimensionTreeMap.containsKey( orderNumber ) ) {
								Integer temp = assessmentDimensionTreeMap.lastKey().getOrderNumber();
								temp = temp.intValue() + 1;
								orderNumber.setOrderNumber( temp );
							}																		
							assessmentDimensionTreeMap.put( orderNumber, assessmentDimension );
						}
					}
				}
			}

		}
		catch ( JDOMException e )
		{
			// Parse errors reach the caller as IOException, like read errors, so it does not go on
			// with an empty meta.
			throw new IOException( e );
		}
	}
}
