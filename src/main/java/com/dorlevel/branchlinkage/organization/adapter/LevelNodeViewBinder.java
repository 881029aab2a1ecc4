/*
 * Binds one row of an organization tree, where a node is either a group (key 1, holding an
 * OrganInfo) or a member (holding an OrganUserInfo). bindView sets the row's connector lines,
 * arrow, label, icon and indent from the node's kind, level and position. onNodeToggled then
 * animates the group arrow to the rotation bindView would set, or opens OraginInfoActivity for a
 * member.
 */
package com.dorlevel.branchlinkage.organization.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.organization.OraginInfoActivity;
import com.dorlevel.branchlinkage.organization.pojo.OrganInfo;
import com.dorlevel.branchlinkage.organization.pojo.OrganUserInfo;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.widget.treeview.TreeNode;
import com.dorlevel.branchlinkage.widget.treeview.base.CheckableNodeViewBinder;

public class LevelNodeViewBinder extends CheckableNodeViewBinder {
    /**
     * iv is the expand arrow shown only on group rows, and image is the group icon or the member
     * avatar.
     */
    private ImageView iv, image;
    private TextView tv;
    private View line, line1, line2, bottomView;

    /**
     * Colors and the indent step are resolved from resources inside bindView, because the
     * constructor does not read them.
     */
    private int c_black = 0, c_gray = 0, width = 0;

    public LevelNodeViewBinder(View itemView) {
        super(itemView);
        iv = (ImageView) itemView.findViewById(R.id.iv);
        image = (ImageView) itemView.findViewById(R.id.image);
        tv = (TextView) itemView.findViewById(R.id.tv);
        line = itemView.findViewById(R.id.line);
        line1 = itemView.findViewById(R.id.line1);
        line2 = itemView.findViewById(R.id.line2);
        bottomView = itemView.findViewById(R.id.bottomView);
    }

    @Override
    public int getCheckableViewId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_organ_leader;
    }

    @Override
    public void bindView(TreeNode treeNode, int position) {
        // Reloads the two text colors and the 20dp step whenever c_black is not positive, so the
        // lookup is not limited to the first bind.
        if (c_black <= 0) {
            c_black = context.getResources().getColor(R.color.back49);
            c_gray = context.getResources().getColor(R.color.main_gray);
            width = CommonTools.formatDipToPx(context, 20);
        }
        // key 1 marks an organization node, anything else a member node
        if (treeNode.key == 1) {
            // Root groups hide both connector lines, and deeper groups show them.
            line1.setVisibility(treeNode.getLevel() == 0 ? View.INVISIBLE : View.VISIBLE);
            line2.setVisibility(treeNode.getLevel() != 0 ? View.VISIBLE : View.INVISIBLE);
            line.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            // 90 degrees marks an expanded group, and this matches the end values of the animation
            // in onNodeToggled.
            iv.setRotation(treeNode.isExpanded() ? 90 : 0);

            OrganInfo info = (OrganInfo) treeNode.getValue();
            tv.setText(info.group_name);
            tv.setTextColor(treeNode.getLevel() == 0 ? c_black : c_gray);
            image.setImageResource(R.drawable.zuzhi);
        } else {
            // Only the member at position 0 shows the connector lines, so they are drawn once per
            // member run.
            line1.setVisibility(treeNode.position == 0 ? View.VISIBLE : View.INVISIBLE);
            line2.setVisibility(treeNode.position == 0 ? View.VISIBLE : View.INVISIBLE);
            line.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);

            OrganUserInfo info = (OrganUserInfo) treeNode.getValue();
            tv.setText(info.nick);
            tv.setTextColor(c_gray);
            CommonTools.loadImageTag(context, info.header, image);
        }

        int level = treeNode.getLevel();
        // Indents by two steps per level: at level 1 with a 20dp step of 60px, the left padding is
        // 120px.
        bottomView.setPadding(width * level * 2, 0, 0, 0);
    }

    @Override
    public int getToggleTriggerViewId() {
        return 0;
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand, View v) {
        // Groups rotate the arrow over 200 ms instead of rebinding, and member rows open the
        // member's detail screen with uid as the "id" extra.
        if (1 == treeNode.key) {
            if (expand) {
                iv.animate().rotation(90).setDuration(200).start();
            } else {
                iv.animate().rotation(0).setDuration(200).start();
            }
        } else {
            OrganUserInfo info = (OrganUserInfo) treeNode.getValue();

            context.startActivity(new Intent(context, OraginInfoActivity.class)
                    .putExtra("id", info.uid));
        }
    }
}
