package com.dranetor.reports.formatter.formatter.layout;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.formatter.formatter.blocks.Bounds;
import com.dranetor.reports.formatter.formatter.blocks.LayoutContext;
import com.dranetor.reports.formatter.formatter.blocks.LayoutNode;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMFieldObject;
import com.dranetor.reports.formattedcontentmodel.IFCMFontInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGridCell;
import com.dranetor.reports.formattedcontentmodel.IFCMGridLabel;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMReportObject;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;
import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedlinemodel.LMTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the objects of a section and writes the resulting lines
 * to the page output.
 */
public class SectionLayout
{
    private IFCMSection section;
	private PageLineContents output;
	private final LayoutContext layoutContext;
	private final ObjectState.ObjectStateFactory statePool;
	private int offsetY;
	private final LMTypes.LMInitParams initParams;
	private int startY;
	private int startX;
	private boolean accumulating;
	private boolean skipPlacement;
	private boolean wasDrawn;
	private int drawnHeight;
	private int gapBefore;
	private int minY;
	private int maxY;
	private SectionLayout subBuilder;
	private final SectionLayout parent;
	private final ParagraphLayout elementLayout;
	
	private final List items;
	private boolean hasOverrideColour;
	private LMTypes.LMSectionType sectionType;
	private ColourValue backColour;
	private ColourValue alternateColour;
	private ColourValue primaryColour;
    private int objectCount;
    private int sectionX;
    private int sectionY;
    private int sectionWidth;
    private int sectionHeight;
	private ColourValue overrideColour;
	private boolean placed;
	private IFCMObjectContents contents;
		
	/**
	 * Creates a new instance of SectionLayout.
	 */
	public SectionLayout(LMTypes.LMInitParams initParams, SectionLayout parent, ObjectState.ObjectStateFactory statePool, LayoutContext context)
	{
		section = null;
		layoutContext = context;
		output = null;
		this.statePool = statePool;
		offsetY = 0;
		this.initParams = initParams;
		startY = 0;
		startX = 0;
		accumulating = false;
		skipPlacement = false;
		wasDrawn = false;
		drawnHeight = 0;
		gapBefore = 0;
		minY = 0;
		maxY = 0;
		subBuilder = null;
		this.parent = parent;
		items = new ArrayList();
		elementLayout = new ParagraphLayout(initParams, this, this.statePool, layoutContext);
		
		sectionType = LMTypes.LMSectionType.LMST_Unknown;
		backColour = ColourValue.noColour;
		alternateColour = ColourValue.noColour;
		primaryColour = ColourValue.noColour;
		objectCount = 0;
		sectionX = 0;
		sectionY = 0;
		sectionWidth = 0;
		hasOverrideColour = false;
		overrideColour = ColourValue.noColour;
		contents = null;
	}

	//////////////////////////////////////////////////////////////////////
	// SectionLayout interface
	void setOutput(PageLineContents output)
	{
		this.output = output;
	}

	void setOffsetY(int offsetY)
	{
		this.offsetY = offsetY;
	}

	void setAccumulating(boolean accumulating)
	{
		this.accumulating = accumulating;
	}

	void setSkipPlacement(boolean skipPlacement)
	{
		this.skipPlacement = skipPlacement;
	}

	void setStartY(int startY)
	{
		this.startY = startY;
	}

	void setStartX(int startX)
	{
		this.startX = startX;
	}

	/**
	 * The override only takes effect in readSectionProperties, so it must be set before
	 * layoutSection.
	 */
	void setOverrideColour(ColourValue overrideColour)
	{
		this.overrideColour = overrideColour;
		hasOverrideColour = true;
	}
	
	void clearOverrideColour()
	{
		overrideColour = ColourValue.noColour;
		hasOverrideColour = false;
	}

	void setAlternateColour(ColourValue alternateColour)
	{
		this.alternateColour = alternateColour;
	}

	void setPrimaryColour(ColourValue primaryColour)
	{
		this.primaryColour = primaryColour;
	}

	int getDrawnHeight()
	{
		return drawnHeight;
	}
	
	boolean isPlaced()
	{
		return placed;
	}
	
	/**
	 * True only when the bounds are at least startX wide and startY tall; objects failing this are
	 * not placed.
	 */
	boolean fits(Bounds b)
	{
		return b.getWidth() >= startX
			&& b.getHeight() >= startY;
	}

