/*
 * Clears a group of report objects as one undoable step, running one clear command per object and
 * keeping those commands as children of a composite. The constructor reorders the list so
 * fixed-size or linked objects come first. perform builds and runs the child commands, and redo
 * replays the stored children and then calls update.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

public class ClearMultipleObjectCommand extends CompositeCommand {
   ObjectList objects;

   public static ReportCommandBase create(ReportDocument document, ObjectList objects) throws InvalidArgumentException {
      if (document != null && objects != null) {
         ReportCommandBase command = new ClearMultipleObjectCommand(document, objects);
         return command;
      } else {
         throw new InvalidArgumentException();
      }
   }

   private ClearMultipleObjectCommand(ReportDocument document, ObjectList objects) {
      super(document, "ClearMultipleObjectCommand");
      this.objects = objects;
      // Size is read once; moving an object inside the list keeps the count the same, so the loop
      // bound stays right.
      int size = this.objects.size();

      // Move fixed-size and linked objects to the front so they are cleared first.
      for(int index = 1; index < size; ++index) {
         ReportObject reportObject = this.objects.getObject(index);
         if (reportObject.isFixedSize() || reportObject.isLinked()) {
            this.objects.remove(index);
            this.objects.add(0, reportObject);
         }
      }

   }

   protected void perform() throws CrystalException {
      int size = this.objects.size();

      for(int index = 0; index < size; ++index) {
         // Each child is set up, run and then stored, so the composite holds one command for each
         // object that was cleared.
         ReportCommandBase command = ClearObjectCommand.create(this.getDocument(), this.objects.getObject(index), true);
         command.setup();
         command.perform();
         this.addCommand(command);
      }

      // The list is emptied; redo clears the same objects again through the commands made here.
      this.objects.clear();
   }

   protected void redo() throws CrystalException {
      super.perform();
      this.update();
   }

   public boolean canUndo() {
      return true;
   }
}
