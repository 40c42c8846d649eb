package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.BitFlags;
import com.dranetor.reports.common.CommonResources;
import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.totaller.FormulaEvaluator;
import com.dranetor.reports.totaller.LabelFormatter;
import com.dranetor.reports.totaller.SectionEmitter;
import com.dranetor.reports.totaller.TotallerCursor;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.TotallerFormat;
import com.dranetor.reports.totaller.TotallerResources;
import com.dranetor.reports.totaller.TotallerSource;
import com.dranetor.reports.totaller.TotallerStore;
import com.dranetor.reports.totaller.cache.TotallerCache;
import com.dranetor.reports.totaller.context.TotallerContext;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Base implementation of {@link TotallerSource} for group totallers.
 */
abstract class GroupTotallerBase implements TotallerSource
{
    /**
     * The context of this totaller.
     */
    protected final TotallerContext context;

    /**
     * Set only through setContext; it controls which debug message is logged and the presorted
     * queries below.
     */
    protected boolean presorted = false;

    /**
     * The current level state of the totaller.
     */
    private final LevelState levelState;

    /**
     * The group tree index.
     */
    protected final GroupTreeIndex indexes;

    private final LabelFormatter outputFactory;

    private final FormulaEvaluator recordReader;

    private final SectionEmitter recordSource;

    private final TotallerCache cache;

    private ReportSettings sortOrder = null;

    private RangeState cursor = new RangeState();

    /**
     * writeState never encapsulates more group levels than this, and maxNodes must have at least
     * this many elements when it is given.
     */
    private static final int MAX_GROUP_LEVELS = 25;

    /**
     * Constructs a <code>GroupTotallerBase</code>.
     *
     * @param cache Cache to use.  If <code>null</code>,
     * a new one is created.
     */
    GroupTotallerBase
    (
        TotallerContext context,
        LabelFormatter outputFactory,
        SectionEmitter recordSource,
        final TotallerCache cache,
        FormulaEvaluator recordReader)
    {
        this.context = context;

        this.outputFactory = outputFactory;

        this.recordReader = recordReader;
        this.recordSource = recordSource;

        levelState = new LevelState(context);
        indexes = new GroupTreeIndex(context);

        // A caller-supplied cache is shared; otherwise this totaller gets its own.
        if (cache == null)
            this.cache = new TotallerCache(context);
        else
            this.cache = cache;
    }

    /**
     * @see com.dranetor.reports.totaller.TotallerSource#setContext(boolean,ReportSettings)
     */
    public void setContext(boolean presorted, ReportSettings sortOrder)
    {
        this.presorted = presorted;
        this.sortOrder = sortOrder;

        if (context.isDebugEnabled())
        {
            if (presorted)
                context.getLogger().debug("Totaller expects presorted data");
            else
                context.getLogger().debug("Totaller does not expect presorted data");
        }
    }

    /**
     * @see TotallerSource#getRowSource()
     */
    public TotallerContext getRowSource()
    {
        return context;
    }

    /**
     * @see TotallerSource#getStore()
     */
    public TotallerStore getStore()
    {
        return levelState;
    }

    /**
     * @see TotallerSource#getEntries()
     */
    public ArrayList getEntries()
    {
        return null;
    }

    LabelFormatter getOutputFactory()
    {
        return outputFactory;
    }

    FormulaEvaluator getRecordReader()
    {
        return recordReader;
    }

    SectionEmitter getRecordSource()
    {
        return recordSource;
    }

    TotallerCache getCache()
    {
        return cache;
    }

    GroupTreeIndex getIndexes()
    {
        return indexes;
    }

    boolean isPresorted()
    {
        return presorted;
    }

    boolean isActive()
    {
        return true;
    }

    boolean isPresortedWithoutRecords()
    {
        return presorted && !context.hasRecords();
    }

    boolean isUnsortedWithoutRecords()
    {
        return !presorted && !context.hasRecords();
    }