	boolean hasParent()
	{
		return parent != null;
	}		
	
	/**
	 * Primary and alternate colours and startX/startY survive a reset; only the per-section state,
	 * output and override are cleared.
	 */
	public void reset()
	{
		resetState();
		clearState();
	}
	void clearState()
	{
		output = null;
		hasOverrideColour = false;
		overrideColour = ColourValue.noColour;
	}
	
	void resetState()
	{
		section = null;
		items.clear();
		offsetY = 0;
		accumulating = false;
		skipPlacement = false;
		wasDrawn = false;
		drawnHeight = 0;
		gapBefore = 0;
		minY = 0;
		maxY = 0;
		sectionType = LMTypes.LMSectionType.LMST_Unknown;
		backColour = ColourValue.noColour;
		objectCount = 0;
		sectionX = 0;
		sectionY = 0;
		sectionWidth = 0;
		sectionHeight = 0;
	}

	/**
	 * Picks a colour.
	 *
	 * @param defaultColour Default colour to be picked.
	 * @param nestedColour Nested colour that might be picked.
	 * @param pickPair Whether to try to pick a colour pair.
	 * @param inheritedColour1 Inherited colour that might be picked.
	 * @param inheritedColour2 Inherited colour that might be picked.
	 * @return Colour picked.
	 */
	public ColourValue pickColour(
		ColourValue defaultColour,
		ColourValue nestedColour,
		boolean pickPair,
		ColourValue inheritedColour1,
		ColourValue inheritedColour2)
	{
		// when picking a pair, the inherited colours take precedence
		if (pickPair)
		{
			// The second inherited colour is checked before the first; when pickPair is false both
			// are ignored.
			if (ColourValue.noColour != inheritedColour2)
			{
				return inheritedColour2;
			}
			if (ColourValue.noColour != inheritedColour1)
			{
				return inheritedColour1;
			}
		}
		if (ColourValue.noColour == nestedColour)
		{
			nestedColour = defaultColour;
		}
		return nestedColour;
	}
	
	public LayoutNode placeElement(ParagraphLayout pl, Bounds b, ObjectState objectState)
	{
		// Only the ParagraphLayout this builder created may report elements to it.
		Assertions.check(pl.getCollector() == this);
		return addPlacedItem(b, objectState);
	}
	
	public void layoutSection(IFCMSection sectionToLayout)
	{
		placed = false;
		section = sectionToLayout;
		
		readSectionProperties();
			
		//
		// for cases where we are not continuing where we left off
		// with some earlier part of the section as captured in
		// the accumulated nodes, forget these nodes
		if (!accumulating)
		{
			// While accumulating, nodes from an earlier part of the section are kept and laid out
			// again with the new ones.
			items.clear();
		}
				
		// With no objects, a child builder leaves drawing to its parent and a top-level one draws
		// the plain band.
		if (0 == objectCount)
		{
			// no objects in this section
			if (hasParent())
			{
				// we can defer drawing the section
				return;
			}

			// there is nothing in this section's view of things
			// we can return, and let render take care of drawing this.
			placeSection();
			return;
		}
			
		//
		// request a layout for all objects in the section
		minY = sectionY + sectionHeight;
		maxY = sectionY;
		placeUnrotated();
		
		// True also when no items were placed; every such item is released before the section band
		// is drawn.
		if (allItemsNew())
		{
			// Must run before placeSection, which asserts objectCount is 0.
			commitItems();
			if (hasParent())
			{
				return;
			}
			placeSection();
			return;
		}

		// quit if we are not draining the accumulator at this time
		if (parent != null || skipPlacement || layoutContext.nodeCount() == 0)
		{
			return;
		}

		//
		// take care of everything still in the accumulator
	
		// first figure out the gap (if any) between current placement below
		// what came before
		int originalY = sectionY + sectionHeight;
		// Example: section at y 1000 with height 500 and maxY 1300 leaves a gap of 200 below the
		// objects.
		if (maxY < originalY)
		{
			gapBefore = originalY - maxY;
		}
		else
		{
			gapBefore = 0;
		}
		
		// adjust everything if the nodes were laid out starting at another y coordinate
		shiftChildren();
		
		// get the accumulator to render everything out
		renderChildSection();
		
		// everything is placed, we might still have more stuff on another page
		placed = true;
	}
	
