package com.dalvotix.hts.hts_light.resultengine.evaluation.util;

import com.dalvotix.hts.hts_light.resultengine.evaluation.model.ScaleEnum;

import net.sf.doodleproject.numerics4j.special.Erf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides static methods and constants for statistical calculation.
 * 
 * <li>Conversion of one scale type into another one
 * <li>Static symbolic constants of Arithmetic mean (M) and the Standard deviation (s) for
 * some frequently used scales (e.g. Z-scale with M=0, s=1, IQ scale: M=100, s=15)
 *
 */
public class Statistics {

	private static final Logger logger = LoggerFactory.getLogger(Statistics.class);
	
	// Mittelwerte verschiedener Skalen:
	public static final double M_z = 0;			
	public static final double M_IQ = 100;			
	public static final double M_SW = 100;			
	public static final double M_Z = 100;			
	public static final double M_T = 50;			
	public static final double M_C = 5;			
	public static final double M_Stanine = 5;		
	public static final double M_Sten = 5.5;		
	public static final double M_PR = 50;			
	
	// Standardabweichungen verschiedener Skalen:
	public static final double s_z = 1;			
	public static final double s_IQ = 15;		
	public static final double s_SW = 10;		
	public static final double s_Z = 10;			
	public static final double s_T = 10;			
	public static final double s_C = 2;			
	public static final double s_Stanine = 2;	
	public static final double s_Sten = 2;		
	/**
	 * Only used where the source or target is not a percentile rank, since both convertValue paths
	 * swap PR for z through erf before scaling.
	 */
	public static final double s_PR = 15.865525393145703;	
	
	
	
	
	/**
	 * Converts a data value on one scale into a data value on another scale.
	 * @param value the value of the data entry in the current scale (scala1), that shall be converted
	 * @param scala1 Scale type of the source scale
	 * @param scala2 Scale type of the target scale
	 */
	public static double convertValue(final double value, final ScaleEnum scala1, final ScaleEnum scala2)
	{
		return convertValue(value, scala1, scala2, true);
	}
	


	
	/**
	 * Converts a data value on one scale into a data value on another scale.
	 * @param value the value of the data entry in the current scale (scala1), that shall be converted into the current value into the value on scala2.
	 * @param scala1 Scale type of the source scale
	 * @param scala2 Scale type of the target scale
	 * @param withM if this parameter is set to <b>false</b> the Arithmetic mean is not involved
	 * in the conversion. This can be used for the conversion of a standard deviation 
	 * and not a real data value.
	 */
	public static double convertValue(double value, final ScaleEnum scala1, final ScaleEnum scala2, final boolean withM)
	{
		// Both stay 0 if the source scale is not matched, so the division below then gives
		// infinity or NaN rather than an exception.
		double M1=0, s1=0;
		
		if (scala1 == ScaleEnum.z_SKALA)		{M1 = M_z; s1 = s_z;}
		else if (scala1 == ScaleEnum.IQ_SKALA)			{M1 = M_IQ; s1 = s_IQ;}
		else if (scala1 == ScaleEnum.STANDARDWERT)		{M1 = M_SW; s1 = s_SW;}
		else if (scala1 == ScaleEnum.Z_SKALA)		{M1 = M_Z; s1 = s_Z;}
		else if (scala1 == ScaleEnum.T_SKALA)		{M1 = M_T; s1 = s_T;}
		else if (scala1 == ScaleEnum.C_SKALA)		{M1 = M_C; s1 = s_C;}
		else if (scala1 == ScaleEnum.STANINE_WERT)		{M1 = M_Stanine; s1 = s_Stanine;}
		else if (scala1 == ScaleEnum.STEN_WERT)		{M1 = M_Sten; s1 = s_Sten;}
		else if (scala1 == ScaleEnum.PROZENTRANG)	
			{
			// Percentile rank to z through the inverse normal CDF, z = sqrt(2) * erfinv(2p - 1)
			// with p = PR/100. PR 50 gives 0, PR 75 gives about 0.674. PR 0 and 100 sit at the
			// ends of the erf range.
			value = Math.sqrt(2)*  Erf.inverseErf(2*(value / 100.0)-1);
			M1 = M_z; s1 = s_z;
			}
		else
		{
			logger.error("Unknown scale.");
			// The unknown scale is only logged, with an exception attached for the stack trace.
			// The conversion still goes on.
			logger.error("convertValue(double, Scale, Scale, boolean)", new Exception("Unbekannte Skala!!!!!!!!!!!!"));
			
			
		}
		
		double M2=0, s2=0;
		
		if (scala2 == ScaleEnum.z_SKALA)		{M2 = M_z; s2 = s_z;}
		else if (scala2 == ScaleEnum.IQ_SKALA)			{M2 = M_IQ; s2 = s_IQ;}
		else if (scala2 == ScaleEnum.STANDARDWERT)		{M2 = M_SW; s2 = s_SW;}
		else if (scala2 == ScaleEnum.Z_SKALA)		{M2 = M_Z; s2 = s_Z;}
		else if (scala2 == ScaleEnum.T_SKALA)		{M2 = M_T; s2 = s_T;}
		else if (scala2 == ScaleEnum.C_SKALA)		{M2 = M_C; s2 = s_C;}
		else if (scala2 == ScaleEnum.STANINE_WERT)		{M2 = M_Stanine; s2 = s_Stanine;}
		else if (scala2 == ScaleEnum.STEN_WERT)		{M2 = M_Sten; s2 = s_Sten;}
		else if (scala2 == ScaleEnum.PROZENTRANG)	{M2 = M_z; s2 = s_z;}
		else
		{
			logger.error("convertValue(double, Scale, Scale, boolean)", new Exception("Unknown scale."));
			
		}
		if (withM)
		{
			// Linear rescale through z. IQ 115 gives (115-100)/15*10+50 = 60 on the T scale.
			value = ((value - M1) / s1 * s2 ) + M2;
		}
		else
		{
			// Without the mean only the spread is rescaled, as for a standard deviation. IQ s 15
			// gives 10 on the T scale.
			value = (value / s1 * s2 );
		}
		
		
		// z to PR via the normal CDF, Phi(z) = 0.5*(1+erf(z/sqrt 2)). IQ 120 gives z of about
		// 1.333 and PR of about 90.9.
		if (scala2 == ScaleEnum.PROZENTRANG)
			value = 0.5*(1+Erf.erf(value / Math.sqrt(2))) * 100;
		
		
		
		return value;
	}
	
	
	/**
	 * Converts a data value on one scale into a data value on another scale.</p>
	 * More explicit the standardized z-value will be converted into the scale defined
	 * by the parameters specifying the standard deviation s and the average M.
	 */
	public static double convertValue(double value, final ScaleEnum scala1, final double M2, final double s2)
	{
		// Zuerst wird der Wert erst einmal in den Z-Skalenwert umgerechnet:
		value = convertValue(value, scala1, ScaleEnum.z_SKALA);
		
		// Das aktuelle z-Skalenwert wird jetzt in die Zielskala umgerechnet:
		value = (value * s2) + M2;
		
		// Target PR is not handled here; M2 and s2 are always applied linearly.
		return value;
	}
	
	
	
	
	
