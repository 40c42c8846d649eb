/*
 * Holds one area of a report definition: an ordered list of ReportSection objects, an AreaCode
 * giving kind, header flag and height, a FormatResult with area-level settings, a display order
 * and a PageRowTracker holding the area's name. insertSection, removeSection and setSections keep
 * each section's index equal to its list position. The height and page-break queries combine the
 * area format with each section format, and a setting counts as fixed only when its formula is
 * empty. save and loadSections use the same record layout. Loading needs the owning GroupArea
 * because it reaches the document options.
 */
package com.dranetor.reports.reportdefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.dranetor.reports.common.NamedElement;
import com.dranetor.reports.common.ObjectCollection;
import com.dranetor.reports.common.ReportOptions;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;
import com.dranetor.reports.common.enums.ReportFlag;

import org.apache.log4j.Logger;

public class ReportArea extends NamedElement implements ObjectCollection
{
    private static final Logger logger;
    static final String areaName = "Area";
    static final String pageHeaderAreaName = "PageHeaderArea";
    static final String pageFooterAreaName = "PageFooterArea";
    static final String reportHeaderAreaName = "ReportHeaderArea";
    static final String reportFooterAreaName = "ReportFooterArea";
    static final String groupHeaderAreaName = "GroupHeaderArea";
    static final String groupFooterAreaName = "GroupFooterArea";
    static final String detailAreaName = "DetailArea";
    /**
     * Its index also serves as the area height (see getHeight).
     */
    private AreaCode areaCode;
    /**
     * Owning group area. The document is reached through it, so getReportDocument returns null
     * while it is unset.
     */
    private GroupArea report;
    private FormatResult areaFormat;
    private List<ReportSection> sections;
    private int displayOrder;
    /**
     * Holds the area's registered name and for-each-page flag. Every constructor call creates it
     * through initTextFormat, and it is saved inside the area record.
     */
    private PageRowTracker textFormat;
    private boolean suppressed;
    
    /**
     * Used by createFromStream, which then fills the fields from the archive.
     */
    private ReportArea() {
        this(null, null);
    }
    
    /**
     * A null areaCode gets a format of AreaKind.INVALID. Otherwise the format takes its kind and
     * header flag from the code.
     */
    ReportArea(final AreaCode areaCode, final GroupArea report) {
        this.areaCode = AreaCode.PH_PLACEHOLDER;
        this.report = null;
        this.areaFormat = null;
        this.sections = new ArrayList<>();
        this.displayOrder = 0;
        this.textFormat = null;
        this.suppressed = false;
        // These assignments overwrite the defaults set just above.
        this.areaCode = areaCode;
        this.report = report;
        if (areaCode == null) {
            this.areaFormat = new FormatResult(AreaKind.INVALID, false, false, false);
        }
        else {
            this.areaFormat = new FormatResult(areaCode.getKind(), areaCode.isHeader(), false, false);
        }
        this.initTextFormat();
        // The result of getName is discarded; the call is made only when an owning report is
        // present.
        if (report != null) {
            this.getName();
        }
    }
    
    public String toString() {
        final StringBuffer sb = new StringBuffer("Area:");
        sb.append(new StringBuffer().append("<name=").append(this.getName()).append(">").toString());
        sb.append(new StringBuffer().append("<#areaCode=").append(this.areaCode).append(">").toString());
        return sb.toString();
    }
    
    protected String getAreaName() {
        // The kind value selects the name, and any value other than 1 to 4 gives the generic Area.
        // For example, kind 3 with isHeader true returns GroupHeaderArea.
        switch (this.areaCode.getKind().getValue()) {
            case 1: {
                return this.areaCode.isHeader() ? "PageHeaderArea" : "PageFooterArea";
            }
            case 2: {
                return this.areaCode.isHeader() ? "ReportHeaderArea" : "ReportFooterArea";
            }
            case 3: {
                return this.areaCode.isHeader() ? "GroupHeaderArea" : "GroupFooterArea";
            }
            case 4: {
                return "DetailArea";
            }
            default: {
                return "Area";
            }
        }
    }
    
