package com.elveza.www.domain;

/**
 * 全部版块的分类标题（"cateInfo" 中的一项）；代码不读它的成员。
 */
public class ForumAllPlatesCateTitle {
}
