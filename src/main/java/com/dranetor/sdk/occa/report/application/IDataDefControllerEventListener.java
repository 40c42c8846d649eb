package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.EventListener;

/**
 * Declaration of observer class.
 */
interface IDataDefControllerEventListener extends EventListener
{

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */
    void onAdding(cw e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onAdded(cw e);

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */
    void onChanging(cw e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onChanged(cw e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */

    void onRemoving(cw e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onRemoved(cw e);

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */
    void onMoving(cw e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onMoved(cw e);

}
