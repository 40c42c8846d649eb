package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveFormatException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Composite report object that keeps field elements, one FieldValueList per section head, and the
 * GridRow rows the heads are laid out in. It cannot be selected or split.
 */
public class CrossTabObject extends ReportObject implements FieldObjectSource
{

   /**
    * The field elements read for this object.
    */
   private List elements = new ArrayList();

   /**
    * List of GridRow rows the section heads are laid out in.
    */
   private List rows = new ArrayList();

   /**
    * List of FieldValueLists, one for each section head.  Each one holds
    * a copy of a field element and the text object used as its head.
    */
   private List sections = new ArrayList();

   /**
    * The extra items read after the sections.
    */
   private List extraItems = new ArrayList();

   private HeadPlacement headPlacement = HeadPlacement.onTop;

   /**
    * The horizontal gap, in twips, between the heads in a row.
    */
   private int horizontalGap = 100;

   /**
    * The vertical gap, in twips, between the rows.
    */
   private int verticalGap = 100;
   /**
    * The width available for a row of heads.
    */
   private int availableWidth = 0;

   private boolean flowWrapped = false;

   static final int LABELS_TYPE = 9;

   /**
    * Starts at zero size and invalidates its formatter, so nothing is laid out until rows are
    * built. The formatter must be an ObjectPosition, or the cast fails.
    */
   CrossTabObject(FormatterOwner owner)
   {
      super(owner, null, null);
      Assertions.check(owner != null);
      setSize(TwipSize.ZERO_SIZE);
      ((ObjectPosition)getObjectFormatter()).invalidate();
   }

   public boolean isComposite()
   {
      return true;
   }

   public boolean isSelectable()
   {
      return false;
   }

   /**
    * Returns the owner of this object's ObjectPosition. The formatter is asserted present.
    */
   private FormatterOwner getFormatter()
   {
      ObjectFormatter formatter = getObjectFormatter();
      Assertions.check(formatter != null);
      return (FormatterOwner)((ObjectPosition)formatter).getOwner();
   }

   public int getElementCount()
   {
      return elements.size();
   }

   public FieldElement getElement(int iIndex)
   {
      return (FieldElement)elements.get(iIndex);
   }

   /**
    * Renames in both lists because each section holds its own copy of an element, made in
    * readBody. Renaming only the elements would leave the section copies with the old name. Every
    * exact, case-sensitive match is renamed, and each element is expected to have a non-null field
    * name.
    */
   void replaceFieldName(String sOldName, String sNewName, ReportObjectType reportObjectType)
   {
      int nElements = getElementCount();
      for (int i = 0; i < nElements; i++)
      {
         FieldElement e = getElement(i);
         if (e.getFieldName().equals(sOldName))
            e.setFieldName(sNewName);
      }

      int nSections = sections.size();
      for (int i = 0; i < nSections; i++)
      {
         FieldValueList ValueList = (FieldValueList)sections.get(i);
         FieldElement e = ValueList.getElement();
         if (e.getFieldName().equals(sOldName))
            e.setFieldName(sNewName);
      }
   }



   /**
    * Adds the elements of this object, and of its sections when they are
    * rendered, to the given set.
    */
   public void collectElements(Set collector, SectionFlags whichSections)
   {
      // This object's own elements are always collected. Section elements are added only when the
      // formatter shows sections.
      super.collectFields(collector, whichSections);

      int nElements = elements.size();
      for (int i = 0; i < nElements; i++)
         ((FieldElement)elements.get(i)).collectElements(collector, whichSections);

      if (!shouldRenderSections())
         return;

      int nSections = sections.size();
      for (int i = 0; i < nSections; i++)
      {
         FieldValueList nextList = (FieldValueList)sections.get(i);
         nextList.collectElements(collector, whichSections);
      }
   }


   boolean shouldRenderSections()
   {
      return getFormatter().showsSections();
   }

   boolean isSplittable()
   {
      return false;
   }

   void setHeadPlacement(HeadPlacement hp)
   {
      headPlacement = hp;
   }

   public HeadPlacement getHeadPlacement()
   {
      return headPlacement;
   }

   public boolean isFlowWrapped()
   {
      return flowWrapped;
   }

   void setFlowWrapped(boolean wrapFlowingFields)
   {
      flowWrapped = wrapFlowingFields;
   }

   public int getHorizontalGap()
   {
      return horizontalGap;
   }

   public int getVerticalGap()
   {
      return verticalGap;
   }

   public int getRowCount()
   {
      return rows.size();
   }

   public GridRow getRow(int rowNum)
   {
      return (GridRow)rows.get(rowNum);
   }

