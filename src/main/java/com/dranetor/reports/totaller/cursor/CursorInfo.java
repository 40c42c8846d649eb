/*
 * Adds to the cursor contract queries on a node's row runs and its tree position: depth, order,
 * sibling index and remaining siblings.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.totaller.TotallerCursor;

interface CursorInfo extends TotallerCursor {
    int getSize();

    int getRunCount();

    int getRunStart(int i);

    int getRunLength(int i);

    boolean isMultiRun();

    boolean isNamed();

    int getDepth();

    int getOrder();

    boolean hasMoreSiblings();

    int getIndexInParent();
}
