/*
 * Declares a source of items that can report emptiness, list every item, or list items by name.
 */
package com.dranetor.reports.reportdefinition;

import java.util.List;

public interface ItemSource
{
   boolean isEmpty();

   List getItems();

   List getItemsNamed(String name) throws ReportDefinitionException2;
}
