/*
 * Enumeration of document change kinds built from shared singleton instances, each carrying an int
 * code. from_int maps a code to its shared instance, value returns the code, and toString gives a
 * readable name. The codes run from 0 to 27 with no entry for 2. Because the constructor is
 * private and from_int returns the static instances, two results for the same code are the same
 * object and can be compared with ==.
 */
package com.dranetor.sdk.occa.report.application;

public final class ClientDocumentChangeType
{

    /**
     * Example: from_int(13) returns reportObject, while from_int(2), from_int(28) or any negative
     * number reaches the default branch and throws IndexOutOfBoundsException. Callers decoding
     * untrusted codes must be ready for that exception.
     */
    public static final ClientDocumentChangeType from_int(int i)
    {
        switch(i)
        {
        default:
            break;

        case 0: // '\0'
            return unknown;

        case 1: // '\001'
            return group;

        case 3: // '\003'
            return filter;

        case 4: // '\004'
            return parameterField;

        case 5: // '\005'
            return formulaField;

        case 6: // '\006'
            return runningTotalField;

        case 7: // '\007'
            return groupProperty;

        case 8: // '\b'
            return reportDefinition;

        case 9: // '\t'
            return areaPair;

        case 10: // '\n'
            return area;

        case 11: // '\013'
            return section;

        case 12: // '\f'
            return sectionProperty;

        case 13: // '\r'
            return reportObject;

        case 14: // '\016'
            return table;

        case 15: // '\017'
            return tableLink;

        case 16: // '\020'
            return dataSource;

        case 17: // '\021'
            return customFunction;

        case 18: // '\022'
            return resultField;

        case 19: // '\023'
            return summaryField;

        case 20: // '\024'
            return connectionInfo;

        case 21: // '\025'
            return summaryInfo;

        case 22: // '\026'
            return reportOptions;

        case 23: // '\027'
            return groupSort;

        case 24: // '\030'
            return recordSort;

        case 25: // '\031'
            return designerProperties;

        case 26: // '\032'
            return printOptions;

        case 27: // '\033'
            return fieldName;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Returns the int code, which matches the corresponding underscore constant below, so it can
     * be used in a switch on those constants.
     */
    public int value()
    {
        return value;
    }

    /**
     * Every instance is one of the static constants, each created with a code that has a case
     * here. The final throw is therefore not reached for those constants.
     */
    public final String toString()
    {
        switch(value)
        {
        default:
            break;

        case 0: // '\0'
            return "unknown";

        case 1: // '\001'
            return "group";

        case 3: // '\003'
            return "filter";

        case 4: // '\004'
            return " parameterField";

        case 5: // '\005'
            return " formulaField";

        case 6: // '\006'
            return "runningTotalField";

        case 7: // '\007'
            return "groupProperty";

        case 8: // '\b'
            return "reportDefinition";

        case 9: // '\t'
            return "areaPair";

        case 10: // '\n'
            return "area";

        case 11: // '\013'
            return "section";

        case 12: // '\f'
            return "sectionProperty";

        case 13: // '\r'
            return "reportObject";

        case 14: // '\016'
            return "table";

        case 15: // '\017'
            return "tableLink";

        case 16: // '\020'
            return "dataSource";

        case 17: // '\021'
            return "customFunction";

        case 18: // '\022'
            return "resultField";

        case 19: // '\023'
            return "summaryField";

        case 20: // '\024'
            return "connectionInfo";

        case 21: // '\025'
            return "summaryInfo";

        case 22: // '\026'
            return "reportOptions";

        case 23: // '\027'
            return "groupSort";

        case 24: // '\030'
            return "recordSort";

        case 25: // '\031'
            return "designerProperties";

        case 26: // '\032'
            return "printOptions";

        case 27: // '\033'
            return "fieldName";
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Private, so the constants below are the only instances. A new change kind needs a new
     * constant, a case in from_int and a case in toString, or those methods throw for it.
     */
    private ClientDocumentChangeType(int i)
    {
        value = 0;
        value = i;
    }

    /**
     * Plain int codes that mirror the instances. They let code switch on value() and let from_int
     * convert back to the shared object.
     */
    public static final int _unknown = 0;
    public static final int _group = 1;
    public static final int _filter = 3;
    public static final int _parameterField = 4;
    public static final int _formulaField = 5;
    public static final int _runningTotalField = 6;
    public static final int _groupProperty = 7;
    public static final int _reportDefinition = 8;
    public static final int _areaPair = 9;
    public static final int _area = 10;
    public static final int _section = 11;
    public static final int _sectionProperty = 12;
    public static final int _reportObject = 13;
    public static final int _table = 14;
    public static final int _tableLink = 15;
    public static final int _dataSource = 16;
    public static final int _customFunction = 17;
    public static final int _resultField = 18;
    public static final int _summaryField = 19;
    public static final int _connectionInfo = 20;
    public static final int _summaryInfo = 21;
    public static final int _reportOptions = 22;
    public static final int _groupSort = 23;
    public static final int _recordSort = 24;
    public static final int _designerProperties = 25;
    public static final int _printOptions = 26;
    public static final int _fieldName = 27;
    /**
     * Each instance is built once when the class initializes, from its own literal code.
     * Declaration order does not affect which code an instance gets, so reportObject appearing
     * before sectionProperty changes nothing.
     */
    public static final ClientDocumentChangeType unknown = new ClientDocumentChangeType(0);
    public static final ClientDocumentChangeType group = new ClientDocumentChangeType(1);
    public static final ClientDocumentChangeType filter = new ClientDocumentChangeType(3);
    public static final ClientDocumentChangeType parameterField = new ClientDocumentChangeType(4);
    public static final ClientDocumentChangeType formulaField = new ClientDocumentChangeType(5);
    public static final ClientDocumentChangeType runningTotalField = new ClientDocumentChangeType(6);
    public static final ClientDocumentChangeType groupProperty = new ClientDocumentChangeType(7);
    public static final ClientDocumentChangeType reportDefinition = new ClientDocumentChangeType(8);
    public static final ClientDocumentChangeType areaPair = new ClientDocumentChangeType(9);
    public static final ClientDocumentChangeType area = new ClientDocumentChangeType(10);
    public static final ClientDocumentChangeType section = new ClientDocumentChangeType(11);
    public static final ClientDocumentChangeType reportObject = new ClientDocumentChangeType(13);
    public static final ClientDocumentChangeType sectionProperty = new ClientDocumentChangeType(12);
    public static final ClientDocumentChangeType table = new ClientDocumentChangeType(14);
    public static final ClientDocumentChangeType tableLink = new ClientDocumentChangeType(15);
    public static final ClientDocumentChangeType dataSource = new ClientDocumentChangeType(16);
    public static final ClientDocumentChangeType customFunction = new ClientDocumentChangeType(17);
    public static final ClientDocumentChangeType summaryField = new ClientDocumentChangeType(19);
    public static final ClientDocumentChangeType resultField = new ClientDocumentChangeType(18);
    public static final ClientDocumentChangeType connectionInfo = new ClientDocumentChangeType(20);
    public static final ClientDocumentChangeType summaryInfo = new ClientDocumentChangeType(21);
    public static final ClientDocumentChangeType reportOptions = new ClientDocumentChangeType(22);
    public static final ClientDocumentChangeType groupSort = new ClientDocumentChangeType(23);
    public static final ClientDocumentChangeType recordSort = new ClientDocumentChangeType(24);
    public static final ClientDocumentChangeType designerProperties = new ClientDocumentChangeType(25);
    public static final ClientDocumentChangeType printOptions = new ClientDocumentChangeType(26);
    public static final ClientDocumentChangeType fieldName = new ClientDocumentChangeType(27);
    /**
     * Set once by the private constructor and then only read.
     */
    private int value;

}
