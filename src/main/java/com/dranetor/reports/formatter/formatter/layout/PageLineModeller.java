/*
 * Models one formatted page at a time into line lists for up to five areas: body, page header,
 * page footer, report header and report footer. initialize sets the mode and line-building options
 * that each later modelFCMPage call uses. Each call reads the margins, empties the previous page's
 * lines, and sorts the page's section indices into per-area lists according to the flag bits and
 * layout mode. It then lays out each list into that area's PageLineContents. A single
 * SectionLayout and LayoutContext serve every area in turn, and results stay readable through
 * getPageContents and getAreaContents until the next page is modelled.
 */
package com.dranetor.reports.formatter.formatter.layout;

import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.LayoutMode;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMPageAttributes;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;
import com.dranetor.reports.formattedlinemodel.ILMModeller;
import com.dranetor.reports.formattedlinemodel.ILMPageLineContents;
import com.dranetor.reports.formattedlinemodel.LMTypes;
import com.dranetor.reports.formatter.formatter.blocks.BlockLayout;
import com.dranetor.reports.formatter.formatter.blocks.LayoutContext;
import com.dranetor.reports.formatter.formatter.blocks.LineAlgoOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageLineModeller implements ILMModeller {
    /**
     * The page being modelled; modelFCMPage sets it before modelPage reads it.
     */
    private IFCMObjectContents currentContents;

    /**
     * One layout context reused for every section of every area. modelSections clears it whenever
     * a section that is not a continuation starts.
     */
    private final LayoutContext lineBuilder;

    /**
     * Final object that initialize fills through copyFrom instead of replacing it. The same
     * instance was given to SectionLayout at construction.
     */
    private final LMTypes.LMInitParams initParams;

    private LayoutMode layoutMode;

    private final SectionLayout sectionLayout;

    private final SectionCursor sectionCursor;

    private PageLineContents pageContents;

    private PageLineContents pageHeaderContents;

    private PageLineContents pageFooterContents;

    private PageLineContents reportHeaderContents;

    private PageLineContents reportFooterContents;

    private final PageState pageState;

    /**
     * Pages modelled since the last initialize. modelPage increments it first, so the first page
     * is 1.
     */
    private int pageIndex;

    private int pageLineTotal;

    private int rightMargin;

    private int bottomMargin;

    private int leftMargin;

    private int topMargin;

    /**
     * Like the four lists below, this holds Integer indices into the current page's contained
     * objects, not the sections themselves. classifySections refills the lists for every page.
     */
    private final List bodySections;

    private final List reportHeaderSections;

    private final List reportFooterSections;

    private final List pageHeaderSections;

    private final List pageFooterSections;

    private boolean pending;

    private boolean complete;

    private int pendingOffset;

    private final ObjectState.ObjectStateFactory deltaState = new ObjectState.ObjectStateFactory();

    /**
     * Shared by every PageLineContents this modeller creates; release() releases it.
     */
    private final FormattedObject.FormattedObjectFactory resourceCache = new FormattedObject.FormattedObjectFactory();

    public final boolean includeSuppressedObjects() {
        return this.initParams.getIncludeSuppressedObjects();
    }

    // In these modes the body sections are ordered by their location on the page.
    private final boolean isPositionalMode() {
        // layoutMode stays null until initialize runs, so before that this returns false.
        return this.layoutMode == LayoutMode.positional || this.layoutMode == LayoutMode.positionalCompact;
    }

    public PageLineModeller() {
        this.currentContents = null;
        this.pageHeaderContents = null;
        this.pageFooterContents = null;
        this.reportHeaderContents = null;
        this.reportFooterContents = null;
        this.pageIndex = 0;
        this.rightMargin = 0;
        this.bottomMargin = 0;
        this.leftMargin = 0;
        this.topMargin = 0;
        this.pageState = new PageState();
        this.pageContents = new PageLineContents(this.resourceCache);
        this.initParams = new LMTypes.LMInitParams();
        this.bodySections = new ArrayList();
        this.reportHeaderSections = new ArrayList();
        this.reportFooterSections = new ArrayList();
        this.pageHeaderSections = new ArrayList();
        this.pageFooterSections = new ArrayList();
        this.sectionCursor = new SectionCursor();
        this.lineBuilder = BlockLayout.create();
        this.sectionLayout = new SectionLayout(this.initParams, null, this.deltaState, this.lineBuilder);
    }

    @Override
    public void initialize(LMTypes.LMInitParams params, LayoutMode mode) {
        // A null argument keeps the values from the previous initialize or the defaults.
        if (params != null) {
            this.initParams.copyFrom(params);
        }
        this.layoutMode = mode;
        // The body gets a new contents object. A reference obtained from getPageContents earlier
        // keeps pointing at the old one.
        this.pageContents = new PageLineContents(this.resourceCache);
        this.bodySections.clear();
        this.reportHeaderSections.clear();
        this.reportFooterSections.clear();
        this.pageHeaderSections.clear();
        this.pageFooterSections.clear();
        LineAlgoOptions lineAlgoOptions = new LineAlgoOptions();
        lineAlgoOptions.setUseShortestObjectForDelta(this.initParams.getUseShortestObjectForDelta());
        lineAlgoOptions.setVerticalDelta(this.initParams.getVerticalDelta());
        lineAlgoOptions.setAlignObjectsToBaseline(this.initParams.getAlignToBaseline());
        lineAlgoOptions.setProcessSpecialObjects(this.initParams.getIncludeImages());
        // Anchoring of special objects, zero gap and tolerance 20 are fixed. Only the options
        // above follow the init params.
        lineAlgoOptions.setUseAnchoringForSpecialObjects(true);
        lineAlgoOptions.setEmptyLineHeightThreshold(0);
        lineAlgoOptions.setHorzOverlapAdjustment(20);
        this.lineBuilder.setOptions(lineAlgoOptions);
        this.pageIndex = 0;
        this.sectionCursor.reset();
    }

    @Override
    public int modelFCMPage(IFCMObjectContents contents, int flags) {
        // The page's object info must be IFCMPageAttributes, otherwise the cast throws
        // ClassCastException.
        PageMargins pageMargins = ((IFCMPageAttributes) contents.getObjectInfo()).getPageMargins();
        this.leftMargin = pageMargins.getLeft();
        this.rightMargin = pageMargins.getRight();
        this.topMargin = pageMargins.getTop();
        this.bottomMargin = pageMargins.getBottom();
        this.currentContents = contents;
        // Returns the area bit mask that buildPageLines computes.
        return modelPage(flags);
    }

    @Override
    public void release() {
        this.resourceCache.release();
    }

    @Override
    public ILMPageLineContents getPageContents() {
        return this.pageContents;
    }

    @Override
    public ILMPageLineContents getAreaContents(LMTypes.LMAreaType areaType) {
        // Values 1 to 4 select the separate areas; any other value returns the body. Before an
        // area first has sections on a page this returns null. On a later page without such
        // sections it returns that area's object, cleared and so empty.
        switch (areaType.value()) {
            case 1:
                return this.pageHeaderContents;
            case 2:
                return this.pageFooterContents;
            case 3:
                return this.reportHeaderContents;
            case 4:
                return this.reportFooterContents;
            default:
                return this.pageContents;
        }
    }

    public void clearLineBuilder() {
        if (null == this.lineBuilder) {
            return;
        }
        // Every entry's extra bounds are cut before the builder is cleared, while the entries can
        // still be reached by index.
        int entryCount = this.lineBuilder.getEntryCount();
        for (int i = 0; i < entryCount; i++) {
            this.lineBuilder.getEntry(i).setExtraBounds((ObjectState) null);
        }
        this.lineBuilder.clear();
    }

    /**
     * Only area objects that already exist are cleared. They are created lazily in buildPageLines
     * and reused on every later page.
     */
    public void clearContents() {
        this.pageContents.clear();
        if (null != this.pageHeaderContents) {
            this.pageHeaderContents.clear();
        }
        if (null != this.pageFooterContents) {
            this.pageFooterContents.clear();
        }
        if (null != this.reportHeaderContents) {
            this.reportHeaderContents.clear();
        }
        if (null != this.reportFooterContents) {
            this.reportFooterContents.clear();
        }
    }

    private int modelPage(int flags) {
        // The contents and builder are emptied before classification, so lines from the previous
        // page never mix into this one.
        clearContents();
        clearLineBuilder();
        this.pageIndex++;
        classifySections(this.currentContents, flags);
        return buildPageLines(this.currentContents);
    }

    private void classifySections(IFCMObjectContents contents, int flags) {
        this.bodySections.clear();
        this.reportHeaderSections.clear();
        this.reportFooterSections.clear();
        this.pageHeaderSections.clear();
        this.pageFooterSections.clear();
        int i2 = 0;
        int containedObjectCount = contents.getContainedObjectCount();
        // A page without contained objects leaves all five lists empty, so buildPageLines returns
        // 0.
        if (0 == containedObjectCount) {
            return;
        }
        // Positional mode is checked before the processAllTogether test, so in these modes the
        // flags only act through their bits.
        if (isPositionalMode()) {
            collectSortedSections(contents, flags);
            return;
        }
        // This is an exact match, not a bit test. Every section goes to the body in index order,
        // whatever its type.
        if (flags == LMTypes.LMModelPageFlags.processAllTogether.value()) {
            // Non-section objects are skipped here too, so body indices can have gaps.
            for (int i3 = 0; i3 < containedObjectCount; i3++) {
                if (contents.getContainedObjectByIndex(i3) instanceof IFCMSection) {
                    this.bodySections.add(new Integer(i3));
                }
            }
            return;
        }
        // Bits 4/8 and 1/2 say whether an area pair is processed and whether it is kept apart from the body.
        boolean includeReportAreas = false;
        boolean separateReportAreas = false;
        // Worked example: flags 3 sets bits 1 and 2, so page areas are included and kept apart
        // while report areas are dropped. Flags 1 alone merges page headers and footers into the
        // body. Bit 2 without bit 1 has no effect.
        if (0 != (4 & flags)) {
            includeReportAreas = true;
            separateReportAreas = 0 != (8 & flags);
        }
        boolean includePageAreas = false;
        boolean separatePageAreas = false;
        if (0 != (1 & flags)) {
            includePageAreas = true;
            separatePageAreas = 0 != (2 & flags);
        }
        IFCMSection section = null;
        // Objects that are no sections (boxes and lines placed on the page) are skipped, as
        // collectSortedSections skips them.
        while (i2 < containedObjectCount) {
            if (!(contents.getContainedObjectByIndex(i2) instanceof IFCMSection)) {
                i2++;
                continue;
            }
            section = (IFCMSection) contents.getContainedObjectByIndex(i2);
            // The kind comes from the section type and its header flag, and the case values below
            // decide which list gets the index.
            LMTypes.LMSectionType sectionType = LMTypes.LMSectionType.fromAreaPairKind(section.getSectionType(), section.isHeader());
            Integer num = new Integer(i2);
            switch (sectionType.value()) {
                // Body kinds go to the body whatever the flags say.
                case 4:
                    this.bodySections.add(num);
                    break;
                // Each area kind follows the same three-way rule: it goes to its own list when
                // kept apart, to the body when only included, and otherwise to no list.
                case 2:
                    if (separatePageAreas) {
                        this.pageHeaderSections.add(num);
                        break;
                    } else if (includePageAreas) {
                        this.bodySections.add(num);
                        break;
                    } else {
                        break;
                    }
                case 3:
                    if (separatePageAreas) {
                        this.pageFooterSections.add(num);
                        break;
                    } else if (includePageAreas) {
                        this.bodySections.add(num);
                        break;
                    } else {
                        break;
                    }
                case 5:
                    if (separateReportAreas) {
                        this.reportHeaderSections.add(num);
                        break;
                    } else if (includeReportAreas) {
                        this.bodySections.add(num);
                        break;
                    } else {
                        break;
                    }
                case 6:
                    if (separateReportAreas) {
                        this.reportFooterSections.add(num);
                        break;
                    } else if (includeReportAreas) {
                        this.bodySections.add(num);
                        break;
                    } else {
                        break;
                    }
                // An unrecognised kind fails the check, and its section goes to no list.
                default:
                    Assertions.check(false);
                    break;
            }
            i2++;
        }
    }

    /**
     * Adds to the lists without clearing them, so it relies on classifySections having emptied
     * them first. Body sections are ordered by vertical location. Header kinds merged into the
     * body are added at once, so they precede all sorted body sections in index order. Footer
     * kinds merged into the body follow after them.
     */
    private void collectSortedSections(IFCMObjectContents contents, int flags) {
        boolean includeReportAreas = false;
        boolean separateReportAreas = false;
        if (0 != (4 & flags)) {
            includeReportAreas = true;
            separateReportAreas = 0 != (8 & flags);
        }
        boolean includePageAreas = false;
        boolean separatePageAreas = false;
        if (0 != (1 & flags)) {
            includePageAreas = true;
            separatePageAreas = 0 != (2 & flags);
        }
        // arrayList collects SortKeys for body sections, and arrayList2 holds the footer kinds
        // that are merged into the body.
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        int containedObjectCount = contents.getContainedObjectCount();
        for (int i3 = 0; i3 < containedObjectCount; i3++) {
            if (contents.getContainedObjectByIndex(i3) instanceof IFCMSection) {
                IFCMSection section = (IFCMSection) contents.getContainedObjectByIndex(i3);
                LMTypes.LMSectionType sectionType = LMTypes.LMSectionType.fromAreaPairKind(section.getSectionType(), section.isHeader());
                Integer num = new Integer(i3);
                switch (sectionType.value()) {
                    case 2:
                        if (separatePageAreas) {
                            this.pageHeaderSections.add(num);
                            break;
                        } else if (includePageAreas) {
                            this.bodySections.add(num);
                            break;
                        } else {
                            break;
                        }
                    case 3:
                        if (separatePageAreas) {
                            this.pageFooterSections.add(num);
                            break;
                        } else if (includePageAreas) {
                            arrayList2.add(num);
                            break;
                        } else {
                            break;
                        }
                    case 4:
                        // Only the y coordinate of the section's location counts for the order; x
                        // is ignored.
                        int y = section.getLocation().y;
                        arrayList.add(new SortKey(y, i3));
                        break;
                    case 5:
                        if (separateReportAreas) {
                            this.reportHeaderSections.add(num);
                            break;
                        } else if (includeReportAreas) {
                            this.bodySections.add(num);
                            break;
                        } else {
                            break;
                        }
                    case 6:
                        if (separateReportAreas) {
                            this.reportFooterSections.add(num);
                            break;
                        } else if (includeReportAreas) {
                            arrayList2.add(num);
                            break;
                        } else {
                            break;
                        }
                    default:
                        Assertions.check(false);
                        break;
                }
            }
        }
        int size = arrayList.size();
        // Example: keys (500, 1) and (200, 3) sort as (200, 3) then (500, 1), so section 3 comes
        // first although its index is higher.
        Collections.sort(arrayList);
        for (int i5 = 0; i5 < size; i5++) {
            this.bodySections.add(new Integer(((SortKey) arrayList.get(i5)).sectionIndex));
        }
        // Footer kinds merged into the body are appended last, after all positioned body sections.
        this.bodySections.addAll(arrayList2);
    }

    // Returns a bit mask of the areas that produced at least one line.
    private int buildPageLines(IFCMObjectContents contents) {
        // Bit values set: report header 4, page header 1, body 16, report footer 8, page footer 2.
        // An area sets its bit only if it produced at least one line.
        int i = 0;
        // Areas are modelled in this fixed order: report header, page header, body, report footer,
        // page footer. Each runs through the same shared layout state.
        if (this.reportHeaderSections.size() != 0) {
            if (null == this.reportHeaderContents) {
                this.reportHeaderContents = new PageLineContents(this.resourceCache);
            }
            modelSections(this.reportHeaderSections, contents, this.reportHeaderContents);
            if (this.reportHeaderContents.getLineCount() > 0) {
                i |= 4;
            }
        }
        if (this.pageHeaderSections.size() != 0) {
            if (null == this.pageHeaderContents) {
                this.pageHeaderContents = new PageLineContents(this.resourceCache);
            }
            modelSections(this.pageHeaderSections, contents, this.pageHeaderContents);
            if (this.pageHeaderContents.getLineCount() > 0) {
                i |= 1;
            }
        }
        if (this.bodySections.size() != 0) {
            if (null == this.pageContents) {
                this.pageContents = new PageLineContents(this.resourceCache);
            }
            modelSections(this.bodySections, contents, this.pageContents);
            if (this.pageContents.getLineCount() > 0) {
                i |= 16;
            }
        }
        if (this.reportFooterSections.size() != 0) {
            if (null == this.reportFooterContents) {
                this.reportFooterContents = new PageLineContents(this.resourceCache);
            }
            modelSections(this.reportFooterSections, contents, this.reportFooterContents);
            if (this.reportFooterContents.getLineCount() > 0) {
                i |= 8;
            }
        }
        if (this.pageFooterSections.size() != 0) {
            if (null == this.pageFooterContents) {
                this.pageFooterContents = new PageLineContents(this.resourceCache);
            }
            modelSections(this.pageFooterSections, contents, this.pageFooterContents);
            if (this.pageFooterContents.getLineCount() > 0) {
                i |= 2;
            }
        }
        return i;
    }

    /**
     * Only a section the cursor does not mark as a continuation resets the builder and layout and
     * receives the running offset as its start. A continuation keeps building on the previous
     * state. Example: if a fresh section draws 300 twips from offset 0, i becomes 300 for the next
     * one.
     */
    private void modelSections(List list, IFCMObjectContents contents, PageLineContents pageLineContents) {
        // An empty list leaves the target contents untouched.
        if (0 == list.size()) {
            return;
        }
        // The cursor is fully configured with mode, contents and indices before start(). It is
        // reset again at the end, so no area's settings carry over into the next.
        this.sectionCursor.reset();
        this.sectionCursor.setSortByPosition(isPositionalMode());
        this.sectionCursor.setContents(contents);
        this.sectionCursor.setSectionIndices(list);
        this.sectionCursor.start();
        // Running vertical offset within this area. It starts at 0 for every area, so each area is
        // laid out from its own top.
        int i = 0;
        setTargetContents(pageLineContents);
        IFCMSection section;
        while (null != (section = this.sectionCursor.nextSection())) {
            if (!this.sectionCursor.isContinuation()) {
                clearLineBuilder();
                this.sectionLayout.resetState();
                this.sectionLayout.setOffsetY(i);
            }
            // The accumulating flag is set before every section, not only before fresh ones, so a
            // fresh section always turns accumulation off.
            this.sectionLayout.setAccumulating(this.sectionCursor.isContinuation());
            this.sectionLayout.layoutSection(section);
            if (this.sectionLayout.isPlaced()) {
                // Continuation sections add their height too. Example: fresh A draws 300 and
                // continuation B draws 100, so i reaches 400, and the next fresh section starts at
                // offset 400.
                i += this.sectionLayout.getDrawnHeight();
            }
            this.sectionCursor.advance();
        }
        this.sectionCursor.reset();
    }

    private void setTargetContents(PageLineContents pageLineContents) {
        this.sectionLayout.setOutput(pageLineContents);
        // The override colour is cleared only in positional modes; other modes keep whatever
        // override the layout already has.
        if (isPositionalMode()) {
            this.sectionLayout.setOverrideColour(ColourValue.noColour);
        }
    }

    /**
     * Orders body sections by vertical position and, on equal positions, by ascending section
     * index. For example, (200, 1) sorts before (200, 3).
     */
    private class SortKey implements Comparable {
        public int position;
        public int sectionIndex;

        public SortKey() {
            this.position = -1;
            this.sectionIndex = -1;
        }

        public SortKey(int position, int sectionIndex) {
            this.position = position;
            this.sectionIndex = sectionIndex;
        }

        public boolean equals(Object obj) {
            // Two keys are equal exactly when compareTo returns 0 for them; obj must be a SortKey,
            // or the cast throws.
            return ((SortKey) obj).position == this.position && ((SortKey) obj).sectionIndex == this.sectionIndex;
        }

        public int compareTo(Object obj) {
            SortKey sortKey = (SortKey) obj;
            if (this.position < sortKey.position) {
                return -1;
            }
            if (this.position > sortKey.position) {
                return 1;
            }
            if (this.sectionIndex < sortKey.sectionIndex) {
                return -1;
            }
            if (this.sectionIndex > sortKey.sectionIndex) {
                return 1;
            }
            return 0;
        }
    }
}
