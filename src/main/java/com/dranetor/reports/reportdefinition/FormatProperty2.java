/*
 * Defines a closed set of 99 formatting-property tokens, each a shared instance holding an integer
 * id from 1 to 99, with a matching public int constant for every id. fromId maps an id to its
 * shared instance, toString maps an instance to a camel-case name, and fromName resolves a name
 * through a map built lazily on first use. The map's keys only partly match toString's names, so a
 * name produced by toString cannot in every case be passed back to fromName. The class has no
 * equals override, so instances compare by reference and callers rely on the shared constants.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

import java.util.HashMap;

/**
 * final with a private constructor, so new instances arise only from the constants below and from
 * the default branch of fromId.
 */
public final class FormatProperty2
{
    /**
     * Each ID_ value repeats the constructor argument of the same-named instance below, so
     * ID_FONT_SIZE is 81 and FONT_SIZE.getValue() is 81; these are compile-time constants usable
     * as switch labels, which the instances are not.
     */
    public static final int ID_SUPPRESS_IF_DUPLICATE = 1;
    public static final int ID_SUPPRESS_IF_ZERO = 2;
    public static final int ID_NEGATIVE_TYPE = 3;
    public static final int ID_USE_THOUSANDS_SEPARATORS = 4;
    public static final int ID_USE_LEADING_ZERO = 5;
    public static final int ID_N_DECIMAL_PLACES = 6;
    public static final int ID_ROUNDING_TYPE = 7;
    public static final int ID_CURRENCY_SYMBOL_TYPE = 8;
    public static final int ID_USE_ONE_CURRENCY_SYMBOL_PER_PAGE = 9;
    public static final int ID_CURRENCY_POSITION_TYPE = 10;
    public static final int ID_THOUSAND_SYMBOL = 11;
    public static final int ID_DECIMAL_SYMBOL = 12;
    public static final int ID_CURRENCY_SYMBOL = 13;
    public static final int ID_ALLOW_FIELD_CLIPPING = 14;
    public static final int ID_BOOLEAN_OUTPUT_TYPE = 15;
    public static final int ID_DATE_WINDOWS_DEFAULT_TYPE = 16;
    public static final int ID_DATE_ORDER = 17;
    public static final int ID_YEAR_TYPE = 18;
    public static final int ID_MONTH_TYPE = 19;
    public static final int ID_DAY_TYPE = 20;
    public static final int ID_DATE_FIRST_SEPARATOR = 21;
    public static final int ID_DATE_SECOND_SEPARATOR = 22;
    public static final int ID_DAY_OF_WEEK_TYPE = 23;
    public static final int ID_DAY_OF_WEEK_SEPARATOR = 24;
    public static final int ID_TIME_BASE = 25;
    public static final int ID_AM_PM_TYPE = 26;
    public static final int ID_HOUR_TYPE = 27;
    public static final int ID_MINUTE_TYPE = 28;
    public static final int ID_SECOND_TYPE = 29;
    public static final int ID_HOUR_MINUTE_SEPARATOR = 30;
    public static final int ID_MINUTE_SECOND_SEPARATOR = 31;
    public static final int ID_AM_STRING = 32;
    public static final int ID_PM_STRING = 33;
    public static final int ID_DATE_TIME_ORDER = 34;
    public static final int ID_DATE_TIME_SEPARATOR_STRING = 35;
    /**
     * Ids 36 to 40 here, and 46, 54 and 88 further down, appear nowhere in the name map, so
     * fromName cannot reach them and fromId is their only lookup.
     */
    public static final int ID_WORD_WRAP = 36;
    public static final int ID_FIRST_LINE_INDENT = 37;
    public static final int ID_LEFT_INDENT = 38;
    public static final int ID_RIGHT_INDENT = 39;
    public static final int ID_MAX_N_LINES = 40;
    public static final int ID_LEFT_LINE_STYLE = 41;
    public static final int ID_RIGHT_LINE_STYLE = 42;
    public static final int ID_TOP_LINE_STYLE = 43;
    public static final int ID_BOTTOM_LINE_STYLE = 44;
    public static final int ID_TIGHT_HORIZONTAL = 45;
    public static final int ID_TIGHT_VERTICAL = 46;
    public static final int ID_DROP_SHADOW = 47;
    public static final int ID_FORE_COLOUR = 48;
    /**
     * BACK_COLOUR (49) and SECTION_BACK_COLOUR (68) are put under the same map key backColour, and
     * the key ends up resolving to 68.
     */
    public static final int ID_BACK_COLOUR = 49;
    public static final int ID_LINE_WIDTH = 50;
    public static final int ID_FILL_STYLE = 51;
    /**
     * SUPPRESS_OBJECT (52) and SUPPRESS_SECTION (59) share the map key suppress, which ends up
     * resolving to 59, so fromName never returns 52.
     */
    public static final int ID_SUPPRESS_OBJECT = 52;
    public static final int ID_HOR_ALIGNMENT = 53;
    public static final int ID_VER_ALIGNMENT = 54;
    public static final int ID_KEEP_OBJECT_TOGETHER = 55;
    public static final int ID_CLOSE_BORDER = 56;
    public static final int ID_EXPAND = 57;
    public static final int ID_TOOL_TIP_TEXT = 58;
    public static final int ID_SUPPRESS_SECTION = 59;
    public static final int ID_HIDE_AREA = 60;
    public static final int ID_NEW_PAGE_BEFORE = 61;
    public static final int ID_NEW_PAGE_AFTER = 62;
    public static final int ID_KEEP_TOGETHER = 63;
    public static final int ID_SUPPRESS_BLANK_SECTION = 64;
    public static final int ID_RESET_PAGE_N_AFTER = 65;
    public static final int ID_PRINT_AT_BOTTOM_OF_PAGE = 66;
    public static final int ID_UNDERLAY_SECTION = 67;
    public static final int ID_SECTION_BACK_COLOUR = 68;
    public static final int ID_FONT_COLOUR = 69;
    public static final int ID_ON_DEMAND_SUBREPORT_CAPTION = 70;
    public static final int ID_ERA_TYPE = 71;
    public static final int ID_CALENDAR_TYPE = 72;
    public static final int ID_DATE_ZERO_SEPARATOR = 73;
    public static final int ID_DATE_THIRD_SEPARATOR = 74;
    public static final int ID_DAY_OF_WEEK_POSITION = 75;
    public static final int ID_HYPERLINK_TEXT = 76;
    public static final int ID_TEXT_INTERPRETATION = 77;
    public static final int ID_DAY_OF_WEEK_ENCLOSURE = 78;
    public static final int ID_USE_REVERSE_SIGN = 79;
    public static final int ID_ROTATION = 80;
    public static final int ID_FONT_SIZE = 81;
    public static final int ID_FONT_STRIKE_OUT = 82;
    public static final int ID_FONT_UNDERLINE = 83;
    public static final int ID_FONT_STYLE = 84;
    public static final int ID_FONT_NAME = 85;
    public static final int ID_SUBREPORT_TAB_TEXT = 86;
    public static final int ID_STYLE_SHEET_TEXT = 87;
    public static final int ID_CHART_FORMAT_COLOR = 88;
    public static final int ID_DISPLAY_STRING = 89;
    public static final int ID_READING_ORDER = 90;
    public static final int ID_DELTA_X = 91;
    public static final int ID_DELTA_WIDTH = 92;
    public static final int ID_GRAPHIC_LOCATION = 93;
    public static final int ID_ADORNMENT_DRAWING_TYPE = 94;
    public static final int ID_HYPERLINK_TYPE = 95;
    public static final int ID_LINE_SPACING_TYPE = 96;
    public static final int ID_REPORT_URI = 97;
    public static final int ID_OBJECT_NAME = 98;
    /**
     * Ids run from 1 to 99 without gaps; a new property needs the next id in this list, an
     * instance below, a case in both switches and, if it is to be found by name, a map entry.
     */
    public static final int ID_DATA_CONTEXT = 99;
    /**
     * Created during class initialisation; each is the single instance fromId hands out for its
     * id, which is what makes comparing with == work.
     */
    public static final FormatProperty2 SUPPRESS_IF_DUPLICATE = new FormatProperty2(1);
    public static final FormatProperty2 SUPPRESS_IF_ZERO = new FormatProperty2(2);
    public static final FormatProperty2 NEGATIVE_TYPE = new FormatProperty2(3);
    public static final FormatProperty2 USE_THOUSANDS_SEPARATORS = new FormatProperty2(4);
    public static final FormatProperty2 USE_LEADING_ZERO = new FormatProperty2(5);
    public static final FormatProperty2 N_DECIMAL_PLACES = new FormatProperty2(6);
    public static final FormatProperty2 ROUNDING_TYPE = new FormatProperty2(7);
    public static final FormatProperty2 CURRENCY_SYMBOL_TYPE = new FormatProperty2(8);
    public static final FormatProperty2 USE_ONE_CURRENCY_SYMBOL_PER_PAGE = new FormatProperty2(9);
    public static final FormatProperty2 CURRENCY_POSITION_TYPE = new FormatProperty2(10);
    public static final FormatProperty2 THOUSAND_SYMBOL = new FormatProperty2(11);
    public static final FormatProperty2 DECIMAL_SYMBOL = new FormatProperty2(12);
    public static final FormatProperty2 CURRENCY_SYMBOL = new FormatProperty2(13);
    public static final FormatProperty2 ALLOW_FIELD_CLIPPING = new FormatProperty2(14);
    public static final FormatProperty2 BOOLEAN_OUTPUT_TYPE = new FormatProperty2(15);
    public static final FormatProperty2 DATE_WINDOWS_DEFAULT_TYPE = new FormatProperty2(16);
    public static final FormatProperty2 DATE_ORDER = new FormatProperty2(17);
    public static final FormatProperty2 YEAR_TYPE = new FormatProperty2(18);
    public static final FormatProperty2 MONTH_TYPE = new FormatProperty2(19);
    public static final FormatProperty2 DAY_TYPE = new FormatProperty2(20);
    public static final FormatProperty2 DATE_FIRST_SEPARATOR = new FormatProperty2(21);
    public static final FormatProperty2 DATE_SECOND_SEPARATOR = new FormatProperty2(22);
    public static final FormatProperty2 DAY_OF_WEEK_TYPE = new FormatProperty2(23);
    public static final FormatProperty2 DAY_OF_WEEK_SEPARATOR = new FormatProperty2(24);
    public static final FormatProperty2 TIME_BASE = new FormatProperty2(25);
    public static final FormatProperty2 AM_PM_TYPE = new FormatProperty2(26);
    public static final FormatProperty2 HOUR_TYPE = new FormatProperty2(27);
    public static final FormatProperty2 MINUTE_TYPE = new FormatProperty2(28);
    public static final FormatProperty2 SECOND_TYPE = new FormatProperty2(29);
    public static final FormatProperty2 HOUR_MINUTE_SEPARATOR = new FormatProperty2(30);
    public static final FormatProperty2 MINUTE_SECOND_SEPARATOR = new FormatProperty2(31);
    public static final FormatProperty2 AM_STRING = new FormatProperty2(32);
    public static final FormatProperty2 PM_STRING = new FormatProperty2(33);
    public static final FormatProperty2 DATE_TIME_ORDER = new FormatProperty2(34);
    public static final FormatProperty2 DATE_TIME_SEPARATOR_STRING = new FormatProperty2(35);
    public static final FormatProperty2 WORD_WRAP = new FormatProperty2(36);
    public static final FormatProperty2 FIRST_LINE_INDENT = new FormatProperty2(37);
    public static final FormatProperty2 LEFT_INDENT = new FormatProperty2(38);
    public static final FormatProperty2 RIGHT_INDENT = new FormatProperty2(39);
    public static final FormatProperty2 MAX_N_LINES = new FormatProperty2(40);
    public static final FormatProperty2 LEFT_LINE_STYLE = new FormatProperty2(41);
    public static final FormatProperty2 RIGHT_LINE_STYLE = new FormatProperty2(42);
    public static final FormatProperty2 TOP_LINE_STYLE = new FormatProperty2(43);
    public static final FormatProperty2 BOTTOM_LINE_STYLE = new FormatProperty2(44);
    public static final FormatProperty2 TIGHT_HORIZONTAL = new FormatProperty2(45);
    public static final FormatProperty2 TIGHT_VERTICAL = new FormatProperty2(46);
    public static final FormatProperty2 DROP_SHADOW = new FormatProperty2(47);
    public static final FormatProperty2 FORE_COLOUR = new FormatProperty2(48);
    public static final FormatProperty2 BACK_COLOUR = new FormatProperty2(49);
    public static final FormatProperty2 LINE_WIDTH = new FormatProperty2(50);
    public static final FormatProperty2 FILL_STYLE = new FormatProperty2(51);
    public static final FormatProperty2 SUPPRESS_OBJECT = new FormatProperty2(52);
    public static final FormatProperty2 HOR_ALIGNMENT = new FormatProperty2(53);
    public static final FormatProperty2 VER_ALIGNMENT = new FormatProperty2(54);
    public static final FormatProperty2 KEEP_OBJECT_TOGETHER = new FormatProperty2(55);
    public static final FormatProperty2 CLOSE_BORDER = new FormatProperty2(56);
    public static final FormatProperty2 EXPAND = new FormatProperty2(57);
    public static final FormatProperty2 TOOL_TIP_TEXT = new FormatProperty2(58);
    public static final FormatProperty2 SUPPRESS_SECTION = new FormatProperty2(59);
    public static final FormatProperty2 HIDE_AREA = new FormatProperty2(60);
    public static final FormatProperty2 NEW_PAGE_BEFORE = new FormatProperty2(61);
    public static final FormatProperty2 NEW_PAGE_AFTER = new FormatProperty2(62);
    public static final FormatProperty2 KEEP_TOGETHER = new FormatProperty2(63);
    public static final FormatProperty2 SUPPRESS_BLANK_SECTION = new FormatProperty2(64);
    public static final FormatProperty2 RESET_PAGE_N_AFTER = new FormatProperty2(65);
    public static final FormatProperty2 PRINT_AT_BOTTOM_OF_PAGE = new FormatProperty2(66);
    public static final FormatProperty2 UNDERLAY_SECTION = new FormatProperty2(67);
    public static final FormatProperty2 SECTION_BACK_COLOUR = new FormatProperty2(68);
    public static final FormatProperty2 FONT_COLOUR = new FormatProperty2(69);
    public static final FormatProperty2 ON_DEMAND_SUBREPORT_CAPTION = new FormatProperty2(70);
    public static final FormatProperty2 ERA_TYPE = new FormatProperty2(71);
    public static final FormatProperty2 CALENDAR_TYPE = new FormatProperty2(72);
    public static final FormatProperty2 DATE_ZERO_SEPARATOR = new FormatProperty2(73);
    public static final FormatProperty2 DATE_THIRD_SEPARATOR = new FormatProperty2(74);
    public static final FormatProperty2 DAY_OF_WEEK_POSITION = new FormatProperty2(75);
    public static final FormatProperty2 HYPERLINK_TEXT = new FormatProperty2(76);
    public static final FormatProperty2 TEXT_INTERPRETATION = new FormatProperty2(77);
    public static final FormatProperty2 DAY_OF_WEEK_ENCLOSURE = new FormatProperty2(78);
    public static final FormatProperty2 USE_REVERSE_SIGN = new FormatProperty2(79);
    public static final FormatProperty2 ROTATION = new FormatProperty2(80);
    public static final FormatProperty2 FONT_SIZE = new FormatProperty2(81);
    public static final FormatProperty2 FONT_STRIKE_OUT = new FormatProperty2(82);
    public static final FormatProperty2 FONT_UNDERLINE = new FormatProperty2(83);
    public static final FormatProperty2 FONT_STYLE = new FormatProperty2(84);
    public static final FormatProperty2 FONT_NAME = new FormatProperty2(85);
    public static final FormatProperty2 SUBREPORT_TAB_TEXT = new FormatProperty2(86);
    public static final FormatProperty2 STYLE_SHEET_TEXT = new FormatProperty2(87);
    public static final FormatProperty2 CHART_FORMAT_COLOR = new FormatProperty2(88);
    public static final FormatProperty2 DISPLAY_STRING = new FormatProperty2(89);
    public static final FormatProperty2 READING_ORDER = new FormatProperty2(90);
    public static final FormatProperty2 DELTA_X = new FormatProperty2(91);
    public static final FormatProperty2 DELTA_WIDTH = new FormatProperty2(92);
    public static final FormatProperty2 GRAPHIC_LOCATION = new FormatProperty2(93);
    public static final FormatProperty2 ADORNMENT_DRAWING_TYPE = new FormatProperty2(94);
    public static final FormatProperty2 HYPERLINK_TYPE = new FormatProperty2(95);
    public static final FormatProperty2 LINE_SPACING_TYPE = new FormatProperty2(96);
    public static final FormatProperty2 REPORT_URI = new FormatProperty2(97);
    public static final FormatProperty2 OBJECT_NAME = new FormatProperty2(98);
    public static final FormatProperty2 DATA_CONTEXT = new FormatProperty2(99);
    /**
     * The id; the initial 0 is always overwritten by the constructor, and getValue and toString
     * read it.
     */
    private int value = 0;
    /**
     * Null until the first getPropertyMap call builds it; a raw HashMap from String key to
     * FormatProperty2 instance, cast back in fromName.
     */
    private static HashMap propertyMap = null;

