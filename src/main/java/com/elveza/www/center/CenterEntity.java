package com.elveza.www.center;

/**
 * 个人中心的整个回答（ParseUtil.parseCenter 用 Gson 解析）；代码不读它的成员。
 */
public class CenterEntity {
}