    protected int getBaseLevel() {
        return 0;
    }
    
    protected ReportOptions getSettings() {
        return this.getReportDocument().getOptions();
    }
    
    public ReportContext2 getReportDocument() {
        // Null without an owner, so getSettings and the other document lookups need report set
        // first.
        return (this.report == null) ? null : this.report.getContainer();
    }
    
    public AreaCode getAreaCode() {
        return this.areaCode;
    }
    
    FieldObject2 findObject(final DataField2 dataField) {
        // Sections are searched in list order and the first match wins; returns null when no
        // section holds the field.
        for (int i = 0; i < this.sections.size(); ++i) {
            final FieldObject2 fieldObject = this.sections.get(i).findObject(dataField);
            if (fieldObject != null) {
                return fieldObject;
            }
        }
        return null;
    }
    
    public AreaKind getAreaKind() {
        return this.areaCode.getKind();
    }
    
    public boolean isForEachPage() {
        return this.areaCode.isForEachPage();
    }
    
    public boolean isBlank() {
        return this.areaCode.isBlank();
    }
    
    public boolean isPrintable() {
        return this.areaCode.isPrintable();
    }
    
    public boolean isGrouped() {
        return this.areaCode.isGrouped();
    }
    
    public boolean isHeader() {
        return this.areaCode.isHeader();
    }
    
    public boolean isLinked() {
        return this.areaCode.isLinked();
    }
    
    public boolean isCrossTabbed() {
        return this.areaCode.isCrossTabbed();
    }
    
    public boolean isInitial() {
        return this.areaCode.isInitial();
    }
    
    public boolean isSpacingApplied() {
        return this.areaCode.isSpacingApplied();
    }
    
    public boolean isRepeated() {
        return this.areaCode.isRepeated();
    }
    
    public boolean isFixed() {
        return this.areaCode.isFixed();
    }
    
    public FormatResult getAreaFormat() {
        return this.areaFormat;
    }
    
    void setAreaFormat(final FormatResult areaFormat) {
        this.areaFormat = areaFormat;
    }
    
    public void applyFlags(final Set set, final SectionFlags sectionFlags) {
        // The area format is applied first; sections add their flags only when repeatOnNewPage is
        // set.
        this.areaFormat.applyTo(set, sectionFlags);
        if (sectionFlags.repeatOnNewPage) {
            // The loop body is empty: the update step calls applyFlags on each section in turn.
            for (Iterator<ReportSection> iterator = this.sections.iterator(); iterator.hasNext(); iterator.next().applyFlags(set, sectionFlags)) {}
        }
    }
    
    public boolean hasContent() {
        // Area-level formulas count as content even when every section is empty.
        if (this.areaFormat.hasFormulas()) {
            return true;
        }
        for (final ReportSection reportSection : this.sections) {
            if (reportSection.hasContent()) {
                return true;
            }
        }
        return false;
    }
    
    public GroupArea getReport() {
        return this.report;
    }
    
    void setReport(final GroupArea report) {
        this.report = report;
    }
    
    public int getSectionCount() {
        return this.sections.size();
    }
    
    public ReportSection getSection(final int index) {
        return this.sections.get(index);
    }
    
    public ReportSection getLastSection() {
        // An empty area trips the assertion and returns null.
        if (this.sections.isEmpty()) {
            Assertions.check(false, "sections.isEmpty ()");
            return null;
        }
        return this.sections.get(this.sections.size() - 1);
    }
    
    public int indexOfSection(final ReportSection reportSection) {
        return this.sections.indexOf(reportSection);
    }
    
    public boolean isFirstSection(final ReportSection reportSection) {
        // Sections are compared by identity, not equals.
        return this.sections.size() > 0 && this.sections.get(0) == reportSection;
    }
    
    public boolean isLastSection(final ReportSection reportSection) {
        return this.sections.size() > 0 && this.sections.get(this.sections.size() - 1) == reportSection;
    }
    