	/**
	 * Debug-only sample conversions; prints nothing unless debug logging is enabled.
	 */
	public static void main(String[] args) {
		
		// Hier ergibt ein IQ-Wert von 100 einen z-Wert von 0.0:
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - IQ-Wert von 100 entspricht einem z-Wert von: "+ Statistics.convertValue(100, ScaleEnum.IQ_SKALA, ScaleEnum.z_SKALA));
		}
		
		// Das selbe hier bei einem IQ-Wert von 115 (entspricht an sich einem z-Wert von 1.0):
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - IQ-Wert von 115 entspricht einem z-Wert von: "+ Statistics.convertValue(115, ScaleEnum.IQ_SKALA, ScaleEnum.z_SKALA));
		}
		
		// Ein z-Wert von -1 entspricht einem T-Wert von 40
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - z-Wert von -1 entspricht einem T-Wert von: "+ Statistics.convertValue(-1, ScaleEnum.z_SKALA, ScaleEnum.T_SKALA));
		}
		
		// Ein PR-Wert von 50 entspricht einem IQ-Wert von 100:
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - PR-Wert von 50 entspricht einem IQ-Wert von: "+ Statistics.convertValue(50, ScaleEnum.PROZENTRANG, ScaleEnum.IQ_SKALA));
		}
		
		// Ein PR-Wert von 75 entspricht einem IQ-Wert von:
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - PR-Wert von 75 entspricht einem IQ-Wert von: "+ Statistics.convertValue(75, ScaleEnum.PROZENTRANG, ScaleEnum.IQ_SKALA));
		}
		
		// Ein PR-Wert von 10 entspricht einem IQ-Wert von:
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - PR-Wert von 10 entspricht einem IQ-Wert von: "+ Statistics.convertValue(10, ScaleEnum.PROZENTRANG, ScaleEnum.IQ_SKALA));
		}
		
		// IQ-Wert => PR-Wert
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - IQ-Wert von 100 entspricht einem PR-Wert von: "+ Statistics.convertValue(100, ScaleEnum.IQ_SKALA, ScaleEnum.PROZENTRANG));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - IQ-Wert von 120 entspricht einem PR-Wert von: "+ Statistics.convertValue(120, ScaleEnum.IQ_SKALA, ScaleEnum.PROZENTRANG));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - IQ-Wert von 60 entspricht einem PR-Wert von: "+ Statistics.convertValue(60, ScaleEnum.IQ_SKALA, ScaleEnum.PROZENTRANG));
		}
		
		
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - IQ-Wert von 115 entspricht einem PR-Wert von: "+ Statistics.convertValue(115, ScaleEnum.IQ_SKALA, ScaleEnum.PROZENTRANG));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("main(String[]) - IQ-Wert von 85 entspricht einem PR-Wert von: "+ Statistics.convertValue(85, ScaleEnum.IQ_SKALA, ScaleEnum.PROZENTRANG));
		}
		
		

	}
	
	
}
