/*
 * Stand-in for the recorder (MDVR) device SDK's video view, which is not available: the real one
 * decodes the recorders' video natively onto a SurfaceView. This one is a plain View (a SurfaceView
 * neither calls its holder's callbacks nor shows in a screenshot under Robolectric) with a
 * SurfaceHolder of its own whose callbacks follow the view's window and size as a SurfaceView's
 * do. While a stand-in stream or playback is open on it, it draws a generated frame: a solid colour
 * per channel with the channel number and the stream's or the playback's time.
 */
package com.symetia.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class NativeSurfaceView extends View implements SurfaceHolder.Callback {

    private static final int[] CHANNEL_COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A,
            0xFFEF6C00, 0xFF00838F, 0xFF4E342E, 0xFF37474F};
    private static final AtomicLong sNextNativePoint = new AtomicLong(1);

    private final Holder mHolder = new Holder();
    private final List<SurfaceHolder.Callback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * 0 while there is no surface, so streams must not be opened on it yet.
     */
    private volatile long mNativePoint;
    private boolean isCreating;

    /**
     * The stream or playback channel whose frame is shown; null shows nothing.
     */
    private volatile Object mFrameSource;
    private volatile int mFrameChannel;
    private volatile String mFrameLabel;

    public NativeSurfaceView(Context context) {
        super(context);
    }

    public NativeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SurfaceHolder getHolder() {
        return mHolder;
    }

    public long getNativePoint() {
        return mNativePoint;
    }

    /**
     * Shows source's frame of a 0-based channel with a label (the time), from any thread.
     */
    public void showFrame(Object source, int channel, String label) {
        mFrameChannel = channel;
        mFrameLabel = label;
        mFrameSource = source;
        postInvalidate();
    }

    /**
     * Blanks the view, unless another source has drawn on it since.
     */
    public void clearFrame(Object source) {
        if (mFrameSource == source) {
            mFrameSource = null;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int channel = mFrameChannel;
        String label = mFrameLabel;
        if (mFrameSource != null) {
            drawFrame(canvas, getWidth(), getHeight(), channel, label);
        }
    }

    /**
     * The generated frame: the channel's colour, "CH n" (1-based) and the label below it.
     */
    public static void drawFrame(Canvas canvas, int width, int height, int channel, String label) {
        canvas.drawColor(CHANNEL_COLORS[Math.abs(channel) % CHANNEL_COLORS.length]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(8f, Math.min(height / 8f, width / 16f)));
        float x = width / 2f;
        float y = height / 2f;
        canvas.drawText("CH " + (channel + 1), x, y - paint.getTextSize() * 0.3f, paint);
        if (label != null) {
            canvas.drawText(label, x, y + paint.getTextSize() * 1.1f, paint);
        }
    }

    /**
     * Writes the generated frame as a PNG file of the given size, making its folder if needed.
     */
    public static boolean saveFrame(File file, int channel, String label, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(bitmap), width, height, channel, label);
        File folder = file.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getWidth() > 0 && getHeight() > 0 && mNativePoint == 0) {
            createSurface();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0 || !isAttachedToWindow()) {
            return;
        }
        if (mNativePoint == 0) {
            createSurface();
        } else {
            for (SurfaceHolder.Callback callback : mCallbacks) {
                callback.surfaceChanged(mHolder, PixelFormat.RGBA_8888, w, h);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mNativePoint != 0) {
            mNativePoint = 0;
            for (SurfaceHolder.Callback callback : mCallbacks) {
                callback.surfaceDestroyed(mHolder);
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * As a SurfaceView: created, then changed with the size, all on the UI thread.
     */
    private void createSurface() {
        mNativePoint = sNextNativePoint.getAndIncrement();
        isCreating = true;
        for (SurfaceHolder.Callback callback : mCallbacks) {
            callback.surfaceCreated(mHolder);
        }
        for (SurfaceHolder.Callback callback : mCallbacks) {
            callback.surfaceChanged(mHolder, PixelFormat.RGBA_8888, getWidth(), getHeight());
        }
        isCreating = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        invalidate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        invalidate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The frame stays with its stream, which draws again on the next surface it is given.
    }

    /**
     * The view has no buffer of its own: frames are drawn in onDraw, so there is no canvas to lock
     * and size and format requests have nothing to change.
     */
    private class Holder implements SurfaceHolder {

        @Override
        public void addCallback(Callback callback) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return isCreating;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
            NativeSurfaceView.this.setKeepScreenOn(screenOn);
        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, getWidth(), getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
