package com.dranetor.sdk.occa.report.application.internal;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.application.bp;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Helper class used to convert POJO's into a POJOResultSet.
 *  
 */
public class POJOResultSetHelper
{
    /**
     * Logger named after this class; the Class object is looked up by name once and kept in
     * selfClass.
     */
    private static final Logger LOG = Logger.getLogger ((POJOResultSetHelper.selfClass == null ? (POJOResultSetHelper.selfClass = POJOResultSetHelper.classForName ("com.dranetor.sdk.occa.report.application.internal.POJOResultSetHelper")) : POJOResultSetHelper.selfClass).getName ());

    /* set to true to enable logging */
    private boolean verbose = false;

    /**
     * Default for the one-argument constructor; the two-argument constructor overwrites it with
     * whatever locale it is given.
     */
    private Locale locale = Locale.getDefault ();

    /* Number and the primitive numeric types */
    private static final Class[] NUMBER_TYPES = new Class[]
    { POJOResultSetHelper.numberClass == null ? (POJOResultSetHelper.numberClass = POJOResultSetHelper.classForName ("java.lang.Number")) : POJOResultSetHelper.numberClass, 
        int.class, long.class, short.class, byte.class, float.class, double.class };
    /**
     * Each of these arrays pairs a primitive with its wrapper, so isType treats int and Integer
     * alike. NUMBER_TYPES also admits any Number subclass, such as BigInteger.
     */
    private static final Class[] FLOAT_TYPES = new Class[]
    { float.class, POJOResultSetHelper.floatClass == null ? (POJOResultSetHelper.floatClass = POJOResultSetHelper.classForName ("java.lang.Float")) : POJOResultSetHelper.floatClass };
    private static final Class[] DOUBLE_TYPES = new Class[]
    { double.class, POJOResultSetHelper.doubleClass == null ? (POJOResultSetHelper.doubleClass = POJOResultSetHelper.classForName ("java.lang.Double")) : POJOResultSetHelper.doubleClass };
    private static final Class[] INT_TYPES = new Class[]
    { int.class, POJOResultSetHelper.integerClass == null ? (POJOResultSetHelper.integerClass = POJOResultSetHelper.classForName ("java.lang.Integer")) : POJOResultSetHelper.integerClass };
    private static final Class[] LONG_TYPES = new Class[]
    { long.class, POJOResultSetHelper.longClass == null ? (POJOResultSetHelper.longClass = POJOResultSetHelper.classForName ("java.lang.Long")) : POJOResultSetHelper.longClass };
    private static final Class[] SHORT_TYPES = new Class[]
    { short.class, POJOResultSetHelper.shortClass == null ? (POJOResultSetHelper.shortClass = POJOResultSetHelper.classForName ("java.lang.Short")) : POJOResultSetHelper.shortClass };
    private static final Class[] BYTE_TYPES = new Class[]
    { byte.class, POJOResultSetHelper.byteClass == null ? (POJOResultSetHelper.byteClass = POJOResultSetHelper.classForName ("java.lang.Byte")) : POJOResultSetHelper.byteClass };
    private static final Class[] CHAR_TYPES = new Class[]
    { char.class, POJOResultSetHelper.characterClass == null ? (POJOResultSetHelper.characterClass = POJOResultSetHelper.classForName ("java.lang.Character")) : POJOResultSetHelper.characterClass };

    /* fake type to represent an unreportable type */
    private static final int UNKNOWN_SQL_TYPE = 2000;

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // Fields

    /* domain class from which report fields are created. */
    protected final Class domainClass;

    /* name of the virtual table to report against. */
    private String tableName = null;
    
    /* members to add to report fields. Backs the "explicitMembers" property */
    private String[] explicitMembers;

    /*
     * names of the members to be included in the report. Backs the "includedMembers"
     * property.
     */
    private String[] includedMembers;

    /*
     * names of the members to be excluded from the report. Backs the "excludedMembers"
     * property.
     */
    private String[] excludedMembers;

    /*
     * prefixes of methods that should be considered as accessors. used to guess a
     * column name for a method. Default is "get" and "is".
     */
    private String[] includedMethodPrefixes = new String[] { "get", "is" };

    /* classes ignored when getting members from the superclass chain. */
    private Set ignoredBaseClasses = new HashSet ();

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // Per member properties

    /* maps member name to column names. Key=member name, Value=String */
    private Map memberColumnNames = new HashMap ();

    /* maps member name to column labels. Key=member name, Value=String */
    private Map memberColumnLabels = new HashMap ();

    /* set of member names that should have a currency unit dimension. */
    private Set currencyMembers = new HashSet ();

    /* maps member name to column display sizes. Key=member name, Value=Integer */
    private Map memberColumnDisplaySizes = new HashMap ();

    /* maps member name to column precisions. Key=member name, Value=Integer */
    private Map memberColumnPrecisions = new HashMap ();

    /* maps member name to column scales. Key=member name, Value=Integer */
    private Map memberColumnScales = new HashMap ();

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // Error keys

