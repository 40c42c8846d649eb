package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for nodes that are laid out in a container. It keeps the
 * report objects linked to the node and computes the node's offset from
 * them and from the previous node. Derived classes handle specifics.
 */
public abstract class LayoutNode
{
    static final int NO_OFFSET    = 0;
    static final int DEFAULT_SIZE = 220;

    LayoutNodeContainer parent = null;
    int       index  = 0;
    /**
     * Holds ReportObjectContainer2 entries. Between read() and readChildren() it holds only null
     * placeholders.
     */
    List      children = new ArrayList();

   
    LayoutNode() {}

    /** Creates a new LayoutNode by linking to the specified parent. */
    LayoutNode( LayoutNodeContainer pIndex )
    {
        // -1 is outside 0..count-1, so the other constructor appends.
        this( pIndex, -1 ); // -1 appends
    }


    /** Creates a new LayoutNode at the specified position by linking to the specified parent. */
    LayoutNode( LayoutNodeContainer p, int pos )
    {
        parent = p;
        if( parent != null )
        {
            // Any position outside 0..count-1, including count itself, appends via add().
            if ( pos >= 0 && pos < parent.getCount() )
            {
                parent.insert( this, pos );
            }
            else
            {
                p.add( this );
            }
        }
    }


    /** Removes this node from its parent and unlinks all children. */
    void detach()
    {
        if ( parent != null )
        {
            parent.remove( this );
            parent = null;
        }
        // Walks from last to first. The list is cleared afterwards whatever unlink() does to it.
        for ( int i = children.size() - 1; i >= 0; --i )
        {
            ( (ReportObjectContainer2) children.get( i ) ).clear();
        }
        children.clear();
    }


    /** Returns the ReportContext2 owner of this object. */
    ReportContext2 getOwner()
    {
        // Requires a parent. Unlike the accessors below, this does not check for null.
        return parent.getOwner();
    }

    
    /** Returns true if this is of a type that has explicit position information. */
    boolean hasPosition()
    {
        return false;
    }

    
    /** Returns true if this is of a type that has explicit size information. */
    boolean hasSize()
    {
        return false;
    }

    
    /** Gets our parent. */
    LayoutNodeContainer getParent()
    {
        return parent;
    }

    void setParent( LayoutNodeContainer pIndex )
    {
        parent = pIndex;
    }

    
    /** Gets our section, assuming we have a parent. Returns null otherwise. */
    ReportSection getLayout()
    {
        return parent == null ? null : parent.getSection();
    }

    
    /** Gets the place of this node among the guidelines of its section, or -1 without one. */
    int getPosition()
    {
        ReportSection layout = getLayout();
        return layout == null ? -1 : layout.indexOf( this );
    }


    /** Gets this object's index in its parent. */
    int getIndex()
    {
        return index;
    }

    void setIndex( int pIndex )
    {
        index = pIndex;
    }

    LayoutNode getPrevious()
    {
        return parent == null ? null : parent.getPrevious( this );
    }

    LayoutNode getNodeAt( int pIndex )
    {
        return parent == null ? null : parent.getNodeAt( pIndex );
    }

