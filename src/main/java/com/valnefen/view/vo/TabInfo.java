/*
 * Describes one page tab: its id and title, whether the page is shown from an H5 address, and the
 * colors and images for the tab's normal and selected states. Every field is set and read through
 * plain accessors with no defaults or checks. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.valnefen.view.vo;

import java.io.Serializable;

public class TabInfo implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 页面唯一ID
	 */
	private String tabId;
	/**
	 * 页面名称
	 */
	private String tabTitle;
	/**
	 * 页面是否使用H5
	 */
	private int isUseH5;
	/**
	 *  页面使用H5地址时的地址
	 */
	private String url;
	/**
	 * 页面标题名称
	 */
	private String pageTitle;
	/**
	 * 页面tab上的字体色彩
	 */
	private String tabNormalColor;
	/**
	 * tab被选中时的字体色彩
	 */
	private String tabSelectedColor;
	/**
	 * 页面在tab上的普通图片
	 */
	private String tabNormalImg;
	/**
	 * 页面在tab上的选中图片
	 */
	private String tabSelectedImg;
	/**
	 * 页面在tab上的普通图片
	 */
	private String tabNormalLocImg;
	/**
	 * 页面在tab上的选中图片
	 */
	private String tabSelectedLocImg;
	public String getTabId() {
		return tabId;
	}
	public String getTabTitle() {
		return tabTitle;
	}
	/**
	 * An int flag rather than a boolean, and this class gives no meaning to particular values, so
	 * callers decide how to read it. It is 0 until setIsUseH5 is called.
	 */
	public int getIsUseH5() {
		return isUseH5;
	}
	public String getUrl() {
		return url;
	}
	public String getPageTitle() {
		return pageTitle;
	}
	public String getTabNormalColor() {
		return tabNormalColor;
	}
	public String getTabSelectedColor() {
		return tabSelectedColor;
	}
	public String getTabNormalImg() {
		return tabNormalImg;
	}
	public String getTabSelectedImg() {
		return tabSelectedImg;
	}
	/**
	 * Separate from tabNormalImg even though both fields carry the same comment; the two are
	 * stored and returned independently, and neither falls back to the other when null.
	 */
	public String getTabNormalLocImg() {
		return tabNormalLocImg;
	}
	public String getTabSelectedLocImg() {
		return tabSelectedLocImg;
	}
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}
	public void setIsUseH5(int isUseH5) {
		this.isUseH5 = isUseH5;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	public void setTabNormalColor(String tabNormalColor) {
		this.tabNormalColor = tabNormalColor;
	}
	public void setTabSelectedColor(String tabSelectedColor) {
		this.tabSelectedColor = tabSelectedColor;
	}
	public void setTabNormalImg(String tabNormalImg) {
		this.tabNormalImg = tabNormalImg;
	}
	public void setTabSelectedImg(String tabSelectedImg) {
		this.tabSelectedImg = tabSelectedImg;
	}
	public void setTabNormalLocImg(String tabNormalLocImg) {
		this.tabNormalLocImg = tabNormalLocImg;
	}
	public void setTabSelectedLocImg(String tabSelectedLocImg) {
		this.tabSelectedLocImg = tabSelectedLocImg;
	}
	
}
