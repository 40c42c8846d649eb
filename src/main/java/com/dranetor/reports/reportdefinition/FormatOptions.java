package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * <p>The FormatOptions class holds a set of formatting options and reads and writes them as a record.</p>
 * 
 */
public class FormatOptions
{
    /**
     * Each new instance starts with these values. readFrom always overwrites the fields up to
     * grouped, but the later fields only when the record still holds bytes for them.
     */
    private boolean fitToPage = true;
    private FieldUnit unit = FieldUnit.DEFAULT;
    private boolean keepAspect = false;
    private boolean hasBorder = true;
    private int columns = 1;
    private boolean keepTogether = false;
    private boolean visible = false;
    private boolean printOnEveryPage = true;
    private boolean underlay = false;
    private boolean suppress = false;
    private boolean repeatOnPageBreak = false;
    private boolean enabled = true;
    private boolean grouped = true;
    private boolean repeatHeader = false;
    private boolean showAtTop = true;
    private boolean expandOnOpen = false;
    private boolean sortAscending = true;
    private boolean collapsed = true;
    private boolean readOnly = false;

    /**
     * <p>Constructor for the FormatOptions object.</p>
     */
    FormatOptions()
    {
    }

    /**
     * <p />
     * @return Returns the fitToPage.
     */
    public boolean getFitToPage()
    {
        return this.fitToPage;
    }

    /**
     * <p />
     * @param paramFitToPage The fitToPage to set.
     */
    void setFitToPage( boolean paramFitToPage )
    {
        this.fitToPage = paramFitToPage;
    }

    /**
     * <p />
     * @return Returns the unit.
     */
    public FieldUnit getUnit()
    {
        return this.unit;
    }

    /**
     * <p />
     * @param paramUnit The unit to set.
     */
    void setUnit( FieldUnit paramUnit )
    {
        this.unit = paramUnit;
    }

    /**
     * <p />
     * @return Returns the keepAspect.
     */
    public boolean getKeepAspect()
    {
        return this.keepAspect;
    }

    /**
     * <p />
     * @param paramKeepAspect The keepAspect to set.
     */
    void setKeepAspect( boolean paramKeepAspect )
    {
        this.keepAspect = paramKeepAspect;
    }

    /**
     * <p />
     * @return Returns the repeatHeader.
     */
    public boolean getRepeatHeader()
    {
        return this.repeatHeader;
    }

    /**
     * <p />
     * @param paramRepeatHeader The repeatHeader to set.
     */
    void setRepeatHeader( boolean paramRepeatHeader )
    {
        this.repeatHeader = paramRepeatHeader;
    }

    /**
     * <p />
     * @return Returns the hasBorder.
     */
    public boolean getHasBorder()
    {
        return this.hasBorder;
    }

    /**
     * <p />
     * @param paramHasBorder The hasBorder to set.
     */
    void setHasBorder( boolean paramHasBorder )
    {
        this.hasBorder = paramHasBorder;
    }

    /**
     * <p />
     * @return Returns the columns.
     */
    public int getColumns()
    {
        return this.columns;
    }

    /**
     * <p />
     * @param paramColumns The columns to set.
     */
    void setColumns( int paramColumns )
    {
        this.columns = paramColumns;
    }

    /**
     * <p />
     * @return Returns the keepTogether.
     */
    public boolean getKeepTogether()
    {
        return this.keepTogether;
    }

    /**
     * <p />
     * @param paramKeepTogether The keepTogether to set.
     */
    void setKeepTogether( boolean paramKeepTogether )
    {
        this.keepTogether = paramKeepTogether;
    }

    /**
     * <p />
     * @return Returns the visible.
     */
    public boolean getVisible()
    {
        return this.visible;
    }

    /**
     * <p />
     * @param paramVisible The visible to set.
     */
    void setVisible( boolean paramVisible )
    {
        this.visible = paramVisible;
    }

    /**
     * <p />
     * @return Returns the printOnEveryPage.
     */
    public boolean getPrintOnEveryPage()
    {
        return this.printOnEveryPage;
    }

    /**
     * <p />
     * @param paramPrintOnEveryPage The printOnEveryPage to set.
     */
    void setPrintOnEveryPage( boolean paramPrintOnEveryPage )
    {
        this.printOnEveryPage = paramPrintOnEveryPage;
    }

