package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.definition.Area;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.definition.Areas;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IDrawingObject;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISectionFormat;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.sdk.occa.report.definition.Sections;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.IStrings;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportDefControllerException;
import com.dranetor.sdk.occa.report.lib.ReportSDKError;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.Strings;

import java.util.Locale;

/**
 * This class allows actions to be performed on Report sections.
 */
public class ReportSectionController
{

	private ReportDefController reportDefController = null;
	private Locale locale = null;

	//section property names
	public static final String SECTION_PROP_NAME = "Name";
	public static final String SECTION_PROP_HEIGHT = "Height";
	public static final String SECTION_PROP_WIDTH = "Width";
	public static final String SECTION_PROP_FORMAT = "Format";
	public static final String SECTION_PROP_LINKEDURI = "LinkedURI";
	private static final String MIN_HEIGHT_PROP_NAME = "MinHeight";

	/**
	 * Constructor, creates a ReportSectionController.
	 *
	 * @param reportDefController the reportDefController associated with this
	 *        ReportSectionController.
	 */
	ReportSectionController(ReportDefController reportDefController)
	{
		this.reportDefController = reportDefController;
		// The locale is read once here and used for every error message lookup in this class.
		this.locale = this.reportDefController.for_();
	}


	/**
	 * Adds the sections and its' contained report objects. The specified section will
	 * be added to the specified report area at a specific index. If the index is out
	 * of range then the section is appended after the last section of the specified area.
	 * <P>
	 * Throws an exception if section does not have a valid name or height or if it is
	 * not compatible with the area.
	 *
	 * @param section the report section to add.
	 * @param area the area to contain the new section.
	 * @param index index where the specified section is to be added.
	 * @exception ReportSDKException if the section is not valid.
	 * @exception IllegalArgumentException if the area or section null.
	 */
	public void add(ISection section, IArea area, int index) throws ReportSDKException
	{
		//make sure the report definition is valid.
		reportDefController.try_();
		if (area == null || section == null)
		{
			throw new IllegalArgumentException();
		}

		//clone the section without its report objects, then restore them on the input.
		ReportObjects reportObjects = section.getReportObjects();
		// The section is cloned without its report objects, and they are restored on the caller's
		// section right after. The objects are added one by one through the object controller only
		// after the section exists in the definition.
		section.setReportObjects(null);
		ISection clonedSection = (ISection) ((IClone) section).clone(true);
		section.setReportObjects(reportObjects);

		//validate the section name and height.
		validateNewSection(area, clonedSection);

		//check the index.
		int sectionCount = area.getSections().size();
		// Valid indexes run from 0 to sectionCount inclusive, and sectionCount means append.
		// Anything else is treated as append too.
		if (index < 0 || index > sectionCount)
		{
			index = sectionCount;
		}
		InsertSectionCommand isc = new InsertSectionCommand();
		isc.setController(reportDefController);
		isc.setCommandData(reportDefController.a(area.getName(),
												clonedSection,
												index));

		//update the report definition base on the command.
		reportDefController.if__12(isc);

		//add each report object in the input collection.
		ReportObjectController rdoc = (ReportObjectController) reportDefController.getReportObjectController();
		// The section is found again by name in the definition rather than by using clonedSection.
		// Its name may have been generated in validateNewSection.
		ISection reportSection = reportDefController.findSectionByName(clonedSection.getName());
		int n = reportObjects.size();
		for (int i = 0; i < n; ++i)
		{
			rdoc.add(
				reportObjects.getReportObject(i),
				reportSection,
				-1);
		}
	}


	/**
	 * Inserts a section to the report. This is used together with removeSectionFromBag().
	 *
	 * @param bag a PropertyBag.
	 * @throws ReportSDKException if section insertion failed.
	 */
	void insertSection(PropertyBag bag) throws ReportSDKException
	{
		String areaName = (String) bag.get("InsDelGeneric_HostName");
		Integer indexInt = (Integer) bag.get("InsDelGeneric_Index");
		int index = indexInt.intValue();
		ISection section = (ISection) bag.get("InsDelGeneric_Object");

		IArea area = reportDefController.findAreaByName(areaName);
		if (area == null)
		{
			return;
		}
		ISection clonedSection = (ISection) ((IClone) section).clone(true);
		Sections sections = area.getSections();
		int n = sections.size();
		// Out-of-range indexes append, as in add. The clone keeps the bag's section apart from the
		// definition.
		if (index < 0 || index > n)
		{
			index = n;
		}
		sections.add(index, clonedSection);
	}


	/**
	 * Gets the property of the specified section by name.
	 * 
	 * @param section the section in the report containing the property.
	 * @param name the name of the property to get.
	 * @param makeCopy true to return a copy of the object, else the actual object will
	 *        be returned which could be modified by the user
	 * @return Object the property value.
	 * @exception IllegalArgumentException if section or property name are null.
	 */
	private Object getSectionProperty(ISection section, String name, boolean makeCopy)
	{

		//validate input parameters.
		if (section == null || name == null)
		{
			throw new IllegalArgumentException();
		}

		//if get property by name.
		//name
		if (name.equals(SECTION_PROP_NAME))
		{
			return section.getName();

			//height
		} else if (name.equals(SECTION_PROP_HEIGHT)||name.equals(MIN_HEIGHT_PROP_NAME))
		{
			return new Integer(section.getHeight());

			//width
		} else if (name.equals(SECTION_PROP_WIDTH))
		{
			return new Integer(section.getWidth());

			//format
		} else if (name.equals(SECTION_PROP_FORMAT))
		{
			// With makeCopy, the caller gets a snapshot. setSectionProperty copies a new format
			// into the live object with copyTo, so an uncopied old value kept for undo would
			// change along with it.
			IClone formatObj = (IClone) section.getFormat();
			if (makeCopy)
			{
				return formatObj.clone(true);
			} else
			{
				return formatObj;
			}

			//not a property name
		} else
		{
			return null;
		}
	}


