package com.dranetor.reports.formatter.formatter.blocks;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.layout.ObjectState;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * This class encapsulates the presence of an object within the layout:
 * its bounds, its children and the LayoutLine it occupies.
 */
public class LayoutNode {

    private int index;                      // Index number assigned on creation
    private Bounds initialBounds;           // Initial Object Bounds
    private Bounds bounds;                  // Object Bounds
    private LayoutContext manager;          // Object Manager
    private LayoutNode parent;              // Object Parent or NULL
    private int childIndex;                 // Index of this Child in the Parent (if applicable)
    private LayoutLine space;               // Object Free Space (layout line) 
    private List children;             		// Child LayoutNodes of this Object
    private boolean moved;             		// Indicates if this LayoutNode has been moved
    private boolean selected;          		// Indicates if the LayoutNode is currently selected
    private boolean dirtyLayout;       		// Indicates if the LayoutNode requires relayout
    private boolean locked;
    private boolean hidden;
    private boolean enabled;           		// Indicates if the LayoutNode is enabled
    private ObjectState extraBounds;  
    private LayoutNode nextNode;           	// Reference to next node on the layoutNodes chain if present
    private boolean adjusted;          		// Has this LayoutNode already been adjusted

    LayoutNode(int index, LayoutContext manager) {

        this.manager = manager;         // LayoutContext creating this LayoutNode
        this.index = index;             // Index of this Object
        this.parent = null;             // Parent is undefined
        this.childIndex = 0;           	// Assume this LayoutNode is position 0 within its parent (if applicable)
        this.space = null;              // Free Space for this LayoutNode is undefined
        this.moved = false;             // Assume this LayoutNode has not been moved
        this.selected  = false;        	// Assume this LayoutNode is not currently selected
        this.dirtyLayout = false;      	// Assume this LayoutNode is clean
        this.locked = false;           	// Assume this LayoutNode is not locked
        this.hidden = false;           	// Assume this LayoutNode is not hidden
        this.enabled = true;           	// Assume this LayoutNode is enabled
        this.extraBounds = null;
        this.nextNode = null; 			// Next node in the Sequence
        this.adjusted = false;          // Adjustment flag

        this.bounds = new Bounds();           
        this.initialBounds = new Bounds();   
        this.children = new ArrayList();
    }

    /**
     * Here bounds and initialBounds are the same object. Moving this node therefore also moves its
     * initial bounds, a predecessor's alignToNext sees a zero offset for it, and reset clears both
     * at once.
     */
    LayoutNode(int index, LayoutContext manager, Bounds bounds) {

        this.manager = manager;         // LayoutContext creating this LayoutNode
        this.index = index;             // Index of this Object
        this.parent = null;             // Parent is undefined
        this.childIndex = 0;            // Assume this LayoutNode is position 0 within its parent (if applicable)
        this.space = null;              // Free Space for this LayoutNode is undefined
        this.moved = false;             // Assume this LayoutNode has not been moved
        this.selected = false;         	// Assume this LayoutNode is not currently selected
        this.dirtyLayout = false;      	// Assume this LayoutNode is clean
        this.locked = false;           	// Assume this LayoutNode is not locked
        this.hidden = false;           	// Assume this LayoutNode is not hidden
        this.enabled = true;           	// Assume this LayoutNode is enabled
        this.extraBounds = null;
        this.nextNode = null; 	       	// Next node in the Sequence
        this.adjusted = false;         	// Adjustment flag
        this.bounds = bounds;          
        this.initialBounds = bounds;   
        this.children = new ArrayList();
    }


    /**
     * Return the LayoutContext assigned to this LayoutNode.
     */
    public final LayoutContext getManager()
    {
        return manager;
    }

    /**
     * Returns true if this entry has at least one child.
     */	
    public final boolean hasChildren() {
        return (0 != children.size());
    }

    /**
     * Returns true if this LayoutNode has a parent.
     */
    public final boolean hasParent()
    {
        return ((null != this.parent)? true : false);
    }

