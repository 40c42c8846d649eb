/*
 * The three sources have no explicit codes; their ordinals run from 0 to 2.
 */
package com.dranetor.reports.common.enums;

/**
 * Where the image of a picture-like object comes from: a bitmap, a blob field or an OLE object.
 */
public enum ImageType
{
    BITMAP,
    BLOB,
    OLE
}
