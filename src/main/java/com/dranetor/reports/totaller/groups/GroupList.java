/*
 * Gives the levels by index, 0 being the report level, with size counting all of them.
 */
package com.dranetor.reports.totaller.groups;

import com.dranetor.reports.totaller.definition.LevelDefinition;

/**
 * The group levels a totaller totals, from the report level (0) down to its innermost group.
 */
public interface GroupList
{
    int size();

    LevelDefinition get(int level);
}
