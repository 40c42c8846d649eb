package com.dranetor.reports.formatter.formatter.blocks;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * A set of options to control how the line algorithm works. The options
 * can be written to and read from a Properties object, and saved to a file.
 */
public class LineAlgoOptions
{
	/**
	 * Default value of the empty line height threshold.
	 */
	public static final int DEFAULT_EMPTY_LINE_HEIGHT = 20;
	
	/**
	 * Flag indicating whether the shortest object key height should be used
	 * to detect multi-line objects. If false, then the verticalDelta will
	 * be used to detect multi-line objects.
	 */
	private boolean useShortestObjectForDelta;
	
	/**
	 * The value to be used for determining multi-line objects. If useShortestObjectForDelta
	 * is set, then this value is not used. It defaults to Integer.MAX_VALUE.
	 */
	private int verticalDelta;
	
	/**
	 * Should single-line object tops be aligned to the baseline?
	 */
	private boolean alignObjectsToBaseline;
	
	/**
	 * Whether special objects, which stick out vertically into the next line,
	 * should be repositioned to line up with the first line.
	 */
	private boolean processSpecialObjects;
	
	/**
	 * If the top of a special object is equal to the top of the section it is in,
	 * it is moved to align with the top of the line.
	 */
	private boolean topAlignSpecialObjects;
	
	/**
	 * Indicates whether to attempt to reuse a line as a "spacing"
	 * line to represent empty lines.
	 */
	private boolean createEmptyLinesForSpacing;
	
	/**
	 * Indicates whether vertical anchoring should be applied to repositioning
	 * of special objects.
	 */
	private boolean useAnchoringForSpecialObjects;
	
	/**
	 * The number of new lines to support when creating a reusable spacing
	 * line.
	 */
	private int spacingLines;
	
	/**
	 * If this flag is set to true then overlapping objects will not be
	 * reformatted.
	 */
	private boolean doNotResolveObjectOverlaps;
	
	/**
	 * Used as an adjustment factor for horizontal placement of horizontally
	 * overlapping objects.
	 */
	private int horzOverlapAdjustment;
	
	/**
	 * The adjustment to use for vertical overlap values.
	 */
	private int vertOverlapAdjustment;
	
	/**
	 * The height up to which lines at the beginning of a section are
	 * treated as empty.
	 */
	private int emptyLineHeightThreshold;
	
	/**
	 * The keys used in loading and saving options to and from streams.
	 */
	private final static String USE_SHORTEST_DELTA_KEY = "useShortestObjectForDelta";
	/**
	 * These strings are the property names in saved files. Renaming one makes loadFromProperties
	 * skip that entry in files written under the old name, and the field keeps its current value.
	 */
	private final static String VERTICAL_DELTA_KEY = "verticalDelta";
	private final static String ALIGN_BASELINE_KEY = "alignObjectsToBaseline";
	private final static String PROCESS_SPECIAL_OBJECTS_KEY = "processSpecialObjects";
	private final static String TOP_ALIGN_SPECIAL_KEY = "topAlignSpecialObjects";
	private final static String EMPTY_LINES_FOR_SPACING_KEY = "createEmptyLinesForSpacing";
	private final static String ANCHORING_SPECIAL_KEY = "useAnchoringForSpecialObjects";
	private final static String HORZ_OVERLAP_ADJUSTMENT_KEY = "horzOverlapAdjustment";
	private final static String VERT_OVERLAP_ADJUSTMENT_KEY = "vertOverlapAdjustment";
	private final static String EMPTY_LINE_HEIGHT_THRESHOLD_KEY = "emptyLineHeightThreshold";
	/**
	 * spacingLines has no key. It is never written by toProperties or read by loadFromProperties,
	 * so a loaded object keeps whatever spacingLines it already had.
	 */
	private final static String DO_NOT_RESOLVE_OVERLAPS_KEY = "doNotResolveObjectOverlaps";

	
	/**
	 * Constructs a new LineAlgoOptions object, initializing default values.
	 */
	public LineAlgoOptions() {
		// The shortest-object rule starts on, so verticalDelta has no effect until
		// setUseShortestObjectForDelta(false) is called.
		verticalDelta = Integer.MAX_VALUE;
		useShortestObjectForDelta = true;
		alignObjectsToBaseline = true;
		processSpecialObjects = true;
		topAlignSpecialObjects = true;
		createEmptyLinesForSpacing = true;
		useAnchoringForSpecialObjects = false;
		spacingLines = 5;
		doNotResolveObjectOverlaps = false;
		horzOverlapAdjustment = 0;
		vertOverlapAdjustment = 0;
		emptyLineHeightThreshold = DEFAULT_EMPTY_LINE_HEIGHT;
	}

