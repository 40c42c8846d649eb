/*
 * Keeps up to ten data cursors in least-recently-used order and builds a new one for a report
 * element when none is cached. findOrCreateCursor scans the list and moves a hit to the end so it
 * can be reused; on a miss it calls createCursor, which picks the cursor type from the element's
 * formula dependency chains. No chains gives a PageRowTracker; otherwise hasStableLayout chooses
 * between a stable and an unstable layout cursor. The layout test compares the element's objects
 * with the groups and details of the current report definition. When the element covers fewer
 * groups, it also requires that the remaining groups hold no formula with side effects on the
 * variables the chains read.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formulas.FormulaVariable;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.DetailArea;
import com.dranetor.reports.reportdefinition.GroupArea;
import com.dranetor.reports.reportdefinition.ReportArea;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportElementHolder;
import com.dranetor.reports.reportdefinition.ReportObjectModel;
import com.dranetor.reports.reportdefinition.SectionFlags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache for the record cursors.
 * Used to keep track and reuse data cursors.
 */
class DataCursorCache {
    /**
     * List of cursors, ordered from the least recently used first.
     */
    private List cursors = new ArrayList(10);

    /**
     * Maximum number of cursors kept in the cache.
     */
    private final static int MAX_CURSORS = 10;

    /**
     * Gets a cursor for a given element, either by reusing an existing one, or creating a new one.
     *
     * @param element Element on behalf of which the cursor is needed.
     */
    DataCursor findOrCreateCursor(DataItem context, RowSource.Accessor rowAccess, boolean recordCache, ReportElementHolder element, DataDefinition.QueryEngine queryEngine, Map sections, DataDefinition.Navigator navigator, DataDefinition definition) throws DataEngineException {
        // The cache is a plain list searched linearly; MAX_CURSORS keeps the scan short.
        DataCursor result = null;

        // First, we look for a cursor in the cache.
        int size = cursors.size();
        for (int n = 0; n < size; n++) {
            DataCursor cursor = (DataCursor) cursors.get(n);
            // Elements are matched with equals, so two distinct holders that compare equal share
            // one cursor.
            if (cursor.getElement().equals(element)) {
                // A hit at the last index is already the most recent and stays in place; any other
                // hit moves to the end, so index 0 always holds the least recently used cursor.
                if (size > 1 && n != size - 1) {
                    // Cursor is not the most recently used, put it at the end.
                    cursors.remove(n);
                    cursors.add(cursor);
                }
                result = cursor;
                break;
            }
        }

        if (result == null) {
            // Did not find a cursor - create a new one.
            result = createCursor(context, rowAccess, recordCache, element, queryEngine, sections, navigator, definition);

            // size was taken before the list changed; on a miss with ten cached cursors the one at
            // index 0 is dropped, so the list is back to ten after the add.
            if (size >= MAX_CURSORS) {
                cursors.remove(0);
            }
            cursors.add(result);
        }
        else {
            // A reused cursor was built with the engine passed on an earlier call, so it is given
            // the caller's engine now.
            result.setQueryEngine(queryEngine);
        }

        return result;
    }

    /**
     * Creates a data cursor.
     *
     * @param element Element on behalf of which the cursor is needed.
     */
    private static DataCursor createCursor(DataItem context, RowSource.Accessor rowAccess, boolean recordCache, ReportElementHolder element, DataDefinition.QueryEngine queryEngine, Map sections, DataDefinition.Navigator navigator, DataDefinition definition) throws DataEngineException {
        // Each chain is a list of formula fields; an empty list makes this a PageRowTracker, the
        // only cursor type built without chains.
        List chains = collectDependencyChains(element);
        if (chains.size() > 0) {
            // The layout is judged against the report definition reached through the data
            // definition's report.
            if (hasStableLayout(definition.getReport().getReportDefinition(), element, chains, sections)) {
                return new StableLayoutCursor(context, rowAccess, recordCache, element, chains, queryEngine, navigator, definition);
            }
            else {
                return new UnstableLayoutCursor(context, rowAccess, recordCache, element, chains, queryEngine, navigator, definition);
            }
        }
        else {
            return new PageRowTracker(context, rowAccess, element, navigator, definition);
        }
    }

    /**
     * Checks if the layout of an area or section matches the current definition of the report.
     *
     * @return true if the current definition corresponds exactly to the area layout.
     *   <p>When this function returns true, it is guaranteed that the area layout corresponds to
     *   the current definition of the report.
     *   <p>However, false can be returned when the layout may still be valid.
     */
    private static boolean hasStableLayout(ReportDefinition reportDef, ReportElementHolder area, List dependencyChains, Map sections) throws DataEngineException {
        boolean result = matchesLayout(reportDef, area, dependencyChains, sections, true);
        // Only chart data sources get a second attempt, with false passed as findObjectAt's
        // layout-index flag.
        if (!result && area instanceof ChartDataSource) {
            // Retry chart data sources without the layout index.
            result = matchesLayout(reportDef, area, dependencyChains, sections, false);
        }
        return result;
    }

