/*
 * Tests the profile editing screen and its avatar flow. One test sets sex with the wheel popup,
 * sets two dates through the picker dialog, fills two text fields and submits; it then reads the
 * saved values back from the recorded users and from a fresh form. The avatar flow runs from the
 * album chooser through the crop screen, ending in an upload or, when the crop is cancelled, in
 * nothing. openForm logs in and waits until the loaded profile shows before a test touches the
 * form. pickAndOpenCrop drives the part of the avatar flow that both avatar tests share.
 */
package com.dorlevel.branchlinkage.suggest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlevel.branchlinkage.AppTest;
import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.main.ClipImageActivity;
import com.dorlevel.branchlinkage.util.LocalData;
import com.dorlevel.branchlinkage.util.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes Bitmap drawing and PNG compression produce real pixels, which the
 * crop and upload checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateInformationTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The city reading 北京 marks that the profile has loaded into the form; editing earlier would
     * race with that fill.
     */
    private UpdateInformationActivity openForm() throws Exception {
        loginAsSeed();
        UpdateInformationActivity form = start(UpdateInformationActivity.class);
        waitFor(() -> "北京".equals(text(form, R.id.city)));
        return form;
    }

    /**
     * The month is zero-based as in Calendar, so pickDate(1990, 2, 15) reads 1990-03-15. The
     * latest dialog is used, so call this right after the click that opens it.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void editTheProfileWithSexAndDatePickers() throws Exception {
        UpdateInformationActivity form = openForm();
        assertEquals("张书记", text(form, R.id.nick));
        assertEquals("男", text(form, R.id.sex));
        assertEquals("1980-05-01", text(form, R.id.birth));

        click(form.findViewById(R.id.sex_ll));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView wheel = popup.getContentView().findViewById(R.id.main_wv);
        // Scrolling by one row's height moves the wheel from its first entry to the second, 女; the
        // height is taken from the first row.
        wheel.scrollTo(0, ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height);
        click(popup.getContentView().findViewById(R.id.txt_ok));
        assertEquals("女", text(form, R.id.sex));

        click(form.findViewById(R.id.birth_ll));
        pickDate(1990, 2, 15);
        assertEquals("1990-03-15", text(form, R.id.birth));
        click(form.findViewById(R.id.time_ll));
        pickDate(2012, 6, 1);
        assertEquals("2012-07-01", text(form, R.id.time));
        type(form, R.id.city, "上海");
        // The & must survive form encoding; the saved hobby is checked below.
        type(form, R.id.like, "读书&写作");

        click(form.findViewById(R.id.submit));
        // A successful save shows 修改成功 and finishes the activity.
        waitFor(() -> "修改成功".equals(toast()));
        assertTrue(form.isFinishing());
        Map<String, String> user = api.users.get("1");
        // 女 is stored as sex "2".
        assertEquals("2", user.get("sex"));
        assertEquals("1990-03-15", user.get("birthday"));
        assertEquals("2012-07-01", user.get("join_time"));
        assertEquals("上海", user.get("origin"));
        assertEquals("读书&写作", user.get("hobby"));

        // A fresh form reloads the profile, so 上海 and 女 here show the changes were stored, not
        // only kept in the old form's views.
        UpdateInformationActivity again = start(UpdateInformationActivity.class);
        waitFor(() -> "上海".equals(text(again, R.id.city)));
        assertEquals("女", text(again, R.id.sex));
    }

    /** Picks an image in the album, and returns the crop screen's request. */
    private ShadowActivity.IntentForResult pickAndOpenCrop(UpdateInformationActivity form) throws Exception {
        click(form.findViewById(R.id.photo_ll));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The chooser's rows are children of the first view under the dialog content. Row 1 must
        // be 拍照 (camera), and row 0, the album, is clicked.
        ViewGroup items = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("拍照", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(form);
        // Robolectric only records the album request; receiveResult later answers it under the
        // same intent.
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();

        File picked = new File(form.getCacheDir(), "picked.png");
        // A 300 by 200 solid red PNG is written to the cache dir and returned as the album
        // result's data URI.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving the picked image makes the form start the crop screen for result, and that
        // request is what the helper returns.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        return crop;
    }

    @Test
    public void newAvatarIsCroppedAndUploaded() throws Exception {
        UpdateInformationActivity form = openForm();
        ShadowActivity.IntentForResult crop = pickAndOpenCrop(form);
        // The crop screen is started with the form's own request intent, so it gets the same image
        // URI.
        ClipImageActivity clip = start(ClipImageActivity.class, crop.intent);
        click(clip.findViewById(R.id.tvTitle_right));
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent result = shadowOf(clip).getResultIntent();
        // The cropped file's bytes are kept to compare with what the server later serves.
        byte[] cropped = Files.readAllBytes(new File(result.getData().getPath()).toPath());

        // Handing the crop result back to the form starts the upload; the wait ends when the
        // stored head URL points into the uploads path.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, result);
        waitFor(() -> LocalData.getUserHead().startsWith("http://server.example/uploads/"));
        // The user record's header must match the local head, and fetching it must give exactly
        // the cropped bytes, with no re-encoding between crop and upload.
        assertEquals(LocalData.getUserHead(), api.users.get("1").get("header"));
        try (InputStream in = new URL(LocalData.getUserHead()).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
    }

    @Test
    public void cancelledCropUploadsNothing() throws Exception {
        UpdateInformationActivity form = openForm();
        ShadowActivity.IntentForResult crop = pickAndOpenCrop(form);
        ClipImageActivity clip = start(ClipImageActivity.class, crop.intent);
        click(clip.findViewById(R.id.back));
        // Leaving the crop screen by back gives RESULT_CANCELED and no data.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
        int before = api.requests.size();
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // With nothing to wait for, a short sleep and idle give any stray upload time to appear in
        // the request count.
        Thread.sleep(200);
        idle();
        assertEquals(before, api.requests.size());
        // The local head is still empty, so no new address was saved.
        assertEquals("", LocalData.getUserHead());
    }
}
