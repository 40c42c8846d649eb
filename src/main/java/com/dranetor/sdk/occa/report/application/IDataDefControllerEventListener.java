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
    void onAdding(DataDefControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onAdded(DataDefControllerEvent e);

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */
    void onChanging(DataDefControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onChanged(DataDefControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */

    void onRemoving(DataDefControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onRemoved(DataDefControllerEvent e);

    /**
     * This event is raised to tell controllers that the collection is about to change.
     * @param e
     */
    void onMoving(DataDefControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection has changed.
     * @param e
     */
    void onMoved(DataDefControllerEvent e);

}
