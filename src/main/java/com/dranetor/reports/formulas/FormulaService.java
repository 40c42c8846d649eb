/*
 * Works on formula texts through FormulaScanner tokens alone, with no expression parsing. parse
 * groups the code tokens into statement spans at top-level separators and returns them under a
 * Semicolon node covering the whole text. convertFormula copies tokens one by one into the target
 * syntax, removing or adding the formula = assignment and rewriting comments and strings. It
 * refuses any text that holds a statement word, an assignment or more than one statement, and
 * writes its result back through setFormulaText.
 */
package com.dranetor.reports.formulas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits formula texts into their statements and converts formulas that are a single expression
 * from one syntax to the other. A crystalSyntax formula is its expression; a Basic syntax
 * formula assigns it to formula, as in formula = {Orders.Amount} * 2. Comments and strings are
 * written the way the target syntax writes them. A formula with statements of its own (variables,
 * conditions, loops) is not converted.
 */
public final class FormulaService
{
    /**
     * Names that start or take part in statements, in either syntax.
     */
    private static final Set<String> STATEMENT_WORDS = new HashSet<String>(Arrays.asList(
        "if", "then", "else", "elseif", "end", "select", "case", "while", "do", "for", "to", "step",
        "next", "loop", "until", "exit", "local", "global", "shared", "dim", "as", "function", "sub",
        "return", "option", "booleanvar", "numbervar", "currencyvar", "datevar", "timevar",
        "datetimevar", "stringvar", "formula"));

    /**
     * Package-private; in the shown code only FormulaInfo creates an instance, and it shares that
     * one.
     */
    FormulaService()
    {
    }

    /**
     * The words that start or take part in statements, in either syntax.
     */
    public static Set<String> getStatementWords()
    {
        // A read-only view, so callers cannot change the words that make conversion refuse a text.
        return java.util.Collections.unmodifiableSet(STATEMENT_WORDS);
    }

    /**
     * The statements of the formula's text as a node of the kind Semicolon; a statement that
     * starts with Option Loop is of the kind OptionLoop, any other of the kind Expression.
     * crystalSyntax ends statements with semicolons, Basic syntax with line ends.
     */
    public ExpressionNode parse(FormulaTextUpdater.EditableFormula formula) throws FormulaException
    {
        // Null text is handled as empty, which gives a node with no statements.
        String text = formula.getFormulaText() == null ? "" : formula.getFormulaText();
        boolean basic = formula.getSyntax() == FormulaInfo.Syntax.basicSyntax;
        List<FormulaScanner.Token> tokens = FormulaScanner.scan(text, formula.getSyntax());
        Statements statements = new Statements(text.length());
        List<FormulaScanner.Token> statement = new ArrayList<FormulaScanner.Token>();
        // Bracket depth. Separators inside brackets do not end a statement, so in Basic syntax a
        // line break inside parentheses continues it; scanning has already paired the brackets, so
        // depth never drops below zero.
        int depth = 0;
        for (FormulaScanner.Token token : tokens)
        {
            // Tokens other than OTHER get 0, so a semicolon inside a string or comment never
            // splits a statement.
            char c = token.getKind() == FormulaScanner.Kind.OTHER ? text.charAt(token.getStart()) : 0;
            boolean lineEnd = token.getKind() == FormulaScanner.Kind.SPACE
                && text.substring(token.getStart(), token.getEnd()).indexOf('\n') >= 0;
            // The separator itself goes into neither statement. Example: the crystalSyntax text a
            // := 1; a gives statements spanning 0 to 6 and 8 to 9.
            if (depth == 0 && (c == ';' || basic && lineEnd))
            {
                statements.add(text, statement);
                statement = new ArrayList<FormulaScanner.Token>();
                continue;
            }
            if (c == '(' || c == '[')
            {
                depth++;
            }
            else if (c == ')' || c == ']')
            {
                depth--;
            }
            // Only code tokens are kept, so a statement spans from its first to its last code
            // token, without the space and comments around it.
            if (token.getKind() != FormulaScanner.Kind.SPACE && token.getKind() != FormulaScanner.Kind.COMMENT)
            {
                statement.add(token);
            }
        }
        // The last statement needs no separator; an empty one, as after a trailing semicolon, is
        // dropped by add.
        statements.add(text, statement);
        return statements;
    }

