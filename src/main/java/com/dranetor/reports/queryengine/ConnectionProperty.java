/*
 * Holds one named connection setting as a typed value, or as any object for the OBJECT type, plus
 * a bitmask of flags. Both value setters refuse changes once READ_ONLY is set, and hasSameValue
 * compares two properties by type first.
 */
package com.dranetor.reports.queryengine;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.collections.NamedCollection;

import java.util.Objects;

/**
 * A named property of a connection (server, database, user, password, connection string ...). It
 * holds a value of its value type, or an object where the type is OBJECT, and flags: a read-only
 * property refuses new values, and a password property is left out when connections are compared.
 */
public class ConnectionProperty implements NamedCollection.Named
{
    /** Flag of a property whose value cannot be changed. */
    static final int READ_ONLY = 1;

    /** Flag of a property that holds a password. */
    public static final int PASSWORD = 8;

    private String name;
    private int flags;
    /**
     * Defaults to STRING, so a property whose type was never set is compared by its value, not by
     * its object.
     */
    private ValueType valueType = ValueType.STRING;
    private Value value;
    private Object objectValue;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int flags)
    {
        // Unguarded, unlike the value setters: flags can change at any time, so a caller that
        // wants a fixed value sets the value first and READ_ONLY after it, as ValueFormatter.open
        // does.
        this.flags = flags;
    }

    public void setValueType(ValueType valueType)
    {
        this.valueType = valueType;
    }

    public Value getValue()
    {
        return value;
    }

    /**
     * @throws QueryEngineException where the property is read-only
     */
    public void setValue(Value value) throws QueryEngineException
    {
        checkWritable();
        this.value = value;
    }

    public Object getObjectValue()
    {
        return objectValue;
    }

    /**
     * @throws QueryEngineException where the property is read-only
     */
    public void setObjectValue(Object objectValue) throws QueryEngineException
    {
        checkWritable();
        this.objectValue = objectValue;
    }

    /**
     * Whether the other property holds the same value: the object where the type is OBJECT, else
     * the value.
     */
    boolean hasSameValue(ConnectionProperty other)
    {
        if (valueType != other.valueType)
        {
            return false;
        }
        // Objects.equals treats two nulls as equal, so two properties of the same type that both
        // have no value match.
        return valueType == ValueType.OBJECT ? Objects.equals(objectValue, other.objectValue)
            : Objects.equals(value, other.value);
    }

    private void checkWritable() throws QueryEngineException
    {
        // Flags are a bitmask, so READ_ONLY is tested by its bit alone; flags of 9 (READ_ONLY plus
        // PASSWORD) refuse writes too.
        if ((flags & READ_ONLY) != 0)
        {
            throw new QueryEngineException(QueryEngineResources.getFactory(), "ReadOnlyProperty", name, null);
        }
    }
}
