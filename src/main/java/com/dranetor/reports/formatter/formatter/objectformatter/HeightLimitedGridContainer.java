/*
 * A grid container that caps its size at a fixed maximum height and builds height-limited grid
 * objects. A maxHeight of zero or less turns the cap off, and the container then behaves like the
 * base, except that it still declines readers with no records.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.dataengine.RecordReader;
import com.dranetor.reports.formatter.formatter.FormatterException;

class HeightLimitedGridContainer extends GridContainerBase {
    private int maxHeight = 0;

    public HeightLimitedGridContainer
       (LayoutContext sourceData,
        FormatState state,
        int initialRows,
        int initialColumns,
        int maxHeight) {

        super(sourceData, state, initialRows, initialColumns, null);
        this.maxHeight = maxHeight;
    }

    /**
     * Data is accepted only when the base class accepts it and the reader reports records.
     */
    protected boolean acceptsData(RecordReader recordReader) throws FormatterException {
        if (!super.acceptsData(recordReader)) {
            return false;
        }
        if (!recordReader.hasRecords()) {
            return false;
        }
        
        return true;
    }  

    protected GridObject createGridObject
        (LayoutContext gridContext,
         FormatState state,
         RecordReader recordReader) throws FormatterException {

        if (hasMaxHeight()) {
            return new HeightLimitedGridObject(gridContext, state, recordReader, maxHeight);
        } else {
            return super.createGridObject(gridContext, state, recordReader);
        }
    }
    
    /**
     * Example: a base size of 5000 by 8000 with a maxHeight of 6000 becomes 5000 by 6000, while a
     * base height of 4000 is returned as it is.
     */
    protected TwipSize getLimitedSize() {        
        TwipSize result = super.getLimitedSize();       
        if (hasMaxHeight()) {
            // Restrict the size to the maximum height
            if (result.getHeight() > maxHeight) {
                result = new TwipSize(result.getWidth(), maxHeight);
            }
        }
        return result;    
    }

    private boolean hasMaxHeight() {
        return maxHeight > 0;
    }

}
