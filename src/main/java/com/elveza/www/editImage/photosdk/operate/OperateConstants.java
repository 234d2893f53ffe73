/*
 * Shared constants for operations: two string identifiers for downloads, and corner codes 1 to 4,
 * numbered clockwise starting from the top-left corner.
 */
package com.elveza.www.editImage.photosdk.operate;

/**
 * @ClassName:OperateConstants
 * @Package com.elveza.www.editImage.photosdk.operate
 * @description 操作过程中用到的常量
 */
public class OperateConstants {
    public static final String FACE_BY = "by3500";       // by下载值标识
    public static final String FACE_BYGF = "bygf3500";   //      bygf下载值标识
    public static final int LEFTTOP = 1;
    public static final int RIGHTTOP = 2;
    public static final int RIGHTBOTTOM = 3;
    public static final int LEFTBOTTOM = 4;
}
