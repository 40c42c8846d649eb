/*
 * Predicate over IField: an implementation returns true for each field to keep.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IField;

/**
 * Chooses fields: accept tells whether a field passes.
 */
interface IFieldFilter
{
    boolean accept(IField field);
}
