/*
 * Stacks child format objects top to bottom in a single AreaFormatObject column and tracks how
 * much height the flow has used. initLayout creates the column lazily and makes it the container
 * before the base class sets up the layout. layoutColumnObjects runs placeAllObjects, which puts
 * each ordinary child at a running top offset and collects floating or data-mode children, then
 * placeObjects, which stacks those collected children up from the bottom, and finally grows the
 * column to fit. usedHeight, kept by addHeightUsed and removeHeightUsed, limits the size that
 * getAvailableSize reports.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;

import java.util.ArrayList;

/**
 * VerticalFlowFormatter lays out objects in a vertical flow.
 */
public class VerticalFlowFormatter extends FlowFormatter
{

    /**
     * Created on the first initLayout and reused afterwards, so later layouts keep the same column
     * object.
     */
    protected AreaFormatObject columns = null;
    protected final int spacing;
    /**
     * Sum of the added objects' heights plus the spacing between them; zero means the whole space
     * is reported as available.
     */
    protected int usedHeight = 0;

    /**
     * VerticalFlowFormatter constructor.
     * @param parent The layout context.
     * @param formatState The FormatState for this object.
     * @param spacing Vertical spacing between objects.
     */
    public VerticalFlowFormatter(LayoutContext parent, FormatState formatState, int spacing)
    {
        super(parent, formatState);
        this.spacing = spacing;
    }

    /**
     * The remaining height is floored at zero; for example, a 1440-twip space with 1600 used gives
     * height 0 while keeping the full width.
     */
    protected TwipSize getAvailableSize()
    {
        if (usedHeight == 0)
        {
            return space.getSize();
        }
        int height = space.getHeight() - usedHeight;
        if (height < 0)
        {
            height = 0;
        }

        return new TwipSize(space.getWidth(), height);
    }

    /**
     * Spacing is counted only when the container already holds a child at the time of the call.
     * The assertion lets the total exceed the space only for objects whose data mode is enabled.
     */
    protected void addHeightUsed(FormatObject fo)
    {
        usedHeight += fo.getSize().getHeight();

        Assertions.check(usedHeight <= space.getHeight()
                          || fo.getDataMode(true).isEnabled(),
                          "Vertical space used is greater than the maximum that is given");

        if (container.getChildCount() > 0)
        {
            usedHeight += spacing;
        }
    }

    /**
     * Reverses addHeightUsed: subtracts the height and, when the container holds children, the
     * spacing.
     */
    protected void removeHeightUsed(FormatObject fo)
    {
        usedHeight -= fo.getSize().getHeight();

        Assertions.check(usedHeight <= space.getHeight()
                          || fo.getDataMode(true).isEnabled(),
                          "Vertical space used is greater than the maximum that is given");

        if (container.getChildCount() > 0)
        {
            usedHeight -= spacing;
        }
    }

    /**
     * container must point at the column before super.initLayout runs.
     */
    protected void initLayout() throws FormatterException
    {
        if (columns == null)
        {
            columns = new AreaFormatObject(space.offsetX, space.region,
                                           spacing);
        }
        container = columns;
        super.initLayout();
    }

    /**
     * started is set only after the base markStarted returns, so it stays unchanged if that call
     * throws.
     */
    protected void markStarted() throws FormatterException
    {
        super.markStarted();
        started = true;
    }

    protected void layoutColumnObjects() throws FormatterException
    {
        TwipSize size = columns.getLayoutSize();
        // some size values from above
        int layoutWidth = size.getWidth();
        int layoutHeight = size.getHeight();
        int maxHeight = layoutHeight;
        boolean canFloat = columns.isFloating();
        LayoutPosition layoutPos = new LayoutPosition(null, canFloat, 0, maxHeight, layoutWidth);

        // Flowing children are placed first, so the top offset is final before the collected
        // floating children are stacked from the bottom.
        placeAllObjects(layoutPos);
        placeObjects(layoutPos);

        int finalHeight = layoutPos.columnHeight;
        int finalWidth = layoutPos.columnWidth;

        // The final size never drops below the current layout size nor, when the space has a
        // region, below the space height; setSize is called only when a dimension changed.
        if (finalWidth < size.getWidth())
        {
            finalWidth = size.getWidth();
        }
        if (finalHeight < size.getHeight())
        {
            finalHeight = size.getHeight();
        }

        if (space.region != null && finalHeight < space.getHeight())
        {
            finalHeight = space.getHeight();
        }

        TwipSize finalSize = new TwipSize(finalWidth, finalHeight);
        if (finalWidth != size.getWidth() || finalHeight != size.getHeight())
        {
            columns.setSize(finalSize);
        }
    }

