/*
 * Builds and runs an undoable command that resizes a report object vertically to fit the height
 * its contents need. createIfNeeded returns null for the cases that need no change and finds the
 * single child layout that holds objects. create then derives a bottom and an extent from that
 * layout's other children and resets the layout's height or extent when either comes out zero,
 * before building the command. setup must run first: it records the object's bounds and its
 * section's flags. perform grows the stored bounds by the height difference and executes the
 * optional sub commands, and undo unwinds them in reverse order and restores what setup recorded.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.reportdefinition.events.SectionIndexEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adjusts the height of a container object so that it fits the height needed by its contents.
 */

public class AdjustObjectHeightCommand extends ReportCommand
{
    /**
     * Checks the cases in which no adjustment is necessary and otherwise creates the command.
     * @return A command which will adjust object height, or null if none is needed
     */
    public static Command createIfNeeded(ReportDocument document,
                                            ReportSection section,
                                            ReportObject targetObject,
                                            Bounds targetObjectsBounds,
                                            Bounds containersBounds,
                                            int currentNeededHeight,
                                            int containerCurrentHeight,
                                            int sectionHeight,
                                            boolean forceFlag
    )
    {
        Assertions.check(false, "check if it is necessary");

        // An object that is neither a container nor has contents has no inner height to fit, so no
        // command is made.
        if (!(targetObject.isContainer() || targetObject.hasContents()))
        {
            return null; // not a container
        }

        if (targetObject.isCrossTabObject())
        {
            return null; // cross tabs are not adjusted here
        }

        // Sections are compared by identity, so an equal but distinct section object also returns
        // null.
        if (targetObject.getSection() != section)
        {
            return null; // object belongs to another section
        }

        // Counts the containers whose owning layout has children and keeps the last such owner.
        // For example, owners with 0, 3 and 0 children give a count of 1 and select the second
        // owner, while owners with 2 and 3 children give a count of 2 and return null.
        int containersWithObjects = 0;
        LayoutNode mediumContainer = null;
        int objectsInContainer = targetObject.getContainerCount();

        for (int i = 0; i < objectsInContainer; i++)
        {
            ReportObjectContainer2 container = targetObject.getContainer(i);

            if (container.getOwner().getChildCount() > 0)
            {
                containersWithObjects++;

                mediumContainer = container.getOwner();
            }
        }

        // exactly one container with objects is required
        if (containersWithObjects != 1)
        {
            return null;
        }

        // nothing to adjust
        if ((currentNeededHeight == containerCurrentHeight)
            && (containersBounds.getHeight() == sectionHeight))
        {
            // Null is returned only when both heights already agree. For example, needed 720 and
            // current 720, with the container bounds 720 high in a 720 section, give null, while a
            // mismatch in either pair yields a command.
            return null;
        }

        // The single layout found above becomes the containedLayout whose children set the bottom
        // and extent values.
        return create(document, section, targetObject, mediumContainer, targetObjectsBounds,
            containersBounds, currentNeededHeight, containerCurrentHeight, forceFlag);
    }

    /**
     * Create an adjust object height command which will resize an object according to its contents.
     * @return an instance of AdjustObjectHeightCommand, or null if an argument is missing
     */
    public static Command create(ReportDocument document,
                                        ReportSection section,
                                        ReportObject targetObject,
                                        LayoutNode containedLayout,
                                        Bounds targetObjectsBounds,
                                        Bounds containersBounds,
                                        int currentNeededHeight,
                                        int containerCurrentHeight,
                                        boolean forceFlag
    )
    {
        Assertions.check(false);

        Command command = null;

        // Only these four references are checked; the two Bounds arguments are dereferenced below
        // and must be non-null. If any checked argument is null, the method returns null.
        if (
            (document != null)
                && (section != null)
                && (targetObject != null)
                && (containedLayout != null)
            )
        {
            // This is the largest top plus top offset among the layout's children other than the
            // target, or 0 if there are none.
            int neededBottom = maxOtherBottom(
                    containedLayout, targetObject);

            // This is the target's top relative to the container's top plus the height it needs.
            // For example, target top 1440, container top 1000 and needed 300 give 740.
            int minimumBottom = targetObjectsBounds.getTop()
                - containersBounds.getTop() + currentNeededHeight;

            // safety measure
            if (neededBottom < minimumBottom)
            {
                // The bottom never drops below what the target itself requires, so the children's
                // value is raised to minimumBottom when smaller.
                neededBottom = minimumBottom;
            }

            // no height needed: reset the layout's height
            if (neededBottom == 0)
            {
                // neededBottom is zero here only when both the children's maximum and
                // minimumBottom resolve to zero.
                containedLayout.resetHeight();
            }

            // This is the space below the target inside the container plus the amount the target
            // would shrink. For example, container bottom 2000, target bottom 1800, target height
            // 500 and needed 300 give 200 + 200 = 400.
            int numDiff
                = containersBounds.getBottom()
                - targetObjectsBounds.getBottom()
                + (targetObjectsBounds.getHeight() - currentNeededHeight);

            // This is the largest height plus bottom offset among the other children, or 0 when
            // there are none.
            int neededExtent = maxOtherExtent(containedLayout, targetObject);

            // safety measure
            if (neededExtent < numDiff)
            {
                neededExtent = numDiff;
            }

            // no extent needed: reset the layout's extent
            if (neededExtent == 0)
            {
                // neededExtent is zero here only when both the children's maximum and numDiff
                // resolve to zero.
                containedLayout.resetExtent();
            }

            // The target's bounds are passed in the constructor's containersBounds slot and become
            // the bounds that perform grows. Both sub command slots are null.
            command = new AdjustObjectHeightCommand(
                    document, section, targetObject,
                    targetObjectsBounds,
                    currentNeededHeight, containerCurrentHeight, forceFlag, null, null);
        }

        return command;
    }

