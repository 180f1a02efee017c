/*
 * Shows a draggable floating ball over the game activity, as one shared instance. Show inflates
 * the fn_float_ball layout into the current game activity, rebuilding it when that activity
 * changes; Hide only hides it. Dragging moves the large icon by margins kept within the screen. On
 * release, a task delayed by 2 seconds slides the icon to the nearer side edge and then swaps it
 * for a small edge icon. A new press cancels those pending tasks. Tapping the large icon opens
 * FNFloatWindow, and tapping the small one brings the large icon back.
 */
package com.fensatec.libfloatwindow;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensatec.FNApplication;
import com.fensatec.FNContext;
import com.fensatec.SDKBaseView;
import com.fensatec.util.ResourceUtil;

public class FNFloatBallView {
    private static final String TAG = "FNFloatBallView";

    private ImageView icon;
    /**
     * Set on the first touch by getIconSize; 0 until then.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Screen size in pixels, set in init and used as the drag bounds and slide edges.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Raw pointer position already applied to the margins, minus any fraction not yet moved.
     */
    private float mPrevX;
    private float mPrevY;
    /**
     * Raw pointer position at the press, compared on release to tell a tap from a drag.
     */
    private float downX;
    private float downY;
    private ConstraintLayout.LayoutParams mIconLayoutParams;

    private ImageView smallIcon;
    private ConstraintLayout.LayoutParams mSmallIconLayoutParams;

    // 悬浮屏主布局对象
    private View view;

