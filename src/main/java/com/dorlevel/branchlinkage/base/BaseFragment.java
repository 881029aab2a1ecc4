/*
 * Gives fragments a common base that registers a login/logout receiver on the host activity,
 * restores hidden or shown state after recreation, and calls resumeData when the fragment is both
 * visible and resumed. mContext is captured in onAttach and must be set before onCreate registers
 * the receiver on it; onDestroy unregisters on the same activity. Visibility is saved as a boolean
 * in onSaveInstanceState and read back in onCreate to replay a hide or show. Clicks pass through
 * the shared oc listener into btnOnClick.
 */
package com.dorlevel.branchlinkage.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.NoFastClickListener;

/**
 * 功能描述：Base父类
 */
public class BaseFragment extends Fragment {
    protected Activity mContext;
    public Onclick oc = new Onclick();

    /**
     * Read once when the fragment object is constructed, so it reflects login state at creation,
     * not at later lifecycle steps.
     */
    public boolean isLoginStart = LocalData.isLogin();
    public boolean flag = false;        //收到登录或退出广播
    private LoginBroadcastReceiver br;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting means attaching to a context that is not an Activity throws ClassCastException
        // here.
        mContext = (Activity) context;
    }

    public void btnOnClick(View v) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        br = new LoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorlevel.branchlinkage.login");
        filter.addAction("com.dorlevel.branchlinkage.loginout");
        // Relies on onAttach having run first so mContext is set.
        mContext.registerReceiver(br, filter);
        /**
         * 恢复保存的隐藏/显示状态
         * **/
        if (savedInstanceState != null && isAdded()) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (isSupportHidden){
                transaction.hide(this);
            }else {
                transaction.show(this);
            }
            // Allows the commit even when the manager's state is already saved, where a plain
            // commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores true when the fragment is not visible, for example hidden behind another tab;
        // onCreate reads it to hide the fragment again.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, !isVisible());
    }

    @Override
    public void onDestroy() {
        CommonTools.unRegisterBroadcastReceiver(mContext,br);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires for hidden fragments, so this limits resumeData to the one on
        // screen; onHiddenChanged covers the later show.
        if (isVisible()) {
            resumeData();
        }
    }

    /**
     * 可见且已resume时调用 resumeData()
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisible() && isResumed()) {
            resumeData();
        }
    }

    /**
     * Empty hook for subclasses to refresh their data.
     */
    public void resumeData() {

    }

    class Onclick extends NoFastClickListener {
        @Override
        public void click(View v) {
            btnOnClick(v);
        }
    }

    class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dorlevel.branchlinkage.login".equals(action)) {
                flag = true;       //登录了
            } else if ("com.dorlevel.branchlinkage.loginout".equals(action)) {
                flag = true;
            }
        }
    }
}
