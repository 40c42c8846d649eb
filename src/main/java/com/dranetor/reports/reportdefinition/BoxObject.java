package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.FillStyle;
import com.dranetor.reports.common.enums.LineStyle;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;

import java.awt.Color;

/**
 * Represents a box.
 */  
public class BoxObject extends DrawingObject
{
    /**
     * A box is a drawing object whose four sides share one line style. The background is always
     * filled solid.
     */
    final static String BOX_NAME = "Box";
    private boolean hasRoundedCorners = true;

    /**
     * @param section The section this object will be added to
     */
    BoxObject(ReportSection section)
    {
        super(section);
    }

    BoxObject( ReportSection section, 
                TwipPoint linePosition,
                ReportSection endSection, 
                TwipPoint endLinePosition)
    {
        // Defaults are no line, weight 20, black line, no fill with a null fill colour, rounded
        // corners and saveAtBottom false.
        this( section, linePosition, endSection, endLinePosition, 
                LineStyle.noLine,
                20,
                Color.black,
                false,
                null,
                true,
                false );
    }

    BoxObject( ReportSection section, 
                TwipPoint linePosition,
                ReportSection endSection, 
                TwipPoint endLinePosition,
                LineStyle lineStyle, 
                int weight, 
                Color lineColor,
                boolean fillBackground,
                Color fillColor,
                boolean hasRoundedCorners,
                boolean saveAtBottom)
    {
        super( section, linePosition, endSection, endLinePosition, lineStyle, 
                        weight, lineColor, saveAtBottom );

        this.hasRoundedCorners = hasRoundedCorners;
        
        // Set line style for all sides
        setLineStyle( lineStyle );

        // Set drawing type as inside all sides
        adornment = adornment.withDrawingType( AdornmentProperties.AdornmentDrawingType.inside );

        // Set background properties
        setFillBackground( fillBackground );
        setFillStyle( FillStyle.solid );
        setFillColor( fillColor );

        // resolve the object's name once it belongs to a section
        if( section != null )
            getName();
    }

    public boolean isBox()
    {
        return true;
    }

    public LineStyle getLineStyle()
    {
        // Valid only while setLineStyle keeps all sides equal. Setting one side elsewhere would
        // make this report the left side alone.
        return adornment.getLeftLineStyle();
    }
    
    void setLineStyle(LineStyle lineStyle)
    {
        adornment = adornment.withLeftLineStyle( lineStyle );        
        adornment = adornment.withRightLineStyle( lineStyle );       
        adornment = adornment.withTopLineStyle( lineStyle );       
        adornment = adornment.withBottomLineStyle( lineStyle );      
    }

    public Color getLineColor2()
    {
        return adornment.getBackgroundColor();
    }

    void setFillColor( Color color )
    {
        adornment.setBackgroundColor(color);
    }
    
    public FillStyle getFillStyle()
    {
        return adornment.getFillStyle();
    }
    
    void setFillStyle( FillStyle fillStyle )
    {
        adornment = adornment.withFillStyle( fillStyle );
    }

    public boolean isFillBackground()
    {
        return adornment.isBackgroundFilled();
    }
    
    void setFillBackground( boolean fillBackground )
    {
        adornment = adornment.withBackgroundFilled( fillBackground );
    }

    public boolean hasRoundedCorners()
    {
        return hasRoundedCorners;
    }

    void setRoundedCorners( boolean hasRoundedCorners )
    {
        this.hasRoundedCorners = hasRoundedCorners;
    }
    

    /**
     * Writes this box to the given record writer.
     */
    void writeTo( ArchiveWriter output, ReportContext2 reportContext ) throws SaveLoadException, ArchiveException
    {
        // BoxObject ...................................................
        output.startRecord( 172, 1792, 1 );
    
        // BoxLine ...............................................
        super.writeTo( output, reportContext );

        // BoxRoundCorner ...........................................
        output.writeBoolean( hasRoundedCorners );
        output.endRecord();


        // BoxObjectBody ............................................
        super.writeBody( output, reportContext );

        // end of BoxObject
        output.startRecord( 173, 1792, 0 );
        output.endRecord();

    }

    /**
     * The type header was read before this point, so readContents starts directly at the line
     * data.
     */
    static ReportObject read(	ArchiveReader input, 	
    	ReportContext2 reportContext, ReportSection section) 
        	throws SaveLoadException, ArchiveException
    {
        BoxObject object = new BoxObject(section);
        object.readContents( input, reportContext, section );      
        return object;  
    }
    
    /** This doesn't look into what kind of a box we have... we just don't read type id */    
    void readContents( ArchiveReader input, 
        ReportContext2 reportContext, ReportSection section ) 
            throws SaveLoadException, ArchiveException
    {
        // BoxLine ...............................................
        super.readFrom( input, reportContext );
        
        // BoxRoundCorner ...........................................        
        hasRoundedCorners = input.readBoolean();
        input.endRecord();
        
        // BoxObjectBody ............................................
        super.readBody( input, reportContext, section );

        // end of BoxObject
        input.startRecord( 173, 1792, 101 );
        input.endRecord();
    } 
    
    /**
     * After resolving sections, the box is normalised so the line position is right of and below
     * the top-left, and it is clamped to section heights.
     */
    void resolveSection()
    {
        super.resolveSection();
        
        // make sure lines are within bounds of the section they belong to
        // and straighten them out if they were slightly twisted
        TwipPoint lineRange = getLinePosition();
        
        // make sure the end point is not left of the start
        if( lineRange.x < getLeft() )
        {
            int left = getLeft();
            setLeft(lineRange.x);
            lineRange = new TwipPoint(left, lineRange.y);
            setLinePosition(lineRange);
        }
        
        // make sure the end point is not above the start within one section
        if( getParentSection() == getSection() &&
            lineRange.y < getTop() )
        {
            int top = getTop();
            setTop(lineRange.y);
            lineRange = new TwipPoint(lineRange.x, top);
            setLinePosition(lineRange);
        }
            
        // Clamping is skipped for a box that lies in one section and starts at or below that
        // section's height.
        if( (getParentSection() == getSection() &&
             getTop() < getParentSection().getHeight() ) ||
            getParentSection() != getSection() )
        {
            // make sure top starts inside the section
            if( getParentSection().getHeight() < getTop() )
            {
                setTop(getParentSection().getHeight());
            }
                                
            // make sure bottom ends inside the end section
            if( getSection().getHeight() < lineRange.y )
            {
                setLinePosition(new TwipPoint(lineRange.x, getSection().getHeight()));
            }
        }    
    }
    
    ///////////////////////////////////////////////////////////////////////
    // Read and write in legacy format
    ///////////////////////////////////////////////////////////////////////
    /**
     * writes this object to the supplied stream in the legacy format.
     */
    public void write(ArchiveWriter dw)	throws SaveLoadException, ArchiveException
    {
        super.write(dw);
        // The legacy format writes the base fields, then the flag. read reads them back
        // in the same order.
        dw.writeBoolean(hasRoundedCorners);
    }
    
    /**
     * read this object from the supplied stream in the legacy format.
     */
    void read(ArchiveReader input, FieldObjectSource section) 
        throws ArchiveException, SaveLoadException
    {
        Assertions.check(section instanceof ReportSection);

        super.read(input, section);
        
        hasRoundedCorners = input.readBoolean();
    }
    
    protected String getTypeName()
    {
        return BOX_NAME;
    }

    protected  int getObjectType()
    {
        return 4;
    }
}
