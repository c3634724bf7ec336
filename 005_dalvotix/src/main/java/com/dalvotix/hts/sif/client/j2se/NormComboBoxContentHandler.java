/*
 * Fills a combo box with the norms available for one test. When linked to a test combo box, each
 * refresh takes the test from that box's current selection. Otherwise it uses the testInfo set
 * through setTestInfo. Every norm's fields are logged at trace level, and a placeholder string
 * appears when there is no test or no norm.
 */
package com.dalvotix.hts.sif.client.j2se;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.NormInfo;
import com.dalvotix.hts.sif.iface.SoftwareInterface;
import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.model.TestInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NormComboBoxContentHandler
  extends ComboBoxContentHandler
{
  private static SoftwareInterface hsif = Factory.getInstance();

  private static final Logger logger =
    LoggerFactory.getLogger( NormComboBoxContentHandler.class );

  private TestComboBoxContentHandler tHandler;

  private TestInfo testInfo;

  /**
   * @return Returns the testInfo.
   */
  public TestInfo getTestInfo()
  {
    return testInfo;
  }

  /**
   * @param testInfo The testInfo to set.
   */
  public void setTestInfo( TestInfo testInfo )
  {
    this.testInfo = testInfo;
  }

  public NormComboBoxContentHandler( JComponent component )
  {
    super( component );
  }

  public NormComboBoxContentHandler( 
    JComboBox normBox, 
    TestComboBoxContentHandler tHandler )
  {
    this( normBox );
    // The first refresh ran inside the super constructor while tHandler and testInfo were still
    // null, so it showed only the placeholder.
    this.tHandler = tHandler;
  }

  @Override
  protected List getData()
  {
    if( tHandler != null )
    {
      Object t =
        ((JComboBox) tHandler.getComponent()).getSelectedItem();
      if( t instanceof TestInfo )
      {
        // Any selection that is not a TestInfo, such as a placeholder string, clears testInfo and
        // so gives the placeholder.
        testInfo = (TestInfo) t;
      }
      else
      {
        testInfo = null;
      }
    }
    List result = new ArrayList();
    if( testInfo != null )
    {
      // The list returned by getNormList replaces the empty local list. If that list is empty, the
      // placeholder below is inserted into it.
      result = hsif.getNormList( testInfo );
      for( Object object : result )
      {
        NormInfo ni = (NormInfo) object;
        logger.trace( "--------------------" );
        logger.trace( ni.getFilename() );
        logger.trace( ni.getForm() );
        logger.trace( ni.getGender() );
        logger.trace( "" + ni.getMaxAge() );
        logger.trace( "" + ni.getMaxMonth() );
        logger.trace( ni.getMedium() );
        logger.trace( "" + ni.getMinAge() );
        logger.trace( "" + ni.getMinMonth() );
        logger.trace( ni.getName() );
        logger.trace( ni.getScale() );
        logger.trace( "defaultNorm :" + ni.isDefaultNorm() );
        logger.trace( "defaultScale:" + ni.isDefaultScaleNorm() );
        logger.trace( "Group       :" + ni.isGroup() );
        logger.trace( "subNorm     :" + ni.isSubNorm() );
        logger.trace( "--------------------" );
      }
    }
    if( result.size() == 0 )
    {
      result.add( 0, "choose test first ..." );
    }
    return result;
  }
}