    void addSection(final ReportSection reportSection) {
        // Null is ignored. Unlike insertSection, this leaves the section's index untouched.
        if (reportSection != null) {
            Assertions.check(!this.sections.contains(reportSection), "Failed Assert: !sections.contains (section)");
            this.sections.add(reportSection);
        }
    }
    
    void insertSection(final ReportSection reportSection) {
        // The section's own index decides its position, and later sections are renumbered up
        // first. For example, inserting at 1 into three sections turns the old 1 and 2 into 2 and
        // 3. An index above the section count makes List.add throw IndexOutOfBoundsException.
        final int index = reportSection.getIndex();
        for (int i = index; i < this.sections.size(); ++i) {
            this.sections.get(i).setIndex(i + 1);
        }
        this.sections.add(index, reportSection);
    }
    
    void removeSection(final ReportSection reportSection) {
        // Later sections are renumbered down before removal, which relies on the removed section's
        // index matching its position.
        for (int j = reportSection.getIndex() + 1; j < this.sections.size(); ++j) {
            this.sections.get(j).setIndex(j - 1);
        }
        this.sections.remove(reportSection);
        reportSection.detach();
        final ReportSection firstSection = this.sections.isEmpty() ? null : this.sections.get(0);
        // A single remaining section hands its settings over to the area.
        if (this.sections.size() == 1 && firstSection.getArea() != null) {
            final FormatResult sectionFormat = firstSection.getSectionFormat();
            final FormatResult areaFormat = firstSection.getArea().getAreaFormat();
            areaFormat.setNewPageBefore(sectionFormat.isNewPageBefore());
            areaFormat.setNewPageBeforeFormula(sectionFormat.getNewPageBeforeFormula());
            sectionFormat.setNewPageBefore(false);
            sectionFormat.setNewPageBeforeFormula(null);
            areaFormat.setNewPageAfter(sectionFormat.isNewPageAfter());
            areaFormat.setNewPageAfterFormula(sectionFormat.getNewPageAfterFormula());
            sectionFormat.setNewPageAfter(false);
            sectionFormat.setNewPageAfterFormula(null);
            areaFormat.setResetPageNumber(sectionFormat.isResetPageNumber());
            areaFormat.setResetPageNumberFormula(sectionFormat.getResetPageNumberFormula());
            sectionFormat.setResetPageNumber(false);
            sectionFormat.setResetPageNumberFormula(null);
            areaFormat.setPrintAtBottom(sectionFormat.isPrintAtBottom());
            areaFormat.setPrintAtBottomFormula(sectionFormat.getPrintAtBottomFormula());
            sectionFormat.setPrintAtBottom(false);
            sectionFormat.setPrintAtBottomFormula(null);
            areaFormat.setCustomFormat(sectionFormat.hasCustomFormat());
        }
    }
    
    public int countVisibleSections() {
        int count = 0;
        for (final ReportSection reportSection : this.sections) {
            if (!reportSection.getSectionFormat().isSuppressed()) {
                ++count;
            }
        }
        return count;
    }
    
    public boolean canAccommodate(final int height) {
        boolean exceedsLimit = false;
        if (height != -1) {
            // A height of -1 skips this test. Grouped areas compare against the document group
            // total plus one, others against the area height plus one. For example, an area height
            // of 3 makes 4 or more exceed the limit.
            final int limit = this.isGrouped() ? (this.getReportDocument().getGroupTotal() + 1) : (this.getHeight() + 1);
            exceedsLimit = (height >= limit);
        }
        final Formula2 keepTogetherFormula = this.areaFormat.getKeepTogetherFormula();
        // Unconditional keep-together settles it only while the height is within the limit.
        if (this.areaFormat.isKeepTogether() && FormulaUtil.isEmpty(keepTogetherFormula) && !exceedsLimit) {
            return true;
        }
        final Formula2 suppressFormula = this.areaFormat.getSuppressFormula();
        if (this.areaFormat.isSuppressed() && FormulaUtil.isEmpty(suppressFormula)) {
            return true;
        }
        // Otherwise every section of non-zero height must be unconditionally suppressed.
        // Zero-height sections are skipped, and an area with no sections gives true.
        for (final ReportSection reportSection : this.sections) {
            final FormatResult sectionFormat = reportSection.getSectionFormat();
            final Formula2 sectionSuppressFormula = sectionFormat.getSuppressFormula();
            if (reportSection.getHeight() != 0) {
                if (!sectionFormat.isSuppressed() || !FormulaUtil.isEmpty(sectionSuppressFormula)) {
                    return false;
                }
                continue;
            }
        }
        return true;
    }
    
