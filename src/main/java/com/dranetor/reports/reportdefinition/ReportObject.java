/*
 * Gives every report object its geometry, names, formats and layout links: the position is kept in
 * an ObjectFormatter owned by a section, the size in a TwipSize. The report context is never
 * stored; it is asked of the container on each call, so default names, resource strings and the
 * format factory work only once the object sits in a container with a context. The formulas of the
 * formats are bound to the object whenever a format is set, when the object starts, after a
 * contents-form read (onLoaded) and at the end of readBody. In both stored forms the reading side
 * mirrors the order of writes field by field, so a change to one side must be made on the other.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Abstract base of every object placed in a report: fields, text, drawings, pictures, charts,
 * subreports and grids. An object lives in a container (a section, a grid or a cross-tab) that
 * supplies its report context; its position within the container is kept by an ObjectFormatter.
 * It holds the object format, the adornment (borders and fill) and, for objects that show text,
 * a layout state.
 * <p>
 * There are two stored forms. The contents form (write / read) is a plain stream that starts with
 * the object type code and is used for undo snapshots and grid cells. The record form (writeTo /
 * readFrom for the object record, writeBody / readBody for the format records) is the one kept in
 * report files; each subclass wraps the base record in its own record.
 */
public abstract class ReportObject implements FieldObjectSource
{
    /**
     * Record of the fields kept by this base class.
     */
    static final int OBJECT_RECORD = 167;
    /**
     * Ids of the three format records that writeBody writes and readBody expects, in this order.
     */
    static final int OBJECT_FORMAT_RECORD = 163;
    static final int ADORNMENT_RECORD = 164;
    static final int LAYOUT_STATE_RECORD = 165;

    /**
     * When set (system property com.dranetor.reports.genericObjectNames), objects describe
     * themselves by kind only, without the field they show.
     */
    private static final boolean GENERIC_NAMING = Boolean.getBoolean("com.dranetor.reports.genericObjectNames");

    /**
     * Replaced by setSection and by the contents-form read; every call to getContext goes through
     * it.
     */
    private FieldObjectSource container;
    /**
     * Can be null, in which case getPosition answers the origin and read creates a formatter.
     */
    protected ObjectFormatter position;
    private TwipSize size = TwipSize.ZERO_SIZE;
    /**
     * Null and the empty string both count as unnamed; getName then makes a default name.
     */
    private String name = null;
    private String displayText = null;
    /**
     * Set while the default name is made, so the search for names in use skips this object.
     */
    private boolean naming = false;
    /**
     * Each object starts with its own format objects, which the setters can replace but never with
     * null.
     */
    protected ReportObjectProperties format = new ReportObjectProperties();
    protected AdornmentProperties adornment = new AdornmentProperties();
    /**
     * Stays null for objects that show no text; reading creates it when the stream says one was
     * written.
     */
    protected ObjectLayoutState layoutState = null;
    private DefaultObjectProperties defaultProperties = null;
    /**
     * The layout links (ReportObjectContainer2) that tie this object to guidelines.
     */
    private List containers = new ArrayList();
    private int linkOffset = 0;

    ReportObject(FieldObjectSource container)
    {
        this(container, null, null);
    }

    /**
     * A null position starts the object at the origin, and a null size at zero size.
     */
    ReportObject(FieldObjectSource container, TwipPoint position, TwipSize size)
    {
        this.container = container;
        // The formatter records the container and the starting point; a null point starts at the
        // origin.
        this.position = ObjectFormatter.create(container, position);
        if (size != null)
        {
            this.size = size;
        }
    }

    /*---------------------------------------
     *        Owner and context
     *--------------------------------------*/

    /**
     * The report context comes from the container the object was created in or read into.
     */
    public ReportContext2 getContext()
    {
        // Null while the object has no container, which leaves getReportDocument null and stops
        // default naming.
        return this.container == null ? null : this.container.getContext();
    }