    /**
     * Rewrites the formula's text in the syntax and sets the formula to it.
     *
     * @throws FormulaException where the text does not scan or is more than one expression
     */
    public void convertFormula(FormulaTextUpdater.EditableFormula formula, FormulaInfo.Syntax syntax) throws FormulaException
    {
        FormulaInfo.Syntax source = formula.getSyntax();
        // When the syntax is already the target, nothing is scanned or rewritten, even in a text
        // that could not be converted.
        if (source == syntax)
        {
            return;
        }
        String text = formula.getFormulaText() == null ? "" : formula.getFormulaText();
        List<FormulaScanner.Token> tokens = FormulaScanner.scan(text, source);
        boolean toNativeSyntax = syntax == FormulaInfo.Syntax.crystalSyntax;
        int first = FormulaScanner.nextSignificant(tokens, 0);
        // Going to crystalSyntax, the tokens from the formula name up to the expression are
        // skipped, while space and comments before the name stay. Going to Basic syntax nothing is
        // skipped.
        int skip = toNativeSyntax ? expressionStartInBasic(text, tokens) : 0;
        // When the text has no code token, formula = goes at the very start because the insertion
        // keyed on first below never happens; for example // note becomes formula = ' note.
        StringBuffer converted = new StringBuffer(toNativeSyntax || first >= 0 ? "" : "formula = ");
        for (int i = 0; i < tokens.size(); i++)
        {
            if (toNativeSyntax && i >= first && i < skip)
            {
                continue;
            }
            if (!toNativeSyntax && i == first)
            {
                converted.append("formula = ");
            }
            FormulaScanner.Token token = tokens.get(i);
            String part = text.substring(token.getStart(), token.getEnd());
            switch (token.getKind())
            {
                case COMMENT:
                    // Example: ' x and Rem x both become // x, and // x becomes ' x.
                    converted.append(toNativeSyntax ? "//" + commentBody(part) : "'" + part.substring(2));
                    break;
                case STRING:
                    // Basic strings are already double-quoted and are kept as they are. Going to
                    // Basic syntax every string is written again in double quotes, so 'it''s'
                    // becomes "it's".
                    converted.append(toNativeSyntax ? part : "\"" + FormulaScanner.literalValue(text, token).replace("\"", "\"\"") + "\"");
                    break;
                case NAME:
                    // Any statement word refuses the whole text, so an If expression, for example,
                    // is not converted. Going to crystalSyntax the leading formula was skipped
                    // above, so only a further formula refuses.
                    if (STATEMENT_WORDS.contains(part.toLowerCase()))
                    {
                        throw notConvertible(part);
                    }
                    converted.append(part);
                    break;
                case OTHER:
                    // Going to Basic syntax, only a semicolon that is the last code token is
                    // dropped; a semicolon anywhere else means a second statement.
                    if (part.equals(";") && !toNativeSyntax)
                    {
                        if (i != lastSignificant(tokens))
                        {
                            throw notConvertible(part);
                        }
                        break;
                    }
                    // A colon directly followed by an equals token is an assignment and is refused
                    // in both directions.
                    if (part.equals(":") && i + 1 < tokens.size() && text.charAt(tokens.get(i + 1).getStart()) == '=')
                    {
                        throw notConvertible(":=");
                    }
                    converted.append(part);
                    break;
                default:
                    converted.append(part);
                    break;
            }
        }
        formula.setFormulaText(converted.toString(), syntax);
    }

