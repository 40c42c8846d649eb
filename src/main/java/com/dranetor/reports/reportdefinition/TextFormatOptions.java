/*
 * Holds text formatting options as plain fields with paired getters and setters on top of
 * ReportFormat, plus a copy constructor and value-based equals and hashCode. Several accessors
 * reach fields under other names: isReadOnly and setReadOnly use suppressed2, isRelative and
 * setRelative use keepTogether2, and getUnsetValue and setUnsetValue use lineWidth.
 */
package com.dranetor.reports.reportdefinition;

public class TextFormatOptions extends ReportFormat
{
    /**
     * Every boolean starts false, fontSize and rotation start at 0, and lineWidth and lineStyle
     * start at -1.
     */
    private boolean suppressed2 = false;
    private boolean keepTogether2 = false;
    /**
     * Copied by the copy constructor but, like lineStyle, ignored by equals and hashCode, so
     * changing it never changes equality.
     */
    private int lineWidth = -1;
    private int lineStyle = -1;
    private boolean dropShadow = false;
    private boolean closeBorder = false;
    private boolean tightHorizontal = false;
    private boolean tightVertical = false;
    private boolean suppressObject = false;
    private boolean wordWrap = false;
    private boolean noWrap = false;
    private boolean transparent = false;
    private boolean rightToLeft = false;
    private boolean vertical = false;
    private int fontSize = 0;
    private int rotation = 0;

    /**
     * Leaves every field at its default and relies on the no-argument constructor of ReportFormat.
     */
    public TextFormatOptions()
    {
    }

    /**
     * Copies all sixteen fields of this class after the base class copies its own; a null opts
     * fails, at the latest when its fields are read.
     */
    public TextFormatOptions(TextFormatOptions opts)
    {
        super(opts);
        this.tightHorizontal = opts.tightHorizontal;
        this.tightVertical = opts.tightVertical;
        this.dropShadow = opts.dropShadow;
        this.closeBorder = opts.closeBorder;
        this.suppressObject = opts.suppressObject;
        this.keepTogether2 = opts.keepTogether2;
        this.suppressed2 = opts.suppressed2;
        this.lineWidth = opts.lineWidth;
        this.lineStyle = opts.lineStyle;
        this.wordWrap = opts.wordWrap;
        this.noWrap = opts.noWrap;
        this.transparent = opts.transparent;
        this.rightToLeft = opts.rightToLeft;
        this.vertical = opts.vertical;
        this.fontSize = opts.fontSize;
        this.rotation = opts.rotation;
    }

    /**
     * Reports suppressed2, which equals and hashCode both use, so toggling read-only changes both
     * the comparison and the hash.
     */
    public boolean isReadOnly()
    {
        return this.suppressed2;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.suppressed2 = readOnly;
    }

    /**
     * Reports keepTogether2, which also takes part in equals and hashCode.
     */
    public boolean isRelative()
    {
        return this.keepTogether2;
    }

    public void setRelative(boolean relative)
    {
        this.keepTogether2 = relative;
    }

    /**
     * Returns lineWidth, -1 until set.
     */
    public int getUnsetValue()
    {
        return this.lineWidth;
    }

