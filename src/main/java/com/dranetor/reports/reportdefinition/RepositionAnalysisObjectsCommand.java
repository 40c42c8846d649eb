/*
 * Moves the block-bound objects that belong to one field object's chart from the sections of
 * secondObject's group into sections beside firstObject's group. It makes new sections when no
 * empty usable one exists. create checks its arguments and executes at once. perform picks an
 * anchor section on each side of firstObject's group and runs repositionObjects for every upper
 * and lower section of secondObject's group, with each move running as a MoveObjectCommand. undo
 * reverses the moves, drops the created sections and clears the state lists, so redo, which reruns
 * perform, starts afresh.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;

public class RepositionAnalysisObjectsCommand extends ReportCommand
{
    private ReportSection firstObject;
    private ReportSection secondObject;
    /**
     * Blocks moved so far, index-aligned with movedCommands.
     */
    private ArrayList movedBlocks = new ArrayList();
    private ArrayList movedCommands = new ArrayList();
    /**
     * Sections created by this command; searches step past them, and undo removes them.
     */
    private ArrayList addedObjects = new ArrayList();
    /**
     * Existing sections already chosen as a target; a later search that stops on one creates a new
     * section right after it instead.
     */
    private ArrayList skippedObjects = new ArrayList();
    
    public static ReportCommandBase create(final ReportDocument document, final FieldObject fieldObject, final ReportSection firstObject, final ReportSection secondObject) throws CrystalException {
        if (document == null || fieldObject == null || firstObject == null || secondObject == null) {
            throw new InvalidArgumentException();
        }
        if (!firstObject.isGroupSection() && !firstObject.isReportHeader() && !firstObject.isReportFooter()) {
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "InsertOnlyInGroupSectionOrReportHeaderFooters", "AnalysisObject");
        }
        final ReportCommand command = new RepositionAnalysisObjectsCommand(document, "RepositionAnalysisObjectsCommand", fieldObject, firstObject, secondObject);
        command.execute();
        return command;
    }
    
    protected RepositionAnalysisObjectsCommand(final ReportDocument document, final String commandName, final ReportObject object, final ReportSection firstObject, final ReportSection secondObject) {
        super(document, commandName, object);
        this.firstObject = firstObject;
        this.secondObject = secondObject;
    }
    
    protected void perform() throws CrystalException {
        final GroupArea groupOfCrosstab = this.firstObject.getGroup();
        final GroupArea groupOfAnalysis = this.secondObject.getGroup();
        ReportSection secondUpperSection = null;
        ReportSection firstLowerSection = null;
        // If firstObject is in the upper area, it anchors the upper sections and the group's first
        // lower section anchors the lower ones. Otherwise firstObject anchors the lower sections
        // and the group's first upper section anchors the upper ones. A group with no section on
        // the other side is rejected.
        final boolean topMostIsUpper = this.firstObject.isAbove();
        if (topMostIsUpper) {
            secondUpperSection = this.firstObject;
            if (groupOfCrosstab.getLowerCount() == 0) {
                throw new IllegalArgumentException();
            }
            firstLowerSection = groupOfCrosstab.getLowerSection(0);
        }
        else {
            firstLowerSection = this.firstObject;
            if (groupOfCrosstab.getUpperCount() == 0) {
                throw new IllegalArgumentException();
            }
            secondUpperSection = groupOfCrosstab.getUpperSection(0);
        }
        final int upperCount = groupOfAnalysis.getUpperCount();
        final int lowerCount = groupOfAnalysis.getLowerCount();
        final ReportObject object = this.getTarget();
        Assertions.check(object instanceof FieldObject);
        final FieldObject fieldObject = (FieldObject)object;
        for (int i = 0; i < upperCount; ++i) {
            this.repositionObjects(secondUpperSection, groupOfAnalysis.getUpperSection(i), fieldObject, topMostIsUpper);
        }
        for (int i = 0; i < lowerCount; ++i) {
            // Lower sections move with the opposite direction flag to upper sections.
            this.repositionObjects(firstLowerSection, groupOfAnalysis.getLowerSection(i), fieldObject, !topMostIsUpper);
        }
        // The loop below is sized by movedCommands but reads movedBlocks, so the two lists must
        // stay the same length.
        Assertions.check(this.movedCommands.size() == this.movedBlocks.size());
        final int size = this.movedCommands.size();
        for (int i = 0; i < size; ++i) {
            ((ReportSectionBase)this.movedBlocks.get(i)).updatePosition();
        }
    }
    
    /**
     * Reruns perform; once undo has emptied the lists, redo records its moves and new sections
     * afresh.
     */
    protected void redo() throws CrystalException {
        this.perform();
    }
    
    protected void undo() throws CrystalException {
        final int size = this.movedCommands.size();
        // Moves are undone newest first, the reverse of the order in which they were made.
        for (int i = size; i > 0; --i) {
            ((MoveObjectCommand)this.movedCommands.get(i - 1)).undo();
        }
        final int addedCount = this.addedObjects.size();
        if (addedCount > 0) {
            final ReportContext2 rc = this.getDocument().getContext();
            // Created sections are removed newest first, after the blocks have been moved out of
            // them.
            for (int i = addedCount; i > 0; --i) {
                final ReportSection addedSection = (ReportSection)this.addedObjects.get(i - 1);
                this.addedObjects.remove(addedSection);
                rc.removeSection(addedSection, true);
            }
        }
        for (int i = size; i > 0; --i) {
            this.movedCommands.remove(i - 1);
        }
        this.movedBlocks.clear();
        this.skippedObjects.clear();
    }
    
    // Moves the block objects bound to the given chart data from movingGroup into a section next to startingPoint.
    private void repositionObjects(final ReportSection startingPoint, final ReportSection movingGroup, final FieldObject chartDataObject, final boolean directionIsAbove) throws CrystalException {
        final ReportArea movingArea = this.secondObject.getArea();
        // movingStart is secondObject's position in its area. When moving above, movingEnd is
        // movingGroup's position there, and comparing the two picks which side of startingPoint
        // the blocks go to.
        final int movingStart = movingArea.indexOfSection(this.secondObject);
        // Declared outside the loop, so once a new section has been made in this call, later
        // blocks that need one reuse it instead of creating another.
        ReportSection targetSection = null;
        int movingEnd = 0;
        if (directionIsAbove) {
            movingEnd = movingArea.indexOfSection(movingGroup);
        }
        final int count = movingGroup.getObjectCount();
        // Counts down, so if a move takes an object out of movingGroup, the indices not yet
        // visited stay valid.
        for (int i = count - 1; i >= 0; --i) {
            final ReportObject object = movingGroup.getObject(i);
            if (object == null || !object.isBlockBound()) {
                continue;
            }
            final ReportSectionBase block = (ReportSectionBase)object;
            boolean isWeAreLookingFor = false;
            // A block matches when its chart host is a ChartGridObject whose chart data is
            // chartDataObject, or an OlapChartObject whose chart grid is; both tests compare by
            // identity.
            final ChartReportObjectBase chartObject = block.getChartHost();
            if (chartObject instanceof ChartGridObject) {
                if (((ChartGridObject)chartObject).getChartData() == chartDataObject) {
                    isWeAreLookingFor = true;
                }
            }
            else if (chartObject instanceof OlapChartObject && ((OlapChartObject)chartObject).getChartGrid() == chartDataObject) {
                isWeAreLookingFor = true;
            }
            if (!isWeAreLookingFor) {
                continue;
            }
            boolean needNewSection = false;
            int targetIndex = 0;
            final ReportArea reportArea = startingPoint.getArea();
            ReportSection targetSectionTmp = null;
            if (directionIsAbove) {
                final int startingIndex = reportArea.indexOfSection(startingPoint);
                // When movingGroup comes before secondObject, the search tries the section just
                // before startingPoint. For example, with startingPoint at 3 and an empty section
                // at 2 that this command did not make, the block goes into section 2. If section 2
                // was made here, a new section is created at index 3.
                if (movingEnd < movingStart) {
                    if (startingIndex == 0) {
                        needNewSection = true;
                    }
                    else {
                        targetSectionTmp = reportArea.getSection(startingIndex - 1);
                        if (targetSectionTmp.getObjectCount() > 0) {
                            needNewSection = true;
                        }
                        else {
                            targetIndex = startingIndex;
                            if (this.addedObjects.contains(targetSectionTmp)) {
                                needNewSection = true;
                            }
                            else {
                                targetIndex = startingIndex - 1;
                                targetSection = targetSectionTmp;
                            }
                        }
                    }
                }
                else if (movingEnd > movingStart) {
                    targetIndex = startingIndex + 1;
                    if (reportArea.getSectionCount() == targetIndex) {
                        needNewSection = true;
                    }
                    else {
                        targetSectionTmp = reportArea.getSection(targetIndex);
                        while (this.addedObjects.contains(targetSectionTmp) && !needNewSection) {
                            ++targetIndex;
                            if (reportArea.getSectionCount() == targetIndex) {
                                needNewSection = true;
                            }
                            else {
                                targetSectionTmp = reportArea.getSection(targetIndex);
                            }
                        }
                        if (!needNewSection) {
                            if (this.skippedObjects.contains(targetSectionTmp)) {
                                ++targetIndex;
                                needNewSection = true;
                            }
                            else if (targetSectionTmp.getObjectCount() > 0) {
                                needNewSection = true;
                            }
                        }
                    }
                }
                else {
                    // Same position: targetIndex points at startingPoint itself and needNewSection
                    // stays false, so the blocks move into startingPoint.
                    targetIndex = startingIndex;
                }
            }
            else {
                // Not above: the search starts from the first section of startingPoint's area and
                // follows the same skipping and creation rules as the branch above.
                targetIndex = 0;
                targetSectionTmp = reportArea.getSection(targetIndex);
                Assertions.check(targetSectionTmp != null);
                while (this.addedObjects.contains(targetSectionTmp) && !needNewSection) {
                    ++targetIndex;
                    if (reportArea.getSectionCount() == targetIndex) {
                        needNewSection = true;
                    }
                    else {
                        targetSectionTmp = reportArea.getSection(targetIndex);
                        Assertions.check(targetSectionTmp != null);
                    }
                }
                if (!needNewSection) {
                    if (this.skippedObjects.contains(targetSectionTmp)) {
                        ++targetIndex;
                        needNewSection = true;
                    }
                    else if (targetSectionTmp.getObjectCount() > 0) {
                        needNewSection = true;
                    }
                }
            }
            if (needNewSection) {
                if (targetSection == null) {
                    final GroupArea group = this.firstObject.getGroup();
                    Assertions.check(group != null);
                    // The new section belongs to firstObject's group and goes on the header or
                    // footer side that matches startingPoint's area. It is registered with the
                    // context and remembered for undo.
                    targetSection = group.createSection(reportArea.isHeader(), targetIndex);
                    this.getDocument().getContext().registerSection(targetSection);
                    this.addedObjects.add(targetSection);
                }
            }
            else {
                targetSection = reportArea.getSection(targetIndex);
                // Recorded only once, so a later search treats this section as taken.
                if (!this.skippedObjects.contains(targetSection)) {
                    this.skippedObjects.add(targetSection);
                }
            }
            Assertions.check(targetSection != null);
            final Bounds bounds = object.getBounds();
            // The block keeps its top-left point in the target section. The move runs now and is
            // recorded with the block for undo and for the position update.
            final MoveObjectCommand moveCommand = MoveAnalysisObjectCommand.create(this.getDocument(), (ReportSectionBase)object, targetSection, bounds.getTopLeft());
            moveCommand.execute();
            this.movedCommands.add(moveCommand);
            this.movedBlocks.add(object);
        }
    }
}
