package com.dranetor.reports.formatter.records;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;
import com.dranetor.reports.dataengine.PositionEntry;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatObject;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatState;
import com.dranetor.reports.formatter.formatter.objectformatter.LayoutContext;
import com.dranetor.reports.formatter.formatter.objectformatter.SectionFormatInfo;
import com.dranetor.reports.formatter.formatter.objectformatter.SubreportLayout;
import com.dranetor.reports.formatter.formatter.objectformatter.LayoutResult;
import com.dranetor.reports.formatter.records.pool.FormattedSectionBase;
import com.dranetor.reports.formatter.records.pool.SectionPoolBase;
import com.dranetor.reports.reportdefinition.BoxObject;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.LineObject;
import com.dranetor.reports.reportdefinition.Formula2;

import java.util.ArrayList;

/**
 * Formatted view of one section at one record position. Instances are pooled: acquire from
 * ReportSectionPool, fill with init, and hand back through release.
 */
public class ReportSection extends FormattedSectionBase {

    /** the formatted section itself */
    private SectionFormatInfo formattedObject;

    /**
     * formatted objects of the section, null for objects not formatted yet
     */
    private ArrayList objectList;

    /**
     * collidable objects of the section definition
     */
    private ArrayList sectionObjects;

    /**
     * formatted collidable objects, in sync with sectionObjects
     */
    private ArrayList formatCache;

    /** used by formatted section */
    private LayoutResult objectFormatter;

    private FormatState sectionFormatter;

    /** number of non-collidable objects in the section */
    private int objectCount;

    /** number of collidable objects counted */
    private int visibleCount;

    /** record position of the section */
    private PositionEntry recordCursor;

    /** definition for this section */
    private com.dranetor.reports.reportdefinition.ReportSection reportSectionDef;

    private RecordFormatter recordFormatter;

    private ReportSectionPool pool;

    /**
     * Maximum size in both directions, so the section layout is never cut short by available
     * space.
     */
    private static final TwipSize UNLIMITED_SIZE = new TwipSize(
            Integer.MAX_VALUE, Integer.MAX_VALUE);

    /**
     * Lists are dropped before the instance returns to the pool, so a reused section holds nothing
     * from its previous use; init builds them anew.
     */
    protected void release() {
        if (objectList != null) {
            objectList.clear();
            objectList = null;
        }

        if (sectionObjects != null) {
            sectionObjects.clear();
            sectionObjects = null;
        }

        if (formatCache != null) {
            formatCache.clear();
            formatCache = null;
        }

        pool.release(this);
    }

    private ReportSection() {
        formattedObject = null;
        sectionFormatter = null;
        objectFormatter = null;
        // -1 marks a count not taken yet; countObjects and getVisibleCount test for it.
        objectCount = -1;
        visibleCount = -1;
        sectionObjects = null;
        formatCache = null;
        pool = FormatterContext.getInstance().sectionPool;
    }

    ReportSection init(PositionEntry c, com.dranetor.reports.reportdefinition.ReportSection src,
            RecordFormatter p) {
        recordCursor = c;
        reportSectionDef = src;
        recordFormatter = p;
        // Every cached value is reset, since a pooled instance may carry state from an earlier
        // init.
        formattedObject = null;
        sectionFormatter = null;
        objectFormatter = null;
        objectCount = -1;
        visibleCount = -1;
        final int total = src.getObjectCount();
        // One null per definition object, so getFormattedObject can get and set by index; a
        // section with no objects gets an empty list.
        objectList = new ArrayList(total);
        sectionObjects = null;
        formatCache = null;
        for (int i = 0; i < total; i++) {
            objectList.add(null);
        }
        return this;
    }

    /**
     * @return record position
     */
    PositionEntry getRecordCursor() {
        return recordCursor;
    }

