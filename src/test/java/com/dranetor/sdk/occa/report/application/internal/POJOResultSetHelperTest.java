/*
 * Checks that POJOResultSetHelper turns plain objects into a JDBC-style result set. Each reported
 * public field and each get or is method of the class gives one column. The helper's settings
 * rename, mark as currency, exclude or list those columns, and the result set walks the objects in
 * the order given. getMetaData reflects the settings in force when it is called, which the
 * selection test depends on.
 */
package com.dranetor.sdk.occa.report.application.internal;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import org.junit.jupiter.api.Test;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.*;

class POJOResultSetHelperTest
{
    /**
     * Gives three columns: the public field region, amount from getAmount and Large from isLarge;
     * the private field adds no column of its own.
     */
    public static class Sale
    {
        public String region;
        private final double amount;

        public Sale(String region, double amount)
        {
            this.region = region;
            this.amount = amount;
        }

        public double getAmount()
        {
            return amount;
        }

        public boolean isLarge()
        {
            return amount > 100;
        }
    }

    @Test
    void objectsReadThroughResultSetAndMetaData() throws Exception
    {
        POJOResultSetHelper helper = new POJOResultSetHelper(Sale.class, Locale.ENGLISH);
        helper.setMemberColumnName("region", "Region");
        // Members are named here by their Java names (the method getAmount), while the result set
        // is later queried by column name (amount).
        helper.setCurrencyMember("getAmount", true);
        POJOResultSet rs = helper.createResultSet(Arrays.asList(new Sale("North", 250.5), new Sale("South", 40)));

        ResultSetMetaData md = rs.getMetaData();
        assertEquals(3, md.getColumnCount());
        int amount = rs.findColumn("amount");
        assertEquals(Types.DOUBLE, md.getColumnType(amount));
        assertTrue(((POJOResultSetMetaData) md).isCurrency(amount));
        // Column lookup ignores case: REGION finds the column that was renamed to Region.
        assertEquals("Region", md.getColumnName(rs.findColumn("REGION")));

        // The cursor starts before the first row, as in JDBC, so next() must be called before
        // anything is read.
        assertTrue(rs.next());
        assertEquals("North", rs.getString("Region"));
        assertEquals(250.5, rs.getDouble(amount));
        assertTrue(rs.getBoolean("Large"));
        assertTrue(rs.next());
        // The double 40.0 reads as the int 40 through getInt.
        assertEquals(40, rs.getInt(amount));
        assertFalse(rs.getBoolean("Large"));
        // Moving past the second object leaves the cursor after the last row, and previous() goes
        // back to that row, so the set also scrolls backwards.
        assertFalse(rs.next());
        assertTrue(rs.isAfterLast());
        assertTrue(rs.previous());
        assertEquals("South", rs.getObject("Region"));

        // An unknown column gives the SDK's own message.
        SQLException e = assertThrows(SQLException.class, () -> rs.findColumn("price"));
        // The class is named without its package, with $ marking the nested class.
        assertEquals("The column price was not found in POJOResultSetHelperTest$Sale.", e.getMessage());
    }

    @Test
    void classWithoutReportableMembersIsRefused()
    {
        // Object offers no field or accessor that the helper reports. The refusal comes from
        // createResultSet, even for an empty collection, not from the constructor.
        POJOResultSetHelper helper = new POJOResultSetHelper(Object.class, Locale.ENGLISH);
        ReportSDKException e = assertThrows(ReportSDKException.class, () -> helper.createResultSet(new HashSet()));
        assertEquals("The class of the objects has no member that can be reported on.", e.getMessage());
    }

    public static class Entry
    {
        public int id = 7;
        public String code = "X";

        public int getId()
        {
            return id;
        }
    }

    /**
     * Inherits id, getId and code from Entry; its final field currency gives no column.
     */
    public static class Payment extends Entry
    {
        public double amount = 12.5;
        public final String currency = "EUR";
    }

    /**
     * Base class members come first, a field clashing with an accessor's column is dropped, final
     * fields are not reported; excludes, ignored base classes and an explicit member list narrow
     * the columns.
     */
    @Test
    void memberSelectionRules() throws Exception
    {
        // Payment gives three columns, base class first: 1 is Id from getId, 2 is code and 3 is
        // amount. The field id would share getId's column and is dropped.
        POJOResultSetHelper helper = new POJOResultSetHelper(Payment.class, Locale.ENGLISH);
        POJOResultSetMetaData md = helper.getMetaData();
        assertEquals(3, md.getColumnCount());
        assertEquals("amount", md.getColumnName(3));
        assertEquals(1, md.findColumn("ID"));

        // Excluding code leaves Id and amount; ignoring Entry afterwards leaves only amount.
        helper.setExcludedMembers(new String[] {"code"});
        assertEquals(2, helper.getMetaData().getColumnCount());
        helper.ignoreBaseClass(Entry.class);
        assertEquals(1, helper.getMetaData().getColumnCount());

        // The explicit list overrides both settings above: code, though excluded, and getId,
        // though declared in the ignored Entry, both become columns again.
        helper.setExplicitMembers(new String[] {"code", "getId"});
        // An Object array works as input as well as a collection.
        POJOResultSet rs = helper.createResultSet(new Object[] {new Payment()});
        assertEquals(2, rs.getMetaData().getColumnCount());
        assertTrue(rs.next());
        assertEquals("X", rs.getString("code"));
        assertEquals(7, rs.getInt("Id"));
    }
}
