/*
 * Sets up log4j once per JVM: a console appender and a size-rolling file appender on the root
 * logger, each of which can be turned off by a system property. It then sets levels for several
 * com.dalvotix packages, and HSILogLevel can override all of those levels together. Later calls do
 * nothing because of the initialized flag.
 */
package com.dalvotix.hts.sif.util;

import java.io.IOException;
import java.util.Enumeration;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class Logging {
    
   /**
    * Guards against adding the appenders twice, which would print every message twice.
    */
   private static boolean initialized = false;
   
   public static void init() {
      if( !initialized ) {
         Logger root = Logger.getRootLogger();

         String pattern = "%-4r [%t] %-5p %c %x - %m%n";
         Layout layout = new PatternLayout(pattern);
         
         // Only the exact value "no" turns the console log off; an unset or any other value keeps
         // it on.
         if( !System.getProperty("HSIConsoleLog", "yes").equals("no") ) {
            // Console Log    
            ConsoleAppender consoleAppender = new ConsoleAppender(layout);
            consoleAppender.setTarget("System.out");
            consoleAppender.setName("A1");
            root.addAppender(consoleAppender);
         }
         
         
         
         if( !System.getProperty("HSIFileLog", "yes").equals("no") ) {
         // File Log
            String logfile = "./logs/hsi.log";
            try {
                RollingFileAppender fileAppender = new RollingFileAppender(layout, logfile, true);
                // With 2MB per file and 5 backups, at most six files of about 2MB each (around
                // 12MB) are kept; the oldest is dropped when a file rolls over.
                fileAppender.setMaxFileSize("2MB");
                fileAppender.setMaxBackupIndex(5);
                fileAppender.setName("R");
                root.addAppender(fileAppender);
                
            } catch (IOException e) {
               e.printStackTrace();
            }
         } 
         
         Logger.getLogger("com.dalvotix").setLevel(Level.ERROR);
         Logger.getLogger("com.dalvotix.hts.hts_light.archive_handler").setLevel(Level.ERROR);
         Logger.getLogger("com.dalvotix.hts.hts_light.report").setLevel(Level.ERROR);
         // The more specific com.dalvotix.hts.sif setting overrides the ERROR set on com.dalvotix,
         // so that subtree logs INFO and above.
         Logger.getLogger("com.dalvotix.hts.sif").setLevel(Level.INFO);
         
         if( System.getProperty("HSILogLevel", "").length() > 0 ) {
            String sLevel = System.getProperty("HSILogLevel");
            // An unknown name falls back to ERROR; for example HSILogLevel=DEBUG turns all four
            // loggers set above to DEBUG.
            Level level = Level.toLevel(sLevel, Level.ERROR);
            
            @SuppressWarnings("unchecked")
            Enumeration<Logger> all = root.getLoggerRepository().getCurrentLoggers();
            while (all.hasMoreElements()) {
              Logger logger =  all.nextElement();
              // Only loggers that already have an explicit level are changed; loggers that inherit
              // their level keep inheriting it.
              if (logger.getLevel() != null) {
                  logger.setLevel(level);
              }
            }
         }
         initialized = true;
     }
   }
}
