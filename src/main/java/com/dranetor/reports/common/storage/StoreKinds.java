/*
 * Holds the Kind enum, which lists the temporary stores a report processor offers.
 */
package com.dranetor.reports.common.storage;

/**
 * The kinds of temporary store a report processor provides.
 */
public final class StoreKinds
{
    private StoreKinds()
    {
    }

    public enum Kind
    {
        /** The cells of cross-tab grids. */
        GRID_DATA
    }
}
