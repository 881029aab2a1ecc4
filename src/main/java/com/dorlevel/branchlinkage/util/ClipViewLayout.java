/*
 * Shows a picture behind a fixed square frame, lets the user drag it, and cuts out what lies under
 * the frame. setImageSrc decodes the bitmap, and onSizeChanged scales and centers it so it covers
 * the frame. onTouchEvent shifts the shared matrix by each finger movement, and clip redraws the
 * bitmap through that same matrix into a frame-sized image. The matrix is set only in
 * onSizeChanged, so the image must be set before the view is first sized.
 */
package com.dorlevel.branchlinkage.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.InputStream;

/**
 * 裁剪头像：图片铺满中间的方框，可拖动，方框内的部分即裁剪结果
 */
public class ClipViewLayout extends FrameLayout {
    private final Paint framePaint = new Paint();
    /**
     * Maps bitmap pixels to view pixels; onDraw and clip both use it, so what clip returns matches
     * what is on screen.
     */
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    /**
     * Finger position from the previous touch event, which is the origin for the next drag step.
     */
    private float lastX, lastY;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(CommonTools.formatDipToPx(context, 2));
    }

    public void setImageSrc(Uri uri) throws Exception {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        // Decodes the full-size image; a stream that is not an image leaves bitmap null.
        bitmap = BitmapFactory.decodeStream(in);
        in.close();
        requestLayout();
        invalidate();
    }

    /**
     * 裁剪框：居中的正方形，四周留出 1/10 宽度
     */
    private Rect getFrame() {
        // E.g. a 1080x1920 view gives side 864, left 108 and top 528; integer division drops any
        // fraction.
        int side = Math.min(getWidth(), getHeight()) * 4 / 5;
        int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null) return;
        Rect frame = getFrame();
        // Taking the larger ratio makes the image cover the whole frame; e.g. a 2000x1000 bitmap
        // and an 864 frame give scale 0.864, so the image is 1728x864 on screen.
        float scale = Math.max((float) frame.width() / bitmap.getWidth(), (float) frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centers the scaled image on the frame; continuing the example in a 1080x1920 view, the
        // shift is (-324, 528).
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves the image by the distance since the previous event.
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        // Recorded for every action, so a new touch-down resets the origin and the first move of a
        // drag doesn't jump.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        // The frame is drawn after the bitmap, so it stays visible on top.
        canvas.drawRect(getFrame(), framePaint);
    }

    /**
     * 方框内的图片
     */
    public Bitmap clip() {
        Rect frame = getFrame();
        // The result has the frame's size in view pixels, e.g. 864x864, whatever the source
        // resolution.
        Bitmap result = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the frame's top-left corner puts the frame at the result's origin; parts of
        // the frame the image doesn't cover stay transparent.
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, null);
        return result;
    }

    /**
     * file 或 content 地址对应的文件路径
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // content addresses are resolved through the media store's DATA column; the result is null
        // if the query gives no cursor or no row.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            String path = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            return path;
        }
        // Other schemes, such as file, return the path part of the address.
        return uri.getPath();
    }
}
