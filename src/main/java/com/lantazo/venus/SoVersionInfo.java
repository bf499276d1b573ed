/*
 * Holds the values of one so_version.xml entry. SoXMLParserUtil fills in the download URL, MD5,
 * versionCode and soName, and SoUpdateManager reads them to decide on a download and to verify it.
 */
package com.lantazo.venus;

public class SoVersionInfo {
	private String downloadURL;
	private String md5Value;
	/**
	 * Stays 0 when the XML has no versionCode tag, so any server version above 0 counts as newer.
	 */
	private int versionCode;
	private String SoName;
	private String SoVersionName;
	private String SoName_tmp = "libVenusServer.so.tmp";
	
	public String getDownloadURL() {
		return downloadURL;
	}
	
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	public String getSoName() {
		return SoName;
	}
	
	public void setSoName(String soName) {
		this.SoName = soName;
	}
	
	public String getSoVersionName() {
		return SoVersionName;
	}
	
	public void setSoVersionName(String soVersionName) {
		this.SoVersionName = soVersionName;
	}
	
	public String getSoName_tmp() {
		return SoName_tmp;
	}
	
	public void setSoName_tmp(String SoName_tmp) {
		this.SoName_tmp = SoName_tmp;
	}
	
	public String getMd5() {
		return md5Value;
	}
	
	public void setMd5(String value) {
		this.md5Value = value;
	}
}