    /**
     * Returns true if this entry has been moved.
     */
    public final boolean isMoved()
    {
        return this.moved;
    }

    /**
     * Returns true if this entry is selected.
     */
    public final boolean isSelected()
    {
        return this.selected;
    }

    /**
     * Returns true if this LayoutNode has a space.
     */
    public final boolean hasSpace()
    {
        return ((null != this.space)? true : false);
    }

    /**
     * Returns the index assigned to the LayoutNode on creation.
     */	
    public final int getIndex()
    {
        return this.index;
    }

    /**
     * Returns the parent LayoutNode, or NULL if this LayoutNode
     * does not have a parent.
     */	
    public final LayoutNode getParent()
    {
        return this.parent;
    }

    /**
     * Returns the Bounds object corresponding to this LayoutNode.
     */	
    public final Bounds getBounds()
    {
        return this.bounds;
    }

    /**
     * Assigns the Bounds object corresponding to this LayoutNode.
     */	
    public final void setBounds(Bounds bounds){
        this.bounds = bounds;
    }

    public final Bounds getInitialBounds()
    {
        return this.initialBounds;
    }

    public final void setInitialBounds( Bounds initialBounds )
    {
        this.initialBounds = initialBounds;
    }

    /**
     * Return the LayoutLine assigned to this LayoutNode.
     */
    public final LayoutLine getSpace()
    {
        return this.space;
    }

    /**
     * Assign the LayoutLine supplied to the LayoutNode.
     */
    public final void setSpace(LayoutLine layoutLine)
    {
        this.space = layoutLine;
    }

    /**
     * Set or clear flag indicating this LayoutNode has modifications
     * that need layout computation.
     */
    public void setDirtyLayout( boolean dirtyLayout )
    {
        this.dirtyLayout = dirtyLayout;
    }

    /**
     * Return true if this LayoutNode has modifications that need to be
     * given consideration for the layout.
     */
    public final boolean isDirtyLayout()
    {
        return this.dirtyLayout;
    }

    /**
     * Return 0 based index of this child LayoutNode among the children
     * of its parent.
     */
    public final int getChildIndex()
    {
        return this.childIndex;
    }

    /**
     * Returns number of children composing this parent LayoutNode if any.
     */	
    public final int getChildCount()
    {
        return this.children.size();
    }

    /**
     * Returns the child LayoutNode at the specified location.
     */
    public final LayoutNode getChild(int layoutNodeIndex)
    { 
        return (LayoutNode) children.get(layoutNodeIndex);
    }


    /**
     * Returns true if this LayoutNode is enabled.
     */
    public final boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Enables or disables this LayoutNode.
     */
    public final void setEnabled( boolean isEnabled ) {
        this.enabled = isEnabled;
    }

    public final ObjectState getExtraBounds()
    {
        return (null != this.extraBounds)? this.extraBounds : null;
    }

    public final void setExtraBounds(ObjectState extraBounds)
    {
        this.extraBounds = extraBounds;
    }

    /**
     * Returns true if this LayoutNode has a next LayoutNode.
     */
    public final boolean hasNext()
    {
        return ((null != this.nextNode)? true : false);
    }

    /**
     * Set the next LayoutNode reference to nextLayoutNode.
     */
    public final void setNext(LayoutNode nextLayoutNode)
    {
        this.nextNode = nextLayoutNode;
    }

    /**
     * Return the next LayoutNode associated with this LayoutNode 
     */
    public final LayoutNode getNext()
    {
        return nextNode;
    }

    /**
     * Returns true if this LayoutNode has been aligned to the next LayoutNode.
     */
    public final boolean isAdjusted()
    {
        // Only alignToNext sets this flag, and reset does not clear it.
        return this.adjusted;
    }

