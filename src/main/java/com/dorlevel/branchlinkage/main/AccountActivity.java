/*
 * Drives five account flows on one screen, chosen by the integer "type" intent extra: binding a
 * new phone (0), registering (1), resetting a password (2), changing a password (3) and changing
 * the nickname (5). Flows 0 to 2 first confirm an SMS code through SMSSDK, whose callbacks are
 * forwarded to the handler as message 8, and only a successful code check calls load(). Flows 3
 * and 5 skip SMS and call load() straight from the OK button. load() posts the form with a reply
 * message whose what equals type, so one handler sorts SMS events (8), countdown ticks (10) and
 * server replies (the type values).
 */
package com.dorlevel.branchlinkage.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.net.ClientParams;
import com.dorlevel.branchlinkage.net.NetTask;
import com.dorlevel.branchlinkage.net.ResponseBody;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.ProgressUtil;
import com.dorlevel.branchlinkage.util.ShareData;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AccountActivity extends BaseActivity {
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.phone)
	EditText phone;
	@BindView(R.id.get_messagecode)
	TextView getMessagecode;
	@BindView(R.id.code)
	EditText code;
	@BindView(R.id.ok)
	TextView ok;
	@BindView(R.id.bottom)
	LinearLayout bottom;
	@BindView(R.id.old_psw)
	EditText oldPsw;
	@BindView(R.id.new_psw)
	EditText newPsw;
	@BindView(R.id.updatepsw_ll)
	LinearLayout updatepswLl;
	@BindView(R.id.person_nick)
	EditText personNick;
	@BindView(R.id.nick)
	EditText nick;
	@BindView(R.id.nick_ll)
	LinearLayout nickLl;
	@BindView(R.id.psw)
	EditText psw;
	@BindView(R.id.psw_ll)
	LinearLayout pswLl;

	/**
	 * Seconds left on the resend countdown; 60 means idle, and getMessageCode only requests a code
	 * while it is 60 or the label shows the idle text.
	 */
	private int time = 60;// 验证码读秒
	private MyHandler handler = new MyHandler(this);

	/**
	 * Holds the activity weakly so queued messages, including the delayed countdown ticks, do not
	 * keep a finished activity alive; messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<AccountActivity> ref;

		MyHandler(AccountActivity activity) {
			ref = new WeakReference<AccountActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AccountActivity activity = ref.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	/**
	 * Runs for every message on the handler's thread; the progress dialog is hidden first, even
	 * for countdown ticks.
	 */
	private void handleMessage(Message msg) {
		ProgressUtil.hide();
		// Message 8 carries an SMSSDK callback: arg1 is the event, arg2 the result and obj the
		// data or error.
		if (msg.what == 8) {
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// 根据不同事件处理返回结果
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// 短信發送成功
					Toast.makeText(this,"发送验证码成功", Toast.LENGTH_SHORT).show();
					// Starts the resend countdown; each tick re-posts itself one second later.
					handler.sendEmptyMessage(10);// 读秒
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 检验验证码成功
					load();
				}
			} else {
				// 验证码操作失败
				System.out.println("------------错误1");
				// On failure the SDK data is treated as a Throwable whose message is JSON; its
				// "description" is shown when non-empty, and any cast or parse error is only
				// logged.
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("description");
					if (!TextUtils.isEmpty(des)) {
						Toast.makeText(this, des, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
			}
		} else if (msg.what == 10) {
			// Countdown trace: the first tick shows "60" and leaves time at 59, the tick at time 1
			// shows "1" and leaves 0, and the next tick restores the idle label and resets time to
			// 60, so the button stays locked for about 61 seconds.
			if (time <= 0) {
				getMessagecode.setText("获取验证码");
				time = 60;
			} else {
				getMessagecode.setText(time + "");
				time--;
				handler.sendEmptyMessageDelayed(10, 1000);
			}
		} else {
			// Any other what is a server reply from load(), where what equals type; a "0" code is
			// success, and any other code shows the server's message.
			ResponseBody body = (ResponseBody) msg.obj;
			if ("0".equals(body.base.code)) {
				switch (msg.what) {
				case 0:
					CommonTools.showToast(this, "手机号修改成功");
					finish();
					break;
				case 1:
					CommonTools.showToast(this, "已注册成功,请重新登录");
					finish();
					break;
				case 2:
					CommonTools.showToast(this, "新密码设置成功,请重新登录");
					finish();
					break;
				case 3:
					CommonTools.showToast(this, "密码修改成功");
					finish();
					break;
				// The nickname is cached locally only after the server accepts it, so the stored
				// value stays unchanged on failure.
				case 5:
					ShareData.setShareStringData("user_nick",
							CommonTools.getEdtString(personNick));
					CommonTools.showToast(this, "昵称修改成功");
					finish();
					break;
				default:
					break;
				}
			} else {
				CommonTools.showToast(this, body.base.message);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		ButterKnife.bind(this);
		init();
	}

	/**
	 * Read from the intent extra; it is -1 when the extra is absent, and then init leaves the
	 * layout defaults in place.
	 */
	private int type;// 0绑定手机号 1注册 2重置密码 3修改密码 5修改昵称

	/**
	 * Each type shows only the widgets its flow needs. Register keeps the nickname and password
	 * rows as the layout defines them, and reset hides only the nickname row; getOver later reads
	 * these visibilities to decide what to validate.
	 */
	private void init() {
		type = getIntent().getIntExtra("type", -1);
		if (type == 0) {// 绑定手机号
			setTitleValue(R.string.phone4);
			updatepswLl.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
			nickLl.setVisibility(View.GONE);
			pswLl.setVisibility(View.GONE);
			phone.setHint("您要绑定的新手机号");
			ok.setText("绑定");
		} else if (type == 1) {// 注册
			updatepswLl.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
			setTitleValue(R.string.regist);
			phone.setHint("您的手机号码");
			ok.setText("注册");
		} else if (type == 2) {// 重置密码
			updatepswLl.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
			setTitleValue(R.string.phone2);
			nickLl.setVisibility(View.GONE);
			phone.setHint("您注册的手机号");
			ok.setText("确定");
		} else if (type == 3) {// 修改密码
			updatepswLl.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.GONE);
			setTitleValue(R.string.phone3);
		} else if (type == 5) {
			setTitleValue("个人资料");
			updatepswLl.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			personNick.setVisibility(View.VISIBLE);
			personNick.setText(ShareData.getShareStringData("user_nick"));
			ok.setText("完成");
		}
		getMessagecode.setOnClickListener(oc);
		ok.setOnClickListener(oc);
		findViewById(R.id.back).setOnClickListener(oc);

		// SDK results are copied into a message and sent through the handler, so the UI work runs
		// on the thread that created the handler rather than inside the callback.
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				msg.what = 8;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the event handler registration in init.
		SMSSDK.unregisterAllEventHandler();
	}

	@Override
	public void btnOnClick(View v) {
		super.btnOnClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.get_messagecode:
			getMessageCode();
			break;
		case R.id.ok:// 完成
			getOver();
			break;
		}
	}

	/**
	 * Ignores taps while a countdown runs, since the label then shows a number and time is below
	 * 60. The phone must be non-empty and pass CommonTools.isPhone before a code is requested for
	 * country code 86.
	 */
	private void getMessageCode() {
		if ("获取验证码".equals(CommonTools.getTvString(getMessagecode))
				|| time == 60) {
			if (!CommonTools.isNetWorkConnected(this)) {
				CommonTools.showToast(this, "请检查您的网络");
			} else {
				// 手机号是否合法
				if (TextUtils.isEmpty(CommonTools.getEdtString(phone))) {
					CommonTools.showToast(this, "手机号不能为空");
				} else {
					if (!CommonTools.isPhone(CommonTools.getEdtString(phone))) {
						CommonTools.showToast(this, "该号码不是合法的手机号");
					} else {
						SMSSDK.getVerificationCode("86",
								CommonTools.getEdtString(phone));
					}
				}
			}
		}
	}

	/**
	 * Password change and nickname change validate locally and call load() directly. The other
	 * flows validate the phone, any visible nickname and password rows and the code, then ask
	 * SMSSDK to verify the code; load() then runs only from the success callback in handleMessage.
	 */
	private void getOver() {
		if (type == 3 || type == 5) {
			if (type == 3) {
				if (TextUtils.isEmpty(CommonTools.getEdtString(oldPsw))) {
					CommonTools.showToast(this, "请输入现密码");
				} else if (TextUtils.isEmpty(CommonTools.getEdtString(newPsw))) {
					CommonTools.showToast(this, "请输入新密码");
				} else if (CommonTools.getEdtString(newPsw).length() < 6) {
					CommonTools.showToast(this, "新密码不少于6位");
				} else {
					load();
				}
			} else if (type == 5) {
				if (TextUtils.isEmpty(CommonTools.getEdtString(personNick))) {
					CommonTools.showToast(this, "请输入昵称");
				} else {
					load();
				}
			}
		} else {
			if (!CommonTools.isNetWorkConnected(this)) {
				CommonTools.showToast(this, "请检查您的网络");
			} else {
				// 手机号是否合法
				if (TextUtils.isEmpty(CommonTools.getEdtString(phone))) {
					CommonTools.showToast(this, "手机号不能为空");
				} else {
					if (!CommonTools.isPhone(CommonTools.getEdtString(phone))) {
						CommonTools.showToast(this, "该号码不是合法的手机号");
					} else {
						// Visibility decides which fields belong to this flow, so a hidden row is
						// never validated.
						if (nickLl.getVisibility() == View.VISIBLE) {
							if (TextUtils.isEmpty(CommonTools
									.getEdtString(nick))) {
								CommonTools.showToast(this, "请输入昵称");
								return;
							} else {
								// The nickname length must be 4 to 20: "abc" (3 characters) is
								// rejected, as is a 21-character name.
								if (CommonTools.getEdtString(nick).length() < 4
										|| CommonTools.getEdtString(nick)
												.length() > 20) {
									CommonTools.showToast(this, "昵称4-20位");
									return;
								}
							}
						}
						if (pswLl.getVisibility() == View.VISIBLE) {
							if (TextUtils.isEmpty(CommonTools.getEdtString(psw))) {
								CommonTools.showToast(this, "请输入密码");
								return;
							} else {
								if (CommonTools.getEdtString(psw).length() < 6) {
									CommonTools.showToast(this, "密码不少于6位");
									return;
								}
							}
						}
						if (TextUtils
								.isEmpty(CommonTools.getEdtString(code))) {
							CommonTools.showToast(this, "请输入短信验证码");
						} else {
							SMSSDK.submitVerificationCode("86",
									CommonTools.getEdtString(phone),
									CommonTools.getEdtString(code));// 校验短信验证码
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a key=value&... body for the endpoint that matches type. Passwords and nicknames go
	 * through CommonTools.encode, while phone, uid and SMS code are joined in as entered.
	 */
	private void load() {
		if (CommonTools.isNetWorkConnected(this)) {
			ClientParams params = new ClientParams();
			params.domain = "http://api.example/";
			if (type == 0) {
				params.url = "Api/Users/phone";
				params.params = "phone="
						+ CommonTools.getEdtString(phone)
						+ "&uid="
						+ LocalData.getUserId()
						+ "&sms="
						+ CommonTools.getEdtString(code);
			} else if (type == 1) {
				params.url = "Api/public/register";
				params.params = "phone="
						+ CommonTools.getEdtString(phone)
						+ "&pwd="
						+ CommonTools.encode(CommonTools.getEdtString(psw))
						+ "&nick="
						+ CommonTools.encode(CommonTools.getEdtString(nick))
						+ "&sms="
						+ CommonTools.getEdtString(code);
			} else if (type == 2) {
				params.url = "Api/Public/resetPwd";
				params.params = "phone="
						+ CommonTools.getEdtString(phone)
						+ "&pwd="
						+ CommonTools.encode(CommonTools.getEdtString(psw))
						+ "&sms="
						+ CommonTools.getEdtString(code);
			} else if (type == 3) {
				params.url = "Api/Users/password";
				params.params = "uid="
						+ LocalData.getUserId()
						+ "&old_pwd="
						+ CommonTools.encode(CommonTools.getEdtString(oldPsw))
						+ "&new_pwd="
						+ CommonTools.encode(CommonTools.getEdtString(newPsw));
			} else if (type == 5) {
				params.url = "Api/Users/nick";
				params.params = "uid="
						+ LocalData.getUserId()
						+ "&nick="
						+ CommonTools.encode(CommonTools.getEdtString(personNick));
			}
			CommonTools.log(params.domain + params.url);
			ProgressUtil.show(this, "提交中...");
			// obtainMessage(type) tags the reply with the flow's type so handleMessage's switch
			// can pick the success text; the progress dialog shown above is hidden when the reply
			// arrives.
			new NetTask(handler.obtainMessage(type), params,
					ResponseBody.class).execution();
		} else {
			CommonTools.showToast(this, "请检查您的网络");
		}
	}
}
