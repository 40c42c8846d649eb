/*
 * Parses formula text into a tree of nodes and evaluates that tree, while also serving as the
 * context and environment that called functions see. getCurValue is the entry point for a field. A
 * formula's text is scanned, parsed by the inner Parser into a list of statements and walked by
 * evaluate, which recurses into operators, function calls and nested formula fields. Any other
 * field is read from the wrapped context. The current formula is the one piece of shared state: it
 * is set for the length of one evaluation and restored afterwards, so nested formulas unwind
 * correctly. parse and typeOf use the same parser to check a text's function calls or to derive
 * its result type.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.functions.FormulaFunctionDirectory;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;
import com.dranetor.reports.reportdefinition.FormulaFieldResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Evaluates formulas of crystalSyntax against the values of the operands they read. A formula's
 * text is parsed into nodes: statements separated by semicolons (the last one gives the value),
 * if-then-else, or, and, not, the comparisons = &lt;&gt; &lt; &lt;= &gt; &gt;=, + - &amp; * /,
 * numbers, strings in quotes, true and false, fields in braces and calls of the functions of the
 * function directory by name. A field that is itself a formula is evaluated against this context
 * too; any other operand takes its value from the context the evaluator is given. A null operand
 * value makes the operation null. The evaluator is also the environment the called functions see,
 * and resolves their operands at the record before and after (Previous, Next) through its context,
 * where that is a FormulaFieldResolver.
 */
public class FormulaEvaluator implements FormulaFieldResolver, FormulaEnvironment
{
    /**
     * The directory searched by findFunction for every function call and every type check.
     */
    private final FormulaFunctionDirectory functions;
    /**
     * Handed to functions through getFormulaClient; the evaluator itself never reads it.
     */
    private final Object client;
    /**
     * The wrapped context that supplies plain field values, the global state and the date-time,
     * and, where it is a FormulaFieldResolver, the values at other records.
     */
    private final FormulaContext values;
    /** The formula being evaluated, null outside an evaluation. */
    private FormulaDefinitionBase formula;

    /**
     * @param functions the functions the formulas call
     * @param client the owner of the formulas, which the functions see
     * @param values the values of the operands that are no formulas, such as database fields
     */
    public FormulaEvaluator(FormulaFunctionDirectory functions, Object client, FormulaContext values)
    {
        this.functions = functions;
        this.client = client;
        this.values = values;
    }

    /**
     * The value of the operand: a formula's text evaluated, or the value the context holds.
     */
    public FormulaValue getCurValue(OperandField field) throws FormulaEvaluationException
    {
        // Only editable formulas are parsed here; every other field comes straight from the
        // wrapped context.
        if (!(field instanceof FormulaTextUpdater.EditableFormula))
        {
            return values.getCurValue(field);
        }
        FormulaTextUpdater.EditableFormula editable = (FormulaTextUpdater.EditableFormula) field;
        // The outer formula is saved because a formula may read another formula field, which
        // re-enters this method; the finally block restores it so getFormula reports the right
        // formula after the inner one returns.
        FormulaDefinitionBase outer = formula;
        formula = editable;
        try
        {
            // A null text is treated as empty, which parses to a statement list with no statements
            // and so evaluates to null.
            String text = editable.getFormulaText() == null ? "" : editable.getFormulaText();
            // The text is parsed again on every call, and only the operand fields listed in the
            // formula's info may be named in braces.
            Parser parser = new Parser(text, FormulaScanner.scan(text, editable.getSyntax()),
                editable.getFormulaInfo().getOperandFields());
            return evaluate(parser.parseStatements());
        }
        catch (FormulaEvaluationException e)
        {
            // Evaluation failures pass through unchanged so they are not wrapped twice.
            throw e;
        }
        catch (FormulaException e)
        {
            // Syntax and other formula errors become evaluation failures, the only checked kind
            // this method declares.
            throw new FormulaEvaluationException(e);
        }
        finally
        {
            formula = outer;
        }
    }

