/*
 * Int-backed constant type with shared instances for codes 0 to 4; fromInt maps a code to its
 * instance so that known values can be compared by identity, and getValue returns the code.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public final class IntConstantEnum
{
   public static final int VALUE_ZERO = 0;
   public static final int VALUE_ONE = 1;
   public static final int VALUE_TWO = 2;
   public static final int VALUE_THREE = 3;
   public static final int VALUE_FOUR = 4;
   public static final IntConstantEnum ZERO = new IntConstantEnum(0);
   public static final IntConstantEnum ONE = new IntConstantEnum(1);
   public static final IntConstantEnum TWO = new IntConstantEnum(2);
   public static final IntConstantEnum THREE = new IntConstantEnum(3);
   public static final IntConstantEnum FOUR = new IntConstantEnum(4);
   private int value = 0;

   private IntConstantEnum(int value)
   {
      this.value = value;
   }

   /**
    * Any code outside 0 to 4 fails the assertion check and, if execution continues, returns a new
    * instance that is not identical to any constant, e.g. fromInt(7).getValue() gives 7.
    */
   public static final IntConstantEnum fromInt(int value)
   {
      switch (value)
      {
         case 0:
            return ZERO;
         case 1:
            return ONE;
         case 2:
            return TWO;
         case 3:
            return THREE;
         case 4:
            return FOUR;
         default:
            Assertions.check(false);
            return new IntConstantEnum(value);
      }
   }

   public int getValue()
   {
      return this.value;
   }
}
