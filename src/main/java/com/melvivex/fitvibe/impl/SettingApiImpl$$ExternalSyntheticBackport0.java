/*
 * Declares an empty final class in the impl package, with no fields or methods of its own.
 */
package com.melvivex.fitvibe.impl;

public final class SettingApiImpl$$ExternalSyntheticBackport0 {
}
