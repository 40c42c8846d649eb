/*
 * Answers JDBC ResultSetMetaData questions from a fixed list of POJOColumn entries and a helper
 * that supplies the domain class and table name. Column numbers are 1-based. columnAt maps them to
 * list positions, and for a bad number it passes a localized message to
 * POJOResultSetException.throwPOJOResultSetException. Per-column answers come from the POJOColumn.
 * The rest are constants: read-only, not writable, case sensitive, searchable, never
 * auto-increment, with an empty schema and catalog.
 */
package com.dranetor.sdk.occa.report.application.internal;

import com.dranetor.client.helper.SDKResourceManager;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

public class POJOResultSetMetaData implements ResultSetMetaData {

	private final POJOResultSetHelper helper;
	
	private final List columns;	
	
	/**
	 * Used to localize error messages; the constructor always overwrites this default with its
	 * argument.
	 */
	private Locale locale = Locale.getDefault();
	
	private static final String ERROR_INVALID_COLUMN = "Error_InvalidColumn";
	private static final String ERROR_COLUMN_NOT_FOUND = "Error_ColumnNotFound";
		
	public POJOResultSetMetaData(POJOResultSetHelper helper, List columns, Locale locale) {
		super();
		assert helper != null : "null helper";
		// An empty list is rejected only when assertions are enabled, while null arguments always
		// throw below.
		assert columns != null && columns.size() > 0 : "null or empty pojo column list";
		
		if (helper == null || columns == null) {
			throw new IllegalArgumentException();
		}

		this.helper = helper;
		this.columns = columns;
		this.locale = locale;
	}

	public Class domainClass() {
		return helper.getDomainClass();
	}
	
	public String domainClassName() {
		return POJOResultSetHelper.simpleNameOf(domainClass());
	}

	public POJOColumn columnAt(int column) throws SQLException {
		// Valid numbers run from 1 to getColumnCount(). For example, with 3 columns, column 3 maps
		// to list index 2, while 0 or 4 fall through to the error.
		if (1 <= column && column <= getColumnCount()) {
			return (POJOColumn)columns.get(column - 1);
		}
		String[] args = new String[]{String.valueOf(column)};
		String errorString = SDKResourceManager.getStringWithParams(ERROR_INVALID_COLUMN, locale, args);
		POJOResultSetException.throwPOJOResultSetException(errorString);
		return null;
	}	
	
	public int findColumn(String columnName) throws SQLException {
		// -1 means not found; a null name or no match leaves it unchanged, which leads to the
		// error branch.
		int column = -1;
		if (columnName != null) {
			for (int i = 0; i < columns.size(); i++) {
				// The match ignores case and the first one wins, so duplicate names resolve to the
				// lowest position; the result is 1-based.
				if (columnName.equalsIgnoreCase(((POJOColumn)columns.get(i)).getName())) {
					column = i + 1;
					break;
				}
			} 
		}
		if (column < 0) {
			String className = domainClassName();
			String[] args = new String[]{columnName, className};
			String errorString = SDKResourceManager.getStringWithParams(ERROR_COLUMN_NOT_FOUND, locale, args);
			POJOResultSetException.throwPOJOResultSetException(errorString);
		}
		return column;
	}
	
	public POJOColumn columnWith(String columnName) throws SQLException {
		// An unknown name fails in findColumn before columnAt runs.
		return columnAt(findColumn(columnName));
	}
	
	// ResultSetMetaData implementation

	public int getColumnCount() {
		return columns.size();
	}

	public boolean isAutoIncrement(int column) {
		return false;
	}

	public boolean isCaseSensitive(int column) {
		return true;
	}

	public boolean isSearchable(int column) {
		return true;
	}

	public boolean isCurrency(int column) throws SQLException {
		return columnAt(column).isCurrency();
	}

	public int isNullable(int column) throws SQLException {
		// A primitive-typed property can't hold null: int gives columnNoNulls, while Integer gives
		// columnNullable.
		return (columnAt(column).getType().isPrimitive()) ?
				columnNoNulls :	columnNullable;
	}

	public boolean isSigned(int column) throws SQLException {
		return POJOResultSetHelper.isNumberType(columnAt(column).getType());
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return columnAt(column).getDisplaySize();
	}

	public String getColumnLabel(int column) throws SQLException {
		return columnAt(column).getLabel();
	}

	public String getColumnName(int column) throws SQLException {
		return columnAt(column).getName();
	}

	public String getSchemaName(int column) {
		return "";
	}

	public int getPrecision(int column) throws SQLException {
		return columnAt(column).getPrecision();
	}

	public int getScale(int column) throws SQLException {
		return columnAt(column).getScale();
	}

	public String getTableName(int column) {
		// Every column reports the same table, and the column number is not checked.
		return helper.getTableName();
	}

	public String getCatalogName(int column) {
		return "";
	}

	public int getColumnType(int column) throws SQLException {
		return columnAt(column).getSqlType();
	}

	public String getColumnTypeName(int column) throws SQLException {
		// The type name is the Java class name (for example java.lang.String), not an SQL type
		// name.
		return getColumnClassName(column);
	}

	public boolean isReadOnly(int column) {
		return true;
	}

	public boolean isWritable(int column) {
		return false;
	}

	public boolean isDefinitelyWritable(int column) {
		return false;
	}

	public String getColumnClassName(int column) throws SQLException {
		return columnAt(column).getType().getName();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (isWrapperFor(iface)) {
			// isWrapperFor is true only when this instance implements iface, so the cast cannot
			// fail here.
			return iface.cast(this);
		}
		throw new SQLException("not a wrapper for " + iface);
	}

	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
