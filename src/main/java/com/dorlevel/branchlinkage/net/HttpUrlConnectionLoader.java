/*
 * Performs one blocking HTTP request and reports the outcome through the listener.
 * postDataFromSelf connects to domain plus url, writes the params string as the body, and on a 200
 * reply reads the whole body as text and parses it into a Base. Non-200 replies and thrown
 * exceptions go to onError with a Base carrying a message. The callbacks run on the calling thread
 * before the method returns, and NetTask depends on this to read its result right after the call.
 */
package com.dorlevel.branchlinkage.net;

import com.google.gson.JsonSyntaxException;
import com.dorlevel.branchlinkage.util.CommonTools;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 使用HttpUrlConnection请求数据并返回的方法集合
 *
 */
public class HttpUrlConnectionLoader {

	/**
	 * Hold the last request's URL and response text; content is kept so the parse-failure branch
	 * can log it.
	 */
	private String url, content;

	public HttpUrlConnectionLoader() {

	}

	/**
	 * 
	 * @param params
	 *            设定请求的参数
	 * @param listener
	 *            监听回调接口
	 */
	public void postDataFromSelf(ClientParams params,
			OnEntityLoadCompleteListener<Base> listener) {
		HttpURLConnection connection = null;
		OutputStream out = null;
		InputStream in = null;
		Base base = new Base();
		try {
			url = params.domain + params.url;
			CommonTools.log(url);
			connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod(params.http_method);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.connect();

			out = connection.getOutputStream();
			out.write(params.params.getBytes("UTF-8"));
			CommonTools.log("params:" + params.params);
			out.flush();

			int responseCode = connection.getResponseCode();
			CommonTools.log("responseCode: " + responseCode);
			switch (responseCode) {
			case HttpURLConnection.HTTP_OK:
				in = connection.getInputStream();
				content = convertStreamToString(in);
				CommonTools.log("服务器返回数据" + content);
				// Gson returns null for an empty body, so the next line then throws and the catch
				// replaces base with a fresh Base.
				base = CommonTools.gson.fromJson(content, Base.class);
				base.responseCode = responseCode;
				base.params = params;
				listener.onEntityLoadComplete(base);
				break;
			// Here base is still the unparsed default, so onError sees its default message
			// together with the status code.
			default:
				if (listener != null) {
					base.responseCode = responseCode;
					base.params = params;
					listener.onError(base);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				if (e instanceof JsonSyntaxException) {
					CommonTools.log(content);
					base.message = "网络不给力,请检查";
				} else if (e instanceof MalformedURLException
						|| e instanceof UnknownHostException) {
					base.message = "网络不给力,请检查";
				} else if (e instanceof SocketTimeoutException) {
					base.message = "网络不给力";
				} else if (e instanceof ConnectException) {
					base.message = "网络不给力,请检查";
				} else {
					base = new Base();
					base.message = "网络不给力,请检查";
				}
				base.params = params;
				listener.onError(base);
			}
		} finally {
			// A failing close reports onError again, possibly after a success callback has already
			// run.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					if (listener != null) {
						base.params = params;
						listener.onError(base);
					}
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					if (listener != null) {
						base.params = params;
						listener.onError(base);
					}
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Lines are joined without separators, so the result has no line breaks. The reader uses the
	 * platform default charset, and a read error returns whatever was read so far.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 用来设置网络链接超时的最大值，单位毫秒
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * 将字符串内容写入文件
	 */
	public static File getFileFromBytes(String b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		// Uses the platform default charset. On a write error the exception is logged and null
		// is returned.
		byte[] bytes = b.getBytes();
		try {
			file = new File(outputFile);
			// The stream is opened without append, so an existing file is overwritten.
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

}
