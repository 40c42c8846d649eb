/*
 * Keeps the result-field list of the data definition reached through dataDefController.Z, where
 * each field is identified by its formula form, compared without regard to case. The public add,
 * move and remove methods first call a guard on DataDefController (try_ or a) and check their
 * input. They then either hand the change to ReportDefController, when its B() returns false, or
 * wrap it in an insert, move or remove command run through dataDefController.a(command, false).
 * The package-private helpers resolveAndInsert, insertField, reposition, update and
 * removeResultField change the list directly, with no guard call or command.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.FilterType;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKFormulaFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKGroupException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKResultFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKSummaryFieldException;

import java.util.Locale;

public class ResultFieldController {
	private DataDefController dataDefController = null;
	private Locale locale = null;

	/**
	 * Caches the locale returned by for_() once; every error message this controller builds is
	 * looked up in that locale.
	 */
	ResultFieldController(DataDefController controller) {
		this.dataDefController = controller;
		this.locale = this.dataDefController.for_();
	}

	/**
	 * Returns the position the field ended up at, which can differ from index once an out-of-range
	 * value has been clamped further down.
	 */
	public int add(int index, IField field) throws ReportSDKException {
		this.dataDefController.try_();		
		return addField(index, field);
	}

	private int addField(int index, IField iField) throws ReportSDKException {
		// Fields already in the list are rejected by formula form, so a second instance with the
		// same formula text also counts as a duplicate.
		if (indexOf(iField) >= 0)
			ReportSDKResultFieldException.throwReportSDKResultFieldException(-2147213307, SDKResourceManager.getString("Error_ResultFieldExists", locale));
		// Before a summary field is inserted, its group must be one held by the data definition.
		// If no group on the condition field exists yet, the group is appended, so its index is
		// groups.size() - 1, and the field is then pointed at the stored instance rather than the
		// one the caller passed.
		if (iField instanceof ISummaryField) {
			ISummaryField iSummaryField = (ISummaryField) iField;
			dataDefController.getSummaryFieldController().a(iSummaryField, false);
			IGroup iGroup = iSummaryField.getGroup();
			if (iGroup != null) {
				IField iField2 = iGroup.getConditionField();
				int i = dataDefController.getGroupController().indexOfField(0, iField2);
				if (i < 0) {
					dataDefController.getGroupController().add(-1, iGroup);
					i = dataDefController.getDataDefinition().getGroups().size() - 1;
				}
				iSummaryField.setGroup(dataDefController.getGroupController().getGroupAt(i));
			}
		}
		ReportDefController reportDefController = dataDefController.x();
		// When B() is false, the report definition controller performs the insert and returns the
		// index. Otherwise the insert runs as an InsertResultFieldCommand through the data definition controller.
		if (!reportDefController.B())
			return reportDefController.do__4(index, iField);
		InsertResultFieldCommand InsertResultFieldCommand = new InsertResultFieldCommand();
		InsertResultFieldCommand.setController(dataDefController);
		InsertResultFieldCommand.a(index, iField);
		dataDefController.a(InsertResultFieldCommand, false);
		// The command reports the index where the field was placed.
		return InsertResultFieldCommand.b();
	}
	
	
	/**
	 * Rewires a field onto the definition's own instances before inserting it directly, with no
	 * duplicate check and no command. Database, parameter, formula and running-total fields are
	 * replaced by the matching stored field. Any other field is deep-cloned with clone(true), and
	 * a summary clone has its groups and summarized fields swapped for stored ones. Any reference
	 * that cannot be resolved raises the matching SDK error instead of inserting anything.
	 */
	int resolveAndInsert(int index, IField iField) throws ReportSDKException {
		Object obj = null;
		IField iField2;
		if (iField instanceof IDBField) {
			iField2 = dataDefController.a((IDBField) iField);
			if (iField2 == null)
				ReportSDKResultFieldException.throwReportSDKResultFieldException(-2147213310, SDKResourceManager.getString("Error_ResultFieldNotFound", locale));
		}
		else if (iField instanceof IParameterField) {
			iField2 = dataDefController.int__2(iField);
			if (iField2 == null)
				ReportSDKParameterFieldException.throwReportSDKParameterFieldException(-2147213310, SDKResourceManager.getString("Error_ParameterNotFound", locale));
		}
		else if (iField instanceof IFormulaField) {
			iField2 = dataDefController.int__2(iField);
			if (iField2 == null)
				ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213310, SDKResourceManager.getString("Error_FormulaFieldNotFound", locale));
		}
		else if (iField instanceof IRunningTotalField) {
			iField2 = dataDefController.int__2(iField);
			if (iField2 == null)
				ReportSDKFormulaFieldException.throwReportSDKFormulaFieldException(-2147213310, SDKResourceManager.getString("Error_RunningTotalFieldNotFound", locale));
		}
		else {
			// Cloning keeps the caller's object unchanged while the copy's references are
			// rewritten.
			iField2 = (IField) ((IClone) iField).clone(true);
			if (iField2 instanceof ISummaryField) {
				ISummaryField iSummaryField = (ISummaryField) iField2;
				IGroup iGroup = iSummaryField.getGroup();
				if (iGroup != null) {
					IGroup iGroup2 = dataDefController.a(iGroup);
					if (iGroup2 == null)
						ReportSDKGroupException.throwReportSDKGroupException(-2147213308, SDKResourceManager.getString("Error_InvalidSummaryFieldGroupNotExists", locale));
					iSummaryField.setGroup(iGroup2);
				}
				IField iField4 = iSummaryField.getSummarizedField();
				if (iField4 == null)
					ReportSDKSummaryFieldException.throwReportSDKSummaryFieldException(-2147213310, SDKResourceManager.getString("Error_InvalidSummaryFieldSummarizedField", locale));
				IField iField5 = dataDefController.int__2(iField4);
				if (iField5 == null)
					ReportSDKSummaryFieldException.throwReportSDKSummaryFieldException(-2147213310, SDKResourceManager.getString("Error_SummarizedFieldNotFound", locale));
				iSummaryField.setSummarizedField(iField5);
				iGroup = iSummaryField.getSecondGroupForPercentage();
				if (iGroup != null) {
					IGroup iGroup2 = dataDefController.a(iGroup);
					if (iGroup2 == null)
						ReportSDKGroupException.throwReportSDKGroupException(-2147213308, SDKResourceManager.getString("Error_InvalidSummaryFieldGroupNotExists", locale));
					iSummaryField.setSecondGroupForPercentage(iGroup2);
				}
				iField4 = iSummaryField.getSecondarySummarizedField();
				if (iField4 != null) {
					IField iField6 = dataDefController.int__2(iField4);
					if (iField6 == null)
						ReportSDKSummaryFieldException.throwReportSDKSummaryFieldException(-2147213310, SDKResourceManager.getString("Error_SummarizedFieldNotFound", locale));
					iSummaryField.setSecondarySummarizedField(iField6);
				}
			}
		}
		// Inserts the resolved instance, not the argument, so the list never holds the caller's
		// object for the resolved kinds.
		return insertField(dataDefController.Z.getResultFields(), index, iField2);
	}

	/**
	 * Any index outside 0..size appends. For example, with 3 fields both -1 and 7 become 3, and 3
	 * itself also appends.
	 */
	int insertField(Fields fields, int index, IField iField) {
		int size = fields.size();
		if (index < 0 || index > size)
			index = size;
		fields.add(index, iField);
		return index;
	}

	private void checkFieldExists(int index) throws ReportSDKException {
		IField iField = null;
		// A negative index skips the lookup, so it leaves iField null and is reported as not
		// found.
		if (index > -1)
			iField = dataDefController.getDataDefinition().getResultFields().getField(index);
		if (iField == null)
			ReportSDKResultFieldException.throwReportSDKResultFieldException(-2147213310, SDKResourceManager.getString("Error_ResultFieldNotFound", locale));
	}

	int indexOf(IField iField) {
		if (iField == null)
			throw new NullPointerException();
		// Null is rejected at once rather than matched against the list.
		return indexOfName(iField.getFormulaForm());
	}

	int indexOfName(String s) {
		if (s == null)
			throw new NullPointerException();
		Fields fields = dataDefController.Z.getResultFields();
		int size = fields.size();
		// Linear scan that returns the first case-insensitive match, so "{T.A}" finds "{t.a}"; it
		// returns -1 when nothing matches, including on an empty list.
		for (int i = 0; i < size; i++)
			if (fields.getField(i).getFormulaForm().compareToIgnoreCase(s) == 0)
				return i;

		return -1;
	}

	IField getField(int index) {
		return dataDefController.Z.getResultFields().getField(index);
	}

	IField getFieldAt(int index) {
		return (IField) dataDefController.Z.getResultFields().get(index);
	}

	void update(int index, IField iField) throws ReportSDKException {
		Fields fields = dataDefController.Z.getResultFields();
		if (index < 0 || index >= fields.size())
			throw new IllegalArgumentException();
		// A snapshot taken before the overwrite is handed to the summary controller below,
		// together with the updated field.
		IClone iClone1 = (IField) fields.get(index);
		IField iField2 = (IField) iClone1.clone(true);
		// The new values are copied into the stored instance in place, so existing references to
		// it stay valid; a null argument skips the copy but still re-resolves the summary
		// references.
		if (iField != null)
			((IClone) iField).copyTo(iClone1, true);
		if (iClone1 instanceof ISummaryField) {
			ISummaryField iSummaryField = (ISummaryField) iClone1;
			IField iField4 = iSummaryField.getSummarizedField();
			// The summarized field, and the secondary one when set, are mapped back to stored
			// instances after the copy, because copyTo may bring in foreign objects.
			iField4 = dataDefController.int__2(iField4);
			if (iField4 == null)
				ReportSDKSummaryFieldException.throwReportSDKSummaryFieldException(-2147213310, SDKResourceManager.getString("Error_SummarizedFieldNotFound", locale));
			iSummaryField.setSummarizedField(iField4);
			if (iSummaryField.getSecondarySummarizedField() != null) {
				iField4 = iSummaryField.getSecondarySummarizedField();
				iField4 = dataDefController.int__2(iField4);
				if (iField4 == null)
					ReportSDKSummaryFieldException.throwReportSDKSummaryFieldException(-2147213310, SDKResourceManager.getString("Error_SummarizedFieldNotFound", locale));
				iSummaryField.setSecondarySummarizedField(iField4);
			}
			dataDefController.getSummaryFieldController().a((ISummaryField) iField2, iSummaryField);
		}
	}

	public void move(int currentIndex, int newIndex) throws ReportSDKException {
		this.dataDefController.a();
		checkFieldExists(currentIndex);
		// Equal indices return only after the existence check, so an invalid index still raises an
		// error.
		if (currentIndex == newIndex)
			return;
		int i = dataDefController.Z.getResultFields().size();
		// Unlike insertField, which appends, an out-of-range target here clamps to the last slot;
		// with 5 fields, newIndex 9 or -1 becomes 4.
		if (newIndex < 0 || newIndex >= i)
			newIndex = i - 1;
		ReportDefController controller = dataDefController.x();
		if (!controller.B()) {
			controller.if__11(currentIndex, newIndex);
			return;
		}
		MoveResultFieldCommand MoveResultFieldCommand = new MoveResultFieldCommand();
		MoveResultFieldCommand.setController(dataDefController);
		MoveResultFieldCommand.if__3(currentIndex, newIndex);
		dataDefController.a(MoveResultFieldCommand, false);
	}

	public void move(IField iField, int newIndex) throws ReportSDKException {
		this.dataDefController.a();
		int currentIndex = indexOf(iField);
		if (currentIndex < 0)
			ReportSDKResultFieldException.throwReportSDKResultFieldException(-2147213310, SDKResourceManager.getString("Error_ResultFieldNotFound", locale));
		move(currentIndex, newIndex);
	}

	/**
	 * Removing first shrinks the list, so a target equal to the last index still lands last. With
	 * 4 fields, moving 0 to 3 removes at 0, leaving size 3, and insertField(…, 3) then appends.
	 */
	int reposition(int currentIndex, int newIndex) {
		Fields fields = dataDefController.Z.getResultFields();
		IField iField = (IField) fields.get(currentIndex);
		fields.remove(currentIndex);
		return insertField(fields, newIndex, iField);
	}

	public void remove(int index) throws ReportSDKException {
		this.dataDefController.a();
		checkFieldExists(index);
		// removeAt runs inside inOneUndoStep, so the sort and filter changes it may make and the
		// removal itself pass through that one call.
		dataDefController.inOneUndoStep(() -> { removeAt(index); return null; });
	}

	public void remove(IField iField) throws ReportSDKException {
		this.dataDefController.a();
		int index = indexOf(iField);
		if (index < 0)
			ReportSDKResultFieldException.throwReportSDKResultFieldException(-2147213310, SDKResourceManager.getString("Error_ResultFieldNotFound", locale));
		dataDefController.inOneUndoStep(() -> { removeAt(index); return null; });
	}

	void removeAt(int index) throws ReportSDKException {
		IField iField = getField(index);
		if (iField == null)
			throw new IllegalArgumentException();
		ReportDefController controller = dataDefController.x();
		if (!controller.B()) {
			controller.void__2(index);
			return;
		}
		// A summary field is unhooked from group filters, record sorts and group sorts before it
		// goes. Each search restarts at the current position, because a removal shifts the next
		// entry into that slot. In the filter loop, a smaller position k returned for i moves the
		// search back to k.
		if (iField instanceof ISummaryField) {
			int i = dataDefController.getGroupFilterController().a(FilterType.group, 0, iField);
			int k;
			for (; i >= 0; i = dataDefController.getGroupFilterController().a(FilterType.group, i, iField)) {
				k = dataDefController.getGroupFilterController().a(FilterType.group, i, true);
				if (k != -1 && k < i)
					i = k;
			}
			i = dataDefController.getRecordSortController().a(0, iField);
			for (; i >= 0; i = dataDefController.getRecordSortController().a(i, iField))
				dataDefController.getRecordSortController().remove(i);
			i = dataDefController.getGroupSortController().indexOfSortField(0, iField);
			for (; i >= 0; i = dataDefController.getGroupSortController().indexOfSortField(i, iField))
				dataDefController.getGroupSortController().resetSort(i);
		}
		RemoveResultFieldCommand RemoveResultFieldCommand = new RemoveResultFieldCommand();
		RemoveResultFieldCommand.setController(dataDefController);
		RemoveResultFieldCommand.do__2(index);
		dataDefController.a(RemoveResultFieldCommand, false);
	}

	/**
	 * Direct removal without bounds or reference checks; callers must pass a valid index.
	 */
	void removeResultField(int index) {
		dataDefController.Z.getResultFields().remove(index);
	}

	public void add(Fields fields) throws ReportSDKException {
		this.dataDefController.try_();		
		if (fields == null)
			throw new IllegalArgumentException();
		int size = fields.size();
		// Each field is appended through addField. An error on one field stops the loop, and the
		// fields added before it are not undone here.
		for (int i = 0; i < size; i++)
			addField(-1, fields.getField(i));

	}


}
