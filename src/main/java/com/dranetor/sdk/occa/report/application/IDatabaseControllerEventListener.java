package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.EventListener;

/**
 * Declaration of observer interface.
 */
interface IDatabaseControllerEventListener extends EventListener
{

    /**
    * This event is raised to tell controllers that the collection of NamedFields is about to change.
    * @param e
    */
    void onAdding(b5 e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection of NamedFields has changed.
     * @param e
     */
    void onAdded(b5 e);

    /**
     * This event is raised to tell controllers that the collection of NamedFields is about to change.
     * @param e
     */
    void onChanging(b5 e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection of NamedFields has changed.
     * @param e
     */
    void onChanged(b5 e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection of NamedFields is about to change.
     * @param e
     */

    void onRemoving(b5 e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection of NamedFields has changed.
     * @param e
     */
    void onRemoved(b5 e);


    /**
    * This event is raised to tell controllers that the datasource is about to change.
    * @param e
    */
    void onDataSourceChanging(b5 e);

    /**
     * This event is raised to tell controllers that the datasource has changed.
     * @param e
     */
    void onDataSourceChanged(b5 e) throws ReportSDKException;


    /**
    * This event is raised to tell controllers that an alias has changed.
    * @param e
    */
    void onAliasChanged(b5 e) throws ReportSDKException;

}