    LayoutNode getNext()
    {
        return parent == null ? null : parent.getNext( this );
    }

    
    /**
     * Gets this node's upper limit of movement. Returns -1 if unlimited.
     */
    int getLimit()
    {
        return -1;
    }

    
    /**
     * Gets this node's default size, used when no children give a size.
     * Returns -1 here.
     */
    int getDefaultSize()
    {
        return -1;
    }

    
    /**
     * Gets this node's default extent, used when no children give an extent.
     * Returns -1 here.
     */
    int getDefaultExtent()
    {
        return -1;
    }

    
    /**
     * Gets this node's relative offset (with respect to previous object).
     */
    int getRelativeOffset()
    {
        // A detached node has no offset.
        if ( parent == null )
            return NO_OFFSET;

        LayoutNode prior = getPrevious();
        if ( prior != null )
            return getIndex() - prior.getIndex() - NO_OFFSET;

        // The first node's offset is its own index.
        return getIndex() - NO_OFFSET;
    }

    
    /**
     * Moves us to the specified offset.
     */
    void moveTo( int value )
    {
        // A null object and Integer.MIN_VALUE mean that no object or position takes part in the
        // move.
        shiftTo( value, null, Integer.MIN_VALUE );
    }

    
    /**
     * Moves us to the specified offset. Here the section layout is
     * invalidated if the offset changes.
     */
    void shiftTo( int value, ReportObject pObj, int tmpResult )
    {
        
        // Compute amount that we are shifting.
        int delta = value - getRelativeOffset();
     
        // The base version stores nothing. Its only effect is invalidating the section layout when
        // the offset differs and a section exists.
        ReportSection layout = getLayout();
        if ( delta != 0 && layout != null )
            layout.invalidateLayout();
    }

    
    /**
     * Automatically adjusts our size from our contents and the previous node.
     */
    boolean autoAdjust()
    {
        // Integer.MIN_VALUE in both sizes makes adjust() compute them from the children and the
        // previous node.
        return adjust( Integer.MIN_VALUE, Integer.MIN_VALUE, null,
                Integer.MIN_VALUE );
    }

    
    /**
     * Lays the node out again as if no child gave it a height: its default size after the
     * previous node.
     */
    void resetHeight()
    {
        adjust( getDefaultSize(), Integer.MIN_VALUE, null, Integer.MIN_VALUE );
    }


    /**
     * Lays the next node out again as if no child of this node gave it an extent: this node's
     * default extent before the next node's height.
     */
    void resetExtent()
    {
        LayoutNode next = getNext();
        if ( next != null )
            next.adjust( Integer.MIN_VALUE, getDefaultExtent(), null, Integer.MIN_VALUE );
    }


