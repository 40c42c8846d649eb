/*
 * Formats a value to text by building a formatted value from the field format, formula cache,
 * locale and display flag, and returns only its text.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.FieldFormat;
import com.dranetor.reports.reportdefinition.FormattedValueFactory;
import com.dranetor.reports.reportdefinition.FormulaCache;

import java.util.Locale;

public final class ValueFormatter
{
    public static String format (final Value value, final FieldFormat fieldFormat, final FormulaCache formulaCache, final Locale locale, final boolean forDisplay) throws FormatterException
    {
        return FormattedValueFactory.create(value, fieldFormat, formulaCache, locale, forDisplay).getText();
    }
}
