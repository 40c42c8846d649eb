/*
 * Moves among the nodes of a multi-level container, where each cursor holds a node index, the
 * layout of its level and a copy of that node's span. The range of siblings sharing a parent is
 * worked out lazily from the layout one level up (contIdx-1) in loadPrevious. The child range is
 * worked out lazily from the layout one level down in loadStart. Both results are cached behind
 * flags, so every method reading them calls the matching loader first. Sibling moves build new
 * cursors directly, while moves across parent boundaries and to the parent go through the
 * container.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerCursor;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.definition.LevelDefinition;

/**
 * A cursor over one node of a container level.
 *
 */
class RowCursor implements TotallerCursor, CursorInfo
{
    private final CursorContainer container;
    private final int index;
    /**
     * Its getLevel() is the level used to pick this cursor's layout.
     */
    private final ReportSettings cursorPosition;
    /**
     * Layout of this cursor's own level; index and span are looked up in it.
     */
    private final LevelLayout layout;
    /**
     * Copied in the constructor from layout.getSpan(contIdx).
     */
    private final Span span;

    private boolean rangeLoaded=false;
    /**
     * These defaults apply at level 0, where loadPrevious finds no parent layout: the range [0,1)
     * makes next() and previous() return null for index 0.
     */
    private int prevStart=0;
    private int prevCount=1;

    private boolean startLoaded=false;
    /**
     * Set by loadStart: startOffset is the first child's node index in the next level's layout,
     * and rowCount is the number of children.
     */
    private int startOffset=0;

    private int rowCount=0;

    /**
     * Subtracted from the span index by computeIndex(true); set through setIndex.
     */
    private int offset=0;



    public RowCursor(CursorContainer container,
                     int contIdx,
                     ReportSettings cursorPosition)
    {
        this.container=container;
        this.index=contIdx;
        this.cursorPosition=cursorPosition;
        // getIndex() reads cursorPosition, so that field must be assigned first.
        this.layout=container.getLayout(this.getIndex());
        Span span0=layout.getSpan(contIdx);
        this.span=new Span(span0);
    }


    public boolean isNested()
    {
        return (this.getIndex()+1)<container.getLevelCount();
    }

    public int getLevel()
    {
        // rowCount stays 0 on the deepest level, so withOffset throws there for any levelNum of 0
        // or more.
        if (!startLoaded) loadStart();
        return rowCount;
    }

    public TotallerCursor withOffset(int levelNum)
    {
        if (levelNum>=this.getLevel())
        {
            throw new IndexOutOfBoundsException();
        }
        ReportSettings newCursorPosition=cursorPosition.child(levelNum);
        // Child positions are relative to the parent, but node indexes are absolute, so
        // startOffset is added back.
        return new RowCursor(container,startOffset+levelNum,newCursorPosition);
    }

    public TotallerCursor withSpacing(int spacing)
    {
        int start=this.computeIndex(false);
        // The spacing must fall inside this span's absolute positions; for example, with start 10
        // and count 3, only 10 to 12 are accepted.
        if ((spacing<start) || (spacing>(start+this.getCount()-1)))
        {
            throw new IndexOutOfBoundsException();
        } else {
            int contIdx=this.getIndex();
            if ((contIdx+1)<container.getLevelCount())
            {
                LevelLayout outer=container.getLayout(contIdx+1);
                int innerIdx=outer.findNodeIndex(spacing);

                if (!startLoaded) loadStart();

                // innerIdx is absolute in the next layout, while child() takes a position relative
                // to this node's first child.
                ReportSettings newCursorPosition=cursorPosition.child(innerIdx-startOffset);
                return new RowCursor(container,innerIdx,newCursorPosition);
            } else {
                return null;
            }
        }
    }



    public boolean isEmpty()
    {
        if (!this.rangeLoaded) this.loadPrevious();
        // True when a following node still lies in the parent's range [prevStart,
        // prevStart+prevCount).
        if ((index+1)<(prevStart+prevCount))
        {
            return true;
        } else {
            return false;
        }
    }

    public TotallerCursor next()
    {
        RowCursor cursor=null;
        if (!this.rangeLoaded) this.loadPrevious();
        if ((index+1)<(prevStart+prevCount))
        {
            ReportSettings newCursorPosition=cursorPosition.nextSibling();
            cursor=new RowCursor(container,index+1,newCursorPosition);
            // Hands the cached parent range to the sibling, so it skips loadPrevious.
            if (rangeLoaded)
            {
                cursor.setCached(prevStart,prevCount);
            }
        }
        return cursor;
    }

