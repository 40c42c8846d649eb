// Stand-in for the report application server (a separate host program that is not rebuilt):
// request 170, check a formula.
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.CheckFormulaRequest;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.formulas.FormulaEvaluator;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaScanner;
import com.dranetor.reports.formulas.NullFormulaContext;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.reportdefinition.formulafunctions.ReportFunctionDirectory;
import com.dranetor.sdk.occa.report.data.FieldDisplayNameType;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.Strings;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the formula with the report engine's formula scanner, looks up each field it names
 * ({table.field}, {@formula}) in the document and parses a formula of crystalSyntax with the engine's
 * formula evaluator, which finds the functions it calls in the engine's function directory. A
 * formula that does not scan or parse, names a field the document lacks or calls a function the
 * directory does not have, fails with the parse-error code and the reason. Otherwise
 * NewFormulaField has the formula's value type as the evaluator types it from the types of the
 * fields it names (number where it cannot tell), and DependeeList the formula fields of the
 * document whose text names the checked field.
 */
final class CheckFormulaHandler implements RequestHandler
{
    static final int PARSE_ERROR = -2147217383;

    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        ReportDocument document = state.document(request.getDocumentID());
        CheckFormulaRequest check = (CheckFormulaRequest) request.getObject();
        String text = check.getFormula() == null ? "" : check.getFormula();
        FormulaInfo.Syntax syntax = check.getSyntax() == FormulaSyntax.basicSyntax ? FormulaInfo.Syntax.basicSyntax
            : FormulaInfo.Syntax.crystalSyntax;
        List tokens;
        try
        {
            tokens = FormulaScanner.scan(text, syntax);
        }
        catch (FormulaException e)
        {
            return RequestHandler.failed(PARSE_ERROR, e.getMessage());
        }
        List operands = new ArrayList();
        for (int i = 0; i < tokens.size(); i++)
        {
            FormulaScanner.Token token = (FormulaScanner.Token) tokens.get(i);
            String part = text.substring(token.getStart(), token.getEnd());
            if (token.getKind() == FormulaScanner.Kind.FIELD)
            {
                IField field = find(document, part);
                if (field == null)
                    return RequestHandler.failed(PARSE_ERROR, "The field " + part + " is not known.");
                operands.add(operand(part, field.getType()));
            }
        }
        FormulaEvaluator evaluator = new FormulaEvaluator(ReportFunctionDirectory.getInstance(), null, new NullFormulaContext());
        try
        {
            if (syntax == FormulaInfo.Syntax.crystalSyntax)
                evaluator.parse(text, syntax, operands);
        }
        catch (FormulaException e)
        {
            return RequestHandler.failed(PARSE_ERROR, e.getMessage());
        }
        FormulaField checked = new FormulaField();
        checked.setName(check.getFieldName());
        checked.setText(text);
        checked.setType(type(evaluator.typeOf(text, syntax, operands)));
        PropertyBag answer = new PropertyBag();
        answer.put("NewFormulaField", checked);
        Strings dependees = new Strings();
        Fields formulas = document.getDataDefinition().getFormulaFields();
        for (int i = 0; check.getFieldName() != null && i < formulas.size(); i++)
        {
            IFormulaField formula = (IFormulaField) formulas.getField(i);
            if (formula.getText() != null && formula.getText().toLowerCase().contains(check.getFieldName().toLowerCase()))
                dependees.add(formula.getFormulaForm());
        }
        answer.put("DependeeList", dependees);
        return RequestHandler.succeeded(answer);
    }

    /**
     * The field type of a formula type; number for one no field type has.
     */
    private static FieldValueType type(FormulaValueType type)
    {
        FieldValueType[] types = {FieldValueType.currencyField, FieldValueType.booleanField, FieldValueType.dateField,
            FieldValueType.timeField, FieldValueType.stringField, FieldValueType.dateTimeField};
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].value() == type.value())
                return types[i];
        }
        return FieldValueType.numberField;
    }

    private static OperandField operand(final String formulaForm, final FieldValueType type)
    {
        return new OperandField()
        {
            public String getFormulaForm()
            {
                return formulaForm;
            }

            public FormulaValueType getFormulaValueType()
            {
                return FormulaValueType.fromValueType(ValueType.fromInt(type.value()));
            }
        };
    }

    private static IField find(ReportDocument document, String formulaForm)
    {
        Tables tables = document.getDatabase().getTables();
        for (int i = 0; i < tables.size(); i++)
        {
            IField field = find(tables.getTable(i).getDataFields(), formulaForm);
            if (field != null)
                return field;
        }
        return find(document.getDataDefinition().getFormulaFields(), formulaForm);
    }

    private static IField find(Fields fields, String formulaForm)
    {
        int index = fields.find(formulaForm, FieldDisplayNameType.formulaName, null);
        return index < 0 ? null : fields.getField(index);
    }
}