	//////////////////////////////////////////////////////////////////////
	// private methods
	private void readSectionProperties()
	{
		// get the section type for our output page
		sectionType = LMTypes.LMSectionType.fromAreaPairKind(section.getSectionType(), section.isHeader());
		contents = section.getObjectContents();
		
		// ask number of items in the section for processing below
		objectCount = contents.getContainedObjectCount();
		 
		//
		// get side properties of the section
		backColour = ColourValue.fromColor(section.getBackgroundColour());
		TwipPoint location = section.getLocation();
		sectionX = location.x;
		sectionY = location.y;
		 
		// when accumulating, keep the largest height seen
		TwipSize size = section.getSize();
		sectionWidth = size.getWidth();
		int theSize = size.getHeight();
		// While accumulating, the largest height seen so far is kept.
		if(accumulating)
		{
			if(theSize > sectionHeight)
				sectionHeight = theSize;
		}
		else
			sectionHeight = theSize;
	
		//
		// apply colour overrides
		if (hasOverrideColour)
		{
			backColour = overrideColour;
		}
	}
		
	private void placeSection()
	{
		// Only a top-level builder with no objects left may draw the band.
		Assertions.check(0 == objectCount &&
		   parent == null);
		
		// Nothing is drawn, so the reported height is 0.
		if (skipPlacement)
		{
			// not a time to output anything
			drawnHeight = 0;
			return;
		}
			
		// if we are accumulating the output, we walk the accumulation
		// and output it out...
		if (accumulating && !skipPlacement)
		{
			// first figure out the gap (if any) between current placement below
			// what came before
			gapBefore = 0;
			int originalHeight = sectionY + sectionHeight;
			if (originalHeight > maxY)
			{
				int natural = sectionY + sectionHeight;
				int actual = maxY;
				gapBefore = natural - actual;
			}
			
			//
			// adjust everything if the nodes were laid out 
			// starting at another y coordinate
			shiftChildren();
				
			//
			// get the accumulator to render everything out
			if (layoutContext.nodeCount() > 0)
			{
				renderChildSection();
			}
			
			int sectionListHeight = section.getSize().getHeight();
			if (sectionListHeight <= sectionHeight)
			{
				return;
			}

			int needMoreHeight = sectionListHeight - sectionHeight;
		}
		
		//
		// the band of colour
		int filloutBandOffset = offsetY + sectionHeight;
		output.addEmptyLine(filloutBandOffset, sectionHeight, backColour);
		// drawnHeight tells the caller how much vertical space this section used.
		drawnHeight = sectionHeight;
		placed = true;
	}

	private void shiftChildren()
	{
		// first lets find our base line
		int anchorY = sectionY;
		// The anchor is the higher of sectionY and the topmost placed item. Example: sectionY 1000
		// and minY 900 give an anchor of 900, so every node is moved up by 900.
		if (this.minY < sectionY)
		{
			// delta is zero at least, it may be more
			int delta = sectionY - this.minY;
			anchorY -= delta;
		}
		LayoutNode n;
		int offsetX = 0;
		// some things may not be printed from the original point, adjust
		// for that...
		int count = items.size();
		for (int i = 0; i < count; ++i)
		{
			n = (LayoutNode)items.get(i);
			n.applyOffset(offsetX, -anchorY, false);
		}
	}

	private void renderChildSection()
	{
		if (0 == layoutContext.nodeCount())
		{
			// we should have checks in other places so normally
			// we don't get to here...
			Assertions.check(false);
			return;
		}
		
		Assertions.check(parent == null);
				
		// resets the iterator to the head
		layoutContext.setCursor(0);
		
		// entire section is going to get shifted...
		layoutContext.offsetBy(0, offsetY);

        Bounds b = layoutContext.layoutBounds();
        output.addLines(layoutContext, backColour, sectionWidth);

		//
		// fill up the gap after objects
		if (gapBefore > 0)
		{
			// Example: offsetY 2000, laid-out height 400 and gap 200 start the fill band at 2600.
			int gapStart = offsetY + b.getHeight() + gapBefore;
			output.addEmptyLine(gapStart, gapBefore, backColour);
		}
		
		// the offset in the display base line for this section is the
		// one from the sections base line
		drawnHeight = b.getHeight() + gapBefore;
	}
		
