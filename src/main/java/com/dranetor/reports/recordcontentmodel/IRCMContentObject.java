/*
 * Declares a content object that nests: contained objects and container-level objects are each
 * read through a count and an index getter, and those four calls may throw. It also gives its
 * position, two minimum sizes, three suppression flags with the formula text, keep-together and
 * can-grow flags, adornments and a java.awt background colour.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.TwipPoint;

import java.awt.Color;

public abstract interface IRCMContentObject extends IRCMObject
{
  public abstract int getContainedObjectCount()
    throws CrystalException;

  public abstract IRCMContentObject getContainedObject(int index)
    throws CrystalException;

  public abstract int getContainerLevelObjectCount()
    throws CrystalException;

  public abstract IRCMContentObject getContainerLevelObject(int index)
    throws CrystalException;

  public abstract TwipPoint getPosition();

  public abstract TwipSize getMinimumContentSize();

  public abstract TwipSize getMinimumFullSize();

  public abstract boolean suppressed();

  public abstract boolean suppressedByDesign();

  public abstract boolean suppressedByFormula();

  public abstract String getSuppressionFormula();

  public abstract boolean keepTogether();

  public abstract boolean canGrow();

  public abstract IRCMAdornments getAdornments();

  public abstract Color getBackgroundColour();
}
