/*
 * Binds a report object to one data field, with a formula cache as its field format and an
 * optional integer key for grid registries. setDataField is the one path that changes the field:
 * it updates the field's reference tracking and rebinds the format's formulas, and create, read,
 * readFrom and reset all go through it. There are two stored forms. write and read use one flat
 * stream. writeTo and readFrom use a main record, the inherited body, a field-format record and an
 * empty closing record.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.awt.Color;
import java.util.Set;

/**
 * A field object: shows the value of one field (a database field, formula, summary, parameter
 * ...) in a section or in a grid cell, with its layout state (font, colour, alignment) and the
 * field format (number, date, string ... formats).
 */
public class FieldObject2 extends FieldObjectBase
{
    static final int FIELD_OBJECT_RECORD = 160;
    static final int FIELD_OBJECT_END_RECORD = 161;
    static final int FIELD_FORMAT_RECORD = 162;

    /**
     * The default font kind of field objects.
     */
    static final int FIELD_FONT = 4;

    /**
     * One inch, the width of a field that has no size of its own.
     */
    static final int DEFAULT_FIELD_WIDTH = 1440;

    private DataField2 field = null;
    private FormulaCache fieldFormat = new FormulaCache();
    private Integer key = null;

    FieldObject2(FieldObjectSource container)
    {
        super(container);
    }

    /**
     * Creates a field object for the field in the given font and colour, sized to its preferred
     * size.
     */
    static FieldObject2 create(FieldObjectSource owner, DataField2 field, FontInfo font, Color color)
    {
        Assertions.check(owner != null && field != null && font != null);
        FieldObject2 object = new FieldObject2(owner);
        object.setDataField(field);
        // The alignment comes from the field. The layout state must be set before sizing, because
        // getPreferredSize reads its font.
        object.setLayoutState(new ObjectLayoutState(font, field.getAlignment(), color));
        object.setSize(object.getPreferredSize());
        return object;
    }

    /**
     * The size a new field takes in a report with the given context: one inch wide and as high as
     * the default field font.
     */
    static TwipSize getDefaultFieldSize(ReportContext2 context)
    {
        return new TwipSize(DEFAULT_FIELD_WIDTH, context.getDefaultFont(FIELD_FONT).getHeight());
    }

    /**
     * The text that names a field object by its field.
     */
    static String describeField(DataField2 field)
    {
        return field == null ? "Field" : field.getName();
    }

    protected String describe()
    {
        if (ReportObject.isGenericNaming())
        {
            return "Field";
        }
        return describeField(this.getDataField());
    }

    protected int getObjectType()
    {
        return ObjectFactory.FIELD;
    }

    public boolean isFieldObject()
    {
        return true;
    }

    public DataField2 getDataField()
    {
        return this.field;
    }

    /**
     * Every change of field goes through replaceReference, so the fields know who refers to them.
     */
    void setDataField(DataField2 field)
    {
        // The old field, the new one and this object all go to replaceReference, and its result
        // becomes the field. The format's formulas are then rebound to whatever is now held, null
        // included.
        this.field = DataField2.replaceReference(this.field, field, this);
        this.fieldFormat.bindFormulas(this.field);
    }

    public FormulaCache getFieldFormat()
    {
        return this.fieldFormat;
    }

    void setFieldFormat(FormulaCache fieldFormat)
    {
        Assertions.check(fieldFormat != null);
        // The cache is kept as given, not copied, and is bound to this object as its formula
        // context.
        this.fieldFormat = fieldFormat;
        this.fieldFormat.bindFormulaContext(this);
    }

    void setFontColour(Color colour)
    {
        Assertions.check(this.layoutState != null);
        this.layoutState.setColor(colour);
    }

    /**
     * The key under which the grid's object registry knows this object; null when it has none.
     */
    public Integer getKey()
    {
        return this.key;
    }

    /**
     * A grid's registry matches this boxed key with equals. If two objects get the same number,
     * the first in element order is the one found.
     */
    protected void setKey(int key)
    {
        this.key = Integer.valueOf(key);
    }

    public boolean isVisible()
    {
        return !this.format.isSuppressed();
    }

    /**
     * As high as the font, and as wide as the field's size in characters, an average character
     * taken as half the font height wide. A field without a size is one inch wide.
     */
    public TwipSize getPreferredSize()
    {
        // Falls back to the context's default field font when there is no layout state or it has
        // no font, so a size can be taken before a layout state is set.
        FontInfo font = this.layoutState != null ? this.layoutState.getFont() : null;
        if (font == null)
        {
            font = this.getContext().getDefaultFont(FIELD_FONT);
        }
        int characters = this.field == null ? 0 : this.field.getSize();
        // Example: a 10-character field in a font 240 twips high is 10 * 240 / 2 = 1200 twips wide
        // and 240 high. A null field, or a size of 0 or less, gives the 1440 default width.
        int width = characters > 0 ? characters * font.getHeight() / 2 : DEFAULT_FIELD_WIDTH;
        return new TwipSize(width, font.getHeight());
    }