    boolean hasRecords()
    {
        return context.hasRecords();
    }

    void setLevelState(int recordN)
    {
        levelState.setRecordNumber(recordN);
    }

    ReportSettings getSortOrder()
    {
        return sortOrder;
    }

    /**
     * Loads the range containing the specified record into the cursor.
     *
     * @param recordN the record number to load.
     * @param cursor the range state to fill.
     * @throws TotallerException
     */
    abstract void loadPage(int recordN,
                           RangeState cursor) throws TotallerException;

    /**
     * Applies the range containing the specified record to the formatter,
     * loading it first if needed.
     */
    public void configure(int recordN, final TotallerFormat formatter) throws TotallerException
    {
        // A record number at or past the counter has no range to load, so the formatter is made
        // visible and given the counter instead.
        if (recordN >= getCounter())
        {
            formatter.setVisible(true);
            formatter.setMode(getCounter());
            return;
        }
        
        // The range already held in the cursor is tried first so that a page is loaded only on a
        // miss.
        if (cursor.applyRange(recordN, formatter))
            return;

        loadPage(recordN, cursor);
        // If the freshly loaded page still does not contain the record, the number is treated as
        // invalid.
        if (!cursor.applyRange(recordN, formatter))
            throw new TotallerException(
                    TotallerResources.getFactory(),
                    "Invalid record number");
    }

    void encapsulateGroup(TotallerCursor groupCursor, String label)
    {
        // The label is logged only for the top-level call, because recursive calls pass null.
        if (label != null)
            context.getLogger().debug(label);

        // With no cursor given, the walk starts from the cursor opened at (0, 0).
        if (groupCursor == null)
            groupCursor = openCursor(0, 0);

        if (groupCursor != null)
        {
            groupCursor.addEntry("", false, true);

            // for all nodes of the cursor
            for (int level = 0; level < groupCursor.getLevel(); level++)
                // encapsulate the node
                encapsulateGroup(groupCursor.withOffset(level), null);
        }
    }