	private LayoutNode addPlacedItem(Bounds b, ObjectState os)
	{
		// remember where our bounds are for backfill downstream
		if(b.getTop() < minY)
			minY = b.getTop();
		if(b.getBottom() > maxY)
			maxY = b.getBottom();
		
		ColourValue objectColour = ColourValue.noColour;
		if (null != os)
		{
			// objectInfo must already be set on the state before it is placed.
			IFCMAdornments pa = os.objectInfo.getAdornments();
			if (pa != null)
			{
				objectColour = ColourValue.fromColor(pa.getBackColour());
			}
			
			// pick up the primary and alternate colour for children
			if (null == parent)
			{
				// At top level the object's own background wins and the section colour is the
				// fallback.
				os.backColour = pickColour(backColour, objectColour, false, null, null);
			}
			else
			{
				// For a child, the object's colour wins, then the section colour, then the
				// alternate colour, then the primary colour.
				os.backColour = pickColour(primaryColour, alternateColour, true, backColour, objectColour);
			}
		}
		
		LayoutNode ln = null;
		ln = layoutContext.placeNode(b, os, !os.suppressed);

		// A node the context did not place is not tracked and is never rendered or released here.
		if (null != ln)
		{
			// keep track of items placed, we use this list while
			// rendering both accumulated and current nodes out
			items.add(ln);
		}

		return ln;
	}

	private void placeUnrotated()
	{
		IFCMObjectInfo oi = null;
        for (int i = 0; i < objectCount; ++i)
        {
            oi = contents.getContainedObjectByIndex(i);

            int rotation = 0;
            if (oi instanceof IFCMReportObject)
            {
                rotation = ((IFCMReportObject)oi).getObjectRotation();
            }

            // Rotated objects are skipped entirely by this pass.
            if (0 == rotation)
            {
            	dispatchObject(oi);
            }
        }
	}

	private void dispatchObject(IFCMObjectInfo oi)
	{
		switch(oi.getObjectType().value())
		{
		case 1:
		case 2:
		case 12:
				{
					// do nothing
					return;
				}

		case 3:
				{
					placeGraphicObject(oi);
					return;
				}
		
		case 4:
		case 8:
				{
					// One ParagraphLayout is shared by all text objects, so it is reset before
					// each use.
					elementLayout.reset();        			
					elementLayout.setObjectInfo(oi);
					elementLayout.layout();
					return;				
				}

		case 5:
        case 13:
                {	
					placeGridObject(oi);
					return;				
				}

		case 6:
				{	
					placeFieldObject(oi);
					return;				
				}

		case 7:
				{					
					placeSubreport(oi);
					return;				
				}

		case 9:
				{					
					placeEmpty(oi);
					return;				
				}
		
		// Unknown object types trip an assertion and produce no output.
		default:
				{										
					// ought to have processed somewhere!
					Assertions.check(false);
					return;
				}
		}		
				
	}
	
	private void placeGridObject(IFCMObjectInfo oi)
	{
		IFCMGridObject go = (IFCMGridObject) oi;
		Bounds b = null;
		int ccount = 0;
		int fcount = 0;
		IFCMGridCell fc = null;
		IFCMObjectContents fieldObjectContents = null;
		boolean suppressed = false;
		
		ccount = go.getValueGridCellCount();
		fcount = go.getLabelCount();
		IFCMGridLabel fl = null;
		// Labels are dispatched before value cells, so their nodes come first in items; nested
		// objects go back through dispatchObject.
		for (int i = 0; i < fcount; ++i)
		{
			fl = go.getNthLabelByIndex(i);
			fieldObjectContents = fl.getObjectContents();
			int count = fieldObjectContents.getContainedObjectCount();
			for (int j = 0; j < count; ++j)
			{
				oi = fieldObjectContents.getContainedObjectByIndex(j);
				dispatchObject(oi);
			}
		}
		for (int i = 0; i < ccount; ++i)
		{
			fc = go.getNthValueGridCellByIndex(i);
			fieldObjectContents = fc.getObjectContents();
			int count = fieldObjectContents.getContainedObjectCount();
			for (int j = 0; j < count; ++j)
			{
				oi = fieldObjectContents.getContainedObjectByIndex(j);
				dispatchObject(oi);
			}
		}
	}
	
