package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.RowsetUtil;
import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.RefreshDataRequest;
import com.dranetor.proxy.remoteagent.ResultCode;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.RowsetRequest;
import com.dranetor.proxy.remoteagent.SQLStatementResult;
import com.dranetor.proxy.remoteagent.j;
import com.dranetor.proxy.remoteagent.k;
import com.dranetor.proxy.remoteagent.r;
import com.dranetor.sdk.occa.report.data.CursorType;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.ICursor;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFilter;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.IRecordBatch;
import com.dranetor.sdk.occa.report.data.IRowset;
import com.dranetor.sdk.occa.report.data.IRowsetMetaData;
import com.dranetor.sdk.occa.report.data.ISpecialField;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.ITotallerNode;
import com.dranetor.sdk.occa.report.data.Record;
import com.dranetor.sdk.occa.report.data.RecordBatch;
import com.dranetor.sdk.occa.report.data.RecordBatches;
import com.dranetor.sdk.occa.report.data.Records;
import com.dranetor.sdk.occa.report.data.Rowset;
import com.dranetor.sdk.occa.report.data.RowsetMetaData;
import com.dranetor.sdk.occa.report.data.SpecialField;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;
import com.dranetor.sdk.occa.report.data.TotallerNodeOptions;
import com.dranetor.sdk.occa.report.data.TotallerNodes;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKGroupException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.EventObject;
import java.util.HashMap;

public class RowsetController extends RemoteDataController
{
   protected RowsetControllerDocumentListener documentHelper = new RowsetControllerDocumentListener();
   protected BrowsedRowsetCache rowsetCache = new BrowsedRowsetCache();

   protected DatabaseController dbController = null;
   private int maxNumOfRecords = -1;
   private int defaultNumOfBrowsingRecords = 100;
   private int rowsetBatchSize = 100;
   private int numOfCachedBatches = -1;
   private IRowset cachedRowset = null;
   private HashMap specialFieldValues = new HashMap();
   private ISpecialField recordKeyField = null;
   private IGroupPath rootGroupPath = new GroupPath();
   private IRecordBatch emptyBatch = null;
   private ITotallerNode totallerRoot = null;
   private IDataDefinition dataDefinition = null;
   private int refreshOptions;

   RowsetController(DatabaseController dbController) {
      this.refreshOptions = 1;
      this.dbController = dbController;
      this.recordKeyField = new SpecialField();
      this.recordKeyField.setSpecialType(SpecialFieldType.recordKey);
      this.emptyBatch = new RecordBatch();
      this.emptyBatch.setFirstRecordKey(-1);
   }

   void attach(IReportClientDocument document) {
      this.documentHelper.int_ = this;
      this.documentHelper.for_(document);
   }

   public Values browseFieldValues(IField field, int maxRecords) throws ReportSDKException {
      this.do_();
      if (field == null) {
         throw new NullPointerException();
      } else {
         if (!this.canBrowseField(field)) {
            ReportSDKGroupException.throwReportSDKGroupException(-2147467231, SDKResourceManager.getString("Error_InvalidBrowseFieldType", this.for_()));
         }

         if (maxRecords <= 0) {
            maxRecords = this.defaultNumOfBrowsingRecords;
         }

         if (!this.rowsetCache.a(field)) {
            Fields fields = new Fields();
            fields.add(field);
            ResultInfo info = this.requestTableValues(null, fields, maxRecords);
            if (info.getResultCode() == -2147217397 || info.getResultCode() == -2147217393) {
               // the server could not browse the field; fall back to the locally held rowset
               return this.gatherDistinctValues(field, maxRecords);
            }

            this.notifyBrowseValuesChanged(new RowsetControllerEvent(this, BrowseValuesChangeKind.a, null, fields));
         }

         return this.rowsetCache.a(field, false, maxRecords);
      }
   }

   public Records browseTableValues(ITable table, int maxRecords) throws ReportSDKException {
      this.do_();
      if (table == null) {
         throw new NullPointerException();
      } else {
         if (maxRecords <= 0) {
            maxRecords = this.defaultNumOfBrowsingRecords;
         }

         if (!this.rowsetCache.a(table)) {
            Fields dataFields = table.getDataFields();
            this.requestTableValues(table, dataFields, maxRecords);
            this.notifyBrowseValuesChanged(new RowsetControllerEvent(this, BrowseValuesChangeKind.int_, table, dataFields));
         }

         return !this.rowsetCache.a(table) ? null : this.rowsetCache.a(table, maxRecords);
      }
   }

   public boolean canBrowseTable(ITable table) {
      if (table == null) {
         return false;
      } else {
         PropertyBag attributes = table.getConnectionInfo().getAttributes();
         if (attributes.containsKey("Data Source Type") && attributes.getStringValue("Data Source Type").equalsIgnoreCase("POJO")) {
            return false;
         } else {
            return true;
         }
      }
   }

   public boolean canBrowseField(IField field) {
      if (field == null) {
         throw new NullPointerException();
      } else {
         boolean browsable = false;

         try {
            FieldValueType type = ((DBField)field).getType();
            if (this.isBrowsableType(type)) {
               browsable = true;
            } else if (type.value() == 14 || type.value() == 12 || type.value() == 13) {
               browsable = true;
            }
         } catch (ClassCastException ignored) {
         }

         return browsable;
      }
   }

   // Classifies how much of the given batch has already been fetched.
   private RecordBatchFetchState getBatchKind(IRowset rowset, int batchIndex) throws ReportSDKException {
      if (rowset == null) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RowsetNotFetched", this.for_()));
      }

