package com.dranetor.sdk.occa.report.definition;

/**
 * Enum ChartStyleType
 */
public final class ChartStyleType
{
  //============================================
  //Public Members
  //============================================

  /// <summary>
  /// This member specifies the value for the simple bar chart
  /// </summary>
  public final static int _bar = 0;

  /// <summary>
  /// This member specifies the value for the simple line chart
  /// </summary>
  public final static int _line = 1;

  /// <summary>
  /// This member specifies the value for the simple area chart
  /// </summary>
  public final static int _area = 2;

  /// <summary>
  /// This member specifies the value for the simple pie chart
  /// </summary>
  public final static int _pie = 3;

  /// <summary>
  /// This member specifies the value for the simple doughnut chart
  /// </summary>
  public final static int _doughnut = 4;

  /// <summary>
  /// This member specifies the value for the simple 3D Riser chart
  /// </summary>
  public final static int _3DRiser = 5;

  /// <summary>
  /// This member specifies the value for the simple 3D Surface chart
  /// </summary>
  public final static int _3DSurface = 6;

  /// <summary>
  /// This member specifies the value for the simple XY scatter chart
  /// </summary>
  public final static int _XYScatter = 7;

  /// <summary>
  /// This member specifies the value for the simple radar chart
  /// </summary>
  public final static int _radar = 8;

  /// <summary>
  /// This member specifies the value for the bubble chart
  /// </summary>
  public final static int _bubble = 9;

  /// <summary>
  /// This member specifies the value for a Stock chart
  /// </summary>
  public final static int _stocked = 10;

  /// <summary>
  /// This member specifies the value for a Stock chart
  /// </summary>
  public final static int _stock = 10;

  /// <summary>
  /// This member specifies the value for a numeric chart
  /// </summary>
  public final static int _numeric = 11;

  /// <summary>
  /// This member specifies the value for a Gauge chart
  /// </summary>
  public final static int _gauge = 12;

  /// <summary>
  /// This member specifies the value for a Gantt chart
  /// </summary>
  public final static int _gantt = 13;

  /// <summary>
  /// This member specifies the value for a Funnel chart
  /// </summary>
  public final static int _funnel = 14;

  /// <summary>
  /// This member specifies the value for a Histogram chart
  /// </summary>
  public final static int _histogram = 15;

  /// <summary>
  /// This member specifies the value of a user defined chart
  /// </summary>
  public final static int _userDefined = 50;

  /// <summary>
  /// This member specifies the value of an unknown chart style
  /// </summary>
  public final static int _unknown = 100;



  //----------------Create instances for them

  /// <summary>
  /// This member specifies the value for the simple bar chart
  /// </summary>
  public final static ChartStyleType bar = new ChartStyleType(_bar);

  /// <summary>
  /// This member specifies the value for the simple line chart
  /// </summary>
  public final static ChartStyleType line = new ChartStyleType(_line);

  /// <summary>
  /// This member specifies the value for the simple area chart
  /// </summary>
  public final static ChartStyleType area = new ChartStyleType(_area);

  /// <summary>
  /// This member specifies the value for the simple pie chart
  /// </summary>
  public final static ChartStyleType pie = new ChartStyleType(_pie);

  /// <summary>
  /// This member specifies the value for the simple doughnut chart
  /// </summary>
  public final static ChartStyleType doughnut = new ChartStyleType(_doughnut);

  /// <summary>
  /// This member specifies the value for the simple 3D Riser chart
  /// </summary>
  public final static ChartStyleType ThreeDRiser = new ChartStyleType(_3DRiser);

  /// <summary>
  /// This member specifies the value for the simple 3D Surface chart
  /// </summary>
  public final static ChartStyleType ThreeDSurface = new ChartStyleType(_3DSurface);

  /// <summary>
  /// this member specifies the XY Scatter chart
  /// </summary>
  public final static ChartStyleType XYScatter = new ChartStyleType(_XYScatter);

  /// <summary>
  /// This member specifies the value for the simple radar chart
  /// </summary>
  public final static ChartStyleType radar = new ChartStyleType(_radar);

  /// <summary>
  /// This member specifies the value for a bubble chart
  /// </summary>
  public final static ChartStyleType bubble = new ChartStyleType(_bubble);

  /// <summary>
  /// This member specifies the value for a Stock chart
  /// </summary>
  public final static ChartStyleType stocked = new ChartStyleType(_stocked);

  /// <summary>
  /// This member specifies the value for a Stock chart
  /// </summary>
  public final static ChartStyleType stock = new ChartStyleType(_stocked);

  /// <summary>
  /// This member specifies the value for a numeric chart
  /// </summary>
  public final static ChartStyleType numeric = new ChartStyleType(_numeric);

  /// <summary>
  /// This member specifies the value for a Gauge chart
  /// </summary>
  public final static ChartStyleType gauge = new ChartStyleType(_gauge);

  /// <summary>
  /// This member specifies the value for a Gantt chart
  /// </summary>
  public final static ChartStyleType gantt = new ChartStyleType(_gantt);

  /// <summary>
  /// This member specifies the value for a Funnel chart
  /// </summary>
  public final static ChartStyleType funnel = new ChartStyleType(_funnel);

  /// <summary>
  /// This member specifies the value for a Histogram chart
  /// </summary>
  public final static ChartStyleType histogram = new ChartStyleType(_histogram);

  /// <summary>
  /// This member specifies the value of a user defined chart
  /// </summary>
  public final static ChartStyleType userDefined = new ChartStyleType(_userDefined);

