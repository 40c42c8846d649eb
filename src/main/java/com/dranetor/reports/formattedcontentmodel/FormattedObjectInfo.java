/*
 * Adapts a FormatObject to the content model's object and contents interfaces. The factory create
 * picks a subclass by the kind of report definition behind the object. Geometry, borders, name and
 * suppression are delegated to the format object. Locations are absolute on the page: a container
 * wraps its children only when asked, each at its own location offset by the child's position
 * inside the container, so offsets add up down the tree. Each wrapper serves as its own contents
 * and object info.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatObject;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectContainer;
import com.dranetor.reports.reportdefinition.BoxObject;
import com.dranetor.reports.reportdefinition.FieldObject2;
import com.dranetor.reports.reportdefinition.LineObject;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.TextObject;

import java.awt.Color;

/**
 * A formatted object of a page as the formatted content model shows it: where it lies on the
 * page, in twips from the page's top left corner, its size and kind, and the objects it holds.
 */
public class FormattedObjectInfo implements IFCMReportObject, IFCMObjectContents
{
  /**
   * Protected so that subclasses can read it; FormattedFieldInfo casts it to read the raw value.
   */
  protected final FormatObject object;
  /**
   * Already absolute: the page adds the margins and each container adds its child's position.
   */
  private final TwipPoint location;

  protected FormattedObjectInfo(FormatObject object, TwipPoint location)
  {
    this.object = object;
    this.location = location;
  }

  /**
   * The model of a formatted object by its definition: a section, a text object, a field object,
   * or any other object.
   */
  public static FormattedObjectInfo create(FormatObject object, TwipPoint location)
  {
    // A null definition fails every instanceof test and gets the base class, as does any
    // definition other than a section, text or field.
    Object definition = object.getReportObject();
    if (definition instanceof ReportSection) {
      return new FormattedSectionInfo(object, location, (ReportSection)definition);
    }
    if (definition instanceof TextObject) {
      return new FormattedTextInfo(object, location, (TextObject)definition);
    }
    if (definition instanceof FieldObject2) {
      return new FormattedFieldInfo(object, location, (FieldObject2)definition);
    }
    return new FormattedObjectInfo(object, location);
  }

  public TwipPoint getLocation()
  {
    return location;
  }

  /**
   * The full rectangle equals the object's own, because no extent is added beyond the object.
   */
  public TwipPoint getFullRectLocation()
  {
    return location;
  }

  public IFCMObjectContents getObjectContents()
  {
    return this;
  }

  public TwipSize getSize()
  {
    return object.getSize();
  }

  public TwipSize getFullSize()
  {
    return object.getSize();
  }

  /**
   * Boxes and lines are drawings around other objects; objects the model does not show in lines
   * count as drawings.
   */
  public FormattedObjectType getObjectType()
  {
    Object definition = object.getReportObject();
    if (definition instanceof BoxObject) {
      return FormattedObjectType.box;
    }
    if (definition instanceof LineObject) {
      return FormattedObjectType.line;
    }
    return FormattedObjectType.drawing;
  }

  /**
   * The formatted objects keep no adornments of their own.
   */
  public IFCMAdornments getAdornments()
  {
    return null;
  }

  public String getObjectName()
  {
    return object.getName();
  }

  public boolean isClosedAtTop()
  {
    return object.isClosedAtTop();
  }

  public boolean isClosedAtBottom()
  {
    return object.isClosedAtBottom();
  }

  public boolean isClosedAtLeft()
  {
    return object.isClosedAtLeft();
  }

  public boolean isClosedAtRight()
  {
    return object.isClosedAtRight();
  }

  /**
   * Null: the object shows the background of what lies under it.
   */
  public Color getBackgroundColour()
  {
    return null;
  }

  public boolean isSuppressed()
  {
    return object.isHidden();
  }

  /**
   * Formatted objects are upright.
   */
  public int getObjectRotation()
  {
    return 0;
  }

  public IFCMObjectInfo getObjectInfo()
  {
    return this;
  }

  public int getContainedObjectCount()
  {
    // Objects that are not containers report zero children, so a caller that checks this count
    // never reaches the cast below for them.
    return object instanceof ObjectContainer ? ((ObjectContainer)object).getChildCount() : 0;
  }

  public IFCMObjectInfo getContainedObjectByIndex(int index)
  {
    // Throws ClassCastException when the format object is not an ObjectContainer.
    ObjectContainer container = (ObjectContainer)object;
    FormatObject child = container.getChild(index);
    TwipPoint position = container.getChildPosition(child);
    // A new wrapper is made on every call, never cached. For example, a container at (1440, 720)
    // with a child at (100, 50) places the child offset from (1440, 720) by (100, 50).
    return create(child, location.offset(position.x, position.y));
  }
}
