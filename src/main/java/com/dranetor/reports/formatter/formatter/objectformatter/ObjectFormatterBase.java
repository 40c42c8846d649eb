/*
 * Base for object formatters that fixes the order of a format pass: prepare content, stop if
 * suppressed, format children, then compute and apply the size. Subclasses fill in those steps and
 * can record child formats by key in two lazily created maps. A recorded container state, or
 * content taller than the space left, makes updateState replace the result with a
 * ContainerSection. Static helpers grow a grid to enclose its children and raise heights to a
 * container's minimum.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;

import java.util.HashMap;
import java.util.Map;

abstract class ObjectFormatterBase extends FormatterBase
{
    protected final LayoutContext layoutContext;
    protected Map childStates;
    protected Map containerStates;

    ObjectFormatterBase (final FormatState formatState, final LayoutContext layoutContext)
    {
        super(formatState);
        this.childStates = null;
        this.containerStates = null;
        this.layoutContext = layoutContext;
    }

    @Override
    protected void formatContent () throws FormatterException
    {
        this.prepareContent();
        // Suppression is decided during preparation, so a suppressed object never formats children
        // or computes a size.
        if (super.suppressed)
        {
            return;
        }
        this.formatChildren();
        this.finishFormatting();
    }

    abstract void prepareContent () throws FormatterException;

    abstract void formatChildren () throws FormatterException;

    void finishFormatting () throws FormatterException
    {
        this.computeSize();
        this.applySize();
    }

    abstract void computeSize () throws FormatterException;

    abstract void applySize () throws FormatterException;

    void updateState (final int n)
    {
        // The offset of the current state is subtracted first; for example, n of 5000 at offset
        // 1000 with 3000 available needs 4000 and forces a container, as does any recorded
        // container state.
        if (n - ((this.formatState.currentState == null) ? 0 : this.formatState.currentState.getOffset()) > this.formatState.getAvailableHeight() || this.containerStates != null)
        {
            this.resultFormat = new ContainerSection(this.getFormatObject().getWidth(), this.formatState.currentState, this.containerStates, this.getFormatObject().getHeight(), null);
        }
    }

    void putContainerState (final Object key, final ChildFormat value)
    {
        if (this.containerStates == null)
        {
            this.containerStates = new HashMap();
        }
        this.containerStates.put(key, value);
    }

    void putChildState (final Object key, final ChildFormat value)
    {
        if (this.childStates == null)
        {
            this.childStates = new HashMap();
        }
        this.childStates.put(key, value);
    }

    // Grows the grid so that it covers all of its children.
    static void adjustGridSize (final AbstractGridFormatter abstractGridFormatter, int width, int height)
    {
        // Negative sizes are clamped to zero, and after that children can only enlarge them; for
        // example, a 1000 by 500 grid with a child ending at right 1200 and bottom 400 becomes
        // 1200 by 500.
        int newWidth = (width < 0) ? 0 : width;
        height = ((height < 0) ? 0 : height);
        for (int childCount = abstractGridFormatter.getChildCount(), i = 0; i < childCount; ++i)
        {
            final FormatObject child = abstractGridFormatter.getChild(i);
            Assertions.check(child != null);
            final Bounds bounds = abstractGridFormatter.getChildBounds(child);
            if (bounds.getRight() > newWidth)
            {
                newWidth = bounds.getRight();
            }
            if (bounds.getBottom() > height)
            {
                height = bounds.getBottom();
            }
        }
        height = adjustHeight(height, abstractGridFormatter.containerFormat);
        if (newWidth != abstractGridFormatter.getWidth() || height != abstractGridFormatter.getHeight())
        {
            abstractGridFormatter.setSize(new TwipSize(newWidth, height));
        }
    }

    static int adjustHeight (int n, final ChildFormat child)
    {
        // Only a ContainerSection imposes a minimum; any other child format leaves the height
        // unchanged.
        if (child instanceof ContainerSection)
        {
            final int minimumHeight = ((ContainerSection)child).getContainerHeight();
            if (n < minimumHeight)
            {
                n = minimumHeight;
            }
        }
        return n;
    }

    int getSectionHeight ()
    {
        // Inside a container, the container's own height is used instead of the available height.
        if (this.formatState.currentState instanceof ContainerSection)
        {
            return ((ContainerSection)this.formatState.currentState).getContainerHeight();
        }
        return this.formatState.getAvailableHeight();
    }
}
