package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.CheckFormulaRequest;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.proxy.remoteagent.ResultCode;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.r;
import com.dranetor.sdk.occa.report.data.CustomFunctions;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.data.ICustomFunction;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.sdk.occa.report.lib.Strings;

import java.util.EventObject;

/**
 * Keeps a local cache of the custom functions, loaded from the server on first read.
 */
public class CustomFunctionController extends ClientDocumentController
{
    // there is a cache (a local data repository) of a list of available custom functions

    /**
     * Stores the cached custom functions.
     */
    private CustomFunctions customFunctions = null;

    /**
     * Stores the DataDefController
     */
    private DataDefController dataDefController = null;

    /**
     * Keys for the rename property bags. The two bags hold the same pair with the names swapped,
     * so one describes the rename and the other its reverse.
     */
    private final static String s_strModifyGeneric_OldName = "ModifyGeneric_OldName";
    private final static String s_strModifyGeneric_NewName = "ModifyGeneric_NewName";

    /**
     * Constructor
     */
    CustomFunctionController( DataDefController dataDefController )
    {
        a( dataDefController.d() );
        this.dataDefController = dataDefController;
    }

    /**
     * Method to be called to fire a CustomFunctionEvent to all registered listeners.
     * @param evtType is the event type.
     * @param baseEvt is the event.
     * @exception ReportSDKException is the exception.
     */
    void fireCustomFunctionEvent(ControllerEventKind evtType, EventObject baseEvt) throws ReportSDKException
    {
        // Only CustomFunctionControllerEvent events are accepted. Any other EventObject fails before a listener is called.
        if (!(baseEvt instanceof CustomFunctionControllerEvent))
        {
            throw new IllegalArgumentException();
        }

        CustomFunctionControllerEvent evt = (CustomFunctionControllerEvent) baseEvt;

        // size() is read again on every pass, and listeners that do not implement
        // ICustomFunctionControllerEventListener are skipped.
        for (int i=0; i<byte_().size(); i++)
        {
            if (byte_().elementAt(i) instanceof ICustomFunctionControllerEventListener)
            {
                ICustomFunctionControllerEventListener listener = (ICustomFunctionControllerEventListener) byte_().elementAt(i);

                // Event types without a case here reach no listener.
                switch ( evtType.a() )
                {
                    case 1:  listener.onAdding(evt);
                             break;
                    case 0:  listener.onAdded( evt);
                             break;
                    case 9:  listener.onRemoving(evt);
                             break;
                    case 8:  listener.onRemoved( evt);
                             break;
                    case 4:  listener.onChanging(evt);
                             break;
                    case 3: listener.onChanged( evt);
                            break;
                }
            }
        }
    }

    private int indexOfName( String strName ) throws ReportSDKException
    {
        // The cache is loaded before the name is checked, so an empty name can still trigger a
        // server fetch.
        CustomFunctions customFunctions = getCustomFunctions();
        int iRet = -1;
        // A null or empty name throws. A name that is not found, or an empty cache, gives -1.
        if (strName==null || strName.length()==0)
        {
            ReportSDKException.throwReportSDKException(
                -2147213276,
                SDKResourceManager.getString("Error_EmptyCuctomFuncName",for_()));
        }
        if (customFunctions!=null)
        {
            iRet = customFunctions.find(strName);
        }
        return iRet;
    }
    /**
     * Only an ICustomFunction or a String is accepted. null also throws, because instanceof is
     * false for null.
     */
    private String nameOf( Object oNameOrFormula )
    {
        String strRet = "";
        if (oNameOrFormula instanceof ICustomFunction)
        {
            strRet = ((ICustomFunction)oNameOrFormula).getName();
        }
        else if (oNameOrFormula instanceof String)
        {
            strRet = (String)oNameOrFormula;
        }
        else
        {
            throw new IllegalArgumentException();
        }
        return strRet;
    }

