package com.dranetor.reports.formatter.formatter.blocks;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.layout.ObjectState;
import com.dranetor.reports.formatter.formatter.layout.SpanFinder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the LayoutNodes placed on one line and a list of free spans between them. The line covers
 * heights from getEnd() to length, inclusive at both ends.
 */
public class LayoutLine {
	private int length;
	private int origin;
	private boolean dirty;
	private ObjectState owner;
	private List entries;
	private List freeSpans;

	LayoutLine() {
		this.length  = 0;
		this.origin = 0;
		this.dirty  = false;
		this.entries = new ArrayList();
		this.freeSpans = new ArrayList();
		this.owner = null;
	}

	/**
	 * The width argument becomes the length and the height argument becomes the origin.
	 */
	LayoutLine( int width, int height ) {
		this.length  = width;
		this.origin = height;
		this.dirty  = false;
		this.entries = new ArrayList();
		this.freeSpans = new ArrayList();
		this.owner = null;
	}

	public final int getLength() {
		return this.length;
	}


	public final void setLength( int width ) {
		this.length = width;
	}


	public final void setOrigin( int height ) {
		this.origin = height;
	}

	public final int getOrigin() {
		return this.origin;
	}


	/**
	 * With length 100 and origin 20 this returns 80, the lowest height isWithin accepts.
	 */
	public final int getEnd() {
		return (this.length - this.origin);
	}

	public final boolean isWithin( int height) {
		return ((height <= this.length) && (height >= this.getEnd()))? true : false;
	}


	/**
	 * Tolerance widens both ends. Length 100, origin 20 and tolerance 5 accept heights 75 through
	 * 105.
	 */
	public final boolean isWithinTolerance( int height, int tolerance ) {
		return ((height <= (this.length + tolerance)) && (height >= (this.getEnd() - tolerance)))? true : false;
	}


	public final void setOwner( ObjectState layoutState ) {
		this.owner = layoutState;
	}


	public final ObjectState getOwner() {
		return this.owner;
	}


	public final void setDirty( boolean value ) {
		this.dirty = value;
	}

	public final boolean isDirty() {
		return this.dirty;
	}


	public final int getEntryCount() {return this.entries.size();}

	public final LayoutNode getEntry(int index) {
			return (LayoutNode) this.entries.get(index);
	}


	/*
	Adds a new LayoutNode to this LayoutLine altering the free space covered by 
	this LayoutLine as defined by Spans accordingly.
	*/
	public void addEntry(LayoutNode entry) {
		Span leftspan, rightspan;
		int len;

		// A clean entry clears the line's dirty flag; a dirty entry leaves the flag as it was.
		if (false == entry.isDirtyLayout()){
			this.dirty = false;
		}

		entry.setSpace(this);
		this.entries.add(entry);

		// For the first entry, left 10 and right 30 give the spans (start 0, length 9) and (start
		// 31, length 0). The edge columns themselves stay out of both spans.
		if (1 == this.entries.size()) {
			// This is the first Entry so divide Free Span into at most 2
			leftspan = new Span(0, entry.getBounds().getLeft() - 1);
			rightspan = new Span(entry.getBounds().getRight() + 1, 0);
			this.freeSpans.add(leftspan);
			this.freeSpans.add(rightspan);
		}
		else {
			// The lookup uses only the entry's left edge, with a zero length.
			Span tmp = new Span(entry.getBounds().getLeft(), 0);
			SpanFinder.SpanResult result = SpanFinder.find(this.freeSpans, tmp, false, false);
			Span foundspan = (Span) result.span;
			
			// When no span holds that edge, the entry stays added but the free spans are left
			// unchanged.
			if (null == foundspan) {
				Assertions.check(false, "found slot should not be null");
			} 
			else {
				// The found span is replaced by up to two pieces, which are inserted at its former
				// position in the list.
				this.freeSpans.remove(result.index);
				int insertAt = result.index;
				leftspan = new Span();
				rightspan = new Span();

				// Verify if we need to create a new span at the start of the found span
				leftspan.start = foundspan.start;
				leftspan.length = entry.getBounds().getLeft() - foundspan.start - 1;
				// Pieces of length 2 or less are dropped and no longer count as free space. A
				// found start of 31 and an entry left of 50 give length 18, which is kept.
				if(leftspan.length > 2) {
					this.freeSpans.add( insertAt++, leftspan );
				}

				rightspan.start = entry.getBounds().getRight() + 1;
				// A found span of length 0 passes that zero length to the right piece, which is
				// kept whatever its size.
				if(0 == foundspan.length) {
					rightspan.length = 0;
					this.freeSpans.add( insertAt, rightspan );
				}
				else {
					// Verify if we need to create a new span at the end of the found span
					len = foundspan.getEnd() - entry.getBounds().getRight() - 1;
					rightspan.length = len;
					if(rightspan.length > 2) {
						this.freeSpans.add( insertAt, rightspan );
					}
				}
			}
		}
	}

	

