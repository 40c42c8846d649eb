/*
 * Holds mutable per-object layout state in public fields that section layout code fills in:
 * content model references, bounds, back colour, suppression flag, alignment and an item list.
 * Instances are pooled through ObjectStateFactory, whose resetObject applies the same defaults as
 * the constructor, so a reused instance starts like a new one.
 */
package com.dranetor.reports.formatter.formatter.layout;

import com.dranetor.reports.common.ObjectPool;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.formatter.formatter.blocks.Bounds;
import com.dranetor.reports.formattedcontentmodel.IFCMFieldObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;

import java.util.ArrayList;

/**
 * Holds the state of a layout object.
 * Once a section has been fully layed out, it is placed into a LayoutNode
 * for output.
 */
public class ObjectState
{
	public IFCMObjectInfo objectInfo;
	public IFCMTextElement textElement;
	public IFCMTextLine textLine;
	public IFCMFieldObject fieldObject;
	public IFCMGraphicObject graphicObject;
	public Bounds bounds;
	
	public ColourValue backColour;
	public boolean suppressed;
	public com.dranetor.reports.common.enums.Alignment alignment;
	
	public ArrayList items;
	
	public ObjectState()
	{
		reset();
	}
	
	public void reset()
	{
		objectInfo = null;
		textElement = null;
		textLine = null;
		fieldObject = null;
		graphicObject = null;
		// Bounds and items get fresh objects rather than being cleared, so anything still holding
		// the old ones is not changed by a reset.
		bounds = new Bounds();
		backColour = ColourValue.noColour;
		suppressed = false;
		alignment = com.dranetor.reports.common.enums.Alignment.DEFAULT;
		items = new ArrayList();
	}
	
	static class ObjectStateFactory extends ObjectPool
	{
		protected Object createObject()
		{
			return new ObjectState();
		}
				
		protected void resetObject(Object obj)
		{
			ObjectState os = (ObjectState)obj;
			os.reset();
		}
	}
}
