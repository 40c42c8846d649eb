package com.dranetor.reports.formatter.formatter.blocks;

import com.dranetor.reports.formatter.formatter.layout.ObjectState;
import com.dranetor.reports.formatter.formatter.layout.SpanFinder;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 *
 * BlockLayout places runs into horizontal lines.  Each line holds the runs
 * whose vertical positions are close to each other; the lines are then spread
 * apart so that they do not overlap and the runs on each line are aligned.
 *
 */
public class BlockLayout implements LayoutContext {
	
	// runs added to the layout
	private List runs = new ArrayList();

	// lines built from the runs
	private List columns = new ArrayList();
	
	// every run created by newRun
	private List allRuns = new ArrayList();
	
	// keep excluded runs here for control
	private List excludedRuns = new ArrayList();
	
	// indices of flagged runs
	private TreeSet flaggedIndices = new TreeSet();
	
	// line alignment work vars
	private List columnKeys = new ArrayList(); // sorted sync'd with 'columns'
	private Map columnMap = new TreeMap();
	private TreeSet pinnedIndices = new TreeSet();
	private TreeSet floatingIndices = new TreeSet();
		
	// 'layout' options
	private LineAlgoOptions options= new LineAlgoOptions();
	
	// passed to the run pool
	private int counter = 1;
	
	// index given to runs created by newRun
	private int nextRunIndex = 0;
	
	// set once the lines have been built
	private boolean built = false;
	
	private EntryPool runFactory = new EntryPool(this, counter);
	
	// vertical delta used at the last layout
	private int maxSpan = 0;
	
	// union of the runs before building, and of the lines after it
	private Bounds workingBounds = new Bounds();
	private Bounds finalBounds = new Bounds();
	
	// number of enabled runs
	private int flaggedCount = 0;
	
	// build stages
	private static final int STAGE_LINES = 1;
	private static final int STAGE_SNAP = 2;
	private static final int STAGE_SPREAD = 3;
	private static final int STAGE_PINNED = 4;
	private static final int STAGE_ALL = 5;
	
	public static BlockLayout create() {
		return new BlockLayout();
	}
	
	protected BlockLayout() {
	}
	
	//
	//
	// Properties
	//
	//	
	
	/**
	 * Signals that an actual build process has occured so we can lock out
	 * administrative operations.
	 * 
	 * @return boolean true if the layout has already been built
	 */
	public final boolean isBuilt() {
		return built;
	}
	
	/**
	 * @param int idx the node index
	 * @return boolean true if the index is flagged
	 */
	public final boolean isFlagged(int idx) { return flaggedIndices.contains(new Integer(idx)); }
	
	/**
	 * @return int the vertical delta used at the last layout
	 */
	public final int getMaxSpan() {
		return maxSpan;
	}
	
	/**
	 * 
	 * @return LineAlgoOptions 
	 */
	public final LineAlgoOptions getOptions() {
		return options;
	}
	
	public void setOptions(LineAlgoOptions opt) { 
		if (null == opt) { 
			Assertions.check(false, "Why null?");
			return;
		}
		// Options may be changed only while no lines exist.
		if (columns.size() != 0) { 
			Assertions.check(false, "model options should be set only when no model has been created");
			return;
		}
		// Values go into the existing options object, so the instance from getOptions stays the
		// same.
		options.copyFrom(opt); 
	}
	
	/**
	 * @return int the number of active elements
	 */
	public int getActiveRunCount() { return runs.size() - excludedRuns.size(); }
	
	/**
	 * @return int the number of excluded elements
	 */
	public int getExcludedCount() { return excludedRuns.size(); }
	
	/**
	 * Add a node with the given bounds to the list of layout elements.
	 * 
	 * @param bounds
	 * @param flag
	 */
	public LayoutNode addRun(Bounds bounds, boolean flag) {
		return addRunWithFormat(bounds, null, flag);
	}
	/**
	 * Add an descriptor containing the given data
	 * 
	 * @param bounds
	 * @param format
	 * @return LayoutNode
	 */
	public LayoutNode addRunWithFormat(Bounds bounds, ObjectState format, boolean enab) {
		LayoutNode ln = (LayoutNode) runFactory.acquire();
		ln.setBounds(bounds);
		ln.setInitialBounds(new Bounds(bounds));
		ln.setEnabled(enab);
		ln.setExtraBounds(format);
		runs.add(ln);
		return ln;
	}
	/**
	 * Add an descriptor containing the given bounds
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param enab
	 * @return LayoutNode
	 */
	public LayoutNode addRun(int x1, int y1, int x2, int y2, boolean enab) {
		return addRun(new Bounds(x1, y1, x2, y2), enab);
	}
	/**
	 * Add an descriptor containing the given data
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param format
	 * @param enab
	 * @return LayoutNode
	 */
	public LayoutNode addRunWithFormat(int x1, int y1, int x2, int y2, ObjectState format, boolean enab) {
		return addRunWithFormat(new Bounds(x1, y1, x2, y2), format, enab);
	}	
	/**
	 * Create a new node and keep it in the list of all nodes.
	 * 
	 * @return LayoutNode
	 */
	public LayoutNode newRun() {
		LayoutNode retv = new LayoutNode(nextRunIndex, this);
		allRuns.add(retv);
		return retv;
	}
	
