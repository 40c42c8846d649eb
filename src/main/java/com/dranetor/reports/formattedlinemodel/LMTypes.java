/*
 * Groups the line modeller's shared constants and value types: bit flags for which areas a page
 * holds, flags that choose how a page is modelled, two closed sets of area and section kinds, and
 * a mutable set of initialisation settings. Each kinds class pairs public int constants with
 * same-valued singleton instances, and its private constructor keeps those instances the only
 * ones, so they can be compared with ==. fromInt maps an int back to its instance and throws
 * IndexOutOfBoundsException for anything else, while toString gives the instance's name. Numbering
 * differs between these classes, so map between them by name, not by value.
 */
package com.dranetor.reports.formattedlinemodel;

import com.dranetor.reports.common.enums.AreaKind;

public class LMTypes
{
  /**
   * Each flag is a distinct power of two, so flags combine with | and are tested with &; a page
   * with a page header and a body is 1 | 16 = 17.
   */
  public static final class LMPageContentDescriptionFlags
  {
    public static final int LMPAGE_HAS_PAGE_HEADER = 1;
    public static final int LMPAGE_HAS_PAGE_FOOTER = 2;
    public static final int LMPAGE_HAS_REPORT_HEADER = 4;
    public static final int LMPAGE_HAS_REPORT_FOOTER = 8;
    public static final int LMPAGE_HAS_PAGE_BODY = 16;
  }

  /**
   * processPageBody is 0, the empty set, and only six exact values have instances;
   * processAllTogether is 5, which is processPageArea (1) | processReportArea (4).
   */
  public static final class LMModelPageFlags
  {
    public static final int _processPageBody = 0;
    public static final int _processPageArea = 1;
    public static final int _separatePageArea = 2;
    public static final int _processReportArea = 4;
    public static final int _separateReportArea = 8;
    public static final int _processAllTogether = 5;

    public static final LMModelPageFlags processPageBody = new LMModelPageFlags(0);
    public static final LMModelPageFlags processPageArea = new LMModelPageFlags(1);
    public static final LMModelPageFlags separatePageArea = new LMModelPageFlags(2);
    public static final LMModelPageFlags processReportArea = new LMModelPageFlags(4);
    public static final LMModelPageFlags separateReportArea = new LMModelPageFlags(8);
    public static final LMModelPageFlags processAllTogether = new LMModelPageFlags(5);

    public int value()
    {
      return this.value;
    }

    /**
     * Accepts only the six listed values, not arbitrary combinations: 3, which is processPageArea
     * | separatePageArea, throws IndexOutOfBoundsException, as does 12.
     */
    public static final LMModelPageFlags fromInt(int value)
    {
      switch (value)
      {
      case 0:
        return processPageBody;
      case 1:
        return processPageArea;
      case 2:
        return separatePageArea;
      case 4:
        return processReportArea;
      case 8:
        return separateReportArea;
      case 5:
        return processAllTogether;
      }
      throw new IndexOutOfBoundsException("invalid enum index");
    }

    public final String toString()
    {
      switch (this.value)
      {
      case 0:
        return "processPageBody";
      case 1:
        return "processPageArea";
      case 2:
        return "separatePageArea";
      case 4:
        return "processReportArea";
      case 5:
        return "processAllTogether";
      case 8:
        return "separateReportArea";
      }
      return "unknown";
    }

    private LMModelPageFlags(int value)
    {
      this.value = value;
    }

    private final int value;
  }

  /**
   * Area values run from 1 to 5 and are not the bit values of LMPageContentDescriptionFlags:
   * LMPageBody is 5 here, but LMPAGE_HAS_PAGE_BODY is 16.
   */
  public static final class LMAreaType
  {
    public static final int _LMPageHeader = 1;
    public static final int _LMPageFooter = 2;
    public static final int _LMReportHeader = 3;
    public static final int _LMReportFooter = 4;
    public static final int _LMPageBody = 5;
    public static final LMAreaType LMPageHeader = new LMAreaType(1);

    public static final LMAreaType LMPageFooter = new LMAreaType(2);

    public static final LMAreaType LMReportHeader = new LMAreaType(3);

    public static final LMAreaType LMReportFooter = new LMAreaType(4);