	/**
	 * Raises origin to the tallest entry height and never lowers it. An empty line leaves it
	 * unchanged.
	 */
	public void updateMaxOrigin() {
		int height;
		LayoutNode tmp;
		int size = this.entries.size();
		
		if(0 == size){
			return;
		}
		
		tmp = null;
		for(int i = 0; i < size; i++) {
			tmp = (LayoutNode) this.entries.get(i);
			
			if (null == tmp){
				Assertions.check(false);
				continue;
			}
			
			height = tmp.getBounds().getHeight();
			if(height > this.origin) {
				this.origin = height;
			}
		}
	}

	/**
	 * Length grows by heightChange. Each entry gets startHeight as its horizontal offset and
	 * heightChange as its vertical one, and siblings are not moved.
	 */
	public void adjustEntries( int startHeight, int heightChange ) {
		LayoutNode tmp;
		int size;

		this.length += heightChange;
		size = this.entries.size();
		tmp = null;

		for(int i = 0; i < size; i++) {
			tmp = (LayoutNode) this.entries.get(i);	
			if(tmp == null){
				Assertions.check(false);
			} else {
				tmp.applyOffset( startHeight, heightChange, false );
			}
		}
	}


	public void alignEntries( boolean aboveBaseline ) {
		LayoutNode tmp;
		int amount, size;

		size = this.entries.size();

		if(0 == size) {
			return;
		}

		// Sorting by left edge reorders the entries, so getEntry indices change after this call.
		Collections.sort(this.entries, new LayoutNode.LayoutNodeLeftComparator());

		tmp = null;

		for(int i = 0; i < size; i++) {
			tmp = (LayoutNode) this.entries.get(i);
			// Above the baseline each bottom is moved to length; otherwise each top is moved to
			// getEnd(). Length 100, origin 20 and top 70 shift the entry down by 10. The offsets
			// also move unselected siblings.
			if(aboveBaseline) {
				amount = (this.length) - tmp.getBounds().getBottom();
			}
			else {
				amount = (this.length - this.origin) - tmp.getBounds().getTop();
			}

			if(0 != amount) {
				tmp.applyOffset(0, amount, true);
			}
		}
	}


	public void snapEntries() {
		LayoutNode tmp;
		int size;

		size = this.entries.size();

		if(0 == size) {
			return;
		}

		tmp = null;
		int amountToSnap = 0;

		for(int i = 0; i < size; i++) {
			tmp = (LayoutNode) this.entries.get(i);
			amountToSnap = (this.getLength() - tmp.getBounds().getTop());
			int tmpHeight = (this.getLength() - tmp.getBounds().getBottom());
			// Takes whichever is the shorter move: top to length or bottom to length. On a tie the
			// bottom wins. Length 100, top 95 and bottom 110 move the entry by 5.
			if(Math.abs(amountToSnap) >= Math.abs(tmpHeight)) {
				amountToSnap = tmpHeight;
			}

			if( 0 != amountToSnap) {
				tmp.applyOffset(0, amountToSnap, false);
			}
		}
	}

	/**
	 * Only the end of the range that starts first is consulted, so the test is not symmetric.
	 * (0,10) against (10,20) gives false, while (10,20) against (0,10) gives true.
	 */
	public boolean overlaps( int myStart, int myEnd, int otherStart, int otherEnd ) {
			if (myStart <= otherStart) {
					return (myEnd > otherStart);
			} 
			else {
					return (otherEnd >= myStart);
			}
	}

	/*
	Determines if a Span (specified by startPos and endPos) can fit in a free span
	within this layout line. 
	*/
	public boolean canFit(int startPos, int endPos) {
			Span foundSpan;
			int lineLength = this.entries.size();

			// An empty line accepts any range without consulting the spans.
			if (0 == lineLength) {
				// This line is empty 
				return true;
			}
			else {
				lineLength = this.freeSpans.size();
			}
			
			// The probe span uses endPos - startPos as its length.
			Span tmp = new Span(startPos, (endPos - startPos));
			foundSpan = (Span) SpanFinder.find(this.freeSpans, tmp, false, false).span;
			
			if (null == foundSpan) {
				return false;
			}
			else {
				if (foundSpan.isUnbounded()) {
						return true;
				}
				else {
						return foundSpan.fits(startPos, endPos);
				}
			}
	}

