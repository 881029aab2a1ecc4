package com.dorlevel.branchlinkage.net;

/**
 * 网络请求回调
 *
 */
public interface OnEntityLoadCompleteListener<T> extends OnErrorListener {
	/**
	 * 此网络请求成功并解析json成功后的处理方法
	 */
	public void onEntityLoadComplete(Base base);

	/**
	 * 网络请求失败或出现异常时调用的方法
	 */
	public void onError(T base);

}
