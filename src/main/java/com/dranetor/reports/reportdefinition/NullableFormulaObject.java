/*
 * Highlighting item whose condition is built on one DataField2: getFormulaName wraps the field's
 * formula text in a null test. applyRecord, toRecord and the archive methods carry the field
 * alongside the base item's data. applyRecord resolves the field and requires the record's
 * endpoint values to match its value type, and evaluate decides how a change to the field affects
 * the item. The field is referenced, not owned: a copy points to the same object, and equals
 * compares it by identity.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.FormulaValueType;

/**
 * Highlighting item that refers to a formula field.
 */
class NullableFormulaObject extends HighlightingItem
{
    // referenced formula field object
    private DataField2 formula = null;

    /**
     * Constructor.
     */
    NullableFormulaObject()
    {
        super();
    }
    
    NullableFormulaObject(NullableFormulaObject obj)
    {
        super(obj);
        this.formula = obj.formula;
    }

    HighlightingItem copy()
    {
        return new NullableFormulaObject(this);
    }

    HighlightingItem.ItemKind getItemKind()
    {
        return HighlightingItem.ItemKind.FORMULA;
    }

    /**
     * Sets the formula's descriptor as the record element. A formula must already be set,
     * otherwise the call throws NullPointerException.
     */
    ReportObjectFormat toRecord()
    {
        ReportObjectFormat record = super.toRecord();
        record.setElement(formula.getDescriptor());
        return record;
    }
    
    /**
     * Resolves the formula from the record element when one is present, and otherwise keeps the
     * current one. It throws IllegalArgumentException when no formula results, or when the
     * record's value or formula has a FormulaValueType different from the field's. Endpoints still
     * null afterwards get a default value of the field's type, and the base applyRecord runs only
     * after both endpoints are set.
     */
    void applyRecord(ReportObjectFormat record, FieldObject2 builder, ReportObjectFactory formulaFactory)
    {
        if (record.getElement() != null)
        {
            formula = formulaFactory.getFieldFor(record.getElement());
        }
        if (formula == null)
        {
        	throw new IllegalArgumentException();
        }
        FormulaValueType formulaValueType = formula.getFormulaValueType();
        if (record.getValue() != null)
        {
            if (FormulaValueType.fromValueType(record.getValue().getValueType()) != formulaValueType)
            {
            		throw new IllegalArgumentException();
            }
            leftEndpoint = ValueItem.fromValue(record.getValue());
        }
        if (record.getFormula() != null)
        {
            if (FormulaValueType.fromValueType(record.getFormula().getValueType()) != formulaValueType)
            {
            		throw new IllegalArgumentException();
            }
            rightEndpoint = ValueItem.fromValue(record.getFormula());
        }
        
        // Default missing endpoints from the field's value type.
        if (leftEndpoint == null)
        {
        	Assertions.check(false);
        	leftEndpoint = ValueItem.fromValueType(formulaValueType.toValueType());
        }
        if (rightEndpoint == null)
        {
        	rightEndpoint = ValueItem.fromValueType(formulaValueType.toValueType());
        }
        
        super.applyRecord(record, builder, formulaFactory);
    }
    
    /**
     * Two items are equal when their base parts are equal and both hold the very same formula
     * object.
     */
    public boolean equals(Object rhs)
    {
        if (rhs == null || !(rhs instanceof NullableFormulaObject))
        {
            return false;
        }
        
        if (this == rhs)
        {
            return true;
        }
            
        NullableFormulaObject nfo = (NullableFormulaObject)rhs;
        
        return ((super.equals(nfo))
                && (formula == nfo.formula));
    }
    
    /**
     * Combines the base hash with the formula's hash, or 0 when there is no formula. Items that
     * are equal share one formula object, so they also hash alike.
     */
    public int hashCode()
    {
        return 37 * super.hashCode() +
                        (formula == null
                                ? 0
                                : formula.hashCode());
    }

    /**
     * Writes the item kind code first, then the base data, then the formula reference. readFields
     * starts at the base data, after the kind code.
     */
    public void writeTo(ArchiveWriter ar, FieldObject2 context) throws SaveLoadException, ArchiveException
    {
        ar.writeShort(HighlightingItem.ItemKind.FORMULA.getCode());
        super.writeTo(ar, context);
        formula.writeReference(ar);
    }
    
    public void readFields(ArchiveReader ar, FieldObject2 context) throws ArchiveException, SaveLoadException
    {
        super.readFields(ar, context);
        ReportObjectFactory factory = context.getContext().getObjectFactory();
        Assertions.check(factory != null);
        this.formula = factory.readObject(ar, context.getSection()); 
    }
    
    /**
     * Record 342 holds the base body, written with false, followed by the formula written through
     * the definition's object factory. readVersion reads the same two parts and then closes the
     * record.
     */
    void writeVersion(ArchiveWriter ar, ReportDefinition reportDefinition) 
        throws SaveLoadException, ArchiveException 
    {
        ar.startRecord(342, 1792, 4);
        
        writeBody(ar, false);
        reportDefinition.getObjectFactory().writeField(this.formula, ar);
        ar.endRecord();
    }
    
    void readVersion(ArchiveReader ar, ReportDefinition reportDefinition) 
        throws SaveLoadException, ArchiveException 
    {
        readVersion8(ar);
        this.formula = reportDefinition.getObjectFactory().readField(ar);
        ar.endRecord(); 
    }

    /**
     * For example, a form of {t.x} gives "not isNull({t.x}) and {t.x}". A formula must be set
     * before this is called.
     */
    String getFormulaName()
    {
        String form = this.formula.getFormulaForm();
        StringBuffer sb = new StringBuffer();
        sb.append("not isNull(");
        sb.append(form);
        sb.append(") and ");
        sb.append(form);
        return sb.toString();
    }
    
    DataField2 getFormulaObject()
    {
        return formula;
    }
    
    /**
     * Deletion, replacement or disposal of the formula invalidates the item (TRUE). A value type
     * change invalidates it only when the endpoints cannot take the new type; otherwise the
     * endpoints are retyped and the result is FALSE. A content change gives INDETERMINATE.
     */
    HighlightingItem.EvaluationResult evaluate(Object subject, ChangeType objectChange, DataField2 parent)
    {
        if (subject == this.formula)
        {
            if (objectChange == ChangeType.DELETED ||
                objectChange == ChangeType.REPLACED ||
                objectChange == ChangeType.DISPOSED ||
                (objectChange == ChangeType.VALUE_TYPE_CHANGED &&
                    !endpointsAccept(formula.getValueType())) )
            {
                return HighlightingItem.EvaluationResult.TRUE;
            }
            if (objectChange == ChangeType.CONTENT_CHANGED)
            {
                return HighlightingItem.EvaluationResult.INDETERMINATE;
            }
            // Reaching this point means the endpoints accept the new type, so they are retyped to
            // match the field.
            if (objectChange == ChangeType.VALUE_TYPE_CHANGED)
            {
                Assertions.check(endpointsAccept(formula.getValueType()));
                setEndpointTypes(formula.getValueType());
            }
        }
        return HighlightingItem.EvaluationResult.FALSE;
    }
}