   /**
    * Taken from the first object of the first row. It is null when there are no rows or that
    * object is null.
    */
   public DataField2 getPrimaryField()
   {
      GridRow row0 = getRowCount() > 0 ? getRow(0) : null;
      if (row0 != null)
      {
         ReportObject elem0 = row0.getObject(0);
         if (elem0 != null)
            return elem0.getDataField();
      }
      return null;
   }

   protected String getLabelText()
   {
      return "";
   }
   protected int getPriority()
   {
      return 0;
   }

   /**
    * The code of a cross-tab object's contents form. The object is read only by loadCrossTab, so
    * ObjectFactory does not create it from the code.
    */
   protected int getObjectType()
   {
      return LABELS_TYPE;
   }

   /**
    * Loads the object from the reader.  If the record cannot be read, an
    * empty object whose heads are not shown is returned instead.
    */
   static CrossTabObject loadCrossTab(ArchiveReader reader, ReportContext2 formulaContext,
                                      FormatterOwner formatterOwner, int nElements)
      throws ArchiveException, SaveLoadException
   {
      Assertions.check(formatterOwner != null);
      CrossTabObject result = new CrossTabObject(formatterOwner);

      // Only ArchiveFormatException is absorbed here. Other archive errors and
      // SaveLoadException, including wrapped buildFrom failures, still reach the caller.
      try
      {
         result.readBody(reader, formulaContext, nElements);
      }
      catch (ArchiveFormatException cte)
      {
         // The partly filled object is thrown away rather than kept with half-read lists. The
         // replacement has no heads shown and zero size, so layoutRows gives it no rows.
         result = new CrossTabObject(formatterOwner);
         result.setHeadPlacement(HeadPlacement.notShown);
         result.setSize(TwipSize.ZERO_SIZE);
         formatterOwner.applyState(formatterOwner.getCurrentState());
      }

      return result;
   }

   /**
    * Reads the elements, the section record and the sections.
    */
   void readBody(ArchiveReader reader, ReportContext2 formulaContext, int nElements)
      throws ArchiveException, SaveLoadException
   {
      // prime elements with nElements null elements
      FieldTypeRegistry.addNulls(elements, nElements);
      // All elements are loaded before the section record because sections refer to them by index.
      // Slots are pre-filled with nulls so set(i) works.
      for (int i = 0; i < nElements; ++i)
      {
         FieldElement newElem = FieldElement.load(reader, formulaContext);
         Assertions.check(newElem != null);
         elements.set(i, newElem);
      }

      // Record 326 fields must be read in exactly this order: properties, placement, gaps, section
      // count, row count, then one element index per section.
      reader.startRecord(326, 1792, 188);

      super.readFrom(reader,formulaContext);

      headPlacement = HeadPlacement.fromCode( reader.readByte() );

      horizontalGap = reader.readInt();
      verticalGap = reader.readInt();

      int nSections = reader.readShort();
      FieldTypeRegistry.addNulls(sections, nSections);

      // Rows are only sized here. linkElements fills them from the stream after this record
      // closes.
      int nRows = reader.readShort();
      FieldTypeRegistry.addNulls(rows, nRows);

      List crossTabObjectLabels = elements;
      int nCrossTabObjectLabels = crossTabObjectLabels.size();
      // A section index is not checked for duplicates, so two sections may copy the same element.
      Assertions.check(nSections <= nCrossTabObjectLabels);

      for (int i = 0; i < nSections; ++i)
      {
         int elemIdx = reader.readShort();
         Assertions.check(elemIdx < nCrossTabObjectLabels);

         FieldElement elemCopy = (FieldElement)crossTabObjectLabels.get(elemIdx);
         Assertions.check(elemCopy != null);

         // Each section gets its own copy, so changes to a section's element do not reach the
         // shared element list.
         FieldElement elemClone = FieldElement.copyOf(elemCopy);
         Assertions.check(elemClone != null);

         FieldValueList newList = new FieldValueList(elemClone);

         sections.set(i, newList);
      }

      // the remaining values are optional and only read when present
      int nExtraItems = 0;
      // The trailing values are each read only while bytes remain, so shorter records still load.
      // Defaults: 0 extra items, the current width, inline reading off (sections built from this
      // object), wrapping off, and no original names.
      if (reader.bytesRemaining() > 0)
      {
         nExtraItems = reader.readShort();
      }

      FieldTypeRegistry.addNulls(extraItems, nExtraItems);

      if (reader.bytesRemaining() > 0)
      {
         availableWidth = reader.readInt();
      }
      else
      {
         availableWidth = getWidth();
      }

      boolean readInline = false;
      if (reader.bytesRemaining() > 0)
      {
         readInline = reader.readBoolean();
      }

      flowWrapped = false;
      if (reader.bytesRemaining() > 0)
      {
         flowWrapped = reader.readBoolean();
      }

      // Names are all or nothing: when present, there is exactly one string per section, in
      // section order.
      if (reader.bytesRemaining() > 0)
      {
         int nSections2 = sections.size();

         for (int i = 0; i < nSections2; ++i)
         {
            String restOfLongName = reader.readString();
            FieldValueList section = (FieldValueList)sections.get(i);
            section.setOriginalName(restOfLongName);
         }
      }

      // The record is closed before linking because rows and extra items follow it in the stream.
      reader.endRecord();

      linkElements(reader, formulaContext, getSection());

      int nSections2 = sections.size();

      for (int i = 0; i < nSections2; ++i)
      {
         FieldValueList thisSection = (FieldValueList) sections.get(i);
         // read the section data inline, or build it from this object
         if (readInline)
         {
            thisSection.load(reader, formulaContext);
         }
         else
         {
            // buildFrom's checked exceptions are rewrapped so that readBody throws only archive
            // and processing exceptions.
            try
            {
               thisSection.buildFrom(this);
            }
            catch (ReportDefinitionException2 e)
            {
               throw new SaveLoadException(e);
            }
            catch (FieldLinkException e)
            {
               throw new SaveLoadException(e);
            }
         }
      }

      // Record 327 is opened and closed without reading anything, to keep the reader aligned. The
      // formatter is then invalidated so the loaded state is laid out again.
      reader.startRecord(327, 1792, 188);
      ((ObjectPosition)getObjectFormatter()).invalidate();
      reader.endRecord();
   }

