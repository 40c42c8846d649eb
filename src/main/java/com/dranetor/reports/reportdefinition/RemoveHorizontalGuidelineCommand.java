package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

/**
 * Remove a horizontal guideline from a section.
 */
public class RemoveHorizontalGuidelineCommand extends FieldValueCommand
{
	/**
	 * Set in execute. Undo reinserts the guideline at this position.
	 */
	private int savedPosition = 0;

	/**
	 * The section and the guideline the command removes; undo puts this guideline back.
	 */
	private final ReportSection section;
	private final LayoutNode guideline;

	/**
	 * Create a RemoveHorizontalGuidelineCommand for the specified section and guideline.
	 */
	private RemoveHorizontalGuidelineCommand(ReportDocument document, ReportSection section, LayoutNode horizontalGuideline)
	{
		super( document, "RemoveHorizontalGuidelineCommand", section, horizontalGuideline );
		this.section = section;
		this.guideline = horizontalGuideline;
	}

	/**
	 * After the assertion reports a missing argument, this returns null instead of a command.
	 */
	public static Command create(ReportDocument document, ReportSection section, LayoutNode horizontalGuideline)
	{
		// Missing arguments are a programming error.
		Assertions.check( document != null &&
										   section != null &&
										   horizontalGuideline != null);

		if ( document != null &&
			 section != null &&
			 horizontalGuideline != null )
		{
			return new RemoveHorizontalGuidelineCommand(document, section, horizontalGuideline);
		}

		return null;
	}

	protected void setup() throws CrystalException
	{
		getGuidelines( section );

		// Save current value (position of guideline)
		savedPosition = getValue().getPosition();

		// The position is read before the guideline is released, so undo can put it back at the
		// same place.
		releaseGuideline( guideline );
	}

	/**
	 * Remove the horizontal guideline from the section.
	 */
	protected void perform() throws CrystalException
	{
		LayoutNodeContainer horizontalGuide = getGuidelines( section );

		horizontalGuide.remove( getValue() );
	}


	/**
	 * Restore the horizontal guideline to its previous position.
	 */
	protected void undo() throws CrystalException
	{
		// restore the position of the horizontal guideline
		LayoutNodeContainer horizontalGuideline = getGuidelines( section );
		// The guideline is reinserted at its saved position before restoreGuideline, the reverse
		// of execute's order.
		horizontalGuideline.insert( guideline, savedPosition );

		restoreGuideline( guideline );
	}

	/**
	 * The guidelines of the section, in order.
	 */
	private LayoutNodeContainer getGuidelines( ReportSection guidelineSection )
	{
		return guidelineSection.getGuidelines();
	}

	/**
	 * Records the objects linked to the guideline, with their links, and unlinks them.
	 */
	private void releaseGuideline( LayoutNode node )
	{
		bindings.clear();
		addBindings( -1 );
		for ( int i = node.getChildCount() - 1; i >= 0; --i )
		{
			node.getChild( i ).clear();
		}
	}

	/**
	 * Links the recorded objects to the guideline again, once it is back at its place.
	 */
	private void restoreGuideline( LayoutNode node )
	{
		restoreBindings( -1 );
	}
}