    /**
     * The loop starts at 0, so an empty layout, or children whose top plus offset is never
     * positive, yields 0. The object to skip is matched by identity.
     */
    private static int maxOtherBottom(LayoutNode container, ReportObject ignoreThis)
    {
        int result = 0;
        int objects = container.getChildCount();

        for (int i = 0; i < objects; i++)
        {
            ReportObject computedObject = container.getChild(i).getReportObject();

            // is this one of the objects, which we are told to ignore?
            if ((computedObject != ignoreThis))
            {
                // get the point where the other object ends
                int currentWall = computedObject.getTop()
                    + computedObject.getTopOffset();

                if (currentWall > result)
                {
                    result = currentWall;
                }
            }
        }

        return result;
    }

    /**
     * The extent of a child is its bottom minus its top plus its bottom offset. For example, top
     * 100, bottom 400 and offset 20 give 320, and the largest such value is returned.
     */
    private static int maxOtherExtent(LayoutNode container, ReportObject ignoreThis)
    {
        int result = 0;
        int objects = container.getChildCount();

        for (int i = 0; i < objects; i++)
        {
            ReportObject computedObject = container.getChild(i).getReportObject();

            // is this one of the objects, which we are told to ignore?
            if ((computedObject != ignoreThis))
            {
                // get the point where the other object ends
                int currentExtent = computedObject.getBottom() - computedObject.getTop()
                    + computedObject.getBottomOffset();

                if (currentExtent > result)
                {
                    result = currentExtent;
                }
            }
        }

        return result;
    }

    /**
     * The first pass takes the largest bounds bottom over the section's objects, skipping
     * ignoreElement and every line object.
     */
    private static int maxDrawingBottom(ReportSection section, ReportObject ignoreElement)
    {
        int maximalBottom = 0;
        int reportObjects = section.getObjectCount();

        for (int i = 0; i < reportObjects; i++)
        {
            ReportObject objectToCheck = section.getObject(i);

            if (ignoreElement == objectToCheck)
            {
                continue;
            }

            if (objectToCheck.isLineObject())
            {
                continue; // ignore drawings here
            }

            Bounds objectToCheckBounds = objectToCheck.getBounds();

            if (maximalBottom < objectToCheckBounds.getBottom())
            {
                maximalBottom = objectToCheckBounds.getBottom();
            }
        }

        // The second pass walks the drawing objects that the section copies into this list. A
        // non-line entry is reported through Assertions.check.
        ArrayList drawingObjects = new ArrayList();
        section.getDrawingObjects(drawingObjects);
        Iterator iter = drawingObjects.iterator();

        while (iter.hasNext())
        {
            ReportObject objectToCheck = (ReportObject) iter.next();

            if (objectToCheck.isLineObject())
            {
                TwipPoint flatPosition = ((DrawingObject) ignoreElement).getLinePosition();

                if (maximalBottom < flatPosition.y)
                {
                    maximalBottom = flatPosition.y;
                }
            }
            else
            {
                Assertions.check(false, "Not a drawing object");
            }
        }

        return maximalBottom;
    }

