/*
 * Callback interface for grid changes: a row added with a from/to range and span flag, a row
 * removed, a cell changed and a span changed.
 */
package com.dranetor.reports.dataengine;

public interface RowEventListener {
    /**
     * Notifies that a new row has been added
     */
	public void onRowAdded(int row, int from, int to, boolean span);

	/**
	 * Notifies that a cell has been set with a new value.
	 */
	public void onCellChanged(int row, int column);
	public void onRowRemoved(int row, int rowIndex);
	public void onSpanChanged(int row, int column);
}