    /**
     * Parses the text as the evaluator does, without evaluating it, and finds the functions it calls.
     *
     * @param fields the operand fields the text may name
     * @throws FormulaException where the text does not parse, names a field not given, or calls a
     *         function the directory does not have
     */
    public void parse(String text, FormulaInfo.Syntax syntax, java.util.Collection fields) throws FormulaException
    {
        // This checks that every called name exists, while field names and syntax are already
        // checked by the parser; the number of arguments is not enforced, because a name match of
        // another count is still accepted.
        findFunctions(new Parser(text, FormulaScanner.scan(text, syntax), fields).parseStatements());
    }

    private void findFunctions(Node node) throws FormulaException
    {
        // Every call in the tree is looked up, including calls nested in arguments, since the loop
        // below recurses into all operands.
        if (node.type == ExpressionNodeType.FunctionCall)
        {
            function(node);
        }
        for (Node operand : node.operands)
        {
            findFunctions(operand);
        }
    }

    /**
     * The type of the text's result, from its parse: that of its literals, fields and the
     * functions it calls, boolean for comparisons and logic, string for &amp;, number (or
     * currency) for arithmetic, and the last branch's for if-then-else; unknown where the text
     * does not parse or a function's type cannot be told without values.
     */
    public FormulaValueType typeOf(String text, FormulaInfo.Syntax syntax, java.util.Collection fields)
    {
        try
        {
            // Any failure, whether a parse error or a runtime error raised while validating a
            // function, yields unknown instead of propagating.
            return typeOf(new Parser(text, FormulaScanner.scan(text, syntax), fields).parseStatements());
        }
        catch (FormulaException | RuntimeException e)
        {
            return FormulaValueType.unknown;
        }
    }

    private FormulaValueType typeOf(Node node) throws FormulaException
    {
        if (node.name == null)
        {
            // A leaf holds either an operand field, whose declared type is used, or a literal
            // value.
            return node.leaf instanceof OperandField ? ((OperandField) node.leaf).getFormulaValueType()
                : FormulaValueType.fromValueType(((FormulaValue) node.leaf).getValueType());
        }
        if (node.type == ExpressionNodeType.FunctionCall)
        {
            // The function's validate receives the argument references, so the non-field arguments
            // are evaluated here, and the function's type check may run the function itself.
            return function(node).validate(arguments(node), this);
        }
        if (node.type == ExpressionNodeType.Semicolon || node.name.equals("if"))
        {
            // Statement lists and if-then-else take the type of their last operand; for if that is
            // the else branch when present, and the then branch otherwise.
            return node.size() == 0 ? FormulaValueType.unknown : typeOf(node.operands.get(node.size() - 1));
        }
        FormulaValueType first = typeOf(node.operands.get(0));
        FormulaValueType last = typeOf(node.operands.get(node.size() - 1));
        // && binds tighter than ||, so & always gives string and + gives string when its left
        // operand is a string, as in "a" + "b".
        if (node.name.equals("&") || node.name.equals("+") && first == FormulaValueType.string)
        {
            return FormulaValueType.string;
        }
        // Unary minus and arithmetic give currency where either side is currency; for neg the
        // single operand is both first and last. Everything else (comparisons, not, and, or) falls
        // through to boolean.
        if (node.name.equals("neg") || "+-*/".indexOf(node.name) >= 0)
        {
            return first == FormulaValueType.currency || last == FormulaValueType.currency
                ? FormulaValueType.currency : FormulaValueType.number;
        }
        return FormulaValueType.bool;
    }

    public FormulaState getGlobalFormulaState()
    {
        return values.getGlobalFormulaState();
    }

    public DateTimeValue getDateTime()
    {
        return values.getDateTime();
    }

    public FormulaValue resolveOperand(OperandField field) throws FormulaEvaluationException
    {
        // Gives null where the wrapped context cannot resolve fields, so functions that read other
        // records see no value.
        return values instanceof FormulaFieldResolver ? ((FormulaFieldResolver) values).resolveOperand(field) : null;
    }

