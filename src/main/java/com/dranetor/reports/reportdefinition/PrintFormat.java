/*
 * Holds the printer and paper settings a report is laid out for and works out the page size from
 * them. Paper dimensions stay in tenths of a millimetre and are turned into twips only when
 * getPageSize is called, with the orientation deciding which dimension becomes the width.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.PrintState;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.b;
import com.dranetor.reports.formattedcontentmodel.IFCMPrinterInfo;

/**
 * The printer and paper a report is laid out for. A new report is laid out for letter paper in
 * portrait on the default printer. Paper length and width are in tenths of a millimetre, the page
 * size in twips.
 */
public class PrintFormat implements IFCMPrinterInfo, PrintState
{
    /** Letter paper, 8.5 by 11 inches, in twips. */
    static final TwipSize DEFAULT_PAGE_SIZE = new TwipSize(12240, 15840);

    /** The paper size code of letter paper. */
    private static final int LETTER = 1;

    private b orientation = b.portrait;
    private int paperSize = LETTER;
    /**
     * 2794 and 2159 tenths of a millimetre are 11 and 8.5 inches, so a new format's getPageSize
     * gives exactly DEFAULT_PAGE_SIZE.
     */
    private int paperLength = 2794;
    private int paperWidth = 2159;
    private String printerName = "";
    private String driverName = "";
    private String portName = "";

    public b getPageOrientation()
    {
        return orientation;
    }

    public int getPaperSize()
    {
        return paperSize;
    }

    public int getPaperLength()
    {
        return paperLength;
    }

    public int getPaperWidth()
    {
        return paperWidth;
    }

    public String getPrinterName()
    {
        return printerName;
    }

    public String getDriverName()
    {
        return driverName;
    }

    public String getPortName()
    {
        return portName;
    }

    /**
     * True while no printer is named: the report prints on the default printer.
     */
    public boolean isDefaultPrinter()
    {
        return printerName.length() == 0;
    }

    /**
     * The size of the paper in twips (a tenth of a millimetre is 1440/254 twips), turned for
     * landscape.
     */
    public TwipSize getPageSize()
    {
        // Multiplying before dividing keeps the integer result as exact as it can be: 2159 * 1440
        // / 254 is 12240, while dividing 1440 by 254 first would truncate to 5 and give 10795; any
        // remainder is dropped.
        int width = paperWidth * 1440 / 254;
        int length = paperLength * 1440 / 254;
        return (orientation == b.landscape) ? new TwipSize(length, width) : new TwipSize(width, length);
    }
}
