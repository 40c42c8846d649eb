package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportSection;

/**
 * Lays out the report objects of a report section.  The output is in the form of a single
 * OlapHeadRowObject, which can be obtained by calling getContainer().
 */
class SectionObjectFormatter extends ObjectFormatterBase
{
   private final ReportSection section;
   /**
    * Stays null when createLayout stops early at zero height, so getContainer then returns null.
    */
   private OlapHeadRowObject grids = null;
   private final boolean suppressEmpty;
   private final int paddingHeight;

   /**
    * Create an object formatter.
    * @param section the report section to layout
    * @param objectsToLayout the objects to place
    * @param layoutState the section's layout state before layout
    * @param paddingHeight height of padding, in twips, added to the section height when there is no border
    * @param suppressEmpty suppression flag for the section
    */
   public SectionObjectFormatter(ReportSection section, LayoutContext objectsToLayout,
                                 FormatState layoutState,
                                 int paddingHeight, boolean suppressEmpty)
   {
      super(layoutState, objectsToLayout);
      this.section = section;
      this.paddingHeight = paddingHeight;
      this.suppressEmpty = suppressEmpty;
   }

   protected FormatBase getContainer()
   {
      return grids;
   }

   /**
    * PRE: state.previousState and state.currentState contain affinity state, or null.
    */
   protected void createLayout() throws FormatterException
   {
      // Checked before the container is built. With zero or negative height nothing is placed, and
      // the section counts as finished.
      if (getAvailableHeight() <= 0)
      {
         // Zero-height sections are effectively suppressed.
         finished = true;
         return;
      }
      // placeReportObjects and resizeContainer use grids without a null check, so it is created
      // before the base layout.
      grids = new OlapHeadRowObject(state.previousState, state.currentState, section);
      super.createLayout();
   }

   /**
    * Layout each of the objects of the section.
    *
    * PRE:
    * - state.getWidth() and getAvailableHeight() contain size for this section
    * - state.previousState and state.currentState contain affinity state, or null.
    */
   protected void placeReportObjects() throws FormatterException
   {
      // We may not have a state collection yet.  See logic on null below.
      StateCollection lowestVPrevState = (StateCollection)state.previousState;
      // With no state collection this is the first fragment of the section, so no height has been
      // consumed yet.
      int prevSectionHeight = lowestVPrevState == null ? 0 : lowestVPrevState.getBottom();
      StateCollection lowestVPosition = (StateCollection)(state.currentState);
      int sectionHeight = lowestVPosition == null ? 0 : lowestVPosition.getBottom();

      int firstVerticalObjectIndex=0;
      int objectCount = section.getObjectCount();
      // Stops as soon as a child reports the layout finished, and the remaining objects are not
      // formatted.
      for (int index=firstVerticalObjectIndex; (index<objectCount) && (!finished); index++)
      {
         ReportObject reportObject = section.getObject(index);
         // Skip objects that are not to be laid out in this pass.
         if (!BaseFormatter.shouldSkip(reportObject, objectFactory, state.passState, objectFactory))
         {
            ChildFormat childFormat = (lowestVPosition == null) ? null : lowestVPosition.getState(reportObject);
            ChildFormat childPrevFormat = (lowestVPrevState == null) ? null : lowestVPrevState.getState(reportObject);
            com.dranetor.reports.common.TwipPoint trialPosition = computeObjectPosition(reportObject, prevSectionHeight, sectionHeight, childFormat);
            if (canPlace(reportObject, childPrevFormat, childFormat, trialPosition))
            {
               // A negative y means the object began in an earlier fragment. It is moved down
               // below the boxes that precede it.
               if (trialPosition.y < 0)
               {
                  // A negative vertical position is replaced by the height of the preceding boxes.
                  int heightOfPreceedingBoxes =
                      LabelMetrics.getPrecedingHeight(objectFactory, reportObject, childPrevFormat != null);
                  trialPosition = new com.dranetor.reports.common.TwipPoint(trialPosition.x, heightOfPreceedingBoxes);
               }
               // The size offered shrinks by the position. Example: width 8000 at x 1000 gives
               // 7000, and height 3000 at y 500 gives 2500.
               FormatObject child = createFormattedObject(reportObject, childPrevFormat, childFormat, trialPosition,
                       new TwipSize(state.getWidth() - trialPosition.x, getAvailableHeight() - trialPosition.y));
               // A null child, for example after the layout has finished, is never added to the
               // container.
               if (child != null)
               {
                  grids.addChild(child);
                  grids.setChildPosition(child, trialPosition);
               }
             }
          }
      }
      return;
   }

