/*
 * Supplies the two formula function definitions named GroupName and hands each call to the
 * report's formula client, which returns the field holding a group's name. One definition takes
 * only a field; the other also takes a grouping condition string. Both are built once into a
 * static array, and the singleton exposes that array by index through getFunctionCount and
 * getFunction. Both evaluate methods unwrap the field argument and end in the shared getGroupField
 * helper. They differ only in the integer they pass as group information: zero for the plain form,
 * or the code parsed from the condition string.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.groups;

import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionArgumentException;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.FormulaValueTypeReference;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.formulas.OperandFieldReference;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;
import com.dranetor.reports.reportdefinition.FormulaFormatter;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FormulaClient;
import com.dranetor.reports.reportdefinition.GroupArea;
import com.dranetor.reports.reportdefinition.formulafunctions.FormulaFunctionResources;

public class GroupNameFunctions implements FormulaFunctionFactory
{
    /**
     * Both overloads use this as their first argument, so it must stay declared above functions.
     * The nested classes' static arrays read it while functions is being built, and they would
     * capture null if it were still unassigned.
     */
    private static final FormulaFunctionArgumentDefinition conditionArgument = new CommonArguments("condFld", FormulaValueTypeReference.anyField);

    private static FormulaFunctionFactory instance = new GroupNameFunctions();

    /**
     * This order fixes each definition's index in getFunction: the conditional overload is at 0
     * and the plain one is at 1.
     */
    private static FormulaFunctionDefinition[] functions = {
        new GroupNameConditionFunction(),
        new GroupNameFunction()
    };

    private GroupNameFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return functions.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // There is no bounds check, so an index outside 0 to getFunctionCount() minus one throws
        // ArrayIndexOutOfBoundsException.
        return functions[i];
    }

    static final OperandField getGroupField(FormulaEnvironment env, DataField2 field, int groupInfo) throws FormulaFunctionCallException
    {
        try
        {
            // The environment's client is cast to FormulaClient, so evaluating under any other
            // client type fails with ClassCastException. A group that does not match the field is
            // rethrown as a call exception keyed NoGroupMatchesField, so callers see only
            // FormulaFunctionCallException.
            return ((FormulaClient)env.getFormulaClient()).getGroupNameField(field, groupInfo);
        }
        catch (GroupArea.Group.NoMatchException e)
        {
            throw new FormulaFunctionCallException(FormulaFunctionResources.getFactory(), "NoGroupMatchesField");
        }
    }


    private static class GroupNameFunction extends FormulaFunctionBase
    {
        private static final FormulaFunctionArgumentDefinition[] arguments = {
            conditionArgument
        };

        public GroupNameFunction()
        {
            super("GroupName", "groupname", arguments);
        }

        public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env) throws FormulaFunctionCallException
        {
            DataField2 field = (DataField2)((OperandFieldReference)args[0]).getOperandField();
            // Passes zero as the group information, in the slot where the conditional overload
            // passes its parsed condition code.
            return getGroupField(env, field, 0);
        }
    }

    private static class GroupNameConditionFunction extends FormulaFunctionBase
    {
        private static final FormulaFunctionArgumentDefinition conditionStringArgument = new CommonArguments(
                "cond", FormulaValueTypeReference.stringValue, "\"\"");
        private static final FormulaFunctionArgumentDefinition[] arguments = {
            GroupNameFunctions.conditionArgument,
            conditionStringArgument
        };

        public GroupNameConditionFunction()
        {
            super("GroupName", "groupname", arguments);
        }

        public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env) throws FormulaFunctionCallException
        {
            DataField2 field = (DataField2)((OperandFieldReference)args[0]).getOperandField();
            String cond = ((StringValue)args[1].getFormulaValue()).getString();

            // Only these value types accept a grouping condition string
            switch (field.getFormulaValueType().value())
            {
                case 8:
                case 9:
                case 10:
                case 15:
                    int condValue;
                    try
                    {
                        // The parser receives the field's own value type, so the same condition
                        // text can yield different codes for different field types. Any text it
                        // rejects with IllegalArgumentException becomes an argument error at index
                        // 1, the condition string.
                        condValue = FormulaFormatter.parseConditionString(cond, field.getFormulaValueType().toValueType());
                    }
                    catch (IllegalArgumentException e)
                    {
                        throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(), "InvalidGroupingConditionString", 1);
                    }
                    return getGroupField(env, field, condValue);
            }

            // Every other value type ends here whatever the condition text is, so for such fields
            // the two-argument form always fails and only the one-argument form can be used.
            throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(), "GroupingConditionStringNotAllowed", 1);
        }
    }

}
