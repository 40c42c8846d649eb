package com.dranetor.sdk.occa.report.definition;

/// <summary>
/// Enum ChartStyleSubtype
/// </summary>
public final class ChartStyleSubtype
{
    //============================================
    //Public data members
    //============================================


    /// <summary>
    /// This member specifies Bar Chart
    /// </summary>
    public final static int _bar = 0;

    /// <summary>
    /// This member specifies stacked Bar Chart
    /// </summary>
    public final static int _barStacked = 1;

    /// <summary>
    /// This member specifies percentage Bar Chart
    /// </summary>
    public final static int _barPercent = 2;

    /// <summary>
    /// This member specifies Line Chart
    /// </summary>
    public final static int _line = 10;

    /// <summary>
    /// This member specifies stacked Line Chart
    /// </summary>
    public final static int _lineStacked = 11;

    /// <summary>
    /// This member specifies percentage Line Chart
    /// </summary>
    public final static int _linePercent = 12;

    /// <summary>
    /// This member specifies stacked Area Chart
    /// </summary>
    public final static int _areaStacked = 20;

    /// <summary>
    /// This member specifies percentage Area Chart
    /// </summary>
    public final static int _areaPercent = 21;

    /// <summary>
    /// This member specifies single Pie Chart
    /// </summary>
    public final static int _pie = 30;


    /// <summary>
    /// This member specifies Multiple Pie Chart
    /// </summary>
    public final static int _pieMultiple = 32;

    /// <summary>
    /// This member specifies Proportional Multiple Pie Chart
    /// </summary>
    public final static int _pieProportionalMultiple = 33;

    /// <summary>
    /// This member specifies Doughnut Chart
    /// </summary>
    public final static int _doughnut = 40;

    /// <summary>
    /// This member specifies Multiple Doughnut Chart
    /// </summary>
    public final static int _doughnutMultiple = 41;

    /// <summary>
    /// This member specifies Proportional Multiple Doughnut Chart
    /// </summary>
    public final static int _doughnutProportionalMultiple = 42;

    /// <summary>
    /// This member specifies 3D Bar Chart
    /// </summary>
    public final static int _threeDBar = 50;

    /// <summary>
    /// This member specifies 3D Pyramid Chart
    /// </summary>
    public final static int _threeDPyramid = 51;

    /// <summary>
    /// This member specifies 3D Octagon Chart
    /// </summary>
    public final static int _threeDOctagon = 52;

    /// <summary>
    /// This member specifies 3D Cut Corners Chart
    /// </summary>
    public final static int _threeDCutCorners = 53;

    /// <summary>
    /// This member specifies 3D Surface Chart
    /// </summary>
    public final static int _threeDSurface = 60;

    /// <summary>
    /// This member specifies 3D Surface With Sides Chart
    /// </summary>
    public final static int _threeDSurfaceWithSides = 61;

    /// <summary>
    /// This member specifies 3D Honeycomb Chart
    /// </summary>
    public final static int _threeDSurfaceHoneycomb = 62;

    /// <summary>
    /// This member specifies Scatter Chart
    /// </summary>
    public final static int _scatter = 70;

    /// <summary>
    /// This member specifies Radar Chart
    /// </summary>
    public final static int _radar = 80;

    /// <summary>
    /// This member specifies Stacked Radar Chart
    /// </summary>
    public final static int _radarStacked = 81;

    /// <summary>
    /// This member specifies bubble chart
    /// </summary>
    public final static int _bubble = 90;

    /// <summary>
    /// This member specifies high-low stock chart
    /// </summary>
    public final static int _stockHighLow = 100;

    /// <summary>
    /// This member specifies HLOC chart
    /// </summary>
    public final static int _stockhighLowOpenClose = 101;

    /// <summary>
    /// This member specifies bar chart with numeric x axis
    /// </summary>
    public final static int _numericBar = 110;