    public static final LMAreaType LMPageBody = new LMAreaType(5);

    public int value()
    {
      return this.value;
    }

    /**
     * Zero, negative values and anything above 5 throw IndexOutOfBoundsException.
     */
    public static final LMAreaType fromInt(int value)
    {
      switch (value)
      {
      case 1:
        return LMPageHeader;
      case 2:
        return LMPageFooter;
      case 3:
        return LMReportHeader;
      case 4:
        return LMReportFooter;
      case 5:
        return LMPageBody;
      }
      throw new IndexOutOfBoundsException("invalid enum index");
    }

    public final String toString()
    {
      switch (this.value)
      {
      case 1:
        return "LMPageHeader";
      case 2:
        return "LMPageFooter";
      case 3:
        return "LMReportHeader";
      case 4:
        return "LMReportFooter";
      case 5:
        return "LMPageBody";
      }
      return "unknown";
    }

    private LMAreaType(int value)
    {
      this.value = value;
    }

    private final int value;
  }

  /**
   * Section values start with LMST_Unknown at 1 and do not line up with LMAreaType: LMST_PageBody
   * is 4 while LMPageBody is 5, and LMST_PageHeader is 2 while LMPageHeader is 1.
   */
  public static final class LMSectionType
  {
    /**
     * GROUP and DETAIL give the page body whatever isHeader is. PAGE gives the page header or
     * footer, and REPORT the report header or footer. Any other kind, null included, gives
     * LMST_Unknown rather than throwing.
     */
    public static final LMSectionType fromAreaPairKind(AreaKind kind, boolean isHeader)
    {
      if ((kind == AreaKind.GROUP) || (kind == AreaKind.DETAIL))
        return LMST_PageBody;
      if ((kind == AreaKind.PAGE) && (isHeader))
        return LMST_PageHeader;
      if ((kind == AreaKind.PAGE) && (!isHeader))
        return LMST_PageFooter;
      if ((kind == AreaKind.REPORT) && (isHeader))
        return LMST_ReportHeader;
      if ((kind == AreaKind.REPORT) && (!isHeader))
        return LMST_ReportFooter;
      return LMST_Unknown;
    }

    public static final int _LMST_Unknown = 1;
    public static final int _LMST_PageHeader = 2;
    public static final int _LMST_PageFooter = 3;
    public static final int _LMST_PageBody = 4;
    public static final int _LMST_ReportHeader = 5;
    public static final int _LMST_ReportFooter = 6;
    public static final LMSectionType LMST_Unknown = new LMSectionType(1);

    public static final LMSectionType LMST_PageHeader = new LMSectionType(2);

    public static final LMSectionType LMST_PageFooter = new LMSectionType(3);

    public static final LMSectionType LMST_PageBody = new LMSectionType(4);

    public static final LMSectionType LMST_ReportHeader = new LMSectionType(5);

    public static final LMSectionType LMST_ReportFooter = new LMSectionType(6);

    public int value()
    {
      return this.value;
    }

    /**
     * Unlike fromAreaPairKind, which falls back to LMST_Unknown, this throws
     * IndexOutOfBoundsException for any value outside 1 to 6.
     */
    public static final LMSectionType fromInt(int value)
    {
      switch (value)
      {
      case 1:
        return LMST_Unknown;
      case 2:
        return LMST_PageHeader;
      case 3:
        return LMST_PageFooter;
      case 4:
        return LMST_PageBody;
      case 5:
        return LMST_ReportHeader;
      case 6:
        return LMST_ReportFooter;
      }
      throw new IndexOutOfBoundsException("invalid enum index");
    }

    public final String toString()
    {
      switch (this.value)
      {
      case 1:
        return "LMST_Unknown";
      case 2:
        return "LMST_PageHeader";
      case 3:
        return "LMST_PageFooter";
      case 4:
        return "LMST_PageBody";
      case 5:
        return "LMST_ReportHeader";
      case 6:
        return "LMST_ReportFooter";
      }
      return "unknown";
    }

    private LMSectionType(int value)
    {
      this.value = value;
    }

    private final int value;
  }

