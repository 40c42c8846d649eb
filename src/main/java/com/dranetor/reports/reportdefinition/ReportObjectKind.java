package com.dranetor.reports.reportdefinition;

/**
 * <p/>
 * <p>The ReportObjectKind has a code associated with each kind as a mechanism for easily storing them.</p>
 *
 */
public class ReportObjectKind
{
    public static final int CODE_NONE = 0;
    public static final int CODE_FIRST = 1;
    public static final int CODE_SECOND = 2;
    public static final int CODE_THIRD = 3;
    public static final int CODE_FOURTH = 4;
    public static final int CODE_FIFTH = 5;
    /**
     * equals is not overridden, so two kinds are equal only if they are the same instance.
     */
    public static final ReportObjectKind KIND_NONE = new ReportObjectKind( CODE_NONE );
    public static final ReportObjectKind KIND_ONE = new ReportObjectKind( CODE_FIRST );
    public static final ReportObjectKind KIND_TWO = new ReportObjectKind( CODE_SECOND );
    public static final ReportObjectKind KIND_THREE = new ReportObjectKind( CODE_THIRD );
    public static final ReportObjectKind KIND_FOUR = new ReportObjectKind( CODE_FOURTH );
    public static final ReportObjectKind KIND_FIVE = new ReportObjectKind( CODE_FIFTH );
    /**
     * The code is set once in the constructor and never changed.
     */
    private int code;

    /**
     * <p>Constructor for the ReportObjectKind object.</p>
     * @param paramGivenCode The ReportObjectCode to use.
     */
    private ReportObjectKind( int paramGivenCode )
    {
        // The constructor is private, so the constants above are the only instances.
        this.code = paramGivenCode;
    }

    /**
     * <p>Returns the internal code that identifies this kind of ReportObjectKind.</p>
     * @return The internally assigned code for this item.
     */
    public int getCode()
    {
        return this.code;
    }
}