	/**
	 * Remove a node from the layout and hand it back to the pool.
	 * 
	 * @param node
	 */
	public void removeRun(LayoutNode node) {
		// Runs may be removed only before the lines are built.
		Assertions.check(false == built);
		
		if (null == node)
			return;
		
		// Only nodes created for this layout are accepted. Others are asserted against and
		// ignored.
		if (this != node.getManager()) {
			Assertions.check(false);
			return;
		}
		int runSize = runs.size();
		for (int i = 0; i < runSize; i++) {
			// this is the exact node
			if (runs.get(i) == node) {
				// Removal is by identity, and only the first match is taken.
				runs.remove(i);
				break;
			}
		}
		// hand the node back to the pool
		try {
			runFactory.release(node);
		} catch (Exception ex) {
			Assertions.check(false, ex.getMessage());
		}
	}
	
	/**
	 * @return int the number of runs
	 */
	public final int getRunCount() {
		return runs.size();
	}
	
	/**
	 * @return LayoutNode the ith entry
	 */
	public LayoutNode getRun(int ith) {
		if (ith >= runs.size())
			Assertions.check(false);
		return (LayoutNode) runs.get(ith);
	}
	
	/**
	 * @return int the count of all nodes created by newRun
	 */
	public final int getAllRunCount() {
		return allRuns.size();
	}
	
	/**
	 * @return LayoutNode the ith entry of all nodes created by newRun
	 */
	public LayoutNode getAnyRun(int ith) {
		if (ith >= runs.size())
			Assertions.check(false);
		return (LayoutNode) allRuns.get(ith);
	}
	
	/**
	 * @return int the line count
	 */
	public final int getColumnCount() {
		return columns.size();
	}
	
	/**
	 * Valid only when building process has been completed
	 * 
	 * @return LayoutLine or null if none at ith index
	 */
	public LayoutLine getColumn(int ith) {
		if (ith >= columns.size())
			Assertions.check(false);
		return (LayoutLine) columns.get(ith);
	}
	
	//
	//
	// LayoutContext
	//
	//

	public LayoutNode acquire(Bounds bounds, ObjectState state, boolean enabled) {
		LayoutNode ln = (LayoutNode) runFactory.acquire();
		ln.setBounds(bounds);
		ln.setInitialBounds(new Bounds(bounds));
		ln.setEnabled(enabled);
		ln.setExtraBounds(state);
		return ln;
	}

	public void release(LayoutNode node) {
		removeRun(node);
	}

	public LayoutNode placeNode(Bounds bounds, ObjectState state, boolean enabled) {
		return addRunWithFormat(bounds, state, enabled);
	}

	public int nodeCount() {
		return getRunCount();
	}

	public void setCursor(int index) {
		resetState();
	}

	public void offsetBy(int dx, int dy) {
		shiftRuns(dx, dy);
	}

	/**
	 * Builds all the stages; with no enabled run nothing is built and the bounds are empty.
	 */
	public Bounds layoutBounds() {
		buildTo(STAGE_ALL);
		return built ? getFinalBounds() : new Bounds();
	}

	public int getLineCount() {
		return getColumnCount();
	}

	public LayoutLine getLine(int index) {
		return getColumn(index);
	}

	public int getEntryCount() {
		return getRunCount();
	}

	public LayoutNode getEntry(int index) {
		return getRun(index);
	}

	public void clear() {
		rebuild();
	}

	//
	//
	// General use methods
	//
	//
	
	/**
	 * Clear the built state - columns
	 */
	public void resetState()
	{
		built  = false;
		clearColumns();
		finalBounds.reset();
	}
	
	/**
	 * Restore the builder to initial state (but maintain the layout options)
	 */
	public void rebuild()
	{
		clearRuns();
		resetState();
	}
	
	private void clearColumns() { 
	    columnKeys.clear();
	    columns.clear();
	    columnMap.clear();
	}
	
	private void clearRuns() { 
		// clear out all nodes
		int nc = runs.size();
		LayoutNode ln = null;
		for (int i = 0; i < nc; i++) {
			ln = (LayoutNode) runs.get(i);
			try {
				runFactory.release(ln);
			} catch (Exception ex) {
				Assertions.check(false, ex.getMessage());
			}
		}
		runs.clear();
		allRuns.clear();
		// The counter goes back to 1 together with the run lists.
		counter = 1;
		excludedRuns.clear();
		flaggedIndices.clear();
		floatingIndices.clear();
		pinnedIndices.clear();
		workingBounds.reset();
		flaggedCount = 0;
	}
	
