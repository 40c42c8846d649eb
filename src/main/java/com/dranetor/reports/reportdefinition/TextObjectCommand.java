/*
 * Base for commands that act on one field inside a text object's paragraphs. The command starts
 * with a direct reference to the field. validateCommand checks that the field really is in the
 * text object, and validateState then replaces the reference with the field's paragraph and
 * element position. After that, getTargetElement finds the field by position, and validateCommand
 * accepts exactly one of the two forms, reference or position.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.debug.Assertions;

public abstract class TextObjectCommand
  extends ParagraphFormattingCommand
{
  /**
   * Set until validateState runs and null afterwards; the two indices below then take its place.
   */
  private ReportObject2 targetField;
  /**
   * Paragraph and element index of the target, -1 while unknown; every search resets both before
   * looking.
   */
  private int containerIndex;
  private int elementIndex;
  
  protected TextObjectCommand(ReportDocument document, String commandName, TextObject textObject, ReportObject2 targetField, boolean undoable)
  {
    super(document, commandName, textObject, undoable);
    this.targetField = targetField;
    this.containerIndex = -1;
    this.elementIndex = -1;
  }
  
  public final void validateCommand()
    throws SaveLoadException
  {
    // findTarget clears the indices before it searches, so while a reference is held the position
    // check below sees both indices at -1 and passes.
    if ((this.targetField != null) && (!isTargetInTextObject())) {
      throw new SaveLoadException(ReportDefinitionResources.getFactory(), "Target FieldDefinition is not in TextObject");
    }
    // Either the target reference or its position must be set, never both
    if (((this.containerIndex >= 0) || (this.elementIndex >= 0) || (this.targetField == null)) && ((this.containerIndex < 0) || (this.elementIndex < 0) || (this.targetField != null))) {
      throw new SaveLoadException(ReportDefinitionResources.getFactory(), "Programmer Error: invalid command state");
    }
  }
  
  final void validateState()
    throws CrystalException
  {
    // Order matters here. Validation runs while the reference is still set, locateTarget then
    // records its position, and only after that is the reference dropped, leaving the indices as
    // the single form.
    validateCommand();
    locateTarget();
    this.targetField = null;
    super.validateState();
  }
  
  protected ReportObject2 getTargetElement()
  {
    // Before validateState the reference is returned directly, but the assertion flags this use as
    // unexpected.
    if (this.targetField != null)
    {
      Assertions.check(false, "Check this isn't a programming error: why is the Target FieldElement needed before setup() has been called?");
      return this.targetField;
    }
    // After validateState the field is read back by position, which requires the paragraphs to be
    // unchanged since the position was recorded.
    TextObject textObject = (TextObject)getTarget();
    ParagraphList paragraphs = textObject.getParagraphs();
    Paragraph paragraph = paragraphs.getParagraph(this.containerIndex);
    return (ReportObject2)paragraph.getElement(this.elementIndex);
  }
  
  private boolean isTargetInTextObject()
  {
    return findTarget(false);
  }
  
  private void locateTarget()
  {
    findTarget(true);
  }
  
  // Searches the text object's paragraphs for the target field; when record is set, its position is kept
  private boolean findTarget(boolean record)
  {
    // Matches by reference identity and stops at the first occurrence, so a field that appears
    // twice is recorded at its earliest paragraph and element.
    ParagraphList paragraphs = ((TextObject)getTarget()).getParagraphs();
    this.containerIndex = -1;
    this.elementIndex = -1;
    int i = paragraphs.getCount();
    for (int j = 0; j < i; j++)
    {
      Paragraph paragraph = paragraphs.getParagraph(j);
      int m = paragraph.getElementCount();
      for (int k = 0; k < m; k++) {
        if (paragraph.getElement(k) == this.targetField)
        {
          if (record)
          {
            this.containerIndex = j;
            this.elementIndex = k;
          }
          return true;
        }
      }
    }
    return false;
  }
}
