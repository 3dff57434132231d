/*
 * Bean for the server's version record. Only versionNum, versionDetail and downloadUrl can be read
 * back; id and sysType are only ever set.
 */
package com.baidu.sale.beans;

/**
 * 服务端版本信息
 */
public class VersionInfo {
	private String id;
	private String sysType;
	private String versionNum;
	private String versionDetail;
	private String downloadUrl;

	public void setId(String id) {
		this.id = id;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}

	public String getVersionDetail() {
		return versionDetail;
	}

	public void setVersionDetail(String versionDetail) {
		this.versionDetail = versionDetail;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
