/*
 * Serves as the base for commands that change a text object's paragraphs, and supplies their undo
 * by snapshot. saveState marks setup as done and writes the current paragraph list into an
 * in-memory archive. undo refuses to run unless saveState ran first; it then reads the archive
 * back into a new paragraph list, puts that list on the text object and fires an object-changed
 * event. Subclasses supply perform and validate. The two nested helpers hold static argument
 * checks that throw InvalidArgumentException with a resource key.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.enums.LineSpacingType;
import com.dranetor.reports.common.memory.MemoryStream;
import com.dranetor.reports.reportdefinition.events.ReportObjectEvent;

import java.io.IOException;
import java.io.InputStream;

public abstract class ParagraphFormattingCommand extends CrossTabCommand {
	/**
	 * Snapshot of the paragraphs taken by saveState; it is null before that and after dispose, and
	 * restoreState then throws.
	 */
	private InputStream savedState;
	/**
	 * Set by saveState; undo checks it so that undo never runs before a snapshot has been taken.
	 */
	private boolean setUpDone = false;

	ParagraphFormattingCommand(ReportDocument document, String name, TextObject textObject, boolean undoable) {
		super(document, name, textObject, undoable);
	}

	void validateState() throws CrystalException {
		this.validate();
	}

	void saveState() throws CrystalException {
		this.setUpDone = true;
		this.serializeState();
	}

	protected void undo() throws CrystalException {
		if (!this.setUpDone) {
			throw new com.dranetor.reports.common.InvalidArgumentException(ReportDefinitionResources.getFactory(), "Programmer error: default setup behaviour changed without changing default undo behaviour");
		} else {
			this.restoreState();
		}
	}

	protected void dispose() {
		this.savedState = null;
	}

	// writes the current paragraphs into an in-memory stream so undo can restore them
	private final void serializeState() throws CrystalException {
		TextObject textObject = (TextObject)this.getTarget();
		ParagraphList paragraphs = textObject.getParagraphs();
		MemoryStream buffer = new MemoryStream();
		// The archive is written with 1792 here, the same value restoreState reads it back with.
		ArchiveWriter output = new ArchiveWriter(buffer, 1792);

		try {
			try {
				paragraphs.write(output);
				// Any IOException from writing or closing becomes a ReportDefinitionException with
				// key ReportModificationError2, carrying the command name and the object name as
				// arguments.
				this.savedState = buffer.getInputStream();
			} catch (IOException e) {
				String[] args = new String[]{this.getCommandName(), textObject.getName()};
				throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", args);
			}
		} finally {
			// The writer is closed before the buffer it writes into.
			if (output != null) {
				output.close();
			}

			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
				String[] args = new String[]{this.getCommandName(), textObject.getName()};
				throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", args);
			}
		}

	}

	private void restoreState() throws CrystalException {
		TextObject textObject = (TextObject)this.getTarget();
		if (this.savedState == null) {
			String[] args = new String[]{this.getCommandName(), textObject.getName()};
			throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", args);
		} else {
			ParagraphList restored = new ParagraphList();

			try {
				// The stream is rewound first so reading starts at the beginning of the snapshot.
				this.savedState.reset();
			} catch (IOException e) {
				String[] args = new String[]{this.getCommandName(), textObject.getName()};
				throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", args);
			}

			ArchiveReader input = new ArchiveReader(this.savedState, 1792);

			try {
				// Paragraphs are read into a new list bound to the text object's section, and they
				// replace the object's list only after reading has finished.
				restored.read(input, textObject.getSection());
			} finally {
				if (input != null) {
					input.close();
				}

				try {
					if (this.savedState != null) {
						this.savedState.close();
					}
				} catch (IOException e) {
					String[] args = new String[]{this.getCommandName(), textObject.getName()};
					throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", args);
				}
			}

			textObject.setParagraphs(restored);
			// Listeners learn of the restored paragraphs through an object-changed event.
			this.getDocument().fireChange(ChangeType.OBJECT_CHANGED, new ReportObjectEvent(textObject));
		}
	}

	protected static class ParagraphValidator {
		private static final int DEFAULT_INDEX = 0;

		public static void validateParagraphNumber(int paragraph, TextObject textObject) throws com.dranetor.reports.common.InvalidArgumentException {
			int count = textObject.getParagraphs().getCount();
			if (paragraph < 0 || paragraph >= count) {
				throw new com.dranetor.reports.common.InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidParagraphNumberError");
			}
		}

		/**
		 * Besides any valid index, -1 and the count itself pass. For example, with 3 paragraphs
		 * the values -1, 0, 1, 2 and 3 pass and 4 fails.
		 */
		public static void validateOptionalParagraph(int paragraph, TextObject textObject) throws com.dranetor.reports.common.InvalidArgumentException {
			if (paragraph != -1 && paragraph != textObject.getParagraphs().getCount()) {
				validateParagraphNumber(paragraph, textObject);
			}

		}

		/**
		 * The paragraph index must already be valid, since it is used to fetch the paragraph
		 * before the tab stop is checked.
		 */
		public static void validateTabStop(int paragraph, int tabStop, TextObject textObject) throws com.dranetor.reports.common.InvalidArgumentException {
			int tabCount = textObject.getParagraphs().getParagraph(paragraph).getTabCount();
			if (tabStop < 0 || tabStop >= tabCount) {
				throw new com.dranetor.reports.common.InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidTabStopNumberError");
			}
		}

		/**
		 * Checks run in order and only the first failure is reported. Example with width 1440,
		 * left 200 and right 200: a first-line indent of 100 passes, and 1100 exceeds the width.
		 * An indent of -300 makes first-line plus left equal -100 and fails as too small, while
		 * -200 passes, so a hanging indent down to minus the left indent is allowed.
		 */
		public static void validateIndents(ReportObject reportObject, int firstLineIndent, int leftIndent, int rightIndent) throws com.dranetor.reports.common.InvalidArgumentException {
			int width = reportObject.getWidth();
			String errorKey = null;
			Object[] errorArgs = new Object[0];
			if (leftIndent < 0) {
				errorKey = "InvalidIndentation";
				errorArgs = new Object[]{"LeftIndent"};
			} else if (rightIndent < 0) {
				errorKey = "InvalidIndentation";
				errorArgs = new Object[]{"RightIndent"};
			} else if (width < rightIndent + leftIndent + 0) {
				errorKey = "LeftAndRightIndentsTooLarge";
			} else if (width < rightIndent + leftIndent + firstLineIndent + 0) {
				errorKey = "InvalidIndentation";
				errorArgs = new Object[]{"FirstLineIndent"};
			} else if (firstLineIndent + leftIndent < 0) {
				errorKey = "FirstLineIndentIsTooSmall";
			}

			if (errorKey != null) {
				throw new com.dranetor.reports.common.InvalidArgumentException(ReportDefinitionResources.getFactory(), errorKey, errorArgs);
			}
		}

		/**
		 * Only the multiple spacing type is bounded, needing a value of at least 1; other types
		 * accept any value.
		 */
		public static void validateLineSpacing(LineSpacingType type, int value) throws com.dranetor.reports.common.InvalidArgumentException {
			if (type == LineSpacingType.multiple && value < 1) {
				throw new com.dranetor.reports.common.InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidLineSpacingValue");
			}
		}
	}

	protected static class TextValidator {
		private static final int MIN_CHARACTER_SPACING = 0;
		private static final int MAX_CHARACTER_SPACING = 500;

		/**
		 * The bounds are inclusive, so 0 and 500 pass and 501 fails.
		 */
		public static void validateCharacterSpacing(int spacing) throws com.dranetor.reports.common.InvalidArgumentException {
			if (spacing < 0 || spacing > 500) {
				throw new com.dranetor.reports.common.InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidCharacterSpacing");
			}
		}

		/**
		 * The index must lie between 0 and length - 1, so a length of 0 rejects every index.
		 */
		public static void validateTextSelection(int index, int length) throws com.dranetor.reports.common.InvalidArgumentException {
			if (index < 0 || index >= length) {
				throw new com.dranetor.reports.common.InvalidArgumentException(ReportDefinitionResources.getFactory(), "InvalidTextSelectionIndices");
			}
		}
	}
}
