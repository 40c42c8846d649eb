/*
 * Every assignment of format goes through setFormat, which passes the old and new field, with this
 * object as owner, to DataField2.replaceReference and stores the result. There are two save
 * formats. writeBinary and readBinary stream the base data, the cache, the field reference and the
 * z-order. writeRecord and readRecord use tagged records in which the parts after the first int
 * are optional on read. After readRecord, propagateFormat binds the formulas to the field, and the
 * report is flagged as having formulas when the layout or the cache holds any.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import java.awt.Color;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A formatted report object that holds one DataField2 reference in format and one FormulaCache.
 * Every write and read path below assumes both are set.
 */
public class ReportObject2 extends FormattedReportObject {
    private static final Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition");
    private DataField2 format = null;
    private FormulaCache border = null;

    /**
     * Used by createFromReader. format and border stay null until readRecord fills them.
     */
    ReportObject2() {
    }

    /**
     * The cache is compiled for df's value type under the report definition's locale, and only
     * then is the field set.
     */
    ReportObject2(ReportDefinition reportDef, DataField2 df, FieldObjectSource owner, com.dranetor.reports.common.ZOrderAllocator zOrderAllocator, Color color) {
        super(owner, zOrderAllocator, color, 0);
        this.border = FormulaCompiler.compile(reportDef.getLocale(), df.getValueType(), new FormulaCache());
        setFormat(df);
        Assertions.check(this.border != null);
        Assertions.check(df != null);
    }

    /**
     * A new FormulaCache is built from the one passed in rather than keeping that instance. The
     * field goes through setFormat like every other assignment.
     */
    ReportObject2(DataField2 format, ObjectLayoutState layoutState, FormulaCache border) {
        super(layoutState);
        Assertions.check(format != null);
        this.border = new FormulaCache(border);
        setFormat(format);
    }

    /**
     * Copies the object with a new layout and a new cache, both built from the source's own.
     */
    static ReportObject2 copy(ReportObject2 src) {
        return copyWith(src, null, null);
    }

    /**
     * A null layoutState or border is replaced by a new one built from src, and non-null arguments
     * are passed on as given. The constructor still builds a new cache from border. The format
     * reference is shared with src, and the z-order is copied after construction.
     */
    static ReportObject2 copyWith(ReportObject2 src, ObjectLayoutState layoutState, FormulaCache border) {
        if (layoutState == null) {
            ObjectLayoutState srcLayoutState = src.getLayoutState();
            layoutState = new ObjectLayoutState(srcLayoutState);
        }
        if (border == null) {
            border = new FormulaCache(src.getBorder());
        }
        ReportObject2 copy = new ReportObject2(src.getFormat(), layoutState, border);
        copy.setZOrder(src.getZOrder());
        return copy;
    }

    @Override
    void resetState() {
        // The field is cleared through setFormat, so the reference swap runs with a null
        // replacement before the base reset.
        setFormat(null);
        super.resetState();
    }

    public DataField2 getFormat() {
        return this.format;
    }

    void setFormat(DataField2 format) {
        // This is the only place the stored field changes. Assigning format directly would bypass
        // replaceReference.
        this.format = DataField2.replaceReference(this.format, format, this);
    }

    public FormulaCache getBorder() {
        return this.border;
    }

    /**
     * Stores the given cache as it is, unlike the constructor, which builds a new cache from it.
     */
    void setBorder(FormulaCache border) {
        this.border = border;
    }

    /**
     * Binds the layout's formulas and the cache to the given field. Either part is skipped when it
     * is null.
     */
    void propagateFormat(DataField2 field) {
        if (getLayoutState() != null) {
            getLayoutState().bindFormulas(field);
        }
        if (this.border != null) {
            this.border.bindFormulas(field);
        }
    }

    String getKindName() {
        return "";
    }

    public int getObjectKind() {
        return 2;
    }

    @Override
    void collectDependencies(Set deps, SectionFlags collectFlags) {
        super.collectDependencies(deps, collectFlags);
        // border is used here without a null check, so it must be set before dependencies are
        // collected.
        this.border.applyTo(deps, collectFlags);
        DataField2.applyFieldFlags(this.format, deps, collectFlags);
    }

    @Override
    void writeBinary(com.dranetor.reports.common.archive.ArchiveWriter writer) throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException {
        // The order is base data, cache, field reference, then z-order. readBinary reads them back
        // in the same order.
        super.writeBinary(writer);
        this.border.writeTo(writer);
        this.format.writeReference(writer);
        writer.writeInt(getZOrder());
    }

    @Override
    void readBinary(com.dranetor.reports.common.archive.ArchiveReader streamdata, ReportSection section) throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException {
        super.readBinary(streamdata, section);
        ReportContext2 context = section.getContext();
        FieldItem fieldItem = (FieldItem) context.getObjectFactory();
        boolean succeeded = true;
        // endChanges runs in the finally block whether or not readFrom throws. A failure in
        // endChanges is logged rather than replacing the exception in flight.
        context.beginChanges();
        this.border = new FormulaCache();
        try {
            this.border.readFrom(streamdata, fieldItem);
        } catch (CrystalException e) {
            // The cache's CrystalException is rethrown as an ArchiveException to fit this method's
            // signature.
            throw new com.dranetor.reports.common.archive.ArchiveException(e);
        } finally {
            try {
                context.endChanges(succeeded);
            } catch (ReportDefinitionException e) {
                log.error("Failed to notify report definition that we have finished changing", e);
            }
        }
        // The field and the z-order are read after endChanges, outside the change bracket.
        setFormat(fieldItem.readObject(streamdata, section));
        setZOrder(streamdata.readInt());
    }

