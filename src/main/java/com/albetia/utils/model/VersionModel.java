/*
 * Plain data holder for an app version record: number, download address, update notes, update time
 * and name, all kept as strings.
 */
package com.albetia.utils.model;

/**
 * 获取版本
 */
public class VersionModel {
	/** 版本号 */
	private String EditionNum;

	/** 下载地址 */
	private String Address;

	/** 升级内容 */
	private String UpdateContent;

	/** 更新时间 */
	private String UpdateTime;

	/** 版本名称 */
	private String EditionName;

	/**
	 * Accessors read and write the fields directly with no checks, so each field stays null until
	 * its setter is called.
	 */
	public String getEditionNum() {
		return EditionNum;
	}
	public void setEditionNum(String editionNum) {
		EditionNum = editionNum;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getUpdateContent() {
		return UpdateContent;
	}
	public void setUpdateContent(String updateContent) {
		UpdateContent = updateContent;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getEditionName() {
		return EditionName;
	}
	public void setEditionName(String editionName) {
		EditionName = editionName;
	}

}
