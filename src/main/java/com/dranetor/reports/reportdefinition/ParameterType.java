/*
 * Maps the integer codes 0 to 3 to one shared instance each and back, and gives each code a
 * display name.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public final class ParameterType {
	public static final int REPORT_PARAM_ID = 0;
	public static final int QUERY_PARAM_ID = 1;
	public static final int DB_TABLE_PARAM_ID = 2;
	public static final int DB_CONNECTION_PARAM_ID = 3;
	public static final ParameterType REPORT_PARAM = new ParameterType(0);
	public static final ParameterType QUERY_PARAM_OBSOLETE = new ParameterType(1);
	public static final ParameterType DB_TABLE_PARAM = new ParameterType(2);
	public static final ParameterType DB_CONNECTION_PARAM = new ParameterType(3);
	private final int code;

	private ParameterType(int code) {
		this.code = code;
	}

	/**
	 * Codes 0 to 3 return the shared constants, so those can be compared with ==. Any other code
	 * fails the assertion and, if execution goes on, yields a new instance that is identical to no
	 * constant.
	 */
	public static ParameterType fromCode(int code) {
		switch(code) {
		case 0:
			return REPORT_PARAM;
		case 1:
			return QUERY_PARAM_OBSOLETE;
		case 2:
			return DB_TABLE_PARAM;
		case 3:
			return DB_CONNECTION_PARAM;
		default:
			Assertions.check(false);
			return new ParameterType(code);
		}
	}

	public static boolean isValidCode(int code) {
		switch(code) {
		case 0:
		case 1:
		case 2:
		case 3:
			return true;
		default:
			return false;
		}
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * An unknown code fails the assertion and falls back to an empty string.
	 */
	public String toString() {
		switch(this.code) {
		case 0:
			return "reportParam";
		case 1:
			return "queryParam_obsolete";
		case 2:
			return "dbTableParam";
		case 3:
			return "dbConnectionParam";
		default:
			Assertions.check(false, "Invalid ParameterType");
			return "";
		}
	}
}
