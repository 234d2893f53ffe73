package com.elveza.www.domain;

/**
 * ForumPosts.articleArr 中的一个帖子；代码不读它的成员。
 */
public class ForumPost {
}