    private static boolean matchesLayout(ReportDefinition reportDef, ReportElementHolder area, List dependencyChains, Map sections, boolean checkLayoutIndex) throws DataEngineException {
        boolean result = true;

        // Only areas after the element's own layout index are compared; with layout index 0 and
        // six areas, startIndex is 1 and endIndex is 5, and the assertion requires at least one
        // area after the element.
        int startIndex = area.getLayoutIndex() + 1;
        Assertions.check(startIndex < reportDef.getAreaCount());
        int endIndex = reportDef.getAreaCount() - 1;

        // Checks groups.
        int areaSize = area.getSize();
        for (int n = 0; n < areaSize; n++) {
            ReportObjectModel roArea = area.findObjectAt(n, checkLayoutIndex);
            // Object n is paired with area startIndex + 1 + n; in the example, objects 0, 1 and 2
            // map to areas 2, 3 and 4, and an index at or beyond endIndex is not checked.
            int index = startIndex + 1 + n;
            if (index < endIndex) {
                // The cast requires every area in this range of the definition to be a group.
                GroupArea.Group group = (GroupArea.Group) reportDef.getArea(index);
                ReportObjectModel roGroup = group.getModel();
                // A group matches only when both its format and its left section are equal to the
                // object's; the first mismatch ends the scan.
                if (!roGroup.getFormat().equals(roArea.getFormat()) || !roGroup.getLeftSection().equals(roArea.getLeftSection())) {
                    result = false;
                    break;
                }
            }
        }

        if (!result) {
            return false;
        }
        else {
            // Checks detail section.
            int lastGroupIndex = endIndex - 1;
            Assertions.check(lastGroupIndex > 0);
            // With the example numbers, lastGroupIndex is 4 and groupCount is 3; when areaSize
            // equals groupCount neither branch below runs, and the group comparison alone decides.
            int groupCount = lastGroupIndex - startIndex;
            if (groupCount < areaSize) {
                // Area contains some details that the definition does not contain.
                int detailAreaSize = areaSize - groupCount;
                if (detailAreaSize == reportDef.getDetailCount()) {
                    int detailApfSize = reportDef.getDetailCount();
                    for (int i = 0; i < detailApfSize; i++) {
                        DetailArea detailSection = reportDef.getDetailArea(i);
                        ReportObjectModel roArea = area.findObjectAt(groupCount + i, checkLayoutIndex);
                        if (!detailSection.getFormat().equals(roArea.getFormat()) || !detailSection.getLeftSection().equals(roArea.getLeftSection())) {
                            result = false;
                            break;
                        }
                    }
                }
                else {
                    // The number of details does not match the definition.
                    result = false;
                }
            }
            else if (groupCount > areaSize) {
                // Area contains only part(or maybe none) of the groups.

                // Unpacks all the data fields used by the cursor to detect possible side effects from this element
                // on the other elements.
                Set variables = collectVariables(dependencyChains);

                // Check if we have some formulas that may have side effects on a cursor,
                // in which case we can not use that cursor.
                for (Iterator iterator = variables.iterator(); iterator.hasNext();) {
                    FormulaVariable dataField = (FormulaVariable) iterator.next();

                    // Now, scans the remaining groups in the current definition.
                    for (int n = startIndex + areaSize + 1; n < endIndex; n++) {
                        GroupArea group = reportDef.getArea(n);
                        // Both header and footer are checked, so the section map must hold field
                        // caches for every one of their sections.
                        if (hasSideEffects(group.getHeader(), dataField, sections) || hasSideEffects(group.getFooter(), dataField, sections)) {
                            // The field has side effects, the report is not safe.
                            result = false;
                            break;
                        }
                    }
                }
                return result;
            }
        }

        return result;
    }

    /**
     * Gets all data fields dependencies.
     *
     * @param dependencies List of all dependency chains for an element.
     * @return Set of FormulaVariable containing all the variables used in the dependency chains.
     */
    private static Set collectVariables(List dependencies) {
        // Flattens the fields of every chain into one set of formula variables, so a variable used
        // by several chains is tested only once.
        Set result = new HashSet();

        for (Iterator iterator = dependencies.iterator(); iterator.hasNext();) {
            List dependencyList = (List) iterator.next();
            for (Iterator iterator1 = dependencyList.iterator(); iterator1.hasNext();) {
                DataField dataField = (DataField) iterator1.next();
                result.addAll(dataField.getFormulaInfo().getVariables());
            }
        }

        return result;
    }

