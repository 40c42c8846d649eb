/*
 * Identifies a group-options formula by the pair of its formula kind and group index, so it can be
 * found again in a report definition. fromFormula derives the pair by searching the record set's
 * groups for the formula, and resolve turns the pair back into a field through that group's
 * condition. The two agree only while the group order stays the same.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Identifies a group options formula field by its formula type and group number.
 */
public class GroupOptionsFormulaField extends FormulaField2
{
    // The formula type of this field.
    private final FormulaField.Kind formulaType;

    // The group number of this formula field (starting from 0).
    private final int groupNumber ;

    /**
     * Creates a new <code>GroupOptionsFormulaField</code> with the given values.
     */
    private GroupOptionsFormulaField(FormulaField.Kind formulaType, int groupNumber) {
        this.formulaType = formulaType;
        this.groupNumber = groupNumber;
    }

    /**
     * Creates a printable string out of this ID.  Shows the type of the field and
     * the group number.
     * @return  a printable string in the form <br>
     * GroupOptionsFormulaFieldID:&lt;formulaType=xxx&gt;&lt;groupNum=xxx&gt;
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer("GroupOptionsFormulaFieldID:");

        // describe the formula type.
        sb.append("<formulaType=" + this.formulaType + ">");

        // describe the group number.
        sb.append("<groupNum=" + this.groupNumber + ">");

        return sb.toString();
    }

    /*
     * Create a GroupOptionsFormulaField from a formula data field,
     * return null if this cannot be an GroupOptionsFormulaField.
     * The group is the first one whose options hold this data field for its formula type.
     */
    static public GroupOptionsFormulaField fromFormula(DataField df)
    {
        // Stays null for a null field, or when no group's condition holds this exact object.
        GroupOptionsFormulaField formulaID = null;
        if (df != null)
        {
            FormulaField.Kind fType = df.getFormulaKind();
            ReportDefinition rd = df.getFieldDefinitions().createRecordSet();
            int group = -1; // by default, does not belong to any group
            for (int i = 0; i < rd.getGroupTotal(); ++i)
            {
                GroupArea.Group g = rd.getGroupDescriptor(i);
                if (null != g)
                {
                    GroupCondition opts = g.getGroupCondition();
                    // This compares identity, so an equal but distinct field object does not
                    // match. The loop breaks on the first match, so the lowest group index wins.
                    if (opts.getFormula(fType) == df)
                    {
                        group = i;
                        break;
                    }
                }
            }
            if (-1 != group)
            {
                formulaID = new GroupOptionsFormulaField(fType, group);
            }
        }

        return formulaID;
    }

    /**
     * Returns the formula field of this type for this group, or null if there is none.
     */
    public DataField2 resolve(ReportObjectFactory rbf)
    {
        ReportDefinition rd = rbf.createRecordSet();
        DataField2 df = null;
        // An index at or past the group total, such as 3 when only groups 0 to 2 exist, yields
        // null without a lookup.
        if (this.groupNumber < rd.getGroupTotal())
        {
            GroupArea.Group g = rd.getGroupDescriptor(this.groupNumber);
            df = (g == null)? null : g.getGroupCondition().getFormula(this.formulaType);
        }
        return df;
    }
}
