/*
 * Models server result codes as a closed set of shared objects, each wrapping one int. The int
 * constants give the raw codes, each static instance wraps one of them, and from_int turns a code
 * received as a number back into the matching shared instance, falling back to failed for any code
 * it does not know. toString gives the instance's name and value returns the raw code. Because the
 * constructor is private and every instance is made here, two results with the same code are the
 * same object, so == comparison works without an equals override.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * The raw codes fall into three groups by sign: positive values carry warning-style names, zero is
 * succeeded, and negative values are failures. Every code must stay distinct, since both switch
 * statements use them as case labels and a repeated label would not compile.
 */
public final class ReportSDKServerError
{
	 // Members

    public static final int
        _warning    = 266241,
        _linkingWarning = 266242,
        _olderVersion        =   266245,
        _newerVersion        =   266246,
        _exceedLicenseLimit  =   266247,
        _succeeded  =   0,
        _failed  =  -2147467259,
        _missingReportPart = -2147482903,
        _invalidIndex = -2147352565,
        _notSupported       = -2147467231,
        _serverUnavailable       = -2147217407,
        _cancelled  =   -2147217406,
        _nullResultInfo     =    -2147217405,
        _serverOutOfMemory    =   -2147217404,
        _serverConfigError      =  -2147217403,
        _directoryItemLogonFailed        =  -2147217402,
        _agentTimeout	=   -2147217401,
        _versionTooNew	=     -2147217400,
        _versionTooOld     =  -2147217399,
        _invalidChartType    =   -2147217398,
        _enterpriseLogonFailed        =  -2147217397,
        _serverProgrammingError         = -2147217395,
        _missingParameterValueError         = -2147217394,
        _dbLogonFailed         = -2147217393,
        _fileExists        =    -2147217392,
        _directoryItemUnknownLogonFailed       =   -2147217391,
        _serverNotFound         =  -2147217390,
        _channelNotReady      =    -2147217389,
        _serverInternal        =  -2147217388,
        _connectServer       =    -2147217387,
        _exceedAgentLimit      =   -2147217386,
        _requestTimeout        =   -2147217385,
        _exceedLicenceLimit       =      -2147217384,
        _formulaParseError    =     -2147217383,
		_invalidParameterValue = 		-2147217382,
		_dbConnectionFailure = 			-2147217381,
		_oldVersionReport =				-2147217380;

    // Static Public Members