  /// <summary>
  /// This member specifies the value of an unknown chart style
  /// </summary>
  public final static ChartStyleType unknown = new ChartStyleType(_unknown);

  //============================================
  //Private Members
  //============================================

  private int code = _bar;

  //============================================
  //Constructor : private
  //============================================

  private ChartStyleType (int value) {code = value;}



  /// <summary>
  /// Creates a ChartStyle instance from the input integer value
  /// </summary>
  /// <param name="value" Type="Int"> Value of the Chart style<param>
  /// <returns>Returns a ChartStyle instance from its integer value<returns>
  /// <exception basis="CaughtRuntimeException" cref="IndexOutOfBoundsException">Thrown when
  /// the input value does not match any of the chart styles.</exception>
  public static final ChartStyleType from_int(int value)
  {
    // Each case returns a shared static instance, so results can be compared with ==, except for
    // stock and stocked, noted below. Codes outside the listed set throw
    // IndexOutOfBoundsException. That includes 16 to 49 and 51 to 99, which lie between histogram,
    // userDefined and unknown.
    switch (value)
    {
      case _bar :                return bar;

      case _line :               return line;

      case _area:                return area;

      case _pie :                return pie;

      case _doughnut:            return doughnut;

      case _3DRiser:             return ThreeDRiser;

      case _3DSurface:           return ThreeDSurface;

      case _XYScatter:           return XYScatter;

      case _radar:               return radar;

      case _bubble:              return bubble;

      // _stock and _stocked are both 10, and Java rejects two case labels with the same value, so
      // one label serves both. It always returns stock, never stocked. As a result, stocked ==
      // from_int(10) is false, so compare these two instances with value() rather than ==.
      case _stocked:             return stock;

      case _numeric:             return numeric;
      
      case _gauge :     return gauge;

      case _gantt :      return gantt;

      case _funnel :   return funnel;

      case _histogram :   return histogram;

      case _userDefined :        return userDefined;

      case _unknown :            return unknown;

      default :                  throw new IndexOutOfBoundsException();
    }
  }


  /// <summary>
  /// Creates a ChartStyle instance from the input string value
  /// </summary>
  /// <param name="strValue" Type="string"> String value of the chart type<param>
  /// <returns>Returns a ChartStyle instance from its string value<returns>
  /// <exception basis="CaughtRuntimeException" cref="IndexOutOfBoundsException">thrown
  /// when the input string parameter does not match with any chart style.</exception>
  public static final ChartStyleType from_string(String strValue)
  {
    // Matching is exact and case-sensitive. A null strValue throws NullPointerException at this
    // first equals call. The names "3DRiser" and "3DSurface" map to the fields ThreeDRiser and
    // ThreeDSurface. Both "Stocked" and "Stock" return stock, so neither factory ever returns the
    // stocked instance.
    if ( strValue.equals("Bar") )  return bar;

    else if ( strValue.equals("Line") )     return line;

    else if ( strValue.equals("Area"))      return area;

    else if ( strValue.equals("Pie") )      return pie;

    else if ( strValue.equals("Doughnut"))     return doughnut;

    else if ( strValue.equals("3DRiser"))     return ThreeDRiser;

    else if ( strValue.equals("3DSurface"))      return ThreeDSurface;

    else if ( strValue.equals("XYScatter"))     return XYScatter;

    else if ( strValue.equals("Radar"))        return radar;

    else if ( strValue.equals("Bubble"))       return bubble;

    else if ( strValue.equals("Stocked") || strValue.equals("Stock") ) return stock;

    else if ( strValue.equals("Numeric") )     return numeric;

    else if ( strValue.equals("Gauge") )       return gauge;
    
    else if ( strValue.equals("Gantt") )        return gantt;
    
    else if ( strValue.equals("Funnel") )     return funnel;

    else if ( strValue.equals("Histogram") )   return histogram;

    else if ( strValue.equals("UserDefined") ) return userDefined;

    else if ( strValue.equals("Unknown") )     return unknown;

    else                      throw new IndexOutOfBoundsException();
  }


  /// <summary>
  /// Returns the string representation of the ChartStyle.
  /// </summary>
  /// <returns>An string representation of the ChartStyle.</returns>
  public String toString()
  {
    // Every instance built in this class has a case here, so null is returned only for an instance
    // added without one. Stock and stocked share code 10 and both print "Stock".
    switch(code)
    {
      case _bar :             return "Bar";
      case _line :            return "Line";
      case _area:             return "Area";
      case _pie :             return "Pie";
      case _doughnut:         return "Doughnut";
      case _3DRiser:          return "3DRiser";
      case _3DSurface:        return "3DSurface";
      case _XYScatter:        return "XYScatter";
      case _radar:            return "Radar";
      case _bubble:           return "Bubble";
      // Because this prints "Stock", from_string(stocked.toString()) gives stock, not stocked. The
      // two share value 10 but are different objects.
      case _stocked:          return "Stock";
      case _numeric:          return "Numeric";
      case _gauge :           return "Gauge";
      case _gantt :     return    "Gantt";
      case _funnel :      return   "Funnel";
      case _histogram :      return   "Histogram";
      case _userDefined  :    return "UserDefined";
      case _unknown      :    return "Unknown";
      default :                  return null;
    }
  }

  /// <summary>
  /// Returns the integer representation of the ChartStyle.
  /// </summary>
  /// <returns>An integer representation of the ChartStyle.</returns>

  public int value()
  {
    // stock and stocked both return 10; they are the only pair of instances here that share a
    // value.
    return code;
  }
}