   void linkElements(ArchiveReader reader, ReportContext2 formulaContext, ReportSection parent)
      throws SaveLoadException
   {
      super.readBody(reader, formulaContext, parent);
      int nRows = getRowCount();
      for (int i = 0; i < nRows; i++)
      {
         GridRow cur = GridRow.load(reader, formulaContext, this);
         rows.set(i, cur);
      }

      // link each label in the rows, in order, to its section
      int allFirstIdx = 0;
      int endIdx = getRowCount();
      for (int i = 0; i < endIdx; ++i)
      {
         GridRow curRow = (GridRow)rows.get(i);
         Assertions.check(curRow != null);
         // do headings
         int nTabStopObjects = curRow.getObjectCount();
         for (int col = 0; col < nTabStopObjects; ++col)
         {
            // Every row object must be a FieldLabelObject. It receives the section's copied
            // element and becomes that section's head.
            FieldLabelObject ljo = (FieldLabelObject)curRow.getObject(col);
            Assertions.check(ljo != null);

            Assertions.check(allFirstIdx < sections.size());

            FieldValueList curList = (FieldValueList)sections.get(allFirstIdx);
            ljo.setElement(curList.getElement());
            curList.setHead(ljo);
            ++allFirstIdx;
         }
      }

      // give each section without a head a new text object as its head
      int nSections2 = sections.size();
      for (int i = 0; i < nSections2; ++i)
      {
          FieldValueList sec = (FieldValueList)sections.get(i);
          Assertions.check(sec != null);
          if (sec == null)
              continue;
        TextObject head = sec.getHead();
          if (head == null)
          {
            head = TextObject.createFor(this);
            head.setHeight(formulaContext.getDefaultFont(1).getHeight());
            head.setWidth(1440);
            head.start();
            sec.setHead(head);
          }
      }

      // Extra items come last in the stream, after all rows.
      int xtraCount = extraItems.size();
      for (int i = 0; i < xtraCount; i++)
      {
         FieldElement letThemFree = FieldElement.load(reader, formulaContext);
         extraItems.set(i, letThemFree);
      }
   }


