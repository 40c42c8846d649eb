/*
 * Holds one formatted object's format state: its nesting level, its container's state, its top and
 * height in the container, and whether it finished on this page. setExtent sets the top and height
 * together, and setHeight changes the height while keeping the top. getBottom is worked out from
 * these two values.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

/**
 * The format state of one formatted object on the current page, in a tree that follows the
 * nesting of the objects: its level, the state of its container, the height it has used, the
 * bottom of that height in its container, and whether it was finished on this page (an
 * unfinished object continues on the next page from this state).
 */
public class ChildFormat
{
    private final int level;
    private final ChildFormat container;
    private int top;
    private int height;
    /**
     * A new state counts as finished until setComplete(false) marks it as continuing on the next
     * page.
     */
    private boolean complete = true;

    public ChildFormat(int level, ChildFormat container)
    {
        this.level = level;
        this.container = container;
    }

    public int getLevel()
    {
        return level;
    }

    public ChildFormat getContainer()
    {
        return container;
    }

    /**
     * Sets the place of the object in its container: its top and the height it uses there.
     */
    public void setExtent(int top, int height)
    {
        this.top = top;
        this.height = height;
    }

    /**
     * @return the top of the object in its container
     */
    public int getOffset()
    {
        return top;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getBottom()
    {
        // For example, a top of 200 and a height of 300 give a bottom of 500.
        return top + height;
    }

    public boolean isComplete()
    {
        return complete;
    }

    public void setComplete(boolean complete)
    {
        this.complete = complete;
    }

    public String toString()
    {
        return describe("");
    }

    public String describe(String indent)
    {
        return indent + "level: " + level + ", top: " + top + ", height: " + height
            + (complete ? ", complete" : ", continued");
    }
}
