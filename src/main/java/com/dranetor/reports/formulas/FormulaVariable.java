/*
 * Holds a formula variable's fixed name, scope and value type, plus a used flag. The scope's
 * integer code is the stored form, and fromCode turns it back into a scope by a linear search.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValueType;

/**
 * A variable that formulas declare: its name, its scope and the type of value it holds. A
 * variable is used once a formula has asked its manager for it.
 */
public class FormulaVariable
{
    /**
     * Where a variable is seen. The codes are the stored form.
     */
    public enum Scope
    {
        /** Seen by the formulas of one report. */
        GLOBAL(0),
        /** Seen by the formulas of a report and of its subreports. */
        SHARED(1),
        /** Seen by one formula only. */
        LOCAL(2);

        private final int code;

        private Scope(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        /**
         * Returns the scope with the code; an unknown code throws IndexOutOfBoundsException.
         */
        public static Scope fromCode(int code)
        {
            // Searches every constant, so codes need not follow the ordinals. fromCode(1) gives
            // SHARED, and fromCode(3) runs off the end and throws.
            for (Scope scope : values())
            {
                if (scope.code == code)
                {
                    return scope;
                }
            }
            throw new IndexOutOfBoundsException();
        }
    }

    private final String name;
    private final Scope scope;
    private final FormulaValueType valueType;
    /**
     * False until markUsed is called; nothing in this class clears it again.
     */
    private boolean used;

    /**
     * Package-private, so variables are made by code of this package, such as the manager's
     * findOrAddVariable, rather than by outside callers.
     */
    FormulaVariable(String name, Scope scope, FormulaValueType valueType)
    {
        this.name = name;
        this.scope = scope;
        this.valueType = valueType;
    }

    public String getName()
    {
        return name;
    }

    public Scope getScope()
    {
        return scope;
    }

    public FormulaValueType getFormulaValueType()
    {
        return valueType;
    }

    public boolean isUsed()
    {
        return used;
    }

    void markUsed()
    {
        used = true;
    }
}
