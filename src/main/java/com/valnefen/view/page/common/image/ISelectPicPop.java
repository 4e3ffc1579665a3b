package com.valnefen.view.page.common.image;

/**
 * 打开选择图片类弹窗接口
 *
 */

public interface ISelectPicPop {

    /**
     * 打开图片
     */
    void openPic();

    /**
     * 删除图片
     */
    void delPic();


}