    static public final ReportSDKServerError exceedLicenseLimit = new ReportSDKServerError(_exceedLicenseLimit);
    /**
     * The int constants above are compile-time constants, so they already hold their values when
     * these instances are created during class initialization.
     */
    static public final ReportSDKServerError newerVersion = new ReportSDKServerError(_newerVersion);
    static public final ReportSDKServerError olderVersion = new ReportSDKServerError(_olderVersion);
    static public final ReportSDKServerError linkingWarning = new ReportSDKServerError(_linkingWarning);
    static public final ReportSDKServerError warning        = new ReportSDKServerError(_warning);
    /**
     * succeeded is the only instance whose code is zero.
     */
    static public final ReportSDKServerError succeeded        = new ReportSDKServerError(_succeeded);
    /**
     * failed is also what from_int returns for any code it does not recognise, so a failed
     * instance may stand for an unknown code as well as a real failure.
     */
    static public final ReportSDKServerError failed        = new ReportSDKServerError(_failed);
    static public final ReportSDKServerError missingReportPart = new ReportSDKServerError(_missingReportPart);
    static public final ReportSDKServerError invalidIndex = new ReportSDKServerError(_invalidIndex);
    static public final ReportSDKServerError notSupported = new ReportSDKServerError(_notSupported);
    static public final ReportSDKServerError serverUnavailable = new ReportSDKServerError(_serverUnavailable);
    static public final ReportSDKServerError cancelled = new ReportSDKServerError(_cancelled);
    static public final ReportSDKServerError nullResultInfo    = new ReportSDKServerError(_nullResultInfo);
    static public final ReportSDKServerError serverOutOfMemory    = new ReportSDKServerError(_serverOutOfMemory);
    static public final ReportSDKServerError serverConfigError    = new ReportSDKServerError(_serverConfigError);
    static public final ReportSDKServerError directoryItemLogonFailed    = new ReportSDKServerError(_directoryItemLogonFailed);
    static public final ReportSDKServerError agentTimeout    = new ReportSDKServerError(_agentTimeout);
    static public final ReportSDKServerError versionTooNew    = new ReportSDKServerError(_versionTooNew);
    static public final ReportSDKServerError versionTooOld    = new ReportSDKServerError(_versionTooOld);
    static public final ReportSDKServerError invalidChartType    = new ReportSDKServerError(_invalidChartType);
    static public final ReportSDKServerError enterpriseLogonFailed    = new ReportSDKServerError(_enterpriseLogonFailed);
    static public final ReportSDKServerError serverProgrammingError    = new ReportSDKServerError(_serverProgrammingError);
    static public final ReportSDKServerError missingParameterValueError    = new ReportSDKServerError(_missingParameterValueError);
    static public final ReportSDKServerError dbLogonFailed    = new ReportSDKServerError(_dbLogonFailed);
    static public final ReportSDKServerError fileExists    = new ReportSDKServerError(_fileExists);
    static public final ReportSDKServerError directoryItemUnknownLogonFailed    = new ReportSDKServerError(_directoryItemUnknownLogonFailed);
    static public final ReportSDKServerError serverNotFound    = new ReportSDKServerError(_serverNotFound);
    static public final ReportSDKServerError channelNotReady    = new ReportSDKServerError(_channelNotReady);
    static public final ReportSDKServerError serverInternal    = new ReportSDKServerError(_serverInternal);
    static public final ReportSDKServerError connectServer    = new ReportSDKServerError(_connectServer);
    static public final ReportSDKServerError exceedAgentLimit    = new ReportSDKServerError(_exceedAgentLimit);
    static public final ReportSDKServerError requestTimeout    = new ReportSDKServerError(_requestTimeout);
    /**
     * exceedLicenceLimit, spelled with a c, is a separate negative failure code from the positive
     * exceedLicenseLimit warning; the names differ by one letter but map to different values and
     * different instances.
     */
    static public final ReportSDKServerError exceedLicenceLimit    = new ReportSDKServerError(_exceedLicenceLimit);
    static public final ReportSDKServerError formulaParseError    = new ReportSDKServerError(_formulaParseError);
    /**
     * A new code needs a constant, an instance here and a case in both switches; otherwise
     * from_int maps it to failed and toString throws for it.
     */
    static public final ReportSDKServerError invalidParameterValue  = new ReportSDKServerError(_invalidParameterValue);
	static public final ReportSDKServerError dbConnectionFailure   = new ReportSDKServerError(_dbConnectionFailure);
	static public final ReportSDKServerError oldVersionReport   = new ReportSDKServerError(_oldVersionReport);
	// Private Members

    private int code = 0;

    // Private Constructor

    private ReportSDKServerError(int code)
    {
        // The code is set once here and no method of this class changes it afterwards, which keeps
        // each shared instance fixed.
        this.code = code;
    }

    // Static Public Methods

