package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.FieldState;
import com.dranetor.reports.common.ValidationException;
import com.dranetor.reports.common.debug.Assertions;

import java.util.HashSet;
import java.util.Set;

public abstract class ReportFieldDefinition extends ReportCommandBase
{
	protected FieldDescriptor definitionRef;
    /** Value cache of the field; created on the first call to {@link #setup()}. */
    private ValueCache valueCache = null;

	protected ReportFieldDefinition(ReportDocument document, String SDKName)
	{
		super(document, SDKName);

	}
	/**
	 * Throws an exception if the field does not exist or if anything
	 * depends on the field.
	 */
public void validateNotInUse() throws ValidationException
{
   FieldItem fi = getFieldItem();
   DataField2 mfield = definitionRef.resolve(fi);
   if (mfield == null)
   {
       throw new ValidationException(ReportDefinitionResources.getFactory(),"FieldDoesNotExist");
   }
   Set fieldSet = new HashSet();
   fieldSet.add(mfield);

   Set deps = getModel().filterSet(fieldSet);
   if (deps.size() > 0 || fi.isFieldUsed(mfield))
   {
       String fieldName = mfield.getFieldName();
       throw new ValidationException(ReportDefinitionResources.getFactory(),"FieldIsInUseError", new String[]{fieldName});
   }

}

   /**
    * Validation runs on every call, including those where the cache already exists.
    */
   protected void setup()
     throws CrystalException
    {
      validateNotInUse();
      DataField2 mfield=definitionRef.resolve(this.getFieldItem());
      // the cache is created only once and then reused
      if (this.valueCache == null)
      {
        this.valueCache = ValueCache.create(this.getDocument(),this.getFieldItem());
        this.valueCache.attach(mfield);
      }
    }

    /**
     * Validates first, so a field still in use is never deleted. The item is notified after the
     * state change.
     */
    protected void perform()
      throws CrystalException
    {
        validateNotInUse();
        FieldItem fi = getFieldItem();
        DataField2 md = definitionRef.resolve(fi);
        md.setState(FieldState.CLEARED);
        fi.notifyFieldChanged(md);
        fi.removeField(md);
    }

  /**
   * Needs initCache to have run; otherwise valueCache is null.
   */
  protected void undo() throws CrystalException
  {
     this.valueCache.restore();
  }

  /**
   * Afterwards definitionRef is null, so validateNotInUse, initCache and resetValue fail until it
   * is set again.
   */
  protected void dispose()
  {
    this.definitionRef = null;
    if (this.valueCache != null)
    {
      this.valueCache.release();
    }
    this.valueCache = null;
    super.dispose();
  }




	public boolean isSelectable()
	{
		return true;
	}



    /**
     * The model must be non-null and its item a FieldItem, otherwise the cast throws.
     */
    protected FieldItem getFieldItem()
    {
        ReportContext2 rctx = getModel();
        Assertions.check(rctx != null);
        return  (FieldItem)rctx.getObjectFactory();
    }

}  //closes class ReportFieldDefinition
