/*
 * Bundles a label, an enabled flag and a prompt value data list. The factories, getSource and
 * setSource pass the list through its copy method, while getSourceKind and setSourceKind act on
 * the held list itself.
 */
package com.dranetor.reports.reportdefinition;

class NamedTarget
{
    private String label;

    private PromptValueDataList source;

    private boolean enabled;

    private NamedTarget(String name, PromptValueDataList source, boolean enabled)
    {
        this.label = name;
        this.source = source;
        this.enabled = enabled;
    }

    static NamedTarget fromSource(PromptValueDataList pvd)
    {
        // A null pvd fails here with a NullPointerException before any object is built.
        PromptValueDataList pvdClone = pvd.copy();
        NamedTarget result = new NamedTarget("", pvdClone, false);
        return result;
    }

    static NamedTarget fromSourceWithFlag(PromptValueDataList pvd, boolean enabled)
    {
        PromptValueDataList pvdClone = pvd.copy();
        NamedTarget result = new NamedTarget("", pvdClone, enabled);
        return result;
    }

    static NamedTarget fromLabelAndSource(String label, PromptValueDataList pvd, boolean enabled)
    {
        PromptValueDataList pvdClone = pvd.copy();
        NamedTarget result = new NamedTarget(label, pvdClone, enabled);
        return result;
    }

    /**
     * The label string is shared as is; only the list goes through copy.
     */
    static NamedTarget copy(NamedTarget source)
    {
        return new NamedTarget(source.label, source.source.copy(), source.enabled);
    }

    String getLabel()
    {
        return this.label;
    }

    void setLabel(String newLabel)
    {
        this.label = newLabel;
    }

    PromptValueDataList getSource()
    {
        // Hands out the result of copy() rather than the field itself.
        return this.source.copy();
    }

    void setSource(PromptValueDataList pvd)
    {
        this.source = pvd.copy();
    }

    boolean isEnabled()
    {
        return this.enabled;
    }

    void setEnabled(boolean newFlag)
    {
        this.enabled = newFlag;
    }

    ParameterValueSortOptions getSourceKind()
    {
        return this.source.getSortSpec();
    }

    /**
     * Unlike setSource, this changes the held list in place; the SaveLoadException comes from
     * setSortSpec.
     */
    void setSourceKind(ParameterValueSortOptions newKind)
            throws com.dranetor.reports.common.SaveLoadException
    {
        this.source.setSortSpec(newKind);
    }
}
