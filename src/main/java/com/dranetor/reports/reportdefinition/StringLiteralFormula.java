/*
 * Holds a string literal used in a formula and exposes it as a STRING ScalarValue. It has two
 * archive layouts. writeBody writes a zero byte and then the text, while readFrom reads only the
 * text, so the byte has to be consumed before readFrom is called. writeHeader puts the inherited
 * header and the text in a record tagged 344, and readBody reads that layout back. getTypeName
 * rebuilds the text as a quoted literal in the formula language.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.PlatformInfo;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.ScalarValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.ValueType;

class StringLiteralFormula extends ValueItem
{
    public StringLiteralFormula()
    {
        value = "";
    }

    StringLiteralFormula(String s)
    {
        value = "";
        value = s;
    }

    StringLiteralFormula(StringValue value)
    {
        this.value = "";
        this.value = value.getString();
    }

    ValueType getValueType()
    {
        return ValueType.STRING;
    }

    public ScalarValue getValue()
    {
        return StringValue.fromString(value);
    }

    public void writeBody(ArchiveWriter basewriter)
        throws SaveLoadException, ArchiveException
    {
        basewriter.writeByte(0);
        basewriter.writeString(value);
    }

    public void readFrom(ArchiveReader basereader)
        throws ArchiveException, SaveLoadException
    {
        value = basereader.readString();
    }

    protected void writeHeader(ArchiveWriter basewriter)
        throws SaveLoadException, ArchiveException
    {
        basewriter.startRecord(344, 1792, 4);
        super.writeHeader(basewriter);
        basewriter.writeString(value);
        basewriter.endRecord();
    }

    protected void readBody(ArchiveReader basereader)
        throws SaveLoadException
    {
        readUntilEnd(basereader);
        value = basereader.readString();
        basereader.endRecord();
    }

    // Escapes the text as a quoted formula string literal.
    public final String getTypeName()
    {
        // Quotes are doubled, and line breaks become chr calls joined with +. CRLF is replaced
        // before lone CR and LF, so the pair becomes a single chr(13)+chr(10) piece. Example: a"b
        // followed by LF becomes "a""b"+chr(10)+"". Both branches apply the same four replacements
        // in the same order.
        String s = value;
        if (PlatformInfo.supportsRegex())
        {
            // None of the replacement strings contains $ or a backslash, so replaceAll inserts
            // them literally.
            s = s.replaceAll("\"", "\"\"");
            s = s.replaceAll("\r\n", "\"+chr(13)+chr(10)+\"");
            s = s.replaceAll("\r", "\"+chr(13)+\"");
            s = s.replaceAll("\n", "\"+chr(10)+\"");
        } else
        {
            s = StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(s, "\"", "\"\""), "\r\n", "\"+chr(13)+chr(10)+\""), "\r", "\"+chr(13)+\""), "\n", "\"+chr(10)+\"");
        }
        return (new StringBuffer()).append("\"").append(s).append("\"").toString();
    }

    private String value;
    private final String QUOTE = "\"";
}
