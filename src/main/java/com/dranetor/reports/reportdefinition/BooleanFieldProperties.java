/*
 * Holds the single format property of a boolean field: its output type, stored as an int under the
 * "outputType" key of the FormatProperties base, with an optional formula kept under the same key.
 * There are two serialisations. writeTo and readFrom write the enum value and then the formula
 * through DataField helpers. writeObject and readObject wrap the same data in two nested records
 * and delegate the formula to the FieldItem taken from the report context's object factory. equals
 * and hashCode look only at the output type, so two instances that differ only in their formula
 * compare equal.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.BooleanOutputType;

import java.util.HashSet;
import java.util.Set;

public class BooleanFieldProperties extends FormatProperties
{
   public static final String OUTPUT_TYPE_KEY = "outputType";
   /**
    * The one property name this class uses; getPropertyNames returns this same set to every
    * instance.
    */
   public static final Set FIELD_NAMES;

   static
   {
      FIELD_NAMES = new HashSet();
      FIELD_NAMES.add("outputType");
   }

   public BooleanFieldProperties()
   {
      this(true);
   }

   /**
    * Only when addDefaults is true does the output type start as trueOrFalse; createInstance
    * passes the flag through, so a caller can build an instance without the default.
    */
   public BooleanFieldProperties(boolean addDefaults)
   {
      if (addDefaults)
      {
         this.setOutputType(BooleanOutputType.trueOrFalse);
      }

   }

   public BooleanFieldProperties(BooleanFieldProperties source)
   {
      this.copyFrom(source);
   }

   final Set getPropertyNames()
   {
      return FIELD_NAMES;
   }

   /**
    * "outputType" maps to KIND_ONE; any other key, including one this class does not use, maps to
    * KIND_FIVE.
    */
   public ReportObjectKind getPropertyType(String key)
   {
      return key.equals("outputType") ? ReportObjectKind.KIND_ONE : ReportObjectKind.KIND_FIVE;
   }

   public BooleanOutputType getOutputType()
   {
      int value = this.getIntValue("outputType");
      return BooleanOutputType.fromInt(value);
   }

   void setOutputType(BooleanOutputType outputType)
   {
      this.setIntValue("outputType", outputType.value());
   }

   public Formula2 getOutputTypeField()
   {
      return this.getFormula("outputType");
   }

   void setOutputTypeField(Formula2 outputTypeField)
   {
      this.putFormula("outputType", outputTypeField);
   }

   /**
    * The result of substitute is cast to this class, so the call relies on substitute producing a
    * BooleanFieldProperties.
    */
   public BooleanFieldProperties copyWith(FieldValueAccessor colVal) throws ReportDefinitionException
   {
      return (BooleanFieldProperties)this.substitute(colVal);
   }

   FormatProperties createInstance(boolean addDefaults)
   {
      return new BooleanFieldProperties(addDefaults);
   }

   /**
    * All state lives in the base class's keyed values, so there is nothing extra to copy here.
    */
   void copyStateFrom(FormatProperties sourceObject)
   {
   }

   /**
    * The enum int comes first and the formula second; readFrom reads them back in that same order.
    */
   void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
   {
      writer.writeInt(this.getOutputType().value());
      DataField.writeFormula(writer, this.getOutputTypeField());
   }

   void readFrom(ArchiveReader reader, ReportObjectFactory reportObjectFactory) throws SaveLoadException, ArchiveException
   {
      // The factory must be present because readFormula is given it to rebuild the formula.
      Assertions.check(reportObjectFactory != null);
      int enumValue = reader.readInt();
      this.setOutputType(BooleanOutputType.fromInt(enumValue));
      Formula2 outputTypeBaseField = (Formula2)DataField.readFormula(reader, reportObjectFactory, null);
      this.setOutputTypeField((Formula2)outputTypeBaseField);
   }

   void writeObject(ArchiveWriter writer, ReportContext2 reportContext) throws SaveLoadException, ArchiveException
   {
      // The outer record holds an inner record with the output type int, followed by the formula
      // written by FieldItem; readObject opens the same two records in the same order.
      writer.startRecord(239, 1792, 2);
      writer.startRecord(238, 1792, 1);
      writer.writeInt(this.getOutputType().value());
      writer.endRecord();
      ((FieldItem)reportContext.getObjectFactory()).writeFormat(this.getOutputTypeField(), writer);
      writer.endRecord();
   }

   void readObject(ArchiveReader reader, ReportContext2 reportContext) throws SaveLoadException, ArchiveException
   {
      reader.startRecord(239, 1792, 101);
      reader.startRecord(238, 1792, 101);
      this.setOutputType(BooleanOutputType.fromInt(reader.readInt()));
      reader.endRecord();
      // The context's object factory is cast to FieldItem here, as in writeObject, so the formula
      // read depends on that factory type.
      FieldItem fieldItem = (FieldItem)reportContext.getObjectFactory();
      Formula2 outputTypeBaseField = null;
      outputTypeBaseField = (Formula2)fieldItem.readFormat(reader);
      this.setOutputTypeField((Formula2)outputTypeBaseField);
      // A loaded formula is tagged as the boolean output type format property; when no formula was
      // stored, the field is set to null and no tag is applied.
      if (outputTypeBaseField != null)
      {
         ((Formula2)outputTypeBaseField).setFormatProperty(FormatProperty2.BOOLEAN_OUTPUT_TYPE);
      }

      reader.endRecord();
   }

   /**
    * The exact class is compared rather than using instanceof, so a subclass instance never equals
    * a BooleanFieldProperties, and formulas play no part in the result.
    */
   public boolean equals(Object object)
   {
      if (object == this)
      {
         return true;
      }
      else if (object != null && this.getClass() == object.getClass())
      {
         BooleanFieldProperties other = (BooleanFieldProperties)object;
         return this.getOutputType() == other.getOutputType();
      }
      else
      {
         return false;
      }
   }

   /**
    * Derived from the output type alone, matching equals: 37 * 17 plus that enum's hash.
    */
   public int hashCode()
   {
      int result = 17;
      result = 37 * result + this.getOutputType().hashCode();
      return result;
   }

   public String toString()
   {
      return "BooleanFieldProperties [outputType=" + this.getOutputType() + "]";
   }

}
