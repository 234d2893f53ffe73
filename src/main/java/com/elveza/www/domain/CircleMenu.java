package com.elveza.www.domain;

/**
 * 圈子推荐菜单中的一项；代码不读它的成员。
 */
public class CircleMenu {
}
