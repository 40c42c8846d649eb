/*
 * Declares the boolean switches of a section's format, each with a getter and a setter. They cover
 * suppressing, hiding, page breaks before and after, keeping together, suppressing if blank,
 * resetting the page number, printing at the bottom of the page and underlaying. The interface
 * also extends IClone.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * The format of a section.
 */
public interface ISectionFormat extends IClone
{
    boolean getEnableSuppress();
    void setEnableSuppress(boolean value);
    boolean getEnableHide();
    void setEnableHide(boolean value);
    boolean getEnableNewPageBefore();
    void setEnableNewPageBefore(boolean value);
    boolean getEnableNewPageAfter();
    void setEnableNewPageAfter(boolean value);
    boolean getEnableKeepTogether();
    void setEnableKeepTogether(boolean value);
    boolean getEnableSuppressIfBlank();
    void setEnableSuppressIfBlank(boolean value);
    boolean getEnableResetPageNumberAfter();
    void setEnableResetPageNumberAfter(boolean value);
    boolean getEnablePrintAtBottomOfPage();
    void setEnablePrintAtBottomOfPage(boolean value);
    boolean getEnableUnderlaySection();
    void setEnableUnderlaySection(boolean value);
}
