/*
 * Pairs a prompt value with its text; the private constructor leaves create as the only way to
 * build one, and there are no setters.
 */
package com.dranetor.reports.common;

import com.dranetor.reports.common.value.Value;

/**
 * One value offered to the user in a parameter prompt, with the text that describes it. Both are
 * fixed when it is created; the text may be null.
 */
public final class PromptValueData
{
    private final Value value;
    private final String text;

    private PromptValueData(Value value, String text)
    {
        this.value = value;
        // Both are stored as given, null included.
        this.text = text;
    }

    public static PromptValueData create(Value value, String text)
    {
        return new PromptValueData(value, text);
    }

    public Value getValue()
    {
        return value;
    }

    public String getText()
    {
        return text;
    }
}
