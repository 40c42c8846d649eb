package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.dataengine.RecordPosition;

import java.util.Iterator;
import java.util.Map;

/**
 * Stores the state for a container section.  This state includes
 * the formatted fields as well as the container height, the last
 * position in the data and whether it has to be continued.
 */
public class ContainerSection extends StateCollection
{
    private int containerHeight;
    private RecordPosition lastPosition;
    // null means that we have to compute
    private Boolean hasToBeContinued;

    /**
     * A null hasToBeContinued defers the answer until the first hasToBeContinued() call.
     */
    public ContainerSection(int height,
        ChildFormat layoutInfo,
        Map fields,
        int containerHeight,
        Boolean hasToBeContinued)
    {
        super(height, layoutInfo, fields);
        this.containerHeight = containerHeight;
        this.hasToBeContinued = hasToBeContinued;
    }

    public int getContainerHeight()
    {
        return containerHeight;
    }

    public void setContainerHeight(int containerHeight)
    {
        this.containerHeight = containerHeight;
    }

    /**
     * Sets the position of this section in the data.
     */
    public void setLastPosition(RecordPosition position)
    {
        lastPosition = position;
    }

    /**
     * Returns the position of this section in the data.
     */
    public RecordPosition getLastPosition()
    {
        return lastPosition;
    }


    public String toString()
    {
        return describe("");
    }

    protected String getLineSeparator(String prefix)
    {
        StringBuffer str = new StringBuffer();
        str.append(prefix); str.append("containerHeight: "); str.append(containerHeight); str.append("\n");
        str.append(prefix); str.append("lastPosition: "); str.append(lastPosition); str.append("\n");
        str.append(prefix); str.append("hasToBeContinued: "); str.append(hasToBeContinued); str.append("\n");
        return str.toString();
    }

    // this method must be called after the sections fields have been setup
    boolean hasToBeContinued()
    {
        // The computed answer is cached. putState and removeState clear the cache only when their
        // change could make it wrong.
        if (hasToBeContinued == null)
        {
            if (allSectionsDone(getStates()))
                hasToBeContinued = Boolean.TRUE;
            else
                hasToBeContinued = Boolean.FALSE;
        }
        return hasToBeContinued.booleanValue();
    }

    public void putState(Object field, ChildFormat state)
    {
        // Adding a child can only turn a cached false into true, so a cached true stays valid.
        super.putState(field, state);

        // if it is false, put back to null so it is computed again
        if ((hasToBeContinued != null) && (!hasToBeContinued.booleanValue()))
            hasToBeContinued = null;
    }

    void removeState(Object field)
    {
        // Removing a child can only turn a cached true into false, so a cached false stays valid.
        super.removeState(field);

        // if it is true, put back to null so it is computed again
        if ((hasToBeContinued != null) && (hasToBeContinued.booleanValue()))
            hasToBeContinued = null;
    }

    private static boolean allSectionsDone(Map sections)
    {
        // true if any of the sections has to be continued
        for (Iterator it = sections.values().iterator();
            it.hasNext(); )
        {
            // Every state value must be a ContainerSection, or the cast throws. Each child caches
            // its own answer, and an empty map gives false.
            ContainerSection section = (ContainerSection)it.next();
            if (section.hasToBeContinued())
            {
                return true;
            }

        }
        return false;
    }
}
