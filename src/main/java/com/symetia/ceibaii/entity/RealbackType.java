/*
 * One menu entry holding an int icon id, a name and a description, all set together in the
 * constructor.
 */
package com.symetia.ceibaii.entity;

/**
 * 实时预览回放菜单属性
 */

public class RealbackType {
    /**
     * 图标
     */
    public int imagview;
    /***
     * 模式名称
     */
    public String typename;
    /**
     * 描述
     */
    public String typedscriable;


    /**
     * The arguments go in the same order as the fields, and each stays reachable both as a public
     * field and through its getter and setter.
     */
    public RealbackType(int imagview, String typename, String typedscriable) {
        this.imagview = imagview;
        this.typename = typename;
        this.typedscriable = typedscriable;
    }

    public int getImagview() {
        return imagview;
    }

    public void setImagview(int imagview) {
        this.imagview = imagview;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTypedscriable() {
        return typedscriable;
    }

    public void setTypedscriable(String typedscriable) {
        this.typedscriable = typedscriable;
    }
}