    /**
     * The index of the first token of the expression a Basic formula assigns to formula.
     */
    private static int expressionStartInBasic(String text, List<FormulaScanner.Token> tokens) throws FormulaException
    {
        // The first code token must be formula in any letter case and the second an equals sign;
        // otherwise the whole text is refused, as with x * 2 or formula := x.
        int first = FormulaScanner.nextSignificant(tokens, 0);
        int equals = first < 0 ? -1 : FormulaScanner.nextSignificant(tokens, first + 1);
        if (equals < 0 || !text.substring(tokens.get(first).getStart(), tokens.get(first).getEnd()).equalsIgnoreCase("formula")
            || text.charAt(tokens.get(equals).getStart()) != '=')
        {
            throw notConvertible(text);
        }
        int expression = FormulaScanner.nextSignificant(tokens, equals + 1);
        // Example: in formula = x the tokens are formula, space, =, space and x, so 4 is returned.
        // With nothing after the equals sign the token count is returned, and everything from the
        // name on is dropped.
        return expression < 0 ? tokens.size() : expression;
    }

    private static String commentBody(String comment)
    {
        // Basic comments begin with ' or with the three letters of Rem; everything after that is
        // the body.
        return comment.startsWith("'") ? comment.substring(1) : comment.substring(3);
    }

    private static int lastSignificant(List<FormulaScanner.Token> tokens)
    {
        for (int i = tokens.size() - 1; i >= 0; i--)
        {
            FormulaScanner.Kind kind = tokens.get(i).getKind();
            if (kind != FormulaScanner.Kind.SPACE && kind != FormulaScanner.Kind.COMMENT)
            {
                return i;
            }
        }
        return -1;
    }

    private static FormulaException notConvertible(String part)
    {
        return new FormulaException(FormulaResources.getFactory(), "FormulaNotConvertible", part, null);
    }

    /**
     * The statements of a text.
     */
    private static final class Statements implements MultiOperatorNode
    {
        /**
         * The node ends at the text's length, so trailing space and comments lie inside it.
         */
        private final int end;
        private final List<ExpressionNode> operands = new ArrayList<ExpressionNode>();

        Statements(int end)
        {
            this.end = end;
        }

        void add(String text, List<FormulaScanner.Token> tokens)
        {
            if (tokens.isEmpty())
            {
                return;
            }
            // Option Loop is recognised from the first two code tokens, in any letter case.
            boolean option = tokens.size() > 1 && isName(text, tokens.get(0), "option") && isName(text, tokens.get(1), "loop");
            operands.add(new Statement(option ? ExpressionNodeType.OptionLoop : ExpressionNodeType.Expression,
                                       tokens.get(0).getStart(), tokens.get(tokens.size() - 1).getEnd()));
        }

        private static boolean isName(String text, FormulaScanner.Token token, String name)
        {
            return token.getKind() == FormulaScanner.Kind.NAME
                && text.substring(token.getStart(), token.getEnd()).equalsIgnoreCase(name);
        }

        public int size()
        {
            return operands.size();
        }

        public ExpressionNode getOperand(int index)
        {
            return operands.get(index);
        }

        public ExpressionNodeType getNodeType()
        {
            return ExpressionNodeType.Semicolon;
        }

        public int getStartLocation()
        {
            // The node begins at the first statement rather than at 0, so leading space and
            // comments lie outside it; with no statements it begins at 0.
            return operands.isEmpty() ? 0 : operands.get(0).getStartLocation();
        }

        public int getEndLocation()
        {
            return end;
        }
    }

    /**
     * One statement: its kind and where it starts and ends in the text.
     */
    private static final class Statement implements ExpressionNode
    {
        private final ExpressionNodeType type;
        private final int start;
        private final int end;

        Statement(ExpressionNodeType type, int start, int end)
        {
            this.type = type;
            this.start = start;
            this.end = end;
        }

        public ExpressionNodeType getNodeType()
        {
            return type;
        }

        public int getStartLocation()
        {
            return start;
        }

        public int getEndLocation()
        {
            return end;
        }
    }
}
