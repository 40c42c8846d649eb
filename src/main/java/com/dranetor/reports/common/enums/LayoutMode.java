/*
 * The two modes have no explicit codes; positional is ordinal 0.
 */
package com.dranetor.reports.common.enums;

/**
 * How the line modeller lays out a page: by the positions of the objects, or by their positions
 * packed closer together.
 */
public enum LayoutMode
{
    positional,
    positionalCompact
}
