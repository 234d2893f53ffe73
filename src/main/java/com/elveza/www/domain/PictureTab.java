package com.elveza.www.domain;

/**
 * 图片上的一个标签位置（"locationArr" 中的一项）；代码不读它的成员。
 */
public class PictureTab {
}
