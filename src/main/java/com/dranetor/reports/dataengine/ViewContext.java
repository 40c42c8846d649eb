/*
 * Holds the report settings for a view, plus an optional mutable ReportAlert view. equals and
 * hashCode use only the settings, so two contexts with different views are equal. DEFAULT wraps
 * ReportSettings.ROOT.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.reportdefinition.ReportAlert;

public class ViewContext {

	public static final ViewContext DEFAULT = new ViewContext(ReportSettings.ROOT);

	private final ReportSettings settings;

	private ReportAlert view;

	public ViewContext(ReportSettings settings) {
		super();
		// A null settings becomes ReportSettings.ROOT, so settings is never null and equals and
		// hashCode can use it directly.
		this.settings = (settings == null) ? ReportSettings.ROOT : settings;
		// The view starts null and is set only through setView.
		this.view = null;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o != null && getClass() == o.getClass()) {
			ViewContext other = (ViewContext) o;
			return settings.equals(other.settings);
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		return settings.hashCode();
	}


	public String toString() {
		return "ViewContext (" + settings.toString() + ")";
	}

	public ReportSettings getSettings() {
		return settings;
	}

	public ReportAlert getView() {
		return view;
	}

	public void setView(ReportAlert view) {
		this.view = view;
	}
	
	/**
	 * True only when the settings level is above zero.
	 */
	public boolean hasEntries() {
		return settings.getLevel() > 0;
	}
	

}