	/**
	* Tests whether a LayoutNode fits within a free space of this LayoutLine,
	* possibly after shifting it to the left or right edge of that free space.
	* The required shift is stored in the given adjustment.
	*/
	public boolean tryShift( LayoutNode layoutNode, int shiftMaxLeft, int shiftMaxRight, Adjustment adjustment) {
		// Returns true with the adjustment untouched for an empty line, an unbounded span or a
		// direct fit.
		Span foundSpan;
		int i, spanLength;
		int start, end, width;

		// Null arguments assert and report no fit.
		if (layoutNode == null || adjustment == null) {
			Assertions.check(false);
			return false;
		}

		i = this.entries.size();
		if (0 == i) {
			// This line is empty 
			return true;
		}
		else {
			spanLength = this.freeSpans.size();
		}

		width = layoutNode.getBounds().getWidth();
		start = layoutNode.getBounds().getLeft();
		end = layoutNode.getBounds().getRight();

		Span tmp = new Span( start, (end - start) );
		SpanFinder.SpanResult result = SpanFinder.find(this.freeSpans, tmp, false, false);
		foundSpan = (Span) result.span;

		i = result.index;
		if (null == foundSpan) {
			Assertions.check(false);
			return false;
		}


		if (foundSpan.isUnbounded()) {
			return true;
		}

		else if (foundSpan.getEnd() <= start) {
			// The left edge of the current object is to the right of this found span
			i++;
			// If the found span ends at or before the node's left edge, the next span in the list
			// is used instead. With no next span this asserts and returns false.
			if (i < spanLength) {
				// Get the next Free Span, which should be directly to the right of the current Free Span
				foundSpan = (Span) this.freeSpans.get(i);
			} else {
				Assertions.check(false);
				return false;
			}
		}

		if (foundSpan.fits(start, end)) {
			return true;
		} 
		
		else if ((shiftMaxLeft > 0) || (shiftMaxRight > 0)) {
			
			// Shifting is tried when either limit is positive. A node sticking out on the left is
			// moved right by the gap, limited by shiftMaxLeft; span start 40 and node left 35 give
			// before = 5. A node sticking out on the right sets after, limited by shiftMaxRight.
			if(start < foundSpan.start) {
				// The object is out to the left, so shift to the right!
				int shift = foundSpan.start - start;
				if(shift > shiftMaxLeft) {
						return false;
				}
				adjustment.before = shift;
			}
			else {
				// The object is out to the right, so shift to left!
				if (true == (end <= foundSpan.getEnd())) {
						// The object is outside of the Span, but is not to the left or right, weird
						Assertions.check(false);
						return false;  
				}
				else {
						int shift = end - foundSpan.getEnd();
						if(shift > shiftMaxRight) {
								return false;
						}
						adjustment.after = shift;
				}
			}
		}

		else {
			return false;              // No shifting is allowed
		}

		return true;
	}

	/**
	 * tryShift writes at most one field per call and never clears the other, so a reused
	 * Adjustment keeps earlier values.
	 */
	public static class Adjustment
	{
			public int before;
			public int after = 0;
	}


	/**
	 * Orders lines by length, then by origin, both ascending. Null or non-LayoutLine arguments
	 * throw IllegalArgumentException.
	 */
	public static class LayoutLineComparator implements Comparator
	{
		public int compare( Object x, Object y )
		{
			LayoutLine ll0, ll1;
			int length0, length1, origin0, origin1;
            
			if ((x == null) || (y == null)) {
				throw new IllegalArgumentException();
			}

			if (!(x instanceof LayoutLine) || !(y instanceof LayoutLine)) {
				throw new IllegalArgumentException();
			}

			ll0 = (LayoutLine) x;
			ll1 = (LayoutLine) y;

			length0 = ll0.getLength();
			length1 = ll1.getLength();

			origin0 = ll0.getOrigin();
			origin1 = ll1.getOrigin();

			
			if (length0 < length1) {
					return -1;
			} else if (length0 > length1) {
					return 1;
			} else if (origin0 < origin1) {
					return -1;
			} else if (origin0 > origin1) {
					return 1;
			} else {
					return 0;
			}
		}
	}
}
