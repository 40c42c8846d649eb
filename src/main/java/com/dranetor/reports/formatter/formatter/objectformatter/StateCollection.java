/*
 * Keeps a map of child format states, keyed by arbitrary objects, on top of a ChildFormat node.
 * The collection counts as complete once any stored state is complete, and it falls back to the
 * node's own completeness when the map is empty. describe appends each key and its state, indented
 * further, after the base description.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StateCollection extends ChildFormat
{
  private final Map states;

  public StateCollection(int level, ChildFormat container)
  {
    this(level, container, null);
  }

  public StateCollection(int level, ChildFormat container, Map states) {
    super(level, container);
    // The given map's entries are copied into a new map, so later changes to that map do not reach
    // this collection; null starts it empty.
    this.states = new HashMap();
    if (states != null)
      this.states.putAll(states);
  }

  public void putState(Object key, ChildFormat state) {
    this.states.put(key, state);
  }

  public ChildFormat getState(Object key) {
    return (ChildFormat)this.states.get(key);
  }

  void removeState(Object key) {
    this.states.remove(key);
  }

  Map getStates() {
    // Callers get a read-only view; changes go through putState and removeState.
    return Collections.unmodifiableMap(this.states);
  }

  public boolean isComplete()
  {
    if (this.states.isEmpty()) {
      return super.isComplete();
    }
    Iterator states = this.states.values().iterator();
    while (states.hasNext()) {
      ChildFormat state = (ChildFormat)states.next();
      // A single complete state is enough; the remaining states are not checked.
      if (state.isComplete()) {
        return true;
      }
    }
    return false;
  }

  public String toString()
  {
    return describe("");
  }

  public String describe(String indent) {
    StringBuffer sb = new StringBuffer();
    sb.append(super.describe(indent));
    sb.append(getLineSeparator(indent));
    sb.append(describeStates(indent));
    return sb.toString();
  }

  private String describeStates(String indent) {
    StringBuffer sb = new StringBuffer();
    String stateIndent = indent + "      ";
    // Keys come out in HashMap order, which is unspecified.
    Iterator keys = this.states.keySet().iterator();
    while (keys.hasNext()) {
      Object key = keys.next();
      sb.append(stateIndent + "key: " + key.toString() + "\n");
      ChildFormat state = getState(key);
      sb.append(stateIndent + "state: " + "\n");
      sb.append(state.describe(stateIndent));
    }
    return sb.toString();
  }

  protected String getLineSeparator(String theIndent)
  {
    return "\n";
  }
}
