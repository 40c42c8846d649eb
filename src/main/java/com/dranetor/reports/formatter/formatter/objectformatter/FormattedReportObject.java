/*
 * Builds the formatted counterpart of a report-definition object and writes it into an
 * encapsulation archive. The static create method picks a concrete formatter by the report
 * object's runtime type and then stamps it with the processing mode. The constructor resolves
 * adornments, object properties and, when the object has non-empty default properties, the
 * conditional format through the field value accessor. Encapsulation runs in two steps:
 * addToEncapsulationInfo registers properties and the report object in the context, and
 * encapsulate later writes their indexes. It asserts that each one was found, so registration must
 * come first.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.ReportOptions;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.ObjectOption;
import com.dranetor.reports.dataengine.ProcessingMode;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.FormatterResources;
import com.dranetor.reports.formatter.formatter.encapsulation.ConditionalFormatEncapsulator;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.AdornmentProperties;
import com.dranetor.reports.reportdefinition.BlobFieldObject;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.CrossTabObject;
import com.dranetor.reports.reportdefinition.DefaultObjectProperties;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.FieldObject2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.GraphObject;
import com.dranetor.reports.reportdefinition.LabeledTextObject;
import com.dranetor.reports.reportdefinition.OleEmbeddedPicture;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportObjectProperties;
import com.dranetor.reports.reportdefinition.ReportSectionObject;
import com.dranetor.reports.reportdefinition.ReportSizedSection;
import com.dranetor.reports.reportdefinition.SubreportObject;
import com.dranetor.reports.reportdefinition.TextObject;

import java.awt.Cursor;
import java.util.List;

/**
 * The base class for formatted report objects.
 */
