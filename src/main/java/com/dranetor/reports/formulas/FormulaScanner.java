/*
 * Turns a formula text into a flat list of tokens that cover it from start to end without gaps, so
 * callers can rebuild or edit the text by copying token ranges. Each step picks one token by its
 * first character, in a fixed order: white space, comment, string, field, name, and otherwise a
 * single character. Round and square brackets are paired during the scan, so code using the tokens
 * can count depth without meeting an unmatched closer.
 */
package com.dranetor.reports.formulas;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a formula's text into tokens: names, string literals, field references in braces,
 * comments, white space and single characters. crystalSyntax writes strings in double or single
 * quotes and comments after //; Basic syntax writes strings in double quotes and comments after '
 * or Rem. A quote is written inside a string by doubling it.
 */
public final class FormulaScanner
{
    /**
     * The kinds of tokens.
     */
    public enum Kind
    {
        NAME,
        STRING,
        FIELD,
        COMMENT,
        SPACE,
        OTHER
    }

    /**
     * A token: its kind and where it starts and ends (exclusive) in the text.
     */
    public static final class Token
    {
        private final Kind kind;
        private final int start;
        private final int end;

        Token(Kind kind, int start, int end)
        {
            this.kind = kind;
            this.start = start;
            this.end = end;
        }

        public Kind getKind()
        {
            return kind;
        }

        public int getStart()
        {
            return start;
        }

        public int getEnd()
        {
            return end;
        }
    }

    private FormulaScanner()
    {
    }

    /**
     * The tokens of the text.
     *
     * @throws FormulaException where a string or a field reference is not closed, or the
     *         parentheses and brackets do not pair
     */
    public static List<Token> scan(String text, FormulaInfo.Syntax syntax) throws FormulaException
    {
        List<Token> tokens = new ArrayList<Token>();
        // Stack of the open brackets, innermost last.
        StringBuffer open = new StringBuffer();
        int i = 0;
        int length = text.length();
        while (i < length)
        {
            char c = text.charAt(i);
            int end;
            Kind kind;
            // A run of white space, line breaks included, becomes one SPACE token.
            if (Character.isWhitespace(c))
            {
                end = i + 1;
                while (end < length && Character.isWhitespace(text.charAt(end)))
                {
                    end++;
                }
                kind = Kind.SPACE;
            }
            else if (isCommentStart(text, i, syntax))
            {
                // The comment stops before the line break, which then begins the next SPACE token;
                // Basic statement splitting looks for the break there.
                end = text.indexOf('\n', i);
                end = end < 0 ? length : end;
                kind = Kind.COMMENT;
            }
            else if (c == '"' || (c == '\'' && syntax != FormulaInfo.Syntax.basicSyntax))
            {
                end = stringEnd(text, i);
                kind = Kind.STRING;
            }
            else if (c == '{')
            {
                // A field runs to the first closing brace; braces do not nest and take no part in
                // bracket pairing.
                end = text.indexOf('}', i);
                if (end < 0)
                {
                    throw new FormulaException(FormulaResources.getFactory(), "UnterminatedFieldName", Integer.valueOf(i), null);
                }
                end++;
                kind = Kind.FIELD;
            }
            else if (Character.isLetter(c) || c == '_')
            {
                // Names begin with a letter or underscore; a digit cannot begin one, so 12 scans
                // as two OTHER tokens.
                end = i + 1;
                while (end < length && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_'))
                {
                    end++;
                }
                kind = Kind.NAME;
            }
            else
            {
                end = i + 1;
                kind = Kind.OTHER;
                // Only brackets reached here are paired, so those inside strings, comments and
                // fields are ignored; for example (a] fails at index 2.
                pair(open, c, i);
            }
            tokens.add(new Token(kind, i, end));
            i = end;
        }
        if (open.length() > 0)
        {
            // The reported position is the text's length, where the missing closer would go.
            throw new FormulaException(FormulaResources.getFactory(), "UnclosedParenthesis", Integer.valueOf(length), null);
        }
        return tokens;
    }

    /**
     * The index of the first token from i on that is neither space nor comment, -1 where there is
     * none.
     */
    static int nextSignificant(List<Token> tokens, int i)
    {
        // Example: for the tokens of a then two spaces then b, starting at 1 skips the SPACE token
        // and gives 2.
        for (; i < tokens.size(); i++)
        {
            Kind kind = tokens.get(i).getKind();
            if (kind != Kind.SPACE && kind != Kind.COMMENT)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The text of a string literal token without its quotes, doubled quotes made single.
     */
    public static String literalValue(String text, Token token)
    {
        // Expects a STRING token. Example: for 'it''s' the body is it''s and the result is it's.
        char quote = text.charAt(token.getStart());
        String body = text.substring(token.getStart() + 1, token.getEnd() - 1);
        return body.replace(new String(new char[] { quote, quote }), String.valueOf(quote));
    }

    /**
     * The value written as a string literal in the quotes of the given literal token.
     */
    public static String quote(String value, String text, Token like)
    {
        // The reverse of literalValue, using the quote that the given token opens with; for
        // example O'Neil with a single-quoted token gives 'O''Neil'.
        String quote = String.valueOf(text.charAt(like.getStart()));
        return quote + value.replace(quote, quote + quote) + quote;
    }

    private static boolean isCommentStart(String text, int i, FormulaInfo.Syntax syntax)
    {
        if (syntax == FormulaInfo.Syntax.basicSyntax)
        {
            if (text.charAt(i) == '\'')
            {
                return true;
            }
            // Rem counts only as a whole word in any letter case: it must not follow a letter or
            // digit, nor be followed by a letter, digit or underscore, so Remark stays a name.
            boolean wordStart = i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1));
            return wordStart && text.regionMatches(true, i, "rem", 0, 3)
                && (i + 3 == text.length() || !(Character.isLetterOrDigit(text.charAt(i + 3)) || text.charAt(i + 3) == '_'));
        }
        return text.startsWith("//", i);
    }

    private static int stringEnd(String text, int start) throws FormulaException
    {
        char quote = text.charAt(start);
        int i = start + 1;
        while (i < text.length())
        {
            if (text.charAt(i) == quote)
            {
                // A doubled quote belongs to the string and does not end it.
                if (i + 1 < text.length() && text.charAt(i + 1) == quote)
                {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        // No closing quote before the end of the text; the position reported is that of the
        // opening quote.
        throw new FormulaException(FormulaResources.getFactory(), "UnterminatedString", Integer.valueOf(start), null);
    }

    private static void pair(StringBuffer open, char c, int at) throws FormulaException
    {
        if (c == '(' || c == '[')
        {
            open.append(c);
        }
        else if (c == ')' || c == ']')
        {
            char expected = c == ')' ? '(' : '[';
            // A closer must match the innermost open bracket, so ( followed by ] fails even though
            // the counts would balance.
            if (open.length() == 0 || open.charAt(open.length() - 1) != expected)
            {
                throw new FormulaException(FormulaResources.getFactory(), "UnmatchedParenthesis", Integer.valueOf(at), null);
            }
            open.setLength(open.length() - 1);
        }
    }
}
