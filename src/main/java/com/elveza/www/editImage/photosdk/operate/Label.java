package com.elveza.www.editImage.photosdk.operate;

/**
 * @ClassName:Label
 * @Package com.elveza.www.editImage.photosdk.operate
 * @description 标签信息的实体类
 */
public class Label {
    /**
     * Name of the label as shown.
     */
    public String name;   // 标签名
    /**
     * Label attribute code.
     */
    public int type;      // 标签属性

    /**
     * Stores both values as given, with no checks.
     */
    public Label(String name,int type){
        this.name = name;
        this.type = type;
    }
}
