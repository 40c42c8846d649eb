/*
 * Moves or resizes one report object as an undoable command and keeps the sections around it tall
 * enough to hold it. create checks the arguments. For a line that ends in the section it starts
 * in, create turns the bounds into the span from the top-left to the end point. setup records the
 * old bounds and builds child commands: section height changes from restoreState, updateForGraph
 * or prepareMove depending on the object kind, plus a nested command of this same type that moves
 * a matching heading. perform runs the children and then sets the new bounds; undo puts the old
 * bounds back and then undoes the children. A line's end section is kept as an index and turned
 * back into a section by getFieldAt when performing or undoing.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

public class ChangeObjectBoundsCommand extends CrossTabCommand
{
    /**
     * Used both in the logger name and as the command name passed to the base class.
     */
    private static String commandName = "ChangeObjectBoundsCommand";
    
    private static Logger logger;

    static 
    {
        ChangeObjectBoundsCommand.logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + ChangeObjectBoundsCommand.commandName);
    }
    
    /**
     * New bounds for the target; prepareMove may shift them for a multi-column section before
     * perform applies them.
     */
    private Bounds bounds;
    /**
     * Read in setup, before perform changes anything, and put back by undo.
     */
    private Bounds oldBounds;
    /**
     * Position of the line's end section as returned by indexOf, or -1 when create was given no
     * section.
     */
    private int endSectionIndex;
    /**
     * End section index and end point read from the line by restoreState, as they were before the
     * change; undo restores them. They are set only for line objects.
     */
    private int savedEndSectionIndex;
    private TwipPoint endPoint;
    private TwipPoint savedEndPoint;
    /**
     * Child commands built in setup; each stays null when not needed, and perform and undo skip
     * null ones. boundsCommand moves the heading, and the other two change section heights.
     */
    private ReportCommandBase positionCommand;
    private ReportCommandBase sizeCommand;
    private ReportCommandBase boundsCommand;
    
    public static CrossTabCommand create(final ReportDocument reportDocument, final ReportObject reportObject, final Bounds bounds, final ReportSection reportSection, final TwipPoint endPoint, final boolean undoable) throws InvalidArgumentException {
        if (ChangeObjectBoundsCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            final Object[] array = {"reportObject=" + reportObject, "newBounds=" + bounds, "newEndSection=" + reportSection, "newEndPoint=" + endPoint};
            CommandLog.logEnterExitWithArgs(ChangeObjectBoundsCommand.logger, ReportCommandBase.infoLevel, ChangeObjectBoundsCommand.commandName, null, true, reportDocument, array);
        }
        // Document, object and bounds are required for every object; the section and end point are
        // required only for lines, which is checked next.
        if (reportDocument == null || reportObject == null || bounds == null) {
            throw new InvalidArgumentException();
        }
        if (reportObject.isLineObject() && (reportSection == null || endPoint == null)) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "DrawingObjectRequiresEndSectionAndPoint");
        }
        Bounds adjustedBounds = bounds;
        // When the line ends in its own section, the bounds become the rectangle from the given
        // top-left to the end point. For example, top-left (100, 200) and end point (900, 200)
        // give a flat span from x 100 to x 900.
        if (reportObject.isLineObject() && reportObject.getSection() == reportSection) {
            adjustedBounds = new Bounds(bounds.getTopLeft(), endPoint);
        }
        final ChangeObjectBoundsCommand changeObjectBoundsCommand = new ChangeObjectBoundsCommand(reportDocument, reportObject, adjustedBounds, reportSection, endPoint, undoable);
        if (ChangeObjectBoundsCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(ChangeObjectBoundsCommand.logger, ReportCommandBase.infoLevel, ChangeObjectBoundsCommand.commandName, changeObjectBoundsCommand, false, reportDocument, null);
        }
        return changeObjectBoundsCommand;
    }
    
    private ChangeObjectBoundsCommand(final ReportDocument reportDocument, final ReportObject reportObject, final Bounds bounds, final ReportSection reportSection, final TwipPoint endPoint, final boolean undoable) {
        super(reportDocument, ChangeObjectBoundsCommand.commandName, reportObject, undoable);
        this.positionCommand = null;
        this.sizeCommand = null;
        this.boundsCommand = null;
        this.bounds = bounds;
        this.endSectionIndex = -1;
        this.endPoint = endPoint;
        if (reportSection != null) {
            // The section is stored as an index, and getFieldAt turns it back into a section in
            // perform and undo.
            this.endSectionIndex = this.indexOf(reportSection);
        }
    }
    
    /**
     * Drops the child command references without calling dispose on them.
     */
    protected void dispose() {
        this.positionCommand = null;
        this.sizeCommand = null;
        this.boundsCommand = null;
    }
    
    protected void setup() throws CrystalException {
        if (ChangeObjectBoundsCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(ChangeObjectBoundsCommand.logger, ReportCommandBase.infoLevel, ChangeObjectBoundsCommand.commandName, this, true, this.getDocument());
        }
        final ReportObject reportObject = this.getTarget();
        Assertions.check(reportObject != null);
        // Only objects that are neither displayable nor field objects get a heading command, and
        // createBoundsCommand may still leave it null when no heading matches.
        if (!reportObject.isDisplayable() && !reportObject.isFieldObject()) {
            this.createBoundsCommand();
        }
        if (this.boundsCommand != null) {
            // The heading command is set up together with this one so it can later be redone and
            // undone with it.
            this.boundsCommand.setup();
        }
        this.oldBounds = reportObject.getBounds();
        final boolean onlyOriginChanged = this.bounds.equals(this.oldBounds) && this.oldBounds.origin != this.bounds.origin;
        // Exactly one branch runs. Lines save their end state and may grow sections, field objects
        // grow the section that holds them, and other objects grow their own section after any
        // multi-column adjustment.
        if (reportObject.isLineObject()) {
            Assertions.check(reportObject instanceof DrawingObject);
            this.restoreState((DrawingObject)reportObject);
        }
        else if (reportObject.isFieldObject()) {
            this.updateForGraph(reportObject);
        }
        else if (!reportObject.isLineObject()) {
            this.prepareMove(reportObject, onlyOriginChanged);
        }
        if (ChangeObjectBoundsCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(ChangeObjectBoundsCommand.logger, ReportCommandBase.infoLevel, ChangeObjectBoundsCommand.commandName, this, false, this.getDocument());
        }
    }
    
    void noop() {
    }
    
    protected void perform() throws CrystalException {
        if (ChangeObjectBoundsCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(ChangeObjectBoundsCommand.logger, ReportCommandBase.infoLevel, ChangeObjectBoundsCommand.commandName, this, true, this.getDocument());
        }
        // Children run first so the heading moves and the sections are tall enough before the new
        // bounds are applied.
        if (this.boundsCommand != null) {
            this.boundsCommand.redo();
        }
        if (this.positionCommand != null) {
            this.positionCommand.redo();
        }
        if (this.sizeCommand != null) {
            this.sizeCommand.redo();
        }
        final ReportObject reportObject = this.getTarget();
        // The bounds are applied within the section the object is in now.
        this.getModel().setObjectBounds(reportObject, reportObject.getSection(), this.bounds);
        if (reportObject.isLineObject()) {
            final DrawingObject drawingObject = (DrawingObject)reportObject;
            // A line's end is then moved to the section at endSectionIndex and to endPoint, which
            // restoreState may have pushed down.
            drawingObject.setSection(this.getFieldAt(this.endSectionIndex));
            drawingObject.setLinePosition(this.endPoint);
        }
        if (ChangeObjectBoundsCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(ChangeObjectBoundsCommand.logger, ReportCommandBase.infoLevel, ChangeObjectBoundsCommand.commandName, this, false, this.getDocument());
        }
    }
    
    protected void undo() throws CrystalException {
        if (ChangeObjectBoundsCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(ChangeObjectBoundsCommand.logger, ReportCommandBase.infoLevel, ChangeObjectBoundsCommand.commandName, this, true, this.getDocument());
        }
        final ReportObject reportObject = this.getTarget();
        // Old bounds go back first, the reverse of perform, and then the children are undone.
        this.getModel().setObjectBounds(reportObject, reportObject.getSection(), this.oldBounds);
        if (this.boundsCommand != null) {
            this.boundsCommand.undo();
        }
        if (this.positionCommand != null) {
            this.positionCommand.undo();
        }
        if (this.sizeCommand != null) {
            this.sizeCommand.undo();
        }
        if (reportObject.isLineObject()) {
            final DrawingObject drawingObject = (DrawingObject)reportObject;
            // Restores the end section and point saved by restoreState, so setup must have run
            // before undo.
            drawingObject.setSection(this.getFieldAt(this.savedEndSectionIndex));
            drawingObject.setLinePosition(this.savedEndPoint);
        }
        if (ChangeObjectBoundsCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(ChangeObjectBoundsCommand.logger, ReportCommandBase.infoLevel, ChangeObjectBoundsCommand.commandName, this, false, this.getDocument());
        }
    }
    
    protected void unsupported() {
        Assertions.check(false);
    }
    
    protected void prepareMove(final ReportObject reportObject, final boolean onlyOriginChanged) throws CrystalException {
        // Lines are handled by restoreState instead.
        Assertions.check(!reportObject.isLineObject());
        final ReportSection section = reportObject.getSection();
        final ReportContext2 model = this.getModel();
        model.getReportKind();
        // For a multi-column section the left edge is reduced to its offset within one column.
        // With width 2000 and gap 200, a left edge of 4500 steps to 2300 and then to 100. A
        // negative left edge skips the loop and counts as offset 0.
        if (section.isMultiColumn()) {
            final MultiColumnInfo multiColumnInfo = model.getMultiColumnInfo();
            final int width = section.getWidth();
            final int gap = multiColumnInfo.getHorizontalGap();
            int column = 0;
            int offset;
            // Reduce the left edge to its offset within the column it falls in.
            for (offset = this.bounds.getLeft(); offset >= width; offset -= width + gap) {
            }
            final int columnOffset = offset >= 0 ? offset : 0;
            // The distance from the original left edge to that offset, 4400 in the example, is
            // passed as the first two margin values to adjustBy.
            final int shift = this.bounds.getLeft() - columnOffset;
            final PageMargins margins = new PageMargins(shift, shift, 0, 0);
            this.bounds = this.bounds.adjustBy(margins);
        }
        // The bottom used is that of the bounds with the adornment added, so the section is sized
        // for the outer edge.
        final Bounds outerBounds = reportObject.getAdornmentFormat().addAdornment(this.bounds);
        this.positionCommand = ChangeSectionHeightCommand.createIfGrowing(this.getDocument(), reportObject.getSection(), outerBounds.getBottom());
    }
    
    protected void createBoundsCommand() throws ReportDefinitionException {
        Assertions.check(!this.getTarget().isDisplayable());
        final ReportObject reportObject = this.getTarget();
        // The heading is found by the target's name; without one, no heading command is made.
        final FieldHeading fieldHeading = this.getModel().getHeading(reportObject.getName());
        if (fieldHeading == null) {
            return;
        }
        final Bounds headingBounds = fieldHeading.getBounds();
        final Bounds objectBounds = reportObject.getBounds();
        // A heading follows the object only when it lines up with it exactly on both left and
        // right. The heading takes its new left and right from the new bounds and keeps its own
        // top and bottom. For example, heading (100, 0)-(900, 200) with new bounds from 300 to
        // 1300 becomes (300, 0)-(1300, 200).
        if (headingBounds.getLeft() == objectBounds.getLeft() && headingBounds.getRight() == objectBounds.getRight()) {
            final Bounds newHeadingBounds = new Bounds(this.bounds.getLeft(), headingBounds.getTop(), this.bounds.getRight(), headingBounds.getBottom());
            try {
                // create is called again with no section and a zero end point, which it accepts
                // only when the heading is not a line object; the undo setting follows this
                // command's.
                this.boundsCommand = create(this.getDocument(), fieldHeading, newHeadingBounds, null, new TwipPoint(0, 0), super.canUndo());
            }
            catch (InvalidArgumentException ex) {
                // The argument error is rethrown as a ReportDefinitionException, the only checked
                // exception this method declares.
                throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ChangeObjectBoundsCommandInvalidArg");
            }
        }
    }
    
    protected void restoreState(final DrawingObject drawingObject) throws CrystalException {
        // The line's current end section and point are saved for undo; the point must not be null.
        this.savedEndSectionIndex = this.indexOf(drawingObject.getSection());
        this.savedEndPoint = drawingObject.getLinePosition();
        Assertions.check(this.savedEndPoint != null);
        final AdornmentProperties adornmentProperties = drawingObject.getAdornmentFormat();
        final Bounds outerBounds = adornmentProperties.addAdornment(this.bounds);
        // A zero-length line needs only its own section to reach the outer bottom.
        if (drawingObject.isLine() && ((LineObject)drawingObject).hasZeroLength()) {
            this.positionCommand = ChangeSectionHeightCommand.createIfGrowing(this.getDocument(), drawingObject.getSection(), outerBounds.getBottom());
        }
        else if (drawingObject.isCrossSectionLink()) {
            // A link that spans sections needs its start section to hold only a minimum part of
            // it. With minimum 100 and outer top 500, a height of 300 exceeds 200, so the section
            // must reach 600. A height of 150 instead keeps the full bottom, 650.
            final int minimumSize = adornmentProperties.getMinimumSize();
            int bottom;
            if (outerBounds.getHeight() > 2 * minimumSize) {
                bottom = outerBounds.getTop() + minimumSize;
            }
            else {
                bottom = outerBounds.getBottom();
            }
            this.positionCommand = ChangeSectionHeightCommand.createIfGrowing(this.getDocument(), drawingObject.getSection(), bottom);
            // An end point closer to the top than the minimum is pushed down to it, and the end
            // section is grown to at least that height; sizeCommand holds that change.
            if (this.endPoint.y < minimumSize) {
                final ReportSection endSection = this.getFieldAt(this.endSectionIndex);
                this.endPoint = new TwipPoint(this.endPoint.x, minimumSize);
                outerBounds.translate(0, minimumSize - this.endPoint.y);
                this.sizeCommand = ChangeSectionHeightCommand.createIfGrowing(this.getDocument(), endSection, minimumSize);
            }
        }
    }
    
    protected void updateForGraph(final ReportObject reportObject) throws CrystalException {
        if (reportObject.isFieldObject()) {
            // A field placed in a grid grows the grid's section; one placed in a section grows its own.
            final ReportObject fieldObject = reportObject.getFieldObject() != null ? reportObject.getFieldObject() : reportObject;
            // For example, a new height of 400 against a current height of 300 gives a delta of
            // 100. A field inside another object needs that object's section to reach the object's
            // bottom plus the delta, so 2000 becomes 2100. A field on its own needs its own
            // section to reach the new bottom.
            final int heightDelta = this.bounds.getHeight() - reportObject.getHeight();
            final int requiredHeight = fieldObject == reportObject ? this.bounds.getBottom() : fieldObject.getBottom() + heightDelta;
            this.positionCommand = ChangeSectionHeightCommand.createIfGrowing(this.getDocument(), fieldObject.getSection(), requiredHeight);
        }
    }
}