	/**
	 * Get a bounds for all computed layout
	 * 
	 * @return Bounds the composite container for all nodes
	 */
	public final Bounds getFinalBounds() {
		// The final bounds are valid only after a build. Otherwise an assertion fires and
		// IllegalStateException is thrown.
		if (!built) {
			Assertions.check(false);
			throw new IllegalStateException();
		}
		return new Bounds(finalBounds);
	}
	
	/**
	 * Get a bounds for all runs before building
	 * 
	 * @return Bounds the composite container for all nodes
	 */
	public final Bounds getWorkingBounds() {
		// The working bounds are valid only before a build. Otherwise an assertion fires and
		// IllegalStateException is thrown.
		if (built) {
			Assertions.check(false);
			throw new IllegalStateException();
		}
		return new Bounds(workingBounds);
	}
	
	/**
	 * The origins of all columns are adjusted
	 * 
	 * @param limit
	 * @param offset
	 */
	public void shiftColumns(int limit, int offset) {
		// Lines exist only after a build, so shifting them earlier is an error.
		if (!built) {
			Assertions.check(false);
			throw new IllegalStateException();
		}
		int si = columns.size();
		LayoutLine slt = null;
		for (int i = 0; i < si; i++) {
			slt = (LayoutLine) columns.get(i); 
			slt.adjustEntries(limit, offset);
		}
	}
	
	/**
	 * all the positions of active runs are adjusted
	 * 
	 * @param limit
	 * @param offset
	 */
	public void shiftRuns(int limit, int offset) {
		// Before a build only the runs carry positions, so they are shifted instead of lines.
		if (built) {
			Assertions.check(false);
			throw new IllegalStateException();
		}
		int runSize= runs.size();
		LayoutNode ln = null;
		for (int i = 0; i < runSize; i++) {
			ln = (LayoutNode) runs.get(i);
			ln.applyOffset(limit, offset, false);
		}
	}
	
	/**
	 * Sorts the runs, splits them into pinned and floating ones, counts the
	 * enabled ones and computes the working bounds.
	 */
	public void layout() {
		// Every layout starts from an unbuilt state with no lines.
		resetState();
		final int sz = runs.size();
		if (0 == sz)
			return;

		workingBounds.reset();
		flaggedCount = 0;		
		floatingIndices.clear();
		pinnedIndices.clear();
		LayoutNode ln = null;
		
		// determine max delta if requested to
		int min = Integer.MAX_VALUE;
		
		// sort them
		LayoutNode.LayoutNodeFullComparator sortComp = new LayoutNode.LayoutNodeFullComparator();
		// Sorting comes first because pinnedIndices and floatingIndices hold positions in the
		// sorted list. Runs must not be reordered or removed between layout and the later build
		// stages.
		Collections.sort(runs, sortComp);
		
		ln = (LayoutNode) runs.get(0);
		
		if (ln.isDirtyLayout()) 
			pinnedIndices.add(new Integer(0));
		else 
			floatingIndices.add(new Integer(0));
			
		if (ln.isEnabled()) 
			flaggedCount++;

		min = ln.getBounds().getHeight();
		workingBounds.copyFrom(ln.getBounds());
		
		for (int i = 1; i < sz; i++) {
			ln = (LayoutNode) runs.get(i);
			
			if (ln.isDirtyLayout()) 
				pinnedIndices.add(new Integer(i));
			else 
				floatingIndices.add(new Integer(i));
			
			final Bounds bnds = ln.getBounds();
			if (ln.isEnabled()) {
				flaggedCount++;
				if (bnds.getHeight() < min) {
					min = bnds.getHeight();
				}
			}
			workingBounds.unionWith(bnds);
		}

		// option to determine max delta, or assume its ok
		if (options.isUseShortestObjectForDelta()) {
			// The delta is half the shortest enabled height plus one. A height of 20 gives 11, and
			// a height of 0 still gives 1.
			options.setVerticalDelta(min / 2 + 1);
		}
		maxSpan = options.getVerticalDelta();
		
		linkPinnedRuns();
	}

