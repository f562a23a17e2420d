/*
 * Stand-in for SimpleCropView's com.isseiaoki.simplecropview.CropImageView (not served by Maven
 * Central): an ImageView that loads an image from a Uri (through the ContentResolver, off the main
 * thread) and shows it. Dragging a finger over the image sets the crop frame, drawn as a white
 * rectangle; a mere tap clears it. startCrop hands back the loaded image cut to that frame (the
 * whole image when no frame is set); it saves nothing (the app passes no save Uri), so the
 * SaveCallback is never called. Callbacks come on the main looper; startCrop with nothing loaded
 * ends in CropCallback.onError.
 */
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    /** Crop frame in the bitmap's pixels; null means the whole image. */
    private Rect frame;
    private float downX;
    private float downY;

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void startLoad(final Uri source, final LoadCallback callback) {
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(() -> {
            Bitmap decoded = null;
            try (InputStream in = resolver.openInputStream(source)) {
                decoded = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                decoded = null;
            }
            final Bitmap loaded = decoded;
            mainHandler.post(() -> {
                if (loaded == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                bitmap = loaded;
                frame = null;
                setImageBitmap(loaded);
                if (callback != null) {
                    callback.onSuccess();
                }
            });
        }, "CropImageView-load").start();
    }

    /**
     * SimpleCropView itself writes the cropped image to saveUri and then reports to saveCallback,
     * but this stub leaves saveUri and saveCallback unused, so cropCallback alone hears the
     * outcome.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = bitmap;
        final Rect cut = frame;
        if (source == null) {
            mainHandler.post(() -> {
                if (cropCallback != null) {
                    cropCallback.onError();
                }
            });
            return;
        }
        new Thread(() -> {
            Bitmap cropped;
            try {
                cropped = cut == null
                        ? source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, false)
                        : Bitmap.createBitmap(source, cut.left, cut.top, cut.width(), cut.height());
            } catch (RuntimeException e) {
                cropped = null;
            }
            final Bitmap result = cropped;
            mainHandler.post(() -> {
                if (cropCallback == null) {
                    return;
                }
                if (result == null) {
                    cropCallback.onError();
                } else {
                    cropCallback.onSuccess(result);
                }
            });
        }, "CropImageView-crop").start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix toBitmap = new Matrix();
        if (bitmap == null || !getImageMatrix().invert(toBitmap)) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = point[0];
                downY = point[1];
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                Rect r = new Rect(
                        Math.round(Math.max(0, Math.min(downX, point[0]))),
                        Math.round(Math.max(0, Math.min(downY, point[1]))),
                        Math.round(Math.min(bitmap.getWidth(), Math.max(downX, point[0]))),
                        Math.round(Math.min(bitmap.getHeight(), Math.max(downY, point[1]))));
                frame = r.width() > 0 && r.height() > 0 ? r : null;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) {
            RectF shown = new RectF(frame);
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, framePaint);
        }
    }
}
