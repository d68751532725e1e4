package com.ibm.pdq.runtime.internal.parser;

import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.internal.db.ParameterInfoArray;
import com.ibm.pdq.runtime.internal.db.SqlParameterInfo;
import com.ibm.pdq.runtime.statement.JavaType;
import com.ibm.pdq.runtime.statement.SqlStatementType;
import com.ibm.pdq.tools.internal.jdt.TypeInfo;

import java.util.NoSuchElementException;
import java.util.regex.Pattern;

public class EscapeLexer
{
	private int currentPos_;
	private int maxPos_;
	private String lexStr_;
	private String delimiters_;
	private boolean returnDelims_ = true;

	private boolean inSingleQuotedString_;
	private boolean inDoubleQuotedString_;

	private int blockCommentDepth_ = 0;   // /* */ comment depth
	private boolean inLineComment_ = false; // line comment... -- ... \n

	private int curlyNestingDepth_ = 0;
	private char currentChar_;
	private char prevChar_;
	private char nextChar_;
	private char prevPrevChar_;
	/**
	 * This holds the index of the second character of the last comment marker seen. advance
	 * ignores markers at or before it.
	 */
	private int blockIndicatorEndIndex_;

	private boolean foundSearchedValue_ = false;
	private SqlStatementType statementType_ = SqlStatementType.OTHERSQL;
	protected boolean nonPositionalParameterExists_ = false;
    protected boolean positionalParameterExists_ = false;
    
    /**
     * "?1.name" and "?.name" match the bean reference, and "?2.col" splits into "2" and "col".
     * "?name" matches the form without a number. Only one digit fits before the dot.
     */
    static final String BEAN_PROPERTY_REFERENCE     = "\\?([0-9]?\\..*)"; // ?1.property allowed
    static final String VTI_PARAM_PATTERN_WITH_NUM  = "\\?([0-9])\\.(.*)"; 
    static final String VTI_PARAM_PATTERN_WITHOUT_NUM = "\\?([a-zA-Z].*)";
	
	public SqlStatementType getSqlStatementType()
	{
		return statementType_;
	}


	
	
	public boolean foundSearchedValue()
	{
		return foundSearchedValue_;
	}
	

	public static Pattern regExPatternBeanRef            = Pattern.compile(BEAN_PROPERTY_REFERENCE); 
	public static Pattern regExPatternVtiWithNum         = Pattern.compile(VTI_PARAM_PATTERN_WITH_NUM); 
	public static Pattern regExPatternVtiWithoutNum      = Pattern.compile(VTI_PARAM_PATTERN_WITHOUT_NUM);
	
	public enum sqlMode 
	{ 
		isQuery__,	isCall__, isUpdate__, isInvalidSql__
	}

	public EscapeLexer(String str) 
	{
		this( str, " \n\t\r'\"{},()\\[]:=", true);
	}

	public EscapeLexer(String str, boolean returnDelims) 
	{
		this( str, " \n\t\r'\"{},()\\[]:=", returnDelims);
	}

	private EscapeLexer(String str, String delim) 
	{
		this( str, delim, true);
	}

	private EscapeLexer(String str, String delim, boolean returnDelims) 
	{
		returnDelims_ = returnDelims;
		init(str, delim);
	}

	public void reinit()
	{
		init(lexStr_, delimiters_);
	}

	private void init(String str, String delim) 
	{
		currentPos_ = 0;
		maxPos_ = str.length()-1;
		lexStr_ = str;

		// reset the character state for each statement
		prevPrevChar_ = (char) 0;
		prevChar_ = (char) 0;
		currentChar_ = str.length() > 0 ? str.charAt(currentPos_) : (char) 0;
		nextChar_ = ((currentPos_ + 1)<=maxPos_) ? lexStr_.charAt(currentPos_ + 1) : (char) 0;
		delimiters_ = delim;
		inSingleQuotedString_ = false;
		inDoubleQuotedString_ = false;
		curlyNestingDepth_ = 0;
        statementType_ = SqlStatementType.OTHERSQL;
        positionalParameterExists_ = nonPositionalParameterExists_ = false;
		blockCommentDepth_ = 0;
		inLineComment_ = false;
        blockIndicatorEndIndex_=0;
        
		// advance never evaluates the first character, so its quote, comment and brace state is
		// set here. For an empty string maxPos_ is -1 and all state stays cleared.
		if (maxPos_ >= 0)
		{
			inSingleQuotedString_ = currentChar_ == '\'';
			inDoubleQuotedString_ = currentChar_ == '\"';
			if (currentChar_ == '/' && nextChar_ == '*')
			{
				if (!inSingleQuotedString_ && !inDoubleQuotedString_)
				{
					blockCommentDepth_++;
					blockIndicatorEndIndex_=currentPos_ + 1;
				}
			}
			if (currentChar_ == '-' && nextChar_ == '-')
			{
				if (!inSingleQuotedString_ && !inDoubleQuotedString_)
				{
					// line comment consumes to end of line - no nested line comments or block comments for now
						inLineComment_ = true;
				}
			}
			if (currentChar_ == '{')
				curlyNestingDepth_ = 1;
			else
				curlyNestingDepth_ = 0;
		}
	}