	/** 
	 * Links each pinned node to the floating node found by searching the
	 * floating nodes, sorted by bottom, for the pinned node's top.
	 */
	public void linkPinnedRuns() {
		
		if (!options.isUseAnchoringForSpecialObjects()) {
			return;
		}
		int fcnt = floatingIndices.size();
		if (0 == pinnedIndices.size() || 0 == fcnt) 
			return;
		
		LayoutNode ln = null;
		
		OrderedEntry ok = null;
		List scratched = new ArrayList();
		Iterator lni = floatingIndices.iterator();
		while (lni.hasNext()) {
			int idx = ((Integer) lni.next()).intValue();
			ln = (LayoutNode) runs.get(idx);
			ok = new OrderedEntry();
			ok.key = ln.getBounds().getBottom();
			ok.entry = ln;
			scratched.add(ok);
		}
		// scratched now contains all floating nodes + a bottom position in a key
		OrderedEntry.OrderedEntryComparator nosc = new OrderedEntry.OrderedEntryComparator();
		Collections.sort(scratched, nosc);
		
		OrderedEntry sk = new OrderedEntry();
		OrderedEntry fn = new OrderedEntry();
		
		// set the next pointers
		LayoutNode float_ln = null;
		lni = pinnedIndices.iterator();
		while (lni.hasNext()) {
			int pni = ((Integer) lni.next()).intValue();
			ln = (LayoutNode) runs.get(pni);
			sk.key = ln.getBounds().getTop();
			// The search needs scratched sorted with the same comparator that sorted it. A result
			// of -1 means the pinned top lies before every floating bottom, so that node gets no
			// link.
			int fni = Collections.binarySearch(scratched, sk, nosc);
			if (fni != -1) {
				float_ln = ((OrderedEntry) scratched.get(fni >= 0 ? fni : -fni - 2)).entry;
				ln.setNext(float_ln);
			}
		}
	}
	
	/**
	 * Replaces the contents of this layout with copies of the nodes of
	 * another one.
	 * 
	 * @param src the layout to copy
	 * @param deep whether the object states are copied too
	 */
	public void copyFrom(BlockLayout src, boolean deep) {
		if (src == null) {
			Assertions.check(false);
			throw new IllegalArgumentException(); 
		}
		// Everything in this layout is cleared first, except the options.
		rebuild();
		int nc = src.allRuns.size();
		LayoutNode origNode = null, cpySubn = null, cpyNode = null;
		for (int i = 0; i < nc; i++) {
			origNode = (LayoutNode) src.allRuns.get(i);
			if (null == origNode) {
				Assertions.check(false);
			} else {
				cpyNode = newRun();
				if (deep)
					cpyNode.setExtraBounds(origNode.getExtraBounds());
				int childCount = origNode.getChildCount();
				for (int j = 0; j < childCount; j++) {
					cpySubn = origNode.getChild(j);
					if (deep)
						cpyNode.addChild(cpySubn.getBounds(), cpySubn.getExtraBounds());
					else
						cpyNode.addChild(cpySubn.getBounds(), null);
				}
			}
		}
		
		// now the runs without a parent
		nc = src.runs.size();
		for (int i = 0; i < nc; i++) {
			origNode = (LayoutNode) src.runs.get(i);
			if (null == origNode) {
				Assertions.check(false);
			} else if (!origNode.hasParent()) {
				if (deep) {
					// Top-level runs are always added as enabled, whatever the source flag was.
					addRunWithFormat(origNode.getBounds(), origNode.getExtraBounds(), true);
				} else {
					addRunWithFormat(origNode.getBounds(), null, true);
				}
			}
		}
	}
	
	
	/**
	 * Builds the lines, stopping after the given stage.
	 * 
	 * @param mode the stage after which building stops
	 */
	public void buildTo(int mode)
	{	
		layout();
		// With no runs, or no enabled runs, no lines are made and built stays false.
		if (runs.size() <= 0 || flaggedCount <= 0)
			return;
		
		// line layout
		placeFloatingRuns();

		built = true;
		// The mode values match the STAGE constants 1 to 5. built is already true here, so every
		// partial build counts as built.
		if (1 == mode) 
			return; 
			
		int lc = columns.size();
		LayoutLine line = null;
		for (int i = 0; i < lc; i++) {
			line = (LayoutLine) columns.get(i); 
			if (null == line) {
				Assertions.check(false);
			} else {					
				line.snapEntries();
				line.updateMaxOrigin();
			}
		}
		if (2 == mode) 
			return; 			

		// spread the lines apart and rebuild the index
		spreadColumns();
		// Spreading changes line lengths, which are the keys, so the key list and map are rebuilt
		// from the sorted lines.
		rebuildColumnIndex();

		if (3 == mode) 
			return; 			
		
		if (options.isProcessSpecialObjects()) {
			adjustPinnedColumns();
		}
		if (4 == mode) 
			return; 			
		
		// align the entries of each line and compute the final bounds
		lc = columns.size();
		finalBounds.reset();
		for (int i = 0; i < lc; i++) {
			line = (LayoutLine) columns.get(i); 
			if (null == line) {
				Assertions.check(false);
			} else {				
				line.alignEntries(options.isAlignObjectsToBaseline());
				// The final top is the smallest line end and the final bottom is the largest line
				// length, seeded from the first line.
				int liBottom = line.getLength();
				int liTop    = line.getOrigin();
				int liRight  = line.getEnd();
								
				if (0 == i) {
					finalBounds.setTop(liRight);
					finalBounds.setBottom(liBottom);
				} else {
					if (liRight < finalBounds.getTop())
						finalBounds.setTop(liRight);
					if (liBottom > finalBounds.getBottom())
						finalBounds.setBottom(liBottom);
				}
			}
		}
		addGapColumns();
	}

	
	private void placeFloatingRuns() {
		if (floatingIndices.size() <= 0)
			return;
		LayoutNode ln = null;
		Iterator lni = floatingIndices.iterator();
		while (lni.hasNext()) {
			int idx = ((Integer) lni.next()).intValue();
			ln = (LayoutNode) runs.get(idx);
			placeRun(ln);
		}
	}
	