    public TotallerCursor previous()
    {
        RowCursor cursor=null;
        if (!this.rangeLoaded) this.loadPrevious();
        if (index>prevStart)
        {
            int contIdx=this.getIndex();
            ReportSettings newCursorPosition=cursorPosition.previousSibling();
            cursor=new RowCursor(container,index-1,newCursorPosition);
            if (rangeLoaded)
            {
                cursor.setCached(prevStart,prevCount);
            }
        }
        return cursor;
    }

    public TotallerCursor skip()
    {
        TotallerCursor cursor=null;
        if (!this.rangeLoaded) this.loadPrevious();
        // Inside the parent's range, moving forward is a plain sibling step.
        if ((index+1)<(prevStart+prevCount))
        {
            cursor=next();
        } else {
            int contIdx=this.getIndex();
            if ((index+1)<layout.getNodeCount())
            {
                // Otherwise the container is asked for the cursor just past this span; for
                // example, with span index 10, offset 0 and count 3, k is 13.
                int j=this.computeIndex(true);
                int k=j+this.getCount();
                cursor=container.getCursorAt(contIdx,k);
            }
        }
        return cursor;
    }

    public TotallerCursor rewind()
    {
        TotallerCursor cursor=null;
        if (!this.rangeLoaded) this.loadPrevious();
        // On the first sibling, this falls back to the container cursor one position before this
        // span's relative start.
        if (index>prevStart)
        {
            cursor=previous();
        } else if (index>0) {
            int contIdx=this.getIndex();
            int j=this.computeIndex(true);
            int k=j-1;
            cursor=container.getCursorAt(contIdx,k);
        }
        return cursor;
    }

    public TotallerCursor last()
    {
        TotallerCursor cursor=null;
        int contIdx=this.getIndex();
        // Level 0 has no parent position, so null is returned there.
        if (contIdx>0)
        {
            ReportSettings newCursorPosition=cursorPosition.parent();
            cursor=container.getCursor(newCursorPosition);
        }
        return cursor;
    }


    /**
     * @return whether this cursor's span is made of several runs.
     */
    public boolean isMultiRun()
    {
        return span.isMultiRun();
    }

	/**
	 * RowCursors can never be named
	 */
    public boolean isNamed()
    {
        return false;
    }


    public int getCount()
    {
        return span.getCount();
    }

    public int getSize()
    {
        if (span.isMultiRun())
        {
            // A multi-run span is first resolved at its own index, and the start of that resolved
            // span is used.
            return layout.resolveSpan(span, span.getIndex()).getStart();
        } else {
            return span.getStart();
        }
    }

    public void setIndex(int n)
    {
        this.offset=n;
    }

    public int computeIndex(boolean relative)
    {
        final int n = span.getIndex();
        return (relative) ? n - this.offset : n;
    }

    public int getRunCount()
    {
        if (span.isMultiRun())
        {
            int start=span.getStart();
            int end=span.getEnd();
            // Run indexes must lie within the layout's runs; for example, start 2 and end 4 give 3
            // runs.
            Assertions.check(start<layout.getRunCount());
            Assertions.check(end<layout.getRunCount());
            Assertions.check(start<=end);
            return 1+(end-start);
        } else {
            return 1;
        }
    }

    public int getRunStart(int runNum)
    {
        Assertions.check(this.span.isMultiRun());
        final int start=span.getStart();
        // runNum counts from the span's first run, so it ranges from 0 to end-start.
        Assertions.check(runNum<=(span.getEnd()-start));
        return layout.getRun(start+runNum).getStart();
    }

    public int getRunLength(int runNum)
    {
        Assertions.check(this.span.isMultiRun());
        final int start=span.getStart();
        Assertions.check(runNum<=(span.getEnd()-start));
        return layout.getRun(start+runNum).getCount();
    }

    /**
     * @return the level of this cursor's position.
     */
    public int getIndex()
    {
        return cursorPosition.getLevel();
    }

    public int getSpan()
    {
        // Number of runs after the first, so 0 for a single-run span.
        return getRunCount()-1;
    }


    public ReportSettings getContext()
    {
        return cursorPosition;
    }


    public boolean hasMore()
    {
        return span.hasMore();
    }


