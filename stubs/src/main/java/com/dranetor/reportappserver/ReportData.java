// Stand-in for the report application server (a separate host program that is not rebuilt): the
// records of a document's data, read through JDBC from the data source the client set on it.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.Database;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.ISpecialField;
import com.dranetor.sdk.occa.report.data.RecordBatch;
import com.dranetor.sdk.occa.report.data.Rowset;
import com.dranetor.sdk.occa.report.data.Sort;
import com.dranetor.sdk.occa.report.data.SortDirection;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;
import com.dranetor.sdk.occa.report.data.TotallerNode;
import com.dranetor.sdk.occa.report.data.TotallerNodeOptions;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The records of the first table of a document, those its record filter keeps, ordered by its
 * groups' fields and its record sorts; a record's key is its place in that order. The table's connection info names
 * the database by the "JDBC Connection String" of its "QE_LogonProperties", as the query engine
 * reads it, with the info's user and password; the rows of a data set kept with the document for
 * the table are read from a database in memory of their own (H2's) that holds them as the table.
 * Filters are formula text made of comparisons of fields ({table.field}) with strings or numbers,
 * joined by and, or, not and brackets; they become SQL with their values as parameters.
 */
final class ReportData
{
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");
    /** The SQL types of the field value types, by their values: the integer kinds to blob, date-time. */
    private static final String[] SQL_TYPES = {"BIGINT", "BIGINT", "BIGINT", "BIGINT", "BIGINT", "BIGINT", "DOUBLE",
        "DOUBLE", "BOOLEAN", "DATE", "TIME", "VARCHAR", "VARCHAR", "VARCHAR", "VARBINARY", "TIMESTAMP"};
    private static final Pattern TOKEN = Pattern.compile(
        "\\s*(?:\\{([^}]*)\\}|\"((?:[^\"]|\"\")*)\"|'((?:[^']|'')*)'|(\\d+(?:\\.\\d+)?)|(<>|<=|>=|[=<>()])|([A-Za-z]+))");

    private final Object database;
    private final Object definition;
    private final Object dataSet;
    private final String filter;
    private final String select;
    private final List columns = new ArrayList();
    private final List rows = new ArrayList();
    private final int[] groupColumns;

    /**
     * Reads at most maxRecords records, all of them for a negative number.
     *
     * @param kept the rows kept with the document: a Rowset by the alias of its table
     */
    ReportData(ReportDocument document, Map kept, int maxRecords) throws Exception
    {
        this.database = document.getDatabase();
        this.dataSet = kept.get(document.getDatabase().getTables().getTable(0).getAlias());
        DataDefinition definition = document.getDataDefinition();
        this.definition = definition;
        int groups = definition == null ? 0 : definition.getGroups().size();
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < groups; i++)
            order.append(i == 0 ? " ORDER BY " : ", ").append(name(definition.getGroups().getGroup(i).getConditionField()));
        for (int i = 0; definition != null && i < definition.getRecordSorts().size(); i++)
        {
            Sort sort = (Sort) definition.getRecordSorts().get(i);
            order.append(order.length() == 0 ? " ORDER BY " : ", ").append(name(sort.getSortField()))
                .append(sort.getDirection() == SortDirection.descendingOrder ? " DESC" : "");
        }
        List parameters = new ArrayList();
        filter = filter(definition);
        select = "SELECT * FROM " + name(document.getDatabase().getTables().getTable(0).getName())
            + (filter == null || filter.trim().length() == 0 ? "" : " WHERE " + where(filter, parameters, false)) + order;
        try (Connection connection = connect(); PreparedStatement statement = prepare(connection, select, parameters))
        {
            if (maxRecords >= 0)
                statement.setMaxRows(maxRecords);
            try (ResultSet resultSet = statement.executeQuery())
            {
                ResultSetMetaData metaData = resultSet.getMetaData();
                for (int i = 1; i <= metaData.getColumnCount(); i++)
                    columns.add(metaData.getColumnLabel(i).toUpperCase());
                while (resultSet.next())
                {
                    Object[] row = new Object[columns.size()];
                    for (int i = 0; i < row.length; i++)
                        row[i] = value(resultSet.getObject(i + 1));
                    rows.add(row);
                }
            }
        }
        groupColumns = new int[groups];
        for (int i = 0; i < groups; i++)
            groupColumns[i] = column(definition.getGroups().getGroup(i).getConditionField());
    }

    String getSelect()
    {
        return select;
    }

    /**
     * Whether the records were read from the document's present database, data definition, record
     * filter and kept rows; the client's changes replace the first two.
     */
    boolean isCurrent(ReportDocument document, Map kept)
    {
        return document.getDatabase() == database && document.getDataDefinition() == definition
            && kept.get(document.getDatabase().getTables().getTable(0).getAlias()) == dataSet
            && String.valueOf(filter).equals(String.valueOf(filter(document.getDataDefinition())));
    }

    private static String filter(DataDefinition definition)
    {
        return definition == null || definition.getRecordFilter() == null ? null : definition.getRecordFilter().computeText();
    }

    int size()
    {
        return rows.size();
    }

    int groupLevels()
    {
        return groupColumns.length;
    }

    /**
     * The name of the group of the level that the record belongs to: its value as text.
     */
    String groupName(int key, int level)
    {
        return name(key, level);
    }

    /**
     * The record's values of the document's result fields, or of all the table's columns when it
     * has none.
     */
    List line(int key)
    {
        List values = new ArrayList();
        DataDefinition definition = (DataDefinition) this.definition;
        if (definition == null || definition.getResultFields().size() == 0)
            values.addAll(java.util.Arrays.asList((Object[]) rows.get(key)));
        else
            for (int i = 0; i < definition.getResultFields().size(); i++)
                values.add(value(key, definition.getResultFields().getField(i)));
        return values;
    }

    /**
     * The keys of the records from first on, count of them, that the filter keeps (all for no
     * filter).
     */
    List keys(int first, int count, String filter) throws Exception
    {
        List keys = new ArrayList();
        if (filter == null || filter.trim().length() == 0)
        {
            for (int key = first; key < first + count; key++)
                keys.add(Integer.valueOf(key));
            return keys;
        }
        List parameters = new ArrayList();
        String check = "SELECT 1 FROM (VALUES(0)) WHERE " + where(filter, parameters, true);
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(check))
        {
            for (int key = first; key < first + count; key++)
            {
                for (int i = 0; i < parameters.size(); i++)
                {
                    Object parameter = parameters.get(i);
                    statement.setObject(i + 1, parameter instanceof StringBuilder
                        ? ((Object[]) rows.get(key))[columns.indexOf(parameter.toString())] : parameter);
                }
                try (ResultSet resultSet = statement.executeQuery())
                {
                    if (resultSet.next())
                        keys.add(Integer.valueOf(key));
                }
            }
        }
        return keys;
    }

    /**
     * The value of the field in the record: a column of the table, the record's key or its group
     * path; null for a field the table does not hold.
     */
    Object value(int key, IField field)
    {
        if (field instanceof ISpecialField)
        {
            SpecialFieldType type = ((ISpecialField) field).getSpecialType();
            if (type == SpecialFieldType.recordKey)
                return Integer.valueOf(key);
            return type == SpecialFieldType.recordGroupPath ? groupPath(key, groupColumns.length) : null;
        }
        int column = columns.indexOf(field.getName().toUpperCase());
        return column < 0 ? null : ((Object[]) rows.get(key))[column];
    }

    /**
     * The first key and the number of records of the group at the path: each item of a path is
     * the name of a group (its value as text) or the index of a group among its siblings. Null
     * when there is no such group.
     */
    int[] range(IGroupPath path)
    {
        int first = 0;
        int end = rows.size();
        for (int level = 0; path != null && level < path.size(); level++)
        {
            if (level >= groupColumns.length)
                return null;
            List children = children(first, end, level);
            Object item = path.getValueItem(level);
            int[] found = null;
            for (int i = 0; i < children.size() && found == null; i++)
            {
                int[] child = (int[]) children.get(i);
                if (item instanceof Number ? ((Number) item).intValue() == i : name(child[0], level).equals(String.valueOf(item)))
                    found = child;
            }
            if (found == null)
                return null;
            first = found[0];
            end = found[1];
        }
        return new int[] {first, end - first};
    }

    /**
     * The group tree under the group at the path, down to the last group level.
     */
    TotallerNode node(IGroupPath path, int first, int count)
    {
        TotallerNode node = new TotallerNode();
        int level = path == null ? 0 : path.size();
        node.setName(level == 0 ? "" : name(first, level - 1));
        node.setFirstRecordKey(first);
        node.setRecordCount(count);
        node.setGroupPath(path == null ? new GroupPath() : path);
        if (level >= groupColumns.length)
            node.setOptions(TotallerNodeOptions.isLeafNode);
        else
        {
            List children = children(first, first + count, level);
            for (int i = 0; i < children.size(); i++)
            {
                int[] child = (int[]) children.get(i);
                GroupPath childPath = groupPath(child[0], level + 1);
                node.getChildren().add(node(childPath, child[0], child[1] - child[0]));
            }
        }
        return node;
    }

    private GroupPath groupPath(int key, int levels)
    {
        GroupPath path = new GroupPath();
        for (int level = 0; level < levels; level++)
            path.add(name(key, level));
        return path;
    }

    /**
     * The groups of the level among the records from first to end: [first key, end key] each.
     */
    private List children(int first, int end, int level)
    {
        List children = new ArrayList();
        for (int key = first; key < end; key++)
        {
            if (key == first || !name(key, level).equals(name(key - 1, level)))
                children.add(new int[] {key, end});
            if (children.size() > 1)
                ((int[]) children.get(children.size() - 2))[1] = ((int[]) children.get(children.size() - 1))[0];
        }
        return children;
    }

    private String name(int key, int level)
    {
        return String.valueOf(((Object[]) rows.get(key))[groupColumns[level]]);
    }

    private int column(IField field)
    {
        return columns.indexOf(field.getName().toUpperCase());
    }

    Connection connect() throws Exception
    {
        return dataSet == null ? connect(((Database) database).getTables().getTable(0).getConnectionInfo())
            : load(((Database) database).getTables().getTable(0).getName(), (Rowset) dataSet);
    }

    /**
     * A database in memory of its own holding the rows as the table of the name, its columns typed
     * as the rows' fields.
     */
    private static Connection load(String table, Rowset rows) throws Exception
    {
        Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
        Fields fields = rows.getMetaData().getDataFields();
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < fields.size(); i++)
        {
            int type = fields.getField(i).getType().value();
            columns.append(i == 0 ? "" : ", ").append(name(fields.getField(i).getName())).append(' ')
                .append(type < SQL_TYPES.length ? SQL_TYPES[type] : "VARCHAR");
            values.append(i == 0 ? "?" : ", ?");
        }
        try (Statement statement = connection.createStatement())
        {
            statement.execute("CREATE TABLE " + name(table) + "(" + columns + ")");
        }
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table + " VALUES(" + values + ")"))
        {
            for (int b = 0; b < rows.getRecordBatches().size(); b++)
            {
                RecordBatch batch = (RecordBatch) rows.getRecordBatches().get(b);
                for (int r = 0; r < batch.getRecordCount(); r++)
                {
                    for (int i = 0; i < fields.size(); i++)
                        insert.setObject(i + 1, batch.getRecord(r).getValue(i));
                    insert.executeUpdate();
                }
            }
        }
        return connection;
    }

    /**
     * Opens the database of a connection: its "JDBC Connection String" of "QE_LogonProperties",
     * with its user and password.
     */
    static Connection connect(IConnectionInfo info) throws Exception
    {
        PropertyBag logon = (PropertyBag) info.getAttributes().get("QE_LogonProperties");
        return DriverManager.getConnection(logon.getStringValue("JDBC Connection String"), info.getUserName(),
            info.getPassword());
    }

    /**
     * The SQL condition of formula text; its strings and numbers go to the parameters. Its fields
     * are named in the SQL, or, for a record, become parameters (their upper-case names) that
     * are given the record's values.
     */
    private static String where(String formula, List parameters, boolean forRecord)
    {
        StringBuilder sql = new StringBuilder();
        Matcher token = TOKEN.matcher(formula);
        int at = 0;
        while (formula.substring(at).trim().length() > 0 && token.find(at) && token.start() == at)
        {
            at = token.end();
            String field = token.group(1) == null ? null : name(token.group(1).substring(token.group(1).indexOf('.') + 1));
            if (field != null && forRecord)
            {
                sql.append('?');
                parameters.add(new StringBuilder(field.toUpperCase()));
            }
            else if (field != null)
                sql.append(field);
            else if (token.group(2) != null || token.group(3) != null)
            {
                sql.append('?');
                parameters.add(token.group(2) != null ? token.group(2).replace("\"\"", "\"") : token.group(3).replace("''", "'"));
            }
            else if (token.group(4) != null)
            {
                sql.append('?');
                parameters.add(Double.valueOf(token.group(4)));
            }
            else if (token.group(5) != null)
                sql.append(token.group(5));
            else if (token.group(6).matches("(?i)and|or|not"))
                sql.append(token.group(6).toUpperCase());
            else
                throw new IllegalArgumentException("The filter " + formula + " is not supported.");
            sql.append(' ');
        }
        if (formula.substring(at).trim().length() > 0)
            throw new IllegalArgumentException("The filter " + formula + " is not supported.");
        return sql.toString();
    }

    private static String name(IField field)
    {
        return name(field.getName());
    }

    /**
     * Names of tables and columns go into the SQL as they are; only plain names are taken.
     */
    private static String name(String name)
    {
        if (name == null || !NAME.matcher(name).matches())
            throw new IllegalArgumentException("The name " + name + " is not supported.");
        return name;
    }

    private static PreparedStatement prepare(Connection connection, String sql, List parameters) throws Exception
    {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < parameters.size(); i++)
            statement.setObject(i + 1, parameters.get(i));
        return statement;
    }

    /**
     * A value as a record holds it: whole numbers that fit as Integer, other numbers as Double.
     */
    private static Object value(Object value)
    {
        if (value instanceof Number && !(value instanceof Integer))
        {
            Number number = (Number) value;
            return number.doubleValue() == number.intValue() && !(value instanceof Double || value instanceof Float)
                ? (Object) Integer.valueOf(number.intValue()) : (Object) Double.valueOf(number.doubleValue());
        }
        return value;
    }
}
