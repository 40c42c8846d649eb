/*
 * Holds the label text, the per-item values and an optional color that a chart item shows at one
 * position. update fills all three: the values come from the accessor for each chart item, the
 * text from the label field or else the position, and the color from the first graph color
 * condition that yields one. Text and color keep their earlier values when no new one is found, so
 * a reused cell carries them over.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.reportdefinition.ChartDefinition;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.ColorCondition;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.FormulaCache;
import com.dranetor.reports.reportdefinition.GraphObject;
import com.dranetor.reports.reportdefinition.GraphSettings;
import com.dranetor.reports.reportdefinition.OnDemandSubreport;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportSectionBase;
import com.dranetor.reports.totaller.model.ChartItem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SummaryCell {
   /**
    * Stays empty until formatText finds a value or there is no label field.
    */
   private String text = "";
   /**
    * Filled by update; getValue and getValueCount read it, so update must have run first.
    */
   private ArrayList values = null;
   /**
    * Null means no color condition has matched yet.
    */
   private Color color = null;

   public String getText() {
      return this.text;
   }

   /**
    * An index at or past the item count gives null rather than an exception; the null slot of an
    * absent item ref also gives null.
    */
   public Value getValue(int index) {
      return index < this.values.size() ? (Value)this.values.get(index) : null;
   }

   public int getValueCount() {
      return this.values.size();
   }

   public Color getColor() {
      return this.color;
   }

   public void update(ChartItem item, FormulaCache cache, Locale locale, FieldValueAccessor accessor, int position) throws ReportDefinitionException {
      // Each step sets its own field from the same accessor; an exception from one step stops the
      // later ones and leaves their fields as before.
      this.collectValues(item, accessor, position);
      this.formatText(item, cache, locale, accessor, position);
      this.resolveColor(item, accessor, position);
   }

   private void collectValues(ChartItem item, FieldValueAccessor accessor, int position) throws ReportDefinitionException {
      ChartDefinition definition = item.getChartDefinition();
      int count = definition.getItemCount();
      // A new list on each update, sized to the item count, so values from an earlier update never
      // linger.
      this.values = new ArrayList(count);

      // One slot per chart item; null item refs get a null slot.
      for(int index = 0; index < count; ++index) {
         ChartItemRef ref = definition.getItem(index);
         if (ref != null) {
            Value value = accessor.getFieldValue(ref.getField());
            // Adding at index in a loop that counts up from 0 appends, so slot i always matches
            // chart item i.
            this.values.add(index, value);
         } else {
            this.values.add(index, null);
         }
      }

   }

   void formatText(ChartItem item, FormulaCache cache, Locale locale, FieldValueAccessor accessor, int position) throws ReportDefinitionException {
      DataField2 labelField = item.getChartDefinition().getLabelField();
      Object previous = null;
      if (labelField == null) {
         // Without a label field the position is the label; e.g. position 3 gives "3".
         this.text = String.valueOf(position);
      } else {
         Object formatted = null;
         Value value = accessor.getFieldValue(labelField);
         // A null value leaves text unchanged, keeping whatever an earlier update set.
         if (value != null) {
            ValueType type = labelField.getValueType();
            if (type == ValueType.STRING) {
               // String values are used as they are, without locale formatting.
               this.text = ((StringValue)value).getString();
            } else {
               // Other types are formatted with the cache's settings for this accessor and the
               // locale, and only the resulting text is kept.
               this.text = OnDemandSubreport.format(value, type, cache.getFormatSettings(accessor), locale, true).getText();
            }
         }

      }
   }

   private void resolveColor(ChartItem item, FieldValueAccessor accessor, int position) throws ReportDefinitionException {
      ReportSectionBase section = item.getReportObject();
      GraphObject graph = null;
      // Only graph objects carry color conditions; any other report object leaves color unchanged.
      if (section instanceof GraphObject) {
         graph = (GraphObject)section;
      }

      if (graph == null) {
         return;
      } else {
         GraphSettings settings = graph.getGraphSettings();
         List conditions = null;
         if (settings != null) {
            conditions = settings.getColorConditions();
         }

         if (conditions == null) {
            return;
         } else {
            Color found = null;
            int count = conditions.size();

            // The first condition that yields a color wins.
            for(int index = 0; index < count; ++index) {
               ColorCondition condition = (ColorCondition)conditions.get(index);
               DataField2 field = condition.getField();
               Value value = accessor.getFieldValue(field);
               // Conditions whose field has no value are skipped; e.g. if A has no value, B gives
               // no color and C gives red, the result is red.
               if (value != null) {
                  found = condition.colorFor(field, value);
                  if (found != null) {
                     break;
                  }
               }
            }

            // When nothing matches, the previous color is kept rather than reset to null.
            if (found != null) {
               this.color = found;
            }

         }
      }
   }
}
