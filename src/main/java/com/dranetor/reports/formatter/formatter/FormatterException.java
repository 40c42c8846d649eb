/*
 * Exceptions thrown while formatting carry a resource key that is resolved through a
 * CrystalResourcesFactory, such as the one FormatterResources.getFactory returns. The constructors
 * differ only in whether a cause or a single message argument comes along.
 */
package com.dranetor.reports.formatter.formatter;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Formatter exception. Each constructor passes its message label, and any argument or cause,
 * unchanged to CrystalException; the last one wraps an exception of another layer (report
 * definition, totaller) as is.
 */
public class FormatterException extends CrystalException
{
    public FormatterException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public FormatterException(CrystalResourcesFactory factory, String key, Throwable cause)
    {
        super(factory, key, cause);
    }

    public FormatterException(CrystalResourcesFactory factory, String key, Object argument)
    {
        super(factory, key, argument);
    }

    public FormatterException(CrystalException cause)
    {
        super(cause);
    }
}