   /**
    * @param reportObject
    * @param sectionPrevHeight height of the previous state, subtracted from the vertical position
    * @param sectionHeight height of the current state, subtracted from the horizontal position if there is no state for the object
    * @param childFormat State for the object (null if none).
    * @return trial position of the formatted object, relative to this section.
    * @throws FormatterException
    */
   private com.dranetor.reports.common.TwipPoint computeObjectPosition(ReportObject reportObject, int sectionPrevHeight, int sectionHeight, ChildFormat childFormat) throws FormatterException
   {
      // Makes y relative to this section's origin, less the height already used. Example: object y
      // 2400, section y 2000, origin 0 and previous height 300 give 100.
      int objectYOffset = reportObject.getPosition().y - reportObject.getSection().getPosition().y -
              section.getOrigin().y - sectionPrevHeight;
      int objectXOffset = reportObject.getPosition().x - reportObject.getSection().getPosition().x -
              section.getOrigin().x;
      // Accept the affinity state, if any.
      if (childFormat != null)
      {
         objectXOffset = -childFormat.getBottom();
      }
      else
      {
         objectXOffset -= sectionHeight;
      }
      return new com.dranetor.reports.common.TwipPoint(objectXOffset, objectYOffset);
   }

   /**
    *
    * @param reportObject Object under consideration.
    * @param childPrevFormat Affinity state of the object from the previous state
    * @param childFormat Affinity state of the object from the current state.
    * @param adjustedObjectPosition The trial position of the object.
    * @return true, iff can be placed in this section.
    */
   private boolean canPlace(ReportObject reportObject, ChildFormat childPrevFormat,
           ChildFormat childFormat, com.dranetor.reports.common.TwipPoint adjustedObjectPosition)
   {
      // If object top lies below bottom of section, then place in next section
      if (adjustedObjectPosition.y >= getAvailableHeight())
         return false;
      // The checks run in this order: below the bottom goes to the next section; entirely above
      // with no previous state is clipped; then the horizontal bounds apply. An object with
      // previous state must start above the section.
      Assertions.check((childPrevFormat == null) || (adjustedObjectPosition.y < 0),
              "Failed Assert: startingVerticalStateForReportObject == null || adjustedObjectPosition.y < 0");
      // objects lying entirely above the section without previous state are clipped.
      if ((adjustedObjectPosition.y + reportObject.getHeight() <= 0) && (childPrevFormat == null))
         return false;
      if (!isWithinBounds(reportObject, childFormat, adjustedObjectPosition))
         return false;
      return true;
   }

   /**
    *
    * @param reportObject Object under consideration.
    * @param futureVStateRObject affinity state of the object.
    * @param attemptedOAPPosition The trial position of the object.
    * @return true iff the object resides within the perimeter of the report section.
    */
   private boolean isWithinBounds(ReportObject reportObject, ChildFormat futureVStateRObject,
                                  com.dranetor.reports.common.TwipPoint attemptedOAPPosition)
   {
      // Objects that carry affinity state skip the horizontal checks.
      if (futureVStateRObject != null)
         return true;
      // Don't allow negative horizontal positions
      if (attemptedOAPPosition.x < 0)
         return false;
      // Don't allow horizontal positions beyond the section width if the section clips.
      if ((attemptedOAPPosition.x >= state.getWidth()) && (state.isClipped()))
         return false;
      return true;
   }

   /**
    * Set the size of the OlapHeadRow to correspond to the maximum
    * sizes needed for all the objects, including padding.
    * This should be called after the objects have been placed.
    */
   protected void resizeContainer() throws FormatterException
   {
      // The height starts at the section height less the height already used, and a border may
      // extend it to the available height. The width is clamped to 0..state width, then both grow
      // to fit the children. Example: height 1440, previous 400 and padding 60 with no border give
      // 1100.
      boolean hasBorder = border != null;
      int sectionPrevBottom = state.previousState == null ? 0 : state.previousState.getBottom();
      int sectionBottom = state.currentState == null ? 0 : state.currentState.getBottom();
      int sectionRight = this.section.getDesignArea().getWidth() - sectionBottom;
      // Default to the section height.
      int sectionRBottom = this.section.getHeight() - sectionPrevBottom;
      if (hasBorder && (getAvailableHeight() > sectionRBottom))
         sectionRBottom = getAvailableHeight();
      // Limit the right edge to the available width.
      if (sectionRight > state.getWidth())
         sectionRight = state.getWidth();
      if (sectionRight < 0)
         sectionRight = 0;

      // Grow the area so that all formatted objects fit into it.
      int objectCount = this.grids.getChildCount();
      for (int index=0; index < objectCount; index++)
      {
         FormatObject child = this.grids.getChild(index);
         Assertions.check(child != null);
         com.dranetor.reports.common.Bounds gridSize = this.grids.getChildBounds(child);
         sectionRight = extendHeight(sectionRight, gridSize, child);
         if (gridSize.getBottom() > sectionRBottom)
            sectionRBottom = gridSize.getBottom();
      }
      // Account for padding in a section without border.
      if (!hasBorder && (paddingHeight > 0))
         sectionRBottom += (paddingHeight);
      sectionRBottom = ObjectFormatterBase.constrainHeight(sectionRBottom, this.grids.getHeightConstraint());
      // The size is set only when it has changed.
      if ((sectionRight != this.grids.getWidth()) || (sectionRBottom != this.grids.getHeight()))
         this.grids.setSize(new TwipSize(sectionRight, sectionRBottom));
   }

