/*
 * Groups app-wide constants: the preferences file name, timing values, the server host with its
 * endpoint paths, and the exit broadcast action.
 */
package com.baidu.sale.utils;

public class Constant {
	
	public interface File{
		
		String FILE_SHARE_PREFERENCES_CONFIG = "config";
		
	}
	
	public interface Time{
		
		int UPLOADTIME = 1;
		int DELAYEDTIME = 1;
		
	}
	
	public interface Address{
		
		/**
		 * Each path below begins with a slash, so it can follow this host, which has no trailing
		 * slash.
		 */
		String SERVER_HOST = "http://marketing.example/app";//外网地址
		
		String VERSION = "/sale/interface/getVersion";
		String CHANNEL = "/sale/interface/getChannel";
		String UPLOADDEVICEINFO = "/sale/interface/saveTerminalInfo";
		
		String MAIN_TAB = "/sale/interface/indexTab";
		String HOME_ADVERTISE = "/sale/interface/advertiseList";
		String HOME_CONTENT = "/sale/interface/indexChannel";
		
		String DETAIL = "/sale/interface/detail";
	}
	
	public interface Action{
		
		String ACTION_EXIT = "exit";
		
	}
	
}
