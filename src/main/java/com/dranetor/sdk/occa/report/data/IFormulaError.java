/*
 * Holds an error message and the start and end locations of the span it refers to in the formula
 * text.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * An error found in a formula and where it lies in the text.
 */
public interface IFormulaError
{
    String getErrorMessage();
    void setErrorMessage(String message);
    int getStartLocation();
    void setStartLocation(int location);
    int getEndLocation();
    void setEndLocation(int location);
}