    public FormulaValue resolveOperandValue(OperandField field) throws FormulaEvaluationException
    {
        return values instanceof FormulaFieldResolver ? ((FormulaFieldResolver) values).resolveOperandValue(field) : null;
    }

    public FormulaDefinitionBase getFormula()
    {
        return formula;
    }

    public Object getFormulaClient()
    {
        return client;
    }

    /**
     * Returning the evaluator, and not the wrapped context, makes field reads from functions go
     * through getCurValue, so formula fields are evaluated instead of looked up.
     */
    public FormulaContext getFormulaContext()
    {
        return this;
    }

    private FormulaValue evaluate(Node node) throws FormulaException
    {
        // A field node that is itself a formula definition evaluates itself with this evaluator as
        // its context; other fields go through getCurValue.
        if (node.leaf instanceof OperandField)
        {
            OperandField field = (OperandField) node.leaf;
            return field instanceof FormulaDefinitionBase ? ((FormulaDefinitionBase) field).evaluate(this) : getCurValue(field);
        }
        if (node.name == null)
        {
            return (FormulaValue) node.leaf;
        }
        if (node.type == ExpressionNodeType.FunctionCall)
        {
            return call(node);
        }
        if (node.type == ExpressionNodeType.Semicolon)
        {
            // Every statement runs in order, and only the last one's value is kept; an empty list
            // gives null.
            FormulaValue last = null;
            for (Node statement : node.operands)
            {
                last = evaluate(statement);
            }
            return last;
        }
        FormulaValue first = evaluate(node.operands.get(0));
        // A null or false condition picks the else branch, and with no else the result is null.
        // Only the chosen branch is evaluated.
        if (node.name.equals("if"))
        {
            return isTrue(first, node) ? evaluate(node.operands.get(1))
                : node.size() > 2 ? evaluate(node.operands.get(2)) : null;
        }
        // This short-circuits. A null left side returns null; or stops on true and and stops on
        // false, returning the left value. Otherwise the result is the right operand's value, e.g.
        // false or {x} gives the value of {x}.
        if (node.name.equals("and") || node.name.equals("or"))
        {
            boolean stop = node.name.equals("or");
            return first == null || isTrue(first, node) == stop ? first : evaluate(node.operands.get(1));
        }
        // From here on a null operand makes the whole operation null, and the second operand below
        // does the same.
        if (first == null)
        {
            return null;
        }
        if (node.name.equals("not"))
        {
            return BooleanValue.fromBoolean(!isTrue(first, node));
        }
        if (node.name.equals("neg"))
        {
            // Unary minus is computed as 0 - x, so -5 gives -5 and a currency operand stays
            // currency.
            return arithmetic("-", NumberValue.zero, first, node);
        }
        FormulaValue second = evaluate(node.operands.get(1));
        if (second == null)
        {
            return null;
        }
        if (node.name.equals("&"))
        {
            return StringValue.fromString(text(first) + text(second));
        }
        // + joins two strings; a string paired with any other operand goes on to arithmetic and
        // raises TypeMismatch there.
        if (node.name.equals("+") && first instanceof StringValue && second instanceof StringValue)
        {
            return StringValue.fromString(text(first) + text(second));
        }
        if ("+-*/".indexOf(node.name) >= 0)
        {
            return arithmetic(node.name, first, second, node);
        }
        // Comparisons rely on the values' compareTo. Operands it cannot order surface as
        // ClassCastException and are reported as TypeMismatch at the operator's node.
        int order;
        try
        {
            order = first.compareTo(second);
        }
        catch (ClassCastException e)
        {
            throw syntaxError("TypeMismatch", node);
        }
        // The chain picks the test by name; >= is the final fallback because the only remaining
        // names the parser builds are these six comparisons.
        return BooleanValue.fromBoolean(node.name.equals("=") ? order == 0 : node.name.equals("<>") ? order != 0
            : node.name.equals("<") ? order < 0 : node.name.equals("<=") ? order <= 0
            : node.name.equals(">") ? order > 0 : order >= 0);
    }

