package com.ibm.pdq.runtime.internal.trace;

import com.ibm.pdq.runtime.internal.db.DataProperties;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;

public class Log 
{
  private static final String copyrightNotice;
  
  static
  {
    String p1 = "\u00a9";  
    String p2 = "Copyright Example Corp. ";
    String p3 = "2006, ";
    String yr = "2007";
    copyrightNotice = p1+" "+p2+p3+yr;

  }

/**
 * The default name to use for the logger.
 */
  public static String LOGGER_NAME = "com.ibm.pdq";
  /**
   * The logger returned by getLogger(); created lazily on first use.
   */
  private static DataLogger                    logger               = null;
  private static final String               productName          = "pureQuery";
  /**
   * The 'effective' level of the parent logger. 'Effective' means it searches the hierarchy to find the level.
   */
  public static Level effectiveParentLoggerLevel_;

  /**
   * Get the logger that should be used for all tracing, or null if logging is not enabled.
   * 
   * @return the DataLogger
   */
  public static synchronized DataLogger getLogger() 
  {
    // Runs once per class load. The lock keeps concurrent first callers from building two loggers.
    if (!loggerInitialized_) 
    {
      try 
      {
        Properties props = DataProperties.getSingleInstance().getProperties();
        // the default is to stay OFF.
        String fileLevelStr = props.getProperty("pdq.log.file.level");
        Logger parentLogger = Logger.getLogger(LOGGER_NAME);

        Level parentLevel = getEffectiveParentLoggerLevel();

        // Only create the DataLogger if pdq.log.file.level is enabled, or
        // if the parent logger's level is FINE or finer.

        if (Level.FINE.intValue() >= parentLevel.intValue() || (fileLevelStr != null && fileLevelStr.equals("OFF") == false))
        {
          logger = new DataLogger();
          logger.setParent(parentLogger);
          logger.setUseParentHandlers(true);
          
          configureLogger(logger, props);
          // The logger is never coarser than the parent. With console FINE (500) and parent FINER
          // (400), 500 > 400, so the level drops to FINER.
          if (logger.getLevel().intValue() > parentLevel.intValue())
          {
            logger.setLevel(parentLevel);
          }
        }
      }
      catch (Exception e) 
      {
        System.err.println("Unable to initialize " + Log.productName 
            + " logger.");
        // Report the failure but do not rethrow.
        e.printStackTrace(System.err);
      } 
      finally {
        // Set even on failure, so a failed setup is not retried and later calls keep returning
        // null.
        loggerInitialized_ = true;
      }
    }
    return logger;
  }

  /**
   * Adds a console handler and a direct or buffered file handler, each only if its level is not
   * OFF. Sets the logger to the finer of the two levels. Propagates IOException and, for a
   * non-integer buffer size, NumberFormatException.
   */
  public static void configureLogger(Logger logger, Properties props) throws IOException, NumberFormatException
  {
    String logFileName;
    String bufferSize;
    MemoryHandler memHandler;
    logFileName = props.getProperty("pdq.log.file.name");
    String fileLevelStr = props.getProperty("pdq.log.file.level");
    // Create the file handler if file logging is enabled
      Level fileLevel = getLevelFromPropertyValue(fileLevelStr);
      PrintWriterHandler handler = null;
      
      if (!fileLevel.equals(Level.OFF))
      {
        handler = new PrintWriterHandler(DataLogger.getPrintWriter(logFileName), fileLevel);
      }
      String consoleLevelStr = props.getProperty("pdq.log.console.level");
      Level consoleLevel = getLevelFromPropertyValue(consoleLevelStr);
      if (!Level.OFF.equals(consoleLevel))
      {
      PrintWriterHandler consoleHandler = new PrintWriterHandler(new PrintWriter(System.out), consoleLevel);
        consoleHandler.setFormatter(new SimpleLogFormatter());
        logger.addHandler(consoleHandler);
      }

      // use console level unless file is set lower (with smallest int value)
      if (consoleLevel.intValue() < fileLevel.intValue()) {
        logger.setLevel(consoleLevel);
      }
      else {
        logger.setLevel(fileLevel);
      }
      
      // if the lazy file handler setting is set, then add it
      bufferSize = props.getProperty("pdq.log.lazy.buffer");
      if(null != bufferSize && bufferSize.trim().length() > 0) {
        int size;
        try {
          size = Integer.parseInt(bufferSize.trim());
        } catch (NumberFormatException e) {
          // Close the file handler built above before rethrowing so it is not left open.
          if (handler != null) handler.close();
          throw e;
        }
        // MemoryHandler keeps the last size records and pushes them to the file handler only when
        // a SEVERE record arrives. A size of zero or less writes to the file directly.
        if(size > 0 && handler != null)
        {
          memHandler = new MemoryHandler(handler, size, Level.SEVERE);
          logger.addHandler(memHandler);
        } 
        else if  (handler != null)
        {
          // no buffer set but we still want the file handler
          logger.addHandler(handler);
        }
      }
      else if  (handler != null)
      {
        logger.addHandler(handler);
      }
    
  }

  /**
   * Exact, case-sensitive match. Null, lowercase or unknown values yield OFF.
   */
  public static Level getLevelFromPropertyValue(String fileLevelStr)
  {
    if ("OFF".equals(fileLevelStr))
    {
      return Level.OFF;
    }
    if ("SEVERE".equals(fileLevelStr))
    {
      return Level.SEVERE;
    }
    if ("WARNING".equals(fileLevelStr))
    {
      return Level.WARNING;
    }
    if ("INFO".equals(fileLevelStr)) {
      return Level.INFO;
    }
    if ("CONFIG".equals(fileLevelStr)) {
      return Level.CONFIG;
    }
    if ("FINE".equals(fileLevelStr))
    {
      return Level.FINE;
    }
    if ("FINER".equals(fileLevelStr))
    {
      return Level.FINER;
    }
    if ("FINEST".equals(fileLevelStr))
    {
      return Level.FINEST;
    }
    if ("ALL".equals(fileLevelStr))
    {
      return Level.ALL;
    }
    return Level.OFF;
  }
  
  /**
   * Walks up from the pdq logger to the first ancestor with an explicit level, or OFF if there is
   * none. The result is cached, so later level changes are not seen.
   */
  public static Level getEffectiveParentLoggerLevel()
  {
    if (effectiveParentLoggerLevel_ == null)
    {
      Logger parentLogger = Logger.getLogger(LOGGER_NAME);
      Level sunParentLevel = null;
      while(parentLogger != null)
      {
        sunParentLevel = parentLogger.getLevel();
        if (sunParentLevel != null)
        {
          break;
        }
        parentLogger = parentLogger.getParent();
      }
      if (sunParentLevel == null)
      {
        effectiveParentLoggerLevel_ = Level.OFF;
      }
      else
      {
        effectiveParentLoggerLevel_ = sunParentLevel;
      }
    }
    return effectiveParentLoggerLevel_;
  }

  /**
 * Whether the logger has been initialized yet.
 */
  private static boolean loggerInitialized_ = false;  

}