	/**
	 * Sets the first six options from the arguments and the rest to the same values as the
	 * no-argument constructor. doNotResolveObjectOverlaps is not assigned here and keeps Java's
	 * default of false, which matches that constructor.
	 */
	public LineAlgoOptions(boolean useShortestObj, int verticalDelta, boolean alignBaseline,
						boolean processSpecialObjects, boolean topAlignSpecial, boolean createEmptyLinesForSpacing)
	{
		this.verticalDelta = verticalDelta;
		this.useShortestObjectForDelta = useShortestObj;
		this.alignObjectsToBaseline = alignBaseline; 
		this.processSpecialObjects = processSpecialObjects;
		this.topAlignSpecialObjects = topAlignSpecial;
		this.createEmptyLinesForSpacing = createEmptyLinesForSpacing;
		this.useAnchoringForSpecialObjects = false;
		spacingLines = 5;
		horzOverlapAdjustment = 0;
		vertOverlapAdjustment = 0;
		emptyLineHeightThreshold = DEFAULT_EMPTY_LINE_HEIGHT;
	}

	/**
	 * Copies every option from other. All fields are primitives, so later changes to either object
	 * do not affect the other. Throws NullPointerException if other is null.
	 */
	public LineAlgoOptions(LineAlgoOptions other)
	{
		copyFrom(other);
	}


	/**
	 * Overwrites every option with the value from other. A new option field must be copied here,
	 * set in both constructors, and, if it should persist, added to toProperties and
	 * loadFromProperties.
	 */
	public void copyFrom(LineAlgoOptions other)
	{
		verticalDelta = other.verticalDelta;
		useShortestObjectForDelta = other.useShortestObjectForDelta;
		alignObjectsToBaseline = other.alignObjectsToBaseline; 
		processSpecialObjects = other.processSpecialObjects;
		topAlignSpecialObjects = other.topAlignSpecialObjects;
		createEmptyLinesForSpacing = other.createEmptyLinesForSpacing;
		useAnchoringForSpecialObjects = other.useAnchoringForSpecialObjects;
		spacingLines = other.spacingLines;
		horzOverlapAdjustment = other.horzOverlapAdjustment;
		vertOverlapAdjustment = other.vertOverlapAdjustment;
		emptyLineHeightThreshold = other.emptyLineHeightThreshold;
		doNotResolveObjectOverlaps = other.doNotResolveObjectOverlaps;
	}

	/**
	 * Checks to see whether we should use the shortest object key height to
	 * detect multi-line objects.
	 * 
	 * @return True to use the shortest object key height; false if the
	 * verticalDelta should be used.
	 */
	public final boolean isUseShortestObjectForDelta() {
		return useShortestObjectForDelta;
	}
	
	/**
	 * Sets a flag indicating that we should use the shortest object for
	 * determining multi-line objects. If this flag is set, then the value
	 * returned by getVerticalDelta() will not be used.
	 * 
	 * @param useShort The new value.
	 */	
	public final void setUseShortestObjectForDelta(boolean useShort) {
		this.useShortestObjectForDelta = useShort;
	}

