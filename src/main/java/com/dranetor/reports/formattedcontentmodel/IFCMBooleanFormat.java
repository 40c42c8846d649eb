/*
 * Exposes only the output type chosen for showing a boolean value.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.BooleanOutputType;

public interface IFCMBooleanFormat
{
    public abstract BooleanOutputType getOutputType();
}
