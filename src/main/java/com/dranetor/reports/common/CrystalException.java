/*
 * Carries a message key, an optional argument and a resources factory, and turns them into text
 * only when getMessage is called, so the text follows the default locale at that moment. All
 * public constructors with a key end in the four-argument one. The copy constructor takes over
 * another exception's key data, so wrapping it keeps its message.
 */
package com.dranetor.reports.common;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base of the library's checked exceptions. It keeps the resources factory, the message key, an
 * optional argument and the cause. The message is the key's text in the factory's resource bundle
 * with the argument filled in; where the bundle has no such key, it is the key followed by the
 * argument. An exception made from a cause alone takes the cause's description as its message.
 */
public class CrystalException extends Exception
{
    private final CrystalResourcesFactory factory;
    private final String key;
    private final Object argument;

    public CrystalException(CrystalResourcesFactory factory, String key)
    {
        this(factory, key, null, null);
    }

    public CrystalException(CrystalResourcesFactory factory, String key, Throwable cause)
    {
        this(factory, key, null, cause);
    }

    public CrystalException(CrystalResourcesFactory factory, String key, Object argument)
    {
        this(factory, key, argument, null);
    }

    public CrystalException(CrystalResourcesFactory factory, String key, Object argument, Throwable cause)
    {
        // The key is also given to Exception as its detail message, but getMessage below ignores
        // that message whenever the key is set.
        super(key, cause);
        this.factory = factory;
        this.key = key;
        this.argument = argument;
    }

    /**
     * Wraps another CrystalException: the key, argument and factory are taken over, so the message
     * stays the same, and the wrapped exception becomes the cause.
     */
    public CrystalException(CrystalException other)
    {
        // A null other gives neither key nor cause, so getMessage then returns null.
        super(other == null ? null : other.key, other);
        this.factory = other == null ? null : other.factory;
        this.key = other == null ? null : other.key;
        this.argument = other == null ? null : other.argument;
    }

    /** An exception with neither key nor cause; its message is null. */
    protected CrystalException()
    {
        this(null, null, null, null);
    }

    /** Wraps a cause that carries no key. */
    protected CrystalException(Throwable cause)
    {
        super(cause);
        this.factory = null;
        this.key = null;
        this.argument = null;
    }

    public String getMessage()
    {
        // Without a key, Exception's own message is used: null, or for the cause-only constructor
        // the cause's toString.
        if (key == null)
        {
            return super.getMessage();
        }
        String text = factory == null ? null : factory.loadMessage(Locale.getDefault(), key, argument);
        if (text != null)
        {
            return text;
        }
        if (argument == null)
        {
            return key;
        }
        // Example: key K with argument new Object[] {"a", 2} and no bundle text gives "K: [a, 2]";
        // a plain argument is printed with String.valueOf.
        String argumentText = (argument instanceof Object[])
            ? Arrays.asList((Object[]) argument).toString()
            : String.valueOf(argument);
        return key + ": " + argumentText;
    }
}