    /**
     * <p />
     * @return Returns the underlay.
     */
    public boolean getUnderlay()
    {
        return this.underlay;
    }

    /**
     * <p />
     * @param paramUnderlay The underlay to set.
     */
    void setUnderlay( boolean paramUnderlay )
    {
        this.underlay = paramUnderlay;
    }

    /**
     * <p />
     * @return Returns the suppress.
     */
    public boolean getSuppress()
    {
        return this.suppress;
    }

    /**
     * <p />
     * @param paramSuppress The suppress to set.
     */
    void setSuppress( boolean paramSuppress )
    {
        this.suppress = paramSuppress;
    }

    /**
     * <p />
     * @return Returns the repeatOnPageBreak.
     */
    public boolean getRepeatOnPageBreak()
    {
        return this.repeatOnPageBreak;
    }

    /**
     * <p />
     * @param paramRepeatOnPageBreak The repeatOnPageBreak to set.
     */
    void setRepeatOnPageBreak( boolean paramRepeatOnPageBreak )
    {
        this.repeatOnPageBreak = paramRepeatOnPageBreak;
    }

    /**
     * <p />
     * @return Returns the enabled.
     */
    public boolean getEnabled()
    {
        return this.enabled;
    }

    /**
     * <p />
     * @param paramEnabled The enabled to set.
     */
    void setEnabled( boolean paramEnabled )
    {
        this.enabled = paramEnabled;
    }

    /**
     * <p />
     * @return Returns the grouped.
     */
    public boolean getGrouped()
    {
        return this.grouped;
    }

    /**
     * <p />
     * @param paramGrouped The grouped to set.
     */
    void setGrouped( boolean paramGrouped )
    {
        this.grouped = paramGrouped;
    }

    /**
     * <p />
     * @return Returns the sortAscending.
     */
    public boolean getSortAscending()
    {
        return this.sortAscending;
    }

    /**
     * <p />
     * @param paramSortAscending The sortAscending to set.
     */
    void setSortAscending( boolean paramSortAscending )
    {
        this.sortAscending = paramSortAscending;
    }

    /**
     * <p />
     * @return Returns the showAtTop.
     */
    public boolean getShowAtTop()
    {
        return this.showAtTop;
    }

    /**
     * <p />
     * @param paramShowAtTop The showAtTop to set.
     */
    void setShowAtTop( boolean paramShowAtTop )
    {
        this.showAtTop = paramShowAtTop;
    }

    /**
     * <p />
     * @return Returns the expandOnOpen.
     */
    public boolean getExpandOnOpen()
    {
        return this.expandOnOpen;
    }

    /**
     * <p />
     * @param paramExpandOnOpen The expandOnOpen to set.
     */
    public void setExpandOnOpen( boolean paramExpandOnOpen )
    {
        this.expandOnOpen = paramExpandOnOpen;
    }

    /**
     * Sets the collapsed state.
     * @param paramCollapsed true if collapsed, false if expanded.
     */
    public void setCollapsed( boolean paramCollapsed )
    {
        this.collapsed = paramCollapsed;
    }

    /**
     * Returns the collapsed state.
     * @return true if collapsed, false if expanded.
     */
    public boolean getCollapsed()
    {
        return this.collapsed;
    }

    /**
     * Specifies if the options are read-only or editable.
     * @param paramReadOnly true = read-only, false = editable.
     */
    public void setReadOnly( boolean paramReadOnly )
    {
        // readOnly is only stored here. Nothing in this class checks it, so the package-private
        // setters still change fields when it is true.
        this.readOnly = paramReadOnly;
    }

    /**
     * Returns true if the options are read-only, false otherwise.
     * @return true = read-only, false = editable.
     */
    public boolean getReadOnly()
    {
        return this.readOnly;
    }

    /**
     * This does nothing; defaults come only from the field initializers.
     */
    void initDefaults()
    {
    }

