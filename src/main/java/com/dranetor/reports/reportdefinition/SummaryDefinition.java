/*
 * Acts as a value key for a summary field. equals compares every part of the definition, resolve
 * finds the factory's summary whose descriptor is equal, and createField builds a new summary from
 * the parts. Field descriptors are compared by their text, so two descriptors with the same
 * toString count as the same field.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Identifies a summary field by what it summarizes: the summarized and the secondary field, the
 * operation and its parameter, the group level it is taken at (0 for the whole report) and, for a
 * cross-tab summary, where it is placed. A summary that no longer exists is created again from its
 * definition.
 */
public class SummaryDefinition extends FieldDescriptor
{
    private final FieldDescriptor field;
    private final FieldDescriptor secondaryField;
    private final SummaryOperation operation;
    private final int operationParameter;
    private final int groupLevel;
    private final AbstractFieldDef.CrossTabLocation scope;
    private final int options;

    /**
     * The group level of the total a percentage summary is a percentage of; -1 for other
     * summaries.
     */
    private final int percentageLevel;

    SummaryDefinition(FieldDescriptor field, FieldDescriptor secondaryField, SummaryOperation operation,
                      int operationParameter, int groupLevel, AbstractFieldDef.CrossTabLocation scope, int options,
                      int percentageLevel)
    {
        this.percentageLevel = percentageLevel;
        this.field = field;
        this.secondaryField = secondaryField;
        this.operation = operation;
        this.operationParameter = operationParameter;
        this.groupLevel = groupLevel;
        this.scope = scope;
        this.options = options;
    }

    public FieldDescriptor getField()
    {
        return field;
    }

    public FieldDescriptor getSecondaryField()
    {
        return secondaryField;
    }

    public SummaryOperation getOperation()
    {
        return operation;
    }

    public int getOperationParameter()
    {
        return operationParameter;
    }

    /**
     * Where a cross-tab summary is placed; null for other summaries.
     */
    public AbstractFieldDef.CrossTabLocation getScope()
    {
        return scope;
    }

    /**
     * The position of a cross-tab summary among the summaries of its grid.
     */
    public int getOptions()
    {
        return options;
    }

    ReportObjectType getKind()
    {
        return ReportObjectType.THIRD;
    }

    /**
     * The summary of the factory with this definition.
     */
    public DataField2 resolve(ReportObjectFactory factory)
    {
        // A linear scan over all columns: the first summary whose descriptor equals this
        // definition wins, and null means none matched.
        for (int i = 0; i < factory.getColumnCount(); i++)
        {
            ChartItemRef summary = factory.getFieldAt(i);
            if (equals(summary.getDescriptor()))
            {
                return summary;
            }
        }
        return null;
    }

    /**
     * A new summary of the context's fields with this definition, taken at its group level.
     */
    public DataField2 createField(ReportContext2 context)
    {
        ReportObjectFactory factory = context.getObjectFactory();
        DataField2 summarized = field.resolve(factory);
        // A definition without a secondary field passes null for it.
        DataField2 secondary = secondaryField == null ? null : secondaryField.resolve(factory);
        // Group levels count from 1: level 0 gives no group area, a report-wide summary, while
        // level 2 uses group area 1.
        GroupArea area = groupLevel == 0 ? null : context.getGroupArea(groupLevel - 1);
        // Unlike groupLevel, percentageLevel goes to getAreaAtLevel unchanged; -1 gives no
        // percentage area.
        GroupArea percentageArea = percentageLevel < 0 ? null : context.getAreaAtLevel(percentageLevel);
        return factory.createSummary(operation, false, operationParameter, summarized, secondary, area, percentageArea);
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof SummaryDefinition))
        {
            return false;
        }
        SummaryDefinition definition = (SummaryDefinition) other;
        // scope is compared by identity and the descriptors by text, with two null descriptors
        // counting as equal.
        return same(field, definition.field) && same(secondaryField, definition.secondaryField)
            && operation == definition.operation && operationParameter == definition.operationParameter
            && groupLevel == definition.groupLevel && scope == definition.scope && options == definition.options
            && percentageLevel == definition.percentageLevel;
    }

    public int hashCode()
    {
        // Only the field text, the operation code and the group level are hashed, all of which
        // equals also compares, so equal definitions hash alike; operation must not be null.
        return 31 * (31 * String.valueOf(field).hashCode() + operation.getCode()) + groupLevel;
    }

    private static boolean same(FieldDescriptor one, FieldDescriptor two)
    {
        // Two nulls match, null and non-null never do, and otherwise the toString texts must be
        // equal.
        return one == null ? two == null : two != null && one.toString().equals(two.toString());
    }

    public String toString()
    {
        // scope, options and percentageLevel are left out of this text.
        return "SummaryDefinition:<field=" + field + "><secondaryField=" + secondaryField + "><operation="
            + operation + "><parameter=" + operationParameter + "><groupLevel=" + groupLevel + ">";
    }
}
