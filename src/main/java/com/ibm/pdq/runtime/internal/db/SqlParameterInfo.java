package com.ibm.pdq.runtime.internal.db;

/**
 * What one parameter marker of a statement refers to.
 */
public class SqlParameterInfo {

	/**
	 * The kinds of parameter markers: :name, ?, ?n and ?n.name.
	 */
	public enum ParameterEntryInfoInSQL {
		isHostVariable__,
		isNonPositionalParameterMarker__,
		isPositionalParameterMarker__,
		isBean_OR_Map__
	}

	private ParameterEntryInfoInSQL parameterEntryType_;
	private int parameterPositionZeroBased_;
	private String hostVariableName_;

	/**
	 * @param parameterEntryType the kind of marker
	 * @param parameterPositionZeroBased the method parameter that the marker refers to
	 * @param hostVariableName the property or key name, or null
	 */
	public void setSqlParameterInfo(ParameterEntryInfoInSQL parameterEntryType, int parameterPositionZeroBased, String hostVariableName) {
		parameterEntryType_ = parameterEntryType;
		parameterPositionZeroBased_ = parameterPositionZeroBased;
		hostVariableName_ = hostVariableName;
	}

	public ParameterEntryInfoInSQL getParameterEntryTypeInSQLString() {
		return parameterEntryType_;
	}

	public int getParameterPositionZeroBased() {
		return parameterPositionZeroBased_;
	}

	public String getHostVariableName() {
		return hostVariableName_;
	}
}
