/*
 * Holds a single shared StateSet, created lazily by getInstance, and three marker StateSets set
 * through static setters. Each has method returns false until getInstance has created the shared
 * set. After that, it reports whether the shared set contains the matching marker. reset empties
 * the shared set but keeps the same instance.
 */
package com.dranetor.reports.dataengine;

public class ViewerState {
	
	/**
	 * The markers start null and change only through the setters. hasPrimary and the others read
	 * whatever marker is current at the time of the call.
	 */
	static StateSet primary = null;
	static StateSet secondary = null;
	static StateSet tertiary = null;
	static StateSet instance = null;

	public static void setPrimary(StateSet primary) {
		ViewerState.primary = primary;
	}

	public static void setSecondary(StateSet secondary) {
		ViewerState.secondary = secondary;
	}

	public static void setTertiary(StateSet tertiary) {
		ViewerState.tertiary = tertiary;
	}
	
	public static StateSet getInstance() {
		if (instance == null) {
			instance = new StateSet();
		}
		return instance;
	}
	
	public static boolean hasPrimary() {
		if (instance == null) {
			return false;
		}
		return instance.contains(primary);
	}
	
	public static boolean hasSecondary() {
		if (instance == null) {
			return false;
		}
		return instance.contains(secondary);
	}
	
	public static boolean hasTertiary() {
		if (instance == null) {
			return false;
		}
		return instance.contains(tertiary);
	}
	
	public static void reset() {
		if (instance != null) {
			instance.clear();
		}
	}

}
