package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.EventListener;

/**
 * <code>IReportDefControllerEventListener</code> is the listener interface for recieving <code>ReportDefController</code> events.
 */
interface IReportDefControllerEventListener extends EventListener
{

    /**
    * This event is raised to tell controllers that the collection is about to change.
    * @param e
    */
    void onAdding(cq e);

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onAdded(cq e);

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */
    void onChanging(cq e);

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onChanged(cq e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */

    void onRemoving(cq e);

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onRemoved(cq e);

    /**
     * This event is raised to tell controllers that an object's bounds have changed.
     * @param e
     */
    void onObjectBoundChanged(cq e);

    /**
    * This event is raised to tell controllers that the collection is about to change.
    * @param e
    */
    void onMoving(cq e);

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onMoved(cq e);
}