    /**
     * Returns the total height of the floating children, or 0 when none were collected.
     */
    protected int placeObjects(LayoutPosition positionInfo)
    {
        if (positionInfo.floatingObjects == null)
        {
            int currentPositionFromBottom = 0;
            return currentPositionFromBottom;
        }

        // The column is first stretched to the full space height, then further if the flowed
        // content plus all floating children would not fit; for example, top 900 and floats of 100
        // and 200 in a 1000-twip column give height 1200.
        if (positionInfo.columnHeight < space.getHeight())
        {
            positionInfo.columnHeight = space.getHeight();
        }

        int floatSize = positionInfo.floatingObjects.size();
        int currentPositionFromBottom = 0;
        for (int i = 0; i < floatSize; i++)
        {
            currentPositionFromBottom += ((FormatObject)positionInfo.floatingObjects.get(i)).getLayoutSize().getHeight();
        }
        if (positionInfo.columnHeight < positionInfo.topPosition + currentPositionFromBottom)
        {
            positionInfo.columnHeight = positionInfo.topPosition + currentPositionFromBottom;
        }

        currentPositionFromBottom = 0;
        // Floating children are placed from last to first, each directly above the one placed
        // before, so list order is kept top to bottom; heights 100 then 200 in a 1200 column land
        // at y 900 and 1000.
        for (int i = positionInfo.floatingObjects.size(); i > 0; i--)
        {
            FormatObject child = (FormatObject)positionInfo.floatingObjects.get(i - 1);
            Assertions.check(child != null);
            TwipSize size = child.getLayoutSize();
            currentPositionFromBottom += size.getHeight();
        Assertions.check( currentPositionFromBottom <= positionInfo.columnHeight,
                       "Failed Assert: currentPositionFromBottom <= positionInfo.columnHeight");
            TwipPoint pos = new TwipPoint(0, positionInfo.columnHeight - currentPositionFromBottom);

            columns.setObjectPosition(child, pos);
            // The column widens to the widest floating child.
            if (positionInfo.columnWidth < size.getWidth())
            {
                positionInfo.columnWidth = size.getWidth();
            }
        }
        Assertions.check(positionInfo.topPosition + currentPositionFromBottom <= positionInfo.columnHeight,
                       "Failed Assert: " +
                       "positionInfo.currentPositionFromTop + currentPositionFromBottom <= positionInfo.columnHeight");
        return currentPositionFromBottom;
    }

    protected void placeAllObjects(LayoutPosition position)
    {
        // Clears any floating list left from an earlier pass before the children are visited in
        // index order.
        position.floatingObjects = null;
        int count = columns.getChildCount();
        for (int i = 0; i < count; i++)
        {
            placeObject(position, i);
        }
    }

    protected void placeObject(LayoutPosition positionInfo, int childIndex)
    {
        FormatObject child = columns.getChild(childIndex);
        Assertions.check(child != null);

        // Placeholders receive no position and do not advance the offset.
        if (child instanceof PlaceholderFormatObject)
        {
            return;
        }

        // when not flowing, floating objects are collected and placed from the bottom later
        if (!positionInfo.flowing &&
            (child.isFloating() || child.getDataModeCopy(true).isEnabled()))
        {
            if (positionInfo.floatingObjects == null)
            {
                positionInfo.floatingObjects = new ArrayList<FormatObject>();
            }
            positionInfo.floatingObjects.add(child);
            return;
        }

        // Flowing children sit at x 0 and at the current top offset.
        TwipPoint pos = new TwipPoint(0, positionInfo.topPosition);

        columns.setObjectPosition(child, pos);

        // Add the spacing, but never past the available height.
        positionInfo.topPosition = advanceOffset(positionInfo.topPosition, child, childIndex);
        // For example, with a space height of 1440, a top of 1400 after the child and spacing of
        // 100, the top becomes 1440 rather than 1500.
        if (positionInfo.topPosition + spacing <= space.getHeight())
        {
            positionInfo.topPosition += spacing;
        }
        else
        {
            positionInfo.topPosition += (space.getHeight() - positionInfo.topPosition);
        }

        // The column grows to the lowest offset reached and to the widest child placed so far.
        if (positionInfo.columnHeight < positionInfo.topPosition)
        {
            positionInfo.columnHeight = positionInfo.topPosition;
        }
        if (positionInfo.columnWidth < child.getWidth())
        {
            positionInfo.columnWidth = child.getWidth();
        }
    }


    /**
     * The offset advances by the child's layout height; index is not used here.
     */
    protected int advanceOffset(int offset, FormatObject child, int index)
    {
        return offset + child.getLayoutHeight();
    }

    protected boolean tryAddObject(FormatObject child, LayoutResult objectResult) throws FormatterException
    {
        boolean result = super.tryAddObject(child, objectResult);

        // If the object cannot be placed, the pending object is cleared.

        if (!result)
        {
            pendingObject = null;
        }

        return result;
    }
}