	public int getCurrentPos()
	{
		return currentPos_;
	}
	
	/**
	 * This only evaluates the character it moves onto. At the end the position still moves to
	 * maxPos_ + 1 and the character fields keep the last character, so callers test currentPos_ >
	 * maxPos_ for exhaustion.
	 */
	private synchronized boolean advance()
	{
		currentPos_++;
		if (currentPos_ > maxPos_)
			return false;
		prevPrevChar_ = prevChar_;
		prevChar_ = currentChar_;
		currentChar_ = nextChar_;
		nextChar_ = ((currentPos_ + 1)<=maxPos_) ? lexStr_.charAt(currentPos_ + 1) : (char) 0;

		// There are single and double quote strings.  Either can contain the other style without the need for \
		// double quote string doesn't support nesting but it does support embedded ' 
		// single quote string support doesn't support nested quotes, the double single quote '' is required for this
		if (currentChar_== '\'')
		{
			// A doubled '' inside a single-quoted string toggles off and on again, so the string
			// stays open.
			if  (blockCommentDepth_ == 0 && !inLineComment_ && !inDoubleQuotedString_)  // should ignore this quote if in a comment or a double quote string
				inSingleQuotedString_ = !inSingleQuotedString_;
		}
		if (!inSingleQuotedString_)
		{
			if (currentChar_== '\"')
			{
				if  (blockCommentDepth_ == 0 && !inLineComment_)  // should ignore this quote if in a comment
					inDoubleQuotedString_ = !inDoubleQuotedString_;
			}
		}
		if (currentPos_ > blockIndicatorEndIndex_ && !inDoubleQuotedString_ && !inSingleQuotedString_ && !inLineComment_)
		{
			if (prevPrevChar_=='*' && prevChar_ =='/' && blockCommentDepth_ > 0)
			{
				blockCommentDepth_--;
			}
			if (currentChar_== '/' && nextChar_ == '*')
			{
					blockCommentDepth_++;
					// next call to advance will include the currentChar; so "skip * from count
					blockIndicatorEndIndex_=currentPos_ + 1 ;
			}
			else if (currentChar_== '*' && nextChar_ == '/')
			{
				if (blockCommentDepth_ > 0)
				{  // next call to advance will include the currentChar; so "skip /" from next indication
					blockIndicatorEndIndex_=currentPos_ + 1 ;
				}
			}
		}
		
		// A line comment starts only outside quotes and block comments. It ends at the '\n', which
		// is itself outside the comment.
		if (currentChar_ == '-' && nextChar_ == '-')
		{
			// There can only be a line comment if we are not in a quoted string of any type
			if (!inSingleQuotedString_ && !inDoubleQuotedString_ && blockCommentDepth_ == 0)
				inLineComment_ = true;
		}
		else if (inLineComment_ && currentChar_ == '\n')
		{
			inLineComment_ = false;
		}

		// There can only be a curly nesting level if we are not in a quoted string of any type
		if (!inSingleQuotedString_ && !inDoubleQuotedString_)
		{
			// Braces are counted even inside comments. Only quotes or a preceding backslash hide
			// them, and the depth never goes below zero.
			if (currentChar_== '{' && prevChar_ != '\\')
			{
				curlyNestingDepth_++;
			}			
			if (currentChar_== '}'  && prevChar_ != '\\')
			{
				if (curlyNestingDepth_ > 0)
					curlyNestingDepth_--;
			}						
		}
		return true;
	}

