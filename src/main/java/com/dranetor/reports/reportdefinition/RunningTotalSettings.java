/*
 * Holds a running total's label, flags, reset index, limit and formula description. The count and
 * amount methods of GroupInfo throw UnsupportedOperationException. createFieldRef builds a new
 * formula field from the stored description through the factory on each call. The copy constructor
 * copies the scalar values and rebuilds the description from such a formula, giving the copy its
 * own description object.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.NumberValue;

public class RunningTotalSettings implements GroupInfo
{
   private ReportObjectFactory factory;
   private String label;
   private boolean suppressed;
   private boolean enabled;
   private boolean printOnce;
   private int resetIndex = 0;
   private double limit = (double) 0.0F;
   private FormulaDescription fieldRef;
   /**
    * Set only by the copy constructor, from the formula built out of the source's description.
    */
   private NumberValue numberValue;

   public RunningTotalSettings(ReportObjectFactory rof)
   {
      this.factory = rof;
   }

   /**
    * Takes the factory from the caller rather than from the source, so the copy's formulas are
    * built by that factory.
    */
   public RunningTotalSettings(RunningTotalSettings rtr, ReportObjectFactory rof)
   {
      this.factory = rof;
      this.label = rtr.getLabel();
      this.suppressed = rtr.isSuppressed();
      this.enabled = rtr.isEnabled();
      this.printOnce = rtr.isPrintOnce();
      this.resetIndex = rtr.getResetIndex();
      this.limit = rtr.getLimit();
      // Round-trips the source's description through a newly built formula so that name, text,
      // syntax and null treatment are copied field by field.
      Formula fld = rtr.createFieldRef();
      if (fld != null)
      {
         this.fieldRef = new FormulaDescription(fld.getName(), fld.getFormulaText(), fld.getSyntax(), fld.getNullTreatment());
         this.numberValue = fld.getNumberValue();
      }

   }

   public void setResetIndex(int ri)
   {
      this.resetIndex = ri;
   }

   public void setLimit(double limit)
   {
      this.limit = limit;
   }

   public void setSuppressed(boolean suppressed)
   {
      this.suppressed = suppressed;
   }

   public void setPrintOnce(boolean printOnce)
   {
      this.printOnce = printOnce;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   public void setFieldRef(FormulaDescription fd)
   {
      this.fieldRef = fd;
   }

   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   public int getResetIndex()
   {
      return this.resetIndex;
   }

   public double getLimit()
   {
      return this.limit;
   }

   public boolean isSuppressed()
   {
      return this.suppressed;
   }

   public boolean isPrintOnce()
   {
      return this.printOnce;
   }

   public String getLabel()
   {
      return this.label;
   }

   public Formula createFieldRef()
   {
      if (this.fieldRef != null)
      {
         // Every call creates a new condition-kind formula, so callers never share one; with no
         // description the result is null.
         Formula result = (Formula) this.factory.createFormulaField(this.fieldRef.name, FormulaField.Kind.CONDITION);
         result.setFormulaText(this.fieldRef.formulaText, this.fieldRef.syntax);
         result.setNullTreatment(this.fieldRef.nullTreatment);
         return result;
      }
      else
      {
         return null;
      }
   }

   public boolean isEnabled()
   {
      return this.enabled;
   }

   /**
    * Every count and amount method of GroupInfo throws here.
    */
   public int getCount()
   {
      throw new UnsupportedOperationException();
   }

   public double getAmount()
   {
      throw new UnsupportedOperationException();
   }

   public void setAmount(double amount)
   {
      throw new UnsupportedOperationException();
   }

   public void setCount(int count)
   {
      throw new UnsupportedOperationException();
   }
}