	/**
	 * Our main routine for organizing run bounds reference into lines
	 * Just do normal packing algo, insert to closest line, create a new line
	 * if no line is close enough
	 * 
	 * @param ln
	 */
	private LayoutLine placeRun(LayoutNode ln) {
		if (ln == null) {
			Assertions.check(false);
			throw new IllegalArgumentException();
		}
		
		LayoutLine col = null;
		
		// find a nearby column
		Integer existingLayout = findNearColumnKey(ln.getBounds().getBottom());
		
		// if we have a nearby column, try to place the node
		if (null != existingLayout) {
			col = (LayoutLine) columnMap.get(existingLayout);
			if (col == null) {
				Assertions.check(false);
				// A key without a map entry means the three line structures are out of step. The
				// node is then left unplaced.
				return null;
			}
			
			if (options.isResolveObjectOverlaps()) {
				if (col.canFit(ln.getBounds().getLeft(), ln.getBounds().getRight())) {
					col.addEntry(ln);
				} else {
					// here the insert did not fit, so we will shift side-to-side
					LayoutLine.Adjustment ad = new LayoutLine.Adjustment();
					int adj = options.getHorzOverlapAdjustment();
					// The node is inset horizontally by the amounts tryShift reports, then added
					// to the same line.
					if (col.tryShift(ln, adj, adj, ad)) {
						ln.getBounds().inset(ad.before, 0, ad.after, 0);
						col.addEntry(ln);
					} else {
						// put the node on a new line just above the existing one
						int atLine = col.getLength() - 1;
						col = new LayoutLine(atLine, 0);
						Integer nearKey = new Integer(col.getLength());
						columns.add(col);
						columnKeys.add(nearKey);
						columnMap.put(nearKey, col);
						col.addEntry(ln);
					}
				}
			} else {
				col.addEntry(ln);					
			}
			
		} else {
			// nothing near, search in range
			col = findColumnInRange(ln);

			if (col == null) {
				// if the correct line cannot be found, make a new one
				col = new LayoutLine(ln.getBounds().getBottom(), 0);
				// put the new line in our three models
				Integer nearKey = new Integer(col.getLength());
				columns.add(col);
				columnKeys.add(nearKey);
				columnMap.put(nearKey, col);
			}
			col.addEntry(ln);
		}
		
		return col;
	}
	
	
	/**
	 * Finds the column layout, if it exists, that is the near the node
	 * bottom, 
	 * 
	 * @param limit the bottom of the node
	 * @return Integer a key in columnKeys if found, or null
	 */
	private Integer findNearColumnKey(int limit) {
		
		// try to find one before us
		Integer key = new Integer(limit);
		Integer candidate = (Integer) SpanFinder.findFloor(columnKeys, key, false, false).value;
		
		// if last is within tolerance return that, (will work fine if negative delta)
		if (null != candidate && limit - candidate.intValue() < options.getVerticalDelta()) {
			return candidate;
		}
		
		// otherwise try the one after us
		candidate = (Integer) SpanFinder.findCeiling(columnKeys, key, false, false).value;
		if (null != candidate && candidate.intValue() - limit < options.getVerticalDelta()) {
			return candidate;
		}
		
		return null;
	}
	
	/**
	 * 
	 * @param ln LayoutNode the node being placed
	 * @return LayoutLine a line in range that takes the node, or null
	 */
	private LayoutLine findColumnInRange(LayoutNode ln) {
		
		if (null == ln)
			Assertions.check(false);
		
		int idx = 0, sz = columnKeys.size(), adj = options.getHorzOverlapAdjustment();
		LayoutLine candidate = null;
		SpanFinder.SpanResult lay = SpanFinder.findFloor(columnKeys, new Integer(ln.getBounds().getBottom()), false, false);
		Integer key = (Integer) lay.value;
		idx = lay.index;
		if (null == key) 
			return null;
			
		int min  = key.intValue();
		// Keys below the node's bottom minus half its height are not tried. A bottom of 100 and a
		// height of 30 give a stop of 85.
		int stop = ln.getBounds().getBottom() - (ln.getBounds().getHeight() / 2);
		
		// walk the keys from the nearest one until a line takes the node
		for (; min >= stop; min = ((Integer) columnKeys.get(idx)).intValue()) {
			// Keys without a line in the map are skipped, and the walk moves to the next lower index.
			candidate = (LayoutLine) columnMap.get(new Integer(min));
			if (candidate != null) {
				if (candidate.canFit(ln.getBounds().getLeft(), ln.getBounds().getRight())) {
					return candidate;
				} else {
					// try to adjust the node and place it
					LayoutLine.Adjustment ad = new LayoutLine.Adjustment();
					if (candidate.tryShift(ln, adj, adj, ad)) {
						ln.getBounds().inset(ad.before, 0, ad.after, 0);
						return candidate;
					}
				}
			}
			// Running past the first key ends the search with no line.
			if (--idx < 0)
				return null;
		}
		return null;
	}
	
