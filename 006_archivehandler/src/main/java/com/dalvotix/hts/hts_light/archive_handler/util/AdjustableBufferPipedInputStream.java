package com.dalvotix.hts.hts_light.archive_handler.util;

import java.io.PipedInputStream;

public class AdjustableBufferPipedInputStream extends PipedInputStream {

	public AdjustableBufferPipedInputStream (int bufSize) {
		
		// The parent constructor allocates its default buffer first; it is replaced right after.
		super();
		//Replace the default pipe buffer with one of the requested size
		this.buffer = new byte[bufSize];
	
	}
}
