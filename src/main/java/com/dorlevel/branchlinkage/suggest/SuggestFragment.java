/*
 * Form for sending a suggestion or complaint, which is either public or private. The radio buttons
 * record the two choices in topType and bottomType. Submit needs a non-empty subject and then
 * posts the uid, the URL-encoded title and content, and both types. The reply returns through
 * MyHandler: on success the fields are emptied and a popup appears, otherwise the server message
 * is shown as a toast. getInstance hands out one shared fragment until onDestroy clears it.
 */
package com.dorlevel.branchlinkage.suggest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseFragment;
import com.dorlevel.branchlinkage.main.pojo.UserInfo;
import com.dorlevel.branchlinkage.net.ClientParams;
import com.dorlevel.branchlinkage.net.NetTask;
import com.dorlevel.branchlinkage.net.ResponseBody;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.ProgressUtil;

import java.lang.ref.WeakReference;

public class SuggestFragment extends BaseFragment {
	@BindView(R.id.content)
	EditText content;
	@BindView(R.id.subject)
	EditText subject;
	@BindView(R.id.submit)
	TextView submit;
	@BindView(R.id.jianyi_btn)
	RadioButton jianyiBtn;
	@BindView(R.id.tousu_btn)
	RadioButton tousuBtn;
	@BindView(R.id.publish_btn)
	RadioButton publishBtn;
	@BindView(R.id.private_btn)
	RadioButton privateBtn;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.tvTitle_right_image)
	ImageView tvTitleRightImage;

	/**
	 * Shared through getInstance and reset in onDestroy, so the next call builds a fresh fragment.
	 */
	private static SuggestFragment instance;
	/**
	 * topType is sent as type (jianyiBtn 1, tousuBtn 2) and bottomType as isopen (publishBtn 1,
	 * private_btn 0).
	 */
	private int topType = 1, bottomType = 1;
	private MyHandler handler = new MyHandler(this);

	/**
	 * The progress indicator is hidden for every reply before the base code is checked.
	 */
	private void handleMessage(Message msg) {
		ProgressUtil.hide();
		ResponseBody body = (ResponseBody) msg.obj;
		if ("0".equals(body.base.code)) {
			subject.setText("");
			content.setText("");
			popOut();
		} else {
			CommonTools.showToast(mContext, body.base.message);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmet_suggest, container, false);
		// Binding must come before init, because init uses the bound views and its performClick
		// calls rely on the @OnClick handler.
		ButterKnife.bind(this, view);

		init(view);
		return view;
	}

	private void init(View view) {
		view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.zbld);
		tvTitleRightImage.setImageResource(R.drawable.wode);
		tvTitleRightImage.setVisibility(View.VISIBLE);

		// Checks the default buttons through performClick, so the @OnClick handler sets topType
		// and bottomType to match them.
		jianyiBtn.performClick();
		publishBtn.performClick();

		view.findViewById(R.id.submit).setOnClickListener(oc);
		tvTitleRightImage.setOnClickListener(oc);
	}

	/**
	 * 获取SuggestFragment单例
	 *
	 * @return SuggestFragment
	 */
	public static SuggestFragment getInstance() {
		// Created on the first call and reused until onDestroy nulls the field.
		if (instance == null) {
			instance = new SuggestFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		if (instance != null) instance = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@OnClick({R.id.jianyi_btn, R.id.tousu_btn, R.id.publish_btn, R.id.private_btn})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.jianyi_btn:
				topType = 1;
				break;
			case R.id.tousu_btn:
				topType = 2;
				break;
			case R.id.publish_btn:
				bottomType = 1;
				break;
			case R.id.private_btn:
				bottomType = 0;
				break;
		}
	}

	private PopupWindow pw;
	private View view;

	/**
	 * The popup and its view are built once and then reused. Each call toggles it, dismissing it
	 * if showing or centering it if hidden. The transparent background and the focusable
	 * constructor flag let it take focus and be closed by touching outside. The interceptor
	 * returns false, so touches get normal handling.
	 */
	private void popOut() {
		if (pw == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.suggest_alert, null);
			pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			pw.setTouchable(true);
			pw.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pw.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

			// Both popup buttons go through the same oc listener and reach btnOnClick.
			view.findViewById(R.id.submit_tv).setOnClickListener(oc);
			view.findViewById(R.id.exit_tv).setOnClickListener(oc);
		}

		if (pw.isShowing()) {
			pw.dismiss();
		} else {
			pw.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void btnOnClick(View v) {
		super.btnOnClick(v);

		switch (v.getId()) {
			case R.id.submit:
				// Only the subject is required, so an empty content is still submitted.
				if (TextUtils.isEmpty(CommonTools.getEdtString(subject))) {
					CommonTools.showToast(mContext, "请填写标题");
				} else {
					submit();
				}
				break;
			case R.id.tvTitle_right_image:
				startActivity(new Intent(mContext, PersonalActivity.class));
				break;
/* PopupWindow  */
			case R.id.submit_tv:
				// Both popup buttons only dismiss it.
				pw.dismiss();

				break;
			case R.id.exit_tv:
				pw.dismiss();
				break;
		}
	}

	/**
	 * The request body takes the form "uid=…&title=…&content=…&type=2&isopen=0" for a private
	 * complaint. When offline, a toast is shown and no progress indicator appears.
	 */
	private void submit() {
		if (CommonTools.isNetWorkConnected(mContext)) {
			ClientParams params = new ClientParams();
			params.domain = "http://party.example/";
			params.url = "Api/Opinion/index";
			params.params = "uid=" + LocalData.getUserId()
					+ "&title=" + CommonTools.encode(CommonTools.getEdtString(subject))
					+ "&content=" + CommonTools.encode(CommonTools.getEdtString(content))
					+ "&type=" + topType +
					"&isopen=" + bottomType;

			CommonTools.log(params.toString());

			ProgressUtil.show(mContext, "提交中...");
			// The reply arrives as message 0 on the handler. Only its base code and message are
			// read there.
			new NetTask(handler.obtainMessage(0), params, UserInfo.class).execution();
		} else {
			CommonTools.showToast(mContext, "请检查您的网络");
		}
	}

	/**
	 * Holds the fragment weakly, so a late reply after destruction is dropped instead of touching
	 * released views.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<SuggestFragment> ref;

		MyHandler(SuggestFragment fragment) {
			ref = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			SuggestFragment fragment = ref.get();
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}
	}
}
