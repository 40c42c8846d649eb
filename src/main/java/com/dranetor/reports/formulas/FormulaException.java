/*
 * Checked exception type shared by formula creation, compilation and evaluation; the evaluator
 * builds it with a resource key such as SyntaxError and a text position as its argument.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Base of the exceptions raised while a formula is created, compiled or evaluated.
 */
public class FormulaException extends CrystalException
{
    public FormulaException(CrystalResourcesFactory factory, String key, Object argument, Throwable cause)
    {
        super(factory, key, argument, cause);
    }

    /**
     * Wraps another exception, keeping its message.
     */
    public FormulaException(CrystalException cause)
    {
        super(cause);
    }
}
