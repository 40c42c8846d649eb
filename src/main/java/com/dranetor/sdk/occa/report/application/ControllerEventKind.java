/*
 * Five instances with fixed codes stand for event kinds; a() returns the code, and the private
 * constructor keeps the set closed. Of the codes listed above, 1, 8 and 9 have no instance here.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * The kinds of controller events; a() is the code by which a controller picks the listener's
 * callback (0 added, 1 adding, 3 changed, 4 changing, 5 data source changed, 8 removed,
 * 9 removing, 10 data source changing).
 */
final class ControllerEventKind
{
    static final ControllerEventKind else_ = new ControllerEventKind(0);
    static final ControllerEventKind case_ = new ControllerEventKind(3);
    static final ControllerEventKind a = new ControllerEventKind(4);
    static final ControllerEventKind j = new ControllerEventKind(5);
    static final ControllerEventKind if_ = new ControllerEventKind(10);

    private final int code;

    private ControllerEventKind(int code)
    {
        this.code = code;
    }

    int a()
    {
        return code;
    }
}
