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
    void onRowsetBatchChanged(cz e);

    /**
     * This event is raised to tell controllers that the search result has changed.
     * @param e
     */
    void onSearchResultChanged(cz e);

    /**
     * This event is raised when the browse scheme changes.
     * @param e
     */
    void onBrowseValuesChanged(cz e);

    /**
     * This event is raised to tell controllers that the cache is about to change.
     * @param e
     */
    void onCacheStatusChanging(cz e);

    /**
     * This event is raised to tell controllers that the cache has changed.
     * @param e
     */

    void onCacheStatusChanged(cz e);

    /**
     * This event is raised to tell controllers that the totaller has changed.
     * @param e
     */

    void onTotallerChanged(cz e);

    /**
     * Implementors must provide this along with the other rowset callbacks; it receives the same
     * argument type they do.
     */
    void onRowsetChanged(cz rowsetEventArg);

}
