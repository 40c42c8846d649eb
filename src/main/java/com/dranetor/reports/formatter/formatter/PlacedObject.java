/*
 * Wraps a report object with the values needed to order and reuse it after formatting: its output
 * position, its visibility mode and, for objects judged cacheable, a cache of formatted values
 * keyed by field value context. The constructor fills these in and then notifies the report object
 * that it has been placed. compareTo orders objects by print priority and then vertical position,
 * and the cache accessors do nothing when no cache was created.
 */
package com.dranetor.reports.formatter.formatter;

import com.dranetor.reports.common.TwipBounds;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.dataengine.VisibilityMode;
import com.dranetor.reports.formatter.formatter.objectformatter.FormattedReportObject;
import com.dranetor.reports.reportdefinition.FieldObject2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.SectionFlags;
import com.dranetor.reports.reportdefinition.TextObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides a wrapper for the placed object information needed to sort objects.
 */
public class PlacedObject implements Comparable
{
    protected final ReportObject reportObject;
    private TwipPoint position;
    private VisibilityMode dataInfo;
    private final PlacementCache placementCache;

    public PlacedObject(ReportObject ro)
    {
        reportObject = ro;
        computePosition();
        if (canCache())
        {
            placementCache = new PlacementCache(reportObject);
        }
        else
        {
            placementCache = null;
        }
        dataInfo = VisibilityMode.determine(ro);
        ro.notifyPlaced();
    }

    public ReportObject getReportObject()
    {
        return reportObject;
    }
    public TwipPoint getPosition()
    {
        return position;
    }
    public VisibilityMode getDataInfo()
    {
        return dataInfo;
    }

    protected void computePosition()
    {
        TwipBounds boundsBeforeFormat = this.reportObject.getBoundsBeforeFormat();
        TwipBounds boundsAfterFormat  = this.reportObject.getBoundsAfterFormat();

        // Compute the position of any output
        int frontMargin = boundsAfterFormat.contentTop - boundsAfterFormat.top;
        // The section location is moved vertically by the before-format top minus the after-format
        // top, and the front margin is added to that y: with a top of 100 before and 80 after and
        // a content top of 90, the shift is 20 and the front margin is 10.
        TwipPoint sectionLocationDelta = this.reportObject.getSectionLocation().offsetY(boundsBeforeFormat.top - boundsAfterFormat.top);
        position = new TwipPoint(sectionLocationDelta.x, sectionLocationDelta.y + frontMargin);
    }

    /**
     * Orders placed objects: objects with print priority first, then by
     * descending vertical position.
     */
    public int compareTo(Object o)
    {
        PlacedObject po = (PlacedObject)o;
        ReportObject ro = po.reportObject;

        if(reportObject.hasPrintPriority() != ro.hasPrintPriority())
        {
            return reportObject.hasPrintPriority()? -1: 1;
        }

        // When print priority is equal, the larger y sorts first, so y 500 comes before y 200. The
        // x coordinate is never compared, so objects at the same height compare equal.
        if(getPosition().y != po.getPosition().y)
        {
            return getPosition().y > po.getPosition().y? -1: 1;
        }
        return 0;
    }

    /**
     * Text objects are cacheable only when they collect no field variables, and field objects
     * decide through isCacheable. Every other object type gets no cache.
     */
    private boolean canCache()
    {
        if (reportObject instanceof TextObject)
        {
            Set fieldVariableSet = new HashSet();
            SectionFlags fixedSectionFlags = new SectionFlags();
            reportObject.collectFieldVariables(fieldVariableSet, fixedSectionFlags);
            return fieldVariableSet.size() == 0;
        }
        if (reportObject instanceof FieldObject2)
        {
            return ((FieldObject2) reportObject).isCacheable();
        }
        return false;
    }

    /**
     * Gets a cached value for a given context.
     *
     * @param context The context
     * @return The value, if it is in the cache. Otherwise null
     */
    public FormattedReportObject getCachedValue(FieldValueAccessor context)
    {
        if (placementCache != null)
        {
            return placementCache.getValue(context);
        }
        return null;
    }

    /**
     * Sets a cached value for a given context
     *
     * @param context The context
     * @param value   The value
     */
    public void setCachedValue(FieldValueAccessor context, FormattedReportObject value)
    {
        if (placementCache != null)
        {
            placementCache.setValue(context, value);
        }
    }
}
