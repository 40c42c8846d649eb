/*
 * A node in a tree of groups, with depth, index, parent, children, siblings by offset, per-field
 * properties and field-based equivalence.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.ReportElement;

public interface GroupNode {
   ReportElement getProperty(FieldObject field);

   int getDepth();

   int getChildCount();

   GroupNode getParent();

   GroupNode getChildAt(int index);

   int getIndex();

   GroupNode getSibling(int offset);

   boolean isRoot();

   boolean isLeaf();

   boolean isExpanded();

   boolean isEquivalent(GroupNode other, FieldObject field);
}
