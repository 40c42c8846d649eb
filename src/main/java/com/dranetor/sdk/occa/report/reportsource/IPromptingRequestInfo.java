package com.dranetor.sdk.occa.report.reportsource;

/**
 * What a request for prompts (parameter values, database logons) is made with.
 */
public interface IPromptingRequestInfo
{
}
