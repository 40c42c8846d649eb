/*
 * Immutable position of a record in the generated output, made of a print record number, a section
 * code, a detail copy number and an optional hierarchy level, where -1 means none. compareTo
 * orders positions by record number, then section kind, then hierarchy level with higher levels
 * first, then copy number and finally section number. equals and hashCode use the record number,
 * the full section code, the copy number and the level. The with methods return new positions
 * instead of changing this one, and the is predicates each read one flag of the section code.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.AreaKind;
import com.dranetor.reports.reportdefinition.SectionCode;

/**
 * Position of a record on the generated report.
 *
 * <p>
 * This class defines a position from MIN_POSITION to MAX_POSITION.
 */
public final class RecordPosition implements Comparable {
    /**
     * Maximum print record number value.
     */
    public static final int MAX_RECORD_NUMBER = Integer.MAX_VALUE ;
    /**
     * One below MAX_RECORD_NUMBER, so this record still sorts before MAX_POSITION and passes the
     * record-number test in isValidRecord.
     */
    public static final int LAST_RECORD_NUMBER = MAX_RECORD_NUMBER - 1;

    /**
     * @pre printRecordNumber=MAX_RECORD_NUMBER
     * @pre section!=null
     * @pre detailCopyN=0
     */
    public final static RecordPosition MAX_POSITION =
            new RecordPosition(MAX_RECORD_NUMBER, SectionCode.UNDEFINED, 0);

    /**
     * @pre printRecordNumber=0
     * @pre section!=null
     * @pre detailCopyN=0
     */
    public final static RecordPosition MIN_POSITION =
            new RecordPosition(0, SectionCode.UNDEFINED, 0);

    /**
     * Print record number */
    private final int printRecordNumber;
    /**
     * Section */
    private final SectionCode section;
    /**
     * When printing multiple copies of detail sections,
     * the copy number of the section */
    private final int detailCopyN;
    /**
     * Hierarchy level of this record position
     *
     * @invariant hierarchyLevel=-1 when no hierarchy level is set
     */
    private final int hierarchyLevel;

    /**
     * Creates a new position at the specified record and section.
     */
    public RecordPosition(int printRecordNumber, SectionCode code, int detailCopyNumber) {
        this.printRecordNumber = printRecordNumber;
        this.section = code;
        this.detailCopyN = detailCopyNumber;
        // This constructor leaves the hierarchy level unset as -1.
        this.hierarchyLevel = -1;
    }

    /**
     * Creates a new position at the specified record, section and hierarchy level.
     */
    public RecordPosition(int printRecordNumber, SectionCode code, int detailCopyNumber, int hierarchyLevel) {
        this.printRecordNumber = printRecordNumber;
        this.section = code;
        this.detailCopyN = detailCopyNumber;
        this.hierarchyLevel = hierarchyLevel;
    }

    public int getPrintRecordNumber() {
        return printRecordNumber;
    }

    public int getDetailCopyN() {
        return detailCopyN;
    }

    public SectionCode getSection() {
        return section;
    }

    /**
     * @return Hierarchy level.
     */
    public int getHierarchyLevel() {
        return hierarchyLevel;
    }