    /**
     * Adjusts our offset. If nWidth is Integer.MIN_VALUE, it is computed from
     * our children. If nHeight is Integer.MIN_VALUE, it is taken from the size
     * of the previous node. If the offset has changed, we return true.
     * Otherwise we return false.
     */
    boolean adjust( int nWidth, int nHeight, ReportObject pObj, int nPos )
    {
        boolean bAdjust = true;
        
        int oldOffset = getRelativeOffset();
        int limit     = getLimit();
        
        int newOffset = 0;

        // Compute height.
        if ( nWidth == Integer.MIN_VALUE )
        {
            // nWidth holds this node's computed height, despite its name.
            nWidth = computeHeight();
        }

        // Compute relative offset of previous area
        if ( nHeight == Integer.MIN_VALUE )
        {
            // The first node counts the previous size as 0.
            LayoutNode previous = getPrevious();
            if ( previous != null )
                nHeight = previous.computeSize();
            else
                nHeight = 0;
        }

        // Check new and old size. If it changed, adjust, otherwise return false.
        newOffset = nWidth + nHeight;
        // For example, height 135 plus previous size 310 gives 445, and the node shifts only if
        // that differs from the old offset. A total of 0 moves to getLimit() only when the old
        // offset is below it. A negative total changes nothing and returns false.
        if ( newOffset > 0 && newOffset != oldOffset )
            shiftTo( newOffset, pObj, nPos );
        else if ( newOffset == 0 && oldOffset < limit )
            shiftTo( limit, pObj, nPos );
        else
            bAdjust = false;

        return bAdjust;
    }

    
    /**
     * Gets the height of this node: the largest value over all children.
     */
    int computeHeight()
    {
        int nHeight = 0;
        Iterator iter = children.iterator();
        
        while( iter.hasNext() )
        {
            ReportObjectContainer2 rObj = (ReportObjectContainer2) iter.next();
            ReportObject ro = rObj.getReportObject();
            // The largest top plus top border width. For example, top 120 with a 15 border gives
            // 135.
            int temp = ro.getTop() + ro.getAdornmentFormat().getTopWidth();
            if( temp > nHeight )
            {
                nHeight = temp;
            }
        }

        // If the section is empty, get our standard default size.
        if ( nHeight == 0 )
        {
            // Zero also results when every child has top 0 and no border. The base fallback is -1.
            nHeight = getDefaultSize();
        }
        return nHeight;
    }

    
    /**
     * Gets the size of this object: the largest value over all children.
     */
    int computeSize()
    {
        int nSize = 0;
        Iterator iter = children.iterator();
        
        while( iter.hasNext() )
        {
            ReportObjectContainer2 rObj = (ReportObjectContainer2) iter.next();
            ReportObject ro = rObj.getReportObject();
            // Bottom minus top plus bottom border. For example, 100..400 with a 10 border gives
            // 310.
            int temp = ro.getBottom() - ro.getTop() + ro.getAdornmentFormat().getBottomWidth();
            if( temp > nSize )
            {
                nSize = temp;
            }
        }

        // If section is empty, get our standard default extent.
        if ( nSize == 0 )
        {
            // Zero also results from zero-height children without borders. The base fallback is
            // -1.
            nSize = getDefaultExtent();
        }
        return nSize;
    }

    
    /**
     * Gets the total offset, our height plus the size of the previous node.
     */
    int getTotalOffset()
    {
        int total;
        total = computeHeight();
        LayoutNode previous = getPrevious();
        if ( previous != null )
            total += previous.computeSize();
        return total;
    }

    
    /**
     * Adjusts the relative position of the linked object. If bAdjustDisplay is
     * true and we are above the object's area, we move to it. Always returns false.
     */
    boolean adjustLinked( ReportObject pSrcObj, boolean bAdjustDisplay )
    {
        // Only blank or linked objects are handled, and never cross-section links.
        if ( ( !pSrcObj.hasContents() && !pSrcObj.isCrossSectionLink() ) ||
                ( pSrcObj.isLinked() && !pSrcObj.isCrossSectionLink() ) )
        {
            int relOffset = pSrcObj.getTop();
            int area      = relOffset + pSrcObj.getAdornmentFormat().getTopWidth();

            if ( bAdjustDisplay && getRelativeOffset() < area )
            {
                moveTo( area );
            }
            // For example, index 500 with top 120 stores 380. This is set whether or not the node
            // moved.
            pSrcObj.setLinkOffset( getIndex() - relOffset );
        }
        return false;
    }

    
    /**
     * Notify the area that the links have been changed.
     * Derived classes should override this if they need different behavior.
     */
    void onPartChanged( ReportObject pObj, boolean bAdjustSections )
    {}

    /**
     * Number of children of this node.
     */
    public int getChildCount()
    {
        return children.size();
    }

    /**
     * Gets the child at specified ordinal position.
     */
    ReportObjectContainer2 getChild( int index )
    {
        return (ReportObjectContainer2) children.get( index );
    }

    /**
     * Adds a child to this node.
     */
    void addChild( ReportObjectContainer2 ots )
    {
        children.add( ots );
    }

    /**
     * Removes the specified link by identity.
     */
    void removeChild( ConnectionLink pLink )
    {
        // List.remove(Object) matches by equals() and removes only the first match.
        children.remove( pLink );
    }

    /**
     * Writes the index and the number of children as a record.
     */
    void write( ArchiveWriter outStream, ReportContext2 reportObject )
        throws ArchiveException
    {
        // The index is written as 16 bits and the child count as 32 bits. read() must use the same
        // order and widths.
        outStream.startRecord( 0x010C, 0x0700, 0x0001 );
        outStream.writeShort( getIndex() );
        outStream.writeInt( children.size() );
        outStream.endRecord();
    }

