package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.formulas.FormulaInfo;

/**
 * A FormulaDescription holds a formula's optional name, its text,
 * its syntax and its null treatment.
 */
public class FormulaDescription {

    /**
     * Null implies that it's a non-named formula description.
     */
    public final String name;

    public final String formulaText;

    public final FormulaInfo.Syntax syntax;

    /**
     * The nullTreatment provides the treatment for how to handle
     * the formula in respect of a null value.
     */
    public final FormulaInfo.NullTreatment nullTreatment;

    /**
     * Constructs an unnamed FormulaDescription.
     *
     * @param formulaText A java.lang.String.
     *
     * @param syntax A FormulaInfo.Syntax type.
     *
     * @param nullTreatment A FormulaInfo.NullTreatment that indicates how
     *                a null value is to be treated.
     *
     */
    public FormulaDescription(String formulaText,
                               FormulaInfo.Syntax syntax,
                               FormulaInfo.NullTreatment nullTreatment) {
        this.formulaText = formulaText;
        this.syntax = syntax;
        this.nullTreatment = nullTreatment;
        // A null name marks an unnamed description.
        this.name = null;
    }

    /**
     * Constructs a FormulaDescription.
     *
     * @param name    A java.lang.String representing the formula name.
     *
     * @param formulaText A java.lang.String.
     *
     * @param syntax A FormulaInfo.Syntax type.
     *
     * @param nullTreatment A FormulaInfo.NullTreatment that indicates how
     *                a null value is to be treated.
     *
     */
    public FormulaDescription(String name,
                               String formulaText,
                               FormulaInfo.Syntax syntax,
                               FormulaInfo.NullTreatment nullTreatment) {
        this.formulaText = formulaText;
        this.syntax = syntax;
        this.nullTreatment = nullTreatment;
        this.name = name;
    }

    /**
    * @return A string representer of the instance.
    */
    @Override

    public String toString() {
        StringBuffer sb = new StringBuffer("FormulaDescription:");
        sb.append("<name=" + name + ">");
        sb.append("<formulaText=" + CommandLog.quoteString(formulaText) + ">");
        sb.append("<formulaSyntax=" + syntax + ">");
        sb.append("<nullTreatmentType=" + nullTreatment + ">");

        return sb.toString();
    }

  /**
    * Compares values of this object with <code>o</code>.
    * @param o the object to compare with.
    * @return <code>true</code> if formula text, syntax and null treatment are the same.
    */
    @Override
    public boolean equals(Object o)
    {
        // Uses getClass rather than instanceof, so an instance never equals an instance of a
        // subclass.
        if (o == null || !this.getClass().equals(o.getClass()))
            return false;

        if (this == o )
            return true;

        FormulaDescription FD = (FormulaDescription)o;
        // Needs a non-null formulaText on this object. syntax and nullTreatment are compared by
        // identity. name is not compared, so descriptions that differ only in name are equal.
        return  formulaText.equals(FD.formulaText) && syntax == FD.syntax && nullTreatment == FD.nullTreatment;        
    }

    /**
    * @return this object's hash code.
    */
    @Override
    public int hashCode()
    {
        // Using
        // - a constant base number of 17
        // - a constant multiple number of 37
        int multiple = 37;
        // Null text adds 0, and a null syntax or null treatment adds -1, so hashCode never throws
        // on null fields. name is left out, as equals leaves it out. With all fields null the
        // result is 861063.
        int hash = multiple * 17 + (formulaText        == null ? 0  : formulaText.hashCode());
        hash         = multiple * hash + (syntax       == null ? -1 : syntax.value());
        hash         = multiple * hash + (nullTreatment== null ? -1 : nullTreatment.value());

        return hash;
    }
}
