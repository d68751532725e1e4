package com.ibm.pdq.tools.internal.jdt;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindLexer {

	/**
	 * Java regex strings: "\\*" matches a literal asterisk.
	 */
	static final String COMMENTS = "/\\*.*?\\*/";
	/**
	 * Allows -- style comment through next newline group.
	 */
	static final String SIMPLE_COMMENT = "--[^\\n]*\\n";
	/**
	 * Needs at least one character. An empty gap has to be checked separately.
	 */
	static final String COMMENTS_OR_WHITESPACE = "((" + COMMENTS + ")|(" + SIMPLE_COMMENT + ")|(" + "\\s" + "))+";
	static final String FETCH_FIRST_CLAUSE =
		"FETCH" + COMMENTS_OR_WHITESPACE + "FIRST" + COMMENTS_OR_WHITESPACE + "([0-9]+" + COMMENTS_OR_WHITESPACE + ")?" + "ROWS?" + COMMENTS_OR_WHITESPACE + "ONLY"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * The count is optional, so "FETCH FIRST ROW ONLY" counts as one row. "10" fails because the
	 * "1" must be followed by whitespace or a comment.
	 */
	static final String FETCH_FIRST_ONE_CLAUSE =
		"FETCH" + COMMENTS_OR_WHITESPACE + "FIRST" + COMMENTS_OR_WHITESPACE + "(1" + COMMENTS_OR_WHITESPACE + ")?" + "ROWS?" + COMMENTS_OR_WHITESPACE + "ONLY"; //$NON-NLS-1$ //$NON-NLS-2$
	static final String CONTAINS_FETCH_FIRST =
		".+" + FETCH_FIRST_CLAUSE + ".*";
	static final String FETCH_FIRST_ROW = "FETCH FIRST ROW ONLY";
	static final String UPDATE_START = "FOR" + COMMENTS_OR_WHITESPACE + "UPDATE";
	static final String READ_ONLY_START = "FOR" + COMMENTS_OR_WHITESPACE + "((READ)|(FETCH))" + COMMENTS_OR_WHITESPACE + "ONLY";
	static final String OPTIMIZE_FOR_START = "OPTIMIZE" + COMMENTS_OR_WHITESPACE + "FOR" + COMMENTS_OR_WHITESPACE + "[0-9]+" + COMMENTS_OR_WHITESPACE + "ROWS?";
	static final String ISOLATION_START = "WITH" + COMMENTS_OR_WHITESPACE + "((CS)|(UR)|(RR)|(RS))";
	static final String QUERYNO_START = "QUERYNO" + COMMENTS_OR_WHITESPACE + "[0-9]+";
	static final String SKIP_LOCKED_DATA_START = "SKIP" + COMMENTS_OR_WHITESPACE + "LOCKED" + COMMENTS_OR_WHITESPACE + "DATA";
	/*
	 * Any clause that closes out a select statement, preceded by comments or whitespace,
	 * followed by anything.
	 */
	static final String SELECT_STATEMENT_CLOSE =
		"(("
		+ COMMENTS_OR_WHITESPACE + UPDATE_START + ")|("
		+ COMMENTS_OR_WHITESPACE + READ_ONLY_START + ")|("
		+ COMMENTS_OR_WHITESPACE + OPTIMIZE_FOR_START + ")|("
		+ COMMENTS_OR_WHITESPACE + ISOLATION_START + ")|("
		+ COMMENTS_OR_WHITESPACE + QUERYNO_START + ")|("
		+ COMMENTS_OR_WHITESPACE + SKIP_LOCKED_DATA_START + ")"
		+ ").*";
	//Used in determining if only whitespace follows the match.
	public static final String EMPTY_OR_WHITESPACE =
		"(" + "\\s" + ")*";
	public static final String LINE_END = "[\n\r]";
	public static final String COMMENT_START = "  // ";
	public static final String QUOTE_START = "    \"";
	public static final String QUOTE_END = "\"";
	public static final String QUOTED_LINE_END = "\\n\" +";

	static final String SUBSTATEMENT =
		"\\(" + "[^()]*" + "\\)";
	static final String DELIMITED_IDENTIFIER_SINGLE =
		"'" + "[^']*" + "'";
	static final String DELIMITED_IDENTIFIER_DOUBLE =
		"\"" + "[^\"]*" + "\"";
	static final String FROM =
		COMMENTS_OR_WHITESPACE + "FROM" + COMMENTS_OR_WHITESPACE;
	static final String SIMPLE_FROM = "\\bFROM\\b";

	/**
	 * DOTALL lets ".*" and the block-comment pattern span line breaks. The reluctant ".*?" keeps
	 * two block comments from merging into one.
	 */
	public static final int patternFlags =
		Pattern.DOTALL |//exp to allow arbitrary CR/LF chars in select text
		Pattern.CASE_INSENSITIVE |
		Pattern.UNICODE_CASE;

	//Pre select
	public static final Pattern regExPatternContainsFetchFirst =
		Pattern.compile(CONTAINS_FETCH_FIRST, patternFlags);

	//Post select
	public static final Pattern regExPatternFetchFirst =
		Pattern.compile(FETCH_FIRST_CLAUSE, patternFlags);
	public static final Pattern regExPatternFetchFirstOne =
		Pattern.compile(FETCH_FIRST_ONE_CLAUSE, patternFlags);
	public static final Pattern regExPatternUpdate =
		Pattern.compile(UPDATE_START, patternFlags);
	public static final Pattern regExPatternReadOnly =
		Pattern.compile(READ_ONLY_START, patternFlags);
	public static final Pattern regExPatternOptimizeFor =
		Pattern.compile(OPTIMIZE_FOR_START, patternFlags);
	public static final Pattern regExPatternIsolation =
		Pattern.compile(ISOLATION_START, patternFlags);
	public static final Pattern regExPatternQueryNo =
		Pattern.compile(QUERYNO_START, patternFlags);
	public static final Pattern regExPatternSkipLockedData =
		Pattern.compile(SKIP_LOCKED_DATA_START, patternFlags);
	public static final Pattern regExPatternSelectStatementClose =
		Pattern.compile(SELECT_STATEMENT_CLOSE, patternFlags);

	public static final Pattern regExPatternEmptyOrWhitespace =
		Pattern.compile(EMPTY_OR_WHITESPACE, patternFlags);
	public static final Pattern regExPatternLineEnd =
		Pattern.compile(LINE_END, patternFlags);

	public static final Pattern regExPatternComments =
		Pattern.compile(COMMENTS, patternFlags);
	public static final Pattern regExPatternCommentsOrWhitespace =
		Pattern.compile(COMMENTS_OR_WHITESPACE, patternFlags);
	public static final Pattern regExPatternDelimitedIdSingle =
		Pattern.compile(DELIMITED_IDENTIFIER_SINGLE, patternFlags);
	public static final Pattern regExPatternDelimitedIdDouble =
		Pattern.compile(DELIMITED_IDENTIFIER_DOUBLE, patternFlags);

	public static final Pattern regExPatternSubstatement =
		Pattern.compile(SUBSTATEMENT, patternFlags);
	public static final Pattern regExPatternFrom =
		Pattern.compile(FROM, patternFlags);
	public static final Pattern regExPatternSimpleFrom =
		Pattern.compile(SIMPLE_FROM, patternFlags);
	public static final Pattern regExPatternSimpleComment =
		Pattern.compile(SIMPLE_COMMENT, patternFlags);

	public static String getSingleRowQuery(String inputSql, int numOutputHostVars) {

		//If needed, append a clause to add fetch first one row at the outer level.
		String outputSql = inputSql;
		// The FETCH FIRST clause is added before the INTO is spliced in. Appending after FROM, or
		// inserting before a closing clause, leaves the outer FROM index unchanged.
		if (!outerFetchFirstExists(inputSql)) {
			outputSql = addNewOuterFetchFirst(inputSql);
		}

		//Find outer level FROM and append select into.
		outputSql = addSelectIntoHostVars(outputSql, numOutputHostVars);

		return outputSql;
	}
	/**
	 * Adds select into statement before first outer from.  This is probably incorrect for many cases
	 * of columns output that have weirdness like function calls.  Caller should send in questionable
	 * ones to SELECT mode and assume that PREPARE fail would occur on such columns for multiple
	 * questionable columns in an output.
	 * Returns null if no outer FROM is found.
	 */
	private static String addSelectIntoHostVars(String sql, int numOutputHostVars) {
		String selectIntoSql = null;
		StringBuffer sb = new StringBuffer();
		int insertionLocation = findOuterFromClause(sql);
		// 0 is the not-found value from findOuterFromClause, and in that case null is returned.
		if (insertionLocation != 0) {
			sb.append(sql.substring(0, insertionLocation));
			sb.append(" INTO ? ");
			// The first marker is already in " INTO ? ", so 3 host variables give " INTO ? , ? , ?
			// ". A count of 0 or 1 still gives one marker.
			for (int k = 2; k <= numOutputHostVars; k++) {
				sb.append(", ? ");
			}
			sb.append(sql.substring(insertionLocation));
			selectIntoSql = sb.toString();
		}

		return selectIntoSql;
	}

	/**
	 * Each match becomes as many spaces as it had characters, so offsets found in the result still
	 * point into the input.
	 */
	private static String replaceMatchWithWhitespace(Pattern pattern, String sql) {
		Matcher m = pattern.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while(m.find()) {
			m.appendReplacement(sb, "");
			int commentLength = m.end() - m.start();
			for (int i = 0; i < commentLength; i++) {
				sb.append(" ");
			}
		}

		m.appendTail(sb);

		return sb.toString();
	}

	/**
	 * A result of 0 also means no outer FROM was found, so a FROM at index 0 counts as absent.
	 */
	private static int findOuterFromClause(String sql) {
		int location = 0;
		Iterable<int[]> ignoreRanges = getIgnoreRanges(sql);
		String stripped = getStrippedStringForFromSearch(sql, ignoreRanges);
		Matcher m = regExPatternSimpleFrom.matcher(stripped);
		if (m.find()) {
			location = m.start();
		}

		return location;
	}

	private static String getStrippedStringForFromSearch(String sql, Iterable<int[]> ignoreRanges) {
		String stripped = sql;
		for (int[] range : ignoreRanges) {
			stripped = replaceRangeWithWhitespace(range, stripped);
		}
		// blank the innermost parentheses first, until none is left
		String outer;
		// Repeats until nothing changes, so nested groups go from the inside out. For "(a(b)c)"
		// the first pass blanks "(b)" and the second blanks the outer seven characters.
		do {
			outer = stripped;
			stripped = replaceMatchWithWhitespace(regExPatternSubstatement, stripped);
		} while (!stripped.equals(outer));
		return stripped;
	}

	/**
	 * Counts outer-level FROM keywords that have whitespace or comments on both sides. More than
	 * one means FROM is also used as a name.
	 */
	private static boolean usesFromAsIdentifier(String sql, Iterable<int[]> ignoreRanges) {
		boolean usesFromAsIdentifier = false;
		String stripped = getStrippedStringForFromSearch(sql, ignoreRanges);
		Matcher m = regExPatternFrom.matcher(stripped);
		int matches = 0;
		while (m.find()) {
			matches++;
		}
		if (matches > 1) {
			usesFromAsIdentifier = true;
		}

		return usesFromAsIdentifier;
	}

	public static boolean isSingleRowEligible(String sql) {
		boolean eligible = true;

		Iterable<int[]> ignoreRanges = getIgnoreRanges(sql);

		if (find(regExPatternUpdate.matcher(sql), ignoreRanges)) {
			eligible = false;
		}
		if (find(regExPatternOptimizeFor.matcher(sql), ignoreRanges)) {
			eligible = false;
		}
		if (find(regExPatternReadOnly.matcher(sql), ignoreRanges)) {
			eligible = false;
		}
		if (find(regExPatternFetchFirst.matcher(sql), ignoreRanges)) {
			int[] range = getRangeLastFetchFirst(sql, ignoreRanges);
			String fetchFirst = sql.substring(range[0], range[1]);
			// The ranges are worked out again because offsets into the extracted clause differ
			// from offsets into the full sql.
			Iterable<int[]> fetchFirstIgnoreRanges = getIgnoreRanges(fetchFirst);
			if (!find(regExPatternFetchFirstOne.matcher(fetchFirst), fetchFirstIgnoreRanges)) {
				eligible = false;
			}
		}

		if (usesFromAsIdentifier(sql, ignoreRanges)) {
			eligible = false;
		}

		return eligible;
	}

	/**
	 * Goes through every match and is true if any match starts outside the ignore ranges. The
	 * matcher is used up afterwards.
	 */
	private static boolean find(Matcher matcher, Iterable<int[]> ignoreRanges) {
		boolean matches = false;
		while (matcher.find()) {
			boolean inIgnores = isInRange(matcher.start(), ignoreRanges);
			if (!inIgnores) { //Only really matters if start occurred in a comment.
				matches = true;
			}
		}

		return matches;
	}

	/**
	 * Returns true if the sql has a FETCH FIRST that is not in a sub-select and is followed by end of string or other recognized statement close.
	 * Does not look for FETCH FIRST that exists in the statement, only will detect it if exists at outer level.
	 */
	private static boolean outerFetchFirstExists(String sql) {
		boolean exists = false;
		Iterable<int[]> ignoreRanges = getIgnoreRanges(sql);

		Matcher fetchFirstMatcher = regExPatternFetchFirst.matcher(sql);
		if (find(fetchFirstMatcher, ignoreRanges)) {
			int[] range = getRangeLastFetchFirst(sql, ignoreRanges);
			if (isOuterFetchFirst(range[1], sql)) {
				exists = true;
			}
		}

		return exists;
	}

	private static int[] getRangeLastFetchFirst(String sql, Iterable<int[]> commentRanges) {
		int lastStart = 0;
		int lastEnd = 0;

		Matcher fetchFirstMatcher = regExPatternFetchFirst.matcher(sql);
		while (fetchFirstMatcher.find()) {
			boolean insideComment = isInRange(fetchFirstMatcher.start(), commentRanges);
			if (!insideComment) {
				lastStart = fetchFirstMatcher.start();
				lastEnd = fetchFirstMatcher.end();
			}
		}

		// Returns {0, 0} when every match lies in an ignore range, so callers call this only after
		// find has returned true.
		return new int[] {lastStart, lastEnd};
	}

	/**
	 * Returns true if whatever follows the given end position in sql is a statement close clause,
	 * or only whitespace and comments.
	 */
	private static boolean isOuterFetchFirst(int end, String sql) {
		boolean isOuterFetchFirst = false;
		// The empty-remainder check is needed because COMMENTS_OR_WHITESPACE needs at least one
		// character.
		String remainderAfterLastFind = sql.substring(end);

		//if after author fetch first there is an end of statement pattern then we know this is the last thing in the author defined
		//statement, so this is the outer one.
		if (
			regExPatternSelectStatementClose.matcher(remainderAfterLastFind).matches() //Is it followed by another key word that closes out select statement?
			|| regExPatternEmptyOrWhitespace.matcher(remainderAfterLastFind).matches() //Is it at string end that may be all whitespace?
			|| regExPatternCommentsOrWhitespace.matcher(remainderAfterLastFind).matches() //Is it at string end that may be all whitespace and comments?
			) {
			isOuterFetchFirst = true;
		}

		return isOuterFetchFirst;
	}

	/**
	 * Ranges are half-open: range[1] is the first index past the ignored text.
	 */
	private static boolean isInRange(int value, Iterable<int[]> ranges) {
		boolean inRange = false;
		for (int[] range: ranges) {
			if (value >= range[0] && value < range[1]) {
				inRange = true;
				break;
			}
		}

		return inRange;
	}

	/**
	 * Finds each comment, quoted literal and -- comment in turn and returns their [start, end)
	 * ranges in source order. Each pass takes the earliest match among the four patterns, so a
	 * quote inside a comment, or a comment marker inside a literal, is covered by the outer range.
	 * The loop ends on the first pass that finds nothing.
	 */
	private static Iterable<int[]> getIgnoreRanges(String sql) {
		int[] range;
		List<int[]> ranges = new LinkedList<int[]>();

		String sqlMinusIgnores = sql; //The sql without previous ignore ranges blanked out.
		Map.Entry<Integer, Matcher> firstMatch;
		int lastMatch = 0; //Matches at index cannot be less than 0.
		while (lastMatch < sql.length()) {
			range = new int[] {0, 0};
			TreeMap<Integer, Matcher> sortedMatches = new TreeMap<Integer, Matcher>();
			Matcher commentsMatcher = regExPatternComments.matcher(sqlMinusIgnores);
			if (commentsMatcher.find()) {
				sortedMatches.put(commentsMatcher.start(), commentsMatcher);
			}
			Matcher singleDelimiterMatcher = regExPatternDelimitedIdSingle.matcher(sqlMinusIgnores);
			if (singleDelimiterMatcher.find()) {
				sortedMatches.put(singleDelimiterMatcher.start(), singleDelimiterMatcher);
			}
			Matcher doubleDelimiterMatcher = regExPatternDelimitedIdDouble.matcher(sqlMinusIgnores);
			if (doubleDelimiterMatcher.find()) {
				sortedMatches.put(doubleDelimiterMatcher.start(), doubleDelimiterMatcher);
			}
			Matcher simpleCommentMatcher = regExPatternSimpleComment.matcher(sqlMinusIgnores);
			if (simpleCommentMatcher.find()) {
				sortedMatches.put(simpleCommentMatcher.start(), simpleCommentMatcher);
			}
			Iterator<Map.Entry<Integer, Matcher>> entries = sortedMatches.entrySet().iterator();
			if (entries != null && entries.hasNext()) {
				firstMatch = entries.next();
				Matcher m = firstMatch.getValue();
				range[0] = m.start();
				range[1] = m.end();
			}
			else {
				lastMatch = sql.length();
				continue;
			}

			ranges.add(range);
			// Blanking with the same number of spaces keeps every later index valid in the
			// original sql, and stops the same text from matching again on the next pass.
			sqlMinusIgnores = replaceRangeWithWhitespace(range, sqlMinusIgnores);
			lastMatch = range[1];
		}
		return ranges;
	}

	private static String replaceRangeWithWhitespace(int[] range, String sql) {
		StringBuffer sb = new StringBuffer();
		sb.append(sql.substring(0, range[0]));
		int length = range[1] - range[0];
		for (int i = 0; i < length; i++) {
			sb.append(' ');
		}
		sb.append(sql.substring(range[1]));
		return sb.toString();
	}

	private static String addNewOuterFetchFirst(String sql) {
		String retVal = sql + " " + FETCH_FIRST_ROW;
		// The search runs on text with literals, comments and parenthesised groups blanked, so a
		// closing clause inside a subselect is not used. Blanking keeps the same length, so the
		// index applies to sql as well.
		Matcher statementCloseMatcher = regExPatternSelectStatementClose.matcher(getStrippedStringForFromSearch(sql, getIgnoreRanges(sql)));
		if (statementCloseMatcher.find()) {
			// SELECT_STATEMENT_CLOSE begins with the whitespace or comments before the keyword, so
			// the new clause goes in front of that gap.
			int insertionIndex = statementCloseMatcher.start();
			retVal = sql.substring(0, insertionIndex) + " " + FETCH_FIRST_ROW + " " + sql.substring(insertionIndex);
		}
		return retVal;
	}

	/**
	 * "a\nb" becomes "  // a\n  // b".
	 */
	public static String getJavaLineBreakCommentedString(String inputString) {
		StringBuffer outputBuffer = new StringBuffer();

		//Adds line break comment start at start of input string.
		outputBuffer.append(COMMENT_START);

		//Look up line breaks and append a match replacement of themselves followed by an added comment start at that position.
		Matcher m = regExPatternLineEnd.matcher(inputString);
		// In appendReplacement, "$0" writes the matched line end back, so the break is kept.
		// "\r\n" is two matches, so a comment start also goes between the \r and the \n.
		String matchedExpression = "$0";
		while(m.find()) {
			m.appendReplacement(outputBuffer, matchedExpression + COMMENT_START);
		}

		//Add the final non-line break segment.
		m.appendTail(outputBuffer);

		return outputBuffer.toString();
	}

	/**
	 * "a\nb" becomes the line     "a\n" + and then a line     "b". The break becomes the two
	 * characters backslash n inside the quotes, followed by a real newline.
	 */
	public static String getJavaLineBreakQuotedString(String inputString) {
		StringBuffer outputBuffer = new StringBuffer();

		//Look up line breaks and replace each with a quoted line end and a new line.
		Matcher m = regExPatternLineEnd.matcher(inputString);
		// QUOTE_START must be appended before appendReplacement, which copies the text up to the
		// line break.
		while(m.find()) {
			outputBuffer.append(QUOTE_START); //Append quotation start at beginning of non-line break segment.
			m.appendReplacement(outputBuffer, "");
			outputBuffer.append(QUOTED_LINE_END); //Append quoted line end after the non-line break segment.
			outputBuffer.append('\n');
		}

		//Add the final non-line break segment.
		outputBuffer.append(QUOTE_START); //Append quotation start at beginning of non-line break segment.
		m.appendTail(outputBuffer);
		outputBuffer.append(QUOTE_END); //Append quotation end at end of non-line break segment.

		return outputBuffer.toString();
	}
}
