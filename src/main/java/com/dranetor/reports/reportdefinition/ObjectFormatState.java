/*
 * Holds the formatting state of one object: adornment properties, an alignment and a layout state.
 * One constructor builds new parts for a source object, and the other builds new adornment and
 * layout objects from another state's parts. findByIndex picks one state from a list arranged as a
 * three-by-three grid of column and row classes.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.Alignment;

import java.util.List;

public class ObjectFormatState {
    private AdornmentProperties adornmentProperties = null;
    /**
     * The alignment stays DEFAULT for states built from a source object. Only the copy constructor
     * or setAlignment changes it.
     */
    private Alignment alignment = Alignment.DEFAULT;
    private ObjectLayoutState position = null;

    ObjectFormatState(FieldObjectSource reportObject) {
        this.adornmentProperties = new AdornmentProperties();
        this.position = new ObjectLayoutState(reportObject);
    }

    /**
     * New adornment and layout objects are built from the source's, while the alignment value is
     * assigned directly.
     */
    ObjectFormatState(ObjectFormatState src) {
        this.adornmentProperties = new AdornmentProperties(src.adornmentProperties);
        this.alignment = src.alignment;
        this.position = new ObjectLayoutState(src.position);
    }

    AdornmentProperties getAdornmentProperties() {
        return this.adornmentProperties;
    }

    void setAdornmentProperties(AdornmentProperties adornmentProperties) {
        this.adornmentProperties = adornmentProperties;
    }

    Alignment getAlignment() {
        return this.alignment;
    }

    void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    ObjectLayoutState getPosition() {
        return this.position;
    }

    void setPosition(ObjectLayoutState position) {
        this.position = position;
    }

    /**
     * Each index is folded into one of three classes: 0, 1, or 2 and above. The slot read is
     * column class times three plus row class. For example, column 1 and row 5 fold to classes 1
     * and 2, giving slot 5. A slot past the end of the list returns null, while a null list throws
     * IllegalArgumentException.
     */
    static ObjectFormatState findByIndex(short colIndex, short rowIndex, List formats) {
        if (formats == null) {
            throw new IllegalArgumentException();
        }
        if (colIndex == 0 && rowIndex == 0 && formats.size() > 0) {
            // The list is raw, so every branch asserts the element's type before casting it.
            Assertions.check(formats.get(0) instanceof ObjectFormatState);
            return (ObjectFormatState) formats.get(0);
        }
        if (colIndex == 0 && rowIndex == 1 && formats.size() > 1) {
            Assertions.check(formats.get(1) instanceof ObjectFormatState);
            return (ObjectFormatState) formats.get(1);
        }
        if (colIndex == 0 && rowIndex >= 2 && formats.size() > 2) {
            Assertions.check(formats.get(2) instanceof ObjectFormatState);
            return (ObjectFormatState) formats.get(2);
        }
        if (colIndex == 1 && rowIndex == 0 && formats.size() > 3) {
            Assertions.check(formats.get(3) instanceof ObjectFormatState);
            return (ObjectFormatState) formats.get(3);
        }
        if (colIndex == 1 && rowIndex == 1 && formats.size() > 4) {
            Assertions.check(formats.get(4) instanceof ObjectFormatState);
            return (ObjectFormatState) formats.get(4);
        }
        if (colIndex == 1 && rowIndex >= 2 && formats.size() > 5) {
            Assertions.check(formats.get(5) instanceof ObjectFormatState);
            return (ObjectFormatState) formats.get(5);
        }
        if (colIndex >= 2 && rowIndex == 0 && formats.size() > 6) {
            Assertions.check(formats.get(6) instanceof ObjectFormatState);
            return (ObjectFormatState) formats.get(6);
        }
        if (colIndex >= 2 && rowIndex == 1 && formats.size() > 7) {
            Assertions.check(formats.get(7) instanceof ObjectFormatState);
            return (ObjectFormatState) formats.get(7);
        }
        // Slot 8 is reached only when both indices are at least 2. A negative index, or a list of
        // eight or fewer entries, also ends here and returns null.
        if (colIndex < 2 || rowIndex < 2 || formats.size() <= 8) {
            return null;
        }
        Assertions.check(formats.get(8) instanceof ObjectFormatState);
        return (ObjectFormatState) formats.get(8);
    }
}
