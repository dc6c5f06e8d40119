// Stand-in for the Adjust SDK: LogLevel (only the level the project sets).
package com.adjust.sdk;

public enum LogLevel { VERBOSE }