	/**
	 * Sets the property of the specified section by name.
	 *
	 * @param section the section in the report containing the property.
	 * @param name the name of the property to set.
	 * @param property the property object to set on the report section.
	 * @exception IllegalArgumentException if section or property name are null
	 */
	private void setSectionProperty(ISection section, String name, Object property) throws ReportSDKException
	{

		//validate input parameters.
		if (section == null || name == null)
		{
			throw new IllegalArgumentException();
		}

		//if get property by name.
		//name
		if (name.equals(SECTION_PROP_NAME))
		{
			String sectionName = property.toString();
			// An exact match leaves the name alone. A change in letter case only still goes
			// through validation and setName.
			if (sectionName.equals(section.getName()))
			{
				return;
			}

			//check that the object name is valid.
			reportDefController.validateObjectName(
				sectionName,
				ReportSDKError.invalidReportSectionName);
			section.setName(sectionName);

			//height
		} else if (name.equals(SECTION_PROP_HEIGHT)||name.equals(MIN_HEIGHT_PROP_NAME))
		{
			// A value of another type is ignored without error. The same holds for a format that
			// is not an ISectionFormat.
			if (property instanceof Integer)
			{
				section.setHeight(((Integer) property).intValue());
			}

			//format
		} else if (name.equals(SECTION_PROP_FORMAT))
		{
			if (property instanceof ISectionFormat)
			{
				ISectionFormat sf = (ISectionFormat) property;
				sf.copyTo(section.getFormat(), true);
			}
		}

		return;
	}


	/**
	 * Finds all drawing objects in other sections which have the specified section
	 * as the ending section.
	 *
	 * @param sectionName the name of the section to check
	 * @return ReportObjects collection
	 * @exception ReportSDKException if no section name is passed in
	 */
	private ReportObjects findObjectsEndingInSection(String sectionName) throws ReportSDKException
	{

		//create the result collection.
		ReportObjects results = new ReportObjects();

		//check for invalid name before looking for it.
		if (sectionName.length() == 0)
		{
			ReportDefControllerException.throwReportDefControllerException(ReportSDKError._invalidReportSectionName,
				SDKResourceManager.getString("Error_NoObjectName", locale));
		}

		//iterate all report areas and its' sections and report objects.
		IArea area;
		Areas areas = reportDefController.reportDefinition.getAreas();
		int na = areas.size();
		for (int iArea = 0; iArea < na; ++iArea)
		{

			//iterate sections contained within an area.
			area = areas.getArea(iArea);
			Sections sections = area.getSections();
			int nSection = sections.size();
			for (int iSection = 0; iSection < nSection; ++iSection)
			{

				//iterate report objects within a section.
				ISection section = sections.getSection(iSection);
				// Objects in the named section itself are skipped, so only objects that start
				// elsewhere and end here are returned. Names compare without regard to case.
				if (!sectionName.equalsIgnoreCase(section.getName()))
				{
					ReportObjects objects = section.getReportObjects();
					int nObject = objects.size();
					for (int iObject = 0; iObject < nObject; ++iObject)
					{

						//check for drawing objects.
						IReportObject object = objects.getReportObject(iObject);
						if (object instanceof IDrawingObject)
						{
							IDrawingObject dobj = (IDrawingObject) object;
							if (sectionName.equalsIgnoreCase(dobj.getEndSectionName()))
							{
								results.add(object);
							}
						}
					}
				}
			}
		}
		return results;
	}


	/**
	 * Finds the section before the input section, or the section after it if the
	 * input section is the first one. Sections adjoin across areas regardless of the
	 * area type.
	 *
	 * @param sectionName section name to search
	 * @return ISection the adjacent section
	 * @exception ReportSDKException if no section found, no section name given.
	 */
	private ISection findAdjacentSection(String sectionName) throws ReportSDKException
	{

		//check for an empty name.
		if (sectionName.length() == 0)
		{
			ReportDefControllerException.throwReportDefControllerException(ReportSDKError._invalidReportSectionName,
				SDKResourceManager.getString("Error_NoObjectName", locale));
		}

		//iterate all report areas and its' sections.
		ISection previousSection = null;
		// All areas are walked as one flat list of sections. The previous section is returned if
		// there is one, else the next. Example: with A,B,C, B gives A and A gives B. A lone
		// section in the whole report, or an unknown name, ends in the not-found error.
		boolean returnNext = false;

		IArea area;
		Areas areas = reportDefController.reportDefinition.getAreas();
		int na = areas.size();
		for (int iArea = 0; iArea < na; ++iArea)
		{

			//iterate sections contained within an area.
			area = areas.getArea(iArea);
			Sections sections = area.getSections();
			int nSection = sections.size();
			for (int iSection = 0; iSection < nSection; ++iSection)
			{

				//searching for the adjacent section.
				ISection section = sections.getSection(iSection);
				if (!sectionName.equalsIgnoreCase(section.getName()))
				{
					if (returnNext)
					{
						return section;
					} else
					{
						previousSection = section;
					}
				} else
				{

					//found the section already.
					if (previousSection != null)
					{
						return previousSection;
					}

					//set the flag to true so we return the next section.
					returnNext = true;
				}
			}
		}

		//the section was not found or has no adjacent section.
		ReportDefControllerException.throwReportDefControllerException(-2147213279,
			SDKResourceManager.getString("Error_SectionNotFound", locale));
		return null;
	}


