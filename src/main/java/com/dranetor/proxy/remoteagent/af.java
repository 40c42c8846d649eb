/*
 * Wraps one q agent and forwards requests and the link check to it unchanged. It also counts
 * nested change brackets in an int of its own, which the agent never sees.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * The request processor of a document: the controllers and their commands send requests through
 * it to the document's remote agent. A controller that makes several changes as one brackets them
 * with try_() and byte_(); if__2() tells how deep the brackets are.
 */
public class af
{
    private final q agent;
    /**
     * Bracket depth. try_ raises it and byte_ lowers it but never below zero, so an extra byte_
     * leaves it at zero.
     */
    private int level = 0;

    public af(q agent)
    {
        this.agent = agent;
    }

    public ResultInfo a(int requestID, int mode, IXMLSerializable requestObject, j target)
        throws ReportSDKException
    {
        // The agent does the link check and tracks the document id; nothing is added here.
        return agent.a(requestID, mode, requestObject, target);
    }

    public void for_() throws ReportSDKException
    {
        agent.for_();
    }

    public int if__2()
    {
        return level;
    }

    public void try_()
    {
        level++;
    }

    public void byte_()
    {
        if (level > 0)
            level--;
    }

    /**
     * The agent this processor sends through.
     */
    public q case_()
    {
        return agent;
    }
}
