/*
 * Literal string helpers: replace delegates to String.replace, split scans with indexOf, and
 * matches is a backtracking wildcard matcher that remembers only the last star.
 */
package com.dranetor.reports.common;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers that take their arguments literally (no regular expressions).
 */
public final class StringUtil
{
    private StringUtil()
    {
    }

    /**
     * True when the string has at least one character that is not white space.
     */
    public static boolean hasText(String s)
    {
        // Null gives false rather than an exception.
        return s != null && s.trim().length() > 0;
    }

    /**
     * Replaces every occurrence of target in s with replacement.
     */
    public static String replace(String s, String target, String replacement)
    {
        // String.replace with CharSequence arguments takes both literally, so "." replaces only
        // dots.
        return s.replace(target, replacement);
    }

    /**
     * Splits s at the separator into at most limit parts; the last part keeps the rest of the
     * string. For example split("A.B.C", ".", 2) gives "A" and "B.C". A limit of 0 or less means
     * no limit.
     */
    public static String[] split(String s, String separator, int limit)
    {
        List parts = new ArrayList();
        int start = 0;
        int at;
        // The limit test runs first, so once limit - 1 parts are found the rest is not searched; a
        // limit of 1 gives the whole string.
        while ((limit <= 0 || parts.size() < limit - 1) && (at = s.indexOf(separator, start)) != -1)
        {
            parts.add(s.substring(start, at));
            start = at + separator.length();
        }
        // The remainder is always added, so a trailing separator yields an empty last part.
        parts.add(s.substring(start));
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    /**
     * True when the whole of s matches the pattern, where * stands for any run of characters
     * (also none), ? for any one character and every other character for itself. For example
     * "A?C*" matches "ABC" and "ABCDE" but not "AC".
     */
    public static boolean matches(String pattern, String s)
    {
        int p = 0;
        int i = 0;
        int star = -1;
        int starAt = 0;
        // Trace of "A?C*" on "ABCDE": A, then B by ?, then C match; the star is recorded at i 3,
        // and with the pattern used up the star takes D and then E.
        while (i < s.length())
        {
            if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == s.charAt(i)))
            {
                p++;
                i++;
            }
            else if (p < pattern.length() && pattern.charAt(p) == '*')
            {
                // Records where the star is and where its run starts; the run begins empty.
                star = p++;
                starAt = i;
            }
            else if (star != -1)
            {
                // the last * takes one more character and the rest of the pattern is tried again
                p = star + 1;
                i = ++starAt;
            }
            else
            {
                return false;
            }
        }
        // Stars left over can match nothing and are skipped; "AC" fails against "A?C*" because the
        // C is still unmatched.
        while (p < pattern.length() && pattern.charAt(p) == '*')
        {
            p++;
        }
        return p == pattern.length();
    }
}