	/**
	 * Determines the minimium possible height of the specified section so that the
	 * entire contents will be displayed.
	 *
	 * @param section the section to check for minimium height
	 * @return int the minimium height of the section
	 */
	public int getMinSectionHeight(ISection section) throws ReportSDKException
	{

		ReportObjectController rdoc = (ReportObjectController) reportDefController.getReportObjectController();

		//iterate report objects and identify how high the section must be.
		int h = 0;
		int bottom = 0;
		IReportObject object = null;
		IDrawingObject dobj = null;
		ReportObjects objects = section.getReportObjects();
		int nObject = objects.size();
		// A drawing object that ends in this same section counts fully. One that ends in a later
		// section only needs its top here. Any other object counts by the value rdoc.do__2 returns
		// for it. An empty section gives 0.
		for (int i = 0; i < nObject; ++i)
		{
			object = objects.getReportObject(i);
			if (object instanceof IDrawingObject)
			{
				dobj = (IDrawingObject) object;
				if (dobj.getEndSectionName().equalsIgnoreCase(section.getName()))
				{
					bottom = rdoc.do__2(
						objects.getReportObject(i));
				} else
				{
					bottom = dobj.getTop();
				}
			} else
			{
				bottom = rdoc.do__2(
					objects.getReportObject(i));
			}
			if (bottom > h)
			{
				h = bottom;
			}
		}

		//check to ensure that ending drawing lines are not in the way.
		objects = findObjectsEndingInSection(section.getName());
		// Drawing objects starting in other sections but ending here must also fit. Their bottom
		// is in this section's coordinates. Example: if an object gives 300, a line into a later
		// section starts at 120, and a box from an earlier section ends here at 450, the result is
		// 450.
		nObject = objects.size();
		for (int i = 0; i < nObject; ++i)
		{
			// The cast holds because findObjectsEndingInSection only collects drawing objects.
			dobj = (IDrawingObject) objects.getReportObject(i);
			bottom = dobj.getBottom();
			if (bottom > h)
			{
				h = bottom;
			}
		}

		return h;
	}


	/**
	 * Removes a specific report section from the Report. All external references to the
	 * section will be removed from the underlying data definition.
	 * <P>
	 * Throws an exception if the specified section cannot be located in the report or
	 * if this is the last section in the specified area.
	 *
	 * @param toDelete section to delete.
	 * @exception ReportSDKException if the section cannot be removed.
	 * @exception IllegalArgumentException if the specified section is null.
	 */
	public void remove(ISection toDelete) throws ReportSDKException
	{

		//make sure the report definition is valid.
		reportDefController.a();

		//validate the input section.
		if (toDelete == null)
		{
			throw new IllegalArgumentException();
		}
		IArea[] area = new IArea[1];
		int sectionIndex = reportDefController.a(toDelete, area);
		if (sectionIndex == -1 || area[0] == null)
		{
			ReportDefControllerException.throwReportDefControllerException(-2147213279,
				SDKResourceManager.getString("Error_SectionNotFound", locale));
		}

		//make sure that this is not the last section of the area.
		if (area[0].getSections().size() < 2)
		{
			ReportDefControllerException.throwReportDefControllerException(-2147213278,
				SDKResourceManager.getString("Error_CannotRemoveLastSection", locale));
		}

		//checks to prevent other drawing objects from ending on this section.
		fixObjectsEndingInSection(toDelete);

		//get rid of the section.
		RemoveSectionCommand rsc = new RemoveSectionCommand();
		// This runs after fixObjectsEndingInSection, which needs the section still in the report
		// to find its neighbour and reattach the drawing objects ending in it.
		rsc.setController(reportDefController);
		rsc.setCommandData(reportDefController.a(area[0].getName(),
												toDelete,
												sectionIndex));
		reportDefController.if__12(rsc);
	}


	/**
	 * Removes all report sections but the first from the area. The first section is
	 * not removed; it is prepared the same way as a removed section.
	 *
	 * @param area the area in which sections are to be removed.
	 * @exception ReportSDKException if the sections cannot be removed.
	 */
	void removeAllSections(IArea area) throws ReportSDKException
	{

		//iterate all sections.
		Sections sections = area.getSections();
		int nSection = sections.size();
		// Removing from the end keeps the lower indexes valid. The size is re-read because each
		// remove shrinks the list. Each removal moves objects ending in the removed section onto
		// the one before it. With S0,S1,S2, objects ending in S2 move to S1, then to S0.
		while (nSection > 1)
		{
			remove(sections.getSection(nSection - 1));
			nSection = sections.size();
		}

		//the remaining section is kept.
		ISection section = sections.getSection(0);
		// The kept section is prepared too, so everything that piled onto it moves on to its
		// neighbour in report order. That is the section before it, or the one after it if this is
		// the first section of the report.
		fixObjectsEndingInSection(section);
	}


	/**
	 * Removes a section from the report. This is used together with
	 * insertSection().
	 *
	 * @param bag a PropertyBag.
	 * @throws ReportSDKException if removing section failed.
	 */
	void removeSectionFromBag(PropertyBag bag) throws ReportSDKException
	{
		String areaName = (String) bag.get("InsDelGeneric_HostName");
		Integer indexInt = (Integer) bag.get("InsDelGeneric_Index");
		int index = indexInt.intValue();

		IArea area = reportDefController.findAreaByName(areaName);
		if (area == null)
		{
			return;
		}
		// An unknown area name is ignored, as in insertSection. The index is used without
		// clamping.
		area.getSections().remove(index);
	}


