/*
 * Base for a grid of field objects placed inside a report section and a host container. It holds
 * the placement data shared by every kind of grid: width and height, an offset point, a size, and
 * links to the owning report, the section and the host. Subclasses supply object storage, grid
 * shape, rendering, padding and reference binding through the abstract methods. This class builds
 * new field objects, computes object positions relative to its offset, answers whether every
 * object is visible, and reads and writes its placement data. Two per-instance caches, one for
 * relative offsets and one for visibility, are filled on first use.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.FontProvider;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public abstract class ReportObjectBase2 {
    /**
     * Starting width and height for each new instance. They are mutable package-level statics, so
     * changing them affects only later constructions.
     */
    static int defaultWidth = 100;
    static int defaultHeight = 100;
    protected ReportOwner reportModel = null;
    protected ReportObjectContainer section = null;
    protected ContainerReportObject sectionHost = null;
    protected TwipSize size;
    protected TwipPoint offset;
    protected int width;
    protected int height;
    /**
     * cacheValid and cachedAllVisible hold the result of allVisible. offsetCache maps each field
     * object to its position relative to this grid and stays null until getOffsetFor first runs.
     */
    private boolean cacheValid;
    private boolean cachedAllVisible;
    private Map offsetCache;

    protected ReportObjectBase2() {
        this.size = TwipSize.ZERO_SIZE;
        this.offset = TwipPoint.ORIGIN;
        this.width = defaultWidth;
        this.height = defaultHeight;
        this.cacheValid = false;
        this.cachedAllVisible = false;
        this.offsetCache = null;
    }

    ReportObjectBase2(ReportOwner reportModel, ReportObjectContainer section, ContainerReportObject sectionHost) {
        this.size = TwipSize.ZERO_SIZE;
        this.offset = TwipPoint.ORIGIN;
        this.width = defaultWidth;
        this.height = defaultHeight;
        this.cacheValid = false;
        this.cachedAllVisible = false;
        this.offsetCache = null;
        this.reportModel = reportModel;
        this.section = section;
        this.sectionHost = sectionHost;
    }

    void reset() {
    }

    void addField(DataField2 field) {
        this.addFieldWithStyle(field, null);
    }

    protected abstract void addFieldWithStyle(DataField2 field, ObjectFormatState formatState);

    public abstract FieldObject2 getObject(int index);

    public abstract int getMinIndex();

    public abstract int getMaxIndex();

    protected abstract FieldObject2 objectAt(int row, int column);

    public abstract int getObjectCount();

    protected abstract DataField2 getFieldAt(int index);

    protected abstract void removeObjectAt(int index);

    protected abstract void removeObject(FieldObject2 object);

    protected abstract void clearObjects();

    protected abstract int getCapacity();

    protected abstract int getObjectLimit();

    protected abstract void setObjectCount(int count);

    protected abstract void growTo(int count);

    public abstract void setCount(int count);

    public abstract void setRowCount(int count);

    /**
     * The objects stand in a grid of rows and columns (setRowCount, setCount).
     */
    public abstract int getRowCount();

    public abstract int getColumnCount();

    protected abstract RenderResult render(ReportObject object, Bounds bounds);

    protected abstract boolean fitsWithin(Bounds bounds, int x, int y, boolean flag);

    protected abstract boolean containsObject(ReportObject object);

    /**
     * Sets the size from the objects, the border widths and the paddings.
     */
    protected abstract void updateSize();

    protected abstract int getWidthPadding();

    protected abstract int getHeightPadding();

    protected abstract void setWidthPadding(int padding);

    protected abstract void setHeightPadding(int padding);

    protected abstract boolean bindObject(ReportObject object, ReportObjectReference reference);

    protected abstract ReportObject findObjectByRef(ReportObjectReference reference);

    /**
     * Drops every cached relative offset. setOffset, setWidth and setHeight here do not clear it,
     * so getOffsetFor keeps returning earlier points until this is called.
     */
    protected void clearOffsetCache() {
        this.offsetCache = null;
    }

    ReportOwner getDocument() {
        return this.reportModel;
    }

    /**
     * Points each non-null object at the given section; null slots are skipped.
     */
    void applyToObjects(ReportSection reportSection) {
        int count = this.getObjectCount();

        for(int i = 0; i < count; ++i) {
            FieldObject2 object = this.getObject(i);
            if(object != null) {
                object.setSection(reportSection);
            }
        }

    }

    public ReportObjectContainer getSection() {
        return this.section;
    }

    void setSection(ReportObjectContainer section) {
        this.section = section;
    }

    public ContainerReportObject getSectionHost() {
        return this.sectionHost;
    }

    void setSectionHost(ContainerReportObject sectionHost) {
        this.sectionHost = sectionHost;
    }

    public TwipSize getSize() {
        return this.size;
    }

    void setSize(TwipSize size) {
        this.size = size;
    }

    TwipPoint getOffset() {
        return this.offset;
    }

    void setOffset(TwipPoint offset) {
        this.offset = offset;
    }

    /**
     * Replaces only the x coordinate of the offset; the width field itself is set through
     * setWidthValue.
     */
    void setWidth(int x) {
        this.offset = new TwipPoint(x, this.offset.y);
    }

    /**
     * Replaces only the y coordinate of the offset; the height field itself is set through
     * setHeightValue.
     */
    void setHeight(int y) {
        this.offset = new TwipPoint(this.offset.x, y);
    }

    /**
     * Gives the object's position moved back by this grid's offset: with an offset of (100, 50),
     * an object at (400, 300) gives (300, 250). The first call creates the map, sized to the
     * object count; later calls return the cached point for an object already seen.
     */
    public TwipPoint getOffsetFor(FieldObject2 object) {
        Assertions.check(object != null);
        if(this.offsetCache == null) {
            this.offsetCache = new HashMap(this.getObjectCount());
        } else {
            TwipPoint cached = (TwipPoint)this.offsetCache.get(object);
            if(cached != null) {
                return cached;
            }
        }

        TwipPoint relative = object.getPosition().offset(-this.offset.x, -this.offset.y);
        this.offsetCache.put(object, relative);
        return relative;
    }

    int getHeight() {
        return this.height;
    }

    void setHeightValue(int height) {
        this.height = height;
    }

    int getWidth() {
        return this.width;
    }

    void setWidthValue(int width) {
        this.width = width;
    }

    /**
     * Returns the first object whose formula under the given name is this exact instance. Matching
     * uses ==, so an equal but distinct formula is not found. Returns null when no object matches.
     */
    final ReportObject findObject(Formula2 formula, String name) {
        for(int i = 0; i < this.getObjectCount(); ++i) {
            FieldObject2 object = this.getObject(i);
            if(object.getProperties().getFormula(name) == formula) {
                return object;
            }
        }

        return null;
    }

    /**
     * Writes one record holding width and height as shorts, then the offset and the size, then the
     * index of the section and of the host within the report. The three assertions require the
     * links to be set, because the indexes are looked up through them.
     */
    void writeTo(ArchiveWriter writer, ReportContext2 context) throws ArchiveException, ArchiveFormatException, SaveLoadException {
        writer.startRecord(214, 1792, 1);
        writer.writeShort(this.width);
        writer.writeShort(this.height);
        this.offset.store(writer);
        this.size.store(writer);
        Assertions.check(this.reportModel != null);
        Assertions.check(this.section != null);
        Assertions.check(this.sectionHost != null);
        int sectionIndex = this.reportModel.indexOfSection(this.section);
        int hostIndex = this.reportModel.indexOfContainer(this.sectionHost);
        writer.writeInt(sectionIndex);
        writer.writeInt(hostIndex);
        writer.endRecord();
    }

    /**
     * Unlike writeTo, this writes width and height as ints, with no record framing and no section
     * or host indexes; loadFrom reads back the same layout.
     */
    public void saveContents(ArchiveWriter writer) throws ArchiveException, ArchiveFormatException, SaveLoadException {
        writer.writeInt(this.width);
        writer.writeInt(this.height);
        this.offset.store(writer);
        this.size.store(writer);
    }

    /**
     * Reads width and height as shorts, then the offset, the size and the two indexes, in that
     * order. It then resolves the section and host through reportModel, which must already be set,
     * and calls insertBorder on each with this object.
     */
    void readFrom(ArchiveReader reader) throws ArchiveException, ArchiveFormatException {
        reader.startRecord(214, 1792, 101);
        this.width = reader.readShort();
        this.height = reader.readShort();
        this.offset = TwipPoint.LoadFrom(reader);
        this.size = TwipSize.LoadFrom(reader);
        int sectionIndex = reader.readInt();
        int hostIndex = reader.readInt();
        this.section = this.reportModel.getSectionAt(sectionIndex);
        this.sectionHost = this.reportModel.getContainerAt(hostIndex);
        Assertions.check(this.section != null);
        Assertions.check(this.sectionHost != null);
        this.section.insertBorder(hostIndex, this);
        this.sectionHost.insertBorder(sectionIndex, this);
        reader.endRecord();
    }

    void initialize() {
    }

    void loadFrom(ArchiveReader reader) throws ArchiveFormatException, ArchiveException {
        this.width = reader.readInt();
        this.height = reader.readInt();
        this.offset = TwipPoint.LoadFrom(reader);
        this.size = TwipSize.LoadFrom(reader);
    }

    /**
     * Computed on the first call by scanning the objects until one is not visible, then reused
     * while cacheValid stays true; this class only ever sets cacheValid to true. An empty grid
     * counts as all visible.
     */
    public boolean allVisible() {
        if(!this.cacheValid) {
            this.cacheValid = true;
            this.cachedAllVisible = true;
            int count = this.getObjectCount();

            for(int i = 0; i < count; ++i) {
                if(!this.getObject(i).isVisible()) {
                    this.cachedAllVisible = false;
                    break;
                }
            }
        }

        return this.cachedAllVisible;
    }

    /**
     * Takes the font and color from the format state's position when a format state is given.
     * Otherwise it starts from getDefaultFont(0) of the context and, when a font provider exists,
     * derives a Verdana font that keeps the default's size, weight, style flags, character set and
     * pitch, with color black. The new object is then sized to its preferred size.
     */
    protected FieldObject2 createObject(DataField2 field, ObjectFormatState formatState) {
        Assertions.check(field != null);
        Object unusedObject = null;
        FieldObjectSource owner = this.reportModel.getFieldObject();
        ReportContext2 context = owner.getContext();
        Object unusedStyle = null;
        Color color = Color.black;
        FontInfo font;
        if(formatState != null) {
            font = formatState.getPosition().getFont();
            color = formatState.getPosition().getColor();
        } else {
            font = context.getDefaultFont(0);
            FontProvider fontProvider = context.getFontProvider();
            if(fontProvider != null) {
                font = fontProvider.deriveFont("Verdana", font.getSize(), font.getWeight(), font.getItalic(), font.getUnderline(), font.getStrikeout(), font.getCharSet(), font.getPitch());
            }
        }

        Assertions.check(font != null);
        FieldObject2 object = FieldObject2.create(owner, field, font, color);
        Assertions.check(object != null);
        TwipSize objectSize = object.getPreferredSize();
        object.setHeight(objectSize.cy);
        object.setWidth(objectSize.cx);
        return object;
    }
}
