/*
 * Empty common supertype, giving the request beans one shared declared type.
 */
package com.melvivex.fitvibe.impl;

public abstract class BaseQueueBean {
}
