package com.dranetor.sdk.occa.report.application;

/**
 * The kinds of controller events; a() is the code by which a controller picks the listener's
 * callback (0 added, 1 adding, 3 changed, 4 changing, 5 data source changed, 8 removed,
 * 9 removing, 10 data source changing).
 */
final class by
{
    static final by else_ = new by(0);
    static final by case_ = new by(3);
    static final by a = new by(4);
    static final by j = new by(5);
    static final by if_ = new by(10);

    private final int code;

    private by(int code)
    {
        this.code = code;
    }

    int a()
    {
        return code;
    }
}
