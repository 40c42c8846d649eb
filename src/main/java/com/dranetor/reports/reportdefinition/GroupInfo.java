package com.dranetor.reports.reportdefinition;

/**
 * Settings that go with a group: its top-N selection or its running total.
 */
interface GroupInfo
{
}
