/*
 * Int constants for the crop grid display modes (0, 1, 2), a two-value flip direction enum, and a
 * static rotation step set to 90 degrees.
 */
package com.elveza.www.editImage.photosdk.crop;

/**
 * 裁剪需要用到的常量
 *
 *
 */
public class CropImageType {
    /**
     * 网格不显示
     */
    public static final int CROPIMAGE_GRID_OFF = 0;

    /**
     * 网格显示，图片是否触摸都显示。
     */
    public static final int CROPIMAGE_GRID_ON = 2;

    /**
     * 网格显示，图片触摸时候显示。
     */
    public static final int CROPIMAGE_GRID_ON_TOUCH = 1;

    /**
     * 翻转图片类型
     */
    public static enum REVERSE_TYPE {
        UP_DOWN,
        LEFT_RIGHT
    };

    /**
     * 图片旋转 90
     */
    public static int ROTATE_NINETY_DEGREES = 90;
    
}