	/**
	 * Moves the specified section to the new index. The Index specified for the move
	 * operation will determine the position of the section within the area after it
	 * has been relocated. Specifying an index outside the range of sections in the
	 * area will result in a move to the end of the area.
	 *
	 * @param section section to position.
	 * @param index new position within the area.
	 * @exception ReportSDKException if the drawing objects cannot be updated.
	 * @exception IllegalArgumentException if the section cannot be found within the report.
	 */
	public void reorder(ISection section, int index) throws ReportSDKException
	{

		//search the definition to see if we can find the section.
		Area[] areaFound = new Area[1];
		int currentIndex = reportDefController.a(section, areaFound);
		if (currentIndex < 0)
		{
			throw new IllegalArgumentException();
		}
		int sectionCount = areaFound[0].getSections().size();

		//prevent going outside the area array bounds.
		if (index < 0 || index >= sectionCount)
		{
			// A move cannot grow the area, so the last valid position is sectionCount - 1, not
			// sectionCount as in add.
			index = sectionCount - 1;
		}

		//already there.
		if (currentIndex == index)
		{
			return;
		}

		//fix the ending points in the rest of the areas.
		ReportObjectController rdoc = (ReportObjectController) reportDefController.getReportObjectController();
		// Moving down puts sections currentIndex+1..index above the moved section. Its drawing
		// objects that end in one of them would then end above their start, so they are re-ended
		// at the bottom of the moved section itself. Example: moving index 1 to 3 collects the
		// names of sections 2 and 3.
		if (currentIndex < index)
		{
			IStrings movedSectionNames = new Strings();
			for (int i = currentIndex + 1; i <= index; ++i)
			{
				movedSectionNames.add(areaFound[0].getSections().getSection(i).getName());
			}

			//go through the objects of this section and needs to fix drawing objects ending on these sections.
			int nObject = section.getReportObjects().size();
			for (int i = 0; i < nObject; ++i)
			{

				//check for drawing objects.
				IReportObject object = section.getReportObjects().getReportObject(i);
				if (object instanceof IDrawingObject)
				{
					IDrawingObject dobj = (IDrawingObject) object;
					if (movedSectionNames.contains(dobj.getEndSectionName()))
					{

						//update the ending to the new index.
						IDrawingObject updatedObject = (IDrawingObject) ((IClone) dobj).clone(true);
						updatedObject.setBottom(section.getHeight());
						updatedObject.setEndSectionName(section.getName());
						rdoc.modify(dobj, updatedObject);
					}
				}
			}
		} else
		{
			// Moving up puts sections index..currentIndex-1 below the moved section. Their drawing
			// objects that end in it are re-ended at the bottom of their own section. Example:
			// moving index 3 to 1 checks sections 1 and 2.
			String movedSectionName = section.getName();
			for (int i = index; i < currentIndex; ++i)
			{
				ISection currentSection = areaFound[0].getSections().getSection(i);
				int nObject = currentSection.getReportObjects().size();
				for (int j = 0; j < nObject; ++j)
				{

					//check for drawing objects.
					IReportObject object = currentSection.getReportObjects().getReportObject(j);
					if (object instanceof IDrawingObject)
					{
						IDrawingObject dobj = (IDrawingObject) object;
						if (movedSectionName.equalsIgnoreCase(dobj.getEndSectionName()))
						{

							//update the ending to the correct section index.
							IDrawingObject updatedObject = (IDrawingObject) ((IClone) dobj).clone(true);
							updatedObject.setBottom(currentSection.getHeight());
							updatedObject.setEndSectionName(currentSection.getName());
							rdoc.modify(dobj, updatedObject);
						}
					}
				}
			}
		}

		//create the reorder command.
		ReorderSectionCommand rsc = new ReorderSectionCommand();
		rsc.setController(reportDefController);
		rsc.setCommandData(areaFound[0]);
		rsc.setPositions(currentIndex, index);
		reportDefController.if__12(rsc);
	}


	/**
	 * Moves a section within an area. This is used together with reorder(). 
	 * 
	 * @param area the area to move the section in.
	 * @param oldIndex the index of the section to be moved.
	 * @param newIndex the new index of the moved section.
	 * @return the real new index of the moved section.
	 * @throws ReportSDKException if moving section failed.
	 */
	int moveSectionInArea(IArea area, int oldIndex, int newIndex) throws ReportSDKException
	{
		Sections sections = area.getSections();
		// newIndex is applied after the removal, so it is the section's final position. Example:
		// with [A,B,C,D], moving 1 to 3 removes B to give [A,C,D], then adds at 3 to give
		// [A,C,D,B]. reorder never passes more than size-1, so the add stays in range.
		Object obj = sections.get(oldIndex);
		sections.remove(oldIndex);
		sections.add(newIndex, obj);
		return newIndex;
	}


	/**
	 * Modifies the value of a property for a specific section. - Generates a command
	 * for this operation that writes to the undo stack. - if change section name it
	 * fixes the drawing object end section references and creates the modify command.
	 * 
	 * @param section the section.
	 * @param propName the name of the property.
	 * @param propValue the new value of the property.
	 * @exception ReportSDKException if the specified section or the property does not
	 *            exist. If a duplicate name is specified.
	 */
	void modifySectionProperty(ISection section, String propName, Object propValue) throws ReportSDKException
	{
		modifySectionProperty(section, propName, propValue, false);
	}


