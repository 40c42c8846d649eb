/*
 * Decides when a running total is triggered: never, on a change of a source field, on a change of
 * a group, or by a formula. The condition registers itself as a change listener on whichever
 * field, group or formula it holds, and every setter moves that registration from the old object
 * to the new one. When a held object reports change code 2, onChange drops the reference and falls
 * back to no condition. A group is archived as its number plus one and turned back into a group
 * object either while loading from a record or later through resolveGroup.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeListener;
import com.dranetor.reports.common.ChangeNotifier;
import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

import java.util.List;
import java.util.Set;

public class RunningTotalCondition extends ChangeNotifier implements ChangeListener
{
   private ConditionType conditionType = ConditionType.NO_CONDITION;
   private DataField2 sourceField = null;
   /**
    * After setGroup this is the group's number, or 0 with no group. After loading it holds the
    * stored value (number plus one) until a group is attached. Example: number 2 is stored as 3,
    * loads as 3, and looks up descriptor 2.
    */
   private int groupLevel = 0;
   private GroupArea.Group group = null;
   private DataField formula = null;

   RunningTotalCondition()
   {
   }

   /**
    * The setters register listeners, but the type is assigned directly, so all three references
    * are kept whatever the type.
    */
   RunningTotalCondition(ConditionType ct, DataField2 d, GroupArea.Group g, DataField f)
   {
      this.conditionType = ct;
      this.setSourceField(d);
      this.setGroup(g);
      this.setFormula(f);
   }

   /**
    * Removes this condition as a listener from all three objects; the condition type is left
    * unchanged.
    */
   void clearReferences()
   {
      this.setSourceField(null);
      this.setGroup(null);
      this.setFormula(null);
   }

   RunningTotalCondition(RunningTotalCondition in)
   {
      // The copy shares the same field, group and formula objects and registers itself as a
      // further listener on each.
      this(in.conditionType, in.sourceField, in.group, in.formula);
   }

   public ConditionType getConditionType()
   {
      return this.conditionType;
   }

   public DataField2 getSourceField()
   {
      return this.sourceField;
   }

   public int getGroupLevel()
   {
      return this.groupLevel;
   }

   public GroupArea.Group getGroup()
   {
      return this.group;
   }

   public DataField getFormula()
   {
      return this.formula;
   }

   void setSourceField(DataField2 d)
   {
      // An unchanged reference returns early so the listener is not removed and re-added.
      if (this.sourceField == d)
      {
         return;
      }
      else
      {
         if (this.sourceField != null)
         {
            this.sourceField.removeChangeListener(this);
         }

         this.sourceField = d;
         if (this.sourceField != null)
         {
            this.sourceField.addChangeListener(this);
         }

      }
   }

   void setGroup(GroupArea.Group g)
   {
      // Unlike setSourceField, passing the current group removes the listener and adds it again.
      if (this.group != null)
      {
         this.group.removeChangeListener(this);
         this.groupLevel = 0;
      }

      this.group = g;
      if (this.group != null)
      {
         this.group.addChangeListener(this);
         this.groupLevel = this.group.getGroupNumber();
      }

   }

   void setFormula(DataField f)
   {
      if (this.formula != null)
      {
         this.formula.removeChangeListener(this);
      }

      this.formula = f;
      if (this.formula != null)
      {
         this.formula.addChangeListener(this);
      }

   }

   void setConditionType(ConditionType ct)
   {
      if (ct == this.conditionType)
      {
         return;
      }
      else
      {
         // The new type is stored first, then the references it cannot use are cleared. Example:
         // switching to code 2 (group) drops the source field and the formula but keeps the group.
         this.conditionType = ct;
         // drop the references that the new condition type does not use
         switch (ct.getCode())
         {
            case 0:
               this.setSourceField(null);
               this.setFormula(null);
               this.setGroup(null);
               break;
            case 1:
               this.setFormula(null);
               this.setGroup(null);
               break;
            case 2:
               this.setSourceField(null);
               this.setFormula(null);
               break;
            case 3:
               this.setSourceField(null);
               this.setGroup(null);
               break;
            default:
               Assertions.check(false, "Invalid ConditionType");
         }

      }
   }

   /**
    * Only the source field and the formula can make the condition data dependent; a group never
    * does.
    */
   boolean dependsOnData()
   {
      if (this.sourceField != null && this.sourceField.isDataDependent())
      {
         return true;
      }
      else
      {
         return this.formula != null && this.formula.isDataDependent() ? true : false;
      }
   }

   public void collectReferences(Set fields, SectionFlags groupFlags) throws DependencyException
   {
      // Both references are passed even when null; the group is not collected.
      DataField2.collectFieldReferences(this.sourceField, fields, groupFlags);
      DataField2.collectFieldReferences(this.formula, fields, groupFlags);
   }

   public boolean equals(Object obj)
   {
      if (obj == null)
      {
         return false;
      }
      else if (obj.getClass() != this.getClass())
      {
         return false;
      }
      else
      {
         RunningTotalCondition rtc = (RunningTotalCondition) obj;
         // Formula conditions compare by formula text and syntax, so two separate formulas with
         // the same text are equal. Every other type compares field and group by identity and
         // ignores the formula.
         if (this.conditionType == ConditionType.ON_FORMULA)
         {
            return rtc.conditionType != ConditionType.ON_FORMULA ? false : this.formula.getFormulaText().equals(rtc.formula.getFormulaText()) && this.formula.getSyntax() == rtc.formula.getSyntax();
         }
         else
         {
            return this.conditionType != rtc.conditionType ? false : this.sourceField == rtc.sourceField && this.group == rtc.group;
         }
      }
   }

   public int hashCode()
   {
      // '+' is 43, so the seed is 4343 plus the type's hash; each non-null reference then
      // multiplies the running value by 101 and adds its own hash.
      int h1 = 101 * '+' + this.conditionType.hashCode();
      if (this.sourceField != null)
      {
         h1 = 101 * h1 + this.sourceField.hashCode();
      }

      if (this.group != null)
      {
         h1 = 101 * h1 + this.group.hashCode();
      }

      if (this.formula != null)
      {
         h1 = 101 * h1 + this.formula.hashCode();
      }

      return h1;
   }

   public void onChange(Object owner, ChangeType change, Object val)
   {
      // Each held object that reports change code 2 is unregistered and dropped. The type is set
      // directly, bypassing setConditionType, so any other reference the condition still holds
      // stays.
      if (owner == this.sourceField && change.getCode() == 2)
      {
         this.setSourceField((DataField2) null);
         this.conditionType = ConditionType.NO_CONDITION;
      }

      if (owner == this.group && change.getCode() == 2)
      {
         this.setGroup((GroupArea.Group) null);
         this.conditionType = ConditionType.NO_CONDITION;
      }

      if (owner == this.formula && change.getCode() == 2)
      {
         this.setFormula((DataField) null);
         this.conditionType = ConditionType.NO_CONDITION;
      }

   }

   /**
    * Writes a 16-bit type code, then only what that type uses: a field reference, a 32-bit group
    * level (the group number counted from 1, as the readers take it), or a formula reference.
    * ON_GROUP reads the number from the live group, so the group must be set.
    */
   void writeBody(ArchiveWriter recordWriter, FieldItem fi) throws SaveLoadException, ArchiveException
   {
      recordWriter.writeShort(this.conditionType.getCode());
      switch (this.conditionType.getCode())
      {
         case 0:
            break;
         case 1:
            fi.writeField(this.sourceField, recordWriter);
            break;
         case 2:
            recordWriter.writeInt(this.group.getGroupNumber() + 1);
            break;
         case 3:
            fi.writeField(this.formula, recordWriter);
            break;
         // An unknown type writes only its 16-bit code.
         default:
            break;
      }

   }

   /**
    * Writes the same layout as writeBody, except that a field or formula writes its own reference
    * instead of going through the FieldItem.
    */
   void readBody(ArchiveWriter rroc) throws SaveLoadException, ArchiveException
   {
      rroc.writeShort(this.conditionType.getCode());
      switch (this.conditionType.getCode())
      {
         case 0:
            break;
         case 1:
            this.sourceField.writeReference(rroc);
            break;
         case 2:
            rroc.writeInt(this.group.getGroupNumber() + 1);
            break;
         case 3:
            this.formula.writeReference(rroc);
            break;
         default:
            break;
      }

   }

   /**
    * Builds an empty condition and fills it through loadFields, so it starts with no references
    * and no listeners.
    */
   static RunningTotalCondition load(ArchiveReader recordReader, FieldItem fi, List fields, RunningTotalFieldDefinition rtfd) throws SaveLoadException, ArchiveException
   {
      RunningTotalCondition result = new RunningTotalCondition();
      result.loadFields(recordReader, fi, fields, rtfd);
      return result;
   }

   void loadFields(ArchiveReader recordReader, FieldItem fi, List fields, RunningTotalFieldDefinition rtfd) throws SaveLoadException, ArchiveException
   {
      // Values are assigned directly rather than through setters, so no listeners are registered
      // here. An ON_GROUP condition keeps only the stored level until resolveGroup attaches the
      // group.
      this.conditionType = ConditionType.fromCode(recordReader.readShort());
      switch (this.conditionType.getCode())
      {
         case 0:
            break;
         case 1:
            fi.loadFieldReference(fields, recordReader, rtfd);
            // The field reference is handed to fi together with the field list and definition;
            // nothing is assigned to sourceField here.
            break;
         case 2:
            this.groupLevel = recordReader.readInt();
            break;
         case 3:
            this.formula = (DataField) fi.readField(recordReader);
            break;
         default:
            // An unknown code has already tripped the check in fromCode; here it ends the load
            // with an error.
            throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingRunningTotalCondition");
      }

   }

   void loadFromRecord(ArchiveReader r, FieldItem f) throws SaveLoadException, ArchiveException
   {
      // Goes through setConditionType and the setters, so unused references are cleared and
      // listeners are registered as values arrive.
      this.setConditionType(ConditionType.fromCode(r.readShort()));
      switch (this.conditionType.getCode())
      {
         case 0:
            break;
         case 1:
            this.setSourceField(f.readField(r));
            break;
         case 2:
            this.groupLevel = r.readInt();
            // The group is resolved at once, so the record set from the FieldItem must be a
            // ReportContext2. Example: a stored 3 selects descriptor 2.
            ReportContext2 rc = (ReportContext2) f.createRecordSet();
            Assertions.check(rc != null);
            this.setGroup(rc.getGroupDescriptor(this.groupLevel - 1));
            break;
         case 3:
            this.setFormula((DataField) f.readField(r));
            break;
         default:
            throw new SaveLoadException(ReportDefinitionResources.getFactory(), "ErrorLoadingRunningTotalCondition");
      }

   }

   void resolveGroup(ReportDefinition rd)
   {
      // Needed after loadFields, which stores only the level. Example: level 3 attaches descriptor
      // 2, and setGroup then replaces the level with that group's number.
      if (this.conditionType == ConditionType.ON_GROUP)
      {
         this.setGroup(rd.getGroupDescriptor(this.groupLevel - 1));
      }

   }

   /**
    * The four constants are shared instances, so == comparisons on types in this class hold for
    * anything returned by fromCode; an unknown code trips an assertion and gets a fresh instance
    * that matches none of them.
    */
   public static final class ConditionType
   {
      public static final int NO_CONDITION_ID = 0;
      public static final int ON_FIELD_ID = 1;
      public static final int ON_GROUP_ID = 2;
      public static final int ON_FORMULA_ID = 3;
      public static final ConditionType NO_CONDITION = new ConditionType(0);
      public static final ConditionType ON_FIELD = new ConditionType(1);
      public static final ConditionType ON_GROUP = new ConditionType(2);
      public static final ConditionType ON_FORMULA = new ConditionType(3);
      private final int code;

      private ConditionType(int code)
      {
         this.code = code;
      }

      public static ConditionType fromCode(int code)
      {
         switch (code)
         {
            case 0:
               return NO_CONDITION;
            case 1:
               return ON_FIELD;
            case 2:
               return ON_GROUP;
            case 3:
               return ON_FORMULA;
            default:
               Assertions.check(false);
               return new ConditionType(code);
         }
      }

      /**
       * Checks a code without tripping the assertion that fromCode raises.
       */
      public static boolean isValidCode(int code)
      {
         switch (code)
         {
            case 0:
            case 1:
            case 2:
            case 3:
               return true;
            default:
               return false;
         }
      }

      public int getCode()
      {
         return this.code;
      }

      public String toString()
      {
         // An unknown code trips the check and yields an empty string.
         switch (this.code)
         {
            case 0:
               return "NoCondition";
            case 1:
               return "OnChangeOfField";
            case 2:
               return "OnChangeOfGroup";
            case 3:
               return "OnFormula";
            default:
               Assertions.check(false, "Invalid ConditionType");
               return "";
         }
      }
   }
}
