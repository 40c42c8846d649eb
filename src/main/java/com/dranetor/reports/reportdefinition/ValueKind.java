package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

/**
 * Typed wrapper for an int code. Each code from -1 to 11 has one shared instance returned by
 * fromCode, so those instances can be compared with ==. Any other code yields a fresh instance;
 * compare those by getCode().
 */
public final class ValueKind
{
  public static final int NONE_VALUE  = -1;
  public static final int GOTO_VALUE  = 1;
  public static final int TRY_VALUE   = 2;
  public static final int ELSE_VALUE  = 3;
  public static final int IF_VALUE    = 4;
  public static final int DO_VALUE    = 5;
  public static final int LONG_VALUE  = 6;
  public static final int VOID_VALUE  = 7;
  public static final int CASE_VALUE  = 8;
  public static final int BYTE_VALUE  = 9;
  public static final int INT_VALUE   = 10;
  public static final int CHAR_VALUE  = 11;

  public static final ValueKind NONE_TYPE = new ValueKind(NONE_VALUE);
  public static final ValueKind GOTO_TYPE = new ValueKind(GOTO_VALUE);
  public static final ValueKind TRY_TYPE = new ValueKind(TRY_VALUE);
  public static final ValueKind ELSE_TYPE = new ValueKind(ELSE_VALUE);
  public static final ValueKind IF_TYPE = new ValueKind(IF_VALUE);
  public static final ValueKind DO_TYPE = new ValueKind(DO_VALUE);
  public static final ValueKind LONG_TYPE = new ValueKind(LONG_VALUE);
  public static final ValueKind VOID_TYPE = new ValueKind(VOID_VALUE);
  public static final ValueKind CASE_TYPE = new ValueKind(CASE_VALUE);
  public static final ValueKind BYTE_TYPE = new ValueKind(BYTE_VALUE);
  public static final ValueKind INT_TYPE = new ValueKind(INT_VALUE);
  public static final ValueKind CHAR_TYPE = new ValueKind(CHAR_VALUE);


  private int code = NONE_VALUE;


  private ValueKind(int code)
  {
    this.code = code;
  }

  /**
   * Codes -1 through 11 map to their shared constants. Any other value trips the assertion and, if
   * that does not throw, falls through to a new instance that is never == to a constant.
   */
  public static final ValueKind fromCode(int code)
  {
    switch(code)
    {
    case NONE_VALUE: return NONE_TYPE;
    case GOTO_VALUE: return GOTO_TYPE;
    case TRY_VALUE: return TRY_TYPE;
    case ELSE_VALUE: return ELSE_TYPE;
    case IF_VALUE: return IF_TYPE;
    case DO_VALUE: return DO_TYPE;
    case LONG_VALUE: return LONG_TYPE;
    case VOID_VALUE: return VOID_TYPE;
    case CASE_VALUE: return CASE_TYPE;
    case BYTE_VALUE: return BYTE_TYPE;
    case INT_VALUE: return INT_TYPE;
    case CHAR_VALUE: return CHAR_TYPE;
    default: 
      Assertions.check(false);
    }
    
    // codes without a shared instance get a new one
    return new ValueKind(code);
  }

  public int getCode()
  {
    return this.code;
  }
}
