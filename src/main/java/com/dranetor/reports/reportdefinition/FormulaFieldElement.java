/*
 * Keeps a reference to one formula field, together with the section range and display element it
 * belongs to, and reads that field from an archive. The field is set only through setFormulaField,
 * which passes the old and new values to DataField2.replaceReference with this element, and
 * onChange clears the field when that same field reports change code 2. Writing and rendering are
 * not supported: visit and renderTo throw UnsupportedOperationException.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;

/**
 * Holds a formula field together with the section and element it is used in.
 */
public class FormulaFieldElement extends ReportObjectBase        
            implements ChangeListener
{
    private DataField formulaField = null;
    private AxisMemberDisplay elementRef = null;
    private IntRange sectionRef = null;

    public DataField2 getModel()
    {
        return formulaField;
    }
    
    public DataField2 getDefinition()
    {
        return formulaField;
    }

    DataField getFormulaField()
    {
        return formulaField;
    }
    
    void setFormulaField(DataField value)
    {
        // The stored value is whatever replaceReference returns for the old and new field with
        // this element as owner, so every change, clearing included, goes through it.
        formulaField = (DataField)DataField2.replaceReference(formulaField,value,this);
    }
    
    void setSectionRef(IntRange section)
    {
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
    public void onChange(Object subject, ChangeType args, Object context)
    {
        // Events from any other subject, and other codes from this field, are ignored.
        if (subject == formulaField)
        {
            switch (args.getCode())
            {
            case 2 :
                // release the formula field
                setFormulaField(null);
                break;
            }
        }
    }
    
    void applyToFormat(ArchiveWriter group, ReportContext2 context) 
        throws SaveLoadException, ArchiveException
    {
        Assertions.check(false);
    }
    
    /**
     * Reads the formula field of this element.
     */
    void applyToLayout(ArchiveReader group, ReportDefinition def, GroupArea.Group target) 
        throws SaveLoadException, ArchiveException
    {
        // Expects the formula field to be unset, reads it inside record 221, then consumes the
        // empty closing record 222; these record ids must match the ones in the archive.
        group.startRecord(221, 1792, 101);
        
        Assertions.check(formulaField == null);
        
        // read the formula field
        DataField2 field = def.getObjectFactory().readField(group);
        Assertions.check( field instanceof DataField );
        setFormulaField((DataField)field);

        group.endRecord();

        group.startRecord(222, 1792, 101);
        group.endRecord();
    }
    
    public void visit(ArchiveWriter dw)
    throws SaveLoadException, ArchiveException
    {
        throw new UnsupportedOperationException();
    }

    public void renderTo(ArchiveReader tia, 
                                   ReportObjectFactory targetSize,
                                   ReportElement paginationAdapter)
        throws SaveLoadException, ArchiveException
    {
        throw new UnsupportedOperationException();
    }
    
    void clearCache()
    {
        // Drops the field through setFormulaField, so the same replaceReference path runs as for
        // any other change.
        setFormulaField(null);
    }
}
