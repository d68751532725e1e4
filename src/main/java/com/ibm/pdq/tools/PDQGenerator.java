package com.ibm.pdq.tools;

import java.io.File;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IPlatformRunnable;

/**
 * Eclipse application that generates an implementation for a pureQuery
 * interface from command-line arguments.
 */
public class PDQGenerator implements IPlatformRunnable {

	/**
	 * Used only in the help text.
	 */
	private static String productName = "pureQuery";
	private static boolean helpMessageRequested = false;
	private static final char argumentFirstCharacter = '-';
	
	/**
	 * Class which enumerates and defines the arguments available for code
	 * generation.
	 */
	private enum PossibleArgs {

		/**
		 * Declaration order sets the order of the usage synopsis. Argument names must be unique,
		 * since parsing stops at the first enum constant that matches.
		 */
		DATA (		// only a placeholder, so that "-data" is recognized as an argument
				"NOT_USED_AS_A_PROPERTY",
				"-data",
				true,
				true,
				true,
				"scratchWorkspacePath",
				"expects the full path of the Eclipse workspace to be used when Eclipse starts.  "
			),
		INTERFACE (
				"interface",
				"-interface",
				true,
				true,
				true,
				"interfaceName",
				"expects the name of the interface for which code will be generated.  "
			),
		URL (
				"url",
				"-url",
				false,
				true,
				true,
				"URL",
				"expects the JDBC URL for the database.  "
			),
		USER (
				"user",
				"-username",
				false,
				true,
				true,
				"username",
				"expects a database username to be used to connect to the database.  "
			),
		PASSWORD (
				"password",
				"-pass",
				false,
				true,
				true,
				"password",
				"expects the password for the database username that will be " +
						"used to connect to the database.  "
			),
		DRIVER_NAME (
				"driverName",
				"-driverName",
				false,
				true,
				true,
				"driverName",
				"expects the name of the JDBC driver that will be used to connect " +
						"to the database.  "
			),
		ROOT_PATH (
				"rootPath",
				"-rootPath",
				false,
				true,
				true,
				"rootPath",
				"expects the full path of the directory in which the generated " +
						"code should be placed.  "
			),
		COLLECTION (
				"collection",
				"-collection",
				false,
				true,
				true,
				"databaseCollection",
				"expects the name of a database collection in which packages should " +
						"be bound.  If no name is specified, then the default " +
						"collection \"NULLID\" will be used.  "
			),
		NO_CLEANUP (
				"noCleanup",
				"-noCleanup",
				false,
				false,
				true,
				"",
				"is a flag and therefore needs no value."
			),
		ROOT_PKG_NAME (
				"rootPkgName",
				"-rootPkgName",
				false,
				true,
				true,
				"rootPackageName",
				"expects the name to be used for the database static packages to be bound.  "
			),
		USER_CLASSPATH (
				"userClasspath",
				"-userClasspath",
				false,
				true,
				true,
				"userClasspath",
				"expects an additional classpath that will be needed to resolve " +
						"dependencies.  "
			),
		XML_FILE (
				"xmlFile",
				"-xmlFile",
				false,
				true,
				true,
				"xmlFile",
				"expects an xml file name to read queries from.  "
			),
		/**
		 * Entries with documentInHelp false are still accepted on the command line but are left
		 * out of the synopsis.
		 */
		ALLOW_GETTER_SETTER_METHOD_WITH_PUBLIC_FIELD (
				"allowGetterSetterMethodWithPublicField",
				"-allowGetterSetterMethodWithPublicField",
				false,
				true,
				false,
				"allGetterSetterMethodWithPublicFieldBoolean",
				"expects true or false.  "
			),
		IGNORE_ORPHAN_GETTER_SETTER_METHODS (
				"ignoreOrphanGetterSetterMethods",
				"-ignoreOrphanGetterSetterMethods",
				false,
				true,
				false,
				"ignoreOrphanGetterSetterMethodsErrorMessageBoolean",
				"expects true or false.  "
			),
		ALLOW_MDM_BEAN_RULES (
				"allowMDMBeanRules",
				"-allowMDMBeanRules",
				false,
				true,
				false,
				"allowMDMBeanRules",
				"expects true or false.  "
			),
		OFFLINE_GENERATION_METADATA(
				"offlineGenerationMetadata",
				"-offlineGenerationMetadata",
				false,
				true,
				false,
				"offlineGenerationMetadata",
				"expects an xml file name to read queries from.  "
			);

