/*
 * Mutable set of boolean section settings. ReportArea.applyFlags reads it, where repeatOnNewPage
 * decides whether the sections are visited.
 */
package com.dranetor.reports.reportdefinition;

public class SectionFlags
{
    public boolean keepTogether;
    public boolean printOnFirstPage;
    public boolean suppressBlank;
    public boolean repeatOnNewPage;
    public boolean canGrow;
    public boolean resetPageNumber;
    public boolean shrinkable;
    public boolean hidden;
    
    /**
     * By default every flag is on except keepTogether and hidden.
     */
    public SectionFlags() {
        this.keepTogether = false;
        this.printOnFirstPage = true;
        this.suppressBlank = true;
        this.repeatOnNewPage = true;
        this.canGrow = true;
        this.resetPageNumber = true;
        this.shrinkable = true;
        this.hidden = false;
    }
    
    /**
     * Compact flags turn off suppressBlank, repeatOnNewPage, canGrow and shrinkable. The
     * printOnFirstPage and resetPageNumber assignments repeat the constructor defaults.
     */
    static SectionFlags createCompact() {
        final SectionFlags sectionFlags = new SectionFlags();
        sectionFlags.printOnFirstPage = true;
        sectionFlags.suppressBlank = false;
        sectionFlags.repeatOnNewPage = false;
        sectionFlags.canGrow = false;
        sectionFlags.resetPageNumber = true;
        sectionFlags.shrinkable = false;
        return sectionFlags;
    }
}
