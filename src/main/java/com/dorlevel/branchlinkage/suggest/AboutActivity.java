/*
 * Shows the app name with the installed version name, and closes the screen on any click that
 * reaches btnOnClick.
 */
package com.dorlevel.branchlinkage.suggest;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.util.CommonTools;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleValue("关于我们");
        // Stays empty if the package lookup fails, leaving just the app name followed by v.
        String version = "";
        try {
            // The version name comes from the installed package, e.g. the text becomes the app
            // name plus v1.2.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CommonTools.log("", e);
        }
        ((TextView) findViewById(R.id.tv)).setText(getString(R.string.app_name) + " v" + version);
        findViewById(R.id.back).setOnClickListener(oc);
    }

    @Override
    public void btnOnClick(View v) {
        super.btnOnClick(v);
        finish();
    }
}