	private void placeFieldObject(IFCMObjectInfo oi)
	{
		IFCMFieldObject fo = (IFCMFieldObject)oi;
		Bounds b = null;
		
		b = createBounds(oi);

		ObjectState is = null;
		boolean suppressed = oi.isSuppressed();
		com.dranetor.reports.common.enums.Alignment hAlign = fo.getHorizontalAlignment();
		com.dranetor.reports.common.enums.Alignment vAlign = fo.getVerticalAlignment();		

		int elementCount = 0;
		int elementHeight = 0;
		IFCMTextLine fieldObjectTextLine = fo.getTextLine();
		if (null != fieldObjectTextLine)
		{
			elementCount = fieldObjectTextLine.getElementCount();
		}
		
		// vertically align element within the object bounds
		if (elementCount > 0)
		{
			IFCMFontInfo tfont = null;
			IFCMTextElement te = null;

			// height of the element
			elementHeight = 0;

			// Element height is the largest font size among the elements, or ascent plus descent
			// when a fixed font size is requested.
			if (false == initParams.getUseFixedFontSize())
			{
				for (int i = 0; i < elementCount; ++i)
				{
					te = fieldObjectTextLine.getTextElementByIndex(i);
					tfont = te.getFont();
					if (null != tfont)
					{
						int fs = tfont.getFontSize();
						if (elementHeight < fs)
						{
							elementHeight = fs;
						}
					}
				}
			}
			else
			{
				// requrested that fixed font size be used
				elementHeight = initParams.getCharAscent() + initParams.getCharDescent();
			}
		
			// depending on the veritcal alignment property, adjust
			// the bounds of the field object to align a single text
			// line
			switch (vAlign.intValue())
			{
				case 2:
						{
							// aligned in the middle
							int hO = (b.getHeight() - elementHeight) / 2;
							b.setTop(b.getTop() + hO);
							b.setBottom(b.getTop() + elementHeight);
							break;
						}

				case 8:
						{
							// bottom alignment for a single line object
							b.setTop(b.getBottom() - elementHeight);
							break;
						}

				default:
						{
							// top alignment
							b.setBottom(b.getTop() + elementHeight);
							break;
						}
			}
		}
		else if (suppressed)
		{
			// a suppressed empty field object still gets a minimal
			// height so that it shows up in the output
			elementHeight = 100;
			// The suppressed empty field gets a fixed height of 100.
			b.setBottom(b.getTop() + elementHeight);
		}

		// if this overflows a requested page length simply jump out
		if (!fits(b))
		{
			return;
		}
		
		is = (ObjectState) statePool.acquire();
		is.objectInfo = oi;
		is.fieldObject = fo;
		
		if (hAlign == com.dranetor.reports.common.enums.Alignment.DEFAULT)
		{
			// With default alignment, numeric values align right and everything else aligns left.
			if (fo.getRawValue().getValueType().isNumeric())
			{
				is.alignment = com.dranetor.reports.common.enums.Alignment.RIGHT;
			}
			else
			{
				is.alignment = com.dranetor.reports.common.enums.Alignment.LEFT;
			}
		}
		else
		{
			is.alignment = hAlign;
		}
		is.suppressed = suppressed;
		is.bounds.copyFrom(b);

		addPlacedItem(b, is);
	}

	private void placeGraphicObject(IFCMObjectInfo oi)
	{
		IFCMGraphicObject go = (IFCMGraphicObject)oi;		
		Bounds b = createBounds(oi);

		// if this overflows a requested page length simply jump out
		if (!fits(b))
		{
			return;
		}

		// put it on the node line form
		ObjectState is = (ObjectState) statePool.acquire();

		is.suppressed = oi.isSuppressed();		
		is.objectInfo = oi;
		is.graphicObject = go;
		is.bounds.copyFrom(b);

		LayoutNode ln = null;
		ln = addPlacedItem(b, is);
		ln.setDirtyLayout(true);
	}

	private void placeEmpty(IFCMObjectInfo oi)
	{
	}

