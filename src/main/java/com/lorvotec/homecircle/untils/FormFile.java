/*
 * Bundles one file part for a multipart upload: the form field name, an input stream opened on the
 * local file, the file name sent to the server and the content type. HttpSendData reads this
 * stream to the end and closes it.
 */
package com.lorvotec.homecircle.untils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 上传的一个文件：表单字段名、文件、文件名和内容类型。
 */
public class FormFile {
	private String parameterName; // 表单字段名
	private InputStream inStream; // 文件内容
	private String filname; // 上传的文件名
	private String contentType; // 内容类型

	/**
	 * 打开文件；文件不存在时抛出FileNotFoundException。
	 * 
	 * @param parameterName 表单字段名
	 * @param file 本地文件
	 * @param filname 上传的文件名
	 * @param contentType 内容类型
	 */
	public FormFile(String parameterName, File file, String filname,
			String contentType) throws FileNotFoundException {
		this.parameterName = parameterName;
		this.filname = filname;
		this.contentType = contentType;
		// The stream is opened at once, so a missing file fails in the constructor, not during the
		// upload.
		this.inStream = new FileInputStream(file);
	}

	public String getParameterName() {
		return parameterName;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public String getFilname() {
		return filname;
	}

	public String getContentType() {
		return contentType;
	}
}
