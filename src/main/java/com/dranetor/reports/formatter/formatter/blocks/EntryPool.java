/*
 * Supplies LayoutNode objects to a pool: each created node gets the shared LayoutContext and a
 * sequential identifier, and a reused node is cleared through LayoutNode.reset.
 */
package com.dranetor.reports.formatter.formatter.blocks;

import com.dranetor.reports.common.ObjectPool;

class EntryPool extends ObjectPool
{
    LayoutContext template;  // LayoutContext passed to each created LayoutNode
    int nextId;              // Identifier for the next LayoutNode

    public EntryPool(LayoutContext template, int nextId)
    {
        this.template = template;
        this.nextId = nextId;
    }

    public final int getNextId()
    {
        return this.nextId;
    }

    protected Object createObject()
    { 
        LayoutNode entry;

        entry = new LayoutNode(this.nextId, this.template);
        // Incrementing after construction gives the first node the constructor's starting id, e.g.
        // starting at 5 yields ids 5, 6, 7.
        this.nextId++;

        return entry;
    }

    protected void resetObject( Object entry )
    {
        ((LayoutNode) entry).reset();
    }
}
