/*
 * Declares an empty final class that has no fields or methods.
 */
package com.app.yakimplibrary.beans.settings;

public final class TcmReportRespBackport {
}
