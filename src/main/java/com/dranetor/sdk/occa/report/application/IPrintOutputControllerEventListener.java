package com.dranetor.sdk.occa.report.application;

import java.util.EventListener;

/**
 * Declaration of observer class.
 */
interface IPrintOutputControllerEventListener extends EventListener
{

    /**
     * This event is raised to tell controllers that the state is about to change.
     * @param e
     */
    void onChanging(PrintOutputControllerEvent e);

    /**
     * This event is raised to tell controllers that the state has changed.
     * @param e
     */
    void onChanged(PrintOutputControllerEvent e);

}