	/**
	 * Returns the delta value to use for determining multi-line objects.
	 * 
	 * @return The value to use for determining multi-line objects;
	 * Integer.MAX_VALUE unless it has been set otherwise.
	 */
	public final int getVerticalDelta() {
		return verticalDelta;
	}
	
	/**
	 * Sets the vertical delta value to use for determining multi-line objects.
	 * This value will only be used if useShortestObjectForDelta is set to false.
	 * 
	 * @param newVal The new value to use.
	 */
	public final void setVerticalDelta(int newVal) {
		verticalDelta = newVal;
	}

	/**
	 * Indicates whether single-line object tops should be aligned to
	 * the baseline.
	 * 
	 * @return True if they should be; false otherwise.
	 */
	public final boolean isAlignObjectsToBaseline() {
		return alignObjectsToBaseline;
	}
	
	/**
	 * Sets whether single-line object tops should be aligned to the
	 * baseline.
	 * 
	 * @param aligned The new value
	 */
	public final void setAlignObjectsToBaseline(boolean aligned) {
		alignObjectsToBaseline = aligned;
	}

	/**
	 * Indicates whether special objects - which stick out vertically to the
	 * next line - should be repositioned to line up better with the first line.
	 * 
	 * @return True to align; false to just position them as is.
	 */
	public final boolean isProcessSpecialObjects() {
		return processSpecialObjects;
	}
	
	/**
	 * Sets whether special objects - which stick out vertically to the next
	 * line - should be repositioned to better align with the first line.
	 * 
	 * @param processProperly A flag indicating whether special objects should
	 * be repositioned to align with the first line.
	 */
	public final void setProcessSpecialObjects(boolean processProperly) {
		processSpecialObjects = processProperly;
	}

	/**
	 * Indicates whether special objects that have a top equal to the top
	 * of the section they are in should be moved to align with the top of the
	 * line.
	 * 
	 * @return True to align with line top (if the top of the object
	 * is at the top of the section); false otherwise.
	 */
	public final boolean isTopAlignSpecialObjects() {
		return topAlignSpecialObjects;
	}
	
	/**
	 * Sets a flag indicating whether special objects that have a top equal
	 * to the top of the section they are in should be moved to align with the
	 * top of the line.
	 * 
	 * @param topAlign True to align the top of special objects with the top of
	 * the line; false to leave them at their original vertical positions
	 * within the section.
	 */
	public final void setTopAlignSpecialObjects(boolean topAlign) {
		topAlignSpecialObjects = topAlign;
	}

	/**
	 * Indicates whether empty lines should be addressed by repetitions of
	 * individual lines, or by repetitions of a single empty line.
	 * 
	 * @return True to indicate empty lines should be addressed by repetitions
	 * of an empty line; false otherwise.
	 */
	public final boolean isCreateEmptyLinesForSpacing() {
		return createEmptyLinesForSpacing;
	}
	
	/**
	 * Indicates whether empty lines should be addressed by repetitions of
	 * individual lines, or by repetitions of a single empty line.
	 * 
	 * @param shouldCreate True to indicate empty lines should be addressed by
	 * repetition of a single empty line; false for individual lines.
	 */
	public final void setCreateEmptyLinesForSpacing(boolean shouldCreate) {
		createEmptyLinesForSpacing = shouldCreate;
	}

	/**
	 * Indicates whether vertical anchoring should be applied to repositioning
	 * of special objects.
	 */
	public final boolean isUseAnchoringForSpecialObjects() {
		return useAnchoringForSpecialObjects;
	}

	/**
	 * Indicates whether vertical anchoring should be applied to repositioning
	 * of special objects.
	 */
	public final void setUseAnchoringForSpecialObjects(boolean useAnchoring) {
		useAnchoringForSpecialObjects = useAnchoring;
	}

	/**
	 * Gets the number of lines to support when creating a reusable spacing
	 * line.
	 */
	public final int getSpacingLines() {
		return spacingLines;
	}
	
