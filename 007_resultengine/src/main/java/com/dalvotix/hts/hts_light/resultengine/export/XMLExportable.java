package com.dalvotix.hts.hts_light.resultengine.export;

/**
 *	Empty marker interface
 *
 */
public interface XMLExportable {
	
}
