/*
 * Holds every setting of one chart style: the chart type and its numeric subtype, axis ranges and
 * gridlines, number formats, legend, size and marker choices, text options and an optional
 * template byte array. It moves those settings through three paths. Copying runs through copyTo,
 * which the copy constructor and clone both use. Comparison runs through hasContent. XML runs
 * through readElement and createMember on the way in and saveContents on the way out, and both
 * sides must use the same element names. setType and setSubtype keep the type and subtype in step;
 * readElement and setSubtypeValue assign them directly and leave that pairing to the caller.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.client.helper.CloneUtil;
import com.dranetor.client.helper.XMLSerializationHelper;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.IByteArray;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.xml.serialization.ClassFactory;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLConverter;
import com.dranetor.xml.serialization.XMLSerializationContext;
import com.dranetor.xml.serialization.XMLWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Implements the public chart-style interface, the clone contract (clone, copyTo, hasContent) and
 * the XML reader/writer callbacks. Many getters and setters are private, so other code reaches
 * those fields only through copying, comparison or XML. Inside this class they are also used on a
 * second ChartStyle instance.
 */
public class ChartStyle implements IChartStyle, com.dranetor.sdk.occa.report.lib.IClone, com.dranetor.xml.serialization.IXMLSerializable
{
   /**
    * Assigns the same defaults as the no-argument constructor first, so any field the source's
    * copyTo does not touch still holds a defined value. A null source fails with
    * NullPointerException at the copyTo call.
    */
   public ChartStyle(IChartStyle clonedObject)
   {
      this.type = ChartStyleType.bar;
      this.subtype = 0;
      this.chartColor = l.do_;
      this.showLegend = false;
      this.legendPosition = g.char_;
      this.isVertical = true;
      this.barSize = i.case_;
      this.pieSize = c.case_;
      this.sliceDetachment = m.for_;
      this.markerSize = d.do_;
      this.markerShape = f.try_;
      this.groupAxisGridLine = GridType.none;
      this.seriesAxisGridLine = GridType.none;
      this.dataAxisGridLine = GridType.major;
      this.y2AxisGridLine = GridType.major;
      this.dataAxisMinValue = 0.0;
      this.dataAxisMaxValue = 0.0;
      this.y2MinValue = 0.0;
      this.y2MaxValue = 0.0;
      this.seriesMinValue = 0.0;
      this.seriesMaxValue = 0.0;
      this.dataAxisNumberFormat = NumberFormat.customNumberFormat;
      this.y2NumberFormat = NumberFormat.customNumberFormat;
      this.seriesNumberFormat = NumberFormat.customNumberFormat;
      this.dataAxisAutoRange = true;
      this.y2AutoRange = true;
      this.seriesAutoRange = true;
      this.yDivisionMethod = a.do_;
      this.y2DivisionMethod = a.do_;
      this.seriesDivisionMethod = a.do_;
      this.yManualDivision = 1;
      this.y2ManualDivision = 1;
      this.seriesManualDivision = 1;
      this.chartDataPoint = k.int_;
      this.dataValueNumberFormat = NumberFormat.customNumberFormat;
      this.viewingAngle = j.q;
      this.legendLayout = b.byte_;
      // Stays null until getTextOptions, setTextOptions, copyTo or createMember supplies one, so a
      // fresh object writes no text options of its own.
      this.textOptions = null;
      this.template = null;
      this.textDefaultOption = false;
      this.enableDepthEffect = false;
      this.enableShowMarkers = false;
      // Runs in deep mode: text options are cloned deeply and a non-null template is rewrapped in
      // a new ByteArray instead of being shared with the source.
      clonedObject.copyTo(this, true);
   }

   /**
    * Default state is a bar type with subtype 0, a pair that setType would keep unchanged because
    * 0 lies in the bar band. Data and Y2 axes get major gridlines and group and series axes none;
    * all ranges are 0.0 with auto range on, and each manual division is 1.
    */
   public ChartStyle()
   {
      this.type = ChartStyleType.bar;
      this.subtype = 0;
      this.chartColor = l.do_;
      this.showLegend = false;
      this.legendPosition = g.char_;
      this.isVertical = true;
      this.barSize = i.case_;
      this.pieSize = c.case_;
      this.sliceDetachment = m.for_;
      this.markerSize = d.do_;
      this.markerShape = f.try_;
      this.groupAxisGridLine = GridType.none;
      this.seriesAxisGridLine = GridType.none;
      this.dataAxisGridLine = GridType.major;
      this.y2AxisGridLine = GridType.major;
      this.dataAxisMinValue = 0.0;
      this.dataAxisMaxValue = 0.0;
      this.y2MinValue = 0.0;
      this.y2MaxValue = 0.0;
      this.seriesMinValue = 0.0;
      this.seriesMaxValue = 0.0;
      this.dataAxisNumberFormat = NumberFormat.customNumberFormat;
      this.y2NumberFormat = NumberFormat.customNumberFormat;
      this.seriesNumberFormat = NumberFormat.customNumberFormat;
      this.dataAxisAutoRange = true;
      this.y2AutoRange = true;
      this.seriesAutoRange = true;
      this.yDivisionMethod = a.do_;
      this.y2DivisionMethod = a.do_;
      this.seriesDivisionMethod = a.do_;
      this.yManualDivision = 1;
      this.y2ManualDivision = 1;
      this.seriesManualDivision = 1;
      this.chartDataPoint = k.int_;
      this.dataValueNumberFormat = NumberFormat.customNumberFormat;
      this.viewingAngle = j.q;
      this.legendLayout = b.byte_;
      this.textOptions = null;
      this.template = null;
      this.textDefaultOption = false;
      this.enableDepthEffect = false;
      this.enableShowMarkers = false;
   }

   /**
    * Builds a default instance and fills it with copyTo, so clone and the copy constructor share
    * one copying path. With bDeep false the template reference is shared, and the text options are
    * still cloned, only shallowly.
    */
   public Object clone(boolean bDeep)
   {
      ChartStyle newObject = new ChartStyle();
      this.copyTo(newObject, bDeep);
      return newObject;
   }

