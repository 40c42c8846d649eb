package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.ReportCommandException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.LineStyle;
import com.dranetor.reports.common.enums.LineWidth;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * An InsertBoxCommand inserts a box object that spans from a top-left
 * section to a bottom-right section.
 */
public class InsertBoxCommand extends SpanningObjectCommand {

    /**
     * Null means no fill; createSimpleBox passes null.
     */
    final Color fillColour;
    final boolean topBottomClose;
    final boolean dropShadow;

    private static String commandName = "InsertBoxObjectCommand";
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    /**
     * Create a new InsertBoxCommand instance with no line, the default line
     * width, a black line colour and no fill colour.
     */
    public static ReportCommandBase createSimpleBox(ReportDocument reportDocument, 
                    ReportSection topLeftSection,
                    Bounds contentRect, 
                    ReportSection bottomRightSection,
                    TwipPoint bottomRight, 
                    boolean topBottomClose,
                    String objectName) throws CrystalException {

        // The argument strings are only built when info logging is on.
        if(logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] args = new Object[] {  "topLeftSection=" + topLeftSection, 
                                            "contentRect=" + contentRect, 
                                            "bottomRightSection=" + bottomRightSection, 
                                            "bottomRight=" + bottomRight, 
                                            "topBottomClose=" + topBottomClose,
                                            "objectName=" + objectName }; 

            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, reportDocument, args);
        }

        // A simple box has no line, the default width, a black line colour, no fill, no drop
        // shadow and no expand-to-next-section. Only placement, topBottomClose and the name remain
        // up to the caller.
        ReportCommandBase reportCommand = createBox(
                                            reportDocument, topLeftSection, contentRect, 
                                            bottomRightSection, bottomRight, topBottomClose, objectName,
                                            LineStyle.noLine, LineWidth.defaultWidth, Color.BLACK, null, false, false);

        if(logger.isEnabledFor(ReportCommandBase.infoLevel)) {CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, reportCommand, false, reportDocument, null);}
        return reportCommand;
    }

    /**
     * Creates an InsertBoxCommand instance.
     *
     * @param reportDocument The ReportDocument being affected.
     * @param topLeftSection The "first" ReportSection that the Box is part of.
     * @param contentRect The Rectangle enclosing the content edges.
     * @param bottomRightSection The "last" ReportSection that the Box is part of.
     * @param bottomRight The bottom right corner of the Box.
     * @param topBottomClose The top/bottom close setting of the Box.
     * @param objectName The object name of the Box.
     * @param lineStyle The line style.
     * @param lineWidth The line width.
     * @param lineColour The line colour.
     * @param fillColour The fill colour.
     * @param dropShadow If <code>true</code>, the Box has a drop shadow.
     * @param expandToNextSection The expand-to-next-section setting.
     *
     * @throws ReportCommandException if a required argument is null or if the
     * topLeftSection comes after the bottomRightSection.
     */
    public static ReportCommandBase createBox(ReportDocument reportDocument, 
                    ReportSection topLeftSection,
                    Bounds contentRect, 
                    ReportSection bottomRightSection,
                    TwipPoint bottomRight, 
                    boolean topBottomClose,
                    String objectName,
                    LineStyle lineStyle,
                    LineWidth lineWidth,
                    Color lineColour,
                    Color fillColour,
                    boolean dropShadow,
                    boolean expandToNextSection) throws CrystalException {

        if(logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] args = new Object[] {  "topLeftSection=" + topLeftSection, 
                                            "contentRect=" + contentRect, 
                                            "bottomRightSection=" + bottomRightSection, 
                                            "bottomRight=" + bottomRight, 
                                            "topBottomClose=" + topBottomClose,
                                            "objectName=" + objectName,
                                            "lineStyle=" + lineStyle,
                                            "lineWidth="+ lineWidth,
                                            "lineColour="+ lineColour,
                                            "fillColour="+ fillColour,
                                            "dropShadow="+ dropShadow,
                                            "expandToNextSection="+ expandToNextSection}; 
            
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, reportDocument, args);
        }

        // fillColour is left out of these checks because null is a valid "no fill".
        Assertions.check(reportDocument != null &&
        			 topLeftSection != null &&
        			 contentRect != null &&
        			 bottomRightSection != null &&
        			 bottomRight != null &&
        			 lineStyle != null &&
        			 lineWidth != null &&
        			 lineColour != null);
        // Throws whether or not the assertion above halted, so a null argument never reaches the
        // constructor.
        if(reportDocument == null ||
       			 topLeftSection == null ||
       			 contentRect == null ||
       			 bottomRightSection == null ||
       			 bottomRight == null ||
       			 lineStyle == null ||
       			 lineWidth == null ||
       			 lineColour == null)
        {
        	throw new ReportCommandException();
        } 

        // topLeft and bottomRight must exist and bottomRight must not be higher in the section order
        // than the topLeft section.
        ReportContext2 context = reportDocument.getContext();
        int topLeftIdx = context.indexOfSection(topLeftSection);
        int bottomRightIdx = context.indexOfSection(bottomRightSection);
        Assertions.check(bottomRightIdx >= topLeftIdx);

        // Equal indexes are allowed, in which case the box lies in one section. Only a top-left
        // section that comes later in the section order is rejected.
        if(topLeftIdx > bottomRightIdx) {
            throw new ReportCommandException(
                    ReportDefinitionResources.getFactory(),
                    "TopLeftSectionGTBottomRightSection");
        }
        SpanningObjectCommand reportCommand = new InsertBoxCommand(
                                    reportDocument, topLeftSection, contentRect, 
                                    bottomRightSection, bottomRight, topBottomClose, objectName, 
                                    lineStyle, lineWidth, lineColour, fillColour, dropShadow, expandToNextSection);
        // Callers always get an initialized command. The constructor is private, so every instance
        // passes through the checks above.
        reportCommand.initialize();

        if(logger.isEnabledFor(ReportCommandBase.infoLevel)) {CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, reportCommand, false, reportDocument, null);}
        return reportCommand;
    }

    /**
     * Create a new InsertBoxCommand instance.  
     */
    private InsertBoxCommand(ReportDocument reportDocument,
                            ReportSection topLeftSection, Bounds contentRect, ReportSection bottomRightSection, TwipPoint bottomRight,
                            boolean topBottomClose, String objectName,
                            LineStyle lineStyle, LineWidth lineWidth, Color lineColour, 
                            Color fillColour,
                            boolean dropShadow,
                            boolean expandToNextSection) {

        super(reportDocument, commandName, topLeftSection, contentRect, bottomRightSection, bottomRight, objectName, lineStyle, lineWidth, lineColour, expandToNextSection);

        this.topBottomClose = topBottomClose;
        this.fillColour = fillColour;
        this.dropShadow = dropShadow;

    }

    // ------------------------------------------------------
    /**
     * Implement the abstract for creating the object
     */
    protected ReportObject createObject() throws CrystalException {

        BoxObject boxObject = null;

        // Look up the sections from their stored indexes and take the rest from the instance vars.
        ReportSection leftSection = getFieldAt(topLeftSectionIndex);
        ReportSection rightSection = getFieldAt(bottomRightSectionIndex);
        TwipPoint rightCorner = bottomRight;

		// Create the box
		boxObject = new BoxObject(
			leftSection, contentRect.getTopLeft(), rightSection,
			rightCorner,
			lineStyle,
			lineWidth.value(),
			lineColour,
			dropShadow,
			fillColour,
			topBottomClose,
			expandToNextSection);

        return boxObject;
    }

    /**
     * Override the super method: when the box spans more than one section,
     * the required height is the top of the content plus the box's line width.
     */
    protected int getRequiredHeight(ReportObject reportObject, Bounds contentRect) {

        // The superclass value is kept only when the box stays within one section.
        int returnHeight = super.getRequiredHeight(reportObject, contentRect);

        Assertions.check(reportObject != null, "object expected");

        // When the box spans sections, the result is the content top plus the line width and
        // replaces the superclass value. For example, a top of 240 with a line width of 20 gives
        // 260.
        if(bottomRightSectionIndex != topLeftSectionIndex) {

            // reportObject must be a BoxObject here; any other type throws ClassCastException.
            BoxObject boxObject = (BoxObject)reportObject;

            // adjust returnHeight to account for this box line.
            returnHeight = contentRect.top + boxObject.getLineWidth();
        }
        
        return returnHeight;
    }
}