    public void writeState(
            ArchiveWriter writer,
            ReportSettings sortedFields,
            int indexOffset,
            int indexOn,
            int[] maxNodes,
            boolean summaryOnly)
            throws ArchiveException
    {
        writer.startRecord(400, 1360, 1);

        // The group area count less one is the number of group levels; for example 30 areas give
        // 29 levels, which is capped to 25.
        int nGroupAreaPairs = context.getGroupAreaCount() - 1;
        // The count is written as a 16-bit value.
        Assertions.check(nGroupAreaPairs < 32767);
        if (nGroupAreaPairs > MAX_GROUP_LEVELS)
            nGroupAreaPairs = MAX_GROUP_LEVELS;

        writer.writeShort(nGroupAreaPairs);
        // determine visibility for each group level
        int visibleFlags = BitFlags.set(0, 0);
        for (int level = 1; level <= nGroupAreaPairs; ++level)
        {
            // if this group area is not hidden
            if (!context.getGroupArea(level).isHidden())
            {
                visibleFlags = BitFlags.set(visibleFlags, level);
            }
        }
        writer.writeInt(visibleFlags);
        TotallerCursor rootCursor = openCursorFor(ReportSettings.ROOT);
        int maxNrLevel = 0;
        // A summary-only write, or a missing root cursor, records zero as the maximum level.
        if (!summaryOnly && (rootCursor != null))
        {
            maxNrLevel = rootCursor.getLevel();
        }
        writer.writeInt(maxNrLevel);
        writer.endRecord();
        int nrRecords = 0;
        if (rootCursor != null)
        {
            nrRecords = rootCursor.getCount();
        }

        Logger logger = context.getLogger();
        if (context.isDebugEnabled())
        {
            logger.debug(
                    new StringBuffer().append("Encapsulating Totaller: maxNNodes = ").append(
                    maxNodes).append(" nGroupAreaPairs = ").append(nGroupAreaPairs).append(
                    " nRecords = ").append(nrRecords).toString()); //$NON-NLS-1$
            for (int i = 1; i <= nGroupAreaPairs; ++i)
            {
                if (BitFlags.isSet(visibleFlags, i))
                {
                    logger.debug(
                            new StringBuffer().append("    level ").append(i).append(" is visible").toString()); //$NON-NLS-1$
                }
                else
                {
                    logger.debug(
                            new StringBuffer().append("    level ").append(i).append(" is not visible").toString());
                }
            }
        }

        if (!summaryOnly && nrRecords != 0)
        {
            // set up an array with node limits
            int[] nodeLimits = new int[MAX_GROUP_LEVELS];

            for (int i = 0; i < MAX_GROUP_LEVELS; i++)
            {
                // A zero or absent limit becomes -1; the walk only stops when a counter reaches 0,
                // so -1 never stops it.
                nodeLimits[i] = (maxNodes != null && maxNodes[i] != 0) ? maxNodes[i] : -1;
            }

            // don't encapsulate lower level nodes than required
            if (indexOn != 0 && sortedFields != null && indexOn + sortedFields.getLevel() < nGroupAreaPairs)
            {
                nGroupAreaPairs = indexOn + sortedFields.getLevel();
            }

            // for all group levels
            for (int level = 1; level <=nGroupAreaPairs; level++)
            {
                if (context.isDebugEnabled())
                {
                    logger.debug(
                            new StringBuffer().append("    encapsulating level ").append(level).toString()); //$NON-NLS-1$
                }

                // Each level's data is bracketed by a 402 record and a 403 record, and the whole
                // state ends with a 0 record.
                writer.startRecord(402, 1360, 1);
                writer.writeShort(level);
                int options = 0;
                int notLastLevel = (level < (context.getGroupAreaCount() - 1)) ? 1 : 0;
                if (context.getGroupArea(level).hasGroupOption())
                {
                    options = BitFlags.set(options, 1);
                }

                writer.writeInt(options);
                writer.endRecord();

                // encapsulateLevel decrements nodeLimits for levels 1 to level, so those counters
                // are reset before the next, deeper level.
                encapsulateLevel(writer, level, sortedFields, indexOffset, nodeLimits, rootCursor);

                // restore node limits
                for (int i = 0; i < level; ++i)
                    nodeLimits[i] = (maxNodes != null && maxNodes[i] != 0) ? maxNodes[i] : -1;

                writer.startRecord(403, 1360, 0);
                writer.endRecord();
            }
        }

        writer.startRecord(0, 1360, 0);
        writer.endRecord();
    }

