/*
 * Renames operands inside formula texts by editing string literals found through FormulaScanner
 * tokens, without a full parse. renameReferences picks the operand functions that apply to each
 * formula and has rename rebuild its text. Only where the text changed does it store the new text
 * and compile the formula again. rename finds each call of one of those functions, splits its
 * arguments with readCall into Call and Argument nodes, and lets the function's expandArguments
 * choose the arguments that name the operand. Text between replaced literals is copied unchanged,
 * so spacing and comments survive.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.formulas.operands.OperandContext;
import com.dranetor.reports.formulas.operands.OperandFunction;
import com.dranetor.reports.formulas.operands.OperandFunctionSet;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites the references to a renamed operand inside formula texts. An operand such as a grid
 * row or column is named by a string argument of an operand function call, as in
 * GridRowColumnValue ("Total"). Where such a function applies to a formula in the context, its
 * calls are found in the formula's text and each argument that the function says names the operand
 * and that holds the old name as a string literal gets the new name. Other string literals,
 * comments and field references are left as they are. A rewritten formula is compiled again.
 */
public final class FormulaTextUpdater
{
    private static final Logger log = Logger.getLogger(FormulaTextUpdater.class);

    /**
     * A formula whose text can be read, replaced and compiled.
     */
    public interface EditableFormula extends FormulaDefinitionBase
    {
        String getFormulaText();

        FormulaInfo.Syntax getSyntax();

        void setFormulaText(String text, FormulaInfo.Syntax syntax);

        void compile(FormulaInfo.NullTreatment options) throws FormulaException;

        /**
         * What is known of the text as compiled last, with the fields it reads.
         */
        FormulaInfo getFormulaInfo();
    }

    private FormulaTextUpdater()
    {
    }

    /**
     * Renames the operand from oldName to newName in the formulas.
     *
     * @param formulas the formulas to rewrite
     * @param context where the operand functions are considered
     * @param functionSets the operand functions that may name the operand
     * @param options the options the rewritten formulas are compiled with
     */
    public static void renameReferences(List<? extends EditableFormula> formulas, String oldName, String newName,
                                        OperandContext context, OperandFunctionSet[] functionSets,
                                        FormulaInfo.NullTreatment options)
    {
        for (EditableFormula formula : formulas)
        {
            String text = formula.getFormulaText();
            if (text == null)
            {
                continue;
            }
            // Applicable functions are gathered again for each formula because isApplicable
            // depends on the formula. Their order, by set and then by position within a set,
            // decides which one find returns for a name.
            List<OperandFunction> functions = new ArrayList<OperandFunction>();
            for (OperandFunctionSet set : functionSets)
            {
                for (OperandFunction function : set.getFunctions())
                {
                    if (function.isApplicable(formula, context))
                    {
                        functions.add(function);
                    }
                }
            }
            // Where no function applies, the text is not scanned at all, so a text that would fail
            // to scan is not logged either.
            if (functions.isEmpty())
            {
                continue;
            }
            String renamed;
            try
            {
                renamed = rename(text, formula.getSyntax(), oldName, newName, context, functions);
            }
            catch (FormulaException e)
            {
                // A text that does not scan has no calls to find; it is left as it is.
                log.debug("Formula text not scanned for renaming", e);
                continue;
            }
            // An unchanged text is neither set nor compiled. A failed compile is only logged: the
            // renamed text stays set and the remaining formulas are still processed.
            if (!renamed.equals(text))
            {
                formula.setFormulaText(renamed, formula.getSyntax());
                try
                {
                    formula.compile(options);
                }
                catch (FormulaException e)
                {
                    log.warn("Renamed formula does not compile", e);
                }
            }
        }
    }

    private static String rename(String text, FormulaInfo.Syntax syntax, String oldName, String newName,
                                 OperandContext context, List<OperandFunction> functions) throws FormulaException
    {
        List<FormulaScanner.Token> tokens = FormulaScanner.scan(text, syntax);
        StringBuffer result = new StringBuffer(text.length());
        // End of the part of the text already copied into result; a replacement must lie at or
        // after it so the output stays in text order.
        int copied = 0;
        for (int i = 0; i < tokens.size(); i++)
        {
            FormulaScanner.Token token = tokens.get(i);
            if (token.getKind() != FormulaScanner.Kind.NAME)
            {
                continue;
            }
            String name = text.substring(token.getStart(), token.getEnd());
            OperandFunction function = find(functions, name);
            // The opening parenthesis may come after space or comments; a name without one is not
            // treated as a call.
            int open = FormulaScanner.nextSignificant(tokens, i + 1);
            if (function == null || open < 0 || !isChar(text, tokens.get(open), '('))
            {
                continue;
            }
            // Scanning has paired the brackets, so readCall always reaches the closing
            // parenthesis.
            Call call = readCall(text, tokens, name, token.getStart(), open);
            // A call whose argument count differs from the function's definitions is left alone;
            // for example F() has 0 arguments and F(a,) has 2.
            if (call.size() != function.getArguments().length)
            {
                continue;
            }
            // The function chooses from the call the arguments that name the operand; the cast
            // below requires it to return this call's own Argument nodes.
            ExpressionNodeList named = function.expandArguments(call, context);
            for (ExpressionNode node : named)
            {
                Argument argument = (Argument) node;
                // A replacement needs an argument that is a lone string literal whose value equals
                // oldName exactly, letter case included. A literal before copied is left as it is,
                // such as one in an inner call when the outer call has already replaced a literal
                // after it.
                if (argument.literal != null
                    && FormulaScanner.literalValue(text, argument.literal).equals(oldName)
                    && argument.literal.getStart() >= copied)
                {
                    result.append(text, copied, argument.literal.getStart());
                    // The new name keeps the old literal's quotes; for example 'Total' renamed to
                    // Q's becomes 'Q''s'.
                    result.append(FormulaScanner.quote(newName, text, argument.literal));
                    copied = argument.literal.getEnd();
                }
            }
        }
        // With no replacement this copies the whole text, so the caller's equals test sees no
        // change.
        result.append(text.substring(copied));
        return result.toString();
    }

