// A stand-in for the 3-D chart rendering library, a renderer that is not part of this build and
// cannot be had here, written from its callers.
package com.dranetor.threedg.pfj;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A graph type of the renderer: its integer code and the traits (kind, scaling, axes) that the
 * code stands for. getJGraphType looks a code up among the types known here. The callers tell the
 * traits of few codes: they map codes 0, 1, 2, 4, 5, 11, 12, 13 and 14 onto the 3-D sub types, so
 * those are known as 3-D types. Any other code gives a type that carries its code and no trait.
 */
public final class JGraphType
{
    /**
     * The traits a graph type can carry, one for each question the callers ask.
     */
    private enum Trait
    {
        HISTOGRAM, GAUGE, GANTT, FUNNEL, RADAR, BUBBLE, THREE_D, STOCK, STOCK_CANDLE, REGULAR_PIE,
        DOUGHNUT, BAR, LINE, AREA, SCATTER, BIPOLAR, MULTI_PIE, PIE_PROPORTIONAL, DUAL_Y, THREE_Y,
        FOUR_Y, FIVE_Y, HI_LO, HI_LO_OPEN_CLOSE, HI_LO_OPEN, HI_LO_CLOSE, SCALING_STACKED,
        SCALING_ABS, SCALING_PERCENT
    }

    /** The codes of the 3-D types: the ones the callers map onto 3-D sub types. */
    private static final int[] THREE_D_CODES = {0, 1, 2, 4, 5, 11, 12, 13, 14};

    private static final Map<Integer, JGraphType> TYPES = new HashMap<Integer, JGraphType>();

    static
    {
        for (int code : THREE_D_CODES)
        {
            TYPES.put(code, new JGraphType(code, EnumSet.of(Trait.THREE_D)));
        }
    }

    private final int code;
    private final Set<Trait> traits;

    private JGraphType(int code, Set<Trait> traits)
    {
        this.code = code;
        this.traits = traits;
    }

    /**
     * @param code an integer graph type code.
     * @return the known type with that code, or else a type that carries the code and no trait.
     */
    public static JGraphType getJGraphType(int code)
    {
        JGraphType type = TYPES.get(code);
        if (type == null)
        {
            type = new JGraphType(code, EnumSet.noneOf(Trait.class));
        }
        return type;
    }

    public int getIntegerGraphType()
    {
        return this.code;
    }

    /**
     * @return 2 for a chart drawn reversed; no type known here is, so they give 0.
     */
    public int getOrientation()
    {
        return 0;
    }

    public boolean isHistogram()
    {
        return this.traits.contains(Trait.HISTOGRAM);
    }

    public boolean isGaugeType()
    {
        return this.traits.contains(Trait.GAUGE);
    }

    public boolean isGanttType()
    {
        return this.traits.contains(Trait.GANTT);
    }

    public boolean isFunnelType()
    {
        return this.traits.contains(Trait.FUNNEL);
    }

    public boolean isRadarType()
    {
        return this.traits.contains(Trait.RADAR);
    }

    public boolean isBubble()
    {
        return this.traits.contains(Trait.BUBBLE);
    }

    public boolean is3DType()
    {
        return this.traits.contains(Trait.THREE_D);
    }

    public boolean isStockType()
    {
        return this.traits.contains(Trait.STOCK);
    }

    public boolean isStockCandleType()
    {
        return this.traits.contains(Trait.STOCK_CANDLE);
    }

    public boolean isRegularPieType()
    {
        return this.traits.contains(Trait.REGULAR_PIE);
    }

    public boolean isDoughnutType()
    {
        return this.traits.contains(Trait.DOUGHNUT);
    }

    public boolean isBarType()
    {
        return this.traits.contains(Trait.BAR);
    }

    public boolean isLineType()
    {
        return this.traits.contains(Trait.LINE);
    }

    public boolean isAreaType()
    {
        return this.traits.contains(Trait.AREA);
    }

    public boolean isScatter()
    {
        return this.traits.contains(Trait.SCATTER);
    }

    public boolean isBipolar()
    {
        return this.traits.contains(Trait.BIPOLAR);
    }

    public boolean isMultiPieType()
    {
        return this.traits.contains(Trait.MULTI_PIE);
    }

    public boolean isPieProportional()
    {
        return this.traits.contains(Trait.PIE_PROPORTIONAL);
    }

    public boolean isDualY()
    {
        return this.traits.contains(Trait.DUAL_Y);
    }

    public boolean isThreeY()
    {
        return this.traits.contains(Trait.THREE_Y);
    }

    public boolean isFourY()
    {
        return this.traits.contains(Trait.FOUR_Y);
    }

    public boolean isFiveY()
    {
        return this.traits.contains(Trait.FIVE_Y);
    }

    public boolean isHiLo()
    {
        return this.traits.contains(Trait.HI_LO);
    }

    public boolean isHiLoOpenClose()
    {
        return this.traits.contains(Trait.HI_LO_OPEN_CLOSE);
    }

    public boolean isHiLoOpen()
    {
        return this.traits.contains(Trait.HI_LO_OPEN);
    }

    public boolean isHiLoClose()
    {
        return this.traits.contains(Trait.HI_LO_CLOSE);
    }

    public boolean isScalingStacked()
    {
        return this.traits.contains(Trait.SCALING_STACKED);
    }

    public boolean isScalingAbs()
    {
        return this.traits.contains(Trait.SCALING_ABS);
    }

    public boolean isScalingPercent()
    {
        return this.traits.contains(Trait.SCALING_PERCENT);
    }
}
