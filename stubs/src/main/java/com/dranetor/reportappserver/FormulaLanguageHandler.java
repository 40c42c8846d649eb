// Stand-in for the report application server (a separate host program that is not rebuilt): the
// formula language help, read from the report engine's own function directory and formula words.
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.FormulaLanguageRequest;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaService;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;
import com.dranetor.reports.reportdefinition.formulafunctions.ReportFunctionDirectory;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.formulaservice.FormulaLanguageFunctionArgumentObject;
import com.dranetor.sdk.occa.report.formulaservice.FormulaLanguageFunctionObject;
import com.dranetor.sdk.occa.report.formulaservice.FormulaLanguageObject;
import com.dranetor.sdk.occa.report.formulaservice.FormulaLanguageObjects;
import com.dranetor.sdk.occa.report.formulaservice.FormulaLanguageRequestType;
import com.dranetor.sdk.occa.report.formulaservice.FormulaValueType;
import com.dranetor.sdk.occa.report.formulaservice.IFormulaLanguageFunctionFilter;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.TreeSet;

/**
 * Request 302: the functions of the report's formula language that the filter lets through (a
 * name the function's starts with, ignoring case; the syntax it is written in), or its keywords,
 * in alphabetical order.
 */
final class FormulaLanguageHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        FormulaLanguageRequest languageRequest = (FormulaLanguageRequest) request.getObject();
        FormulaLanguageObjects objects = new FormulaLanguageObjects();
        if (languageRequest.getFormulaLanguageObjectType() == FormulaLanguageRequestType.keywords)
        {
            for (Object word : new TreeSet(FormulaService.getStatementWords()))
            {
                FormulaLanguageObject keyword = new FormulaLanguageObject();
                keyword.setName((String) word);
                objects.add(keyword);
            }
            return RequestHandler.succeeded(objects);
        }
        IFormulaLanguageFunctionFilter filter = languageRequest.getFunctionFilter();
        for (FormulaFunctionFactory factory : ReportFunctionDirectory.getInstance().getFunctions())
        {
            for (int i = 0; i < factory.getFunctionCount(); i++)
            {
                FormulaFunctionDefinition definition = factory.getFunction(i);
                if (accepts(filter, definition))
                    objects.add(function(definition));
            }
        }
        return RequestHandler.succeeded(objects);
    }

    private static boolean accepts(IFormulaLanguageFunctionFilter filter, FormulaFunctionDefinition definition)
    {
        if (filter == null)
            return true;
        return (filter.getName() == null
                || definition.getName().toLowerCase().startsWith(filter.getName().toLowerCase()))
            && writtenIn(definition, filter.getSyntax()) && writtenIn(definition, filter.getVisibleSyntax());
    }

    private static boolean writtenIn(FormulaFunctionDefinition definition, FormulaSyntax syntax)
    {
        return syntax == null || syntax != FormulaSyntax.sqlExpressionSyntax && !definition.isHidden(
            syntax == FormulaSyntax.basicSyntax ? FormulaInfo.Syntax.basicSyntax : FormulaInfo.Syntax.crystalSyntax);
    }

    private static FormulaLanguageFunctionObject function(FormulaFunctionDefinition definition)
    {
        FormulaLanguageFunctionObject function = new FormulaLanguageFunctionObject();
        function.setName(definition.getName());
        for (FormulaSyntax syntax : new FormulaSyntax[] {FormulaSyntax.standardSyntax, FormulaSyntax.basicSyntax})
        {
            if (writtenIn(definition, syntax))
            {
                function.getSyntaxes().add(syntax);
                function.getVisibleSyntaxes().add(syntax);
            }
        }
        FormulaFunctionArgumentDefinition[] arguments = definition.getArguments();
        for (int i = 0; arguments != null && i < arguments.length; i++)
        {
            FormulaLanguageFunctionArgumentObject argument = new FormulaLanguageFunctionArgumentObject();
            com.dranetor.reports.common.value.FormulaValueType type = arguments[i].getType().getValueType();
            argument.setFormulaValueType(type == null ? FormulaValueType.unknown : FormulaValueType.from_string(type.name()));
            function.getArguments().add(argument);
        }
        return function;
    }
}
