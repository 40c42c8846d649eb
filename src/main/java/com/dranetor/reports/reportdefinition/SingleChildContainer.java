/*
 * Layout container holding zero or one FieldObject2, implementing the base container's indexed
 * interface with 0 as the only valid index. Object, row and column counts all report 1 with a
 * child and 0 without. Resize calls only check their argument, and only a count of 0 changes
 * state, by dropping the child. Positioning moves the child and calls updateSize, which wraps the
 * child's size in the inherited width and height values plus the paddings on both sides. read
 * builds an instance from an archive, loading the child between start record 217 and end record
 * 218.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.debug.Assertions;

/**
 *	Container that holds at most one field object.
 */
public class SingleChildContainer
	extends ReportObjectBase2
{
	private int widthPadding = 0;
	private int heightPadding = 0;
	/**
	 * The only member; null means the container is empty, and several accessors assert that it is
	 * set.
	 */
	private FieldObject2 child = null;
	
	private SingleChildContainer()
	{
		super();
	}
	
	SingleChildContainer(ReportOwner model, ReportObjectContainer parent, ContainerReportObject container)
	{
		super(model, parent, container);
	}

	// Methods used for adding new objects.
	protected void addFieldWithStyle(DataField2 field, ObjectFormatState keepStyle)
	{
		Assertions.check(field != null);
		Assertions.check(child == null);

		this.child = createObject(field, keepStyle);
	}

	// Access methods
	public FieldObject2 getObject(int index)
	{
		Assertions.check(index == 0);
		return child;
	}

	public int getChildCount()
	{
		return (child == null) ? 0 : 1;
	}

	public int getVisibleChildCount()
	{
		return (child == null) ? 0 : 1;
	}

	protected FieldObject2 objectAt(int parentIndex, int childIndex)
	{
		Assertions.check(parentIndex == 0);
		Assertions.check(childIndex == 0);
		Assertions.check(child != null);
		return child;
	}

	public int getObjectCount()
	{
		return (child == null) ? 0 : 1;
	}

	public int getMinIndex()
	{
		return 0;
	}

	/**
	 * -1 while the container is empty.
	 */
	public int getMaxIndex()
	{
		return getObjectCount() - 1;
	}

	protected void clearObjects()
	{
		this.child = null;
	}

	protected int getCapacity()
	{
		return 1;
	}

	protected int getObjectLimit()
	{
		return 1;
	}

	/**
	 * Only 0 and 1 are valid counts; 0 drops the child.
	 */
	protected void setObjectCount(int count)
	{
		Assertions.check(count == 0 || count == 1);
		if (count == 0)
		{
			this.child = null;
		}
	}

	/**
	 * A count above one is rejected by the assertion only; no state changes here or in
	 * setRowCount.
	 */
	protected void growTo(int count)
	{
		Assertions.check(count <= 1);
	}

	public void setCount(int count)
	{
		setObjectCount(count);
	}

	public void setRowCount(int count)
	{
		Assertions.check(count <= 1);
	}

	/**
	 * The child stands alone in one row and one column; an empty container has none.
	 */
	public int getRowCount()
	{
		return getObjectCount();
	}

	public int getColumnCount()
	{
		return getObjectCount();
	}

	protected DataField2 getFieldAt(int index)
	{
		Assertions.check(index == 0);
		Assertions.check(child != null);
		return child.getDataField();
	}

	protected void removeObjectAt(int index)
	{
		Assertions.check(index == 0);
		Assertions.check(child != null);
		this.child = null;
	}

	/**
	 * The target must equal the current child, and the child must be set for the equality check to
	 * run.
	 */
	protected void removeObject(FieldObject2 target)
	{
		Assertions.check(target != null);
		Assertions.check(child.equals(target));
		this.child = null;
	}

	/**
	 * Example: a child of 1000 by 300, width and height fields of 20, and paddings of 30 and 10
	 * give 1000 + 40 + 60 = 1100 wide and 300 + 40 + 20 = 360 high. An empty container still gets
	 * the borders and padding.
	 */
	protected void updateSize()
	{
		int width = 0;
		int height = 0; 
		int childWidth, childHeight;
		if (child != null)
		{
			childWidth = child.getWidth();
			childHeight = child.getHeight();
		}
		else
		{
			childWidth = 0;
			childHeight = 0;
		}
		width = childWidth + 2 * this.width + 2 * widthPadding;
		height = childHeight + 2 * this.height + 2 * heightPadding;
		
		setSize(new TwipSize(width, height));
	}


	protected int getHeightPadding()
	{
		return this.heightPadding;
	}
	protected int getWidthPadding()
	{
		return this.widthPadding;
	}
	protected void setHeightPadding(int padding)
	{
		this.heightPadding = padding;
	}
	protected void setWidthPadding(int padding)
	{
		this.widthPadding = padding;
	}
	
	public void setTop(int top)
	{
		if (child != null)
		{
			child.setTop(top);
		}
	}
	public void setLeft(int left)
	{
		if (child != null)
		{
			child.setLeft(left);
		}
	}
	
	// This moves a member to a new top/left position.
	protected RenderResult render(ReportObject object, Bounds bounds)
	{
		Assertions.check(object != null);
		if (child != null && child.equals(object))
		{
			child.setLeft(bounds.getLeft());
			child.setTop(bounds.getTop());
			updateSize();
			RenderResult rc = new RenderResult(0, 0);
			return rc;
		}
		return null;
	}

	/**
	 * Moves the child only along the axis selected by vertical, then resizes; returns false when
	 * there is no child.
	 */
	protected boolean fitsWithin(Bounds size, int parentIndex, int childIndex, boolean vertical)
	{
		Assertions.check(parentIndex == 0);
		Assertions.check(childIndex == 0);
		if (child != null)
		{
			if (vertical)
			{
				child.setTop(size.getTop());
			}
			else
			{
				child.setLeft(size.getLeft());
			}
			updateSize();
			return true;
		}
		else
		{
			return false;
		}
	}
	
	protected boolean containsObject(ReportObject o)
	{
		Assertions.check(o != null);
		if (child != null)
		{
			return child.equals(o);
		}
		return false;
	}

	/**
	 * The child is always referenced as number 0, which is the number findObjectByRef expects
	 * back.
	 */
	protected boolean bindObject(ReportObject o, ReportObjectReference pk)
	{
		Assertions.check(o != null);
		if (child != null && child.equals(o))
		{
			pk.summaryNumber = 0;
			return true;
		}
		return false;
	}

	protected ReportObject findObjectByRef(ReportObjectReference pk)
	{
		Assertions.check(pk.summaryNumber == 0);
		Assertions.check(child != null);
		return child;
	}
	
	//
	// ------------------ Override methods from parent ------------------
	//

	void setWidth(int w)
	{
		super.setWidth(w);
		if (child != null)
		{
			// w is the new left (super.setWidth moves the offset's x): the child goes one border and
			// one padding in from it.
			child.setLeft(w + width + widthPadding);
		}
	}
	void setHeight(int h)
	{
		super.setHeight(h);
		if (child != null)
		{
			// h is the new top (super.setHeight moves the offset's y).
			child.setTop(h + height + heightPadding);
		}
	}

	/**
	 * Lets a loaded child finish its setup through onLoaded; an empty container has nothing to do.
	 */
	void initialize()
	{
		if (child != null)
		{
			child.onLoaded();
		}
	}

	//
	// -------------------- Bootstrap methods ----------------------------
	//

	static SingleChildContainer read(ArchiveReader ar, ReportOwner model)
		throws ArchiveException, SaveLoadException
	{
		SingleChildContainer sc = new SingleChildContainer();
		sc.readFrom(ar, model);
		return sc;
	}
	
	/**
	 * The no-argument constructor leaves the model unset, so it is assigned here before anything
	 * reads it. The start record holds the base data and a flag saying whether a child follows.
	 */
	private void readFrom(ArchiveReader ar, ReportOwner model)
		throws ArchiveException, SaveLoadException
	{
		this.reportModel = model;
		Assertions.check(this.reportModel != null);	// This should be valid at this point.
		
		// Read the start marker.
		ar.startRecord(217, 1792, 101);
		super.loadFrom(ar);

		boolean hasChild = ar.readBoolean();
		ar.endRecord();
		
		Assertions.check(child == null);
		if (hasChild)
		{
			// Read the field object
			FieldObject aFieldObj =    this.reportModel.getFieldObject();
			FieldObject2 anObj; 
			Assertions.check(aFieldObj != null);
			// The child is loaded with the context of the model's field object, which is also
			// passed as the third argument.
			anObj = (FieldObject2)FieldObject2.load(ar, aFieldObj.getContext(), aFieldObj);
			Assertions.check(anObj != null);
            child = anObj;
				
		}
		
		// Read the end marker.
		ar.startRecord(218, 1792, 101);
		ar.endRecord();
	}

}