	/**
	 * Sets the number of lines to support when creating a reusable spacing
	 * line.
	 */
	public final void setSpacingLines(int spacingSupport) {
		spacingLines = spacingSupport;
	}

	/**
	 * Returns a flag indicating whether overlapping objects should be
	 * reformatted.
	 */
	public final boolean isResolveObjectOverlaps() {
		// The stored flag is the negation, so a new object reports true here. The saved property
		// is the negated form as well: setResolveObjectOverlaps(true) is written as
		// doNotResolveObjectOverlaps=false.
		return !doNotResolveObjectOverlaps;
	}

	/**
	 * Sets a flag indicating whether overlapping objects should be
	 * reformatted.
	 */
	public final void setResolveObjectOverlaps(boolean resolveOverlaps) {
		doNotResolveObjectOverlaps = !resolveOverlaps;
	}

	/**
	 * Returns the desired adjustment factor for horizontal placement of
	 * horizontally overlapping objects.
	 * 
	 * @return The adjustment factor.
	 */
	public final int getHorzOverlapAdjustment() {
		return horzOverlapAdjustment;
	}
	
	/**
	 * Sets the desired adjustment factor for horizontal placement of
	 * horizontally overlapping objects.
	 * 
	 * @param twipAdjustment The new adjustment factor.
	 */
	public final void setHorzOverlapAdjustment(int twipAdjustment) {
		horzOverlapAdjustment = twipAdjustment;
	}
	
	/**
	 * Returns the desired adjustment factor for vertical placement of
	 * vertically overlapping objects.
	 */
	public final int getVertOverlapAdjustment() {
		return vertOverlapAdjustment;
	}
	
	/**
	 * Sets the desired adjustment factor for vertical placement of
	 * vertically overlapping objects.
	 * 
	 * @param adj The new value
	 */
	public final void setVertOverlapAdjustment(int adj) {
		vertOverlapAdjustment = adj;
	}

	/**
	 * Returns the line height threshold by which the first empty lines of a
	 * section will be considered "blank," regardless of their content.
	 * 
	 * @return The height value representing an upper limit that
	 * defines "blank" lines.
	 */
	public final int getEmptyLineHeightThreshold() {
		return emptyLineHeightThreshold;
	}
	
	/**
	 * Sets the line height threshold by which the first lines of a
	 * section will be considered "blank," regardless of their content.
	 * 
	 * @param threshold The new blank line threshold.
	 */	 
	public final void setEmptyLineHeightThreshold(int threshold) {
		emptyLineHeightThreshold = threshold;
	}
	
	/**
	 * Dumps the contents of this object to the given Properties object.
	 * 
	 * @param out The Properties object into which all options should be
	 * written.
	 */
	public void toProperties(Properties out) {
		// Each value is written in its String.valueOf form, such as "true", or "2147483647" for
		// the default verticalDelta. Existing entries under these keys are replaced, and other
		// entries in out are left alone.
		out.setProperty(USE_SHORTEST_DELTA_KEY, String.valueOf(useShortestObjectForDelta));
		out.setProperty(VERTICAL_DELTA_KEY, String.valueOf(verticalDelta));
		out.setProperty(ALIGN_BASELINE_KEY, String.valueOf(alignObjectsToBaseline));
		out.setProperty(PROCESS_SPECIAL_OBJECTS_KEY, String.valueOf(processSpecialObjects));
		out.setProperty(TOP_ALIGN_SPECIAL_KEY, String.valueOf(topAlignSpecialObjects));
		out.setProperty(EMPTY_LINES_FOR_SPACING_KEY, String.valueOf(createEmptyLinesForSpacing));
		out.setProperty(ANCHORING_SPECIAL_KEY, String.valueOf(useAnchoringForSpecialObjects));
		out.setProperty(DO_NOT_RESOLVE_OVERLAPS_KEY, String.valueOf(doNotResolveObjectOverlaps));
		out.setProperty(HORZ_OVERLAP_ADJUSTMENT_KEY, String.valueOf(horzOverlapAdjustment));
		out.setProperty(VERT_OVERLAP_ADJUSTMENT_KEY, String.valueOf(vertOverlapAdjustment));
		out.setProperty(EMPTY_LINE_HEIGHT_THRESHOLD_KEY, String.valueOf(emptyLineHeightThreshold));
	}
	