    private static String text(FormulaValue value)
    {
        // String values give their raw text and anything else uses toString, so & with a number
        // uses that value's string form.
        return value instanceof StringValue ? ((StringValue) value).getString() : value.toString();
    }

    /**
     * Whether the value is true; null counts as false.
     */
    private static boolean isTrue(FormulaValue value, Node node) throws FormulaException
    {
        // A non-null condition that is not boolean is a TypeMismatch; for example, if 1 then 2
        // fails at the if node.
        if (value != null && !(value instanceof BooleanValue))
        {
            throw syntaxError("TypeMismatch", node);
        }
        return value != null && ((BooleanValue) value).getBoolean();
    }

    /**
     * Numbers give a number; where either is a currency amount, the result is one.
     */
    private static FormulaValue arithmetic(String operator, FormulaValue first, FormulaValue second, Node node)
        throws FormulaException
    {
        if (!(first instanceof NumericValue) || !(second instanceof NumericValue))
        {
            throw syntaxError("TypeMismatch", node);
        }
        double a = ((NumericValue) first).getDouble();
        double b = ((NumericValue) second).getDouble();
        // The work is done in double, so division by zero gives infinity or NaN instead of an
        // exception; for example, 1/0 yields positive infinity.
        double result = operator.equals("+") ? a + b : operator.equals("-") ? a - b : operator.equals("*") ? a * b : a / b;
        return first instanceof CurrencyValue || second instanceof CurrencyValue
            ? CurrencyValue.fromDouble(result) : NumberValue.fromDouble(result);
    }

    /**
     * Calls the function of the directory with the node's name: a field argument is passed as the
     * field, any other as its value.
     */
    private FormulaValue call(Node node) throws FormulaException
    {
        // The function is found before the arguments are built, so an unknown name fails without
        // evaluating any argument.
        FormulaFunctionDefinition function = function(node);
        FormulaValueReference[] arguments = arguments(node);
        try
        {
            return function.call(arguments, this);
        }
        finally
        {
            // A field argument that failed while the function read it returned null to the
            // function. That failure is rethrown after the call, so it wins even when the function
            // succeeded or threw its own exception.
            for (FormulaValueReference argument : arguments)
            {
                if (argument instanceof FieldArgument && ((FieldArgument) argument).failure != null)
                {
                    throw ((FieldArgument) argument).failure;
                }
            }
        }
    }

    private FormulaFunctionDefinition function(Node node) throws FormulaException
    {
        // The lookup uses the lower-cased name and the argument count, so Upper(x) and upper(x)
        // find the same one-argument entry.
        FormulaFunctionDefinition function = findFunction(node.name.toLowerCase(), node.size());
        if (function == null)
        {
            throw syntaxError("UnknownFunction", node);
        }
        return function;
    }

    private FormulaValueReference[] arguments(Node node) throws FormulaException
    {
        FormulaValueReference[] arguments = new FormulaValueReference[node.size()];
        for (int i = 0; i < arguments.length; i++)
        {
            Node argument = node.operands.get(i);
            // A bare field argument, even one written in parentheses, is passed unevaluated so the
            // function can read it lazily or use the field itself; any other expression is
            // evaluated now, in argument order.
            arguments[i] = argument.leaf instanceof OperandField ? new FieldArgument((OperandField) argument.leaf)
                : new ValueArgument(evaluate(argument));
        }
        return arguments;
    }

    /**
     * The function of that name taking that many arguments, else the first of that name.
     */
    private FormulaFunctionDefinition findFunction(String identifier, int count)
    {
        // Returns the first exact count match across all factories in order. The first name match
        // seen is kept only as a fallback, so a wrong count still finds a function and leaves the
        // count to that function's own check.
        FormulaFunctionDefinition found = null;
        for (FormulaFunctionFactory factory : functions.getFunctions())
        {
            for (int i = 0; i < factory.getFunctionCount(); i++)
            {
                if (identifier.equals(factory.getFunction(i).getIdentifier()))
                {
                    if (factory.getFunction(i).getArguments().length == count)
                    {
                        return factory.getFunction(i);
                    }
                    found = found == null ? factory.getFunction(i) : found;
                }
            }
        }
        return found;
    }