   /**
    * Throws NullPointerException for null and ClassCastException for a target that is not an
    * IChartStyle. Interface-level properties are set first. A target that implements only the
    * interface then throws ClassCastException after those properties have already changed, so such
    * a target is left partly updated.
    */
   public void copyTo(Object copyObject, boolean deep)
   {
      if(copyObject == null) {
         throw new NullPointerException();
      } else if(!(copyObject instanceof IChartStyle)) {
         throw new ClassCastException();
      } else {
         IChartStyle cs = (IChartStyle)copyObject;
         // Must stay first. On a ChartStyle target, setType clears the template when the type
         // changes and may replace the subtype. Both are overwritten later by setSubtypeValue and
         // setTemplate, so moving this call down would lose the copied subtype or template.
         cs.setType(this.type);
         // The copied text options come from the source's own clone with the same depth flag; a
         // null source value stays null on the target.
         cs.setTextOptions(this.textOptions != null?(IChartTextOptions)this.textOptions.clone(deep):null);
         cs.setEnableShowLegend(this.showLegend);
         cs.setIsVertical(this.isVertical);
         cs.setDataAxisMinValue(this.dataAxisMinValue);
         cs.setDataAxisMaxValue(this.dataAxisMaxValue);
         cs.setGroupAxisGridLine(this.groupAxisGridLine);
         cs.setSeriesAxisGridLine(this.seriesAxisGridLine);
         cs.setDataAxisGridLine(this.dataAxisGridLine);
         cs.setDataValueNumberFormat(this.dataValueNumberFormat);
         cs.setEnableDataAxisAutoRange(this.dataAxisAutoRange);
         if(!(copyObject instanceof ChartStyle)) {
            throw new ClassCastException();
         } else {
            ChartStyle cs2 = (ChartStyle)copyObject;
            // Uses the raw setter instead of setSubtype, so the type is not re-derived and the
            // exact type/subtype pair of the source arrives unchanged, even one setType would have
            // snapped.
            cs2.setSubtypeValue(this.subtype);
            cs2.setY2MinValue(this.y2MinValue);
            cs2.setY2MaxValue(this.y2MaxValue);
            cs2.setSeriesMinValue(this.seriesMinValue);
            cs2.setSeriesMaxValue(this.seriesMaxValue);
            cs2.setY2AutoRange(this.y2AutoRange);
            cs2.setSeriesAutoRange(this.seriesAutoRange);
            cs2.setYManualDivision(this.yManualDivision);
            cs2.setY2ManualDivision(this.y2ManualDivision);
            cs2.setSeriesManualDivision(this.seriesManualDivision);
            cs2.setChartColor(this.chartColor);
            cs2.setLegendPosition(this.legendPosition);
            cs2.setBarSize(this.barSize);
            cs2.setPieSize(this.pieSize);
            cs2.setSliceDetachment(this.sliceDetachment);
            cs2.setMarkerSize(this.markerSize);
            cs2.setMarkerShape(this.markerShape);
            cs2.setY2AxisGridLine(this.y2AxisGridLine);
            cs2.setDataAxisNumberFormat(this.dataAxisNumberFormat);
            cs2.setY2NumberFormat(this.y2NumberFormat);
            cs2.setSeriesNumberFormat(this.seriesNumberFormat);
            cs2.setYDivisionMethod(this.yDivisionMethod);
            cs2.setY2DivisionMethod(this.y2DivisionMethod);
            cs2.setSeriesDivisionMethod(this.seriesDivisionMethod);
            cs2.setChartDataPoint(this.chartDataPoint);
            cs2.setViewingAngle(this.viewingAngle);
            cs2.setLegendLayout(this.legendLayout);
            cs2.setTextDefaultOption(this.textDefaultOption);
            cs2.setEnableDepthEffect(this.enableDepthEffect);
            cs2.setEnableShowMarkers(this.enableShowMarkers);
            // A deep copy wraps the source's bytes in a new ByteArray, so each object holds its
            // own ByteArray instance. A shallow copy, or a null template, passes the same
            // reference, null included.
            if(this.template != null && deep) {
               cs2.setTemplate(new ByteArray(this.template.getBytes()));
            } else {
               cs2.setTemplate(this.template);
            }

         }
      }
   }

   /**
    * Called by the XML reader for nested object elements: ClassFactory builds the object from the
    * element's attributes and reports through the created array. Only TextOptions and Template are
    * stored. For other names, and when nothing was created, the fields stay as they were, but the
    * created object is still returned to the reader.
    */
   public Object createMember(String elementName, Attributes attributes, XMLSerializationContext context, Map map, boolean[] created)
   {
      Object createdObject = ClassFactory.createObject(attributes, context, created);
      if(elementName.equals("TextOptions")) {
         if(createdObject != null) {
            this.textOptions = (IChartTextOptions)createdObject;
         }
      } else if(elementName.equals("Template") && createdObject != null) {
         this.template = (IByteArray)createdObject;
      }

      return createdObject;
   }

   /**
    * Does nothing; every simple value is already assigned in readElement when its element is read.
    */
   public void endElement(String elementName, Map map)
   {
   }

   /**
    * Private getters such as this exist so hasContent can read the same private field on the other
    * ChartStyle; they return the stored value without any fallback.
    */
   private GridType getY2AxisGridLine()
   {
      return this.y2AxisGridLine;
   }

   public GridType getDataAxisGridLine()
   {
      return this.dataAxisGridLine;
   }

   private i getBarSize()
   {
      return this.barSize;
   }

   /**
    * Throws IllegalArgumentException when no color is stored. hasContent calls this on the other
    * object, so comparing against a style with a null color throws rather than returning false.
    */
   private l getChartColor()
   {
      if(this.chartColor == null) {
         throw new IllegalArgumentException();
      } else {
         return this.chartColor;
      }
   }

   private k getChartDataPoint()
   {
      return this.chartDataPoint;
   }

