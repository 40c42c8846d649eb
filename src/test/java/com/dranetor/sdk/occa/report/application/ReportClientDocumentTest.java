/*
 * Covers the life of a ReportClientDocument against a sample server. The tests create a new report
 * and save it, then reopen it through a ReportAppSession set up by hand. They also check the order
 * in which client document listeners are called on save and close, and the undo and redo of the
 * record selection formula back to the saved state. Each test binds the document to the sample's
 * server before newDocument or open, and closes it while the sample is still open.
 */
package com.dranetor.sdk.occa.report.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranetor.reportappserver.SampleReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ReportClientDocumentTest
{
    /**
     * A new document on a session of its own, saved and opened again; the locale reaches the
     * session.
     */
    @Test
    void createsANewDocumentInASession() throws Exception
    {
        try (SampleReport sample = new SampleReport("new"))
        {
            ReportClientDocument document = new ReportClientDocument();
            document.setReportAppServer(sample.server());
            // newDocument keeps the server that was set before it, as the next assertion shows.
            // The locale set afterwards is passed on to the document's session.
            document.newDocument();
            assertEquals(sample.server(), document.getReportAppServer());
            document.setLocale(Locale.FRENCH);
            assertEquals(Locale.FRENCH, document.getReportAppSession().getLocale());
            // saveAs names the report new.rpt, which becomes its display name and the name the
            // second document opens.
            document.saveAs("new.rpt", null, 0);
            assertEquals("new.rpt", document.displayName());
            document.close();

            // Here the document reaches the server through a session given to it, not through
            // setReportAppServer. The reopened new report has no parameter fields.
            ReportAppSession session = new ReportAppSession();
            session.setReportAppServer(sample.server());
            ReportClientDocument again = new ReportClientDocument();
            again.setReportAppSession(session);
            again.open("new.rpt", 0);
            assertEquals(0, again.getDataDefController().getDataDefinition().getParameterFields().size());
            again.close();
        }
    }

    /**
     * Document listeners hear saving, property changes and closing, and may cancel the close; the
     * listener a rowset controller adds does not keep the document from saving or closing.
     */
    @Test
    void listenersHearSavingAndClosing() throws Exception
    {
        try (SampleReport sample = new SampleReport("listeners"))
        {
            // The listener records every call in order. cancelClose is an array so that the
            // anonymous class can read a flag that changes later.
            List heard = new ArrayList();
            boolean[] cancelClose = {true};
            ReportClientDocument document = new ReportClientDocument();
            document.setReportAppServer(sample.server());
            document.open("orders.rpt", 0);
            // Called only for its side effect, so the rowset controller's listener is already
            // registered when this listener is added.
            document.getRowsetController();
            document.addClientDocumentEventListener(new IClientDocumentEventListener()
            {
                // Returning true from preClosing cancels the close, while returning false from
                // preSaving lets the save go on, as the heard list shows.
                public boolean preClosing(ClientDocumentEvent e) { heard.add("preClosing"); return cancelClose[0]; }
                public void onClosing(ClientDocumentEvent e) { heard.add("closing"); }
                public void onClosed(ClientDocumentEvent e) { heard.add("closed"); }
                public boolean preSaving(ClientDocumentEvent e) { heard.add("preSaving"); return false; }
                public void onSaving(ClientDocumentEvent e) { heard.add("saving"); }
                public void onSaved(ClientDocumentEvent e) { heard.add("saved"); }
                public void onPropertyChanging(ClientDocumentEvent e) { heard.add("changing " + e.getPropertyName()); }
                public void onPropertyChanged(ClientDocumentEvent e) { heard.add("changed " + e.getPropertyName()); }
            });
            document.save();
            // This first close is cancelled: only preClosing is heard, with no closing or closed,
            // and the document stays open.
            document.close();
            assertTrue(document.isOpen());
            cancelClose[0] = false;
            document.close();
            assertFalse(document.isOpen());
            // The save marks the document unmodified between onSaving and onSaved, which is heard
            // as an IsModified property change. preClosing appears twice, once for each close
            // call.
            assertEquals(List.of("preSaving", "saving", "changing IsModified", "changed IsModified", "saved",
                "preClosing", "preClosing", "closing", "closed"), heard);
        }
    }

    /**
     * Changes of the record selection formula are undone and redone through the document's undo
     * manager, on the server too, and an undo back to the saved state reads as unmodified.
     */
    @Test
    void undoesAndRedoesChanges() throws Exception
    {
        try (SampleReport sample = new SampleReport("undo"))
        {
            ReportClientDocument document = new ReportClientDocument();
            document.setReportAppServer(sample.server());
            document.open("orders.rpt", 0);
            // The first formula is saved, so undoing the second change returns to the saved state
            // and getIsModified turns false.
            document.setRecordSelectionFormula("{ORDERS.ID} < 10");
            document.save();
            document.setRecordSelectionFormula("{ORDERS.ID} < 20");
            assertTrue(document.getIsModified());
            document.getUndoManager().undo();
            assertEquals("{ORDERS.ID} < 10", document.getRecordSelectionFormula());
            assertFalse(document.getIsModified());
            document.getUndoManager().redo();
            assertEquals("{ORDERS.ID} < 20", document.getRecordSelectionFormula());
            // Two undos from the redone state take back both formula changes, leaving the formula
            // the report was opened with. After saving and reopening, the server still gives that
            // formula.
            document.getUndoManager().undo();
            document.getUndoManager().undo();
            assertEquals("", document.getRecordSelectionFormula());
            document.save();
            document.close();
            // The server is set again after close, then the same document object opens the report
            // again, so one instance can be reused.
            document.setReportAppServer(sample.server());
            document.open("orders.rpt", 0);
            assertEquals("", document.getRecordSelectionFormula());
            document.close();
        }
    }
}
