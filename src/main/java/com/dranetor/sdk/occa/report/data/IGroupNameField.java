/*
 * Gives the group whose name this field displays.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A field showing the name of a group.
 */
public interface IGroupNameField extends IField
{
    IGroup getGroup();
}