   public NumberFormat getDataValueNumberFormat()
   {
      return this.dataValueNumberFormat;
   }

   public GridType getGroupAxisGridLine()
   {
      return this.groupAxisGridLine;
   }

   public boolean getIsVertical()
   {
      return this.isVertical;
   }

   private b getLegendLayout()
   {
      return this.legendLayout;
   }

   private g getLegendPosition()
   {
      return this.legendPosition;
   }

   private f getMarkerShape()
   {
      return this.markerShape;
   }

   private d getMarkerSize()
   {
      return this.markerSize;
   }

   private c getPieSize()
   {
      return this.pieSize;
   }

   private boolean getSeriesAutoRange()
   {
      return this.seriesAutoRange;
   }

   public GridType getSeriesAxisGridLine()
   {
      return this.seriesAxisGridLine;
   }

   private a getSeriesDivisionMethod()
   {
      return this.seriesDivisionMethod;
   }

   private int getSeriesManualDivision()
   {
      return this.seriesManualDivision;
   }

   private double getSeriesMaxValue()
   {
      return this.seriesMaxValue;
   }

   private double getSeriesMinValue()
   {
      return this.seriesMinValue;
   }

   private NumberFormat getSeriesNumberFormat()
   {
      return this.seriesNumberFormat;
   }

   public boolean getEnableShowLegend()
   {
      return this.showLegend;
   }

   private m getSliceDetachment()
   {
      return this.sliceDetachment;
   }

   /**
    * Rebuilds the subtype object from the stored int on every call. The int is what copyTo,
    * hasContent (through value()) and the XML methods actually carry.
    */
   public ChartStyleSubtype getSubtype()
   {
      return ChartStyleSubtype.from_int(this.subtype);
   }

   public IByteArray getTemplate()
   {
      return this.template;
   }

   public boolean getTextDefaultOption()
   {
      return this.textDefaultOption;
   }

   /**
    * Reading has a side effect: when no options are set, a default ChartTextOptions is created and
    * kept. After any call, saveContents writes a TextOptions element and copyTo clones it.
    * hasContent calls this too, so comparing two styles can create options on both of them.
    */
   public IChartTextOptions getTextOptions()
   {
      if(this.textOptions == null) {
         this.textOptions = new ChartTextOptions();
      }

      return this.textOptions;
   }

   public ChartStyleType getType()
   {
      return this.type;
   }

   private j getViewingAngle()
   {
      return this.viewingAngle;
   }

   private boolean getY2AutoRange()
   {
      return this.y2AutoRange;
   }

   private a getY2DivisionMethod()
   {
      return this.y2DivisionMethod;
   }

   private int getY2ManualDivision()
   {
      return this.y2ManualDivision;
   }

   private double getY2MaxValue()
   {
      return this.y2MaxValue;
   }

   private double getY2MinValue()
   {
      return this.y2MinValue;
   }

   private NumberFormat getY2NumberFormat()
   {
      return this.y2NumberFormat;
   }

   public boolean getEnableDataAxisAutoRange()
   {
      return this.dataAxisAutoRange;
   }

   private a getYDivisionMethod()
   {
      return this.yDivisionMethod;
   }

   private int getYManualDivision()
   {
      return this.yManualDivision;
   }

   public double getDataAxisMaxValue()
   {
      return this.dataAxisMaxValue;
   }

   public double getDataAxisMinValue()
   {
      return this.dataAxisMinValue;
   }

   public NumberFormat getDataAxisNumberFormat()
   {
      return this.dataAxisNumberFormat;
   }

