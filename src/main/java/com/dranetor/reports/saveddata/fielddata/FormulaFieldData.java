package com.dranetor.reports.saveddata.fielddata;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.reportdefinition.FormulaField;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.ReportObjectFactory;

/** 
 * The FormulaFieldState stores data associated with a formula field, which
 * is the field's result kind and formula text.
 */
public class FormulaFieldData extends FieldValueData
{
	/**
	 * The formula field's result type.
	 */
	private ValueType resultKind = null;

	/**
	 * The initialization status.
	 */
	private boolean initialized = false;

	/**
     * The text of the formula.
	 */
	private String text;

	/**
	 * The formula's kind.
	 */
	private FormulaField.Kind formulaKind = null;

	/**
	 * The status as to whether the formula is optimizable to an integer type
	 */
	private boolean optimizable = true;

	/**
     * Class default constructor
	 */
	public FormulaFieldData()
	{
	}
	
	/**
	 * Constructor for  the data of formula field object
	 * @param field The formula field to create the state data for
	 */
	public FormulaFieldData(DataField field)
	{
		// reset reads from the item, so field must be a non-null DataField.
		super(field, 0, 0);

        // Initialize remaining fields
		reset();
	}

	/**
	 * Constructor for the data of formula field object taking
	 * in an initial state for the formula field object.
	 * @param field The formula field to create the state data for
	 * @param caseVal The case value for the item
	 * @param tagVal An additional value for the item
	 * @param formulaKind The result kind of the formula
	 */
	public FormulaFieldData(DataField field, int caseVal, int tagVal,
                            ValueType formulaKind)	{
	    // As with the other constructor, reset needs a non-null DataField item.
	    super(field, caseVal, tagVal);
	    // Initialize remaining fields
	    reset();
	    resultKind = formulaKind;

	}

    /**
	 * Determines whether the formula state was initialized.
	 * @return true if the formula state was initialized
	 */
	public boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Indicates whether the return value is an integer only. This
	 * is always false when the formula is not optimizable.
	 * @return TRUE if the formula returns an integer result
	 */
	public boolean isIntegerResult()
	{
		// Both conditions are required. Calling setOptimizable(false) forces false whatever the
		// result kind.
		return optimizable && (resultKind == ValueType.INTEGER);
	}

	/**
	 * Sets the status on whether the formula is optimized to the type of
	 * formula specified by the result kind or not
	 * @param val The optimizable status
	 */
	public void setOptimizable(boolean val)
	{
		optimizable = val;
	}

    /**
	 * Resets the formula field state from the current formula field
	 */
	public void reset()
	{
		// Clears the text. getItem must return a non-null DataField, or the casts and calls fail.
		initialized = true;
		text = "";
		resultKind = ((DataField)getItem()).getValueType();
		formulaKind = ((DataField)getItem()).getFormulaKind();
	}

    /**
    * Gets the text of the formula
    * @return The text of the formula
    */
	public String getText()
	{
		return text;
	}

    /**
     * Gets the kind of the formula
     * @return The kind of the formula
     */
    public FormulaField.Kind getFormulaKind()
    {
        return formulaKind;
    }

    /**
    * Writes out the contents of the object to a stored-state format
    * @param objectWriter The output to write to
    * @exception com.dranetor.reports.common.archive.ArchiveException if problems occur writing the object
    */
	protected void writeTo(ArchiveWriter objectWriter, ReportObjectFactory objFactory) throws ArchiveException
	{
        // First write the block header.
        objectWriter.startRecord(8, 0x701, 4);

        // Write members of the bast class.
		super.writeTo(objectWriter, objFactory);

		// Write new members.
		objectWriter.writeByte(resultKind.intValue());

		objectWriter.endRecord();
	}

    public static FormulaFieldData read(ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
    {
	    // Item stays null and initialized stays false until readFields runs.
	    FormulaFieldData fData = new FormulaFieldData();
	    fData.readFields(objectReader, objFactory);
        return fData;
    }

	protected void readFields(ArchiveReader objectReader, ReportObjectFactory objFactory) throws ArchiveException
	{
        // First read the block header.
        objectReader.startRecord(8, 0x701, 2);

        // Read members of the bast class. 
		super.readFields(objectReader, objFactory);

		// Refresh the text from the formula field.
		DataField fld = (DataField)item;
		// A null or blank item keeps the defaults: text null and not initialized.
		if (this.item == null || fld.isBlank())
		{
			// Nothing to refresh.
		}
		else if (fld.needsParsing())
		{
			// Parsing does not set text here.
			fld.parse();
		}
		else if (!fld.isValid())
		{
			// An invalid field is reset: text becomes empty and both kinds come from the item.
			reset();
		}
        else
        {
            // Text is copied only from a field that is parsed and valid.
            text = fld.getFormulaText();
        }

		// The archived result kind wins when present. Otherwise it comes from the item. With
		// neither, the earlier value stays.
		if (objectReader.bytesRemaining() > 0)
        {
		    resultKind = ValueType.fromInt(objectReader.readByte());
        }
        else if (item != null)
        {
            resultKind = item.getValueType();
        }


        objectReader.endRecord();
    }
    
}