	/**
	 * Shifts the lines so that each one starts past the line before it
	 */
	private void spreadColumns() {
		int sz = columns.size();
		if (sz == 0)
			return;
	
		int idx = 0, len = 0, liOrig = 0, liEnd = 0, liBot = 0, runBot = 0, runLen = 0, runEnd = 0;
		int gap = 0, shift = 0;
		LayoutLine lineToAlgn = null;
		LayoutLine line = null;
		if (1 == sz) {
			line = (LayoutLine) columns.get(0);
			// just adjust the one point if we must
			runLen  = line.getLength();
			runBot  = line.getOrigin();
			shift = 0;
			if (line.isDirty())
				shift += runLen;
			// A single line moves down by its length when dirty, plus any excess of origin over
			// length. For example, origin 70 and length 50 give a shift of 20.
			if (runBot > runLen)
				shift += runBot - runLen;
			line.adjustEntries(0, shift); 
		} else {
			// sort the lines into order
			Collections.sort(columns, new LayoutLine.LayoutLineComparator());
			
			while (idx < sz) {
				line = (LayoutLine) columns.get(idx);
				len = line.getLength();
				liOrig = line.getOrigin(); 
				liEnd = line.getEnd();			
				gap = 0;
				
				// get gap info if there is a next line
				if (idx + 1 < sz) {
					
					lineToAlgn = (LayoutLine) columns.get(idx + 1);
					runLen = lineToAlgn.getLength();
					runBot = lineToAlgn.getOrigin();
					runEnd = lineToAlgn.getEnd();
		
					if (lineToAlgn.isDirty()) {
						// For a dirty next line the gap is the difference in lengths. Otherwise it
						// is taken only when the next line's end exceeds this line's length.
						gap = runLen - len;
					} else {
						if (runEnd > len)
							gap = runEnd - len;
					}
				}
				
				// determine the shift for this sub line
				shift = 0;
				// liBot is the previous line's length plus its gap. With liBot 120, length 100 and
				// origin 5 the shift is 5 + 20 = 25. An equal length shifts by the origin alone.
				// Otherwise the line moves only if its end lies above liBot.
				if (len < liBot) {
					shift = liOrig + (liBot - len);
				} else if (len == liBot) {
					shift = liOrig;
				} else if (liEnd < liBot) {
					shift = liBot - liEnd;
				}
				
				// adjust and prep for next pass
				line.adjustEntries(0, shift);
				// The following line is measured against this line's shifted length plus the gap
				// required for it.
				liBot = line.getLength() + gap;
				idx++;
			}
		}
	}
	
	/**
	 * Adds empty lines where the gap before a line exceeds the threshold
	 */
	private void addGapColumns() {
		if (!options.isCreateEmptyLinesForSpacing()) {
			return;
		}
		int cn = columns.size();
		if (0 == cn)
			return;
		
		Collections.sort(columns, new LayoutLine.LayoutLineComparator());

		int idx = 0, gap, runBot, lastBot, orig,
			dif;
		LayoutLine line = null, lastLine = null;
		List gaps = new ArrayList();
		LayoutLine eline = null;
		
		line = (LayoutLine) columns.get(0);
		lastBot = line.getLength();
		runBot = line.getOrigin();

		gap = line.getEnd();
		if (gap > options.getEmptyLineHeightThreshold()) {
			eline = new LayoutLine(gap, gap);
			gaps.add(eline);
		}
		
		lastLine = line;
		
		while (idx < cn - 1) {
			line = (LayoutLine) columns.get(idx + 1);
			runBot = line.getLength();
			orig = line.getOrigin();
			gap = line.getEnd();
			dif = gap - lastBot;
			// Compared with the previous line's length. With threshold 20, a previous length of
			// 100 and an end of 130, dif is 30, so an empty line keyed 130 with 30 is added.
			if (dif > options.getEmptyLineHeightThreshold()) {
				eline = new LayoutLine(gap, dif);
				gaps.add(eline);
			}
			lastLine = line; 
			lastBot = runBot;
			idx++;
		}
		// Empty lines are gathered first and added only after the walk, because the walk reads
		// columns by index.
		cn = gaps.size();
		for (int i = 0; i < cn; i++) {
			eline = (LayoutLine) gaps.get(i);
			final Integer key = new Integer(eline.getLength());
			columnKeys.add(key);
			columnMap.put(key, eline);
			columns.add(eline);
		}
		
		gaps.clear();
		Collections.sort(columns, new LayoutLine.LayoutLineComparator());
		
		cn = columns.size();
		if (cn > 0) {
			LayoutLine fline = (LayoutLine) columns.get(0);
			LayoutLine lline = (LayoutLine) columns.get(cn - 1);
			if (fline.getEnd() < finalBounds.getTop())
				finalBounds.setTop(fline.getEnd());
			if (lline.getLength() < finalBounds.getBottom())
				finalBounds.setBottom(lline.getLength());
		}
	}
	