	/**
	 * Modifies the value of a property for a specific section.
	 * 
	 * @param section - the section.
	 * @param propName - the name of the property.
	 * @param propValue - the new value of the property.
	 * @param skipNotifying - if true, it is passed on to the notify setting of the
	 * 			modify command.
	 * 
	 * @exception ReportSDKException if the specified section or the property does not
	 *            exist. If a duplicate name is specified.
	 */
	void modifySectionProperty(ISection section, String propName, Object propValue, boolean skipNotifying) throws ReportSDKException
	{

		//search the definition to see if we can find the section.
		IArea[] areaFound = new IArea[1];
		if (reportDefController.a(section, areaFound) < 0)
		{
			ReportDefControllerException.throwReportDefControllerException(-2147213279,
				SDKResourceManager.getString("Error_SectionNotFound", locale));
		}

		//if the new property value is not valid.
		boolean valid = validateSectionProperty(section, propName, propValue, true);
		// false means a rename to the same name, ignoring case. Nothing is changed and no command
		// is created.
		if (!valid)
		{
			return;
		}

		//clone the new prop value to prevent a client from manipulating
		//the value after they pass it in.
		Object newPropValue = propValue;
		// The new value is cloned, so later changes by the caller do not reach the command or the
		// undo bag.
		if (propValue instanceof IClone)
		{
			newPropValue = ((IClone) propValue).clone(true);
		}

		Object oldPropValue = null;
		// A null old value means the name is not a supported property. Width is readable here, but
		// setSectionProperty has no branch for it.
		if ((oldPropValue = this.getSectionProperty(section, propName, true)) == null)
		{
			ReportDefControllerException.throwReportDefControllerException(-2147213278,
				SDKResourceManager.getString("Error_PropertyNotSupported", locale));
		}

		//create new and old bags to record changed properties.
		PropertyBag newPropBag = new PropertyBag();
		newPropBag.put("ModifyGeneric_HostName", section.getName());

		PropertyBag oldPropBag = (PropertyBag) newPropBag.clone(true);
		if (propName.equalsIgnoreCase(SECTION_PROP_NAME))
		{
			// For a rename, the undo bag is keyed by the new name, because after this change the
			// section can only be found under that name. modifySectionFromBag looks the section up
			// by this entry. Example: renaming "A" to "B" gives a new bag {HostName "A", Name "B"}
			// and an old bag {HostName "B", Name "A"}.
			oldPropBag.put("ModifyGeneric_HostName", newPropValue);
		}
		newPropBag.put(propName, newPropValue);
		oldPropBag.put(propName, oldPropValue);

		//generate command for this property change.
		ModifySectionCommand msc = null;
		// MinHeight goes through its own command with the min-height mode set.
		// validateSectionProperty checks only "Height" against the minimum, so a MinHeight value
		// is not checked there. autoFitSection passes the computed minimum itself.
		if (propName.equals(SECTION_PROP_HEIGHT)) {
			msc = new ModifySectionCommand() ; 
		}
		else if (propName.equals(MIN_HEIGHT_PROP_NAME)) {
			// min height changes use the min height command.
			ModifyMinHeightCommand mmhc = new ModifyMinHeightCommand() ; 
			mmhc.setMinHeightMode(true) ; 
			msc = mmhc ; 
		}
		else
			msc = new ModifySectionCommand() ; 
			
		if (skipNotifying)
			msc.setNotify(skipNotifying);
		msc.setController(reportDefController);
		msc.setBags(newPropBag, oldPropBag);
		reportDefController.if__12(msc);

		//if name of the section has changed then go to all drawing objects and fix their references.
		if (propName.equals(SECTION_PROP_NAME))
		{

			//first fix all the drawing object that references this section as the ending section.
			ReportObjects objectsEnding = findObjectsEndingInSection(oldPropValue.toString());
			// The drawing objects still hold the old name as their end section, so the search uses
			// the old value.
			int nEnding = objectsEnding.size();
			for (int i = 0; i < nEnding; ++i)
			{
				IReportObject object = objectsEnding.getReportObject(i);

				//fix the section name.
				IDrawingObject updatedObject = (IDrawingObject) ((IClone) object).clone(true);
				updatedObject.setEndSectionName(propValue.toString());
				((ReportObjectController) reportDefController.getReportObjectController()).a(object, updatedObject, true);
			}

			//fix all the report objects that reference this section.
			ReportObjects objects = section.getReportObjects();
			int n = objects.size();
			for (int i = 0; i < n; ++i)
			{
				IReportObject object = objects.getReportObject(i);

				//fix the section name.
				IReportObject updatedObject = (IReportObject) ((IClone) object).clone(true);
				// Every object of the renamed section gets the new section name.
				updatedObject.setSectionName(propValue.toString());
				((ReportObjectController) reportDefController.getReportObjectController()).a(object, updatedObject, true);
			}
		}
	}


	/**
	 * Modifies a section property by using the passed in PropertyBag. It should be
	 * used for undo or redo a section property modification.
	 *
	 * @param bag a PropertyBag.
	 * @throws ReportSDKException if modifing section failed.
	 */
	void modifySectionFromBag(PropertyBag bag) throws ReportSDKException
	{
		String name = (String) bag.get("ModifyGeneric_HostName");
		ISection section = reportDefController.findSectionByName(name);
		if (section == null) {
			return;
		}

		IStrings properties = bag.getPropertyIDs();
		int n = properties.size();
		// A bag with only the host-name entry holds no property to apply.
		if (n <= 1) {
			return;
		}

		for (int i = 0; i < n; i++)
		{
			String propName = properties.getString(i);
			Object propValue = bag.get(propName);
			if (name.equalsIgnoreCase(propName)) {
				continue;
			}
			setSectionProperty(section, propName, propValue);
		}
	}


