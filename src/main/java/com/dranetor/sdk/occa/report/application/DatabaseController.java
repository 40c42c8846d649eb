/*
 * Keeps one report's tables, table links, table joins and connection infos, and applies most
 * changes as command objects run through executeCommand. Sources arrive as JDBC result sets, POJO
 * collections, data sets, XML data sets or objects the enterprise plugin resolves to a business
 * view id. A result set becomes an in-memory DataSet when needed, and the result object of an
 * a(...) call supplies the new tables. Three lazily filled connection-info caches are merged with
 * the tables' connection infos and receive logon credentials. Business-view tables, or the
 * report's restriction option bits, block most link, join and table edits.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.FieldHelper;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.application.internal.POJOResultSet;
import com.dranetor.sdk.occa.report.application.internal.POJOResultSetHelper;
import com.dranetor.sdk.occa.report.data.BlobFieldImageAttributes;
import com.dranetor.sdk.occa.report.data.CommandTable;
import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.CursorType;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.DataSet;
import com.dranetor.sdk.occa.report.data.Database;
import com.dranetor.sdk.occa.report.data.FieldDisplayNameType;
import com.dranetor.sdk.occa.report.data.FieldLinks;
import com.dranetor.sdk.occa.report.data.FieldMappingInfos;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.ICommandTable;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ICursor;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IDataSet;
import com.dranetor.sdk.occa.report.data.IDatabase;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFieldLink;
import com.dranetor.sdk.occa.report.data.IFieldMappingInfo;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IProcedure;
import com.dranetor.sdk.occa.report.data.IRowset;
import com.dranetor.sdk.occa.report.data.IRowsetMetaData;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.ITableJoin;
import com.dranetor.sdk.occa.report.data.ITableLink;
import com.dranetor.sdk.occa.report.data.IXMLDataSet;
import com.dranetor.sdk.occa.report.data.Procedure;
import com.dranetor.sdk.occa.report.data.Record;
import com.dranetor.sdk.occa.report.data.RecordBatch;
import com.dranetor.sdk.occa.report.data.RecordBatches;
import com.dranetor.sdk.occa.report.data.Rowset;
import com.dranetor.sdk.occa.report.data.RowsetMetaData;
import com.dranetor.sdk.occa.report.data.Rowsets;
import com.dranetor.sdk.occa.report.data.Table;
import com.dranetor.sdk.occa.report.data.TableJoinEnforced;
import com.dranetor.sdk.occa.report.data.TableJoinOperator;
import com.dranetor.sdk.occa.report.data.TableJoinType;
import com.dranetor.sdk.occa.report.data.TableJoins;
import com.dranetor.sdk.occa.report.data.TableLink;
import com.dranetor.sdk.occa.report.data.TableLinks;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.document.IReportDocument;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.IStrings;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.sdk.occa.report.lib.Strings;
import com.dranetor.undomanager.IUndoManager;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.EventObject;
import java.util.Locale;

public class DatabaseController extends ClientDocumentController
{
    /**
     * Characters that modifyTableAlias refuses anywhere in a new alias. Besides punctuation such
     * as dot, colon, braces and double quote, the set holds space, tab, carriage return, line
     * feed, backslash and backtick. So "Sales Q" and "Sales-Q" are both refused, while "Sales_Q"
     * passes.
     */
    private static final String INVALID_ALIAS_CHARS = ".:{}()@&$#^!*~|%\", \t\r\n-+></\\`";
    /**
     * Same text as the name that createDataSetFromResultSet gives its single table when no name is
     * passed. That method writes the literal rather than this constant, so changing only one of
     * them makes the two differ.
     */
    private static final String DEFAULT_TABLE_NAME = "Reports";
    /**
     * Same text as the Database DLL values that isBusinessViewConnection and isOlapConnection
     * compare against, ignoring case. Those methods use literals, so these constants and the
     * checks must be kept in step by hand.
     */
    protected static final String BUSINESS_VIEW_DLL = "crdb_businessview.dll";
    protected static final String OLAP_DLL = "crdb_olap.dll";
    /**
     * The key hasRepositoryUri looks for inside the QE_LogonProperties bag; only its presence
     * counts, not its value.
     */
    protected static final String REPOSITORY_URI_KEY = "Repository URI";
    /**
     * Resource keys handed to SDKResourceManager.getString with the locale from for_(). The
     * methods below pass the same keys as literals, so renaming a key means changing both places.
     */
    private static final String ERROR_ADD_DATA_SOURCE_RETURNS_NULL_DATABASE = "Error_AddDataSourceReturnsNullDatabase";
    private static final String ERROR_TABLE_ALREADY_EXISTS = "Error_TableAlreadyExists";
    private static final String ERROR_ADD_BUSINESS_ELEMENT = "Error_AddBusinessElement";
    private static final String ERROR_MIX_BV_AND_OTHER_DS = "Error_MixBVAndOtherDS";
    private static final String ERROR_MIX_2_BV = "Error_Mix2BV";
    private static final String ERROR_CHANGE_BV_2_DS = "Error_ChangeBV2DS";
    private static final String ERROR_ADD_TABLE_LINKS_TO_MD_REPORT = "Error_AddTableLinksToMDReport";
    private static final String ERROR_REMOVE_TABLE_LINKS_FROM_MD_REPORT = "Error_RemoveTableLinksFromMDReport";
    private static final String ERROR_CHANGE_TABLE_LINKS_FROM_MD_REPORT = "Error_ChangeTableLinksFromMDReport";
    private static final String ERROR_NEEDS_ENTERPRISE_PLUGIN = "Error_NeedsEnterprisePlugin";
    private static final String ERROR_NO_TABLE_FOR_SET_DATA_SRC = "Error_NoTable_For_SetDataSrc";
    private static final String ERROR_SET_TABLE_LOCATION_BUSINESS_ELEMENT = "Error_SetTableLocation_BusinessElement";
    private static final String ERROR_ADD_REPOSITORY_OBJECT = "Error_AddRepositoryObject";
    private static final String ERROR_INVALID_JDBC_CONNECTION_INFO = "Error_InvalidJDBCConnectionInfo";
    /**
     * The model that every table, link and join lookup reads. The constructor replaces this
     * initial empty Database with the report document's own, and setDatabase can swap it later.
     */
    private IDatabase database = new Database();
    /**
     * Connection-info caches, where null means not yet filled. getConnectionInfos fills all three
     * from one a(212, ...) result, and clearConnectionCaches empties them. logonEx may write
     * credentials straight into their entries, and updateConnectionInfos runs commands against
     * them.
     */
    private ConnectionInfos mainConnectionInfos = null;
    private ConnectionInfos metaDataSubConnectionInfos = null;
    private ConnectionInfos olapConnectionInfos = null;
    /**
     * Source of the option bits read by hasBusinessViewDataSource and getReportOptions and written
     * by addDataSourceInternal. getReportOptions reads it without a null check, while the other
     * two skip the bits when it is null.
     */
    private IReportDocument reportDocument = null;
    /**
     * Required by getBusinessViewCuid. A data-source call whose argument is neither a data set nor
     * an XML data set (nor, in setDataSourceInternal, a result set) needs setEnterprisePlugin
     * first, or it is rejected with Error_NeedsEnterprisePlugin.
     */
    private IEnterprisePlugin enterprisePlugin = null;
    /**
     * Result handed back by mapFields. It starts as an empty array and changes only when
     * applyMappingChange receives a String[].
     */
    private String[] mappedFieldNames = new String[0];
    /**
     * The document must be a ReportClientDocument, since it is cast twice to reach the report
     * document; any other IReportClientDocument fails with ClassCastException.
     */
    DatabaseController(IReportClientDocument document) {
        this.a(document);
        this.reportDocument = ((ReportClientDocument)document).getReportDocument();
        // Replaces the field initializer's fresh Database, so from the start the controller edits
        // the report document's own database object.
        this.database = ((ReportClientDocument)document).getReportDocument().getDatabase();
    }
    
    /**
     * Converts the result set up front with no table name, so its rows land in one table named
     * Reports. The conversion reads the result set to its end.
     */
    public void addDataSource(ResultSet resultSet) throws ReportSDKException {
        this.try_();
        final IDataSet dataSetFromResultSet = this.createDataSetFromResultSet(resultSet, null);
        this.addDataSourceInternal(dataSetFromResultSet);
    }
    
    public void addDataSource(final IDataSet dataSet) throws ReportSDKException {
        this.try_();
        this.addDataSourceInternal(dataSet);
    }
    
    /**
     * Java picks the overload by the argument's static type. A data set passed as Object therefore
     * lands here yet is still routed as a data set, because addDataSourceInternal tests the
     * runtime type. A ResultSet passed as Object is not converted and goes to the business-view
     * path.
     */
    public void addDataSource(final Object dataSource) throws ReportSDKException {
        this.try_();
        this.addDataSourceInternal(dataSource);
    }
    
    public void addDataSource(final IXMLDataSet xmlDataSet) throws ReportSDKException {
        this.try_();
        this.addDataSourceInternal(xmlDataSet);
    }
    
    /**
     * True only when every table's connection is a business view whose QE_LogonProperties bag
     * carries an InfoID equal to the given id. An empty table list gives true; a missing bag or a
     * missing InfoID gives false.
     */
    protected boolean allConnectionsMatchBusinessView(final String businessViewCuid) {
        final Tables tables = this.database.getTables();
        for (int size = tables.size(), i = 0; i < size; ++i) {
            final IConnectionInfo connectionInfo = ((Table)tables.get(i)).getConnectionInfo();
            if (!isBusinessViewConnection(connectionInfo)) {
                return false;
            }
            final PropertyBag propertyBag = (PropertyBag)connectionInfo.getAttributes().get("QE_LogonProperties");
            if (propertyBag == null) {
                return false;
            }
            final String stringValue = propertyBag.getStringValue("InfoID");
            if (stringValue == null) {
                return false;
            }
            // compareTo is case-sensitive, so ids that differ only in letter case count as
            // different.
            if (stringValue.compareTo(businessViewCuid) != 0) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Delegates to the enterprise plugin with the locale from for_(). Callers treat a null id as
     * unusable and reject the source with Error_AddDataSourceReturnsNullDatabase.
     */
    protected String getBusinessViewCuid(final Object o) throws ReportSDKException {
        if (this.enterprisePlugin == null) {
            ReportSDKException.throwReportSDKException(-2147213270, SDKResourceManager.getString("Error_NeedsEnterprisePlugin", this.for_()));
        }
        return this.enterprisePlugin.getBusinessViewCuid(o, this.for_());
    }
    
    /**
     * Routes the source by runtime type. Data sets and XML data sets go straight to a(200, 0,
     * ...); any other object must resolve to a business view id, which is sent in a PropertyBag
     * under BusinessViewCuid. The result then sets the tables, links and joins, and one event
     * fires for each table, each link, each join and, if present, the connection parameter fields.
     */
    private void addDataSourceInternal(final Object dataSource) throws ReportSDKException {
        Object resultObj = null;
        if (dataSource instanceof IDataSet) {
            // A data set may not join a report whose data comes from a business view. XML data
            // sets below skip this test.
            if (this.hasBusinessViewDataSource()) {
                ReportSDKException.throwReportSDKException(-2147213272, SDKResourceManager.getString("Error_MixBVAndOtherDS", this.for_()));
            }
            resultObj = this.a(200, 0, (IXMLSerializable)dataSource).getResultObj();
        }
        else if (dataSource instanceof IXMLDataSet) {
            // XML data sets go straight to the a(200, ...) call with no business-view test.
            resultObj = this.a(200, 0, (IXMLSerializable)dataSource).getResultObj();
        }
        else {
            // Needs the enterprise plugin; a null id is rejected in the else branch below.
            final String businessViewCuid = this.getBusinessViewCuid(dataSource);
            if (businessViewCuid != null) {
                final Tables tables = this.database.getTables();
                // With tables present, a business view is accepted only when all tables already
                // use that same view. A report with ordinary tables gets Error_MixBVAndOtherDS,
                // and one using another view gets Error_Mix2BV. An empty report accepts any view.
                if (tables != null && tables.size() > 0) {
                    if (this.hasBusinessViewDataSource()) {
                        if (!this.allConnectionsMatchBusinessView(businessViewCuid)) {
                            ReportSDKException.throwReportSDKException(-2147213272, SDKResourceManager.getString("Error_Mix2BV", this.for_()));
                        }
                    }
                    else {
                        ReportSDKException.throwReportSDKException(-2147213272, SDKResourceManager.getString("Error_MixBVAndOtherDS", this.for_()));
                    }
                }
                final PropertyBag propertyBag = new PropertyBag();
                propertyBag.put("BusinessViewCuid", businessViewCuid);
                resultObj = this.a(200, 0, propertyBag).getResultObj();
            }
            else {
                ReportSDKException.throwReportSDKException(-2147213272, SDKResourceManager.getString("Error_AddDataSourceReturnsNullDatabase", this.for_()));
            }
        }
        // The a(200, ...) result is either the database itself or a PropertyBag holding it under
        // Database, plus optional parameter fields and restriction flags. Any other result leaves
        // database null and is rejected below.
        IDatabase database = null;
        Fields list = null;
        if (resultObj instanceof IDatabase) {
            database = (IDatabase)resultObj;
        }
        else if (resultObj instanceof PropertyBag) {
            final PropertyBag propertyBag2 = (PropertyBag)resultObj;
            database = (IDatabase)propertyBag2.get("Database");
            list = (Fields)propertyBag2.get("ConnectionParameterFields");
            boolean hasRowRestriction = false;
            boolean hasColumnRestriction = false;
            // An absent flag counts as false, so a reply that lacks them clears both restriction
            // bits below.
            if (propertyBag2.containsKey("HasRowRestriction")) {
                hasRowRestriction = propertyBag2.getBooleanValue("HasRowRestriction");
            }
            if (propertyBag2.containsKey("HasColumnRestriction")) {
                hasColumnRestriction = propertyBag2.getBooleanValue("HasColumnRestriction");
            }
            if (this.reportDocument != null) {
                // option bit 0x8 marks a row restriction, 0x10 a column restriction
                int n = this.reportDocument.getOptions();
                // Each bit is set or cleared on its own, and other bits are left alone. Options
                // 0x19 with a row restriction only stay 0x19 after this step and become 0x09 after
                // the next one. hasBusinessViewDataSource tests these bits, so setting either one
                // makes later link, join and table edits treat the report as a business-view
                // report.
                n = (hasRowRestriction ? (n | 0x8) : (n & 0xFFFFFFF7));
                n = (hasColumnRestriction ? (n | 0x10) : (n & 0xFFFFFFEF));
                this.reportDocument.setOptions(n);
            }
        }
        // Also reached when the PropertyBag reply has no Database entry.
        if (database == null) {
            ReportSDKException.throwReportSDKException(-2147467259, SDKResourceManager.getString("Error_AddDataSourceReturnsNullDatabase", this.for_()));
        }
        // Tables, links and joins are set from the result rather than merged with the entries the
        // report held before.
        this.database.setTables(database.getTables());
        this.database.setTableLinks(database.getTableLinks());
        this.database.setTableJoins(database.getTableJoins());
        // Events go out in index order only after all three lists are set, so a listener handling
        // the first table already sees the final links and joins.
        for (int size = this.database.getTables().size(), i = 0; i < size; ++i) {
            final ITable table = this.database.getTables().getTable(i);
            final DatabaseControllerEvent tableEvent = new DatabaseControllerEvent(this, DatabaseEventSubject.goto_, i, table);
            this.fireEvent(ControllerEventKind.else_, tableEvent);
        }
        for (int size = this.database.getTableLinks().size(), j = 0; j < size; ++j) {
            final ITableLink tableLink = this.database.getTableLinks().getTableLink(j);
            final DatabaseControllerEvent linkEvent = new DatabaseControllerEvent(this, DatabaseEventSubject.new_, j, tableLink);
            this.fireEvent(ControllerEventKind.else_, linkEvent);
        }
        for (int size = this.database.getTableJoins().size(), k = 0; k < size; ++k) {
            final ITableJoin tableJoin = this.database.getTableJoins().getTableJoin(k);
            final DatabaseControllerEvent joinEvent = new DatabaseControllerEvent(this, DatabaseEventSubject.new_, k, tableJoin);
            this.fireEvent(ControllerEventKind.else_, joinEvent);
        }
        // Parameter fields are announced once, with index -1, and only when the PropertyBag reply
        // carried them.
        if (list != null) {
            final DatabaseControllerEvent parameterEvent = new DatabaseControllerEvent(this, DatabaseEventSubject.else_, -1, list);
            this.fireEvent(ControllerEventKind.else_, parameterEvent);
        }
    }
    
    /**
     * Adds the table through the usual checks, then keeps only the links that connect it to a
     * table already in the report. Links that touch neither end, or whose other end is missing,
     * are skipped without error.
     */
    public void addTable(final ITable table, final TableLinks list) throws ReportSDKException {
        this.addTableInternal(table);
        if (list == null) {
            return;
        }
        final String alias = table.getAlias();
        // The loop only reads the caller's list, so adding links to the report does not change its
        // length.
        for (int i = 0; i < list.size(); ++i) {
            final ITableLink tableLink = list.getTableLink(i);
            ITable sourceTable = null;
            ITable targetTable = null;
            final String sourceTableAlias = tableLink.getSourceTableAlias();
            final String targetTableAlias = tableLink.getTargetTableAlias();
            // Links with a null alias on either end are skipped. Alias matching ignores case, so a
            // link naming "orders" fits a table aliased "Orders".
            if (sourceTableAlias != null && targetTableAlias != null) {
                if (sourceTableAlias.equalsIgnoreCase(alias)) {
                    sourceTable = table;
                    final int find = this.database.getTables().findByAlias(targetTableAlias);
                    if (find >= 0) {
                        targetTable = this.database.getTables().getTable(find);
                    }
                }
                else if (targetTableAlias.equalsIgnoreCase(alias)) {
                    targetTable = table;
                    final int find2 = this.database.getTables().findByAlias(sourceTableAlias);
                    if (find2 >= 0) {
                        sourceTable = this.database.getTables().getTable(find2);
                    }
                }
                // Both ends must resolve before addTableLink runs. addTableLink looks both aliases
                // up again with findTable, which is why the table is added first.
                if (sourceTable != null && targetTable != null) {
                    this.addTableLink(tableLink);
                }
            }
        }
    }
    
    /**
     * Same flow as addTable, but for joins. After the table is added, each join with one end on
     * the new table and the other end on an existing table goes through addTableJoin.
     */
    public void addTableWithJoins(final ITable table, final TableJoins list) throws ReportSDKException {
        this.addTableInternal(table);
        if (list == null) {
            return;
        }
        final String alias = table.getAlias();
        for (int i = 0; i < list.size(); ++i) {
            final ITableJoin tableJoin = list.getTableJoin(i);
            ITable sourceTable = null;
            ITable targetTable = null;
            final String sourceTableAlias = tableJoin.getSourceTableAlias();
            final String targetTableAlias = tableJoin.getTargetTableAlias();
            if (sourceTableAlias != null && targetTableAlias != null) {
                if (sourceTableAlias.equalsIgnoreCase(alias)) {
                    sourceTable = table;
                    final int find = this.database.getTables().findByAlias(targetTableAlias);
                    if (find >= 0) {
                        targetTable = this.database.getTables().getTable(find);
                    }
                }
                else if (targetTableAlias.equalsIgnoreCase(alias)) {
                    targetTable = table;
                    final int find2 = this.database.getTables().findByAlias(sourceTableAlias);
                    if (find2 >= 0) {
                        sourceTable = this.database.getTables().getTable(find2);
                    }
                }
                if (sourceTable != null && targetTable != null) {
                    this.addTableJoin(tableJoin);
                }
            }
        }
    }
    
    /**
     * Checks run in this order: a non-empty name, an unused alias, no business-view connection on
     * the table, no business-view data source in the report, and no Repository URI in the logon
     * properties. The first failure stops the add.
     */
    private void addTableInternal(final ITable table) throws ReportSDKException {
        this.try_();
        this.checkTableName(table);
        final Tables tables = this.database.getTables();
        final String alias = table.getAlias();
        // The refusal message for a taken alias starts with the alias and a space.
        if (tables.findByAlias(alias) >= 0) {
            ReportSDKException.throwReportSDKException(-2147213291, alias + " " + SDKResourceManager.getString("Error_TableAlreadyExists", this.for_()));
        }
        if (isBusinessViewTable(table)) {
            ReportSDKException.throwReportSDKException(-2147213288, SDKResourceManager.getString("Error_AddBusinessElement", this.for_()));
        }
        if (this.hasBusinessViewDataSource()) {
            ReportSDKException.throwReportSDKException(-2147213288, SDKResourceManager.getString("Error_MixBVAndOtherDS", this.for_()));
        }
        if (hasRepositoryUri(table)) {
            ReportSDKException.throwReportSDKException(-2147213288, SDKResourceManager.getString("Error_AddRepositoryObject", this.for_()));
        }
        // The command gets index -1. insertTable, used by insertTableCopy, turns any index outside
        // 0..size into an append.
        final AddTableCommand command = new AddTableCommand();
        command.setController(this);
        command.a(-1, table);
        this.executeCommand(command, true);
    }
    
    /**
     * Inserts the clone(true) result rather than the argument, and returns where it went. A null
     * table is refused with IllegalArgumentException.
     */
    int insertTableCopy(final int index, final ITable table) {
        if (table == null) {
            throw new IllegalArgumentException();
        }
        return this.insertTable(this.database.getTables(), index, (ITable)((IClone)table).clone(true));
    }
    
    /**
     * Clamps the index to the end. With 3 tables, index -1 or 7 both insert at 3, while index 1
     * inserts before the current second table. The returned value is the position actually used.
     */
    int insertTable(final Tables list, int index, final ITable table) {
        final int size = list.size();
        if (index < 0 || index > size) {
            index = size;
        }
        list.add(index, table);
        return index;
    }
    
    /**
     * If a link between the same two aliases is already stored, the new one is merged into a copy
     * of it and applied as a modification. Otherwise it is validated and added. Business-view
     * reports refuse both.
     */
    public void addTableLink(final ITableLink tableLink) throws ReportSDKException {
        this.try_();
        if (this.hasBusinessViewDataSource()) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_AddTableLinksToMDReport", this.for_()));
        }
        // The business-view test comes first, so on such a report a null link gets the
        // ReportSDKException instead of NullPointerException.
        if (tableLink == null) {
            throw new NullPointerException();
        }
        final String sourceTableAlias = tableLink.getSourceTableAlias();
        final String targetTableAlias = tableLink.getTargetTableAlias();
        final ITable table = this.findTable(sourceTableAlias);
        final ITable table2 = this.findTable(targetTableAlias);
        // findTable has already refused unknown or empty aliases. Two tables from the same
        // business view cannot be linked.
        if (isSameBusinessViewConnection(table.getConnectionInfo(), table2.getConnectionInfo())) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_LinkBusinessElementsFromSameBusinessView", this.for_()));
        }
        // The flag is true here and in the other edit paths, while the public findTableLink
        // overloads pass false.
        final ITableLink tableLink2 = this.findTableLink(sourceTableAlias, targetTableAlias, true);
        if (tableLink2 != null) {
            final ITableLink clone = (ITableLink)((IClone)tableLink2).clone(true);
            final IStrings sourceFieldNames = tableLink.getSourceFieldNames();
            final IStrings targetFieldNames = tableLink.getTargetFieldNames();
            final IStrings sourceFieldNames2 = clone.getSourceFieldNames();
            final IStrings targetFieldNames2 = clone.getTargetFieldNames();
            boolean changed = false;
            // The new link's join type replaces the stored one when their values differ.
            final TableJoinType joinType = tableLink.getJoinType();
            if (clone.getJoinType().value() != joinType.value()) {
                clone.setJoinType(joinType);
                changed = true;
            }
            // A pair counts as present when some stored pair has the same source and the same
            // target name, ignoring case. Stored (ID, ID) plus new (id, id) and (Code, Code) adds
            // only (Code, Code). The new link's two name lists must have the same length.
            for (int i = 0; i < sourceFieldNames.size(); ++i) {
                final String string = sourceFieldNames.getString(i);
                final String string2 = targetFieldNames.getString(i);
                boolean found = false;
                for (int j = 0; j < sourceFieldNames2.size(); ++j) {
                    final String string3 = sourceFieldNames2.getString(j);
                    final String string4 = targetFieldNames2.getString(j);
                    if (string.equalsIgnoreCase(string3) && string2.equalsIgnoreCase(string4)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    sourceFieldNames2.add(string);
                    targetFieldNames2.add(string2);
                    changed = true;
                }
            }
            // Nothing runs when the merge changed nothing, so re-adding an identical link does
            // nothing. Merged pairs do not pass through validateTableLink.
            if (changed) {
                this.applyTableLinkChange(tableLink2, clone);
            }
        }
        else {
            // Only a brand-new link is validated. The command gets index -1, and insertTableLink
            // appends whatever the index.
            this.validateTableLink(tableLink);
            final AddTableLinkCommand command = new AddTableLinkCommand();
            command.setController(this);
            command.a(-1, tableLink);
            this.executeCommand(command, false);
        }
    }
    
    int insertTableLinkCopy(final int index, final ITableLink tableLink) {
        if (tableLink == null) {
            throw new IllegalArgumentException();
        }
        return this.insertTableLink(this.database.getTableLinks(), index, (ITableLink)((IClone)tableLink).clone(true));
    }
    
    int insertTableLink(final TableLinks list, final int index, final ITableLink tableLink) {
        final int size = list.size();
        // the link is always appended; the index is not used
        list.add(tableLink);
        // The size before the append is the new link's index: with two links already stored, the
        // link goes to index 2 and 2 is returned.
        return size;
    }
    
    /**
     * Join version of addTableLink. A join between an already-joined pair of aliases is merged
     * into a copy and applied as a modification; otherwise the join is validated and added.
     */
    public void addTableJoin(final ITableJoin tableJoin) throws ReportSDKException {
        this.try_();
        if (this.hasBusinessViewDataSource()) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_AddTableLinksToMDReport", this.for_()));
        }
        if (tableJoin == null) {
            throw new NullPointerException();
        }
        final String sourceTableAlias = tableJoin.getSourceTableAlias();
        final String targetTableAlias = tableJoin.getTargetTableAlias();
        final ITable table = this.findTable(sourceTableAlias);
        final ITable table2 = this.findTable(targetTableAlias);
        if (isSameBusinessViewConnection(table.getConnectionInfo(), table2.getConnectionInfo())) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_LinkBusinessElementsFromSameBusinessView", this.for_()));
        }
        final ITableJoin tableJoin2 = this.findTableJoin(sourceTableAlias, targetTableAlias, true);
        if (tableJoin2 != null) {
            final ITableJoin clone = (ITableJoin)((IClone)tableJoin2).clone(true);
            boolean changed = false;
            // The new join's operator and enforce setting replace the stored ones when their
            // values differ.
            final TableJoinOperator joinOperator = tableJoin.getJoinOperator();
            if (clone.getJoinOperator().value() != joinOperator.value()) {
                clone.setJoinOperator(joinOperator);
                changed = true;
            }
            final TableJoinEnforced enforceJoin = tableJoin.getEnforceJoin();
            if (clone.getEnforceJoin().value() != enforceJoin.value()) {
                clone.setEnforceJoin(enforceJoin);
                changed = true;
            }
            // When either join has null field links, only operator and enforce changes are merged.
            final FieldLinks fieldLinks = tableJoin.getFieldLinks();
            final FieldLinks fieldLinks2 = clone.getFieldLinks();
            if (fieldLinks != null && fieldLinks2 != null) {
                for (int i = 0; i < fieldLinks.size(); ++i) {
                    final IFieldLink fieldLink = fieldLinks.getFieldLink(i);
                    // Field links are matched by from-field and to-field names, and find gives -1
                    // for no match. A match with a different link operator takes the new operator;
                    // an unmatched field link is appended to the copy.
                    final int find = fieldLinks2.find(fieldLink.getFromField().getName(), fieldLink.getToField().getName());
                    if (find != -1) {
                        final IFieldLink fieldLink2 = fieldLinks2.getFieldLink(find);
                        if (fieldLink2.getLinkOperator().value() != fieldLink.getLinkOperator().value()) {
                            changed = true;
                            fieldLink2.setLinkOperator(fieldLink.getLinkOperator());
                        }
                    }
                    else {
                        fieldLinks2.add(fieldLink);
                        changed = true;
                    }
                }
            }
            if (changed) {
                this.applyTableJoinChange(tableJoin2, clone);
            }
        }
        else {
            this.validateTableJoin(tableJoin);
            final AddTableJoinCommand command = new AddTableJoinCommand();
            command.setController(this);
            command.a(-1, tableJoin);
            this.executeCommand(command, false);
        }
    }
    
    int insertTableJoinCopy(final int index, final ITableJoin tableJoin) {
        if (tableJoin == null) {
            throw new IllegalArgumentException();
        }
        return this.insertTableJoin(this.database.getTableJoins(), index, (ITableJoin)((IClone)tableJoin).clone(true));
    }
    
    int insertTableJoin(final TableJoins list, final int index, final ITableJoin tableJoin) {
        // Resolving before the append makes the stored join point at fields found in the report's
        // tables by formula name.
        this.resolveJoinFormulaFields(tableJoin);
        final int size = list.size();
        // the join is always appended; the index is not used
        list.add(tableJoin);
        return size;
    }
    
    /**
     * Rebinds each field-link end to the field that a table of the report holds under the same
     * formula name. An end with no such field becomes null. A null join is ignored.
     */
    void resolveJoinFormulaFields(final ITableJoin tableJoin) {
        if (tableJoin == null) {
            return;
        }
        final FieldLinks fieldLinks = tableJoin.getFieldLinks();
        for (int i = 0; i < fieldLinks.size(); ++i) {
            final IFieldLink fieldLink = fieldLinks.getFieldLink(i);
            final IField fromField = fieldLink.getFromField();
            final IField toField = fieldLink.getToField();
            // findFormulaField scans tables in list order and takes the first hit, so when two
            // tables hold the same formula name, the earlier table's field is used.
            final IField formulaField = this.findFormulaField(fromField.getFormulaForm());
            final IField formulaField2 = this.findFormulaField(toField.getFormulaForm());
            fieldLink.setFromField(formulaField);
            fieldLink.setToField(formulaField2);
        }
    }
    
    /**
     * True only when there is at least one non-null table and every non-null table has a
     * connection of kind value 1, 2 or 3, or of kind value 5 with QE_SQLDB set. A missing
     * database, table list or connection info gives false. So does any other kind, or a failure
     * reading QE_SQLDB.
     */
    public boolean canExecuteSQL() {
        if (this.database == null) {
            return false;
        }
        final Tables tables = this.database.getTables();
        if (tables == null) {
            return false;
        }
        // Starts false, so an empty list, or one holding only null entries, gives false.
        boolean hasSqlTable = false;
        for (int size = tables.size(), i = 0; i < size; ++i) {
            final ITable table = tables.getTable(i);
            if (table != null) {
                final IConnectionInfo connectionInfo = table.getConnectionInfo();
                if (connectionInfo == null) {
                    return false;
                }
                switch (connectionInfo.getKind().value()) {
                    case 1:
                    case 2:
                    case 3: {
                        hasSqlTable = true;
                        break;
                    }
                    // For kind value 5, the break inside try leaves the switch, not the loop, so
                    // later tables are still checked. A false or unreadable QE_SQLDB ends the scan
                    // with false.
                    case 5: {
                        try {
                            if (connectionInfo.getAttributes().getBooleanValue("QE_SQLDB")) {
                                hasSqlTable = true;
                                break;
                            }
                            return false;
                        }
                        catch (Exception ex) {
                            return false;
                        }
                    }
                    // A single table of any other kind fails the whole report.
                    default: {
                        return false;
                    }
                }
            }
        }
        return hasSqlTable;
    }
    
    /**
     * Checks that both aliases name stored tables and that there is at least one source field and
     * an equal number of target fields. Each named field must exist by short name in its table
     * with a primitive value type, and the join type value must be 0 to 8.
     */
    private void validateTableLink(final ITableLink tableLink) throws ReportSDKException {
        final String sourceTableAlias = tableLink.getSourceTableAlias();
        final String targetTableAlias = tableLink.getTargetTableAlias();
        final Tables tables = this.database.getTables();
        ITable table = null;
        ITable table2 = null;
        final int find = tables.findByAlias(sourceTableAlias);
        if (find >= 0) {
            table = tables.getTable(find);
        }
        final int find2 = tables.findByAlias(targetTableAlias);
        if (find2 >= 0) {
            table2 = tables.getTable(find2);
        }
        // A missing table on either end gets Error_TableLinkNotFound, the same key used when a
        // stored link is not found.
        if (table == null || table2 == null) {
            ReportSDKException.throwReportSDKException(-2147213292, SDKResourceManager.getString("Error_TableLinkNotFound", this.for_()));
        }
        final IStrings sourceFieldNames = tableLink.getSourceFieldNames();
        final IStrings targetFieldNames = tableLink.getTargetFieldNames();
        if (sourceFieldNames.size() <= 0) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_NoSrcFieldName", this.for_()));
        }
        if (sourceFieldNames.size() != targetFieldNames.size()) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_WrongNumFields", this.for_()));
        }
        // Fields are looked up by short name with the locale from for_(). Only the message for a
        // missing source field names the field; the target message carries no name.
        for (int i = 0; i < sourceFieldNames.size(); ++i) {
            final String string = sourceFieldNames.getString(i);
            final Fields dataFields = table.getDataFields();
            final int find3 = dataFields.find(string, FieldDisplayNameType.shortName, this.for_());
            if (find3 < 0) {
                ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getStringWithParams("Error_InvalidTableLink_SrcFieldName", this.for_(), new Object[] { string }));
            }
            final IField field = dataFields.getField(find3);
            final String string2 = targetFieldNames.getString(i);
            final Fields dataFields2 = table2.getDataFields();
            final int find4 = dataFields2.find(string2, FieldDisplayNameType.shortName, this.for_());
            if (find4 < 0) {
                ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_TgtFieldName", this.for_()));
            }
            final IField field2 = dataFields2.getField(find4);
            if (!FieldValueType.isPrimitiveType(field.getType()) || !FieldValueType.isPrimitiveType(field2.getType())) {
                ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_FieldNotIndexed", this.for_()));
            }
        }
        // Values 0 through 8 pass. Value 9 is refused with its own Error_AdvanceJoinType message,
        // and anything else with Error_InvalidTableLink_InvalidJoinType.
        switch (tableLink.getJoinType().value()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                return;
            }
            case 9: {
                ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_AdvanceJoinType", this.for_()));
                return;
            }
            default: {
                ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_InvalidJoinType", this.for_()));
                return;
            }
        }
    }
    
    /**
     * The same checks as validateTableLink, applied to field links instead of name lists. Both
     * tables must exist and there must be at least one field link. Each from field must be found
     * by short name in the source table and each to field in the target table, both with primitive
     * value types. There is no join-type check.
     */
    private void validateTableJoin(final ITableJoin tableJoin) throws ReportSDKException {
        final String sourceTableAlias = tableJoin.getSourceTableAlias();
        final String targetTableAlias = tableJoin.getTargetTableAlias();
        final Tables tables = this.database.getTables();
        ITable table = null;
        ITable table2 = null;
        final int find = tables.findByAlias(sourceTableAlias);
        if (find >= 0) {
            table = tables.getTable(find);
        }
        final int find2 = tables.findByAlias(targetTableAlias);
        if (find2 >= 0) {
            table2 = tables.getTable(find2);
        }
        if (table == null || table2 == null) {
            ReportSDKException.throwReportSDKException(-2147213292, SDKResourceManager.getString("Error_TableLinkNotFound", this.for_()));
        }
        final FieldLinks fieldLinks = tableJoin.getFieldLinks();
        if (fieldLinks.size() <= 0) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableJoin_NoFieldLink", this.for_()));
        }
        for (int i = 0; i < fieldLinks.size(); ++i) {
            final IFieldLink fieldLink = fieldLinks.getFieldLink(i);
            final String name = fieldLink.getFromField().getName();
            final Fields dataFields = table.getDataFields();
            final int find3 = dataFields.find(fieldLink.getFromField().getName(), FieldDisplayNameType.shortName, this.for_());
            if (find3 < 0) {
                ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getStringWithParams("Error_InvalidTableJoin_SrcFieldName", this.for_(), new Object[] { name }));
            }
            final IField field = dataFields.getField(find3);
            final Fields dataFields2 = table2.getDataFields();
            final int find4 = dataFields2.find(fieldLink.getToField().getName(), FieldDisplayNameType.shortName, this.for_());
            if (find4 < 0) {
                ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_TgtFieldName", this.for_()));
            }
            final IField field2 = dataFields2.getField(find4);
            if (!FieldValueType.isPrimitiveType(field.getType()) || !FieldValueType.isPrimitiveType(field2.getType())) {
                ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_FieldNotIndexed", this.for_()));
            }
        }
    }
    
    /**
     * Runs a modification at the stored link's index. findIndexOf must find the first argument, or
     * IllegalArgumentException results.
     */
    private void applyTableLinkChange(final ITableLink tableLink, final ITableLink tableLink2) throws ReportSDKException {
        final ModifyTableLinkCommand command = new ModifyTableLinkCommand();
        command.setController(this);
        final int indexOf = this.database.getTableLinks().findIndexOf(tableLink);
        if (indexOf < 0) {
            throw new IllegalArgumentException();
        }
        command.for__2(indexOf, tableLink2);
        this.executeCommand(command, false);
    }
    
    /**
     * Join version of applyTableLinkChange, with the same index rule.
     */
    private void applyTableJoinChange(final ITableJoin tableJoin, final ITableJoin tableJoin2) throws ReportSDKException {
        final ModifyTableJoinCommand command = new ModifyTableJoinCommand();
        command.setController(this);
        final int indexOf = this.database.getTableJoins().findIndexOf(tableJoin);
        if (indexOf < 0) {
            throw new IllegalArgumentException();
        }
        command.for__2(indexOf, tableJoin2);
        this.executeCommand(command, false);
    }
    
    /**
     * Drops every stored link and rebuilds links greedily. buildCandidateLinks offers one
     * same-name, same-type field pair per table pair. Each round adds the longest chain found from
     * any remaining table, then removes that chain's tables from the working copy. Business-view
     * reports return unchanged.
     */
    public void doSmartLinking() throws ReportSDKException {
        this.try_();
        if (this.hasBusinessViewDataSource()) {
            return;
        }
        final TableLinks tableLinks = this.database.getTableLinks();
        // Walked from the end, so removals do not shift entries still to be visited.
        for (int i = tableLinks.size() - 1; i >= 0; --i) {
            this.removeTableLink(tableLinks.getTableLink(i));
        }
        // Candidates come only from the tables and their fields; the links just removed play no
        // part.
        final TableLinks candidateLinks = this.buildCandidateLinks();
        // The rounds remove tables from this clone(true) working copy rather than from the
        // report's list.
        final Tables tables = (Tables)this.database.getTables().clone(true);
        // findBestLinkedTable also drops tables that have no chain from this copy, and each round
        // removes the chosen chain's tables. The copy therefore shrinks every round, and the loop
        // ends once it is empty.
        while (candidateLinks.size() > 0 && tables.size() > 0) {
            final Table bestTable = new Table();
            final TableLinks list = new TableLinks();
            if (!this.findBestLinkedTable(tables, candidateLinks, bestTable, list)) {
                break;
            }
            // Chain links go through addTableLink, so each one is checked there. An exception from
            // it ends doSmartLinking.
            for (int size = list.size(), j = 0; j < size; ++j) {
                final ITableLink tableLink = list.getTableLink(j);
                this.addTableLink(tableLink);
                final int find = tables.findByAlias(tableLink.getSourceTableAlias());
                if (find >= 0) {
                    tables.remove(find);
                }
                final int find2 = tables.findByAlias(tableLink.getTargetTableAlias());
                if (find2 >= 0) {
                    tables.remove(find2);
                }
            }
        }
    }
    
    /**
     * For each table of the working copy, follows links outward with collectLinkedTables and keeps
     * the longest chain found in list2. Tables with no chain are removed from the copy. With links
     * A-B and B-C, starting from A and from B both give two links, so A's chain is kept.
     */
    private boolean findBestLinkedTable(final Tables tables, final TableLinks list, ITable table, final TableLinks list2) {
        int i = 0;
        while (i < tables.size()) {
            // Fresh clones for each start table, because collectLinkedTables removes visited
            // tables and used links as it goes.
            final TableLinks list3 = (TableLinks)list.clone(true);
            final Tables tables2 = (Tables)tables.clone(true);
            final TableLinks list4 = new TableLinks();
            final ITable table2 = tables.getTable(i);
            this.collectLinkedTables(table2.getAlias(), tables2, list3, list4);
            // The table is dropped and i is not advanced, since the removal shifts the next table
            // into position i.
            if (list4.size() == 0) {
                tables.remove(i);
                continue;
            }
            // Only a strictly longer chain replaces the kept one, so the first of equally long
            // chains stays.
            if (list4.size() > list2.size()) {
                list4.copyTo(list2, false);
                table = (ITable)((IClone)table2).clone(true);
            }
            ++i;
        }
        return table != null;
    }
    
    /**
     * Depth-first walk from alias s. It removes s from the shared unvisited list, then turns each
     * link touching s so that s is the source. When the far end is still unvisited, it records the
     * link and recurses from there with a copy of the links minus this one. Returns whether list3
     * holds any link, including links from earlier calls.
     */
    private boolean collectLinkedTables(final String s, final Tables list, final TableLinks list2, final TableLinks list3) {
        // Removing s first keeps cycles from being walked twice. With links A-B, B-C and C-A,
        // starting at A records A-B and then B-C, and C-A is not recorded from C because A is
        // already gone.
        final int find = list.findByAlias(s);
        if (find >= 0) {
            list.remove(find);
        }
        for (int i = 0; i < list2.size(); ++i) {
            final ITableLink tableLink = list2.getTableLink(i);
            ITableLink tableLink2 = null;
            String targetTableAlias = "";
            if (s.equalsIgnoreCase(tableLink.getSourceTableAlias())) {
                tableLink2 = tableLink;
                targetTableAlias = tableLink.getTargetTableAlias();
            }
            else if (s.equalsIgnoreCase(tableLink.getTargetTableAlias())) {
                // When s is the target, a clone is turned round: aliases and field lists swap. A
                // link B→A over (b_id, a_id) becomes A→B over (a_id, b_id), and the candidate in
                // list2 stays as it was.
                tableLink2 = (ITableLink)((IClone)tableLink).clone(true);
                final IStrings sourceFieldNames = tableLink2.getSourceFieldNames();
                targetTableAlias = tableLink2.getSourceTableAlias();
                tableLink2.setSourceFieldNames(tableLink2.getTargetFieldNames());
                tableLink2.setSourceTableAlias(tableLink2.getTargetTableAlias());
                tableLink2.setTargetFieldNames(sourceFieldNames);
                tableLink2.setTargetTableAlias(targetTableAlias);
            }
            if (list.findByAlias(targetTableAlias) >= 0) {
                // The recursive call gets a copy without link i, while this loop keeps scanning
                // all of list2. Other links of s are therefore still tried after the recursion
                // returns.
                final TableLinks list4 = (TableLinks)list2.clone(true);
                list4.remove(i);
                list3.add(tableLink2);
                this.collectLinkedTables(targetTableAlias, list, list4, list3);
            }
        }
        return list3.size() > 0;
    }
    
    /**
     * Only DatabaseControllerEvent events are accepted. Listeners are called in list order, with the callback chosen by
     * the event type code. A code with no case here is ignored.
     */
    void fireEvent(final ControllerEventKind eventType, final EventObject eventObject) throws ReportSDKException {
        if (!(eventObject instanceof DatabaseControllerEvent)) {
            throw new IllegalArgumentException();
        }
        final DatabaseControllerEvent event = (DatabaseControllerEvent)eventObject;
        // byte_() is asked for its size on each pass, and each element is cast to
        // IDatabaseControllerEventListener, so any other element fails with ClassCastException.
        for (int i = 0; i < this.byte_().size(); ++i) {
            final IDatabaseControllerEventListener databaseControllerEventListener = (IDatabaseControllerEventListener)this.byte_().elementAt(i);
            switch (eventType.a()) {
                case 0: {
                    databaseControllerEventListener.onAdded(event);
                    break;
                }
                case 1: {
                    databaseControllerEventListener.onAdding(event);
                    break;
                }
                case 8: {
                    databaseControllerEventListener.onRemoved(event);
                    break;
                }
                case 9: {
                    databaseControllerEventListener.onRemoving(event);
                    break;
                }
                case 2: {
                    databaseControllerEventListener.onAliasChanged(event);
                    break;
                }
                case 3: {
                    databaseControllerEventListener.onChanged(event);
                    break;
                }
                case 4: {
                    databaseControllerEventListener.onChanging(event);
                    break;
                }
                case 5: {
                    databaseControllerEventListener.onDataSourceChanged(event);
                    break;
                }
                case 10: {
                    databaseControllerEventListener.onDataSourceChanging(event);
                    break;
                }
            }
        }
    }
    
    /**
     * Reads one column as the object that a record of the in-memory rowset holds, chosen by the
     * column's type code from ResultSetMetaData.getColumnType. Integer-family codes give Integer,
     * floating and decimal codes Double, binary codes ByteArray, and date and time codes the JDBC
     * objects. Unlisted codes give null. An SQLException is rethrown as ReportSDKException keeping
     * its code and message.
     */
    private static Object getColumnValue(final int sqlType, final ResultSet resultSet, final int column) throws ReportSDKException {
        try {
            // Codes are grouped as in toFieldValueType, which sets the types of the fields these
            // values fill.
            switch (sqlType) {
                case 1:
                case 12:
                case -1:
                case -9:
                case -8:
                case -10: {
                    return resultSet.getString(column);
                }
                case -7: {
                    return new Boolean(resultSet.getBoolean(column));
                }
                // The primitive getters return 0 for SQL NULL, so wasNull is checked right after
                // each read to return null instead of a zero.
                case -6: {
                    final int byte1 = resultSet.getByte(column);
                    if (resultSet.wasNull()) {
                        return null;
                    }
                    return new Integer(byte1);
                }
                case 5: {
                    final short short1 = resultSet.getShort(column);
                    if (resultSet.wasNull()) {
                        return null;
                    }
                    return new Integer(short1);
                }
                case 4: {
                    final int int1 = resultSet.getInt(column);
                    if (resultSet.wasNull()) {
                        return null;
                    }
                    return new Integer(int1);
                }
                // The long is cast to int, which keeps its low 32 bits, and is boxed as Integer to
                // match the int32 field type that toFieldValueType gives this code.
                case -5: {
                    final int longValue = (int)resultSet.getLong(column);
                    if (resultSet.wasNull()) {
                        return null;
                    }
                    return new Integer(longValue);
                }
                // The float is widened to double, so the value has the same Java type as the other
                // floating and decimal codes.
                case 7: {
                    final float float1 = resultSet.getFloat(column);
                    if (resultSet.wasNull()) {
                        return null;
                    }
                    return new Double(float1);
                }
                case 6:
                case 8:
                case 3:
                case 2: {
                    final double double1 = resultSet.getDouble(column);
                    if (resultSet.wasNull()) {
                        return null;
                    }
                    return new Double(double1);
                }
                // A null stream means SQL NULL. Otherwise the stream is copied byte by byte into
                // memory and closed, so the whole value is held at once. An IOException becomes
                // ReportSDKException.
                case -4:
                case -3:
                case -2:
                case 2004: {
                    try {
                        final InputStream binaryStream = resultSet.getBinaryStream(column);
                        if (binaryStream == null) {
                            return null;
                        }
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        int read;
                        while ((read = binaryStream.read()) != -1) {
                            byteArrayOutputStream.write(read);
                        }
                        binaryStream.close();
                        return new ByteArray(byteArrayOutputStream.toByteArray());
                    }
                    catch (IOException ex) {
                        throw new ReportSDKException(-2147467259, "Error when converting InputStream to ByteArray", ex);
                    }
                }
                // Date, time and timestamp getters return null for SQL NULL, so no wasNull check
                // is needed.
                case 91: {
                    return resultSet.getDate(column);
                }
                case 92: {
                    return resultSet.getTime(column);
                }
                case 93: {
                    return resultSet.getTimestamp(column);
                }
                // Unlisted codes give null, but the caller still adds it, so each record keeps one
                // slot per column and later columns stay at their positions.
                default: {
                    return null;
                }
            }
        }
        catch (SQLException ex2) {
            // SQLException.getErrorCode is the driver's own error code; it becomes the
            // ReportSDKException code.
            throw new ReportSDKException(ex2.getErrorCode(), ex2.getMessage());
        }
    }
    
    /**
     * Adds the info to the list unless the filter rejects it or an entry already matches under
     * isMatch(..., false). Because the first matching entry wins, callers set priority by the
     * order in which they add. A null filter accepts everything.
     */
    void addConnectionInfo(final IConnectionInfo connectionInfo, final ConnectionInfos list, final ConnectionInfoFilter connectionInfoFilter) {
        if (connectionInfoFilter != null && !connectionInfoFilter.accept(connectionInfo)) {
            return;
        }
        boolean found = false;
        for (int i = 0; i < list.size(); ++i) {
            final IConnectionInfo connectionInfo2 = (IConnectionInfo)list.get(i);
            if (connectionInfo2.isMatch(connectionInfo, false)) {
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(connectionInfo);
        }
    }
    
    /**
     * Feeds each entry of the first list, in order, through addConnectionInfo into the second, so
     * duplicates inside the first list are dropped as well.
     */
    void addAllConnectionInfos(final ConnectionInfos list, final ConnectionInfos list2, final ConnectionInfoFilter connectionInfoFilter) {
        for (int i = 0; i < list.size(); ++i) {
            this.addConnectionInfo((IConnectionInfo)list.get(i), list2, connectionInfoFilter);
        }
    }
    
    /**
     * True when either restriction bit is set in the report options or any table's connection
     * names the business-view DLL. With a null report document, only the tables decide.
     */
    boolean hasBusinessViewDataSource() {
        boolean hasBusinessView = false;
        if (this.reportDocument != null) {
            // row or column restriction flags
            hasBusinessView = (0x0 != (this.reportDocument.getOptions() & 0x18));
        }
        // The table scan runs only when the bits are clear. Each table's connection info must be
        // non-null, or isBusinessViewTable throws IllegalArgumentException.
        if (!hasBusinessView) {
            final Tables tables = this.database.getTables();
            for (int size = tables.size(), i = 0; i < size; ++i) {
                if (isBusinessViewTable((ITable)tables.get(i))) {
                    return true;
                }
            }
        }
        return hasBusinessView;
    }
    
    /**
     * True when any table's connection is OLAP by kind or by DLL. A null database or an empty
     * table list gives false.
     */
    boolean hasOlapDataSource() {
        if (this.database != null) {
            final Tables tables = this.database.getTables();
            for (int size = tables.size(), i = 0; i < size; ++i) {
                if (isOlapTable((ITable)tables.get(i))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    
    /**
     * Builds a deduplicated list of connection infos. A fresh a(212, ...) call is made when All is
     * false, or when report option bit 0x2 is set and either on-demand subreports or a report name
     * is asked for. Otherwise the tables' connections are merged with the three caches, which are
     * filled first where needed.
     */
    public ConnectionInfos getConnectionInfos(final PropertyBag propertyBag) throws ReportSDKException {
        // Defaults used when the bag is null or lacks a key: metadata subconnections and OLAP
        // connections included, All true, on-demand subreports excluded, empty report name.
        boolean includeMetaData = true;
        boolean includeOndemand = false;
        boolean all = true;
        boolean includeOlap = true;
        String reportName = "";
        if (propertyBag != null) {
            // Values are cast directly, so a non-Boolean under All or a non-String under
            // ReportName fails with ClassCastException.
            final Boolean allValue = (Boolean)propertyBag.get("All");
            if (allValue != null) {
                all = allValue;
            }
            final Boolean ondemandValue = (Boolean)propertyBag.get("IncludeOndemandSubreport");
            if (ondemandValue != null) {
                includeOndemand = ondemandValue;
            }
            final Boolean metaDataValue = (Boolean)propertyBag.get("IncludeMetaDataSubConnections");
            if (metaDataValue != null) {
                includeMetaData = metaDataValue;
            }
            final Boolean olapValue = (Boolean)propertyBag.get("IncludeOlapConnections");
            if (olapValue != null) {
                includeOlap = olapValue;
            }
            final String reportNameValue = (String)propertyBag.get("ReportName");
            if (reportNameValue != null) {
                reportName = reportNameValue;
            }
        }
        ConnectionInfos list = new ConnectionInfos();
        final boolean subreportOption = (this.getReportOptions() & 0x2) != 0x0;
        // Example: All true, bit 0x2 set and ReportName "Sub1" takes this branch. All true with
        // bit 0x2 clear takes the cached branch, whatever the other keys say.
        if (!all || (subreportOption && includeOndemand) || (subreportOption && reportName.length() > 0)) {
            final PropertyBag propertyBag2 = new PropertyBag();
            // The request repeats the caller's choices with SubreportOnly false, and nothing from
            // it is cached.
            propertyBag2.putBooleanValue("SubreportOnly", false);
            propertyBag2.putBooleanValue("All", all);
            propertyBag2.putBooleanValue("IncludeOndemandSubreport", includeOndemand);
            propertyBag2.put("ReportName", reportName);
            propertyBag2.putBooleanValue("IncludeMetaDataSubConnectionInfos", includeMetaData);
            propertyBag2.putBooleanValue("IncludeOlapConnections", includeOlap);
            final PropertyBag propertyBag3 = (PropertyBag)this.a(212, 0, propertyBag2).getResultObj();
            final ConnectionInfos list2 = (ConnectionInfos)propertyBag3.get("ConnInfos");
            final ConnectionInfos list3 = (ConnectionInfos)propertyBag3.get("MetaDataSubConnectionInfos");
            final ConnectionInfos list4 = (ConnectionInfos)propertyBag3.get("OlapConnectionInfos");
            // The filter keeps connections of kind value 4 and business-view connections out of
            // every part of the result.
            final DefaultConnectionFilter defaultConnectionFilter = new DefaultConnectionFilter();
            if (list2 != null) {
                this.addAllConnectionInfos(list2, list, defaultConnectionFilter);
            }
            if (includeMetaData && list3 != null) {
                this.addAllConnectionInfos(list3, list, defaultConnectionFilter);
            }
            if (includeOlap && list4 != null) {
                this.addAllConnectionInfos(list4, list, defaultConnectionFilter);
            }
            // Credentials from the tables and the caches are written into the newly returned
            // entries.
            this.syncCredentials(list);
        }
        else {
            // A refill happens when any cache is null, but only if option bit 0x2 is set or the
            // report has business-view or OLAP tables. Otherwise the caches stay null and the test
            // repeats on the next call. A refill replaces all three caches, even those already
            // filled.
            if (this.mainConnectionInfos == null || this.metaDataSubConnectionInfos == null || this.olapConnectionInfos == null) {
                boolean fetchFromServer;
                if (subreportOption) {
                    fetchFromServer = true;
                }
                else {
                    fetchFromServer = (this.hasBusinessViewDataSource() || this.hasOlapDataSource());
                }
                if (fetchFromServer) {
                    final PropertyBag propertyBag4 = new PropertyBag();
                    // The refill request fixes SubreportOnly, All, metadata and OLAP flags to
                    // true, whatever this call asked. The include flags are applied only when
                    // merging below.
                    propertyBag4.putBooleanValue("SubreportOnly", true);
                    propertyBag4.putBooleanValue("All", true);
                    propertyBag4.putBooleanValue("IncludeOndemandSubreport", false);
                    propertyBag4.put("ReportName", "");
                    propertyBag4.putBooleanValue("IncludeMetaDataSubConnectionInfos", true);
                    propertyBag4.putBooleanValue("IncludeOlapConnections", true);
                    final PropertyBag propertyBag5 = (PropertyBag)this.a(212, 0, propertyBag4).getResultObj();
                    this.mainConnectionInfos = (ConnectionInfos)propertyBag5.get("ConnInfos");
                    this.metaDataSubConnectionInfos = (ConnectionInfos)propertyBag5.get("MetaDataSubConnectionInfos");
                    this.olapConnectionInfos = (ConnectionInfos)propertyBag5.get("OlapConnectionInfos");
                }
            }
            final DefaultConnectionFilter defaultConnectionFilter2 = new DefaultConnectionFilter();
            // Tables go in first, so when a cached entry matches a table's connection, the table's
            // own entry is the one kept.
            if (this.database != null) {
                final Tables tables = this.database.getTables();
                if (tables != null) {
                    for (int i = 0; i < tables.size(); ++i) {
                        this.addConnectionInfo(((ITable)tables.get(i)).getConnectionInfo(), list, defaultConnectionFilter2);
                    }
                }
            }
            if (this.mainConnectionInfos != null) {
                this.addAllConnectionInfos(this.mainConnectionInfos, list, defaultConnectionFilter2);
            }
            if (includeMetaData && this.metaDataSubConnectionInfos != null) {
                this.addAllConnectionInfos(this.metaDataSubConnectionInfos, list, defaultConnectionFilter2);
            }
            if (includeOlap && this.olapConnectionInfos != null) {
                this.addAllConnectionInfos(this.olapConnectionInfos, list, defaultConnectionFilter2);
            }
            // This branch returns clone(true) of the merged list, while the fresh branch returns
            // its list directly.
            list = (ConnectionInfos)list.clone(true);
        }
        return list;
    }
    
    public IDatabase getDatabase() {
        return this.database;
    }
    
    /**
     * Maps a column type code from ResultSetMetaData.getColumnType to the field type stored in the
     * DataSet's metadata. Codes 4 and -5 share int32, codes 91 and 93 share dateTime, and unlisted
     * codes become unknownField.
     */
    private static FieldValueType toFieldValueType(final int sqlType) {
        switch (sqlType) {
            case 1:
            case 12:
            case -1:
            case -8:
            case -9:
            case -10: {
                return FieldValueType.stringField;
            }
            case -7: {
                return FieldValueType.booleanField;
            }
            case -6: {
                return FieldValueType.int8sField;
            }
            case 5: {
                return FieldValueType.int16sField;
            }
            case 4:
            case -5: {
                return FieldValueType.int32sField;
            }
            case 7:
            case 6:
            case 8:
            case 3:
            case 2: {
                return FieldValueType.numberField;
            }
            case -4:
            case -3:
            case -2:
            case 2004: {
                return FieldValueType.blobField;
            }
            case 91:
            case 93: {
                return FieldValueType.dateTimeField;
            }
            case 92: {
                return FieldValueType.timeField;
            }
            case 2000: {
                return FieldValueType.oleField;
            }
            // createDataSetFromResultSet replaces whatever type comes from here with currencyField
            // when the metadata flags the column as currency.
            default: {
                return FieldValueType.unknownField;
            }
        }
    }
    
    /**
     * Raw report option bits. getConnectionInfos, logonEx and setConnectionInfos test bit 0x2 of
     * this value. A null report document here gives NullPointerException.
     */
    int getReportOptions() {
        return this.reportDocument.getOptions();
    }
    
    /**
     * A null field is refused. The field must be a DBField, since it is cast for the a(326, ...)
     * call, and any result that is not BlobFieldImageAttributes is rejected with an empty message.
     */
    public BlobFieldImageAttributes getBlobFieldImageAttributes(final IDBField idbField) throws ReportSDKException {
        if (idbField == null) {
            throw new IllegalArgumentException();
        }
        final ResultInfo info = this.a(326, 0, (DBField)idbField);
        if (!(info.getResultObj() instanceof BlobFieldImageAttributes)) {
            ReportSDKException.throwReportSDKException(-2147215357, "");
        }
        return (BlobFieldImageAttributes)info.getResultObj();
    }
    
    /**
     * No range check here, unlike getTableAt, which reports Error_InvalidIndex.
     */
    ITable getTable(final int index) {
        return (ITable)this.database.getTables().get(index);
    }
    
    ITableLink getTableLink(final int index) {
        return (ITableLink)this.database.getTableLinks().get(index);
    }
    
    ITableJoin getTableJoin(final int index) {
        return (ITableJoin)this.database.getTableJoins().get(index);
    }
    
    /**
     * Returns the stored link between the two aliases, or null. The flag goes to TableLinks.find
     * unchanged.
     */
    private ITableLink findTableLink(final String s, final String s2, final boolean b) {
        final TableLinks tableLinks = this.database.getTableLinks();
        final int find = tableLinks.find(s, s2, b);
        if (find >= 0) {
            return (ITableLink)tableLinks.get(find);
        }
        return null;
    }
    
    private ITableJoin findTableJoin(final String s, final String s2, final boolean b) {
        final TableJoins tableJoins = this.database.getTableJoins();
        final int find = tableJoins.find(s, s2, b);
        if (find >= 0) {
            return (ITableJoin)tableJoins.get(find);
        }
        return null;
    }
    
    /**
     * Copies user name and password onto entries of the list, first from each table whose
     * connection kind value is not 4, then from each cache. Each source entry updates only the
     * first matching list entry, and a later source overwrites an earlier one. So for the same
     * entry, cache credentials win over table credentials.
     */
    private void syncCredentials(final ConnectionInfos list) {
        if (this.database != null) {
            final Tables tables = this.database.getTables();
            if (tables != null) {
                for (int i = 0; i < tables.size(); ++i) {
                    final IConnectionInfo connectionInfo = ((ITable)tables.get(i)).getConnectionInfo();
                    // Kind value 4 is skipped here and in applyCredentials, matching
                    // DefaultConnectionFilter, which keeps such connections out of the list.
                    if (connectionInfo.getKind().value() != 4) {
                        for (int j = 0; j < list.size(); ++j) {
                            final IConnectionInfo connectionInfo2 = list.getConnectionInfo(j);
                            if (connectionInfo2.isMatch(connectionInfo, false)) {
                                connectionInfo2.setUserName(connectionInfo.getUserName());
                                connectionInfo2.setPassword(connectionInfo.getPassword());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Caches that are still null are skipped by applyCredentials.
        this.applyCredentials(list, this.mainConnectionInfos);
        this.applyCredentials(list, this.metaDataSubConnectionInfos);
        this.applyCredentials(list, this.olapConnectionInfos);
    }
    
    /**
     * Pushes credentials from each non-kind-4 entry of list2 onto the first matching entry of
     * list. Nothing happens when either list is null.
     */
    private void applyCredentials(final ConnectionInfos list, final ConnectionInfos list2) {
        if (list2 == null || list == null) {
            return;
        }
        for (int i = 0; i < list2.size(); ++i) {
            final IConnectionInfo connectionInfo = list2.getConnectionInfo(i);
            if (connectionInfo.getKind().value() != 4) {
                for (int j = 0; j < list.size(); ++j) {
                    final IConnectionInfo connectionInfo2 = list.getConnectionInfo(j);
                    if (connectionInfo2.isMatch(connectionInfo, false)) {
                        connectionInfo2.setUserName(connectionInfo.getUserName());
                        connectionInfo2.setPassword(connectionInfo.getPassword());
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * With null server and database names every table matches, and with option bit 0x2 so does
     * every entry of the a(212, ...) result and of the caches.
     */
    public void logon(final String userName, final String password) throws ReportSDKException {
        this.logonEx(null, null, userName, password);
    }
    
    /**
     * setUserName and setPassword act on the clone(true) result, which then goes through
     * setConnectionInfos as a one-entry list.
     */
    public void logon(final IConnectionInfo connectionInfo, final String userName, final String password) throws ReportSDKException {
        if (connectionInfo == null) {
            throw new IllegalArgumentException();
        }
        final IConnectionInfo connectionInfo2 = (IConnectionInfo)((IClone)connectionInfo).clone(true);
        connectionInfo2.setUserName(userName);
        connectionInfo2.setPassword(password);
        final ConnectionInfos list = new ConnectionInfos();
        list.add(connectionInfo2);
        this.setConnectionInfos(list);
    }
    
    /**
     * A table's connection gets the credentials when it passes both filters: an empty server or
     * database name matches anything, while a given one must equal the table's, ignoring case.
     * With option bit 0x2, the connections from an a(212, ...) call and the caches are also
     * covered, but there a match on either name is enough.
     */
    public void logonEx(final String serverName, final String databaseName, final String userName, final String password) throws ReportSDKException {
        this.int_();
        final Tables tables = this.database.getTables();
        for (int size = tables.size(), i = 0; i < size; ++i) {
            final ITable table = tables.getTable(i);
            final IConnectionInfo connectionInfo = table.getConnectionInfo();
            // The clone takes the credentials, and the table changes only through
            // changeTableConnection, which skips tables whose connection already has the same
            // content.
            final IConnectionInfo newConnectionInfo = (IConnectionInfo)((IClone)connectionInfo).clone(true);
            // Both filters must pass. Server "S1" with database "D2" leaves a table on S1/D1
            // alone, while the loops below do update an entry on S1/D1 because its server matches.
            if ((this.isNullOrEmpty(serverName) || this.matchesServerName(serverName, connectionInfo)) && (this.isNullOrEmpty(databaseName) || this.matchesDatabaseName(databaseName, connectionInfo))) {
                newConnectionInfo.setUserName(userName);
                newConnectionInfo.setPassword(password);
                this.changeTableConnection(table, newConnectionInfo);
            }
        }
        // Only with option bit 0x2 set; without it, the caches keep their old credentials.
        if ((this.getReportOptions() & 0x2) != 0x0) {
            IConnectionInfo connectionInfo2 = null;
            final PropertyBag propertyBag = new PropertyBag();
            propertyBag.putBooleanValue("SubreportOnly", true);
            propertyBag.putBooleanValue("All", false);
            propertyBag.putBooleanValue("IncludeOndemandSubreport", true);
            propertyBag.put("ReportName", "");
            // This call differs from the cache refill in getConnectionInfos: All is false and
            // on-demand subreports are included. Only its ConnInfos list is read.
            final ConnectionInfos list = (ConnectionInfos)((PropertyBag)this.a(212, 0, propertyBag).getResultObj()).get("ConnInfos");
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    final IConnectionInfo connectionInfo = list.getConnectionInfo(i);
                    connectionInfo2 = (IConnectionInfo)((IClone)connectionInfo).clone(true);
                    // Entries that match neither name keep their old credentials in the clone.
                    if ((serverName != null && serverName.length() != 0 && this.matchesServerName(serverName, connectionInfo)) || (databaseName != null && databaseName.length() != 0 && this.matchesDatabaseName(databaseName, connectionInfo)) || ((serverName == null || serverName.length() == 0) && (databaseName == null || databaseName.length() == 0))) {
                        connectionInfo2.setUserName(userName);
                        connectionInfo2.setPassword(password);
                    }
                    // A ModifyConnectionInfoCommand runs for every returned entry, matched or not,
                    // pairing the original with its clone.
                    final ModifyConnectionInfoCommand command = new ModifyConnectionInfoCommand();
                    command.setController(this);
                    command.a(connectionInfo, connectionInfo2);
                    this.executeCommand(command, false);
                }
            }
            // The caches are changed in place, with no command.
            if (this.mainConnectionInfos != null) {
                for (int size = this.mainConnectionInfos.size(), j = 0; j < size; ++j) {
                    final IConnectionInfo connectionInfo3 = this.mainConnectionInfos.getConnectionInfo(j);
                    if ((serverName != null && serverName.length() != 0 && this.matchesServerName(serverName, connectionInfo3)) || (databaseName != null && databaseName.length() != 0 && this.matchesDatabaseName(databaseName, connectionInfo3)) || ((serverName == null || serverName.length() == 0) && (databaseName == null || databaseName.length() == 0))) {
                        connectionInfo3.setUserName(userName);
                        connectionInfo3.setPassword(password);
                    }
                }
            }
            if (this.metaDataSubConnectionInfos != null) {
                for (int size2 = this.metaDataSubConnectionInfos.size(), k = 0; k < size2; ++k) {
                    final IConnectionInfo connectionInfo4 = this.metaDataSubConnectionInfos.getConnectionInfo(k);
                    if ((serverName != null && serverName.length() != 0 && this.matchesServerName(serverName, connectionInfo4)) || (databaseName != null && databaseName.length() != 0 && this.matchesDatabaseName(databaseName, connectionInfo4)) || ((serverName == null || serverName.length() == 0) && (databaseName == null || databaseName.length() == 0))) {
                        connectionInfo4.setUserName(userName);
                        connectionInfo4.setPassword(password);
                    }
                }
            }
            if (this.olapConnectionInfos != null) {
                for (int size3 = this.olapConnectionInfos.size(), l = 0; l < size3; ++l) {
                    final IConnectionInfo connectionInfo5 = this.olapConnectionInfos.getConnectionInfo(l);
                    if ((serverName != null && serverName.length() != 0 && this.matchesServerName(serverName, connectionInfo5)) || (databaseName != null && databaseName.length() != 0 && this.matchesDatabaseName(databaseName, connectionInfo5)) || ((serverName == null || serverName.length() == 0) && (databaseName == null || databaseName.length() == 0))) {
                        connectionInfo5.setUserName(userName);
                        connectionInfo5.setPassword(password);
                    }
                }
            }
        }
    }
    
    private boolean isNullOrEmpty(final String s) {
        return s == null || s.length() == 0;
    }
    
    /**
     * Compares against the server name that getServerName picks for the connection's kind,
     * ignoring case. A null connection is no match.
     */
    private boolean matchesServerName(final String s, final IConnectionInfo connectionInfo) {
        if (connectionInfo == null) {
            return false;
        }
        return CloneUtil.equalStringsIgnoreCase(s, this.getServerName(connectionInfo));
    }
    
    /**
     * Takes QE_DatabaseName, falling back to Database Name. A connection with neither is no match.
     */
    private boolean matchesDatabaseName(final String s, final IConnectionInfo connectionInfo) {
        if (connectionInfo == null) {
            return false;
        }
        final PropertyBag attributes = connectionInfo.getAttributes();
        String s2 = attributes.getStringValue("QE_DatabaseName");
        if (s2 == null) {
            s2 = attributes.getStringValue("Database Name");
        }
        if (s2 == null) {
            return false;
        }
        return CloneUtil.equalStringsIgnoreCase(s, s2);
    }
    
    /**
     * Proposes at most one link per table pair i<j, from the earlier table to the later one. The
     * link uses the first field of table i, in field order, that has a same-named field of the
     * same type in table j. Pairs from the same business view are skipped. With A(ID int, Name
     * string) and B(Name string, ID int), the link is A.ID to B.ID.
     */
    private TableLinks buildCandidateLinks() {
        final TableLinks list = new TableLinks();
        for (int size = this.database.getTables().size(), i = 0; i < size; ++i) {
            final ITable table = this.database.getTables().getTable(i);
            final IConnectionInfo connectionInfo = table.getConnectionInfo();
            for (int j = i + 1; j < size; ++j) {
                final ITable table2 = this.database.getTables().getTable(j);
                if (!isSameBusinessViewConnection(connectionInfo, table2.getConnectionInfo())) {
                    TableLink tableLink = null;
                    final Fields dataFields = table.getDataFields();
                    final Fields dataFields2 = table2.getDataFields();
                    for (int k = 0; k < dataFields.size(); ++k) {
                        final IField field = dataFields.getField(k);
                        for (int l = 0; l < dataFields2.size(); ++l) {
                            final IField field2 = dataFields2.getField(l);
                            // Names compare ignoring case and types by numeric value; the link
                            // takes each field's own spelling.
                            if (field.getType().value() == field2.getType().value() && field.getName().equalsIgnoreCase(field2.getName())) {
                                tableLink = new TableLink();
                                tableLink.getSourceFieldNames().add(field.getName());
                                tableLink.getTargetFieldNames().add(field2.getName());
                                tableLink.setSourceTableAlias(table.getAlias());
                                tableLink.setTargetTableAlias(table2.getAlias());
                                break;
                            }
                        }
                        // Stops at the first hit for this pair, so later common fields never join
                        // this candidate.
                        if (tableLink != null) {
                            break;
                        }
                    }
                    if (tableLink != null) {
                        list.add(tableLink);
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * Finds the stored field by long name in the table named by the field's table alias. It then
     * runs a command carrying the table and field indexes with both the new and the current
     * heading.
     */
    public void modifyFieldHeading(final IDBField idbField, final String headingText) throws ReportSDKException {
        this.a();
        // Null arguments are tested only after a(), and fail with NullPointerException.
        if (idbField == null || headingText == null) {
            throw new NullPointerException();
        }
        final IDBField idbField2 = idbField;
        final ITable table = this.findTable(idbField.getTableAlias());
        // The caller's field supplies only its alias and long name; the command works on the
        // report's own field found here.
        final int find = table.getDataFields().find(idbField2.getLongName(this.for_()), FieldDisplayNameType.longName, this.for_());
        if (find < 0) {
            ReportSDKException.throwReportSDKException(-2147213310, SDKResourceManager.getString("Error_FieldNotFound", this.for_()));
        }
        final IDBField idbField3 = (IDBField)table.getDataFields().getField(find);
        final String oldHeadingText = idbField3.getHeadingText();
        final ModifyAliasOrHeadingCommand command = new ModifyAliasOrHeadingCommand();
        command.setController(this);
        command.a(table, this.database.getTables().findIndexOf(table), idbField3, table.getDataFields().findIndexOf(idbField3), headingText, oldHeadingText);
        this.executeCommand(command, false);
    }
    
    /**
     * Sets the heading on the given field; a null database, table or field makes this do nothing.
     */
    void setFieldHeadingText(final ITable table, final IDBField idbField, final int index, final String headingText) {
        if (this.database == null || table == null || idbField == null) {
            return;
        }
        idbField.setHeadingText(headingText);
    }
    
    /**
     * A null alias fails with NullPointerException at length(). An empty alias, one already used
     * by a table, or one containing any INVALID_ALIAS_CHARS character is refused with
     * Error_InvalidTableAlias. The command carries the table index, the new alias and the old
     * alias.
     */
    public void modifyTableAlias(final ITable table, final String alias) throws ReportSDKException {
        this.a();
        // Passing the table's own current alias is refused as well, since findByAlias finds that
        // table.
        if (alias.length() == 0 || this.database.getTables().findByAlias(alias) >= 0) {
            ReportSDKException.throwReportSDKException(-2147213311, SDKResourceManager.getString("Error_InvalidTableAlias", this.for_()));
        }
        for (int i = 0; i < alias.length(); ++i) {
            if (DatabaseController.INVALID_ALIAS_CHARS.indexOf(alias.charAt(i)) != -1) {
                ReportSDKException.throwReportSDKException(-2147213311, SDKResourceManager.getString("Error_InvalidTableAlias", this.for_()));
            }
        }
        final String alias2 = table.getAlias();
        final ModifyAliasOrHeadingCommand command = new ModifyAliasOrHeadingCommand();
        command.setController(this);
        // The lookup uses findIndexOf on the given table object, and a table not found there is
        // refused with its alias in the message.
        final int indexOf = this.database.getTables().findIndexOf(table);
        if (indexOf < 0) {
            ReportSDKException.throwReportSDKException(-2147213290, SDKResourceManager.getStringWithParams("Error_TableNotExistWithName", this.for_(), new Object[] { alias2 }));
        }
        command.a(table, indexOf, alias, alias2);
        this.executeCommand(command, true);
    }
    
    /**
     * Renames the table at the index and carries the new alias into its fields and into the link
     * and join ends that used the old alias, ignoring case. A null alias or database does nothing.
     */
    void applyTableAlias(final int index, final String s) {
        if (s == null || this.database == null) {
            return;
        }
        final ITable table = this.database.getTables().getTable(index);
        // The old alias is read before setAlias, because the link and join updates below match on
        // it.
        final String alias = table.getAlias();
        table.setAlias(s);
        final Fields dataFields = table.getDataFields();
        // Null field entries are skipped; every other entry must be an IDBField or the cast fails.
        for (int size = dataFields.size(), i = 0; i < size; ++i) {
            final IDBField idbField = (IDBField)dataFields.getField(i);
            if (idbField != null) {
                idbField.setTableAlias(s);
            }
        }
        final TableLinks tableLinks = this.database.getTableLinks();
        for (int size2 = tableLinks.size(), j = 0; j < size2; ++j) {
            final ITableLink tableLink = tableLinks.getTableLink(j);
            if (tableLink.getSourceTableAlias().equalsIgnoreCase(alias)) {
                tableLink.setSourceTableAlias(s);
            }
            else if (tableLink.getTargetTableAlias().equalsIgnoreCase(alias)) {
                tableLink.setTargetTableAlias(s);
            }
        }
        final TableJoins tableJoins = this.database.getTableJoins();
        for (int size3 = tableJoins.size(), k = 0; k < size3; ++k) {
            final ITableJoin tableJoin = tableJoins.getTableJoin(k);
            if (tableJoin.getSourceTableAlias().equalsIgnoreCase(alias)) {
                tableJoin.setSourceTableAlias(s);
            }
            else if (tableJoin.getTargetTableAlias().equalsIgnoreCase(alias)) {
                tableJoin.setTargetTableAlias(s);
            }
        }
    }
    
    /**
     * Skips the command when the table's current connection already has the same content, so
     * repeating a logon with the same credentials runs no command.
     */
    private void changeTableConnection(final ITable table, final IConnectionInfo connectionInfo) throws ReportSDKException {
        final IClone connectionInfo2 = (IClone)table.getConnectionInfo();
        if (connectionInfo2 != null && connectionInfo2.hasContent(connectionInfo)) {
            return;
        }
        final ModifyTableConnectionInfoCommand command = new ModifyTableConnectionInfoCommand();
        command.setController(this);
        command.if__3(table, connectionInfo);
        this.executeCommand(command, false);
    }
    
    /**
     * Looks the table up by alias and hands the new info to changeTableConnection; findTable
     * refuses an unknown or empty alias.
     */
    public void modifyTableConnectionInfo(final String s, final IConnectionInfo connectionInfo) throws ReportSDKException {
        this.int_();
        this.changeTableConnection(this.findTable(s), connectionInfo);
    }
    
    /**
     * Replaces a stored link with a new version between the same two tables. The old link must
     * match a stored one by aliases and by content. The new one must keep both aliases, ignoring
     * case, and pass validateTableLink.
     */
    public void modifyTableLink(final ITableLink tableLink, final ITableLink tableLink2) throws ReportSDKException {
        this.a();
        if (this.hasBusinessViewDataSource()) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_ChangeTableLinksFromMDReport", this.for_()));
        }
        final String sourceTableAlias = tableLink.getSourceTableAlias();
        final String targetTableAlias = tableLink.getTargetTableAlias();
        final ITableLink tableLink3 = this.findTableLink(sourceTableAlias, targetTableAlias, true);
        if (tableLink3 == null) {
            ReportSDKException.throwReportSDKException(-2147213292, SDKResourceManager.getString("Error_TableLinkNotFound", this.for_()));
        }
        // The old link must have the same content as the stored one under hasContent; otherwise it
        // is refused with Error_InvalidTableLink_OldLink.
        if (!((IClone)tableLink).hasContent(tableLink3)) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_OldLink", this.for_()));
        }
        final String sourceTableAlias2 = tableLink2.getSourceTableAlias();
        final String targetTableAlias2 = tableLink2.getTargetTableAlias();
        if (!sourceTableAlias.equalsIgnoreCase(sourceTableAlias2) || !targetTableAlias.equalsIgnoreCase(targetTableAlias2)) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_Mismatch", this.for_()));
        }
        // The new link is validated in full, so its fields must still exist and have primitive
        // types.
        this.validateTableLink(tableLink2);
        this.applyTableLinkChange(tableLink, tableLink2);
    }
    
    /**
     * The index must lie in 0..size-1. The given link's content goes onto the stored link object
     * through copyTo.
     */
    void setTableLinkAt(final int index, final ITableLink tableLink) {
        final TableLinks tableLinks = this.database.getTableLinks();
        if (index < 0 || index >= tableLinks.size()) {
            throw new IllegalArgumentException();
        }
        ((IClone)tableLink).copyTo((ITableLink)tableLinks.get(index), true);
    }
    
    /**
     * Join version of modifyTableLink, with the same checks and message keys.
     */
    public void modifyTableJoin(final ITableJoin tableJoin, final ITableJoin tableJoin2) throws ReportSDKException {
        this.a();
        if (this.hasBusinessViewDataSource()) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_ChangeTableLinksFromMDReport", this.for_()));
        }
        final String sourceTableAlias = tableJoin.getSourceTableAlias();
        final String targetTableAlias = tableJoin.getTargetTableAlias();
        final ITableJoin tableJoin3 = this.findTableJoin(sourceTableAlias, targetTableAlias, true);
        if (tableJoin3 == null) {
            ReportSDKException.throwReportSDKException(-2147213292, SDKResourceManager.getString("Error_TableLinkNotFound", this.for_()));
        }
        if (!((IClone)tableJoin).hasContent(tableJoin3)) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_OldLink", this.for_()));
        }
        final String sourceTableAlias2 = tableJoin2.getSourceTableAlias();
        final String targetTableAlias2 = tableJoin2.getTargetTableAlias();
        if (!sourceTableAlias.equalsIgnoreCase(sourceTableAlias2) || !targetTableAlias.equalsIgnoreCase(targetTableAlias2)) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_InvalidTableLink_Mismatch", this.for_()));
        }
        this.validateTableJoin(tableJoin2);
        this.applyTableJoinChange(tableJoin, tableJoin2);
    }
    
    /**
     * After copying into the stored join, its field-link ends are rebound to the report's fields
     * by formula name, as on insert.
     */
    void setTableJoinAt(final int index, final ITableJoin tableJoin) {
        final TableJoins tableJoins = this.database.getTableJoins();
        if (index < 0 || index >= tableJoins.size()) {
            throw new IllegalArgumentException();
        }
        final ITableJoin tableJoin2 = (ITableJoin)tableJoins.get(index);
        ((IClone)tableJoin).copyTo(tableJoin2, true);
        // Rebinding happens on the stored join, not on the argument.
        this.resolveJoinFormulaFields(tableJoin2);
    }
    
    /**
     * Runs the command as every controller does (ClientDocumentController.a), which marks the document modified.
     */
    void executeCommand(final DocumentCommand command, final boolean flag) throws ReportSDKException {
        this.a(command, flag);
    }
    
    /**
     * Removes the table's links and joins first, then the table, all inside one undo unit when an
     * undo manager is present. A business-view table is refused, and findTableIndex refuses an
     * empty or unknown alias.
     */
    public void removeTable(final String alias) throws ReportSDKException {
        this.a();
        final int tableIndex = this.findTableIndex(alias);
        if (isBusinessViewTable((ITable)this.database.getTables().get(tableIndex))) {
            ReportSDKException.throwReportSDKException(-2147213288, SDKResourceManager.getString("Error_RemoveBusinessElement", this.for_()));
        }
        // When the processor's if__2() returns 0, try_() is called on it before the work and
        // byte_() in finally, so the pair stays balanced even when a removal fails.
        final com.dranetor.proxy.remoteagent.af processor = this.if__2();
        final int level = processor.if__2();
        final IUndoManager undoManager = this.c();
        boolean success = true;
        if (level == 0) {
            processor.try_();
        }
        if (undoManager != null) {
            undoManager.beginUndoUnit(null);
        }
        try {
            final TableLinks tableLinks = this.database.getTableLinks();
            // Walked from the end so that removals do not shift entries still to be visited. A
            // link is matched on either end, ignoring case.
            for (int i = tableLinks.size() - 1; i >= 0; --i) {
                final ITableLink tableLink = tableLinks.getTableLink(i);
                if (alias.equalsIgnoreCase(tableLink.getSourceTableAlias()) || alias.equalsIgnoreCase(tableLink.getTargetTableAlias())) {
                    this.removeTableLink(tableLink);
                }
            }
            final TableJoins tableJoins = this.database.getTableJoins();
            for (int j = tableJoins.size() - 1; j >= 0; --j) {
                final ITableJoin tableJoin = tableJoins.getTableJoin(j);
                if (alias.equalsIgnoreCase(tableJoin.getSourceTableAlias()) || alias.equalsIgnoreCase(tableJoin.getTargetTableAlias())) {
                    this.removeTableJoin(tableJoin);
                }
            }
            final RemoveTableCommand command = new RemoveTableCommand();
            command.setController(this);
            command.do__2(tableIndex);
            this.executeCommand(command, true);
        }
        catch (ReportSDKException ex) {
            // A ReportSDKException closes the undo unit with false before it is rethrown.
            success = false;
            throw ex;
        }
        finally {
            if (undoManager != null) {
                undoManager.endUndoUnit(success);
            }
            if (level == 0) {
                processor.byte_();
            }
        }
    }
    
    /**
     * Removes by position with no checks of its own.
     */
    void removeTableAt(final int index) {
        this.database.getTables().remove(index);
    }
    
    /**
     * Two lookups must succeed: findTableLink by the link's aliases, and then findIndexOf on the
     * given object, whose failure gives IllegalArgumentException.
     */
    public void removeTableLink(final ITableLink tableLink) throws ReportSDKException {
        this.a();
        if (this.hasBusinessViewDataSource()) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_RemoveTableLinksFromMDReport", this.for_()));
        }
        final String sourceTableAlias = tableLink.getSourceTableAlias();
        final String targetTableAlias = tableLink.getTargetTableAlias();
        final ITableLink tableLink2 = this.findTableLink(sourceTableAlias, targetTableAlias, true);
        if (tableLink2 == null) {
            ReportSDKException.throwReportSDKException(-2147213292, SDKResourceManager.getString("Error_TableLinkNotFound", this.for_()));
        }
        final RemoveTableLinkCommand command = new RemoveTableLinkCommand();
        command.setController(this);
        final int indexOf = this.database.getTableLinks().findIndexOf(tableLink);
        if (indexOf < 0) {
            throw new IllegalArgumentException();
        }
        command.do__2(indexOf);
        this.executeCommand(command, false);
    }
    
    void removeTableLinkAt(final int index) {
        this.database.getTableLinks().remove(index);
    }
    
    /**
     * Join version of removeTableLink, with the same two lookups.
     */
    public void removeTableJoin(final ITableJoin tableJoin) throws ReportSDKException {
        this.a();
        if (this.hasBusinessViewDataSource()) {
            ReportSDKException.throwReportSDKException(-2147213293, SDKResourceManager.getString("Error_RemoveTableLinksFromMDReport", this.for_()));
        }
        final String sourceTableAlias = tableJoin.getSourceTableAlias();
        final String targetTableAlias = tableJoin.getTargetTableAlias();
        final ITableJoin tableJoin2 = this.findTableJoin(sourceTableAlias, targetTableAlias, true);
        if (tableJoin2 == null) {
            ReportSDKException.throwReportSDKException(-2147213292, SDKResourceManager.getString("Error_TableLinkNotFound", this.for_()));
        }
        final RemoveTableJoinCommand command = new RemoveTableJoinCommand();
        command.setController(this);
        final int indexOf = this.database.getTableJoins().findIndexOf(tableJoin);
        if (indexOf < 0) {
            throw new IllegalArgumentException();
        }
        command.do__2(indexOf);
        this.executeCommand(command, false);
    }
    
    void removeTableJoinAt(final int index) {
        this.database.getTableJoins().remove(index);
    }
    
    /**
     * Makes the next cached-branch call of getConnectionInfos refill all three lists when its
     * conditions allow.
     */
    void clearConnectionCaches() {
        this.mainConnectionInfos = null;
        this.metaDataSubConnectionInfos = null;
        this.olapConnectionInfos = null;
    }
    
    /**
     * For each given info, updates the tables whose connections match it, then the matching cache
     * entries. Finally it sends the info itself through a ModifyConnectionInfoCommand when nothing
     * matched, or when the report has option bit 0x2, business-view tables or OLAP tables. A null
     * list does nothing.
     */
    public void setConnectionInfos(final ConnectionInfos list) throws ReportSDKException {
        this.int_();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); ++i) {
            final IConnectionInfo connectionInfo = list.getConnectionInfo(i);
            boolean matched = false;
            final String userName = connectionInfo.getUserName();
            final String password = connectionInfo.getPassword();
            boolean ssoEnabled = false;
            final PropertyBag attributes = connectionInfo.getAttributes();
            // SSO Enabled defaults to false when absent and is written onto each updated table
            // connection, so an info without it sets the flag to false there.
            if (attributes.containsKey("SSO Enabled")) {
                ssoEnabled = attributes.getBooleanValue("SSO Enabled");
            }
            if (this.database != null) {
                final Tables tables = this.database.getTables();
                if (tables != null) {
                    for (int j = 0; j < tables.size(); ++j) {
                        final ITable table = tables.getTable(j);
                        final IConnectionInfo connectionInfo2 = table.getConnectionInfo();
                        // Tables match under isMatch(..., false) here; caches match under
                        // isMatch(..., true).
                        if (connectionInfo.isMatch(connectionInfo2, false)) {
                            // A table whose connection already has this content gets no command
                            // but still counts as matched.
                            if (!((IClone)connectionInfo).hasContent(connectionInfo2)) {
                                // The table's connection is cloned and takes only user name,
                                // password and SSO flag from the given info, so its other
                                // attributes stay as they were.
                                final IConnectionInfo connectionInfo3 = (IConnectionInfo)((IClone)connectionInfo2).clone(true);
                                connectionInfo3.setUserName(userName);
                                connectionInfo3.setPassword(password);
                                final PropertyBag attributes2 = connectionInfo3.getAttributes();
                                attributes2.putBooleanValue("SSO Enabled", ssoEnabled);
                                final ModifyTableConnectionInfoCommand command = new ModifyTableConnectionInfoCommand();
                                command.setController(this);
                                command.if__3(table, connectionInfo3);
                                // The flag is false until some table has matched, so only a
                                // command for the first matching table gets false.
                                this.executeCommand(command, matched);
                            }
                            matched = true;
                        }
                    }
                }
            }
            // The matched state runs through the three caches; once true it stays true. An info
            // matching no table but one cache entry ends true.
            final boolean updateConnectionInfos = this.updateConnectionInfos(matched, this.mainConnectionInfos, connectionInfo);
            final boolean updateConnectionInfos2 = this.updateConnectionInfos(updateConnectionInfos, this.metaDataSubConnectionInfos, connectionInfo);
            final boolean updateConnectionInfos3 = this.updateConnectionInfos(updateConnectionInfos2, this.olapConnectionInfos, connectionInfo);
            // Example: an info that matched a table, with bit 0x2 clear and no business-view or
            // OLAP tables, is not sent. One that matched nothing is sent with a null old info.
            final boolean sendToServer = !updateConnectionInfos3 || (this.getReportOptions() & 0x2) != 0x0 || this.hasBusinessViewDataSource() || this.hasOlapDataSource();
            if (sendToServer) {
                final ModifyConnectionInfoCommand command2 = new ModifyConnectionInfoCommand();
                command2.setController(this);
                command2.a(null, connectionInfo);
                this.executeCommand(command2, false);
            }
        }
    }
    
    /**
     * Runs a command for each cache entry that matches under isMatch(..., true) but differs in
     * content. Returns true if the incoming flag was true or any entry matched. The flag handed to
     * executeCommand is the running result.
     */
    private boolean updateConnectionInfos(final boolean matched, final ConnectionInfos list, final IConnectionInfo connectionInfo) throws ReportSDKException {
        boolean result = matched;
        if (list == null || connectionInfo == null) {
            return result;
        }
        for (int i = 0; i < list.size(); ++i) {
            final IConnectionInfo connectionInfo2 = list.getConnectionInfo(i);
            if (connectionInfo.isMatch(connectionInfo2, true)) {
                if (!((IClone)connectionInfo).hasContent(connectionInfo2)) {
                    final ModifyConnectionInfoCommand command = new ModifyConnectionInfoCommand();
                    command.setController(this);
                    command.a(connectionInfo2, connectionInfo);
                    this.executeCommand(command, result);
                }
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Swaps the model used by every lookup; the caches and mapped field names are left as they
     * are.
     */
    void setDatabase(final IDatabase database) {
        this.database = database;
    }
    
    /**
     * The second and third arguments are the old and new table alias. The result set serves both
     * as the source and as the object reported in the events.
     */
    public void setDataSource(final ResultSet resultSet, final String s, final String s2) throws ReportSDKException {
        this.setDataSourceInternal(resultSet, s, s2, resultSet);
    }
    
    /**
     * Wraps the collection in a POJOResultSet built for the given class, calling setOptions only
     * for non-null options. It then takes the result-set path, with the wrapper as both source and
     * event object.
     */
    private void setPojoDataSource(final Collection collection, final Class clazz, final bp options, final String str, final String str2) throws ReportSDKException {
        final POJOResultSetHelper pojoResultSetHelper = new POJOResultSetHelper(clazz, this.for_());
        if (options != null) {
            pojoResultSetHelper.setOptions(options);
        }
        final POJOResultSet resultSet = pojoResultSetHelper.createResultSet(collection);
        this.setDataSourceInternal(resultSet, str, str2, resultSet);
    }
    
    /**
     * Passes null options, so setOptions is never called on the helper.
     */
    public void setDataSource(final Collection collection, final Class clazz, final String s, final String s2) throws ReportSDKException {
        this.setPojoDataSource(collection, clazz, null, s, s2);
    }
    
    public void setDataSource(final IDataSet set, final String s, final String s2) throws ReportSDKException {
        this.setDataSourceInternal(set, s, s2, set);
    }
    
    public void setDataSource(final IXMLDataSet set, final String s, final String s2) throws ReportSDKException {
        this.setDataSourceInternal(set, s, s2, set);
    }
    
    /**
     * Both aliases are null, so no alias lookup runs and empty strings are sent.
     */
    public void setDataSource(final Object o) throws ReportSDKException {
        this.setDataSourceInternal(o, null, null, o);
    }
    
    /**
     * Empty aliases count as absent, and the report must already hold at least one table. When the
     * old alias is given without a new one, the new one defaults to that table's name. The before
     * and after events carry the caller's original object, not any converted data set. The
     * server answers with its database, whose tables the client's take (takeTables).
     */
    private void setDataSourceInternal(Object dataSource, String oldTableAlias, String newTableAlias, final Object originalSource) throws ReportSDKException {
        this.int_();
        if (dataSource == null) {
            throw new IllegalArgumentException();
        }
        // Empty strings become null first, so the lookup and name defaulting below treat "" and
        // null alike.
        if (oldTableAlias != null && oldTableAlias.length() == 0) {
            oldTableAlias = null;
        }
        if (newTableAlias != null && newTableAlias.length() == 0) {
            newTableAlias = null;
        }
        // A report with no tables cannot take a new data source, even when no alias is given.
        if (this.database.getTables().size() == 0) {
            ReportSDKServerException.throwReportSDKServerException(-2147467259, SDKResourceManager.getString("Error_NoTable_For_SetDataSrc", this.for_()));
        }
        ITable table = null;
        // Example: old alias "Orders" naming a table whose name is "ORDERS_T", with no new alias,
        // sets the new alias to "ORDERS_T".
        if (oldTableAlias != null) {
            final ITable table2 = this.database.getTables().findTableByAlias(oldTableAlias);
            if (table2 == null) {
                ReportSDKException.throwReportSDKException(-2147213290, SDKResourceManager.getStringWithParams("Error_TableNotExistWithName", this.for_(), new Object[] { oldTableAlias }));
            }
            if (newTableAlias == null) {
                newTableAlias = table2.getName();
            }
        }
        // This first event fires after the alias checks but before any conversion or a(272, ...)
        // call. It carries the caller's object and null for aliases not given.
        this.fireEvent(ControllerEventKind.if_, new DatabaseControllerEvent(this, DatabaseEventSubject.a, -1, originalSource, oldTableAlias, newTableAlias));
        ResultInfo answer = null;
        // The isInSameProcess answer decides whether a result set is sent as it is or first
        // converted into a DataSet.
        final boolean inSameProcess = this.if__2().case_().if_().isInSameProcess();
        // The converted data set names its table after the new alias, or Reports when there is
        // none. It then goes through the data-set branch below, where the name check finds that
        // table.
        if (dataSource instanceof ResultSet && !inSameProcess) {
            dataSource = this.createDataSetFromResultSet((ResultSet)dataSource, newTableAlias);
        }
        if (dataSource instanceof ResultSet && inSameProcess) {
            if (oldTableAlias == null) {
                oldTableAlias = "";
            }
            if (newTableAlias == null) {
                newTableAlias = "";
            }
            final PropertyBag propertyBag = new PropertyBag();
            propertyBag.put("OldTableAlias", oldTableAlias);
            propertyBag.put("NewTableAlias", newTableAlias);
            propertyBag.put("DataSourceObj", dataSource);
            answer = this.a(272, 0, propertyBag);
        }
        else if (dataSource instanceof IDataSet) {
            // Business-view reports cannot switch to a data set, including one converted from a
            // result set.
            if (this.hasBusinessViewDataSource()) {
                ReportSDKServerException.throwReportSDKServerException(-2147213272, SDKResourceManager.getString("Error_ChangeBV2DS", this.for_()));
            }
            final IDataSet set = (IDataSet)dataSource;
            // The named table must exist in the data set, matched on table name ignoring case; the
            // found reference serves only this check.
            if (newTableAlias != null) {
                final Tables tables = set.getTables();
                for (int size = tables.size(), i = 0; i < size; ++i) {
                    final ITable table3 = tables.getTable(i);
                    final String name = table3.getName();
                    if (name != null && name.equalsIgnoreCase(newTableAlias)) {
                        table = table3;
                        break;
                    }
                }
                if (table == null) {
                    ReportSDKException.throwReportSDKException(-2147213290, SDKResourceManager.getStringWithParams("Error_TableNotExist_In_DataSrc", this.for_(), new Object[] { newTableAlias }));
                }
            }
            // The request bag carries both aliases, with "" for any not given, plus the source
            // under DataSourceObj.
            if (oldTableAlias == null) {
                oldTableAlias = "";
            }
            if (newTableAlias == null) {
                newTableAlias = "";
            }
            final PropertyBag propertyBag2 = new PropertyBag();
            propertyBag2.put("OldTableAlias", oldTableAlias);
            propertyBag2.put("NewTableAlias", newTableAlias);
            propertyBag2.put("DataSourceObj", set);
            answer = this.a(272, 0, propertyBag2);
        }
        else if (dataSource instanceof IXMLDataSet) {
            final PropertyBag propertyBag3 = new PropertyBag();
            if (oldTableAlias == null) {
                oldTableAlias = "";
            }
            if (newTableAlias == null) {
                newTableAlias = "";
            }
            propertyBag3.put("OldTableAlias", oldTableAlias);
            propertyBag3.put("NewTableAlias", newTableAlias);
            propertyBag3.put("DataSourceObj", dataSource);
            answer = this.a(272, 0, propertyBag3);
        }
        else {
            // Any other object must resolve to a business view id through the enterprise plugin,
            // and the id is sent in place of the object.
            final String businessViewCuid = this.getBusinessViewCuid(dataSource);
            if (businessViewCuid != null) {
                final PropertyBag propertyBag4 = new PropertyBag();
                propertyBag4.put("BusinessViewCuid", businessViewCuid);
                if (oldTableAlias == null) {
                    oldTableAlias = "";
                }
                if (newTableAlias == null) {
                    newTableAlias = "";
                }
                propertyBag4.put("OldTableAlias", oldTableAlias);
                propertyBag4.put("NewTableAlias", newTableAlias);
                answer = this.a(272, 0, propertyBag4);
            }
            else {
                ReportSDKException.throwReportSDKException(-2147213272, SDKResourceManager.getString("Error_AddDataSourceReturnsNullDatabase", this.for_()));
            }
        }
        // The result object must be an IDatabase; its tables are compared by position with the
        // report's.
        this.takeTables(((IDatabase)answer.getResultObj()).getTables());
        // The second event reports "" for aliases not given, where the first event reported null.
        this.fireEvent(ControllerEventKind.j, new DatabaseControllerEvent(this, DatabaseEventSubject.a, -1, originalSource, oldTableAlias, newTableAlias));
    }
    
    /**
     * Each table of the client's copy that differs from the server's table at its index is
     * replaced by a copy of it (commands RemoveTableCommand and AddTableCommand, as one undo step), so the document is modified.
     */
    private void takeTables(final Tables tables) throws ReportSDKException {
        this.inOneUndoStep(() -> {
            // Only indexes below the new list's size are visited, so report tables beyond it stay
            // as they are.
            for (int i = 0; i < tables.size(); ++i) {
                // An equal table keeps its object. A differing one is removed and the new one is
                // added at the same index, so table order is kept.
                if (!((IClone)tables.getTable(i)).hasContent(this.database.getTables().getTable(i))) {
                    final RemoveTableCommand remove = new RemoveTableCommand();
                    remove.setController(this);
                    remove.do__2(i);
                    this.executeCommand(remove, true);
                    final AddTableCommand insert = new AddTableCommand();
                    insert.setController(this);
                    insert.a(i, tables.getTable(i));
                    this.executeCommand(insert, true);
                }
            }
            return null;
        });
    }
    
    void setReportDocument(final IReportDocument reportDocument) {
        this.reportDocument = reportDocument;
    }
    
    IReportDocument getReportDocument() {
        return this.reportDocument;
    }
    
    /**
     * The first argument supplies only the alias of the stored table to move; that stored table
     * and the new location go to SetTableLocationCommand. Neither may be a business-view table.
     */
    public void setTableLocation(final ITable table, final ITable table2) throws ReportSDKException {
        this.int_();
        final ITable table3 = this.findTable(table.getAlias());
        if (isBusinessViewTable(table3)) {
            ReportSDKException.throwReportSDKException(-2147213288, SDKResourceManager.getString("Error_SetTableLocation_BusinessElement", this.for_()));
        }
        // The target's connection info must be non-null, since isBusinessViewTable refuses a null
        // one with IllegalArgumentException.
        if (isBusinessViewTable(table2)) {
            ReportSDKException.throwReportSDKException(-2147213288, SDKResourceManager.getString("Error_SetTableLocation_ToBusinessElement", this.for_()));
        }
        final SetTableLocationCommand command = new SetTableLocationCommand();
        command.setController(this);
        command.if__3(table3, table2);
        this.executeCommand(command, true);
    }
    
    /**
     * Builds a new SQL-kind connection info holding the table's DLL, a server name, a database
     * name and the given credentials, and runs SetTableServerDatabaseCommand with it. Null or
     * empty names fall back to the table's current ones.
     */
    public void setTableLocationByServerDatabaseName(final String tableAlias, final String serverName, final String databaseName, final String userName, final String password) throws ReportSDKException {
        this.int_();
        final ITable table = this.findTable(tableAlias);
        if (isBusinessViewTable(table)) {
            ReportSDKException.throwReportSDKException(-2147213288, SDKResourceManager.getString("Error_SetTableLocation_BusinessElement", this.for_()));
        }
        final IConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.setKind(ConnectionInfoKind.SQL);
        final PropertyBag attributes = connectionInfo.getAttributes();
        final PropertyBag attributes2 = table.getConnectionInfo().getAttributes();
        // The Database DLL value is copied from the table's current connection.
        attributes.putStringValue("Database DLL", attributes2.getStringValue("Database DLL"));
        String newServerName;
        String newDatabaseName;
        // Example: for a table whose connection kind is CRQE, an empty server name takes
        // QE_ServerDescription; for other kinds it takes Server Name. Database names fall back the
        // same way, through QE_DatabaseName or Database Name.
        if (serverName == null || serverName.length() == 0) {
            if (table.getConnectionInfo().getKind() == ConnectionInfoKind.CRQE) {
                newServerName = attributes2.getStringValue("QE_ServerDescription");
            }
            else {
                newServerName = attributes2.getStringValue("Server Name");
            }
        }
        else {
            newServerName = serverName;
        }
        if (databaseName == null || databaseName.length() == 0) {
            if (table.getConnectionInfo().getKind() == ConnectionInfoKind.CRQE) {
                newDatabaseName = attributes2.getStringValue("QE_DatabaseName");
            }
            else {
                newDatabaseName = attributes2.getStringValue("Database Name");
            }
        }
        else {
            newDatabaseName = databaseName;
        }
        // Whatever keys the values came from, the new connection stores them under Server Name and
        // Database Name.
        attributes.putStringValue("Server Name", newServerName);
        attributes.putStringValue("Database Name", newDatabaseName);
        connectionInfo.setUserName(userName);
        connectionInfo.setPassword(password);
        final SetTableServerDatabaseCommand command = new SetTableServerDatabaseCommand();
        command.setController(this);
        command.a(table, connectionInfo);
        this.executeCommand(command, true);
    }
    
    /**
     * Builds a one-table DataSet from a result set: one DBField per column from the metadata, then
     * every row read into record batches of the rowset's batch size. The result set is advanced to
     * its end. A null or empty name becomes Reports.
     */
    private IDataSet createDataSetFromResultSet(final ResultSet resultSet, String s) throws ReportSDKException {
        IDataSet set = null;
        if (s == null || s.length() <= 0) {
            s = "Reports";
        }
        try {
            final ITable table = new Table();
            table.setName(s);
            table.setAlias(s);
            final Fields dataFields = table.getDataFields();
            final ResultSetMetaData metaData = resultSet.getMetaData();
            final int columnCount = metaData.getColumnCount();
            dataFields.ensureCapacity(columnCount);
            // Metadata columns are 1-based, hence the loop from 1 through the column count.
            for (int i = 1; i <= columnCount; ++i) {
                final DBField field = new DBField();
                final FieldValueType type = toFieldValueType(metaData.getColumnType(i));
                // Heading comes from the column label and name from the column name, which differ
                // when the query renames a column.
                field.setHeadingText(metaData.getColumnLabel(i));
                field.setName(metaData.getColumnName(i));
                field.setTableAlias(s);
                final int columnDisplaySize = metaData.getColumnDisplaySize(i);
                // String fields get 4 * (display size + 1) as length, so display size 10 gives 44;
                // other types keep the display size.
                if (type == FieldValueType.stringField) {
                    field.setLength(4 * (columnDisplaySize + 1));
                }
                else {
                    field.setLength(columnDisplaySize);
                }
                // Currency columns take currencyField over the mapped type.
                if (metaData.isCurrency(i)) {
                    field.setType(FieldValueType.currencyField);
                }
                else {
                    field.setType(type);
                }
                dataFields.add(field);
            }
            final IRowset rowset = (IRowset)new Rowset();
            // Record keys run 0, 1, 2 and on across batches, which is what
            // setIsRecordKeyConsecutive(true) declares.
            rowset.setIsRecordKeyConsecutive(true);
            final IRowsetMetaData rowsetMetaData = (IRowsetMetaData)new RowsetMetaData();
            rowsetMetaData.setDataFields(dataFields);
            rowset.setMetaData(rowsetMetaData);
            final RecordBatches recordBatches = rowset.getRecordBatches();
            final int batchSize = rowset.getBatchSize();
            RecordBatch recordBatch = null;
            ICursor cursor = null;
            int n = 0;
            while (resultSet.next()) {
                // A new batch starts whenever the row count is a multiple of the batch size. With
                // size 100, row 0 opens a batch with first key 0 and row 100 opens one with first
                // key 100. A new cursor is made for each batch.
                if (n % batchSize == 0) {
                    recordBatch = new RecordBatch();
                    recordBatch.setFirstRecordKey(n);
                    recordBatch.ensureCapacity(batchSize);
                    recordBatches.add(recordBatch);
                    cursor = recordBatch.createCursor(CursorType.readAndWrite, 0);
                }
                cursor.addNew();
                // The record added by addNew is taken as the batch's last record and filled column
                // by column.
                final Record record = recordBatch.getRecord(recordBatch.getRecordCount() - 1);
                record.ensureCapacity(columnCount);
                for (int j = 1; j <= columnCount; ++j) {
                    // Each value is converted by the same type code used for its field, one slot
                    // per column, so record positions match field positions.
                    record.add(getColumnValue(metaData.getColumnType(j), resultSet, j));
                }
                ++n;
            }
            // The total is the number of rows read. An empty result set gives 0: a table with
            // fields and no batches.
            rowset.setTotalRecordCount(n);
            set = (IDataSet)new DataSet();
            final Tables tables = new Tables();
            tables.add(table);
            final Rowsets rowsets = new Rowsets();
            rowsets.add(rowset);
            set.setTables(tables);
            set.setRowsets(rowsets);
        }
        catch (SQLException ex) {
            // JDBC failures keep their driver error code and message.
            throw new ReportSDKException(ex.getErrorCode(), ex.getMessage());
        }
        return set;
    }
    
    /**
     * A null or empty table name is refused with Error_TableHasNoName.
     */
    private void checkTableName(final ITable table) throws ReportSDKException {
        if (table.getName() == null || table.getName().length() == 0) {
            ReportSDKException.throwReportSDKException(-2147213288, SDKResourceManager.getString("Error_TableHasNoName", this.for_()));
        }
    }
    
    /**
     * Returns the position of the table with this alias. A null or empty alias gets
     * Error_InvalidTableAlias; an unknown one gets Error_TableNotExistWithName with the alias in
     * the message.
     */
    private int findTableIndex(final String alias) throws ReportSDKException {
        final boolean invalid = alias == null || alias.length() == 0;
        if (invalid) {
            ReportSDKException.throwReportSDKException(-2147213311, SDKResourceManager.getString("Error_InvalidTableAlias", this.for_()));
        }
        final int findByAlias = this.database.getTables().findByAlias(alias);
        if (findByAlias < 0) {
            ReportSDKException.throwReportSDKException(-2147213290, SDKResourceManager.getStringWithParams("Error_TableNotExistWithName", this.for_(), new Object[] { alias }));
        }
        return findByAlias;
    }
    
    /**
     * Returns the stored table for the alias after findTableIndex's checks.
     */
    private ITable findTable(final String s) throws ReportSDKException {
        final int tableIndex = this.findTableIndex(s);
        return this.database.getTables().getTable(tableIndex);
    }
    
    /**
     * The index must lie in 0..size-1, so an empty report refuses every index. The a(280, ...)
     * result must be a PropertyBag with a Connected boolean.
     */
    public boolean verifyTableConnectivity(final int n) throws ReportSDKException {
        if (n < 0 || n > this.getDatabase().getTables().size() - 1) {
            ReportSDKException.throwReportSDKException(-2147352565, SDKResourceManager.getString("Error_InvalidIndex", this.for_()));
        }
        final PropertyBag propertyBag = new PropertyBag();
        propertyBag.putIntValue("TableIndex", n);
        return ((PropertyBag)this.a(280, 0, propertyBag).getResultObj()).getBooleanValue("Connected");
    }
    
    /**
     * An unknown alias gets Error_InvalidTableAlias here, while verifyTableConnectivityByTable
     * reports Error_TableNotExist for the same case.
     */
    private boolean verifyTableConnectivityByAlias(final String s) throws ReportSDKException {
        final int n = -1;
        final int find = this.getDatabase().getTables().findByAlias(s);
        if (find < 0) {
            ReportSDKException.throwReportSDKException(-2147213311, SDKResourceManager.getString("Error_InvalidTableAlias", this.for_()));
        }
        return this.verifyTableConnectivity(find);
    }
    
    /**
     * The table is located by its alias, so any table object with a stored alias works, even one
     * not held in the list.
     */
    private boolean verifyTableConnectivityByTable(final ITable table) throws ReportSDKException {
        final int n = -1;
        final int find = this.getDatabase().getTables().findByAlias(table.getAlias());
        if (find < 0) {
            ReportSDKException.throwReportSDKException(-2147213290, SDKResourceManager.getString("Error_TableNotExist", this.for_()));
        }
        return this.verifyTableConnectivity(find);
    }
    
    /**
     * Integer, ITable and String select index, table and alias lookup; anything else, null
     * included, gives IllegalArgumentException.
     */
    public boolean verifyTableConnectivity(final Object o) throws ReportSDKException {
        if (o instanceof Integer) {
            return this.verifyTableConnectivity((int)o);
        }
        if (o instanceof ITable) {
            return this.verifyTableConnectivityByTable((ITable)o);
        }
        if (o instanceof String) {
            return this.verifyTableConnectivityByAlias((String)o);
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * All and IncludeOndemandSubreport are set, so getConnectionInfos takes its fresh branch only
     * when option bit 0x2 is set; otherwise it merges tables and caches.
     */
    private ConnectionInfos getAllConnectionInfos() throws ReportSDKException {
        final PropertyBag propertyBag = new PropertyBag();
        propertyBag.putBooleanValue("All", true);
        propertyBag.putBooleanValue("IncludeOndemandSubreport", true);
        return this.getConnectionInfos(propertyBag);
    }
    
    /**
     * Collects each merged connection's server name as chosen by kind; null names are skipped.
     */
    public IStrings getServerNames() throws ReportSDKException {
        final IStrings strings = new Strings();
        final ConnectionInfos allConnectionInfos = this.getAllConnectionInfos();
        for (int size = allConnectionInfos.size(), i = 0; i < size; ++i) {
            final String serverName = this.getServerName(allConnectionInfos.getConnectionInfo(i));
            if (serverName != null) {
                strings.add(serverName);
            }
        }
        return strings;
    }
    
    /**
     * Returns the first connection info, in getConnectionInfos order, whose server name equals the
     * given one ignoring case, or null.
     */
    public IConnectionInfo findConnectionInfoByDBServerName(final String s) throws ReportSDKException {
        final ConnectionInfos allConnectionInfos = this.getAllConnectionInfos();
        for (int size = allConnectionInfos.size(), i = 0; i < size; ++i) {
            final IConnectionInfo connectionInfo = allConnectionInfos.getConnectionInfo(i);
            if (this.matchesServerName(s, connectionInfo)) {
                return connectionInfo;
            }
        }
        return null;
    }
    
    /**
     * Both indexes are range-checked; the link is then looked up by the tables' aliases with the
     * flag false.
     */
    public ITableLink findTableLink(final int n, final int n2) throws ReportSDKException {
        final ITable tableAt = this.getTableAt(n);
        final ITable tableAt2 = this.getTableAt(n2);
        return this.findTableLink(tableAt.getAlias(), tableAt2.getAlias(), false);
    }
    
    public ITableJoin findTableJoin(final int n, final int n2) throws ReportSDKException {
        final ITable tableAt = this.getTableAt(n);
        final ITable tableAt2 = this.getTableAt(n2);
        return this.findTableJoin(tableAt.getAlias(), tableAt2.getAlias(), false);
    }
    
    /**
     * Each argument may be an index, a table or an alias, as resolveTable allows.
     */
    public ITableLink findTableLink(final Object o, final Object o2) throws ReportSDKException {
        final ITable resolveTable = this.resolveTable(o);
        final ITable resolveTable2 = this.resolveTable(o2);
        return this.findTableLink(resolveTable.getAlias(), resolveTable2.getAlias(), false);
    }
    
    public ITableJoin findTableJoin(final Object o, final Object o2) throws ReportSDKException {
        final ITable resolveTable = this.resolveTable(o);
        final ITable resolveTable2 = this.resolveTable(o2);
        return this.findTableJoin(resolveTable.getAlias(), resolveTable2.getAlias(), false);
    }
    
    /**
     * Range-checked access that reports Error_InvalidIndex for a bad index.
     */
    private ITable getTableAt(final int n) throws ReportSDKException {
        final Tables tables = this.database.getTables();
        final int size = tables.size();
        if (n < 0 || n >= size) {
            ReportSDKException.throwReportSDKException(-2147352565, SDKResourceManager.getString("Error_InvalidIndex", this.for_()));
        }
        return tables.getTable(n);
    }
    
    /**
     * A table argument is returned as given, without checking that the report holds it.
     */
    private ITable resolveTable(final Object o) throws ReportSDKException {
        if (o instanceof Integer) {
            return this.getTableAt((int)o);
        }
        if (o instanceof ITable) {
            return (ITable)o;
        }
        if (o instanceof String) {
            return this.findTable((String)o);
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * Picks the attribute by kind value: 1 and 6 read Server Name, 2, 3 and 4 read URI, and 5
     * reads QE_ServerDescription. Any other kind, or a null info, gives null.
     */
    private String getServerName(final IConnectionInfo connectionInfo) {
        if (connectionInfo == null) {
            return null;
        }
        final ConnectionInfoKind kind = connectionInfo.getKind();
        final PropertyBag attributes = connectionInfo.getAttributes();
        switch (kind.value()) {
            case 1:
            case 6: {
                return attributes.getStringValue("Server Name");
            }
            case 2:
            case 3:
            case 4: {
                return attributes.getStringValue("URI");
            }
            case 5: {
                return attributes.getStringValue("QE_ServerDescription");
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * A table target goes straight to setTableLocation. A connection-info target is first wrapped
     * in a new table of the same sort as the current one. Any other non-null target does nothing.
     */
    private void setTableLocationInternal(final ITable table, final Object o) throws ReportSDKException {
        if (o == null) {
            throw new IllegalArgumentException();
        }
        if (o instanceof ITable) {
            this.setTableLocation(table, (ITable)o);
        }
        else if (o instanceof IConnectionInfo) {
            final IConnectionInfo connectionInfo = (IConnectionInfo)o;
            ITable newTable;
            // A command-table copy keeps command text, name, alias, description and qualified
            // name.
            if (table instanceof ICommandTable) {
                final ICommandTable sourceCommandTable = (ICommandTable)table;
                final CommandTable commandTable = new CommandTable();
                ((ICommandTable)commandTable).setCommandText(sourceCommandTable.getCommandText());
                ((ICommandTable)commandTable).setName(sourceCommandTable.getName());
                ((ICommandTable)commandTable).setAlias(sourceCommandTable.getAlias());
                ((ICommandTable)commandTable).setDescription(sourceCommandTable.getDescription());
                ((ICommandTable)commandTable).setQualifiedName(sourceCommandTable.getQualifiedName());
                newTable = commandTable;
            }
            else if (table instanceof IProcedure) {
                // A procedure copy takes only the current procedure's parameters, added below when
                // there are any.
                newTable = new Procedure();
            }
            else {
                // A plain table copy carries nothing but the connection info.
                newTable = new Table();
            }
            newTable.setConnectionInfo(connectionInfo);
            if (newTable instanceof IProcedure) {
                final Fields parameters = ((IProcedure)table).getParameters();
                // Parameters are wrapped in a new Fields built from them; a null or empty list is
                // skipped.
                if (parameters != null && parameters.size() > 0) {
                    ((IProcedure)newTable).setParameters(new Fields(parameters));
                }
            }
            this.setTableLocation(table, newTable);
        }
    }
    
    /**
     * The first argument is resolved by index, table or alias; a null one is refused before
     * resolving.
     */
    public void setTableLocationEx(final Object o, final Object o2) throws ReportSDKException {
        if (o == null) {
            throw new IllegalArgumentException();
        }
        final ITable resolveTable = this.resolveTable(o);
        this.setTableLocationInternal(resolveTable, o2);
    }
    
    /**
     * getTableAt refuses an out-of-range index.
     */
    public void setTableLocationEx(final int n, final Object o) throws ReportSDKException {
        final ITable tableAt = this.getTableAt(n);
        this.setTableLocationInternal(tableAt, o);
    }
    
    /**
     * Decides by the Database DLL attribute alone, compared with the business-view DLL name
     * ignoring case. A null attribute bag gives IllegalArgumentException, and a missing DLL gives
     * false.
     */
    protected static boolean isBusinessViewConnection(final IConnectionInfo connectionInfo) {
        final PropertyBag attributes = connectionInfo.getAttributes();
        if (attributes == null) {
            throw new IllegalArgumentException();
        }
        if (attributes.containsKey("Database DLL")) {
            final String stringValue;
            if ((stringValue = attributes.getStringValue("Database DLL")) != null) {
                return stringValue.equalsIgnoreCase("crdb_businessview.dll");
            }
        }
        return false;
    }
    
    /**
     * A null connection info is refused with IllegalArgumentException rather than treated as not a
     * business view.
     */
    protected static boolean isBusinessViewTable(final ITable table) {
        final IConnectionInfo connectionInfo = table.getConnectionInfo();
        if (connectionInfo == null) {
            throw new IllegalArgumentException();
        }
        return isBusinessViewConnection(connectionInfo);
    }
    
    /**
     * True when the QE_LogonProperties bag holds a Repository URI key, whatever its value. A null
     * connection info or null attributes give IllegalArgumentException.
     */
    protected static boolean hasRepositoryUri(final ITable table) {
        final IConnectionInfo connectionInfo = table.getConnectionInfo();
        if (connectionInfo == null) {
            throw new IllegalArgumentException();
        }
        final PropertyBag attributes = connectionInfo.getAttributes();
        if (attributes == null) {
            throw new IllegalArgumentException();
        }
        if (attributes.containsKey("QE_LogonProperties")) {
            final PropertyBag propertyBag = (PropertyBag)attributes.get("QE_LogonProperties");
            if (propertyBag != null && propertyBag.containsKey("Repository URI")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * An OLAP kind gives true whatever the DLL says; otherwise the DLL must equal the OLAP DLL
     * name, ignoring case.
     */
    protected static boolean isOlapConnection(final IConnectionInfo connectionInfo) {
        if (connectionInfo == null) {
            throw new IllegalArgumentException();
        }
        if (connectionInfo.getKind() == ConnectionInfoKind.OLAP) {
            return true;
        }
        final PropertyBag attributes = connectionInfo.getAttributes();
        if (attributes == null) {
            throw new IllegalArgumentException();
        }
        if (attributes.containsKey("Database DLL")) {
            final String stringValue;
            if ((stringValue = attributes.getStringValue("Database DLL")) != null) {
                return stringValue.equalsIgnoreCase("crdb_olap.dll");
            }
        }
        return false;
    }
    
    protected static boolean isOlapTable(final ITable table) {
        final IConnectionInfo connectionInfo = table.getConnectionInfo();
        if (connectionInfo == null) {
            throw new IllegalArgumentException();
        }
        return isOlapConnection(connectionInfo);
    }
    
    /**
     * Both connections must be business views and match under isMatch(..., true). Links and joins
     * between such tables are refused, and buildCandidateLinks skips such pairs.
     */
    protected static boolean isSameBusinessViewConnection(final IConnectionInfo connectionInfo, final IConnectionInfo connectionInfo2) {
        boolean same = false;
        if (isBusinessViewConnection(connectionInfo) && isBusinessViewConnection(connectionInfo2)) {
            same = connectionInfo.isMatch(connectionInfo2, true);
        }
        return same;
    }
    
    /**
     * Must be called before any source that is not a data set, XML data set or result set can be
     * added or set.
     */
    void setEnterprisePlugin(final IEnterprisePlugin enterprisePlugin) {
        this.enterprisePlugin = enterprisePlugin;
    }
    
    /**
     * Every entry of the parameter list must be a parameter field, and both connection infos are
     * required. A negative option value is sent as 0. The reply must hold a database under
     * ReplaceConnection, whose tables the client's take (takeTables).
     */
    public void replaceConnection(final IConnectionInfo connectionInfo, final IConnectionInfo newConnectionInfo, final Fields list, int n) throws ReportSDKException {
        // List entries are checked before the connections, so a bad list is refused even when a
        // connection is null.
        if (list != null) {
            for (int size = list.size(), i = 0; i < size; ++i) {
                if (!(list.getField(i) instanceof IParameterField)) {
                    throw new IllegalArgumentException();
                }
            }
        }
        if (connectionInfo == null || newConnectionInfo == null) {
            throw new IllegalArgumentException();
        }
        final PropertyBag propertyBag = new PropertyBag();
        propertyBag.put("OldConnection", connectionInfo);
        propertyBag.put("NewConnection", newConnectionInfo);
        if (list != null) {
            propertyBag.put("ParameterFields", list);
        }
        // A negative value becomes 0; any other value goes through unchanged under DBOptions.
        if (n < 0) {
            n = 0;
        }
        propertyBag.putIntValue("DBOptions", n);
        // A null result bag is rejected with a message in the default locale rather than the one
        // from for_().
        final PropertyBag propertyBag2 = (PropertyBag)this.a(289, 0, propertyBag).getResultObj();
        if (propertyBag2 == null) {
            ReportSDKServerException.throwReportSDKServerException(-2147217405, SDKResourceManager.getString("Error_NullResultInfo", Locale.getDefault()));
        }
        // The entry must be an IDatabase; otherwise the call is rejected with "Programming Error".
        if (!(propertyBag2.get("ReplaceConnection") instanceof IDatabase)) {
            ReportSDKException.throwReportSDKException(-2147215357, "Programming Error");
        }
        final IDatabase database = (IDatabase)propertyBag2.get("ReplaceConnection");
        if (database != null) {
            this.takeTables(database.getTables());
            // The event fires only after the tables are taken over, and carries the returned
            // database.
            this.fireEvent(ControllerEventKind.case_, new DatabaseControllerEvent(this, DatabaseEventSubject.try_, -1, database));
        }
    }
    
    /**
     * Checks every mapping first; if any is unusable, returns those source names and changes
     * nothing. Otherwise it fires an event, runs MapDatabaseFieldsCommand and returns
     * mappedFieldNames.
     */
    public String[] mapFields(final FieldMappingInfos fieldMappingInfos) throws ReportSDKException {
        if (fieldMappingInfos == null) {
            throw new IllegalArgumentException();
        }
        // Unusable means a non-empty target whose source or target is not found by formula name,
        // or whose types fail isMappingCompatible.
        final Strings unmappedFields = this.findUnmappedFields(fieldMappingInfos);
        if (unmappedFields.size() > 0) {
            return unmappedFields.toStringArray();
        }
        this.fireEvent(ControllerEventKind.a, new DatabaseControllerEvent(this, DatabaseEventSubject.a, -1, fieldMappingInfos));
        final MapDatabaseFieldsCommand command = new MapDatabaseFieldsCommand();
        command.setController(this);
        command.do__2(fieldMappingInfos);
        this.executeCommand(command, true);
        // mappedFieldNames changes only when applyMappingChange gets a String[]; otherwise the
        // array from an earlier call, or the initial empty one, comes back.
        return this.getMappedFieldNames();
    }
    
    /**
     * A report-document result fires an if_ event and then a case_ event carrying the mappings. A
     * String[] result becomes the new mapped names, and null does nothing.
     */
    void applyMappingChange(final Object result, final FieldMappingInfos fieldMappingInfos) throws ReportSDKException {
        if (result == null) {
            return;
        }
        if (result instanceof IReportDocument) {
            this.fireEvent(ControllerEventKind.if_, new DatabaseControllerEvent(this, DatabaseEventSubject.a, -1, result));
            this.fireEvent(ControllerEventKind.case_, new DatabaseControllerEvent(this, DatabaseEventSubject.case_, -1, fieldMappingInfos));
        }
        if (result instanceof String[]) {
            this.setMappedFieldNames((String[])result);
        }
    }
    
    private void setMappedFieldNames(final String[] mappedFieldNames) {
        this.mappedFieldNames = mappedFieldNames;
    }
    
    private String[] getMappedFieldNames() {
        return this.mappedFieldNames;
    }
    
    /**
     * Lists the source names of unusable mappings. Mappings with a null or empty target are not
     * checked and never listed.
     */
    private Strings findUnmappedFields(final FieldMappingInfos fieldMappingInfos) {
        final Strings strings = new Strings();
        for (int i = 0; i < fieldMappingInfos.size(); ++i) {
            final IFieldMappingInfo fieldMappingInfo = fieldMappingInfos.getFieldMappingInfo(i);
            final String targetField = fieldMappingInfo.getTargetField();
            if (targetField != null && !targetField.equals("")) {
                final IField formulaField = this.findFormulaField(fieldMappingInfo.getSourceField());
                final IField formulaField2 = this.findFormulaField(targetField);
                if (formulaField == null || formulaField2 == null || !this.isMappingCompatible(formulaField.getType(), formulaField2.getType())) {
                    strings.add(fieldMappingInfo.getSourceField());
                }
            }
        }
        return strings;
    }
    
    /**
     * Source type first, target second. Compatible when FieldHelper says so, when a persistent or
     * transient memo goes into a string target, or when a boolean goes into any target FieldHelper
     * counts as numeric. The two extra rules do not apply in reverse.
     */
    private boolean isMappingCompatible(final FieldValueType fieldValueType, final FieldValueType fieldValueType2) {
        return FieldHelper.isValueTypeCompatible(fieldValueType, fieldValueType2) || (fieldValueType2 == FieldValueType.stringField && (fieldValueType == FieldValueType.persistentMemoField || fieldValueType == FieldValueType.transientMemoField)) || (FieldHelper.isNumericType(fieldValueType2) && fieldValueType == FieldValueType.booleanField);
    }
    
    /**
     * True for identical types among currency, string, date, time, dateTime and boolean, or for
     * any two of the signed and unsigned 8-, 16- and 32-bit integer types and numberField. int8u
     * with numberField gives true, currency with numberField false, and blob with blob false.
     */
    boolean isCompatibleType(final FieldValueType fieldValueType, final FieldValueType fieldValueType2) {
        return (fieldValueType == fieldValueType2 && (fieldValueType == FieldValueType.currencyField || fieldValueType == FieldValueType.stringField || fieldValueType == FieldValueType.dateField || fieldValueType == FieldValueType.timeField || fieldValueType == FieldValueType.dateTimeField || fieldValueType == FieldValueType.booleanField)) || ((fieldValueType == FieldValueType.int8sField || fieldValueType == FieldValueType.int8uField || fieldValueType == FieldValueType.int16sField || fieldValueType == FieldValueType.int16uField || fieldValueType == FieldValueType.int32sField || fieldValueType == FieldValueType.int32uField || fieldValueType == FieldValueType.numberField) && (fieldValueType2 == FieldValueType.int8sField || fieldValueType2 == FieldValueType.int8uField || fieldValueType2 == FieldValueType.int16sField || fieldValueType2 == FieldValueType.int16uField || fieldValueType2 == FieldValueType.int32sField || fieldValueType2 == FieldValueType.int32uField || fieldValueType2 == FieldValueType.numberField));
    }
    
    /**
     * Searches tables in list order by formula name with the locale from for_() and returns the
     * first hit, or null.
     */
    IField findFormulaField(final String s) {
        final Tables tables = this.database.getTables();
        for (int size = tables.size(), i = 0; i < size; ++i) {
            final ITable table = tables.getTable(i);
            final Fields dataFields = table.getDataFields();
            final int find = dataFields.find(s, FieldDisplayNameType.formulaName, this.for_());
            if (find >= 0) {
                return dataFields.getField(find);
            }
        }
        return null;
    }
    
    /**
     * Strips the field, matched by formula form ignoring case, from links and joins. A link or
     * join left with no pairs is removed, and one that only lost some pairs is modified. Both
     * lists are walked from the end because removals shrink them.
     */
    void removeFieldFromLinks(final IField field) throws ReportSDKException {
        // Checked only when assertions are enabled; without them any IField is accepted.
        assert field instanceof IDBField;
        final String formulaForm = field.getFormulaForm();
        final TableLinks tableLinks = this.database.getTableLinks();
        // Work happens on a clone(true), and the stored link changes only through removeTableLink
        // or modifyTableLink.
        for (int i = tableLinks.size() - 1; i >= 0; --i) {
            boolean changed = false;
            final ITableLink tableLink = tableLinks.getTableLink(i);
            final IClone clone = (IClone)((IClone)tableLink).clone(true);
            final IStrings sourceFieldNames = ((ITableLink)clone).getSourceFieldNames();
            final IStrings targetFieldNames = ((ITableLink)clone).getTargetFieldNames();
            // Source and target lists lose the same index, so the pairs stay aligned.
            for (int j = sourceFieldNames.size() - 1; j >= 0; --j) {
                if (formulaForm.equalsIgnoreCase(sourceFieldNames.getString(j)) || formulaForm.equalsIgnoreCase(targetFieldNames.getString(j))) {
                    changed = true;
                    sourceFieldNames.remove(j);
                    targetFieldNames.remove(j);
                }
            }
            // A link with no pairs is removed even when nothing matched in this call.
            if (sourceFieldNames.size() == 0) {
                this.removeTableLink(tableLink);
            }
            else if (changed) {
                // modifyTableLink validates the shortened link again, so each remaining field must
                // still exist with a primitive type.
                this.modifyTableLink(tableLink, (ITableLink)clone);
            }
        }
        final TableJoins tableJoins = this.database.getTableJoins();
        for (int k = tableJoins.size() - 1; k >= 0; --k) {
            boolean changed2 = false;
            final ITableJoin tableJoin = tableJoins.getTableJoin(k);
            final IClone clone2 = (IClone)((IClone)tableJoin).clone(true);
            final FieldLinks fieldLinks = ((ITableJoin)clone2).getFieldLinks();
            for (int l = fieldLinks.size() - 1; l >= 0; --l) {
                if (formulaForm.equalsIgnoreCase(fieldLinks.getFieldLink(l).getFromField().getFormulaForm()) || formulaForm.equalsIgnoreCase(fieldLinks.getFieldLink(l).getToField().getFormulaForm())) {
                    changed2 = true;
                    fieldLinks.remove(l);
                }
            }
            // The same rule for joins: no field links left means removal, otherwise
            // modifyTableJoin with its full validation.
            if (fieldLinks.size() == 0) {
                this.removeTableJoin(tableJoin);
            }
            else if (changed2) {
                this.modifyTableJoin(tableJoin, (ITableJoin)clone2);
            }
        }
    }
    
    /**
     * Accepts only JDBC connections, recognised by a Server Type starting with "JDBC" or by the
     * JDBC DLL name ignoring case. It runs ModifyJndiOptionalNameCommand with two bags: the
     * original connection with the new name, and a copy already holding the new name with the old
     * name.
     */
    public void setJNDIOptionalName(final IConnectionInfo connectionInfo, final String newOptionalName) throws ReportSDKException {
        if (connectionInfo == null) {
            throw new IllegalArgumentException();
        }
        final PropertyBag attributes = connectionInfo.getAttributes();
        if (attributes == null) {
            ReportSDKException.throwReportSDKException(-2147467259, SDKResourceManager.getString("Error_InvalidJDBCConnectionInfo", this.for_()));
        }
        final String stringValue = attributes.getStringValue("Database DLL");
        final String stringValue2 = attributes.getStringValue("Server Type");
        // Example: Server Type "JDBC (JNDI)" passes on its prefix alone; a connection without
        // Server Type passes only through its DLL.
        if (!(stringValue2 != null && stringValue2.startsWith("JDBC")) && (stringValue == null || !stringValue.equalsIgnoreCase("crdb_jdbc.dll"))) {
            ReportSDKException.throwReportSDKException(-2147467259, SDKResourceManager.getString("Error_InvalidJDBCConnectionInfo", this.for_()));
        }
        final ModifyJndiOptionalNameCommand command = new ModifyJndiOptionalNameCommand();
        command.setController(this);
        command.char_ = 1;
        command.ac = RequestID.modifyJNDIOptionalName;
        final PropertyBag propertyBag = new PropertyBag();
        propertyBag.put("ConnectionInfo", connectionInfo);
        propertyBag.put("newOptionalName", newOptionalName);
        // The old name is read before the copy changes. When it is null or empty,
        // applyJndiOptionalName removes the key on applying the second bag.
        final String stringValue3 = attributes.getStringValue("JNDI Datasource Name");
        final IConnectionInfo connectionInfo2 = (IConnectionInfo)((IClone)connectionInfo).clone(true);
        connectionInfo2.getAttributes().putStringValue("JNDI Datasource Name", newOptionalName);
        final PropertyBag propertyBag2 = new PropertyBag();
        propertyBag2.put("ConnectionInfo", connectionInfo2);
        propertyBag2.put("newOptionalName", stringValue3);
        command.a(propertyBag, propertyBag2);
        this.executeCommand(command, false);
    }
    
    /**
     * Sets JNDI Datasource Name on each table connection that matches the bag's connection under
     * isMatch(..., true). A null or empty name removes the key instead.
     */
    void applyJndiOptionalName(final PropertyBag propertyBag) throws ReportSDKException {
        final IConnectionInfo connectionInfo = (IConnectionInfo)propertyBag.get("ConnectionInfo");
        final String stringValue = propertyBag.getStringValue("newOptionalName");
        final Tables tables = this.database.getTables();
        for (int i = 0; i < tables.size(); ++i) {
            final ITable table = tables.getTable(i);
            final IConnectionInfo connectionInfo2 = table.getConnectionInfo();
            if (connectionInfo.isMatch(connectionInfo2, true)) {
                final PropertyBag attributes = connectionInfo2.getAttributes();
                if (stringValue != null && stringValue.length() != 0) {
                    attributes.putStringValue("JNDI Datasource Name", stringValue);
                }
                else if (attributes.containsKey("JNDI Datasource Name")) {
                    attributes.remove("JNDI Datasource Name");
                }
            }
        }
    }
    
    /**
     * A missing class comes out as NoClassDefFoundError carrying the original message.
     */
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Predicate consulted by addConnectionInfo; passing null there accepts every connection.
     */
    protected interface ConnectionInfoFilter
    {
        boolean accept(final IConnectionInfo p0);
    }
    
    /**
     * Rejects kind value 4 and business-view connections; getConnectionInfos uses it on both
     * branches.
     */
    protected class DefaultConnectionFilter implements ConnectionInfoFilter
    {
        public boolean accept(final IConnectionInfo connectionInfo) {
            return connectionInfo.getKind().value() != 4 && !DatabaseController.isBusinessViewConnection(connectionInfo);
        }
    }
}
