/*
 * Defines a fixed set of option values, each wrapping an int code, with conversions from int and
 * from text and back to text. Because _fieldHeading equals _tieldHeading, code 2 has two public
 * constants, tieldHeading and fieldHeading, which are separate instances. from_int and from_string
 * both return fieldHeading for code 2, so compare options by value() rather than by reference.
 */
package com.dranetor.proxy.remoteagent;

public final class ModifyAliasRequestOptions
{
   public static final int _tableAlias      = 1;
   public static final int _tieldHeading    = 2;
   public static final int _fieldHeading    = _tieldHeading;


   public static final ModifyAliasRequestOptions tableAlias      = new ModifyAliasRequestOptions(_tableAlias);
   public static final ModifyAliasRequestOptions tieldHeading      = new ModifyAliasRequestOptions(_tieldHeading);
   public static final ModifyAliasRequestOptions fieldHeading    = new ModifyAliasRequestOptions(_fieldHeading);


   private int code;


   private ModifyAliasRequestOptions(int code)
   {
      this.code = 1;
      this.code = code;
   }


   /**
    * Code 1 gives tableAlias and code 2 gives fieldHeading; any other code throws
    * IndexOutOfBoundsException.
    */
   public static final ModifyAliasRequestOptions from_int(int value)
   {
      switch ( value)
      {
         case _tableAlias :
            return tableAlias;
         case _tieldHeading :
            return fieldHeading;
      }
      throw new IndexOutOfBoundsException();
   }


   /**
    * Matching is exact and case-sensitive, so toString output such as tableAlias is rejected here.
    * Other text throws IndexOutOfBoundsException, and null throws NullPointerException.
    */
   public static final ModifyAliasRequestOptions from_string(String value)
   {
      if (value.equals("TableAlias") )
      {
         return tableAlias;
      }
	   else
         if (value.equals("TieldHeading") )
      {
         return fieldHeading;
      }
	   else
      {
         throw new IndexOutOfBoundsException();
      }
   }


   /**
    * Every constant has code 1 or 2, so the final return of null is not reached through the public
    * constants.
    */
   public String toString()
   {
      switch (this.code)
      {
         case _tableAlias:
            return "tableAlias";
         case _tieldHeading:
            return "fieldHeading";
      }
      return null;
   }


   public int value()
   {
      return this.code;
   }
}
