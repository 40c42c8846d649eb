package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * The format of a section.
 */
public interface ISectionFormat extends IClone
{
}
