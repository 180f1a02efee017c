/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.LogLevel.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, INFO
}
