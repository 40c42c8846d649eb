/*
 * Sets the left, first-line and right indents of a field object's string formatting, with undo.
 * create accepts only field or text objects and then asserts that the object is not a text object.
 * setup saves the current indents, perform writes the new ones and undo writes the saved ones
 * back. For fields, perform and undo both read the field format, change its string properties and
 * store the format again through setFieldFormat.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;

class ChangeIndentationCommand extends ReportCommand {
    private int leftIndent;
    private int firstLineIndent;
    private int rightIndent;
    /**
     * Holds three entries for a field, or three entries per paragraph for a text object, in the
     * order left, first-line, right.
     */
    private int[] originalIndents;

    /**
     * Objects that are neither field nor text objects are refused with a CommandException before
     * the assertion is reached.
     */
    public static com.dranetor.reports.common.Command create(ReportDocument document, ReportObject obj, int newLeftIndent, int newFirstLineIndent, int newRightIndent) throws com.dranetor.reports.common.CommandException {
        if (document == null || obj == null) {
            throw new com.dranetor.reports.common.CommandException();
        }
        if (!obj.isFieldObject() && !obj.isTextObject()) {
            throw new com.dranetor.reports.common.CommandException();
        }
        // Text objects pass the type check above but fail this assertion.
        com.dranetor.reports.common.debug.Assertions.check(!obj.isTextObject(), "this command cannot deal with TextObject yet");
        ReportCommand cmd = new ChangeIndentationCommand(document, obj, newLeftIndent, newFirstLineIndent, newRightIndent);
        // Runs the base validation, then the indent check against the target, before the command
        // is handed out.
        cmd.validate();
        return cmd;
    }

    private ChangeIndentationCommand(ReportDocument document, ReportObject obj, int newLeftIndent, int newFirstLineIndent, int newRightIndent) {
        super(document, "ChangeIndentationCommand", obj);
        this.leftIndent = newLeftIndent;
        this.firstLineIndent = newFirstLineIndent;
        this.rightIndent = newRightIndent;
    }

    @Override
    public boolean canUndo() {
        return true;
    }

    @Override
    public void validate() throws com.dranetor.reports.common.InvalidArgumentException {
        super.validate();
        ParagraphFormattingCommand.ParagraphValidator.validateIndents(getTarget(), this.firstLineIndent, this.leftIndent, this.rightIndent);
    }

    /**
     * Records the current indents so restore can put them back. It may run only once per command,
     * as the assertion requires originalIndents to be unset. A field of any value type captures
     * the indents of its string properties, which perform sets for every field.
     */
    @Override
    protected void setup() throws CrystalException {
        ReportObject target = getTarget();
        com.dranetor.reports.common.debug.Assertions.check(this.originalIndents == null);
        if (target.isFieldObject()) {
            FieldObject2 fo = (FieldObject2) target;
            this.originalIndents = new int[3];
            StringFieldProperties sfp = fo.getFieldFormat().getStringProperties();
            this.originalIndents[0] = sfp.getLeftIndent();
            this.originalIndents[1] = sfp.getFirstLineIndent();
            this.originalIndents[2] = sfp.getRightIndent();
            return;
        }
        if (target.isTextObject()) {
            TextObject textObject = (TextObject) target;
            int n = textObject.getParagraphs().getCount();
            // Example: a text object with 2 paragraphs gives 6 entries, and the second paragraph's
            // right indent sits at index 5.
            this.originalIndents = new int[3 * n];
            int index = 0;
            for (int i = 0; i < n; i++) {
                Paragraph param = textObject.getParagraphs().getParagraph(i);
                this.originalIndents[index++] = param.getLeftIndent();
                this.originalIndents[index++] = param.getFirstLineIndent();
                this.originalIndents[index++] = param.getRightIndent();
            }
        }
    }

    @Override
    protected void perform() throws CrystalException {
        ReportObject target = getTarget();
        if (target.isFieldObject()) {
            FieldObject2 fo = (FieldObject2) target;
            FormulaCache data = fo.getFieldFormat();
            StringFieldProperties sfp = data.getStringProperties();
            sfp.setLeftIndent(this.leftIndent);
            sfp.setFirstLineIndent(this.firstLineIndent);
            sfp.setRightIndent(this.rightIndent);
            // The changed format is written back with setFieldFormat rather than relying only on
            // in-place edits to the object getFieldFormat returned.
            fo.setFieldFormat(data);
            return;
        }
        if (target.isTextObject()) {
            com.dranetor.reports.common.debug.Assertions.check(false);
            TextObject textObject = (TextObject) target;
            int n = textObject.getParagraphs().getCount();
            for (int i = 0; i < n; i++) {
                Paragraph param = textObject.getParagraphs().getParagraph(i);
                param.setLeftIndent(this.leftIndent);
                param.setFirstLineIndent(this.firstLineIndent);
                param.setRightIndent(this.rightIndent);
            }
        }
    }

    @Override
    protected void undo() throws CrystalException {
        ReportObject target = getTarget();
        if (target.isFieldObject()) {
            FieldObject2 fo = (FieldObject2) target;
            FormulaCache data = fo.getFieldFormat();
            StringFieldProperties sfp = data.getStringProperties();
            // Reads slots 0 to 2 in the same left, first-line, right order that setup wrote them.
            sfp.setLeftIndent(this.originalIndents[0]);
            sfp.setFirstLineIndent(this.originalIndents[1]);
            sfp.setRightIndent(this.originalIndents[2]);
            fo.setFieldFormat(data);
            return;
        }
        if (target.isTextObject()) {
            com.dranetor.reports.common.debug.Assertions.check(false);
            TextObject textObject = (TextObject) target;
            int n = textObject.getParagraphs().getCount();
            int index = 0;
            for (int i = 0; i < n; i++) {
                Paragraph param = textObject.getParagraphs().getParagraph(i);
                // Reads the entries in the same order setup stored them, three for each paragraph
                // in turn.
                param.setLeftIndent(this.originalIndents[index++]);
                param.setFirstLineIndent(this.originalIndents[index++]);
                param.setRightIndent(this.originalIndents[index++]);
            }
        }
    }
}