    /**
     * Returns null while the cache is not loaded. The index is not range-checked here.
     */
    ICustomFunction getCustomFunctionAt(int index)
    {
        ICustomFunction cf = null;
        if (customFunctions != null)
            cf = customFunctions.getCustomFunction(index);
        return cf;
    }
    void setCustomFunctions(CustomFunctions cfs)
    {
        customFunctions = cfs;
    }

    /** <code>getCustomFunctions()</code> is try to get the list of custom functions from local cache.
     *  If it fails, it then tries to fetch a list of custom functions, once succeeded, it will
     *  update the local cache by this list of custom functons, which will be up to date.
     */
    public CustomFunctions getCustomFunctions() throws ReportSDKException
    {
        CustomFunctions cfs = customFunctions;
        // The server is asked only when nothing is cached, and the result is stored so later calls
        // skip the request.
        if (cfs==null)
        {
            ResultInfo info = a( 275,
                                                0,
                                                null);
            if ( ResultCode.FAILED(info.getResultCode()))
            {
               r.a( info, for_() );
            }
            cfs = (CustomFunctions)info.getResultObj();
            customFunctions = cfs;
        }
        return cfs;
    }

    /**
     * Modify a Custom Function in the collection
     * @param   oNameOrFormula The name or the custom function to modify.
     * @param   newFunction The new custom function to override the old one
     * @throws  ReportSDKException thrown when the source doesn't exist, or the new name
     *              is empty or differs from the old one.
     */
    public void modify( Object oNameOrFormula, ICustomFunction newFunction )
    throws ReportSDKException
    {
        a();
        int iSrcIdx = -1;

        if (newFunction==null)
        {
            throw new IllegalArgumentException();
        }

        String oldName = nameOf(oNameOrFormula);
        iSrcIdx = indexOfName(oldName);

        if (iSrcIdx<0)
        {
            Object[] strParams = {oldName};
            ReportSDKException.throwReportSDKException( -2147213276, SDKResourceManager.getStringWithParams("Error_CustomFunction_NotExist", for_(), strParams));
        }

        //
        // Check the name, can't be modified for this operation
        //
        String newName = newFunction.getName();
        // The comparison ignores case, so newFunction may differ from the old name only in letter
        // case.
        if (newName==null || newName.length()==0)
        {
            ReportSDKException.throwReportSDKException( -2147213276, SDKResourceManager.getString("Error_EmptyCuctomFuncName",for_()));
        }
        else if (!newName.equalsIgnoreCase(oldName) )
        {
            ReportSDKException.throwReportSDKException( -2147213276, SDKResourceManager.getString("Error_CannotChangeCustomFuncName",for_()));
        }

        //
        // Check the syntax of the new custom function.
        //
        validateSyntax( newFunction.getSyntax() );

        boolean bCheckFormula = true;

        String strText = newFunction.getText();
        // Only check the formula when its text has changed.
        Strings strAffectedFormulas = new Strings();

        ICustomFunction oldCustomFunction = getCustomFunctionAt( iSrcIdx );
        // Identical text, compared with case, skips the server check, and then no dependent
        // formulas are notified.
        if (oldCustomFunction.getText().equals(strText))
        {
            bCheckFormula = false;
        }
        if (bCheckFormula)
        {
            String strErrMsg = checkFormula( newFunction, strAffectedFormulas );
            // A non-empty message means the parse failed. The modification still goes ahead, but
            // dependents are not notified.
            if (strErrMsg != null && strErrMsg.length() > 0)
            {
                bCheckFormula = false;
            }
        }

        // do modification
        ModifyCustomFunctionCommand actionItem = new ModifyCustomFunctionCommand();
        actionItem.setController(this);
        actionItem.for__2( iSrcIdx, newFunction );

        // exec action item, fire event appropriately
        a(actionItem, false);

        // in case no error, we fire all dependent formula fields are changed also
        if ( bCheckFormula && strAffectedFormulas.size() > 0 )
        {
            // Dependents are notified only when the text changed and checked without error.
            dataDefController.getFormulaFieldController().recheckDependees(strAffectedFormulas);
        }
    }
    // modify(Object, ICustomFunction)

