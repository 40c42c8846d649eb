/*
 * Models a drawing that starts in one report section and ends in another, possibly the same one,
 * keeping its end point and the section it ends in. Construction registers the object with the end
 * section and sizes it from the start point to the end point, adding the heights of visible
 * sections on the way. Two save formats exist, writeTo/readFrom and write/read, and both store
 * section indexes rather than section objects. After loading, resolveSection or relinkSection must
 * run once all sections exist, to turn those indexes back into sections. setSection keeps each
 * section's object list in step with the section field.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.LineStyle;

import java.awt.Color;

public abstract class DrawingObject extends ReportObject {
	private ReportSection section = null;
	/**
	 * End point of the drawing, in the twip units of TwipPoint.
	 */
	private TwipPoint linePosition = TwipPoint.ORIGIN;
	private boolean sharedEdge = false;
	/**
	 * Index of the end section as last written or read; -1 until then.
	 */
	private int sectionIndex = -1;
	/**
	 * The index of the section the drawing starts in, as read; -1 until read.
	 */
	private int startIndex = -1;

	DrawingObject(ReportSection section) {
		super(section);
	}

	DrawingObject(ReportSection section, TwipPoint position, ReportSection endSection, TwipPoint endPosition) {
		// Defaults: no line, line width 20, a black line and no shared edge.
		this(section, position, endSection, endPosition, LineStyle.noLine, 20, Color.black, false);
	}

	/**
	 * The end section is set before adjustPosition runs, because the height sums section heights
	 * up to the end section's index.
	 */
	DrawingObject(ReportSection section, TwipPoint position, ReportSection endSection, TwipPoint endPosition, LineStyle lineStyle, int lineWidth, Color lineColor, boolean sharedEdge) {
		super(section);
		this.linePosition = endPosition;
		this.sharedEdge = sharedEdge;
		this.setSection(endSection);
		this.setLeft(position.x);
		this.setTop(position.y);
		this.format = this.format.withCanGrow(false);
		this.setLineWidth(lineWidth);
		this.setLineColor(lineColor);
		this.adjustPosition(section, position);
	}

	/**
	 * Unregisters from the end section before the base disposal, so the section no longer lists
	 * this object.
	 */
	public void dispose() {
		if (this.section != null) {
			this.section.removeObject(this);
			this.section = null;
		}

		super.dispose();
	}

	public ObjectLayoutState getLayoutState() {
		return null;
	}

	public boolean isLineObject() {
		return true;
	}

	public ReportSection getSection() {
		return this.section;
	}

	/**
	 * Moving to a new section removes the object from the old section's list and adds it to the
	 * new one; passing the current section does nothing, which avoids adding it twice.
	 */
	void setSection(ReportSection newSection) {
		if (this.section != newSection) {
			if (this.section != null) {
				this.section.removeObject(this);
			}

			this.section = newSection;
			if (this.section != null) {
				this.section.addObject(this);
			}
		}

	}

	public TwipPoint getLinePosition() {
		return this.linePosition;
	}

	void setLinePosition(TwipPoint position) {
		Assertions.check(position != null);
		this.linePosition = position;
	}

	public boolean isSharedEdge() {
		return this.sharedEdge;
	}

	void setSharedEdge(boolean sharedEdge) {
		this.sharedEdge = sharedEdge;
	}

	public Color getLineColor() {
		return this.adornment.getColor();
	}

	void setLineColor(Color color) {
		this.adornment = this.adornment.withColor(color);
	}

	public abstract LineStyle getLineStyle();

	abstract void setLineStyle(LineStyle lineStyle);

	public int getLineWidth() {
		return this.adornment.getLineWidth();
	}

	void setLineWidth(int width) {
		this.adornment = this.adornment.withLineWidth(width);
	}

	public boolean isMultiSection() {
		return false;
	}

	/**
	 * An empty or missing name falls back to a resource string, which is stored, so later calls
	 * return it without another lookup.
	 */
	public String getDisplayText() {
		String name = super.getDisplayText();
		if (name == null || name.length() == 0) {
			name = this.getResourceString("DRAWINGCAPITAL");
			this.setDisplayText(name);
		}

		return name;
	}

	void writeTo(ArchiveWriter writer, ReportContext2 context) throws SaveLoadException, ArchiveException {
		writer.startRecord(169, 1792, 1);
		super.writeTo(writer, context);
		// The index is computed from the context at save time and is kept in sectionIndex as well
		// as written.
		this.sectionIndex = context.indexOfSection(this.section);
		writer.writeInt(this.sectionIndex);
		this.linePosition.store(writer);
		writer.writeBoolean(this.sharedEdge);
		writer.endRecord();
	}

	/**
	 * Only the index is read here; resolveSection maps it to a section later.
	 */
	void readFrom(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException {
		reader.startRecord(169, 1792, 101);
		super.readFrom(reader, context);
		this.sectionIndex = reader.readInt();
		this.linePosition = TwipPoint.LoadFrom(reader);
		this.sharedEdge = reader.readBoolean();
		reader.endRecord();
	}

	/**
	 * Acts only when no end section is bound yet. An index above 0 and inside the section list
	 * picks that section; any other value, including 0, falls back to the parent section.
	 */
	void resolveSection() {
		super.resolveSection();
		ReportDefinition definition = this.getContext();
		if (this.section == null) {
			ReportSection resolved = null;
			if (this.sectionIndex > 0 && this.sectionIndex < definition.getSectionList().size()) {
				resolved = definition.getSectionAt(this.sectionIndex);
			}

			if (resolved == null) {
				resolved = this.getParentSection();
			}

			if (resolved != this.section) {
				this.setSection(resolved);
			}
		}

	}

	/**
	 * Binds the object to the start and end sections their indices name; where the end index
	 * names none, the drawing ends in the section it starts in.
	 */
	void relinkSection() {
		// An unset or out-of-range start index leaves the inherited section as it is.
		ReportDefinition definition = this.getContext();
		if (this.startIndex >= 0 && this.startIndex < definition.getSectionList().size()) {
			super.setSection(definition.getSectionAt(this.startIndex));
		}
		// Example: with 5 sections, index 4 binds section 4, while -1 or 5 binds the parent
		// section.
		boolean known = this.sectionIndex >= 0 && this.sectionIndex < definition.getSectionList().size();
		this.setSection(known ? definition.getSectionAt(this.sectionIndex) : this.getParentSection());
	}

	/**
	 * Height is the end y minus the start y, plus the height of each section from the start
	 * section's index up to but not including the end section's index, counted only if the section
	 * is not suppressed and its area is neither suppressed nor hidden. Example: start at y 100 in
	 * a visible 1000-twip section and end at y 300 in the next one, giving a height of 1200. Start
	 * and end in the same section add no heights. Width is end x minus start x.
	 */
	void adjustPosition(ReportSection startSection, TwipPoint position) {
		ReportContext2 context = this.getContext();
		Assertions.check(context != null);
		int relativeTop = this.linePosition.y - position.y;
		int startIndex = context.indexOfSection(startSection);
		int endIndex = context.indexOfSection(this.section);

		// add the heights of the visible sections lying between the start and end sections
		for(int index = startIndex; index < endIndex; ++index) {
			ReportSection current = context.getSectionAt(index);
			Assertions.check(current != null);
			ReportArea area = current.getArea();
			Assertions.check(area != null);
			if (!current.getSectionFormat().isSuppressed() && !area.getAreaFormat().isSuppressed() && !area.getAreaFormat().isHidden()) {
				relativeTop += current.getHeight();
			}
		}

		this.setHeight(relativeTop);
		this.setWidth(this.linePosition.x - position.x);
	}

	/**
	 * Field order here must match read: end section index, end point, shared-edge flag, then start
	 * section index.
	 */
	public void write(ArchiveWriter output) throws SaveLoadException, ArchiveException {
		super.write(output);
		ReportContext2 context = this.getContext();
		Assertions.check(context != null);
		output.writeInt(context.indexOfSection(this.section));
		this.linePosition.store(output);
		output.writeBoolean(this.sharedEdge);
		// The end section keeps the drawing, so the section it starts in is written too.
		output.writeInt(context.indexOfSection(this.getParentSection()));
	}

	void read(ArchiveReader input, FieldObjectSource source) throws ArchiveException, SaveLoadException {
		// The source must be a section, which the assertion checks.
		Assertions.check(source instanceof ReportSection);
		super.read(input, source);
		// As in readFrom, only the index is kept: the end section may not be read yet. The report
		// definition calls relinkSection once every section is read.
		this.sectionIndex = input.readInt();
		this.linePosition = TwipPoint.LoadFrom(input);
		this.sharedEdge = input.readBoolean();
		this.startIndex = input.readInt();
	}

	boolean isSectionBound() {
		return true;
	}
}
