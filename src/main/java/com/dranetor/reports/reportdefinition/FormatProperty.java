/*
 * Holds one formattable property of a report object: a name, a stored value and up to two
 * formulas, a first (returned by getFormula) and a second (returned by getDefaultFormula). Every
 * formula setter binds through attachFormula, which calls Formula2.bind and clears the cached
 * non-empty flag, so isNonEmpty recomputes after any change. resolve asks a field value accessor
 * for the second formula's value, falling back to the first, and withValue turns that value into a
 * modified copy only when it differs from the stored one; otherwise the same instance comes back.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaEvaluationException;
import com.dranetor.reports.formulas.FormulaContext;

import java.util.Set;

/**
 * Abstract superclass of the various report object properties that are formattable. Every
 * formattable property has a name, a value, and, optionally, one or two formulas that
 * compute the value.<br>
 * <br>
 */
public abstract class FormatProperty {

    // ...............................................................
    // Construction and package scoped members

    static FormatProperty create(ReportObjectKind type, String name) {
        // Codes 0 to 4 pick a concrete subclass; a null kind or any other code gives null.
        if (type == null) {
            return null;
        }
        switch (type.getCode()) {
          case 0:
            return new BooleanFormulaValue(name);
          case 1:
            return new IntegerEntry(name);
          case 2:
            return new NumberFormula(name);
          case 3:
            return new ColourFormulaField(name);
          case 4:
            return new StringFormula2(name);
          default:
            return null;
        }// end switch
    }

    // ...............................................................
    // Private and protected members

    private final String name;

    private Value sample;

    private Formula2 firstFormula;

    private Formula2 secondFormula;

    // cached result of isNonEmpty(), reset when a formula is attached
    private Boolean cachedNonEmpty;

    // ...............................................................
    // Construction and (package-) protected members

    FormatProperty(String name, Value value, Formula2 one, Formula2 two) {
      this.name = name;
      sample = value;

      // The setters are used rather than plain assignment so that both formulas are bound to this
      // property and the cache is cleared.
      setFirstFormula( one );
      setSecondFormula( two );
    }

    // ...............................................................
    // Public interface

    public static FormatProperty copy(FormatProperty original) {
      if( null == original ) {
        return null;
      }
      // The copy shares the same Value object. Its formulas come from
      // Formula2.duplicate and are bound to the copy through the setters.
      final FormatProperty copy = original.copy();
      copy.sample = original.sample;
      copy.setFirstFormula( Formula2.duplicate( original.firstFormula ) );
      copy.setSecondFormula( Formula2.duplicate( original.secondFormula ) );
      return copy;
    }

    public String getName() {
      return name;
    }

    public abstract FormulaValueType getValueType();

    public Value getValue() {
      return sample;
    }

    void setValue(Value value) {
      sample = value;
    }

    public Formula2 getFormula() {
      return firstFormula;
    }

    void setFirstFormula(Formula2 formula) {
      firstFormula = formula;
      this.attach( firstFormula );
    }

    public Formula2 getDefaultFormula() {
      return secondFormula;
    }

    void setSecondFormula(Formula2 formula) {
      secondFormula = formula;
      this.attach( secondFormula );
    }

    /**
     * Unlike setFirstFormula, which always binds with callOnCreate true, this lets the caller
     * choose that flag; the second formula is left untouched.
     */
    void setFormula(Formula2 formula, boolean callOnCreate) {
      firstFormula = formula;
      attachFormula( firstFormula, callOnCreate );
    }

    protected void attach(Formula2 one) {
      attachFormula( one, true );
    }

    protected void attachFormula(Formula2 one, boolean callOnCreate) {
      Formula2.bind( one, this, callOnCreate );
      // Every setter reaches this line, so any new formula invalidates the cached isNonEmpty
      // result.
      cachedNonEmpty = null;
    }

    public void applyFlags(Set flags, SectionFlags merge) {
      DataField2.applyFieldFlags( firstFormula, flags, merge );
      DataField2.applyFieldFlags( secondFormula, flags, merge );
    }

    public boolean isComputed() {
      // A null formula counts as inactive; the property is computed if either formula is active.
      final boolean one = null != firstFormula && firstFormula.isActive();
      final boolean two = null != secondFormula && secondFormula.isActive();
      return (one || two);
    }

    public boolean isNonEmpty() {
      if( null == cachedNonEmpty ) {
        // The result is false only when both formulas are empty by FormulaUtil.isEmpty. It is cached
        // until a formula is attached again.
        final boolean computed = FormulaUtil.isEmpty( firstFormula ) && FormulaUtil.isEmpty( secondFormula );
        cachedNonEmpty = computed ? Boolean.FALSE : Boolean.TRUE;
      }
      return cachedNonEmpty;
    }

    public FormulaValue getDefaultValue(Formula2 which, FormulaContext context) throws FormulaEvaluationException {
      // When the second formula asks for its default and the first formula is not empty, the
      // default is the first formula's current value in the context. Any other formula, or an
      // empty first formula, gets the stored value instead.
      if( (which == secondFormula) && !FormulaUtil.isEmpty( firstFormula ) ) {
        return context.getCurValue( firstFormula );
      }
      return asFormulaValue();
    }

    public FormatProperty resolve(FieldValueAccessor context) throws ReportDefinitionException {
      // With both formulas empty no value can come from the context, so the property is returned
      // as it is.
      if( !isNonEmpty() ) {
        return this;
      }
      FormulaValue formulaValue = null;
      // The second formula takes priority; the first is asked only when the second is empty or its
      // lookup gives null.
      if( !FormulaUtil.isEmpty( secondFormula ) ) {
        formulaValue = (FormulaValue)context.getFieldValue( secondFormula );
      }
      if( (formulaValue == null) && !FormulaUtil.isEmpty( firstFormula ) ) {
        formulaValue = (FormulaValue)context.getFieldValue( firstFormula );
      }
      return withValue( formulaValue );
    }

    protected FormatProperty withValue(FormulaValue formulaValue) {
      // A null or equal value returns this, so the result is a new object only when the value
      // really changes. In that case the subclass copy() creates it and only the copy's value is
      // set, leaving this property unchanged.
      if( (formulaValue != null) && !formulaValue.equals( this.asFormulaValue() ) ) {
        final FormatProperty result = this.copy();
        result.setFormulaValue( formulaValue );
        return result;
      }
      return this;
    }

    // ...............................................................
    // Abstract members

    abstract FormatProperty copy();

    FormulaValue asFormulaValue() {
      // Assumes the stored value is a FormulaValue; any other Value throws ClassCastException
      // here.
      return (FormulaValue)getValue();
    }

    void setFormulaValue(FormulaValue formulaValue) {
      this.setValue( (Value)formulaValue );
    }

    // ...............................................................
    // Object overrides

    @Override
    public String toString() {
      // For example, a property named "x" with value v and no formulas prints as "FormatProperty
      // [x=v, null, null]".
      final StringBuffer result = new StringBuffer( "FormatProperty [" );
      result.append( name );
      result.append( '=' );
      result.append( sample );
      result.append( ", " );
      result.append( firstFormula );
      result.append( ", " );
      result.append( secondFormula );
      result.append( ']' );
      return result.toString();
    }

}