    /// <summary>
    /// This member specifies line chart with numeric x axis
    /// </summary>
    public final static int _numericLine = 111;

    /// <summary>
    /// This member specifies area chart with numeric x axis
    /// </summary>
    public final static int _numericArea = 112;

    /// <summary>
    /// This member specifies date bar chart with numeric x axis
    /// </summary>
    public final static int _numericdateBar = 113;

    /// <summary>
    /// This member specifies date line chart with numeric x axis
    /// </summary>
    public final static int _numericdateLine = 114;

    /// <summary>
    /// This member specifies date area chart with numeric x axis
    /// </summary>
    public final static int _numericdateArea = 115;
    
    /// <summary>
    /// This member specifies gauge chart
    /// </summary>
    public final static int _gauge = 120;

    /// <summary>
    /// This member specifies gantt chart
    /// </summary>
    public final static int _gantt = 130;

    /// <summary>
    /// This member specifies Funnel chart
    /// </summary>
    public final static int _funnel = 140;


    /// <summary>
    /// This member specifies histogram chart
    /// </summary>
    public final static int _histogram = 150;

    /// <summary>
    /// This member specifies the unknownChartStyle Value
    /// </summary>
    public final static int _unknown = 1000;

    //----------------Create instances for them

    /// <summary>
    /// instance-ized member for Bar Chart
    /// </summary>
    public final static ChartStyleSubtype bar = new ChartStyleSubtype(0);

    /// <summary>
    /// This member specifies stacked Bar Chart
    /// </summary>
    public final static ChartStyleSubtype barStacked = new ChartStyleSubtype(1);

    /// <summary>
    /// This member specifies percentage Bar Chart
    /// </summary>
    public final static ChartStyleSubtype barPercent = new ChartStyleSubtype(2);

    /// <summary>
    /// This member specifies Line Chart
    /// </summary>
    public final static ChartStyleSubtype line = new ChartStyleSubtype(10);

    /// <summary>
    /// This member specifies stacked Line Chart
    /// </summary>
    public final static ChartStyleSubtype lineStacked = new ChartStyleSubtype(11);

    /// <summary>
    /// This member specifies percentage Line Chart
    /// </summary>
    public final static ChartStyleSubtype linePercent = new ChartStyleSubtype(12);

    /// <summary>
    /// This member specifies stacked Area Chart
    /// </summary>
    public final static ChartStyleSubtype areaStacked = new ChartStyleSubtype(20);

    /// <summary>
    /// This member specifies percentage Area Chart
    /// </summary>
    public final static ChartStyleSubtype areaPercent = new ChartStyleSubtype(21);

    /// <summary>
    /// This member specifies single Pie Chart
    /// </summary>
    public final static ChartStyleSubtype pie = new ChartStyleSubtype(30);

    /// <summary>
    /// This member specifies Multiple Pie Chart
    /// </summary>
    public final static ChartStyleSubtype pieMultiple = new ChartStyleSubtype(32);

    /// <summary>
    /// This member specifies Proportional Multiple Pie Chart
    /// </summary>
    public final static ChartStyleSubtype pieProportionalMultiple = new ChartStyleSubtype(33);

    /// <summary>
    /// This member specifies Doughnut Chart
    /// </summary>
    public final static ChartStyleSubtype doughnut = new ChartStyleSubtype(40);

    /// <summary>
    /// This member specifies Multiple Doughnut Chart
    /// </summary>
    public final static ChartStyleSubtype doughnutMultiple = new ChartStyleSubtype(41);

    /// <summary>
    /// This member specifies Proportional Multiple Doughnut Chart
    /// </summary>
    public final static ChartStyleSubtype doughnutProportionalMultiple = new ChartStyleSubtype(42);

    /// <summary>
    /// This member specifies 3D Bar Chart
    /// </summary>
    public final static ChartStyleSubtype threeDBar = new ChartStyleSubtype(50);

