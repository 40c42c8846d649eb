package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

public class CrossTabTextCommand extends CrossTabObject
{
    private String text;
    
    CrossTabTextCommand() {
    }
    
    CrossTabTextCommand(final String val, final ObjectLayoutState aLayout, final int layoutIndex) {
        super(aLayout, layoutIndex);
        this.setText(val);
    }
    
    public String getText() {
        return this.text;
    }
    
    void setText(final String val) {
        // Null is stored as an empty string, so getLength and mergeWith do not dereference null
        // after this setter.
        this.text = ((val == null) ? "" : val);
    }
    
    public int getLength() {
        return this.getText().length();
    }
    
    static CrossTabTextCommand copy(final CrossTabTextCommand src) {
        return new CrossTabTextCommand(src.getText(), src.getLayout(), src.getLayoutIndex());
    }
    
    /**
     * Returns true when next has been absorbed into this command. An empty next is absorbed with
     * no change. An empty this takes next's layout, index and text. Otherwise the text is appended
     * only when kind, alignment and layout index all match.
     */
    protected boolean mergeWith(final CrossTabObject next) {
        if (!(next instanceof CrossTabTextCommand)) {
            return false;
        }
        final CrossTabTextCommand n = (CrossTabTextCommand)next;
        if (n.getText().length() == 0) {
            return true;
        }
        if (this.text.length() == 0) {
            this.setLayout(n.getLayout());
            this.setLayoutIndex(n.getLayoutIndex());
            this.text = n.getText();
            return true;
        }
        final ObjectLayoutState nLayout = n.getLayout();
        if (nLayout.getKind() == this.getLayout().getKind() && nLayout.getAlignment() == this.getLayout().getAlignment() && n.getLayoutIndex() == this.getLayoutIndex()) {
            this.text = this.text + n.getText();
            return true;
        }
        return false;
    }
    
    /**
     * The index is clamped: 0 or less prepends and length or more appends. For example, "abc" with
     * "X" at 1 gives "aXbc".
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
    
    /**
     * The field order, text then layout index, must match readFields and readFromStream.
     */
    private void writeFields(final ArchiveWriter out) throws SaveLoadException, ArchiveException {
        out.writeString(this.text);
        out.writeInt(this.getLayoutIndex());
    }
    
    void write(final ArchiveWriter out) throws SaveLoadException, ArchiveException {
        super.write(out);
        this.writeFields(out);
    }
    
    private void readFields(final ArchiveReader in) throws SaveLoadException, ArchiveException {
        this.text = in.readString();
        this.setLayoutIndex(in.readInt());
    }
    
    void read(final ArchiveReader in, final ReportSection section) throws SaveLoadException, ArchiveException {
        super.read(in, section);
        this.readFields(in);
    }
    
    void writeToStream(final ArchiveWriter stream, final ReportContext2 rc) throws SaveLoadException, ArchiveException {
        // The fields record comes first, then the base data, then an empty closing record.
        // readFromStream expects exactly this order.
        stream.startRecord(194, 1792, 4);
        this.writeFields(stream);
        stream.endRecord();
        super.writeBase(stream, rc);
        stream.startRecord(195, 1792, 0);
        stream.endRecord();
    }
    
    static CrossTabObject readNew(final ArchiveReader stream, final DataUnit wrapper, final ReportContext2 rc) throws SaveLoadException, ArchiveException {
        final CrossTabTextCommand newTextCommand = new CrossTabTextCommand();
        newTextCommand.readFromStream(stream, wrapper, rc);
        return newTextCommand;
    }
    
    void readFromStream(final ArchiveReader stream, final DataUnit wrapper, final ReportContext2 rc) throws SaveLoadException, ArchiveException {
        this.text = stream.readString();
        // the layout index is optional in older records
        if (stream.bytesRemaining() > 0) {
            this.setLayoutIndex(stream.readInt());
        }
        stream.endRecord();
        super.readBase(stream, rc);
        // The closing record must follow the base data, as written by writeToStream.
        stream.startRecord(195, 1792, 101);
        stream.endRecord();
    }
}
