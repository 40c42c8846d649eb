/*
 * Holds a forward and a reverse property bag plus the request id ac. perform sends the forward bag
 * to the server through the database controller and then applies it to the local copy. undoIt does
 * the same with the reverse bag. setController and a must both run before perform.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Sends a change of the report's database to its server document as request ac, and makes it in the local copy: a(change, reverse change) gives the property bags of both ways.
 */
class ModifyJndiOptionalNameCommand extends DocumentCommand
{
    private DatabaseController controller;
    /** The request the change is sent as. */
    int ac;
    /** The kind of change. */
    int char_;
    private PropertyBag change;
    private PropertyBag reverse;

    void setController(DatabaseController controller)
    {
        this.controller = controller;
    }

    void a(PropertyBag change, PropertyBag reverse)
    {
        this.change = change;
        this.reverse = reverse;
    }

    void perform() throws ReportSDKException
    {
        // The server is told before the local copy changes; if send throws, applyJndiOptionalName
        // is not reached and the local copy stays as it was.
        send(ac, change, controller.for_());
        controller.applyJndiOptionalName(change);
    }

    void undoIt() throws ReportSDKException
    {
        send(ac, reverse, controller.for_());
        controller.applyJndiOptionalName(reverse);
    }
}