    /**
     * Two instances made here with the same id are different objects, and with no equals override
     * they never compare equal to each other.
     */
    private FormatProperty2(int value)
    {
        this.value = value;
    }

    /**
     * Lookup by integer id: for 1 to 99 the shared constant comes back, so fromId(81) == FONT_SIZE
     * holds; any other id falls through to the default branch.
     */
    public static final FormatProperty2 fromId(int idValue)
    {
        switch(idValue)
        {
        // Every label equals the constructor argument of the instance it returns; a missing case
        // would send that id to default and hand out an instance that no == test against the
        // constant would match.
        case 1:
            return SUPPRESS_IF_DUPLICATE;
        case 2:
            return SUPPRESS_IF_ZERO;
        case 3:
            return NEGATIVE_TYPE;
        case 4:
            return USE_THOUSANDS_SEPARATORS;
        case 5:
            return USE_LEADING_ZERO;
        case 6:
            return N_DECIMAL_PLACES;
        case 7:
            return ROUNDING_TYPE;
        case 8:
            return CURRENCY_SYMBOL_TYPE;
        case 9:
            return USE_ONE_CURRENCY_SYMBOL_PER_PAGE;
        case 10:
            return CURRENCY_POSITION_TYPE;
        case 11:
            return THOUSAND_SYMBOL;
        case 12:
            return DECIMAL_SYMBOL;
        case 13:
            return CURRENCY_SYMBOL;
        case 14:
            return ALLOW_FIELD_CLIPPING;
        case 15:
            return BOOLEAN_OUTPUT_TYPE;
        case 16:
            return DATE_WINDOWS_DEFAULT_TYPE;
        case 17:
            return DATE_ORDER;
        case 18:
            return YEAR_TYPE;
        case 19:
            return MONTH_TYPE;
        case 20:
            return DAY_TYPE;
        case 21:
            return DATE_FIRST_SEPARATOR;
        case 22:
            return DATE_SECOND_SEPARATOR;
        case 23:
            return DAY_OF_WEEK_TYPE;
        case 24:
            return DAY_OF_WEEK_SEPARATOR;
        case 25:
            return TIME_BASE;
        case 26:
            return AM_PM_TYPE;
        case 27:
            return HOUR_TYPE;
        case 28:
            return MINUTE_TYPE;
        case 29:
            return SECOND_TYPE;
        case 30:
            return HOUR_MINUTE_SEPARATOR;
        case 31:
            return MINUTE_SECOND_SEPARATOR;
        case 32:
            return AM_STRING;
        case 33:
            return PM_STRING;
        case 34:
            return DATE_TIME_ORDER;
        case 35:
            return DATE_TIME_SEPARATOR_STRING;
        case 36:
            return WORD_WRAP;
        case 37:
            return FIRST_LINE_INDENT;
        case 38:
            return LEFT_INDENT;
        case 39:
            return RIGHT_INDENT;
        case 40:
            return MAX_N_LINES;
        case 41:
            return LEFT_LINE_STYLE;
        case 42:
            return RIGHT_LINE_STYLE;
        case 43:
            return TOP_LINE_STYLE;
        case 44:
            return BOTTOM_LINE_STYLE;
        case 45:
            return TIGHT_HORIZONTAL;
        case 46:
            return TIGHT_VERTICAL;
        case 47:
            return DROP_SHADOW;
        case 48:
            return FORE_COLOUR;
        case 49:
            return BACK_COLOUR;
        case 50:
            return LINE_WIDTH;
        case 51:
            return FILL_STYLE;
        case 52:
            return SUPPRESS_OBJECT;
        case 53:
            return HOR_ALIGNMENT;
        case 54:
            return VER_ALIGNMENT;
        case 55:
            return KEEP_OBJECT_TOGETHER;
        case 56:
            return CLOSE_BORDER;
        case 57:
            return EXPAND;
        case 58:
            return TOOL_TIP_TEXT;
        case 59:
            return SUPPRESS_SECTION;
        case 60:
            return HIDE_AREA;
        case 61:
            return NEW_PAGE_BEFORE;
        case 62:
            return NEW_PAGE_AFTER;
        case 63:
            return KEEP_TOGETHER;
        case 64:
            return SUPPRESS_BLANK_SECTION;
        case 65:
            return RESET_PAGE_N_AFTER;
        case 66:
            return PRINT_AT_BOTTOM_OF_PAGE;
        case 67:
            return UNDERLAY_SECTION;
        case 68:
            return SECTION_BACK_COLOUR;
        case 69:
            return FONT_COLOUR;
        case 70:
            return ON_DEMAND_SUBREPORT_CAPTION;
        case 71:
            return ERA_TYPE;
        case 72:
            return CALENDAR_TYPE;
        case 73:
            return DATE_ZERO_SEPARATOR;
        case 74:
            return DATE_THIRD_SEPARATOR;
        case 75:
            return DAY_OF_WEEK_POSITION;
        case 76:
            return HYPERLINK_TEXT;
        case 77:
            return TEXT_INTERPRETATION;
        case 78:
            return DAY_OF_WEEK_ENCLOSURE;
        case 79:
            return USE_REVERSE_SIGN;
        case 80:
            return ROTATION;
        case 81:
            return FONT_SIZE;
        case 82:
            return FONT_STRIKE_OUT;
        case 83:
            return FONT_UNDERLINE;
        case 84:
            return FONT_STYLE;
        case 85:
            return FONT_NAME;
        case 86:
            return SUBREPORT_TAB_TEXT;
        case 87:
            return STYLE_SHEET_TEXT;
        case 88:
            return CHART_FORMAT_COLOR;
        case 89:
            return DISPLAY_STRING;
        case 90:
            return READING_ORDER;
        case 91:
            return DELTA_X;
        case 92:
            return DELTA_WIDTH;
        case 93:
            return GRAPHIC_LOCATION;
        case 94:
            return ADORNMENT_DRAWING_TYPE;
        case 95:
            return HYPERLINK_TYPE;
        case 96:
            return LINE_SPACING_TYPE;
        case 97:
            return REPORT_URI;
        case 98:
            return OBJECT_NAME;
        case 99:
            return DATA_CONTEXT;
        default:
            // Unknown ids still get a fresh, unshared instance
            Assertions.check(false);
        }
        // Reached only through default, since every case returns; fromId(0) or fromId(100), for
        // example, yields a new instance with that value whose toString is the empty string.
        return new FormatProperty2(idValue);
    }

