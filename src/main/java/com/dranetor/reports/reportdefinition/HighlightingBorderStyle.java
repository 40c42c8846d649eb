/*
 * Represents a highlighting border style as one of nine shared instances keyed by the integer
 * codes 0 to 8. fromCode maps a code to its shared instance, isValidCode tells whether a code lies
 * in that range, and toString gives a fixed name for each code. getCode returns the code given at
 * construction.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public final class HighlightingBorderStyle {
   public static final int DEFAULT_CODE = 0;
   public static final int NONE_CODE = 1;
   public static final int SINGLE_BOX_CODE = 2;
   public static final int DOUBLE_BOX_CODE = 3;
   public static final int SINGLE_UNDERLINE_CODE = 4;
   public static final int DOUBLE_UNDERLINE_CODE = 5;
   public static final int SINGLE_OVERLINE_CODE = 6;
   public static final int DOUBLE_OVERLINE_CODE = 7;
   public static final int SINGLE_BOX_DOUBLE_UNDERLINE_CODE = 8;
   public static final HighlightingBorderStyle DEFAULT = new HighlightingBorderStyle(0);
   public static final HighlightingBorderStyle NONE = new HighlightingBorderStyle(1);
   public static final HighlightingBorderStyle SINGLE_BOX = new HighlightingBorderStyle(2);
   public static final HighlightingBorderStyle DOUBLE_BOX = new HighlightingBorderStyle(3);
   public static final HighlightingBorderStyle SINGLE_UNDERLINE = new HighlightingBorderStyle(4);
   public static final HighlightingBorderStyle DOUBLE_UNDERLINE = new HighlightingBorderStyle(5);
   public static final HighlightingBorderStyle SINGLE_OVERLINE = new HighlightingBorderStyle(6);
   public static final HighlightingBorderStyle DOUBLE_OVERLINE = new HighlightingBorderStyle(7);
   public static final HighlightingBorderStyle SINGLE_BOX_DOUBLE_UNDERLINE = new HighlightingBorderStyle(8);
   private final int code;

   /**
    * Private, so outside code gets instances only from the constants or from fromCode.
    */
   private HighlightingBorderStyle(int code) {
      this.code = code;
   }

   /**
    * Codes 0 to 8 return the shared constants, so those results can be compared with ==. Any other
    * code fails the assertion and, if execution continues, yields a fresh instance that holds the
    * unknown code.
    */
   public static HighlightingBorderStyle fromCode(int code) {
      switch(code) {
      case 0:
         return DEFAULT;
      case 1:
         return NONE;
      case 2:
         return SINGLE_BOX;
      case 3:
         return DOUBLE_BOX;
      case 4:
         return SINGLE_UNDERLINE;
      case 5:
         return DOUBLE_UNDERLINE;
      case 6:
         return SINGLE_OVERLINE;
      case 7:
         return DOUBLE_OVERLINE;
      case 8:
         return SINGLE_BOX_DOUBLE_UNDERLINE;
      default:
         Assertions.check(false);
         return new HighlightingBorderStyle(code);
      }
   }

   /**
    * Accepts exactly the codes that fromCode maps to constants, so callers can check a code here
    * before passing it to fromCode.
    */
   public static boolean isValidCode(int code) {
      switch(code) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
         return true;
      default:
         return false;
      }
   }

   public int getCode() {
      return this.code;
   }

   /**
    * Example: fromCode(8).toString() gives singleBoxWithDoubleUnderline. A code outside 0 to 8
    * trips the assertion before any value is returned.
    */
   public String toString() {
      switch(this.code) {
      case 0:
         return "defaultBorderStyle";
      case 1:
         return "none";
      case 2:
         return "singleBox";
      case 3:
         return "doubleBox";
      case 4:
         return "singleUnderline";
      case 5:
         return "doubleUnderline";
      case 6:
         return "singleOverline";
      case 7:
         return "doubleOverline";
      case 8:
         return "singleBoxWithDoubleUnderline";
      default:
         Assertions.check(false, "Unexpected HighlightingBorderStyle");
         return "";
      }
   }
}
