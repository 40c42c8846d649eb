/*
 * Splits a creator string into its leading code letter and a list of dot-separated integers, and
 * joins them back the same way.
 */
package com.dranetor.reports.reportdefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The version of the product that wrote a report, as its creator string gives it: a product code
 * letter followed by the version numbers, separated by dots (for example "z11.5.0").
 */
final class ProductVersion
{
    private final char productCode;
    private final int[] numbers;

    private ProductVersion(char productCode, int[] numbers)
    {
        this.productCode = productCode;
        this.numbers = numbers;
    }

    /**
     * Reads a creator string.
     *
     * @throws NumberFormatException where a version number is not a number
     */
    static ProductVersion parse(String creator)
    {
        List parts = new ArrayList();
        // The first character is always taken as the code, so an empty creator throws
        // StringIndexOutOfBoundsException; for z11.5.0 the rest is 11.5.0 and the parts become 11,
        // 5 and 0.
        String rest = creator.substring(1);
        int start = 0;
        for (int dot = rest.indexOf('.'); dot >= 0; dot = rest.indexOf('.', start))
        {
            parts.add(rest.substring(start, dot));
            start = dot + 1;
        }
        // The text after the last dot is always added, so a creator of just the letter, or one
        // with two dots in a row, yields an empty part that parseInt rejects.
        parts.add(rest.substring(start));
        int[] numbers = new int[parts.size()];
        for (int i = 0; i < numbers.length; i++)
        {
            numbers[i] = Integer.parseInt((String) parts.get(i));
        }
        return new ProductVersion(creator.charAt(0), numbers);
    }

    /**
     * The creator string of the version; parse reads it back.
     */
    static String format(ProductVersion version)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(version.productCode);
        for (int i = 0; i < version.numbers.length; i++)
        {
            if (i > 0)
            {
                buffer.append('.');
            }
            buffer.append(version.numbers[i]);
        }
        return buffer.toString();
    }
}
