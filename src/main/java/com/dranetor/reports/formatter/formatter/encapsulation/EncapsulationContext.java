package com.dranetor.reports.formatter.formatter.encapsulation;

import com.dranetor.reports.common.TwipSize;

/**
 * The state of writing a formatted page to the record stream: the offset of the container being
 * written, which its children add to their own positions, and the builder of the text layouts the
 * page's texts refer to.
 */
public class EncapsulationContext
{
    private TwipSize offset = TwipSize.ZERO_SIZE;
    private final EncapsulationBuilder builder = new EncapsulationBuilder();

    public EncapsulationBuilder getBuilder()
    {
        return builder;
    }

    public TwipSize getOffset()
    {
        return offset;
    }

    public void setOffset(TwipSize offset)
    {
        this.offset = offset;
    }

    public void moveTo(int x, int y)
    {
        offset = new TwipSize(x, y);
    }
}
