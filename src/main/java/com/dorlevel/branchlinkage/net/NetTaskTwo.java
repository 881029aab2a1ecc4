/*
 * Follows the same flow as NetTask but always parses the data part of the response and takes no
 * flag. The loader's callbacks fill body on the background thread, doInBackground returns it, and
 * onPostExecute puts it in msg.obj and sends it on the main thread. A TypeToken yields a list, and
 * otherwise clazz yields a ResponseBody subclass.
 */
package com.dorlevel.branchlinkage.net;

import android.os.AsyncTask;
import android.os.Message;

import com.dorlevel.branchlinkage.util.CommonTools;

import java.lang.reflect.Type;

/**
 * 网络连接类
 *
 */
public class NetTaskTwo extends AsyncTask<Void, Void, ResponseBody> {

	private Message msg;
	private ClientParams params;
	private Type typeToken;
	private Class<?> clazz;
	private ResponseBody body;
	/**
	 * 请求回调，将返回数据解析到body中
	 */
	private OnEntityLoadCompleteListener<Base> listener = new OnEntityLoadCompleteListener<Base>() {

		// Parses Base.data into the TypeToken's list, or else into clazz.
		@Override
		public void onEntityLoadComplete(Base entity) {
			// In the TypeToken branch body exists before parsing, so a parse error leaves an empty
			// body with a null list. In the class branch a failure leaves body null until the
			// check below.
			try {
				if (typeToken != null) {
					body = new ResponseBody();
					body.list = CommonTools.gson.fromJson(entity.data, typeToken);
				} else {
					body = (ResponseBody) CommonTools.gson.fromJson(entity.data, clazz);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (body == null) {
				body = new ResponseBody();
			}
			body.base = entity;
		}

		@Override
		public void onError(Base entity) {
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
	public NetTaskTwo(Message msg, ClientParams params, Type type) {
		this.params = params;
		this.msg = msg;
		typeToken = type;
	}

	/**
	 * 使用本构造方法，无结果集合，这里Json解析后是body实体类对象
	 * 
	 * @param params
	 *            参数集合
	 * @param clazz
	 *            解析的对象
	 */
	public NetTaskTwo(ClientParams params,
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
	public NetTaskTwo(Message msg, ClientParams params,
			Class<? extends ResponseBody> clazz) {
		this(params, clazz);
		this.msg = msg;
	}

	@Override
	protected ResponseBody doInBackground(Void... arg0) {
		HttpUrlConnectionLoader con = new HttpUrlConnectionLoader();
		// The callbacks complete before postDataFromSelf returns, so body is ready on the next
		// line.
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
