package com.dranetor.sdk.occa.report.data;

/**
 * Options of a group on a boolean field.
 */
public interface IBooleanGroupOptions extends IGroupOptions
{
}