    /**
     * Returns the constructor argument, which for the shared constants equals the matching ID_
     * value, e.g. 81 for FONT_SIZE.
     */
    public int getValue()
    {
        return value;
    }

    /**
     * Gives the camel-case name for ids 1 to 99 and the empty string for any other value. Many of
     * these names are not map keys, so fromName(p.toString()) returns p for some ids, misses for
     * others and lands on a different id for two, as the groups below trace.
     */
    public String toString()
    {
        switch(value)
        {
        // Ids 1 to 14 return exactly their map keys, so the round trip through fromName works for
        // them; 6 gives nDecimalPlaces, which maps back to N_DECIMAL_PLACES.
        case 1:
            return "suppressIfDuplicate";
        case 2:
            return "suppressIfZero";
        case 3:
            return "negativeType";
        case 4:
            return "useThousandsSeparators";
        case 5:
            return "useLeadingZero";
        case 6:
            return "nDecimalPlaces";
        case 7:
            return "roundingType";
        case 8:
            return "currencySymbolType";
        case 9:
            return "useOneCurrencySymbolPerPage";
        case 10:
            return "currencyPositionType";
        case 11:
            return "thousandSymbol";
        case 12:
            return "decimalSymbol";
        case 13:
            return "currencySymbol";
        case 14:
            return "allowFieldClipping";
        // 15 and 16 differ from their keys, which drop the prefix: the map holds outputType and
        // windowsDefaultType, so fromName("booleanOutputType") finds nothing; 17 to 20 match their
        // keys.
        case 15:
            return "booleanOutputType";
        case 16:
            return "dateWindowsDefaultType";
        case 17:
            return "dateOrder";
        case 18:
            return "yearType";
        case 19:
            return "monthType";
        case 20:
            return "dayType";
        // 21 and 22 carry a date prefix that the keys firstSeparator and secondSeparator lack; 23
        // to 25 match their keys.
        case 21:
            return "dateFirstSeparator";
        case 22:
            return "dateSecondSeparator";
        case 23:
            return "dayOfWeekType";
        case 24:
            return "dayOfWeekSeparator";
        case 25:
            return "timeBase";
        // 26, 32 and 33 use upper-case AM and PM while the keys are amPMType, amString and
        // pmString; String keys compare case-sensitively, so these names miss.
        case 26:
            return "AMPMType";
        case 27:
            return "hourType";
        case 28:
            return "minuteType";
        case 29:
            return "secondType";
        case 30:
            return "hourMinuteSeparator";
        case 31:
            return "minuteSecondSeparator";
        case 32:
            return "AMString";
        case 33:
            return "PMString";
        case 34:
            return "dateTimeOrder";
        // 34 matches its key, but 35 is stored under the key separator instead of its own name.
        case 35:
            return "dateTimeSeparatorString";
        // 36 to 40 have no map key at all.
        case 36:
            return "wordWrap";
        case 37:
            return "firstLineIndent";
        case 38:
            return "leftIndent";
        case 39:
            return "rightIndent";
        case 40:
            return "maxNLines";
        // 41 to 45, 47, 48, 50 and 51 match their keys; 46 has no key.
        case 41:
            return "leftLineStyle";
        case 42:
            return "rightLineStyle";
        case 43:
            return "topLineStyle";
        case 44:
            return "bottomLineStyle";
        case 45:
            return "tightHorizontal";
        case 46:
            return "tightVertical";
        case 47:
            return "dropShadow";
        case 48:
            return "foreColour";
        // backColour is a map key, but it resolves to SECTION_BACK_COLOUR, so the round trip
        // starting from 49 returns the instance with id 68.
        case 49:
            return "backColour";
        case 50:
            return "lineWidth";
        case 51:
            return "fillStyle";
        // 52's name is not a key and the key suppress resolves to 59; 53 matches its key and 54
        // has none.
        case 52:
            return "suppressObject";
        case 53:
            return "horAlignment";
        case 54:
            return "verAlignment";
        case 55:
            return "keepObjectTogether";
        case 56:
            return "closeBorder";
        case 57:
            return "expand";
        // 58 is keyed as toolTip and 59 as suppress, so neither name here is found; 55 to 57 and
        // 60 to 67 match their keys.
        case 58:
            return "toolTipText";
        case 59:
            return "suppressSection";
        case 60:
            return "hideArea";
        case 61:
            return "newPageBefore";
        case 62:
            return "newPageAfter";
        case 63:
            return "keepTogether";
        case 64:
            return "suppressBlankSection";
        case 65:
            return "resetPageNAfter";
        case 66:
            return "printAtBottomOfPage";
        case 67:
            return "underlaySection";
        // sectionBackColour is not a key; 68 is reached through backColour.
        case 68:
            return "sectionBackColour";
        // 69 is keyed as colour and 70 as onDemandName; 71, 72 and 75 to 80 match their keys.
        case 69:
            return "fontColour";
        case 70:
            return "onDemandSubreportCaption";
        case 71:
            return "eraType";
        case 72:
            return "calendarType";
        // 73 and 74 are keyed as zeroSeparator and thirdSeparator, without the date prefix.
        case 73:
            return "dateZeroSeparator";
        case 74:
            return "dateThirdSeparator";
        case 75:
            return "dayOfWeekPosition";
        case 76:
            return "hyperlinkText";
        case 77:
            return "textInterpretation";
        case 78:
            return "dayOfWeekEnclosure";
        case 79:
            return "useReverseSign";
        case 80:
            return "rotation";
        // 81 to 84 are keyed by short names (size, strikeOut, underline, style); 85 fontName
        // matches.
        case 81:
            return "fontSize";
        case 82:
            return "fontStrikeOut";
        case 83:
            return "fontUnderline";
        case 84:
            return "fontStyle";
        case 85:
            return "fontName";
        // 86 is keyed as tabName, 87 as cssClass, and 88 has no key.
        case 86:
            return "subreportTabText";
        case 87:
            return "styleSheetText";
        case 88:
            return "chartFormatColor";
        case 89:
            return "displayString";
        case 90:
            return "readingOrder";
        case 91:
            return "deltaX";
        case 92:
            return "deltaWidth";
        case 93:
            return "graphicLocation";
        // 94 is keyed as drawingType; 89 to 93 and 95 to 99 match their keys.
        case 94:
            return "adornmentDrawingType";
        case 95:
            return "hyperlinkType";
        case 96:
            return "lineSpacingType";
        case 97:
            return "reportURI";
        case 98:
            return "objectName";
        case 99:
            return "dataContext";
        }
        // Reached for any value outside 1 to 99, which only instances from the default branch of
        // fromId can hold.
        return "";
    }

