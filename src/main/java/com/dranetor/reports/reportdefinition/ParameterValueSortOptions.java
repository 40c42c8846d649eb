package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.ValueType;

import java.util.Comparator;

/**
 * This class holds the definition of sort options that can be defined on parameter value list. It includes both the ordering method (enumerated
 * in SortMethod) and the direction (ascending or descending).
 */
class ParameterValueSortOptions
{
    private final SortMethod sortMethod;
    private final boolean sortBasedOnDesc;
    private final Comparator comparator;

    /**
     * Create a ParameterValueSortOptions as a value object.
     * 
     * @param sortMethod
     *            the primary sorting method.
     * @param sortBasedOnDesc
     *            true if sorting is based on value description space provided by user, otherwise (false) sort on value space.
     */
    private ParameterValueSortOptions(SortMethod sortMethod, boolean sortBasedOnDesc, Comparator comparator)
    {
        this.sortMethod = sortMethod;
        this.sortBasedOnDesc = sortBasedOnDesc;
        this.comparator = comparator;
    }

    /**
     * Create a value without a comparator.
     * 
     * @param sortMethod
     *            the primary sorting method.
     * @param sortBasedOnDesc
     *            true if sorting is based on value description space provided by user, otherwise (false) sort on value space.
     */
    static ParameterValueSortOptions create(SortMethod sortMethod, boolean sortBasedOnDesc)
    {
        // With no comparator, getComparator returns null, and equals treats two such options as
        // equal when method and flag match.
        return new ParameterValueSortOptions(sortMethod, sortBasedOnDesc, null);
    }

    /**
     * Create a value with a comparator.
     * 
     * @param sortMethod
     *            the primary sorting method.
     * @param sortBasedOnDesc
     *            true if sorting is based on value description space provided by user, otherwise (false) sort on value space.
     * @param aComparator
     *            the comparator to use.
     */
    static ParameterValueSortOptions createWithComparator(SortMethod sortMethod, boolean sortBasedOnDesc, Comparator aComparator) {
        return new ParameterValueSortOptions(sortMethod, sortBasedOnDesc, aComparator);
    }

    
    /**
     * Compare these options to another objects.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ParameterValueSortOptions))
        {
            return false;
        }

        ParameterValueSortOptions other = (ParameterValueSortOptions)obj;

        // sortMethod is compared by reference. The comparator takes part through its own equals,
        // so different comparator instances make the options unequal unless that equals says
        // otherwise.
        return ((sortMethod == other.sortMethod) && (sortBasedOnDesc == other.sortBasedOnDesc)
                && (comparator == null ? other.comparator == null : comparator.equals(other.comparator)));
    }

    /**
     * Getter of sort method.
     * 
     * @return sort method.
     */
    SortMethod getSortMethod()
    {
        return sortMethod;
    }

    /**
     * Getter of sort based on description flag.
     * 
     * @return sort based on description flag.
     */
    boolean isSortBasedOnDesc()
    {
        return sortBasedOnDesc;
    }
    
    /**
     * Getter of the comparator.
     * 
     * @return the comparator. May be null.
     */
    Comparator getComparator() {
    	return comparator;
    }

	/**
	 * estimate whether or not the sort order is applicable to value type of a value list
	 * @param valueType value type of a value list
	 * @return true if this sort order is applicable to valueType. Otherwise false is returned.
	 */
	boolean isApplicableTo(ValueType valueType) {
		// Only the three sort families checked below are restricted; every other sort method is
		// applicable to every value type. Numeric sorts need number or currency.
		if(	(sortMethod == SortMethod.numericAscending || sortMethod == SortMethod.numericDescending)
			&& (valueType != ValueType.NUMBER
					&& valueType != ValueType.CURRENCY)
						)
			return false;
		// Date and time sorts accept date, time or dateTime.
		if(	(sortMethod == SortMethod.dateTimeAscending || sortMethod == SortMethod.dateTimeDescending)
			&&
 				(valueType != ValueType.DATE
 				&& valueType != ValueType.TIME
 				&& valueType != ValueType.DATE_TIME)
						)
			return false;
		// Alphanumeric sorts accept only string.
		if(	(sortMethod == SortMethod.alphanumericAscending || sortMethod == SortMethod.alphanumericDescending)
			&&
 				(valueType != ValueType.STRING)
						)
			return false;
		return true;
	}

    /**
     * Return a String representation of the object.
     */
    public String toString()
    {
        // The comparator is not included, so two options that are unequal by equals can print the
        // same text.
        StringBuffer toReturn = new StringBuffer("ParameterValueSortOptions:");
        toReturn.append("<sortMethod=");
        toReturn.append(sortMethod);
        toReturn.append(">");
        toReturn.append("<sortBasedOnDesc=");
        toReturn.append(sortBasedOnDesc);
        toReturn.append(">");
        return toReturn.toString();
    }
}
