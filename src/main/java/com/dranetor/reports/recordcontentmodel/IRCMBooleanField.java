/*
 * Declares a boolean field that gives its display properties, its value and its simple text
 * content; both content getters may throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMBooleanField extends IRCMFieldObject
{
  public abstract IRCMBooleanProperties booleanProperties();

  public abstract boolean getValue()
    throws CrystalException;

  public abstract IRCMSimpleTextContent getSimpleContent()
    throws CrystalException;
}
