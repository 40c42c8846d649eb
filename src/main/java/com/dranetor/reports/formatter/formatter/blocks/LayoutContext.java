/*
 * Lines and their counts mean something only after layoutBounds has built them. setCursor keeps
 * the nodes and only drops the lines; clear drops the nodes as well and keeps the options.
 */
package com.dranetor.reports.formatter.formatter.blocks;

import com.dranetor.reports.formatter.formatter.layout.ObjectState;

/**
 * The line builder as the line model uses it: nodes are placed with their bounds and object
 * states, moved, and then built into lines.
 */
public interface LayoutContext
{
	void setOptions(LineAlgoOptions options);

	/**
	 * A node that is not placed on the lines itself, such as the child of a placed node.
	 */
	LayoutNode acquire(Bounds bounds, ObjectState state, boolean enabled);

	void release(LayoutNode node);

	LayoutNode placeNode(Bounds bounds, ObjectState state, boolean enabled);

	int nodeCount();

	/**
	 * Starts over from the first node: the lines built so far are dropped, to be built again.
	 */
	void setCursor(int index);

	/**
	 * Moves the placed nodes, so it belongs before layoutBounds builds the lines.
	 */
	void offsetBy(int dx, int dy);

	/**
	 * Builds the lines and returns the bounds they cover.
	 */
	Bounds layoutBounds();

	int getLineCount();

	LayoutLine getLine(int index);

	int getEntryCount();

	LayoutNode getEntry(int index);

	/**
	 * Drops every node and line; the options stay.
	 */
	void clear();
}
