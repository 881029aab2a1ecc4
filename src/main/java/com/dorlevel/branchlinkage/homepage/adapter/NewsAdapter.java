/*
 * Binds a news feed to a RecyclerView: row 0 shows the ad image set by setData, and every other
 * row shows a news item with its cover, title, view count and like count. setList replaces the
 * data and redraws all rows, and appendList adds a page at the end. changeItem flips one row's
 * like state and adjusts its count locally. Tapping a news row opens its detail link in
 * BaseWebActivity, while like taps go to the listener passed in.
 */
package com.dorlevel.branchlinkage.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseWebActivity;
import com.dorlevel.branchlinkage.homepage.pojo.NewsInfo;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.widget.loadmore.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表：第 0 行是广告图（base.ads），其后每条新闻一行；点赞交给 likeListener，
 * 标签为行号和 R.id.tag_first（新闻 id）
 */
public class NewsAdapter extends LoadMoreAdapter {
    private static final int TYPE_HEAD = 0, TYPE_NEWS = 1;
    private final Context context;
    private final View.OnClickListener likeListener;
    private List<NewsInfo> list = new ArrayList<>();
    /**
     * Only read when row 0 binds; setData does not notify, so the ad appears after the next
     * refresh, such as setList.
     */
    private String ads;

    public NewsAdapter(Context context, View.OnClickListener likeListener) {
        this.context = context;
        this.likeListener = likeListener;
    }

    public void setData(String ads) {
        this.ads = ads;
    }

    public void setList(List<NewsInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list object held from setList and announces just the new range, e.g. 10 rows
     * plus 5 more inserts positions 10 to 14.
     */
    public void appendList(List<NewsInfo> more) {
        int start = list.size();
        list.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    /**
     * type "1" 已点赞，其他为取消点赞
     */
    public void changeItem(int position, String type) {
        // The position is a row position and is used directly as the list index, as in
        // onBindViewHolder.
        NewsInfo info = list.get(position);
        info.islike = type;
        // Non-numeric counts read as 0; e.g. "12" with type "1" becomes "13", and any other type
        // gives "11".
        info.like_num = String.valueOf(CommonTools.getCount(info.like_num) + ("1".equals(type) ? 1 : -1));
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_NEWS;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both types use the same Holder; the head layout only needs the image view, which is all
        // that row 0 binds.
        int layout = viewType == TYPE_HEAD ? R.layout.item_news_head : R.layout.item_news;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        // Row 0 returns early, so none of the news fields or listeners are set on the head row.
        if (position == 0) {
            CommonTools.loadImage(context, ads, holder.image, R.drawable.zuzhi);
            return;
        }
        final NewsInfo info = list.get(position);
        CommonTools.loadImage(context, info.cover, holder.image, R.drawable.zuzhi);
        holder.title.setText(info.title);
        holder.view.setText("浏览 " + info.view);
        holder.like.setText("赞 " + info.like_num);
        holder.like.setSelected("1".equals(info.islike));
        // The like listener reads the row position from the plain tag and the news id from
        // tag_first; both are rewritten on every bind because holders are reused.
        holder.like.setTag(position);
        holder.like.setTag(R.id.tag_first, info.id);
        holder.like.setOnClickListener(likeListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail address travels under the extra key link_url.
                context.startActivity(new Intent(context, BaseWebActivity.class).putExtra("link_url", info.detail));
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, view, like;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.tv);
            view = (TextView) itemView.findViewById(R.id.view);
            like = (TextView) itemView.findViewById(R.id.like);
        }
    }
}
