/*
 * Holds one link's fields, comparison, join type and enforcement, all of which can change after
 * creation, and builds its name from its fields and operator. The container is fixed at
 * construction so that LinkContainer.addLink can check which container the link belongs to.
 */
package com.dranetor.reports.queryengine;

import com.dranetor.reports.queryengine.collections.NamedCollection;

/**
 * A link between two tables, made for one link container and held by it once added. Its name is
 * made of the qualified names of its fields and its operator, as in Orders.CustomerId=Customers.Id.
 */
public class LinkObject implements DynamicGraphicObject, NamedCollection.Named
{
    private final LinkContainer container;
    private QueryField fromField;
    private QueryField toField;
    /**
     * A new link is an inner, not enforced equality link until its setters say otherwise.
     */
    private LinkOperator linkOperator = LinkOperator.EQUAL;
    private JoinType joinType = JoinType.INNER;
    private EnforcedJoinType enforcedType = EnforcedJoinType.NOT_ENFORCED;

    public LinkObject(LinkContainer container)
    {
        this.container = container;
    }

    LinkContainer getContainer()
    {
        return container;
    }

    public String getName()
    {
        // Relies on QueryField.toString for the qualified field names. With no fields set yet the
        // name reads null=null, and the name changes whenever a field or the operator changes.
        return fromField + linkOperator.getName() + toField;
    }

    public QueryField getFromField()
    {
        return fromField;
    }

    public void setFromField(QueryField field)
    {
        this.fromField = field;
    }

    public QueryField getToField()
    {
        return toField;
    }

    public void setToField(QueryField field)
    {
        this.toField = field;
    }

    public LinkOperator getLinkOperator()
    {
        return linkOperator;
    }

    public void setLinkOperator(LinkOperator operator)
    {
        this.linkOperator = operator;
    }

    public JoinType getJoinType()
    {
        return joinType;
    }

    public void setJoinType(JoinType joinType)
    {
        this.joinType = joinType;
    }

    public EnforcedJoinType getEnforcedType()
    {
        return enforcedType;
    }

    public void setEnforcedType(EnforcedJoinType enforcedType)
    {
        this.enforcedType = enforcedType;
    }

    public String toString()
    {
        // Example: a link with the defaults prints as Orders.CustomerId=Customers.Id (Inner Join,
        // Not Enforced).
        return getName() + " (" + joinType.getName() + ", " + enforcedType.getName() + ")";
    }
}
