/*
 * Extends ListView with a pull-down refresh header and an optional load-more footer, both built in
 * code. The constructors build the header, hidden above the list by a negative top padding equal
 * to its measured height, and register the view as its own scroll listener. Touch moves at the top
 * of the list drive the header through the pull, release and refreshing states, and releasing past
 * the threshold calls the refresh listener; the host calls onRefershComplete to hide it again. The
 * footer is added once a load-more listener is set or setmCanLoadMore is called; reaching the last
 * item (auto mode) or tapping its text calls the load-more listener, and onLoadMoreComplete
 * restores it. A pull is ignored while the footer is loading, and with refresh enabled a load is
 * not started while the header is refreshing.
 */
package com.dordatro.DordatroWashCar.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PullToFershAndLoadMoreListView extends ListView implements
		AbsListView.OnScrollListener {

	private onLoadMoreListener onLoadMoreListener;
	private onRefershListener onRefershListener;

	/**
	 * Header states; mHeadState moves among them in onTouchEvent and is rendered by
	 * changeHeadViewByState.
	 */
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	/**
	 * Footer states; the two done values differ only in the idle text shown, chosen by
	 * mIsAutoLoadMore.
	 */
	private final static int FOOTER_LOADING = 1;
	private final static int FOOTER_MANUAL_LOAD_DONE = 2;
	private final static int FOOTER_AUTO_LOAD_DONE = 3;

	// Finger travel is divided by this to get the header padding offset
	private final static int RATIO = 3;

	/**
	 * Total rows minus the header and footer, recomputed in onScroll and compared to
	 * mLastItemIndex to detect the end of the list.
	 */
	private int mCount;

	private LinearLayout mFootView;
	private LinearLayout mHeadView;

	private ProgressBar mProgressBar;
	private ProgressBar mFooter_progressbar;

	private ImageView iv_arrow;

	private TextView tv_tips;
	private TextView tv_lastedUpdate;
	private TextView tv_loadMore;

	private boolean mCanLoadMore = false;
	private boolean mCanRefresh = false;
	private boolean mIsAutoLoadMore = false;
	private boolean mIsMoveToFirstItemAfterRefresh = false;
	/**
	 * mIsBack marks that the arrow was flipped into release, so a return to pull plays the reverse
	 * rotation; mIsRecored marks that startY holds the start of the current pull.
	 */
	private boolean mIsBack;
	private boolean mIsRecored;

	/**
	 * When set, a refresh starts each time the window gains focus.
	 */
	private boolean mIsDoRefreshOnUIChanged = false;

	private int mHeadState;
	private int mFootState;

	private int mFirstItemIndex;
	private int mLastItemIndex;

	/**
	 * Measured once in addHeadView; used both as the hiding padding and as the pull distance,
	 * after dividing by RATIO, needed to reach release.
	 */
	private int mHeadViewHeight;

	/**
	 * Y of the touch where the current pull started, in view coordinates.
	 */
	private int startY;

	/**
	 * Flip the arrow between its two directions; setFillAfter keeps the final angle after each
	 * animation ends.
	 */
	private RotateAnimation clockwise_anim;
	private RotateAnimation counterClockwise_anim;

	private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";

	public PullToFershAndLoadMoreListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullToFershAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToFershAndLoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public boolean ismCanLoadMore() {
		return mCanLoadMore;
	}

	/**
	 * Adds the footer only if no footer view exists yet, so repeat calls do not stack footers.
	 */
	public void setmCanLoadMore() {
		this.mCanLoadMore = true;

		if (getFooterViewsCount() == 0) {
			addFootView();
		}
	}

	/**
	 * The initial footer state follows mIsAutoLoadMore at the time of this call, so
	 * setmIsAutoLoadMore must be called first for auto mode to apply here. Padding is 15dp per
	 * side through dip2px.
	 */
	private void addFootView() {
		mFootView = new LinearLayout(getContext());
		mFootView.setPadding(dip2px(getContext(), 15),
				dip2px(getContext(), 15), dip2px(getContext(), 15),
				dip2px(getContext(), 15));
		mFootView.setGravity(Gravity.CENTER);
		mFootView.setOrientation(LinearLayout.HORIZONTAL);

		AbsListView.LayoutParams mFootView_lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		mFootView.setLayoutParams(mFootView_lp);

		mFooter_progressbar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleSmallInverse);

		LinearLayout.LayoutParams mFooter_progressbar_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mFooter_progressbar.setLayoutParams(mFooter_progressbar_lp);

		mFooter_progressbar.setIndeterminate(true);
		mFooter_progressbar.setVisibility(View.GONE);

		tv_loadMore = new TextView(getContext());
		tv_loadMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_loadMore.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams tv_loadMore_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_loadMore_lp.leftMargin = dip2px(getContext(), 10);
		tv_loadMore.setLayoutParams(tv_loadMore_lp);

		tv_loadMore.setText("加载更多");
		tv_loadMore.setTextColor(Color.BLACK);

		mFootView.addView(mFooter_progressbar);
		mFootView.addView(tv_loadMore);
		mFootView.setVisibility(View.VISIBLE);

		tv_loadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap starts a load only when none is running, and with refresh enabled also
				// waits for any header refresh to end. The state is set to loading before loadMore
				// so a second tap is ignored.
				if (mCanLoadMore) {
					if (mCanRefresh) {
						if (mFootState != FOOTER_LOADING
								&& mHeadState != REFRESHING) {
							mFootState = FOOTER_LOADING;
							loadMore();
						}
					} else {
						if (mFootState != FOOTER_LOADING) {
							mFootState = FOOTER_LOADING;
							loadMore();
						}
					}
				}
			}
		});

		addFooterView(mFootView);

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
	 * A null listener is ignored, leaving the previous listener and flag unchanged.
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
	 * Setting a listener also enables load-more and adds the footer once.
	 */
	public void setOnLoadMoreListener(onLoadMoreListener onLoadMoreListener) {
		if (onLoadMoreListener != null) {
			this.onLoadMoreListener = onLoadMoreListener;
			mCanLoadMore = true;

			if (mCanLoadMore && (getFooterViewsCount() == 0)) {
				addFootView();
			}

		}
	}

	/**
	 * Shows the spinner and loading text before calling the listener; the footer stays in this
	 * state until the host calls onLoadMoreComplete. Throws when load-more was enabled through
	 * setmCanLoadMore without a listener.
	 */
	private void loadMore() {
		if (onLoadMoreListener == null) {
			throw new RuntimeException("the onLoadMoreListener is be null");
		}

		mFooter_progressbar.setVisibility(View.VISIBLE);
		tv_loadMore.setVisibility(View.VISIBLE);
		tv_loadMore.setText("加载中");

		onLoadMoreListener.onLoadMore();
	}

	/**
	 * Throws when a refresh is triggered without a listener, for example a pull after
	 * setmCanRefresh alone.
	 */
	private void onRefersh() {
		if (onRefershListener == null) {
			throw new RuntimeException("the onRefershListener is be null");
		}

		onRefershListener.onRefersh();
	}

	/**
	 * Called by the host when a load ends; returns the footer to the idle text for the current
	 * auto flag.
	 */
	public void onLoadMoreComplete() {
		mFootState = mIsAutoLoadMore ? FOOTER_AUTO_LOAD_DONE
				: FOOTER_MANUAL_LOAD_DONE;
		changeFootViewByState();
	}

	/**
	 * Called by the host when a refresh ends; DONE pushes the header back above the list, and the
	 * last-update text gets the current time.
	 */
	public void onRefershComplete() {
		mHeadState = DONE;

		tv_lastedUpdate.setText("最近更新:"
				+ new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA)
						.format(new Date()));
		changeHeadViewByState();

		if (mIsMoveToFirstItemAfterRefresh) {
			// mFirstItemIndex is reset together with the selection so the next touch counts as
			// being at the top without waiting for onScroll.
			mFirstItemIndex = 0;
			setSelection(0);
		}
	}

	public boolean ismCanRefresh() {
		return mCanRefresh;
	}

	public void setmCanRefresh() {
		this.mCanRefresh = true;
	}

	public boolean ismIsAutoLoadMore() {
		return mIsAutoLoadMore;
	}

	public void setmIsAutoLoadMore() {
		this.mIsAutoLoadMore = true;
	}

	public boolean ismIsMoveToFirstItemAfterRefresh() {
		return mIsMoveToFirstItemAfterRefresh;
	}

	public void setmIsMoveToFirstItemAfterRefresh() {
		this.mIsMoveToFirstItemAfterRefresh = true;
	}

	public boolean ismIsDoRefreshOnUIChanged() {
		return mIsDoRefreshOnUIChanged;
	}

	public void setmIsDoRefreshOnUIChanged() {
		this.mIsDoRefreshOnUIChanged = true;
	}

	/**
	 * Runs from every constructor; the header widgets must exist before setAdapter or
	 * onRefershComplete touch tv_lastedUpdate.
	 */
	private void init(Context context) {
		setCacheColorHint(0);
		setOnLongClickListener(null);
		addHeadView();
		setOnScrollListener(this);
		initPullRefershAnim();
	}

	private void initPullRefershAnim() {
		final int duration = 250;
		final LinearInterpolator mLinearInterpolator = new LinearInterpolator();

		clockwise_anim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		clockwise_anim.setDuration(duration);
		clockwise_anim.setFillAfter(true);
		clockwise_anim.setInterpolator(mLinearInterpolator);

		counterClockwise_anim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		counterClockwise_anim.setDuration(duration);
		counterClockwise_anim.setFillAfter(true);
		counterClockwise_anim.setInterpolator(mLinearInterpolator);
	}

	/**
	 * Builds a horizontal row holding the arrow and spinner on the left and the tips text centred,
	 * adds it as a non-selectable header, and starts it in DONE, which keeps it hidden.
	 */
	private void addHeadView() {
		mHeadView = new LinearLayout(getContext());
		mHeadView.setGravity(Gravity.CENTER_VERTICAL);
		mHeadView.setOrientation(LinearLayout.HORIZONTAL);

		AbsListView.LayoutParams ll_base_lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		mHeadView.setLayoutParams(ll_base_lp);

		RelativeLayout rl_head_contentLayout = new RelativeLayout(getContext());
		rl_head_contentLayout.setPadding(0, dip2px(getContext(), 8), 0,
				dip2px(getContext(), 8));

		LinearLayout.LayoutParams rl_base_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rl_head_contentLayout.setLayoutParams(rl_base_lp);

		genericHeadContentLayout(rl_head_contentLayout);

		mHeadView.addView(rl_head_contentLayout);

		// Hide the header above the list by its own measured height
		measureView(mHeadView);
		mHeadViewHeight = mHeadView.getMeasuredHeight();

		// Example: a measured height of 120px gives top padding -120, placing the whole row above
		// the list top.
		mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
		mHeadView.invalidate();

		addHeaderView(mHeadView, null, false);

		mHeadState = DONE;

		changeHeadViewByState();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// Only gaining focus triggers a refresh; losing focus does nothing.
		if (mIsDoRefreshOnUIChanged && hasWindowFocus) {
			doRefershOnUIChanged();
		}
	}

	/**
	 * Starts a refresh without a gesture, then clears the gesture flags so a touch in progress
	 * does not resume a pull.
	 */
	public void doRefershOnUIChanged() {
		mHeadState = REFRESHING;
		changeHeadViewByState();
		onRefersh();
		mIsRecored = false;
		mIsBack = false;
	}

	/**
	 * Renders mHeadState onto the header widgets without changing it, except that PULL_TO_REFRESH
	 * clears mIsBack after playing the reverse flip.
	 */
	private void changeHeadViewByState() {
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			tv_lastedUpdate.setVisibility(View.VISIBLE);
			tv_tips.setVisibility(View.VISIBLE);
			tv_tips.setText("松开刷新");
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.clearAnimation();
			iv_arrow.startAnimation(clockwise_anim);
			break;
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			tv_lastedUpdate.setVisibility(View.VISIBLE);
			tv_tips.setVisibility(View.VISIBLE);
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.clearAnimation();
			// Only a return from release plays the reverse rotation; an entry from DONE shows the
			// arrow unrotated.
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
		case DONE:
			// The arrow stays GONE here if a refresh hid it; the next PULL_TO_REFRESH makes it
			// visible again.
			mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
			mProgressBar.setVisibility(View.GONE);
			tv_lastedUpdate.setVisibility(View.VISIBLE);
			tv_tips.setText("下拉刷新");
			iv_arrow.clearAnimation();
			iv_arrow.setImageResource(R.drawable.arrow);
			break;
		}
	}

	private void changedStateByRefersh() {
		// Zero top padding shows the full header while refreshing, and the spinner takes the
		// arrow's place.
		mHeadView.setPadding(0, 0, 0, 0);
		mProgressBar.setVisibility(View.VISIBLE);
		iv_arrow.clearAnimation();
		iv_arrow.setVisibility(View.GONE);
		tv_tips.setText("正在刷新");
		tv_lastedUpdate.setVisibility(View.VISIBLE);
	}

	private void changeFootViewByState() {
		// Does nothing while load-more is off.
		if (mCanLoadMore) {
			switch (mFootState) {
			case FOOTER_LOADING:
				// Skipped when loadMore has already applied the same loading text.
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
			}
		}
	}

	/**
	 * Measures a view that has no parent yet so its height is known before the first layout. A
	 * fixed positive height is measured exactly; MATCH_PARENT and WRAP_CONTENT are negative
	 * constants, so they are measured unconstrained, giving the content's natural height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int height = lp.height;

		int childHeightSpec;
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	private void genericHeadContentLayout(RelativeLayout rl_head_contentLayout) {
		genericArrowAndProgressBar(rl_head_contentLayout);
		genericWarnAndLastedUpdate(rl_head_contentLayout);
	}

	/**
	 * The arrow and spinner sit centred in one FrameLayout, so changeHeadViewByState swaps them by
	 * visibility alone.
	 */
	private void genericArrowAndProgressBar(RelativeLayout rl_head_contentLayout) {
		FrameLayout mFrameLayout = new FrameLayout(getContext());
		RelativeLayout.LayoutParams mLayoutParams_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mLayoutParams_lp.leftMargin = dip2px(getContext(), 30);
		mLayoutParams_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutParams_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mFrameLayout.setLayoutParams(mLayoutParams_lp);

		iv_arrow = new ImageView(getContext());
		iv_arrow.setMinimumHeight(50);
		iv_arrow.setMinimumWidth(70);

		FrameLayout.LayoutParams iv_arrow_lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		iv_arrow_lp.gravity = Gravity.CENTER;
		iv_arrow.setImageResource(R.drawable.arrow);
		iv_arrow.setLayoutParams(iv_arrow_lp);

		mProgressBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleSmall);
		FrameLayout.LayoutParams mProgressBar_lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mProgressBar_lp.gravity = Gravity.CENTER;
		mProgressBar.setLayoutParams(mProgressBar_lp);
		mProgressBar.setVisibility(View.GONE);

		mFrameLayout.addView(iv_arrow);
		mFrameLayout.addView(mProgressBar);

		rl_head_contentLayout.addView(mFrameLayout);
	}

	/**
	 * Stacks the tips text above the last-update line, centred in the header.
	 */
	private void genericWarnAndLastedUpdate(RelativeLayout rl_head_contentLayout) {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams ll_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.setLayoutParams(ll_lp);

		tv_tips = new TextView(getContext());
		LinearLayout.LayoutParams tv_tips_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_tips.setLayoutParams(tv_tips_lp);
		tv_tips.setText("松开刷新");
		tv_tips.setTextColor(Color.BLACK);
		tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		tv_lastedUpdate = new TextView(getContext());
		LinearLayout.LayoutParams tv_lastedUpdate_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_lastedUpdate_lp.topMargin = dip2px(getContext(), 6);
		tv_lastedUpdate.setLayoutParams(tv_lastedUpdate_lp);
		tv_lastedUpdate.setText("最近更新:");
		tv_lastedUpdate.setTextColor(Color.BLACK);
		tv_lastedUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		ll.addView(tv_tips);
		ll.addView(tv_lastedUpdate);

		rl_head_contentLayout.addView(ll);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mCanLoadMore) {

			// At rest on the last row and not already loading: auto mode starts a load, held off
			// while the header refreshes if refresh is enabled; manual mode only shows the
			// tap-to-load text and waits for a tap.
			if (mLastItemIndex == mCount && scrollState == SCROLL_STATE_IDLE
					&& mFootState != FOOTER_LOADING) {

				if (mIsAutoLoadMore) {
					if (mCanRefresh) {
						if (mHeadState != REFRESHING) {
							mFootState = FOOTER_LOADING;
							loadMore();
							changeFootViewByState();
						}
					} else {
						mFootState = FOOTER_LOADING;
						loadMore();
						changeFootViewByState();
					}
				} else {
					mFootState = FOOTER_MANUAL_LOAD_DONE;
					changeFootViewByState();
				}

			}
		} else {
			// With load-more off, a footer that is still visible is hidden and detached from the
			// list.
			if (mFootView != null) {
				if (mFootView.getVisibility() == View.VISIBLE) {
					mFootView.setVisibility(View.GONE);
					removeFooterView(mFootView);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
		// Header and footer views are excluded from the item counts
		mLastItemIndex = firstVisibleItem + visibleItemCount - 2;
		mCount = totalItemCount - 2;

		// When every row fits on screen the footer is hidden and load-more switched off; once rows
		// overflow it is switched back on. This runs on each scroll callback once a footer exists,
		// overriding the setters.
		boolean mEnoughCount = (totalItemCount > visibleItemCount) ? true
				: false;

		if (!mEnoughCount) {
			if (mFootView != null) {
				mFootView.setVisibility(View.GONE);
				mCanLoadMore = false;
			}
		} else {
			if (mFootView != null) {
				mCanLoadMore = true;
				mFootView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: with density 1.5, 15dp gives 15*1.5+0.5 = 23 after truncation.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Stamps the last-update text with the time the adapter is set.
		tv_lastedUpdate.setText("最近更新:"
				+ new SimpleDateFormat(DATE_FORMAT_STR, Locale.CHINA)
						.format(new Date()));

		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int slideYRadio;
		int slideY;
		int tempY;

		// Every path ends in super.onTouchEvent, so normal list scrolling still runs alongside
		// pull tracking.
		if (mCanRefresh) {
			// No pull is tracked while the footer is loading.
			if (mCanLoadMore && mFootState == FOOTER_LOADING) {
				return super.onTouchEvent(ev);
			}

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// startY is taken only when the first row is at the top; both branches set it, so
				// a later down at the top restarts the measurement.
				if (mFirstItemIndex == 0 && !mIsRecored) {
					mIsRecored = true;
					startY = (int) ev.getY();
				} else if (mFirstItemIndex == 0 && mIsRecored) {
					startY = (int) ev.getY();
				}

				break;
			case MotionEvent.ACTION_UP:
				// A pull short of the threshold snaps back to DONE; a pull past it starts the
				// refresh. The flags are then cleared so the next gesture records a fresh start.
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
			case MotionEvent.ACTION_MOVE:
				tempY = (int) ev.getY();

				// A drag that began lower in the list starts its pull from where the top row is
				// first reached.
				if (!mIsRecored && mFirstItemIndex == 0) {
					mIsRecored = true;
					startY = tempY;
				}

				if (mHeadState != REFRESHING && mIsRecored) {
					if (mHeadState == RELEASE_TO_REFRESH) {
						// setSelection(0) keeps the list pinned at its first row while the header
						// stretches. Dropping under the threshold returns to pull; moving back to
						// or above the start cancels.
						setSelection(0);

						slideY = tempY - startY;

						if (((slideY / RATIO) < mHeadViewHeight)
								&& (slideY > 0)) {
							mHeadState = PULL_TO_REFRESH;
							changeHeadViewByState();
						} else if (slideY <= 0) {
							mHeadState = DONE;
							changeHeadViewByState();
						}

					}

					if (mHeadState == PULL_TO_REFRESH) {
						setSelection(0);

						slideY = tempY - startY;

						// Example with a 120px header: a drag of 360px gives 360/3 = 120, reaching
						// release.
						if ((slideY / RATIO) >= mHeadViewHeight) {
							mHeadState = RELEASE_TO_REFRESH;
							mIsBack = true;
							changeHeadViewByState();
						} else if (slideY <= 0) {
							mHeadState = DONE;
							changeHeadViewByState();
						}
					}

					// Any downward drag from DONE begins a pull; the ifs run in sequence, so a
					// state set above is checked again below in the same event.
					if (mHeadState == DONE) {
						slideY = tempY - startY;

						if (slideY > 0) {
							mHeadState = PULL_TO_REFRESH;
							changeHeadViewByState();
						}
					}

					// Padding follows a third of the drag: with height 120 and a 150px drag the
					// top padding is -120+50 = -70, revealing 50px; in release the same formula is
					// zero or positive, pushing the header down further.
					slideYRadio = (tempY - startY) / RATIO;

					if (mHeadState == PULL_TO_REFRESH) {
						mHeadView.setPadding(0, -mHeadViewHeight + slideYRadio,
								0, 0);
					}

					if (mHeadState == RELEASE_TO_REFRESH) {
						mHeadView
								.setPadding(0, slideYRadio - mHeadViewHeight,
										0, 0);
					}
				}

				break;

			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The host must call onRefershComplete when done, or the header stays refreshing and later
	 * pulls are ignored.
	 */
	public interface onRefershListener {
		public void onRefersh();
	}

	/**
	 * The host must call onLoadMoreComplete, since no further load or pull starts while the footer
	 * is loading.
	 */
	public interface onLoadMoreListener {
		public void onLoadMore();
	}
}
