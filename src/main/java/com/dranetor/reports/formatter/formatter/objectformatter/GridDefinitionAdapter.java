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

    /**
     * A column whose values come from a GridDefinition. Each accessor casts definition, so it must
     * be a GridDefinition or the call throws ClassCastException.
     */
    GridDefinitionAdapter(ContainerFormatObject parent,
                          ReportElement element,
                          int index) {

        super(parent, element, index);
    }

    // Use the GridDefinition to retrieve the data for this column

    boolean isEnabled() {
        // Always enabled, whatever the definition says.
        return true;
    }

    boolean isKeepTogether() {
        return ((GridDefinition)definition).isKeepTogether();
    }  

    int getGroupLevel() {
        return ((GridDefinition)definition).getGroupLevel();
    }

    TextObject getEntry(int index) {
        return ((GridDefinition)definition).getEntry(index);
    }

    List getItems() {
        return ((GridDefinition)definition).getItems();
    }  

    int getSpacing(int index) {
        return ((GridDefinition)definition).getSpacing(index);
    }
    
    int getSpacingAt(int index) {
        return ((GridDefinition)definition).getSpacingAt(index);
    }


    int getMaxSize() {
        return ((GridDefinition)definition).getMaxSize();
    }
        
    int getMinSize() {
        return ((GridDefinition)definition).getMinSize();
    }  
}
