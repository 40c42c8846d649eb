// A stand-in for the jawin Java-COM bridge library, which cannot be had here (no served
// artifact), written from its callers.
package com.develop.jawin;

/**
 * Thrown by the COM bridge when a call on a COM object fails; it carries the failure's message.
 */
public class COMException extends Exception
{
    public COMException(String message)
    {
        super(message);
    }
}
