/*
 * Shows one image in an ImageView that can be pinch-zoomed and panned, and can play a sequence of
 * frames in the same view. updateImage fits the image to the view; it runs from both
 * setImageSource and the first layout pass, and it proceeds only once the view size and the bitmap
 * path are both known. startDownload runs a FrameListDownloader, and when onSuccess delivers a
 * non-empty URL list, a FrameAnimationTask plays it. Each frame path goes to showBitmap without
 * refitting the matrix. Progress and errors go to ZoomFragmentListener, and the calls that touch
 * the UI are gated by the resumed flag kept by onResume and onPause.
 */
package com.norbevan.seastorm.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.download.FrameListDownloader;
import com.norbevan.seastorm.ui.overlay.FrameAnimationTask;
import com.norbevan.seastorm.util.DataUtils;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.PointerAccessor;
import com.norbevan.seastorm.util.ValueChecks;

import java.util.List;

public class ZoomFragment extends Fragment implements View.OnTouchListener, FrameListDownloader.FrameListener, FrameAnimationTask.FrameListener {
    private static final String TAG = ZoomFragment.class.getSimpleName();

    // data
    private int mapType;
    private String bitmapPath;
    private String imageKey;

    /**
     * Frame URLs from the last non-empty onSuccess. refresh reuses them without downloading again.
     */
    private List<String> urls;
    /**
     * Set by any onSuccess, even one with an empty list.
     */
    private boolean urlsLoaded;
    /**
     * Each task is checked through its status, and a finished or cancelled task is replaced on the
     * next start.
     */
    private FrameListDownloader downloadTask;
    private FrameAnimationTask listLoadTask;

    // ui
    private ImageView imageView;
    /**
     * Public, and set through setImageSource. The calls on it have no null check, so it must be
     * set before any load or fit runs.
     */
    public ZoomFragmentListener listener;

    private Context context;
    /**
     * Mirrors onResume and onPause. While it is false, bitmap decoding and listener progress calls
     * are skipped.
     */
    private boolean resumed;