    /**
     * Move the location of this LayoutNode and its children.
     * To move the object in a positive direction, parameters horizontalAmount (x)
     * and verticalAmount(y) must be positive values.  To move the object left,
     * set parameter horizontalAmount to a negative value, to move the object
     * up, set parameter verticalAmount to a negative value.
     * If propagate is set, unselected siblings are moved as well.
     */
    public void applyOffset ( int horizontalAmount, int verticalAmount, boolean propagate )
    {
        int i;
        LayoutNode tmpNode;

        // A zero move returns early and leaves moved unset. Otherwise an offset of (0, 5) takes a
        // top of 10 to 15, here and in every child.
        if (0 == horizontalAmount && 0 == verticalAmount) {
            return;
        } else if (false == this.moved) {
            this.moved = true;
        }
		
        // Adjust the bounds
        this.bounds.offset( horizontalAmount, verticalAmount );

        // Move the siblings through the parent, if any
        if( propagate && null != this.parent ) {
            int childCount = this.parent.getChildCount();
            tmpNode = null;
            for( i = 0; i < childCount; i++ ) {
                tmpNode = (LayoutNode) this.parent.children.get(i);
                if( null != tmpNode && tmpNode != this && !tmpNode.isSelected() ) {
                    // Apply the same offsets to all unselected siblings
                    tmpNode.applyOffset( horizontalAmount, verticalAmount, false );
                }
            }
        }

        // Loop thru all of the children of the current object and adjust their location
        int childrenSize = this.children.size();
        tmpNode = null;
        for( i = 0; i < childrenSize; i++ ) {
            tmpNode = (LayoutNode) this.children.get(i);
            if( null != tmpNode ) {
                tmpNode.applyOffset( horizontalAmount, verticalAmount, false );
            }
        }
    }


    /**
     * Acquires a child LayoutNode for the given bounds and state from the
     * LayoutContext, makes this LayoutNode its parent and adds it to the
     * children. Additionally, this method updates the bounds of this LayoutNode.
     */
    public void addChild( Bounds bounds, ObjectState state )
    {
        // Create via the layout manager
        LayoutNode entry = null;
        entry = this.manager.acquire(bounds, state, true);
        // childIndex is the child's position before it is added, so the first child gets 0.
        entry.parent = this;
        entry.childIndex = this.children.size();
        children.add(entry);
		
        // Update the size of the parent objects bounds to reflect contents
        if (1 == this.children.size()) {
            // This is the first object to be added
            this.bounds = bounds;
        } 
        else {
			
            // Update the object Bounds to reflect the new entry
            if (bounds.getLeft() < this.bounds.getLeft()) {
					this.bounds.setLeft(bounds.getLeft());
				}
            if (bounds.getRight() > this.bounds.getRight()) {
                this.bounds.setRight(bounds.getRight());
            }
            if (bounds.getTop() < this.bounds.getTop()) {
                this.bounds.setTop(bounds.getTop());
            }
            if (bounds.getBottom() > this.bounds.getBottom()) {
                this.bounds.setBottom(bounds.getBottom());
            }
        }
    }


    /**
     * For notational convenience, a form of <CODE>addChild()</CODE> that builds
     * the <CODE>Bounds</CODE> object from the given coordinates.
     */
    public void addChild( int left, int top, int right, int bottom, ObjectState state )
    {
        this.addChild( new Bounds(left, top, right, bottom), state );
    }

    /**
     * Releases all children of this parent LayoutNode.
     */
    public void releaseChildren() {
        // Each child is handed back to the manager before the list is cleared. An empty list
        // returns early.
        int childrenSize = this.children.size();
        if (0 == childrenSize){
            return;
        }            

        LayoutNode tmpNode = null;
        for( int i = 0; i < childrenSize; i++ ) {
            tmpNode = (LayoutNode) this.children.get(i);
            this.manager.release(tmpNode);
        }
        this.children.clear();
    }

    /**
     * Moves this LayoutNode vertically by the distance the next LayoutNode
     * has moved from its initial position.
     */
    public void alignToNext() {
        // Without a next node nothing moves and adjusted stays unset.
        if (null == this.nextNode) {
            return;
        }
		
        // Calculate offset to add to Bound() so that the objects top edge aligns with the next objects top edge
        int offset = ((this.nextNode.getBounds().getTop()) - (this.nextNode.getInitialBounds().getTop()));


        // Apply the calculated offset
        bounds.offset(0, offset);

        // Set the adjusted flag to true and exit
        this.adjusted = true;

    }