    static public final ReportSDKServerError from_int(int code)
    {

        // Returns an existing shared instance rather than creating a new one, so results obtained
        // from numbers compare by identity with the named fields.
        switch (code)
        {
            // Example: from_int(266241) returns the warning instance, and its value() gives 266241
            // back.
            case _warning:
                return warning;

            case _linkingWarning:
                return linkingWarning;

            // Positive 266247 selects the exceedLicenseLimit warning; its negative namesake with a
            // c is matched further down.
            case _exceedLicenseLimit:
                return exceedLicenseLimit;

            case _olderVersion:
                return olderVersion;

            case _newerVersion:
                return newerVersion;

            case _succeeded:
                return succeeded;

            case _failed:
                return failed;

            case _missingReportPart:
                return missingReportPart;

            case _invalidIndex:
                return invalidIndex;

            case _notSupported:
                return notSupported;

            case _serverUnavailable:
                return serverUnavailable;

            case _cancelled:
                return cancelled;

            case _nullResultInfo:
                return nullResultInfo;

            case _serverOutOfMemory:
                return serverOutOfMemory;

            case _serverConfigError:
                return serverConfigError;

            case _directoryItemLogonFailed:
                return directoryItemLogonFailed;

            case _agentTimeout:
                return agentTimeout;

            case _versionTooNew:
                return versionTooNew;

            case _versionTooOld:
                return versionTooOld;

            case _invalidChartType:
                return invalidChartType;

            case _enterpriseLogonFailed:
                return enterpriseLogonFailed;

            case _serverProgrammingError:
                return serverProgrammingError;

            case _missingParameterValueError:
                return missingParameterValueError;

            case _dbLogonFailed:
                return dbLogonFailed;

            case _fileExists:
                return fileExists;

            case _directoryItemUnknownLogonFailed:
                return directoryItemUnknownLogonFailed;

            case _serverNotFound:
                return serverNotFound;

            case _channelNotReady:
                return channelNotReady;

            case _serverInternal:
                return serverInternal;

            case _connectServer:
                return connectServer;

            case _exceedAgentLimit:
                return exceedAgentLimit;

            case _requestTimeout:
                return requestTimeout;

            case _exceedLicenceLimit:
                return exceedLicenceLimit;

            case _formulaParseError:
                return formulaParseError;

            case _invalidParameterValue:
            	return invalidParameterValue;

			case _dbConnectionFailure:
				return dbConnectionFailure;

			case _oldVersionReport:
				return oldVersionReport;

            // Any unlisted code, say 42, returns failed, whose value() is -2147467259, so the
            // original number is lost; callers that need it must keep the int themselves.
            default:
                return failed;
        }
    }

    // Public Methods

    public String toString()
    {
        // Uses the same code-to-case mapping as from_int, but returns the name of the matching
        // public field.
        switch (code)
        {
            // Each returned string equals the name of the matching public field, for example
            // "warning" for the instance held in warning.
            case _warning:
                return "warning";

            case _linkingWarning:
                return "linkingWarning";

            case _exceedLicenseLimit:
                return "exceedLicenseLimit";

            case _olderVersion:
                return "olderVersion";

            case _newerVersion:
                return "newerVersion";

            case _succeeded:
                return "succeeded";

            case _failed:
                return "failed";

            case _missingReportPart:
                return "missingReportPart";

            case _invalidIndex:
                return "invalidIndex";

            case _notSupported:
                return "notSupported";

            case _serverUnavailable:
                return "serverUnavailable";

            case _cancelled:
                return "cancelled";

            case _nullResultInfo:
                return "nullResultInfo";

            case _serverOutOfMemory:
                return "serverOutOfMemory";

            case _serverConfigError:
                return "serverConfigError";

            case _directoryItemLogonFailed:
                return "directoryItemLogonFailed";

            case _agentTimeout:
                return "agentTimeout";

            case _versionTooNew:
                return "versionTooNew";

            case _versionTooOld:
                return "versionTooOld";

            case _invalidChartType:
                return "invalidChartType";

            case _enterpriseLogonFailed:
                return "enterpriseLogonFailed";

            case _serverProgrammingError:
                return "serverProgrammingError";

            case _missingParameterValueError:
                return "missingParameterValueError";

            case _dbLogonFailed:
                return "dbLogonFailed";

            case _fileExists:
                return "fileExists";

            case _directoryItemUnknownLogonFailed:
                return "directoryItemUnknownLogonFailed";

            case _serverNotFound:
                return "serverNotFound";

            case _channelNotReady:
                return "channelNotReady";

            case _serverInternal:
                return "serverInternal";

            case _connectServer:
                return "connectServer";

            case _exceedAgentLimit:
                return "exceedAgentLimit";

            case _requestTimeout:
                return "requestTimeout";

            case _exceedLicenceLimit:
                return "exceedLicenceLimit";

            case _formulaParseError:
                return "formulaParseError";

            case _invalidParameterValue:
            	return "invalidParameterValue";

			case _dbConnectionFailure:
				return "dbConnectionFailure";

			case _oldVersionReport:
				return "oldVersionReport";

            // Every instance is built in this class from one of the listed constants, so those
            // instances never reach this branch; a code added without a case here would throw
            // IndexOutOfBoundsException when printed.
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Returns the raw int this instance wraps, the inverse of from_int for every listed code.
     */
    public int value()
    {
        return code;
    }
}
