/*
 * Describes a chart as a set of integer codes and flags. A definition can be read from a
 * graph-engine Perspective, made by one of the create factories, or mapped from a ChartSpec. Three
 * methods then interpret the codes: getChartKind gives a coarse ChartFamily, getDisplayStyle picks
 * a ChartStyle, and getTemplateUrl finds a default chart template on the class path. All fields
 * are public and mutable, so callers may also set them directly. The nested constant classes name
 * the values the code compares against.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.threedg.pfj.JGraphType;
import com.dranetor.threedg.pfj.Perspective;
import com.dranetor.reports.common.enums.chart.ChartFamily;
import com.dranetor.reports.common.enums.chart.ChartStyle;

import java.net.URL;

public class ChartDefinition
  implements Cloneable
{
  /**
   * Holds a ChartKind code, where -1 (UNSET) means none. No factory here produces 8 or 14, and
   * getChartKind maps both to ChartFamily.NONE.
   */
  public int chartType;
  /**
   * Holds a MinorType code whose meaning depends on chartType. Bars use 3 for absolute while line,
   * area and radar use 1, and stock charts use 6 to 9.
   */
  public int minorType;
  /**
   * Holds a SubType code. For 3D charts (chartType 7) it alone decides riser (3 to 6) versus
   * surface (10 to 12). For bar, line and area it mirrors the chart type (0, 1, 2).
   */
  public int subType;
  /**
   * Number of Y axes, 1 to 5 as set by fromPerspective. Only the scatter branch of getDisplayStyle
   * reads it: 1 gives SCATTER, 2 gives SCATTER_DUAL_Y and any other count gives NONE.
   */
  public int yAxisCount;
  /**
   * Only the pie (4) and doughnut (5) styles consult this; when it is set, proportionalPie then
   * picks the proportional variant.
   */
  public boolean multiPie;
  /**
   * A numeric or time scale turns bar, line and area into ChartFamily.SCALED_AXIS. When both are
   * set, getDisplayStyle prefers the numeric style.
   */
  public boolean useNumericScale;
  public boolean useTimeScale;
  /**
   * Set from the graph type's bipolar flag. Within this class it is only compared and copied,
   * never used for kind or style.
   */
  public boolean bipolar;
  /**
   * True when the perspective's graph orientation is 2, or as passed to the bar, line and area
   * factories. Like bipolar, it affects neither kind nor style here.
   */
  public boolean reversed;
  public boolean proportionalPie;
  
  public ChartDefinition()
  {
    this.chartType = ChartKind.UNSET;
    this.minorType = MinorType.UNSET;
    this.subType = -1;
    this.yAxisCount = 1;
    this.multiPie = false;
    this.useNumericScale = false;
    this.useTimeScale = false;
    this.bipolar = false;
    this.reversed = false;
    this.proportionalPie = false;
    reset();
  }
  
  /**
   * Builds a fresh instance and copies every field instead of calling Object.clone. The copy is
   * therefore equal to this one by equals, and changing either afterwards leaves the other alone.
   */
  public Object clone()
  {
    ChartDefinition copy = new ChartDefinition();
    copy.chartType = this.chartType;
    copy.minorType = this.minorType;
    copy.subType = this.subType;
    copy.yAxisCount = this.yAxisCount;
    copy.multiPie = this.multiPie;
    copy.useNumericScale = this.useNumericScale;
    copy.useTimeScale = this.useTimeScale;
    copy.bipolar = this.bipolar;
    copy.proportionalPie = this.proportionalPie;
    copy.reversed = this.reversed;
    return copy;
  }
  
  /**
   * Compares all ten fields by value; any object that isn't a ChartDefinition, null included, is
   * unequal.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof ChartDefinition)) {
      return false;
    }
    ChartDefinition other = (ChartDefinition)obj;
    return (this.bipolar == other.bipolar) && (this.multiPie == other.multiPie) && (this.useNumericScale == other.useNumericScale) && (this.useTimeScale == other.useTimeScale) && (this.proportionalPie == other.proportionalPie) && (this.reversed == other.reversed) && (this.yAxisCount == other.yAxisCount) && (this.subType == other.subType) && (this.chartType == other.chartType) && (this.minorType == other.minorType);
  }
  
  /**
   * Restores the same defaults the constructor sets: no kind, minor or sub type, one Y axis and
   * every flag false.
   */
  public void reset()
  {
    this.chartType = ChartKind.UNSET;
    this.minorType = MinorType.UNSET;
    this.subType = -1;
    this.yAxisCount = 1;
    this.multiPie = false;
    this.useNumericScale = false;
    this.useTimeScale = false;
    this.bipolar = false;
    this.proportionalPie = false;
    this.reversed = false;
  }
  
  /**
   * Maps the chart type code to a ChartFamily. For bar, line and area a numeric or time scale
   * overrides the family with SCALED_AXIS; for example, chartType 1 with useTimeScale gives
   * SCALED_AXIS, not LINE. A 3D chart depends on subType: 3 to 6 give THREE_D_RISER, 10 to 12 give
   * THREE_D_SURFACE, and any other value gives NONE, as do chart types 8, 14 and UNSET.
   */
  public ChartFamily getChartKind()
  {
    switch (this.chartType)
    {
    case 0: 
      if ((this.useNumericScale) || (this.useTimeScale)) {
        return ChartFamily.SCALED_AXIS;
      }
      return ChartFamily.BAR;
    case 1: 
      if ((this.useNumericScale) || (this.useTimeScale)) {
        return ChartFamily.SCALED_AXIS;
      }
      return ChartFamily.LINE;
    case 2: 
      if ((this.useNumericScale) || (this.useTimeScale)) {
        return ChartFamily.SCALED_AXIS;
      }
      return ChartFamily.AREA;
    case 3: 
      return ChartFamily.RADAR;
    case 4: 
      return ChartFamily.PIE;
    case 5: 
      return ChartFamily.DOUGHNUT;
    case 6: 
      return ChartFamily.STOCK;
    case 7: 
      if ((this.subType == 3) || (this.subType == 6) || (this.subType == 5) || (this.subType == 4)) {
        return ChartFamily.THREE_D_RISER;
      }
      if ((this.subType == 10) || (this.subType == 12) || (this.subType == 11)) {
        return ChartFamily.THREE_D_SURFACE;
      }
      break;
    case 9: 
      return ChartFamily.BUBBLE;
    case 10: 
      return ChartFamily.SCATTER;
    case 11: 
      return ChartFamily.FUNNEL;
    case 12: 
      return ChartFamily.GAUGE;
    case 13: 
      return ChartFamily.HISTOGRAM;
    case 15: 
      return ChartFamily.GANTT;
    default: 
      return ChartFamily.NONE;
    }
    // A 3D chart with an unrecognised sub type ends up here
    return ChartFamily.NONE;
  }
  
  /**
   * Picks a ChartStyle by checking chart type, then scale, then minor type, then the flags.
   * useAlternateStyle affects only bar, area and single-pie styles, and useAlternateLineStyle only
   * line styles. A combination with no branch falls through to NONE; for example, a bar with
   * minorType 1 gives NONE because bars test for 3.
   */
  public ChartStyle getDisplayStyle(boolean useAlternateStyle, boolean useAlternateLineStyle)
  {
    if (this.chartType == 0)
    {
      // Scale checks come before the minor type, so a scaled bar ignores minorType and both
      // alternate flags. For example, useTimeScale with minorType 3 yields BAR_TIME_AXIS.
      if (this.useNumericScale) {
        return ChartStyle.BAR_NUMERIC_AXIS;
      }
      if (this.useTimeScale) {
        return ChartStyle.BAR_TIME_AXIS;
      }
      if (this.minorType == 3)
      {
        if (useAlternateStyle) {
          return ChartStyle.BAR_ABSOLUTE_ALT;
        }
        return ChartStyle.BAR_ABSOLUTE;
      }
      if (this.minorType == 0)
      {
        if (useAlternateStyle) {
          return ChartStyle.BAR_STACKED_ALT;
        }
        return ChartStyle.BAR_STACKED;
      }
      if (this.minorType == 2)
      {
        if (useAlternateStyle) {
          return ChartStyle.BAR_PERCENT_ALT;
        }
        return ChartStyle.BAR_PERCENT;
      }
    }
    else if (this.chartType == 1)
    {
      if (this.useNumericScale) {
        return ChartStyle.LINE_NUMERIC_AXIS;
      }
      if (this.useTimeScale) {
        return ChartStyle.LINE_TIME_AXIS;
      }
      if (this.minorType == 1)
      {
        if (useAlternateLineStyle) {
          return ChartStyle.LINE_ABSOLUTE_ALT;
        }
        return ChartStyle.LINE_ABSOLUTE;
      }
      if (this.minorType == 0)
      {
        if (useAlternateLineStyle) {
          return ChartStyle.LINE_STACKED_ALT;
        }
        return ChartStyle.LINE_STACKED;
      }
      if (this.minorType == 2)
      {
        if (useAlternateLineStyle) {
          return ChartStyle.LINE_PERCENT_ALT;
        }
        return ChartStyle.LINE_PERCENT;
      }
    }
    else if (this.chartType == 2)
    {
      if (this.useNumericScale) {
        return ChartStyle.AREA_NUMERIC_AXIS;
      }
      if (this.useTimeScale) {
        return ChartStyle.AREA_TIME_AXIS;
      }
      // Area has cases only for minor types 0 and 2, so an unscaled area with any other minor
      // type, 1 included, ends at NONE.
      if (this.minorType == 0)
      {
        if (useAlternateStyle) {
          return ChartStyle.AREA_STACKED_ALT;
        }
        return ChartStyle.AREA_STACKED;
      }
      if (this.minorType == 2)
      {
        if (useAlternateStyle) {
          return ChartStyle.AREA_PERCENT_ALT;
        }
        return ChartStyle.AREA_PERCENT;
      }
    }
    else
    {
      if (this.chartType == 4)
      {
        // A multi pie ignores useAlternateStyle; only the single pie has an alternate style.
        if (this.multiPie)
        {
          if (this.proportionalPie) {
            return ChartStyle.MULTI_PIE_PROPORTIONAL;
          }
          return ChartStyle.MULTI_PIE;
        }
        if (useAlternateStyle) {
          return ChartStyle.PIE_ALT;
        }
        return ChartStyle.PIE;
      }
      if (this.chartType == 5)
      {
        if (this.multiPie)
        {
          if (this.proportionalPie) {
            return ChartStyle.MULTI_DOUGHNUT_PROPORTIONAL;
          }
          return ChartStyle.MULTI_DOUGHNUT;
        }
        // Doughnuts have no alternate style, so useAlternateStyle plays no part here.
        return ChartStyle.DOUGHNUT;
      }
      if (this.chartType == 7)
      {
        // Sub types outside 3 to 6 and 10 to 12 match no case and end at NONE below.
        switch (this.subType)
        {
        case 3: 
          return ChartStyle.THREE_D_RISER_SUB_3;
        case 6: 
          return ChartStyle.THREE_D_RISER_SUB_6;
        case 5: 
          return ChartStyle.THREE_D_RISER_SUB_5;
        case 4: 
          return ChartStyle.THREE_D_RISER_SUB_4;
        case 10: 
          return ChartStyle.THREE_D_SURFACE_SUB_10;
        case 12: 
          return ChartStyle.THREE_D_SURFACE_SUB_12;
        case 11: 
          return ChartStyle.THREE_D_SURFACE_SUB_11;
        }
      }
      else if (this.chartType == 10)
      {
        // Only one or two Y axes have scatter styles; 3 to 5 axes give NONE.
        if (this.yAxisCount == 2) {
          return ChartStyle.SCATTER_DUAL_Y;
        }
        if (this.yAxisCount == 1) {
          return ChartStyle.SCATTER;
        }
      }
      else if (this.chartType == 3)
      {
        if (this.minorType == 1) {
          return ChartStyle.RADAR_ABSOLUTE;
        }
        if (this.minorType == 0) {
          return ChartStyle.RADAR_STACKED;
        }
      }
      else
      {
        if (this.chartType == 9) {
          return ChartStyle.BUBBLE;
        }
        if (this.chartType == 6)
        {
          if (this.minorType == 6) {
            return ChartStyle.STOCK_HI_LO;
          }
          if (this.minorType == 7) {
            return ChartStyle.STOCK_HI_LO_OPEN_CLOSE;
          }
          // Minor types 8 and 9, and any other value, share the high-low style, so only 7 gets a
          // distinct stock style.
          return ChartStyle.STOCK_HI_LO;
        }
        if (this.chartType == 15) {
          return ChartStyle.GANTT;
        }
        if (this.chartType == 12) {
          return ChartStyle.GAUGE;
        }
        if (this.chartType == 11) {
          return ChartStyle.FUNNEL;
        }
        if (this.chartType == 13) {
          return ChartStyle.HISTOGRAM;
        }
      }
    }
    return ChartStyle.NONE;
  }
  
  /**
   * Derives every field from the perspective's graph type. Each if-chain takes the first predicate
   * that matches, so its order settles overlaps; for example, a type reporting both isHistogram
   * and isBarType becomes a histogram (13). chartType is assigned first because the minor and sub
   * type chains read it. A type matching no predicate leaves chartType UNSET.
   */
  public static ChartDefinition fromPerspective(Perspective perspective)
  {
    ChartDefinition definition = new ChartDefinition();
    JGraphType graphType = JGraphType.getJGraphType(perspective.getGraphType());
    if (graphType.isHistogram()) {
      definition.chartType = 13;
    } else if (graphType.isGaugeType()) {
      definition.chartType = 12;
    } else if (graphType.isGanttType()) {
      definition.chartType = 15;
    } else if (graphType.isFunnelType()) {
      definition.chartType = 11;
    } else if (graphType.isRadarType()) {
      definition.chartType = 3;
    } else if (graphType.isBubble()) {
      definition.chartType = 9;
    } else if (graphType.is3DType()) {
      definition.chartType = 7;
    } else if (graphType.isStockType()) {
      definition.chartType = 6;
    } else if (graphType.isRegularPieType()) {
      definition.chartType = 4;
    } else if (graphType.isDoughnutType()) {
      definition.chartType = 5;
    } else if (graphType.isBarType()) {
      definition.chartType = 0;
    } else if (graphType.isLineType()) {
      definition.chartType = 1;
    } else if (graphType.isAreaType()) {
      definition.chartType = 2;
    } else if (graphType.isScatter()) {
      definition.chartType = 10;
    } else {
      definition.chartType = ChartKind.UNSET;
    }
    definition.useNumericScale = perspective.getUseNumericScaleAxis();
    // Either of the perspective's two time-scale flags turns on the time scale.
    definition.useTimeScale = (perspective.getUsePGSDKTimeScaleAxis() || perspective.getUseTimeScaleAxis());
    definition.bipolar = graphType.isBipolar();
    definition.multiPie = graphType.isMultiPieType();
    definition.proportionalPie = graphType.isPieProportional();
    definition.reversed = (graphType.getOrientation() == 2);
    // Dual Y is tested first; a type matching none of the multi-axis predicates keeps one Y axis.
    if (graphType.isDualY()) {
      definition.yAxisCount = 2;
    } else if (graphType.isThreeY()) {
      definition.yAxisCount = 3;
    } else if (graphType.isFourY()) {
      definition.yAxisCount = 4;
    } else if (graphType.isFiveY()) {
      definition.yAxisCount = 5;
    } else {
      definition.yAxisCount = 1;
    }
    // High-low variants take precedence over scaling. Absolute scaling becomes 3 for a bar and 1
    // for any other chart type, which is why chartType must already be set.
    if (graphType.isHiLo()) {
      definition.minorType = 6;
    } else if (graphType.isHiLoOpenClose()) {
      definition.minorType = 7;
    } else if (graphType.isHiLoOpen()) {
      definition.minorType = 8;
    } else if (graphType.isHiLoClose()) {
      definition.minorType = 9;
    } else if (graphType.isScalingStacked()) {
      definition.minorType = 0;
    } else if ((graphType.isScalingAbs()) && (definition.chartType == 0)) {
      definition.minorType = 3;
    } else if (graphType.isScalingAbs()) {
      definition.minorType = 1;
    } else if (graphType.isScalingPercent()) {
      definition.minorType = 2;
    } else {
      definition.minorType = MinorType.UNSET;
    }
    // Map the raw graph type number onto the sub type
    if (graphType.getIntegerGraphType() == 0) {
      definition.subType = 3;
    } else if (graphType.getIntegerGraphType() == 2) {
      definition.subType = 5;
    } else if (graphType.getIntegerGraphType() == 1) {
      definition.subType = 4;
    } else if (graphType.getIntegerGraphType() == 4) {
      definition.subType = 7;
    } else if (graphType.getIntegerGraphType() == 5) {
      definition.subType = 8;
    } else if (graphType.getIntegerGraphType() == 11) {
      definition.subType = 9;
    } else if (graphType.getIntegerGraphType() == 12) {
      definition.subType = 10;
    } else if (graphType.getIntegerGraphType() == 14) {
      definition.subType = 12;
    } else if (graphType.getIntegerGraphType() == 13) {
      definition.subType = 11;
    } else if (definition.chartType == 0) {
      definition.subType = 0;
    } else if (definition.chartType == 1) {
      definition.subType = 1;
    } else if (definition.chartType == 2) {
      definition.subType = 2;
    } else if ((graphType.getIntegerGraphType() == 68) || (graphType.getIntegerGraphType() == 127)) {
      definition.subType = 2;
    } else if ((graphType.getIntegerGraphType() == 67) || (graphType.getIntegerGraphType() == 126)) {
      definition.subType = 1;
    } else if (definition.chartType == 6)
    {
      if (graphType.isStockCandleType()) {
        definition.subType = 13;
      } else {
        definition.subType = 0;
      }
    }
    else {
      definition.subType = -1;
    }
    return definition;
  }
  
  /**
   * Accepts only minor types 1 and 0. Any other value fires the assertion and, if Assertions.check
   * returns, the method yields null, so callers must handle null. subType is stored without
   * checking.
   */
  public static ChartDefinition createRadar(int minorType, int subType)
  {
    ChartDefinition definition = new ChartDefinition();
    if ((minorType != 1) && (minorType != 0))
    {
      com.dranetor.reports.common.debug.Assertions.check(false, "Incorrect minor type.");
      return null;
    }
    definition.minorType = minorType;
    definition.subType = subType;
    definition.chartType = 3;
    return definition;
  }
  
  /**
   * Accepts only the sub types getChartKind recognises for 3D charts (3 to 6 and 10 to 12);
   * anything else fires the assertion and yields null.
   */
  public static ChartDefinition create3DRiser(int subType)
  {
    ChartDefinition definition = new ChartDefinition();
    if ((subType != 3) && (subType != 6) && (subType != 5) && (subType != 4) && (subType != 10) && (subType != 12) && (subType != 11))
    {
      com.dranetor.reports.common.debug.Assertions.check(false, "Incorrect 3d riser type.");
      return null;
    }
    definition.subType = subType;
    definition.chartType = 7;
    return definition;
  }
  
  /**
   * Valid minor types are 0, 3 and 2, so absolute bars use 3, not 1. scaleMode follows ScaleMode:
   * 1 sets the numeric scale, 2 sets the time scale, and any other value, such as 0 or -1, leaves
   * both off.
   */
  public static ChartDefinition createBar(int minorType, int scaleMode, boolean reversed)
  {
    ChartDefinition definition = new ChartDefinition();
    if ((minorType != 0) && (minorType != 3) && (minorType != 2))
    {
      com.dranetor.reports.common.debug.Assertions.check(false, "Incorrect minor type.");
      return null;
    }
    definition.minorType = minorType;
    definition.useNumericScale = (scaleMode == 1);
    definition.useTimeScale = (scaleMode == 2);
    definition.yAxisCount = 1;
    definition.subType = 0;
    definition.chartType = 0;
    definition.reversed = reversed;
    return definition;
  }
  
  /**
   * Works like createBar, except that absolute is minor type 1 and the sub type is 1.
   */
  public static ChartDefinition createLine(int minorType, int scaleMode, boolean reversed)
  {
    ChartDefinition definition = new ChartDefinition();
    if ((minorType != 0) && (minorType != 1) && (minorType != 2))
    {
      com.dranetor.reports.common.debug.Assertions.check(false, "Incorrect minor type.");
      return null;
    }
    definition.minorType = minorType;
    definition.useNumericScale = (scaleMode == 1);
    definition.useTimeScale = (scaleMode == 2);
    definition.yAxisCount = 1;
    definition.subType = 1;
    definition.chartType = 1;
    definition.reversed = reversed;
    return definition;
  }
  
  /**
   * yAxisCount is not set here and stays at the constructor's default of 1.
   */
  public static ChartDefinition createArea(int minorType, int scaleMode, boolean reversed)
  {
    ChartDefinition definition = new ChartDefinition();
    if ((minorType != 0) && (minorType != 1) && (minorType != 2))
    {
      com.dranetor.reports.common.debug.Assertions.check(false, "Incorrect minor type.");
      return null;
    }
    definition.minorType = minorType;
    definition.useNumericScale = (scaleMode == 1);
    definition.useTimeScale = (scaleMode == 2);
    definition.subType = 2;
    definition.chartType = 2;
    definition.reversed = reversed;
    return definition;
  }
  
  /**
   * Accepts the four high-low minor types 6 to 9. subType is stored without checking; for example,
   * 13 marks a candle chart, as fromPerspective assigns it.
   */
  public static ChartDefinition createStock(int minorType, int subType)
  {
    ChartDefinition definition = new ChartDefinition();
    if ((minorType != 6) && (minorType != 7) && (minorType != 8) && (minorType != 9))
    {
      com.dranetor.reports.common.debug.Assertions.check(false, "Incorrect minor type.");
      return null;
    }
    definition.minorType = minorType;
    definition.subType = subType;
    definition.chartType = 6;
    return definition;
  }
  
  public static ChartDefinition createPie(boolean multiPie, boolean proportionalPie)
  {
    ChartDefinition definition = new ChartDefinition();
    definition.proportionalPie = proportionalPie;
    definition.chartType = 4;
    definition.multiPie = multiPie;
    return definition;
  }
  
  /**
   * Reuses createPie for the two flags and only swaps the chart type to doughnut.
   */
  public static ChartDefinition createDoughnut(boolean multiPie, boolean proportionalPie)
  {
    ChartDefinition definition = createPie(multiPie, proportionalPie);
    definition.chartType = 5;
    return definition;
  }
  
  public static ChartDefinition createBubble()
  {
    ChartDefinition definition = new ChartDefinition();
    definition.chartType = 9;
    return definition;
  }
  
  public static ChartDefinition createScatter()
  {
    ChartDefinition definition = new ChartDefinition();
    definition.chartType = 10;
    return definition;
  }
  
  public static ChartDefinition createGauge()
  {
    ChartDefinition definition = new ChartDefinition();
    definition.chartType = 12;
    return definition;
  }
  
  /**
   * The time scale is set, but getChartKind and getDisplayStyle return GANTT for type 15 whatever
   * the scale.
   */
  public static ChartDefinition createGantt()
  {
    ChartDefinition definition = new ChartDefinition();
    definition.chartType = 15;
    definition.useTimeScale = true;
    return definition;
  }
  
  public static ChartDefinition createFunnel()
  {
    ChartDefinition definition = new ChartDefinition();
    definition.chartType = 11;
    return definition;
  }
  
  public static ChartDefinition createHistogram()
  {
    ChartDefinition definition = new ChartDefinition();
    definition.chartType = 13;
    return definition;
  }
  
  /**
   * Returns a definition with every field at its default, with chartType UNSET, which getChartKind
   * maps to NONE.
   */
  public static ChartDefinition createDefault()
  {
    return new ChartDefinition();
  }
  
  /**
   * Translates a ChartSpec, whose chart type numbering differs from ChartKind: spec type 13
   * becomes a Gantt (15), 14 a funnel (11) and 15 a histogram (13). Spec types 0, 1, 2 and 11
   * produce a chart only for the listed style codes, each giving an absolute, numerically scaled
   * bar, line or area; for example, type 1 with style 114 gives createLine(1, 1, reversed). Every
   * other combination falls through to createDefault.
   */
  public static ChartDefinition fromSpec(ChartSpec spec)
  {
    switch (spec.chartType.value())
    {
    case 12: 
      return createGauge();
    case 13: 
      return createGantt();
    case 14: 
      return createFunnel();
    case 15: 
      return createHistogram();
    case 0: 
    case 1: 
    case 2: 
    case 11: 
      boolean reversed = spec.reversed;
      switch (spec.chartStyle.value())
      {
      case 110: 
      case 113: 
        return createBar(3, 1, reversed);
      case 111: 
      case 114: 
        return createLine(1, 1, reversed);
      case 112: 
      case 115: 
        return createArea(1, 1, reversed);
      }
    }
    return createDefault();
  }
  
  /**
   * Chooses a template file name under a fixed class-path folder according to chartType, using the
   * bar template for UNSET or any unlisted type. It resolves the name through the current thread's
   * context class loader. It returns null when there is no context class loader or the resource is
   * not found.
   */
  public URL getTemplateUrl()
  {
    String basePath = "com/dranetor/threedg/resources/defaultCharts/";
    String resourcePath;
    switch (this.chartType)
    {
    case 9: 
      resourcePath = new StringBuffer().append(basePath).append("BubbleChart.3tf").toString();
      break;
    case 10: 
      resourcePath = new StringBuffer().append(basePath).append("ScatterChart.3tf").toString();
      break;
    case 12: 
      resourcePath = new StringBuffer().append(basePath).append("GaugeChart.3tf").toString();
      break;
    case 15: 
      resourcePath = new StringBuffer().append(basePath).append("GanttChart.3tf").toString();
      break;
    case 11: 
      resourcePath = new StringBuffer().append(basePath).append("FunnelChart.3tf").toString();
      break;
    case 13: 
      resourcePath = new StringBuffer().append(basePath).append("HistogramChart.3tf").toString();
      break;
    case 6: 
      resourcePath = new StringBuffer().append(basePath).append("StockChart.3tf").toString();
      break;
    case 7: 
      // 3D templates follow the same sub-type split as getChartKind: riser codes use the 3D bar
      // template and surface codes the surface template.
      if ((this.subType == 3) || (this.subType == 6) || (this.subType == 5) || (this.subType == 4)) {
        resourcePath = new StringBuffer().append(basePath).append("3DBarChart.3tf").toString();
      } else if ((this.subType == 10) || (this.subType == 12) || (this.subType == 11)) {
        resourcePath = new StringBuffer().append(basePath).append("3DSurfaceChart.3tf").toString();
      } else {
        resourcePath = new StringBuffer().append(basePath).append("MISSING_TYPE_ARGH").toString();
      }
      break;
    case 5: 
      resourcePath = new StringBuffer().append(basePath).append("DoughnutChart.3tf").toString();
      break;
    case 4: 
      resourcePath = new StringBuffer().append(basePath).append("PieChart.3tf").toString();
      break;
    case 1: 
      resourcePath = new StringBuffer().append(basePath).append("LineChart.3tf").toString();
      break;
    case 2: 
      resourcePath = new StringBuffer().append(basePath).append("AreaChart.3tf").toString();
      break;
    case 3: 
      resourcePath = new StringBuffer().append(basePath).append("RadarChart.3tf").toString();
      break;
    case 0: 
      resourcePath = new StringBuffer().append(basePath).append("BarChart.3tf").toString();
      break;
    default: 
      resourcePath = new StringBuffer().append(basePath).append("BarChart.3tf").toString();
    }
    URL url = null;
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    if (classLoader != null) {
      url = classLoader.getResource(resourcePath);
    }
    return url;
  }
  
  /**
   * Names the subType codes. As fromPerspective assigns them, 0 to 2 mirror bar, line and area, 3
   * to 6 are 3D risers, 10 to 12 are 3D surfaces and 13 is a candle stock chart.
   */
  public static class SubType
  {
    public static final int SUB_0 = 0;
    public static final int SUB_1 = 1;
    public static final int SUB_2 = 2;
    public static final int SUB_3 = 3;
    public static final int SUB_4 = 4;
    public static final int SUB_5 = 5;
    public static final int SUB_6 = 6;
    public static final int SUB_7 = 7;
    public static final int SUB_8 = 8;
    public static final int SUB_9 = 9;
    public static final int SUB_10 = 10;
    public static final int SUB_11 = 11;
    public static final int SUB_12 = 12;
    public static final int SUB_13 = 13;
    public static final int UNSET = -1;
    
    public SubType() {}
  }
  
  /**
   * Values for the scaleMode argument of createBar, createLine and createArea; only NUMERIC and
   * TIME turn a scale on.
   */
  public static class ScaleMode
  {
    public static final int NORMAL = 0;
    public static final int NUMERIC = 1;
    public static final int TIME = 2;
    public static final int UNSET = -1;
    
    public ScaleMode() {}
  }
  
  /**
   * Values for minorType. Codes 4 and 5 are not defined, and ABSOLUTE_BAR is used for bars in
   * place of ABSOLUTE.
   */
  public static class MinorType
  {
    public static final int STACKED = 0;
    public static final int ABSOLUTE = 1;
    public static final int PERCENT = 2;
    public static final int ABSOLUTE_BAR = 3;
    public static final int HI_LO = 6;
    public static final int HI_LO_OPEN_CLOSE = 7;
    public static final int HI_LO_OPEN = 8;
    public static final int HI_LO_CLOSE = 9;
    public static int UNSET = -1;
    
    public MinorType() {}
  }
  
  /**
   * Values for chartType. Code 8 is not defined, and neither the factories nor fromPerspective
   * ever set RESERVED_14.
   */
  public static class ChartKind
  {
    public static final int BAR = 0;
    public static final int LINE = 1;
    public static final int AREA = 2;
    public static final int RADAR = 3;
    public static final int PIE = 4;
    public static final int DOUGHNUT = 5;
    public static final int STOCK = 6;
    public static final int THREE_D = 7;
    public static final int BUBBLE = 9;
    public static final int SCATTER = 10;
    public static final int FUNNEL = 11;
    public static final int GAUGE = 12;
    public static final int HISTOGRAM = 13;
    public static final int RESERVED_14 = 14;
    public static final int GANTT = 15;
    public static int UNSET = -1;
    
    public ChartKind() {}
  }
}
