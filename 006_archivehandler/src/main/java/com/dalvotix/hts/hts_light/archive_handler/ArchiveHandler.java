/*
 * Gives access to an archive in two ways: through a jar URL whose entries are resolved on demand,
 * and as files whose bytes pass through cipher streams supplied by CryptUtils. The convert methods
 * read a whole file and rewrite it through one of the output wrappers. getDataInputStream unwraps
 * a file with the input wrapper, reads it as a zip and returns one entry's bytes as a new stream.
 */
package com.dalvotix.hts.hts_light.archive_handler;

import com.dalvotix.hts.hts_light.archive_handler.util.AdjustableBufferPipedInputStream;
import com.dalvotix.hts.hts_light.archive_handler.util.CryptUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.CipherOutputStream;

public class ArchiveHandler {
	
	/**
	 * This is the base for the entry URLs; the file-based methods ignore it and take paths
	 * instead.
	 */
	private URL jar;

	//it constructs only the jar file link for given function and does not
	//check the availability of the file jar
	public ArchiveHandler (URL jar){
		this.jar = jar;
	}	
	
	
	//Returns the URL of assessment_qti.xml inside the jar
	public URL getAssessmentUrl(){
		
		URL url = null;
		
		try {
			// Wrapping the URL as "jar:<url>!/" makes the entry name resolve inside the archive;
			// if the URL is malformed, the stack trace is printed and null is returned.
			url = new URL(new URL("jar:" + jar +"!/"), "assessment_qti.xml");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	public URL getMetaDummyURL() {
		
		URL url = null;
		
		try {
			url = new URL(new URL("jar:" + jar +"!/"), "CLOBS/metaDummy.xml");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return url;
		
		
	}

	public InputStream getMetaStream() throws IOException {
		
		return (InputStream) getMetaDummyURL().getContent();
	}
	
	public InputStream getCryptedMetaStream() throws IOException{
		
		return CryptUtils.getCipherInputStream((InputStream) getMetaDummyURL().getContent());
	}
	
	public InputStream getDirtyIStream(InputStream is) throws IOException {
		return CryptUtils.setCipherInputStream(is);
	}
	
	public OutputStream getDirtyOStream(OutputStream is) throws IOException {
		return CryptUtils.setCipherOutputStream(is);
	}
	
	public InputStream getClearIStream(InputStream is) throws IOException {
		return CryptUtils.getCipherInputStream(is);
	}
	
	public OutputStream getClearOStream(OutputStream os) throws IOException {
		return CryptUtils.getCipherOutputStream(os);
	}
	
	/*
	 * converts the given zip file into a corresponding *.tac file
	 */
	public void convertZipToTac(String sFilename, String dFilename) throws IOException{
		
		File inputFile = new File(sFilename);
		byte[] fileContent = new byte[(int)inputFile.length()];
		FileInputStream fis = new FileInputStream(inputFile);
		fis.read(fileContent);
		fis.close();
		
		File outputFile = new File(dFilename);
		FileOutputStream fos = new FileOutputStream(outputFile);
		
		// The cast requires CryptUtils.setCipherOutputStream to return a CipherOutputStream; any
		// other stream type fails here with ClassCastException.
		CipherOutputStream cos = (CipherOutputStream) getDirtyOStream(fos);
		
	    cos.write(fileContent);
	    // Closing the CipherOutputStream writes the cipher's final block and also closes fos, so
	    // the later fos.close has no further effect.
	    cos.close();
	    
	    fos.close();
	}
	/*
	 * converts the *.tac back to its original zip file
	 */
	public void convertTacToZip(String sFilename, String dFilename) throws IOException{
		
		File inputFile = new File(sFilename);
		byte[] fileContent = new byte[(int)inputFile.length()];
		FileInputStream fis = new FileInputStream(inputFile);
		fis.read(fileContent);
		fis.close();
		
		File outputFile = new File(dFilename);
		FileOutputStream fos = new FileOutputStream(outputFile);
		
		// Same steps as convertZipToTac but through the getClearOStream wrapper; the whole source
		// file is held in memory, so its length must fit in an int-sized array.
		CipherOutputStream cos = (CipherOutputStream) getClearOStream(fos);
		
	    cos.write(fileContent);
	    cos.close();
	    
	    fos.close();
	}
	
	public InputStream getDataInputStream(String CLOBS, String FileFromCLOBS) throws IOException{
				
		InputStream returnIs = null;
		
		File inputFile = new File(CLOBS);
		InputStream is = new FileInputStream(inputFile);
		
		is = getClearIStream(is);

		ZipInputStream zin = new ZipInputStream(new BufferedInputStream(is));
		ZipEntry entry;
		while((entry = zin.getNextEntry()) != null)   // <- iterate over all entries of the archive
		{
			// This matches by suffix, so "a.xml" also matches "dir/a.xml"; when several
			// non-directory entries match, each overwrites returnIs and the last in archive order
			// is returned.
			if(entry.getName().endsWith(FileFromCLOBS)){
				// Extract data from the compressed archive into the buffer.
				
				int BUFFER = 1024;
				byte data[] = new byte[BUFFER];
				
				if (!entry.isDirectory()) {
					
					int count;
					
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					 // Read in the bytes
			        while((count = zin.read(data, 0, BUFFER)) != -1) {
					   	bout.write(data, 0, count);
					}
			        
					// The pipe buffer is sized to exactly the entry's byte count, so writeTo fits
					// without a reader draining it; a smaller buffer would make this
					// single-threaded write wait for space.
					AdjustableBufferPipedInputStream pin = new AdjustableBufferPipedInputStream(bout.size());
					PipedOutputStream pout = new PipedOutputStream(pin);
					bout.writeTo(pout);
			        
			        returnIs = pin;
			        
					pout.flush();
			        // Closing the writer end lets the reader get -1 once the buffered bytes are
			        // used up.
			        pout.close();
				}
			}
		}
		
		zin.close();
		
		// This is null when no entry name ends with FileFromCLOBS or only directories match.
		return returnIs;
	}
	
	public String convertStreamToString(InputStream is) throws IOException {
		  
	    // A null stream yields an empty string; otherwise the bytes are decoded as UTF-8 and the
	    // stream is closed even if reading fails.
	    if (is != null) {
	        Writer writer = new StringWriter();
	        char[] buffer = new char[1024];
	        try {
	            Reader reader = new BufferedReader(
	                    new InputStreamReader(is, "UTF-8"));
	            int n;
	            while ((n = reader.read(buffer)) != -1) {
	                writer.write(buffer, 0, n);
	            }
	        } finally {
	            is.close();
	        }
	        return writer.toString();
	    } else {
	        return "";
	    }
	}
}
