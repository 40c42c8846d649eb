/*
 * Lets both parts of a group's options be read and replaced: the list of condition formulas and
 * the hierarchical options.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * How a group is formed: its condition formulas and hierarchy.
 */
public interface IGroupOptions
{
    GroupOptionsConditionFormulas getConditionFormulas();
    void setConditionFormulas(GroupOptionsConditionFormulas conditionFormulas);
    IHierarchicalOptions getHierarchicalOptions();
    void setHierarchicalOptions(IHierarchicalOptions hierarchicalOptions);
}