	//*** Private methods (1) ***

	/**
	 * Validates a section about to be added to the area: its name, kind and height,
	 * and sets its width to the width of the area.
	 *
	 * @param area the area to contain the section.
	 * @param section the section to validate.
	 * @exception ReportSDKException if the section is not valid.
	 */
	private void validateNewSection(IArea area, ISection section) throws ReportSDKException
	{	
		//make sure that the section contains a valid name.
		String name = section.getName();
		if (name == null || name.length() <= 0)
		{
			// An empty or null name is replaced by a generated one instead of being rejected. A
			// given name must be valid and unused.
			section.setName(reportDefController.if__7(area));
		} else
		{
			reportDefController.validateObjectName(name, ReportSDKError.invalidReportSectionName);

			//make sure the name isn't in use anywhere
			ISection existingSection = reportDefController.findSectionByName(name);
			if(existingSection != null)
			{
				ReportDefControllerException.throwReportDefControllerException(-2147213281,
							SDKResourceManager.getString("Error_ObjectAlreadyExists", locale));
			}
		}

		//set the width of the section.
		section.setWidth(area.getSections().getSection(0).getWidth());

		//make sure the kinds match.
		if (area.getKind() != section.getKind())
		{
			ReportDefControllerException.throwReportDefControllerException(-2147213278,
				SDKResourceManager.getString("Error_InvalidSectionKind", locale));
		}

		//make sure the height is valid.
		int minHeight = 0;
		int h = section.getHeight();
		// A height of 0 skips the minimum check. Any other height must be at least
		// getMinSectionHeight.
		if (h != 0 && h < (minHeight = getMinSectionHeight(section)))
		{
			ReportDefControllerException.throwReportDefControllerException(-2147213278,
				SDKResourceManager.getString("Error_InvalidSectionHeight", locale));
		}

		//attempt to add each report object being added to the controller.
		IReportObject object = null;
		ReportObjects objects = section.getReportObjects();
		int n = objects.size();
		for (int i = 0; i < n; ++i)
		{
			object = objects.getReportObject(i);
			((ReportObjectController) reportDefController.getReportObjectController()).a(section, object);
		}
	}


	//*** Private methods (2) ***

	/**
	 * Validates the property about to be modified for the section specified.
	 *
	 * @return boolean return true if the property should be changed and false if the
	 *         new name equals the current name.
	 */
	private boolean validateSectionProperty(ISection section, String propName, Object propValue, boolean toss) throws ReportSDKException
	{

		//check name
		if (propName.equals(SECTION_PROP_NAME))
		{

			//check type
			if (!(propValue instanceof String))
			{
				throw new IllegalArgumentException();
			}
			String name = (String) propValue;

			//make sure name changed
			if (name.equalsIgnoreCase(section.getName()))
			{
				// Returning false turns the modification into a no-op rather than an error.
				return false;
			}

			//check to see if the object name exists anywhere
			if (reportDefController.isObjectExist(name))
			{
				ReportDefControllerException.throwReportDefControllerException(-2147213281,
					SDKResourceManager.getString("Error_ObjectAlreadyExists", locale));
			}

			//check height.
		} else if (propName.equals(SECTION_PROP_HEIGHT))
		{

			//check the value type
			if (!(propValue instanceof Integer))
			{
				throw new IllegalArgumentException();
			}

			//check value
			if (((Integer) propValue).intValue() < this.getMinSectionHeight(section))
			{
				ReportDefControllerException.throwReportDefControllerException(-2147213278,
					SDKResourceManager.getString("Error_InvalidSectionHeight", locale));
			}

			//check format.
		} else if (propName.equals(SECTION_PROP_FORMAT))
		{
			if (!(propValue instanceof ISectionFormat))
			{
				throw new IllegalArgumentException();
			}
		}
		return true;
	}


	/**
	 * Sets a section property by the particular enumeration value. Consider using
	 * modifySectionProperty to set section properties through commands.
	 *
	 * @param section the section.
	 * @param enumVal the ReportSectionPropertyEnum enumeration.
	 * @param propValue the new property value.
	 * @exception ReportSDKException if failed to set the section property.
	 */
	public void setProperty(ISection section, ReportSectionPropertyEnum enumVal, Object propValue) throws ReportSDKException
	{
		reportDefController.a();
		// The property name is the enum's string form, so it must match one of the names handled
		// in getSectionProperty.
		String propName = enumVal.toString();
		modifySectionProperty(section, propName, propValue);
	}


