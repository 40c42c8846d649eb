/*
 * Describes a table link through getters and setters for its two fields, its comparison, its join
 * type and its enforcement. LinkContainer.findLink accepts any implementation and matches a held
 * link by fields and operator only, leaving join type and enforcement out.
 */
package com.dranetor.reports.queryengine;

/**
 * A link between two tables as a description: the fields it joins, the comparison, the join type
 * and whether it is enforced. A live link of a container (LinkObject) and a detached copy of one
 * both describe a link this way.
 */
public interface DynamicGraphicObject
{
    QueryField getFromField() throws QueryEngineException;

    /**
     * Every accessor may throw QueryEngineException, though LinkObject's own implementations never
     * do.
     */
    void setFromField(QueryField field) throws QueryEngineException;

    QueryField getToField() throws QueryEngineException;

    void setToField(QueryField field) throws QueryEngineException;

    LinkOperator getLinkOperator() throws QueryEngineException;

    void setLinkOperator(LinkOperator operator) throws QueryEngineException;

    JoinType getJoinType() throws QueryEngineException;

    void setJoinType(JoinType joinType) throws QueryEngineException;

    EnforcedJoinType getEnforcedType() throws QueryEngineException;

    void setEnforcedType(EnforcedJoinType enforcedType) throws QueryEngineException;
}
