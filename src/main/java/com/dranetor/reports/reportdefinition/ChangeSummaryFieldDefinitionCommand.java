/*
 * Replaces the summary definition behind a field embedded in a text object, as an undoable
 * command. The new and old definitions are both captured in the constructor. perform and undo are
 * therefore mirror calls to applyField that differ only in which definition they install.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

public class ChangeSummaryFieldDefinitionCommand
extends TextObjectCommand
{
    private SummaryDefinition newField;
    private SummaryDefinition oldField;
    
    private ChangeSummaryFieldDefinitionCommand(ReportDocument doc, TextObject textObject, ReportObject2 embedded, DataField2 replacement, boolean execNow) {
        super(doc, "ChangeEmbeddedSummaryFieldDefinitionCommand", textObject, embedded, execNow);
        this.newField = (SummaryDefinition)replacement.getDescriptor();
        this.oldField = (SummaryDefinition)embedded.getFormat().getDescriptor();
    }
    
    public static Command create(ReportDocument doc, TextObject textObject, ReportObject2 embedded, DataField2 replacement, boolean execNow) throws CrystalException {
        // embedded must also have a format, since the constructor reads that format's descriptor.
        if (embedded == null || doc == null || textObject == null || replacement == null || embedded.getFormat() == null) {
            throw new InvalidArgumentException();
        }
        // Both replacement and the embedded format must be ChartItemRef instances; other field
        // kinds are rejected.
        if (!(replacement instanceof ChartItemRef) || !(embedded.getFormat() instanceof ChartItemRef)) {
            throw new InvalidArgumentException();
        }
        return new ChangeSummaryFieldDefinitionCommand(doc, textObject, embedded, replacement, execNow);
    }
    
    protected void perform() throws CrystalException {
        this.applyField(false);
    }
    
    protected void undo() throws CrystalException {
        this.applyField(true);
    }
    
    /**
     * Prefers a field that the object factory already holds for the chosen definition, and builds
     * one from the definition only when there is none. It then sets that field as the target
     * element's format, refreshes the context and marks the document modified.
     */
    private void applyField(final boolean isUndo) throws CrystalException {
        final ReportDocument doc = this.getDocument();
        final ReportContext2 ctx = doc.getContext();
        final ReportObjectFactory fac = ctx.getObjectFactory();
        DataField2 summaryField = null;
        final SummaryDefinition summarySource = isUndo ? this.oldField : this.newField;
        summaryField = fac.getFieldFor((FieldDescriptor)summarySource);
        if (summaryField == null) {
            summaryField = summarySource.createField(ctx);
        }
        this.getTargetElement().setFormat(summaryField);
        ctx.refreshAll();
        doc.setModified(true);
    }
}