    String checkFormula( ICustomFunction cf, Strings strAffectedFormulas ) throws ReportSDKException
    {
        ResultInfo info = null;
        // An empty string means success, and callers treat any non-empty result as an error
        // message.
        String strRet = "";
        if ( cf==null )
        {
            throw new IllegalArgumentException();
        }

        try
        {
            CheckFormulaRequest checkformulaReq = new CheckFormulaRequest();
            checkformulaReq.setID(RequestID.checkFormulaFieldRequest);
            checkformulaReq.setFieldName(cf.getName());
            checkformulaReq.setFormula(cf.getText());
            checkformulaReq.setSyntax(cf.getSyntax());
            info = dataDefController.a( 170,
                                                0,
                                                checkformulaReq );

            // set up for the return values
            PropertyBag resultbag = (PropertyBag)info.getResultObj();
            // A result without DependeeList, or with a null one, also returns "" and leaves
            // strAffectedFormulas unchanged.
            if ( resultbag.containsKey("DependeeList"))
            {
                Strings dependees = (Strings)resultbag.get("DependeeList");
                if (dependees != null)
                {
                    // copy the dependee list
                    for (int i=0; i < dependees.size(); ++i)
                    {
                        strAffectedFormulas.add( dependees.getString(i) );
                    }
                    return strRet;
                }
            }
        }
        catch( ReportSDKServerException serverEx )
        {
            // Only parse errors are turned into a message and not rethrown. The detail is appended
            // as "<parse error text> --- <server message>".
            if ( serverEx.errorCode() == -2147217383 )
            {
                strRet = SDKResourceManager.getString("Error_FormulaParseError",for_());
                if ( serverEx.getMessage().length() > 0 )
                    // append the error details
                    strRet = strRet + " --- " + serverEx.getMessage();
            }
            else
            {
                throw serverEx;
            }
        }
        return strRet;
    }

    // Check whether the syntax is supported or not.
    // Throw the exception if not
    private void validateSyntax(FormulaSyntax formulaSyntax) throws ReportSDKException
    {
        // Only 1 and 2 pass. -1 and any other value throw, each with its own message.
        switch (formulaSyntax.value())
        {
            case -1:
                ReportSDKException.throwReportSDKException( -2147213276,
                        SDKResourceManager.getString(
                            "Error_CustomFunc_SyntaxNotSupported",
                            for_()));
                break; // unreachable code.
            case 1: // fall through
            case 2:
                break;
            default:
                ReportSDKException.throwReportSDKException( -2147213276,
                    SDKResourceManager.getString(
                        "Error_Invalid_CustomFunc_Syntax",
                        for_()));
                break;
        }
    }
    void replaceCustomFunction( int index, ICustomFunction newCustomFunc ) throws ReportSDKException
    {
        assert( customFunctions != null );
        if (customFunctions==null) return;

        if ( index < 0 || index > customFunctions.size() )
        {
            throw new IllegalArgumentException();
        }

        ((IClone)newCustomFunc).copyTo(
            customFunctions.getCustomFunction(index), true );
    }

    /**
     * Append a Custom Function to the collection
     * @param  newFunction The custom function to add
     * @throws ReportSDKException thrown when a custom function with the same name already exists
     */
    public void add( ICustomFunction newFunction )
    throws ReportSDKException
    {
        a();
        if (newFunction==null)
        {
            throw new IllegalArgumentException();
        }
        // Rejects an empty or duplicate name, and checks the syntax, before any action item is
        // created.
        int index = indexOfName( newFunction.getName() );
        if (index >= 0)     // name already in use
        {
            Object[] strParams = { newFunction.getName() };
            ReportSDKException.throwReportSDKException( -2147213276,
                SDKResourceManager.getStringWithParams("Error_CustomFunction_DuplicateName", for_(), strParams ));
        }
        //
        // Check the syntax of the new custom function.
        //
        validateSyntax( newFunction.getSyntax() );

        // do Adding
        AddCustomFunctionCommand actionItem = new AddCustomFunctionCommand();
        actionItem.setController(this);
        // Index -1 is outside 0..size, which insertCustomFunction treats as the end of the list.
        actionItem.a( -1, newFunction );

        // exec action item, fire event appropriately
        a(actionItem, false);
    }

