/*
 * Holds the formatting state of a report element: visibility and enabled flags, a colour, text and
 * layout flags, spacing before and after, a CrossTabBorders condition set, and three lists. The
 * copy constructor, equals and hashCode all cover the same scalar fields and the condition set,
 * but not the lists. The read-only, relative and unset-value accessors are fixed stubs. writeTo
 * always throws and readFrom does nothing, so this class cannot save or load its own state.
 * swapFlags exchanges pairs of flags and asks the condition set to link its opposites.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.NotSupportedException;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ReportFormat
{

    /**
     * These are the default spacingBefore and spacingAfter values, but both constructors assign
     * 720 and 180 as literals, so changing only these constants leaves the defaults as they are.
     */
    static final int DEFAULT_SPACING_LARGE = 720;
    static final int DEFAULT_SPACING_SMALL = 180;
    private boolean visible;
    private boolean enabled;
    private Color color;
    private boolean bold;
    private boolean keepTogether;
    private boolean canShrink;
    private boolean canGrow;
    private boolean underlined;
    private boolean strikeThrough;
    private boolean italic;
    private boolean suppressed;
    private int spacingBefore;
    private int spacingAfter;
    /**
     * allows consults this border visibility set, and equals and hashCode include it.
     */
    private CrossTabBorders conditionSet;
    /**
     * The three lists are left out of equals, hashCode and copying, so a copy always starts with
     * empty lists.
     */
    private List rules;
    private List tokens;
    private List children;

    /**
     * Defaults are visible, enabled, black, keepTogether on and every other flag off, with spacing
     * 720 before and 180 after, a new condition set and empty lists.
     */
    protected ReportFormat()
    {
        visible = true;
        enabled = true;
        color = Color.black;
        bold = false;
        keepTogether = true;
        canShrink = false;
        canGrow = false;
        underlined = false;
        strikeThrough = false;
        italic = false;
        suppressed = false;
        spacingBefore = 720;
        spacingAfter = 180;
        conditionSet = new CrossTabBorders();
        rules = new ArrayList();
        tokens = new ArrayList();
        children = new ArrayList();
    }

    /**
     * Starts from the defaults, then overwrites every scalar field with the value from rhs. The
     * Color object is shared, which is harmless because java.awt.Color is immutable. conditionSet
     * is rebuilt through the CrossTabBorders constructor that takes rhs's set, and the lists stay
     * new and empty.
     */
    protected ReportFormat(ReportFormat rhs)
    {
        visible = true;
        enabled = true;
        color = Color.black;
        bold = false;
        keepTogether = true;
        canShrink = false;
        canGrow = false;
        underlined = false;
        strikeThrough = false;
        italic = false;
        suppressed = false;
        spacingBefore = 720;
        spacingAfter = 180;
        conditionSet = new CrossTabBorders();
        rules = new ArrayList();
        tokens = new ArrayList();
        children = new ArrayList();
        visible = rhs.visible;
        enabled = rhs.enabled;
        color = rhs.color;
        bold = rhs.bold;
        keepTogether = rhs.keepTogether;
        canShrink = rhs.canShrink;
        canGrow = rhs.canGrow;
        underlined = rhs.underlined;
        strikeThrough = rhs.strikeThrough;
        italic = rhs.italic;
        suppressed = rhs.suppressed;
        spacingBefore = rhs.spacingBefore;
        spacingAfter = rhs.spacingAfter;
        conditionSet = new CrossTabBorders(rhs.conditionSet);
    }

    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        if(obj == this)
            return true;
        // Requires the exact same class, so a subclass instance never equals a plain ReportFormat
        // even when every field matches.
        if(obj.getClass() != getClass())
            return false;
        ReportFormat rhs = (ReportFormat)obj;
        // Dereferences color and conditionSet on this object, so both must be non-null; the three
        // lists play no part.
        return visible == rhs.visible && enabled == rhs.enabled && color.equals(rhs.color) && bold == rhs.bold && keepTogether == rhs.keepTogether && canShrink == rhs.canShrink && canGrow == rhs.canGrow && underlined == rhs.underlined && strikeThrough == rhs.strikeThrough && italic == rhs.italic && suppressed == rhs.suppressed && spacingBefore == rhs.spacingBefore && spacingAfter == rhs.spacingAfter && conditionSet.equals(rhs.conditionSet);
    }

    public int hashCode()
    {
        // Starts from seed 19 and multiplies by 37 before adding each field that equals compares,
        // with booleans mapped to 0 for true and 1 for false. For example, visible true gives
        // 37*19+0 = 703 after the first step. Equal objects therefore always hash alike.
        int result = 19;
        result = 37 * result + (visible ? 0 : 1);
        result = 37 * result + (enabled ? 0 : 1);
        result = 37 * result + color.hashCode();
        result = 37 * result + (bold ? 0 : 1);
        result = 37 * result + (keepTogether ? 0 : 1);
        result = 37 * result + (canGrow ? 0 : 1);
        result = 37 * result + (canShrink ? 0 : 1);
        result = 37 * result + (underlined ? 0 : 1);
        result = 37 * result + (strikeThrough ? 0 : 1);
        result = 37 * result + (italic ? 0 : 1);
        result = 37 * result + (suppressed ? 0 : 1);
        result = 37 * result + spacingBefore;
        result = 37 * result + spacingAfter;
        result = 37 * result + conditionSet.hashCode();
        return result;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean flag)
    {
        visible = flag;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void setColor(Color c)
    {
        color = c;
    }

    public Color getColor()
    {
        return color;
    }

    public boolean isBold()
    {
        return bold;
    }

    public void setBold(boolean flag)
    {
        bold = flag;
    }

    public boolean isKeepTogether()
    {
        return keepTogether;
    }

    public void setKeepTogether(boolean keepTogether)
    {
        this.keepTogether = keepTogether;
    }

    public boolean isCanShrink()
    {
        return canShrink;
    }

    public void setCanShrink(boolean canShrink)
    {
        this.canShrink = canShrink;
    }

    public boolean isCanGrow()
    {
        return canGrow;
    }

    public void setCanGrow(boolean canGrow)
    {
        this.canGrow = canGrow;
    }

    /**
     * Read-only, relative and the unset value are fixed: the getters return false, false and -1,
     * and the matching setters ignore their argument.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    public boolean isRelative()
    {
        return false;
    }

    public void setReadOnly(boolean readOnly)
    {
    }

    public void setRelative(boolean relative)
    {
    }

    public int getUnsetValue()
    {
        return -1;
    }

    public void setUnsetValue(int unsetValue)
    {
    }

    public boolean isUnderlined()
    {
        return underlined;
    }

    public void setUnderlined(boolean underlined)
    {
        this.underlined = underlined;
    }

    public boolean isStrikeThrough()
    {
        return strikeThrough;
    }

    public void setStrikeThrough(boolean strikeThrough)
    {
        this.strikeThrough = strikeThrough;
    }

    public boolean isItalic()
    {
        return italic;
    }

    public void setItalic(boolean italic)
    {
        this.italic = italic;
    }

    public boolean isSuppressed()
    {
        return suppressed;
    }

    public void setSuppressed(boolean suppressed)
    {
        this.suppressed = suppressed;
    }

    public int getSpacingBefore()
    {
        return spacingBefore;
    }

    public void setSpacingBefore(int spacingBefore)
    {
        this.spacingBefore = spacingBefore;
    }

    public int getSpacingAfter()
    {
        return spacingAfter;
    }

    public void setSpacingAfter(int spacingAfter)
    {
        this.spacingAfter = spacingAfter;
    }

    CrossTabBorders getConditionSet()
    {
        return conditionSet;
    }

    void setConditionSet(CrossTabBorders conditionSet)
    {
        this.conditionSet = conditionSet;
    }

    /**
     * Returns true only when the format itself is visible and the condition set reports the given
     * position as visible.
     */
    boolean allows(com.dranetor.reports.reportdefinition.CrossTabBorders.BorderPosition position)
    {
        return visible && conditionSet.isVisible(position);
    }

    List getRules()
    {
        return rules;
    }

    List getTokens()
    {
        return tokens;
    }

    List getChildren()
    {
        return children;
    }

    /**
     * These setters store the caller's list object itself, so later changes to that list show
     * through the getters.
     */
    void setRules(List rules)
    {
        this.rules = rules;
    }

    void setTokens(List tokens)
    {
        this.tokens = tokens;
    }

    void setChildren(List children)
    {
        this.children = children;
    }

    /**
     * Exchanges canShrink with canGrow and underlined with strikeThrough, then calls linkOpposites
     * on the condition set. Calling it twice restores the four flags.
     */
    void swapFlags()
    {
        boolean temp = canShrink;
        canShrink = canGrow;
        canGrow = temp;
        temp = underlined;
        underlined = strikeThrough;
        strikeThrough = temp;
        conditionSet.linkOpposites();
    }

    /**
     * writeTo always throws NotSupportedException, and readFrom leaves every field unchanged.
     */
    public void writeTo(ArchiveWriter swapWriter)
        throws SaveLoadException, ArchiveException, NotSupportedException
    {
        throw new NotSupportedException();
    }

    public void readFrom(ArchiveReader swapReader, ReportSection section)
        throws ArchiveException, SaveLoadException
    {
    }
}
