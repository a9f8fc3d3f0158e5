/*
 * Holds device model name constants, with J1 aliasing R12M's value.
 */
package com.melvivex.fitvibe.impl;

public class ThirdComSdkDevice {
    public final static String R12M = "R12M";
    public final static String J1 = R12M;
}
