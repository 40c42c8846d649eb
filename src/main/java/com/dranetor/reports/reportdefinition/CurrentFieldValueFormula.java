package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.FormulaValueType;

/**
 * Highlighting item whose condition is evaluated against the current field value.
 */
class CurrentFieldValueFormula extends HighlightingItem
{
    /**
     * Creates an initialized object with default property values.
     */
    CurrentFieldValueFormula()
    {
    }

    /**
     * Creates an object that is a copy of another.
     * @param orig The object to be copied
     */
    CurrentFieldValueFormula(CurrentFieldValueFormula orig)
    {
        super(orig);
    }

    /**
     * Returns a new object with the same property values as this instance.
     * @return A copy of this object
     */
    HighlightingItem copy()
    {
        return new CurrentFieldValueFormula(this);
    }

    /**
     * Returns the kind of this HighlightingItem.
     * @return the kind of this HighlightingItem
     */
    HighlightingItem.ItemKind getItemKind()
    {
        return HighlightingItem.ItemKind.FORMULA;
    }

    /** Sets the endpoints from the given record, checking them against the field's value type. */
    void applyRecord(ReportObjectFormat record, FieldObject2 field, ReportObjectFactory factory)
    {
        // A null restriction lets any endpoint type through the two checks below.
        FormulaValueType fieldValueTypeRestriction = field.getDataField().getFormulaValueType();
        if (record.getValue() != null)
        {
            // The endpoint type must equal the field's type exactly; a mismatch throws before any
            // endpoint is changed.
            FormulaValueType endpointType = FormulaValueType.fromValueType(record.getValue().getValueType());
            if (fieldValueTypeRestriction != null && endpointType != fieldValueTypeRestriction)
            {
                // left endpoint type does not match the field's value type
                throw new IllegalArgumentException();
            }

            this.leftEndpoint = ValueItem.fromValue(record.getValue());
        }
        if (record.getFormula() != null)
        {
            // The right endpoint comes from the record's formula and is checked against the
            // field's type the same way as the left one.
            FormulaValueType endpointType = FormulaValueType.fromValueType(record.getFormula().getValueType());
            if (fieldValueTypeRestriction != null && endpointType != fieldValueTypeRestriction)
            {
                // right endpoint type does not match the field's value type
                throw new IllegalArgumentException();
            }

            this.rightEndpoint = ValueItem.fromValue(record.getFormula());
        }
        // A missing endpoint gets the field's value type.
        if (leftEndpoint == null)
        {
            // The debug assertion treats a missing left endpoint as unexpected, but a default of
            // the field's type is still built so both endpoints are non-null.
            Assertions.check(false);
            leftEndpoint = ValueItem.fromValueType(fieldValueTypeRestriction.toValueType());
        }
        if (rightEndpoint == null)
            rightEndpoint = ValueItem.fromValueType(fieldValueTypeRestriction.toValueType());
        // The base class runs only after both endpoints are filled in.
        super.applyRecord(record, field, factory);
    }

    /**
     * Determines logical equality between this object and another.
     * @param obj Another object.
     * @return true if the two objects represent the same highlighting condition.
     */
    public boolean equals(Object obj)
    {
        // The "same condition" determination is implemented in the base class.
        if (obj == null || !(obj instanceof CurrentFieldValueFormula))
            return false;
        if (this == obj)
            return true;                // Return TRUE on "pointer equality"
        return super.equals(obj);
    }

    /**
     * Retrieves a custom hash code for this object.
     * @return A custom hash code for this object.
     */
    public int hashCode()
    {
        // Defers to the base class, as equals does, so equal objects get equal hash codes.
        return super.hashCode();
    }

    /**
     * Writes the data members of this object to the given output stream.
     * @param out The stream to which the object data will be written.
     * @param ownerField The field that owns this formula.
     * @throws com.dranetor.reports.common.SaveLoadException if there's an internal error.
     * @throws com.dranetor.reports.common.archive.ArchiveException if there's a problem with the output stream.
     */
    public void writeTo(com.dranetor.reports.common.archive.ArchiveWriter out, FieldObject2 ownerField)
    		throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException
    {
        // The kind code is written before the base-class fields. readFields reads only the
        // base-class fields, so this code has to be consumed before readFields is called.
        out.writeShort(HighlightingItem.ItemKind.FORMULA.getCode());
        super.writeTo(out, ownerField);
    }

