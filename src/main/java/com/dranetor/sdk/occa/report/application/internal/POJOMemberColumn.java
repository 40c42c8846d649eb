/*
 * Builds the column metadata for one member of a domain class from the helper's per-member
 * settings, looked up by the member's own name from byte_. The name falls back to new_, and the
 * label falls back to the name. Display size, precision and scale are looked up with the member's
 * Java type, while the SQL type comes from the type alone.
 */
package com.dranetor.sdk.occa.report.application.internal;

/**
 * One reportable member (field or accessor method) of a POJO domain class, read as a column of a
 * POJOResultSet. The column's name, label and sizes come from the helper's per-member settings.
 */
abstract class POJOMemberColumn implements POJOColumn
{
    /** The helper whose per-member settings describe this column. */
    protected final POJOResultSetHelper a;

    POJOMemberColumn (POJOResultSetHelper helper)
    {
        this.a = helper;
    }

    /** returns the name of the member in the domain class. */
    abstract String byte_ ();

    /** returns the column name the member gets when none is set for it. */
    abstract String new_ ();

    /** returns the value of this member in the given record. */
    abstract Object valueOf (Object record) throws Exception;

    public String getName ()
    {
        String name = this.a.getMemberColumnName (byte_ ());
        // A member with no name set takes new_; if it also has no label, getLabel returns that
        // same derived name.
        return name != null ? name : new_ ();
    }

    public String getLabel ()
    {
        String label = this.a.getMemberColumnLabel (byte_ ());
        return label != null ? label : getName ();
    }

    public boolean isCurrency ()
    {
        return this.a.isCurrencyMember (byte_ ());
    }

    public int getDisplaySize ()
    {
        // The member's Java type from the subclass (a field type or a method's return type) goes
        // along with its name.
        return this.a.getMemberColumnDisplaySize (byte_ (), getType ());
    }

    public int getPrecision ()
    {
        return this.a.getMemberColumnPrecision (byte_ (), getType ());
    }

    public int getScale ()
    {
        return this.a.getMemberColumnScale (byte_ (), getType ());
    }

    public int getSqlType ()
    {
        // Depends only on the Java type, so two members of the same type always report the same
        // SQL type.
        return POJOResultSetHelper.sqlTypeOf (getType ());
    }
}