      RecordBatchFetchState kind = RecordBatchFetchState.if_;
      RecordBatches recordBatches = rowset.getRecordBatches();
      int batchCount = recordBatches.size();
      if (batchCount > 0 && batchIndex < batchCount) {
         IRecordBatch recordBatch = recordBatches.getRecordBatch(batchIndex);
         if (recordBatch != null) {
            int recordCount = recordBatch.getRecordCount();
            if (recordCount <= 0) {
               return kind;
            } else {
               Fields dataFields = rowset.getMetaData().getDataFields();
               int fieldCount = dataFields.size();
               int specialFieldCount = 0;

               for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                  if (dataFields.getField(fieldIndex) instanceof SpecialField) {
                     ++specialFieldCount;
                  }
               }

               if (recordBatch.getRecordCount() > 0) {
                  ICursor cursor = recordBatch.createCursor(CursorType.readOnly, 0);
                  cursor.moveFirst();
                  Record record = cursor.getCurrentRecord();
                  if (record.size() == fieldCount) {
                     kind = RecordBatchFetchState.new_;
                  } else if (specialFieldCount == 1 && recordCount == 1) {
                     kind = RecordBatchFetchState.for_;
                  } else {
                     kind = RecordBatchFetchState.int_;
                  }
               }

               return kind;
            }
         } else {
            return kind;
         }
      } else {
         return kind;
      }
   }

   private void updateTotalRecordCount(IRowset rowset, boolean noMoreRecords) throws ReportSDKException {
      RecordBatches recordBatches = rowset.getRecordBatches();
      if (recordBatches != null) {
         int lastBatchRecordCount = 0;
         int lastBatchIndex = -1;
         int batchSize = rowset.getBatchSize();
         int batchCount = recordBatches.size();
         if (batchCount > 0) {
            lastBatchIndex = batchCount - 1;
            IRecordBatch lastBatch = recordBatches.getRecordBatch(lastBatchIndex);
            if (lastBatch != null) {
               lastBatchRecordCount = lastBatch.getRecordCount();
            }
         }

         if (noMoreRecords) {
            rowset.setTotalRecordCount(Math.max((batchCount - 1) * batchSize + lastBatchRecordCount, 0));
         } else if (lastBatchRecordCount < batchSize && lastBatchIndex >= 0) {
            RecordBatchFetchState kind = this.getBatchKind(rowset, lastBatchIndex);
            if (RecordBatchFetchState.new_ == kind || RecordBatchFetchState.int_ == kind) {
               rowset.setTotalRecordCount(Math.max((batchCount - 1) * batchSize + lastBatchRecordCount, 0));
            }
         }

      }
   }

   void resetCache() {
      this.notifyCacheStatusChanging(new RowsetControllerEvent(this, CacheStatusChangeKind.do_, null));
      this.rowsetCache.a();
      this.totallerRoot = null;
      this.notifyCacheStatusChanged(new RowsetControllerEvent(this, CacheStatusChangeKind.do_, null));
   }

   private void copyTotallerNode(ITotallerNode source, ITotallerNode target, boolean deepCopy) {
      if (source != null && target != null) {
         target.setName(source.getName());
         target.setFirstRecordKey(source.getFirstRecordKey());
         target.setRecordCount(source.getRecordCount());
         TotallerNodeOptions options = source.getOptions();
         if (source.getChildren().size() == 0) {
            options = TotallerNodeOptions.isLeafNode;
         }

         target.setOptions(options);
         TotallerNodes sourceChildren = source.getChildren();
         TotallerNodes targetChildren = target.getChildren();
         if (targetChildren != null) {
            sourceChildren.copyTo(targetChildren, deepCopy);
         } else if (deepCopy) {
            target.setChildren((TotallerNodes)sourceChildren.clone(deepCopy));
         } else {
            target.setChildren(targetChildren);
         }

      } else {
         throw new NullPointerException();
      }
   }

   public RowsetCursor createCursor(IGroupPath path, IRowsetMetaData metaData) throws ReportSDKException {
      this.do_();
      if (metaData == null) {
         metaData = this.buildRowsetMetaData(path);
      }

      RowsetCursor cursor = new RowsetCursor();
      cursor.setGroupPath(path);
      cursor.setMetaData(metaData);
      cursor.setNumOfCachedBatches(this.numOfCachedBatches);
      cursor.setRowsetController(this);
      cursor.getRowset();
      return cursor;
   }

   void replaceBatchWithLastKey(IRowset rowset, int batchIndex) throws ReportSDKException {
      RecordBatches recordBatches = rowset.getRecordBatches();
      IRecordBatch recordBatch = recordBatches.getRecordBatch(batchIndex);
      if (recordBatch.getRecordCount() > 0) {
         IRecordBatch keyBatch = new RecordBatch();
         keyBatch.setFirstRecordKey(recordBatch.getFirstRecordKey());
         ICursor sourceCursor = recordBatch.createCursor(CursorType.readOnly, 0);
         ICursor targetCursor = keyBatch.createCursor(CursorType.readAndWrite, 0);
         sourceCursor.moveLast();
         targetCursor.addNew();
         Record sourceRecord = sourceCursor.getCurrentRecord();
         Record targetRecord = targetCursor.getCurrentRecord();
         int recordKey = this.recordKeyOf(sourceRecord);
         targetRecord.add(new Integer(recordKey));
         recordBatches.set(batchIndex, keyBatch);
      }

   }

   void fetchRecords(IGroupPath groupPath, IRowset rowset, int rowNumber) throws ReportSDKException {
      if (this.getRemoteAgent() == null) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RemoteAgentNotSet", this.for_()));
      }

      IGroupPath path = this.normalizePath(groupPath);
      if (rowset == null) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RowsetNotFetched", this.for_()));
      }

      int batchSize = rowset.getBatchSize();
      IRowsetMetaData metaData = rowset.getMetaData();
      boolean keysConsecutive = rowset.getIsRecordKeyConsecutive();
      boolean totalKnown = rowset.getIsTotalRecordKnown();
      if (totalKnown) {
         int totalRecordCount = rowset.getTotalRecordCount();
         if (rowNumber > totalRecordCount) {
            rowNumber = totalRecordCount > 0 ? totalRecordCount - 1 : 0;
         }
      }

      int batchIndex = 0;
      boolean toLastRow = rowNumber == Integer.MAX_VALUE;
      boolean rootConsecutive = keysConsecutive && path == null;
      int totalRecordCount;
      int previousBookmark;
      if (toLastRow) {
         if (!totalKnown && rootConsecutive) {
            this.fillTotalRecordCount(path, rowset);
            totalKnown = rowset.getIsTotalRecordKnown();
         }

         if (totalKnown) {
            totalRecordCount = rowset.getTotalRecordCount();
            rowNumber = totalRecordCount > 0 ? totalRecordCount - 1 : 0;
            batchIndex = rowNumber / batchSize;
            previousBookmark = rowset.getFirstRecordKey() + batchIndex * batchSize - 1;
         } else {
            batchIndex = Integer.MAX_VALUE;
            previousBookmark = Integer.MAX_VALUE;
         }
      } else {
         int firstRecordKey = rowset.getFirstRecordKey();
         batchIndex = rowNumber / batchSize;
         previousBookmark = firstRecordKey + batchIndex * batchSize - 1;
      }

      if (!keysConsecutive || !totalKnown && toLastRow) {
         batchIndex = this.fetchUpToIndex(path, rowset, batchIndex);
         if (batchIndex < 0) {
            if (batchIndex < 0) {
               Object[] params = new Object[]{String.valueOf(rowNumber)};
               ReportSDKException.throwReportSDKException(-2147213295, SDKResourceManager.getStringWithParams("Error_RowNumberNotExist", this.for_(), params));
            }
         }

         previousBookmark = batchIndex == 0 ? -1 : this.lastRecordKeyAt(rowset, batchIndex - 1);
      }

      RecordBatchFetchState kind = this.getBatchKind(rowset, batchIndex);
      if (kind != RecordBatchFetchState.new_) {
         RowsetRequest request = this.buildRowsetRequest(path, metaData, false, previousBookmark, batchSize);
         int requestType = path == null ? 1 : 3;
         this.getRemoteAgent().for_();
         this.mergeRowsetResult(this.getRemoteAgent().a(108, requestType, request, j.try_), rowset, batchIndex);
         this.notifyRowsetBatchChanged(new RowsetControllerEvent(this, RowsetBatchChangeKind.if_, rowset, batchIndex));
      }
   }

   void clearServerCache() throws ReportSDKException {
      if (this.getRemoteAgent() == null) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RemoteAgentNotSet", this.for_()));
      }

      this.getRemoteAgent().for_();
      ResultInfo info = this.getRemoteAgent().a(204, 0, null, j.try_);
      if (!ResultCode.SUCCEEDED(info.getResultCode())) {
         info.setResultCode(-2147467259);
         r.a(info, this.for_());
      }

   }

   public int findRowNByRecordKey(RowsetCursor cursor, int recordKey) throws ReportSDKException {
      this.do_();
      if (this.getRemoteAgent() == null) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RemoteAgentNotSet", this.for_()));
      }

      int rowNumber = -1;
      IGroupPath groupPath = cursor.getGroupPath();
      IRowset rowset = cursor.getRowset();
      IGroupPath path = this.normalizePath(groupPath);
      if (rowset == null) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RowsetNotFetched", this.for_()));
      }

      if (rowset.getIsRecordKeyConsecutive()) {
         int firstRecordKey = rowset.getFirstRecordKey();
         boolean totalKnown = rowset.getIsTotalRecordKnown();
         if (totalKnown) {
            int totalRecordCount = rowset.getTotalRecordCount();
            if (firstRecordKey <= recordKey && recordKey < firstRecordKey + totalRecordCount) {
               rowNumber = recordKey - firstRecordKey;
            }
         } else {
            rowNumber = recordKey - firstRecordKey;
         }

         return rowNumber;
      } else {
         int batchSize = rowset.getBatchSize();
         int batchIndex = this.findBatchIndex(path, rowset, recordKey);
         if (batchIndex < 0) {
            return rowNumber;
         } else {
            RecordBatchFetchState kind = this.getBatchKind(rowset, batchIndex);
            if (kind == RecordBatchFetchState.if_ || kind == RecordBatchFetchState.for_) {
               RecordBatches recordBatches = rowset.getRecordBatches();
               int previousKey = -1;
               if (batchIndex > 0) {
                  IRecordBatch previousBatch = recordBatches.getRecordBatch(batchIndex - 1);
                  previousKey = this.lastRecordKey(previousBatch);
               }

               RowsetRequest request = new RowsetRequest();
               int requestType = this.buildBookmarkRequest(path, previousKey, recordKey, request);
               this.getRemoteAgent().for_();
               ResultInfo info = this.getRemoteAgent().a(108, requestType, request, j.try_);
               rowset = this.mergeRowsetResult(info, rowset, batchIndex);
            }

            RecordBatches recordBatches = rowset.getRecordBatches();
            if (recordBatches.size() > batchIndex && batchIndex >= 0) {
               IRecordBatch recordBatch = recordBatches.getRecordBatch(batchIndex);
               int recordCount = recordBatch.getRecordCount();
               ICursor batchCursor = recordBatch.createCursor(CursorType.readOnly, 0);
               Record currentRecord = batchCursor.getCurrentRecord();
               int recordIndex = 0;
               batchCursor.moveFirst();

               while(recordIndex < recordCount) {
                  int key = this.recordKeyOf(currentRecord);
                  if (key == recordKey) {
                     rowNumber = batchIndex * batchSize + recordIndex;
                     break;
                  }

                  // keys are sorted, so a greater key means the record is not in this batch
                  if (key > recordKey) {
                     break;
                  }

                  ++recordIndex;
                  batchCursor.moveNext();
               }
            }

            return rowNumber;
         }
      }
   }

   private void notifyBrowseValuesChanged(RowsetControllerEvent event) {
      for(int index = 0; index < this.byte_().size(); ++index) {
         ((IRowsetControllerEventListener)this.byte_().elementAt(index)).onBrowseValuesChanged(event);
      }

   }

   private void notifyCacheStatusChanged(RowsetControllerEvent event) {
      for(int index = 0; index < this.byte_().size(); ++index) {
         ((IRowsetControllerEventListener)this.byte_().elementAt(index)).onCacheStatusChanged(event);
      }

   }

   private void notifyCacheStatusChanging(RowsetControllerEvent event) {
      for(int index = 0; index < this.byte_().size(); ++index) {
         ((IRowsetControllerEventListener)this.byte_().elementAt(index)).onCacheStatusChanging(event);
      }

   }

   void handleEvent(ControllerEventKind source, EventObject event) throws ReportSDKException {
   }

   private void notifyRowsetBatchChanged(RowsetControllerEvent event) {
      for(int index = 0; index < this.byte_().size(); ++index) {
         ((IRowsetControllerEventListener)this.byte_().elementAt(index)).onRowsetBatchChanged(event);
      }

   }

   private void notifyRowsetChanged(RowsetControllerEvent event) {
      for(int index = 0; index < this.byte_().size(); ++index) {
         ((IRowsetControllerEventListener)this.byte_().elementAt(index)).onRowsetChanged(event);
      }

   }

   private void notifySearchResultChanged(RowsetControllerEvent event) {
      for(int index = 0; index < this.byte_().size(); ++index) {
         ((IRowsetControllerEventListener)this.byte_().elementAt(index)).onSearchResultChanged(event);
      }

   }

   private void notifyTotallerChanged(RowsetControllerEvent event) {
      for(int index = 0; index < this.byte_().size(); ++index) {
         ((IRowsetControllerEventListener)this.byte_().elementAt(index)).onTotallerChanged(event);
      }

   }

   private Values gatherDistinctValues(IField field, int maxRecords) throws ReportSDKException {
      if (field == null) {
         throw new NullPointerException();
      } else {
         IRowset rowset = this.cachedRowset;
         return RowsetUtil.distinctFieldValues(RowsetUtil.gatherFieldValues(rowset, RowsetUtil.findField(rowset, field), maxRecords));
      }
   }

   private int findBatchIndex(IGroupPath path, IRowset rowset, int recordKey) throws ReportSDKException {
      boolean found = false;
      RecordBatches recordBatches = rowset.getRecordBatches();
      int batchCount = recordBatches.size();
      int batchIndex = -1;

      for(int index = 0; index < batchCount; ++index) {
         IRecordBatch recordBatch = recordBatches.getRecordBatch(index);
         if (recordBatch.getFirstRecordKey() > recordKey) {
            batchIndex = index - 1;
            found = true;
            break;
         }

         if (index == batchCount - 1 && this.lastRecordKeyAt(rowset, -1) >= recordKey) {
            batchIndex = index;
            found = true;
            break;
         }
      }

      if (!found) {
         // fetch the keys after the last known one up to the wanted key
         int lastKey = this.lastRecordKeyOf(rowset);
         RowsetRequest request = new RowsetRequest();
         int requestType = this.buildBookmarkRequest(path, lastKey, recordKey, request);
         this.getRemoteAgent().for_();
         ResultInfo info = this.getRemoteAgent().a(108, requestType, request, j.try_);
         rowset = this.mergeRowsetResult(info, rowset, batchCount);
         recordBatches = rowset.getRecordBatches();
         batchIndex = recordBatches.size() - 1;
      }

      return batchIndex;
   }

   private ResultInfo requestTableValues(ITable table, Fields fields, int maxRecords) throws ReportSDKException {
      if (fields == null) {
         throw new NullPointerException();
      } else if (fields.size() > 0) {
         RowsetRequest request = new RowsetRequest();
         RowsetMetaData metaData = new RowsetMetaData();
         metaData.setDataFields(fields);
         if (maxRecords > this.rowsetCache.if_()) {
            this.rowsetCache.a(maxRecords);
         }

         request.setMetaData(metaData);
         request.setBatchSize(this.rowsetCache.if_());
         request.setParameterFields(this.getParameterFields());
         int requestType = k.do_.a();
         this.getRemoteAgent().for_();
         ResultInfo info = this.getRemoteAgent().a(137, requestType, request, j.try_);
         this.applyTableResult(info, table, fields);
         return info;
      } else {
         return null;
      }
   }

   private IRowsetMetaData buildRowsetMetaData(IGroupPath path) {
      if (this.dataDefinition == null) {
         throw new NullPointerException();
      } else {
         IRowsetMetaData metaData = new RowsetMetaData();
         Fields dataFields = metaData.getDataFields();
         Fields resultFields = this.dataDefinition.getResultFields();
         int resultFieldCount = resultFields.size();
         Groups groups = this.dataDefinition.getGroups();
         int groupCount = groups.size();
         dataFields.ensureCapacity(resultFieldCount + groupCount);
         GroupLevelFieldFilter filter = new GroupLevelFieldFilter(this.dataDefinition, path);

         int index;
         IField field;
         for(index = 0; index < resultFieldCount; ++index) {
            field = resultFields.getField(index);
            if (filter.accept(field)) {
               dataFields.add(field);
            }
         }

         index = 0;

         for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            field = groups.getGroup(groupIndex).getConditionField();
            if (filter.accept(field) && dataFields.findIndexOf(field) < 0) {
               dataFields.insertElementAt(field, index++);
            }
         }

         return metaData;
      }
   }

   public int getDefaultNumOfBrowsingRecords() {
      return this.defaultNumOfBrowsingRecords;
   }

   public int getFirstRecordKey(IGroupPath path) throws ReportSDKException {
      IGroupPath normalizedPath = this.normalizePath(path);
      ITotallerNode node = this.getTotallerNode(normalizedPath);
      if (node == null) {
         ReportSDKException.throwReportSDKException(-2147213294, SDKResourceManager.getString("Error_TotallerNotFetched", this.for_()));
      }

      return node.getFirstRecordKey();
   }

   private int lastRecordKey(IRecordBatch batch) throws ReportSDKException {
      if (batch.getRecordCount() <= 0) {
         return -1;
      } else {
         ICursor cursor = batch.createCursor(CursorType.readOnly, 0);
         Record currentRecord = cursor.getCurrentRecord();
         cursor.moveLast();
         int recordKey = this.recordKeyOf(currentRecord);
         return recordKey;
      }
   }

   private int lastRecordKeyOf(IRowset rowset) throws ReportSDKException {
      return this.lastRecordKeyAt(rowset, -1);
   }

   // A negative or out-of-range index means the last batch.
   private int lastRecordKeyAt(IRowset rowset, int batchIndex) throws ReportSDKException {
      Fields dataFields = rowset.getMetaData().getDataFields();
      int fieldCount = dataFields.size();
      if (fieldCount <= 0) {
         return -1;
      } else {
         IField lastField = dataFields.getField(fieldCount - 1);

         ISpecialField specialField;
         try {
            specialField = (ISpecialField)lastField;
         } catch (Exception e) {
            return -1;
         }

         if (specialField.getSpecialType().value() != 0) {
            return -1;
         } else {
            RecordBatches recordBatches = rowset.getRecordBatches();
            if (recordBatches == null) {
               return -1;
            } else {
               int batchCount = recordBatches.size();
               if (batchCount <= 0) {
                  return -1;
               } else {
                  if (batchIndex < 0 || batchIndex >= batchCount) {
                     batchIndex = batchCount - 1;
                  }

                  IRecordBatch recordBatch = recordBatches.getRecordBatch(batchIndex);
                  if (recordBatch == null) {
                     return -1;
                  } else {
                     int recordKey = this.lastRecordKey(recordBatch);
                     return recordKey;
                  }
               }
            }
         }
      }
   }

   public int getMaxNumOfRecords() {
      return this.maxNumOfRecords;
   }

   int getNumOfCachedBatches() {
      return this.numOfCachedBatches;
   }

   Fields getParameterFields() {
      return this.dataDefinition.getParameterFields();
   }

   private RowsetRequest buildRowsetRequest(IGroupPath path, IRowsetMetaData metaData, boolean withRecordKey, int previousBookmark, int batchSize) {
      RowsetRequest request = new RowsetRequest();
      IRowsetMetaData requestMetaData = metaData;
      Fields dataFields = metaData.getDataFields();
      if (withRecordKey) {
         requestMetaData = new RowsetMetaData();
         Fields fields = (Fields)dataFields.clone(false);
         requestMetaData.setDataFields(fields);
         fields.add(this.recordKeyField);
      }

      request.setMetaData(requestMetaData);
      if (path == null) {
         request.setGroupPath(this.rootGroupPath);
      } else {
         request.setGroupPath(path);
      }

      request.setRowsetMaxRecords(this.maxNumOfRecords);
      request.setMaxNumOfRecords(this.maxNumOfRecords);
      request.setBatchSize(batchSize);
      request.setPreviousBookmark(previousBookmark);
      request.setParameterFields(this.getParameterFields());
      return request;
   }

   // Fills a request for record keys only, between the two bookmarks; returns the request type.
   private int buildBookmarkRequest(IGroupPath path, int previousBookmark, int nextBookmark, RowsetRequest request) {
      IRowsetMetaData metaData = new RowsetMetaData();
      metaData.getDataFields().add(this.recordKeyField);
      if (path == null) {
         request.setGroupPath(this.rootGroupPath);
      } else {
         request.setGroupPath(path);
      }

      request.setMetaData(metaData);
      request.setRowsetMaxRecords(this.maxNumOfRecords);
      request.setMaxNumOfRecords(this.maxNumOfRecords);
      request.setBatchSize(this.rowsetBatchSize);
      request.setPreviousBookmark(previousBookmark);
      request.setNextBookmark(nextBookmark);
      request.setParameterFields(this.getParameterFields());
      return path == null ? 0 : 2;
   }

   // The record key is kept in the last column of a record.
   private int recordKeyOf(Record record) {
      int size = record.size();
      if (size <= 0) {
         return -1;
      } else {
         Object value = record.getValue(size - 1);
         if (value instanceof Number) {
            int recordKey = ((Number)value).intValue();
            return recordKey;
         } else {
            return -1;
         }
      }
   }

   public int getRefreshOptions() {
      return this.refreshOptions;
   }

   IRowset fetchRowset(IGroupPath groupPath, IRowsetMetaData metaData) throws ReportSDKException {
      if (this.getRemoteAgent() == null) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RemoteAgentNotSet", this.for_()));
      }

      IGroupPath path = this.normalizePath(groupPath);
      if (metaData == null) {
         metaData = this.buildRowsetMetaData(path);
      }

      int requestType = path == null ? 1 : 3;
      RowsetRequest request = this.buildRowsetRequest(path, metaData, true, -1, this.rowsetBatchSize);
      this.getRemoteAgent().for_();
      ResultInfo info = this.getRemoteAgent().a(108, requestType, request, j.try_);
      IRowset rowset = this.rowsetFromResult(info, path, request.getMetaData());
      RecordBatches recordBatches = rowset.getRecordBatches();
      if (recordBatches != null && recordBatches.size() > 0) {
         rowset.setFirstRecordKey(recordBatches.getRecordBatch(0).getFirstRecordKey());
      }

      this.notifyRowsetChanged(new RowsetControllerEvent(this, path, rowset));
      return rowset;
   }

   public int getRowsetBatchSize() {
      return this.rowsetBatchSize;
   }

   boolean loadNextBatches(SearchRecordsLoader loader) throws ReportSDKException {
      RowsetRequest request = loader.int_();
      int requestType = loader.if_();
      IRowset rowset = loader.for_();
      int previousBatchCount = 0;
      int isNewRowset = 0;
      if (rowset == null) {
         rowset = new Rowset();
         rowset.setBatchSize(request.getBatchSize());
         request.setPreviousBookmark(-1);
         isNewRowset = 1;
      } else {
         request.setPreviousBookmark(this.lastRecordKeyAt(rowset, -1));
         previousBatchCount = rowset.getRecordBatches().size();
      }

      this.getRemoteAgent().for_();
      ResultInfo info = this.getRemoteAgent().a(138, requestType, request, j.try_);
      rowset = this.mergeRowsetResult(info, rowset, previousBatchCount);
      if (isNewRowset != 0) {
         IRowset resultRowset = (IRowset)info.getResultObj();
         rowset.setMetaData(loader.int_().getMetaData());
         if (resultRowset != null) {
            rowset.setBatchSize(resultRowset.getBatchSize());
            if (rowset.getTotalRecordCount() == -1) {
               rowset.setTotalRecordCount(resultRowset.getTotalRecordCount());
            }

            rowset.setIsRecordKeyConsecutive(resultRowset.getIsRecordKeyConsecutive());
         }
      }

      int batchSize = rowset.getBatchSize();
      RecordBatches recordBatches = rowset.getRecordBatches();
      int batchCount = recordBatches.size();
      int lastBatchRecordCount = 0;
      if (batchCount > 0) {
         lastBatchRecordCount = recordBatches.getRecordBatch(batchCount - 1).getRecordCount();
         if (isNewRowset != 0) {
            rowset.setFirstRecordKey(recordBatches.getRecordBatch(0).getFirstRecordKey());
         }
      }

      // more records may follow if a full batch was just received
      boolean hasMore = batchCount != previousBatchCount && lastBatchRecordCount >= batchSize;
      loader.a(rowset);
      this.notifySearchResultChanged(new RowsetControllerEvent(this, loader, hasMore));
      return hasMore;
   }

   SearchRecordsLoader createRecordsLoader(IGroupPath groupPath, IFilter filter, Fields fields, int batchSize, boolean useRequestType1) throws ReportSDKException {
      IGroupPath path = this.normalizePath(groupPath);
      if (path == null) {
         throw new NullPointerException();
      } else if (fields.size() == 0) {
         throw new IllegalArgumentException();
      } else {
         if (this.getRemoteAgent() == null) {
            ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RemoteAgentNotSet", this.for_()));
         }

         RowsetRequest request = new RowsetRequest();
         RowsetMetaData metaData = new RowsetMetaData();
         metaData.setDataFields(fields);
         String filterText = "\u0000";
         if (filter != null) {
            filterText = filter.computeText();
         }

         int requestType = 1;
         if (!useRequestType1) {
            requestType = 3;
         }

         request.setGroupPath(path);
         request.setBatchSize(batchSize);
         request.setMetaData(metaData);
         request.setFilter(filterText);
         request.setParameterFields(this.getParameterFields());
         SearchRecordsLoader loader = new SearchRecordsLoader(this);
         loader.a(request);
         loader.a(requestType);
         return loader;
      }
   }

   Object getSpecialFieldValue(SpecialFieldType type) {
      Object value = this.specialFieldValues.get(type);
      return value == null ? "" : value;
   }

   public String getSQLStatement(IGroupPath groupPath, String text) throws ReportSDKException {
      String statement = "";
      String extraText = "";
      if (!this.dbController.canExecuteSQL()) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_SQLStatement_NotSupported", this.for_()));
      }

      IGroupPath path = this.normalizePath(groupPath);
      PropertyBag bag = new PropertyBag();
      if (path != null) {
         bag.put("GroupPath", path);
      }

      bag.put("ParameterFields", this.getParameterFields());
      this.getRemoteAgent().for_();
      ResultInfo info = this.getRemoteAgent().a(169, extraText != null ? 1 : 0, bag, j.try_);
      if (ResultCode.FAILED(info.getResultCode())) {
         r.a(info, this.for_());
      }

      IXMLSerializable resultObj = info.getResultObj();
      if (resultObj instanceof SQLStatementResult) {
         SQLStatementResult result = (SQLStatementResult)resultObj;
         if (result != null && this.dbController != null) {
            if (this.dbController.d().getReportOptions().getEnableSelectDistinctRecords()) {
               statement = result.getSpecialStatement();
            } else {
               statement = result.getStatement();
            }

            result.getSpecialStatement();
         }
      }

      return statement;
   }

   public TotallerNodes getSubTotallerNodes(IGroupPath groupPath) throws ReportSDKException {
      TotallerNodes nodes = null;
      this.do_();
      IGroupPath path = this.normalizePath(groupPath);
      if (path == null) {
         path = this.rootGroupPath;
      }

      ITotallerNode node = this.findTotallerNode(path);
      nodes = this.loadChildTotallerNodes(node);
      return nodes;
   }

   // A null node stands for the root of the totaller tree.
   private TotallerNodes loadChildTotallerNodes(ITotallerNode node) throws ReportSDKException {
      TotallerNodes children = null;
      if (this.getRemoteAgent() == null) {
         ReportSDKException.throwReportSDKException(-2147215357, SDKResourceManager.getString("Error_RemoteAgentNotSet", this.for_()));
      }

      if (!this.isNodeLoaded(node)) {
         IGroupPath path;
         if (node != null) {
            path = node.getGroupPath();
         } else {
            path = this.rootGroupPath;
         }

         PropertyBag bag = new PropertyBag();
         bag.put("GroupPath", path);
         bag.put("ParameterFields", this.getParameterFields());
         this.getRemoteAgent().for_();
         ResultInfo info = this.getRemoteAgent().a(145, 0, bag, j.try_);
         if (ResultCode.FAILED(info.getResultCode())) {
            r.a(info, this.for_());
         }

         this.applyTotallerResult(info, node);
         this.notifyTotallerChanged(new RowsetControllerEvent(this, TotallerChangeKind.for_, node));
      }

      if (node == null) {
         node = this.totallerRoot;
      }

      children = node.getChildren();
      return children;
   }

   // Walks the totaller tree along the path; path items are child indexes or node names.
   private ITotallerNode findTotallerNode(IGroupPath path) throws ReportSDKException {
      if (this.totallerRoot == null) {
         this.loadChildTotallerNodes(null);
      }

      ITotallerNode node = this.totallerRoot;
      if (!this.isEmptyPath(path)) {
         int pathSize = path.size();

         for(int pathIndex = 0; pathIndex < pathSize; ++pathIndex) {
            Object valueItem = path.getValueItem(pathIndex);
            TotallerNodes children;
            if (!this.isNodeLoaded(node)) {
               children = this.loadChildTotallerNodes(node);
            } else {
               children = node.getChildren();
            }

            int childCount = 0;
            if (children != null) {
               childCount = children.size();
            }

            if (childCount <= 0) {
               node = null;
               break;
            }

            if (valueItem instanceof Number) {
               try {
                  int childIndex = ((Number)valueItem).intValue();
                  if (childIndex < 0 || childCount <= childIndex) {
                     node = null;
                     break;
                  }

                  node = children.getTotallerNode(childIndex);
               } catch (Exception e) {
                  Object[] params = new Object[]{valueItem};
                  ReportSDKException.throwReportSDKException(-2147467259, SDKResourceManager.getStringWithParams("Error_InvalidGroupPath", this.for_(), params));
               }
            } else {
               if (!(valueItem instanceof String)) {
                  Object[] params = new Object[]{valueItem.toString()};
                  ReportSDKException.throwReportSDKException(-2147467259, SDKResourceManager.getStringWithParams("Error_InvalidGroupPath", this.for_(), params));
                  break;
               }

               int childIndex;
               for(childIndex = 0; childIndex < childCount; ++childIndex) {
                  ITotallerNode child = children.getTotallerNode(childIndex);
                  if (child.getName().equals(valueItem)) {
                     node = child;
                     break;
                  }
               }

               if (childIndex == childCount) {
                  node = null;
                  break;
               }
            }
         }
      }

      if (node == null) {
         Object[] params = new Object[]{path.toString()};
         ReportSDKException.throwReportSDKException(-2147467259, SDKResourceManager.getStringWithParams("Error_GroupPathNotExist", this.for_(), params));
      }

      return node;
   }

   public ITotallerNode getTotallerNode(IGroupPath groupPath) throws ReportSDKException {
      this.do_();
      IGroupPath path = this.normalizePath(groupPath);
      if (path == null) {
         path = this.rootGroupPath;
      }

      ITotallerNode node = this.findTotallerNode(path);
      return node;
   }

   private boolean isEmptyPath(IGroupPath path) {
      long size = 0L;
      if (path != null) {
         size = path.size();
      }

      return size == 0L;
   }

   boolean isBrowsableType(FieldValueType type) {
      switch (type.value()) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 15:
            return true;
         case 12:
         case 13:
         case 14:
         default:
            return false;
      }
   }

   public boolean isServerCacheFilled() throws ReportSDKException {
      if (this.getRemoteAgent() == null) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RemoteAgentNotSet", this.for_()));
      }

      this.getRemoteAgent().for_();
      ResultInfo info = this.getRemoteAgent().a(249, 0, null, j.try_);
      if (!ResultCode.SUCCEEDED(info.getResultCode())) {
         info.setResultCode(-2147467259);
         r.a(info, this.for_());
      }

      return (Boolean)((PropertyBag)info.getResultObj()).get("HasSaveData");
   }

   private boolean isNodeLoaded(ITotallerNode node) {
      if (node != null) {
         TotallerNodes children = node.getChildren();
         if (children == null) {
            return true;
         } else if (children.size() == 0) {
            int recordCount = node.getRecordCount();
            int firstRecordKey = node.getFirstRecordKey();
            return recordCount >= 0 && firstRecordKey >= 0;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   // Places the returned batches into the rowset starting at the given batch index.
   private IRowset mergeRowsetResult(ResultInfo info, IRowset rowset, int startIndex) throws ReportSDKException {
      if (!ResultCode.SUCCEEDED(info.getResultCode())) {
         info.setResultCode(-2147467259);
         r.a(info, this.for_());
      }

      IRowset resultRowset = (IRowset)info.getResultObj();
      if (resultRowset != null) {
         RecordBatches recordBatches = rowset.getRecordBatches();
         int batchCount = recordBatches.size();
         RecordBatches resultBatches = resultRowset.getRecordBatches();
         int resultBatchCount = resultBatches.size();
         if (resultBatchCount > 0 && startIndex + resultBatchCount > batchCount) {
            for(int index = batchCount; index < startIndex + resultBatchCount; ++index) {
               recordBatches.add(this.emptyBatch);
            }
         }

         for(int index = 0; index < resultBatchCount; ++index) {
            recordBatches.set(startIndex + index, resultBatches.getRecordBatch(index));
         }

         this.updateTotalRecordCount(rowset, resultBatchCount == 0);
      }

      return rowset;
   }

   private void applyTableResult(ResultInfo info, ITable table, Fields fields) throws ReportSDKException {
      if (info == null) {
         throw new NullPointerException();
      } else {
         if (ResultCode.FAILED(info.getResultCode())) {
            r.a(info, this.for_());
         }

         IRowset resultRowset = (IRowset)info.getResultObj();
         if (resultRowset != null) {
            if (table != null) {
               resultRowset.getMetaData().setDataFields(fields);
               this.rowsetCache.a(table, resultRowset);
            } else {
               this.rowsetCache.a(fields, resultRowset);
            }

         }
      }
   }

   private void appendResultBatches(ResultInfo info, IGroupPath path, IRowset rowset, int maxRecords, boolean flag) throws ReportSDKException {
      if (info != null) {
         if (ResultCode.FAILED(info.getResultCode())) {
            r.a(info, this.for_());
         }

         IRowset resultRowset = (IRowset)info.getResultObj();
         if (resultRowset != null) {
            RecordBatches recordBatches = rowset.getRecordBatches();
            RecordBatches resultBatches = resultRowset.getRecordBatches();
            int resultBatchCount = resultBatches.size();

            for(int index = 0; index < resultBatchCount; ++index) {
               recordBatches.add(resultBatches.getRecordBatch(index));
            }

            this.updateTotalRecordCount(rowset, resultBatchCount == 0);
         }
      }
   }

   private IRowset rowsetFromResult(ResultInfo info, IGroupPath path, IRowsetMetaData metaData) throws ReportSDKException {
      if (info != null) {
         if (info.getResultCode() != 0) {
            r.a(info, this.for_());
         }

         IRowset resultRowset = (IRowset)info.getResultObj();
         if (resultRowset != null) {
            RecordBatches recordBatches = resultRowset.getRecordBatches();
            this.updateTotalRecordCount(resultRowset, recordBatches.size() == 0);
            return resultRowset;
         }
      }

      return null;
   }

   private void applyTotallerResult(ResultInfo info, ITotallerNode node) throws ReportSDKException {
      if (info != null) {
         if (ResultCode.FAILED(info.getResultCode())) {
            r.a(info, this.for_());
         }

         IXMLSerializable resultObj = info.getResultObj();
         if (resultObj instanceof ITotallerNode) {
            ITotallerNode resultNode = (ITotallerNode)resultObj;
            if (resultNode != null) {
               if (node == null) {
                  this.totallerRoot = resultNode;
               } else {
                  this.copyTotallerNode(resultNode, node, false);
               }
            }
         }

      }
   }

   public void refresh() throws ReportSDKException {
      this.int_();
      if (this.getRemoteAgent() == null) {
         ReportSDKServerException.throwReportSDKServerException(-2147217387, SDKResourceManager.getString("Error_RemoteAgentNotSet", this.for_()));
      }

      this.notifyCacheStatusChanging(new RowsetControllerEvent(this, CacheStatusChangeKind.int_, null));
      RefreshDataRequest request = new RefreshDataRequest();
      request.setMaxNumOfRecords(this.maxNumOfRecords);
      this.getRemoteAgent().for_();
      this.getRemoteAgent().a(163, 0, request, j.try_);
      this.notifyCacheStatusChanged(new RowsetControllerEvent(this, CacheStatusChangeKind.int_, null));
      this.resetCache();
   }

   void attach(ReportClientDocument document) {
      this.documentHelper.do_(document);
      this.documentHelper.int_ = null;
   }

   void attach(SubreportClientDocument document) {
      this.documentHelper.do_(document);
      this.documentHelper.int_ = null;
   }

   private void fillTotalRecordCount(IGroupPath path, IRowset rowset) throws ReportSDKException {
      if (rowset == null) {
         throw new NullPointerException();
      } else if (rowset.getIsTotalRecordKnown()) {
         return;
      } else {
         RowsetRequest request = new RowsetRequest();
         int requestType = this.buildBookmarkRequest(path, Integer.MAX_VALUE, -1, request);
         this.getRemoteAgent().for_();
         ResultInfo info = this.getRemoteAgent().a(108, requestType, request, j.try_);
         if (info != null) {
            if (ResultCode.FAILED(info.getResultCode())) {
               r.a(info, this.for_());
            }

            IRowset resultRowset = (IRowset)info.getResultObj();
            if (resultRowset != null) {
               rowset.setTotalRecordCount(resultRowset.getTotalRecordCount());
            }
         }

      }
   }

   void setDataDefinition(IDataDefinition dataDefinition) {
      this.dataDefinition = dataDefinition;
   }

   public void setDefaultNumOfBrowsingRecords(int defaultNumOfBrowsingRecords) {
      this.defaultNumOfBrowsingRecords = defaultNumOfBrowsingRecords;
   }

   public void setMaxNumOfRecords(int maxNumOfRecords) {
      this.maxNumOfRecords = maxNumOfRecords;
   }

   public void setNumOfCachedBatches(int numOfCachedBatches) {
      if (numOfCachedBatches <= 0) {
         numOfCachedBatches = -1;
      }

      this.numOfCachedBatches = numOfCachedBatches;
   }

   public void setRefreshOptions(int refreshOptions) {
      this.refreshOptions = refreshOptions;
   }

   public void setRowsetBatchSize(int rowsetBatchSize) {
      if (this.rowsetBatchSize != rowsetBatchSize) {
         this.rowsetBatchSize = rowsetBatchSize;
      }

   }

   void putSpecialFieldValue(SpecialFieldType type, Object value) {
      if (!this.specialFieldValues.isEmpty() && this.specialFieldValues.get(type) != null) {
         this.specialFieldValues.remove(type);
      }

      this.specialFieldValues.put(type, value);
   }

   private IGroupPath normalizePath(IGroupPath path) {
      if (path != null && path.size() < 0) {
         path = null;
      }

      return path;
   }

   // Fetches further batches until the wanted batch index (or the end) is loaded; returns the index reached.
   private int fetchUpToIndex(IGroupPath path, IRowset rowset, int batchIndex) throws ReportSDKException {
      int result = -1;
      boolean toLastBatch = batchIndex == Integer.MAX_VALUE;
      int batchSize = rowset.getBatchSize();
      RecordBatches recordBatches = rowset.getRecordBatches();
      int maxRecords;
      if (toLastBatch) {
         maxRecords = this.maxNumOfRecords;
      } else {
         maxRecords = (batchIndex + 1 - recordBatches.size()) * batchSize;
      }

      if (toLastBatch || maxRecords > 0) {
         int lastKey = this.lastRecordKeyOf(rowset);
         RowsetRequest request = new RowsetRequest();
         int requestType = this.buildBookmarkRequest(path, lastKey, -1, request);
         request.setRowsetMaxRecords(maxRecords);
         this.getRemoteAgent().for_();
         ResultInfo info = this.getRemoteAgent().a(108, requestType, request, j.try_);
         this.appendResultBatches(info, path, rowset, maxRecords, false);
         recordBatches = rowset.getRecordBatches();
         int batchCount = recordBatches.size();
         if (toLastBatch || batchCount <= batchIndex) {
            batchIndex = batchCount - 1;
         }
      }

      result = batchIndex;
      return result;
   }
}