    /***** Lifecycle *****/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.zoom_fragment, container, false);
        imageView = (ImageView) view.findViewById(R.id.bitmap);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the size is captured from the first
                // layout only and later size changes do not refit the image.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                viewWidth = view.getWidth();
                viewHeight = view.getHeight();

                // setImageSource may have run before layout, and this call fits the image now that
                // the size is known.
                updateImage();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /***** Control *****/

    public void setImageSource(int mapType, String path, String key, ZoomFragmentListener listener) {
        this.mapType = mapType;
        this.bitmapPath = path;
        this.imageKey = key;
        this.listener = listener;

        // If the view has not been laid out yet, updateImage logs and returns, and the layout
        // listener repeats the call later.
        updateImage();
    }

    public boolean isLoading() {
        // True only while one of the tasks is in the RUNNING state. A pending or finished task
        // counts as idle.
        return isDownloading() || isListLoading();
    }

    public void refresh() {
        loadImage();
    }

    public void showImage() {
        // Both tasks are stopped first so no late frame replaces the still image.
        resetLoads();

        showBitmap(bitmapPath);
    }

    private void loadImage() {
        // Replays the cached frame list when one exists. Otherwise it downloads, and the download
        // ends in onSuccess starting the frame playback.
        if (urlsLoaded && ValueChecks.isNotEmpty(urls)) {
            startListLoad();
        } else {
            startDownload();
        }
    }

    private void resetLoads() {
        // An empty title and message clear the progress shown through the listener.
        if (resumed) {
            listener.showProgress("", "");
        }

        cancelDownload();
        cancelListLoad();
    }

    private void startDownload() {
        // A running download is not duplicated, so repeated refresh calls during a download have
        // no effect.
        if (!isDownloading()) {
            downloadTask = new FrameListDownloader(context, mapType, imageKey, this);
            downloadTask.execute();

            // Invalidating the options menu makes the activity prepare it again, so menu items
            // that depend on isLoading can be updated.
            hideProgress();
        }
    }

    private boolean isDownloading() {
        return downloadTask != null && downloadTask.getStatus().equals(AsyncTask.Status.RUNNING);
    }

    private void cancelDownload() {
        if (isDownloading()) {
            // cancel(true) may interrupt the task's thread. The status check above keeps pending
            // or finished tasks out of this path.
            downloadTask.cancel(true);

            hideProgress();
        }
    }

    private void startListLoad() {
        if (!isListLoading()) {
            // A new task is created on each start, since an AsyncTask instance can be executed
            // only once.
            listLoadTask = new FrameAnimationTask(urls, this);
            listLoadTask.execute();

            hideProgress();
        }
    }

    private boolean isListLoading() {
        return listLoadTask != null && listLoadTask.getStatus().equals(AsyncTask.Status.RUNNING);
    }

    private void cancelListLoad() {
        if (isListLoading()) {
            listLoadTask.cancel(true);

            hideProgress();
        }
    }

    /***** Helpers *****/

    private void showBitmap(String path) {
        if (resumed) {
            // The bitmap is decoded from its path on every call, so each animation frame reads its
            // file again. A paused fragment skips the decode.
            bitmap = DataUtils.loadBitmap(path);
            imageView.setImageBitmap(bitmap);
        }
    }

    private void hideProgress() {
        // getActivity() is the host activity; null once detached.
        if (resumed && getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /***** Bitmap download loading *****/

    @Override
    public void onStart(String mediaLength) {
        if (resumed) {
            // mediaLength is shown as the progress message under the downloading title.
            listener.showProgress(getString(R.string.dialog_bitmapview_progress_downloading), mediaLength);
        }
    }

    @Override
    public void onProgress(String progress) {
        if (resumed) {
            listener.showProgress(getString(R.string.dialog_bitmapview_progress_downloading), progress);
        }
    }

    @Override
    public void onFrameDownloaded(String framePath) { // a frame handed over while the download runs
        // Frames that arrive during the download are drawn at once, under the current zoom matrix.
        showBitmap(framePath);
    }

    /***** Animation url loading *****/

    @Override
    public void onSuccess(List<String> urls) {
        // Marked as loaded before the emptiness check. loadImage also requires a non-empty urls,
        // so a refresh after an empty list downloads again.
        urlsLoaded = true;
        if (resumed) {
            listener.showProgress("", "");
        }

        if (ValueChecks.isNotEmpty(urls)) {
            // urls is replaced only by a non-empty list, so an empty result leaves the earlier
            // list in place.
            this.urls = urls;
            startListLoad();
        } else {
            onFailure();
        }
    }

    @Override
    public void onFailure() {
        if (resumed) {
            // While paused, failures are dropped without telling the listener.
            listener.showProgress("", "");
            listener.onLoadError();
        }
    }

    /***** Animation frame loading *****/

    @Override
    public void onFrame(String framePath) { // animated frame
        showBitmap(framePath);
    }

    @Override
    public void onRestart() {
        // Only while paused are both tasks cancelled, which stops frames loading in the
        // background. While resumed, the call changes nothing.
        if (!resumed) {
            resetLoads();
        }
    }

    /***** Image Touch Zoom *****/

    private void updateImage() {
        // initial image scaling
        if (viewWidth > 0 && viewHeight > 0 && !TextUtils.isEmpty(bitmapPath)) {

            // Runs only with a measured view and a path. Each branch below uses one scale for both
            // axes so the aspect ratio is kept, sets minScale to the fitted scale and sets
            // maxScale to five times it.
            bitmap = DataUtils.loadBitmap(bitmapPath);

            // default to fit screen ratio
            baseMatrix.reset();
            try {
                int bWidth = bitmap.getWidth();
                int bHeight = bitmap.getHeight();

                // bitmap smaller than view
                if (bWidth < viewWidth || bHeight < viewHeight) {
                    // Reached when either side of the bitmap is smaller than the view, and the
                    // larger gap decides the fitted axis. A 1080x1920 view with an 800x600 bitmap
                    // gives widthGap 280 and heightGap 1320, so it fits vertically with scale
                    // 1920/600 = 3.2, minScale 3.2 and maxScale 16. Equal gaps match neither
                    // branch, which leaves the identity matrix and the previous scale limits.
                    int widthGap = viewWidth - bWidth;
                    int heightGap = viewHeight - bHeight;

                    if (heightGap > widthGap) { // fit vertical
                        float wRatio = (float) viewHeight / bHeight;
                        float hRatio = (float) viewHeight / bHeight;
                        minScale = wRatio;
                        maxScale = wRatio * 5;

                        baseMatrix.postScale(wRatio, hRatio);
                        imageView.setImageMatrix(baseMatrix);

                    } else if (widthGap > heightGap) { // fit horizontal
                        float wRatio = (float) viewWidth / bWidth;
                        float hRatio = (float) viewWidth / bWidth;
                        minScale = wRatio;
                        maxScale = wRatio * 5;

                        baseMatrix.postScale(wRatio, hRatio);
                        imageView.setImageMatrix(baseMatrix);
                    }
                }
                // bitmap larger than view
                else if (bWidth > viewWidth && bHeight > viewHeight) {

                    // view wider than tall
                    if (viewWidth > viewHeight) { // fit width
                        // When both sides are larger, the view's longer axis is fitted. A
                        // 1920x1080 view with a 4000x3000 bitmap scales by 1920/4000 = 0.48, which
                        // leaves a height of 1440, taller than the view.
                        float wRatio = (float) viewWidth / bWidth;
                        float hRatio = (float) viewWidth / bWidth;
                        minScale = wRatio;
                        maxScale = wRatio * 5;

                        baseMatrix.postScale(wRatio, hRatio);
                        imageView.setImageMatrix(baseMatrix);

                        // view taller than wide
                    } else if (viewWidth < viewHeight) { // fit height
                        float wRatio = (float) viewHeight / bHeight;
                        float hRatio = (float) viewHeight / bHeight;
                        minScale = wRatio;
                        maxScale = wRatio * 5;

                        baseMatrix.postScale(wRatio, hRatio);
                        imageView.setImageMatrix(baseMatrix);

                        // square view
                    } else {
                        // In a square view the shorter bitmap side fills the view. With a
                        // 1000x1000 view and a 3000x2000 bitmap the scale is 0.5, and the
                        // 1500-pixel width overflows.
                        if (bWidth > bHeight) { // fit height
                            float wRatio = (float) viewHeight / bHeight;
                            float hRatio = (float) viewHeight / bHeight;
                            minScale = wRatio;
                            maxScale = wRatio * 5;

                            baseMatrix.postScale(wRatio, hRatio);
                            imageView.setImageMatrix(baseMatrix);

                        } else { // fit width
                            float wRatio = (float) viewWidth / bWidth;
                            float hRatio = (float) viewWidth / bWidth;
                            minScale = wRatio;
                            maxScale = wRatio * 5;

                            baseMatrix.postScale(wRatio, hRatio);
                            imageView.setImageMatrix(baseMatrix);
                        }
                    }

                } else { // bitmap matches the view in one dimension, keep original scale
                    // For example, a 1080x2500 bitmap in a 1080x1920 view: no side is smaller and
                    // the widths are equal, so it lands here at scale 1.
                    minScale = 1;
                    maxScale = 5;

                    baseMatrix.postScale(1, 1);
                    imageView.setImageMatrix(baseMatrix);
                }

                imageView.setImageBitmap(bitmap);
                // Gestures are enabled here, in the same pass that records the image size and
                // imageBounds used by the pan clamping.
                imageView.setOnTouchListener(this);

                // save bitmap width and height for later math
                imageWidth = imageView.getDrawable().getIntrinsicWidth();
                imageHeight = imageView.getDrawable().getIntrinsicHeight();
                // The ImageView's own rectangle in its coordinates; pan clamping keeps the image
                // tied to this area.
                imageBounds = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
            } catch (Exception e) {
                // Any exception in the fitting steps is logged, and listener.onLoopStateChanged
                // below still runs.
                Logger.logException(e);
            }

            listener.onLoopStateChanged();
        } else { // fragment not ready
            Logger.logMessage(TAG, "fragment not ready - skipping setBitmap");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        PointerAccessor pointerAccessor = PointerAccessor.wrap(event);
        ImageView imageView = (ImageView) view;

        //noinspection ResourceType
        switch (pointerAccessor.getAction() & MotionEvent.ACTION_MASK) {
            // first finger down only
            case MotionEvent.ACTION_DOWN:
                // Snapshot of the matrix at touch start. Each move rebuilds baseMatrix from it
                // plus the total offset from startPoint, so per-event deltas do not pile up.
                savedMatrix.set(baseMatrix);
                startPoint.set(pointerAccessor.getX(), pointerAccessor.getY());
                mode = MODE_DRAG;
                break;
            // first finger lifted
            case MotionEvent.ACTION_UP:
            // second finger lifted
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture. A finger left on the screen does not pan
                // again until a new ACTION_DOWN.
                mode = MODE_NONE;
                break;
            // second finger down
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(pointerAccessor);
                // A pinch starts only when the fingers are more than 10 pixels apart, which also
                // keeps the divisor of newDistance / oldDistance above 10.
                if (oldDistance > 10f) {
                    savedMatrix.set(baseMatrix);
                    midPoint(midPoint, pointerAccessor);
                    mode = MODE_ZOOM;
                }
                break;
            // move gesture
            case MotionEvent.ACTION_MOVE:
                // one finger pan gesture
                if (mode == MODE_DRAG) {
                    baseMatrix.set(savedMatrix);
                    translate(pointerAccessor.getX(), pointerAccessor.getY());
                }
                // pinch zooming gesture
                else if (mode == MODE_ZOOM) {
                    float newDistance = spacing(pointerAccessor);
                    if (newDistance > 10f) {
                        baseMatrix.set(savedMatrix);
                        // curScale is read after the reset to savedMatrix, so the clamp limits the
                        // final scale. With curScale 2, maxScale 4 and a ratio of 3, tScale
                        // becomes 4 / 2 = 2, giving exactly 4.
                        float tScale = newDistance / oldDistance;
                        baseMatrix.getValues(matrixValues);
                        float curScale = matrixValues[Matrix.MSCALE_X];

                        // allow scale in bounds
                        if (tScale * curScale > maxScale) {
                            tScale = maxScale / curScale;
                        } else if (tScale * curScale < minScale) {
                            tScale = minScale / curScale;
                        }

                        // Scaling about the finger midpoint keeps the point between the fingers
                        // fixed on screen.
                        baseMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);

                        // check for need to re-center after scaling
                        dragImage(pointerAccessor);
                    }
                }
                break;
        }
        // Applied for every event, including events that left baseMatrix unchanged.
        imageView.setImageMatrix(baseMatrix);

        // Returning true consumes the event, which keeps the later MOVE and UP events of the
        // gesture coming to this listener.
        return true;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(PointerAccessor pointerAccessor) {
        // Euclidean distance between pointers 0 and 1, so (0,0) and (30,40) give 50. It is called
        // only in the POINTER_DOWN case and in ZOOM mode, when a second pointer is down.
        float x = pointerAccessor.getX(0) - pointerAccessor.getX(1);
        float y = pointerAccessor.getY(0) - pointerAccessor.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, PointerAccessor pointerAccessor) {
        float x = pointerAccessor.getX(0) + pointerAccessor.getX(1);
        float y = pointerAccessor.getY(0) + pointerAccessor.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Given an image on a translated matrix, fix its position after pan moves
     */
    private void translate(float newX, float newY) {
        baseMatrix.getValues(matrixValues);

        float transY = matrixValues[Matrix.MTRANS_Y];
        float transX = matrixValues[Matrix.MTRANS_X];
        float startScale = matrixValues[Matrix.MSCALE_X];

        float imageHeight = this.imageHeight * startScale;
        float imageWidth = this.imageWidth * startScale;

        // Offset of the finger from where the pan began, applied on top of the matrix reset to
        // savedMatrix.
        float tX = newX - startPoint.x;
        float tY = newY - startPoint.y;

        // keep image within bounds
        float imageX = transX + tX;
        float imageY = transY + tY;

        RectF imageRect = new RectF(imageX, imageY, imageX + imageWidth, imageY + imageHeight);
        // Min and max pick the edge gap that needs fixing, whether the image is larger or smaller
        // than the bounds. With bounds 0..1000 wide, scaled width 1500, transX -100 and tX 300,
        // the image would span 200..1700. leftDiff is -700 and rightDiff is -200, so tX drops by
        // 200 to 100 and the left edge lands on 0.
        float topDiff = Math.min(imageBounds.bottom - imageRect.bottom, imageBounds.top - imageRect.top);
        float bottomDiff = Math.max(imageBounds.bottom - imageRect.bottom, imageBounds.top - imageRect.top);

        float leftDiff = Math.min(imageBounds.left - imageRect.left, imageBounds.right - imageRect.right);
        float rightDiff = Math.max(imageBounds.left - imageRect.left, imageBounds.right - imageRect.right);

        // A positive topDiff or leftDiff pushes the image down or right. A negative bottomDiff or
        // rightDiff pulls it up or left.
        if (topDiff > 0) {
            tY += topDiff;
        }
        if (bottomDiff < 0) {
            tY += bottomDiff;
        }
        if (leftDiff > 0) {
            tX += leftDiff;
        }
        if (rightDiff < 0) {
            tX += rightDiff;
        }

        baseMatrix.postTranslate(tX, tY);
    }

    /**
     * Given an image on a scaled matrix, fix its position after scale moves
     */
    private void dragImage(PointerAccessor pointerAccessor) {
        baseMatrix.getValues(matrixValues);

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        float startScale = matrixValues[Matrix.MSCALE_X];

        // determine image size at start scale
        float imageWidth = this.imageWidth * startScale;
        float imageHeight = this.imageHeight * startScale;

        // determine drag boundaries inside image
        float maxX = imageWidth - viewWidth;
        // maxX and maxY are how far the scaled image exceeds the view. transX must lie between
        // -maxX and 0, and transY between -maxY and 0, compared after rounding so fractions below
        // half a pixel do not count.
        float maxY = imageHeight - viewHeight;

        // check whether the image lies within its drag bounds
        boolean isWithinDragBounds = true;
        if (Math.round(transX) > 0 || Math.round(transX) < Math.round(-(maxX))) {
            isWithinDragBounds = false;
        }
        if (Math.round(transY) > 0 || Math.round(transY) < Math.round(-(maxY))) {
            isWithinDragBounds = false;
        }

        // When out of bounds, the same clamp as in translate is applied, using the offset of
        // pointerAccessor.getX and getY from startPoint, which was set at ACTION_DOWN.
        if (!isWithinDragBounds) {

            float x = pointerAccessor.getX();
            float y = pointerAccessor.getY();
            float tX = x - startPoint.x;
            float tY = y - startPoint.y;

            // keep image within bounds
            float imageX = transX + tX;
            float imageY = transY + tY;

            RectF imageRect = new RectF(imageX, imageY, imageX + imageWidth, imageY + imageHeight);
            float topDiff = Math.min(imageBounds.bottom - imageRect.bottom, imageBounds.top - imageRect.top);
            float bottomDiff = Math.max(imageBounds.bottom - imageRect.bottom, imageBounds.top - imageRect.top);

            float leftDiff = Math.min(imageBounds.left - imageRect.left, imageBounds.right - imageRect.right);
            float rightDiff = Math.max(imageBounds.left - imageRect.left, imageBounds.right - imageRect.right);

            if (topDiff > 0) {
                tY += topDiff;
            }
            if (bottomDiff < 0) {
                tY += bottomDiff;
            }
            if (leftDiff > 0) {
                tX += leftDiff;
            }
            if (rightDiff < 0) {
                tX += rightDiff;
            }

            baseMatrix.postTranslate(tX, tY);
        }
        // within drag bounds - do nothing
    }

    /***** Interfaces *****/

    public interface ZoomFragmentListener {
        /**
         * showProgress with empty strings clears progress, onLoopStateChanged follows each fit in
         * updateImage, and onLoadError reports a failed or empty frame list.
         */
        public void showProgress(String title, String message);

        public void onLoopStateChanged();

        public void onLoadError();
    }

    /***** Fields *****/

    private int viewWidth;
    /**
     * Both sizes are captured once in the first global layout. They are zero until then, which
     * keeps updateImage from fitting.
     */
    private int viewHeight;

    /**
     * Limits on MSCALE_X during a pinch. updateImage sets them, and they are zero before the first
     * fit.
     */
    private float maxScale;
    private float minScale;

    // bitmap stats for later matrix math
    private float imageWidth;
    private float imageHeight;
    private RectF imageBounds;
    private final int edgePaddingX = 20;
    private final int edgePaddingY = 20;

    /**
     * baseMatrix is the live matrix shown by imageView, and savedMatrix holds its state at the
     * start of each gesture.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    private final int MODE_NONE = 0;
    private final int MODE_DRAG = 1;
    private final int MODE_ZOOM = 2;
    /**
     * DRAG after the first finger goes down, ZOOM once a second finger lands far enough away, and
     * NONE after any finger lifts.
     */
    private int mode = MODE_NONE;

    private Bitmap bitmap;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Starts at 1 and is overwritten at each POINTER_DOWN. ZOOM mode is entered only when that
     * value exceeds 10, so the scale ratio's divisor is then above 10.
     */
    private float oldDistance = 1f;
    /**
     * Scratch array reused by getValues on each matrix read, which avoids a new array per move
     * event.
     */
    private float[] matrixValues = new float[9];

}
