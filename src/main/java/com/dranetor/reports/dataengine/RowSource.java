package com.dranetor.reports.dataengine;

/**
 * Exposes row count, end state and page count of a data source.
 */
public interface RowSource
{
    /**
     * Gets total row count.
     *
     * @return The row count.
     */
    int getRowCount();


    /**
     * Determines if the cursor is at the end of the data stream or not.
     *
     * @return True if it is.
     */
    boolean isAtEnd();


    /**
     * Gets total page count.
     *
     * @return The page count.
     */
    int getPageCount();

}
