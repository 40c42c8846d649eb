/*
 * Container for a field object whose formatting works with a deferred object held in the
 * encapsulation context. After its own preparation it prepares any deferred object and then clears
 * it. After its own encapsulation it encapsulates that object at the context's deferred offset. A
 * deferred size, when set, replaces the computed encapsulation size for one call. It always
 * reports a header and allows overlap; overlap is decided by comparing the format keys of the
 * group nodes' properties.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.DetailObjectDefinition;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.FormattedObjectDefinition;
import com.dranetor.reports.totaller.GroupNode;

public class SubObjectContainer extends ContainerFormatObject
{
  public SubObjectContainer(ChildFormat container, ChildFormat parent, FieldObject reportObject, FieldValueAccessor fva)
    throws FormatterException
  {
    super(container, parent, reportObject, fva);
  }

  boolean hasHeader()
  {
    return true;
  }

  boolean allowsOverlap() {
    return true;
  }

  boolean overlaps(GroupNode gn, GroupNode gn2)
  {
    if (gn.isRoot())
    {
      // At the root, both nodes' properties for this object are formatted-object definitions;
      // elsewhere the node must be a leaf, and they are detail definitions. The nodes overlap when
      // the two format keys differ.
      FormattedObjectDefinition prop1 = (FormattedObjectDefinition)gn.getProperty((FieldObject)this.reportObjectDef);

      FormattedObjectDefinition prop2 = (FormattedObjectDefinition)gn2.getProperty((FieldObject)this.reportObjectDef);

      return prop1.getFormat().getFormatKey() != prop2.getFormat().getFormatKey(); }
    Assertions.check(gn.isLeaf());
    DetailObjectDefinition prop1 = (DetailObjectDefinition)gn.getProperty((FieldObject)this.reportObjectDef);

    DetailObjectDefinition prop2 = (DetailObjectDefinition)gn2.getProperty((FieldObject)this.reportObjectDef);

    return prop1.getFormat().getFormatKey() != prop2.getFormat().getFormatKey();
  }

  public void prepareFormatting(EncapsulationContext formatter) throws ArchiveException
  {
    super.prepareFormatting(formatter);

    // The deferred object is cleared after it is prepared, so a later getDeferredObject finds
    // nothing and it is not prepared twice.
    FormattedReportObject header = formatter.getDeferredObject();
    if (header != null) {
      header.prepareFormatting(formatter);

      formatter.setDeferredObject((FormattedReportObject)null);
    }
  }

  public void encapsulate(EncapsulationContext formatter, ArchiveWriter os) throws ArchiveException
  {
    super.encapsulate(formatter, os);

    FormattedReportObject header = formatter.getDeferredObject();
    if (header != null) {
      // The deferred object is written at the deferred offset. The finally block puts the previous
      // offset back and clears both deferred values, even if writing fails.
      TwipSize backupSize = formatter.getOffset();
      formatter.setOffset(formatter.getDeferredOffset());
      try {
        header.encapsulate(formatter, os);
      } finally {
        formatter.setOffset(backupSize);

        formatter.setDeferredOffset((TwipSize)null);
        formatter.setDeferredObject((FormattedReportObject)null);
      }
    }
  }

  protected TwipSize getEncapsulationSize(EncapsulationContext formatter)
  {
    TwipSize size = formatter.getDeferredSize();
    // A deferred size is used once and then cleared, so the next call computes its size normally.
    if (size != null) {
      formatter.setDeferredSize(null);
    }
    else
    {
      size = super.getEncapsulationSize(formatter);
    }
    return size;
  }
}