    /// <summary>
    /// This member specifies 3D Pyramid Chart
    /// </summary>
    public final static ChartStyleSubtype threeDPyramid = new ChartStyleSubtype(51);

    /// <summary>
    /// This member specifies 3D Octagon Chart
    /// </summary>
    public final static ChartStyleSubtype threeDOctagon = new ChartStyleSubtype(52);

    /// <summary>
    /// This member specifies 3D Cut Corners Chart
    /// </summary>
    public final static ChartStyleSubtype threeDCutCorners = new ChartStyleSubtype(53);

    /// <summary>
    /// This member specifies 3D Surface Chart
    /// </summary>
    public final static ChartStyleSubtype threeDSurface = new ChartStyleSubtype(60);

    /// <summary>
    /// This member specifies 3D Surface With Sides Chart
    /// </summary>
    public final static ChartStyleSubtype threeDSurfaceWithSides = new ChartStyleSubtype(61);

    /// <summary>
    /// This member specifies 3D Honeycomb Chart
    /// </summary>
    public final static ChartStyleSubtype threeDSurfaceHoneycomb = new ChartStyleSubtype(62);

    /// <summary>
    /// This member specifies Scatter Chart
    /// </summary>
    public final static ChartStyleSubtype scatter = new ChartStyleSubtype(70);

    /// <summary>
    /// This member specifies Radar Chart
    /// </summary>
    public final static ChartStyleSubtype radar = new ChartStyleSubtype(80);

    /// <summary>
    /// This member specifies Radar Stacked Chart
    /// </summary>
    public final static ChartStyleSubtype radarStacked = new ChartStyleSubtype(81);

    /// <summary>
    /// This member specifies Bubble chart
    /// </summary>
    public final static ChartStyleSubtype bubble = new ChartStyleSubtype(90);

    /// <summary>
    /// This member specifies Stock chart
    /// </summary>
    public final static ChartStyleSubtype stockHighLow = new ChartStyleSubtype(100);

    /// <summary>
    /// This member specifies Stock chart
    /// </summary>
    public final static ChartStyleSubtype stockhighLowOpenClose = new ChartStyleSubtype(101);

    /// <summary>
    /// This member specifies bar chart with numeric x axis
    /// </summary>
    public final static ChartStyleSubtype numericBar = new ChartStyleSubtype(110);

    /// <summary>
    /// This member specifies line chart with numeric x axis
    /// </summary>
    public final static ChartStyleSubtype numericLine = new ChartStyleSubtype(111);

    /// <summary>
    /// This member specifies area chart with numeric x axis
    /// </summary>
    public final static ChartStyleSubtype numericArea = new ChartStyleSubtype(112);

    /// <summary>
    /// This member specifies date bar chart with numeric x axis
    /// </summary>
    public final static ChartStyleSubtype numericdateBar = new ChartStyleSubtype(113);

    /// <summary>
    /// This member specifies date line chart with numeric x axis
    /// </summary>
    public final static ChartStyleSubtype numericdateLine = new ChartStyleSubtype(114);

    /// <summary>
    /// This member specifies date area chart with numeric x axis
    /// </summary>
    public final static ChartStyleSubtype numericdateArea = new ChartStyleSubtype(115);

    /// <summary>
    /// This member specifies gauge chart
    /// </summary>
    public final static ChartStyleSubtype gauge = new ChartStyleSubtype(120);

    /// <summary>
    /// This member specifies gantt chart
    /// </summary>
    public final static ChartStyleSubtype gantt = new ChartStyleSubtype(130);

    /// <summary>
    /// This member specifies funnel chart
    /// </summary>
    public final static ChartStyleSubtype funnel = new ChartStyleSubtype(140);

    /// <summary>
    /// This member specifies histogram chart
    /// </summary>
    public final static ChartStyleSubtype histogram = new ChartStyleSubtype(150);

