/*
 * Builds a ListView that adds three gestures on top of ordinary scrolling: pull down at the top to
 * refresh, a footer that loads more either on tap or when scrolling stops at the end, and a left
 * swipe on a row that slides it aside to expose a delete area. The header and footer are built in
 * code. The header is hidden by a negative top padding equal to its measured height and revealed
 * by shrinking that padding as the finger moves. Touches pass first through dispatchTouchEvent,
 * which handles the row swipe, then onTouchEvent drives the header states. Callers register
 * listeners, which turn the features on, and must call onRefershComplete or onLoadMoreComplete
 * when their work ends, because the header and footer stay busy until then.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The list is also its own scroll listener, so onScroll can track which positions are visible;
 * setting another scroll listener from outside replaces this one and stops footer tracking.
 */
public class SlideDeletePullToFershAndLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this before it is applied as header padding. With a 60 px header
     * the finger must move 180 px down before 180 / 3 = 60 reaches the release threshold.
     */
    private static final int RATIO = 3;// 实际的padding的距离与界面上偏移距离的比例

    /**
     * Shown and hidden through its top padding rather than its visibility.
     */
    private LinearLayout mHeadView;

    private LinearLayout mFootView;

    private TextView tv_tips;

    private TextView tv_lastedUpdate;

    private ImageView iv_arrow;

    private ProgressBar mProgressBar;

    private RotateAnimation clockwise_anim;// 顺时针旋转动画

    private RotateAnimation counterClockwise_anim;// 逆时针旋转动画

    /**
     * Header state codes: a pull moves DONE to PULL_TO_REFRESH to RELEASE_TO_REFRESH, and lifting
     * in RELEASE_TO_REFRESH moves to REFRESHING, which only onRefershComplete leaves.
     */
    private static final int DONE = 3;// 刷新完成
    private static final int PULL_TO_REFRESH = 1;// 下拉刷新
    private static final int RELEASE_TO_REFRESH = 0;// 松开刷新
    private static final int REFRESHING = 2;// 正在刷新

    /**
     * While it is PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING, dispatchTouchEvent skips row
     * swiping on down and move events.
     */
    private int mHeadState;// 头部状态
    /**
     * FOOTER_LOADING blocks further load requests and, while load more is on, also the pull
     * handling in onTouchEvent.
     */
    private int mFootState;// 底部状态
    private static final int FOOTER_LOADING = 1;// 加载中
    private static final int FOOTER_MANUAL_LOAD_DONE = 2;// 手动加载完毕
    private static final int FOOTER_AUTO_LOAD_DONE = 3;// 自动加载完毕
    private ProgressBar mFooter_progressbar;
    private TextView tv_loadMore;

    /**
     * Set once a touch is seen while position 0 is first visible, and cleared on ACTION_UP; pull
     * distance is measured only while it is true.
     */
    private boolean mIsRecored;// 是否已记录startY

    private int mHeadViewHeight;// head的高度

    /**
     * Y where the pull began; every pull distance is tempY - startY.
     */
    private int startY;

    /**
     * Set on entering RELEASE_TO_REFRESH so that a later drop back to PULL_TO_REFRESH plays
     * counterClockwise_anim once.
     */
    private boolean mIsBack;// 是否回滚

    private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";

    /**
     * Raw firstVisibleItem from onScroll, so 0 means the header row is the first one visible;
     * onTouchEvent starts a pull only at 0.
     */
    private int mFirstItemIndex;// ListView当前第一个可见项在adapte中对应的索引位置，屏幕中第一个可见列表项的index

    /**
     * Both this and mCount have two subtracted in onScroll, so they are equal exactly when the
     * last visible position is the last position in the list.
     */
    private int mLastItemIndex;// ListView中最后一个可见项在adpter中对应的索引位置
    private int mCount;// ListView中所有的item的数量
    private boolean mEnoughCount;// ListView中所显示的item是否已经超过了整个ListView的高度，true:已经超过了，false：没超过
    /**
     * Besides the setters, onScroll rewrites this on each scroll once a footer exists: false when
     * all rows fit on screen, true otherwise.
     */
    private boolean mCanLoadMore = false;// 是否可以加载更多数据，如果需要加载更多则需要开启此功能
    /**
     * Turned on by setOnRefershListener; when false, onTouchEvent hands touches straight to
     * ListView.
     */
    private boolean mCanRefresh = false;// mCanRefresh값이 true일때만, 리스트가 새로고침가능
    /**
     * Read when the footer is added, when a load completes and when scrolling stops. True makes an
     * idle stop at the end call loadMore; false only shows the tap prompt.
     */
    private boolean mIsAutoLoadMore = false;// 是否自动加载更多
    /**
     * Acted on only in onRefershComplete.
     */
    private boolean mIsMoveToFirstItemAfterRefresh = false;// 是否在刷新后使ListView直接跳到首部，即mFirstItemIndex=0
    /**
     * Acted on in onWindowFocusChanged.
     */
    private boolean mIsDoRefreshOnUIChanged = false;// 是否在窗口获得焦点时自动刷新数据
    private onLoadMoreListener onLoadMoreListener;
    private onRefershListener onRefershListener;

    public boolean ismCanLoadMore() {
        return mCanLoadMore;
    }

    /**
     * Adds the footer only when none exists yet, so repeated calls never stack footers. Passing
     * false leaves the footer in place until onScrollStateChanged removes it.
     */
    public void setmCanLoadMore(boolean mCanLoadMore) {
        this.mCanLoadMore = mCanLoadMore;
        if (mCanLoadMore && this.getFooterViewsCount() == 0) {
            addFootView();
        }
    }

    /**
     * Builds the footer row in code: a small spinner that stays hidden until loading and a
     * tappable label. Its starting state comes from mIsAutoLoadMore at the moment it is added.
     */
    private void addFootView() {
        mFootView = new LinearLayout(getContext());
        mFootView.setPadding(dip2px(getContext(), 15), dip2px(getContext(), 15), dip2px(getContext(), 15),
                dip2px(getContext(), 15));
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setOrientation(LinearLayout.HORIZONTAL);
        // Plain LayoutParams here resolves to the list's own AbsListView.LayoutParams, the type
        // the list uses for its rows; the children below use LinearLayout.LayoutParams instead.
        LayoutParams mFootView_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFootView.setLayoutParams(mFootView_lp);

        mFooter_progressbar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmallInverse);
        android.widget.LinearLayout.LayoutParams mFooter_progressbar_lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mFooter_progressbar.setLayoutParams(mFooter_progressbar_lp);
        mFooter_progressbar.setIndeterminate(true);
        mFooter_progressbar.setVisibility(View.GONE);

        tv_loadMore = new TextView(getContext());
        tv_loadMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_loadMore.setGravity(Gravity.CENTER);
        android.widget.LinearLayout.LayoutParams tv_loadMore_lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tv_loadMore_lp.leftMargin = dip2px(getContext(), 10);
        tv_loadMore.setLayoutParams(tv_loadMore_lp);
        tv_loadMore.setText("加载更多");
        tv_loadMore.setTextColor(Color.BLACK);

        mFootView.addView(mFooter_progressbar);
        mFootView.addView(tv_loadMore);
        mFootView.setVisibility(View.VISIBLE);

        // A tap starts loading unless a load is already running or, when refresh is on, the header
        // is refreshing, so this path never starts a load during a refresh.
        tv_loadMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCanLoadMore) {
                    if (mCanRefresh) {
                        if (mFootState == FOOTER_LOADING || mHeadState == REFRESHING) {
                            return;
                        }
                        mFootState = FOOTER_LOADING;
                        loadMore();
                    } else {
                        if (mFootState == FOOTER_LOADING) {
                            return;
                        }
                        mFootState = FOOTER_LOADING;
                        loadMore();
                    }
                }
            }
        });
        // Once the footer is added, getFooterViewsCount is nonzero, and that keeps the setters
        // from adding a second footer.
        this.addFooterView(mFootView);
        if (mIsAutoLoadMore) {
            mFootState = FOOTER_AUTO_LOAD_DONE;
        } else {
            mFootState = FOOTER_MANUAL_LOAD_DONE;
        }
    }

    public onRefershListener getOnRefershListener() {
        return onRefershListener;
    }

    /**
     * A null listener is ignored and does not turn refresh off; setmCanRefresh(false) does that.
     */
    public void setOnRefershListener(onRefershListener onRefershListener) {
        if (onRefershListener != null) {
            this.onRefershListener = onRefershListener;
            mCanRefresh = true;
        }
    }

    public onLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    /**
     * Registering a listener also turns load more on and adds the footer if it is missing; null is
     * ignored.
     */
    public void setOnLoadMoreListener(onLoadMoreListener onLoadMoreListener) {
        if (onLoadMoreListener != null) {
            this.onLoadMoreListener = onLoadMoreListener;
            mCanLoadMore = true;
            if (mCanLoadMore && this.getFooterViewsCount() == 0) {
                addFootView();
            }
        }
    }

    /**
     * Shows the spinner and loading text, then calls the listener on the calling thread, which for
     * touch and scroll callbacks is the UI thread. It throws a RuntimeException when no listener
     * is set, so a footer turned on with setmCanLoadMore needs a listener before it is tapped or
     * reached.
     */
    private void loadMore() {
        if (onLoadMoreListener != null) {
            mFooter_progressbar.setVisibility(View.VISIBLE);
            tv_loadMore.setVisibility(View.VISIBLE);
            tv_loadMore.setText("加载中");
            onLoadMoreListener.onLoadMore();
        } else {
            throw new RuntimeException("the onLoadMoreListener is be null");
        }
    }

    /**
     * Same contract as loadMore: it throws when no refresh listener is registered, which
     * doRefershOnUIChanged would hit if it ran before setOnRefershListener.
     */
    private void onRefersh() {
        if (onRefershListener != null) {
            onRefershListener.onRefersh();
        } else {
            throw new RuntimeException("the onRefershListener is be null");
        }
    }

    /**
     * The load listener calls this when its load ends. It returns the footer to its idle prompt,
     * which re-enables the taps and automatic loads that FOOTER_LOADING blocked.
     */
    public void onLoadMoreComplete() {
        mFootState = mIsAutoLoadMore ? FOOTER_AUTO_LOAD_DONE : FOOTER_MANUAL_LOAD_DONE;
        changeFootViewByState();
    }

    /**
     * Ends REFRESHING. DONE hides the header again by restoring the negative padding, the
     * timestamp is updated and, if enabled, the list jumps to position 0.
     */
    public void onRefershComplete() {
        mHeadState = DONE;
        tv_lastedUpdate.setText("最近更新:" + new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA).format(new Date()));// 更新时间的时候一定要设置语言范围，不然不同的国家可能会出现不同的结果
        changeHeadViewByState();
        if (mIsMoveToFirstItemAfterRefresh) {
            mFirstItemIndex = 0;
            setSelection(0);
        }
    }

    public boolean ismCanRefresh() {
        return mCanRefresh;
    }

    /**
     * Turning this on without a listener makes a completed pull throw in onRefersh.
     */
    public void setmCanRefresh(boolean mCanRefresh) {
        this.mCanRefresh = mCanRefresh;
    }

    public boolean ismIsAutoLoadMore() {
        return mIsAutoLoadMore;
    }

    public void setmIsAutoLoadMore(boolean mIsAutoLoadMore) {
        this.mIsAutoLoadMore = mIsAutoLoadMore;
    }

    public boolean ismIsMoveToFirstItemAfterRefresh() {
        return mIsMoveToFirstItemAfterRefresh;
    }

    public void setmIsMoveToFirstItemAfterRefresh(boolean mIsMoveToFirstItemAfterRefresh) {
        this.mIsMoveToFirstItemAfterRefresh = mIsMoveToFirstItemAfterRefresh;
    }

    public boolean ismIsDoRefreshOnUIChanged() {
        return mIsDoRefreshOnUIChanged;
    }

    /** 是否在窗口获取焦点后进行刷新 */
    public void setmIsDoRefreshOnUIChanged(boolean mIsDoRefreshOnUIChanged) {
        this.mIsDoRefreshOnUIChanged = mIsDoRefreshOnUIChanged;
    }

    /**
     * Each constructor ends in init, so the header views exist before any setter or setAdapter
     * runs; setAdapter writes to the header's timestamp view.
     */
    public SlideDeletePullToFershAndLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public SlideDeletePullToFershAndLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideDeletePullToFershAndLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** 是否正在显示删除 */
    private boolean isShowDelete;
    /** 手指按动的item的view */
    private View mDownView;
    /** 手指按动的item的position */
    private int mPosition;

    /** 手指横向滑动的距离 */
    private float slideX;
    /** touchSlop是系统所能识别的被认为是滑动的最小距离 */
    private int mSlop;
    /** 获取手指滑动速度 */
    private VelocityTracker mVelocityTracker;
    /** 按下X */
    private float mDownx;
    /** 按下Y */
    private float mDownY;
    /** 删除宽度 */
    private int deleteViewWidth;
    /** 手指按动的item宽度 */
    private int mDownViewWidth;

    /**
     * Sets the delete area to 100 dp and the swipe threshold to the platform touch slop, then
     * builds the header. The header must exist before changeHeadViewByState or setAdapter touch
     * its views.
     */
    private void init(Context context) {
        deleteViewWidth = DensityUtils.dp2px(context, 100);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        // A cache colour hint of 0 is transparent, so no solid fill is drawn behind rows while
        // scrolling.
        setCacheColorHint(0);
        setOnLongClickListener(null);
        addHeadView();
        setOnScrollListener(this);
        // Passing 0 selects the default 250 ms rotation.
        initPullRefershAnim(0);
    }

    /**
     * Builds the two arrow flips: 0 to -180 degrees when the pull is far enough, and back again
     * when it is not. fillAfter keeps the arrow at its end angle, and any time of 0 or less
     * becomes 250 ms.
     */
    private void initPullRefershAnim(int time) {
        if (time <= 0) {
            time = 250;
        }
        LinearInterpolator mLinearInterpolator = new LinearInterpolator();
        clockwise_anim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        clockwise_anim.setDuration(time);
        clockwise_anim.setFillAfter(true);
        clockwise_anim.setInterpolator(mLinearInterpolator);
        counterClockwise_anim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        counterClockwise_anim.setDuration(time);
        counterClockwise_anim.setFillAfter(true);
        counterClockwise_anim.setInterpolator(mLinearInterpolator);
    }

    /**
     * Measures the header before it is attached, because no layout has run yet, and uses that
     * height both as the hidden offset and as the pull threshold. For a 60 px header the top
     * padding becomes -60, which moves its whole content above the list's top edge.
     */
    private void addHeadView() {
        mHeadView = new LinearLayout(getContext());
        mHeadView.setGravity(Gravity.CENTER_VERTICAL);
        mHeadView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams ll_base_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mHeadView.setLayoutParams(ll_base_lp);

        RelativeLayout rl_head_contentLayout = new RelativeLayout(getContext());
        rl_head_contentLayout.setPadding(0, dip2px(getContext(), 8), 0, dip2px(getContext(), 8));
        LinearLayout.LayoutParams rl_base_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl_head_contentLayout.setLayoutParams(rl_base_lp);

        genericHeadContentLayout(rl_head_contentLayout);

        mHeadView.addView(rl_head_contentLayout);
        // 获取mHeadView的测量高度
        measureView(mHeadView);

        mHeadViewHeight = mHeadView.getMeasuredHeight();
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        mHeadView.invalidate();
        // False makes the header row unselectable, and the null data means it carries no item.
        addHeaderView(mHeadView, null, false);
        // DONE is applied once here so the arrow and texts start in their idle look.
        mHeadState = DONE;
        changeHeadViewByState();
    }

    /**
     * Each time the window regains focus with the flag set, a refresh starts, so coming back from
     * another screen refreshes the list.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mIsDoRefreshOnUIChanged && hasWindowFocus) {
            doRefershOnUIChanged();
        }
    }

    /**
     * 在界面显示到前台后，自动进行刷新
     */
    public void doRefershOnUIChanged() {
        // Skips the gesture and goes straight to REFRESHING, then clears the touch flags so a pull
        // in progress does not resume from its old start point.
        mHeadState = REFRESHING;
        changeHeadViewByState();
        onRefersh();
        mIsRecored = false;
        mIsBack = false;
    }

    /**
     * 根据状态来更新mHeadView
     */
    private void changeHeadViewByState() {
        // Only updates views for the current mHeadState; callers set the state first.
        // PULL_TO_REFRESH plays the reverse flip only when mIsBack shows the pull came back from
        // RELEASE_TO_REFRESH, and clears the flag so the flip plays once.
        switch (mHeadState) {
            case RELEASE_TO_REFRESH:
                mProgressBar.setVisibility(View.GONE);
                tv_lastedUpdate.setVisibility(View.VISIBLE);
                tv_tips.setVisibility(View.VISIBLE);

                tv_tips.setText("松开刷新");

                iv_arrow.setVisibility(View.VISIBLE);
                iv_arrow.clearAnimation();// 清除动画
                iv_arrow.startAnimation(clockwise_anim);// 开始动画效果
                break;
            case PULL_TO_REFRESH:
                mProgressBar.setVisibility(View.GONE);
                tv_lastedUpdate.setVisibility(View.VISIBLE);
                tv_tips.setVisibility(View.VISIBLE);
                iv_arrow.setVisibility(View.VISIBLE);
                iv_arrow.clearAnimation();
                if (mIsBack) {
                    mIsBack = false;
                    iv_arrow.clearAnimation();
                    iv_arrow.startAnimation(counterClockwise_anim);
                }
                tv_tips.setText("下拉刷新");
                break;
            case REFRESHING:
                changedStateByRefersh();
                break;
            // Restoring the full negative padding hides the header however far it had been pulled.
            case DONE:
                mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                mProgressBar.setVisibility(View.GONE);
                tv_lastedUpdate.setVisibility(View.VISIBLE);

                tv_tips.setText("下拉刷新");

                iv_arrow.clearAnimation();
                iv_arrow.setImageResource(R.drawable.arrow);
                break;
            default:
                break;
        }
    }

    /**
     * Zero top padding shows the whole header while the listener works, with the spinner taking
     * the arrow's place.
     */
    private void changedStateByRefersh() {
        mHeadView.setPadding(0, 0, 0, 0);
        mProgressBar.setVisibility(View.VISIBLE);
        iv_arrow.clearAnimation();
        iv_arrow.setVisibility(View.GONE);
        tv_tips.setText("正在刷新");
        tv_lastedUpdate.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while load more is off, because the footer may never have been built and its
     * views would be null.
     */
    private void changeFootViewByState() {
        if (!mCanLoadMore) {
            return;
        }
        switch (mFootState) {
            case FOOTER_LOADING:
                // The text check skips the update when loadMore has already switched the footer to
                // its loading look.
                if (!"加载中".equals(tv_loadMore.getText().toString().trim())) {
                    mFooter_progressbar.setVisibility(View.VISIBLE);
                    tv_loadMore.setVisibility(View.VISIBLE);
                    tv_loadMore.setText("加载中");
                }
                break;
            case FOOTER_MANUAL_LOAD_DONE:
                mFootView.setVisibility(View.VISIBLE);
                tv_loadMore.setText("点击加载");
                tv_loadMore.setVisibility(View.VISIBLE);
                mFooter_progressbar.setVisibility(View.GONE);
                break;
            case FOOTER_AUTO_LOAD_DONE:
                mFootView.setVisibility(View.VISIBLE);
                tv_loadMore.setText("更  多");
                tv_loadMore.setVisibility(View.VISIBLE);
                mFooter_progressbar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Measures a view with no parent limits. Width follows the view's own params against an
     * unspecified parent. Height is exact only for a fixed positive height and otherwise
     * unspecified, so the view reports its natural content height. Missing params become
     * MATCH_PARENT by WRAP_CONTENT.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int childHeightSpec;
        int lpHeight = lp.height;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 최초 머리내용을 구성합니다
     */
    private void genericHeadContentLayout(RelativeLayout rl_head_contentLayout) {
        // Arrow and spinner sit on the left and the texts in the centre, all inside the given
        // RelativeLayout.
        genericArrowAndProgressBar(rl_head_contentLayout);
        genericWarnAndLastedUpdate(rl_head_contentLayout);
    }

    /**
     * 최초의 화살표와 진행막대
     * @param rl_head_contentLayout
     */
    private void genericArrowAndProgressBar(RelativeLayout rl_head_contentLayout) {
        // Arrow and spinner share one FrameLayout cell, so switching their visibility swaps them
        // in place.
        FrameLayout mFrameLayout = new FrameLayout(getContext());
        RelativeLayout.LayoutParams mLayoutParams_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams_lp.leftMargin = dip2px(getContext(), 30);
        mLayoutParams_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLayoutParams_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mFrameLayout.setLayoutParams(mLayoutParams_lp);

        // arrow화살표
        iv_arrow = new ImageView(getContext());
        // These minimum sizes are raw pixels, not dp.
        iv_arrow.setMinimumHeight(50);
        iv_arrow.setMinimumWidth(70);
        FrameLayout.LayoutParams iv_arrow_lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_arrow_lp.gravity = Gravity.CENTER;
        iv_arrow.setImageResource(R.drawable.arrow);
        iv_arrow.setLayoutParams(iv_arrow_lp);

        // progressBar
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        FrameLayout.LayoutParams mProgressBar_lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mProgressBar_lp.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(mProgressBar_lp);
        mProgressBar.setVisibility(View.GONE);

        mFrameLayout.addView(iv_arrow);
        mFrameLayout.addView(mProgressBar);

        rl_head_contentLayout.addView(mFrameLayout);
    }

    /**
     * 提示文字和最近更新时间
     * @param rl_head_contentLayout
     */
    private void genericWarnAndLastedUpdate(RelativeLayout rl_head_contentLayout) {
        // Tip text sits above the timestamp, centred in the header.
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams ll_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.setLayoutParams(ll_lp);

        tv_tips = new TextView(getContext());
        LinearLayout.LayoutParams tv_tips_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_tips.setLayoutParams(tv_tips_lp);
        tv_tips.setText("松开刷新");
        tv_tips.setTextColor(Color.BLACK);
        tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        tv_lastedUpdate = new TextView(getContext());
        LinearLayout.LayoutParams tv_lastedUpdate_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_lastedUpdate_lp.topMargin = dip2px(getContext(), 6);
        tv_lastedUpdate.setLayoutParams(tv_lastedUpdate_lp);

        tv_lastedUpdate.setText("最近更新:");

        tv_lastedUpdate.setTextColor(Color.BLACK);
        tv_lastedUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        ll.addView(tv_tips);
        ll.addView(tv_lastedUpdate);
        rl_head_contentLayout.addView(ll);
    }

    /**
     * When load more is off, a visible footer is hidden and removed, which lets
     * setmCanLoadMore(true) build a fresh one later. Otherwise, when scrolling comes to rest with
     * the last position on screen and no load running, auto mode starts a load and manual mode
     * shows the tap prompt.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {// 当滑动状态改变时被调用
        if (!mCanLoadMore) {
            if (mFootView != null && mFootView.getVisibility() == View.VISIBLE) {
                mFootView.setVisibility(View.GONE);
                this.removeFooterView(mFootView);
            }
            return;
        }
        // 滑动到最后一项并停止时
        if (mLastItemIndex == mCount && scrollState == SCROLL_STATE_IDLE && mFootState != FOOTER_LOADING) {
            // 当为真时，则实现自动加载功能
            if (mIsAutoLoadMore) {
                // With refresh on, no load starts while the header is refreshing, which keeps the
                // two requests apart.
                if (mCanRefresh) {
                    if (mHeadState == REFRESHING) {
                        return;
                    }
                    mFootState = FOOTER_LOADING;
                    loadMore();
                    changeFootViewByState();
                } else {
                    mFootState = FOOTER_LOADING;
                    loadMore();
                    changeFootViewByState();
                }
            } else {// 当为假时，则显示“点击加载”
                mFootState = FOOTER_MANUAL_LOAD_DONE;
                changeFootViewByState();
            }
        }
    }

    /**
     * Example: 22 positions (header, 20 items, footer) with 10 visible from position 12 give
     * mLastItemIndex 20 and mCount 20, the at-end condition used in onScrollStateChanged. When
     * every row fits on screen, totalItemCount is not above visibleItemCount, so the footer is
     * hidden and load more stays off until the list grows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.mFirstItemIndex = firstVisibleItem;
        this.mLastItemIndex = firstVisibleItem + visibleItemCount - 2; // 减二是减去一开始的head和最末尾的foot所占去的两个item
        this.mCount = totalItemCount - 2;
        this.mEnoughCount = (totalItemCount > visibleItemCount);
        if (!mEnoughCount) {
            if (null != mFootView) {
                mFootView.setVisibility(View.GONE);
                mCanLoadMore = false;
            }
        } else {
            if (null != mFootView) {
                mCanLoadMore = true;
                mFootView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 + 0.5
     * = 23 px.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Stamps the current time into the header before binding, so the first label shows when data
     * was attached; Locale.CHINA fixes the formatting locale.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        tv_lastedUpdate.setText("最近更新:" + new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA).format(new Date()));// 更新时间的时候一定要设置语言范围，不然不同的国家可能会出现不同的结果
        super.setAdapter(adapter);
    }

    /**
     * Drives the pull-to-refresh states and then always passes the event on to ListView, so normal
     * scrolling continues. It adds nothing when refresh is off or a footer load is running.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanRefresh) {
            return super.onTouchEvent(ev);
        }

        if (mCanLoadMore) {
            if (mFootState == FOOTER_LOADING) {
                return super.onTouchEvent(ev);
            }
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Pull tracking starts only when position 0 is first visible; a second down while
                // already recorded just resets the start point.
                if (mFirstItemIndex == 0 && !mIsRecored) {// ListView当前第一个可见项是adapter中的第一项
                    mIsRecored = true;
                    startY = (int) ev.getY();
                } else if (mFirstItemIndex == 0 && mIsRecored) {
                    startY = (int) ev.getY();
                }
                break;
            }
            // On lift, a pull short of the threshold collapses back to DONE and one past it starts
            // the refresh. The flags are cleared either way so the next gesture starts fresh.
            case MotionEvent.ACTION_UP: {
                if (mHeadState != REFRESHING) {
                    if (mHeadState == DONE) {
                    }
                    if (mHeadState == PULL_TO_REFRESH) {
                        mHeadState = DONE;
                        changeHeadViewByState();
                    }
                    if (mHeadState == RELEASE_TO_REFRESH) {
                        mHeadState = REFRESHING;
                        changeHeadViewByState();
                        onRefersh();
                    }
                }

                mIsRecored = false;
                mIsBack = false;

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int tempY = (int) ev.getY();

                // A move can also start tracking, for when the list reaches the top mid-gesture;
                // distance then counts from that point.
                if (!mIsRecored && mFirstItemIndex == 0) {
                    mIsRecored = true;
                    startY = tempY;
                }

                // 不在刷新中且已记录起点时
                if (mHeadState != REFRESHING && mIsRecored) {
                    // The state checks below run in sequence on the same move, so a state changed
                    // by one block is seen by the next. For example, PULL_TO_REFRESH may fall to
                    // DONE, and the DONE block then finds no downward distance.
                    if (mHeadState == RELEASE_TO_REFRESH) {
                        int slideY;
                        // setSelection(0) keeps the list pinned at its top while the header is
                        // being pulled.
                        setSelection(0);
                        // 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
                        slideY = tempY - startY;
                        // With a 60 px header, a slideY of 150 gives 50 < 60, so the header drops
                        // back to PULL_TO_REFRESH.
                        if (((slideY) / RATIO < mHeadViewHeight) && (slideY) > 0) {
                            mHeadState = PULL_TO_REFRESH;
                            changeHeadViewByState();
                        } else if (slideY <= 0) { // 一下子推到顶了
                            mHeadState = DONE;
                            changeHeadViewByState();
                        }
                    }

                    if (mHeadState == PULL_TO_REFRESH) {
                        setSelection(0);

                        int slideY = tempY - startY;
                        // 下拉到可以进入RELEASE_TO_REFRESH的状态
                        if (slideY / RATIO >= mHeadViewHeight) {
                            mHeadState = RELEASE_TO_REFRESH;
                            mIsBack = true;
                            changeHeadViewByState();
                        } else if (slideY <= 0) { // 上推到顶了
                            mHeadState = DONE;
                            changeHeadViewByState();
                        }
                    }
                    // 还没有到达显示松开刷新的时候，DONE或者是PULL_To_REFRESH状态

                    if (mHeadState == DONE) {
                        if (tempY - startY > 0) {
                            mHeadState = PULL_TO_REFRESH;
                            changeHeadViewByState();
                        }
                    }

                    // Header padding follows the finger at one third speed. With a 60 px header
                    // and a 90 px pull, padding is -60 + 30 = -30, so half the header shows; in
                    // RELEASE_TO_REFRESH it turns positive and the header drops below its natural
                    // place.
                    if (mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
                        int slideYRadio = (tempY - startY) / RATIO;
                        if (mHeadState == PULL_TO_REFRESH) {
                            mHeadView.setPadding(0, -1 * mHeadViewHeight + slideYRadio, 0, 0);
                        }
                        if (mHeadState == RELEASE_TO_REFRESH) {
                            mHeadView.setPadding(0, slideYRadio - mHeadViewHeight, 0, 0);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Runs before onTouchEvent and handles the row swipe. While the header is pulled or
     * refreshing, down and move events skip swipe handling. A down while a row is open slides that
     * row back over 100 ms, then records the new touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mHeadState == REFRESHING || mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
                    return super.dispatchTouchEvent(ev);
                }
                if (isShowDelete && mDownView != null) {
                    ViewPropertyAnimator.animate(mDownView).translationX(0).setDuration(100).setListener(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            isShowDelete = false;
                            slideX = -1;
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }
                    }).start();
                }

                handlerActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHeadState == REFRESHING || mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
                    return super.dispatchTouchEvent(ev);
                }
                // Returns handlerActionMove's result directly, because that method already called
                // super.dispatchTouchEvent or chose not to, and the call at the end must not run a
                // second time.
                return handlerActionMove(ev);
            case MotionEvent.ACTION_UP:
                handlerActionUp(ev);
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Settles a row that was swiped but not yet open: at least half the delete width snaps it
     * fully open, and less slides it shut. At 100 dp and density 2, the delete width is 200 px and
     * the threshold is 100 px. The tracker is released on every lift.
     */
    private void handlerActionUp(MotionEvent ev) {
        if (!isShowDelete && slideX != -1) {
            if (Math.abs(slideX) >= (deleteViewWidth / 2)) {
                if (mDownView != null) {
                    ViewPropertyAnimator.animate(mDownView).translationX(-deleteViewWidth).setDuration(150).setListener(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            isShowDelete = true;
                            slideX = -1;
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {

                        }
                    }).start();
                }
            } else {
                if (mDownView != null) {
                    ViewPropertyAnimator.animate(mDownView).translationX(0).setDuration(150).setListener(new AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            isShowDelete = false;
                            slideX = -1;
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {

                        }
                    }).start();
                }
            }
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Counts a move as a swipe only when it has gone past the touch slop sideways while staying
     * within the slop vertically, and only for a row recorded on down, which a non-null tracker
     * marks. Leftward moves shift the row, clamped at the delete width; rightward moves are not
     * applied. While a row is open, swipes do not move it and other moves are swallowed so the
     * list does not scroll.
     */
    @SuppressLint("Recycle")
    private boolean handlerActionMove(MotionEvent ev) {
        boolean isConsume;
        if (mVelocityTracker == null || mDownView == null) {
            isConsume = super.dispatchTouchEvent(ev);
        } else {
            float delatX = ev.getX() - mDownx;
            float delatY = ev.getY() - mDownY;
            if (Math.abs(delatX) > mSlop && Math.abs(delatY) < mSlop) {
                if (isShowDelete) {
                } else {
                    if (delatX < 0) {// 删除
                        if (Math.abs(delatX) >= deleteViewWidth) {
                            ViewHelper.setTranslationX(mDownView, -deleteViewWidth);
                        } else {
                            ViewHelper.setTranslationX(mDownView, delatX);
                        }
                        slideX = delatX;
                    }
                }
                // A copy of the event, turned into ACTION_CANCEL, goes to ListView so it stops
                // scrolling or pressing the row while the row slides; the copy is recycled after
                // use.
                MotionEvent event = MotionEvent.obtain(ev);
                event.setAction((MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
                isConsume = super.dispatchTouchEvent(event);
                event.recycle();
            } else {
                if (!isShowDelete) {
                    isConsume = super.dispatchTouchEvent(ev);
                } else {
                    isConsume = true;
                }
            }
        }

        return isConsume;

    }

    /**
     * Records where the finger went down and which row it hit. Touches on the header, the footer
     * or empty space leave mDownView null and no tracker, which turns swiping off for that
     * gesture. getChildAt counts only on-screen rows, so the child index is the position minus the
     * first visible position.
     */
    private void handlerActionDown(MotionEvent ev) {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mDownx = ev.getX();
        mDownY = ev.getY();
        mPosition = pointToPosition((int) mDownx, (int) mDownY);
        if (mPosition == INVALID_POSITION || mPosition < getHeaderViewsCount() || mPosition >= getCount() - getFooterViewsCount()) {
            mDownView = null;
        } else {
            mDownView = getChildAt(mPosition - getFirstVisiblePosition());
            if (mDownView != null) {
                mDownViewWidth = mDownView.getWidth();
            }
            mVelocityTracker = VelocityTracker.obtain();
            mVelocityTracker.addMovement(ev);
        }

    }

    /**
     * Starts the delete animation for the row touched last; does nothing when that down was not on
     * a content row or the row has already been cleared.
     */
    public void setDownViewHeight() {
        if (mDownView != null) {
            deleteItem(mDownView, mPosition);
        }
    }

    /**
     * Runs a 100 ms animator from the row's height to 0. When it ends, the row's translation and
     * height are reset and the open state is cleared, so the row view, which ListView may reuse
     * for another item, returns to its normal shape.
     */
    private void deleteItem(final View downView, final int position) {
        final int originHeight = downView.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(originHeight, 0).setDuration(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                ViewHelper.setTranslationX(downView, 0);
                ViewGroup.LayoutParams lp = downView.getLayoutParams();
                lp.height = originHeight;
                downView.setLayoutParams(lp);
                isShowDelete = false;
                mDownView = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        animator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
            }
        });
    }

    /**
     * loadMore calls this on the UI thread after the footer shows its loading look.
     */
    public interface onLoadMoreListener {
        /**
         * 在数据加载完毕后请调用onLoadMoreComplete()
         * 该方法就在listview的尾部加载了一个loading的进度条，你需要将该方法放到线程中去实现数据的加载，以免阻塞主线程
         */
        public void onLoadMore();
    }

    /**
     * Called once per refresh, from a completed pull or from doRefershOnUIChanged, after the
     * header shows its refreshing look.
     */
    public interface onRefershListener {

        /**
         * 在数据刷新完毕后请调用onRefershComplete()，你需要在这个方法中去刷新数据
         */
        public void onRefersh();
    }
}
