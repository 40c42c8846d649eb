package com.dranetor.reports.reportdefinition;

/**
 * Identifies a field of a report without holding it: a name, a kind and an index, or whatever the
 * kind of field needs. Commands keep descriptors rather than fields, so that the field is found
 * again through the field manager after earlier edits have replaced it.
 */
public abstract class FieldDescriptor
{
    /**
     * The field the descriptor stands for among the fields of the factory; null where it has none.
     */
    public abstract DataField2 resolve(ReportObjectFactory factory);

    /**
     * The kind of field the descriptor stands for.
     */
    abstract ReportObjectType getKind();
}