    /// <summary>
    /// This member specifies the unknownChartStyle Value
    /// </summary>
    public final static ChartStyleSubtype unknown = new ChartStyleSubtype(1000);

    //============================================
    //Private Members
    //============================================

    private int code = 1000;

    //============================================
    //Constructor : private
    //============================================
    private ChartStyleSubtype(int value)
    {
      // The field initializer of 1000 runs before this assignment, so it never survives
      // construction. The only codes ever held are the ones passed by the static instances above.
      code = value;
    }


    /// <summary>
    /// Creates a ChartStyleSubtype instance from the input integer value.
    /// </summary>
    /// <param name="value" Type="Int"> Value of the Chart style<param>
    /// <returns>Returns a ChartStyleSubtype instance from its integer value<returns>
    /// <exception basis="CaughtRuntimeException" cref="IndexOutOfBoundsException">Thrown when
    /// the input value does not match any of the chart styles.</exception>
    public static final ChartStyleSubtype from_int(int value)
    {
      // Besides the named codes, this switch accepts extra codes that have no constant of their
      // own and folds each one onto an existing instance, so value() of the result can differ from
      // the input. Every result is one of the shared static instances, so callers may compare
      // results with ==. Any code not listed, including negative ones, throws the unchecked
      // IndexOutOfBoundsException rather than returning unknown.
      switch (value)
      {
        // An alias code must never equal a named constant, because Java rejects duplicate case
        // labels. Adding a new constant such as 13 means removing the _line + 3 alias first.
        case _bar :
        // Code 3 folds onto bar, so from_int(3).value() is 0 and toString() gives "Bar". The 3
        // passed in cannot be recovered from the result.
        case _bar + 3 :     return bar;

        case _barStacked :
        // Code 4 folds onto barStacked, so value() returns 1.
        case _barStacked + 3 :   return barStacked;

        case _barPercent :
        // Code 5 folds onto barPercent, so value() returns 2.
        case _barPercent + 3 :   return barPercent;

        case _line :
        // Codes 13, 14 and 15 fold onto the line instances the same way, giving 10, 11 and 12.
        case _line + 3 :     return line;

        case _lineStacked :
        case _lineStacked + 3 :   return lineStacked;

        case _linePercent :
        case _linePercent + 3 :   return linePercent;

        case _areaStacked:
        // The area aliases use an offset of 2, not 3: code 22 folds onto areaStacked (20) and 23
        // onto areaPercent (21).
        case _areaStacked + 2 :    return areaStacked;

        case _areaPercent:
        case _areaPercent + 2 :    return areaPercent;

        case _pie :
        // Code 31 folds onto pie (30). Codes 32 and 33 keep instances of their own.
        case _pie + 1:       return pie;

        case _pieMultiple:     return pieMultiple;

        case _pieProportionalMultiple:
                   return pieProportionalMultiple;

        case _doughnut:      return doughnut;

        case _doughnutMultiple:    return doughnutMultiple;

        case _doughnutProportionalMultiple:
                   return doughnutProportionalMultiple;

        case _threeDBar:     return threeDBar;

        case _threeDPyramid:   return threeDPyramid;

        case _threeDOctagon:   return threeDOctagon;

        case _threeDCutCorners:
                   return threeDCutCorners;

        case _threeDSurface:   return threeDSurface;

        case _threeDSurfaceWithSides:
                   return threeDSurfaceWithSides;

        case _threeDSurfaceHoneycomb:
                   return threeDSurfaceHoneycomb;

       case _radar :    return radar;

        case _radarStacked : return radarStacked;

        case _scatter:
        // Codes 71 and 72 both fold onto scatter, so value() returns 70 for either of them.
        case _scatter+1 :
        case _scatter+2 :   return scatter;

        case _bubble :    return bubble;

        case _stockHighLow:   return stockHighLow;

        case _stockhighLowOpenClose: return stockhighLowOpenClose;

        // The numeric codes 110 to 115 have no aliases; each maps to exactly one instance.
        case _numericBar:   return numericBar;
        case _numericLine:   return numericLine;
        case _numericArea:  return numericArea;

        case _numericdateBar:   return numericdateBar;
        case _numericdateLine:   return numericdateLine;
        case _numericdateArea:  return numericdateArea;

        case _gauge :    return gauge;
        
        case _gantt :     return gantt;
        
        case _funnel :    return funnel;
        
        case _histogram :  return histogram;

        // 1000 is accepted as input and returns unknown instead of throwing, so unknown
        // round-trips through value() like any other code.
        case _unknown : return unknown;

        // Codes that fall in the gaps between the ranges, such as 6 to 9 or 16 to 19, end here.
        default :     throw new IndexOutOfBoundsException();
      }
    }


