// A stand-in for the 3-D chart rendering library, a renderer that is not part of this build and
// cannot be had here, written from its callers.
package com.dranetor.threedg.pfj;

/**
 * The settings of one chart as the renderer holds them: its graph type code and how its axes are
 * scaled.
 */
public interface Perspective
{
    /**
     * @return the integer graph type code, as JGraphType.getJGraphType takes it.
     */
    int getGraphType();

    boolean getUseNumericScaleAxis();

    boolean getUsePGSDKTimeScaleAxis();

    boolean getUseTimeScaleAxis();
}
