/*
 * Declares an empty final class in this package with no fields or methods.
 */
package com.melvivex.fitvibe.impl;

public final class ControlApiImpl$$ExternalSyntheticBackport0
{
}