    /**
     * Leaves index, manager, childIndex, dirtyLayout, locked, hidden, enabled, nextNode and
     * adjusted as they were. Both Bounds objects are zeroed in place, so anyone else holding them
     * also sees zeros.
     */
    void reset()
    {
        this.selected = false;
        this.moved = false;
        this.space = null;
        this.parent = null;
        this.extraBounds = null;
        this.bounds.reset();
        this.initialBounds.reset();
        this.releaseChildren();
    }


    /**
     * Orders by top edge only, so nodes with equal tops compare as equal. Null or non-LayoutNode
     * arguments throw IllegalArgumentException.
     */
    public static class LayoutNodeTopComparator implements Comparator
    {
        public int compare( Object x, Object y )
        {
            LayoutNode n0,n1;
            Bounds b0,b1;

            if (x == null || y == null)
            {
                throw new IllegalArgumentException();
            }

            if (!(x instanceof LayoutNode) || !(y instanceof LayoutNode))
            {
                throw new IllegalArgumentException();
            }

            n0 = (LayoutNode) x;
            n1 = (LayoutNode) y;

            if (null == n0)
            {
                Assertions.check(false);
                return -1;
            }
			
			if (null == n1){
                Assertions.check(false);
                return 1;
            }
			
            b0 = n0.getBounds();
            b1 = n1.getBounds();
	
            if (b0.getTop() < b1.getTop())
            {
                return -1;
            }
            else if (b0.getTop() > b1.getTop())
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }


    /**
     * Orders by left edge only, so nodes with equal lefts compare as equal. alignEntries sorts a
     * line with this comparator.
     */
    public static class LayoutNodeLeftComparator implements Comparator
    {

        public int compare( Object x, Object y )
        {
            LayoutNode n0,n1;
            Bounds b0,b1;

            if (x == null || y == null)
            {
                throw new IllegalArgumentException();
            }

            if (!(x instanceof LayoutNode) || !(y instanceof LayoutNode))
            {
                throw new IllegalArgumentException();
            }

            n0 = (LayoutNode) x;
            n1 = (LayoutNode) y;

            if (null == n0)
            {
                Assertions.check(false);
                return -1;
            }
			
			if (null == n1){
                Assertions.check(false);
                return 1;
            }
			
            b0 = n0.getBounds();
            b1 = n1.getBounds();
	
            if (b0.getLeft() < b1.getLeft())
            {
                return -1;
            }
            else if (b0.getLeft() > b1.getLeft())
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }

    }

    /**
     * Orders by top, then left, then height, each ascending. Returns 0 only when all three match.
     */
    public static class LayoutNodeFullComparator implements Comparator
    {

        public int compare( Object x, Object y )
        {

            LayoutNode n0,n1;
            Bounds b0,b1;

            if (x == null || y == null)
            {
                throw new IllegalArgumentException();
            }

            if (!(x instanceof LayoutNode) || !(y instanceof LayoutNode))
            {
                throw new IllegalArgumentException();
            }

            n0 = (LayoutNode) x;
            n1 = (LayoutNode) y;

            if (n0 == null)
            {
                Assertions.check(false);
                return -1;
            }
            
            if (n1 == null)
            {
                Assertions.check(false);
                return 1;
            }
            
            b0 = n0.getBounds();
            b1 = n1.getBounds();

            if (b0.getTop() < b1.getTop())
            {
                return -1;
            }
            else if (b0.getTop() > b1.getTop())
            {
                return 1;
            }

            if (b0.getLeft() < b1.getLeft())
            {
                return -1;
            }
            else if (b0.getLeft() > b1.getLeft())
            {
                return 1;
            }

            if (b0.getHeight() < b1.getHeight())
            {
                return -1;
            }
            else if (b0.getHeight() > b1.getHeight())
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }

}