	private boolean isWhiteSpace(char ch)
	{
		return (ch == ' ' || ch == '\n' || ch == '\t' || ch == '\r');
	}
	private boolean isDelimChar(char ch)
	{
		for (int i = 0; i < delimiters_.length();i++)
			if (delimiters_.charAt(i) == ch)
				return true;
		return false;
	}

	private synchronized boolean skipWhiteSpaces()
	{
		while (true)
		{
			if (!isWhiteSpace(currentChar_) && !inLineComment_ && blockCommentDepth_ <= 0)
				// use the blockcomment as a signal not to skip as well
				return true;
			if (!advance())
				return false;
		}
	}

	private synchronized boolean skipDelimsAndWhiteSpace()
	{
		while (true)
		{
			if (!isWhiteSpace(currentChar_) && !inLineComment_ && blockCommentDepth_ <= 0)
			{
				if (!isDelimChar(currentChar_))
				{
					return true;
				}
			}
			if (!advance())
				return false;
		}
	}

	// for package scoped internal use to find markers for lexing
	// characters inside quoted strings or comments are ignored even if they match one of the 2 chars
	synchronized int findNextNotInQuotedString(char charFind1, char charFind2, boolean advanceAfter)
	{
		int val;

		// By precedence this keeps moving while the character matches neither target, or while
		// inside any quote or comment. It does not move if the current character already
		// qualifies.
		while (currentChar_ != charFind1 && currentChar_ != charFind2 || inSingleQuotedString_ || inDoubleQuotedString_ || inLineComment_ || (blockCommentDepth_ != 0))
		{
			if (!advance())
				return(-1);
		}
		val = currentPos_;
		if (advanceAfter)
			advance();

		return (val);
	}
	
	/**
	 * Looks for the first ':' or '?' that is not in a quoted string (either ' or ") or a comment;
	 * the arguments are not used for the search
	 * @param charFind1
	 * @param advanceAfter
	 * @return  the text up to the marker found, or the remainder of the string if none was found
	 */
	public String getUpToNextNotInQuotedStringOrRemainder(char charFind1, char charFind2, boolean advanceAfter)
	{
		String returnValue = null;
		
		int startPos = currentPos_;

		
		int startIndex = findNextNotInQuotedString(':', '?', false);
		
		if(startIndex != -1)
		{
			foundSearchedValue_ = true;
			returnValue = subString(startPos, startIndex);
		}
		else
		{
			foundSearchedValue_ = false;
			returnValue = subString(startPos);
		}
		return returnValue;
	}
	
	public String getUpToNextNotInSingleQuotedStringOrRemainder(char charFind1, boolean advanceAfter)
	{
		int startPos = currentPos_;

		int startIndex = findNextNotInSingleQuotedString(charFind1, false);
		String returnValue = null;
		
		if(startIndex!=-1)
		{
			foundSearchedValue_=true;
			returnValue=subString(startPos,startIndex);
		}
		else
		{
			foundSearchedValue_=false;
			returnValue= subString(startPos);
		}
		
		return returnValue;
	}
	

	///////////////////////////////////////////////////////////////////////////////////
	//
	// findNextNotInSingleQuotedString
	//
	// It is similar to findNextNotInQuotedString but only single quoted strings
	// (and comments) hide the searched character.
	//
	// Looks for the first instance of charFind1 that is not in a single quoted string
	// @param charFind1
	// @param advanceAfter
	// @return  index position in string found
	//////////////////////////////////////////////////////////////////////////////////
	synchronized int findNextNotInSingleQuotedString(char charFind1, boolean advanceAfter)
	{
		while (true)
		{

			if (currentChar_ == charFind1)
			{
				if (!inSingleQuotedString_  && !inLineComment_ && blockCommentDepth_ == 0)
				{
					int val = currentPos_;
					if (advanceAfter)
						advance();
					return val;        // val could be 0 here
				}
			}
			if (!advance())
				return -1;
		}
	}
	
