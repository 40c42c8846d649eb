/*
 * Wraps an integer object code. Six known codes each have one shared instance, which fromCode
 * returns, so the isType checks can compare by identity. Any other code gets a new instance on
 * every call.
 */
package com.dranetor.reports.reportdefinition;

public class ObjectCode
{
   public static final int CODE_1536 = 1536;
   public static final int CODE_1793 = 1793;
   public static final int CODE_2048 = 2048;
   public static final int CODE_2049 = 2049;
   public static final int CODE_4096 = 4096;
   public static final int CODE_4097 = 4097;
   public static final ObjectCode TYPE_1536 = new ObjectCode(1536);
   public static final ObjectCode TYPE_1793 = new ObjectCode(1793);
   public static final ObjectCode TYPE_2048 = new ObjectCode(2048);
   public static final ObjectCode TYPE_2049 = new ObjectCode(2049);
   public static final ObjectCode TYPE_4096 = new ObjectCode(4096);
   public static final ObjectCode TYPE_4097 = new ObjectCode(4097);
   /**
    * Fixed at construction; the constructor is private, so fromCode is the only way to get an
    * instance from outside.
    */
   private int code = 0;

   private ObjectCode(int typeCode)
   {
      this.code = typeCode;
   }

   public static final ObjectCode fromCode(int code)
   {
      switch (code)
      {
         case 1536:
            return TYPE_1536;
         case 1793:
            return TYPE_1793;
         case 2048:
            return TYPE_2048;
         case 2049:
            return TYPE_2049;
         case 4096:
            return TYPE_4096;
         case 4097:
            return TYPE_4097;
         default:
            // Two calls with the same unknown code return distinct objects that are not ==.
            return new ObjectCode(code);
      }
   }

   public final int getCode()
   {
      return this.code;
   }

   public final boolean isType1793()
   {
      // True only for the shared instance, and fromCode(1793) always returns that instance.
      return this == TYPE_1793;
   }

   public final boolean isType2049()
   {
      return this == TYPE_2049;
   }

   public final boolean isType4097()
   {
      return this == TYPE_4097;
   }

   public final boolean isBelow4097()
   {
      // Compares numbers, so it also works for unshared codes; 4097 itself is neither below nor
      // above.
      return this.code < 4097;
   }

   public final boolean isAbove4097()
   {
      return this.code > 4097;
   }
}