   /**
    * Called for each placed object: if the section resizes, its right edge grows to contain the item,
    * otherwise the item is cut at the right edge.
    *
    * @param gridSize bounds of the item to consider
    * @param item the object to consider
    * @return new section right size.
    */
   protected int extendHeight(int sectionRight,
                                 com.dranetor.reports.common.Bounds gridSize,
                                 FormatObject item) throws FormatterException
   {
    // Works on the right edge and returns it, not a height. A resizing section grows to fit;
    // otherwise the item is cut.
    if (state.resizesSection)
    {
      if (gridSize.getRight() > sectionRight)
        sectionRight = gridSize.getRight();
    }
    else // cut when not resizing section.
      {
      // Items that start at or beyond the edge are skipped, so the cut width is always positive.
      if (
          (gridSize.getRight() > sectionRight)
          && (grids.getChildPosition(item).x < sectionRight) // prevent zero length children
        )
      {
        ChildFormat trailState = item.splitAtWidth(
           sectionRight - this.grids.getChildPosition(item).x // cut position (horz offset of cut)
        );
        if (trailState != null)
        {
          this.addTrailingState(item.getObject(), trailState);
        }
      }
    }
    return sectionRight;
  }

   /**
    * Limit the width to the design width of the report section.
    */
   void trimToSection() throws FormatterException
   {
     this.limitWidth(this.section.getDesignArea().getWidth());
   }

   // Move everything below the available height into the trailing state.
   void splitOverflow() throws FormatterException
   {
      // Runs when the content overflows or a border exists. The kept height is capped at the
      // available height. With padding and no border, the trailing size drops the height beyond
      // section plus padding: for example 1000 - (1500 - 60 - 1200) = 760.
      int sectionBottom = getAvailableHeight();
      if ((this.grids.getHeight() > sectionBottom) || (border != null))
      {
         int heightRemaining = this.grids.getHeight();
         if (heightRemaining > sectionBottom)
            heightRemaining = sectionBottom;
         int trailingVStateSize = heightRemaining;
         if ((border == null) && (paddingHeight > 0)) // there is padding in the section.
         {
           trailingVStateSize -= this.grids.getHeight() - paddingHeight - section.getHeight();
         }
         trailingState =
           new StateCollection(
             trailingVStateSize,
             state.previousState,
             border
           );
         grids.setHeight(heightRemaining);
      }
   }

   /**
    * Factory method for creating a formatted object.
    * @param reportObject The visual element being considered.
    * @param ofEnterState Affinity state of the object from the previous state
    * @param ncEnterState Affinity state of the object from the current state.
    * @param trialPosition The trial position of the object.
    * @param newSize New dimensions of the object, based on its position.
    * @return a new formatted object, or null if layout has finished.
    * @throws FormatterException
    */
   private FormatObject createFormattedObject(ReportObject reportObject, ChildFormat ofEnterState, ChildFormat ncEnterState,
           com.dranetor.reports.common.TwipPoint trialPosition, TwipSize newSize)
           throws FormatterException

   {
      // The child inherits this section's state except for its size and its two affinity states.
      FormatState objState = objectFactory.createState
        (
          state.source,
          newSize,
          state.pageContext,
          state.entranceState,
          state.startingSectionState,
          ofEnterState,
          ncEnterState,
          state.getOffset(),
          state.resizesSection,
          state.clipMode,
          state.options,
          state.passState
        );
      LayoutResult layoutResult = new LayoutResult();
      FormatObject child = objectFactory.formatObject(reportObject, objState, layoutResult);
      // Sets finished to stop the placement loop. Deferred and trailing states from this result
      // are not recorded.
      if (layoutResult.finished)
      {
         finished = true;
         return null;
      }
      // Deferred and trailing states are keyed by the report object.
      if (layoutResult.deferredState != null)
      {
         this.addDeferredState(reportObject, layoutResult.deferredState);
      }
      if (layoutResult.trailingState != null)
      {
         this.addTrailingState(reportObject, layoutResult.trailingState);
      }
      return child;
   }
}
