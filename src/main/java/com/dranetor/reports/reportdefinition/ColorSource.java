package com.dranetor.reports.reportdefinition;

import java.awt.Color;

/**
 * Supplies colors.
 */
public interface ColorSource
{
    /**
     * Gets a color
     */
    Color getColor( int row ,boolean isStartRow);
}