    /**
     * @return true if the section formats as blank and suppression is set
     */
    public boolean isSuppressBlank() {
        boolean retCode = false;
        try {
            // Before formatting, the static flag is the answer unless a formula may change it;
            // only then is the section formatted.
            if (null == formattedObject) {
                //the static state
                retCode = reportSectionDef.getSectionFormat().isSuppressBlank();
                //without a formula the static state is the answer
                if (null == reportSectionDef.getSectionFormat().getSuppressBlankFormula()) {
                    return retCode;
                }
                formatSection();
            }
            //dynamic state
            retCode = formattedObject.getSectionFormat().isSuppressBlank();
        }
        catch (Exception e) {
            //return the static state
            retCode = reportSectionDef.getSectionFormat().isSuppressBlank();
        }
        return retCode;
    }

    /**
     * @return true if the section formats as blank and has hide null set
     */
    public boolean isHideNull() {
        boolean retCode = false;
        try {
            if (null == formattedObject) {
                //the static state
                retCode = reportSectionDef.getSectionFormat().isHideNull();
                //without a formula the static state is the answer
                if (null == reportSectionDef.getSectionFormat().getHideNullFormula()) {
                    return retCode;
                }
                formatSection();
            }
            //dynamic state
            retCode = formattedObject.getSectionFormat().isHideNull();
        }
        catch (Exception e) {
            //return the static state
            retCode = reportSectionDef.getSectionFormat().isHideNull();
        }
        return retCode;
    }

    public com.dranetor.reports.reportdefinition.ReportSection getReportSectionDef() {
        return reportSectionDef;
    }

    /**
     * Formats the whole section once.
     *
     * @return the formatted section
     */
    public SectionFormatInfo formatSection() throws CrystalException {
        // Formats once; later calls return the same result.
        if (null == formattedObject) {
            LayoutContext obfm = recordFormatter.getObjectFormatter();
            // Position the object formatter on this section's record
            obfm.shouldBreakAt(recordCursor);
            // The shared formatter is not moved back afterwards; it stays at this section's
            // record.
            boolean finished = recordFormatter.isEnded();
            objectFormatter = new LayoutResult();
            sectionFormatter = obfm
                    .createFullObjectLayout(
                            recordFormatter.getLazyFormatter(),
                            UNLIMITED_SIZE,
                            false,
                            1,
                            1,
                            null,
                            null,
                            false,
                            true,
                            Integer.MAX_VALUE,
                            new ArrayList(),
                            finished,
                            false);
            // create a full layout of all objects in this section
            formattedObject = obfm.createLayoutUnit(sectionFormatter,
                    objectFormatter);
        }

        return formattedObject;
    }

    public boolean isKeepWithNext() {
        return reportSectionDef.isKeepWithNext();
    }

    /**
     * @return boolean (synchronized with section definition)
     */
    public boolean isPrintAtBottom() {
        return reportSectionDef.isPrintAtBottom();
    }

    public boolean isResetPageNumber() {
        return reportSectionDef.isResetPageNumber();
    }

    public boolean isHasNoPrint() {
        return reportSectionDef.hasNoPrint();
    }

    public boolean isCanGrow() {
        return reportSectionDef.canGrow();
    }

    public boolean isCanShrink() {
        return reportSectionDef.canShrink();
    }

    public boolean isVisibleOnly() {
        return reportSectionDef.isVisibleOnly();
    }

    public boolean isSuppressed() {
        return reportSectionDef.isSuppressed();
    }

    public int getFirstObjectIndex() {
        return reportSectionDef.getSectionNumber();
    }

    public int getSectionHeight() {
        return reportSectionDef.getAreaNumber();
    }

    public AreaKind getSectionKind() {
        return reportSectionDef.getSectionKind();
    }

    public int getVisibleCount() throws CrystalException {
        if (visibleCount == -1) {
            if (objectCount == -1) {
                countObjects();
            }
            // Collidable count is the total minus the non-collidable ones; e.g. 5 objects with 3
            // non-collidable give 2.
            visibleCount = reportSectionDef.getObjectCount() - objectCount;
        }
        return visibleCount;
    }

