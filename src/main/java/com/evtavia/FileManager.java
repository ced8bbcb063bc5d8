/*
 * Returns a files directory path under the root path, ending in a slash only when an SD card
 * exists.
 */
package com.evtavia;

public class FileManager {
	
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";
		} else {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files";
		}
	}
}
