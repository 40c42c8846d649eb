/*
 * Describes a join by the aliases of its source and target tables, the join operator, whether the
 * join is enforced, and the field links it compares.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A join between two tables through field links.
 */
public interface ITableJoin
{
    String getSourceTableAlias();
    void setSourceTableAlias(String alias);
    String getTargetTableAlias();
    void setTargetTableAlias(String alias);
    TableJoinOperator getJoinOperator();
    void setJoinOperator(TableJoinOperator joinOperator);
    TableJoinEnforced getEnforceJoin();
    void setEnforceJoin(TableJoinEnforced enforceJoin);
    FieldLinks getFieldLinks();
}
