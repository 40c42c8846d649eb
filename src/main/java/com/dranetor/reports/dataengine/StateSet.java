package com.dranetor.reports.dataengine;

import java.util.HashSet;

/**
 * A set of viewer state markers (ViewerState): a marker is in the state while the set holds it.
 */
public class StateSet extends HashSet
{
}
