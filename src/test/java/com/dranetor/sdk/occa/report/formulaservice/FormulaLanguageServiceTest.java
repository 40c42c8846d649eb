/*
 * Opens orders.rpt on a sample server and asks the document's FormulaLanguageService for functions
 * and keywords. An empty filter gives the full function list, which serves as the baseline for a
 * filter on name and syntax. Keywords are fetched for one syntax at a time.
 */
package com.dranetor.sdk.occa.report.formulaservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reportappserver.SampleReport;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FormulaLanguageServiceTest
{
    /**
     * Formula language help: the functions whose names start with the filter's name, with their
     * arguments' types and syntaxes, fewer than all functions; and the keywords.
     */
    @Test
    void listsFunctionsAndKeywords() throws Exception
    {
        try (SampleReport sample = new SampleReport("formulas"))
        {
            ReportClientDocument document = new ReportClientDocument();
            document.setReportAppServer(sample.server());
            document.open("orders.rpt", 0);
            FormulaLanguageService service = document.getFormulaLanguageService();

            FormulaLanguageObjects all = service.getFunctions(new FormulaLanguageFunctionFilter());
            FormulaLanguageFunctionFilter filter = new FormulaLanguageFunctionFilter();
            filter.setName("to");
            filter.setSyntax(FormulaSyntax.standardSyntax);
            FormulaLanguageObjects functions = service.getFunctions(filter);
            // The filtered list must be non-empty and strictly smaller than the full one, so the
            // filter both matches some functions and excludes others.
            assertTrue(functions.size() > 0 && functions.size() < all.size());
            for (int i = 0; i < functions.size(); i++)
            {
                FormulaLanguageFunctionObject function = (FormulaLanguageFunctionObject) functions.get(i);
                // The function name is lowercased before the check against to, so names are
                // matched by prefix without regard to case.
                assertTrue(function.getName().toLowerCase().startsWith("to"));
                assertTrue(function.getSyntaxes().contains(FormulaSyntax.standardSyntax));
                // assertNotEquals(null, ...) acts as assertNotNull here: every argument must carry
                // a formula value type.
                for (int a = 0; a < function.getArguments().size(); a++)
                    assertNotEquals(null, ((FormulaLanguageFunctionArgumentObject) function.getArguments().get(a)).getFormulaValueType());
            }

            FormulaLanguageObjects keywords = service.getKeywords(FormulaSyntax.basicSyntax);
            List names = new ArrayList();
            for (int i = 0; i < keywords.size(); i++)
                names.add(keywords.getFormulaLanguageObject(i).getName());
            // The keywords are compared as exact lowercase strings. List.of needs Java 9 or later.
            assertTrue(names.containsAll(List.of("if", "then", "else", "while")));
            // Equal counts before and after distinct() mean that no keyword is listed twice.
            assertEquals(names.size(), names.stream().distinct().count());
            document.close();
        }
    }
}