   /**
    * Value comparison despite the name. Null and non-IChartStyle arguments give false. Properties
    * exposed by the interface are checked first; the remaining fields, and the template, are
    * compared only when the argument is a ChartStyle. So an interface-only implementation matching
    * the shared properties returns true. Doubles use !=, so NaN never matches, while 0.0 matches
    * -0.0. Enum-like values are compared by reference.
    */
   public boolean hasContent(Object copyObject)
   {
      if(copyObject == null) {
         return false;
      } else if(!(copyObject instanceof IChartStyle)) {
         return false;
      } else {
         IChartStyle cs = (IChartStyle)copyObject;
         if(this.type != cs.getType()) {
            return false;
         } else if(this.getSubtype().value() != cs.getSubtype().value()) {
            return false;
         } else if(this.showLegend != cs.getEnableShowLegend()) {
            return false;
         } else if(this.isVertical != cs.getIsVertical()) {
            return false;
         } else if(this.dataAxisMinValue != cs.getDataAxisMinValue()) {
            return false;
         } else if(this.dataAxisMaxValue != cs.getDataAxisMaxValue()) {
            return false;
         } else if(this.dataAxisAutoRange != cs.getEnableDataAxisAutoRange()) {
            return false;
         } else if(this.groupAxisGridLine != cs.getGroupAxisGridLine()) {
            return false;
         } else if(this.seriesAxisGridLine != cs.getSeriesAxisGridLine()) {
            return false;
         } else if(this.dataAxisGridLine != cs.getDataAxisGridLine()) {
            return false;
         } else if(this.dataValueNumberFormat != cs.getDataValueNumberFormat()) {
            return false;
         } else if(!CloneUtil.hasContent(this.getTextOptions(), cs.getTextOptions())) {
            return false;
         } else {
            if(copyObject instanceof ChartStyle) {
               ChartStyle cs2 = (ChartStyle)copyObject;
               if(this.enableDepthEffect != cs2.getEnableDepthEffect()) {
                  return false;
               }

               if(this.enableShowMarkers != cs2.getEnableShowMarkers()) {
                  return false;
               }

               if(this.textDefaultOption != cs2.getTextDefaultOption()) {
                  return false;
               }

               if(this.y2MinValue != cs2.getY2MinValue()) {
                  return false;
               }

               if(this.y2MaxValue != cs2.getY2MaxValue()) {
                  return false;
               }

               if(this.seriesMinValue != cs2.getSeriesMinValue()) {
                  return false;
               }

               if(this.seriesMaxValue != cs2.getSeriesMaxValue()) {
                  return false;
               }

               if(this.y2AutoRange != cs2.getY2AutoRange()) {
                  return false;
               }

               if(this.seriesAutoRange != cs2.getSeriesAutoRange()) {
                  return false;
               }

               if(this.yManualDivision != cs2.getYManualDivision()) {
                  return false;
               }

               if(this.y2ManualDivision != cs2.getY2ManualDivision()) {
                  return false;
               }

               if(this.seriesManualDivision != cs2.getSeriesManualDivision()) {
                  return false;
               }

               if(this.chartColor != cs2.getChartColor()) {
                  return false;
               }

               if(this.legendPosition != cs2.getLegendPosition()) {
                  return false;
               }

               if(this.barSize != cs2.getBarSize()) {
                  return false;
               }

               if(this.pieSize != cs2.getPieSize()) {
                  return false;
               }

               if(this.sliceDetachment != cs2.getSliceDetachment()) {
                  return false;
               }

               if(this.markerSize != cs2.getMarkerSize()) {
                  return false;
               }

               if(this.markerShape != cs2.getMarkerShape()) {
                  return false;
               }

               if(this.y2AxisGridLine != cs2.getY2AxisGridLine()) {
                  return false;
               }

               if(this.dataAxisNumberFormat != cs2.getDataAxisNumberFormat()) {
                  return false;
               }

               if(this.y2NumberFormat != cs2.getY2NumberFormat()) {
                  return false;
               }

               if(this.seriesNumberFormat != cs2.getSeriesNumberFormat()) {
                  return false;
               }

               if(this.yDivisionMethod != cs2.getYDivisionMethod()) {
                  return false;
               }

               if(this.y2DivisionMethod != cs2.getY2DivisionMethod()) {
                  return false;
               }

               if(this.seriesDivisionMethod != cs2.getSeriesDivisionMethod()) {
                  return false;
               }

               if(this.chartDataPoint != cs2.getChartDataPoint()) {
                  return false;
               }

               if(this.viewingAngle != cs2.getViewingAngle()) {
                  return false;
               }

               if(this.legendLayout != cs2.getLegendLayout()) {
                  return false;
               }

               // A null template matches only a null template. Otherwise the stored template is
               // cast to ByteArray and compared by its hasContent; a template of another
               // IByteArray class would make the cast throw ClassCastException.
               IByteArray templateCompare = ((ChartStyle)cs).getTemplate();
               if(this.template != null) {
                  if(!((ByteArray)this.template).hasContent(templateCompare)) {
                     return false;
                  }
               } else if(templateCompare != null) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   /**
    * Each of the following helpers tests one numeric band of subtype values, and setType uses them
    * to decide whether the current subtype fits a new type. For example 52 lies in 50..53, so a 3D
    * riser type keeps subtype 52, while 49 falls outside and would be reset.
    */
   private boolean isThreeDRiserSubtype(int subtypeValue)
   {
      return 50 <= subtypeValue && subtypeValue <= 53;
   }

   private boolean isThreeDSurfaceSubtype(int subtypeValue)
   {
      return 60 <= subtypeValue && subtypeValue <= 62;
   }

   /**
    * Band 20..21 includes the fallback 21 that setType assigns for this case, so a reset subtype
    * always passes this test afterwards.
    */
   private boolean isAreaSubtype(int subtypeValue)
   {
      return 20 <= subtypeValue && subtypeValue <= 21;
   }

   private boolean isBarSubtype(int subtypeValue)
   {
      return 0 <= subtypeValue && subtypeValue <= 2;
   }

   /**
    * Single-value bands like this one accept exactly one subtype, so any other subtype is replaced
    * by that value when the type is set.
    */
   private boolean isBubbleSubtype(int subtypeValue)
   {
      return 90 == subtypeValue;
   }

   private boolean isDoughnutSubtype(int subtypeValue)
   {
      return 40 <= subtypeValue && subtypeValue <= 42;
   }

   private boolean isLineSubtype(int subtypeValue)
   {
      return 10 <= subtypeValue && subtypeValue <= 12;
   }

   private boolean isPieSubtype(int subtypeValue)
   {
      return 30 <= subtypeValue && subtypeValue <= 33;
   }

   private boolean isRadarSubtype(int subtypeValue)
   {
      return 80 <= subtypeValue && subtypeValue <= 81;
   }

   private boolean isStockSubtype(int subtypeValue)
   {
      return 100 <= subtypeValue && subtypeValue <= 101;
   }

   private boolean isXYScatterSubtype(int subtypeValue)
   {
      return 70 == subtypeValue;
   }

   private boolean isNumericSubtype(int subtypeValue)
   {
      // The widest band, six values from 110 to 115, matching the six cases setSubtype maps to the
      // numeric type.
      return 110 <= subtypeValue && subtypeValue <= 115;
   }

   private boolean isGaugeSubtype(int subtypeValue)
   {
      return 120 == subtypeValue;
   }

   private boolean isGanttSubtype(int subtypeValue)
   {
      return 130 == subtypeValue;
   }

   private boolean isFunnelSubtype(int subtypeValue)
   {
      return 140 == subtypeValue;
   }

   private boolean isHistogramSubtype(int subtypeValue)
   {
      return 150 == subtypeValue;
   }

   /**
    * Maps each simple element to one field, converting text with XMLConverter or the parser of the
    * field's type; unknown element names are ignored. Several names differ from field names
    * (IsVerticalBar, AxisY2GridLine, DepthEffect, ShowMarkers) and must stay identical to the
    * names saveContents writes, or saved values will not load.
    */
   public void readElement(String elementName, String value, Attributes attributes, Map map)
   {
      if(elementName.equals("Type")) {
         // Assigned directly, not through setType, so loading neither clears the template nor
         // snaps the subtype. The stored pair is therefore the same whether Type comes before or
         // after Subtype in the input.
         this.type = ChartStyleType.from_string(value);
      } else if(elementName.equals("Subtype")) {
         // Stored as a raw int with no band check; any integer the converter yields is accepted.
         this.subtype = XMLConverter.getInt(value);
      } else if(elementName.equals("ChartColor")) {
         this.chartColor = l.a(value);
      } else if(elementName.equals("ShowLegend")) {
         this.showLegend = XMLConverter.getBooleanValue(value);
      } else if(elementName.equals("LegendPosition")) {
         this.legendPosition = g.a(value);
      } else if(elementName.equals("IsVerticalBar")) {
         this.isVertical = XMLConverter.getBooleanValue(value);
      } else if(elementName.equals("BarSize")) {
         this.barSize = i.a(value);
      } else if(elementName.equals("PieSize")) {
         this.pieSize = c.a(value);
      } else if(elementName.equals("SliceDetachment")) {
         this.sliceDetachment = m.a(value);
      } else if(elementName.equals("MarkerSize")) {
         this.markerSize = d.a(value);
      } else if(elementName.equals("MarkerShape")) {
         this.markerShape = f.a(value);
      } else if(elementName.equals("GroupAxisGridLine")) {
         this.groupAxisGridLine = GridType.from_string(value);
      } else if(elementName.equals("SeriesAxisGridLine")) {
         this.seriesAxisGridLine = GridType.from_string(value);
      } else if(elementName.equals("DataAxisGridLine")) {
         this.dataAxisGridLine = GridType.from_string(value);
      } else if(elementName.equals("AxisY2GridLine")) {
         this.y2AxisGridLine = GridType.from_string(value);
      } else if(elementName.equals("DataAxisMinValue")) {
         this.dataAxisMinValue = XMLConverter.getDoubleValue(value);
      } else if(elementName.equals("DataAxisMaxValue")) {
         this.dataAxisMaxValue = XMLConverter.getDoubleValue(value);
      } else if(elementName.equals("Y2MinValue")) {
         this.y2MinValue = XMLConverter.getDoubleValue(value);
      } else if(elementName.equals("Y2MaxValue")) {
         this.y2MaxValue = XMLConverter.getDoubleValue(value);
      } else if(elementName.equals("SeriesMinValue")) {
         this.seriesMinValue = XMLConverter.getDoubleValue(value);
      } else if(elementName.equals("SeriesMaxValue")) {
         this.seriesMaxValue = XMLConverter.getDoubleValue(value);
      } else if(elementName.equals("DataAxisNumberFormat")) {
         this.dataAxisNumberFormat = NumberFormat.from_string(value);
      } else if(elementName.equals("Y2NumberFormat")) {
         this.y2NumberFormat = NumberFormat.from_string(value);
      } else if(elementName.equals("SeriesNumberFormat")) {
         this.seriesNumberFormat = NumberFormat.from_string(value);
      } else if(elementName.equals("DataAxisAutoRange")) {
         this.dataAxisAutoRange = XMLConverter.getBooleanValue(value);
      } else if(elementName.equals("Y2AutoRange")) {
         this.y2AutoRange = XMLConverter.getBooleanValue(value);
      } else if(elementName.equals("SeriesAutoRange")) {
         this.seriesAutoRange = XMLConverter.getBooleanValue(value);
      } else if(elementName.equals("YDivisionMethod")) {
         this.yDivisionMethod = a.a(value);
      } else if(elementName.equals("Y2DivisionMethod")) {
         this.y2DivisionMethod = a.a(value);
      } else if(elementName.equals("SeriesDivisionMethod")) {
         this.seriesDivisionMethod = a.a(value);
      } else if(elementName.equals("YManualDivision")) {
         this.yManualDivision = XMLConverter.getInt(value);
      } else if(elementName.equals("Y2ManualDivision")) {
         this.y2ManualDivision = XMLConverter.getInt(value);
      } else if(elementName.equals("SeriesManualDivision")) {
         this.seriesManualDivision = XMLConverter.getInt(value);
      } else if(elementName.equals("ChartDataPoint")) {
         this.chartDataPoint = k.a(value);
      } else if(elementName.equals("DataValueNumberFormat")) {
         this.dataValueNumberFormat = NumberFormat.from_string(value);
      } else if(elementName.equals("ViewingAngle")) {
         this.viewingAngle = j.a(value);
      } else if(elementName.equals("LegendLayout")) {
         this.legendLayout = b.a(value);
      } else if(elementName.equals("TextDefaultOption")) {
         this.textDefaultOption = XMLConverter.getBooleanValue(value);
      } else if(elementName.equals("DepthEffect")) {
         this.enableDepthEffect = XMLConverter.getBooleanValue(value);
      } else if(elementName.equals("ShowMarkers")) {
         this.enableShowMarkers = XMLConverter.getBooleanValue(value);
      }

   }

   /**
    * Does nothing; nested objects are handled in createMember and simple values in readElement.
    */
   public void startElement(String elementName, Map map, Attributes attributes)
   {
   }

   /**
    * Top-level form: writes a fixed root element whose header attributes come from the runtime
    * class name, so a subclass would write its own class name here.
    */
   public void save(XMLWriter writer, XMLSerializationContext context) throws IOException
   {
      writer.writeStartElement("CrystalReports.ChartStyle", XMLSerializationHelper.getHeaderAttributes(XMLConverter.getXMLFromClassName(this.getClass().getName())));
      this.saveContents(writer, context);
      writer.writeEndElement("CrystalReports.ChartStyle");
   }

   /**
    * Embedded form: the caller picks the element name, and the writer gets the literal "2"
    * together with this object and the context.
    */
   public void save(XMLWriter writer, String saveName, XMLSerializationContext context) throws IOException
   {
      writer.writeStartObjectElement(saveName, "2", this, context);
      this.saveContents(writer, context);
      writer.writeEndElement(saveName);
   }

   /**
    * Writes fields in a fixed order. textOptions and template go through writeObjectElement and
    * are read back by createMember; every other element is read back by readElement. A new field
    * needs a matching element in both places. The casts assume that any stored text options and
    * template also implement IXMLSerializable.
    */
   public void saveContents(XMLWriter writer, XMLSerializationContext context) throws IOException
   {
      writer.writeEnumElement("Type", this.type, null);
      writer.writeIntElement("Subtype", this.subtype, null);
      writer.writeObjectElement((IXMLSerializable)this.textOptions, "TextOptions", context);
      writer.writeEnumElement("ChartColor", this.chartColor, null);
      writer.writeBooleanElement("ShowLegend", this.showLegend, null);
      writer.writeBooleanElement("IsVerticalBar", this.isVertical, null);
      writer.writeEnumElement("LegendPosition", this.legendPosition, null);
      writer.writeEnumElement("BarSize", this.barSize, null);
      writer.writeEnumElement("PieSize", this.pieSize, null);
      writer.writeEnumElement("SliceDetachment", this.sliceDetachment, null);
      writer.writeEnumElement("MarkerSize", this.markerSize, null);
      writer.writeEnumElement("MarkerShape", this.markerShape, null);
      writer.writeEnumElement("GroupAxisGridLine", this.groupAxisGridLine, null);
      writer.writeEnumElement("SeriesAxisGridLine", this.seriesAxisGridLine, null);
      writer.writeEnumElement("DataAxisGridLine", this.dataAxisGridLine, null);
      writer.writeEnumElement("AxisY2GridLine", this.y2AxisGridLine, null);
      writer.writeEnumElement("DataAxisNumberFormat", this.dataAxisNumberFormat, null);
      writer.writeEnumElement("Y2NumberFormat", this.y2NumberFormat, null);
      writer.writeEnumElement("SeriesNumberFormat", this.seriesNumberFormat, null);
      writer.writeEnumElement("YDivisionMethod", this.yDivisionMethod, null);
      writer.writeEnumElement("Y2DivisionMethod", this.y2DivisionMethod, null);
      writer.writeEnumElement("SeriesDivisionMethod", this.seriesDivisionMethod, null);
      writer.writeEnumElement("ChartDataPoint", this.chartDataPoint, null);
      writer.writeEnumElement("DataValueNumberFormat", this.dataValueNumberFormat, null);
      writer.writeEnumElement("ViewingAngle", this.viewingAngle, null);
      writer.writeEnumElement("LegendLayout", this.legendLayout, null);
      writer.writeDoubleElement("DataAxisMinValue", this.dataAxisMinValue, null);
      writer.writeDoubleElement("DataAxisMaxValue", this.dataAxisMaxValue, null);
      writer.writeDoubleElement("Y2MinValue", this.y2MinValue, null);
      writer.writeDoubleElement("Y2MaxValue", this.y2MaxValue, null);
      writer.writeDoubleElement("SeriesMinValue", this.seriesMinValue, null);
      writer.writeDoubleElement("SeriesMaxValue", this.seriesMaxValue, null);
      writer.writeBooleanElement("DataAxisAutoRange", this.dataAxisAutoRange, null);
      writer.writeBooleanElement("Y2AutoRange", this.y2AutoRange, null);
      writer.writeBooleanElement("SeriesAutoRange", this.seriesAutoRange, null);
      writer.writeIntElement("YManualDivision", this.yManualDivision, null);
      writer.writeIntElement("Y2ManualDivision", this.y2ManualDivision, null);
      writer.writeIntElement("SeriesManualDivision", this.seriesManualDivision, null);
      writer.writeObjectElement((IXMLSerializable)this.template, "Template", context);
      writer.writeBooleanElement("TextDefaultOption", this.textDefaultOption, null);
      writer.writeBooleanElement("DepthEffect", this.enableDepthEffect, null);
      writer.writeBooleanElement("ShowMarkers", this.enableShowMarkers, null);
   }

   /**
    * Null is replaced by major, the constructor default, instead of throwing; dataAxisGridLine
    * behaves the same, whereas the group and series gridline setters reject null.
    */
   private void setY2AxisGridLine(GridType gridLineType)
   {
      if(gridLineType == null) {
         this.y2AxisGridLine = GridType.major;
      } else {
         this.y2AxisGridLine = gridLineType;
      }

   }

   public void setDataAxisGridLine(GridType gridLineType)
   {
      if(gridLineType == null) {
         this.dataAxisGridLine = GridType.major;
      } else {
         this.dataAxisGridLine = gridLineType;
      }

   }

   /**
    * This and the other private enum-valued setters reject null with IllegalArgumentException and
    * are called only from copyTo, which passes the source's stored field.
    */
   private void setBarSize(i size)
   {
      if(size == null) {
         throw new IllegalArgumentException();
      } else {
         this.barSize = size;
      }
   }

   private void setChartColor(l chartColor)
   {
      if(this.chartColor == null) {
         throw new IllegalArgumentException();
      } else {
         this.chartColor = chartColor;
      }
   }

   private void setChartDataPoint(k chartDataPoint)
   {
      if(chartDataPoint == null) {
         throw new IllegalArgumentException();
      } else {
         this.chartDataPoint = chartDataPoint;
      }
   }

   /**
    * Unlike setDataAxisNumberFormat, which turns null into customNumberFormat, this rejects null.
    */
   public void setDataValueNumberFormat(NumberFormat format)
   {
      if(format == null) {
         throw new IllegalArgumentException();
      } else {
         this.dataValueNumberFormat = format;
      }
   }

   public void setGroupAxisGridLine(GridType groupAxisGridLine)
   {
      if(groupAxisGridLine == null) {
         throw new IllegalArgumentException();
      } else {
         this.groupAxisGridLine = groupAxisGridLine;
      }
   }

   public void setIsVertical(boolean isVertical)
   {
      this.isVertical = isVertical;
   }

   private void setLegendLayout(b layout)
   {
      if(layout == null) {
         throw new IllegalArgumentException();
      } else {
         this.legendLayout = layout;
      }
   }

   private void setLegendPosition(g position)
   {
      if(position == null) {
         throw new IllegalArgumentException();
      } else {
         this.legendPosition = position;
      }
   }

   private void setMarkerShape(f shape)
   {
      if(shape == null) {
         throw new IllegalArgumentException();
      } else {
         this.markerShape = shape;
      }
   }

   private void setMarkerSize(d size)
   {
      if(size == null) {
         throw new IllegalArgumentException();
      } else {
         this.markerSize = size;
      }
   }

   private void setPieSize(c pieSize)
   {
      if(pieSize == null) {
         throw new IllegalArgumentException();
      } else {
         this.pieSize = pieSize;
      }
   }

   private void setSeriesAutoRange(boolean seriesAutoRange)
   {
      this.seriesAutoRange = seriesAutoRange;
   }

   public void setSeriesAxisGridLine(GridType seriesAxisGridLine)
   {
      if(seriesAxisGridLine == null) {
         throw new IllegalArgumentException();
      } else {
         this.seriesAxisGridLine = seriesAxisGridLine;
      }
   }

   private void setSeriesDivisionMethod(a method)
   {
      if(method == null) {
         throw new IllegalArgumentException();
      } else {
         this.seriesDivisionMethod = method;
      }
   }

   private void setSeriesManualDivision(int seriesManualDivision)
   {
      this.seriesManualDivision = seriesManualDivision;
   }

   private void setSeriesMaxValue(double maxValue)
   {
      this.seriesMaxValue = maxValue;
   }

   private void setSeriesMinValue(double minValue)
   {
      this.seriesMinValue = minValue;
   }

   private void setSeriesNumberFormat(NumberFormat format)
   {
      if(format == null) {
         throw new IllegalArgumentException();
      } else {
         this.seriesNumberFormat = format;
      }
   }

   public void setEnableShowLegend(boolean showLegend)
   {
      this.showLegend = showLegend;
   }

   private void setSliceDetachment(m detachment)
   {
      if(detachment == null) {
         throw new IllegalArgumentException();
      } else {
         this.sliceDetachment = detachment;
      }
   }

   /**
    * Stores the subtype's int and derives the type from its band, without going through setType,
    * so the template is kept. For example 51 gives ThreeDRiser and 112 gives numeric; a value
    * matching no case gives unknown. A null argument throws NullPointerException at value().
    */
   public void setSubtype(ChartStyleSubtype style)
   {
      this.subtype = style.value();
      switch(this.subtype) {
      case 0:
      case 1:
      case 2:
         this.type = ChartStyleType.bar;
         break;
      case 10:
      case 11:
      case 12:
         this.type = ChartStyleType.line;
         break;
      case 20:
      case 21:
         this.type = ChartStyleType.area;
         break;
      case 30:
      case 32:
      case 33:
         this.type = ChartStyleType.pie;
         break;
      case 40:
      case 41:
      case 42:
         this.type = ChartStyleType.doughnut;
         break;
      case 50:
      case 51:
      case 52:
      case 53:
         this.type = ChartStyleType.ThreeDRiser;
         break;
      case 60:
      case 61:
      case 62:
         this.type = ChartStyleType.ThreeDSurface;
         break;
      case 70:
         this.type = ChartStyleType.XYScatter;
         break;
      case 80:
      case 81:
         this.type = ChartStyleType.radar;
         break;
      case 90:
         this.type = ChartStyleType.bubble;
         break;
      case 100:
      case 101:
         this.type = ChartStyleType.stock;
         break;
      case 110:
      case 111:
      case 112:
      case 113:
      case 114:
      case 115:
         this.type = ChartStyleType.numeric;
         break;
      case 120:
         this.type = ChartStyleType.gauge;
         break;
      case 130:
         this.type = ChartStyleType.gantt;
         break;
      case 140:
         this.type = ChartStyleType.funnel;
         break;
      case 150:
         this.type = ChartStyleType.histogram;
         break;
      default:
         this.type = ChartStyleType.unknown;
      }

   }

   /**
    * Raw assignment with no band check and no type change; used by copyTo to carry a subtype over
    * unchanged.
    */
   private void setSubtypeValue(int subtype)
   {
      this.subtype = subtype;
   }

   /**
    * Stores the reference as given, null included; no bytes are copied here.
    */
   public void setTemplate(IByteArray template)
   {
      this.template = template;
   }

   public void setTextDefaultOption(boolean textDefaultOption)
   {
      this.textDefaultOption = textDefaultOption;
   }

   /**
    * Null is allowed; the next getTextOptions call then creates default options.
    */
   public void setTextOptions(IChartTextOptions options)
   {
      this.textOptions = options;
   }

   /**
    * Rejects null. Setting a different type drops the template, while setting the current type
    * again keeps it. The switch then works on the type's numeric value. Example: with subtype 12
    * and a type whose case is 0, isBarSubtype(12) is false, so the subtype becomes 0; with subtype
    * 1 it is kept.
    */
   public void setType(ChartStyleType type)
   {
      if(type == null) {
         throw new IllegalArgumentException();
      } else {
         if(type != this.type) {
            this.setTemplate((IByteArray)null);
         }

         this.type = type;
         // Keep the current subtype if it belongs to the new type, otherwise fall back to that type's default subtype.
         switch(this.type.value()) {
         case 0:
            if(!this.isBarSubtype(this.subtype)) {
               this.subtype = 0;
            }
            break;
         case 1:
            if(!this.isLineSubtype(this.subtype)) {
               this.subtype = 10;
            }
            break;
         case 2:
            if(!this.isAreaSubtype(this.subtype)) {
               this.subtype = 21;
            }
            break;
         case 3:
            if(!this.isPieSubtype(this.subtype)) {
               this.subtype = 30;
            }
            break;
         case 4:
            if(!this.isDoughnutSubtype(this.subtype)) {
               this.subtype = 40;
            }
            break;
         case 5:
            if(!this.isThreeDRiserSubtype(this.subtype)) {
               this.subtype = 50;
            }
            break;
         case 6:
            if(!this.isThreeDSurfaceSubtype(this.subtype)) {
               this.subtype = 60;
            }
            break;
         case 7:
            if(!this.isXYScatterSubtype(this.subtype)) {
               this.subtype = 70;
            }
            break;
         case 8:
            if(!this.isRadarSubtype(this.subtype)) {
               this.subtype = 80;
            }
            break;
         case 9:
            if(!this.isBubbleSubtype(this.subtype)) {
               this.subtype = 90;
            }
            break;
         case 10:
            if(!this.isStockSubtype(this.subtype)) {
               this.subtype = 100;
            }
            break;
         case 11:
            if(!this.isNumericSubtype(this.subtype)) {
               this.subtype = 110;
            }
            break;
         case 12:
            if(!this.isGaugeSubtype(this.subtype)) {
               this.subtype = 120;
            }
            break;
         case 13:
            if(!this.isGanttSubtype(this.subtype)) {
               this.subtype = 130;
            }
            break;
         case 14:
            if(!this.isFunnelSubtype(this.subtype)) {
               this.subtype = 140;
            }
            break;
         case 15:
            if(!this.isHistogramSubtype(this.subtype)) {
               this.subtype = 150;
            }
            break;
         // Unlike the other cases, this one does not test the current subtype: value 100 always
         // sets subtype 1000.
         case 100:
            this.subtype = 1000;
            break;
         // Type values without a case return here, leaving the subtype as it was.
         default:
            return;
         }

      }
   }

   private void setViewingAngle(j viewingAngle)
   {
      if(viewingAngle == null) {
         throw new IllegalArgumentException();
      } else {
         this.viewingAngle = viewingAngle;
      }
   }

   /**
    * These private range and division setters accept any value with no check, including NaN,
    * infinities, zero or negative divisions, or a minimum above the maximum.
    */
   private void setY2AutoRange(boolean autoRange)
   {
      this.y2AutoRange = autoRange;
   }

   private void setY2DivisionMethod(a divisionMethod)
   {
      if(divisionMethod == null) {
         throw new IllegalArgumentException();
      } else {
         this.y2DivisionMethod = divisionMethod;
      }
   }

   private void setY2ManualDivision(int manualDivision)
   {
      this.y2ManualDivision = manualDivision;
   }

   private void setY2MaxValue(double maxValue)
   {
      this.y2MaxValue = maxValue;
   }

   private void setY2MinValue(double minValue)
   {
      this.y2MinValue = minValue;
   }

   private void setY2NumberFormat(NumberFormat format)
   {
      if(format == null) {
         throw new IllegalArgumentException();
      } else {
         this.y2NumberFormat = format;
      }
   }

   public void setEnableDataAxisAutoRange(boolean autoRange)
   {
      this.dataAxisAutoRange = autoRange;
   }

   private void setYDivisionMethod(a divisionMethod)
   {
      if(divisionMethod == null) {
         throw new IllegalArgumentException();
      } else {
         this.yDivisionMethod = divisionMethod;
      }
   }

   private void setYManualDivision(int manualDivision)
   {
      this.yManualDivision = manualDivision;
   }

   public void setDataAxisMaxValue(double maxValue)
   {
      this.dataAxisMaxValue = maxValue;
   }

   public void setDataAxisMinValue(double minValue)
   {
      this.dataAxisMinValue = minValue;
   }

   /**
    * Null falls back to customNumberFormat, the constructor default, whereas the Y2 and series
    * number format setters throw on null.
    */
   public void setDataAxisNumberFormat(NumberFormat format)
   {
      if(format == null) {
         this.dataAxisNumberFormat = NumberFormat.customNumberFormat;
      } else {
         this.dataAxisNumberFormat = format;
      }

   }

   public boolean getEnableDepthEffect()
   {
      return this.enableDepthEffect;
   }

   public void setEnableDepthEffect(boolean enableDepthEffect)
   {
      this.enableDepthEffect = enableDepthEffect;
   }

   public boolean getEnableShowMarkers()
   {
      return this.enableShowMarkers;
   }

   public void setEnableShowMarkers(boolean enableShowMarkers)
   {
      this.enableShowMarkers = enableShowMarkers;
   }

   /**
    * Kept consistent with subtype by setType and setSubtype only; readElement, setSubtypeValue and
    * copyTo assign the two independently.
    */
   private ChartStyleType type;
   /**
    * Stored as a plain int so any value survives copying and XML. The band helpers give it meaning
    * only when setType runs.
    */
   private int subtype;
   private l chartColor;
   private boolean showLegend;
   private g legendPosition;
   private boolean isVertical;
   private i barSize;
   private c pieSize;
   private m sliceDetachment;
   private d markerSize;
   private f markerShape;
   private GridType groupAxisGridLine;
   private GridType seriesAxisGridLine;
   private GridType dataAxisGridLine;
   private GridType y2AxisGridLine;
   /**
    * Range pairs are stored whether or not the matching auto-range flag is on, and nothing here
    * orders the minimum below the maximum.
    */
   private double dataAxisMinValue;
   private double dataAxisMaxValue;
   private double y2MinValue;
   private double y2MaxValue;
   private double seriesMinValue;
   private double seriesMaxValue;
   private NumberFormat dataAxisNumberFormat;
   private NumberFormat y2NumberFormat;
   private NumberFormat seriesNumberFormat;
   private boolean dataAxisAutoRange;
   private boolean y2AutoRange;
   private boolean seriesAutoRange;
   private a yDivisionMethod;
   private a y2DivisionMethod;
   private a seriesDivisionMethod;
   /**
    * Manual division counts default to 1 and are copied, compared and serialized as plain ints.
    */
   private int yManualDivision;
   private int y2ManualDivision;
   private int seriesManualDivision;
   private k chartDataPoint;
   private NumberFormat dataValueNumberFormat;
   private j viewingAngle;
   private b legendLayout;
   /**
    * Null means no options have been set yet; getTextOptions replaces null with a default object
    * on first read.
    */
   private IChartTextOptions textOptions;
   /**
    * Null when no template is set. setType clears it whenever the type actually changes; deep
    * copies rewrap its bytes, while shallow copies share it.
    */
   private IByteArray template;
   private boolean textDefaultOption;
   private boolean enableDepthEffect;
   private boolean enableShowMarkers;
}