	/**
	 * Looks thru the string for each token delimited in the lexer
	 * @return the token found
	 */
	public synchronized String nextToken() throws NoSuchElementException
	{
		StringBuffer token = new StringBuffer();
		if (currentPos_ > maxPos_)
			throw new NoSuchElementException();
		if (!skipWhiteSpaces())
			throw new NoSuchElementException();
		while (true)
		{
			// Don't search deeper if we are commented out
			if (!(inLineComment_ || blockCommentDepth_ > 0))
			{
				if  (isDelimChar(currentChar_))
				{
					if (token.length() != 0)
						return token.toString();
					if (returnDelims_) 
					{
						token.append(currentChar_);
						advance();
						return token.toString();
					}
				}							
				else
				{
					token.append(currentChar_);
				}
			}
			if (!advance())
			{
				// Null only when nothing but delimiters remained with returnDelims_ false. Text
				// that is all whitespace or comment already threw above.
				if(token.length() == 0)
					return null; 
				return token.toString(); // don't throw if done and no more delims but at least 1 token found
			}
		}
	}

	synchronized String subString(int startPos, int endPos) throws StringIndexOutOfBoundsException
	{
		return lexStr_.substring(startPos, endPos);
	}

	synchronized String subString(int startPos) throws StringIndexOutOfBoundsException
	{
		return lexStr_.substring(startPos);
	}

	/**
	 * Are there any more delimited chunks to process
	 * @return true if there are more strings to process and false if we are done processing them
	 */
	public synchronized boolean hasMoreTokens()
	{

		// This moves the position past whitespace and comments, and past delimiters when they are
		// not returned.
		if (currentPos_ > maxPos_)
		{
			return false;
		}

		if (returnDelims_)
		{
			if (!skipWhiteSpaces())
				return false;
		}
		else
			if (!skipDelimsAndWhiteSpace())
				return false;
		return true;        
	}


	/**
	 * This parse the application sql string into a string suitable for jdbc processing, and also preserves important parameter information
	 * Single words are called tokens and we use spaces and : and ? and { and } delimiters (see init method) for this parse.
	 * This method returns a string with no host var indicator and with host variables and positional parameters replaced by ? for jdbc processing
	 * @return A jdbc processing string which contains no host var indicators
	 */
	public String parseSql(ParameterInfoArray methodParameterArrayInfo)
	{
		StringBuilder builder = new StringBuilder();
		int beginIndex = 0;
		String s = null;
		int parameterIndex = 0;

		if (hasMoreTokens())
		{
			// look at the first token; a leading escaped stored procedure call is handled separately
			s = nextToken();
			s = processEscapedStoredProc(builder, s, parameterIndex, methodParameterArrayInfo);
			
			// nextToken leaves the position on the delimiter after the token, so this gives the
			// token's start: for "select a", 6 - 6 = 0. In the escaped form it is the word after
			// the leading tokens, which builder already holds.
			beginIndex = currentPos_ - s.length(); // start of the first statement token
			setStatementType(s);
		}

		do
		{
            // Non-positional markers take their index from the current size of the parameter info
            // list.
            parameterIndex = methodParameterArrayInfo.getSqlParameterInfo().size(); 
            SqlParameterInfo parameterInfo = new SqlParameterInfo();
            int currentParamIndex = 0;

			int startIndex = findNextNotInQuotedString(':', '?', false);
			if (startIndex != -1)
			{
				builder.append(subString(beginIndex, startIndex));
				
				// ':' is a delimiter and '?' is not. So a colon comes back alone, while "?", "?2"
				// and "?1.name" each come back whole. This relies on returnDelims_ being true;
				// otherwise the colon is skipped and the name lands in the parsing error.
				s = nextToken();
				if (s.equals(":"))  
				{
					builder.append(" ? ");
					// host variable name (eg :host)
					s = nextToken();     // get host var name			
					// The name is consumed and never reaches the output, so "a = :id" becomes "a =
					// ? ". A trailing ':' with no name makes nextToken throw
					// NoSuchElementException.
					parameterInfo.setSqlParameterInfo(SqlParameterInfo.ParameterEntryInfoInSQL.isHostVariable__, currentParamIndex, s);
					methodParameterArrayInfo.setHasHostVariable(true);
				}
				else if (s.equals("?"))  // JDBC parm  (eg ?)  Non positional parm
				{
				    handleNonPositionalParm(builder, parameterInfo, s, parameterIndex);
				}
				else if (s.startsWith("?"))   /* Bean Property  POSITIONAL parm*/ 
				{
				    handlePositionalParm( builder, parameterInfo, s, parameterIndex, methodParameterArrayInfo);
				}
				else
				{
					throw new DataRuntimeException("Parsing error -Unidentified token to replace/modify ");
				}

				methodParameterArrayInfo.setSqlParameterInfo(parameterInfo);
				// The position is on the delimiter after the marker token, so that delimiter is
				// kept in the output.
				beginIndex = currentPos_;
				// These flags are reset only by init, so a mix anywhere in the text fails,
				// including markers from the leading call part.
				if (positionalParameterExists_ && nonPositionalParameterExists_)
				{
					throw new DataRuntimeException("We cannot have positional and non-positional parameters");
				}
			}
		}
		while (hasMoreTokens());

        // After the last failed search the position is past the end, so this copies everything
        // from beginIndex.
        if (beginIndex <= maxPos_) // append the remainder after the last parameter
        {
        	String remainder = subString(beginIndex);
        	builder.append(remainder);
        }
        
		return builder.toString();
	}
	

