package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ObjectChangeEvent;
import com.dranetor.reports.common.ObjectChangeListener;
import com.dranetor.reports.common.StorageException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.io.DefinitionReader;
import com.dranetor.reports.common.io.DefinitionWriter;
import com.dranetor.reports.common.io.RecordException;
import com.dranetor.reports.common.io.RecordReader;
import com.dranetor.reports.common.io.RecordWriter;

/**
 * Holds a formula field together with the section and element it is used in.
 */
public class FormulaFieldElement extends ReportObjectBase        
            implements ObjectChangeListener
{
    private FormulaFieldDefinition formulaField = null;
    private AxisMemberDisplay elementRef = null;
    private IntRange sectionRef = null;

    /**
     * getModel and getDefinition both return the same held formula field, which is null until one
     * is read or set.
     */
    public DataField2 getModel()
    {
        return formulaField;
    }
    
    public DataField2 getDefinition()
    {
        return formulaField;
    }

    FormulaFieldDefinition getFormulaField()
    {
        return formulaField;
    }
    
    void setFormulaField(FormulaFieldDefinition value)
    {
        // Goes through replaceReference instead of plain assignment, so this element's reference
        // is swapped from the old field to the new one.
        formulaField = (FormulaFieldDefinition)DataField2.replaceReference(formulaField,value,this);
    }
    
    void setSectionRef(IntRange section)
    {
        // Reassigning the same range has no effect, so that case returns early.
        if (section == sectionRef) return;
        
        sectionRef = section;
    }
    
    IntRange getSectionRef()
    {
        return sectionRef;
    }

    void setElementRef(AxisMemberDisplay element)
    {
        elementRef = element;
    }

    AxisMemberDisplay getElementRef()
    {
        return elementRef;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(Object subject, ObjectChangeEvent args, Object context)
    {
        // Only events from the held formula field count. On kind 2 the reference is dropped, so
        // this element no longer points at that field.
        if (subject == formulaField)
        {
            switch (args.getKind())
            {
            case 2 :
                // release the formula field
                setFormulaField(null);
                break;
            }
        }
    }
    
    void applyToFormat(RecordWriter group, ReportContext2 context) 
        throws StorageException, RecordException
    {
        Assertions.check(false);
    }
    
    /**
     * Reads the formula field of this element.
     */
    void applyToLayout(RecordReader group, ReportDefinition def, GroupArea.Group target) 
        throws StorageException, RecordException
    {
        // Reading happens once per element: the field must still be unset. The record sequence is
        // a header, the field, the rest of that record skipped, then a second header whose record
        // is skipped whole.
        group.readRecordHeader(221, 1792, 101);
        
        Assertions.check(formulaField == null);
        
        // read the formula field
        DataField2 field = def.getFieldFactory().readField(group);
        // The factory may return any DataField2, but only a formula field belongs in this element.
        Assertions.check( field instanceof FormulaFieldDefinition );
        setFormulaField((FormulaFieldDefinition)field);

        group.skipRecord();

        group.readRecordHeader(222, 1792, 101);
        group.skipRecord();
    }
    
    public void visit(DefinitionWriter dw)
    throws StorageException, RecordException
    {
        throw new UnsupportedOperationException();
    }

    public void renderTo(DefinitionReader tia, 
                                   ReportObjectFactory targetSize,
                                   PaginationAdapter paginationAdapter)
        throws StorageException, RecordException
    {
        throw new UnsupportedOperationException();
    }
    
    void clearCache()
    {
        // Dropping the field also goes through replaceReference, so the old field's reference is
        // released.
        setFormulaField(null);
    }
}
