package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * RunningTotalFieldID holds the name of the associated running total field.
 *
 */
public class RunningTotalFieldID extends FieldDescriptor
{
    /**
     * The only state, fixed at construction. It is all that write stores and all that read
     * restores.
     */
    private final String text;

    /**
     * Constructor
     *
     * @param name The name of the associated running total field.
     */
    private RunningTotalFieldID(String name)
    {
        super();
        this.text = name;
    }

    /**
     * Create a new RunningTotalFieldID instance based on the specified name value.
     *
     * @param name The name of the associated running total to reference.
     * @return A new RunningTotalFieldID instance associated with the specified name.
     */
    static public RunningTotalFieldID create(String name)
    {
        return new RunningTotalFieldID(name);
    }

    /**
     * @return The name of the running total field.
     */
    public String getText()
    {
        return text;
    }

    /**
     * @return The kind of this field descriptor.
     */
    ReportObjectType getKind()
    {
        // The kind is the same for every instance, whatever the name.
        return ReportObjectType.TENTH;
    }

    /**
     * Given a report definition, return the associated data field object.
     *
     * @param reportDefinition
     */
    public DataField2 resolve(ReportObjectFactory reportDefinition)
    {
        // The lookup is by name alone, so the link follows whatever field currently holds this
        // name. The factory's result for an unknown name is passed straight through.
        DataField2 section = reportDefinition.getSectionByName(text);
        return section;
    }

    /**
     * Load ourselves from storage.
     */
    static FieldDescriptor read(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        // Reads exactly one string, matching write, so the stored form is just the name.
        RunningTotalFieldID fieldID = new RunningTotalFieldID(reader.readString());
        return fieldID;
    }

    /**
     * Save ourselves into repository.
     *
     * @param writer
     */
    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        writer.writeString(text);
    }

    /**
     * @see Object#toString
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer("RunningTotalFieldID:");
        s.append("<name=" + text + ">");

        return s.toString();
    }

}
