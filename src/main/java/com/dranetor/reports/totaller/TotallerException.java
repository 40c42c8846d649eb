/*
 * A CrystalException for totaller failures; each constructor passes its resources factory and key,
 * with an optional argument and cause, straight to the matching CrystalException constructor.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

public class TotallerException extends CrystalException {
   public TotallerException(CrystalResourcesFactory factory, String key) {
      super(factory, key);
   }

   public TotallerException(CrystalResourcesFactory factory, String key, Throwable cause) {
      super(factory, key, cause);
   }

   public TotallerException(CrystalResourcesFactory factory, String key, Object argument) {
      super(factory, key, argument);
   }

   public TotallerException(CrystalResourcesFactory factory, String key, Object argument, Throwable cause) {
      super(factory, key, argument, cause);
   }

   /**
    * Builds from an existing CrystalException through the matching superclass constructor.
    */
   public TotallerException(CrystalException cause) {
      super(cause);
   }
}
