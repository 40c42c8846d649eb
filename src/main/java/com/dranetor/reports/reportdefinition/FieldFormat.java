/*
 * Plain holder of a field's formatting, moved to and from an archive: colors, font, spacing,
 * alignment, visibility flags and a nested block of border options. read and write handle the
 * fields in one fixed order, with the border block in the middle, and each ends with endRecord.
 * Neither method opens a record, so the caller starts the record that these calls close.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.awt.Color;

public class FieldFormat
{

	/**
	 * Groups the border values, which sit together in the archive between the line spacing and the
	 * background color.
	 */
	class FormatOptions
	{
		public String name;
		public int width;
		public int height;
		public boolean underlined;
		public boolean strikeout;
		public boolean italicText;
		public boolean shown;
		public int leftPadding;
		public int topPadding;
	}

	Color foregroundColor;
	String fontName;
	boolean bold;
	int fontSize;
	boolean italic;
	int lineSpacing;
	FormatOptions border;
	Color backgroundColor;
	Color borderColor;
	boolean canGrow;
	boolean suppressed;
	int alignment;
	boolean visible;
	
	
	public void read(ArchiveReader reader, ReportContext2 reportContext) throws ArchiveException
	{
		foregroundColor = reader.readColor();
		fontName = reader.readString();
		bold = reader.readBoolean();
		fontSize = reader.readInt();
		italic = reader.readBoolean();
		lineSpacing = reader.readShort();
		// A new FormatOptions is made on every read, replacing any earlier one.
		border = new FormatOptions();
		border.name = reader.readString();
		border.width = reader.readInt();
		border.height = reader.readInt();
		border.underlined = reader.readBoolean();
		border.strikeout = reader.readBoolean();
		border.italicText = reader.readBoolean();
		border.shown = reader.readBoolean();
		border.leftPadding = reader.readShort();
		border.topPadding = reader.readShort();
		backgroundColor = reader.readColor();
		borderColor = reader.readColor();
		canGrow = reader.readBoolean();
		suppressed = reader.readBoolean();
		alignment = reader.readShort();
		visible = reader.readBoolean();
		// The order of reads above must match the order of writes in write exactly; adding or
		// moving one field means changing both methods.
		reader.endRecord();
	}
	/**
	 * border must be non-null here, set either by read or by the caller, or the first border
	 * access throws NullPointerException.
	 */
	public void write(ArchiveWriter writer, ReportContext2 reportContext) throws ArchiveException
	{
		writer.writeColor(foregroundColor);
		writer.writeString(fontName);
		writer.writeBoolean(bold);
		writer.writeInt(fontSize);
		writer.writeBoolean(italic);
		writer.writeShort(lineSpacing);
		writer.writeString(border.name);
		writer.writeInt(border.width);
		writer.writeInt(border.height);
		writer.writeBoolean(border.underlined);
		writer.writeBoolean(border.strikeout);
		writer.writeBoolean(border.italicText);
		writer.writeBoolean(border.shown);
		writer.writeShort(border.leftPadding);
		writer.writeShort(border.topPadding);
		writer.writeColor(backgroundColor);
		writer.writeColor(borderColor);
		writer.writeBoolean(canGrow);
		writer.writeBoolean(suppressed);
		writer.writeShort(alignment);
		writer.writeBoolean(visible);
		writer.endRecord();
	}


	
}