   /**
    * Splits the section heads into rows and sizes this object, but does
    * not place the rows.
    */
   void layoutRows()
   {

      // Rows are rebuilt from scratch on every call. With no sections, or with heads not shown,
      // the object gets zero size and no rows.
      rows.clear();
      int nTotalHeads = sections.size();
      if ((nTotalHeads == 0) || (headPlacement == HeadPlacement.notShown) )
      {
         setSize(TwipSize.ZERO_SIZE);
         return;
      }

      // start (and usually finish) with one row.
      GridRow curRow = new GridRow(this);
      Assertions.check(rows.add(curRow));
      int curX = 0;

      // sum of the row heights and the vertical gaps around them
      int curY = verticalGap;

      // The gap is counted on both sides of a head.
      int effectiveGap = 2 * horizontalGap;
      int maxY = 0;

      // A head joins the current row while curX plus its width and gap stays within availableWidth
      // minus one gap. Example: width 3000, gap 100 gives a limit of 2900. Heads 1000 wide take
      // 1100 each: two fit (2200), and a third would reach 3300, so it wraps. The row width is
      // then 2200 + 100 = 2300.
      int largestAllowed = availableWidth - horizontalGap;

      for (int i = 0; i < nTotalHeads; ++i)
      {
          FieldValueList sec = (FieldValueList)sections.get(i);
          TextObject head = sec.getHead();

          Assertions.check(head != null);

          TwipSize theObjSize = head.getSize();

          // if the head is wider than the available space, shrink it.
          if ( (theObjSize.cx + effectiveGap) > availableWidth )
          {
              // The narrowed width excludes the head's left and right offsets. Example:
              // availableWidth 2000 and gap 100 give an extent of 1800, and the text width is
              // 1800 minus both offsets.
              int offsetRight = head.getRightOffset();
              int offsetLeft = head.getLeftOffset();
              int curSize = availableWidth - effectiveGap - offsetRight - offsetLeft;
              head.setWidth(curSize);
              theObjSize = new TwipSize(availableWidth - effectiveGap, theObjSize.getHeight());
          }

          int thisSectLen = theObjSize.cx + horizontalGap;

          if ((curX + thisSectLen) > largestAllowed)
          {
              // the head does not fit: close this row and start a new one
              curRow.setRowHeight(maxY);
              curRow.setRowWidth(curX + horizontalGap);
              curY += maxY + verticalGap;

              curRow = new GridRow(this);
              Assertions.check(rows.add(curRow));
              // The new row's height is seeded with the head that caused the wrap.
              maxY = theObjSize.cy;

              curX = 0;
          }

          curX += thisSectLen;
          maxY = maxY > theObjSize.cy ? maxY : theObjSize.cy;
          curRow.addObject(head);
      }
      // Set the curRow height/width
      curRow.setRowHeight(maxY);
      curRow.setRowWidth(curX + horizontalGap);

         // table ends here - one more verticalGap
      curY += maxY + verticalGap;

      setHeight(curY);

      resizeForSingleRow();
   }

   /**
    * The width changes only for exactly one row. availableWidth then follows that width, so the
    * next layout wraps against the narrowed width.
    */
   private void resizeForSingleRow()
   {
      if (getRowCount() != 1)
         return;

      // with a single row, size the object to the row's width.
      GridRow theRow = getRow(0);
      setWidth(theRow.getRowWidth());
      availableWidth = getWidth();
   }

   /**
    * Places the rows below each other, starting at this object's location.
    */
   void placeRows()
   {
      Assertions.check(getFormatter() != null);
      // Rows stack top to bottom at the same absolute x, each below one vertical gap. layoutRows
      // must run first so that row heights are set.
      TwipPoint origin = new TwipPoint(getLeftOffset(), getTopOffset());
      origin = convertToAbsolute(origin);
      int curY = origin.y;

      int nRows = getRowCount();
      for (int i = 0; i < nRows; i++)
      {
         GridRow curRow = getRow(i);
         curY += verticalGap;  // new location
         curRow.setRowLocation(new TwipPoint(origin.x, curY));
         curRow.layoutObjects();
         curY += curRow.getRowHeight();
      }
   }

   boolean containsElement(ReportObject theReport)
   {
      int nStop = sections.size();
      for (int i = 0; i < nStop; i++)
      {
         TextObject head = ((FieldValueList)sections.get(i)).getHead();
         if ( (head != null) && (head.equals(theReport)))
            return true;
      }

      return false;
   }

   /*
    * If the object is the head of a section, stores the section index in
    * the reference, marks it as a section head and returns true.
    */
   boolean findElementIndex(ReportObject theReport, ReportObjectReference ref)
   {
      // The first matching head wins, compared with equals. ref is left untouched when nothing
      // matches.
      int nSections = sections.size();

      for (int i = 0; i < nSections; i++)
      {
         TextObject head = ((FieldValueList)sections.get(i)).getHead();
         if ( (head != null) && (head.equals(theReport)))
         {
            ref.labelNumber = i;
            ref.isSectionHeader = true;
            return true;
         }
      }
      return false;
   }
   /*
    * gets the element at the current reference
    */
   ReportObject getElementAt(ReportObjectReference ekk)
   {
      // An index of -1 means no reference and yields null.
      if (ekk.labelNumber == -1)
         return null;

      if ( (ekk.labelNumber >= 0) && (ekk.labelNumber >= sections.size()) )
         return null;

      TextObject head = ((FieldValueList)sections.get(ekk.labelNumber)).getHead();

      Assertions.check(head != null);
      return head;
   }