	/**
	 * Determines the height for the section or sections so that the entire section
	 * remains displayed. The parameter type determines what will end up being
	 * asjusted:
	 * <P>
	 * <CODE>(parameter instanceof String)</CODE>
	 * <P>
	 * The parameter could be the name of a section or area.
	 * <CODE>(parameter instanceof AreaSectionKind)</CODE>
	 * <P>
	 * The Sections passed in all areas of the AreaSectionKind specified.
	 * <CODE>(parameter instanceof ISection)</CODE>
	 * <P>
	 * The Sections passed in the ISection specified.
	 * <CODE>(parameter instanceof IArea)</CODE>
	 * <P>
	 * All sections within the IArea are passed.
	 * <CODE>(parameter instanceof Sections)</CODE>
	 * <P>
	 * All of the Sections within the Sections passed.
	 * <CODE>(parameter instanceof Areas)</CODE>
	 * <P>
	 * All of the Sections with the particular Areas are passed.
	 * <CODE>(parameter==null)</CODE>
	 * <P>
	 * All areas and sets of sections will be adjusted to show their entire contents.
	 * <P>
	 * Throws an exception if a name, area or section cannot be found.
	 * 
	 * @param parameter what will be adjusted.
	 * @exception ReportSDKException if section cannot be found, no section name.
	 */
	public void autoFitSections(Object parameter) throws ReportSDKException
	{

		//make sure the definition is valid
		reportDefController.a();

		//now we have to process the parameter
		if (parameter == null)
		{
			//adjust all areas of the report
			this.autoFitAreas((Areas) reportDefController.getReportDefinition().getAreas(), false);
		} else if (parameter instanceof Areas)
		{
			// Collections given by the caller are checked for membership in the definition. Areas
			// found from null, a name or a kind come from the definition and are not checked.
			this.autoFitAreas((Areas) parameter, true);
		} else if (parameter instanceof IArea)
		{
			this.autoFitArea((IArea) parameter, true);
		} else if (parameter instanceof Sections)
		{
			this.autoFitSectionList((Sections) parameter, true);
		} else if (parameter instanceof ISection)
		{
			this.autoFitSection((ISection) parameter, true);
		} else if (parameter instanceof String)
		{
			String name = (String) parameter;
			IArea area = reportDefController.findAreaByName(name);
			// Area names take priority, so if an area and a section share a name, the area is
			// fitted. A name matching neither throws.
			if (area != null)
			{
				this.autoFitArea(area, false);
			} else
			{
				ISection section = reportDefController.findSectionByName(name);
				if (section != null)
				{
					this.autoFitSection(section, false);
				} else
				{
					ReportDefControllerException.throwReportDefControllerException(ReportSDKError._invalidReportSectionName,
						SDKResourceManager.getString("Error_SectionNotFound", locale));
				}
			}
		} else if (parameter instanceof AreaSectionKind)
		{
			this.autoFitAreas(this.getAreasOfKind((AreaSectionKind) parameter), false);
		}
	}


	/**
	 * Gets the level of the area containing the section. Report header and footer
	 * areas are level 0, page header and footer areas are -1.
	 *
	 * @param section the section whose level is needed.
	 * @return An int value, representing the level of the area, or -1 if the
	 *         section has no area.
	 */
	int getSectionOffset(ISection section)
	{
		IArea[] areas = new IArea[1];
		this.reportDefController.a(section, areas);
		IArea area = areas[0];
		if (area == null)
		{
			// -1 is returned both when the section has no area and for page header and footer
			// areas.
			return -1;
		}

		if ((area.getKind() == AreaSectionKind.reportHeader) || (area.getKind() == AreaSectionKind.reportFooter))
		{
			return 0;
		}

		if ((area.getKind() == AreaSectionKind.pageHeader) || (area.getKind() == AreaSectionKind.pageFooter))
		{
			return -1;
		}

		/*
		 * Get this area's offset. In the first half of the areas it is counted
		 * from the start, in the second half from the end.
		 */
		Areas areas1 = this.reportDefController.getReportDefinition().getAreas();
		int idx = this.reportDefController.a(areas[0]);

		int startIndex = this.reportDefController.a(areas1);
		int size = areas1.size();
		if (idx < (size / 2))
		{
			// Areas are mirrored around the middle, so a header and its footer get the same level.
			// Example: with 8 areas and a startIndex of 2, idx 3 gives 3 - 2 + 1 = 2, and the
			// paired idx 4 gives 8 - 4 - 2 = 2. Areas at symmetric positions i and size-1-i both
			// give i + 1 - startIndex.
			return ((idx - startIndex) + 1);
		} else
		{
			return (size - idx) - startIndex;
		}
	}


	//*** Private methods (3) ***

	/**
	 * Processes the Areas by calling autoFitArea for each Area in the Areas object
	 * pass in as a parameter. Throws an exception if the area is not contained in the
	 * definition and the endForMissingAreas flag is true.
	 *
	 * @param areas the areas to adjust
	 * @param endForMissingAreas true to throw an exception for missing areas
	 */
	private void autoFitAreas(Areas areas, boolean endForMissingAreas) throws ReportSDKException
	{

		//if we have no areas.  Just finish.
		if (areas == null)
		{
			return;
		}

		//iterate the collection and call autoFitArea for each one passing the flag parameter.
		int n = areas.size();
		for (int i = 0; i < n; ++i)
		{
			this.autoFitArea(areas.getArea(i), endForMissingAreas);
		}
	}


	/**
	 * Processes the Area by calling autoFitSectionList for the Sections contained in
	 * the Area passed in as a parameter. Throws an exception if the area is not
	 * contained in the definition and the endForMissingAreas flag is true.
	 *
	 * @param area the area to adjust
	 * @param endForMissingAreas true to throw an exception for a missing area
	 */
	private void autoFitArea(IArea area, boolean endForMissingAreas) throws ReportSDKException
	{

		//check to make sure area is contained in the definition.
		if (endForMissingAreas&& reportDefController.a(area) < 0)
		{
			// This checks only membership in the definition. Without the flag, any area is fitted.
			ReportDefControllerException.throwReportDefControllerException(-2147213280,
				SDKResourceManager.getString("Error_AreaNotFound", locale));
		}
		// Sections taken from an area are never checked again, whatever the flag.
		this.autoFitSectionList(area.getSections(), false);
	}


