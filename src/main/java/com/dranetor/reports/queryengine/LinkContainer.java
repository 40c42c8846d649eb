/*
 * Keeps the links of one query in a named collection, and addLink admits only links built for this
 * container. A held link is found from any link description first by identity, then by the names
 * of its tables and fields, ignoring case, plus its operator.
 */
package com.dranetor.reports.queryengine;

import com.dranetor.reports.queryengine.collections.NamedCollection;

import java.util.Iterator;

/**
 * The links between the tables of a query. A link is made for its container and then added; it is
 * found again by the fields it joins and its operator, so a detached description of a link finds
 * the live one.
 */
public class LinkContainer extends NamedCollection
{
    public LinkContainer()
    {
        super(false);
    }

    /**
     * Adds a link made for this container; a link made for another one is refused.
     */
    public void addLink(LinkObject link) throws QueryEngineException
    {
        // An identity check: a link whose container is another one is refused with the key
        // LinkOfOtherContainer, even when its fields match.
        if (link.getContainer() != this)
        {
            throw new QueryEngineException(QueryEngineResources.getFactory(), "LinkOfOtherContainer", link, null);
        }
        add(link);
    }

    /**
     * The link itself where the container holds it; else the held link that joins the fields of
     * the same names in the tables of the same names with the same operator; else null.
     */
    public LinkObject findLink(DynamicGraphicObject description) throws QueryEngineException
    {
        LinkObject match = null;
        for (Iterator it = iterator(); it.hasNext();)
        {
            LinkObject link = (LinkObject) it.next();
            // An exact object match returns at once, even where an earlier link already matched by
            // names.
            if (link == description)
            {
                return link;
            }
            // Only the first match by names is kept; join type and enforcement are not compared,
            // so two links that differ only in those cannot be told apart here.
            if (match == null && sameField(link.getFromField(), description.getFromField())
                && sameField(link.getToField(), description.getToField())
                && link.getLinkOperator() == description.getLinkOperator())
            {
                match = link;
            }
        }
        return match;
    }

    /**
     * Removes the link that findLink finds for the description; false where there is none.
     */
    public boolean removeLink(DynamicGraphicObject description) throws QueryEngineException
    {
        LinkObject link = findLink(description);
        // Short-circuits, so remove is called only when a link was found.
        return link != null && remove(link);
    }

    private static boolean sameField(QueryField first, QueryField second)
    {
        // Two missing fields match each other; a missing field never matches a present one.
        if (first == null || second == null)
        {
            return first == second;
        }
        return first.getName().equalsIgnoreCase(second.getName())
            && first.getTable().getName().equalsIgnoreCase(second.getTable().getName());
    }
}
