/*
 * Runs one loader request on an AsyncTask and delivers the parsed result to a Message. The
 * listener runs synchronously inside doInBackground and fills body. flag picks the JSON part to
 * parse: info for 0 and data otherwise. A TypeToken yields a list, while a class yields a
 * ResponseBody subclass. onPostExecute puts body in msg.obj and sends it on the main thread.
 */
package com.dorlevel.branchlinkage.net;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;

import com.dorlevel.branchlinkage.util.CommonTools;

import java.lang.reflect.Type;

/**
 * 网络连接类
 *
 */
public class NetTask extends AsyncTask<Void, Void, ResponseBody> {

	private Message msg;
	private ClientParams params;
	private Type typeToken;
	private Class<?> clazz;
	private ResponseBody body;
	private int flag = 0;
	/**
	 * 请求回调，将返回数据解析到body中
	 */
	private OnEntityLoadCompleteListener<Base> listener = new OnEntityLoadCompleteListener<Base>() {

		@Override
		public void onEntityLoadComplete(Base entity) {
			if (entity == null) {
				entity = new Base();
			}
			try {
				if (typeToken != null) {
					body = new ResponseBody();
					if (flag == 0) {
						body.list = CommonTools.gson.fromJson(entity.info,
								typeToken);
					} else {
						body.list = CommonTools.gson.fromJson(entity.data,
								typeToken);
					}
				} else if (clazz != null) {
					if (flag == 0) {
						body = (ResponseBody) CommonTools.gson.fromJson(
								entity.info, clazz);
					} else {
						body = (ResponseBody) CommonTools.gson.fromJson(
								entity.data, clazz);
					}
				}
			} catch (Exception e) {
				CommonTools.log("", e);
				body = null;
			}
			if (body == null) {
				body = new ResponseBody();
			}
			body.base = entity;
		}

		@Override
		public void onError(Base entity) {
			if (entity == null) {
				entity = new Base();
			}
			if (body == null) {
				body = new ResponseBody();
			}
			body.base = entity;
		}

		@Override
		public void onError() {
			if (body == null) {
				body = new ResponseBody();
			}
			if (body.base == null) {
				body.base = new Base();
			}
		}
	};

	/**
	 * 使用本构造方法，Json解析后，返回结果集合
	 * 
	 * @param msg
	 *            Message消息对象
	 * @param params
	 *            参数集合
	 * @param type
	 *            TypeToken解析
	 */
	public NetTask(Message msg, ClientParams params, Type type) {
		this.params = params;
		this.msg = msg;
		typeToken = type;
	}
	public NetTask(Message msg, ClientParams params, Type type, int flag) {
		this.params = params;
		this.msg = msg;
		typeToken = type;
		this.flag = flag;
	}

	/**
	 * 使用本构造方法，无结果集合，这里Json解析后是body实体类对象
	 * 
	 * @param params
	 *            参数集合
	 * @param clazz
	 *            解析的对象
	 */
	public NetTask(ClientParams params,
			Class<? extends ResponseBody> clazz) {
		// With no Message, onPostExecute sends nothing.
		this.params = params;
		this.clazz = clazz;
	}
	/**
	 * 使用本构造方法，无结果集合，这里Json解析后是body实体类对象
	 * 
	 * @param msg
	 *            Message消息对象
	 * @param params
	 *            参数集合
	 * @param clazz
	 *            解析的对象
	 */
	public NetTask(Message msg, ClientParams params,
			Class<? extends ResponseBody> clazz) {
		this(params, clazz);
		this.msg = msg;
	}

	public NetTask(Message msg, ClientParams params,
				   Class<? extends ResponseBody> clazz, int flag) {
		this(params, clazz);
		this.msg = msg;
		this.flag = flag;
	}

	/**
	 * 执行异步请求（依据系统API）
	 */
	public void execution() {
		// Before Honeycomb, execute already ran tasks in a pool; from Honeycomb on it runs them
		// one at a time, so the pool executor is chosen to let requests run in parallel.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			execute();
		} else {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected ResponseBody doInBackground(Void... arg0) {
		HttpUrlConnectionLoader con = new HttpUrlConnectionLoader();
		con.postDataFromSelf(params, listener);
		return body;
	}

	@Override
	protected void onPostExecute(ResponseBody result) {
		super.onPostExecute(result);
		if (msg != null) {
			msg.obj = result;
			msg.sendToTarget();
		}
	}
}