    /**
     * Counts the non-collidable objects and collects the collidable ones
     * the first time it is called.
     *
     * @return number of non-collidable objects
     */
    public int countObjects() throws CrystalException {
        // visibleCount is reset to 0, and collidables are counted into it, only if it was unset
        // when the call began.
        final boolean visibleCountUnset = visibleCount == -1;
        if (visibleCountUnset) {
            visibleCount = 0;
        }
        final boolean done = recordFormatter.isEnded();

        // The definition is walked only once; later calls just return the stored count and
        // collected list.
        if (objectCount == -1) {
            final int total = reportSectionDef.getObjectCount();
            objectCount = 0;
            for (int obfmCur = 0; obfmCur < total; obfmCur++) {
                ReportObject pao = reportSectionDef.getObject(obfmCur);
                if (!pao.isCollidable()) {
                    objectCount++;
                }
                else {
                    // sectionObjects stays null when the section has no collidable object.
                    if (sectionObjects == null) {
                        sectionObjects = new ArrayList();
                    }
                    sectionObjects.add(pao);

                    if (visibleCountUnset) {
                        ++visibleCount;
                    }
                }
            }
        }

        return objectCount;
    }

    /**
     * Return an object from the section
     *
     * @return FormatObject the (formatted) object, null for a subreport once
     *         the formatter has ended
     */
    public FormatObject getFormattedObject(int obfmCur) throws CrystalException {
        if (null == formattedObject) {
            formatSection();
        }
        FormatObject test = null;
        test = (FormatObject) objectList.get(obfmCur);
        // A stored object is returned without formatting again.
        if (null != objectList.get(obfmCur))
            return test;

        FormatObject currentObject = formattedObject.getFormattedObject(obfmCur);

        // After the formatter has ended, a subreport layout comes back as null and is not stored,
        // so a later call fetches it again.
        if (recordFormatter.isEnded() && currentObject instanceof SubreportLayout) {
            currentObject = null;
        } else {
            objectList.set(obfmCur, currentObject);
        }

        return currentObject;
    }

    /**
     * Return a formatted collidable object of the section
     */
    public FormatObject getObject(int index) throws CrystalException {
        // Collidable objects must be collected before formatCache can be sized to match them.
        if (-1 == visibleCount) {
            countObjects();
        }
        if (null == formatCache) {
            formatCache = new ArrayList();
            int mCur = sectionObjects.size();
            for (int i = 0; i < mCur; i++) {
                formatCache.add(null);
            }
        }
        // index counts collidable objects in definition order, not positions in the whole
        // definition.
        FormatObject retObject = (FormatObject) formatCache.get(index);

        if (null == retObject) {
            ReportObject po = (ReportObject) sectionObjects.get(index);

            if (po instanceof LineObject) {
                // Lines and boxes are sized from their definition width and height.
                retObject = new FormattedLine((LineObject) po,
                        new TwipSize(po.getWidth(), po.getHeight()));
            }
            else if (po instanceof BoxObject) {
                retObject = new FormattedBox((BoxObject) po, new TwipSize(
                        po.getWidth(), po.getHeight()));
            }
            else
            {
                Assertions.check(
                                false,
                                "RFReportSection unexpected object type: "
                                        + po.getClass().getName());
            }
            // Stored so later calls return the same instance.
            formatCache.set(index, retObject);
        }
        return retObject;
    }

    public RecordFormatting getRecordFormatter() {
        return recordFormatter;
    }

    /**
     * @return the name of the section's formula, or null if there is none
     */
    public String getSectionName() {
        String name = null;
        // The name comes from the suppress-blank formula, if there is one.
        Formula2 pFe = reportSectionDef.getSectionFormat().getSuppressBlankFormula();
        if (null != pFe) {
            name = pFe.getName();
        }
        return name;
    }

    /**
     * @return the section background from the definition
     */
    public String getBackgroundColor() {
        return reportSectionDef.getBackgroundColor();
    }

    public com.dranetor.reports.reportdefinition.ReportSection getDefinition() {
        return reportSectionDef;
    }

    /**
     * Pool of ReportSection instances
     */
    public static class ReportSectionPool extends SectionPoolBase {

        protected FormattedSectionBase createInstance() {
            return new ReportSection();
        }

        public void release(ReportSection o) {
            // A released section may be handed out again by acquire, so callers must not use it
            // after releasing it.
            super.releaseInstance(o);
        }

        public ReportSection acquire() {
            return (ReportSection) super.acquireInstance();
        }
    }
}