	/**
	 * Processes the section list by calling autoFitSection for each Section passed in
	 * as a parameter. Throws an exception if a section is not contained in the
	 * definition and the endForMissingAreas flag is true.
	 *
	 * @param sections the sections to adjust
	 * @param endForMissingAreas true to throw an exception for missing sections
	 */
	private void autoFitSectionList(Sections sections, boolean endForMissingAreas) throws ReportSDKException
	{

		//if we have no sections.  Just finish.
		if (sections == null)
		{
			return;
		}

		//iterate the collection and call autoFitSection for each one passing the flag parameter.
		int n = sections.size();
		for (int i = 0; i < n; ++i)
		{
			this.autoFitSection(sections.getSection(i), endForMissingAreas);
		}
	}


	/**
	 * Processes the Section by determining the optimum height for the section
	 * passed in as a parameter. Throws an exception if the section is not contained
	 * in the definition and the endForMissingAreas flag is true.
	 *
	 * @param section the section to adjust
	 * @param endForMissingAreas true to throw an exception for a missing section
	 */
	private void autoFitSection(ISection section, boolean endForMissingAreas) throws ReportSDKException
	{

		//make sure the definition is valid
		reportDefController.a();

		//check to make sure section exists, section can be null
		if (section == null)
		{
			// A null section is skipped, so lists containing nulls can be fitted.
			return;
		}
		if (endForMissingAreas)
		{
			IArea[] area = new IArea[1];
			//search for a hosting area that is not unknown.
			if ((reportDefController.a(section, area) == -1)
				|| (area[0] == null))
			{
				ReportDefControllerException.throwReportDefControllerException(-2147213279,
					SDKResourceManager.getString("Error_SectionNotFound", locale));
			}
		}

		//now we can determine if we must change it
		int height = section.getHeight();
		int minHeight = this.getMinSectionHeight(section);
		if (minHeight != height)
		{
			// The height is set to the minimum both when it is larger and when it is smaller. Only
			// a differing height creates a command.
			this.modifySectionProperty(section, MIN_HEIGHT_PROP_NAME, new Integer(minHeight));
		}
	}


	/**
	 * Gets the Areas that fall into the particular AreaSectionKind specified.
	 * <P>
	 * AreaSectionKind.wholeReport - all the areas will be retuned.
	 * AreaSectionKind.groupHeader - all the group headers will be returned.
	 * AreaSectionKind.groupFooter - all the group footers will be returned.
	 * Any other kind - the first area of that kind will be returned.
	 * <P>
	 * If no area matches then an empty Areas object will be returned.
	 *
	 * @param kind the AreaSectionKind used for getting the areas
	 * @return the areas of the kind specified
	 */
	private Areas getAreasOfKind(AreaSectionKind kind)
	{

		//if whole report just return them all.
		Areas definitionAreas = reportDefController.getReportDefinition().getAreas();
		if (kind == AreaSectionKind.wholeReport)
		{
			// wholeReport returns the definition's own Areas object, not a new collection.
			return definitionAreas;
		}

		//iterate the areas contained within the definition and return the ones of the specified kind.
		Areas retVal = new Areas();
		int n = definitionAreas.size();
		for (int i = 0; i < n; ++i)
		{
			IArea area = definitionAreas.getArea(i);
			if (kind == area.getKind())
			{
				// Group headers and footers collect every match. Any other kind stops at the first
				// match. No match gives an empty Areas.
				retVal.add(area);
				//get all group header/footer areas
				if (kind == AreaSectionKind.groupHeader || kind == AreaSectionKind.groupFooter)
					continue;
				else
					return retVal;
			}
		}
		return retVal;
	}


	/**
	 * Fixes all drawing objects that end on this section that is about to be deleted.
	 * The drawing objects end on the adjacent section instead, at its bottom, or at
	 * the top of it if the section is the first section of the report.
	 *
	 * @param section the section to delete.
	 * @exception ReportSDKException if one of the drawing objects cannot be changed.
	 */
	private void fixObjectsEndingInSection(ISection section) throws ReportSDKException
	{

		//get the section adjacent to the current section.
		String sectionName = section.getName();
		// This throws before any object is changed if the section has no neighbour.
		ISection adjacentSection = findAdjacentSection(sectionName);
		String name = adjacentSection.getName();

		//if it is the first section then set the endpoint to 0
		int top = 0;
		// Objects normally end one unit above the bottom of the previous section. Example: a
		// height of 720 gives 719, and a height of 0 stays 0. If the section is the very first of
		// the report, the neighbour is the next section and objects end at its top, 0.
		if (!sectionName.equalsIgnoreCase(
				reportDefController.getReportDefinition().getAreas().getArea(0).getSections().getSection(0).getName()))
		{
			top = adjacentSection.getHeight();
			if (top > 0)
			{
				top -= 1;
			}
		}

		//fix all the drawing objects ending in the specified section.
		ReportObjects objects = findObjectsEndingInSection(sectionName);
		int n = objects.size();
		for (int i = 0; i < n; ++i)
		{
			IReportObject object = objects.getReportObject(i);
			IDrawingObject updatedObject = (IDrawingObject) ((IClone) object).clone(true);
			updatedObject.setEndSectionName(name);
			updatedObject.setBottom(top);
			((ReportObjectController) reportDefController.getReportObjectController()).a(object, updatedObject, false);
		}

		//let the report object controller handle the objects of the section itself.
		reportDefController.getReportObjectController().if__9(section);
	}
}
