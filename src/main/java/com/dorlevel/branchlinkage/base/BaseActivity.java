/*
 * Wraps each subclass layout inside a shared frame with a title bar, tracks live activities in the
 * application, and listens for login and logout broadcasts. onCreate installs the frame first, so
 * later setContentView calls from subclasses add their views into the frame's root LinearLayout
 * instead of replacing the window content. Clicks flow from the shared oc listener, which filters
 * rapid repeats, into btnOnClick for subclasses to override. The receiver registered in onCreate
 * is unregistered in onDestroy, where the activity is also removed from the application's list.
 */
package com.dorlevel.branchlinkage.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.main.BranchApplication;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.NoFastClickListener;

/**
 * 功能描述：Base父类
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * TAG
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * 根布局
     */
    private LinearLayout rootLayout;
    /**
     * Becomes true on either broadcast action and is never reset here, so a subclass can read it
     * to learn that login state changed while it was alive.
     */
    public boolean flag = false;        //收到登录或退出广播
    private LoginBroadcastReceiver br;
    IntentFilter filter;

    /**
     * Subclasses attach this to their views; NoFastClickListener decides when click fires, and
     * click forwards to btnOnClick.
     */
    public Onclick oc = new Onclick();      //注入onclick事件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class overrides setContentView; the override
        // would look up root_layout before any layout exists and add nothing.
        super.setContentView(R.layout.activity_base);
        CommonTools.log("当前的界面" + this.getClass().getSimpleName());
        br = new LoginBroadcastReceiver();
        filter = new IntentFilter();
        filter.addAction("com.dorlevel.branchlinkage.login");
        filter.addAction("com.dorlevel.branchlinkage.loginout");
        // Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(br, filter);
        BranchApplication.add(this);
    }

    @Override
    protected void onDestroy() {
        BranchApplication.remove(this);
        CommonTools.unRegisterBroadcastReceiver(this, br);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflates with a null parent; the layout params are supplied when the view is added to
        // the root layout below.
        View view = View.inflate(this, layoutId, null);
        this.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // If the current layout has no root_layout, the content view is dropped without any error.
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        if (rootLayout != null) {
            rootLayout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
    /**
     * 设置标题文字
     */
    public void setTitleValue(String text) {
        // Requires tvTitle to be in the current layout; the right-side setters below tolerate a
        // missing view, but this one does not.
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText(text);
    }

    /**
     * 设置标题文字
     */
    public void setTitleValue(int resId) {
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText(resId);
    }

    /**
     * 设置标题右侧文字
     */
    public void setTitleRight(int resId) {
        TextView tv = (TextView) findViewById(R.id.tvTitle_right);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(resId);
        }
    }

    /**
     * 设置标题右侧图片
     */
    public void setTitleImage(int image) {
        ImageView iv = (ImageView) findViewById(R.id.tvTitle_right_image);
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(image);
        }
    }

    /**
     * 设置标题颜色
     */
    @Override
    public void setTitleColor(int color) {
        // Expects a drawable or color resource id, not a color value, because it is passed to
        // setBackgroundResource.
        View titleView = findViewById(R.id.titleView);
        titleView.setBackgroundResource(color);
    }

    class Onclick extends NoFastClickListener {
        @Override
        public void click(View v) {
            btnOnClick(v);
        }
    }

    /**
     * 点击事件的回调
     */
    public void btnOnClick(View v) {
    }

    class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dorlevel.branchlinkage.login".equals(action)) {
                // Both actions set the same flag, so a reader cannot tell a login from a logout.
                flag = true;
            } else if ("com.dorlevel.branchlinkage.loginout".equals(action)) {
                flag = true;
            }
        }
    }
}
