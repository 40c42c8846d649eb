/*
 * Holds the request numbers that callers pass as the first argument of q.a and af.a. q also sends
 * closeDocument itself when it releases its link.
 */
package com.dranetor.proxy.remoteagent;

/**
 * The numbers of the requests a report application server answers.
 */
public final class RequestID
{
    /**
     * The constructor is private and nothing here calls it, so no instance is ever made and only
     * the constants are used.
     */
    private RequestID()
    {
    }

    /**
     * The values have gaps and are not in any set order, so no code should treat them as a range
     * or loop over them.
     */
    public static final int closeDocument = 102;
    public static final int createDocument = 105;
    public static final int openDocument = 106;
    public static final int saveDocument = 107;
    public static final int saveAsDocument = 109;
    public static final int exportReport = 110;
    public static final int printReport = 111;
    public static final int modifyParameterCurrentValues = 112;
    public static final int modifyRecordFilter = 113;
    public static final int modifyGroupFilter = 114;
    public static final int modifyDatabase = 115;
    public static final int modifyDataDefinition = 116;
    public static final int modifyCustomFunctions = 117;
    public static final int modifyReportDefinition = 118;
    public static final int fetchReportPage = 120;
    public static final int fetchLastPageNumber = 121;
    public static final int findText = 122;
    public static final int fetchDirectoryItemChildrenRequest = 135;
    public static final int checkFormulaFieldRequest = 170;
    public static final int fetchConnectionTablesRequest = 176;
    public static final int modifyJNDIOptionalName = 331;
}