    /**
     * Reads the data members of this object from the given input stream.
     * @param in The stream from which the object data will be read.
     * @param ownerField The field that owns this formula.
     * @throws com.dranetor.reports.common.archive.ArchiveException
     * @throws com.dranetor.reports.common.SaveLoadException
     */
    public void readFields(com.dranetor.reports.common.archive.ArchiveReader in, FieldObject2 ownerField)
            throws com.dranetor.reports.common.archive.ArchiveException, com.dranetor.reports.common.SaveLoadException
    {
        super.readFields(in, ownerField);
    }

    /**
     * Writes the data members of this object to the given output stream.
     * @param out The output stream.
     * @param report A ReportDefinition
     * @throws com.dranetor.reports.common.SaveLoadException if there's an internal error.
     * @throws com.dranetor.reports.common.archive.ArchiveException if there's an i/o problem.
     */
    void writeVersion(com.dranetor.reports.common.archive.ArchiveWriter out, ReportDefinition report)
    		throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException
    {
        // A range-based item writes its body with no enclosing record. Any other item wraps its
        // body in record 0x154 and passes false to writeBody.
        if (isRangeBased())
        {
			this.writeBody(out, true);
        }
        else
        {
            out.startRecord(0x154, 0x700, 4);
    		this.writeBody(out, false);
            out.endRecord();
        }
    }

    /**
     * Initializes this object's data members from data in the given input stream.
     * @param in The stream from which the object data will be read.
     * @param report A ReportDefinition
     * @throws com.dranetor.reports.common.SaveLoadException if there's an internal error.
     * @throws com.dranetor.reports.common.archive.ArchiveException if there's a problem with the input stream.
     */
    void readVersion(com.dranetor.reports.common.archive.ArchiveReader in, ReportDefinition report)
    		throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException
    {
        // readVersion8 reads the body, then endRecord closes the enclosing record.
        this.readVersion8(in);
        in.endRecord();
    }

    /** See documentation for {@link HighlightingItem#isRangeBased()}. */
	public boolean isRangeBased()
	{
        // True only when both endpoints are special; one special endpoint is not enough.
        return this.leftEndpoint.isSpecial() && this.rightEndpoint.isSpecial();
	}

    /** See documentation for {@link HighlightingItem#getFormulaName()}. */
    String getFormulaName()
    {
        return "CurrentFieldValue";
    }

    /** See documentation for {@link HighlightingItem#evaluate(Object, com.dranetor.reports.common.ChangeType, DataField2)}. */
    HighlightingItem.EvaluationResult evaluate(Object oldValue, com.dranetor.reports.common.ChangeType newValue, DataField2 datafield)
    {
        // TRUE is returned for a definition or formula change to this data field, or for a
        // value-type change that the current endpoints cannot accept. A value-type change they can
        // accept is absorbed by retyping the endpoints and still reports FALSE. Any other
        // change reports FALSE.
        HighlightingItem.EvaluationResult result = HighlightingItem.EvaluationResult.FALSE;
        // oldValue is compared with the data field by identity, not with equals.
        if (oldValue == datafield &&
                (newValue == com.dranetor.reports.common.ChangeType.FIELD_DEFINITION || newValue == com.dranetor.reports.common.ChangeType.FIELD_FORMULA ||
                        (newValue == com.dranetor.reports.common.ChangeType.VALUE_TYPE_CHANGED && !(this.endpointsAccept(datafield.getValueType())))))
        {
            result = HighlightingItem.EvaluationResult.TRUE;
        }
        else
        {
            if (oldValue == datafield && newValue == com.dranetor.reports.common.ChangeType.VALUE_TYPE_CHANGED)
            {
                // Only an accepted value-type change gets here, because a rejected one took the
                // first branch.
                Assertions.check(this.endpointsAccept(datafield.getValueType()));
                this.setEndpointTypes(datafield.getValueType());
            }
        }
        return result;
    }
}
