package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.EventListener;

/**
 * Declaration of observer class.
 */
interface ICustomFunctionControllerEventListener extends EventListener
{

    /**
     * This event is raised to tell Customer functionControllers that the collection is about to change.
     * @param e
     */
    void onAdding(CustomFunctionControllerEvent e);

    /**
     * This event is raised to tell Customer functionControllers that the collection has changed.
     * @param e
     */
    void onAdded(CustomFunctionControllerEvent e);

    /**
     * This event is raised to tell Customer functionControllers that the collection is about to change.
     * @param e
     */
    void onChanging(CustomFunctionControllerEvent e);

    /**
     * This event is raised to tell Customer functionControllers that the collection has changed.
     * @param e
     */
    void onChanged(CustomFunctionControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell Customer functionControllers that the collection is about to change.
     * @param e
     */

    void onRemoving(CustomFunctionControllerEvent e);

    /**
     * This event is raised to tell Customer functionControllers that the collection has changed.
     * @param e
     */
    void onRemoved(CustomFunctionControllerEvent e);

}
