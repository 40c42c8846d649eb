/*
 * Moves over a set of records and edits it. The move methods change the current record, which
 * getCurrentRecord returns. addNew and delete change the set, and isEOF and the count methods
 * report where the cursor stands.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * A position in a set of records.
 */
public interface ICursor
{
    void addNew();
    void delete();
    Record getCurrentRecord();
    int getCurrentRecordNumber() throws ReportSDKException;
    boolean getIsTotalRecordKnown();
    int getRecordCount(FetchedRecordCountInfo fetchedRecordCountInfo);
    boolean isEOF() throws ReportSDKException;
    void moveFirst() throws ReportSDKException;
    void moveLast() throws ReportSDKException;
    boolean moveNext() throws ReportSDKException;
    boolean movePrevious() throws ReportSDKException;
    boolean moveTo(int position) throws ReportSDKException;
}