    public Value getValue()
    throws TotallerException
    {
        return layout.getValue(index);
    }


    public String getName()
    throws TotallerException
    {
        return layout.getName(index);
    }


    public Value evaluate (ChartItemRef itemRef)
    throws TotallerException
    {
        if (span.isMultiRun())
        {
            // Multi-run spans are resolved to a single span before the container's evaluator sees
            // them.
            Span span0=layout.resolveSpan(span, span.getIndex());
            return container.getEvaluator().evaluate(span0,itemRef);
        } else {
            return container.getEvaluator().evaluate(span, itemRef);
        }
    }


	public boolean hasMoreSiblings()
	{
		return true;
	}


	public int getDepth()
	{
		// Without node info, depth is -1, which also makes getStart skip its child loop.
		LevelLayout.NodeInfo r=layout.getNodeInfo(index);
		if (r!=null)
		{
			return r.getDepth();
		} else {
			return -1;
		}
	}


	public int getOrder()
	{
		LevelLayout.NodeInfo r=layout.getNodeInfo(index);
		if (r!=null)
		{
			return r.getOrder();
		} else {
			return 0;
		}
	}


	public int getSize3()
	{
		LevelLayout.NodeInfo r=layout.getNodeInfo(index);
		if (r!=null)
		{
			return r.getChildCount();
		} else {
			return 0;
		}
	}

	public int getIndexInParent()
	{
		return span.getEnd();
	}


	public int getStart()
	{
		// Adds the span counts of the next getSize3() nodes to this span's count; for example,
		// count 2 and children of 3 and 4 give 9.
		int start=getCount();
		if (this.getDepth()>=0)
		{
			int count=this.getSize3();
			for (int i=0; i<count; i++)
			{
				int k=this.index+1+i;
				Span span0=layout.getSpan(k);
				start+=span0.getCount();
			}
		}
		return start;
	}


	public Totaller openTotaller(ChartDataSource dataSource)
	throws TotallerException
	{
		// The evaluator receives the absolute span index, without the offset.
		return container.openTotaller(getIndex(),
							computeIndex(false),
							dataSource);
	}


	/**
	 * Returns a textual representation of this cursor.
	 * @return a string representing this cursor
	 * @throws TotallerException thrown if the label cannot be built
	 */
	public String getLabel()
	throws TotallerException
	{
		return NodeCursor.describePath(this,container);
	}


	// a row cursor keeps no entries
	public void addEntry(String name, boolean leftYes, boolean rightNo)
	{
	}


    private void loadStart()
    {
        if (!startLoaded)
        {
            startLoaded=true;
            int contIdx=cursorPosition.getLevel();
            // Only a level below the deepest has children to locate.
            if ((contIdx+1)<container.getLevelCount())
            {
                int inIndex=computeIndex(false);
                LevelLayout outer=container.getLayout(contIdx+1);
                startOffset=outer.findNodeIndex(inIndex);
                rowCount=outer.countNodes(inIndex,this.getCount());
            }
        }
    }

    private void loadPrevious()
    {
        if (!rangeLoaded)
        {
            rangeLoaded=true;
            int contIdx=cursorPosition.getLevel();
            if (contIdx>0)
            {
                LevelLayout prevLayout=container.getLayout(contIdx-1);
                // The parent is the span in the level above that contains this node's absolute
                // index; the parent's own index and count then bound the siblings in this layout.
                Span prevSpan=prevLayout.findSpan(computeIndex(false));
                prevStart=layout.findNodeIndex(prevSpan.getIndex());
                prevCount=layout.countNodes(prevSpan.getIndex(),prevSpan.getCount());
            }
        }
    }

    private void setCached(int start,int count)
    {
        this.rangeLoaded=true;
        this.prevStart=start;
        this.prevCount=count;
    }


    /**
     * Returns the formula associated with this node.
     * @return a formula, or null if no such formula exists.
     */
    public DataField2 getFormula()
    {
        // The level 0 node has no level definition formula.
        if (getIndex()==0) return null;
        return ((LevelDefinition)layout.getDefinition()).getFormula();
    }

    /**
     * Returns the default formula associated with this node.
     * @return a formula, or null if no such formula exists.
     */
    public DataField2 getDefaultFormula()
    {
        if (getIndex()==0) return null;
        return ((LevelDefinition)layout.getDefinition()).getDefaultFormula();
    }

}
