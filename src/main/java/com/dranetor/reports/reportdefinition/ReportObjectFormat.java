/*
 * A mutable set of optional format attributes, where null means unset. mergeFrom overlays the
 * attributes that another format sets. matches treats its argument as a pattern that every
 * attribute it sets must satisfy. Kind supplies three shared instances that are compared by
 * identity.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.Value;

import java.awt.Color;

/**
 * A description of the format of a report object.
 */
public final class ReportObjectFormat
{
    /**
     * Fill mode, orientation, border and text style start at their DEFAULT values; every other
     * attribute starts null.
     */
    public static ReportObjectFormat createDefault()
    {
        ReportObjectFormat result = new ReportObjectFormat();

        result.setFillMode(Kind.DEFAULT);
        result.setOrientation(Kind.DEFAULT);
        result.setBorder(HighlightingBorderStyle.DEFAULT);
        result.setTextStyle(HighlightingFontStyle.DEFAULT);

        return result;
    }

    public static ReportObjectFormat createEmpty()
    {
        return new ReportObjectFormat();
    }

    private FieldDescriptor element;
    private ComparisonType layout;
    private Value value;
    private Value formula;
    private HighlightingBorderStyle border;
    private HighlightingFontStyle textStyle;
    private Kind orientation;
    private Kind fillMode;
    private java.awt.Color fillColor;
    private java.awt.Color borderColor;
    private HighlightingItem.ItemKind sourceKind;

    ReportObjectFormat()
    {
        this.element = null;
        this.layout = null;
        this.value = null;
        this.formula = null;
        this.border = null;
        this.textStyle = null;
        this.orientation = null;
        this.fillMode = null;
        this.fillColor = null;
        this.borderColor = null;
        this.sourceKind = null;
    }

    /**
     * All attributes except sourceKind are copied; sourceKind stays null in the new format.
     */
    public ReportObjectFormat(ReportObjectFormat p)
    {
        this.element = p.element;
        this.layout = p.layout;
        this.value = p.value;
        this.formula = p.formula;
        this.border = p.border;
        this.textStyle = p.textStyle;
        this.orientation = p.orientation;
        this.fillMode = p.fillMode;
        this.fillColor = p.fillColor;
        this.borderColor = p.borderColor;
    }

    /**
     * Only non-null attributes of p overwrite this format, so a merge can never clear an
     * attribute. sourceKind is left untouched.
     */
    public void mergeFrom(ReportObjectFormat p)
    {
        if (p.element != null)
        {
            this.element = p.element;
        }

        if (p.layout != null)
        {
            this.layout = p.layout;
        }

        if (p.value != null)
        {
            this.value = p.value;
        }

        if (p.formula != null)
        {
            this.formula = p.formula;
        }

        if (p.border != null)
        {
            this.border = p.border;
        }

        if (p.textStyle != null)
        {
            this.textStyle = p.textStyle;
        }

        if (p.orientation != null)
        {
            this.orientation = p.orientation;
        }

        if (p.fillMode != null)
        {
            this.fillMode = p.fillMode;
        }

        if (p.fillColor != null)
        {
            this.fillColor = p.fillColor;
        }

        if (p.borderColor != null)
        {
            this.borderColor = p.borderColor;
        }
    }

