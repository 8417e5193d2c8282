package com.bratenor.util.infra.ers;

/**
 * The error reports of com.bratenor.infra.ers.ErrorReportsMngr, under the name the UI imports.
 */
public class ErrorReportsMngr extends com.bratenor.infra.ers.ErrorReportsMngr {
}