  /**
   * Holds eleven mutable settings whose defaults are set by the field initialisers. No setter
   * checks its range, so zero or negative sizes and metrics are stored as given.
   */
  public static class LMInitParams
  {
    public static final int DEFAULT_VERTICAL_DELTA = 100;

    /**
     * Copies all eleven fields by plain assignment and overwrites every current setting. A field
     * added to the class must also be added here, or the copy keeps its old value. A null argument
     * throws NullPointerException on the first read.
     */
    public void copyFrom(LMInitParams params)
    {
      this.verticalDelta = params.verticalDelta;
      this.useShortestObjectForDelta = params.useShortestObjectForDelta;
      this.alignToBaseline = params.alignToBaseline;
      this.includeImages = params.includeImages;
      this.includeSuppressedObjects = params.includeSuppressedObjects;
      this.minimumObjectWidth = params.minimumObjectWidth;
      this.minimumObjectHeight = params.minimumObjectHeight;
      this.useFixedFontSize = params.useFixedFontSize;
      this.characterWidth = params.characterWidth;
      this.charAscent = params.charAscent;
      this.charDescent = params.charDescent;
    }

    public boolean getAlignToBaseline()
    {
      return this.alignToBaseline;
    }

    public void setAlignToBaseline(boolean alignToBaseline)
    {
      this.alignToBaseline = alignToBaseline;
    }

    public boolean getIncludeImages()
    {
      return this.includeImages;
    }

    public void setIncludeImages(boolean includeImages)
    {
      this.includeImages = includeImages;
    }

    public boolean getIncludeSuppressedObjects()
    {
      return this.includeSuppressedObjects;
    }

    public void setIncludeSuppressedObjects(boolean includeSuppressedObjects)
    {
      this.includeSuppressedObjects = includeSuppressedObjects;
    }

    public int getMinimumObjectHeight()
    {
      return this.minimumObjectHeight;
    }

    public void setMinimumObjectHeight(int minimumObjectHeight)
    {
      this.minimumObjectHeight = minimumObjectHeight;
    }

    public int getMinimumObjectWidth()
    {
      return this.minimumObjectWidth;
    }

    public void setMinimumObjectWidth(int minimumObjectWidth)
    {
      this.minimumObjectWidth = minimumObjectWidth;
    }

    public boolean getUseShortestObjectForDelta()
    {
      return this.useShortestObjectForDelta;
    }

    public void setUseShortestObjectForDelta(boolean useShortestObjectForDelta)
    {
      this.useShortestObjectForDelta = useShortestObjectForDelta;
    }

    public int getVerticalDelta()
    {
      return this.verticalDelta;
    }

    public void setVerticalDelta(int verticalDelta)
    {
      this.verticalDelta = verticalDelta;
    }

    public int getCharacterWidth()
    {
      return this.characterWidth;
    }

    public void setCharacterWidth(int characterWidth)
    {
      this.characterWidth = characterWidth;
    }

    public int getCharAscent()
    {
      return this.charAscent;
    }

    public void setCharAscent(int charAscent)
    {
      this.charAscent = charAscent;
    }

    public int getCharDescent()
    {
      return this.charDescent;
    }

    public void setCharDescent(int charDescent)
    {
      this.charDescent = charDescent;
    }

    public boolean getUseFixedFontSize()
    {
      return this.useFixedFontSize;
    }

    public void setUseFixedFontSize(boolean useFixedFontSize)
    {
      this.useFixedFontSize = useFixedFontSize;
    }

    /**
     * Starts at 0, not DEFAULT_VERTICAL_DELTA; nothing in this class assigns that constant.
     */
    private int verticalDelta = 0;

    /**
     * This flag and the next three default to true and stay so until cleared through their
     * setters.
     */
    private boolean useShortestObjectForDelta = true;

    private boolean alignToBaseline = true;

    private boolean includeImages = true;

    private boolean includeSuppressedObjects = true;

    /**
     * Minimum sizes default to 100 wide and 40 high; their setters accept any int.
     */
    private int minimumObjectWidth = 100;

    private int minimumObjectHeight = 40;

    /**
     * Fixed font sizing is off by default, and the three character metrics below start at 0 until
     * set.
     */
    private boolean useFixedFontSize = false;

    private int characterWidth = 0;

    private int charAscent = 0;

    private int charDescent = 0;
  }
}
