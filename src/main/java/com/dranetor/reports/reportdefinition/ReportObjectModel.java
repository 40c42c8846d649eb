/*
 * Declares accessors and a few setters for a report object, together with the nested types that
 * hold its value ranges. UnspecifiedValuesType is a closed set of three int-coded shared instances
 * with matching string names. ValueRangeList keeps an ordered list of ValueRange name and
 * expression pairs plus one UnspecifiedValuesType, and copies the ranges deeply. For archiving,
 * ValueRangeList.write emits a header record (treatment byte and count), then one record per
 * ValueRange, then an end record, and readFrom expects exactly that order.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.enums.FillStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface ReportObjectModel {

    /**
     * Closed set of three treatments for unspecified values, each held as a shared instance keyed
     * by the int codes below. Equality is by identity, since equals and hashCode are not
     * overridden, and ValueRangeList.equals relies on this when it compares with ==.
     */
    public static final class UnspecifiedValuesType {

        /**
         * Unspecified values are merged (this is the default)
         */
        public static final int MERGE=0;

        /**
         * Unspecified values are discarded
         */
        public static final int DISCARD=1;

        /**
         * Unspecified values are kept separate
         */

        public static final int SEPARATE=2;

        public static final UnspecifiedValuesType MERGE_VALUES = new UnspecifiedValuesType(MERGE);
        public static final UnspecifiedValuesType DISCARD_VALUES = new UnspecifiedValuesType(DISCARD);
        public static final UnspecifiedValuesType SEPARATE_VALUES = new UnspecifiedValuesType(SEPARATE);

        private int value = MERGE;
        
        private UnspecifiedValuesType(int value) {
            this.value = value;
        }
        
        
        /**
         * Maps a stored code back to its shared instance, e.g. 2 gives SEPARATE_VALUES. An unknown
         * code fails the assertion and then gets a fresh instance, which toString renders as ???.
         */
        public static final UnspecifiedValuesType fromValue(int value) {
            switch(value) {
                case MERGE:
                    return MERGE_VALUES;
                case DISCARD:
                    return DISCARD_VALUES;
                case SEPARATE:
                    return SEPARATE_VALUES;
                default:
                    Assertions.check(false);
                    return new UnspecifiedValuesType(value);
            }
        }
        
        public int getValue() {
            return value;
        }

        /**
         * The names returned here are the ones fromString accepts, so toString and fromString
         * round-trip for the three known values.
         */
        public String toString() {
            switch (getValue()) {
                case MERGE:         return "mergeValues";
                case DISCARD:       return "discardValues";
                case SEPARATE:      return "separateValues";
            }
            return "???";
        }

        /**
         * Matches case-insensitively, so DiscardValues gives DISCARD_VALUES. An unknown name
         * returns null rather than a default, and a null argument throws NullPointerException from
         * equalsIgnoreCase.
         */
        public static UnspecifiedValuesType fromString(String value) {
            if(value.equalsIgnoreCase("mergeValues")) {
                return MERGE_VALUES;
            } else if(value.equalsIgnoreCase("discardValues")) {
                return DISCARD_VALUES;
            } else if(value.equalsIgnoreCase("separateValues")) {
                return SEPARATE_VALUES;
            } else {
                return null;
            }
        }
    }

    /*****************************************************************
     * CLASS: ValueRangeList
     * A list of value ranges together with the treatment of
     * unspecified values
     ******************************************************************/
    public static class ValueRangeList 
    {
        /**
         * Holds ValueRange elements in insertion order. The raw List is cast back to ValueRange on
         * each read, so only ValueRange objects may be added.
         */
        private List valueRanges = new ArrayList();
        /**
         * Starts as MERGE_VALUES, so a new list keeps the default treatment until it is set or
         * read from an archive.
         */
        private UnspecifiedValuesType unspecifiedValues = UnspecifiedValuesType.MERGE_VALUES;

        public ValueRangeList()
        {
        }

        /**
         * A null source leaves an empty list with the MERGE_VALUES default; otherwise each range
         * is copied, not shared.
         */
        ValueRangeList(ValueRangeList other)
        {
            if(other != null) {
                copyFrom(other);
            }
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer("ValueRangeList:");

            valueRanges.listIterator();
            sb.append("<valueRanges=");
            sb.append(CommandLog.collectionToString(valueRanges));
            sb.append(">");
            sb.append("<unspecifiedValuesType" + unspecifiedValues + ">");

            return sb.toString();
        }

        /**
         * Self-copy is skipped because copyValueRanges clears this list first, which would empty
         * the source while it is being iterated.
         */
        void copyFrom(ValueRangeList other) {
            if (other != this) {
                copyValueRanges(other);
                unspecifiedValues = other.unspecifiedValues;
            }
        }

        /**
        * @see java.lang.Object#equals(java.lang.Object)
        */
        public boolean equals(Object o) {
            if(o == null) {
                return false;
            }

            if(!(o instanceof ValueRangeList)) {
                return false;
            }

            ValueRangeList other = (ValueRangeList) o;

            // Treatment is compared by identity, which holds for the shared instances. Ranges are
            // compared in order through List.equals and ValueRange.equals.
            return  unspecifiedValues == other.unspecifiedValues &&
                    valueRanges.equals(other.valueRanges);
        }

    
        /**
        * @see java.lang.Object#hashCode()
        */
        public int hashCode() {
            int result = 17;
            // Both parts are combined in 17/37 style, giving 37 * (37*17 + treatment hash) + list
            // hash, which matches the two fields equals compares.
            result = (37*result) + unspecifiedValues.hashCode();
            result = (37*result) + valueRanges.hashCode();
    
            return result;
        }

        public int size()
        {
            return valueRanges.size();
        }

        public ValueRange getValueRange(int index)
        {
            return (ValueRange) valueRanges.get(index);
        }

        void clear() 
        {
            valueRanges.clear();

        }

    
        public void addValueRange(ValueRange valueRange)
        {
            valueRanges.add(valueRange);
	    }

        void insertValueRange(ValueRange valueRange, int index)
        {
            valueRanges.add(index, valueRange);
	    }

        void deleteValueRange(int index)
        {
            removeValueRangeAt(index);

        }

        void removeValueRangeAt(int index)
        {
            // An index at or past the end is ignored, so deleting from an empty list does nothing.
            // A negative index still reaches remove and throws IndexOutOfBoundsException.
            if (index < valueRanges.size())
			    valueRanges.remove(index);
		}

        public UnspecifiedValuesType getUnspecifiedValuesType()
        {
            return unspecifiedValues;
        }

        public void setUnspecifiedValuesType(UnspecifiedValuesType unspecifiedValues)
        {
            this.unspecifiedValues = unspecifiedValues;
        }

        //--------------------------
        void write(ArchiveWriter os) throws SaveLoadException, ArchiveException
        {
            //Tag the beginning of a ValueRangeList object
            os.startRecord(231, 1792, 1);

            // The header record carries the treatment code as one byte and the range count as an
            // int. readFrom reads the same two values in the same order and uses the count to know
            // how many range records follow.
            os.writeByte( unspecifiedValues.getValue() );
            os.writeInt(valueRanges.size());
            os.endRecord();

            // Each range writes its own record after the header closes, followed by a separate end
            // record, so a list of two ranges yields four records in all.
            Iterator iter = valueRanges.iterator();
           
            while(iter.hasNext())
            {
                ((ValueRange)iter.next()).write(os);
            }

            //Tag the end of a ValueRangeList object
            os.startRecord(232, 1792, 0);
            os.endRecord();
        }

        //--------------------------
        static ValueRangeList readValueRangeList(ArchiveReader is)
                throws SaveLoadException, ArchiveException
        {
            // readFrom adds to whatever ranges the list already holds, so it is called here on a
            // new list to get exactly the ranges that were read.
            ValueRangeList valueRangeList = new ValueRangeList();
            valueRangeList.readFrom(is);
            return valueRangeList;
        }
        
        //--------------------------
        void readFrom(ArchiveReader is)
                throws SaveLoadException, ArchiveException
        {
            //Read beginning tag of ValueRangeList object
            is.startRecord(231, 1792, 101);

            // A byte of 1, for example, maps to DISCARD_VALUES. The assertion below then checks
            // that the code lies between MERGE and SEPARATE, 0 to 2.
            unspecifiedValues = UnspecifiedValuesType.fromValue(is.readByte());


            Assertions.check(unspecifiedValues.getValue() >= UnspecifiedValuesType.MERGE_VALUES.getValue() &&
                    unspecifiedValues.getValue() <= UnspecifiedValuesType.SEPARATE_VALUES.getValue(),
                    "Failed Assert: unspecifiedValues.value () >= UnspecifiedValuesType._mergeValues && unspecifiedValues.value () <= UnspecifiedValuesType._separateValues");

            //get the number of value ranges to read from the stream.
            int valueRangesSize = is.readInt();

            is.endRecord();

            //Read in each ValueRange
            for(int index = 0 ; index < valueRangesSize ; ++index)
            {
                // Reads exactly valueRangesSize range records; a count of zero goes straight to
                // the end record.
                ValueRange valueRange = ValueRange.readValueRange(is);
                valueRanges.add(valueRange);
            }

            //Read tag that ends the ValueRangeList
            is.startRecord(232, 1792, 101);
            is.endRecord();
            return;
        }

        void copyValueRanges(ValueRangeList other)
        {
            // Clearing first makes this a replace rather than an append. Each element is copied,
            // so later setName or setExpression calls on one list do not change the other.
            clear();
            for (Iterator it = other.valueRanges.iterator(); it.hasNext(); )
                addValueRange(new ValueRange((ValueRange) it.next()));
        }
    }

    /*****************************************************************
    * CLASS: ValueRange
    * A named value range and its expression
    ******************************************************************/
    static class ValueRange
    {
        /**
         * Both fields start empty, and the public constructor and setName map null to the empty
         * string, which lets equals call name.equals without a null check.
         */
        private String name = "";
        private String expression = "";

        private ValueRange()
        {
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer("ValueRange:");

            sb.append("<name=" + name + ">");
            sb.append("<expression=" + expression + ">");

            return sb.toString();
        }
    
        public ValueRange(String name, String expression) 
        {
            this.name = name;
            this.expression = expression;

            if(this.name == null) {
                this.name = "";
            }

            if(this.expression == null) {
                this.expression = "";
            }
        }

        /**
         * A null source leaves both fields empty instead of throwing.
         */
        ValueRange(ValueRange other)
        {
            if(other != null) {
                copyFrom(other);
            }
        }

        void copyFrom(ValueRange other) 
        {
            name = other.name;
            expression = other.expression;
        }

   
        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object o) {
            if(o == null) {
                return false;
            }
    
            if(!(o instanceof ValueRange)) {
                return false;
            }
    
            ValueRange other = (ValueRange) o;
    
            return  name.equals(other.name) &&
                    expression.equals(other.expression);
        }
    
        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            // Each non-null field adds one 37-multiplied step, so a range with empty name and
            // expression hashes to 37*(37*17 + 0) + 0 = 23273.
            int result = 17;
            if(name != null)
                result = (37*result) + name.hashCode();

            if(expression != null)
                result = (37*result) + expression.hashCode();

            return result;
        }
    
        public String getName()
        {
            return name;
        }

        public String getExpression()
        {
            return expression;
        }

        void setName(String name) 
        {
            if(name==null) 
            {
                name = "";
            }
            this.name = name;
        }

        void setExpression(String expression) 
        {
            if(expression==null)
            {
                expression = "";
            }
            // Unlike setName, a null or empty argument leaves the current expression unchanged:
            // setExpression with an empty string keeps an expression of x = 1, while setName(null)
            // sets the name to empty.
            if (expression.length() > 0)
                this.expression = expression;
        }

        //--------------------------
        void write(ArchiveWriter os) throws SaveLoadException, ArchiveException
        {
            //Tag the beginning of a ValueRange object
            os.startRecord(233, 1792, 2);

            // Name comes first, then expression, and readFrom reads them back in this order.
            os.writeString(name);
            os.writeString(expression);

            os.endRecord();
        }

        //--------------------------
        static ValueRange readValueRange(ArchiveReader is) throws SaveLoadException, ArchiveException
        {
            ValueRange valueRange = new ValueRange();
            valueRange.readFrom(is);
            return valueRange;
        }
        
        //--------------------------
        private void readFrom(ArchiveReader is) throws SaveLoadException, ArchiveException
        {
            //Read beginning tag of ValueRange object
            is.startRecord(233, 1792, 101);

            // Values from the archive are stored as read, bypassing the null-to-empty rule of the
            // setters.
            this.name = is.readString();
            this.expression = is.readString();

            is.endRecord();

            return;
        }
    }


    DataField2 getFormat();

    int getSectionCode();

    SortDirection getLeftSection();

    SortDirection getRightSection();

    ValueRangeList getValueRanges();

    String getName();

    GroupNameField getKind();

    FormulaDescription getFirstFormula(); 

    FormulaDescription getSecondFormula();

    FontInfo getFontInfo();

    FormulaDescription getThirdFormula();

    Formula getBounds();

    RunningTotalSettings getAlignment();

    Formula getOffset();

    GroupArea.Group getLayoutInfo();

    boolean isVisible();

    boolean isSuppressed();

    boolean isLocked();

    boolean isCanGrow();

    boolean isKeepTogether();

    DataField2 getBorderFormat();

    DataField2 getBackgroundFormat();

    GroupKind getSortInfo();

    DataField getTextInfo();

    ReportDefinition getRenderOptions();

    FillStyle getFillStyle();

    int getNestingLevel();

    void setLeftSection(SortDirection value);

    void setAlignment(RunningTotalSettings field);

    DataField getParagraphInfo();

    DataField getFieldInfo();

    boolean isHidden();

    boolean canUseColor(FillStyle fillStyle);

    void writeTo(ArchiveWriter os, ReportDefinition reportDefinition) throws SaveLoadException, ArchiveException;

    boolean isFormatted();

    boolean isCollapsible();

    boolean matches(FieldValueAccessor fieldValueAccessor)
            throws ReportDefinitionException;

}