    /**
     * The sub commands are set up and executed after the bounds change, inner before outer, and
     * undo runs them in the opposite order.
     */
    private ReportCommandBase innerCommand = null;
    private ReportCommandBase outerCommand = null;
    /**
     * These are the bounds that perform grows by targetHeight minus baseHeight before applying
     * them.
     */
    private Bounds bounds;
    /**
     * These bounds are captured in setup from the target object and written back by undo.
     */
    private Bounds originalBounds;
    private Bounds altBounds;
    /**
     * targetHeight is the needed height; together with baseHeight it fixes the growth applied in
     * perform.
     */
    private int targetHeight;
    private int pendingHeight;
    private int baseHeight;
    /**
     * The section's flags are captured in setup, compared after perform applies the bounds, and
     * restored by undo.
     */
    private int sectionFlags;
    private boolean forceFlag;

    private AdjustObjectHeightCommand(ReportDocument document,
                                      ReportSection section,
                                      ReportObject targetObject,
                                      Bounds containersBounds,
                                      int currentNeededHeight,
                                      int containerCurrentHeight,
                                      boolean forceFlag,
                                      ReportCommandBase embeddingCommand,
                                      ReportCommandBase contentCommand
    )
    {
        super(document, "AdjustObjectHeightCommand", targetObject);

        this.bounds = containersBounds;
        this.targetHeight = currentNeededHeight;
        this.baseHeight = containerCurrentHeight;
        this.forceFlag = forceFlag;
        this.innerCommand = embeddingCommand;
        this.outerCommand = contentCommand;
    }

    /**
     * Only the references to the sub commands are dropped here; nothing is disposed on them.
     */
    protected void dispose()
    {
        innerCommand = null;
        outerCommand = null;
    }

    /**
     * Records the current bounds and section flags and prepares the sub commands.
     * @throws CrystalException
     */
    protected void setup() throws CrystalException
    {
        // This method must run before perform and undo, because originalBounds and sectionFlags
        // are only filled in here.
        ReportObject targetObject = getTarget();
        ReportSection section = targetObject.getSection();

        originalBounds = targetObject.getBounds();

        sectionFlags = section.getFlags();

        // Sub commands are prepared in the same inner-then-outer order in which perform executes
        // them.
        if (innerCommand != null)
        {
            innerCommand.setup();
        }

        if (outerCommand != null)
        {
            outerCommand.setup();
        }
    }

    /**
     * Applies the adjusted bounds to the object and runs the sub commands.
     * @throws CrystalException
     */
    protected void perform() throws CrystalException
    {
        ReportContext2 layoutReset = getModel();

        Assertions.check(layoutReset != null);

        ReportObject targetObject = getTarget();

        Assertions.check(targetObject != null);

        ReportSection section = targetObject.getSection();

        Assertions.check(section != null);

        // Compute usable height delta: the needed height less the current one.
        int sectionHeightDelta = targetHeight - baseHeight;

        // Calculate the container's new height: it grows by the delta (shrinks when negative).
        Bounds actualBounds
            = bounds.grow(0, sectionHeightDelta);

        int targetHeight = 0;

        // apply the new bounds
        {
            // The bounds are set through the model, not on the object directly. For example,
            // targetHeight 800 and baseHeight 600 give a delta of 200 for grow, while 500 and 600
            // give -100.
            layoutReset.setObjectBounds(targetObject, section, actualBounds);
        }

        // When the section's flags differ after the bounds change from those recorded in setup, a
        // SECTION_CHANGED event carries the new flags and the document is marked modified.
        if (section.getFlags() != sectionFlags)
        {
            getDocument().fireChange(
                ChangeType.SECTION_CHANGED,
                new SectionIndexEvent(section, section.getFlags()));
            getDocument().setModified(true);
        }

        if (innerCommand != null)
        {
            innerCommand.execute();
        }

        if (outerCommand != null)
        {
            outerCommand.execute();
        }
    }

    /**
     * The order is the reverse of perform: the outer command is undone first, then the inner one,
     * then the bounds and section flags are restored.
     */
    protected void undo() throws CrystalException
    {
        if (outerCommand != null)
        {
            outerCommand.undo();
        }

        if (innerCommand != null)
        {
            innerCommand.undo();
        }

        ReportContext2 layoutReset = getModel();

        Assertions.check(layoutReset != null);

        ReportObject targetObject = getTarget();

        Assertions.check(targetObject != null);

        ReportSection section = targetObject.getSection();

        Assertions.check(section != null);

        int sectionHeightDelta = 0;

        layoutReset.setObjectBounds(targetObject, section, originalBounds);
        // The flags saved in setup are written back; they are always restored, whether or not
        // perform changed them.
        layoutReset.setSectionFlags(section, sectionFlags, false);
    }
}
