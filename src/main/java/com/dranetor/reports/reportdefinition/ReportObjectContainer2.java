/*
 * Wraps one report object as a ConnectionLink that is a child of a layout node. The constructor
 * links both ways: the object gets this as its container and the node gets this as a child, while
 * clear removes the node link. write stores the container as one archive record around the
 * ConnectionLink data. create reads such a record into a blank instance and restores the same two
 * links.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * Container for a report object within a layout node.
 * It is itself a ConnectionLink.
 */
class ReportObjectContainer2 extends ConnectionLink
{

    /**
     * Internal constructor.
     */
    private ReportObjectContainer2()
    {
    }

    /**
     * Create a ReportObjectContainer with a ReportObject.
     */
    ReportObjectContainer2(ReportObject object, ConnectionLink.LinkInfo linkInfo,
                  LayoutNode node,int left,int top)
    {
        super(object,linkInfo,left,top);
        owner = node;

        // Either the object or the node may be null, and the matching link is then skipped.
        if (object != null)
            object.setContainer(this);
        if (node != null)
            node.addChild(this);

    }

    void clear()
    {
        if (owner != null)
        {
            owner.removeChild((ConnectionLink)this);
            // The container is detached from its node before the ConnectionLink state is cleared.
            owner = null;
        }
       super.clear();
    }

    boolean isReady()
    {
        return true;
    }
    LayoutNode getOwner()
    {
        return owner;
    }

    /**
         * Writes the container record.
         */
    void write(ArchiveWriter writer, ReportContext2 model) throws SaveLoadException,ArchiveException
    {
        // read expects a header starting with the same first two numbers, so the two calls must
        // change together.
        writer.startRecord(274, 1792, 1);

        super.write(writer, model);

        writer.endRecord();
    }

    static ReportObjectContainer2 create(ArchiveReader reader, ReportContext2 model, LayoutNode node,
                                         ReportSection atom) throws SaveLoadException,ArchiveException
    {
        ReportObjectContainer2 roc = new ReportObjectContainer2();
        roc.read(reader, model, node,atom);
        return roc;
    }
    /**
         * Reads the container record.
         */
    private void read(ArchiveReader reader, ReportContext2 model,
                      LayoutNode node,ReportSection section) throws SaveLoadException,ArchiveException
    {
        owner = node;
        reader.startRecord(274, 1792, 101);

        // connection is only known after the base data has been read, which is why the object link
        // is set after this call.
        super.read(reader,model,section);

        reader.endRecord();

        if (connection != null)
            connection.setContainer(this);
        if (node != null)
            node.addChild(this);

     }

    /**
     * Layout node that holds this container; null when the container is detached or has no node.
     */
    private LayoutNode owner =null;
}