    public static FNFloatBallView getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final FNFloatBallView INSTANCE = new FNFloatBallView();
    }



    private FNFloatBallView()
    {

    }

    /**
     * new Handler() binds to the looper of the thread that creates it; here that is the touch
     * callback's thread, the main thread.
     */
    private Handler handler =null;
    private void beforeAnimation()
    {
        if(handler==null)
        {
            handler=new Handler();

        }
        // The slide starts 2000 ms after release unless a new press removes it first.
        handler.postDelayed(startBallAnimation, 2000);
    }

    private void cancelShowSamllIcon() {

        if (handler == null) return;

        handler.removeCallbacks(startBallAnimation);
        // Also drops a pending small-icon swap that the slide may already have queued.
        handler.removeCallbacks(showSamllIconRunnable);



    }

    private void getIconSize() {
        // The size is read once, on the first press, when the icon has already been laid out.
        if (iconWidth > 0) return;

        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();
    }



    private ImageView.OnTouchListener onTouchListener = new ImageView.OnTouchListener() {


        @Override
        public boolean onTouch(View arg0, MotionEvent event) {

            boolean intercept = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getIconSize();
                    cancelShowSamllIcon();
                    downX=mPrevX=event.getRawX();
                    downY=mPrevY=event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:

                    float nowX=event.getRawX();
                    float nowY=event.getRawY();

                    int delX=(int)(downX-nowX);
                    int delY=(int)(downY-nowY);

                    int delMax=Math.max( Math.abs(delX),Math.abs(delY) );

                    // Example: a release 6 px right of and 12 px below the press gives delMax 12,
                    // so it counts as a drag. Returning true on ACTION_UP keeps the view from
                    // handling the release, so the click listener does not fire; a tap returns
                    // false and opens the window.
                    if(delMax<10)
                        intercept = false;//点击
                    else
                        intercept = true;//拖动

                    beforeAnimation();

                    break;

                case MotionEvent.ACTION_MOVE:

                    float rawX = event.getRawX();
                    float rawY = event.getRawY();

                    // Example: mPrevX 100.0 and rawX 103.7 give dx 3.7. The margin grows by 3 and
                    // mPrevX becomes 103.0, so the 0.7 is added on the next move. A negative dx
                    // works the same way, since Java's % keeps the sign.
                    float dx = rawX - mPrevX;
                    float dy = rawY - mPrevY;

                    mIconLayoutParams.leftMargin+=(int) dx;
                    mIconLayoutParams.topMargin+=(int) dy;

                    // The fraction that the whole-pixel margins did not take waits for the next
                    // move.
                    mPrevX=rawX - dx % 1;
                    mPrevY=rawY - dy % 1;

                    // Keeps the whole icon on screen, so the left margin stays between 0 and
                    // mWidth - iconWidth.
                    if (mIconLayoutParams.leftMargin < 0)
                        mIconLayoutParams.leftMargin = 0;

                    if (mIconLayoutParams.leftMargin > mWidth - iconWidth)
                        mIconLayoutParams.leftMargin = mWidth- iconWidth;

                    if (mIconLayoutParams.topMargin < 0)
                        mIconLayoutParams.topMargin = 0;
                    if (mIconLayoutParams.topMargin > mHeight - iconHeight)
                        mIconLayoutParams.topMargin = mHeight -iconHeight;

                    icon.setLayoutParams(mIconLayoutParams);
                    mPrevX = rawX - dx % 1;
                    mPrevY = rawY - dy % 1;

                    break;
                default:
                    break;
            }


            return  intercept;

        }


    };


    // Slides the ball to the nearest screen edge, then shows the small icon there
    private Runnable startBallAnimation=new Runnable() {
            @Override
            public void run() {
                // Example: mWidth 1080 and leftMargin 600 give r 0.56, so the icon slides to 1080
                // - iconWidth; leftMargin 400 gives r 0.37, so it slides to 0.
                float l = mIconLayoutParams.leftMargin;
                float r = l / mWidth;
                float edgeX = 0;
                if (r >= 0.5) edgeX = mWidth - iconWidth;

                ValueAnimator animator = ValueAnimator.ofFloat(l, edgeX);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Float f = (Float) valueAnimator.getAnimatedValue();
                        mIconLayoutParams.leftMargin = f.intValue();
                        icon.setLayoutParams(mIconLayoutParams);
                        // The animation's last value is exactly the edge, so the small-icon swap
                        // is queued 100 ms after the ball reaches it.
                        if (f == 0 || f == mWidth - iconWidth) {
                            handler.postDelayed(showSamllIconRunnable, 100);
                        }
                    }
                });
                animator.start();
            }
        };


    private Runnable showSamllIconRunnable = new Runnable() {
        @Override
        public void run() {
            // A left margin of 0 means the left edge. Otherwise the small icon is mirrored by a
            // 180° Y rotation and placed flush right, at the ball's height.
            if (mIconLayoutParams.leftMargin == 0)
            {
                smallIcon.setRotationY(0);
                mSmallIconLayoutParams.leftMargin = 0;
            }
            else
            {
                smallIcon.setRotationY(180);
                mSmallIconLayoutParams.leftMargin = mWidth - smallIcon.getWidth();
            }
            mSmallIconLayoutParams.topMargin = mIconLayoutParams.topMargin;
            smallIcon.setLayoutParams(mSmallIconLayoutParams);

            smallIcon.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        }
    };


    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
    /**
     * Runs the callback at once on the main thread; from any other thread it is posted to the main
     * looper and runs later.
     */
    public static void postMainThread(SDKBaseView.MainTheardCallback mainTheardCallback) {
        if (isMainThread()) {
            mainTheardCallback.run();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                mainTheardCallback.run();
            });
        }
    }

    public void Show() {
        // A recreated game activity needs its own ball; the old one went with the old activity.
        if (view == null || view.getContext() != FNContext.getInstance().getGameActivity()) {
            // Clearing the field is needed because init returns early while view is set.
            view = null;
            init();
        }
        view.setVisibility(View.VISIBLE);
    }

    public void Hide() {
        if (view == null) return;

        view.setVisibility(View.GONE);
    }

    private void init()
    {
        // Keeps a second call from inflating and adding another ball.
        if (view != null) return;

        Activity act = FNContext.getInstance().getGameActivity();
        int layoutId = ResourceUtil.getResourcesIdByName(act, "layout", "fn_float_ball");
        view = LayoutInflater.from(act).inflate(layoutId, null);
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // fullscreen width and height
        viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        rect.bottom = 0;
        rect.top = 0;
        view.layout(rect.left, rect.top, rect.right, rect.bottom);

        // Called off the main thread, the view is added later. The lookups below still work, since
        // they search the inflated view itself.
        postMainThread(() -> FNContext.getInstance().getGameActivity().addContentView(view, viewParams));

        DisplayMetrics dm = FNApplication.getAppContext().getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        icon= getControl("fn_fl_icon");
        smallIcon=getControl("fn_fl_sicon");

        mIconLayoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
        mSmallIconLayoutParams = (ConstraintLayout.LayoutParams) smallIcon.getLayoutParams();

        // clicking the icon shows the float window
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FNFloatWindow.Show();
            }
        });
        /**
         * show large icon
         */
        smallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smallIcon.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);

            }
        });

        icon.setOnTouchListener(onTouchListener);

    }

    /**
     * Returns null when the id name resolves to 0. The cast to the caller's type is unchecked.
     * init uses both results directly, so fn_fl_icon and fn_fl_sicon must exist in the layout.
     */
    protected <T> T getControl(String id) {
        Activity act = FNContext.getInstance().getGameActivity();
        int viewId = ResourceUtil.getResourcesIdByName(act, "id", id);
        if (viewId == 0) {
            return null;
        }
        return (T) view.findViewById(viewId);
    }
}