    /**
     * <p>Reads the FormatOptions from the data stream.</p>
     * @param paramReader The data source to read from.
     * @throws SaveLoadException Thrown if reading fails.
     * @throws ArchiveException Thrown if reading the record fails.
     */
    void readFrom( ArchiveReader paramReader )
            throws SaveLoadException, ArchiveException
    {
        // Fields must be read in exactly the order writeTo writes them. Any reordering on one side
        // must be made on the other too.
        paramReader.startRecord( 352, 1792, 103 );
        this.fitToPage = paramReader.readBoolean();
        // The unit round-trips through its code, so fromCode must accept every code that getCode
        // can return.
        this.unit = FieldUnit.fromCode( paramReader.readByte() );
        this.keepAspect = paramReader.readBoolean();
        this.hasBorder = paramReader.readBoolean();
        this.hasBorder = paramReader.readBoolean();
        // Columns is stored with writeShort and read with readShort, so keep it within the range
        // of a short.
        this.columns = paramReader.readShort();
        this.keepTogether = paramReader.readBoolean();
        this.visible = paramReader.readBoolean();
        this.printOnEveryPage = paramReader.readBoolean();
        this.underlay = paramReader.readBoolean();
        this.suppress = paramReader.readBoolean();
        this.repeatOnPageBreak = paramReader.readBoolean();
        this.enabled = paramReader.readBoolean();
        this.grouped = paramReader.readBoolean();
        // From here on each field is optional. A shorter record keeps the fallback value set just
        // before each bytesRemaining check.
        this.repeatHeader = false;
        if ( paramReader.bytesRemaining() > 0 )
        {
            this.repeatHeader = paramReader.readBoolean();
        }
        // When the record does not carry showAtTop, it follows the grouped value just read.
        this.showAtTop = this.grouped;
        if ( paramReader.bytesRemaining() > 0 )
        {
            this.showAtTop = paramReader.readBoolean();
        }
        this.expandOnOpen = false;
        if ( paramReader.bytesRemaining() > 0 )
        {
            this.expandOnOpen = paramReader.readBoolean();
        }
        // When absent, readOnly, sortAscending and collapsed are not reset. They keep whatever
        // value the object already holds.
        if ( paramReader.bytesRemaining() > 0 )
        {
            this.readOnly = paramReader.readBoolean();
        }
        if ( paramReader.bytesRemaining() > 0 )
        {
            this.sortAscending = paramReader.readBoolean();
        }
        if ( paramReader.bytesRemaining() > 0 )
        {
            this.collapsed = paramReader.readBoolean();
        }
        int iSkip = 0;
        // Any bytes beyond the known fields are skipped, including the trailing byte writeTo
        // emits, so longer records still load.
        if ( paramReader.bytesRemaining() > 0 )
        {
            paramReader.skipRest();
        }
        paramReader.endRecord();
    }

    /**
     * <p>Writes the FormatOptions to the data stream.</p>
     * @param paramWriter The data destination to write to.
     * @throws SaveLoadException Thrown if writing fails.
     * @throws ArchiveException Thrown if writing the record fails.
     */
    void writeTo( ArchiveWriter paramWriter )
            throws SaveLoadException, ArchiveException
    {
        // Write order must match readFrom. New optional fields belong after collapsed and before
        // the trailing byte, so readers of shorter records stay in step.
        paramWriter.startRecord( 352, 1792, 4 );
        paramWriter.writeBoolean( this.fitToPage );
        paramWriter.writeByte( this.unit.getCode() );
        paramWriter.writeBoolean( this.keepAspect );
        paramWriter.writeBoolean( this.hasBorder );
        paramWriter.writeBoolean( this.hasBorder );
        paramWriter.writeShort( this.columns );
        paramWriter.writeBoolean( this.keepTogether );
        paramWriter.writeBoolean( this.visible );
        paramWriter.writeBoolean( this.printOnEveryPage );
        paramWriter.writeBoolean( this.underlay );
        paramWriter.writeBoolean( this.suppress );
        paramWriter.writeBoolean( this.repeatOnPageBreak );
        paramWriter.writeBoolean( this.enabled );
        paramWriter.writeBoolean( this.grouped );
        paramWriter.writeBoolean( this.repeatHeader );
        paramWriter.writeBoolean( this.showAtTop );
        paramWriter.writeBoolean( this.expandOnOpen );
        paramWriter.writeBoolean( this.readOnly );
        paramWriter.writeBoolean( this.sortAscending );
        paramWriter.writeBoolean( this.collapsed );

        paramWriter.writeByte( 0 );  // any byte will serve as a placeholder
        paramWriter.endRecord();
    }
}
