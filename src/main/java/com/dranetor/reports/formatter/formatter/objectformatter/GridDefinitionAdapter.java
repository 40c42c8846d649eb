/*
 * A column whose layout data is read from a GridDefinition. Each accessor casts the inherited
 * layoutInfo to GridDefinition and returns its answer unchanged, so layoutInfo must hold a
 * GridDefinition or the call throws ClassCastException.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.reportdefinition.GridDefinition;
import com.dranetor.reports.reportdefinition.ReportElement;
import com.dranetor.reports.reportdefinition.TextObject;

import java.util.List;

/**
 * GridDefinitionAdapter gives access to the data of a column
 * through the GridDefinition class.
 */

public class GridDefinitionAdapter extends ColumnObject {

    GridDefinitionAdapter(ContainerFormatObject parent,
                          ReportElement element,
                          int index) {

        super(parent, element, index);
    }

    // Use the GridDefinition to retrieve the data for this column

    boolean isEnabled() {
        // Always enabled, whatever the definition says; this is the only accessor that does not
        // consult layoutInfo.
        return true;
    }

    boolean isKeepTogether() {
        return ((GridDefinition)layoutInfo).isKeepTogether();
    }  

    int getGroupLevel() {
        return ((GridDefinition)layoutInfo).getGroupLevel();
    }

    /**
     * The index is passed through without checks, so range handling is left to GridDefinition.
     */
    TextObject getEntry(int index) {
        return ((GridDefinition)layoutInfo).getEntry(index);
    }

    List getItems() {
        return ((GridDefinition)layoutInfo).getItems();
    }  

    int getSpacing(int index) {
        return ((GridDefinition)layoutInfo).getSpacing(index);
    }
    
    int getSpacingAt(int index) {
        return ((GridDefinition)layoutInfo).getSpacingAt(index);
    }


    int getMaxSize() {
        return ((GridDefinition)layoutInfo).getMaxSize();
    }
        
    int getMinSize() {
        return ((GridDefinition)layoutInfo).getMinSize();
    }  
}