    private static final String INVALID_DOMAIN_CLASS_KEY = "Error_InvalidDomainClass";

    private static final String INVALID_DOMAIN_DATA_KEY = "Error_InvalidDomainData";

    private static final String NO_REPORTABLE_MEMBER_KEY = "Error_NoReportableMember";

    // ////////////////////////////////////////////////////////////////////////////////////
    // ////
    // //// Construction
    // ////

    public POJOResultSetHelper (Class domainClass, Locale locale)
    {
        // Assertions run only with -ea. The explicit check below still rejects null without them,
        // while an array class is rejected only by the assert here and later by getMetaData.
        assert domainClass != null : "null domain class";
        assert !domainClass.isArray () : "domain class cannot be an array";

        if (domainClass == null)
        {
            throw new IllegalArgumentException ();
        }

        this.domainClass = domainClass;
        // Stored as given; it picks the error message language and is handed on to the metadata
        // and the result set.
        this.locale = locale;
    }

    /**
     * Leaves locale at Locale.getDefault() from the field initializer.
     */
    public POJOResultSetHelper (Class domainClass)
    {
        assert domainClass != null : "null domain class";
        assert !domainClass.isArray () : "domain class cannot be an array";

        if (domainClass == null)
        {
            throw new IllegalArgumentException ();
        }

        this.domainClass = domainClass;
    }

    /**
     * set to true to turn on verbose log messages.
     */
    public void setVerbose (boolean verbose)
    {
        this.verbose = verbose;
    }