    public void collectFields(Set fields, SectionFlags sectionFlags)
    {
        super.collectFields(fields, sectionFlags);
        // The base object goes first, then the field format, then the shown field itself, each
        // with the same section flags. A null field is passed on as it is.
        this.fieldFormat.applyTo(fields, sectionFlags);
        DataField2.applyFieldFlags(this.field, fields, sectionFlags);
    }

    public void reset()
    {
        // The field reference is dropped through setDataField first, so its reference tracking is
        // undone before the inherited reset releases the object.
        this.setDataField(null);
        super.reset();
    }

    void onLoaded()
    {
        super.onLoaded();
        // Binds the format first to this object and then to the field, as setFieldFormat and
        // setDataField do when the values change one at a time.
        this.fieldFormat.bindFormulaContext(this);
        this.fieldFormat.bindFormulas(this.field);
    }

    /*---------------------------------------
     *        Contents form
     *--------------------------------------*/

    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        super.write(writer);
        // A boolean flag comes before the field so that read knows whether a field follows. read
        // mirrors this order exactly: base state, flag, field, format.
        writer.writeBoolean(this.field != null);
        if (this.field != null)
        {
            this.getContext().getObjectFactory().writeField(this.field, writer);
        }
        this.fieldFormat.writeTo(writer);
    }

    void read(ArchiveReader reader, FieldObjectSource source) throws ArchiveException, SaveLoadException
    {
        super.read(reader, source);
        ReportObjectFactory factory = this.getContext().getObjectFactory();
        if (reader.readBoolean())
        {
            this.setDataField(factory.readField(reader));
        }
        // When the flag is false, read leaves the field as it was and does not clear one already
        // set.
        this.fieldFormat.readFrom(reader, factory);
    }

    /*---------------------------------------
     *        Record form
     *--------------------------------------*/

    /**
     * Reads a field object whose record comes next.
     */
    static FieldObject2 load(ArchiveReader reader, ReportContext2 context, FieldObjectSource container) throws SaveLoadException, ArchiveException
    {
        reader.startRecord(FIELD_OBJECT_RECORD, 1792, 101);
        FieldObject2 object = new FieldObject2(container);
        object.readFrom(reader, context);
        return object;
    }

    /**
     * Layout: a record with the base record and the field reference, the format records, and an
     * empty closing record. readFrom reads them in this order.
     */
    void writeTo(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(FIELD_OBJECT_RECORD, 1792, 1);
        // Inside the main record go the base record data, then the field flag and the field. The
        // body and the closing record follow outside it.
        super.writeTo(writer, context);
        writer.writeBoolean(this.field != null);
        if (this.field != null)
        {
            context.getObjectFactory().writeField(this.field, writer);
        }
        writer.endRecord();
        this.writeBody(writer, context);
        writer.startRecord(FIELD_OBJECT_END_RECORD, 1792, 0);
        writer.endRecord();
    }

    /**
     * The caller has entered the object's record.
     */
    void readFrom(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        super.readFrom(reader, context);
        if (reader.readBoolean())
        {
            this.setDataField(context.getObjectFactory().readField(reader));
        }
        reader.endRecord();
        // The body is read after the main record is closed, using this object's parent section,
        // which mirrors writeBody. The empty closing record is then entered and left, so the
        // reader ends up after the whole object.
        this.readBody(reader, context, this.getParentSection());
        reader.startRecord(FIELD_OBJECT_END_RECORD, 1792, 101);
        reader.endRecord();
    }

    void writeBody(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        super.writeBody(writer, context);
        writer.startRecord(FIELD_FORMAT_RECORD, 1792, 1);
        this.fieldFormat.writeTo(writer);
        writer.endRecord();
    }

    void readBody(ArchiveReader reader, ReportContext2 context, ReportSection section) throws SaveLoadException, ArchiveException
    {
        super.readBody(reader, context, section);
        reader.startRecord(FIELD_FORMAT_RECORD, 1792, 101);
        this.fieldFormat.readFrom(reader, context.getObjectFactory());
        reader.endRecord();
        // The context is rebound after the format's contents are read. Binding its formulas to the
        // field is left to onLoaded.
        this.fieldFormat.bindFormulaContext(this);
    }
}
