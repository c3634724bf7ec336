/*
 * Holds shared constants: the scale names as an array and as a fixed-size list view backed by it,
 * an archive prefix and the ".tac" extension.
 */
package com.dalvotix.hts.hts_light.archive_handler;

import java.util.Arrays;
import java.util.List;

public interface IConstants {

	public static final String[] ALL_SCALES_ARRAY = new String[] {"z", "SW", "IQ", "T", "C", "Sten", "Stanine", "PR"}; 
	public static final List<String> ALL_SCALES_LIST = Arrays.asList(ALL_SCALES_ARRAY); 
	
	public static final String ARCHIVE_GENERATION_PREFIX = "K1";
	
	public static final String ARCHIVE_EXTENSION = ".tac";
    
	
}
