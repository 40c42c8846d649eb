package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;

/** 
* The FormulaTextData stores the text and syntax of the
* formula and sql expression fields.
*/
class FormulaTextData extends FieldValueData
{
    /**
    * The text of the formula, taken from the item when it is read.
    */
    private String text = "";

    /**
    * The syntax of the original formula text.
    */
    private FormulaInfo.Syntax syntax = FormulaInfo.Syntax.crystalSyntax;

    // A private modifier for the class default constructor prevents
    // unintended use.
    private FormulaTextData()
    {
    }

    /**
     * Case and tag values are both zero. Text and syntax keep their defaults until readFields
     * copies them from the item.
     */
    FormulaTextData(DataField field)
    {
        super(field, 0, 0);
    }

    /** 
    * Get the text of the formula.
    * @return The text
    */
    public String getText()
    {
        return text;
    }

    /** 
    * Get the syntax of the original text for this field
    * @return The syntax
    */
    public FormulaInfo.Syntax getSyntax()
    {
        return syntax;
    }

    /**
     * Only the base-class members go into this record. Text and syntax are never written, because
     * readFields takes them from the item again.
     */
    protected void writeTo(ArchiveWriter objectWriter, ReportObjectFactory objFactory) throws ArchiveException
    {
        // First write the block header.
        objectWriter.startRecord(116, 0x701, 4);

        // Write members of the base class.
        super.writeTo(objectWriter, objFactory);

        objectWriter.endRecord();
    }

    /**
     * The private constructor leaves every field at its default, so the object's state comes only
     * from the archive and the item it names.
     */
    public static FormulaTextData read(ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
    {
        FormulaTextData ftData = new FormulaTextData();
        ftData.readFields(objectReader, objFactory);
        return ftData;
    }

    protected void readFields(ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
    {
        // First read the block header.
        objectReader.startRecord(116, 0x701, 2);

        super.readFields(objectReader, objFactory);

        // Item is null when the archive named no field. Text then stays empty and syntax stays
        // crystalSyntax.
        if (item != null)
        {
            // Take the text and syntax from the item
            text = ((DataField)getItem()).getFormulaText();
            syntax = ((DataField)getItem()).getSyntax();
        }

        objectReader.endRecord();
    }
}