    protected void writeRecord(com.dranetor.reports.common.archive.ArchiveWriter stream, ReportContext2 context) throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException {
        // Record 196 holds the field, a zero int, the z-order, the serial-number flag, the field's
        // index and its object type. readRecord reads them in this order and discards the zero
        // int.
        stream.startRecord(196, 1792, 1);
        FieldItem fieldItem = (FieldItem) this.format.getFieldDefinitions();
        fieldItem.writeField(this.format, stream);
        stream.writeInt(0);
        stream.writeInt(getZOrder());
        boolean hasSerialNumber = fieldItem.hasSerialNumber(this.format);
        // timing is the field's index within fieldItem. readRecord passes it back to findField to
        // locate the same field.
        int timing = fieldItem.indexOf(this.format);
        ReportObjectType type = this.format.getObjectType();
        stream.writeBoolean(hasSerialNumber);
        stream.writeInt(timing);
        stream.writeInt(type.getValue());
        stream.endRecord();
        // The base record, the cache record and the empty closing record 197 follow.
        super.writeBaseRecord(stream, context);
        this.border.writeRecord(stream, context);
        stream.startRecord(197, 1792, 0);
        stream.endRecord();
    }

    static FormattedReportObject createFromReader(com.dranetor.reports.common.archive.ArchiveReader reader, FormatConverter converter, ReportContext2 context) throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException {
        ReportObject2 obj = new ReportObject2();
        obj.readRecord(reader, converter, context);
        return obj;
    }

    protected void readRecord(com.dranetor.reports.common.archive.ArchiveReader reader, FormatConverter converter, ReportContext2 context) throws com.dranetor.reports.common.SaveLoadException, com.dranetor.reports.common.archive.ArchiveException {
        // Must run on a fresh object with no field yet, which createFromReader provides.
        Assertions.check(this.format == null);
        Assertions.check(context != null);
        boolean hasSerialNumber;
        int timing;
        int dataFieldID;
        FieldItem fieldItem = (FieldItem) context.getObjectFactory();
        DataField2 tmpDataField = fieldItem.readField(reader);
        setFormat(tmpDataField);
        // value is read but not used
        reader.readInt();
        // Each optional part is read only if bytes remain. A record that ends after the discarded
        // int keeps the current z-order and the field from readField.
        if (reader.bytesRemaining() > 0) {
            setZOrder(reader.readInt());
        }
        if (reader.bytesRemaining() > 0) {
            hasSerialNumber = reader.readBoolean();
            timing = reader.readInt();
            dataFieldID = reader.readInt();
            // When the serial-number flag is set, the stored type and index look up the field in
            // fieldItem. If nothing matches, the field from readField is kept.
            if (hasSerialNumber) {
                DataField2 subFormat = fieldItem.findField(ReportObjectType.fromValue(dataFieldID), timing);
                if (subFormat != null) {
                    setFormat(subFormat);
                }
            }
        }
        reader.endRecord();
        super.readBaseRecord(reader, context);
        // The cache is read using the value type of whichever field was finally chosen above.
        this.border = FormulaCache.readRecord(reader, context, this.format.getValueType());
        Assertions.check(this.border != null);
        // Missing defaults are filled by compiling against the context's locale, with the cache
        // just read as the starting point.
        if (this.border.needsDefaults() && tmpDataField != null) {
            this.border = FormulaCompiler.compile(context.getLocale(), this.format.getValueType(), this.border);
        }
        propagateFormat(this.format);
        // The report-wide HAS_FORMULAS option is only set here, never cleared.
        if (getLayoutState().hasFormulas() || this.border.hasFormulas()) {
            context.getOptions().setOption(com.dranetor.reports.common.enums.ReportFlag.HAS_FORMULAS, true);
        }
        reader.startRecord(197, 1792, 101);
        reader.endRecord();
    }

    public void accept(Object callingObject, com.dranetor.reports.common.ObjectVisitor visitor, Object callData) {
        acceptVisitor(visitor, callData);
    }

    void refreshFormat(ReportSection reportSection) {
        // Only summary fields are rebuilt, and the cast requires them to be ChartItemRef. The new
        // reference uses the section's current chart source and keeps every index. Nothing changes
        // for a null section, a null or non-summary field, or a field without a chart object.
        if (reportSection != null && this.format != null && this.format.isSummary()) {
            ChartItemRef chartFormat = (ChartItemRef) this.format;
            if (chartFormat.getChartObject() != null) {
                ReportObjectFactory roFactory = reportSection.getContext().getObjectFactory();
                setFormat(roFactory.createChartReference(reportSection.getChartSource(), chartFormat.getGroupLevel(), chartFormat.getSummaryIndex(), chartFormat.getFieldIndex(), chartFormat.getSeriesIndex(), chartFormat.getRowIndex(), chartFormat.getColumnIndex(), chartFormat.getValueIndex()));
            }
        }
    }

    void dispatch(Object visitor) {
        dispatchObject(visitor);
    }

    void processObject(Object aUData) {
        processData(aUData);
    }
}
