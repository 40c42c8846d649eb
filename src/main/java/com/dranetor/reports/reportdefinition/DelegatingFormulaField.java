/*
 * Presents another DataField2 as itself. Almost every getter forwards to the wrapped field, and
 * the setters update both this object's base state and the wrapped field. The public constructor
 * registers this object with the wrapped field through addDelegate. Apart from setFormulaText and
 * setDependencies, each setter begins with Assertions.check(false); setDependencies forwards only
 * to the wrapped field. collectDependencies uses the evaluating flag to detect re-entry and report
 * a circular reference, and equality depends only on which field object is wrapped.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;

import java.util.List;
import java.util.Set;

public class DelegatingFormulaField extends DataField2
{
   /**
    * Set only by the public constructor; the private constructor leaves it unassigned.
    */
   private DataField2 wrapped;
   /**
    * True only while collectDependencies on this object is in progress.
    */
   private boolean evaluating;

   DelegatingFormulaField(DataField2 field)
   {
      super(field);
      this.evaluating = false;
      this.wrapped = field;
      // The wrapped field is handed this object, so it holds a reference back to its wrapper.
      this.wrapped.addDelegate(this);
   }

   private DelegatingFormulaField(ReportContext2 dataSource)
   {
      super(dataSource);
      this.evaluating = false;
   }

   public int hashCode()
   {
      int result = 17;
      result = 37 * result + this.fieldKey.hashCode();
      result = 37 * result + this.wrapped.hashCode();
      return result;
   }

   /**
    * Two delegates are equal only when they wrap the very same object (==), not merely equal
    * fields.
    */
   public boolean equals(Object other)
   {
      return other instanceof DelegatingFormulaField && ((DelegatingFormulaField)other).wrapped == this.wrapped;
   }

   public DataField2 getWrapped()
   {
      return this.wrapped;
   }

   public String toString()
   {
      return this.wrapped.toString();
   }

   public ReportContext2 getReportContext()
   {
      return this.wrapped.getReportContext();
   }

   public ReportObjectType getObjectType()
   {
      return this.wrapped.getObjectType();
   }

   public String getName()
   {
      return this.wrapped.getName();
   }

   void setName(String s)
   {
      Assertions.check(false);
      super.setName(s);
      this.wrapped.setName(s);
   }

   /**
    * Unlike the other setters there is no assertion here: the text goes to this object's own state
    * and then to the wrapped field.
    */
   void setFormulaText(String s)
   {
      super.setFormulaText(s);
      this.wrapped.setFormulaText(s);
   }

   void resetFormula()
   {
      Assertions.check(false);
      super.resetFormula();
      this.wrapped.resetFormula();
   }

   public String getFormulaText()
   {
      return this.wrapped.getFormulaText();
   }

   /**
    * Gives the enum constant name of the wrapped field's syntax.
    */
   String getFormulaSyntax()
   {
      return this.wrapped.getSyntax().name();
   }

   /**
    * Returns the same text as getFormulaText.
    */
   public String getFormulaExpression()
   {
      return this.wrapped.getFormulaText();
   }

   public String getFormulaForm()
   {
      return this.wrapped.getFormulaForm();
   }

   /**
    * The description is the wrapped field's comment.
    */
   public String getFormulaDescription()
   {
      return this.wrapped.getComment();
   }

   public String getFormulaString(boolean includeNumFormat)
   {
      return this.wrapped.getExpandedText(includeNumFormat);
   }

   public String getDisplayText()
   {
      return this.wrapped.getDisplayText();
   }

   public String getTextValue()
   {
      return this.wrapped.getTextValue();
   }

   /**
    * Same result as getCurrentValue.
    */
   public FormulaValue getValue()
   {
      return this.wrapped.getCurrentValue();
   }

   public boolean isDataReady()
   {
      return this.wrapped.isDataReady();
   }

   boolean isReferenced()
   {
      return this.wrapped.isReferenced();
   }

   public boolean isFormulaValid()
   {
      return this.wrapped.isFormulaValid();
   }

   public boolean isRunnable()
   {
      return this.wrapped.isRunnable();
   }

   public boolean isComplete()
   {
      return this.wrapped.isComplete();
   }

   public boolean isReadOnly()
   {
      return this.wrapped.isReadOnly();
   }

   public boolean isCompiled()
   {
      return this.wrapped.isCompiled();
   }

   public boolean isTyped()
   {
      return this.wrapped.isTyped();
   }

   public boolean isAvailable()
   {
      return this.wrapped.isAvailable();
   }

   public boolean isEvaluated()
   {
      return this.wrapped.isEvaluated();
   }

   public boolean isDeferred()
   {
      return this.wrapped.isDeferred();
   }

   public boolean isSuppressed()
   {
      return this.wrapped.isSuppressed();
   }

   public boolean isEnabled()
   {
      return this.wrapped.isEnabled();
   }

   public boolean isConstant()
   {
      return this.wrapped.isConstant();
   }

   public boolean isGrouped()
   {
      return this.wrapped.isGrouped();
   }

   public boolean isInitialized()
   {
      return this.wrapped.isInitialized();
   }

   public FormulaValue getLastValue()
   {
      return this.wrapped.getLastValue();
   }

   void setLastValue(FormulaValue lastValue)
   {
      Assertions.check(false);
      super.setLastValue(lastValue);
      this.wrapped.setLastValue(lastValue);
   }

   public FormulaValue getDefaultValue()
   {
      return this.wrapped.getDefaultValue();
   }

   public FormulaValueType getFormulaValueType()
   {
      return this.wrapped.getFormulaValueType();
   }

   /**
    * The formula value type is converted with toValueType and set through setField on both this
    * object and the wrapped field.
    */
   void setValueType(FormulaValueType valueType)
   {
      Assertions.check(false);
      super.setField(valueType.toValueType());
      this.wrapped.setField(valueType.toValueType());
   }

   public boolean isOptional()
   {
      return this.wrapped.isOptional();
   }

   public boolean isDirty()
   {
      return this.wrapped.isDirty();
   }

   public boolean isHidden()
   {
      return this.wrapped.isHidden();
   }

   public boolean isFormatted()
   {
      return this.wrapped.isFormatted();
   }

   public boolean isLocked()
   {
      return this.wrapped.isLocked();
   }

   public boolean isVisible()
   {
      return this.wrapped.isVisible();
   }

   public boolean isRequired()
   {
      return this.wrapped.isRequired();
   }

   public Alignment getAlignment()
   {
      return this.wrapped.getAlignment();
   }

   public boolean isOverridden()
   {
      return this.wrapped.isOverridden();
   }

   public boolean isSelected()
   {
      return this.wrapped.isSelected();
   }

   public boolean isSecure()
   {
      return this.wrapped.isSecure();
   }

   public boolean isExpanded()
   {
      return this.wrapped.isExpanded();
   }

   public boolean isIndexed()
   {
      return this.wrapped.isIndexed();
   }

   public boolean isSummarized()
   {
      return this.wrapped.isSummarized();
   }

   public int getPriority()
   {
      return this.wrapped.getPriority();
   }

   void setPriority(int priority)
   {
      Assertions.check(false);
      super.setPriority(priority);
      this.wrapped.setPriority(priority);
   }

   public int getPosition()
   {
      return this.wrapped.getPosition();
   }

   void setPosition(int position)
   {
      Assertions.check(false);
      super.setPosition(position);
      this.wrapped.setPosition(position);
   }

   /**
    * Only the wrapped field receives the dependencies; this object's own base state is left as it
    * is.
    */
   void setDependencies(List filterFields) throws SaveLoadException
   {
      this.wrapped.setDependencies(filterFields);
   }

   public String getComment()
   {
      return this.wrapped.getComment();
   }

   public String getExpandedText(boolean useDefaultLocality)
   {
      return this.wrapped.getExpandedText(useDefaultLocality);
   }

   public String getAlias()
   {
      return this.wrapped.getAlias();
   }

   String escapeText(char prefix)
   {
      return this.wrapped.escapeText(prefix);
   }

   void setAlias(String alias)
   {
      Assertions.check(false);
      super.setAlias(alias);
      this.wrapped.setAlias(alias);
   }

   public boolean isUnique()
   {
      return this.wrapped.isUnique();
   }

   public boolean isQualified()
   {
      return this.wrapped.isQualified();
   }

   public FormulaValue getCurrentValue()
   {
      return this.wrapped.getCurrentValue();
   }

   public boolean isFrozen()
   {
      return this.wrapped.isFrozen();
   }

   /**
    * Forwards to the wrapped field with evaluating set, so a nested call on this same object while
    * the first is running goes to reportCircularReference; the finally clears the flag even when
    * the wrapped call or the report throws, so later passes do not start in the re-entered state.
    */
   public void collectDependencies(Set dependencies, SectionFlags flags) throws DependencyException
   {
      try
      {
         // re-entering while already collecting means the field depends on itself
         if (this.evaluating)
         {
            this.reportCircularReference();
         }

         this.evaluating = true;
         this.wrapped.collectDependencies(dependencies, flags);
      }
      finally
      {
         this.evaluating = false;
      }

   }

   /**
    * Membership is tested for the wrapped field, not for this wrapper.
    */
   public boolean isInCycle(Set cycle)
   {
      Assertions.check(false);
      return cycle.contains(this.wrapped);
   }

   public boolean isPending()
   {
      return this.wrapped.isPending();
   }

   public boolean isMutable()
   {
      return this.wrapped.isMutable();
   }

   FormulaValue evaluateWith(FormulaValue acc, boolean freshContext)
   {
      return this.wrapped.evaluateWith(acc, freshContext);
   }

   int evaluateIndexed(FormulaValue acc, int index, boolean freshContext)
   {
      return this.wrapped.evaluateIndexed(acc, index, freshContext);
   }
}
