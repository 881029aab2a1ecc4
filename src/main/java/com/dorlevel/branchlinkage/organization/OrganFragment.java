/*
 * Shows the current user's organisation as an expandable tree and opens search from the tree
 * header. load asks the users group endpoint for a list of OrganInfo; handleMessage then hides the
 * progress indicator and either passes the list to setData or shows the error in hint_tv and a
 * toast. setData rebuilds the whole tree from a fresh root on each reply and replaces whatever the
 * container held before. One instance is shared through a static field, which onDestroy clears so
 * that the next getInstance call creates a new fragment.
 */
package com.dorlevel.branchlinkage.organization;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.reflect.TypeToken;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseFragment;
import com.dorlevel.branchlinkage.net.ClientParams;
import com.dorlevel.branchlinkage.net.NetTask;
import com.dorlevel.branchlinkage.net.ResponseBody;
import com.dorlevel.branchlinkage.organization.adapter.MyNodeViewFactory;
import com.dorlevel.branchlinkage.organization.pojo.OrganInfo;
import com.dorlevel.branchlinkage.organization.pojo.OrganUserInfo;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.MyHandlerUtil;
import com.dorlevel.branchlinkage.util.ProgressUtil;
import com.dorlevel.branchlinkage.widget.treeview.TreeNode;
import com.dorlevel.branchlinkage.widget.treeview.TreeView;

import java.util.List;

public class OrganFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, MyHandlerUtil.HandlerListener {

    /**
     * Created lazily by getInstance and set back to null in onDestroy.
     */
    private static OrganFragment instance;
    @BindView(R.id.container)
    ViewGroup viewGroup;
    @BindView(R.id.hint_tv)
    TextView hint_tv;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * MyHandlerUtil returns replies to handleMessage through the HandlerListener interface.
     */
    private MyHandlerUtil handler = new MyHandlerUtil(this, this);
    private TreeNode root;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organ, container, false);
        ButterKnife.bind(this, view);
        init(view);

        return view;
    }

    public static OrganFragment getInstance() {
        if (instance == null) {
            instance = new OrganFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        if (instance != null) {
            instance = null;
        }
        super.onDestroy();
    }
    /**
     * load runs here, after ButterKnife.bind in onCreateView, so the bound views exist before a
     * reply can use them.
     */
    private  void  init(View view){
        view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.app_name);
        ProgressUtil.setText(mContext, "");
        load();
    }
    /**
     * Only the search entry in the tree header is matched; it is wired in setData, so it appears
     * only after a successful load.
     */
    @Override
    public void btnOnClick(View v) {
        super.btnOnClick(v);
        switch (v.getId()) {
            case R.id.tv:
                startActivity(new Intent(mContext, OrganSearchActivity.class));
                break;
        }
    }


    @Override
    public void onRefresh() {
        load();
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressUtil.hide();
        ResponseBody body = (ResponseBody) msg.obj;
        if ("0".equals(body.base.code)) {
            hint_tv.setVisibility(View.GONE);

            setData(body.list);
        } else {
            hint_tv.setVisibility(View.VISIBLE);
            hint_tv.setText(body.base.message);
            CommonTools.showToast(mContext, body.base.message);
        }
    }

    private void load() {
        if (CommonTools.isNetWorkConnected(mContext)) {
            ClientParams params = new ClientParams();
            params.domain = "http://api.example/";
            // With a single element the sort cannot change the order; the sorted string becomes
            // the request body.
            String[] arrayToSort = {"uid=" + LocalData.getUserId()};
            params.params = CommonTools.sortStringArray(arrayToSort);
            params.url = "Api/Users/group";
            CommonTools.log(params.toString());

            ProgressUtil.show(mContext, "");
            new NetTask(handler.obtainMessage(0), params, new TypeToken<List<OrganInfo>>() {
            }.getType()).execution();
        } else {
            CommonTools.showToast(mContext,
                    "请检查您的网络");
        }
    }

    /**
     * A new root is created on every call, so nodes from an earlier reply are never mixed into the
     * new tree. The old view is removed before the new one is added, which keeps exactly one tree
     * in the container.
     */
    private void setData(List<OrganInfo> list) {
        root = TreeNode.root();
        buildTree(list);
        TreeView treeView = new TreeView(root, mContext, new MyNodeViewFactory() );
        View view = treeView.getView();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.removeAllViews();
        viewGroup.addView(view);

        View top = LayoutInflater.from(mContext).inflate(R.layout.item_organ_top, null);
        top.findViewById(R.id.tv).setOnClickListener(oc);
        // The header is inflated without a parent, so it is attached only through setHeaderView.
        treeView.setHeaderView(top);
    }

    /**
     * Top-level groups are built at level 0, so they start expanded.
     */
    private void buildTree(List<OrganInfo> list) {
        for (OrganInfo item : list) {
            initTreeNode(root, item, 0);
        }
    }

    /**
     * Builds a group node with its whole subtree before attaching it to tree. The group's users
     * are added before its subgroups, so members are listed first. For example, a level 0 group
     * with two users and one subgroup becomes an expanded node whose children are the users at
     * level 1 (positions 0 and 1), followed by the collapsed subgroup at level 1. Both users and
     * _child must be non-null, since they are iterated without a check.
     */
    private void initTreeNode(TreeNode tree, OrganInfo item, int level) {

        TreeNode treeNode = new TreeNode(item);
        treeNode.setLevel(level);
        treeNode.setExpanded(level == 0);
        List<OrganUserInfo> userlist = item.users;
        int n = userlist.size();
        for (int i = 0; i < n; i++) {
            OrganUserInfo info = userlist.get(i);
            initTreeNode(treeNode, info, level + 1, i);
        }
        List<OrganInfo> list = item._child;
        for (OrganInfo info : list) {
            initTreeNode(treeNode, info, level + 1);
        }
        tree.addChild(treeNode);
    }

    /**
     * Adds a member as a leaf. It is only called with level one or more, so setExpanded always
     * receives false. position records the member's index within its group's user list.
     */
    private void initTreeNode(TreeNode tree, OrganUserInfo item, int level, int position) {
        TreeNode treeNode = new TreeNode(item);
        treeNode.key = 0;
        treeNode.position = position;
        treeNode.setLevel(level);
        treeNode.setExpanded(level == 0);
        tree.addChild(treeNode);
    }

}