    public void setUnsetValue(int lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    public int getLineStyle()
    {
        return this.lineStyle;
    }

    /**
     * No range check: any int, including -1, is stored as given.
     */
    public void setLineStyle(int lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public boolean isDropShadow()
    {
        return this.dropShadow;
    }

    public void setDropShadow(boolean dropShadow)
    {
        this.dropShadow = dropShadow;
    }

    public boolean isCloseBorder()
    {
        return this.closeBorder;
    }

    public void setCloseBorder(boolean closeBorder)
    {
        this.closeBorder = closeBorder;
    }

    public boolean isTightHorizontal()
    {
        return this.tightHorizontal;
    }

    public void setTightHorizontal(boolean tightHorizontal)
    {
        this.tightHorizontal = tightHorizontal;
    }

    public boolean isTightVertical()
    {
        return this.tightVertical;
    }

    public void setTightVertical(boolean tightVertical)
    {
        this.tightVertical = tightVertical;
    }

    public boolean isSuppressObject()
    {
        return this.suppressObject;
    }

    public void setSuppressObject(boolean suppressObject)
    {
        this.suppressObject = suppressObject;
    }

    public boolean isWordWrap()
    {
        return this.wordWrap;
    }

    public void setWordWrap(boolean wordWrap)
    {
        this.wordWrap = wordWrap;
    }

    public boolean isNoWrap()
    {
        return this.noWrap;
    }

    public void setNoWrap(boolean noWrap)
    {
        this.noWrap = noWrap;
    }

    public boolean isTransparent()
    {
        return this.transparent;
    }

    public void setTransparent(boolean transparent)
    {
        this.transparent = transparent;
    }

    public boolean isRightToLeft()
    {
        return this.rightToLeft;
    }

    public void setRightToLeft(boolean rightToLeft)
    {
        this.rightToLeft = rightToLeft;
    }

    public boolean isVertical()
    {
        return this.vertical;
    }

    public void setVertical(boolean vertical)
    {
        this.vertical = vertical;
    }

    /**
     * The font size in points; 0 keeps the size of the target.
     */
    public int getFontSize()
    {
        return this.fontSize;
    }

    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
    }

    /**
     * The rotation of the text in degrees.
     */
    public int getRotation()
    {
        return this.rotation;
    }

    /**
     * Any int is stored without normalising, so rotations of 360 and 0 compare unequal.
     */
    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    /**
     * Compares the twelve boolean fields, fontSize and rotation after the base class. lineWidth and lineStyle take part in
     * neither this nor hashCode, so options differing only in those two compare equal.
     */
    public boolean equals(Object opts)
    {
        if(!super.equals(opts))
        {
            return false;
        }
        TextFormatOptions o = (TextFormatOptions)opts;
        if(o.tightHorizontal != this.tightHorizontal)
        {
            return false;
        }
        if(o.tightVertical != this.tightVertical)
        {
            return false;
        }
        if(o.dropShadow != this.dropShadow)
        {
            return false;
        }
        if(o.closeBorder != this.closeBorder)
        {
            return false;
        }
        if(o.suppressObject != this.suppressObject)
        {
            return false;
        }
        if(o.keepTogether2 != this.keepTogether2)
        {
            return false;
        }
        if(o.suppressed2 != this.suppressed2)
        {
            return false;
        }
        // wordWrap, noWrap, transparent, rightToLeft and vertical count here but not in hashCode,
        // so objects differing only in these share a hash yet compare unequal.
        if(o.wordWrap != this.wordWrap || o.noWrap != this.noWrap || o.transparent != this.transparent)
        {
            return false;
        }
        if(o.rightToLeft != this.rightToLeft || o.vertical != this.vertical)
        {
            return false;
        }
        if(o.fontSize != this.fontSize || o.rotation != this.rotation)
        {
            return false;
        }
        return true;
    }

    /**
     * Uses seven of the fields equals compares, so equal objects hash alike. true counts as 0 and
     * false as 1. With a base hash of 10 and tightHorizontal false, the first step gives 10 * 37 +
     * 1 = 371. Overflow wraps silently.
     */
    public int hashCode()
    {
        // Starting from the base hash lets the base class fields count as well.
        int hash = super.hashCode();
        hash = hash * 37 + (this.tightHorizontal ? 0 : 1);
        hash = hash * 37 + (this.tightVertical ? 0 : 1);
        hash = hash * 37 + (this.dropShadow ? 0 : 1);
        hash = hash * 37 + (this.closeBorder ? 0 : 1);
        hash = hash * 37 + (this.suppressObject ? 0 : 1);
        hash = hash * 37 + (this.keepTogether2 ? 0 : 1);
        hash = hash * 37 + (this.suppressed2 ? 0 : 1);
        return hash;
    }
}