    public ReportDocument getReportDocument()
    {
        ReportContext2 context = this.getContext();
        return context == null ? null : context.getReportDocument();
    }

    /**
     * The section that holds the object. A drawing answers the section it ends in here.
     */
    public ReportSection getSection()
    {
        return this.getParentSection();
    }

    /**
     * The section the object's position is relative to, that is the section it starts in.
     */
    public ReportSection getParentSection()
    {
        // The owner of the formatter is the section the position is relative to.
        return this.position == null ? null : this.position.getOwner();
    }

    void setSection(ReportSection section)
    {
        Assertions.check(this.position != null);
        // The formatter's owner is always updated, even to null, but the container is replaced
        // only by a real section, so a null keeps the old context.
        this.position.setOwner(section);
        if (section != null)
        {
            this.container = section;
        }
    }

    /**
     * Takes the section again from the context after a load. The base object keeps its section, so
     * only subclasses that store section indexes act here.
     */
    void resolveSection()
    {
        // Only when the position has lost its owner and the container is a section does the
        // formatter take the container back as its owner.
        if (this.getParentSection() == null && this.container instanceof ReportSection)
        {
            this.position.setOwner((ReportSection)this.container);
        }
    }

    ObjectFormatter getObjectFormatter()
    {
        return this.position;
    }

    /*---------------------------------------
     *        Position and size
     *--------------------------------------*/

    public TwipPoint getPosition()
    {
        // Objects without a formatter answer the origin rather than null.
        return this.position == null ? TwipPoint.ORIGIN : this.position.getSpan();
    }

    void setPosition(TwipPoint point)
    {
        Assertions.check(point != null && this.position != null);
        this.position.setSpan(point);
    }

    public int getLeft()
    {
        return this.getPosition().x;
    }

    public int getTop()
    {
        return this.getPosition().y;
    }

    void setLeft(int left)
    {
        // Builds a new point from the current top, so the setPosition assertion still applies.
        this.setPosition(new TwipPoint(left, this.getTop()));
    }

    void setTop(int top)
    {
        this.setPosition(new TwipPoint(this.getLeft(), top));
    }

    public TwipSize getSize()
    {
        return this.size;
    }

    void setSize(TwipSize size)
    {
        Assertions.check(size != null);
        this.size = size;
    }

    public int getWidth()
    {
        return this.size.cx;
    }

    public int getHeight()
    {
        return this.size.cy;
    }

    void setWidth(int width)
    {
        this.setSize(new TwipSize(width, this.size.cy));
    }

    void setHeight(int height)
    {
        this.setSize(new TwipSize(this.size.cx, height));
    }

    public int getBottom()
    {
        // Bottom is top plus height, e.g. top 1440 and height 720 give 2160.
        return this.getTop() + this.getHeight();
    }

    public Bounds getBounds()
    {
        // A new Bounds is built on each call from the current position and size.
        return new Bounds(this.getPosition(), this.size);
    }

    /**
     * The width the border takes at the top of the object.
     */
    public int getTopOffset()
    {
        return this.adornment.getTopWidth();
    }

    /**
     * The width the border takes at the bottom of the object.
     */
    public int getBottomOffset()
    {
        return this.adornment.getBottomWidth();
    }

    /**
     * The width the border takes at the left of the object.
     */
    public int getLeftOffset()
    {
        return this.adornment.getLeftWidth();
    }

    /**
     * The width the border takes at the right of the object.
     */
    public int getRightOffset()
    {
        return this.adornment.getRightWidth();
    }

    /**
     * Converts a point relative to this object into a point relative to its container.
     */
    TwipPoint convertToAbsolute(TwipPoint point)
    {
        return point.offset(this.getLeft(), this.getTop());
    }

    /*---------------------------------------
     *        Names
     *--------------------------------------*/

