/*
 * Shows a splash image with a fade animation, then opens the main screen for a logged-in user or
 * the login screen otherwise. When the device is online and a user is logged in, it also sends a
 * request whose reply goes to the same handler as the animation end. Both arrive as message 0 and
 * the reply body is not read, so whichever comes first triggers navigation.
 */
package com.dorlevel.branchlinkage.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.net.ClientParams;
import com.dorlevel.branchlinkage.net.NetTask;
import com.dorlevel.branchlinkage.net.ResponseBody;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.LocalData;

import java.lang.ref.WeakReference;

public class FlashActivity extends BaseActivity implements
		Animation.AnimationListener {
	private MyHandler handler = new MyHandler(this);

	private static class MyHandler extends Handler {
		private final WeakReference<FlashActivity> ref;

		MyHandler(FlashActivity activity) {
			ref = new WeakReference<FlashActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FlashActivity activity = ref.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

	private void handleMessage(Message msg) {
		// The second of the two message-0 events finds the activity already finishing and returns,
		// so the next screen is started only once.
		if (isFinishing()) return;
		if (LocalData.isLogin()) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash);
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.alpha);
		animation.setAnimationListener(this);
		ImageView img = (ImageView) findViewById(R.id.load_image);
		img.setAnimation(animation);
		load();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Skipped when offline or logged out; then only the animation end leads onward.
	 */
	private void load() {
		if (CommonTools.isNetWorkConnected(this) && LocalData.isLogin()) {
			ClientParams params = new ClientParams();
			params.domain = "http://api.example/";
			params.url = "Api/public/loginIcn";
			params.params = "uid=" + LocalData.getUserId();
			CommonTools.log(params.toString());
			new NetTask(handler.obtainMessage(0), params,
					ResponseBody.class).execution();
		}
	}
}
