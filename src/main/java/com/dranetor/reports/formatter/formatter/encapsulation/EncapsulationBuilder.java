/*
 * Hands out indices to layout states from a list that only grows, so an index never changes once
 * it is given.
 */
package com.dranetor.reports.formatter.formatter.encapsulation;

import com.dranetor.reports.reportdefinition.ObjectLayoutState;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers what the records of a formatted text refer to: each distinct layout (font, colour,
 * alignment) of its elements gets an index, in the order first asked for, that the runs write in
 * place of the layout itself.
 */
public class EncapsulationBuilder
{
    private final List attributes = new ArrayList();

    /**
     * The index of the layout, taken by identity; a layout not yet seen is added at the end.
     */
    public int getAttributesIndex(ObjectLayoutState layout)
    {
        // ArrayList.indexOf compares with equals, so layouts equal by that method share an index,
        // and a null layout is stored like any other. For example, asking for A, B and A gives 0,
        // 1 and 0.
        int index = attributes.indexOf(layout);
        if (index < 0)
        {
            attributes.add(layout);
            index = attributes.size() - 1;
        }
        return index;
    }
}
