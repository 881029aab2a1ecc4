/*
 * Searches for organisation members by keyword and lists the matches. Tapping the search button
 * reads the text field, and an empty entry shows a prompt instead of sending anything. load sends
 * the current user id and the encoded keyword to the users search endpoint through NetTask.
 * handleMessage hides the progress indicator, then either passes the returned list of
 * OrganUserInfo to the adapter or shows the server's message as a toast.
 */
package com.dorlevel.branchlinkage.organization;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.reflect.TypeToken;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.net.ClientParams;
import com.dorlevel.branchlinkage.net.NetTask;
import com.dorlevel.branchlinkage.net.ResponseBody;
import com.dorlevel.branchlinkage.organization.adapter.OrganSearchAdapter;
import com.dorlevel.branchlinkage.organization.pojo.OrganUserInfo;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.MyHandlerUtil;
import com.dorlevel.branchlinkage.util.ProgressUtil;

import java.util.List;

public class OrganSearchActivity extends BaseActivity implements MyHandlerUtil.HandlerListener {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView rv;
    @BindView(R.id.et)
    EditText et;
    private OrganSearchAdapter adapter;
    /**
     * Replies to load arrive here through the HandlerListener interface as message what 0.
     */
    private MyHandlerUtil handler = new MyHandlerUtil(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_search);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Both the back view and the search button use the shared listener oc, which routes clicks to
     * btnOnClick.
     */
    private void init() {
        findViewById(R.id.back).setOnClickListener(oc);
        findViewById(R.id.btn).setOnClickListener(oc);
        tvTitle.setText(R.string.app_name);

        adapter=new OrganSearchAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    /**
     * On an error reply the adapter is not touched, so the results of the previous search stay on
     * screen.
     */
    @Override
    public void handleMessage(Message msg) {
        ProgressUtil.hide();
        ResponseBody body = (ResponseBody) msg.obj;
        if ("0".equals(body.base.code)) {

            adapter.setData(body.list);

        } else {
            CommonTools.showToast(this, body.base.message);
        }
    }

    /**
     * The keyword is passed through CommonTools.encode before it is placed in the parameter
     * string. The two pairs are sorted before they are joined, so their order is decided by the
     * sort and not by how they are written here.
     */
    private void load(String key) {
        if (CommonTools.isNetWorkConnected(this)) {
            ClientParams params = new ClientParams();
            params.domain = "http://api.example/";
            String[] arrayToSort = {"uid=" + LocalData.getUserId(), "keyword=" + CommonTools.encode(key)};
            params.params = CommonTools.sortStringArray(arrayToSort);
            params.url = "Api/Users/search";
            CommonTools.log(params.toString());

            ProgressUtil.show(this, "");
            new NetTask(handler.obtainMessage(0), params, new TypeToken<List<OrganUserInfo>>() {
            }.getType()).execution();
        } else {
            CommonTools.showToast(this,
                    "请检查您的网络");
        }
    }

    @Override
    public void btnOnClick(View v) {
        super.btnOnClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn:
                // A search starts only when the text read from the field is non-empty; otherwise a
                // prompt asks for a keyword and no request is made.
                String key = CommonTools.getEdtString(et);
                if(TextUtils.isEmpty(key)) {
                    CommonTools.showToast(this, "请输入关键字");
                } else {
                    load(key);
                }
                break;
        }
    }
}