		/**
		 * propertyName is the key handed to the generator; argumentName is what the user types.
		 * The two can differ, e.g. '-username' stores "user" and '-pass' stores "password".
		 */
		private final String propertyName;
		private final String argumentName;
		private final boolean required;
		private final boolean expectsValue;
		private final boolean documentInHelp;
		private final String usageDescription;
		private final String errorMessage;

		/**
		 * Constructor for use in this enumeration.
		 * @param propertyName the property name.
		 * @param argumentName the argument flag to be used when specifying 
		 * 	   the argument.
		 * @param isRequired a flag indicating whether use of the argument 
		 * 		   is required or optional.
		 * @param expectsValue a flag indicating whether or not a value should 
		 * 		   follow the argument.
		 * @param documentInHelp a flag indicating whether or not the argument 
		 *        should be documented in the usage message.
		 * @param usageDescription the description of the argument for use in a 
		 * 		  usage message.
		 * @param errorMessage the specific part of the error message for use 
		 *        in displaying an error for this argument (the argument name 
		 *        will precede the message).
		 */
		PossibleArgs(
				String propertyName,
				String argumentName,
				boolean isRequired,
				boolean expectsValue,
				boolean documentInHelp, 
				String usageDescription,
				String errorMessage)
		{
			this.propertyName = propertyName;
			this.argumentName = argumentName;
			this.required = isRequired;
			this.expectsValue = expectsValue;
			this.documentInHelp = documentInHelp;
			this.usageDescription = usageDescription;
			this.errorMessage = errorMessage;
		}

		/**
		 * This method returns the property name.
		 */
		public String propertyName() {
			return propertyName;
		}
		
		/**
		 * This method returns the argument name.
		 */
		public String argumentName() {
			return argumentName;
		}
		
		/**
		 * This method returns true or false indicating whether the argument 
		 * is required or optional.
		 */
		public boolean isRequired() {
			return required;
		}
		
		/**
		 * This method returns true or false indicating whether or not a value 
		 * should follow the argument.
		 */
		public boolean expectsValue() {
			return expectsValue;
		}

		/**
		 * This method returns true or false indicating whether the argument 
		 * should be documented in the usage message.
		 */
		public boolean documentInHelp() {
			return documentInHelp;
		}
		
		/**
		 * This method returns a value placeholder for use in the 
		 * usage message.
		 */
		public String valuePlaceholder() {
			// The usageDescription field holds this placeholder text, while errorMessage holds the
			// sentence used in errors. Example: ROOT_PKG_NAME gives "<rootPackageName>".
			return "<" + usageDescription + ">";
		}

		/**
		 * This method returns the description of the argument for use in a usage 
		 * message.
		 */
		public String usageDescription() {
			String value;
			if (expectsValue) {
				// Example results: URL gives "[-url <URL>]", INTERFACE gives "-interface
				// <interfaceName>", NO_CLEANUP gives "[-noCleanup]".
				value = " <" + usageDescription + ">";
			} else {
				value = "";
			}
			String argAndValue = argumentName + value;
			if (required) {
				return argAndValue;
			}
			return "[" + argAndValue + "]";
		}

		/**
		 * This method returns the error message for use when an error occurs in 
		 * an argument.
		 */
		public String errorMessage() {
			// Example: URL gives "'-url' expects the JDBC URL for the database.  ".
			return "'" + argumentName + "' " + errorMessage;
		}
		
	} //end enum
	
