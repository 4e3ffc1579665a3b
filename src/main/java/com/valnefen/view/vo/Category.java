/*
 * Holds one product category as a mutable bean: an id plus a parent id and level that place it in
 * a hierarchy, text fields, one icon for the unselected state and one for the selected state, a
 * sort weight and a flag for whether the screen shows it as picked. Getters and setters copy
 * values in and out with no checks, so unset numbers read 0 and unset strings read null.
 */
package com.valnefen.view.vo;

/**
 * 商品分类
 */
public class Category {

    /**
     * Identifies this category; a child category refers to it through its own parentCategoryId,
     * and nothing here checks that such a parent exists.
     */
    private String categoryId;
    private String categoryName;
    //父分类id
    private String parentCategoryId;
    //分类级别
    private int categoryLevel;
    private String description;
    //未选中图标
    private String categoryDefImg;
    //选中图标
    private String categorySelImg;
    //排序权重
    private int weight;
    //界面上是否选中
    private boolean select;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryDefImg() {
        return categoryDefImg;
    }

    public void setCategoryDefImg(String categoryDefImg) {
        this.categoryDefImg = categoryDefImg;
    }

    public String getCategorySelImg() {
        return categorySelImg;
    }

    public void setCategorySelImg(String categorySelImg) {
        this.categorySelImg = categorySelImg;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Named with "is" rather than "get", as the JavaBeans rule does for a boolean, so bean tools
     * see a property called select; it reads false until setSelect(true) is called.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
