/*
 * Profile settings screen whose nickname, phone and password rows all open AccountActivity, each
 * with its own type extra. The logout row asks for confirmation first; on confirm it wipes
 * ShareData, starts LoginActivity and then calls BranchApplication.finishProgram.
 */
package com.dorlevel.branchlinkage.suggest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.main.AccountActivity;
import com.dorlevel.branchlinkage.main.BranchApplication;
import com.dorlevel.branchlinkage.main.LoginActivity;
import com.dorlevel.branchlinkage.util.ShareData;

public class SetActivity extends BaseActivity {
	@BindView(R.id.tvTitle)
	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ButterKnife.bind(this);

		findViewById(R.id.back).setOnClickListener(oc);
		findViewById(R.id.nick_ll).setOnClickListener(oc);
		findViewById(R.id.phone_ll).setOnClickListener(oc);
		findViewById(R.id.psw_ll).setOnClickListener(oc);
		findViewById(R.id.logout).setOnClickListener(oc);
		// Sets the title in code rather than leaving it to the layout.
		tvTitle.setText("个人资料");
	}

	@Override
	public void btnOnClick(View v) {
		super.btnOnClick(v);

		// The ids switched on here are the ones registered in onCreate; the back row just closes
		// the screen.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.nick_ll:
				// The three rows differ only in the type extra: nick_ll sends 5, psw_ll sends 3
				// and phone_ll sends 0.
				startActivity(new Intent(this, AccountActivity.class).putExtra("type",5));
				break;
			case R.id.psw_ll:
				startActivity(new Intent(this, AccountActivity.class).putExtra("type",3));
				break;
			case R.id.phone_ll:
				startActivity(new Intent(this, AccountActivity.class).putExtra("type",0));
				break;
			case R.id.logout:
				// Logout happens only from the positive button, and the negative button with a
				// null listener just closes the dialog.
				new AlertDialog.Builder(this).setMessage("是否要退出登录")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ShareData is cleared before LoginActivity starts, and
								// finishProgram is called only after that start request.
								ShareData.clear();
								startActivity(new Intent(SetActivity.this, LoginActivity.class));
								BranchApplication.finishProgram();
							}
						})
						.setNegativeButton("再看看", null)
						.show();
				break;
		}
	}
}
