/*
 * Collects the page lines of one page area and keeps them in a list in insertion order until
 * sortLines reorders them with PageLine.LineComparator. Lines are added either by converting each
 * line of a LayoutContext or as blank lines with a given height, baseline and colour. Every
 * PageLine created here gets the FormattedObject factory passed to the constructor. finishLines
 * calls finish on each stored line, and dump writes a text listing of every line and its vertical
 * extent.
 */
package com.dranetor.reports.formatter.formatter.layout;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedlinemodel.ILMPageLine;
import com.dranetor.reports.formattedlinemodel.ILMPageLineContents;
import com.dranetor.reports.formatter.formatter.blocks.LayoutContext;
import com.dranetor.reports.formatter.formatter.blocks.LayoutLine;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class PageLineContents implements ILMPageLineContents {

    /**
     * Raw list that holds only PageLine instances. The casts in finishLines, getLineByIndex and
     * dump depend on this.
     */
    private ArrayList lines;

    /**
     * Factory supplied by the owner and handed to every PageLine this object creates, so all of
     * the owner's areas share it.
     */
    private final FormattedObject.FormattedObjectFactory objectFactory;

    public PageLineContents(FormattedObject.FormattedObjectFactory formattedObjectFactory) {
        this.objectFactory = formattedObjectFactory;
        this.lines = new ArrayList();
    }

    public void finishLines() {
        int size = this.lines.size();
        for (int i = 0; i < size; i++) {
            ((PageLine) this.lines.get(i)).finish();
        }
    }

    @Override
    public final int getLineCount() {
        return this.lines.size();
    }

    @Override
    public ILMPageLine getLineByIndex(int i) {
        // Valid indices are 0 to getLineCount() - 1. Any other index fails the assertion check
        // and, if that check returns, yields null.
        if (i < this.lines.size() && i >= 0) {
            return (ILMPageLine) this.lines.get(i);
        }
        Assertions.check(false);
        return null;
    }

    @Override
    public int getPageLevelObjectCount() {
        Assertions.check(false, "not implemented");
        throw new UnsupportedOperationException("getPageLevelObjectCount not implemented");
    }

    @Override
    public IFCMObjectInfo getPageLevelObjectByIndex(int i) {
        Assertions.check(false, "not implemented");
        throw new UnsupportedOperationException("getPageLevelObjectIndex not implemented");
    }

    /**
     * Appends one PageLine per non-null layout line, in the context's order, and passes the last
     * argument unchanged to setFromLayoutLine. A null entry fails the check and adds nothing, so
     * the result can hold fewer lines than the context.
     */
    public void addLines(LayoutContext layoutContext, ColourValue colourValue, int i) {
        int lineCount = layoutContext.getLineCount();
        for (int i2 = 0; i2 < lineCount; i2++) {
            LayoutLine layoutLine = layoutContext.getLine(i2);
            if (null == layoutLine) {
                Assertions.check(false);
            } else {
                PageLine pageLine = new PageLine(this.objectFactory);
                pageLine.setFromLayoutLine(layoutLine, i);
                // This is an identity comparison with the noColour constant. Only lines that got
                // no colour of their own take the colour argument; a line with its own colour
                // keeps it.
                if (pageLine.getBackgroundColour() == ColourValue.noColour) {
                    pageLine.setBackgroundColour(colourValue);
                }
                this.lines.add(pageLine);
            }
        }
    }

    public void addEmptyLine(int baselineOffset, int lineHeight, ColourValue colourValue) {
        PageLine pageLine = new PageLine(this.objectFactory);
        pageLine.setLineHeight(lineHeight);
        pageLine.setBaselineOffset(baselineOffset);
        pageLine.setBackgroundColour(colourValue);
        this.lines.add(pageLine);
    }

    public void sortLines() {
        if (this.lines.size() == 0) {
            return;
        }
        Collections.sort(this.lines, new PageLine.LineComparator());
    }

    public void clear() {
        this.lines.clear();
    }

    /**
     * Writes with writeChars, so each character takes two bytes in the file.
     */
    public void dump(RandomAccessFile randomAccessFile) throws IOException {
        int size = this.lines.size();
        randomAccessFile.writeChars(new StringBuffer().append("LMPageLineContents : ----\r\n  numLines = ").append(size).append("\r\n").toString());
        int i2 = 0;
        for (int i3 = 0; i3 < size; i3++) {
            randomAccessFile.writeChars(new StringBuffer().append("Line ").append(i3).append(" : ----------------------\r\n").toString());
            PageLine pageLine = (PageLine) this.lines.get(i3);
            int baselineOffset = pageLine.getBaselineOffset();
            int lineHeight = pageLine.getLineHeight();
            // The top is derived as baseline minus height. For example, baseline 240 with height
            // 200 gives lineTop 40.
            randomAccessFile.writeChars(new StringBuffer().append("\tlineTop    = ").append(baselineOffset - lineHeight).append("\r\n").toString());
            pageLine.dump(randomAccessFile);
            // The running total of line heights is independent of the baselines. For example,
            // heights 200 then 300 print cumulative offsets 200 and 500.
            i2 += lineHeight;
            randomAccessFile.writeChars(new StringBuffer().append("\tlineBottom = ").append(baselineOffset).append("    cumulative offset = ").append(i2).append("\r\n\r\n").toString());
        }
    }
}
