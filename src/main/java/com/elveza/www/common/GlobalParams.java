package com.elveza.www.common;

import android.support.v4.app.FragmentActivity;

/**
 * 全局参数
 */
public class GlobalParams {

	/** 主界面（MainActivity 创建时赋值） */
	public static FragmentActivity MAIN;
}
