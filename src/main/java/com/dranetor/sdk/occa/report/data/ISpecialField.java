/*
 * A field whose special type says which value from the rowset it shows.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A field holding a value the rowset supplies, such as the record key.
 */
public interface ISpecialField extends IField
{
    SpecialFieldType getSpecialType();
    void setSpecialType(SpecialFieldType specialType);
}
