/*
 * A field for a table column, with a heading text and its table's alias.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A column of a database table.
 */
public interface IDBField extends IField
{
    String getHeadingText();
    void setHeadingText(String headingText);
    String getTableAlias();
    void setTableAlias(String tableAlias);
}
