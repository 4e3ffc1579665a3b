package com.valnefen.view.vo;

import java.io.Serializable;

/**
 * 个人中心模版信息
 *
 */
public class MyPageInfo implements Serializable {

    /**
     * Fixed at 1L. Changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 页面标识
     */
    private String pageId;

    /**
     * 模版标识
     */
    private String profileName;

    /**
     * 标题
     */
    private String title;

    /**
     * 标题颜色类型
     */
    private String titleColor;

    /**
     * 描述说明
     */
    private String desc;

    /**
     * 子标题
     */
    private String subTitle;

    /**
     * 子标题颜色
     */
    private String subTitleColor;

    /**
     * icon图标名
     */
    private String icon;

    /**
     * 是否使用H5
     */
    private int isUseH5;

    /**
     * URL路径
     */
    private String url;

    /**
     * 提示数量
     */
    private int prompt;

    /**
     * 是否有子页面
     */
    private int isHaveSubPage;

    /**
     * 子页面
     */
    private String subPage;

    /**
     * 是否显示
     */
    private String isShow;

    /**
     * 修改时间
     */
    private String modifyTime;

    /**
     * @return desc 描述说明
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @return icon icon图标名
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return isHaveSubPage 是否有子页面
     */
    public int getIsHaveSubPage() {
        // isHaveSubPage and isUseH5 are int flags that read 0 until set. isShow, by contrast, is a
        // String.
        return isHaveSubPage;
    }

    /**
     * @return isShow 是否显示
     */
    public String getIsShow() {
        // Unlike the other flags, isShow is text. It is null until set, so compare it null-safely.
        return isShow;
    }

    /**
     * @return isUseH5 是否使用H5
     */
    public int getIsUseH5() {
        // The flag is a bare int, and any value is stored unchanged.
        return isUseH5;
    }

    /**
     * @return modifyTime 修改时间
     */
    public String getModifyTime() {
        return modifyTime;
    }

    /**
     * @return pageId 页面标识
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * @return profileName 模版标识
     */
    public String getProfileName() {
        return profileName;
    }

    /**
     * @return prompt 提示数量
     */
    public int getPrompt() {
        // Prompt count as an int. An unset value reads 0, which looks the same as "no prompts".
        return prompt;
    }

    /**
     * @return subPage 子页面
     */
    public String getSubPage() {
        // The sub-page is held as an opaque string. Nothing here links it to isHaveSubPage or
        // checks that the two agree.
        return subPage;
    }

    /**
     * @return subTitle 子标题
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     * @return subTitleColor 子标题颜色
     */
    public String getSubTitleColor() {
        return subTitleColor;
    }

    /**
     * @return title 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return titleColor 标题颜色类型
     */
    public String getTitleColor() {
        // Colour values are kept as strings, with no format check here.
        return titleColor;
    }

    /**
     * @return url URL路径
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param desc
     *            描述说明
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @param icon
     *            icon图标名
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @param isHaveSubPage
     *            是否有子页面
     */
    public void setIsHaveSubPage(int isHaveSubPage) {
        this.isHaveSubPage = isHaveSubPage;
    }

    /**
     * @param isShow
     *            是否显示
     */
    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    /**
     * @param isUseH5
     *            是否使用H5
     */
    public void setIsUseH5(int isUseH5) {
        this.isUseH5 = isUseH5;
    }

    /**
     * @param modifyTime
     *            修改时间
     */
    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * @param pageId
     *            页面标识
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * @param profileName
     *            模版标识
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    /**
     * @param prompt
     *            提示数量
     */
    public void setPrompt(int prompt) {
        this.prompt = prompt;
    }

    /**
     * @param subPage
     *            子页面
     */
    public void setSubPage(String subPage) {
        this.subPage = subPage;
    }

    /**
     * @param subTitle
     *            子标题
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * @param subTitleColor
     *            子标题颜色
     */
    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    /**
     * @param title
     *            标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param titleColor
     *            标题颜色类型
     */
    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * @param url
     *            URL路径
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