   public String getDisplayText()
   {
      // A default name is generated once and stored, so later calls return the same text.
      String text = super.getDisplayText();
      if ((text == null) || (text.length() == 0))
      {
         text = createDefaultName("OLAP_Labels");
         setDisplayText(text);
      }
      return text;
   }

   FieldValueList getSectionElement(ReportObject sectionHead)
   {
       // A null head yields null. A head that matches no section trips an assertion and also
       // yields null.
       if (sectionHead == null)
           return null;

      int nSections = sections.size();
      for (int i = 0; i < nSections; i++)
      {
         FieldValueList fvl = (FieldValueList)sections.get(i);
         TextObject head = fvl.getHead();
         if ( sectionHead.equals(head))
            return fvl;
      }

      Assertions.check(false, "failed to getSectionHeadElement");

      return null;
   }

   /**
    * Does nothing.
    */
   void resetLayout()
   {
   }

   /**
    * Find the field value object whose head is the given object.
    * Returns null if no section is found.
    * @param element The head whose section we seek.
    * @return The FieldValueList or null.
    */
   FieldValueList findElementFor(ReportObject element)
   {
      int nSections = sections.size();
      for(int i = 0; i < nSections; i++)
      {
         FieldValueList curSection = (FieldValueList)sections.get(i);
         if (curSection != null &&
             curSection.getHead().equals(element))
         {
            return curSection;
         }
      }
      return null;
   }

   /**
    * An out-of-range index is asserted against but still returns null rather than throwing.
    */
   ReportObject getSectionAt(int idx)
   {
      Assertions.check(idx < sections.size());
      if (idx < sections.size())
      {
         FieldValueList curSection = (FieldValueList)sections.get(idx);
         if (curSection != null)
         {
            return curSection.getHead();
         }
      }
      return null;
   }

   void updateLastField(String oldOLAP, String newOLAP)
   {
      // The search runs from the last section backwards, so only the last match gets the new full
      // name. A null oldOLAP changes nothing.
      for(int i = sections.size(); i > 0; i--)
      {
         FieldValueList fvl = (FieldValueList)sections.get(i - 1);
         FieldElement field = fvl.getElement();
         if (oldOLAP != null && oldOLAP.equals(field.getFieldName()))
         {
            field.setFullName(newOLAP);
            break;
         }
      }
   }

   /**
    * Typesafe enum for where the section heads are placed.
    */
   public static final class HeadPlacement
   {
      /**
       * These codes are the values read by readEnum in readBody. isValidCode accepts exactly 0 to
       * 2.
       */
      public final static int notShownCode = 0;
      public final static int onTopCode    = 1;
      public final static int onLeftCode   = 2;

      /** heading that shouldn't be placed for this crosstab */
      public final static HeadPlacement notShown = new HeadPlacement(notShownCode);
      /** heading cells above the column */
      public final static HeadPlacement onTop    = new HeadPlacement(onTopCode);
      /** heading cells to the left of the row */
      public final static HeadPlacement onLeft   = new HeadPlacement(onLeftCode);

      private final int code;

      private HeadPlacement(int code)
      {
         this.code = code;
      }

      /** Returns the typesafe enum corresponding to the given code. */
      static HeadPlacement fromCode(int code)
      {
         // layoutRows compares placements with ==, so known codes must map to the shared
         // constants.
         switch (code)
         {
            case notShownCode:
               return notShown;
            case onTopCode:
               return onTop;
            case onLeftCode:
               return onLeft;
            default:
                Assertions.check(false);
                break;
         }
         return new HeadPlacement(code);
      }

      /** Returns true if the given code maps to a valid headPlacement. */
      public static boolean isValidCode( int i )
      {
         if( (i < 0) || (i > 2) )
            return false;
         return true;
      }

      /** Returns the code corresponding to this enum. */
      public int getCode()
      {
         return code;
      }

      /**
       * Returns a String representation of the instance.
       */
      public String toString()
      {
         switch (code)
         {
            case notShownCode:
               return "headNotShown";
            case onTopCode:
               return "headOnTop";
            case onLeftCode:
               return "headOnLeft";
            default:
               return "?";
         }
      }

      /** default gap. */
      final static int defaultGap   = 100;
   }
}
