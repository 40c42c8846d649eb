/*
 * Describes a link by its source and target table aliases, its lists of source and target field
 * names, and its join type. Each of these can be replaced.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IStrings;

/**
 * A link between two tables: pairs of source and target field names compared by the
 * join type.
 */
public interface ITableLink
{
    String getSourceTableAlias();
    void setSourceTableAlias(String alias);
    String getTargetTableAlias();
    void setTargetTableAlias(String alias);
    IStrings getSourceFieldNames();
    void setSourceFieldNames(IStrings names);
    IStrings getTargetFieldNames();
    void setTargetFieldNames(IStrings names);
    TableJoinType getJoinType();
    void setJoinType(TableJoinType joinType);
}
