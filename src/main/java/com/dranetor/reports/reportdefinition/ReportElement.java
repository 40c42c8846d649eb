/*
 * ReportElement is the base for layout elements that may own a value object (a FieldObject2) and a
 * total object (a TextObject), framed by a list of border objects. The element's padding is read
 * from its first border, or else inherited from getParentElement(). The sizing methods convert
 * between outer sizes and inner content sizes by subtracting or adding that padding twice per
 * axis. Element state is persisted in one of two ways. In the first, writeTo is followed by
 * writeSubObjects, and readFrom is followed by loadSubObjects. In the second, writeContents pairs
 * with readFromArchive, where the field order of one must match the other.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.FormatSettings;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formulas.FormulaTextUpdater;
import com.dranetor.reports.formulas.operands.OperandContext;
import com.dranetor.reports.formulas.operands.OperandFunctionSet;
import com.dranetor.reports.reportdefinition.formulafunctions.builtin.GridRowColumnFunctions;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class ReportElement
{
    /**
     * 1440 twips make one inch. The same number is used directly as the default width of the total
     * object.
     */
    static final int TWIPS_PER_INCH = 1440;
    protected ReportOwner owner;
    /**
     * Holds ReportObjectBase2 entries. Index 0 is special, because every padding getter reads from
     * it.
     */
    protected List borders;
    /**
     * The no-argument constructor leaves this false, and the owner constructor sets it true. While
     * it is false, moveBy does nothing.
     */
    protected boolean enabled;
    protected ReportObjectBase container;
    protected String formulaText;
    protected short zOrder;
    protected FieldObject2 valueObject;
    protected TextObject totalObject;
    /**
     * Inner sizes with padding excluded. getTotalWidth and getTotalHeight add the padding back.
     */
    protected int contentWidth;
    protected int contentHeight;
    /**
     * These flags are taken from the archive by readFrom and decide which sub-objects
     * loadSubObjects loads. writeTo refreshes them from the current sub-objects just before
     * writing them.
     */
    protected boolean hasValueObject;
    protected boolean hasTotalObject;
    protected TwipPoint location;
    protected TwipSize size;
    protected Color backColor;
    
    protected ReportElement() {
        this.owner = null;
        this.borders = new ArrayList();
        this.enabled = false;
        this.container = null;
        this.formulaText = "";
        this.zOrder = 0;
        this.valueObject = null;
        this.totalObject = null;
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.hasValueObject = false;
        this.hasTotalObject = false;
        this.location = TwipPoint.ORIGIN;
        this.size = TwipSize.ZERO_SIZE;
    }
    
    /**
     * Sets the same defaults as the protected constructor, then stores the owner and z-order and
     * enables the element.
     */
    ReportElement(final ReportOwner owner, final short n) {
        this.owner = null;
        this.borders = new ArrayList();
        this.enabled = false;
        this.container = null;
        this.formulaText = "";
        this.zOrder = 0;
        this.valueObject = null;
        this.totalObject = null;
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.hasValueObject = false;
        this.hasTotalObject = false;
        this.location = TwipPoint.ORIGIN;
        this.size = TwipSize.ZERO_SIZE;
        this.owner = owner;
        this.zOrder = n;
        this.enabled = true;
    }
    
    /**
     * Releases both sub-objects and drops them, so the getters return null afterwards. Callers
     * must not use a previously obtained value or total object after this. It also clears the
     * container's cache when a container is set.
     */
    void dispose() {
        if (this.container != null) {
            this.container.clearCache();
        }
        if (this.totalObject != null) {
            this.totalObject.release();
            this.totalObject = null;
        }
        if (this.valueObject != null) {
            this.valueObject.release();
            this.valueObject = null;
        }
    }
    
    boolean hasContainer() {
        return this.container != null;
    }
    
    ReportOwner getOwner() {
        return this.owner;
    }
    
    /**
     * Moves whichever sub-objects exist into the given section. A missing sub-object is skipped.
     */
    void applyTo(final ReportSection reportSection) {
        final FieldObject2 valueObject = this.getValueObject();
        if (valueObject != null) {
            valueObject.setSection(reportSection);
        }
        final TextObject totalObject = this.getTotalObject();
        if (totalObject != null) {
            totalObject.setSection(reportSection);
        }
    }
    
    /**
     * Shifts every border's offset by n across and n2 down. The element's own location is left as
     * it is. Example: an offset of (100, 50) moved by (20, -10) becomes (120, 40).
     */
    void moveBy(final int n, final int n2) {
        if (!this.isEnabled()) {
            return;
        }
        for (int borderCount = this.getBorderCount(), i = 0; i < borderCount; ++i) {
            final ReportObjectBase2 border = this.getBorder(i);
            border.setOffset(border.getOffset().offset(n, 0));
            border.setOffset(border.getOffset().offset(0, n2));
        }
    }
    
    /**
     * Asserts that a container exists. Code that can run before setContainer should check
     * hasContainer() first.
     */
    public ReportObjectBase getContainer() {
        Assertions.check(this.container != null);
        return this.container;
    }
    
    /**
     * Only the cache of the previous container is cleared. The new container is stored without
     * being touched.
     */
    void setContainer(final ReportObjectBase container) {
        final ReportObjectBase container2 = this.container;
        this.container = container;
        if (container2 != null) {
            container2.clearCache();
        }
    }
    
    public TwipPoint getLocation() {
        return this.location;
    }
    
    /**
     * A new point is built instead of changing the current one, which starts out as the shared
     * TwipPoint.ORIGIN.
     */
    protected void setTop(final int n) {
        this.location = new TwipPoint(this.location.x, n);
    }
    
    protected void setLeft(final int n) {
        this.location = new TwipPoint(n, this.location.y);
    }
    
    public TwipSize getSize() {
        return this.size;
    }
    
    Bounds getBounds() {
        return new Bounds(this.location, this.size);
    }
    
    /**
     * Builds a frame around the total object. The frame uses the larger of the object's size and
     * the content size, grown by twice the summed padding on each axis, with its origin moved back
     * by the summed padding. Example: left plus right padding of 80 and a width of max(1440, 1000)
     * = 1440 give a frame width of 1600, starting 80 twips left of the object. It returns null
     * when there is no total object or when either dimension is zero.
     */
    private Bounds computeTotalFrame() {
        final int n = this.getLeftPadding() + this.getRightPadding();
        final int n2 = this.getTopPadding() + this.getBottomPadding();
        Bounds rect = null;
        if (this.totalObject != null) {
            final int max = Math.max(this.totalObject.getWidth(), this.contentWidth);
            final int max2 = Math.max(this.totalObject.getHeight(), this.contentHeight);
            if (max != 0 && max2 != 0) {
                final TwipPoint position = this.totalObject.getPosition().offset(-n, -n2);
                rect = new Bounds(position, new TwipSize(max + 2 * n, max2 + 2 * n2));
            }
        }
        return rect;
    }
    
    /**
     * Returns null when there is no value object. Otherwise the frame's position is the object's
     * position moved back by the summed left+right and top+bottom padding, and its size is taken
     * from the value object's getSize().
     */
    private Bounds computeValueFrame() {
        final int n = this.getLeftPadding() + this.getRightPadding();
        final int n2 = this.getTopPadding() + this.getBottomPadding();
        Bounds rect = null;
        if (this.valueObject != null) {
            final TwipPoint position = this.valueObject.getPosition().offset(-n, -n2);
            final TwipSize objectSize = this.valueObject.getSize();
            final TwipSize twipSize = new TwipSize(objectSize.cx + 2 * n, objectSize.cy + 2 * n2);
            rect = new Bounds(position, objectSize);
        }
        return rect;
    }
    
    public boolean isExpandable() {
        return false;
    }
    
    public boolean isLinked() {
        return false;
    }
    
    short getZOrder() {
        return this.zOrder;
    }
    
    /**
     * After storing the new order, the element is registered with its container through
     * attachListener. That call needs a container, because getContainer asserts one exists.
     */
    void setZOrder(final short n) {
        this.zOrder = n;
        this.getContainer().attachListener(this);
    }
    
    public Color getBackColor() {
        return this.backColor;
    }
    
    void setBackColor(final Color backColor) {
        this.backColor = backColor;
    }
    
    void setTotalObject(final TextObject totalObject) {
        this.totalObject = totalObject;
    }
    
    void setValueObject(final FieldObject2 valueObject) {
        this.valueObject = valueObject;
    }
    
    public FieldObject2 getValueObject() {
        return this.valueObject;
    }
    
    public TextObject getTotalObject() {
        return this.totalObject;
    }
    
    private boolean isValid() {
        return true;
    }
    
    /**
     * Adds to the stored inner size. A negative n shrinks it, and there is no lower bound.
     */
    void growWidth(final int n) {
        this.contentWidth += n;
    }
    
    void growHeight(final int n) {
        this.contentHeight += n;
    }
    
    /**
     * Derives the inner height from the element's size by removing top and bottom padding twice.
     * The total object's height is clamped at 0. The value object is given n as computed. Example:
     * a height of 600 with top 60 and bottom 20 gives 600 - 120 - 40 = 440.
     */
    void fitHeight() {
        final int n = this.getSize().getHeight() - 2 * this.getTopPadding() - 2 * this.getBottomPadding();
        if (this.totalObject != null) {
            if (n >= 0) {
                this.totalObject.setHeight(n);
            }
            else {
                this.totalObject.setHeight(0);
            }
        }
        if (this.valueObject != null) {
            this.valueObject.setHeight(n);
        }
    }
    
    /**
     * Works like fitHeight, but along the horizontal axis with the left and right padding.
     */
    void fitWidth() {
        final int n = this.getSize().getWidth() - 2 * this.getLeftPadding() - 2 * this.getRightPadding();
        if (this.totalObject != null) {
            if (n >= 0) {
                this.totalObject.setWidth(n);
            }
            else {
                this.totalObject.setWidth(0);
            }
        }
        if (this.valueObject != null) {
            this.valueObject.setWidth(n);
        }
    }
    
    /**
     * Takes an outer width and stores the inner one. It is the inverse of getTotalWidth: with left
     * 60 and right 20, a value of 1160 stores 1000, and getTotalWidth then returns 1160 again.
     */
    void setContentWidth(final int n) {
        this.contentWidth = n - 2 * this.getLeftPadding() - 2 * this.getRightPadding();
    }
    
    int getContentWidth() {
        return this.contentWidth;
    }
    
    public int getTotalWidth() {
        return this.contentWidth + 2 * this.getLeftPadding() + 2 * this.getRightPadding();
    }
    
    void setContentHeight(final int n) {
        this.contentHeight = n - 2 * this.getTopPadding() - 2 * this.getBottomPadding();
    }
    
    int getContentHeight() {
        return this.contentHeight;
    }
    
    public int getTotalHeight() {
        return this.contentHeight + 2 * this.getTopPadding() + 2 * this.getBottomPadding();
    }
    
    /**
     * Returns the value object's width plus the padding on both sides, or 0 when there is no value
     * object.
     */
    public int getValueObjectWidth() {
        return (this.valueObject == null) ? 0 : (this.valueObject.getWidth() + 2 * this.getLeftPadding() + 2 * this.getRightPadding());
    }
    
    public int getValueObjectHeight() {
        return (this.valueObject == null) ? 0 : (this.valueObject.getHeight() + 2 * this.getTopPadding() + 2 * this.getBottomPadding());
    }
    
    public int getTotalObjectWidth() {
        return (this.totalObject == null) ? 0 : (this.totalObject.getWidth() + 2 * this.getLeftPadding() + 2 * this.getRightPadding());
    }
    
    public int getTotalObjectHeight() {
        return (this.totalObject == null) ? 0 : (this.totalObject.getHeight() + 2 * this.getTopPadding() + 2 * this.getBottomPadding());
    }
    
    /**
     * Converts an outer width to the total object's inner width and clamps negatives to zero. With
     * left 60 and right 20, 1000 gives 840, and 100 gives -60, which becomes 0. Nothing happens
     * without a total object.
     */
    void setTotalObjectWidth(final int n) {
        if (this.totalObject != null) {
            final int n2 = n - 2 * this.getLeftPadding() - 2 * this.getRightPadding();
            if (n2 >= 0) {
                this.totalObject.setWidth(n2);
            }
            else {
                this.totalObject.setWidth(0);
            }
        }
    }
    
    void setTotalObjectHeight(final int n) {
        if (this.totalObject != null) {
            final int n2 = n - 2 * this.getTopPadding() - 2 * this.getBottomPadding();
            if (n2 >= 0) {
                this.totalObject.setHeight(n2);
            }
            else {
                this.totalObject.setHeight(0);
            }
        }
    }
    
    /**
     * Uses the first border's height. With no borders, it asks the parent element, and with no
     * parent it falls back to ReportObjectBase2.defaultHeight. The bottom and right getters
     * instead fall back to 0.
     */
    public int getTopPadding() {
        if (this.borders.size() == 0) {
            final ReportElement parentElement = this.getParentElement();
            if (parentElement != null) {
                return parentElement.getTopPadding();
            }
            return ReportObjectBase2.defaultHeight;
        }
        else {
            final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(0);
            Assertions.check(reportObjectBase2 != null);
            return reportObjectBase2.getHeight();
        }
    }
    
    /**
     * Bottom padding is the first border's height padding, so setBorderSpacing changes it.
     */
    public int getBottomPadding() {
        if (this.borders.size() == 0) {
            final ReportElement parentElement = this.getParentElement();
            if (parentElement != null) {
                return parentElement.getBottomPadding();
            }
            return 0;
        }
        else {
            final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(0);
            Assertions.check(reportObjectBase2 != null);
            return reportObjectBase2.getHeightPadding();
        }
    }
    
    /**
     * Applies the value to every border, not only to the first one that the padding getters read.
     */
    void setBorderWidths(final int n) {
        for (int size = this.borders.size(), i = 0; i < size; ++i) {
            final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(i);
            Assertions.check(reportObjectBase2 != null);
            reportObjectBase2.setWidthValue(n);
        }
    }
    
    /**
     * Follows the same lookup chain as getTopPadding, using the first border's width and
     * defaulting to ReportObjectBase2.defaultWidth.
     */
    public int getLeftPadding() {
        if (this.borders.size() == 0) {
            final ReportElement parentElement = this.getParentElement();
            if (parentElement != null) {
                return parentElement.getLeftPadding();
            }
            return ReportObjectBase2.defaultWidth;
        }
        else {
            final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(0);
            Assertions.check(reportObjectBase2 != null);
            return reportObjectBase2.getWidth();
        }
    }
    
    /**
     * Right padding is the first border's width padding, or else the parent's, or else 0.
     */
    public int getRightPadding() {
        if (this.borders.size() == 0) {
            final ReportElement parentElement = this.getParentElement();
            if (parentElement != null) {
                return parentElement.getRightPadding();
            }
            return 0;
        }
        else {
            final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(0);
            Assertions.check(reportObjectBase2 != null);
            return reportObjectBase2.getWidthPadding();
        }
    }
    
    void setBorderHeights(final int n) {
        for (int size = this.borders.size(), i = 0; i < size; ++i) {
            final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(i);
            Assertions.check(reportObjectBase2 != null);
            reportObjectBase2.setHeightValue(n);
        }
    }
    
    /**
     * Returns the value object to its preferred size. The total object gets the height of the
     * context's default font 3 and a width of 1440 twips. The content size is left unchanged.
     */
    protected void resetSize() {
        if (this.valueObject != null) {
            final TwipSize preferredSize = this.valueObject.getPreferredSize();
            this.valueObject.setHeight(preferredSize.cy);
            this.valueObject.setWidth(preferredSize.cx);
        }
        if (this.totalObject != null) {
            final FontInfo font = this.totalObject.getContext().getDefaultFont(3);
            this.totalObject.setHeight(font.getHeight());
            this.totalObject.setWidth(1440);
        }
    }
    
    /**
     * Sets both the width and height padding of every border to n. Through the first border, this
     * becomes the element's right and bottom padding.
     */
    protected void setBorderSpacing(final int n) {
        for (int size = this.borders.size(), i = 0; i < size; ++i) {
            final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(i);
            Assertions.check(reportObjectBase2 != null);
            reportObjectBase2.setWidthPadding(n); reportObjectBase2.setHeightPadding(n);
        }
    }
    
    /**
     * Replaces each border's offset with (n, n). This discards any shift that moveBy has added.
     */
    protected void setBorderOffsets(final int n) {
        for (int size = this.borders.size(), i = 0; i < size; ++i) {
            final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(i);
            Assertions.check(reportObjectBase2 != null);
            reportObjectBase2.setOffset(new TwipPoint(n, n));
        }
    }
    
    /**
     * Requires the owner to have a field object, which is asserted, and reads that object's
     * context defaults.
     */
    protected FormatSettings getDefaultFormat() {
        final FieldObject n = this.owner.getFieldObject();
        Assertions.check(n != null);
        return n.getContext().getDefaultProperties();
    }
    
    boolean hasPendingContainer() {
        return this.container != null && this.container.isPending();
    }
    
    public String getFormulaText() {
        return this.formulaText;
    }
    
    boolean isEnabled() {
        return this.enabled;
    }
    
    private void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    void addBorder(final ReportObjectBase2 n) {
        this.borders.add(n);
    }
    
    /**
     * An index of -1, or one at or past the end, appends the border. Any other index inserts it
     * there. Inserting at 0 therefore makes the new border the source of all padding values.
     */
    void insertBorder(final int n, final ReportObjectBase2 n2) {
        if (n == -1 || n >= this.borders.size()) {
            this.addBorder(n2);
        }
        else {
            this.borders.add(n, n2);
        }
    }
    
    /**
     * Removes the first border equal to the argument. If none matches, the list is unchanged.
     */
    void removeBorder(final ReportObjectBase2 reportObjectBase2) {
        this.removeBorderEntry(reportObjectBase2, false);
    }
    
    void removeBorderEntry(final ReportObjectBase2 reportObjectBase2, final boolean b) {
        this.borders.remove(reportObjectBase2);
    }
    
    int getBorderCount() {
        return this.borders.size();
    }
    
    ReportObjectBase2 getBorder(final int n) {
        final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(n);
        Assertions.check(reportObjectBase2 != null);
        return reportObjectBase2;
    }
    
    private void swapBorders(final int n, final int n2) {
        final ReportObjectBase2 reportObjectBase2 = (ReportObjectBase2)this.borders.get(n);
        this.borders.set(n, this.borders.get(n2));
        this.borders.set(n2, reportObjectBase2);
    }
    
    protected abstract void resetDefaults();
    
    protected abstract boolean tryLayout(final ReportObject p0, final Bounds p1);
    
    protected abstract void setBounds(final Bounds p0);
    
    protected abstract void setLocation(final TwipPoint p0);
    
    public abstract boolean canGrowTo(final int p0);
    
    protected abstract ReportObjectBase2 createBorder(final ReportElement p0);
    
    /**
     * The padding getters consult this element when the border list is empty, and treat null as
     * having no parent.
     */
    protected abstract ReportElement getParentElement();
    
    public abstract boolean isFloating();
    
    /**
     * Rebinds the value object to the container's current definition. This does nothing when there
     * is no value object, but a container must exist.
     */
    void refreshFormula() {
        if (this.valueObject != null) {
            this.valueObject.setDataField(this.getContainer().getDefinition());
        }
    }
    
    /**
     * A linked container always renders. Otherwise rendering is refused in two cases: a linked,
     * floating element in a read-only format, or an expandable, floating element in a relative
     * format. isLinked and isExpandable return false in this class, so the refusal only applies
     * through overrides.
     */
    protected boolean isRenderable() {
        if (this.getContainer().isLinked()) {
            return true;
        }
        final ReportFormat reportFormat = this.owner.getFormat();
        Assertions.check(reportFormat != null);
        return (!this.isLinked() || !reportFormat.isReadOnly() || !this.isFloating()) && (!this.isExpandable() || !reportFormat.isRelative() || !this.isFloating());
    }
    
    /**
     * Only the total object is finished here, while startSection starts both sub-objects.
     */
    protected void finishSection() {
        final TextObject totalObject = this.getTotalObject();
        if (totalObject != null) {
            totalObject.finish();
        }
    }
    
    protected void startSection() {
        final FieldObject2 valueObject = this.getValueObject();
        if (valueObject != null) {
            valueObject.start();
        }
        final TextObject totalObject = this.getTotalObject();
        if (totalObject != null) {
            totalObject.start();
        }
    }
    
    protected boolean containsObject(final ReportObject o) {
        Assertions.check(o != null);
        return (this.totalObject != null && this.totalObject.equals(o)) || (this.valueObject != null && this.valueObject.equals(o));
    }
    
    /**
     * Records which sub-object was matched: 0 for the total object and 1 for the value object.
     * getObjectOfKind maps these numbers back. The total object is tested first, and an absent
     * sub-object never matches because equals(null) is false.
     */
    protected boolean bindObject(final ReportObject reportObject, final ReportObjectReference reportObjectReference) {
        if (reportObject.equals(this.totalObject)) {
            reportObjectReference.labelNumber = 0;
            return true;
        }
        if (reportObject.equals(this.valueObject)) {
            reportObjectReference.labelNumber = 1;
            return true;
        }
        return false;
    }
    
    /**
     * This is the inverse of bindObject. Any label number other than 0 or 1 yields null, as does a
     * slot whose sub-object is absent.
     */
    protected ReportObject getObjectOfKind(final ReportObjectReference reportObjectReference) {
        if (reportObjectReference.labelNumber == 0) {
            return this.totalObject;
        }
        if (reportObjectReference.labelNumber == 1) {
            return this.valueObject;
        }
        return null;
    }
    
    /**
     * Matches by identity of the formula that each sub-object's properties hold under the name s,
     * checking the total object before the value object. It returns null when neither matches.
     */
    ReportObject findObjectByName(final Formula2 formula2, final String s) {
        if (this.totalObject != null && this.totalObject.getProperties().getFormula(s) == formula2) {
            return this.totalObject;
        }
        if (this.valueObject != null && this.valueObject.getProperties().getFormula(s) == formula2) {
            return this.valueObject;
        }
        return null;
    }
    
    /**
     * Passes the set and flag to the container's updateDependents. This does nothing when the
     * element has no container.
     */
    void applyFilter(final Set set, final boolean b) {
        if (this.container != null) {
            this.container.updateDependents(set, b);
        }
    }
    
    /**
     * The assertions run before the equality test, so even an unchanged text requires the owner's
     * field object, context and factory. References are renamed only when both the old and the new
     * text are non-empty. Setting the text for the first time, or clearing it, just stores the new
     * value.
     */
    void setFormulaText(final String s) {
        final FieldObject n = this.owner.getFieldObject();
        Assertions.check(n != null);
        final ReportContext2 context = n.getContext();
        Assertions.check(context != null);
        final ReportObjectFactory factory = context.getObjectFactory();
        Assertions.check(factory != null);
        if (!this.formulaText.equals(s)) {
            if (this.formulaText.length() > 0 && s.length() > 0) {
                final ArrayList<DataField> list = new ArrayList<DataField>();
                // Scans indexes below factory.flagsFor(false, false) and keeps only formula fields
                // that are in use and have formula text. These are the fields whose formulas may
                // reference the old text.
                for (int i = 0; i < factory.flagsFor(false, false); ++i) {
                    final DataField field = factory.createFieldLink(i, false, false);
                    if (field.isFormulaField() && context.getObjectFactory().isFieldUsed(field) && field.getFormulaText() != null) {
                        list.add(field);
                    }
                }
                FormulaTextUpdater.renameReferences(list, this.formulaText, s, new FormulaUpdateContext(n), new OperandFunctionSet[] { GridRowColumnFunctions.getInstance() }, context.getFormulaOptions());
            }
            this.formulaText = s;
        }
    }
    
    private Locale getLocale() {
        return this.owner.getFieldObject().getContext().getLocale();
    }
    
    /**
     * Creates a "Total" label in the owner's locale with can-grow turned off. The label is one
     * inch wide, and its height is the height of the font taken from the format state, or of the
     * context's default font 6 when the state is null. The content size is then reset to the
     * label's size, overwriting earlier values.
     */
    void createTotalObject(final ObjectFormatState objectFormatState) {
        final FieldObject n = this.owner.getFieldObject();
        Assertions.check(n != null);
        this.totalObject = TextObject.createText(n, ReportDefinitionResources.loadString(this.getLocale(), "Total"), objectFormatState);
        Assertions.check(this.totalObject != null);
        final ReportObjectProperties properties = this.totalObject.getProperties().withCanGrow(false);
        this.totalObject.setProperties(properties);
        this.getDefaultFormat();
        FontInfo font;
        if (objectFormatState != null) {
            font = objectFormatState.getPosition().getFont();
        }
        else {
            font = n.getContext().getDefaultFont(6);
        }
        final ObjectLayoutState layoutState = this.totalObject.getLayoutState();
        layoutState.setFont(font);
        this.totalObject.setLayoutState(layoutState);
        this.totalObject.setHeight(font.getHeight());
        this.totalObject.setWidth(1440);
        this.contentWidth = this.totalObject.getWidth();
        this.contentHeight = this.totalObject.getHeight();
    }
    
    /**
     * Does nothing when the container has no definition. Otherwise it builds the value object with
     * the font and color from the format state, or with default font 6 and black when the state is
     * null, and sizes it to its preferred size.
     */
    void createValueObject(final ObjectFormatState objectFormatState) {
        final DataField2 definition = this.getContainer().getDefinition();
        if (definition == null) {
            return;
        }
        final FieldObject n = this.owner.getFieldObject();
        final ReportContext2 context = n.getContext();
        final Object o = null;
        FontInfo font;
        Color color;
        if (objectFormatState != null) {
            font = objectFormatState.getPosition().getFont();
            color = objectFormatState.getPosition().getColor();
        }
        else {
            font = context.getDefaultFont(6);
            color = Color.black;
        }
        Assertions.check(font != null);
        this.valueObject = FieldObject2.create(n, definition, font, color);
        Assertions.check(this.valueObject != null);
        final ReportObjectProperties properties = new ReportObjectProperties(this.valueObject.getProperties());
        properties.withCanGrow(false);
        this.valueObject.setProperties(properties);
        final TwipSize preferredSize = this.valueObject.getPreferredSize();
        this.valueObject.setHeight(preferredSize.cy);
        this.valueObject.setWidth(preferredSize.cx);
    }
    
    /**
     * The field order here must match readFrom. readFrom reads formulaText only when bytes remain
     * in the record, so records without it still load.
     */
    void writeTo(final ArchiveWriter w, final ReportContext2 reportContext2) throws SaveLoadException, ArchiveException {
        w.startRecord(203, 1792, 1);
        w.writeColor(this.backColor);
        this.size.store(w);
        this.location.store(w);
        w.writeInt(this.contentWidth);
        w.writeInt(this.contentHeight);
        w.writeBoolean(this.enabled);
        w.writeShort(this.zOrder);
        // Refreshes the presence flags at write time, so they agree with what writeSubObjects
        // writes next.
        w.writeBoolean(this.hasValueObject = (this.valueObject != null));
        w.writeBoolean(this.hasTotalObject = (this.totalObject != null));
        w.writeString(this.formulaText);
        w.endRecord();
    }
    
    protected void writeSubObjects(final ArchiveWriter w, final ReportContext2 reportContext2) throws SaveLoadException, ArchiveException {
        this.getContainer().applyToFormat(w, reportContext2);
        if (this.valueObject != null) {
            this.valueObject.writeTo(w, reportContext2);
        }
        if (this.totalObject != null) {
            this.totalObject.writeTo(w, reportContext2);
        }
    }
    
    /**
     * When the record ends before the formula text, formulaText keeps its current value, which is
     * the empty string on a new element. loadSubObjects later fills that empty text from the
     * container's model name.
     */
    void readFrom(final ArchiveReader e) throws SaveLoadException, ArchiveException {
        e.startRecord(203, 1792, 101);
        this.backColor = e.readColor();
        this.size = TwipSize.LoadFrom(e);
        this.location = TwipPoint.LoadFrom(e);
        this.contentWidth = e.readInt();
        this.contentHeight = e.readInt();
        this.enabled = e.readBoolean();
        this.zOrder = (short)e.readShort();
        this.hasValueObject = e.readBoolean();
        this.hasTotalObject = e.readBoolean();
        if (e.bytesRemaining() > 0) {
            this.formulaText = e.readString();
        }
        e.endRecord();
    }
    
    void reset() {
        if (this.valueObject != null) {
            this.valueObject.reset();
        }
    }
    
    /**
     * Writes the layout that readFromArchive reads, in this order: color, size and location; the
     * container's data; each sub-object as a presence flag followed by its data, position and
     * size; then the content size, the enabled flag and the formula text. zOrder is not part of
     * this stream.
     */
    public void writeContents(final ArchiveWriter m) throws SaveLoadException, ArchiveException {
        m.writeColor(this.backColor);
        this.size.store(m);
        this.location.store(m);
        this.getContainer().visit(m);
        final boolean writeValueObject = this.valueObject != null;
        m.writeBoolean(writeValueObject);
        if (writeValueObject) {
            this.valueObject.write(m);
            this.valueObject.getPosition().store(m);
            this.valueObject.getSize().store(m);
        }
        final boolean writeTotalObject = this.totalObject != null;
        m.writeBoolean(writeTotalObject);
        if (writeTotalObject) {
            this.totalObject.write(m);
            this.totalObject.getPosition().store(m);
            this.totalObject.getSize().store(m);
        }
        m.writeInt(this.contentWidth);
        m.writeInt(this.contentHeight);
        m.writeBoolean(this.enabled);
        m.writeString(this.formulaText);
    }
    
    /**
     * Needs an owner whose field object has a section, because the sub-objects are created through
     * that section's factory. Any change to the read order must be made to writeContents as well.
     */
    void readFromArchive(final ArchiveReader reader) throws ArchiveException, SaveLoadException {
        this.backColor = reader.readColor();
        this.size = TwipSize.LoadFrom(reader);
        this.location = TwipPoint.LoadFrom(reader);
        final FieldObject n = this.owner.getFieldObject();
        final ReportSection section = n.getSection();
        final ReportObjectFactory factory = section.getContext().getObjectFactory();
        this.getContainer().renderTo(reader, factory, this);
        // The value object's onLoaded runs only when its key is non-null and the registry maps
        // that key to this same instance. The total object's onLoaded always runs. In both cases,
        // the stored position and size are applied after loading.
        if (reader.readBoolean()) {
            (this.valueObject = (FieldObject2)ObjectFactory.read(reader, section)).read(reader, n);
            if (this.valueObject.getKey() != null && n.getObjectRegistry().find(this.valueObject.getKey()) == this.valueObject) {
                this.valueObject.onLoaded();
            }
            this.valueObject.setPosition(TwipPoint.LoadFrom(reader));
            this.valueObject.setSize(TwipSize.LoadFrom(reader));
        }
        if (reader.readBoolean()) {
            (this.totalObject = (TextObject)ObjectFactory.read(reader, section)).read(reader, n);
            this.totalObject.onLoaded();
            this.totalObject.setPosition(TwipPoint.LoadFrom(reader));
            this.totalObject.setSize(TwipSize.LoadFrom(reader));
        }
        this.contentWidth = reader.readInt();
        this.contentHeight = reader.readInt();
        this.enabled = reader.readBoolean();
        this.formulaText = reader.readString();
    }
    
    /**
     * Loads only the sub-objects whose presence flags readFrom set. Call this after readFrom, or
     * after the flags have been set some other way.
     */
    protected void loadSubObjects(final ArchiveReader e, final GroupArea.Group group) throws SaveLoadException, ArchiveException {
        final FieldObject n = this.owner.getFieldObject();
        Assertions.check(n != null);
        final ReportContext2 context = n.getContext();
        Assertions.check(context != null);
        this.getContainer().applyToLayout(e, context, group);
        if (this.hasValueObject) {
            this.valueObject = (FieldObject2)FieldObject2.load(e, context, n);
        }
        if (this.hasTotalObject) {
            this.totalObject = (TextObject)TextObject.load(e, context, n);
        }
        // An empty formula text is filled from the container model's name. It stays empty when
        // there is no model.
        if (this.getFormulaText().equals("")) {
            final DataField2 model = this.getContainer().getModel();
            if (model != null) {
                this.formulaText = model.getName();
            }
        }
    }
    
    /**
     * Adds the formula fields of both sub-objects to the caller's set. A missing sub-object is
     * skipped.
     */
    public void collectFormulaFields(final Set set, final SectionFlags sectionFlags) {
        final FieldObject2 valueObject = this.getValueObject();
        if (valueObject != null) {
            valueObject.collectFields(set, sectionFlags);
        }
        final TextObject totalObject = this.getTotalObject();
        if (totalObject != null) {
            totalObject.collectFields(set, sectionFlags);
        }
    }
    
    /**
     * The operand context handed to FormulaTextUpdater by setFormulaText. It carries the owner's
     * field object.
     */
    public static class FormulaUpdateContext implements OperandContext
    {
        FieldObject section;
        
        public FormulaUpdateContext(final FieldObject section) {
            this.section = section;
        }
        
        public FieldObject getSection() {
            return this.section;
        }
    }
}
