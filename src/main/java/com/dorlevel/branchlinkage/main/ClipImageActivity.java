/*
 * Lets the user crop an image passed as the intent's data and returns the crop as a JPEG file
 * address. onCreate loads the image into ClipViewLayout and closes the screen with a toast if that
 * fails. btnOnClick saves the crop when the right title button is tapped and finishes on every
 * click.
 */
package com.dorlevel.branchlinkage.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.util.ClipViewLayout;
import com.dorlevel.branchlinkage.util.CommonTools;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像：显示传入的图片，确定后把方框内的部分存为文件，返回它的地址
 */
public class ClipImageActivity extends BaseActivity {
    @BindView(R.id.clip_view)
    ClipViewLayout clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        ButterKnife.bind(this);
        setTitleValue("裁剪头像");
        setTitleRight(R.string.ok);
        findViewById(R.id.back).setOnClickListener(oc);
        findViewById(R.id.tvTitle_right).setOnClickListener(oc);
        try {
            // The image must be set here, before the view is first sized, because ClipViewLayout
            // sets its scale only when its size changes.
            clipView.setImageSrc(getIntent().getData());
        } catch (Exception e) {
            CommonTools.log("image not readable", e);
            CommonTools.showToast(this, "图片读取失败");
            finish();
        }
    }

    @Override
    public void btnOnClick(View v) {
        super.btnOnClick(v);
        if (v.getId() == R.id.tvTitle_right) {
            try {
                // A timestamped name in the app cache gives each crop its own file.
                File file = new File(getCacheDir(), "header_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                // JPEG quality 90 out of 100.
                clipView.clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // Only a successful save sets RESULT_OK; on failure or back, the caller gets the
                // default cancelled result.
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (Exception e) {
                CommonTools.log("clip failed", e);
            }
        }
        finish();
    }
}