    /**
     * Determines if a field in an area has side effects on a given variable.
     *
     * @param formulaVar The variable to check
     * @param areaSections cached content of the sections in an area
     * @return true if a field of the area has side effects on the variable, which will prevent the cursor from being reused.
     */
    private static boolean hasSideEffects(ReportArea area, FormulaVariable formulaVar, Map areaSections) {
        // Scans the sections of the area.
        for (int n = area.getSectionCount() - 1; n >= 0; n--) {
            // Every section of the area needs an entry in the map under its section key; a missing
            // entry gives null, and the next line then throws NullPointerException.
            DataDefinition.SectionFields cache = (DataDefinition.SectionFields) areaSections.get(area.getSection(n).getKey());
            Iterator iterator = cache.fields.iterator();

            // Each field in the section.
            while (iterator.hasNext()) {
                DataField dataField = (DataField) iterator.next();
                // Checks if the field has side effects on the variable.
                if (dataField.getFormulaInfo().doesHaveSideEffectsOn(formulaVar)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Collects all dependency chains of the formulas referenced by a section or area.
     *
     * @pre element != null
     * @post result != null
     *
     * @param element Area or section element
     * @return List of lists of DataFields.
     * <p>
     * Each list represents a distinct dependency chain.
     */
    private static List collectDependencyChains(ReportElementHolder element) {
        Set formulas = new HashSet();
        SectionFlags sectionFlags = new SectionFlags();
        // References are gathered with keep-together and print-on-first-page set and the other
        // three flags cleared.
        sectionFlags.keepTogether = true;
        sectionFlags.printOnFirstPage = true;
        sectionFlags.repeatOnNewPage = false;
        sectionFlags.suppressBlank = false;
        sectionFlags.shrinkable = false;
        element.collectReferences(formulas, sectionFlags);

        // The same flags object, now with shrinkable set, is reused when collecting dependencies.
        sectionFlags.shrinkable = true;
        List result = new ArrayList(formulas.size());
        // One set is reused for every formula and cleared first, because collectReachableFormulas
        // removes entries from it as it walks.
        Set thisResult = new HashSet();

        // Then each individual chain.
        for (Iterator iterator = formulas.iterator(); iterator.hasNext();) {
            thisResult.clear();
            DataField2.collectDependencies((DataField) iterator.next(), thisResult, sectionFlags);
            List chain = collectReachableFormulas(element, thisResult);
            // A formula whose dependencies are all unreachable or static yields an empty chain,
            // which is dropped; an empty result makes createCursor build a PageRowTracker.
            if (!chain.isEmpty()) {
                result.add(chain);
            }
        }

        return result;
    }

    /**
     * Collects all formula fields in formulas that are reachable from element.
     *
     * @pre element != null
     * @pre formulas != null
     *
     * @param element Area or section
     * @param formulas Transitive closure of formulas used by element
     * @return All formulas in formulas that are actually used by element
     */
    private static List collectReachableFormulas(ReportElementHolder element, Set formulas) {
        // The loop walks this copy because collectFormula removes entries from the set; removing
        // from a HashSet while iterating it directly would throw ConcurrentModificationException.
        List collected = new ArrayList(formulas);
        ArrayList result = new ArrayList();

        // We need to keep only the formulas which are reachables from the element.
        for (Iterator iterator = collected.iterator(); iterator.hasNext();) {
            DataField formula = (DataField) iterator.next();

            boolean reachable = true;

            // A suppression formula counts only when some object of the element, looked up with
            // the layout index, holds this very instance (identity, not equals) as its paragraph
            // info and is not hidden.
            if (formula.isSuppressionFormula()) {

                // In the case of suppression information,
                // we consider as reachable only the formula which are active.
                reachable = false;
                for (int i = 0, n = element.getSize(); i < n; i++) {
                    ReportObjectModel roArea = element.findObjectAt(i, true);
                    if (formula == roArea.getParagraphInfo() && !roArea.isHidden()) {
                        reachable = true;
                        break;
                    }
                }
            }

            // The formula is reachable,
            // we traverse the tree and remove the reference from formulas.
            if (reachable) {
                // A formula already taken by an earlier recursive collect is no longer in the set,
                // so this call does nothing for it.
                collectFormula(formula, formulas, result);
            }
        }

        return result;
    }

    /**
     * Collects a single formula and the formulas it depends on
     * and adds them to the result collection.
     *
     * @pre formula != null
     * @pre referencedFormulas != null
     * @pre result != null
     *
     * @param formula Formula to collect
     * @param referencedFormulas Transitive closure of formulas used by the elements to collect.
     * @param result Result collection to update.
     */
    private static void collectFormula(DataField formula, Collection referencedFormulas, Collection result) {
        // remove returns true only on the first visit, so each formula enters the result at most
        // once and circular references stop the recursion.
        if (referencedFormulas.remove(formula)) {
            Set references = formula.getFormulaInfo().getOperandFields();

            for (Iterator iterator = references.iterator(); iterator.hasNext();) {
                DataField2 dataField = (DataField2) iterator.next();
                // Only operands that are formulas with the same evaluation time as this formula
                // join its chain; plain fields and formulas evaluated at another time end the
                // walk.
                if (dataField.isFormula() && (dataField.getEvaluationTime() == formula.getEvaluationTime())) {
                    collectFormula((DataField) dataField, referencedFormulas, result);
                }
            }

            // Don't describe the static fields.
            if (formula.isStatic()) {
                return;
            }

            // Operands are added before the formulas that use them: if A depends on B, collecting
            // A yields [B, A].
            result.add(formula);
        }
    }

}