    /**
     * Builds the map on the first call and returns the same map afterwards; synchronized on the
     * class so two first callers cannot both see null, and none can read the map while another
     * thread is still filling it.
     */
    private static synchronized HashMap getPropertyMap()
    {
        if(propertyMap == null)
        {
            // Later puts of "suppress" and "backColour" replace the earlier entries
            propertyMap = new HashMap();
            // Keys form their own vocabulary apart from toString's names: several drop a prefix,
            // such as size for FONT_SIZE and toolTip for TOOL_TIP_TEXT.
            propertyMap.put("suppress", SUPPRESS_OBJECT);
            propertyMap.put("keepObjectTogether", KEEP_OBJECT_TOGETHER);
            propertyMap.put("closeBorder", CLOSE_BORDER);
            propertyMap.put("expand", EXPAND);
            propertyMap.put("horAlignment", HOR_ALIGNMENT);
            propertyMap.put("rotation", ROTATION);
            propertyMap.put("hyperlinkType", HYPERLINK_TYPE);
            propertyMap.put("hyperlinkText", HYPERLINK_TEXT);
            // cssClass is the only key that leads to STYLE_SHEET_TEXT (87).
            propertyMap.put("cssClass", STYLE_SHEET_TEXT);
            propertyMap.put("displayString", DISPLAY_STRING);
            propertyMap.put("graphicLocation", GRAPHIC_LOCATION);
            propertyMap.put("toolTip", TOOL_TIP_TEXT);
            propertyMap.put("deltaX", DELTA_X);
            propertyMap.put("deltaWidth", DELTA_WIDTH);
            propertyMap.put("drawingType", ADORNMENT_DRAWING_TYPE);
            propertyMap.put("leftLineStyle", LEFT_LINE_STYLE);
            propertyMap.put("rightLineStyle", RIGHT_LINE_STYLE);
            propertyMap.put("topLineStyle", TOP_LINE_STYLE);
            propertyMap.put("bottomLineStyle", BOTTOM_LINE_STYLE);
            propertyMap.put("lineWidth", LINE_WIDTH);
            propertyMap.put("fillStyle", FILL_STYLE);
            propertyMap.put("tightHorizontal", TIGHT_HORIZONTAL);
            propertyMap.put("dropShadow", DROP_SHADOW);
            propertyMap.put("foreColour", FORE_COLOUR);
            propertyMap.put("backColour", BACK_COLOUR);
            // Font properties use short keys (size, style, underline, strikeOut, colour), except
            // fontName, which matches toString.
            propertyMap.put("fontName", FONT_NAME);
            propertyMap.put("size", FONT_SIZE);
            propertyMap.put("style", FONT_STYLE);
            propertyMap.put("underline", FONT_UNDERLINE);
            propertyMap.put("strikeOut", FONT_STRIKE_OUT);
            propertyMap.put("colour", FONT_COLOUR);
            propertyMap.put("onDemandName", ON_DEMAND_SUBREPORT_CAPTION);
            propertyMap.put("tabName", SUBREPORT_TAB_TEXT);
            // Date, time and number keys follow; among them firstSeparator, zeroSeparator and
            // separator resolve to different date properties, so the exact key matters.
            propertyMap.put("suppressIfDuplicate", SUPPRESS_IF_DUPLICATE);
            propertyMap.put("outputType", BOOLEAN_OUTPUT_TYPE);
            propertyMap.put("windowsDefaultType", DATE_WINDOWS_DEFAULT_TYPE);
            propertyMap.put("calendarType", CALENDAR_TYPE);
            propertyMap.put("dateOrder", DATE_ORDER);
            propertyMap.put("dayType", DAY_TYPE);
            propertyMap.put("monthType", MONTH_TYPE);
            propertyMap.put("yearType", YEAR_TYPE);
            propertyMap.put("eraType", ERA_TYPE);
            propertyMap.put("dayOfWeekType", DAY_OF_WEEK_TYPE);
            propertyMap.put("dayOfWeekSeparator", DAY_OF_WEEK_SEPARATOR);
            propertyMap.put("dayOfWeekEnclosure", DAY_OF_WEEK_ENCLOSURE);
            propertyMap.put("dayOfWeekPosition", DAY_OF_WEEK_POSITION);
            propertyMap.put("zeroSeparator", DATE_ZERO_SEPARATOR);
            propertyMap.put("firstSeparator", DATE_FIRST_SEPARATOR);
            propertyMap.put("secondSeparator", DATE_SECOND_SEPARATOR);
            propertyMap.put("thirdSeparator", DATE_THIRD_SEPARATOR);
            propertyMap.put("dateTimeOrder", DATE_TIME_ORDER);
            propertyMap.put("separator", DATE_TIME_SEPARATOR_STRING);
            propertyMap.put("timeBase", TIME_BASE);
            propertyMap.put("amString", AM_STRING);
            propertyMap.put("pmString", PM_STRING);
            propertyMap.put("amPMType", AM_PM_TYPE);
            propertyMap.put("hourType", HOUR_TYPE);
            propertyMap.put("secondType", SECOND_TYPE);
            propertyMap.put("minuteType", MINUTE_TYPE);
            propertyMap.put("hourMinuteSeparator", HOUR_MINUTE_SEPARATOR);
            propertyMap.put("minuteSecondSeparator", MINUTE_SECOND_SEPARATOR);
            propertyMap.put("readingOrder", READING_ORDER);
            propertyMap.put("textInterpretation", TEXT_INTERPRETATION);
            propertyMap.put("lineSpacingType", LINE_SPACING_TYPE);
            propertyMap.put("currencySymbolType", CURRENCY_SYMBOL_TYPE);
            propertyMap.put("useOneCurrencySymbolPerPage", USE_ONE_CURRENCY_SYMBOL_PER_PAGE);
            propertyMap.put("currencyPositionType", CURRENCY_POSITION_TYPE);
            propertyMap.put("currencySymbol", CURRENCY_SYMBOL);
            propertyMap.put("suppressIfZero", SUPPRESS_IF_ZERO);
            propertyMap.put("decimalSymbol", DECIMAL_SYMBOL);
            propertyMap.put("thousandSymbol", THOUSAND_SYMBOL);
            propertyMap.put("useThousandsSeparators", USE_THOUSANDS_SEPARATORS);
            propertyMap.put("nDecimalPlaces", N_DECIMAL_PLACES);
            propertyMap.put("roundingType", ROUNDING_TYPE);
            propertyMap.put("negativeType", NEGATIVE_TYPE);
            propertyMap.put("useLeadingZero", USE_LEADING_ZERO);
            propertyMap.put("useReverseSign", USE_REVERSE_SIGN);
            propertyMap.put("allowFieldClipping", ALLOW_FIELD_CLIPPING);
            propertyMap.put("suppress", SUPPRESS_SECTION);
            propertyMap.put("hideArea", HIDE_AREA);
            propertyMap.put("newPageBefore", NEW_PAGE_BEFORE);
            propertyMap.put("newPageAfter", NEW_PAGE_AFTER);
            propertyMap.put("keepTogether", KEEP_TOGETHER);
            propertyMap.put("suppressBlankSection", SUPPRESS_BLANK_SECTION);
            propertyMap.put("resetPageNAfter", RESET_PAGE_N_AFTER);
            propertyMap.put("printAtBottomOfPage", PRINT_AT_BOTTOM_OF_PAGE);
            propertyMap.put("underlaySection", UNDERLAY_SECTION);
            propertyMap.put("backColour", SECTION_BACK_COLOUR);
            propertyMap.put("reportURI", REPORT_URI);
            propertyMap.put("dataContext", DATA_CONTEXT);
            propertyMap.put("objectName", OBJECT_NAME);
        }
        // The finished map holds 89 keys from 91 puts; ids 36 to 40, 46, 49, 52, 54 and 88 have no
        // key leading to them.
        return propertyMap;
    }

    /**
     * A name not in the map, including toString names such as fontSize, or a null name, gets null
     * from HashMap.get; Assertions.check then receives false, and if that call returns, null goes
     * back to the caller.
     */
    public static final FormatProperty2 fromName(String name)
    {
        FormatProperty2 prop = (FormatProperty2)getPropertyMap().get(name);
        Assertions.check(prop != null, "property is not in map");
        return prop;
    }
}