	/**
	 * 
	 * @param vrt
	 * @return LayoutLine at or after the given vertical position that contains it, or null
	 */
	LayoutLine findColumnAt(int vrt) {
		SpanFinder.SpanResult lay = SpanFinder.findCeiling(columnKeys, new Integer(vrt), false, false);
		Integer key = (Integer) lay.value; 
		
		if (key == null)
			return null;

		LayoutLine nearest = (LayoutLine) columnMap.get(key);
		if (null == nearest) {
			Assertions.check(false);
			return null;
		}
		
		if (nearest.isWithin(vrt))
			return nearest;
		
		// not found
		return null;
	}
	
	/**
	 * 
	 * @param vrt
	 * @return LayoutLine at or after the given vertical position
	 */
	LayoutLine findColumnAfter(int vrt) {
		SpanFinder.SpanResult lay = null;
		// Lines are appended to columnKeys as they are created, so the list is sorted here before
		// the ceiling search.
		Collections.sort(columnKeys);
		lay = SpanFinder.findCeiling(columnKeys, new Integer(vrt), false, true);

		if (lay.value == null)
			return null;
			
		
		Integer key = (Integer) lay.value; 
		LayoutLine nearest = (LayoutLine) columnMap.get(key);
		if (null == nearest) {
			Assertions.check(false);
			return null;
		}
		return nearest;
	}
	
	/**
	 * 
	 * @param cap
	 * @return LayoutLine for the key at the given index, or null
	 */
	LayoutLine getColumnByIndex(int cap) {
		if (cap >= columnKeys.size()) 
			return null;
		Integer key = (Integer) columnKeys.get(cap);
		return (LayoutLine) columnMap.get(key);
	}
	
	/**
	 * Sorts the lines and rebuilds the key list and map from them
	 */
	private void rebuildColumnIndex() {
		columnMap.clear();
		columnKeys.clear();
		Collections.sort(columns, new LayoutLine.LayoutLineComparator());
		for (Iterator liter = columns.iterator(); liter.hasNext();) {
			LayoutLine ln = (LayoutLine) liter.next();
			columnKeys.add(new Integer(ln.getLength()));
			columnMap.put(new Integer(ln.getLength()), ln);
		}
	}
	
