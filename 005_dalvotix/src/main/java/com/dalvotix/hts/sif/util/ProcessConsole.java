package com.dalvotix.hts.sif.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies a child process's standard output and its standard error to the given print streams,
 * line by line, meant to run on its own thread; standard error is copied on a helper thread.
 */
public class ProcessConsole 
    implements Runnable
{
	private static final Logger logger = LoggerFactory.getLogger(ProcessConsole.class); 

    private Process process;

    private PrintStream outStream;
    private PrintStream errStream;

    public ProcessConsole(Process process)
    {
        this(process, System.out, System.err);        
    }
    public ProcessConsole(Process process, PrintStream out)
    {
        this(process, out, System.err);
    }
    public ProcessConsole(Process process, PrintStream out, PrintStream err)
    {
        super();
        this.process = process;
        this.outStream = out;
        this.errStream = err;
    }

    @Override
    public void run() 
    {
        // Both streams belong to the process; this class never closes them.
        InputStream pis = process.getInputStream();
        InputStream pes = process.getErrorStream();
        BufferedReader reader, errors;
        reader = new BufferedReader(
                new InputStreamReader(pis));
        errors  = new BufferedReader(
                new InputStreamReader(pes));
        String line = null;
        final BufferedReader errorReader = errors;
        Thread errThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                copyErrors(errorReader);
            }
        });
        errThread.start();
        try {
            // Standard error is read on its own thread while standard output is read here, so
            // neither pipe can fill up and block the process.
            while ((line = reader.readLine()) != null) 
            {
                // A null stream sends lines to the logger instead, at debug level for output.
                if (outStream != null)
                    outStream.println("=== "+ line);
                else
                	logger.debug("=== "+ line);
            }
            errThread.join();
        } 
        catch(IOException ie) { 
        	// A read failure ends the output loop; remaining lines are dropped and only the message
        	// is logged.
        	logger.info(ie.getMessage());
        }
        catch(InterruptedException ie) {
        	Thread.currentThread().interrupt();
        }
    }

    private void copyErrors(BufferedReader errors)
    {
        String line;
        try {
            while ((line = errors.readLine()) != null) 
            {
                // A null error stream logs at error level, still with the "===" prefix rather than
                // "###".
                if (errStream != null)
                    errStream.println("### "+ line);
                else
                	logger.error("=== "+ line);
            }
        }
        catch(IOException ie) {
        	// A read failure ends the error loop; remaining lines are dropped and only the message
        	// is logged.
        	logger.info(ie.getMessage());
        }
    }

}
