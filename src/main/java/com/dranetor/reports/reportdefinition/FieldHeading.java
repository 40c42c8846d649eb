package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.memory.MemoryStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A text object that holds the heading text of a field.
 */
public class FieldHeading extends TextObject
{
    /**
     * Empty after create, and in readFrom until the heading record has been read.
     */
    protected String headingText;

    /**
     * Creates a field heading in the given section.
     *
     * @param sec The ReportSection to which the field heading belongs.
     * @param headingText The heading text.
     */
    protected FieldHeading(ReportSection sec, String headingText)
    {
        super(sec);
        this.headingText = headingText;
    }

    /**
     * Creates a field heading with empty heading text in the given section.
     *
     * @param sec The section to which the field heading belongs.
     * @return The field heading object.
     */
    public static FieldHeading create(ReportSection sec)
    {
        Assertions.check(sec != null);

        // This explicit check throws even if the assertion above does not stop execution.
        if (sec == null)
        {
            throw new NullPointerException();
        }

        return new FieldHeading(sec, "");
    }

    /**
     * A heading has a type code of its own, so that its heading text is read back.
     */
    protected int getObjectType()
    {
        return ObjectFactory.FIELD_HEADING;
    }

    /**
     * Creates a field heading for the given text and initializes it.
     *
     * @param text The text to be displayed on the field heading.
     * @param section The section to which the field heading belongs.
     * @param fieldDefinition formula text
     * @return The field heading object.
     */
    public static FieldHeading createWithText(String text, ReportSection section, String fieldDefinition)
    {
        FieldHeading fieldHeading = new FieldHeading(section, text);

        // The section and its context must be non-null; unlike create, this method does not
        // check them. The text is shown in the context's heading font.
        fieldHeading.initText(fieldDefinition, section.getContext().getDefaultFont(3), null);

        return fieldHeading;
    }

    /**
     * Returns whether or not this is a user displayable object.
     * @return True
     */
    public boolean isDisplayable()
    {
        return true;
    }

    /**
     * Gets the value of field heading.
     *
     * @return The text associated with the heading.
     */
    public String getHeadingText()
    {
        return headingText;
    }

    /**
     * Sets the value of the field heading.
     *
     * @param heading The new text associated with the heading.
     */
    public void setHeadingText(String heading)
    {
        headingText = heading;
    }

    /**
     * Return's whether or not the field heading is editable.
     * @return False, as a field heading is not an editable object.
     */
    public boolean isEditable()
    {
        return false;
    }

    /**
     * Looks up the capitalized heading resource string and sets it as the display text.
     * 
     * @return A string containing the capitalized heading
     */
    public String getCapitalizedHeading()
    {
        // This getter also sets the display text as a side effect.
        String capHeading = getResourceString("FIELDHEADINGCAPITAL");
        setDisplayText(capHeading);

        return capHeading;
    }

    /**
     * Writes the heading text record.
     */
    protected void writeFields(ArchiveWriter out) throws SaveLoadException
    {
        // Uses the same record tag that readHeadingText starts with, so the heading text written
        // here can be read back there.
        out.startRecord(0x166, 0x700, 4);
        out.writeString(headingText);
        out.endRecord();
    }

    private void readHeadingText(ArchiveReader in)
            throws SaveLoadException
    {
        in.startRecord(0x166, 0x700, 0xa6);
        headingText = in.readString();
        in.endRecord();
    }

    /**
     * Returns a FieldHeading that is a clone of another TextObject
     * @param in the record reader holding the heading text
     * @param orig The text object to be cloned
     * @return a FieldHeading that is a clone of another TextObject
     * @throws SaveLoadException if there's an internal error.
     */
    static TextObject readFrom(ArchiveReader in, TextObject orig)
            throws SaveLoadException
    {
        // The new heading starts empty and takes its text from the record. The original object's
        // serialized fields are then replayed through a memory stream so that read fills in
        // the inherited state.
        TextObject obj = new FieldHeading(orig.getSection(), "");
        ((FieldHeading)obj).readHeadingText(in);
        // The original text object and the heading text are written to a memory stream
        // and then read back into the new field heading.
        MemoryStream ot = new MemoryStream();
        // 1792 is 0x700, the same value the input archive below is opened with.
        ArchiveWriter out = new ArchiveWriter(ot, 1792);
        try
        {
            // Write the parent TextObject to the stream.
            orig.write(out);
        }
        catch (SaveLoadException e)
        {
            throw new SaveLoadException(e);
        }
        // Appended after the TextObject data because read reads the base fields first and then
        // one string.
        out.writeString(((FieldHeading)obj).getHeadingText());
        orig.finish();
        // Prepare the memory stream so that we can read the data from it
        InputStream is;
        try
        {
            is = ot.getInputStream();
            // Skip the first two bytes before reading the data back.
            is.skip(2);
        }
        catch (IOException e)
        {
            throw new SaveLoadException(e);
        }
        ArchiveReader in2 = new ArchiveReader(is, 0x700);

        // Read the data back into the new field heading.
        ((FieldHeading)obj).read(in2, orig.getSection());
        ((FieldHeading)obj).setProperties(new ReportObjectProperties(orig.getProperties()));
        // Close off the streams.
        out.close();
        in2.close();
        try
        {
            is.close();
            ot.close();
        }
        catch (IOException e1)
        {
            throw new SaveLoadException(e1);
        }
        // The heading text read from the record was written into the stream and read back by
        // read, so it is kept.
        return obj;
    }

    /**
     * Writes the data members of this object to the given output stream.
     * @param out The output stream.
     * @throws SaveLoadException if there's an internal error.
     * @throws ArchiveException if there's a problem with the output stream.
     * @throws SaveLoadException if there's an internal error.
     */
    public void write(ArchiveWriter out)
            throws SaveLoadException, ArchiveException
    {
        // The base fields come first, then the heading string. read reads them in the same
        // order.
        super.write(out);
        out.writeString(headingText);
    }

    /**
     * Reads the data members of this object from the given input stream.
     */
    void read(ArchiveReader in, FieldObjectSource section)
            throws ArchiveException, SaveLoadException
    {
        // Callers must pass a ReportSection. readFrom passes the original object's section.
        Assertions.check(section instanceof ReportSection);
        super.read(in, section);
        headingText = in.readString();
    }

}