    private void trace (String message)
    {
        // Trace messages go out at info level and only while verbose is set; the warning in
        // addExplicitMembers is not gated by it.
        if (verbose)
        {
            LOG.info (message);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // ////
    // //// Creation
    // ////

    /**
     * returns the domain class this result set helper uses to create the result set's
     * meta data.
     */
    public Class getDomainClass ()
    {
        return this.domainClass;
    }

    /**
     * returns a POJO result set's meta data, given the setting of this helper.
     */
    public POJOResultSetMetaData getMetaData () throws ReportSDKException
    {
        List fields = new ArrayList ();

        /*
         * Check the domain class.
         */

        if (domainClass == null || domainClass.isArray ())
        {
            // All three error paths in this class use the same code and differ only in the
            // resource key.
            ReportSDKException.throwReportSDKException (-2147213256, SDKResourceManager.getString (INVALID_DOMAIN_CLASS_KEY, locale));
        }

        /* given the domain class and its settings, figure out its members to report. */
        String[] methodPrefixes = getIncludedMethodPrefixes ();
        String[] explicitMembers = getExplicitMembers ();
        // A non-empty explicit list replaces discovery entirely and ignores includes, excludes and
        // ignored base classes; an empty array counts as no list.
        if (explicitMembers != null && explicitMembers.length > 0)
        {
            /*
             * use only the explicitly-listed members.
             */

            addExplicitMembers (explicitMembers, fields, methodPrefixes);
        }
        else
        {
            /*
             * use members that were found (taking includes/excludes into account).
             */

            String[] includedMembers = getIncludedMembers ();
            String[] excludedMembers = getExcludedMembers ();

            // Discovery starts at the domain class and walks up to, but not into, the first
            // ignored base class.
            addMembers (domainClass, fields, methodPrefixes, includedMembers, excludedMembers);
        }

        /*
         * Check for members.
         */

        if (fields.size () == 0)
        {
            // Raised before any metadata is built, so a result set is never created with zero
            // columns.
            ReportSDKException.throwReportSDKException (-2147213256, SDKResourceManager.getString (NO_REPORTABLE_MEMBER_KEY, locale));
        }

        /* create the metadata given the encapsulated fields */
        return new POJOResultSetMetaData (this, fields, locale);
    }

    /**
     * returns the result set representing the records in the given list. Each record is
     * an instance of this helper's domain class.
     * 
     * @exception ReportSDKException
     *                if an error occurs.
     */
    public POJOResultSet createResultSet (List records) throws ReportSDKException
    {
        /* create meta data */
        POJOResultSetMetaData metaData = getMetaData ();

        /* sanity check */
        if (records == null)
        {
            // Metadata is built before this check, so domain-class problems are reported ahead of
            // a null record list.
            ReportSDKException.throwReportSDKException (-2147213256, SDKResourceManager.getString (INVALID_DOMAIN_DATA_KEY, locale));
        }

        /* create result set from records. */
        return new POJOResultSet (metaData, records, this.locale);
    }

    /**
     * convenience routines. Same as other createResultSet() except with this array
     * instead of list.
     */
    public POJOResultSet createResultSet (Object[] records) throws ReportSDKException
    {
        // Arrays.asList returns a view backed by the array, not a copy, so later changes to the
        // array show through.
        return this.createResultSet (Arrays.asList (records));
    }

    /**
     * convenience routines. Same as createResultSet (List, ...) except with a
     * collection.
     */
    public POJOResultSet createResultSet (Collection records) throws ReportSDKException
    {
        // A List is used as given. Any other Collection is copied in its iteration order, which
        // fixes the row order for unordered collections such as a HashSet.
        List list = records instanceof List ? (List) records : new ArrayList (records);

        return this.createResultSet (list);
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // ////
    // //// Members
    // ////

    /**
     * returns true if the given class is reportable.
     */
    public boolean isReportable (Class type)
    {
        boolean result = false;
        // void and Class are excluded outright; every other type is reportable exactly when
        // sqlTypeOf maps it to a known code.
        if (type != Void.TYPE && type != (Class) (POJOResultSetHelper.classClass == null ? (POJOResultSetHelper.classClass = POJOResultSetHelper.classForName ("java.lang.Class")) : POJOResultSetHelper.classClass))
        {
            if (POJOResultSetHelper.sqlTypeOf (type) != POJOResultSetHelper.UNKNOWN_SQL_TYPE)
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * returns the java.sql.Types code which represents the given class, or
     * UNKNOWN_SQL_TYPE when the class has no direct representation.
     */
    public static int sqlTypeOf (Class type)
    {
        // Values are java.sql.Types codes: INTEGER 4, BIGINT -5, FLOAT 6, DOUBLE 8, SMALLINT 5,
        // CHAR 1, BOOLEAN 16, TINYINT -6, VARCHAR 12, TIMESTAMP 93, TIME 92, DATE 91, ARRAY 2003,
        // BLOB 2004, CLOB 2005, REF 2006, STRUCT 2002, DECIMAL 3. Primitive and wrapper map alike,
        // and reference types also match through subclasses, so a BigDecimal subclass gets 3.
        // java.util.Date and BigInteger match nothing and get UNKNOWN_SQL_TYPE.
        return POJOResultSetHelper.isInt (type) ? 4 : POJOResultSetHelper.isLong (type) ? -5 : POJOResultSetHelper.isFloat (type) ? 6 : POJOResultSetHelper.isDouble (type) ? 8 : POJOResultSetHelper.isShort (type) ? 5 : POJOResultSetHelper.isChar (type) ? 1 : POJOResultSetHelper.isBoolean (type) ? 16
                : POJOResultSetHelper.isByte (type) ? -6 : (POJOResultSetHelper.stringClass == null ? (POJOResultSetHelper.stringClass = POJOResultSetHelper.classForName ("java.lang.String")) : POJOResultSetHelper.stringClass).isAssignableFrom (type) ? 12
                : (POJOResultSetHelper.timestampClass == null ? (POJOResultSetHelper.timestampClass = POJOResultSetHelper.classForName ("java.sql.Timestamp")) : POJOResultSetHelper.timestampClass).isAssignableFrom (type) ? 93 : (POJOResultSetHelper.timeClass == null ? (POJOResultSetHelper.timeClass = POJOResultSetHelper.classForName ("java.sql.Time")) : POJOResultSetHelper.timeClass).isAssignableFrom (type) ? 92 : (POJOResultSetHelper.dateClass == null ? (POJOResultSetHelper.dateClass = POJOResultSetHelper.classForName ("java.sql.Date")) : POJOResultSetHelper.dateClass).isAssignableFrom (type) ? 91 : (POJOResultSetHelper.arrayClass == null ? (POJOResultSetHelper.arrayClass = POJOResultSetHelper.classForName ("java.sql.Array")) : POJOResultSetHelper.arrayClass).isAssignableFrom (type) ? 2003
                        : (POJOResultSetHelper.blobClass == null ? (POJOResultSetHelper.blobClass = POJOResultSetHelper.classForName ("java.sql.Blob")) : POJOResultSetHelper.blobClass).isAssignableFrom (type) ? 2004 : (POJOResultSetHelper.clobClass == null ? (POJOResultSetHelper.clobClass = POJOResultSetHelper.classForName ("java.sql.Clob")) : POJOResultSetHelper.clobClass).isAssignableFrom (type) ? 2005 : (POJOResultSetHelper.refClass == null ? (POJOResultSetHelper.refClass = POJOResultSetHelper.classForName ("java.sql.Ref")) : POJOResultSetHelper.refClass).isAssignableFrom (type) ? 2006
                                : (POJOResultSetHelper.structClass == null ? (POJOResultSetHelper.structClass = POJOResultSetHelper.classForName ("java.sql.Struct")) : POJOResultSetHelper.structClass).isAssignableFrom (type) ? 2002 : (POJOResultSetHelper.bigDecimalClass == null ? (POJOResultSetHelper.bigDecimalClass = POJOResultSetHelper.classForName ("java.math.BigDecimal")) : POJOResultSetHelper.bigDecimalClass).isAssignableFrom (type) ? 3
                                        : POJOResultSetHelper.UNKNOWN_SQL_TYPE;
    }

    /**
     * returns true if the static type of the method is reportable and the method itself
     * is reportable (public, non-static, zero parameters).
     */
    public boolean isReportable (Method method)
    {
        int modifiers = method.getModifiers ();
        // Only instance methods callable with no arguments qualify. Inherited methods are reached
        // by walking base classes, not here.
        return Modifier.isPublic (modifiers) && !Modifier.isStatic (modifiers) && isReportable (method.getReturnType ()) && method.getParameterTypes ().length == 0;
    }

    /**
     * returns true if the static type of the field is reportable and the field itself is
     * reportable (public, non-static, non-final).
     */
    public boolean isReportable (Field field)
    {
        int modifiers = field.getModifiers ();
        // Final fields are skipped even when public.
        return Modifier.isPublic (modifiers) && !Modifier.isStatic (modifiers) && !Modifier.isFinal (modifiers) && isReportable (field.getType ());
    }

    /**
     * hook method subclasses can use to decide on eligibility of fields individually.
     */
    public boolean shouldReport (Field field)
    {
        // Returning false drops the field unless includedMembers names it.
        return true;
    }

    /**
     * hook method subclasses can use to decide on eligibility of methods individually.
     */
    public boolean shouldReport (Method method, String[] methodPrefixes)
    {
        boolean result;
        // With null prefixes every reportable method qualifies. Otherwise the name must start with
        // a prefix and have something after it, so get() and hashCode() are dropped under the
        // defaults.
        if (methodPrefixes == null)
        {
            result = true;
        }
        else
        {
            String stripped = stripMethodPrefix (method.getName (), methodPrefixes);
            result = stripped != null && stripped.length () > 0;
        }
        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // ////
    // //// Accessors
    // ////

    /**
     * members to correspond to report fields in the fields to report. "null" means all
     * reportable fields are reported, unless excluded.
     */
    public String[] getExplicitMembers ()
    {
        return this.explicitMembers;
    }

    public void setExplicitMembers (String[] members)
    {
        // Names are full method names such as getFoo, or field names. The array is kept by
        // reference.
        this.explicitMembers = members;
    }

    /**
     * member names to include in the report.
     */
    public String[] getIncludedMembers ()
    {
        return this.includedMembers;
    }

    /**
     * Names match exactly, case included, against full method or field names; a match bypasses
     * shouldReport and the exclude list.
     */
    public void setIncludedMembers (String[] members)
    {
        this.includedMembers = members;
    }

    /**
     * names of members to exclude from the report.
     */
    public String[] getExcludedMembers ()
    {
        return this.excludedMembers;
    }

    public void setExcludedMembers (String[] members)
    {
        // An exclude applies only to members that are not also included.
        this.excludedMembers = members;
    }

    /**
     * set of string prefixes that identify accessor methods. Used to determine the
     * property name from the method name. @default "get" and "is".
     */
    public String[] getIncludedMethodPrefixes ()
    {
        return this.includedMethodPrefixes;
    }

    public void setIncludedMethodPrefixes (String[] includedMethodPrefixes)
    {
        // Order matters because the first matching prefix wins. An empty prefix matches every name
        // and yields the whole name; null turns stripping off, so column names become full method
        // names.
        this.includedMethodPrefixes = includedMethodPrefixes;
    }

    /**
     * returns true if the given class is ignored when getting members in the super class
     * chain. @default java.lang.Object is always an ignored base class.
     */
    public boolean isIgnoringBaseClass (Class baseClass)
    {
        // Matching is by class name, so registering by name or by Class has the same effect.
        // Object is always ignored, which keeps Object's own methods out of discovery.
        return baseClass == (Class) (POJOResultSetHelper.objectClass == null ? (POJOResultSetHelper.objectClass = POJOResultSetHelper.classForName ("java.lang.Object")) : POJOResultSetHelper.objectClass) || this.ignoredBaseClasses.contains (baseClass.getName ());
    }

    /**
     * instruct this helper to ignore base members defined in the given class.
     */
    public void ignoreBaseClass (String baseClassName)
    {
        // Ignoring a class also cuts off everything above it, since addMembers stops walking
        // there.
        this.ignoredBaseClasses.add (baseClassName);
    }

    /**
     * instruct this helper to ignore base members defined in the given class.
     */
    public void ignoreBaseClass (Class baseClass)
    {
        this.ignoreBaseClass (baseClass.getName ());
    }

    /**
     * returns the name of the root table being created in the returned ResultSet.
     * @default the simple name of the domain class.
     */
    public String getTableName ()
    {
        String result = this.tableName;
        if (result == null)
        {
            // Null, including after setTableName(null), falls back to the simple class name, e.g.
            // "Order" for com.x.Order.
            result = POJOResultSetHelper.simpleNameOf (this.domainClass);
        }
        return result;
    }

    public void setTableName (String tableName)
    {
        this.tableName = tableName;
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // ////
    // //// Default Naming Behavior
    // ////

    /**
     * returns the default column name corresponding to the given reportable field.
     * @default the field name.
     */
    public String defaultColumnNameOf (Field field)
    {
        return field.getName ();
    }

    /**
     * returns the the default column name corresponding to the given reportable method.
     * @default the accessor name is the accessor name without the accessor prefix. If
     *          there is no match, the full accessor name is returned. Examples: "getFoo"
     *          maps to "Foo". "getITEM_TYPE" maps to "ITEM_TYPE".
     */
    public String defaultColumnNameOf (Method method, String[] methodPrefixes)
    {
        // Example: getFoo gives Foo, isActive gives Active. When no prefix matches, or prefixes
        // are null, the full method name such as size is used.
        String result = this.stripMethodPrefix (method.getName (), methodPrefixes);
        if (result == null)
        {
            result = method.getName ();
        }
        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // ////
    // //// Per-Member Properties
    // ////

    /**
     * returns the column name that corresponds to the given member.
     */
    public String getMemberColumnName (String member)
    {
        return (String) this.memberColumnNames.get (member);
    }

    /**
     * sets the column name that corresponds to the given member.
     */
    public void setMemberColumnName (String member, String column)
    {
        // Passing null removes the override, so the default applies again.
        POJOResultSetHelper.update (this.memberColumnNames, member, column);
    }

    /**
     * returns the column label that corresponds to the given member. @default none.
     */
    public String getMemberColumnLabel (String member)
    {
        return (String) this.memberColumnLabels.get (member);
    }

    public void setMemberColumnLabel (String member, String label)
    {
        POJOResultSetHelper.update (this.memberColumnLabels, member, label);
    }

    /**
     * returns true if the given numeric member has a currency dimension.
     */
    public boolean isCurrencyMember (String member)
    {
        return this.currencyMembers.contains (member);
    }

    public void setCurrencyMember (String member, boolean format)
    {
        // Backed by a set: adding twice or removing an absent name changes nothing.
        if (format)
        {
            this.currencyMembers.add (member);
        }
        else
        {
            this.currencyMembers.remove (member);
        }
    }

    /**
     * returns a reportable display size for the column that corresponds to the given
     * member.
     * @default int and short: 7, byte: 4, char: 1, long: 12, numerics: 1 + precision,
     *          strings: 127, others: 12.
     */
    public int getMemberColumnDisplaySize (String member, Class memberType)
    {
        // An explicit size wins over the type rules. Example: a double with no overrides has
        // precision 6, so display size 7; with precision set to 10 it becomes 11. Long, boolean
        // and other types all get 12.
        int result = 12;
        Integer explicit = (Integer) this.memberColumnDisplaySizes.get (member);
        if (explicit != null)
        {
            result = explicit.intValue ();
        }
        else if (POJOResultSetHelper.isInt (memberType) || POJOResultSetHelper.isShort (memberType))
        {
            result = 7;
        }
        else if (POJOResultSetHelper.isByte (memberType))
        {
            result = 4;
        }
        else if (POJOResultSetHelper.isChar (memberType))
        {
            result = 1;
        }
        else if (POJOResultSetHelper.isLong (memberType))
        {
            result = 12;
        }
        else if (POJOResultSetHelper.isRealType (memberType))
        {
            // Uses this member's precision override when one is set.
            result = (this.getMemberColumnPrecision (member, memberType) + 1);
        }
        else if ((POJOResultSetHelper.stringClass == null ? (POJOResultSetHelper.stringClass = POJOResultSetHelper.classForName ("java.lang.String")) : POJOResultSetHelper.stringClass).isAssignableFrom (memberType))
        {
            result = 127;
        }
        return result;
    }

    public void setMemberColumnDisplaySize (String member, int displaySize)
    {
        // The int setters always store a non-null Integer, so through them an override can be
        // changed but not cleared.
        POJOResultSetHelper.update (this.memberColumnDisplaySizes, member, new Integer (displaySize));
    }

    /**
     * returns the reportable precision .column that corresponds to the member. This is
     * only used for float and double column types. @default 6.
     */
    public int getMemberColumnPrecision (String member, Class memberType)
    {
        // Non-real types with no override get 0.
        int result = 0;
        Integer explicit = (Integer) this.memberColumnPrecisions.get (member);
        if (explicit != null)
        {
            result = explicit.intValue ();
        }
        else if (POJOResultSetHelper.isRealType (memberType))
        {
            result = 6;
        }
        return result;
    }

    public void setMemberColumnPrecision (String member, int precision)
    {
        POJOResultSetHelper.update (this.memberColumnPrecisions, member, new Integer (precision));
    }

    /**
     * returns the reportable scale or number of digits after the decimal point that
     * corresponds to the member. This is only used for float and double columns.
     * @default 2.
     */
    public int getMemberColumnScale (String member, Class memberType)
    {
        int result = 0;
        Integer explicit = (Integer) this.memberColumnScales.get (member);
        if (explicit != null)
        {
            result = explicit.intValue ();
        }
        else if (POJOResultSetHelper.isRealType (memberType))
        {
            result = 2;
        }
        return result;
    }

    public void setMemberColumnScale (String member, int scale)
    {
        POJOResultSetHelper.update (this.memberColumnScales, member, new Integer (scale));
    }

    /**
     * marks the currency members named by the given options. Does nothing when no
     * options are given.
     */
    public void setOptions (bp options)
    {
        if (options == null)
        {
            return;
        }

        /*
         * add currency members.
         */
        String[] currencyMembers = options.a ();
        // Only currency members are read from the options, and existing currency marks are kept,
        // never cleared here.
        if (currencyMembers != null)
        {
            for (int i = 0; i < currencyMembers.length; i++)
            {
                this.setCurrencyMember (currencyMembers[i], true);
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // ////
    // //// Methods to Query about Types
    // ////

    public static boolean isRealType (Class type)
    {
        return POJOResultSetHelper.isFloat (type) || POJOResultSetHelper.isDouble (type);
    }

    public static boolean isIntegerType (Class type)
    {
        // char is not counted as an integer type.
        return POJOResultSetHelper.isInt (type) || POJOResultSetHelper.isLong (type) || POJOResultSetHelper.isShort (type) || POJOResultSetHelper.isByte (type);
    }

    public static boolean isDouble (Class type)
    {
        return POJOResultSetHelper.isType (type, POJOResultSetHelper.DOUBLE_TYPES);
    }

    public static boolean isFloat (Class type)
    {
        return POJOResultSetHelper.isType (type, POJOResultSetHelper.FLOAT_TYPES);
    }

    public static boolean isNumberType (Class type)
    {
        return POJOResultSetHelper.isType (type, POJOResultSetHelper.NUMBER_TYPES);
    }

    public static boolean isLong (Class type)
    {
        return POJOResultSetHelper.isType (type, POJOResultSetHelper.LONG_TYPES);
    }

    public static boolean isByte (Class type)
    {
        return POJOResultSetHelper.isType (type, POJOResultSetHelper.BYTE_TYPES);
    }

    public static boolean isShort (Class type)
    {
        return POJOResultSetHelper.isType (type, POJOResultSetHelper.SHORT_TYPES);
    }

    public static boolean isInt (Class type)
    {
        return POJOResultSetHelper.isType (type, POJOResultSetHelper.INT_TYPES);
    }

    public static boolean isChar (Class type)
    {
        return POJOResultSetHelper.isType (type, POJOResultSetHelper.CHAR_TYPES);
    }

    /**
     * The order of types does not matter. isAssignableFrom lets a primitive match only itself and
     * a reference type match itself and its subclasses, so int.class matches int but not long.
     */
    public static boolean isType (Class type, Class[] types)
    {
        boolean result = false;
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].isAssignableFrom (type))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isBoolean (Class type)
    {
        // Compared by identity; Boolean is final, so no subclass can slip past.
        return type == Boolean.TYPE || type == (Class) (POJOResultSetHelper.booleanClass == null ? (POJOResultSetHelper.booleanClass = POJOResultSetHelper.classForName ("java.lang.Boolean")) : POJOResultSetHelper.booleanClass);
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // ////
    // //// Member Processing
    // ////

    /**
     * collects the reportable methods and fields of the given class, base classes first,
     * and adds them to the given list of fields.
     * 
     * @param targetClass
     *            The class to get members from.
     * @param fields
     *            The list of fields to add to.
     * @param methodPrefixes
     *            method prefixes used to determine the column name given the accessor
     *            method name. Pass null to use the whole method name as the column name.
     * @param includedMembers
     *            list of members to consider.
     * @param excludedMembers
     *            list of members to exclude, if included does not disqualify the member.
     */
    private void addMembers (Class targetClass, List fields, String[] methodPrefixes, String[] includedMembers, String[] excludedMembers)
    {
        // Null ends the walk.
        if (targetClass != null)
        {
            trace ("processing " + targetClass.getName ());
        }
        else
        {
            return;
        }

        /*
         * process base first, so we can exclude what we already processed.
         */

        if (targetClass.isInterface ())
        {
            /* use interfaces */
            Class[] baseClasses = targetClass.getInterfaces ();
            // An interface's super-interfaces are all walked, in declaration order; one reached
            // twice is processed twice, but its members then fail the duplicate checks. For a
            // class only the superclass chain is followed, not its interfaces.
            for (int i = 0; i < baseClasses.length; i++)
            {
                Class baseClass = baseClasses[i];
                if (!this.isIgnoringBaseClass (baseClass))
                {
                    this.addMembers (baseClass, fields, methodPrefixes, includedMembers, excludedMembers);
                }
            }
        }
        else
        {
            /* use superclass */
            Class baseClass = targetClass.getSuperclass ();
            if (baseClass != null && !this.isIgnoringBaseClass (baseClass))
            {
                this.addMembers (baseClass, fields, methodPrefixes, includedMembers, excludedMembers);
            }
        }

        /*
         * consider declared methods.
         */

        Method[] methods = targetClass.getDeclaredMethods ();
        // Base classes are processed first, so the duplicate checks keep the earliest member of a
        // name and drop later ones. Within a class methods come before fields. The platform does
        // not fix the order of getDeclaredMethods or getDeclaredFields, so member order within a
        // class can vary.
        for (int i = 0; i < methods.length; i++)
        {
            Method method = methods[i];
            this.addMethod (method, fields, methodPrefixes, includedMembers, excludedMembers);
        }

        /*
         * consider declared fields.
         */

        Field[] declaredFields = targetClass.getDeclaredFields ();
        for (int i = 0; i < declaredFields.length; i++)
        {
            Field declaredField = declaredFields[i];
            this.addField (declaredField, fields, methodPrefixes, includedMembers, excludedMembers);
        }
    }

    /**
     * Adds the given list of named members to the given list of reportable members. This
     * method honors the setting of explicitMembers - it does not honor the setting of
     * includedMembers or excludedMembers. Each name is looked up first as a public
     * no-argument method, then as a public field.
     */
    private void addExplicitMembers (String[] memberNames, List fields, String[] methodPrefixes)
    {
        // getMethod and getField find public members inherited from any superclass or interface,
        // so ignored base classes do not apply here.
        trace ("processing " + this.domainClass.getName ());

        if (memberNames != null)
        {
            /* empty params for getMethod () */
            Class[] params = new Class[0];

            /* no name lists can be used after we are told explicit members exist */
            String[] includedMembers = null;
            // With both lists null, each named member must still pass isReportable, the duplicate
            // checks and shouldReport; one that fails them is dropped without the warning below.
            String[] excludedMembers = null;

            for (int i = 0; i < memberNames.length; i++)
            {
                String name = memberNames[i];
                // Null and empty names are skipped silently.
                if (name == null || name.length () <= 0)
                {
                    continue;
                }

                try
                {
                    /* find method with the given name */
                    Method method = this.domainClass.getMethod (name, params);
                    // A method wins over a field of the same name; the field is looked up only
                    // when there is no public no-argument method.
                    this.addMethod (method, fields, methodPrefixes, includedMembers, excludedMembers);
                }
                catch (NoSuchMethodException e1)
                {
                    try
                    {
                        /* look for a field instead */
                        Field field = this.domainClass.getField (name);
                        this.addField (field, fields, methodPrefixes, includedMembers, excludedMembers);
                    }
                    catch (NoSuchFieldException e2)
                    {
                        /* can't find both, that is odd. Warn about it */
                        LOG.warn ("member not found: " + name);
                    }
                }
            }
        }
    }

    /**
     * processes one field. Adds him to the given fields when eligible for reporting.
     * 
     * @param field
     *            The field to process.
     */
    private void addField (Field field, List fields, String[] methodPrefixes, String[] includedMembers, String[] excludedMembers)
    {
        /* name of the member */
        String propertyName = field.getName ();

        /* check eligibility. */
        if (!this.isReportable (field))
        {
            // An unreportable field is dropped even when includedMembers names it, and the
            // duplicate check also runs before include and exclude, so inclusion cannot bring back
            // a duplicate.
            return;
        }

        /* check for conflicts */
        if (this.isFieldAdded (field, methodPrefixes, fields))
        {
            return;
        }

        /* check for inclusion and exclusion */
        if (!containsName (propertyName, includedMembers) && (!this.shouldReport (field) || containsName (propertyName, excludedMembers)))
        {
            // Included names pass regardless of shouldReport and excludes; all others need
            // shouldReport true and no exclude entry.
            return;
        }

        /* encapsulate the field. */
        POJOMemberColumn memberWrapper = new POJOFieldColumn (field, this);
        fields.add (memberWrapper);
        this.trace ("included field: " + propertyName);
    }

    /**
     * processes one method. Adds him to the given fields when eligible for reporting.
     * 
     * @param method
     *            The method to process.
     */
    private void addMethod (Method method, List fields, String[] methodPrefixes, String[] includedMembers, String[] excludedMembers)
    {
        /* name of the member */
        String propertyName = method.getName ();

        /* check eligibility. */
        if (!this.isReportable (method))
        {
            // Same order as in addField: eligibility, duplicates, then include and exclude.
            return;
        }

        /* check for conflicts */
        if (this.isMethodAdded (method, methodPrefixes, fields))
        {
            return;
        }

        /* check for inclusion and exclusion */
        if (!containsName (propertyName, includedMembers) && (!this.shouldReport (method, methodPrefixes) || containsName (propertyName, excludedMembers)))
        {
            // Include and exclude compare the full method name, e.g. "getFoo", not the stripped
            // "Foo".
            return;
        }

        /* encapsulate method. */
        POJOMemberColumn memberWrapper = new POJOMethodColumn (method, this)
        {
            // Derives its value from the prefixes passed in during collection, not from later
            // calls to setIncludedMethodPrefixes.
            public String new_ ()
            {
                return a.defaultColumnNameOf (this.if_, methodPrefixes);
            }
        };
        fields.add (memberWrapper);
        this.trace ("included method: " + propertyName);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // Utilities

    /**
     * given a member name, strip he method prefix he is given. For example, given
     * "getCashier" and prefixes ['get'], the return value is "Cashier". Returns null if
     * the field cannot be be processed by he the given method prefixes.
     */
    private String stripMethodPrefix (String methodName, String[] methodPrefixes)
    {
        String result = null;
        if (methodPrefixes != null)
        {
            for (int i = 0; i < methodPrefixes.length; i++)
            {
                String prefix = methodPrefixes[i];
                // Matching is case-sensitive and the first matching prefix wins; with ["is", "i"],
                // "isOpen" gives "Open". A name equal to a prefix, such as "get", gives "", which
                // shouldReport rejects.
                if (methodName.startsWith (prefix))
                {
                    result = methodName.substring (prefix.length ());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * returns true if the given string is contained in the given list of strings.
     */
    private boolean containsName (String propertyName, String[] members)
    {
        boolean result = false;
        if (members != null)
        {
            for (int i = 0; i < members.length; i++)
            {
                // Exact, case-sensitive match; a null entry in the list never matches, because
                // equals(null) is false.
                if (propertyName.equals (members[i]))
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * returns true if he the given method is already been added to the list of members.
     */
    private boolean isMethodAdded (Method method, String[] methodPrefixes, List fields)
    {
        /* name of the property to check */
        String propertyName = method.getName ();
        // The prefix-stripped name, or the full name when no prefix matches.
        String methodPropertyName = this.defaultColumnNameOf (method, methodPrefixes);

        /* check if property has already been added. */
        for (int i = 0; i < fields.size (); i++)
        {
            POJOMemberColumn oldWrapper = (POJOMemberColumn) fields.get (i);
            if (oldWrapper instanceof POJOMethodColumn)
            {
                // Against earlier method wrappers the full method name is compared, against
                // earlier field wrappers the stripped name; both are compared with byte_() and
                // ignore case.
                if (propertyName.equalsIgnoreCase (oldWrapper.byte_ ()))
                {
                    return true;
                }
            }
            else if (oldWrapper instanceof POJOFieldColumn)
            {
                if (methodPropertyName.equalsIgnoreCase (oldWrapper.byte_ ()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * returns true if a member with the given name is already added to the list of
     * members.
     */
    private boolean isFieldAdded (Field field, String[] methodPrefixes, List fields)
    {
        /* name of the property to check */
        String propertyName = field.getName ();

        /* check if property has already been added. */
        for (int i = 0; i < fields.size (); i++)
        {
            POJOMemberColumn oldWrapper = (POJOMemberColumn) fields.get (i);
            if (oldWrapper instanceof POJOMethodColumn)
            {
                // A field clashes with an earlier method wrapper when its name equals, ignoring
                // case, the default column name from that wrapper's if_; field foo against "Foo"
                // from getFoo is such a clash.
                String methodPropertyName = this.defaultColumnNameOf (((POJOMethodColumn) oldWrapper).if_, methodPrefixes);
                if (propertyName.equalsIgnoreCase (methodPropertyName))
                {
                    return true;
                }
            }
            else if (oldWrapper instanceof POJOFieldColumn)
            {
                if (propertyName.equalsIgnoreCase (oldWrapper.byte_ ()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * returns a simple name of the given class. For example, "List" instead of
     * "java.util.List".
     */
    public static String simpleNameOf (Class classOf)
    {
        String result = classOf.getName ();
        int lastDot = result.lastIndexOf ('.');
        if (lastDot >= 0)
        {
            // Example: "java.util.List" gives "List"; a nested "x.y.Outer$Inner" gives
            // "Outer$Inner"; a class in the default package keeps its full name.
            result = result.substring (lastDot + 1);
        }
        return result;
    }

    /**
     * Used to update a map entry when the entry can be removed. If null value is passed,
     * then the entry is removed.
     * 
     * @param map
     *            The map to update
     * @param key
     *            The key for the entry.
     * @param value
     *            The new value. Pass null to remove the entry.
     */
    public static void update (Map map, String key, Object value)
    {
        if (value == null)
        {
            // Removing instead of storing null lets the getters fall back to their defaults.
            map.remove (key);
        }
        else
        {
            map.put (key, value);
        }
    }

    /**
     * pass thru to Class.forName () which rethrows a missing class as a
     * NoClassDefFoundError.
     * 
     * @param name
     *            The name, e.g. x.y.z to look for.
     */
    static Class classForName (String name)
    {
        try
        {
            return Class.forName (name);
        }
        catch (ClassNotFoundException e)
        {
            // Turns the checked exception into an Error, so this can be called from static
            // initializers and expressions without a throws clause.
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }

    /* Class objects resolved lazily through classForName () */
    static Class selfClass;
    /**
     * No initializers: static initialization runs in textual order, so adding "= null" here would
     * clear values already cached by the constant arrays above and force a second lookup. The
     * caching is unsynchronized; a race only repeats the lookup.
     */
    static Class numberClass;
    static Class floatClass;
    static Class doubleClass;
    static Class integerClass;
    static Class longClass;
    static Class shortClass;
    static Class byteClass;
    static Class characterClass;
    static Class classClass;
    static Class stringClass;
    static Class timestampClass;
    static Class timeClass;
    static Class dateClass;
    static Class arrayClass;
    static Class blobClass;
    static Class clobClass;
    static Class refClass;
    static Class structClass;
    static Class bigDecimalClass;
    static Class objectClass;
    static Class booleanClass;
    
}
