/*
 * Shows organization members found by a search, one row each with avatar and nickname, and opens
 * OraginInfoActivity for the tapped member. setData swaps in a new result list and redraws every
 * row.
 */
package com.dorlevel.branchlinkage.organization.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.organization.OraginInfoActivity;
import com.dorlevel.branchlinkage.organization.pojo.OrganUserInfo;
import com.dorlevel.branchlinkage.util.CommonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员搜索结果：每人一行（头像、昵称），点击打开成员资料
 */
public class OrganSearchAdapter extends RecyclerView.Adapter<OrganSearchAdapter.Holder> {
    private final Context context;
    private List<OrganUserInfo> list = new ArrayList<>();

    public OrganSearchAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OrganUserInfo> list) {
        // Keeps the caller's list object rather than a copy, so later changes to it show only
        // after a notify.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_organ_search, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final OrganUserInfo info = list.get(position);
        // Falls back to the default header picture while loading or on failure.
        CommonTools.loadImageTag(context, info.header, holder.image);
        holder.nick.setText(info.nick);
        // Set on each bind, so the click uses the member now shown in this reused row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member is passed by uid under the extra key id.
                context.startActivity(new Intent(context, OraginInfoActivity.class).putExtra("id", info.uid));
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nick;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            nick = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
