package com.dranetor.reports.reportdefinition;

/**
 * A section that lays out the labels of a cross-tab object: it decides whether the section heads
 * are shown and keeps the state of its layout, which a failed read puts back.
 */
interface FormatterOwner extends FieldObjectSource
{
    /**
     * True when the heads of the cross-tab's sections are laid out with it.
     */
    boolean showsSections();

    /**
     * The current state of the layout.
     */
    Object getCurrentState();

    /**
     * Puts back a state that getCurrentState returned.
     */
    void applyState(Object state);
}
