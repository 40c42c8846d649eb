/*
 * Creates and executes commands that insert a line object into a report, possibly running from one
 * section into another. The two static factories log entry, check their arguments, build the
 * command and call execute before returning it. Through SpanningObjectCommand, execution calls
 * createObject here, which builds a LineObject from the stored section indexes, the top-left
 * corner of contentRect, bottomRight, and the style, width and colour. getRequiredHeight replaces
 * the base command's height for the top-left section when the line spans two sections.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.LineStyle;
import com.dranetor.reports.common.enums.LineWidth;

import java.awt.Color;

import org.apache.log4j.Logger;

public class InsertLineObjectCommand extends SpanningObjectCommand
{
    /**
     * Set in the static block; used as the name passed to the base command, in every log entry and
     * in the logger name.
     */
    private static String commandName;
    private static Logger logger;
    
    /**
     * Calls createLineWithStyle with LineStyle.noLine, the default width, black and no expansion
     * to the next section. It wraps that call in its own enter and exit log entries, so with info
     * logging on, both levels are recorded.
     */
    public static ReportCommandBase createLine(final ReportDocument reportDocument, final ReportSection reportSection, final Bounds contentRect, final ReportSection reportSection2, final TwipPoint bottomRight, final String objectName) throws CrystalException {
        // The argument strings are built only when info logging is enabled, so the concatenation
        // costs nothing otherwise.
        if (InsertLineObjectCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            final Object[] array = { new StringBuffer().append("topLeftSection=").append(reportSection).toString(), new StringBuffer().append("contentRect=").append(contentRect).toString(), new StringBuffer().append("bottomRightSection=").append(reportSection2).toString(), new StringBuffer().append("bottomRight=").append(bottomRight).toString(), new StringBuffer().append("objectName=").append(objectName).toString() };
            CommandLog.logEnterExitWithArgs(InsertLineObjectCommand.logger, ReportCommandBase.infoLevel, InsertLineObjectCommand.commandName, null, true, reportDocument, array);
        }
        final ReportCommandBase lineWithStyle = createLineWithStyle(reportDocument, reportSection, contentRect, reportSection2, bottomRight, objectName, LineStyle.noLine, LineWidth.defaultWidth, Color.BLACK, false);
        if (InsertLineObjectCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(InsertLineObjectCommand.logger, ReportCommandBase.infoLevel, InsertLineObjectCommand.commandName, lineWithStyle, false, reportDocument, null);
        }
        return lineWithStyle;
    }
    
    public static ReportCommandBase createLineWithStyle(final ReportDocument reportDocument, final ReportSection reportSection, final Bounds contentRect, final ReportSection reportSection2, final TwipPoint bottomRight, final String objectName, final LineStyle lineStyle, final LineWidth lineWidth, final Color color, final boolean expandToNextSection) throws CrystalException {
        if (InsertLineObjectCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            final Object[] array = { new StringBuffer().append("topLeftSection=").append(reportSection).toString(), new StringBuffer().append("contentRect=").append(contentRect).toString(), new StringBuffer().append("bottomRightSection=").append(reportSection2).toString(), new StringBuffer().append("bottomRight=").append(bottomRight).toString(), new StringBuffer().append("objectName=").append(objectName).toString(), new StringBuffer().append("lineStyle=").append(lineStyle).toString(), new StringBuffer().append("lineWidth=").append(lineWidth).toString(), new StringBuffer().append("lineColour=").append(color).toString(), new StringBuffer().append("expandToNextSection=").append(expandToNextSection).toString() };
            CommandLog.logEnterExitWithArgs(InsertLineObjectCommand.logger, ReportCommandBase.infoLevel, InsertLineObjectCommand.commandName, null, true, reportDocument, array);
        }
        // Independently of what Assertions.check does, the explicit test below throws
        // InvalidArgumentException for any null argument. objectName is not tested, so it may be
        // null.
        Assertions.check(reportSection != null && contentRect != null && reportSection2 != null && bottomRight != null);
        Assertions.check(lineStyle != null && lineWidth != null && color != null);
        if (reportSection == null || contentRect == null || reportSection2 == null || bottomRight == null || lineStyle == null || lineWidth == null || color == null) {
            throw new InvalidArgumentException();
        }
        // The command is executed here, so the caller receives a command whose execute has already
        // run.
        final SpanningObjectCommand command = new InsertLineObjectCommand(reportDocument, reportSection, contentRect, reportSection2, bottomRight, objectName, lineStyle, lineWidth, color, expandToNextSection);
        command.execute();
        if (InsertLineObjectCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(InsertLineObjectCommand.logger, ReportCommandBase.infoLevel, InsertLineObjectCommand.commandName, command, false, reportDocument, null);
        }
        return command;
    }
    
    private InsertLineObjectCommand(final ReportDocument reportDocument, final ReportSection reportSection, final Bounds contentRect, final ReportSection reportSection2, final TwipPoint bottomRight, final String objectName, final LineStyle lineStyle, final LineWidth lineWidth, final Color color, final boolean expandToNextSection) {
        super(reportDocument, InsertLineObjectCommand.commandName, reportSection, contentRect, reportSection2, bottomRight, objectName, lineStyle, lineWidth, color, expandToNextSection);
    }
    
    @Override
    protected ReportObject createObject() throws CrystalException {
        // The sections are fetched through their stored indexes, so the line attaches to whichever
        // sections sit at those indexes when the object is created.
        final ReportSection topLeftSection = this.getFieldAt(this.topLeftSectionIndex);
        final ReportSection bottomRightSection = this.getFieldAt(this.bottomRightSectionIndex);
        // Only the top-left corner of contentRect is used; the end point comes from bottomRight,
        // and the width is passed as its numeric value.
        return new LineObject(topLeftSection, this.contentRect.getTopLeft(), bottomRightSection, this.bottomRight, this.lineStyle, this.lineWidth.value(), this.lineColour, this.expandToNextSection);
    }
    
    @Override
    protected int getRequiredHeight(final ReportObject reportObject, final Bounds rect) {
        int height = super.getRequiredHeight(reportObject, rect);
        Assertions.check(reportObject != null, "object expected");
        // When the line spans sections, the top-left section only needs to reach just past the
        // line's start. That is the line width for a zero-length line and one unit otherwise. For
        // example, rect.top 720 with a non-zero-length line gives 721, replacing the base result.
        if (this.bottomRightSectionIndex != this.topLeftSectionIndex) {
            final LineObject lineObject = (LineObject)reportObject;
            height = rect.top + (lineObject.hasZeroLength() ? lineObject.getLineWidth() : 1);
        }
        return height;
    }
    
    static {
        InsertLineObjectCommand.commandName = "InsertLineObjectCommand";
        // Yields the logger name
        // com.dranetor.reports.reportdefinition.ReportCommand.InsertLineObjectCommand.
        InsertLineObjectCommand.logger = Logger.getLogger(new StringBuffer().append("com.dranetor.reports.reportdefinition.ReportCommand.").append(InsertLineObjectCommand.commandName).toString());
    }
}
