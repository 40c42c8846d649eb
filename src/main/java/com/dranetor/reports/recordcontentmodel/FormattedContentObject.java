/*
 * Wraps a formatted object as a node of the record content model, and its constructor builds nodes
 * for all children recursively, so one call to create yields a whole subtree. Each kept child goes
 * into one of two lists: boxes and lines into the container-level list, everything else into the
 * contained list. A child whose report definition is a section becomes an Area node, and any other
 * child becomes a Report node. Size, keep-together and growth queries read the wrapped object.
 * Suppression and colour queries read the section format where there is one.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatObject;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectContainer;
import com.dranetor.reports.reportdefinition.BoxObject;
import com.dranetor.reports.reportdefinition.Formula2;
import com.dranetor.reports.reportdefinition.FormatResult;
import com.dranetor.reports.reportdefinition.LineObject;
import com.dranetor.reports.reportdefinition.ReportSection;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A formatted object in the record content model: a formatted section is an area, whose
 * contained objects are its report objects and whose container-level objects are the boxes and
 * lines drawn over it; any other formatted object is a report object. Positions are relative to
 * the object's container.
 */
public class FormattedContentObject implements IRCMContentObject
{
  private final FormatObject object;
  private final TwipPoint position;
  private final List contained = new ArrayList();
  private final List containerLevel = new ArrayList();

  /**
   * @param includeSuppressed whether hidden objects are taken into the model
   */
  FormattedContentObject(FormatObject object, TwipPoint position, boolean includeSuppressed)
  {
    this.object = object;
    this.position = position;
    // Only containers have children, so a leaf ends the recursion here; a null object is not an
    // instance either, so it adds nothing.
    if (object instanceof ObjectContainer)
    {
      ObjectContainer container = (ObjectContainer) object;
      // Each child's position comes from its own container, which keeps every position relative to
      // the immediate parent.
      for (int i = 0; i < container.getChildCount(); i++)
        add(container.getChild(i), container.getChildPosition(container.getChild(i)), includeSuppressed);
    }
  }

  /**
   * Takes a child in: a box or a line at the container's level, any other object among the
   * contained ones.
   */
  void add(FormatObject child, TwipPoint childPosition, boolean includeSuppressed)
  {
    // A hidden child is dropped together with its whole subtree when suppressed objects are left
    // out.
    if (child.isHidden() && !includeSuppressed)
      return;
    Object definition = child.getReportObject();
    // The list is chosen from the report definition, not from the formatted object; a box or line
    // inside a section lands at that section's container level.
    List target = definition instanceof BoxObject || definition instanceof LineObject ? containerLevel : contained;
    // create recurses into the child and passes includeSuppressed on, so the same filter holds at
    // every depth.
    target.add(create(child, childPosition, includeSuppressed));
  }

  static FormattedContentObject create(FormatObject object, TwipPoint position, boolean includeSuppressed)
  {
    // Sections become Area nodes and all other objects become Report nodes; both get the same
    // children handling from this class.
    if (object.getReportObject() instanceof ReportSection)
      return new Area(object, position, includeSuppressed);
    return new Report(object, position, includeSuppressed);
  }

  public int getContainedObjectCount()
  {
    return contained.size();
  }

  public IRCMContentObject getContainedObject(int index)
  {
    return (IRCMContentObject) contained.get(index);
  }

  public int getContainerLevelObjectCount()
  {
    return containerLevel.size();
  }

  public IRCMContentObject getContainerLevelObject(int index)
  {
    return (IRCMContentObject) containerLevel.get(index);
  }

  public TwipPoint getPosition()
  {
    return position;
  }

  public TwipSize getMinimumContentSize()
  {
    return object.getRequiredSize();
  }

  public TwipSize getMinimumFullSize()
  {
    return object.getSize();
  }

  public boolean suppressed()
  {
    return object.isHidden();
  }

  public boolean suppressedByDesign()
  {
    // Without a section format the design flag falls back to the hidden state, so for a report
    // object it always equals suppressed().
    return format() != null ? format().isSuppressed() : object.isHidden();
  }

  public boolean suppressedByFormula()
  {
    // True whenever a suppress formula is attached, whatever that formula evaluates to.
    return format() != null && format().getSuppressFormula() != null;
  }

  /**
   * The text of the formula that suppresses a section; empty without one.
   */
  public String getSuppressionFormula()
  {
    Formula2 formula = format() != null ? format().getSuppressFormula() : null;
    // Both a non-section and a section without a suppress formula give the empty string.
    return formula != null ? formula.getFormulaText() : "";
  }

  public boolean keepTogether()
  {
    return object.isKeepTogether();
  }

  public boolean canGrow()
  {
    return object.hasSizeAdjustment();
  }

  /**
   * Null: the formatted objects keep no adornments of their own.
   */
  public IRCMAdornments getAdornments()
  {
    return null;
  }

  public Color getBackgroundColour()
  {
    // Null for non-sections and for sections without a format.
    return format() != null ? format().getColor(FormatResult.BACK_COLOUR_KEY) : null;
  }

  /**
   * The format of a section, null for other objects.
   */
  private FormatResult format()
  {
    // The null check on object is needed because the page root wraps none; the getters above that
    // read object directly are overridden there.
    Object definition = object != null ? object.getReportObject() : null;
    return definition instanceof ReportSection ? ((ReportSection) definition).getSectionFormat() : null;
  }

  /**
   * Marks a section node by interface, so consumers can tell areas from report objects; all
   * behaviour is inherited.
   */
  static final class Area extends FormattedContentObject implements IRCMAreaObject
  {
    Area(FormatObject object, TwipPoint position, boolean includeSuppressed)
    {
      super(object, position, includeSuppressed);
    }
  }

  /**
   * Marks every non-section node as a report object; all behaviour is inherited.
   */
  static final class Report extends FormattedContentObject implements IRCMReportObject
  {
    Report(FormatObject object, TwipPoint position, boolean includeSuppressed)
    {
      super(object, position, includeSuppressed);
    }
  }
}
