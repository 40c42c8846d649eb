package com.dranetor.reports.formatter.formatter.drawing;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.objectformatter.RenderContext;
import com.dranetor.reports.formatter.formatter.paginator.FormattedPage;
import com.dranetor.reports.formatter.formatter.paginator.PageFormatter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.apache.log4j.Logger;

/**
 * A Java Printable for printing ranges of pages
 */
public final class RangePrintable implements Printable
{
	private static final Logger LOGGER = Logger.getLogger("com.dranetor.reports.formatter.formatter.drawing");
	private PageFormatter formatter;
	private int[][] ranges = null;
	// How many pages in each range
	private int[] rangeSizes = null;

	/**
	 * Creates a new <code>RangePrintable</code>.
	 * @param formatter page formatter to get subsequent pages from.
	 */
	public RangePrintable(PageFormatter formatter)
	{
		Assertions.check(formatter != null);
		this.formatter = formatter;
	}

	/**
	 * Render a single page to the given <code>Graphics</code> object. If an error
	 * occurs <code>NO_SUCH_PAGE</code> is returned.
	 *
	 * @param graphics The <code>Graphics</code> object to render to.
	 * @param pageFormat the dimensions and origin of this page.
	 * @param pageIndex The index of the page to render: page numbers start with 0.
	 * @return Returns <code>PAGE_EXISTS</code> if the page index is valid.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
		throws PrinterException
	{
		Graphics2D g2d = (Graphics2D) graphics;

		int result = 0; // SUCCESS
		try
		{
			// Translate the global page index into a page in our temp
			// pages.
			final int diskPageIndex;

			// Printable counts pages from 0, and the formatter is addressed from 1. With ranges
			// set, toPrintOffset gives the formatter page number directly; without ranges, index 0
			// maps to page 1.
			if (ranges != null) {
				diskPageIndex = toPrintOffset(pageIndex);
				if (diskPageIndex < 0)
				{
					return result = Printable.NO_SUCH_PAGE;
				}
			}
			else {
				diskPageIndex = pageIndex + 1;
			}
			// moveToPage returns the page it actually reached. Any other number means the
			// requested page could not be reached, and NO_SUCH_PAGE tells the print job to stop.
			int getResult = formatter.moveToPage(diskPageIndex);
			if (getResult != diskPageIndex) {
				return result = Printable.NO_SUCH_PAGE;
			}

			FormattedPage page = formatter.getCurrentPage();
			if (page == null) {
				return result = Printable.NO_SUCH_PAGE;
			}

			page.draw(g2d, new RenderContext());

			return result;
		}
		catch (FormatterException e)
		{
			// A formatting error ends the job through NO_SUCH_PAGE and is not raised as a
			// PrinterException.
			LOGGER.error("Failed to print page", e);
			return result = Printable.NO_SUCH_PAGE;
		}
	}

	// Translate a print page index into a page number subject to the
	// range filter; -1 if it lies outside all ranges.
	private int toPrintOffset(int pageIndex)
	{
		Assertions.check(ranges != null);
		Assertions.check(rangeSizes != null);
		int pageIndex0 = 0;
		int sum = 0;
		int[] nthRange = null;

		// Example: ranges {2,4} and {8,9} have sizes 3 and 2. Index 4 falls in the second range at
		// offset 1, so page 9 is returned, and index 5 returns -1. Ranges are walked in array
		// order, not sorted.
		for (int n = 0; n < rangeSizes.length; n++) {
			pageIndex0 = pageIndex - sum;
			sum += rangeSizes[n];
			if (pageIndex < sum)
			{
				nthRange = ranges[n];
				break;
			}
		}

		if (nthRange != null)
		{
			return (nthRange[0] + pageIndex0);
		}

		return (-1);
	}

	/**
	 * Set the ranges of page to print. If the array specified using this method is
	 * non-null, then pages to print will be returned using this filter until a
	 * call to this method with a null parameter. The page parameter to print later
	 * will be interpreted in the context of this filter.
	 * <p>
	 * The range array must be of size n row by 2 columns, where each row is a separate
	 * range of page numbers.
	 * </p>
	 *
	 * @param ranges The filter for the ranges of pages to print.
	 */
	public void setPageRanges(int[][] ranges)
	{
		// Bounds are inclusive and are swapped in place in the caller's arrays, so {5,3} becomes
		// {3,5} with size 3. A null argument removes the filter; rangeSizes is left as it is but
		// is only read while ranges is non-null.
		this.ranges = ranges;
		if (this.ranges != null) {
			rangeSizes = new int[this.ranges.length];
			for (int n = 0; n < this.ranges.length; n++) {
				int[] nthRange = this.ranges[n];
				// Make sure the range is specified in the form { start, end }
				Assertions.check(nthRange.length == 2, "Failed Assert: nthRange.length == 2");
				// if the bounds are the wrong way round, swap 'em
				int a = Math.min(nthRange[0], nthRange[1]);
				int b = Math.max(nthRange[0], nthRange[1]);
				nthRange[0] = a;
				nthRange[1] = b;
				rangeSizes[n] = nthRange[1] - nthRange[0] + 1;
			}
		}
	}
}
