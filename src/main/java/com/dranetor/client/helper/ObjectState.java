/*
 * Guards an object's life cycle with one synchronized int. Negative values name the idle or
 * transitional states, and zero or more means open with that many calls in progress. Callers
 * bracket opening with starting and started, closing with stopping and stopped, and each operation
 * with enter and leave. Only starting and enter check the state and throw the configured error;
 * the other transitions set it unconditionally.
 */
package com.dranetor.client.helper;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Locale;

/**
 * The life cycle of an object that is opened, used and closed: not opened, opening, open, closing
 * and closed. While it is open the state counts the calls that have entered and not yet left.
 * A call made in a state that does not allow it raises a ReportSDKException with the code and
 * message given for that state.
 */
public class ObjectState
{
    /**
     * The states are negative so that every value from zero up can count the active calls while
     * the object is open.
     */
    private static final int NOT_OPENED = -1;
    private static final int OPENING = -2;
    private static final int CLOSING = -3;
    private static final int CLOSED = -4;

    private Locale locale;
    private final int notOpenedCode;
    private final String notOpenedKey;
    private final int openingCode;
    private final String openingKey;
    private final int closingCode;
    private final String closingKey;
    private final int closedCode;
    private final String closedKey;
    private final int alreadyOpenedCode;
    private final String alreadyOpenedKey;
    private int state = NOT_OPENED;

    /**
     * Takes, for each state that refuses a call, the error code and the message key to raise:
     * not opened, opening, closing, closed, and already open (for a second opening).
     */
    public ObjectState(Locale locale, int notOpenedCode, String notOpenedKey, int openingCode, String openingKey,
        int closingCode, String closingKey, int closedCode, String closedKey, int alreadyOpenedCode,
        String alreadyOpenedKey)
    {
        this.locale = locale;
        this.notOpenedCode = notOpenedCode;
        this.notOpenedKey = notOpenedKey;
        this.openingCode = openingCode;
        this.openingKey = openingKey;
        this.closingCode = closingCode;
        this.closingKey = closingKey;
        this.closedCode = closedCode;
        this.closedKey = closedKey;
        this.alreadyOpenedCode = alreadyOpenedCode;
        this.alreadyOpenedKey = alreadyOpenedKey;
    }

    /**
     * True while the object is opening, closing, or running calls that have entered.
     */
    public static boolean isProcessing(int state)
    {
        // Works on a value read earlier, such as one from getObjectState, not on this object's
        // state. Not opened, open with no calls, and closed all count as idle.
        return state > 0 || state == OPENING || state == CLOSING;
    }

    public synchronized int getObjectState()
    {
        return state;
    }

    public synchronized void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * Starts opening; refused unless the object is not opened or closed.
     */
    public synchronized void starting() throws ReportSDKException
    {
        // Any value of zero or more means already open, whether or not calls are running. It is
        // reported with the already-opened error rather than a state-specific one.
        if (state >= 0)
        {
            ReportSDKException.throwReportSDKException(alreadyOpenedCode, SDKResourceManager.getString(alreadyOpenedKey, locale));
        }
        // Only not opened and closed get past these checks, so a closed object may be opened
        // again.
        if (state == OPENING || state == CLOSING)
        {
            throwForState();
        }
        state = OPENING;
    }

    /**
     * Sets the count straight to zero and checks nothing, so calling it without starting still
     * opens the object.
     */
    public synchronized void started()
    {
        state = 0;
    }

    public synchronized void stopping()
    {
        state = CLOSING;
    }

    public synchronized void stopped()
    {
        state = CLOSED;
    }

    /**
     * Back to not opened, as after construction.
     */
    public synchronized void reset()
    {
        state = NOT_OPENED;
    }

    /**
     * Enters a call; refused unless the object is open.
     */
    public synchronized void enter() throws ReportSDKException
    {
        if (state < 0)
        {
            throwForState();
        }
        // Two overlapping calls take the state from 0 to 2, and each leave lowers it by one back
        // to 0.
        state++;
    }

    /**
     * Leaves a call entered before.
     */
    public synchronized void leave()
    {
        // Does nothing at zero or below, so an unmatched leave on an idle open object cannot drop
        // it to -1, which would read as not opened.
        if (state > 0)
        {
            state--;
        }
    }

    private void throwForState() throws ReportSDKException
    {
        // Any state other than opening, closing and closed, including not opened, raises the
        // not-opened error through the default branch.
        switch (state)
        {
            case OPENING:
                ReportSDKException.throwReportSDKException(openingCode, SDKResourceManager.getString(openingKey, locale));
                break;
            case CLOSING:
                ReportSDKException.throwReportSDKException(closingCode, SDKResourceManager.getString(closingKey, locale));
                break;
            case CLOSED:
                ReportSDKException.throwReportSDKException(closedCode, SDKResourceManager.getString(closedKey, locale));
                break;
            default:
                ReportSDKException.throwReportSDKException(notOpenedCode, SDKResourceManager.getString(notOpenedKey, locale));
        }
    }
}