	/**
	 * Loads the contents of this object from the given Properties object.
	 * 
	 * @param in The Properties object from which all options should be read.
	 */
	public void loadFromProperties(Properties in) {
		// A key that is absent from in leaves the matching field unchanged. Loading a partial set
		// over a new object therefore keeps the defaults for the missing keys.
		String val;
		val = in.getProperty(USE_SHORTEST_DELTA_KEY);
		// Boolean.parseBoolean gives true only for "true" in any letter case. Any other text, such
		// as "yes" or "1", sets the option to false.
		if (null != val)
			useShortestObjectForDelta = Boolean.parseBoolean(val);
		
		// Integer.parseInt throws NumberFormatException for text that is not a whole int, such as
		// "1.5" or "20px". Fields read before that point have already been replaced, so the object
		// is left with a mix of loaded and earlier values.
		val = in.getProperty(VERTICAL_DELTA_KEY);
		if (null != val)
			verticalDelta = Integer.parseInt(val);
		
		val = in.getProperty(ALIGN_BASELINE_KEY);
		if (null != val)
			alignObjectsToBaseline = Boolean.parseBoolean(val);

		val = in.getProperty(PROCESS_SPECIAL_OBJECTS_KEY);
		if (null != val)
			processSpecialObjects = Boolean.parseBoolean(val);
			
		val = in.getProperty(TOP_ALIGN_SPECIAL_KEY);
		if (null != val)
			topAlignSpecialObjects = Boolean.parseBoolean(val);
			
		val = in.getProperty(EMPTY_LINES_FOR_SPACING_KEY);
		if (null != val)
			createEmptyLinesForSpacing = Boolean.parseBoolean(val);
			
		val = in.getProperty(ANCHORING_SPECIAL_KEY);
		if (null != val)
			useAnchoringForSpecialObjects = Boolean.parseBoolean(val);
		
		val = in.getProperty(DO_NOT_RESOLVE_OVERLAPS_KEY);
		if (null != val) {
			doNotResolveObjectOverlaps = Boolean.parseBoolean(val);
		}

		val = in.getProperty(HORZ_OVERLAP_ADJUSTMENT_KEY);
		if (null != val)
			horzOverlapAdjustment = Integer.parseInt(val);

		val = in.getProperty(VERT_OVERLAP_ADJUSTMENT_KEY);
		if (null != val)
			vertOverlapAdjustment = Integer.parseInt(val);
			
		val = in.getProperty(EMPTY_LINE_HEIGHT_THRESHOLD_KEY);
		if (null != val)
			emptyLineHeightThreshold = Integer.parseInt(val);
	}

	/**
	 * Saves the contents of this LineAlgoOptions to the given file, using
	 * a Properties object.
	 * 
	 * @param filename The filename of the file to which the options should
	 * be written. If the file currently exists, it will be overwritten.
	 * 
	 * @throws java.io.FileNotFoundException If the given filename cannot be
	 * opened for writing.
	 * @throws java.io.IOException If there is an error writing to the file.
	 */
	public void saveToFile(String filename) throws FileNotFoundException, IOException {
		// FileOutputStream truncates an existing file, so its earlier contents are replaced, not
		// merged.
		FileOutputStream out = new FileOutputStream(filename);
		Properties props = new Properties();
		this.toProperties(props);
		// The header text is written as a leading # comment, and store adds a timestamp comment
		// after it. Properties.load ignores both lines when the file is read back.
		props.store(out, "Line Algo Options");
		out.close();
	}

}