    public boolean canAccommodateAll() {
        // -1 turns off the height limit in canAccommodate.
        return this.canAccommodate(-1);
    }
    
    public boolean isNewPageRequired() {
        final Formula2 keepTogetherFormula = this.areaFormat.getKeepTogetherFormula();
        // True only when keep-together is off and has no formula.
        return !this.areaFormat.isKeepTogether() && FormulaUtil.isEmpty(keepTogetherFormula);
    }
    
    public boolean spansMultiplePages() {
        final Formula2 keepTogetherFormula = this.areaFormat.getKeepTogetherFormula();
        final Formula2 suppressFormula = this.areaFormat.getSuppressFormula();
        // Only an area with unconditional keep-together that is not unconditionally suppressed can
        // span pages. Even then, some section must be unsuppressed or carry a suppress formula.
        if (this.areaFormat.isKeepTogether() && FormulaUtil.isEmpty(keepTogetherFormula)) {
            if (this.areaFormat.isSuppressed() && FormulaUtil.isEmpty(suppressFormula)) {
                return false;
            }
            for (int sectionCount = this.getSectionCount(), i = 0; i < sectionCount; ++i) {
                final FormatResult sectionFormat = this.getSection(i).getSectionFormat();
                final Formula2 sectionSuppressFormula = sectionFormat.getSuppressFormula();
                if (!sectionFormat.isSuppressed() || !FormulaUtil.isEmpty(sectionSuppressFormula)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    
    public int getHeight() {
        // The height is stored as the AreaCode's index.
        return this.areaCode.getIndex();
    }
    
    void setHeight(final int height) {
        // The AreaCode is replaced with one keeping the kind and header flag. Sections hear of the
        // new height only when it differs.
        if (this.areaCode.getIndex() == height) {
            return;
        }
        this.areaCode = new AreaCode(this.areaCode.getKind(), height, this.areaCode.isHeader());
        for (final ReportSection reportSection : this.sections) {
            reportSection.setAreaHeight(height);
        }
    }
    
    void setSections(final List list) {
        // Positions in the new list become the section indexes.
        this.sections.clear();
        this.sections.addAll(list);
        for (int i = 0; i < this.sections.size(); ++i) {
            this.sections.get(i).setIndex(i);
        }
    }
    
    List getSections() {
        // Returns the live list, so changes made through it bypass the index renumbering.
        return this.sections;
    }
    
    public int getDisplayOrder() {
        return this.displayOrder;
    }
    
    void setDisplayOrder(final int displayOrder) {
        this.displayOrder = displayOrder;
    }
    
    public boolean hasCustomFormat() {
        return this.areaFormat.hasCustomFormat();
    }
    
    void save(final ArchiveWriter writer, final ReportContext2 reportContext) throws SaveLoadException, ArchiveException {
        // Record 138 holds the display order, section count, name, a -1, the name tracker and the
        // suppressed flag. The area code, area format and each section follow, and an empty record
        // 139 closes the area; loadSections reads in the same order.
        writer.startRecord(138, 1792, 4);
        writer.writeInt(this.displayOrder);
        writer.writeInt(this.sections.size());
        super.writeName(writer);
        // Fills the int that loadSections reads and discards after the name.
        writer.writeInt(-1);
        this.textFormat.save(writer);
        writer.writeBoolean(this.suppressed);
        writer.endRecord();
        this.areaCode.write(writer);
        this.areaFormat.save(writer, reportContext);
        for (final ReportSection reportSection : this.sections) {
            reportSection.save(writer, reportContext);
        }
        writer.startRecord(139, 1792, 0);
        writer.endRecord();
    }
    
    void loadSections(final ArchiveReader reader, final ReportContext2 reportContext, final GroupArea report) throws SaveLoadException, ArchiveException {
        this.report = report;
        // report must be set before the loop, because getReportDocument depends on it.
        Assertions.check(report != null);
        reader.startRecord(138, 1792, 101);
        this.displayOrder = reader.readInt();
        final int sectionCount = reader.readInt();
        // Fields after the section count are read only while the record has bytes left, so shorter
        // records keep the defaults. skipRest drops anything beyond the known fields.
        if (reader.bytesRemaining() > 0) {
            super.readName(reader);
            reader.readInt();
        }
        if (reader.bytesRemaining() > 0) {
            this.textFormat.load(reader);
        }
        if (reader.bytesRemaining() > 0) {
            this.suppressed = reader.readBoolean();
        }
        reader.skipRest();
        this.areaCode = AreaCode.read(reader);
        if (ReportArea.logger.isDebugEnabled()) {
            ReportArea.logger.debug(new StringBuffer().append("### Loading ").append(this.getAreaName()).toString());
        }
        this.areaFormat.load(reader, reportContext);
        if (this.areaFormat.hasCustomFormat()) {
            // A custom format on the area or on any section switches on CUSTOM_FORMATTING in the
            // document options; nothing here switches it off.
            this.getReportDocument().getOptions().setOption(ReportFlag.CUSTOM_FORMATTING, true);
        }
        for (int i = 0; i < sectionCount; ++i) {
            final ReportSection section = ReportSection.load(reader, reportContext, this);
            if (ReportArea.logger.isDebugEnabled()) {
                ReportArea.logger.debug(new StringBuffer().append("## Loaded Section ").append(section.getName()).toString());
            }
            // Each section goes to the index it was loaded with, shifting any later ones.
            this.insertSection(section);
            if (section.getSectionFormat().hasCustomFormat()) {
                this.getReportDocument().getOptions().setOption(ReportFlag.CUSTOM_FORMATTING, true);
            }
        }
        reader.startRecord(139, 1792, 101);
        reader.skipRest();
    }
    
    static ReportArea createFromStream(final ArchiveReader reader, final ReportContext2 reportContext, final GroupArea report) throws SaveLoadException, ArchiveException {
        final ReportArea reportArea = new ReportArea();
        reportArea.loadSections(reader, reportContext, report);
        if (ReportArea.logger.isDebugEnabled()) {
            ReportArea.logger.debug(new StringBuffer().append("### Loaded ").append(reportArea.getAreaName()).toString());
        }
        return reportArea;
    }
    
    public void writeHeader(final ArchiveWriter writer) throws ArchiveException, SaveLoadException {
        // readSettings reads the same fields in the same order: display order, area format, area
        // code, name tracker, suppressed flag.
        writer.writeInt(this.displayOrder);
        this.areaFormat.writeTo(writer);
        AreaCode.writeTo(writer, this.areaCode);
        this.textFormat.save(writer);
        writer.writeBoolean(this.getSuppressed());
    }
    
    public void readSettings(final ArchiveReader reader, final ReportObjectFactory reportObjectFactory) throws ArchiveException, SaveLoadException {
        this.displayOrder = reader.readInt();
        this.areaFormat.readFrom(reader, reportObjectFactory);
        this.areaCode = AreaCode.readFrom(reader);
        this.textFormat.load(reader);
        this.setSuppressed(reader.readBoolean());
    }
    
    public int getMaxHeight() {
        final Formula2 suppressFormula = this.getAreaFormat().getSuppressFormula();
        // For the maximum, only unconditional suppression hides the area or a section; a suppress
        // formula keeps it counted.
        if (this.getAreaFormat().isSuppressed() && FormulaUtil.isEmpty(suppressFormula)) {
            return 0;
        }
        int total = 0;
        int underlayHeight = 0;
        int stackedHeight = 0;
        int tallest = 0;
        // For a horizontal cross-tabbed area the result is the tallest visible section.
        if (this.isCrossTabbed() && this.getAreaFormat().isHorizontal()) {
            for (final ReportSection reportSection : this.sections) {
                final FormatResult sectionFormat = reportSection.getSectionFormat();
                final Formula2 sectionSuppressFormula = sectionFormat.getSuppressFormula();
                final boolean visible = !(sectionFormat.isSuppressed() && FormulaUtil.isEmpty(sectionSuppressFormula));
                if (visible) {
                    if (reportSection.getHeight() > tallest) {
                        tallest = reportSection.getHeight();
                    }
                }
            }
            return tallest;
        }
        // Underlaid sections overlap the following ones, so a run of them counts only with its tallest part.
        for (final ReportSection reportSection : this.sections) {
            final FormatResult sectionFormat = reportSection.getSectionFormat();
            final Formula2 underlayFormula = sectionFormat.getUnderlayFormula();
            final boolean underlaidFlag = sectionFormat.isUnderlaid();
            final boolean underlaid = underlaidFlag && FormulaUtil.isEmpty(underlayFormula);
            final Formula2 sectionSuppressFormula = sectionFormat.getSuppressFormula();
            final boolean visible = !(sectionFormat.isSuppressed() && FormulaUtil.isEmpty(sectionSuppressFormula));
            if (visible) {
                // An underlaid section after stacked ones closes the run, adding the larger of the
                // two heights. For example, 100 underlaid, then 60 and 30, then 200 underlaid: the
                // first run adds max(100, 90) = 100, the end adds 200, giving 300.
                if (underlaid && stackedHeight != 0) {
                    total += ((underlayHeight > stackedHeight) ? underlayHeight : stackedHeight);
                    underlayHeight = (stackedHeight = 0);
                }
                if (underlaid) {
                    underlayHeight = ((reportSection.getHeight() > underlayHeight) ? reportSection.getHeight() : underlayHeight);
                }
                else {
                    stackedHeight += reportSection.getHeight();
                }
            }
        }
        return total + ((underlayHeight > stackedHeight) ? underlayHeight : stackedHeight);
    }
    
    public int getMinHeight() {
        final Formula2 suppressFormula = this.getAreaFormat().getSuppressFormula();
        // The minimum is the opposite bound: any suppression or suppress formula on the area gives
        // 0. Further down, an underlay formula alone makes a section underlaid, and only sections
        // with neither suppression nor a suppress formula count.
        if (this.getAreaFormat().isSuppressed() || !FormulaUtil.isEmpty(suppressFormula)) {
            return 0;
        }
        int total = 0;
        int underlayHeight = 0;
        int stackedHeight = 0;
        int tallest = 0;
        if (this.isCrossTabbed() && this.getAreaFormat().isHorizontal()) {
            for (final ReportSection reportSection : this.sections) {
                final FormatResult sectionFormat = reportSection.getSectionFormat();
                final Formula2 sectionSuppressFormula = sectionFormat.getSuppressFormula();
                final boolean visible = !sectionFormat.isSuppressed() && FormulaUtil.isEmpty(sectionSuppressFormula);
                if (visible) {
                    if (reportSection.getHeight() > tallest) {
                        tallest = reportSection.getHeight();
                    }
                }
            }
            return tallest;
        }
        for (final ReportSection reportSection : this.sections) {
            final FormatResult sectionFormat = reportSection.getSectionFormat();
            final Formula2 underlayFormula = sectionFormat.getUnderlayFormula();
            final boolean underlaidFlag = sectionFormat.isUnderlaid();
            final boolean underlaid = underlaidFlag || !FormulaUtil.isEmpty(underlayFormula);
            final Formula2 sectionSuppressFormula = sectionFormat.getSuppressFormula();
            final boolean counted = !sectionFormat.isSuppressed() && FormulaUtil.isEmpty(sectionSuppressFormula);
            if (counted) {
                if (underlaid && stackedHeight != 0) {
                    total += ((underlayHeight > stackedHeight) ? underlayHeight : stackedHeight);
                    underlayHeight = (stackedHeight = 0);
                }
                if (underlaid) {
                    underlayHeight = ((reportSection.getHeight() > underlayHeight) ? reportSection.getHeight() : underlayHeight);
                }
                else {
                    stackedHeight += reportSection.getHeight();
                }
            }
        }
        return total + ((underlayHeight > stackedHeight) ? underlayHeight : stackedHeight);
    }
    
    public boolean hasOwnerReport() {
        // Requires report to be set.
        return this.report.hasOwnerReport();
    }
    
    public boolean hasLinkedObjects() {
        if (this.hasOwnerReport()) {
            return this.getReportDocument().getLinkCount() > 0;
        }
        return false;
    }
    
    public String getDescription() {
        String loadString = "";
        final int sectionCount = this.getSectionCount();
        // An area is expected to have sections. With exactly one, that section's description is
        // used; otherwise a localized label for the first section's kind is used.
        Assertions.check(sectionCount != 0, "Failed Assert: nSections != 0");
        final ReportSection section = this.getSection(0);
        if (sectionCount == 1) {
            loadString = section.getDescription();
        }
        else if (section.isPageHeader()) {
            loadString = ReportDefinitionResources.loadString(this.getReportDocument().getLocale(), "XML_PAGEHEAD");
        }
        else if (section.isPageFooter()) {
            loadString = ReportDefinitionResources.loadString(this.getReportDocument().getLocale(), "XML_PAGEFOOT");
        }
        else if (section.isReportHeader()) {
            loadString = ReportDefinitionResources.loadString(this.getReportDocument().getLocale(), "XML_REPORTHEAD");
        }
        else if (section.isReportFooter()) {
            loadString = ReportDefinitionResources.loadString(this.getReportDocument().getLocale(), "XML_REPORTFOOT");
        }
        else if (section.isGroupHeader()) {
            // Group numbers are shown one-based, so group 0 is described as group 1.
            loadString = ReportDefinitionResources.loadMessage(this.getReportDocument().getLocale(), "SECLDESCGROUPHDR", new Object[] { new Integer(section.getGroupNumber() + 1), "" });
        }
        else if (section.isGroupFooter()) {
            loadString = ReportDefinitionResources.loadMessage(this.getReportDocument().getLocale(), "SECLDESCGROUPFTR", new Object[] { new Integer(section.getGroupNumber() + 1), "" });
        }
        else if (section.isDetail()) {
            loadString = ReportDefinitionResources.loadString(this.getReportDocument().getLocale(), "XML_DETAILS");
        }
        return loadString;
    }
    
    void updateName() {
        final ReportContext2 reportDocument = this.getReportDocument();
        Assertions.check(reportDocument != null);
        Assertions.check(this.textFormat != null);
        final String existingName = this.textFormat.getName();
        // An existing name is only registered again, and the for-each-page flag is left unchanged.
        if (existingName != null && existingName.length() > 0) {
            reportDocument.registerName(existingName);
            return;
        }
        // A new name comes from the description when the document uses descriptive names, and is
        // the fixed FormattedArea otherwise.
        final String name = reportDocument.usesDescriptiveNames() ? this.getFormattedName() : this.getDefaultFormattedName();
        this.textFormat.setName(name);
        reportDocument.registerName(name);
        if (this.isForEachPage()) {
            this.textFormat.setForEachPage(true);
        }
    }
    
    PageRowTracker getTextFormat() {
        return this.textFormat;
    }
    
    boolean getSuppressed() {
        return this.suppressed;
    }
    
    void setSuppressed(final boolean suppressed) {
        this.suppressed = suppressed;
    }
    
    String getFormattedName() {
        final ReportContext2 reportDocument = this.getReportDocument();
        Assertions.check(reportDocument != null);
        // The description passes through the document's makeUniqueName.
        return reportDocument.makeUniqueName(this.getDescription());
    }
    
    String getDefaultFormattedName() {
        return "FormattedArea";
    }
    
    void initTextFormat() {
        // Replaces any earlier tracker. The for-each-page flag starts false and may be set later
        // by updateName.
        this.textFormat = new PageRowTracker();
        this.textFormat.setForEachPage(false);
    }
    
    static {
        logger = Logger.getLogger("com.dranetor.reports.reportdefinition.area");
    }
}
