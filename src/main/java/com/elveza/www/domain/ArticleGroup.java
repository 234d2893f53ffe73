package com.elveza.www.domain;

/**
 * ArticleGroups.titleArray 中的一项（栏目标题）；代码不读它的成员。
 */
public class ArticleGroup {
}
