/*
 * Personal center screen that shows the avatar, nickname, the suggestion and complaint counts and
 * the cache size. Two background threads, one measuring the cache folder and one deleting it, and
 * a network request report back through MyHandler, which dispatches on message what: 0 for the
 * measured size, 1 for a cleared cache and 2 for the counts response. The counts request runs
 * once, from onCreate. onResume reloads the nickname and avatar, so edits made on screens opened
 * from here show on return.
 */
package com.dorlevel.branchlinkage.suggest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.main.pojo.UserInfo;
import com.dorlevel.branchlinkage.net.ClientParams;
import com.dorlevel.branchlinkage.net.NetTask;
import com.dorlevel.branchlinkage.net.ResponseBody;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.Constant;
import com.dorlevel.branchlinkage.util.DataCleanManager;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.ProgressUtil;
import com.dorlevel.branchlinkage.util.RoundImageView;
import com.dorlevel.branchlinkage.util.ShareData;

import java.io.File;
import java.lang.ref.WeakReference;

public class PersonalActivity extends BaseActivity {

    @BindView(R.id.photo)
    RoundImageView photo;
    @BindView(R.id.nick)
    TextView nick;
    @BindView(R.id.tousu_count)
    TextView tousuCount;
    @BindView(R.id.jianyi_count)
    TextView jianyiCount;
    @BindView(R.id.cache_size)
    TextView cacheSize;

    /**
     * Created at field initialization, so the worker threads and NetTask can all post to it.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Written on the worker thread and read on the main thread after message 0. If getCacheSize
     * throws, message 0 is still sent and this keeps its earlier value, which is null on the first
     * run.
     */
    private String sizeStr;

    /**
     * A single Thread instance that is started in onCreate; Java allows any Thread to be started
     * only once.
     */
    Thread thread = new Thread() {
        @Override
        public void run() {
            super.run();

            File file = new File(Constant.CACHE_ROAD);
            try {
                sizeStr = DataCleanManager.getCacheSize(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Run on a new Thread for each confirmed clear, so every confirmation deletes the folder again
     * and then posts message 1.
     */
    Runnable clearCache = new Runnable() {
        @Override
        public void run() {
            DataCleanManager.deleteFolderFile(Constant.CACHE_ROAD, true);

            handler.sendEmptyMessage(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        ButterKnife.bind(this);

        CommonTools.loadImage(this, LocalData.getUserHead(), photo, R.drawable.header_default);
        CommonTools.log("昵称" + ShareData.getShareStringData("user_nick"));

        // Starts measuring the cache off the main thread; the size appears later, through message
        // 0.
        thread.start();

        // The ids registered here are the ones that btnOnClick switches on.
        findViewById(R.id.back).setOnClickListener(oc);
        findViewById(R.id.photo).setOnClickListener(oc);
        findViewById(R.id.my_tousu).setOnClickListener(oc);
        findViewById(R.id.my_jianyi).setOnClickListener(oc);
        findViewById(R.id.acount).setOnClickListener(oc);
        findViewById(R.id.message).setOnClickListener(oc);
        findViewById(R.id.clear).setOnClickListener(oc);
        findViewById(R.id.about).setOnClickListener(oc);
        findViewById(R.id.update).setOnClickListener(oc);

        // The progress indicator is hidden either by load when there is no network or by the
        // response message.
        ProgressUtil.show(PersonalActivity.this, "");
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the nickname and avatar on every resume so that changes from
        // UpdateInformationActivity show.
        nick.setText(LocalData.getUserNick());
        CommonTools.loadImage(this, LocalData.getUserHead(), photo, R.drawable.header_default);
    }

    /**
     * Messages 0 and 1 only update the cache label. Any other what hides the progress, and only
     * what 2 with base code "0" fills the counts; for example, a reply with code "1" just hides
     * the spinner.
     */
    private void handleMessage(Message msg) {
        if (msg.what == 0) {
            cacheSize.setText(sizeStr);
        } else if (msg.what == 1) {
            cacheSize.setText("0.0B");
        } else {
            ProgressUtil.hide();
            ResponseBody body = (ResponseBody) msg.obj;
            if (msg.what == 2 && "0".equals(body.base.code)) {
                // NetTask was given UserInfo.class, so the body is read as UserInfo: sug fills the
                // jianyi count and cpn the tousu count.
                UserInfo info = (UserInfo) body;
                if (info != null) {
                    jianyiCount.setText(info.sug);
                    tousuCount.setText(info.cpn);
                }
            }
        }
    }

    @Override
    public void btnOnClick(View v) {
        super.btnOnClick(v);

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The avatar and the update row lead to the same edit screen.
            case R.id.photo:
            case R.id.update:
                startActivity(new Intent(this, UpdateInformationActivity.class));
                break;
            case R.id.my_tousu:
                CommonTools.showToast(this, "正在开发中");
                break;
            case R.id.my_jianyi:
                CommonTools.showToast(this, "正在开发中");
                break;
            case R.id.acount:
                startActivity(new Intent(this, SetActivity.class));
                break;
            case R.id.message:
                CommonTools.showToast(this, "正在开发中");
                break;
            case R.id.clear:
                // Deletion runs on a new thread only after confirmation, and the negative button
                // with a null listener just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("是否要清理缓存")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(clearCache).start();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * When offline, the progress indicator is hidden and the counts keep their layout values. When
     * online, the reply arrives as message 2, which is obtained from the handler.
     */
    private void load() {
        if (CommonTools.isNetWorkConnected(this)) {
            ClientParams params = new ClientParams();
            params.domain = "http://party.example/";
            params.url = "Api/Opinion/getNum";
            params.params = "uid=" + LocalData.getUserId();
            CommonTools.log(params.toString());
            new NetTask(handler.obtainMessage(2), params, UserInfo.class).execution();
        } else {
            ProgressUtil.hide();
        }
    }

    /**
     * Holds the activity weakly, so pending messages do not keep a finished screen in memory;
     * messages that arrive after the activity has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<PersonalActivity> ref;

        MyHandler(PersonalActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonalActivity activity = ref.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
