/*
 * Refers to a formula field by its name alone, and resolves it on request by asking the given
 * factory for the link with that name through getLinkByName.
 */
package com.dranetor.reports.reportdefinition;

public class NamedFormulaFieldID extends FormulaField2 {
    private final String name;

    private NamedFormulaFieldID(String name) {
        this.name = name;
    }

    public String toString() {
        StringBuffer retval = new StringBuffer("NamedFormulaFieldID:");
        retval.append(new StringBuffer().append("<name=").append(this.name).append(">").toString());
        return retval.toString();
    }

    /**
     * The name is stored as given, with no check for null or blank values.
     */
    public static NamedFormulaFieldID create(String name) {
        return new NamedFormulaFieldID(name);
    }

    @Override
    public DataField2 resolve(ReportObjectFactory context) {
        return context.getLinkByName(this.name);
    }
}
