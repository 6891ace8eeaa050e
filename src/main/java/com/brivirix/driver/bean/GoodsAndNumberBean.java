/*
 * A mutable pair of a goods label and a number, plus a selection flag, set through the
 * constructors or the setters. The number is kept as a String, so no numeric check is made
 * anywhere here.
 */
package com.brivirix.driver.bean;

/**
 * @details 物品类型与数量的实体类
 */
public final class GoodsAndNumberBean {
    /**
     * 类型
     */
    private String goods;

    /**
     * 数量
     */
    private String number;

    /**
     * 是否选中
     */
    private boolean isSelected;

    /**
     * Starts the item unselected by delegating with false.
     */
    public GoodsAndNumberBean(String goods, String number) {
        this(goods, number, false);
    }

    public GoodsAndNumberBean(String goods, String number, boolean isSelected) {
        this.goods = goods;
        this.number = number;
        this.isSelected = isSelected;
    }

    public final String getGoods() {
        return this.goods;
    }

    public final String getNumber() {
        return this.number;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setGoods(String goods) {
        this.goods = goods;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final void setSelected(boolean selected) {
        isSelected = selected;
    }

}
