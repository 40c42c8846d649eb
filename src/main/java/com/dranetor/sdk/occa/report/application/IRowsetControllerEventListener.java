package com.dranetor.sdk.occa.report.application;

import java.util.EventListener;

/**
 * <code>IRowsetControllerEventListener</code> is the listener interface for recieving <code>RowsetController</code> events.
 */
interface IRowsetControllerEventListener extends EventListener
{

    /**
    * This event is raised to tell controllers that the rowset batch has changed.
    * @param e
    */
    void onRowsetBatchChanged(RowsetControllerEvent e);

    /**
     * This event is raised to tell controllers that the search result has changed.
     * @param e
     */
    void onSearchResultChanged(RowsetControllerEvent e);

    /**
     * This event is raised when the browse scheme changes.
     * @param e
     */
    void onBrowseValuesChanged(RowsetControllerEvent e);

    /**
     * This event is raised to tell controllers that the cache is about to change.
     * @param e
     */
    void onCacheStatusChanging(RowsetControllerEvent e);

    /**
     * This event is raised to tell controllers that the cache has changed.
     * @param e
     */

    void onCacheStatusChanged(RowsetControllerEvent e);

    /**
     * This event is raised to tell controllers that the totaller has changed.
     * @param e
     */

    void onTotallerChanged(RowsetControllerEvent e);

    /**
     * Implementors must provide this along with the other rowset callbacks; it receives the same
     * argument type they do.
     */
    void onRowsetChanged(RowsetControllerEvent rowsetEventArg);

}
