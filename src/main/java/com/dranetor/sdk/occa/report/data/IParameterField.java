package com.dranetor.sdk.occa.report.data;

/**
 * A field whose value the user supplies when the report runs.
 */
public interface IParameterField extends IField
{
}
