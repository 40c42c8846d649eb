/*
 * Text object that shows a fixed watermark message. create supplies a default font and black when
 * none are given and starts the object with the message. getText returns the static message, and
 * setName ignores renaming.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.FontInfo;
import com.dranetor.reports.common.debug.Assertions;

import java.awt.Color;

public class WatermarkTextObject extends TextObject {
    /**
     * Public and non-final: a change alters getText for every instance, but only objects created
     * afterwards start with the new text.
     */
    public static String watermarkText = "Register for FREE at www.vendor.example/eclipse to remove this message";
    public static final int watermarkDefaultSize = 200;

    public static WatermarkTextObject create(FieldObjectSource source, FontInfo font, Color color) {
        WatermarkTextObject watermark = new WatermarkTextObject(source);
        if(watermark == null) {
            return null;
        } else {
            // A null font falls back to getDefaultFont(1) of the source's context, and a null
            // color falls back to black.
            if(font == null) {
                font = source.getContext().getDefaultFont(1);
            }

            if(color == null) {
                color = Color.BLACK;
            }

            watermark.initText(watermarkText, font, color);
            return watermark;
        }
    }

    private WatermarkTextObject(FieldObjectSource source) {
        super(source);
    }

    public String getText() {
        return watermarkText;
    }

    /**
     * Does nothing, so a rename never takes effect.
     */
    void setName(String name) {
        Assertions.check(true, "Should not set name to watermark text object");
    }
}
