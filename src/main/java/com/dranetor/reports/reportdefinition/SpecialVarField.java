/*
 * Represents a data field for a special field type code, choosing its value type and size from
 * that code and saving the code after the base fields in an archive record. Loading goes through
 * readSpecialVar, which uses the bare constructor and readFields instead of the type switch.
 * Equality depends only on the type, and dependency collection guards against re-entry and adds
 * page rows for page N of M.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.ValueType;

import java.util.Set;

/**
 * A data field holding the value of a special field.
 */


public class SpecialVarField extends DataField2
{

  private SpecialFieldType varType;

  // guards against re-entrant dependency collection
  private boolean collecting = false;

  // CTOR not public
  private SpecialVarField(ReportContext2 factory)
	{
		// Used only by readSpecialVar; it sets no type code, value type or size, and readFields
		// then restores the code from the archive.
		super(factory);
  }
  SpecialVarField(ReportContext2 factory, SpecialFieldType type)
	{
		super(factory);
    varType = type;
    // value type and maximum length depend on the special field type
    switch (type.getCode())
    {

      case 0:
      case 2:
      case 4:
      case 16:
				setField(ValueType.DATE);
				size = FieldTypeRegistry.sizeOf(ValueType.DATE);
        break;


      case 1:
      case 3:
      case 5:
        setField(ValueType.TIME);
        size = FieldTypeRegistry.sizeOf(ValueType.TIME);
        break;

      case 6:
      case 7:
      case 8:
      case 9:
      case 18:
      case 20:
      case 29:
      case 30:

 				setField(ValueType.NUMBER);
        size = FieldTypeRegistry.sizeOf(ValueType.NUMBER);
				break;

      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 17:
      case 19:
      case 21:
      case 22:
      case 23:

        setField(ValueType.STRING);
				// These string codes all share one fixed maximum length instead of a registry
				// size.
				size = 131070;
        break;


      case 24:
      case 25:
        setField(ValueType.STRING);
        size = 28;
        break;

      case 26:
      case 27:
      case 28:
        setField(ValueType.INTEGER);
        size = FieldTypeRegistry.sizeOf(ValueType.INTEGER);
        break;
		  default:
		  	// Any other code fails the assertion and leaves the value type and size unset.
		  	Assertions.check(false,"Unexpected SpecialVarFieldType");
      	break;
    }
  } // closes constructor


  public FieldDescriptor getDescriptor()
  {
    return SpecialVarFieldID.of(varType);
  }

  public boolean isRowDependent()
  {
    return true;
  }

	public boolean isSortable()
	{
		return varType.isReportLevel();
	}

	public boolean isRecurring()
	{
		return varType.isRecordScoped();
	}

	public boolean isGroupOnly()
	{
		return varType.isHierarchical();
	}

  public String getTypeLabel()
	{
    // codes above 25 are looked up with an offset into the 1000 range
    if (varType.getCode() > 25)
    {
      // Example: code 26 becomes 26 + 975 = 1001, so the key is SPECIALVARTYPE1001, while code 25
      // stays SPECIALVARTYPE25.
      final int extendedTypeOffset = 1000 - 25;
      return ReportDefinitionResources.loadString(owner.createRecordSet().getLocale(), "SPECIALVARTYPE" + String.valueOf(varType.getCode() + extendedTypeOffset));
    }

		return ReportDefinitionResources.loadString(owner.createRecordSet().getLocale(), "SPECIALVARTYPE" + String.valueOf(varType.getCode()));
  }

  public String getName()
  {
    return getTypeLabel();
  }

  public String getFormulaForm()
  {
    return varType.toString();
  }

  public SpecialFieldType getSpecialVarType()
  {
    return varType;
  }





  public boolean equals(Object rhs)
  {
    if (!(rhs instanceof SpecialVarField))
    {
      return false;
    }
    SpecialVarField other = (SpecialVarField) rhs;
    // Compares only the special field type by reference, so two fields of the same type from
    // different factories are equal; hashCode follows the same rule.
    return (varType == other.varType);
  }
  public int hashCode()
  {
    return varType.hashCode();
  }


  /**
   * Generate dependencies for this special field.
   * A PAGE N of M special field also depends on the page number and
   * total page count fields.
   */
  public void collectDependencies(Set deps, SectionFlags scope)
		throws DependencyException
  {
    try
    {
    // The flag stays set while collecting, so finding it already set means this field was reached
    // again through its own dependencies.
    if (collecting)
		{
			reportCircularReference();
		}

    collecting = true;
    super.collectDependencies(deps, scope);
    if (getSpecialVarType() == SpecialFieldType.PAGE_N_OF_M)
    {
			// A page N of M field also gathers the references of the page number and total page
			// count rows found in the owner.
			collectFieldReferences(owner.findRow(SpecialFieldType.PAGE_NUMBER), deps, scope);
      collectFieldReferences(owner.findRow(SpecialFieldType.TOTAL_PAGE_COUNT), deps, scope);
    }
    }
    finally
    {
    // Cleared in finally so an exception during collection does not block later calls.
    collecting = false;
    }
  } //closes collectDependencies

	/**
		* see if this field needs to be written out with an extended Id
		* @return true or false
		*/
	boolean isExtended()
	{
		// These are the same codes that getTypeLabel offsets into the 1000 range.
		return varType.getCode() > 25;
	}

	void writeBody(ArchiveWriter destination)
	 throws SaveLoadException, ArchiveFormatException
 {
          // Accepts only codes up to 25; the record holds the base fields followed by the code as
          // one byte.
          Assertions.check(!isExtended());
			destination.startRecord(120, 1792, 2);
			super.writeBody(destination);
			destination.writeByte(varType.getCode());
			destination.endRecord();
}
static SpecialVarField readSpecialVar(ArchiveReader source, ReportContext2 factory)
	 throws SaveLoadException, ArchiveFormatException  {
		SpecialVarField cb = new SpecialVarField(factory);
		cb.readFields(source);
		return cb;
   }

   void readFields(ArchiveReader source)
	 throws SaveLoadException, ArchiveFormatException  {
		// The owner must already be set by the constructor before the base fields are read.
		Assertions.check(owner != null);
		source.startRecord(120, 1792, 101);
		super.readFields(source);
		varType = SpecialFieldType.fromCode(source.readByte());
		source.endRecord();
}

  /**
   * Writes the same payload as writeBody, but without the record start and end and without the
   * extended-code check.
   */
  void writeFields(ArchiveWriter destination)
 throws SaveLoadException, ArchiveFormatException
 {
	super.writeBody(destination);
	destination.writeByte(varType.getCode());
}

}  // closes class SpecialVarField