	private void adjustPinnedColumns() {
		// Pinned runs are placed only when top alignment is on and there are pinned runs.
		if (!options.isTopAlignSpecialObjects())
			return;
			
		if (0 == pinnedIndices.size()) 
			return;

		PinnedRun pr = null;
		LayoutNode ln = null;
		LayoutLine col = null;
		int idx = 0, oldlen = 0, curend = 0, prevlen = 0, prevend = 0, curlen = 0, 
			curorig = 0, delta = 0, gap = 0;

		Iterator lni = pinnedIndices.iterator();
		while (lni.hasNext()) {
			idx = ((Integer) lni.next()).intValue();
			ln = (LayoutNode) runs.get(idx);
			// alignToNext relies on the link made in linkPinnedRuns, so it must run before the
			// node is given a line.
			if (ln.hasNext())
				ln.alignToNext();
			pr = new PinnedRun(ln);
			assignColumn(pr);
			col = pr.column;
			// if the item is placed on a new line we must translate any seg past us by its height
			if (pr.placed) {
				col.updateMaxOrigin();
				oldlen = col.getLength();
				curlen = oldlen;
				curorig = col.getOrigin();
				curend = curlen + curorig;
				delta = 0;
				// compare to the next line just after us
				LayoutLine nextLine = this.findColumnAfter(curlen);
				if (nextLine != null) {
					prevend = nextLine.getEnd();
					// The overlap of this line's end past the next line's end is the amount the
					// lines after it are pushed down.
					gap = prevend < curend ? curend - prevend : 0;
					if (gap > 0) {
						// we must push down the next line
						shiftFrom(prevend, gap);
						// now adjust the column for the gap we created 
						if (col.getLength() != oldlen) {
							// The push may have moved this line too, so it is restored to its
							// length from before the push.
							col.adjustEntries(0, oldlen - col.getLength());
						}
					}
				}
				col.adjustEntries(0, curorig);
			} else {
				// is existing line, translate everything past it
				curorig = col.getOrigin();
				curend = col.getEnd();
				col.updateMaxOrigin();
				// Updating the max origin may grow the line. Everything past its old end moves by
				// the change in origin.
				delta = col.getOrigin() - curorig;
				shiftFrom(curend, delta);
			}
			// Keys are line lengths, and shiftFrom and adjustEntries change them. The index is
			// therefore rebuilt after every pinned run, before the next lookup.
			rebuildColumnIndex();
		}
	}
	
	
	private void assignColumn(PinnedRun pr) {
		LayoutLine nearLine = null;
		// how many lines
		int cc = columns.size();
		boolean foundLine = false;
		
		if (cc > 0) {
			SpanFinder.SpanResult lay = SpanFinder.findFloor(columnKeys, new Integer(pr.run.getBounds().getTop()), false, false);
			Integer d = (Integer) lay.value; 
			int idx = lay.index;
			
			if (null != d) {
				// Only the line after the floor key is checked, and it is taken only if it lies
				// within the vertical delta of the top.
				if (idx < cc - 1) {
					// check the one after like the overlap
					nearLine = getColumnByIndex(idx + 1);
					Assertions.check(null != nearLine);
					if (nearLine.isWithinTolerance(pr.run.getBounds().getTop(), this.options.getVerticalDelta())) {
						foundLine = true;
					}
				}
			} else {
				// no key before the top, so try the first line
				nearLine = (LayoutLine) columns.get(0);
				// With no key before the top, the first line is used only if its end is not below
				// the top.
				if (nearLine.getEnd() <= pr.run.getBounds().getTop()) {
					foundLine = true;
				}
			}
			if (foundLine) {
				if (nearLine.canFit(pr.run.getBounds().getLeft(), pr.run.getBounds().getRight())) {
					nearLine.addEntry(pr.run);
				} else {
					// here the insert did not fit, so we will shift side-to-side
					LayoutLine.Adjustment ad = new LayoutLine.Adjustment();
					int adj = options.getHorzOverlapAdjustment();
					// If the side shift fails, the run falls through to a new line of its own.
					if (nearLine.tryShift(pr.run, adj, adj, ad)) {
						pr.run.getBounds().inset(ad.before, 0, ad.after, 0);
						nearLine.addEntry(pr.run);
					} else {
						foundLine = false;
						nearLine = null;
					}
				}
			} 
		}

		// check to see if we must create a new line
		if (!foundLine) {
			int splitLine = pr.run.getBounds().getTop();
			Integer nearKey = null;
			LayoutLine derived = findColumnAt(splitLine);
			if (derived != null) {
				// If the top falls inside an existing line, the new line starts one past that
				// line's length.
				splitLine = derived.getLength() + 1;
			}
			
			nearLine = new LayoutLine(splitLine, 0);
			pr.placed = true;
			// The new line is marked dirty, and spreadColumns then spaces it by its length. placed
			// tells adjustPinnedColumns to push later lines down.
			nearLine.setDirty(true);
			nearKey = new Integer(nearLine.getLength());
			columns.add(nearLine);
			columnKeys.add(nearKey);
			columnMap.put(nearKey, nearLine);
			nearLine.addEntry(pr.run);
		}
		pr.column = nearLine;
	}
	
	
	/**
	 * Moves everything past the given position by the given range
	 * 
	 * @param vbase
	 * @param range
	 */
	private void shiftFrom(int vbase, int range) {
		int cc = 0;
		LayoutNode ln = null;
		LayoutLine sl = null;
		
		// After the build, lines and pinned runs move. Before it, the raw runs move, selected by
		// their bottom.
		if (built) {
			cc = columns.size();
			
			// adjust just the line layout
			for (int i = 0; i < cc; i++) {
				sl = (LayoutLine) columns.get(i); 
				// A line moves if either its end or its length lies past vbase.
				if (sl.getEnd() > vbase || sl.getLength() > vbase) {
					sl.adjustEntries(0, range); 
				}
			}
			
			
			// then the pinned runs
			Iterator lni = pinnedIndices.iterator();
			while (lni.hasNext()) {
				int idx = ((Integer) lni.next()).intValue();
				ln = (LayoutNode) runs.get(idx);
				
				if (ln.getBounds().getTop() > vbase) { 
					ln.applyOffset(0, range, false);
				}
			}
			
		} else {
			// adjust underlying base runs
			cc = runs.size();
			for (int i = 0; i < cc; i++) {
				ln = (LayoutNode) runs.get(i);
				if (ln.getBounds().getBottom() > vbase) { 
					ln.applyOffset(0, range, false);
				}
			}
		}
		
	
		// excluded runs are always adjusted
		cc = excludedRuns.size();
		for (int i = 0; i < cc; i++) {
			ln = (LayoutNode) excludedRuns.get(i);
			if (ln.getBounds().getBottom() > vbase) { 
				ln.applyOffset(0, range, false);
			}
		}
	}
	
	private final class PinnedRun {
		public LayoutNode run = null;
		public LayoutLine column = null;
		public boolean placed = false;
		public PinnedRun(LayoutNode src) { 
			run = src; 
			column = null;
			placed = false;
		}
	}
}
