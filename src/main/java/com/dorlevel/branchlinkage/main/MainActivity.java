/*
 * Hosts four bottom tabs over one content frame. init registers four fragments with FragmentUtil,
 * wires the radio buttons to onClick and clicks the first button to show the home page. onClick
 * switches the page only when the chosen tab differs from currentTab. The back key needs two
 * presses within three seconds to finish the activity, and a Handler message clears the armed
 * state.
 */
package com.dorlevel.branchlinkage.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.contact.ContactFragment;
import com.dorlevel.branchlinkage.homepage.HomeFragment;
import com.dorlevel.branchlinkage.organization.OrganFragment;
import com.dorlevel.branchlinkage.suggest.SuggestFragment;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.FragmentUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.content)
	FrameLayout content;

	@BindView(R.id.first_btn)
	RadioButton firstBtn;
	@BindView(R.id.two_btn)
	RadioButton twoBtn;
	@BindView(R.id.three_btn)
	RadioButton threeBtn;
	@BindView(R.id.four_btn)
	RadioButton fourBtn;
	private FragmentUtil fragmentUtil;
	/**
	 * Starts at -1 so the first performClick in init differs from every tab constant and triggers
	 * the first page switch.
	 */
	private int currentTab = -1;

	/**
	 * The tab constants 0 to 3 follow the order the fragments are added in init, and each is the
	 * index passed to onCheckedChanged.
	 */
	private final int first = 0;
	private final int two = 1;
	private final int three = 2;
	private final int four = 3;
	/**
	 * True while the next back press should only warn, and false during the three seconds after a
	 * warning.
	 */
	private Boolean warnOnBack = true;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			warnOnBack = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		fragmentUtil = new FragmentUtil(this, R.id.content);
		fragmentUtil.addFragment(HomeFragment.getInstance());
		fragmentUtil.addFragment(ContactFragment.getInstance());
		fragmentUtil.addFragment(OrganFragment.getInstance());
		fragmentUtil.addFragment(SuggestFragment.getInstance());
		firstBtn.setOnClickListener(this);
		twoBtn.setOnClickListener(this);
		threeBtn.setOnClickListener(this);
		fourBtn.setOnClickListener(this);
		// performClick runs onClick directly, so currentTab is 0 and the home page is showing when
		// init returns.
		firstBtn.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_btn:
			if (currentTab != first) {
				currentTab = first;
				fragmentUtil.onCheckedChanged(currentTab);
			}
			break;
		case R.id.two_btn:
			// This tab has no page. After the toast, the current tab's button is clicked to
			// re-check it, and its own case sees currentTab unchanged.
			CommonTools.showToast(this, "正在开发中");
			switch (currentTab) {
			case first:
				firstBtn.performClick();
				break;
			case three:
				threeBtn.performClick();
				break;
			case four:
				fourBtn.performClick();
				break;
			}
			break;
		case R.id.three_btn:
			if (currentTab != three) {
				currentTab = three;
				fragmentUtil.onCheckedChanged(currentTab);
			}
			break;
		case R.id.four_btn:
			if (currentTab != four) {
				currentTab = four;
				fragmentUtil.onCheckedChanged(currentTab);
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats from a held key are ignored, so only a fresh press counts. For example, the
		// first press warns and posts a message for 3000 ms; a second press before that message
		// arrives finishes, and one after it warns again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (warnOnBack) {
				CommonTools.showToast(MainActivity.this, "再按一次返回键退出程序");
				handler.sendEmptyMessageDelayed(1, 3000);
				warnOnBack = false;
			} else {
				finish();
			}
			// Consumes the back press so the default handling does not also close the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