    private static FormulaException syntaxError(String key, Node node)
    {
        // The message argument is the node's start offset in the text.
        return new FormulaException(FormulaResources.getFactory(), key, Integer.valueOf(node.start), null);
    }

    /**
     * A value passed to a function.
     */
    private static final class ValueArgument implements FormulaValueReference
    {
        private final FormulaValue value;

        ValueArgument(FormulaValue value)
        {
            this.value = value;
        }

        public FormulaValue getFormulaValue()
        {
            return value;
        }

        public FormulaValueType getFormulaValueType()
        {
            // A null value, as produced by an operation on null, has unknown type.
            return value == null ? FormulaValueType.unknown : FormulaValueType.fromValueType(value.getValueType());
        }
    }

    /**
     * A field passed to a function: its value is read when the function asks for it.
     */
    private final class FieldArgument implements OperandFieldReference
    {
        /**
         * The class is non-static so getFormulaValue can use the enclosing evaluator's
         * getCurValue.
         */
        private final OperandField field;
        /**
         * Set by getFormulaValue when a read fails; call rethrows it after the function returns.
         */
        private FormulaEvaluationException failure;

        FieldArgument(OperandField field)
        {
            this.field = field;
        }

        public OperandField getOperandField()
        {
            return field;
        }

        public FormulaValue getFormulaValue()
        {
            try
            {
                return getCurValue(field);
            }
            catch (FormulaEvaluationException e)
            {
                // Returns null instead of throwing, since this method declares no checked
                // exception; the failure is kept for call.
                failure = e;
                return null;
            }
        }

        public FormulaValueType getFormulaValueType()
        {
            return field.getFormulaValueType();
        }
    }

    /**
     * A parsed node: a value or field (leaf, without name), an operation named by its operator
     * (if, and, or, not, neg for the minus sign, or the operator's sign), a function call, or the
     * statements of a formula.
     */
    private static final class Node implements FunctionNode, MultiOperatorNode
    {
        /**
         * The kind reported to functions through getNodeType; evaluate branches on it only for
         * calls and statement lists.
         */
        private final ExpressionNodeType type;
        /**
         * Null marks a leaf; otherwise this is an operator name, the function's name as written,
         * or ; for statements.
         */
        private final String name;
        /**
         * A FormulaValue literal or an OperandField for leaves, and null otherwise.
         */
        private final Object leaf;
        private final List<Node> operands = new ArrayList<Node>();
        private final int start;
        /**
         * Offsets into the formula text. The end grows as operands are added, so an operation
         * spans its operands.
         */
        private int end;

        Node(ExpressionNodeType type, String name, Object leaf, int start, int end)
        {
            this.type = type;
            this.name = name;
            this.leaf = leaf;
            this.start = start;
            this.end = end;
        }

        Node add(Node operand)
        {
            operands.add(operand);
            end = Math.max(end, operand.end);
            return this;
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

        public String getName()
        {
            return name;
        }

        public int size()
        {
            return operands.size();
        }

        public ExpressionNode get(int index)
        {
            return operands.get(index);
        }

        public ExpressionNode getOperand(int index)
        {
            return operands.get(index);
        }
    }

    /**
     * Reads the scanner's tokens into nodes, by precedence from the lowest: or, and, not,
     * comparisons, + - &amp;, * /, the minus sign.
     */
    private static final class Parser
    {
        private final String text;
        /**
         * Spaces and comments are dropped in the constructor, but token positions still index the
         * full text.
         */
        private final List<FormulaScanner.Token> tokens = new ArrayList<FormulaScanner.Token>();
        private final java.util.Collection fields;
        /**
         * The index of the next unread token; every parse method only moves it forward.
         */
        private int next = 0;