	private void placeSubreport(IFCMObjectInfo oi)
	{
		IFCMSubreportObject sro = (IFCMSubreportObject) oi;
		IFCMObjectContents pc = sro.getPageContents();
		
		// re-use sub builders
		if (null == subBuilder)
		{			
			subBuilder = new SectionLayout(initParams, this, statePool, layoutContext);
		}
		
		IFCMAdornments pa = null;
		
		ColourValue colVal = ColourValue.noColour;
		pa = oi.getAdornments();
		if (null != pa)
		{
			colVal = ColourValue.fromColor(pa.getBackColour());
		}

		// a sub-report wider than 75% of the section uses its own colour
		// as the primary colour, otherwise the section's colour
		float ratio = sectionWidth;
		TwipSize size = oi.getSize();
		// Example: section width 8000 and sub-report width 7000 give 87.5%, so the sub-report
		// colour becomes primary. With a section width of 0, float division gives infinity, or NaN
		// when the sub-report width is also 0, and no exception is thrown.
		ratio = size.getWidth() / ratio;
		if ((ratio * 100) > 75.0f)
		{
			subBuilder.setPrimaryColour(colVal);

		}
		else
		{
			subBuilder.setPrimaryColour(backColour);
		}
		subBuilder.setAlternateColour(colVal);
		
		int sectionOffset = 0;
		int count = pc.getContainedObjectCount();
		IFCMObjectInfo obj = null;
		IFCMSection p = null;
		for (int i = 0; i < count; ++i)
		{
			obj = pc.getContainedObjectByIndex(i);
			// Only section children of the sub-report are laid out.
			if (!(obj instanceof IFCMSection))
			{
				continue;
			}
			p = (IFCMSection)obj;
			TwipPoint pointObj = p.getLocation();
			sectionOffset = pointObj.y;
			subBuilder.reset();
			// reset clears the child's output, so setup must follow it.
			prepareChildBuilder();
			// Example: offsetY 2000, this section at y 1000 and the sub-section at y 1300 give a
			// child offset of 2300.
			subBuilder.setOffsetY(offsetY + (sectionOffset - sectionY));
			subBuilder.layoutSection(p);
			// Merging after each section collects every sub-section's nodes into this builder's
			// items in order.
			mergeChildBuilder();
		}
	}
		
	private void prepareChildBuilder()
	{
		subBuilder.setOutput(output);
		// With skipPlacement set and a parent present, the child never draws itself; it only
		// collects nodes.
		subBuilder.setSkipPlacement(true);
		subBuilder.setAccumulating(false);

		// set parameters needed for back fill color
		subBuilder.minY = minY;
		subBuilder.maxY = maxY;
	}

	/**
	 * The parent's extent is widened to cover the child's, and the child's nodes are appended to
	 * this builder's items.
	 */
	private void mergeChildBuilder()
	{
		// set parameters needed for back fill color
		if(subBuilder.minY < minY)
			minY = subBuilder.minY;
		if(subBuilder.maxY > maxY)
			maxY = subBuilder.maxY;

		// merge this with siblings
		int subSize = subBuilder.items.size();
		for (int j = 0; j < subSize; ++j)
		{
			items.add(subBuilder.items.get(j));
		}
	}

	private Bounds createBounds(IFCMObjectInfo oi)
	{
		Bounds b = null;
		TwipPoint location = oi.getLocation();
		TwipSize size = oi.getSize();
		// The right and bottom edges are location plus size, e.g. x 100 and width 300 give a right
		// edge of 400.
		b = new Bounds(location.x,
					   location.y,
					   size.getWidth() + location.x,
					   size.getHeight() + location.y);
		return b;
	}

	private boolean allItemsNew()
	{		
		int count = items.size();
		LayoutNode p = null;
		ObjectState os = null;
		for (int i = 0; i < count; ++i)
		{
			p = (LayoutNode)items.get(i);
			os = p.getExtraBounds();
			if (!os.suppressed)
			{
				return false;
			}
		}
		
		return true;
	}

	private void commitItems()
	{
		LayoutNode p = null;
		int count = items.size();
		for (int i = 0; i < count; ++i)
		{			
			p = (LayoutNode)items.get(i);
			try
			{
				// Any exception from the pool trips an assertion, and the loop still moves on to
				// the next node.
				statePool.release(p.getExtraBounds());
			}
			catch(java.lang.Exception fileNotFound)
			{
				Assertions.check(false);
			}
			// The link is cleared so the node does not keep a state the pool may hand out again.
			p.setExtraBounds(null);
			layoutContext.release(p);
		}
		items.clear();
		objectCount = 0;
	}
}
