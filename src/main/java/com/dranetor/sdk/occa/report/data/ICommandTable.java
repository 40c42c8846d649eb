/*
 * A table defined by a command text, with a description and a qualified name alongside the ITable
 * members.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A table whose records a command text returns.
 */
public interface ICommandTable extends ITable
{
    String getCommandText();
    void setCommandText(String commandText);
    String getDescription();
    void setDescription(String description);
    String getQualifiedName();
    void setQualifiedName(String qualifiedName);
}