    /**
     * An object without a name gets a default one, built from its type name, as soon as it has a
     * context to make the name unique in.
     */
    public String getName()
    {
        // A default name is made only when the object is unnamed, no default name is being made,
        // and it already belongs to a document to check names against.
        if ((this.name == null || this.name.length() == 0) && !this.naming && this.getReportDocument() != null)
        {
            // findObjectByName calls getName on every object of the document, this one included;
            // the flag makes that inner call return the current name instead of starting the
            // naming again without end.
            this.naming = true;
            this.assignDefaultName();
            this.naming = false;
        }
        return this.name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    /**
     * An object whose type has no name keeps no default name.
     */
    void assignDefaultName()
    {
        String base = this.getTypeName();
        // Leaves the name null when the type name is null, so such objects stay unnamed.
        this.name = base == null ? null : this.createDefaultName(base);
    }

    /**
     * Returns base followed by the lowest number from 1 on that no object of the document is named
     * with, for example Box3.
     */
    String createDefaultName(String base)
    {
        ReportDocument document = this.getReportDocument();
        // Counts up until a name is free: with Box1 and Box2 in use and base Box, it returns Box3.
        for (int i = 1; ; ++i)
        {
            String candidate = base + i;
            // Without a document there is nothing to clash with, so the first candidate, base
            // followed by 1, is returned.
            if (document == null || document.findObjectByName(candidate) == null)
            {
                return candidate;
            }
        }
    }

    /**
     * The text that names the kind of the object to a user; subclasses fill it in lazily.
     */
    public String getDisplayText()
    {
        return this.displayText;
    }

    void setDisplayText(String text)
    {
        this.displayText = text;
    }

    String getResourceString(String key)
    {
        ReportContext2 context = this.getContext();
        Assertions.check(context != null);
        // A context is required; a key missing from the bundle comes back as the key itself.
        return ReportDefinitionResources.loadString(context.getLocale(), key);
    }

    public static boolean isGenericNaming()
    {
        return GENERIC_NAMING;
    }

    /**
     * The base of default names.
     */
    protected String getTypeName()
    {
        // Subclasses override this to give each kind its own base name for createDefaultName.
        return "Object";
    }

    /**
     * The code that starts the contents form and that ObjectFactory creates the object from.
     */
    protected abstract int getObjectType();

    /*---------------------------------------
     *        Kind
     *--------------------------------------*/

    public boolean isFieldObject()
    {
        return false;
    }

    public boolean isTextObject()
    {
        return false;
    }

    public boolean isSubreportObject()
    {
        return false;
    }

    public boolean isCrossTabObject()
    {
        return false;
    }

    /**
     * True for every drawing (box or line).
     */
    public boolean isLineObject()
    {
        return false;
    }

    public boolean isLine()
    {
        return false;
    }

    public boolean isGraph()
    {
        return false;
    }

    /**
     * True for objects whose size the user cannot change.
     */
    public boolean isFixedSize()
    {
        return false;
    }

    /**
     * True for objects that take up a whole section.
     */
    public boolean isBlockBound()
    {
        return false;
    }

    /**
     * True for a heading that shows another object's name (FieldHeading); the other objects are
     * the ones a heading may follow.
     */
    public boolean isDisplayable()
    {
        return false;
    }

    /**
     * A locked object keeps its place among the objects of its section: an object that takes up
     * the whole section stays beneath the others.
     */
    public boolean isLocked()
    {
        // In this class only objects that take up the whole section are locked.
        return this.isBlockBound();
    }

    /**
     * True while the report the object belongs to cannot be changed.
     */
    public boolean isReadOnly()
    {
        ReportContext2 context = this.getContext();
        return context != null && context.isReadOnly();
    }

    public boolean isGrid()
    {
        return false;
    }

    /**
     * The grid this object is; only grids answer one.
     */
    public FieldObject getGrid()
    {
        return null;
    }

    /**
     * The grid the object is placed in, or null for an object placed in a section.
     */
    public FieldObject getFieldObject()
    {
        // Only a container that is itself a FieldObject counts; a section as container gives null.
        return this.container instanceof FieldObject ? (FieldObject)this.container : null;
    }

    /**
     * The field the object shows; only field objects answer one.
     */
    public DataField2 getDataField()
    {
        return null;
    }

    /**
     * A container object holds other objects (a grid, a cross-tab or a chart).
     */
    public boolean isContainer()
    {
        return false;
    }

    public boolean hasContents()
    {
        return true;
    }

    /**
     * An object whose start and end sections differ links two sections.
     */
    public boolean isCrossSectionLink()
    {
        // In this class getSection returns the parent section, so the answer is false unless a
        // subclass gives a different end section.
        return this.getSection() != this.getParentSection();
    }

    /*---------------------------------------
     *        Formats
     *--------------------------------------*/

    public ReportObjectProperties getProperties()
    {
        return this.format;
    }

    void setProperties(ReportObjectProperties properties)
    {
        Assertions.check(properties != null);
        this.format = properties;
        // A new format object is bound to this object at once, so its formulas do not keep the
        // context of the object they came from.
        this.format.bindFormulaContext(this);
    }

    /**
     * @return whether the object's format gives it a hyperlink (a type other than none)
     */
    public boolean hasHyperlink()
    {
        // Any type code other than 0 counts as a hyperlink.
        return this.format.getIntValue(ReportObjectProperties.HYPERLINK_TYPE_KEY) != 0;
    }

    public AdornmentProperties getAdornmentFormat()
    {
        return this.adornment;
    }

    void setAdornmentFormat(AdornmentProperties adornment)
    {
        Assertions.check(adornment != null);
        this.adornment = adornment;
        this.adornment.bindFormulaContext(this);
    }

    /**
     * Null for objects that show no text.
     */
    public ObjectLayoutState getLayoutState()
    {
        return this.layoutState;
    }

    void setLayoutState(ObjectLayoutState layoutState)
    {
        this.layoutState = layoutState;
        // Null clears the layout state; only a real one is bound.
        if (layoutState != null)
        {
            layoutState.bindFormulaContext(this);
        }
    }

    public DefaultObjectProperties getDefaultProperties()
    {
        return this.defaultProperties;
    }

    void setDefaultProperties(DefaultObjectProperties defaultProperties)
    {
        this.defaultProperties = defaultProperties;
    }

    /**
     * Adds the fields that the formulas of this object's formats refer to.
     */
    public void collectFields(Set fields, SectionFlags sectionFlags)
    {
        // Each format adds the fields its formulas use to the shared set, with the layout state
        // included only when the object has one.
        this.format.applyTo(fields, sectionFlags);
        this.adornment.applyTo(fields, sectionFlags);
        if (this.layoutState != null)
        {
            this.layoutState.applyTo(fields, sectionFlags);
        }
    }

    /*---------------------------------------
     *        Layout links
     *--------------------------------------*/

    void setContainer(ReportObjectContainer2 link)
    {
        // Null links and links already present are ignored, so each link appears at most once.
        if (link != null && !this.containers.contains(link))
        {
            this.containers.add(link);
        }
    }

    void removeConnectionLink(ConnectionLink link)
    {
        this.containers.remove(link);
    }

    public int getContainerCount()
    {
        return this.containers.size();
    }

    ReportObjectContainer2 getContainer(int index)
    {
        return (ReportObjectContainer2)this.containers.get(index);
    }

    public boolean isLinked()
    {
        return !this.containers.isEmpty();
    }

    /**
     * The link that ties this object to the given guideline, or null.
     */
    ReportObjectContainer2 findContainerIn(LayoutNode node)
    {
        for (Iterator iter = this.containers.iterator(); iter.hasNext(); )
        {
            ReportObjectContainer2 link = (ReportObjectContainer2)iter.next();
            // Compares owners by identity, not by equals.
            if (link.getOwner() == node)
            {
                return link;
            }
        }
        return null;
    }

    /**
     * The distance from the guideline the object is linked to down to its top.
     */
    void setLinkOffset(int offset)
    {
        this.linkOffset = offset;
    }

    /*---------------------------------------
     *        Lifecycle
     *--------------------------------------*/

    /**
     * Drops the layout links; each link unregisters itself from this object.
     */
    void release()
    {
        // Copies the list first: clearing each link unregisters it from this object and so changes
        // the list being walked.
        List links = new ArrayList(this.containers);
        for (Iterator iter = links.iterator(); iter.hasNext(); )
        {
            ((ConnectionLink)iter.next()).clear();
        }
        // Empties the list even when a link did not remove itself.
        this.containers.clear();
    }

    void dispose()
    {
        this.release();
    }

    /**
     * Called when a section starts to be laid out with this object: the formulas of its formats
     * are bound to it again.
     */
    void start()
    {
        this.bindFormats();
    }

    /**
     * Called once the object and its formats have been read.
     */
    void onLoaded()
    {
        // Formats are bound before the section is resolved, so the formulas are tied to this
        // object before its owner is settled.
        this.bindFormats();
        this.resolveSection();
    }

    private void bindFormats()
    {
        this.format.bindFormulaContext(this);
        this.adornment.bindFormulaContext(this);
        if (this.layoutState != null)
        {
            this.layoutState.bindFormulaContext(this);
        }
    }

    /*---------------------------------------
     *        Contents form
     *--------------------------------------*/

    /**
     * Reads one object in the contents form: the type code, then the object itself.
     */
    static ReportObject read(ArchiveReader reader, ReportSection section) throws SaveLoadException, ArchiveException
    {
        // The factory consumes the type code that write put first and creates an object of the
        // matching class.
        ReportObject object = ObjectFactory.read(reader, section);
        // The cast is needed because read takes the container as a FieldObjectSource; the section
        // becomes the object's container.
        object.read(reader, (FieldObjectSource) section);
        // Binds the formats and restores the section only once all fields have been read.
        object.onLoaded();
        return object;
    }

    /**
     * Writes the type code, name, display text, position, size and the formats. read takes them
     * back after ObjectFactory has read the type code.
     */
    public void write(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        // The type code goes first so that ObjectFactory can pick the class before the object
        // reads the rest.
        writer.writeShort(this.getObjectType());
        // A null name or display text is written as the empty string; read turns an empty display
        // text back into null.
        writer.writeString(this.name == null ? "" : this.name);
        writer.writeString(this.displayText == null ? "" : this.displayText);
        // Position goes before size; read takes them back in this order.
        this.getPosition().store(writer);
        this.size.store(writer);
        this.format.writeTo(writer);
        this.adornment.writeTo(writer);
        // A presence flag precedes each optional part, so the reader knows whether to read it.
        writer.writeBoolean(this.layoutState != null);
        if (this.layoutState != null)
        {
            this.layoutState.writeTo(writer);
        }
        writer.writeBoolean(this.defaultProperties != null);
        if (this.defaultProperties != null)
        {
            this.defaultProperties.writeTo(writer);
        }
    }

    void read(ArchiveReader reader, FieldObjectSource source) throws ArchiveException, SaveLoadException
    {
        Assertions.check(source != null);
        // Takes the new container before anything else, because the format factory below is found
        // through the context it supplies.
        this.container = source;
        // Creates a formatter only when the object has none yet, for the container just set.
        if (this.position == null)
        {
            this.position = ObjectFormatter.create(source, null);
        }
        this.name = reader.readString();
        this.displayText = reader.readString();
        // Only the display text goes back to null; an empty name stays the empty string, and
        // getName then makes a default name.
        if (this.displayText.length() == 0)
        {
            this.displayText = null;
        }
        this.setPosition(TwipPoint.LoadFrom(reader));
        this.size = TwipSize.LoadFrom(reader);
        // The container must supply a context here, since the factory for the formats is taken
        // from it.
        ReportObjectFactory factory = this.getContext().getObjectFactory();
        this.format.readFrom(reader, factory);
        this.adornment.readFrom(reader, factory);
        if (reader.readBoolean())
        {
            if (this.layoutState == null)
            {
                // Keeps an existing layout state and reads into it; creates one only when the
                // object had none.
                this.layoutState = new ObjectLayoutState(this);
            }
            this.layoutState.readFrom(reader, factory);
        }
        if (reader.readBoolean())
        {
            // The defaults object is replaced by the one read.
            this.defaultProperties = DefaultObjectProperties.read(reader, this);
        }
    }

    /*---------------------------------------
     *        Record form
     *--------------------------------------*/

    /**
     * Writes the base record: name, display text and size, then the position record.
     */
    void writeTo(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(OBJECT_RECORD, 1792, 1);
        // getName is called for its effect: an unnamed object gets its default name before
        // this.name is written.
        writer.writeString(this.getName() == null ? "" : this.name);
        writer.writeString(this.displayText == null ? "" : this.displayText);
        this.size.store(writer);
        writer.endRecord();
        // The position record follows the base record rather than sitting inside it; readFrom
        // reads it after endRecord.
        this.position.writeTo(writer);
    }

    /**
     * Reads what writeTo wrote. The position read keeps the section the object was created in.
     */
    void readFrom(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        reader.startRecord(OBJECT_RECORD, 1792, 101);
        this.name = reader.readString();
        this.displayText = reader.readString();
        if (this.displayText.length() == 0)
        {
            this.displayText = null;
        }
        this.size = TwipSize.LoadFrom(reader);
        reader.endRecord();
        // The formatter is read as a separate record and must be present.
        ObjectFormatter formatter = ObjectFormatter.readFrom(reader);
        Assertions.check(formatter != null);
        // The owner is taken from the current position before that position is replaced, so the
        // object keeps the section it was created in.
        formatter.setOwner(this.getParentSection());
        this.position = formatter;
    }

    /**
     * Writes the format records: object format, adornment, layout state (an empty record when
     * there is none) and the report part defaults.
     */
    void writeBody(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(OBJECT_FORMAT_RECORD, 1792, 1);
        this.format.writeTo(writer);
        writer.endRecord();
        writer.startRecord(ADORNMENT_RECORD, 1792, 1);
        this.adornment.writeTo(writer);
        writer.endRecord();
        // The layout state record is always written, and stays empty for an object without a
        // layout state.
        writer.startRecord(LAYOUT_STATE_RECORD, 1792, 1);
        if (this.layoutState != null)
        {
            this.layoutState.writeTo(writer);
        }
        writer.endRecord();
        DefaultObjectProperties.writeDefaults(writer, this.defaultProperties);
    }

    void readBody(ArchiveReader reader, ReportContext2 context, ReportSection section) throws SaveLoadException, ArchiveException
    {
        ReportObjectFactory factory = context.getObjectFactory();
        reader.startRecord(OBJECT_FORMAT_RECORD, 1792, 101);
        this.format.readFrom(reader, factory);
        reader.endRecord();
        reader.startRecord(ADORNMENT_RECORD, 1792, 101);
        this.adornment.readFrom(reader, factory);
        reader.endRecord();
        reader.startRecord(LAYOUT_STATE_RECORD, 1792, 101);
        // An empty record means no layout state was written, so the object keeps what it has; only
        // a record with bytes is read.
        if (reader.bytesRemaining() > 0)
        {
            if (this.layoutState == null)
            {
                this.layoutState = new ObjectLayoutState(this);
            }
            this.layoutState.readFrom(reader, factory);
        }
        reader.endRecord();
        // The defaults are replaced by what readDefaults returns for this object.
        this.defaultProperties = DefaultObjectProperties.readDefaults(reader, context, this);
        // Binds the formulas of the formats just read to this object, as onLoaded does for the
        // contents form.
        this.bindFormats();
    }
}
