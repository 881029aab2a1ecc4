/*
 * Shows a paged, pull-to-refresh news list with like buttons for one tab of the home pager, the
 * tab chosen by the id argument. Only tab 0 builds its adapter and loads data; other ids leave the
 * list empty. load and dianzan send requests through NetTask with messages from the shared
 * handler, what 0 for the list and 1 for a like, and handleMessage routes both results back.
 * pageNumber, isloading, position and news_id are shared between the request starters and
 * handleMessage, so a like response updates the row recorded by the last click.
 */
package com.dorlevel.branchlinkage.homepage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.reflect.TypeToken;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseFragment;
import com.dorlevel.branchlinkage.homepage.adapter.NewsAdapter;
import com.dorlevel.branchlinkage.homepage.pojo.NewsInfo;
import com.dorlevel.branchlinkage.net.ClientParams;
import com.dorlevel.branchlinkage.net.NetTask;
import com.dorlevel.branchlinkage.net.ResponseBody;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.Constant;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.MyHandlerUtil;
import com.dorlevel.branchlinkage.widget.HorizontalDividerItemDecoration;
import com.dorlevel.branchlinkage.widget.loadmore.LoadMoreScrollListener;
import com.dorlevel.branchlinkage.widget.loadmore.OnLoadMoreListener;

import java.util.List;

/**
 * 功能描述：新闻资讯
 */
public class NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        MyHandlerUtil.HandlerListener, View.OnClickListener, OnLoadMoreListener {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipe;
    @BindView(R.id.recycler_view)
    RecyclerView rv;
    private NewsAdapter adapter;
    /**
     * Tab index from the arguments; stays -1 when none is given.
     */
    private int id = -1;
    /**
     * Page 1 replaces the list in fillListData; higher pages append.
     */
    private int pageNumber = 1;     //分页数
    private boolean isloading = false;      //是否正在加载
    private MyHandlerUtil handler = new MyHandlerUtil(this, this);
    private int position = -1;     //被点击赞的数据
    private String news_id = "";   //被点击赞的新闻id

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        Bundle b = this.getArguments();
        if (b != null) {
            // Read before init in this method, because init branches on id.
            id = b.getInt("id", -1);
        }
        init();
        return view;
    }

    public static NewsFragment getInstance(int id) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        NewsFragment instance = new NewsFragment();
        instance.setArguments(b);
        return instance;
    }

    private void init() {
        swipe.setOnRefreshListener(this);
        CommonTools.setSwipe(swipe);
        if (id == 0) {
            adapter = new NewsAdapter(mContext, this);
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            int dp10 = CommonTools.formatDipToPx(mContext, 10);
            int width = CommonTools.formatDipToPx(mContext, 1);
            rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                    .color(getResources().getColor(R.color.body_bg_bottom)).size(width).margin(dp10, dp10).build());
            adapter.attachRecyclerView(rv);
            rv.addOnScrollListener(new LoadMoreScrollListener(rv));
            adapter.setLoadMoreListener(this);
            CommonTools.changeSwipeRefreshLayout(swipe, true);
            // The refresh indicator is switched on just before this first load; handleMessage
            // switches it off.
            load();
        }
    }

    @Override
    public void onRefresh() {    //下啦刷新
        // Resetting to page 1 makes the response replace the list instead of appending.
        pageNumber = 1;
        load();
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for success and error alike, so a failed request still clears isloading and does
        // not block later onLoadMore calls.
        CommonTools.changeSwipeRefreshLayout(swipe, false);
        isloading = false;
        // Tabs other than 0 never create an adapter, so their responses are ignored.
        if (adapter == null) return;
        ResponseBody body = (ResponseBody) msg.obj;
        // A code of "0" marks success; any other code shows the server's message.
        if ("0".equals(body.base.code)) {
            switch (msg.what) {
                case 0:
                    adapter.setData(body.base.ads);
                    fillListData(body.base.count, body.list);
                    break;

                case 1:
                    // Updates the row index saved in onClick; a type of "1" means the like was
                    // added, anything else that it was removed.
                    adapter.changeItem(position, body.base.type);
                    CommonTools.showToast(mContext, "1".equals(body.base.type) ? "点赞成功" : "取消点赞成功");
                    break;
            }
        } else {
            CommonTools.showToast(mContext, body.base.message);
        }
    }

    private void load() {
        if (CommonTools.isNetWorkConnected(mContext)) {
            isloading = true;
            ClientParams params = new ClientParams();
            params.domain = "http://party.example/";
            // Example: page 2 gives the entries page=2, size=PAGESIZE and the current uid, put in
            // order by sortStringArray before sending.
            String[] arrayToSort = {
                    "page=" + pageNumber, "size=" + Constant.PAGESIZE, "uid=" + LocalData.getUserId()
            };
            params.params = CommonTools.sortStringArray(arrayToSort);
            params.url = "Api/News/index";
            CommonTools.log(params.toString());
            new NetTask(
                    handler.obtainMessage(0),
                    params,
                    new TypeToken<List<NewsInfo>>() {
                    }.getType()
            ).execution();
        } else {
            CommonTools.showToast(mContext, "请检查您的网络");
        }
    }


    private void dianzan() {
        if (CommonTools.isNetWorkConnected(mContext)) {
            ClientParams params = new ClientParams();
            params.domain = "http://party.example/";
            String[] arrayToSort = {
                    "news_id=" + news_id, "uid=" + LocalData.getUserId()
            };
            params.params = CommonTools.sortStringArray(arrayToSort);
            params.url = "Api/News/islike";
            CommonTools.log(params.toString());
            new NetTask(
                    handler.obtainMessage(1),
                    params,
                    ResponseBody.class
            ).execution();
        } else {
            CommonTools.showToast(mContext, "请检查您的网络");
        }
    }

    @Override
    public void onClick(View v) {   //点击之后获取点击的id
        // The view's tag holds the row position as text, for example "3" becomes 3; a tag that is
        // not a number throws NumberFormatException. tag_first holds the news id.
        position = Integer.valueOf(String.valueOf(v.getTag()));
        news_id = String.valueOf(v.getTag(R.id.tag_first));
        dianzan();
    }

    @Override
    public void onLoadMore() {        //上啦加载
        // Skips while a request is pending, so repeated scroll triggers do not skip pages; from
        // page 1, one call requests page 2.
        if (!isloading) {
            pageNumber++;
            load();
        }
    }

    private void fillListData(String totalCount, List<NewsInfo> list) {
        switch (pageNumber) {
            case 1:
                // Page 1 puts an empty NewsInfo at index 0, shifting server rows down by one, so
                // the total count from getCount gets one added to match.
                list.add(0, new NewsInfo());
                adapter.setList(list);
                int count = CommonTools.getCount(totalCount) + 1;
                adapter.setTotalCount(count);
                break;
            default:
                adapter.appendList(list);
                break;
        }
    }
}