    private static OperandFunction find(List<OperandFunction> functions, String name)
    {
        for (OperandFunction function : functions)
        {
            // Identifiers match in any letter case; the first applicable function with the name
            // wins.
            if (function.getIdentifier().equalsIgnoreCase(name))
            {
                return function;
            }
        }
        return null;
    }

    private static boolean isChar(String text, FormulaScanner.Token token, char c)
    {
        return token.getKind() == FormulaScanner.Kind.OTHER && text.charAt(token.getStart()) == c;
    }

    /**
     * The call whose argument list opens at the token open: its arguments are split at the commas
     * outside inner parentheses and brackets.
     */
    private static Call readCall(String text, List<FormulaScanner.Token> tokens, String name, int start, int open)
    {
        Call call = new Call(name, start);
        int depth = 0;
        List<FormulaScanner.Token> argument = new ArrayList<FormulaScanner.Token>();
        // Starts after the opening parenthesis and stops at the matching closing one; inner
        // brackets raise the depth, so their commas and closers stay inside the argument.
        for (int i = open + 1; i < tokens.size(); i++)
        {
            FormulaScanner.Token token = tokens.get(i);
            char c = token.getKind() == FormulaScanner.Kind.OTHER ? text.charAt(token.getStart()) : 0;
            if (depth == 0 && (c == ',' || c == ')'))
            {
                // An empty argument list gives no argument, but an empty argument beside a comma
                // counts: F() has none and F(,) has 2.
                if (!argument.isEmpty() || c == ',' || call.size() > 0)
                {
                    call.add(new Argument(argument));
                }
                argument = new ArrayList<FormulaScanner.Token>();
                if (c == ')')
                {
                    call.end = token.getEnd();
                    break;
                }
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
            // Space and comment tokens are kept here; Argument skips them when it looks for a
            // literal but includes them in its span.
            argument.add(token);
        }
        return call;
    }

    /**
     * A function call found in the text.
     */
    private static final class Call implements FunctionNode
    {
        private final String name;
        private final int start;
        /**
         * Set by readCall when it reaches the closing parenthesis.
         */
        private int end;
        private final List<Argument> arguments = new ArrayList<Argument>();

        Call(String name, int start)
        {
            this.name = name;
            this.start = start;
        }

        void add(Argument argument)
        {
            arguments.add(argument);
        }

        public String getName()
        {
            return name;
        }

        public int size()
        {
            return arguments.size();
        }

        public ExpressionNode get(int index)
        {
            return arguments.get(index);
        }

        public ExpressionNodeType getNodeType()
        {
            return ExpressionNodeType.FunctionCall;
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

    /**
     * An argument of a call: its tokens, and the string literal it consists of where it is one.
     */
    private static final class Argument implements ExpressionNode
    {
        private final int start;
        private final int end;
        private final FormulaScanner.Token literal;

        Argument(List<FormulaScanner.Token> tokens)
        {
            // only ends as the last code token, which is the literal when there is exactly one
            // code token.
            FormulaScanner.Token only = null;
            int significant = 0;
            for (FormulaScanner.Token token : tokens)
            {
                if (token.getKind() != FormulaScanner.Kind.SPACE && token.getKind() != FormulaScanner.Kind.COMMENT)
                {
                    only = token;
                    significant++;
                }
            }
            // An empty argument has -1 as start and end; otherwise the span includes the space and
            // comments around the code.
            this.start = tokens.isEmpty() ? -1 : tokens.get(0).getStart();
            this.end = tokens.isEmpty() ? -1 : tokens.get(tokens.size() - 1).getEnd();
            // A literal combined with anything else, as in "a" & "b", does not make a literal
            // argument and is never renamed.
            this.literal = significant == 1 && only.getKind() == FormulaScanner.Kind.STRING ? only : null;
        }

        public ExpressionNodeType getNodeType()
        {
            return literal != null ? ExpressionNodeType.StringLiteral : ExpressionNodeType.Expression;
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
