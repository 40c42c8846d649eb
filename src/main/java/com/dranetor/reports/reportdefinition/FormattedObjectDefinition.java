package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.debug.Assertions;

/**
 * Definition whose format, layout spec and format key all live in a FormulaFieldElement held as
 * container.
 */
public class FormattedObjectDefinition extends ReportObjectContainer
{
   /**
    * Default constructor that does nothing but initialize the data store.
    */
   private FormattedObjectDefinition()
   {
      // Used only by read, which fills every field from the archive.
      container = new FormulaFieldElement();
   }

   FormattedObjectDefinition(ReportOwner o, short formulaType)
   {
      super(o, formulaType);
      container = new FormulaFieldElement();
   }

   /**
    * Copies the given definition and attaches the children again.
    * @param fod definition from which to copy
    */
   FormattedObjectDefinition(FormattedObjectDefinition fod)
   {
      super();
      // The container must be set before setFormat and setLayoutSpec, which write through
      // getDataStore. Borders are appended to the existing list. refreshFormula runs after every
      // field is copied.
      container = new FormulaFieldElement();
      setFormatKey(fod.getFormatKey() );

      // copy the borders
      int count = fod.getBorderCount();
      for (int i = 0; i < count; i++)
         borders.add(fod.getBorder(i) );
      setFormat(fod.getFormat() );
      setLayoutSpec(fod.getLayoutSpec() );
      attachChildren();
      location = fod.getLocation();
      size = fod.getSize();
      valueObject = fod.getValueObject();
      totalObject = fod.getTotalObject();

      contentWidth = fod.getContentWidth();
      contentHeight = fod.getContentHeight();
      enabled = fod.isEnabled();
      owner = fod.getOwner();
      formulaText = fod.getFormulaText();
      backColor = fod.getBackColor();
      zOrder = fod.getZOrder();
      refreshFormula();
   }

   /**
    * The container must be a FormulaFieldElement, or the cast fails.
    */
   private FormulaFieldElement getDataStore()
   {
      Assertions.check(container != null);
      return (FormulaFieldElement)container;
   }

   /**
    * Returns true if we can grow this FormattedObjectDefinition into the next one of the owner.
    * This will be true if the 2 formats match.
    * @param pageIndex The index from which to "grow to"
    * @return True if we can grow into the next one.
    */
   public boolean canGrowTo(int pageIndex)
   {
      // pageIndex must be below the owner's object count. The last object cannot grow: with 3
      // objects, index 2 becomes 3 and returns false. The next object must be a
      // FormattedObjectDefinition.
      Assertions.check(pageIndex < owner.getObjectCount());
      pageIndex++;
      if (pageIndex >= owner.getObjectCount())
      {
         return false;
      }
      FormattedObjectDefinition fod = (FormattedObjectDefinition)owner.getElement(pageIndex);
      return getFormat() == fod.getFormat();
   }


   /**
    * @return the section reference - this is where this should be formatted
    */
   IntRange getFormatKey()
   {
      return getDataStore().getSectionRef();
   }

   void setFormatKey(IntRange sectionRef)
   {
      getDataStore().setSectionRef(sectionRef);
   }

   public DataField getFormat()
   {
      return getDataStore().getFormulaField();
   }

   void setFormat(DataField format)
   {
      getDataStore().setFormulaField(format);
   }

   AxisMemberDisplay getLayoutSpec()
   {
      return getDataStore().getElementRef();
   }

   void setLayoutSpec(AxisMemberDisplay layoutSpec)
   {
      getDataStore().setElementRef(layoutSpec);
   }

   /**
    * Reads a {@link FormattedObjectDefinition} from the reader and returns it.
    *
    * @param reader    reader to read from.
    * @param reportProduct
    *                  The owner of the new object.
    * @param formulaType
    *                  The group the formatting is read for.
    * @return The new FormattedObjectDefinition object.
    */
   static FormattedObjectDefinition read(ArchiveReader reader, ReportOwner reportProduct, GroupArea.Group formulaType) throws ArchiveException, SaveLoadException
   {
      FormattedObjectDefinition def = new FormattedObjectDefinition();
      def.readFields(reader, reportProduct, formulaType);
      return def;
   }

   /**
    * Reads the fields of this formattedobjectdefinition from the reader.
    * @param reader
    * @param reportProduct
    * @param formulaType
    * @throws ArchiveException
    * @throws SaveLoadException
    */
   private void readFields(ArchiveReader reader, ReportOwner reportProduct, GroupArea.Group formulaType) throws ArchiveException, SaveLoadException
   {
      // The owner is set before reading. Record 212 holds the base fields, and formatting is read
      // after it closes. Record 213 is opened and closed empty to keep the reader aligned.
      owner = reportProduct;
      Assertions.check(owner != null);
      reader.startRecord( 212,
                1792,
                101);
      super.readFrom(reader);
      reader.endRecord();
      super.loadSubObjects(reader, formulaType);
      reader.startRecord( 213,
                1792,
                101);
      reader.endRecord();
   }
}
