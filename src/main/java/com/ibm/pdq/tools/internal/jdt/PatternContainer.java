package com.ibm.pdq.tools.internal.jdt;

/**
 * Holder of the compiled pattern of a method's pattern string; the generator does not compile patterns.
 */
public class PatternContainer {
}