        Parser(String text, List<FormulaScanner.Token> scanned, java.util.Collection fields)
        {
            this.text = text;
            this.fields = fields;
            for (FormulaScanner.Token token : scanned)
            {
                if (token.getKind() != FormulaScanner.Kind.SPACE && token.getKind() != FormulaScanner.Kind.COMMENT)
                {
                    tokens.add(token);
                }
            }
        }

        Node parseStatements() throws FormulaException
        {
            // Empty statements from repeated semicolons are skipped. After each statement only a
            // semicolon or the end may follow, so stray tokens such as an unmatched ) raise
            // SyntaxError.
            Node statements = new Node(ExpressionNodeType.Semicolon, ";", null, 0, 0);
            while (next < tokens.size())
            {
                if (!take(";"))
                {
                    statements.add(parseOr());
                    if (next < tokens.size() && !take(";"))
                    {
                        throw error();
                    }
                }
            }
            return statements;
        }

        private Node parseOr() throws FormulaException
        {
            Node node = parseAnd();
            while (take("or"))
            {
                node = binary("or", node, parseAnd());
            }
            return node;
        }

        private Node parseAnd() throws FormulaException
        {
            Node node = parseNot();
            while (take("and"))
            {
                node = binary("and", node, parseNot());
            }
            return node;
        }

        private Node parseNot() throws FormulaException
        {
            if (take("not"))
            {
                int start = tokens.get(next - 1).getStart();
                // not binds looser than comparisons, so not a = b means not (a = b), and not not x
                // nests.
                return new Node(ExpressionNodeType.Expression, "not", null, start, start).add(parseNot());
            }
            Node node = parseSum();
            // Two-sign comparisons are tried first so that <= is not taken as < followed by =.
            // Only one comparison is read, so a < b < c leaves the second < for parseStatements to
            // reject.
            for (String comparison : new String[] {"<=", ">=", "<>", "=", "<", ">"})
            {
                if (take(comparison))
                {
                    return binary(comparison, node, parseSum());
                }
            }
            return node;
        }

        private Node parseSum() throws FormulaException
        {
            Node node = parseProduct();
            while (take("+") || take("-") || take("&"))
            {
                // The operator is read back from the token just taken. The loop makes these
                // operators left-associative, e.g. 8 - 3 - 2 is (8 - 3) - 2 = 3.
                String operator = text(tokens.get(next - 1));
                node = binary(operator, node, parseProduct());
            }
            return node;
        }

        private Node parseProduct() throws FormulaException
        {
            Node node = parseUnary();
            while (take("*") || take("/"))
            {
                String operator = text(tokens.get(next - 1));
                node = binary(operator, node, parseUnary());
            }
            return node;
        }

        private Node parseUnary() throws FormulaException
        {
            if (take("-"))
            {
                int start = tokens.get(next - 1).getStart();
                // Minus signs nest, so --2 is neg(neg 2) = 2, and they bind tighter than * and /.
                return new Node(ExpressionNodeType.Expression, "neg", null, start, start).add(parseUnary());
            }
            return parsePrimary();
        }