	/**
	 * Class which enumerates and defines the arguments available for help.
	 */
	@SuppressWarnings("unused")
	private enum Help {
		
		ARGS (
				"-help",	// -help is defined first so that it becomes the "default" name
				"-h",
				"-?"
			);
		
		private final String[] argumentNames;
		
		Help(String ... arguments) {
			argumentNames = arguments;
		}
		
		/**
		 * This method returns the default argument name (the first name listed).
		 */
		public String defaultArgumentName() {
			// Used in the "Specify ... for usage" hint after a failure.
			return argumentNames[0];
		}
		
		/**
		 * This method indicates whether or not the argument provided 
		 * is a help request.
		 */
		public boolean isHelpRequest(String arg) {
			// The comparison ignores case, so '-H' and '-HELP' also request help. A null arg never
			// matches.
			for (int ii = 0; ii < argumentNames.length; ii++) {
				if (argumentNames[ii].equalsIgnoreCase(arg)) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * This method returns the description of the help arguments for use 
		 * in a usage message.
		 */
		public String usageDescription() {
			StringBuffer sb = new StringBuffer("[");
			// Every name but the last is followed by " | ", then the last closes the bracket. For
			// ARGS this gives "[-help | -h | -?]". At least one name must be defined.
			for (int ii = 0; ii < argumentNames.length - 1; ii++) {
				sb.append(argumentNames[ii] + " | ");
			}
			sb.append(argumentNames[argumentNames.length-1] + "]");
			return sb.toString();
		}
		
	} //end enum
	
	/**
	 * These attributes keep track of command line argument errors found.
	 */
	private static boolean commandLineArgumentErrorsFoundOtherThanUnexpectedArgument = false;
	/**
	 * Each message ends with a newline, and all of them are printed as one block.
	 */
	private static StringBuffer commandLineArgumentErrorMessages = new StringBuffer();	

	/**
	 * The exit code of a run whose generation failed.
	 */
	private static final Integer EXIT_FAILED = Integer.valueOf(1);
	
	/**
	 * Constructor.
	 */
	public PDQGenerator() {
	}

	/**
	 * Runs the generation for the arguments passed to the application.
	 * @param args -- list of Eclipse args, including application arguments
	 */
	public Object run(Object args) {
		
		// Get the parameters
		String [] argsStringArray = (String []) args;
		// The result is null when help was requested. It is only read on the other branches, where
		// it is non-null.
		Properties properties = obtainPropertiesFromCommandLineArguments(argsStringArray);
		Object exitCode = IPlatformRunnable.EXIT_OK;

		// Display usage message if requested
		if(helpMessageRequested)
			displayHelp();
		else {
			// If command line errors have been found (other than some 
			// NOT_FOUND type, which could be indicative of Eclipse command
			// line arguments) exit
			if(commandLineArgumentErrorsFoundOtherThanUnexpectedArgument()) {
				printErrorsForFailure(properties, null);
				exitCode = EXIT_FAILED;
			} else {

				// Generate the implementation for the requested interface

				try {
					// The interface name is non-null here. A missing '-interface' logs an error
					// not marked as unexpected, which sends the run down the failure branch
					// instead.
					PureQueryGenerator.getGeneratorInstance().generate(properties, properties.getProperty(PossibleArgs.INTERFACE.propertyName()));

					// Report success, along with any argument warnings
					printSuccess(properties);
					
				} catch (Exception e) {
						// Only Exception subclasses become EXIT_FAILED. Errors thrown by the
						// generator propagate out of run().
						printErrorsForFailure(properties, e);			
						exitCode = EXIT_FAILED;
				}
			}
		}
		// Return success, or failure when generation failed
		return exitCode;
	}

	/**
	 * This method is used to parse command-line arguments, filling a Properties object.
	 * @param args the command-line arguments to be parsed
	 * @return the Properties object, or null if help was requested
	 */
	private static Properties obtainPropertiesFromCommandLineArguments(String [] args) {
		
		// If no args were provided, then set the flag
		// which will cause the usage message to be displayed
		if(null == args  ||  0 == args.length) {
			// A null or empty argument array shows usage, and run() then returns EXIT_OK.
			helpMessageRequested = true;
			return null;
		}
		Properties properties = parseCommandLineArgumentsForProperties(args);

		// If help message not requested, check for errors in 
		// passed arguments
		if(!helpMessageRequested) {
			// Skipped on a help request because properties is null then.
			findErrorsInProperties(properties);
		}
		
		return properties;
	}

	
	/**
	 * This method parses the command-line arguments, placing recognized values 
	 * into the Properties object to be used for generation.
	 * @param args the command-line arguments to be parsed
	 * @return the Properties object, or null if help was requested
	 */
	private static Properties parseCommandLineArgumentsForProperties(String [] args) {
		
		// Parse each command-line argument until no more have been provided
		Properties properties = new Properties();
		// Arguments seen so far, used to detect duplicates.
		Set<PossibleArgs> foundCommandLineArguments = new HashSet<PossibleArgs>();
		// Extra positions to skip when the next element was consumed as a value.
		int additionalAmountToBeAddedToLocationInArgs;
		int ii = 0;
		// Each pass consumes one element, or two when the next element was taken as this
		// argument's value or was skipped. So ii always advances and the loop ends. Example:
		// "-interface I -noCleanup" visits index 0, consumes two elements, then visits index 2.
		while(ii < args.length) {
			
			// Check if a help message is being requested, and if so,
			// stop parsing arguments
			if(Help.ARGS.isHelpRequest(args[ii])) {
				// A help request anywhere wins. Parsing stops, errors already logged for earlier
				// elements are never printed, and run() shows usage and returns EXIT_OK.
				helpMessageRequested = true;
				return null;
			}

			// An element is treated as a value when it is non-empty and does
			// not begin with argumentFirstCharacter; otherwise it could be
			// an argument name.
			boolean argumentFound = false;
			additionalAmountToBeAddedToLocationInArgs = 0;	// increment by zero is actually the standard case
			
			// get the current and next args
			String nextArg;
			if(ii + 1 < args.length) 
				nextArg = args[ii+1];
			else {
				nextArg = null;
			}
			// Because of this test, a value that itself begins with '-' is never taken as a value.
			// For "-interface -x", '-interface' gets no value and '-x' is reported as unknown on
			// the next pass.
			boolean thisArgIsAValue = (null != args[ii]  &&  0 < args[ii].length())  &&  (argumentFirstCharacter != args[ii].charAt(0));
			boolean nextArgIsAValue = (null != nextArg  &&  0 < nextArg.length())  &&  (argumentFirstCharacter != nextArg.charAt(0));
			
			// Check for valid arguments
			for(PossibleArgs possibleArg : PossibleArgs.values()) {
				
				// If the possible arg is not equal to the current arg, then 
				// continue on
				if (!possibleArg.argumentName().equalsIgnoreCase(args[ii])) {
					// Argument names match regardless of case, so '-URL' and '-url' are the same
					// argument.
					continue;
				}
				
				// Remember that we found the argument.
				argumentFound = true;

				// First, check on duplicate argument.
				boolean firstInstanceOfArgument = foundCommandLineArguments.add(possibleArg);
				// Only the first occurrence's value is kept. A later occurrence is reported, and
				// its value is skipped so it is not also reported as an unknown argument.
				if(!firstInstanceOfArgument) {
					
					// The argument may only be specified once.
					addCommandLineArgumentError(
							"'" + possibleArg.argumentName() + "' may only be specified once.", false
					);
					// Skip the duplicate's value, if it has one.
					if(nextArgIsAValue) {
						additionalAmountToBeAddedToLocationInArgs = 1;
					}
				} else if(!possibleArg.expectsValue()) {
					// This is a boolean flag, and is always to be put into the 
					// properties as "true", since existence equates to being set to true.  
					properties.put(possibleArg.propertyName(), "true");
				} else if(!nextArgIsAValue) { 
					// This is the case that the argument expects a value,
					// but one is not present (at all, or possibly another
					// arg)
					if(!possibleArg.isRequired()) {
						// A required argument with no value logs nothing here.
						// findErrorsInProperties reports it as missing, because no property was
						// stored for it.
						addCommandLineArgumentError(possibleArg.errorMessage(), false);
					}
				} else {
					// Add the request to the properties
					properties.put(possibleArg.propertyName(), nextArg);
					// Now, we used the next one already.
					additionalAmountToBeAddedToLocationInArgs = 1;
				}
				break;	// Since we found and processed the match, we can stop searching
			}
			// If the argument is not known, log an error
			if(!argumentFound) {
				// Unknown elements are marked as unexpected, which alone does not fail the run.
				// They are printed as a warning after a successful generation.
				addCommandLineArgumentError("Unknown command line argument: '" + args[ii]+"'", true);
				// If the unknown element looks like an argument name and the
				// next one is a value, skip that value as well.
				if(!thisArgIsAValue  &&  nextArgIsAValue) {
					// Example: "-foo bar -interface I" reports '-foo' and skips 'bar'. A bare
					// "bar" with no preceding name is reported, and only it is skipped.
					additionalAmountToBeAddedToLocationInArgs = 1;
				}
			}

			// A flag never consumes the next element, so in "-noCleanup x" the 'x' is reported as
			// unknown on the next pass.
			ii = ii + 1 + additionalAmountToBeAddedToLocationInArgs;
			
		} //end while
	
		return properties;
		
	}
	
	
	/**
	 * This method examines the supplied Properties to determine if there
	 * are any errors.  If any errors are found, then command line argument
	 * errors will be logged via a call to addCommandLineArgumentError().
	 * @param properties the Properties to be examined for errors
	 */
	private static void findErrorsInProperties(Properties properties) {
		
		// Verify that all required arguments were present
		for(PossibleArgs possibleArg : PossibleArgs.values()) {
			// DATA is declared required, so the usage text shows '-data' without brackets. It is
			// exempt from this check, so omitting it is not an error.
			if(PossibleArgs.DATA == possibleArg) {
				continue;
			}
			// Presence is checked by property key. A required argument that was given without a
			// value stored nothing, so it is reported here as well.
			if(possibleArg.isRequired()  &&  null == properties.get(possibleArg.propertyName())) {
				addCommandLineArgumentError("The argument '" + 
						possibleArg.argumentName() + 
						"' is required.  " + 
						possibleArg.errorMessage(),
						false);
			}
		}
		// Verify that the arguments correspond to meaningful data
		String xmlFile = properties.getProperty(PossibleArgs.XML_FILE.propertyName());
		// Only existence is tested, so a directory given as the XML file, or a plain file given as
		// rootPath, passes this check.
		if(null != xmlFile  &&  !new File(xmlFile).exists()) {
			addCommandLineArgumentError("The file <" + xmlFile + "> that was " +
					"specified for '" + 
					PossibleArgs.XML_FILE.argumentName() + 
					"' does not exist.",
					false);			
		}
		String rootPath = properties.getProperty(PossibleArgs.ROOT_PATH.propertyName());
		if(null != rootPath  &&  !new File(rootPath).exists()) {
			addCommandLineArgumentError("The directory <" + rootPath + "> that was " +
					"specified for '" + 
					PossibleArgs.ROOT_PATH.argumentName() + 
					"' does not exist.",
					false);			
		}
		String allowGetterSetterMethodWithPublicField =
			properties.getProperty(
					PossibleArgs.ALLOW_GETTER_SETTER_METHOD_WITH_PUBLIC_FIELD.propertyName());
		// Accepts 'true' or 'false' in any case. Any other text is logged as an error that fails
		// the run.
		if(null!=allowGetterSetterMethodWithPublicField && 
				!allowGetterSetterMethodWithPublicField.equalsIgnoreCase("true") &&
				!allowGetterSetterMethodWithPublicField.equalsIgnoreCase("false")) {
			addCommandLineArgumentError(
					PossibleArgs.ALLOW_GETTER_SETTER_METHOD_WITH_PUBLIC_FIELD.errorMessage(), 
					false);
		}
		String ignoreOrphanGetterSetterMethods = 
			properties.getProperty(PossibleArgs.IGNORE_ORPHAN_GETTER_SETTER_METHODS.propertyName());
		if(null != ignoreOrphanGetterSetterMethods && 
				!ignoreOrphanGetterSetterMethods.equalsIgnoreCase("true") &&
				!ignoreOrphanGetterSetterMethods.equalsIgnoreCase("false")) {
			addCommandLineArgumentError(
					PossibleArgs.IGNORE_ORPHAN_GETTER_SETTER_METHODS.errorMessage(), 
					false);
		}

		String allowMDMBeanRules = 
			properties.getProperty(PossibleArgs.ALLOW_MDM_BEAN_RULES.propertyName());
		if(null != allowMDMBeanRules && 
				!allowMDMBeanRules.equalsIgnoreCase("true") &&
				!allowMDMBeanRules.equalsIgnoreCase("false")) {
			addCommandLineArgumentError(
					PossibleArgs.ALLOW_MDM_BEAN_RULES.errorMessage(), 
					false);
		}
	}
	
	
	/**
	 * This method adds a new command line argument error using the provided 
	 * message and indicating that an error has in fact been found.  
	 * Subsequent calls to commandLineArgumentErrorsFound() will reflect this.
	 * @param message the error message to log
	 * @param errorIsUnexpectedArgument true if the error is only an unknown argument
	 */
	private static void addCommandLineArgumentError(String message, boolean errorIsUnexpectedArgument) {
		commandLineArgumentErrorMessages.append(message + "\n");
		// The flag only ever turns on: any error not marked as an unexpected argument sets it, and
		// nothing in this class resets it. Both the flag and the message buffer are static, so
		// they carry over into any later run() in the same class loader.
		commandLineArgumentErrorsFoundOtherThanUnexpectedArgument |= !errorIsUnexpectedArgument;
	}
	
	
	/**
	 * This method returns true if command line argument errors have been found,
	 * or false otherwise.
	 * @return whether any errors have been logged
	 */
	private static boolean commandLineArgumentErrorsFound() {
		// True even when only unknown arguments were logged. printErrorsForFailure uses this to
		// decide whether to suggest the help option.
		return 0 < commandLineArgumentErrorMessages.length();
	}
	
	
	/**
	 * This method returns true if command line argument errors other than an unexpected 
	 * argument have been found, or false otherwise.
	 * @return whether errors other than unknown arguments have been logged
	 */
	private static boolean commandLineArgumentErrorsFoundOtherThanUnexpectedArgument() {
		return commandLineArgumentErrorsFoundOtherThanUnexpectedArgument;
	}
	
	
	/**
	 * This method prints out command-line errors that were found, if there are any.
	 * @param warningMessage if true, the errors are prefixed as a warning
	 */
	private static void printCommandLineErrorMessages(boolean warningMessage) {
		if(0 < commandLineArgumentErrorMessages.length()) {
			if(warningMessage) {
				System.err.print("Warning:  ");
			}
			System.err.println("Command-line Argument Errors:");
			System.err.println();
			System.err.println(commandLineArgumentErrorMessages.toString());
			System.err.println();
		}
	}
	

	/**
	 * This method prints out success details.
	 * @param properties the Properties object that was used during generation
	 */
	private static void printSuccess(Properties properties) {
		String interfaceValue = properties.getProperty(PossibleArgs.INTERFACE.propertyName());
		System.out.println();
		// Any errors logged by this point are unknown-argument ones, so they are printed with a
		// "Warning:" prefix before the success line.
		printCommandLineErrorMessages(true);
		System.out.println("Generation for the Interface <" + 
				interfaceValue + 
				"> succeeded.");
	}
	

	/**
	 * This method prints out error details for a failure.
	 * @param properties the Properties object that was used during generation
	 * @param e the Exception that caused the failure (null if none)
	 */
	private static void printErrorsForFailure(Properties properties, Exception e) {
		String title;
		String interfaceValue = properties.getProperty(PossibleArgs.INTERFACE.propertyName());
		// properties is non-null here because run() only reports failure when help was not
		// requested. An empty interface name falls back to the generic title.
		if(null != interfaceValue  &&  0 < interfaceValue.length()) {
			title = 
					"Generation for the Interface <" + 
					interfaceValue + 
					"> failed.";
		} else {
			title = "Generation failed.";			
		}
		System.err.println();
		System.err.println(title);
		System.err.println();
		System.err.println();
		printCommandLineErrorMessages(false);
		if(null != e) {
			System.err.println("Generation Error:\n");
			// toString() prints the exception class and message, not the stack trace.
			System.err.println(e.toString());
			System.err.println();
		}
		if(commandLineArgumentErrorsFound()) {
			System.err.println("Specify '" + 
					Help.ARGS.defaultArgumentName() + 
					"' for usage.  ");
		}
	}
	
	
	/**
	 * This method prints out usage information.
	 */
	private static void displayHelp() {
		
		final String indentCommand = "           ";
		final String indentShortDescription = "               ";
		final String command = "java\n" + indentCommand + "-cp startup.jar\n" +
				indentCommand + 
				"org.eclipse.core.launcher.Main\n" +
				indentCommand +
				"-application com.ibm.pdq.tools.Generator";
		final String initialBeginning = "Usage: ";
		final String alternateBeginning = "   or: ";
		
		// Print out a brief synopsis of the application
		
		System.out.println();
		System.out.println(
				initialBeginning + 
				command
		);

		// Print out the usage short descriptions
		
		for(PossibleArgs possibleArg : PossibleArgs.values()) {
			// Required arguments are listed first, then optional ones in the next loop.
			// Undocumented ones are skipped in both.
			if(!possibleArg.isRequired()  ||  
					!possibleArg.documentInHelp()) {
				continue;
			}
			System.out.println(
					indentShortDescription + 
					possibleArg.usageDescription()
			);
		}
		for(PossibleArgs possibleArg : PossibleArgs.values()) {
			if(possibleArg.isRequired()  ||  
					!possibleArg.documentInHelp()) {
				continue;
			}
			System.out.println(
					indentShortDescription + 
					possibleArg.usageDescription()
			);
		}
		
		System.out.println(
				alternateBeginning + 
				command
		);
		System.out.println(
				indentShortDescription + 
				Help.ARGS.usageDescription()
		);
	
		// Print out the long descriptions
		
		System.out.println();
		// The long descriptions below are written out per argument rather than generated from
		// PossibleArgs, so a new argument needs its own block here.
		System.out.println("where options are:");
		System.out.println(
				"    " + PossibleArgs.DATA.usageDescription()
				);
		System.out.println(
				"        The full path of the Eclipse workspace to be used when ");
		System.out.println(
				"        Eclipse starts.  ");
		
		System.out.println();
		System.out.println(
				"    " + PossibleArgs.INTERFACE.usageDescription()
				);
		System.out.println(
				"        An interface for which an implementation should be");
		System.out.println(
				"        generated.");
		
		System.out.println();
		System.out.println(
				"    " + PossibleArgs.URL.usageDescription()
				);
		System.out.println(
				"        If a JDBC connection will be needed, this option " +
				"provides the ");
		System.out.println(
				"        JDBC URL.");				

		System.out.println();
		System.out.println(
				"    " + PossibleArgs.USER.usageDescription()
				);
		System.out.println(
				"        If a JDBC connection will be needed, this option " +
				"provides the ");
		System.out.println(
				"        username to be used when connecting to the target " +
				"database.");
		
		System.out.println();
		System.out.println(
				"    " + PossibleArgs.PASSWORD.usageDescription()
				);
		System.out.println(
				"        If a JDBC connection will be needed, this option " +
				"provides the ");
		System.out.println(
				"        database username's password.");
		
		System.out.println();
		System.out.println(
				"    " + PossibleArgs.DRIVER_NAME.usageDescription()
				);
		System.out.println(
				"        If a JDBC connection will be needed, this option " +
				"provides the ");
		System.out.println(
				"        name of the JDBC driver to be used to connect to " +
				"the database.");
		
		System.out.println();
		System.out.println(
				"    " + PossibleArgs.ROOT_PATH.usageDescription()
				);
		System.out.println(
				"        The full path of the directory in which generated " +
				"code ");
		System.out.println(
				"        should be placed.  If this option is not specified, " +
				"then the ");
		System.out.println(
				"        working directory will be used.  "
								);

		System.out.println();
		System.out.println(
				"    " + PossibleArgs.COLLECTION.usageDescription()
				);
		System.out.println(
				"        If the resulting implementation class will use " +
				"static SQL, ");
		System.out.println(
				"        this option specifies the database collection in " +
				"which the ");
		System.out.println(
				"        packages will be bound.  If no collection is " +
				"specified, ");
		System.out.println(
				"        then the default collection \"NULLID\" will be used.");
		
		System.out.println();
		System.out.println(
				"    " + PossibleArgs.NO_CLEANUP.usageDescription()
				);
		System.out.println(
				"        If a Java project must be created, it will be " +
				"deleted");
		System.out.println(
				"        unless '" + 
				PossibleArgs.NO_CLEANUP.argumentName() + 
				"' is specified.");
		
		System.out.println();
		System.out.println(
				"    " + PossibleArgs.ROOT_PKG_NAME.usageDescription()
				);
		System.out.println(
				"        If the resulting implementation class will use " +
				"static SQL, ");
		System.out.println(
				"        this option specifies the name to be used for the database ");
		System.out.println(
				"        static packages to be bound.  The numbers 1 through 4 will ");
		System.out.println(
				"        be appended to " + 
				PossibleArgs.ROOT_PKG_NAME.valuePlaceholder() + 
				", as in " + 
				PossibleArgs.ROOT_PKG_NAME.valuePlaceholder() + 
				"1, ");
		System.out.println(
				"        " + 
				PossibleArgs.ROOT_PKG_NAME.valuePlaceholder() + 
				"2, " + 
				PossibleArgs.ROOT_PKG_NAME.valuePlaceholder() + 
				"3, and");
		System.out.println(
				"        " + PossibleArgs.ROOT_PKG_NAME.valuePlaceholder() + 
				"4.  These four names will be used as");
		System.out.println(
				"        the names of the static packages to be bound.  One");
		System.out.println(
				"        package will be bound in each isolation level.");

		System.out.println();
		System.out.println(
				"    " + PossibleArgs.USER_CLASSPATH.usageDescription()
				);
		System.out.println(
				"        A classpath that will be used to resolve source code");
		System.out.println(
				"        dependencies in the interface.");
		
		System.out.println();
		System.out.println(
				"    " + PossibleArgs.XML_FILE.usageDescription()
				);
		System.out.println(
				"        An XML file that may contain supplemental information to be");
		System.out.println(
				"        used in the generation of the implementation files.  Information");
		System.out.println(
				"        included in the file may include SQL statements to be ");
		System.out.println(
				"        implemented and/or detailed descriptions of the entity beans.");
		System.out.println(
				"        See the " + productName + " runtime documentation for a more");
		System.out.println(
				"        detailed description of the contents of this file.");

		System.out.println();
		System.out.println(
				"    " + Help.ARGS.usageDescription()
				);
		System.out.println(
				"        Display usage information.");		
		System.out.println();
	}

}
