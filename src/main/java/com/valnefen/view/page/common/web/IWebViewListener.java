/*
 * Callbacks a web page host implements to learn about loading start and end, progress, title
 * changes, load errors, refresh, scrolling, and when back navigation has nothing left so the page
 * should close.
 */
package com.valnefen.view.page.common.web;

import android.webkit.WebView;

public interface IWebViewListener {
    /**
     * 网页开始加载
     */
    public void showProgress();


    /**
     * 网页加载完成
     */
    public void closeLoading();

    /**
     * webview载入过程状态
     */
    public void onProgressChange(WebView webview,int newProgress);

    /**
     * 改变title
     */
    public void onChangeTitle(String newTitle);


    /**
     * 网页不能返回之上页面了,关掉当前页面
     */
    public void unback();

    /**
     * 直在载网页
     */
    public void onRefresh();
    /**
     * 加载页面出错
     */
    public void onReceivedError();

    /**
     * 网页scrollview监听改变事件
     */
    public void onScrollChanged(float l, float t);
}
