/*
 * Adds a public extraFlag to the three flags that are passed on to ElementOptions. The
 * three-argument constructor leaves extraFlag false.
 */
package com.dranetor.reports.reportdefinition;

public class ExtendedElementOptions extends ElementOptions
{
    public boolean extraFlag;
    
    public ExtendedElementOptions(final boolean b, final boolean b2, final boolean b3, final boolean extraFlag) {
        super(b, b2, b3);
        this.extraFlag = extraFlag;
    }
    
    public ExtendedElementOptions(final boolean b, final boolean b2, final boolean b3) {
        super(b, b2, b3);
        this.extraFlag = false;
    }
}