	private String processEscapedStoredProc(StringBuilder builder, String proposedReturnToken, int parameterIndex, ParameterInfoArray methodParameterArrayInfo)
	{
       String returnToken = proposedReturnToken;
	   if (isEscaped(returnToken))
        {
			builder.append(returnToken);

            // Leading "?" markers and "=" are appended without spacing. The loop stops at the
            // first other token, such as "call", which is returned for the statement type. Running
            // out of tokens here throws NoSuchElementException.
            do
            {
                returnToken = nextToken();
                if (returnToken.equals("?"))
                {
                    SqlParameterInfo parameterInfo = new SqlParameterInfo();
                    handleNonPositionalParm(builder, parameterInfo, returnToken, parameterIndex);           
                    methodParameterArrayInfo.setSqlParameterInfo(parameterInfo);
                }
                else if (returnToken.startsWith("?"))   /* Bean Property  POSITIONAL parm*/ 
                {
                    SqlParameterInfo parameterInfo = new SqlParameterInfo();    
                    handlePositionalParm(builder, parameterInfo, returnToken, parameterIndex, methodParameterArrayInfo); 
                    methodParameterArrayInfo.setSqlParameterInfo(parameterInfo);
                }
                else if (returnToken.equals("="))
                {
                	builder.append(returnToken);
                }
            }                
            while (isLeadingParm(returnToken));  // keep looking at ? , friends etc. until finished with the leading stored proc stuff       
            
            // A token longer than "=" that starts with '=' is never produced with the default
            // delimiters, since '=' is one of them.
            if (returnToken.startsWith("="))
            {
               builder.append("=");
               returnToken = returnToken.substring(1);    // remainder is used for the statement type
            }
        }
       return returnToken;
    }
    
	private void setStatementType(String s)
	{
		// try to reuse the leading word for type determination
		if (s.equalsIgnoreCase("select") || s.equalsIgnoreCase("with") || s.equalsIgnoreCase("values") )
		{
			statementType_ = SqlStatementType.QUERY;
		}
		else if (s.equalsIgnoreCase("xquery"))
		{
			statementType_ = SqlStatementType.XQUERY;
		}
		else if (s.equalsIgnoreCase("call"))
		{
			statementType_ = SqlStatementType.CALL;
		}
		else if (s.equalsIgnoreCase("insert"))
		{
			statementType_ = SqlStatementType.INSERT;
		}
		else if (s.equalsIgnoreCase("update"))
		{
			statementType_ = SqlStatementType.UPDATE;
		}
		else if (s.equalsIgnoreCase("delete"))
		{
			statementType_ = SqlStatementType.DELETE;
		}
		else if (s.equalsIgnoreCase("create"))
		{
			statementType_ = SqlStatementType.CREATE;
		}
		else if (s.equalsIgnoreCase("drop"))
		{
			statementType_ = SqlStatementType.DROP;
		}
		else if (s.equalsIgnoreCase("merge"))
		{
			statementType_ = SqlStatementType.MERGE;
		}
		else 
		{
			statementType_ = SqlStatementType.OTHERSQL;
		}		
	}

	private void handleNonPositionalParm(StringBuilder builder, SqlParameterInfo parameterInfo, String s, int parameterIndex)
	{
        builder.append(s);  
        parameterInfo.setSqlParameterInfo(SqlParameterInfo.ParameterEntryInfoInSQL.isNonPositionalParameterMarker__, parameterIndex, null); 
        nonPositionalParameterExists_ = true;
	}
	
