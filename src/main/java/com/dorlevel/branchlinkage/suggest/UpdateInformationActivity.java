/*
 * Loads the signed-in user's profile from the server into an editable form, lets the user change
 * it, and saves it back. Profile fields, sex, two dates and the avatar are all edited here. Every
 * network call carries a Message from the shared handler, and the message's what code picks the
 * branch that handles it when it returns: 0 for loading, 1 for the avatar upload, 2 for saving.
 * The avatar goes through a fixed chain of activity results: gallery or camera, then the crop
 * screen, then the upload. The type field is shared state between the date-row clicks and the one
 * date-picker callback.
 */
package com.dorlevel.branchlinkage.suggest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.base.BaseActivity;
import com.dorlevel.branchlinkage.main.ClipImageActivity;
import com.dorlevel.branchlinkage.main.pojo.Photo;
import com.dorlevel.branchlinkage.main.pojo.UserInfo;
import com.dorlevel.branchlinkage.net.Base;
import com.dorlevel.branchlinkage.net.ClientParams;
import com.dorlevel.branchlinkage.net.NetTask;
import com.dorlevel.branchlinkage.net.ResponseBody;
import com.dorlevel.branchlinkage.util.AsyncTaskForUpLoadFilesNew;
import com.dorlevel.branchlinkage.util.ClipViewLayout;
import com.dorlevel.branchlinkage.util.CommonTools;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.ProgressUtil;
import com.dorlevel.branchlinkage.util.RoundImageView;
import com.dorlevel.branchlinkage.util.SelectDialog;
import com.dorlevel.branchlinkage.util.ShareData;
import com.dorlevel.branchlinkage.util.WheelView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateInformationActivity extends BaseActivity
{

    @BindView(R.id.tvTitle_right_image)
    ImageView tvTitleRightImage;
    @BindView(R.id.tvTitle_right)
    TextView tvTitleRight;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.photo)
    RoundImageView photo;
    @BindView(R.id.nick)
    EditText nick;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.birth)
    TextView birth;
    @BindView(R.id.city)
    EditText city;
    @BindView(R.id.school)
    EditText school;
    @BindView(R.id.profession)
    EditText profession;
    @BindView(R.id.compny)
    EditText compny;
    @BindView(R.id.job)
    EditText job;
    @BindView(R.id.like)
    EditText like;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.tel)
    EditText tel;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.base)
    EditText base;
    @BindView(R.id.scale)
    EditText scale;
    @BindView(R.id.money)
    EditText money;
    @BindView(R.id.submit)
    TextView submit;
    /**
     * Messages are obtained from this handler so that the network classes can post results back to
     * it. Its what code (0, 1 or 2) decides which branch of handleMessage runs.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Each of the three requests shows a progress dialog before it starts, so the dialog is hidden
     * first for every result, whether it succeeded or failed.
     */
    private void handleMessage(Message msg) {
        ProgressUtil.hide();
        switch (msg.what) {
            case 0:
                ResponseBody body = (ResponseBody) msg.obj;
                // A code of "0" counts as success. Any other code only shows the server's message,
                // and the form keeps whatever it held before.
                if ("0".equals(body.base.code)) {
                    // load passes UserInfo.class to NetTask, which is why the body is cast to
                    // UserInfo here.
                    UserInfo info=(UserInfo)body;
                    CommonTools.loadImage(this,info.header,photo,R.drawable.header_default);
                    nick.setText(info.nick);
                    // Maps the server's sex code to a label: "1" gives the male label, "2" gives
                    // the female label, and anything else, null included, gives an empty field.
                    // submit applies the reverse mapping.
                    sex.setText("1".equals(info.sex)?"男":"2".equals(info.sex)?"女":"");
                    birth.setText(info.birthday);
                    city.setText(info.origin);
                    school.setText(info.school);
                    profession.setText(info.major);
                    compny.setText(info.company);
                    job.setText(info.isjob);
                    like.setText(info.hobby);
                    email.setText(info.email);
                    tel.setText(info.phone);
                    time.setText(info.join_time);
                    base.setText(info.base_salary);
                    scale.setText(info.dues_ratio);
                    money.setText(info.team_dues);
                } else {
                    CommonTools.showToast(this, body.base.message);
                }
                break;
            case 1:
                flag=true;
                try {
                    Base base = (Base) msg.obj;
                    if (!"0".equals(base.code))
                        CommonTools.showToast(this, base.message);
                    else {
                        // The upload reply's info string is parsed as JSON into a Photo. The new
                        // header value is then stored in LocalData and under the "user_head"
                        // shared key. Any exception here, such as a failed cast or bad JSON, is
                        // shown as the failure toast.
                        Photo info=CommonTools.gson.fromJson(base.info,Photo.class);
                        LocalData.setUserHead(info.header);
                        ShareData.setShareStringData("user_head",info.header);
                        CommonTools.showToast(this,"头像已更新");
                    }
                } catch (Exception e) {
                    CommonTools.showToast(this,"头像更新失败");
                }
                // picturePath was set when the crop returned, just before the upload started. The
                // cropped file is deleted after success and after failure alike.
                File file=new File(picturePath);
                if (file.exists())
                    file.delete();
                break;
            case 2:
                ResponseBody body2 = (ResponseBody) msg.obj;
                if ("0".equals(body2.base.code))
                {
                    CommonTools.showToast(this, "修改成功");
                    // RESULT_OK tells the caller the profile changed. The screen closes only on
                    // success, so after an error the user can correct the form and submit again.
                    setResult(RESULT_OK);
                    finish();
                }else
                    CommonTools.showToast(this, body2.base.message);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_information);
        // Fills every @BindView field, so it must run before init or anything else that touches
        // the views.
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        setTitleValue("完善个人资料");
        load();
    }

    private void load() {
        // When offline, only a toast is shown and no request is sent, so the form stays empty.
        if (CommonTools.isNetWorkConnected(this)) {
            ClientParams params = new ClientParams();
            params.domain = "http://server.example/";
            params.url = "Api/Users/getInfo";
            params.params = "uid=" + LocalData.getUserId();
            ProgressUtil.show(this, "加载中...");
            new NetTask(handler.obtainMessage(0), params, UserInfo.class).execution();
        } else
            CommonTools.showToast(this, "请检查您的网络");
    }

    @OnClick({R.id.back, R.id.submit, R.id.photo_ll, R.id.sex_ll, R.id.birth_ll, R.id.time_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.photo_ll:
                showSelectPictureMenu();
                break;
            case R.id.sex_ll:
                popOut();
                break;
            case R.id.birth_ll:
                // type tells the shared date-picker callback which field to write: 0 is the
                // birthday.
                type=0;
                setDate();
                break;
            case R.id.time_ll:
                // 1 sends the picked date to the join-time field.
                type=1;
                setDate();
                break;
        }
    }

    private void submit() {
        if (CommonTools.isNetWorkConnected(this)) {
            ClientParams params = new ClientParams();
            params.domain = "http://server.example/";
            params.url = "Api/Users/saveInfo";
            // The free-text fields are passed through CommonTools.encode before they go into the
            // query string. birthday and join_time are sent as they are, since they hold the
            // year-month-day text written by the picker or loaded from the server. Sex is turned
            // back into a code; for example, a field showing the female label sends "&sex=2", and
            // an empty field sends "&sex=".
            params.params = "uid=" + LocalData.getUserId() + "&birthday=" + CommonTools.getTvString(birth)
                    +"&origin="+CommonTools.encode(CommonTools.getEdtString(city))+"&school="+CommonTools.encode(CommonTools.getEdtString(school))
                    +"&major="+CommonTools.encode(CommonTools.getEdtString(profession))+"&company="+CommonTools.encode(CommonTools.getEdtString(compny))
                    +"&isjob="+CommonTools.encode(CommonTools.getEdtString(job))+"&hobby="+CommonTools.encode(CommonTools.getEdtString(like))
                    +"&email="+CommonTools.encode(CommonTools.getEdtString(email))+"&join_time="+CommonTools.getTvString(time)
                    +"&base_salary="+CommonTools.encode(CommonTools.getEdtString(base))+"&dues_ratio="+CommonTools.encode(CommonTools.getEdtString(scale))
                    +"&team_dues="+CommonTools.encode(CommonTools.getEdtString(money))+"&sex="+("男".equals(CommonTools.getTvString(sex))?"1":"女".equals(CommonTools.getTvString(sex))?"2":"");
            CommonTools.log(params.toString());
            ProgressUtil.show(this, "信息更新中...");
            // Uses what code 2, so the reply goes to the save branch, which closes the screen on
            // success.
            new NetTask(handler.obtainMessage(2), params, UserInfo.class).execution();
        } else
            CommonTools.showToast(this, "请检查您的网络");
    }

    /**
     * The popup and its view are created once and then reused. mySex keeps the wheel's last
     * reported selection across openings and stays empty until the wheel reports one.
     */
    private View view;
    private PopupWindow pw;
    private String mySex="";
    private void popOut() {
        // The popup is built only on the first call; every call after that just toggles it.
        if (pw == null) {
            view = LayoutInflater.from(this).inflate(R.layout.sextoast_select, null);
            pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            pw.setAnimationStyle(R.style.dialog_fragment_animation);
            pw.setTouchable(true);
            pw.setBackgroundDrawable(getResources().getDrawable(
                    android.R.color.transparent));
            pw.setOutsideTouchable(true);
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pw.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets touches pass to the popup's normal handling instead of
                    // consuming them.
                    return false;
                }
            });
            // btnOnClick switches on these three ids: the outside area and cancel close the popup,
            // and ok copies the selection.
            view.findViewById(R.id.txt_ok).setOnClickListener(oc);
            view.findViewById(R.id.txt_cancel).setOnClickListener(oc);
            view.findViewById(R.id.out).setOnClickListener(oc);
            WheelView wva = (WheelView)view.findViewById(R.id.main_wv);
            wva.setOffset(1);
            wva.setItems(Arrays.asList("男","女"));
            wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Called each time the wheel settles on an item, so mySex always holds the
                    // most recent choice.
                    mySex = item;
                }
            });
        }
        // A second tap on the sex row while the popup is open closes it.
        if (pw.isShowing()) {
            pw.dismiss();
        } else {
            pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void btnOnClick(View v) {
        super.btnOnClick(v);
        switch (v.getId()) {
            case R.id.out:
                pw.dismiss();
                break;
            case R.id.txt_cancel:
                pw.dismiss();
                break;
            case R.id.txt_ok:
                // If the wheel never reported a selection, mySex is empty and the male label is
                // written as the default.
                sex.setText(TextUtils.isEmpty(mySex)?"男":mySex);
                pw.dismiss();
                break;
        }
    }

    /**
     * Stays -1 until a date row is tapped. The picker callback writes nothing for any value other
     * than 0 or 1.
     */
    private int type = -1;
    /*日期设置*/
    protected int bgColor_default = Color.WHITE;
    protected int redColor_default = -7601919;
    private void setDate() {
        // The picker opens on today. Its range runs from the start of 1900 up to the current
        // moment, so future dates cannot be chosen.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 here is January.
        startDate.set(1900,0,1);
        // The boolean array turns on only year, month and day; hours, minutes and seconds are
        // hidden. The date is written into the field chosen by type when the user confirms.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (type == 0)
                    birth.setText(getTime(date));
                else if (type == 1)
                    time.setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消").setSubmitText("完成")
                .setSubCalSize(16).setSubmitColor(redColor_default).setCancelColor(redColor_default)
                .setTitleBgColor(bgColor_default).setContentSize(15).setOutSideCancelable(true).isCyclic(true)
                .setTitleColor(getResources().getColor(R.color.back49)).setDate(selectedDate).setRangDate(startDate,endDate)
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(false).build();
        // A new picker is built on every tap, so it always opens on today rather than on the value
        // already in the field.
        pvTime.show();
    }

    private String getTime(Date date) {
        // Formats the date as year-month-day joined by hyphens, with month and day padded to two
        // digits. This is the text that submit sends for birthday and join_time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 返回码
     */
    private static final int REQUEST_CAPTURE = 100;
    /**
     * The three request codes tell onActivityResult which step of the avatar chain has returned.
     */
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    /**
     * Set by gotoCamera just before the camera opens. The capture result is read back from this
     * file.
     */
    private File tempFile;
    private String picturePath;
    /**
     * 回调中增加对uri的解析
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so cancelling at any step simply ends the
        // chain.
        switch (requestCode) {
            case REQUEST_CAPTURE: //调用相机后返回
                if (resultCode == RESULT_OK) {
                    // The camera wrote into tempFile, so the uri is built from that file rather
                    // than taken from the returned intent.
                    Uri uri = Uri.fromFile(tempFile);
                    Log.d("evan", "**********camera uri*******" + uri.toString());
                    Log.d("evan", "**********camera path*******" + ClipViewLayout.getRealFilePathFromUri(this, uri));
                    gotoClipActivity(uri);
                }

                break;
            case REQUEST_PICK:  //调用相册后返回
                if (resultCode == RESULT_OK) {
                    // The gallery returns the chosen image as the intent's data uri, which goes
                    // straight to the crop screen.
                    Uri uri = data.getData();
                    Log.d("evan", "**********pick path*******" + ClipViewLayout.getRealFilePathFromUri(this, uri));
                    gotoClipActivity(uri);
                }

                break;
            case REQUEST_CROP_PHOTO:  //剪切图片返回
                if (resultCode == RESULT_OK) {
                    // The crop screen returns the cropped image's uri. A null uri stops here with
                    // a retry message, before any upload starts.
                    final Uri uri = data.getData();
                    if (uri == null) {
                        CommonTools.showToast(this, "裁剪头像失败,请重试");
                        return;
                    }
                    // The real file path is needed both to decode the bitmap and to name and send
                    // the upload file.
                    picturePath = ClipViewLayout.getRealFilePathFromUri(getApplicationContext(), uri);
                    if (CommonTools.isNetWorkConnected(this)) {
                        // The cropped image is shown at once, before the upload finishes. A failed
                        // upload shows a toast but does not restore the old picture.
                        Bitmap bitMap= BitmapFactory.decodeFile(picturePath);
                        photo.setImageBitmap(bitMap);
                        // The name is everything after the last slash; for example, "/a/b/c.jpg"
                        // gives "c.jpg".
                        String fileName = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                        List<Photo> files = new ArrayList<>();
                        Photo photo= new Photo();
                        photo.fileName = fileName;
                        photo.filePath = picturePath;
                        files.add(photo);
                        ProgressUtil.show(this, "正在修改头像");
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", LocalData.getUserId());
                        // Sends the file as the "header" part, with the user id as a form field.
                        // The reply comes back with what code 1.
                        new AsyncTaskForUpLoadFilesNew("http://server.example/Api/Users/upload", params, files, "header", handler.obtainMessage(1)).execute();
                    } else
                        CommonTools.showToast(this, "请检查您的网络");
                }
                break;
        }
    }

    /**
     * 选择相片...
     */
    public void showSelectPictureMenu()
    {
        // Each item dismisses the dialog before starting its chooser, so the dialog is gone when
        // the next activity returns.
        final SelectDialog selectDialog = new SelectDialog(this);
        selectDialog
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSelectItem(
                        "从相册选择", SelectDialog.SelectItemColor.Gray,
                        new SelectDialog.OnSelectItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                selectDialog.dismiss();
                                gotoPhoto();
                            }
                        }

                )
                .addSelectItem(
                        "拍照", SelectDialog.SelectItemColor.Gray,
                        new SelectDialog.OnSelectItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                selectDialog.dismiss();
                                gotoCamera();
                            }
                        }

                )
                .show();
    }


    /**
     * 图库
     */
    private void gotoPhoto() {
        Log.d("evan", "*****************打开图库********************");
        Intent intent;
        // Below API 19 it uses GET_CONTENT filtered to images. From API 19 on it picks from the
        // external images collection. Either way, the result comes back under REQUEST_PICK.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
    }

    /**
     * 相机
     */
    private void gotoCamera() {
        Log.d("evan", "*****************打开相机********************");
        //创建拍照存储的图片文件

        tempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        //跳转到 ACTION_IMAGE_CAPTURE
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //设置7.0中共享文件
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.dorlevel.branchlinkage.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            // Older versions accept a plain file uri as the output target.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 裁切图片
     */
    public void gotoClipActivity(Uri uri) {
        // A null uri starts no crop, so the chain silently ends.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("type", 1);
        intent.setData(uri);
        // The crop result returns under REQUEST_CROP_PHOTO, which leads to the upload.
        startActivityForResult(intent, REQUEST_CROP_PHOTO);

    }



    /**
     * 检查目录是否存在，不存在则创建
     */
    private static String checkDirPath(String dirPath) {
        // An empty path returns an empty string without touching the file system.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Static and holding the activity only weakly, so a request still pending does not keep a
     * closed activity alive. A message that arrives after the activity has been collected is
     * dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UpdateInformationActivity> activityRef;

        MyHandler(UpdateInformationActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateInformationActivity activity = activityRef.get();
            if (activity != null)
                activity.handleMessage(msg);
        }
    }
}
