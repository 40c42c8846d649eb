/*
 * format first creates an empty section object, using the current state as both container and
 * parent; layoutContent then fills it. Each report object gets its own format state and is
 * formatted through the layout context. Children the subclass accepts are added at their defined
 * positions, and the section's width is passed through adjustWidth one child at a time. The four
 * abstract hooks are where subclasses differ.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportSection;

import org.apache.log4j.Logger;

/**
 * The base of the section formatters: lays out the report objects of a section, each at its place
 * in the section, into one formatted section. An object that starts at or below the height left
 * closes the layout; the subclass decides whether such objects are skipped, which formatted
 * objects it accepts, and how each placed object changes the section's width.
 */
public abstract class LabelMetrics
{
    protected static final Logger LOG = Logger.getLogger(LabelMetrics.class);

    protected final ReportSection section;
    protected final LayoutContext layoutContext;
    protected final FieldValueAccessor rowValueAccessor;
    protected final FormatState formatState;

    /** set once formatting has begun */
    protected boolean started = false;

    /** set when an object found no room left in the height, so the layout closed early */
    protected boolean closed = false;

    /**
     * Null until format runs; getObject returns it as it stands.
     */
    private SectionObject object = null;

    protected LabelMetrics(ReportSection section, LayoutContext layoutContext,
                           FieldValueAccessor rowValueAccessor, FormatState formatState)
    {
        this.section = section;
        this.layoutContext = layoutContext;
        this.rowValueAccessor = rowValueAccessor;
        this.formatState = formatState;
    }

    /**
     * @return the formatted section, at the section's size, holding its laid out objects
     */
    public SectionObject format() throws FormatterException
    {
        started = true;
        object = new SectionObject(formatState.currentState, formatState.currentState, section);
        layoutContent();
        return object;
    }

    protected FormatObject getObject()
    {
        return object;
    }

    /**
     * Places each report object of the section at its position, then sets the section's width
     * from the objects placed.
     */
    protected void layoutContent() throws FormatterException
    {
        // A subclass that is not ready gets the empty section back, at its starting size.
        if (!isReady())
        {
            return;
        }
        int width = object.getWidth();
        // Every child is laid out with the section's first layout as its current state.
        ChildFormat sectionFormat = object.getLayoutAt(0);
        for (int i = 0; i < section.getObjectCount(); i++)
        {
            ReportObject reportObject = section.getObject(i);
            TwipPoint position = reportObject.getPosition();
            // Such links are left out before the height check, so they never close the layout.
            if (reportObject.isCrossSectionLink())
            {
                // A box or line kept by the section it ends in is placed from the section it
                // starts in, on the page or subreport (ReportLayoutContext.placeDrawings).
                continue;
            }
            // With a height of 1440 twips, an object at y = 1440 closes the layout and one at y =
            // 1439 does not. Once set, closed stays set for the rest of the loop, so every later
            // object also goes through skipObject.
            if (position.y >= formatState.size.getHeight())
            {
                closed = true;
            }
            // Objects the subclass does not skip are still formatted and placed after the layout
            // has closed.
            if (closed && skipObject(reportObject, position))
            {
                continue;
            }
            FormatState state = layoutContext.createObjectLayout(formatState.paginationStrategy,
                reportObject.getSize(), false, 0, 0, null, sectionFormat, false, false, null, false);
            // Each child gets a fresh LayoutResult that is not read afterwards; only the returned
            // object matters here.
            FormatObject child = layoutContext.createNestedResult(reportObject, rowValueAccessor, state,
                                                                  new LayoutResult());
            // A null result or a rejected child is left out and does not change the width.
            if (child == null || !accept(child))
            {
                continue;
            }
            object.addChild(child, position);
            // The bounds are read after the child is added, so adjustWidth sees its placed
            // position; each call starts from the width the previous call returned.
            width = adjustWidth(width, object.getChildBounds(child), child);
        }
        // Only the width changes; the section keeps its height.
        if (width != object.getWidth())
        {
            object.setSize(new TwipSize(width, object.getHeight()));
        }
    }

    /**
     * A cross-tab may run past the page's right edge, onto the horizontal pages that follow; any
     * other object is cut at the edge.
     */
    protected boolean canOverflow(ReportObject reportObject)
    {
        return reportObject.isCrossTabObject();
    }

    protected abstract boolean accept(FormatObject child);

    protected abstract int adjustWidth(int originalWidth, Bounds childBounds, FormatObject child)
        throws FormatterException;

    protected abstract boolean isReady();

    protected abstract boolean skipObject(ReportObject reportObject, TwipPoint childPadding);
}