    // @see java.lang.Object#equals(java.lang.Object)
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof RecordPosition) {
            RecordPosition p = (RecordPosition) obj;
            if (printRecordNumber == p.printRecordNumber &&
                section.equals(p.section) &&
                detailCopyN == p.detailCopyN)
            {
                // Equal positions must either both lack or both have a hierarchy level; a level of
                // -1 never equals a set level.
                Assertions.check((hierarchyLevel == -1) && (p.hierarchyLevel == -1) ||
                         (hierarchyLevel >= 0) && (p.hierarchyLevel >= 0));
                return (hierarchyLevel == p.hierarchyLevel);
            }
        }
        return false;
    }

    // @see java.lang.Object#hashCode()
    public int hashCode() {
        // Worked example: record 5 gives 629 + 5 = 634, then 37 * 634 + h for section hash h, and
        // finally 577 times that plus 59 times the copy number plus the level, so copy 0 with
        // level -1 adds -1; a null section is skipped.
        int result = 37 * 17 + printRecordNumber;

        if (section != null) {
            result = 37 * result + section.hashCode();
        }

        return 577 * result + 59 * detailCopyN + hierarchyLevel;
    }

    // @see java.lang.Comparable#compareTo(java.lang.Object)
    public int compareTo(Object o) {
        // Only RecordPosition arguments are supported; any other type fails the cast.
        RecordPosition p = (RecordPosition) o;

        if (printRecordNumber != p.printRecordNumber) {
            // The record number dominates: record 3 sorts before record 4 whatever their sections.
            return (printRecordNumber < p.printRecordNumber) ? -1 : 1;
        }

        // Compares sections kinds.
        int val = section.getKind().compareTo(p.section.getKind());
        if (val != 0) {
            return val;
        }

        // Compares hierarchy levels.
        Assertions.check((hierarchyLevel == -1) && (p.hierarchyLevel == -1) ||
                (hierarchyLevel >= 0) && (p.hierarchyLevel >= 0));
        if (hierarchyLevel != p.hierarchyLevel) {
            // Higher levels sort first: with equal record and kind, level 2 comes before level 1.
            return (hierarchyLevel > p.hierarchyLevel) ? -1 : 1;
        }

        // Compares detail copy number.
        if (detailCopyN != p.detailCopyN) {
            return (detailCopyN < p.detailCopyN) ? -1 : 1;
        }

        // Compares section numbers.
        int sectionN = section.getSectionN();
        int otherSectionN = p.section.getSectionN();
        if (sectionN != otherSectionN) {
            return (sectionN < otherSectionN) ? -1 : 1;
        }

        return 0;
    }

    // @see java.lang.Object#toString()
    public String toString() {
        String str = "section = " + section.toString() + ", printRecordNumber = "
                + printRecordNumber;
        // Copy number and level are printed only when set, meaning a nonzero copy and a level of
        // at least 0.
        if (detailCopyN != 0) {
            str += ", detailCopyN = " + detailCopyN;
        }
        if (hierarchyLevel >= 0) {
            str += ", hierarchyLevel = " + hierarchyLevel;
        }
        return str;
    }

    /**
     * Returns true if this position has the same record number, section kind,
     * detail copy and hierarchy level.
     */
    public boolean isSamePosition(RecordPosition p) {
        // Unlike equals, this compares sections with isSameKind rather than equals.
        return section.isSameKind(p.section) && printRecordNumber == p.printRecordNumber &&
            detailCopyN == p.detailCopyN &&
            hierarchyLevel == p.hierarchyLevel;
    }

    public boolean isValidRecord() {
        // MAX_POSITION is never valid, because its record number is Integer.MAX_VALUE.
        return printRecordNumber != Integer.MAX_VALUE &&
            section.getAreaKind() != AreaKind.INVALID;
    }

    /**
     * This and the predicates below each return a single flag of the section code; none of them
     * looks at the record number, copy number or level.
     */
    public boolean isPageHeader() {
        return section.isSectionBreak();
    }

    public boolean isPageFooter() {
        return section.isKeepTogether();
    }

    public boolean isGroupHeader() {
        return section.isRepeatable();
    }

    public boolean isReportFooter() {
        return section.isNewPageAfter();
    }

    public boolean isSuppressed() {
        return section.isVoid();
    }

    public boolean isGroupFooter() {
        return section.isEmptyable();
    }

    public boolean isDetail() {
        return section.isFirstOnPage();
    }

    public boolean isFirstInGroup() {
        return section.isLastOnPage();
     }

    public boolean isReportHeader() {
      return section.isGroupStart();
    }

    public boolean isSectionEnd() {
        return section.isGroupEnd();
    }

    /**
     * @return New position with the next section number of the same kind.
     */
    public RecordPosition withNextHierarchyLevel() {
        // Only the section number changes, so section 2 of a kind becomes section 3; record, copy
        // and hierarchy level are copied as they are.
        SectionCode codeWithNextSection = new SectionCode(
                this.section.getKind(), section.getSectionN() + 1);
        return new RecordPosition(this.printRecordNumber, codeWithNextSection,
                this.detailCopyN, this.hierarchyLevel);
    }

    /**
     * @return New position with a new section while keeping the record number.
     * The hierarchy level is kept only if the section kind does not change.
     */
    public RecordPosition withSection(SectionCode section, boolean firstDetailCopy) {
        boolean sameKind = this.getSection().isSameKind(section);
        // Example: switching to a section of another kind resets the level to -1, and passing true
        // for firstDetailCopy resets the copy number to 0.
        return new RecordPosition(this.printRecordNumber, section,
                firstDetailCopy ? 0 : this.detailCopyN,
                sameKind ? this.getHierarchyLevel() : -1);
    }
}