        private Node parsePrimary() throws FormulaException
        {
            if (next >= tokens.size())
            {
                throw error();
            }
            FormulaScanner.Token token = tokens.get(next++);
            String word = text(token);
            switch (token.getKind())
            {
                case STRING:
                    return new Node(ExpressionNodeType.StringLiteral, null,
                        StringValue.fromString(FormulaScanner.literalValue(text, token)), token.getStart(), token.getEnd());
                case FIELD:
                    // Fields are matched case-insensitively, by their formula form against the
                    // whole token text; the first match wins.
                    for (Iterator it = fields.iterator(); it.hasNext();)
                    {
                        OperandField field = (OperandField) it.next();
                        if (field.getFormulaForm().equalsIgnoreCase(word))
                        {
                            return new Node(ExpressionNodeType.Expression, null, field, token.getStart(), token.getEnd());
                        }
                    }
                    // Unlike syntax errors, this error reports the field's text and not a
                    // position.
                    throw new FormulaException(FormulaResources.getFactory(), "UnknownField", word, null);
                case NAME:
                    return parseName(token, word.toLowerCase());
                default:
                    break;
            }
            if (word.equals("("))
            {
                Node node = parseOr();
                expect(")");
                return node;
            }
            // A number may be split over adjacent tokens. Tokens that start exactly where the last
            // one ended and begin with a digit or dot are joined, so 12.5 parses as 12.5 however
            // the scanner split it.
            if (Character.isDigit(word.charAt(0)) || word.equals("."))
            {
                int end = token.getEnd();
                while (next < tokens.size() && tokens.get(next).getStart() == end
                       && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.'))
                {
                    end = tokens.get(next++).getEnd();
                }
                return new Node(ExpressionNodeType.Expression, null,
                    NumberValue.fromDouble(Double.parseDouble(text.substring(token.getStart(), end))), token.getStart(), end);
            }
            // Steps back so the error reports the position of the offending token.
            next--;
            throw error();
        }

        private Node parseName(FormulaScanner.Token token, String name) throws FormulaException
        {
            if (name.equals("true") || name.equals("false"))
            {
                return new Node(ExpressionNodeType.Expression, null, BooleanValue.fromBoolean(name.equals("true")),
                    token.getStart(), token.getEnd());
            }
            if (name.equals("if"))
            {
                // then is required and else is optional. Each branch is a full or-expression, so
                // an if nested in a then branch takes the else that follows it.
                Node node = new Node(ExpressionNodeType.Expression, "if", null, token.getStart(), token.getEnd()).add(parseOr());
                expect("then");
                node.add(parseOr());
                return take("else") ? node.add(parseOr()) : node;
            }
            // Any other name is a function call that keeps its written case. Parentheses are
            // optional, so a bare name x and x() both call with no arguments.
            Node call = new Node(ExpressionNodeType.FunctionCall, text(token), null, token.getStart(), token.getEnd());
            if (take("("))
            {
                if (!take(")"))
                {
                    do
                    {
                        call.add(parseOr());
                    }
                    while (take(","));
                    expect(")");
                }
            }
            return call;
        }

        private Node binary(String operator, Node first, Node second)
        {
            // The operation starts where its left operand starts; add extends its end over both
            // operands.
            return new Node(ExpressionNodeType.Expression, operator, null, first.start, first.end).add(first).add(second);
        }

        /**
         * Whether the next tokens spell the word or operator; an operator of two signs is taken
         * from two adjacent tokens. Where they do, they are passed.
         */
        private boolean take(String word)
        {
            if (next >= tokens.size())
            {
                return false;
            }
            FormulaScanner.Token token = tokens.get(next);
            // Words match only NAME tokens and ignore case, so AND and and are the same keyword.
            if (Character.isLetter(word.charAt(0)))
            {
                if (token.getKind() == FormulaScanner.Kind.NAME && text(token).equalsIgnoreCase(word))
                {
                    next++;
                    return true;
                }
                return false;
            }
            // Signs must start at an OTHER token; the pointer then passes one token per sign, e.g.
            // two tokens for <>.
            if (token.getKind() != FormulaScanner.Kind.OTHER || !text.startsWith(word, token.getStart()))
            {
                return false;
            }
            next += word.length();
            return true;
        }

        private void expect(String word) throws FormulaException
        {
            if (!take(word))
            {
                throw error();
            }
        }

        private FormulaException error()
        {
            // Reports the position of the next token, or the text length at the end; for example,
            // an unclosed ( in a 5-character text reports 5.
            int at = next < tokens.size() ? tokens.get(next).getStart() : text.length();
            return new FormulaException(FormulaResources.getFactory(), "SyntaxError", Integer.valueOf(at), null);
        }

        private String text(FormulaScanner.Token token)
        {
            return text.substring(token.getStart(), token.getEnd());
        }
    }
}
