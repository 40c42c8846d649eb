package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

/**
 * The different kinds of groups which can be defined.
 *
 */
public final class GroupKind
{

    /**
     * The integer value for the GROUP_SECTION instance of the enumeration.
     */
    static public final int GROUP_SECTION_ID = 0;

    /**
     * The integer value for the CROSS_TAB_COL_GROUP instance of the enumeration.
     */
    static public final int CROSS_TAB_COL_GROUP_ID = 1;

    /**
     * The integer value for the CROSS_TAB_ROW_GROUP instance of the enumeration.
     */
    static public final int CROSS_TAB_ROW_GROUP_ID = 2;

    /**
     * The integer value for the DETAIL_VALUE_GRID_GROUP instance of the enumeration.
     */
    static public final int DETAIL_VALUE_GRID_GROUP_ID = 3;

    /**
     * The instance of the GroupKind enumeration type which
     * specifies a generic group which is contained in a GroupSection.
     */
    static public final GroupKind GROUP_SECTION = new GroupKind(GROUP_SECTION_ID);

    /**
     * The instance of the GroupKind enumeration type which
     * specifies a group which is contained in the column pool
     * of a cross-tab grid.
     */
    static public final GroupKind CROSS_TAB_COL_GROUP = new GroupKind(CROSS_TAB_COL_GROUP_ID);

    /**
     * The instance of the GroupKind enumeration type which
     * specifies a group which is contained in the row pool
     * of a cross-tab grid.
     */
    static public final GroupKind CROSS_TAB_ROW_GROUP = new GroupKind(CROSS_TAB_ROW_GROUP_ID);

    /**
     * The instance of the GroupKind enumeration type which
     * specifies a group which is contained in the detail value grid
     * of a cross-tab grid.
     */
    static public final GroupKind DETAIL_VALUE_GRID_GROUP = new GroupKind(DETAIL_VALUE_GRID_GROUP_ID);

    // The internal value of this instance of the enum.
    //
    private int value = 0;

    /**
     * Private constructor.
     * @param value_
     */
    private GroupKind(int value_)
    {
        // value is the only state, and getValue and toString both switch on it.
        this.value = value_;
    }

    /**
     * Return the specific enumeration instance based on integer value.
     * @param value_
     * @return The instance of the enumeration which contains the specified value.
     */
    static public final GroupKind fromValue(int value_)
    {
        // Values 0 to 3 return the shared constants, so those can be compared with ==. Any other
        // value asserts and gets a fresh instance that equals no constant.
        GroupKind groupKind = null;
        switch (value_)
        {
        // These case labels repeat the *_ID constants and must stay in step with them.
        case 0:
        groupKind = GROUP_SECTION;
        break;
        case 1:
        groupKind = CROSS_TAB_COL_GROUP;
        break;
        case 2:
        groupKind = CROSS_TAB_ROW_GROUP;
        break;
        case 3:
        groupKind = DETAIL_VALUE_GRID_GROUP;
        break;
        default:
        Assertions.check(false);
        groupKind = new GroupKind(value_);
        }
        return groupKind;
    }

    public int getValue()
    {
       return this.value;
    }

    public String toString()
    {
        // "???" covers values outside 0 to 3, which only fromValue's default branch can produce.
        String message = "???";
        switch (getValue())
        {
        case 0 :
            message = "groupSection";
            break;
        case 1 :
            message = "crossTabColGroup";
            break;
        case 2 :
            message = "crossTabRowGroup";
            break;
        case 3 :
            message = "detailValueGridGroup";
            break;
        }
        return message;
    }
}
