/*
 * Stand-in for the statistics SDK's send strategies (see StatService): only the one the app
 * names.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