public abstract class FormattedReportObject
    extends    FormatBase
    implements FormatObject, Cloneable
{

    /** the report object this object formats */
    protected ReportObject reportObjectDef = null;

    /**
     * The processing mode used when formatting.
     */
    protected ProcessingMode dataMode = ProcessingMode.defaultMode;

    /** keep the adornment attributes quickly accessible */
    protected AdornmentProperties adornments = null;

    /** keep the formatting attributes quickly accessible */
    protected ReportObjectProperties objectProperties = null;

    /**
     * Formatting for alternate conditional properties (may be null)
     */
    private DefaultObjectProperties conditionalFormat = null;

    /** flag to know whether this object is ready for repaint/draw/format */        
    protected boolean ready;

    // the extra spacing, in points, around this object.
    protected float spacingPoints = 0;
    
    

    /**
     * Creates the formatted object matching the type of the report object.
     */

    public static FormattedReportObject create(ChildFormat parentFormatter, ChildFormat base, ReportObject reportObject, FieldValueAccessor xlate, ProcessingMode dataMode)
        throws FormatterException
    {
        // formatObj stays null only on branches that throw, so the mode assignment after the
        // branches never meets a null.
        FormattedReportObject formatObj = null;

        // The instanceof tests run in order and the first match wins, so an object that is an
        // instance of two tested types gets the earlier branch's formatter.
        if (reportObject instanceof FieldObject2)
        {
            formatObj = ObjectFactory.createObject(parentFormatter, base, (FieldObject2)reportObject, xlate);
        }
        else if (reportObject instanceof LabeledTextObject)
        {
            final LabeledTextObject labeledFieldObj = (LabeledTextObject)reportObject;
            formatObj = new LabeledTextField(parentFormatter, base, labeledFieldObj, xlate);
        }
        else if (reportObject instanceof TextObject)
        {
            final TextObject labeledObj = (TextObject)reportObject;
            formatObj = new EmbeddedFieldTextFormatter(parentFormatter, base, labeledObj, xlate);
        }
        else if (reportObject instanceof SubreportObject)
        {
            SubreportObject subObj = (SubreportObject)reportObject;

            // Only on-demand subreports are formatted here; any other subreport fails with
            // "UnexpectedFormattingError" rather than yielding a formatter.
            if ( ! subObj.isOnDemand() )
                throw new FormatterException( FormatterResources.getFactory(), "UnexpectedFormattingError");

            formatObj = new OnDemandSubreport(parentFormatter, base, subObj, xlate);
        }
        else if (reportObject instanceof GraphObject)
        {
            GraphObject graphObj = (GraphObject)reportObject;
            formatObj = new GraphObjectFormatter(parentFormatter, base, graphObj, xlate);
        }
        else if (reportObject instanceof OleEmbeddedPicture)
        {
            OleEmbeddedPicture dsObj = (OleEmbeddedPicture)reportObject;
            formatObj = new DynamicGraphicObject(parentFormatter, base, dsObj, xlate);
        }
        else if (reportObject instanceof BlobFieldObject)
        {
            BlobFieldObject dsObj = (BlobFieldObject)reportObject;
            BlobImageObject blob = new BlobImageObject(parentFormatter, base, dsObj, xlate);
            // The blob object gets the mode through setProcessingMode here; the assignment after
            // the branches then sets the same value on every created object.
            blob.setProcessingMode(dataMode);            
            formatObj = blob;
        }
        else if (reportObject instanceof ChartDataSource)
        {
            ChartDataSource dsObj = (ChartDataSource)reportObject;
            formatObj = new SectionFormatter2(parentFormatter, base, dsObj, xlate);
        }
        else if (reportObject instanceof ReportSectionObject)
        {
            ReportSectionObject sectionObject = (ReportSectionObject)reportObject;
            formatObj = new SubObjectContainer(parentFormatter, base, sectionObject, xlate);
        }
        else if (reportObject instanceof ReportSizedSection)
        {
            ReportSizedSection mapObject = (ReportSizedSection)reportObject;
            formatObj = new MapObject(parentFormatter, base, mapObject, xlate);
        }
        else if (reportObject instanceof CrossTabObject)
        {
            CrossTabObject mapObject = (CrossTabObject)reportObject;            
            formatObj = new GridState(parentFormatter, base, mapObject, xlate);
        }
        else 
        {
            // Any other report object type fails with "ObjectTypeNotSupported", so callers never
            // receive null from this factory.
            throw new FormatterException( FormatterResources.getFactory(), "ObjectTypeNotSupported");
        }

        // Constructors don't take the mode, so dataMode holds ProcessingMode.defaultMode until
        // this assignment.
        formatObj.dataMode = dataMode;
        
        return formatObj;
    }

    /** loads the adornments and properties of the report object
     */
    protected FormattedReportObject( ChildFormat parentFormat,
                                            ChildFormat logicalParent,
                                          ReportObject      reportObject,
                                          FieldValueAccessor xlate)
        throws FormatterException
    {
        super(parentFormat, logicalParent);
        
        // reportObjectDef must be set before hasCondition runs below, because that check reads it.
        this.reportObjectDef = reportObject;
        this.ready = true;

        // Load the adornments and the properties
        try
        {
          // The casts assume substitute returns the same property type it was called on; the
          // resolved values are what later getters and encapsulation use.
          adornments = (AdornmentProperties) reportObject.getAdornmentFormat().substitute( xlate );

          objectProperties = (ReportObjectProperties) reportObject.getProperties().substitute( xlate );
          
          // conditionalFormat is filled only when the definition has non-empty default properties;
          // otherwise it stays null and encapsulateCondition skips it.
          if (hasCondition())
          {
            conditionalFormat = (DefaultObjectProperties) reportObject.getDefaultProperties().substitute(xlate);
          }          
        }
        catch ( ReportDefinitionException e )
        {
            // Any definition error is logged and rethrown as a FormatterException, so construction
            // never returns a half-loaded object.
            ErrorLog.logException(e);
            throw new FormatterException( e );
        }
    }

    /**
     * Clone us
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public String toString()
    {
        // Relies on reportObjectDef, which the constructor always assigns.
        return "Formatted report object (" + this.reportObjectDef.getName() + ")";
    }

    /**
     * @return true if the object will adjust its size at runtime
     */
    public boolean hasSizeAdjustment()
    {
        // Both adjustments are cast to int, so only values that cast to 0 in both directions count
        // as no adjustment.
        if ( (int)this.objectProperties.getHeightAdjustment() == 0 && (int)this.objectProperties.getWidthAdjustment() == 0 )
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /** get the target size of the object, taking the width adjustment into account
     * @return target size of the object
     */
    private TwipSize getAdjustedSize()
    {
        // Only the width adjustment is applied here; a height adjustment still makes
        // hasSizeAdjustment true but doesn't change this size.
        TwipSize actualSize = this.reportObjectDef.getSize();
        int widthAdjustment = (int)this.objectProperties.getWidthAdjustment();
        
        // adjust width if necessary
        if ( widthAdjustment != 0 )
        {
            // calculate the adjusted width
            int width = actualSize.cx + widthAdjustment;
            // set to minimum if we have adjusted too much
            if ( width < 0 )
            {
                // For example, cx 1440 with adjustment -2000 gives -560, which is clamped to 0; cy
                // is kept as is.
                width = 0;
            }
            // calculate the target size
            return new TwipSize( width, actualSize.cy);
        }
        else
        {
            // With no width adjustment the definition's own size object is returned.
            return actualSize;
        }
    }

    /** sets the size (the adjusted one when none is given) before formatting
     */
    public void format(FieldValueAccessor xlate, boolean flag, List list, TwipSize size)
        throws FormatterException
    {
        // An explicit size wins; null means use the adjusted definition size.
        if ( size == null )
        {
            setSize( getAdjustedSize() );
        }
        else
        {
            setSize( size );
        }
        // The caller's size argument, possibly null, is passed on, not the size just set.
        super.format( xlate, flag, list, size );
    }

    /**
     * Does nothing at this level; it is package-private, so only types in this package can
     * override it.
     */
    void adjustPosition(int offset, boolean flag)
    {
    }

    protected boolean needsSeparateFormatting()
    {
        return isSeparatelyFormatted( reportObjectDef );
    }

    public static boolean isSeparatelyFormatted(ReportObject reportObject)
    {
        // True only for instances of FieldObject, GraphObject, SubreportObject or CrossTabObject,
        // subclasses included; a TextObject that is none of these returns false.
        if ( !(reportObject instanceof FieldObject) && !(reportObject instanceof GraphObject)
                && !(reportObject instanceof SubreportObject)
                && !(reportObject instanceof CrossTabObject) )
        {
            return false;
        }
        return true;
    }

    public String getObjectName()
    {
        return reportObjectDef.getName();
    }

    public Object getReportObject()
    {
        return reportObjectDef;
    }

    public boolean isKeptTogether()
    {
        // Unlike isShown, this dereferences objectProperties without a null check.
        return objectProperties.getKeepTogether();
    }

    public boolean isShown()
    {
        // Missing properties count as shown, not suppressed.
        if ( objectProperties == null )
        {
            return true;
        }
        return !objectProperties.isSuppressed();
    }

    public boolean isLineObject()
    {
        return false;
    }

    public boolean isBoxObject()
    {
        return false;
    }

    public boolean isCrossTab()
    {
        return false;
    }

    public boolean isBlank()
    {
        return false;
    }

    public boolean isRepeated()
    {
        return false;
    }

    /** @return the tool tip of the properties, or the report object's default one when empty */
    public String getToolTipText()
    {
        // With no properties the result is "" and the display-text fallback is skipped.
        if ( objectProperties == null )
        {
            return "";
        }
        String text = objectProperties.getToolTipText();
        // An empty or null tool tip falls back to the definition's display text, which may itself
        // be null.
        if ( text == null || text.length() == 0 )
        {
            text = reportObjectDef.getDisplayText();
        }
        return text;
    }

    public String getValidStyleName()
    {
        // Goes through the getter, so a subclass override of getObjectProperties applies here.
        ReportObjectProperties properties = getObjectProperties();
        if ( properties == null )
        {
            return "";
        }
        String name = properties.getStyleName();
        // Names that StringUtil.hasText rejects come back as "", so callers never get null.
        if ( !StringUtil.hasText( name ) )
        {
            return "";
        }
        return name;
    }

    protected boolean closesBorderOnPageBreak()
    {
        if ( objectProperties == null )
        {
            // Without properties the base class decides.
            return super.closesBorderOnPageBreak();
        }
        return objectProperties.getCloseBorderOnPageBreak();
    }

    public AdornmentProperties getAdornments()
    {
        return adornments;
    }

    /** @return the adornment as resolved for the record this object shows */
    public AdornmentProperties getAdornmentProperties()
    {
        // Returns the same field as getAdornments.
        return adornments;
    }

    void setAdornments(AdornmentProperties adornments)
    {
        // encapsulateAdornment looks this value up in the context and asserts that it is there, so
        // a replacement must be registered before encapsulating.
        this.adornments = adornments;
    }

    /** keeps only the margins of the closed sides when the border is not closed on page break */
    public PageMargins getBorderMargins()
    {
        PageMargins margins = super.getBorderMargins();
        // When borders close on page break, or all margins are zero, the base margins pass through
        // unchanged; objectProperties must be non-null here.
        if ( !objectProperties.getCloseBorderOnPageBreak() && margins.isNonZero() )
        {
            if ( isClosedAtTop() && isClosedAtBottom() && isClosedAtLeft() && isClosedAtRight() )
            {
                // All four sides closed keeps the original margins object.
                return margins;
            }
            int top = isClosedAtTop() ? margins.getTop() : 0;
            int bottom = isClosedAtBottom() ? margins.getBottom() : 0;
            int left = isClosedAtLeft() ? margins.getLeft() : 0;
            int right = isClosedAtRight() ? margins.getRight() : 0;
            // PageMargins takes left, right, top, bottom. For example, margins of 50 on each side,
            // closed only at top and left, give new PageMargins(50, 0, 50, 0).
            return new PageMargins( left, right, top, bottom );
        }
        return margins;
    }

    public ReportObjectProperties getObjectProperties()
    {
        return objectProperties;
    }

    public void addToEncapsulationInfo(EncapsulationContext info)
        throws ArchiveException
    {
        // The base registration runs first, then properties, nested properties and the report
        // object; encapsulate later asserts that the properties and object are indexed.
        super.addToEncapsulationInfo( info );
        if ( objectProperties != null )
        {
            info.addObjectProperties( objectProperties );
        }
        // Nested properties are added only when the context asks for them and properties exist.
        if ( info.includesNestedProperties() && objectProperties != null )
        {
            info.addNestedProperties( objectProperties.getNestedProperties() );
        }
        addReportObjectTo( info );
    }

    protected void addReportObjectTo(EncapsulationContext info)
    {
        // Protected so subclasses can change what gets registered; encapsulate still expects to
        // find getReportObject() in the context.
        if ( reportObjectDef != null )
        {
            info.addReportObject( reportObjectDef );
        }
    }

    private boolean hasConditionalHyperlinkType()
    {
        boolean result = false;
        // Same non-empty test as hasCondition, read from the definition rather than the resolved
        // conditional format.
        DefaultObjectProperties condition = reportObjectDef.getDefaultProperties();
        if ( condition != null && !condition.isEmpty() )
        {
            ReportOptions options = reportObjectDef.getContext().getOptions();
            // Missing or disabled report options make the result false whatever the hyperlink type
            // is.
            if ( options == null || !options.isEnabled() )
            {
                return false;
            }
            // Compares the numeric value of the definition's unconditional hyperlink type with 8.
            result = reportObjectDef.getProperties().getHyperlinkType().value() == 8;
        }
        return result;
    }

    public void encapsulate(EncapsulationContext info, ArchiveWriter writer)
        throws ArchiveException
    {
        // Flag bits: 1 open at top, 2 open at bottom, 4 geometry differs from the definition, 8
        // set on every record, 0x10 and 0x20 only when a condition exists.
        int flags = 0;
        if ( !isClosedAtTop() )
        {
            flags |= 1;
        }
        if ( !isClosedAtBottom() )
        {
            flags |= 2;
        }
        boolean geometryChanged = false;
        TwipPoint origin = TwipPoint.ORIGIN.offsetBy( getEncapsulationOffset( info ) );
        // With extra spacing, the spacing in points is converted to twips and added to both x and
        // y of the offset origin.
        TwipPoint position = usesExtraSpacing() ? origin.offset( Twip.PointsToTwips( spacingPoints ), Twip.PointsToTwips( spacingPoints ) ) : origin;
        TwipSize size = getEncapsulationSize( info );
        int left = reportObjectDef.getLeft();
        int top = reportObjectDef.getTop();
        int width = reportObjectDef.getWidth();
        int height = reportObjectDef.getHeight();
        // Any difference from the definition's left, top, width or height sets bit 4 and makes the
        // point and size get written after the indexes.
        if ( position.x != left || position.y != top || size.getWidth() != width || size.getHeight() != height )
        {
            flags |= 4;
            geometryChanged = true;
        }
        // Bit 8 goes only into objectFlags; flags without it isn't written.
        int objectFlags = flags | 8;
        if ( hasCondition() )
        {
            if ( hasConditionalHyperlinkType() )
            {
                objectFlags |= 0x10;
            }
            // Checks the definition's unconditional hyperlink type for drilldown, independently of
            // the report options test.
            if ( reportObjectDef.getProperties().getHyperlinkType() == ReportObjectProperties.HyperlinkType.drilldown )
            {
                objectFlags |= 0x20;
            }
        }
        // The record is a short of flags, the properties index, the adornment index, the report
        // object index, then the point and size only when bit 4 is set.
        writer.writeShort( objectFlags );
        int propertiesIndex = info.indexOfObjectProperties( getObjectProperties() );
        // An index of -1 means addToEncapsulationInfo did not register these properties.
        Assertions.check( propertiesIndex != -1, "Object properties not found in encapInfo" );
        writer.writeInt( propertiesIndex );
        encapsulateAdornment( info, writer );
        Assertions.check( getReportObject() instanceof ReportObject );
        int objectIndex = info.indexOfReportObject( (ReportObject) getReportObject() );
        Assertions.check( objectIndex != -1, "Report object not found in encapInfo" );
        writer.writeInt( objectIndex );
        if ( geometryChanged )
        {
            try
            {
                int x = position.x;
                int y = position.y;
                // a negative top is stored as zero and taken off the height
                int heightCorrection = 0;
                // A top at or above zero isn't changed. For example, y -30 with height 200 stores
                // y 0 and height 170.
                if ( y <= 0 )
                {
                    heightCorrection = y;
                    y = 0;
                }
                new TwipPoint( x, y ).store( writer );
                int adjustedHeight = size.getHeight() + heightCorrection;
                if ( adjustedHeight < 0 )
                {
                    // For example, y -300 with height 200 gives -100, stored as height 0.
                    adjustedHeight = 0;
                }
                new TwipSize( size.getWidth(), adjustedHeight ).store( writer );
            }
            catch ( SaveLoadException e )
            {
                // Store errors are logged and rethrown as ArchiveException, the only checked type
                // this method declares.
                ErrorLog.logException( e );
                throw new ArchiveException( e );
            }
        }
    }

    protected TwipSize getEncapsulationOffset(EncapsulationContext info)
    {
        // Subclasses can override offset and size to change the geometry compared and written by
        // encapsulate.
        return info.getOffset();
    }

    protected TwipSize getEncapsulationSize(EncapsulationContext info)
    {
        return getSize();
    }

    void storeToolTip(ArchiveWriter writer)
        throws ArchiveException
    {
        String text = getToolTipText();
        // getToolTipText can return the definition's display text, which may be null, so the guard
        // makes sure a string is always written.
        if ( text == null )
        {
            text = "";
        }
        writer.writeString( text );
    }

    private boolean hasCondition()
    {
        // Null and empty default properties both mean no condition.
        DefaultObjectProperties condition = reportObjectDef.getDefaultProperties();
        if ( condition != null && !condition.isEmpty() )
        {
            return true;
        }
        return false;
    }

    protected void encapsulateCondition(EncapsulationContext info, ArchiveWriter writer)
        throws ArchiveException
    {
        if ( !hasCondition() )
        {
            return;
        }
        // Writes the conditional format resolved in the constructor, not the definition's current
        // default properties.
        ConditionalFormatEncapsulator.encapsulate( conditionalFormat, info, writer );
    }

    /** writes the flags of the object's format */
    protected void encapsulateFormat(ArchiveWriter writer)
        throws ArchiveException
    {
        writer.writeInt( getObjectFormatFlags() );
    }

    protected void encapsulateAdornment(EncapsulationContext info, ArchiveWriter writer)
        throws ArchiveException
    {
        // The adornment must have been registered in the context beforehand; its index is written
        // as an int.
        int index = info.indexOfAdornment( getAdornments() );
        Assertions.check( index != -1, "Adornment not found in encapInfo" );
        writer.writeInt( index );
    }

    /** @return the processing mode, or null for the default mode unless forced */
    public ProcessingMode getProcessingMode(boolean force)
    {
        // For example, a default mode with force false gives null, while force true returns the
        // mode object itself.
        if ( !force && dataMode.isDefault() )
        {
            return null;
        }
        return dataMode;
    }

    void setProcessingMode(ProcessingMode mode)
    {
        dataMode = mode;
    }

    public ProcessingMode getModeForRendering(boolean force)
    {
        // Rendering uses the same rule as getProcessingMode.
        return getProcessingMode( force );
    }

    public int getObjectFormatFlags()
    {
        // Reads the definition's properties, not the substituted objectProperties.
        return reportObjectDef.getProperties().getDefaultsVector();
    }

    protected boolean usesExtraSpacing()
    {
        AdornmentProperties properties = getAdornments();
        // A null adornment means no extra spacing.
        return properties != null && properties.hasExtraSpacing();
    }

    public Cursor getCursor()
    {
        if ( reportObjectDef != null && reportObjectDef.hasHyperlink() )
        {
            // AWT's predefined cursor 12 is the hand cursor, shown only when the definition has a
            // hyperlink.
            return Cursor.getPredefinedCursor( 12 );
        }
        return Cursor.getDefaultCursor();
    }

    public ObjectOption getEffectiveObjectOption()
    {
        ObjectOption option;
        // Falls back to the definition's unsubstituted properties when no resolved properties
        // exist.
        if ( null == objectProperties )
        {
            option = reportObjectDef.getProperties().getObjectOption();
        }
        else
        {
            option = objectProperties.getObjectOption();
        }
        return option;
    }

    public boolean isReady()
    {
        // The constructor sets ready to true.
        return ready;
    }
}
