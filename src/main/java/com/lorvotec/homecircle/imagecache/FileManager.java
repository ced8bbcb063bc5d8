/*
 * Builds the save folder path from CommonUtil's root path plus a fixed relative folder; only the
 * SD-card branch ends with a slash.
 */
package com.lorvotec.homecircle.imagecache;

public class FileManager {
	
    public static String getSaveFilePath() {
        if (CommonUtil.hasSDCard()) {
            return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";//保存到sd存储卡
        } else {
            return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files";
        }
    }
}