    /// <summary>
    /// Creates a ChartStyleSubtype instance from the input string value
    /// </summary>
    /// <param name="strValue" Type="string"> String value of the chart type<param>
    /// <returns>Returns a ChartStyleSubtype instance from its string value<returns>
    /// <exception basis="CaughtRuntimeException" cref="IndexOutOfBoundsException">thrown
    /// when the input string parameter does not match with any chart style.</exception>
    public static final ChartStyleSubtype from_string(String strValue)
    {
      // Matching is exact and case-sensitive through String.equals, so "bar" or " Bar" throws. A
      // null strValue throws NullPointerException at this first equals call. Each accepted name is
      // exactly what toString() returns for that instance, including the lowercase h in
      // "StockhighLowOpenClose" and the lowercase d in the "Numericdate" names. That keeps
      // toString() and from_string in a round trip, and renaming one side alone breaks it. Alias
      // codes such as 3 have no string form of their own. Unmatched names throw
      // IndexOutOfBoundsException, not unknown.
      if ( strValue.equals("Bar") )  return bar;

      else if ( strValue.equals("BarStacked") )    return barStacked;

      else if ( strValue.equals("BarPercent") )   return barPercent;

      else if ( strValue.equals("Line") )       return line;

      else if ( strValue.equals("LineStacked") )   return lineStacked;

      else if ( strValue.equals("LinePercent") )   return linePercent;

      else if ( strValue.equals("AreaStacked"))   return areaStacked;

      else if ( strValue.equals("AreaPercent"))  return areaPercent;

      else if ( strValue.equals("Pie") )        return pie;

      else if ( strValue.equals("PieMultiple"))   return pieMultiple;

      else if ( strValue.equals("PieProportionalMultiple"))
                   return pieProportionalMultiple;

      else if ( strValue.equals("Doughnut"))   return doughnut;

      else if ( strValue.equals("DoughnutMultiple"))  return doughnutMultiple;

      else if ( strValue.equals("DoughnutProportionalMultiple"))
                   return doughnutProportionalMultiple;

      else if ( strValue.equals("ThreeDBar") ) return threeDBar;

      else if ( strValue.equals("ThreeDPyramid") ) return threeDPyramid;

      else if ( strValue.equals("ThreeDOctagon") ) return threeDOctagon;

      else if ( strValue.equals("ThreeDCutCorners") ) return threeDCutCorners;

      else if ( strValue.equals("ThreeDSurface") ) return threeDSurface;

      else if ( strValue.equals("ThreeDSurfaceWithSides") ) return threeDSurfaceWithSides;

      else if ( strValue.equals("ThreeDSurfaceHoneycomb") ) return threeDSurfaceHoneycomb;

    else if ( strValue.equals("Radar") ) return radar;

      else if ( strValue.equals("RadarStacked") ) return radarStacked;

      else if ( strValue.equals("Scatter") ) return scatter;

      else if ( strValue.equals("Bubble") ) return bubble;

      else if ( strValue.equals("StockHighLow") ) return stockHighLow;

      else if ( strValue.equals("StockhighLowOpenClose") ) return stockhighLowOpenClose;

      else if ( strValue.equals("NumericBar") ) return numericBar;

      else if ( strValue.equals("NumericLine") ) return numericLine;

      else if ( strValue.equals("NumericArea") ) return numericArea;

      else if ( strValue.equals("NumericdateBar") ) return numericdateBar;

      else if ( strValue.equals("NumericdateLine") ) return numericdateLine;

      else if ( strValue.equals("NumericdateArea") ) return numericdateArea;
       
      else if ( strValue.equals("Gauge") )    return gauge;

        else if ( strValue.equals("Gantt") )      return gantt;
        
        else if ( strValue.equals("Funnel") )   return funnel;
        
        else if ( strValue.equals("Histogram") )  return histogram;

      else if ( strValue.equals("Unknown") ) return unknown;

      else     throw new IndexOutOfBoundsException();
    }