    /**
     * The method returns false when p or factory is null, otherwise true when every attribute set
     * in p matches here. Attributes unset in p are ignored, so a pattern with nothing set matches
     * any format.
     */
    public boolean matches(ReportObjectFormat p, ReportObjectFactory factory)
    {
        if (p != null && factory != null)
        {
            if (p.element != null)
            {
                if (this.element == null)
                {
                    return false;
                }

                // Elements are compared by the fields the factory resolves them to, by identity,
                // so two different descriptors for the same field match.
                DataField2 own = factory.getFieldFor(this.element);
                DataField2 that = factory.getFieldFor(p.element);

                if (own != that)
                {
                    return false;
                }
            }

            if (p.layout != null && this.layout != p.layout)
            {
                return false;
            }

            if (p.value != null)
            {
                if (this.value == null)
                {
                    return false;
                }

                // Values and formulas use equals, unlike layout, border, text style and the Kinds,
                // which are compared by identity.
                if (!this.value.equals(p.value))
                {
                    return false;
                }
            }

            if (p.formula != null)
            {
                if (this.formula == null)
                {
                    return false;
                }

                if (!this.formula.equals(p.formula))
                {
                    return false;
                }
            }

            if (p.fillMode != null)
            {
                if (this.fillMode == null)
                {
                    return false;
                }

                if (this.fillMode != p.fillMode)
                {
                    return false;
                }

                // When the pattern's fill mode is AUTO, borderColor must also agree: both null or
                // equal pass, while exactly one null fails.
                if (p.fillMode == Kind.AUTO)
                {
                    if (this.borderColor != p.borderColor)
                    {
                        if (this.borderColor != null && p.borderColor != null)
                        {
                            if (!this.borderColor.equals(p.borderColor))
                            {
                                return false;
                            }
                        }
                        else
                        {
                            return false;
                        }
                    }
                }
            }

            if (p.orientation != null)
            {
                if (this.orientation == null)
                {
                    return false;
                }

                if (this.orientation != p.orientation)
                {
                    return false;
                }

                // When the pattern's orientation is AUTO, fillColor must also agree under the same
                // null rule.
                if (p.orientation == Kind.AUTO)
                {
                    if (this.fillColor != p.fillColor)
                    {
                        if (this.fillColor != null && p.fillColor != null)
                        {
                            if (!this.fillColor.equals(p.fillColor))
                            {
                                return false;
                            }
                        }
                        else
                        {
                            return false;
                        }
                    }
                }
            }

            if (p.border != null && this.border != p.border)
            {
                return false;
            }

            if (p.textStyle != null && this.textStyle != p.textStyle)
            {
                return false;
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    public HighlightingItem.ItemKind getSourceKind()
    {
        return this.sourceKind;
    }

    void setSourceKind(HighlightingItem.ItemKind k)
    {
        this.sourceKind = k;
    }

    public FieldDescriptor getElement()
    {
        return this.element;
    }

    public void setElement(FieldDescriptor p)
    {
        this.element = p;
    }

    public ComparisonType getLayout()
    {
        return this.layout;
    }

    public void setLayout(ComparisonType p)
    {
        this.layout = p;
    }

    public Value getValue()
    {
        return this.value;
    }

    public void setValue(Value p)
    {
        this.value = p;
    }

    public Value getFormula()
    {
        return this.formula;
    }

    public void setFormula(Value p)
    {
        this.formula = p;
    }

    public java.awt.Color getFillColor()
    {
        return this.fillColor;
    }

    public void setFillColor(java.awt.Color p)
    {
        this.fillColor = p;
    }

    public HighlightingBorderStyle getBorder()
    {
        return this.border;
    }

    public void setBorder(HighlightingBorderStyle p)
    {
        this.border = p;
    }

    public java.awt.Color getBorderColor()
    {
        return this.borderColor;
    }

    public void setBorderColor(java.awt.Color p)
    {
        this.borderColor = p;
    }

    public HighlightingFontStyle getTextStyle()
    {
        return this.textStyle;
    }

    public void setTextStyle(HighlightingFontStyle p)
    {
        this.textStyle = p;
    }

    public Kind getOrientation()
    {
        return this.orientation;
    }

    public void setOrientation(Kind p)
    {
        this.orientation = p;
    }

    public Kind getFillMode()
    {
        return this.fillMode;
    }

    public void setFillMode(Kind p)
    {
        this.fillMode = p;
    }

    /**
     * The three shared instances carry codes 0, 1 and 2. Because matches compares Kinds by
     * identity, a separately constructed Kind(2) does not count as AUTO.
     */
    public static final class Kind
    {
        public static final int NONE = 0;
        public static final int SOLID = 1;
        public static final int GRADIENT = 2;

        public static final Kind DEFAULT = new Kind(0);
        public static final Kind TRANSPARENT = new Kind(1);
        public static final Kind AUTO = new Kind(2);

        private final int code;

        public Kind(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return this.code;
        }
    }
}
