/*
 * Reads a section's settings from an archive stream and writes them back in the same field order.
 * `load` fills the fields in stream order: height, page size and a formula flag, then two
 * versioned blocks, the layout, optional formulas, the section's objects and the section format.
 * `write` emits the same sequence, so any field added to one method must be added at the same
 * place in the other. The formula flag is written before the layout, but it decides whether a
 * formula block appears after it.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.reportdefinition.ObjectFormatData;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.reportdefinition.ReportObjectMarker;
import com.dranetor.reports.reportdefinition.ReportSectionBase;

import java.util.ArrayList;

/**
 * Holds information about a report section.
 *
 */
public class ReportSectionData extends DataEngineBase implements ReportObjectMarker
{
    double height;
    com.dranetor.reports.common.TwipSize pageSize;
    SectionLayout layout;
    ObjectFormatData formula;
    ArrayList reserved = new ArrayList();
    ArrayList extraList = new ArrayList();
    ArrayList fieldNames = new ArrayList();
    ArrayList formulaNames = new ArrayList();
    ArrayList auxList = new ArrayList();
    ArrayList tagList = new ArrayList();
    double gap;
    double spacing;

    double top;
    double left;
    double width;

    Boolean isVisible;
    TwipSize fixedSize;

    Boolean isPrinted;
    Boolean isHidden;

    String title;

    com.dranetor.reports.common.FormatSettings format;

    boolean isDirty;

    /**
     * Creates an empty instance and fills it through `load`, so the reader must be positioned at
     * the section height.
     */
    static ReportSectionData read(com.dranetor.reports.common.archive.ArchiveReader reader,
                                  ReportDocument document)
            throws SaveLoadException
    {
        ReportSectionData data = new ReportSectionData();
        data.load(reader, document);
        return data;
    }


    /**
     * Loads the section into memory.
     *
     * @param reader
     * @param document
     */
    void load(com.dranetor.reports.common.archive.ArchiveReader reader, ReportDocument document)
            throws SaveLoadException
    {
        // Load actual data
        height = reader.readDouble();   // Section height

        // Width is read before height, matching the order `write` uses for `pageSize.cx` and
        // `pageSize.cy`; swapping either side would transpose the page size.
        int sectionWidth = reader.readInt();    // Section width
        int sectionHeight = reader.readInt();   // Section height
        pageSize = new com.dranetor.reports.common.TwipSize(sectionWidth, sectionHeight);
        // This flag has to be kept until after the layout is read, because only then does it
        // decide whether a formula block follows.
        boolean hasFormulas = reader.readBoolean();
        int ver = reader.readShort();
        // A version of zero or less means no name lists follow, so `fieldNames` and `formulaNames`
        // stay the empty lists from their initialisers. With version 1 and a count of 2, two
        // strings are read into each list.
        if (ver > 0)
        {
            // Load section data
            int count = reader.readInt();
            fieldNames = new ArrayList(count);
            for (int i = 0; i < count; i++)
            {
                String name = reader.readString();
                fieldNames.add(name);
            }

            count = reader.readInt();
            formulaNames = new ArrayList(count);
            for (int i = 0; i < count; i++)
            {
                String name = reader.readString();
                formulaNames.add(name);
            }
        }

        // Gap and spacing
        ver = reader.readShort();
        // When this block's version is zero or less, `gap` and `spacing` keep their default of
        // 0.0.
        if (ver > 0)
        {
            gap = reader.readDouble();
            spacing = reader.readDouble();
        }

        reader.endRecord();  // Section spacer
        layout = new SectionLayout();   // Section layout
        layout.read(reader, document);

        // Without the flag, `formula` stays null, and `hasFormula` then reports false.
        if (hasFormulas)
        {
            formula = ObjectFormatData.read(reader, document.getContext());   // Section formulas
        }

        // Load objects
        SectionReader sectionReader = SectionReader.read(reader, document);
        setSectionReader(sectionReader);
        // Every loaded section is marked as having objects, whatever the section reader contains.
        boolean hasObjects = true;
        setHasObjects(hasObjects);

        // Load section format
        setSectionFormat(((ReportSectionBase)sectionReader.getDefinition()).getSectionFormat());
        reader.startRecord(71, 1793, 2);  // End section stamp

        reader.endRecord();  // Section spacer
    }


    boolean hasFormula()
    {
        return formula != null;
    }


    protected void write(com.dranetor.reports.common.archive.ArchiveWriter writer, ReportDocument document)
            throws SaveLoadException
    {
        writer.startRecord(70, 1793, 4);   // Begin section stamp

        writer.writeDouble(height);
        writer.writeInt(pageSize.cx);
        writer.writeInt(pageSize.cy);
        // The flag is derived from `formula` itself, so the flag and the formula block written
        // later always agree.
        boolean hasFormulas = hasFormula();
        writer.writeBoolean(hasFormulas);

        // Write section data
        writer.writeShort((short) 1);
        int count = fieldNames.size();
        writer.writeInt(count);

        for (int i = 0; i < count; i++)
        {
            writer.writeString((String)fieldNames.get(i));
        }

        count = formulaNames.size();
        writer.writeInt(count);
        for (int i = 0; i < count; i++)
        {
            writer.writeString((String)formulaNames.get(i));
        }

        // Gap and spacing
        writer.writeShort((short) 1);
        writer.writeDouble(gap);
        writer.writeDouble(spacing);

        writer.endRecord();  // Section spacer

        // Section layout
        layout.write(writer, document);

        // Formulas
        if (hasFormulas)
        {
            formula.write(writer, document.getContext());   // Section formulas
        }

        // write objects
        SectionReader sectionReader = getSectionReader();
        sectionReader.write(writer, document);

        writer.startRecord(71, 1793, 0);   // End section stamp

        // Writes section spacer
        writer.endRecord();
    }
}