    /**
     * Reads the index and the number of children from a record. The children
     * are left as placeholders until readChildren() is called.
     */
    void read( ArchiveReader pInStream, ReportContext2 reportObject )
        throws ArchiveException
    {
        pInStream.startRecord( 0x010C, 0x0700, 0x0065 );
        setIndex( pInStream.readShort());
        // One null is added per child so that readChildren() knows how many to read.
        int children = pInStream.readInt();
        for( int i = 0; i < children; i++ )
        {
            this.children.add( null );
        }
        pInStream.endRecord();
    }

    /**
     * Writes the children.
     */
    void writeChildren( ArchiveWriter pOutStream, ReportContext2 reportObject )
        throws ArchiveException, SaveLoadException
    {
        Iterator iter = children.iterator();
        while( iter.hasNext() )
        {
            ReportObjectContainer2 r = (ReportObjectContainer2) iter.next();
            r.write( pOutStream, reportObject );
        }
    }

    /**
     * Reads as many children as placeholders were added by read().
     */
    void readChildren( ArchiveReader pInStream, ReportContext2 reportObject )
        throws ArchiveException, SaveLoadException
    {
        // The count is taken before clearing. Without a prior read() it is 0 and nothing is read.
        // Entries return only through ReportObjectContainer2.read, which is given this node.
        int size = children.size();
        children.clear();
        for( int i = 0; i < size; i++ )
        {
            ReportObjectContainer2.create( pInStream, reportObject, this, getLayout() );
        }
    }


    /**
     * Format: index and child count, both 16 bits, then per child a reference and the link.
     * Section and object numbers are written if hasSize(), only the object number if
     * hasPosition(), and no reference otherwise. hasSize() wins when both are true.
     */
    void writeDetails(ArchiveWriter pOutStream)
        throws ArchiveException, SaveLoadException
    {
        // write index and parts
        pOutStream.writeShort( getIndex() );
        pOutStream.writeShort( children.size() );

        Iterator iter = children.iterator();
        while( iter.hasNext() )
        {
            ReportObjectContainer2 or = (ReportObjectContainer2) iter.next();
            ReportObject ro = or.getReportObject();

            // Write the reference of the linked object
            if ( hasSize() )
            {
                ReportObjectReference objRef = getOwner().referenceOf( ro );
                pOutStream.writeInt( objRef.sectionNumber );
                pOutStream.writeInt( objRef.objectNumber );
            }
            else if ( hasPosition() )
            {
                pOutStream.writeInt( getOwner().referenceOf( ro )
                    .objectNumber );
            }

            // Write the link
            or.getLinkInfo().write( pOutStream );
        }
    }


    /**
     * Must mirror writeDetails() in field order and widths.
     */
    void readDetails(ArchiveReader pInStream )
        throws ArchiveException, SaveLoadException
    {
        // get index
        index = pInStream.readShort();

        // get parts
        int size = pInStream.readShort();

        // loop thru parts
        for( int i = 0; i < size; i++ )
        {
            ReportObject ref = null;
            if ( hasSize() )
            {
                // Get the linked info.
                ReportObjectReference objRef = new ReportObjectReference();
                objRef.sectionNumber = pInStream.readInt();
                objRef.objectNumber = pInStream.readInt();
                ref = 
                    getOwner().resolveReference( objRef );
            }
            else if ( hasPosition() )
            {
                // only the object number is stored, look it up in our section
                ReportObjectReference objRef = new ReportObjectReference();
                objRef.objectNumber = pInStream.readInt();
                // The object number is resolved within this node's section. This needs a parent,
                // since getLayout() returns null otherwise.
                ref = getLayout().findObject(objRef);
            }

            // The link is always written, so it is read for every entry.
            ConnectionLink.LinkInfo link = new ConnectionLink.LinkInfo();
            link.read( pInStream );

            // When neither hasSize() nor hasPosition() holds, or the object is not found, no
            // container is created for that entry.
            if ( ref != null )
            {
                // add to structures
                // The container is not kept here. It receives this node as its owner.
                new ReportObjectContainer2( ref, link, this, 0, 0 );
            }
        }
    }
}
