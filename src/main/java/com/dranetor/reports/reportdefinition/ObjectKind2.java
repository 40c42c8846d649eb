/*
 * Wraps the kind codes 0 to 5 as six shared instances returned by fromCode. Any other code trips
 * an assertion and still gets a fresh, unshared instance.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public class ObjectKind2
{
   public static final int CODE_0 = 0;
   public static final int CODE_1 = 1;
   public static final int CODE_2 = 2;
   public static final int CODE_3 = 3;
   public static final int CODE_4 = 4;
   public static final int CODE_5 = 5;
   public static final ObjectKind2 KIND_0 = new ObjectKind2(0);
   public static final ObjectKind2 KIND_1 = new ObjectKind2(1);
   public static final ObjectKind2 KIND_2 = new ObjectKind2(2);
   public static final ObjectKind2 KIND_3 = new ObjectKind2(3);
   public static final ObjectKind2 KIND_4 = new ObjectKind2(4);
   public static final ObjectKind2 KIND_5 = new ObjectKind2(5);
   /**
    * Set once by the private constructor; getCode is the only way to read it.
    */
   private int code = 0;

   private ObjectKind2(int typeCode)
   {
      this.code = typeCode;
   }

   public static final ObjectKind2 fromCode(int code)
   {
      switch (code)
      {
         case 0:
            return KIND_0;
         case 1:
            return KIND_1;
         case 2:
            return KIND_2;
         case 3:
            return KIND_3;
         case 4:
            return KIND_4;
         case 5:
            return KIND_5;
         default:
            // Reached for codes outside 0 to 5, after the check has run.
            Assertions.check(false);
            return new ObjectKind2(code);
      }
   }

   public int getCode()
   {
      return this.code;
   }
}
