package com.valnefen.view.page.common.tabview;

/**
 * 下拉选择面板: ExpandTabView 显示它时调 show, 收起时调 hide
 */
public interface ViewBaseAction {

	void show();

	void hide();
}