    void encapsulateLevel(
            ArchiveWriter writer,
            int groupLevel,
            ReportSettings nptr,
            int idxLevel,
            int[] maxNodes,
            TotallerCursor levelCursor) throws ArchiveException
    {
        Assertions.check(levelCursor != null);

        // get current level
        int level = levelCursor.getIndex() + 1;

        // if not target level yet
        if (level <= groupLevel)
        {
            // check node limit
            if (maxNodes[level - 1] == 0)
                return;

            // if not nested
            if (!levelCursor.isNested())
                // return without action
                return;

            // initialize walk position and limit
            int i = 0;
            int max = levelCursor.getLevel();

            // initialize level limit
            int lim = 0;
            if (nptr != null)
            {
                lim = nptr.getLevel();
            }

            // if just below the levels of the sort settings
            if (level == lim + 1)
            {
                // apply the given offset
                i = idxLevel;
            }
            else if (nptr != null)
            {
                // if level is covered by the sort settings
                if (lim != 0 && level <= lim)
                {
                    // if index is out of range
                    if (nptr.getGroupIndex(level) >= max)
                    {
                        // throw exception
                        throw new IllegalArgumentException();
                    }

                    // if at deepest level and limiting node count
                    if (level == groupLevel && maxNodes[level - 1] != -1)
                    {
                        // if index is outside records to the right
                        if (max - nptr.getGroupIndex(level) < maxNodes[level - 1] / 2)
                        {
                            i = Math.max(0, max - maxNodes[level - 1]);
                        }
                        // if index is outside records to the left
                        else if (maxNodes[level - 1] / 2 < nptr.getGroupIndex(level))
                        {
                            i = nptr.getGroupIndex(level) - maxNodes[level - 1] / 2;
                        }
                    }
                    // otherwise walk just the selected node
                    else
                    {
                        // Above the target level, or with no limit, only the node on the sort path
                        // is walked.
                        i = nptr.getGroupIndex(level);
                        max = i + 1;

                        // if at deepest level and the group option is set
                        if (level == groupLevel && context.getGroupArea(level).hasGroupOption())
                        {
                            // extend by the span of the node
                            max += levelCursor.withOffset(i).getSpan();
                        }
                    }
                }
            }

            // The start position must lie within the cursor's node count; a window start that
            // would fall below zero was clamped to 0 above.
            if (i >= levelCursor.getLevel())
            {
                throw new IllegalArgumentException();
            }

            // walk through branched nodes
            TotallerCursor tcLower = null;
            // The walk ends at max or when this level's shared counter reaches 0.
            for (int pos = i; pos < max && maxNodes[level - 1] != 0; ++pos)
            {
                // open cursor for node
                tcLower = levelCursor.withOffset(pos);
                Assertions.check(tcLower != null);

                // if at target level already
                if (level == groupLevel)
                {
                    // encapsulate subtotaller directly
                    encapsulateSubtotaller(writer, tcLower);
                }
                else
                {
                    // encapsulate level recursively
                    encapsulateLevel(writer, groupLevel, nptr, idxLevel, maxNodes, tcLower);
                }
                // close cursor
                tcLower = null;

                // decrease node counter
                maxNodes[level - 1]--;
                // if out of nodes
                if (maxNodes[level - 1] == 0)
                {
                    // quit walking
                    break;
                }
            }
        }
    }

    void encapsulateSubtotaller(ArchiveWriter wr, TotallerCursor tc) throws ArchiveException
    {
        Assertions.check(tc != null);

        // get the context of the cursor
        ReportSettings nptr = tc.getContext();
        // Written fields: group level, name, one index per level from 1 to groupLevel, the
        // cursor's level, a 16-bit counter id and the order.
        wr.startRecord(401, 1360, 4);
        int groupLevel = nptr.getLevel();
        wr.writeShort(groupLevel);
        String subtotallerName = null;
        try
        {
            subtotallerName = tc.getName();
        }
        catch (TotallerException t)
        {
            // A failure to read the name is rethrown as an encapsulation error so writeState keeps
            // one exception type.
            throw new ArchiveException(
                    CommonResources.getFactory(),
                    "Failed to fetch group name.",
                    t);
        }
        wr.writeString(subtotallerName);
        if(context.isDebugEnabled())
        {
            context.getLogger().debug(
                    new StringBuffer().append("Encapsulating subtotaller ").append(subtotallerName).append(", gl = ").append(groupLevel).toString());
        }

        // save field values individually
        for (int i = 1; i <= groupLevel; ++i)
        {
            wr.writeInt(nptr.getGroupIndex(i));
        }

        wr.writeInt(tc.getLevel());

        // The cursor must also be a CursorInfo; any other cursor fails this cast.
        CursorInfo pc = (CursorInfo)tc;
        int counterId = pc.getDepth();
        // Negative depths are written as 0.
        if (counterId <= 0)
            counterId = 0;
        wr.writeShort(counterId);
        wr.writeInt(pc.getOrder());

        wr.endRecord();
    }

    public void finish()
    {
    }

    /**
     * Returns <code>true</code> if data fed to this totaller is
     * presorted by the totaller, <code>false</code> otherwise.
     */
    boolean isPresortedInTotaller()
    {
        // True only when the data is presorted and the context also reports totaller sorting.
        return presorted && (context.isTotallerSorting());
    }

}
