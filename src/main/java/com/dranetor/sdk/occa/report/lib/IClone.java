package com.dranetor.sdk.occa.report.lib;

/**
 * Copying and content comparison for the objects of the report model.
 */
public interface IClone
{
    /**
     * Returns a new object of the same class holding the same content. With isDeepCopy set, the
     * members that are IClone are cloned too; otherwise they are shared.
     */
    Object clone(boolean isDeepCopy);

    /**
     * Copies this object's content into objDest, which must be of a compatible type.
     */
    void copyTo(Object objDest, boolean isDeepCopy);

    /**
     * Tells whether objOther holds the same content as this object.
     */
    boolean hasContent(Object objOther);
}