    public void removeCustomFunction( String cfName ) throws ReportSDKException
    {
        a();
        // An empty name throws inside indexOfName before the not-exist check.
        int iSrcIdx = indexOfName(cfName);

        if (iSrcIdx < 0)
        {
            Object[] strParams = { cfName };
            ReportSDKException.throwReportSDKException( -2147213276,
                SDKResourceManager.getStringWithParams("Error_CustomFunction_NotExist", for_(), strParams));
        }
        RemoveCustomFunctionCommand actionItem = new RemoveCustomFunctionCommand();
        actionItem.setController(this);
        actionItem.do__2(iSrcIdx);

        a(actionItem, false);
    }

    public void removeCustomFunction( ICustomFunction existingCustomFunc ) throws ReportSDKException
    {
        // nameOf throws IllegalArgumentException for null.
        removeCustomFunction( nameOf( existingCustomFunc ) );
    }

    int insertCustomFunction(int index, ICustomFunction cf)
    {
        assert( customFunctions != null );
        // An empty list is created when nothing is cached, so an insert always has a target.
        if (customFunctions==null) customFunctions = new CustomFunctions();

        int nodeCount = customFunctions.size();
        // An out-of-range index appends. For example, with size 3, index -1 or 7 inserts at 3, and
        // 3 is returned.
        if (index < 0 || index > nodeCount)
        {
            index = nodeCount;
        }
        // A clone is stored, not the caller's object.
        ICustomFunction newCF = (ICustomFunction)((IClone)cf).clone(true);
        customFunctions.add( index, newCF );
        return index;
    }

    void removeCustomFunctionAt(int index)
    {
        assert( customFunctions != null );
        // An out-of-range index is ignored without an error.
        if (index < 0 || index >= customFunctions.size()) return;
        customFunctions.remove(index);
    }

    /**
     * Rename a Custom Function in the collection
     * @param   existingCustomFunc The custom function to rename.
     * @param   strNewName The new name to override the old one
     * @throws  ReportSDKException thrown when the source doesn't exist.
     */
    public void rename( ICustomFunction existingCustomFunc, String strNewName )
    throws ReportSDKException
    {
        a();
        // substantiate arguments
        if (strNewName == null || strNewName.length()==0)
        {
            throw new java.lang.IllegalArgumentException();
        }
        // A name that is equal ignoring case counts as no change, so a rename cannot change only
        // the letter case, and no event is fired.
        if ( strNewName.equalsIgnoreCase( existingCustomFunc.getName() ) )
        {
            // no change, everything of custom functions still remain the same,
            // not need to fire any events, just return
            return;
        }

        // Get a reference of old and new names.
        String strOldName = existingCustomFunc.getName();
        int index = indexOfName( strOldName );
        if (index<0)
        {
            Object[] strParams = { strOldName };
            ReportSDKException.throwReportSDKException( -2147213276,
                SDKResourceManager.getStringWithParams( "Error_CustomFunction_NotExist", for_(),strParams));
        }

        // allocate property bag for old and for new field name for undo-manager to store in it
        PropertyBag oldAttrib = new PropertyBag();
        oldAttrib.put( s_strModifyGeneric_OldName, strOldName );
        oldAttrib.put( s_strModifyGeneric_NewName, strNewName );
        PropertyBag newAttrib = new PropertyBag();
        newAttrib.put( s_strModifyGeneric_OldName, strNewName );
        newAttrib.put( s_strModifyGeneric_NewName, strOldName );

        // create an ActionItem for purpose of changing field name
        RenameCustomFunctionCommand actionItem = new RenameCustomFunctionCommand();
        actionItem.a( oldAttrib, newAttrib );
        actionItem.setController(this);

        // do renaming of field immediately, just firing events
        a( actionItem, false );
    }
}