    protected void handlePositionalParm( StringBuilder builder, SqlParameterInfo parameterInfo, String s, int parameterIndex, ParameterInfoArray methodParameterArrayInfo)
    {
		// A positional marker such as ?3 refers to the third method parameter; ?1.value refers to
		// the property "value" of the first method parameter (bean or map).
		// Mixing positional and non-positional markers is rejected by the caller.

		builder.append(" ? ");  // proactive prepare with correct form
		String paramValue = null;
		String propertyNameForPositionalParameter = null;
		if (s.contains("."))
		{
		    int indexOfDot = s.indexOf(".");
		    // A dot right after the '?', as in "?.name", leaves no position.
		    if (indexOfDot == 1)
		    {
				throw new DataRuntimeException("The parameter " + s + " is not valid. A numeric position is required");
		    }
		    else
		    {
				paramValue = s.substring(1, indexOfDot); // the position between the ? and the dot
				// Everything after the first dot is the property, so "?1.a.b" gives "a.b".
				propertyNameForPositionalParameter = s.substring(indexOfDot + 1, s.length());
		    }
		}
		else 
		{
		    paramValue = s.substring(1); // skip the ?        
		}

		try
		{
			// Positions are 1-based in the text and stored 0-based. "?3" gives 2, and "?1.name"
			// gives 0 with property "name". A non-numeric position such as "?a" becomes a
			// DataRuntimeException.
			parameterIndex = Integer.valueOf(paramValue);
			if (propertyNameForPositionalParameter != null) // a positional bean prop reference
			{
				parameterInfo.setSqlParameterInfo(SqlParameterInfo.ParameterEntryInfoInSQL.isBean_OR_Map__,parameterIndex-1,propertyNameForPositionalParameter );
				methodParameterArrayInfo.setHasHostVariable(true);
			}
			else
			{ 
				parameterInfo.setSqlParameterInfo(SqlParameterInfo.ParameterEntryInfoInSQL.isPositionalParameterMarker__, parameterIndex-1, null);
			}
		}
		catch (NumberFormatException nfe)
		{
			throw new DataRuntimeException("The ? was follower by a non numeric value ");
		}
		
		positionalParameterExists_ = true;  
    }
	
	/**
	 * Parse the application sql String 
	 * @return sqlType enum.
	 */
	public SqlStatementType parseSqlAndGetSqlType()
	{
		String s;
		// This consumes tokens from the current position, so reinit before parsing the same text
		// with parseSql. "{? = call p(?)}" gives CALL.
		if (hasMoreTokens())
		{
			 s=nextToken();
             if (isEscaped(s))
            {
                do
                { 
                    s = nextToken();
                 }
                 while (isLeadingParm(s));  // keep looking at ?, = , floating parms etc. until finished with the leading stored proc stuff
             }
            setStatementType(s);
		}
        return statementType_;
    }
    
    private boolean isEscaped(String s)
    {
       // True whenever the whole text begins with "{" after trimming, whatever token is passed.
       return ( s.equalsIgnoreCase("{") || lexStr_.trim().startsWith("{"));
    }
    
    private boolean isLeadingParm(String s)
    {
        return (s.startsWith("?") || s.equalsIgnoreCase("="));
    }
    
    public  boolean isVTIParam(TypeInfo typeInfo)
    {
    	JavaType javaType = typeInfo.getJavaType();
    	if (javaType == JavaType.ITERATOR ||
    		javaType == JavaType.ITERABLE || 
    		javaType == JavaType.ARRAY ||
    		javaType == JavaType.LIST )

    		{
    		return true;
    		}
    	return false;
    }
    
	public String parseSQLTextForStaticExecution(String sql)
	{
		int  beginIndex = 0;
		StringBuilder builder = new StringBuilder();
		String  s = null;
		do
		{
			// Both targets are '?', so only a '?' outside quotes and comments stops the search.
			int startIndex = findNextNotInQuotedString('?', '?', false);
			if (startIndex != -1)
			{
				builder.append(subString(beginIndex, startIndex));

				s = nextToken();
				if (s.equals("?"))
				{
					// For example, "where a = ?" becomes "where a = :H:H". Copying starts at index
					// 0 of the lexed text, whatever the current position.
					builder.append(":H:H");
				}

				beginIndex = currentPos_;
			}
		}
		while (hasMoreTokens());

		if (beginIndex <= maxPos_)
			builder.append(subString(beginIndex));

		
		return builder.toString();
	}
}