    /// <summary>
    /// Returns the string representation of the ChartStyleSubtype.
    /// </summary>
    /// <returns>An string representation of the ChartStyleSubtype.</returns>
    public String toString()
    {
      // Every instance built in this class has a case here, so the null default is reached only if
      // an instance is added without a matching name. The instances above are built from literal
      // numbers rather than the _ constants, so a constant changed without its literal would stop
      // matching here. Each call returns a fresh String, so compare results with equals, not ==.
      switch((int)code)
      {
        case _bar :   return new String("Bar");
        case _barStacked :   return new String("BarStacked");
        case _barPercent :   return new String("BarPercent");
        case _line :    return new String("Line");
        case _lineStacked : return new String("LineStacked");
        case _linePercent :  return new String("LinePercent");
        case _areaStacked:   return new String("AreaStacked");
        case _areaPercent:   return new String("AreaPercent");
        case _pie:      return new String("Pie");
        case _pieMultiple:   return new String("PieMultiple");
        case _pieProportionalMultiple:   return new String("PieProportionalMultiple");
        case _doughnut:     return new String("Doughnut");
        case _doughnutMultiple:   return new String("DoughnutMultiple");
        case _doughnutProportionalMultiple:   return new String("DoughnutProportionalMultiple");
        case _threeDBar:     return new String("ThreeDBar");
        case _threeDPyramid:      return new String("ThreeDPyramid");
        case _threeDOctagon:  return new String("ThreeDOctagon");
        case _threeDCutCorners:   return new String("ThreeDCutCorners");
        case _threeDSurface:   return new String("ThreeDSurface");
        case _threeDSurfaceWithSides:   return new String("ThreeDSurfaceWithSides");
        case _threeDSurfaceHoneycomb:   return new String("ThreeDSurfaceHoneycomb");
        case _radar:      return new String("Radar");
        case _radarStacked:      return new String("RadarStacked");
        case _scatter:     return new String("Scatter");
        case _bubble:      return new String("Bubble");
        case _stockHighLow:   return new String("StockHighLow");
        case _stockhighLowOpenClose: return new String("StockhighLowOpenClose");
        case _numericBar:   return new String("NumericBar");
        case _numericLine:   return new String("NumericLine");
        case _numericArea:  return new String("NumericArea");
        case _numericdateBar:   return new String("NumericdateBar");
        case _numericdateLine:   return new String("NumericdateLine");
        case _numericdateArea:  return new String("NumericdateArea");
        case _gauge :     return new String("Gauge");
        case _gantt :    return new String("Gantt");
        case _funnel :      return new String("Funnel");
        case _histogram :    return new String("Histogram");
        case _unknown : return new String("Unknown");
        default : return null;
      }
    }

    /// <summary>
    /// Returns the integer representation of the ChartStyleSubtype.
    /// </summary>
    /// <returns>An integer representation of the ChartStyleSubtype.</returns>

    public int value()
    {
      // For an instance reached through an alias code, this returns the canonical code, not the
      // one passed to from_int.
      return code;
    }
  }
