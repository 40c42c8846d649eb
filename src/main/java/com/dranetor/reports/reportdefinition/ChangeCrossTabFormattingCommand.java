/*
 * Builds a command that overwrites a cross-tab's text formatting with a copy of the given options,
 * as undoable or not. The static create method checks the arguments, builds the command through
 * the private constructor and calls validate before returning it. Later, perform reads each
 * setting from the stored copy and writes it onto the target. It then sets the format source and
 * the apply flag and commits the target last.
 */
package com.dranetor.reports.reportdefinition;

import java.awt.Color;

public class ChangeCrossTabFormattingCommand extends CrossTabCommand {
	/**
	 * Private copy of the caller's options, made in the constructor, so later changes to the
	 * caller's object do not alter what perform applies.
	 */
	protected TextFormatOptions formatSettings;
	protected CrossTabFormatSource.Kind formatSource;
	protected boolean applyFormatting;

	/**
	 * Rejects null arguments and two inconsistent option sets: underlined text needs a rotation of
	 * at least 0, and suppressed text needs an unset value of at least 0. For example, underlined
	 * with rotation -1 throws InvalidArgumentException before any command is built.
	 */
	public static CrossTabCommand create(ReportDocument document, ChartDataSource crossTab, TextFormatOptions options, CrossTabFormatSource.Kind formatSource, boolean applyFormatting, boolean undoable) throws com.dranetor.reports.common.InvalidArgumentException {
		if (document != null && crossTab != null && options != null && formatSource != null && (!options.isUnderlined() || options.getRotation() >= 0) && (!options.isSuppressed() || options.getUnsetValue() >= 0)) {
			ChangeCrossTabFormattingCommand command = new ChangeCrossTabFormattingCommand(document, crossTab, options, formatSource, applyFormatting, undoable);
			command.validate();
			return command;
		} else {
			throw new com.dranetor.reports.common.InvalidArgumentException();
		}
	}

	private ChangeCrossTabFormattingCommand(ReportDocument document, ChartDataSource crossTab, TextFormatOptions options, CrossTabFormatSource.Kind formatSource, boolean applyFormatting, boolean undoable) {
		super(document, "ChangeCrossTabFormattingCommand", crossTab, undoable);
		this.formatSettings = new TextFormatOptions(options);
		this.formatSource = formatSource;
		this.applyFormatting = applyFormatting;
	}

	/**
	 * A copy whose condition set is null is refused, since perform passes that set straight to
	 * setBorders.
	 */
	public void validate() throws com.dranetor.reports.common.InvalidArgumentException {
		if (this.formatSettings.getConditionSet() == null) {
			throw new com.dranetor.reports.common.InvalidArgumentException();
		}
	}

	/**
	 * Copies each setting from the stored options onto the target; borderWidth takes the options'
	 * unset value, the same value create checks for suppressed text.
	 */
	protected void perform() {
		ChartDataSource crossTab = (ChartDataSource)this.getTarget();
		int lineStyle = this.formatSettings.getLineStyle();
		int borderWidth = this.formatSettings.getUnsetValue();
		boolean wordWrap = this.formatSettings.isWordWrap();
		boolean italic = this.formatSettings.isItalic();
		boolean tightHorizontal = this.formatSettings.isTightHorizontal();
		boolean tightVertical = this.formatSettings.isTightVertical();
		boolean bold = this.formatSettings.isBold();
		boolean dropShadow = this.formatSettings.isDropShadow();
		boolean closeBorder = this.formatSettings.isCloseBorder();
		Color color = this.formatSettings.getColor();
		CrossTabBorders borders = this.formatSettings.getConditionSet();
		boolean suppressed = this.formatSettings.isSuppressed();
		boolean underlined = this.formatSettings.isUnderlined();
		boolean canGrow = this.formatSettings.isCanGrow();
		boolean transparent = this.formatSettings.isTransparent();
		int fontSize = this.formatSettings.getFontSize();
		int rotation = this.formatSettings.getRotation();
		boolean noWrap = this.formatSettings.isNoWrap();
		boolean relative = this.formatSettings.isRelative();
		boolean rightToLeft = this.formatSettings.isRightToLeft();
		boolean vertical = this.formatSettings.isVertical();
		boolean readOnly = this.formatSettings.isReadOnly();
		boolean suppressObject = this.formatSettings.isSuppressObject();
		crossTab.setLineStyle(lineStyle);
		crossTab.setBorderWidth(borderWidth);
		crossTab.setWordWrap(wordWrap);
		crossTab.setItalic(italic);
		crossTab.setTightHorizontal(tightHorizontal);
		crossTab.setTightVertical(tightVertical);
		crossTab.setBold(bold);
		crossTab.setDropShadow(dropShadow);
		crossTab.setCloseBorder(closeBorder);
		crossTab.setColor(color);
		crossTab.setBorders(borders);
		crossTab.setSuppressed(suppressed);
		crossTab.setUnderlined(underlined);
		crossTab.setCanGrow(canGrow);
		crossTab.setTransparent(transparent);
		crossTab.setFontSize(fontSize);
		crossTab.setRotation(rotation);
		crossTab.setNoWrap(noWrap);
		crossTab.setRelative(relative);
		crossTab.setRightToLeft(rightToLeft);
		crossTab.setVertical(vertical);
		crossTab.setReadOnly(readOnly);
		crossTab.setSuppressObject(suppressObject);
		// The format source is set after all the individual settings, and commit comes last so it
		// sees every value written above.
		crossTab.setFormatSource(this.formatSource, true);
		crossTab.setApplyFormatting(this.applyFormatting);
		crossTab.commit();
	}
}
