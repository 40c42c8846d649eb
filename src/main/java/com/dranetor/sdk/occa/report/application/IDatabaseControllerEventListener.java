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
    void onAdding(DatabaseControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection of NamedFields has changed.
     * @param e
     */
    void onAdded(DatabaseControllerEvent e);

    /**
     * This event is raised to tell controllers that the collection of NamedFields is about to change.
     * @param e
     */
    void onChanging(DatabaseControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection of NamedFields has changed.
     * @param e
     */
    void onChanged(DatabaseControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection of NamedFields is about to change.
     * @param e
     */

    void onRemoving(DatabaseControllerEvent e) throws ReportSDKException;

    /**
     * This event is raised to tell controllers that the collection of NamedFields has changed.
     * @param e
     */
    void onRemoved(DatabaseControllerEvent e);


    /**
    * This event is raised to tell controllers that the datasource is about to change.
    * @param e
    */
    void onDataSourceChanging(DatabaseControllerEvent e);

    /**
     * This event is raised to tell controllers that the datasource has changed.
     * @param e
     */
    void onDataSourceChanged(DatabaseControllerEvent e) throws ReportSDKException;


    /**
    * This event is raised to tell controllers that an alias has changed.
    * @param e
    */
    void onAliasChanged(DatabaseControllerEvent e) throws ReportSDKException;

}
