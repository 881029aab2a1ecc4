/*
 * No-argument failure callback; OnEntityLoadCompleteListener extends it, so every listener
 * implements it.
 */
package com.dorlevel.branchlinkage.net;

/**
 * 网络请求异常监听
 *
 */
public interface OnErrorListener {
	public void onError();
}
