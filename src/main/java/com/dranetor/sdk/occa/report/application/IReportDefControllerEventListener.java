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
    void onAdding(ReportDefControllerEvent e);

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onAdded(ReportDefControllerEvent e);

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */
    void onChanging(ReportDefControllerEvent e);

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onChanged(ReportDefControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */

    void onRemoving(ReportDefControllerEvent e);

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onRemoved(ReportDefControllerEvent e);

    /**
     * This event is raised to tell controllers that an object's bounds have changed.
     * @param e
     */
    void onObjectBoundChanged(ReportDefControllerEvent e);

    /**
    * This event is raised to tell controllers that the collection is about to change.
    * @param e
    */
    void onMoving(ReportDefControllerEvent e);

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onMoved(ReportDefControllerEvent e);
}
