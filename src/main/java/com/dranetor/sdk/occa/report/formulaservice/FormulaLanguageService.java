package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.proxy.remoteagent.FormulaLanguageRequest;
import com.dranetor.proxy.remoteagent.ResultCode;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.af;
import com.dranetor.proxy.remoteagent.j;
import com.dranetor.proxy.remoteagent.r;
import com.dranetor.sdk.occa.report.data.FormulaSyntax;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;

/**
 * Formula Object Model service
 * This class represents the Formula Object Model service
 */
public class FormulaLanguageService
{
	
	/**
	 * Return a list of functions matching the filter
	 * @return FunctionObjects
	 */
	public FormulaLanguageObjects getFunctions( IFormulaLanguageFunctionFilter filter )
		throws ReportSDKException 
	{
		// Stays null when the reply holds no FormulaLanguageObjects, so callers must handle a null
		// result.
		FormulaLanguageObjects functionObjects = null;

		FormulaLanguageRequest request = new FormulaLanguageRequest();
		request.setFormulaLanguageObjectType( FormulaLanguageRequestType.functions );
		// Unlike getKeywords, a functions request sets no locale or syntax.
		request.setFunctionFilter(filter);

		ResultInfo resultInfo = sendRequest( request );
		if( resultInfo != null )
		{
			IXMLSerializable obj = resultInfo.getResultObj();
			if( obj instanceof FormulaLanguageObjects )
			{
				functionObjects = (FormulaLanguageObjects)obj;
			}
		}
		return functionObjects;
	}

 	/**
   	 * Return a list of keywords for the given syntax, using the service locale
   	 * @return FunctionObjects
   	 */
   	public FormulaLanguageObjects getKeywords( FormulaSyntax syntax )
   		throws ReportSDKException 
   	{
   		FormulaLanguageObjects keywordObjects = null;

   		FormulaLanguageRequest request = new FormulaLanguageRequest();
   		// The locale is Locale.getDefault() from when the service was built, unless setLocale
   		// replaced it.
   		request.setLocale(locale);
   		request.setSyntax(syntax);
   		request.setFormulaLanguageObjectType( FormulaLanguageRequestType.keywords );

   		ResultInfo resultInfo = sendRequest( request );
   		if( resultInfo != null )
   		{
   			IXMLSerializable obj = resultInfo.getResultObj();
   			if( obj instanceof FormulaLanguageObjects )
   			{
   				keywordObjects = (FormulaLanguageObjects)obj;
   			}
   		}
   		return keywordObjects;
   	}

 	/**
	 * Set the Locale for the Formula Object Model service
	 */
	public void setLocale( Locale locale )
	{
		this.locale = locale;
	}

	
	/**
	 * Set the Remote Agent for the Formula Object Model service
	 */
	public void setRemoteAgent(af remoteAgent)
	{
		this.remoteAgent = remoteAgent;
	}
	
	/**
	 * Generic method to send a request
	 * @return ResultInfo
	 * @throws ReportSDKException
	 */
	private ResultInfo sendRequest( IXMLSerializable requestObj ) 
		throws ReportSDKException
	{
		ResultInfo resultInfo = null;
		// remoteAgent stays null until setRemoteAgent is called, so a request before that throws
		// NullPointerException here.
		remoteAgent.for_();
		resultInfo = this.remoteAgent.a(302,0, requestObj, j.try_);

		// If the call inside this branch returns normally, the failed result is still returned to
		// the caller.
		if (ResultCode.FAILED(resultInfo.getResultCode()))
		{
			r.a(resultInfo, locale);
		}
		return resultInfo;
	}

	/**
	 * The default is read once, at construction, so later changes to the JVM default locale do not
	 * reach this service.
	 */
	private Locale locale = Locale.getDefault();
	private af remoteAgent = null;
}
