/*
 * Holds one run of text with its layout state and a layout index, which is kept in the object's
 * z-order. Runs can be merged, copied and have text inserted. They are saved in two forms, and
 * each form must be read back in the order it was written. The binary form writes the base data
 * and then the text and index. The stream form writes a record with the text and index, then the
 * base record, then an empty closing record.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.util.Objects;

public class CrossTabTextCommand extends FormattedReportObject
{
    private String text;
    
    /**
     * Left empty for readNew, which fills the fields from a stream.
     */
    CrossTabTextCommand() {
    }
    
    CrossTabTextCommand(final String val, final ObjectLayoutState aLayout, final int layoutIndex) {
        super(aLayout);
        this.setZOrder(layoutIndex);
        this.setText(val);
    }
    
    public String getText() {
        return this.text;
    }
    
    void setText(final String val) {
        // Null is stored as an empty string, so a run built through here has non-null text for
        // getText and getLength.
        this.text = ((val == null) ? "" : val);
    }
    
    /**
     * The flags written with the run's text; a text run of this model carries none.
     */
    public int getTextFlags() {
        return 0;
    }
    
    public int getLength() {
        return this.getText().length();
    }
    
    static CrossTabTextCommand copy(final CrossTabTextCommand src) {
        return new CrossTabTextCommand(src.getText(), src.getLayoutState(), src.getZOrder());
    }
    
    /**
     * Returns true when next has been absorbed into this command. An empty next is absorbed with
     * no change. An empty this takes next's layout, index and text. Otherwise the text is appended
     * only when font, alignment and layout index all match.
     */
    protected boolean mergeWith(final FormattedReportObject next) {
        if (!(next instanceof CrossTabTextCommand)) {
            return false;
        }
        final CrossTabTextCommand n = (CrossTabTextCommand)next;
        if (n.getText().length() == 0) {
            return true;
        }
        if (this.text.length() == 0) {
            this.setLayoutState(n.getLayoutState());
            this.setZOrder(n.getZOrder());
            this.text = n.getText();
            return true;
        }
        final ObjectLayoutState nLayout = n.getLayoutState();
        // For example, Bold followed by er with matching font, alignment and index becomes Bolder.
        // If only the index differs, false is returned and both runs stay as they are.
        if (hasSameFont(nLayout, this.getLayoutState()) && nLayout.getAlignment() == this.getLayoutState().getAlignment() && n.getZOrder() == this.getZOrder()) {
            this.text = this.text + n.getText();
            return true;
        }
        return false;
    }
    
    /**
     * Two layouts give text the same look when font name, size, style, underline, strike-out and
     * colour all match.
     */
    private static boolean hasSameFont(final ObjectLayoutState a, final ObjectLayoutState b) {
        return a.getStringValue(ObjectLayoutState.FONT_NAME_KEY).equals(b.getStringValue(ObjectLayoutState.FONT_NAME_KEY))
            && a.getDoubleValue(ObjectLayoutState.SIZE_KEY) == b.getDoubleValue(ObjectLayoutState.SIZE_KEY)
            && a.getIntValue(ObjectLayoutState.STYLE_KEY) == b.getIntValue(ObjectLayoutState.STYLE_KEY)
            && a.getBooleanValue(ObjectLayoutState.UNDERLINE_KEY) == b.getBooleanValue(ObjectLayoutState.UNDERLINE_KEY)
            && a.getBooleanValue(ObjectLayoutState.STRIKE_OUT_KEY) == b.getBooleanValue(ObjectLayoutState.STRIKE_OUT_KEY)
            && Objects.equals(a.getColor(), b.getColor());
    }
    
    /**
     * index is clamped: at or below zero the text is prepended, and at or past the end it is
     * appended. For example, abc with X at 1 gives aXbc, and at 7 gives abcX.
     */
    void insertText(final String text, final int index) {
        final String Origin = this.getText();
        if (index <= 0) {
            this.setText(text + Origin);
        }
        else if (index >= Origin.length()) {
            this.setText(Origin + text);
        }
        else {
            this.setText(Origin.substring(0, index) + text + Origin.substring(index));
        }
    }
    
    private void writeFields(final ArchiveWriter out) throws SaveLoadException, ArchiveException {
        // Text comes before the index, the same order that readFields reads them in.
        out.writeString(this.text);
        out.writeInt(this.getZOrder());
    }
    
    void writeBinary(final ArchiveWriter out) throws SaveLoadException, ArchiveException {
        // Base data comes first here, and readBinary also reads it first, so the two methods must
        // keep the same order.
        super.writeBinary(out);
        this.writeFields(out);
    }
    
    private void readFields(final ArchiveReader in) throws SaveLoadException, ArchiveException {
        this.text = in.readString();
        this.setZOrder(in.readInt());
    }
    
    void readBinary(final ArchiveReader in, final ReportSection section) throws SaveLoadException, ArchiveException {
        super.readBinary(in, section);
        this.readFields(in);
    }
    
    void writeToStream(final ArchiveWriter stream, final ReportContext2 rc) throws SaveLoadException, ArchiveException {
        // Opens the first record, which holds the text and index; readFromStream reads these
        // without opening a record itself.
        stream.startRecord(194, 1792, 4);
        this.writeFields(stream);
        stream.endRecord();
        super.writeBaseRecord(stream, rc);
        stream.startRecord(195, 1792, 0);
        stream.endRecord();
    }
    
    static FormattedReportObject readNew(final ArchiveReader stream, final FormatConverter wrapper, final ReportContext2 rc) throws SaveLoadException, ArchiveException {
        final CrossTabTextCommand newTextCommand = new CrossTabTextCommand();
        // The stream must already be inside the first record, since readFromStream reads the text
        // straight away.
        newTextCommand.readFromStream(stream, wrapper, rc);
        return newTextCommand;
    }
    
    void readFromStream(final ArchiveReader stream, final FormatConverter wrapper, final ReportContext2 rc) throws SaveLoadException, ArchiveException {
        this.text = stream.readString();
        // the layout index is optional in older records
        if (stream.bytesRemaining() > 0) {
            this.setZOrder(stream.readInt());
        }
        // Closes the first record before the base record is read, then opens and closes the
        // trailing one.
        stream.endRecord();
        super.readBaseRecord(stream, rc);
        stream.startRecord(195, 1792, 101);
        stream.endRecord();
    }
}
