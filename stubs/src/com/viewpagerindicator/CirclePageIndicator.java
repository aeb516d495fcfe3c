// Stand-in for the ViewPagerIndicator library's CirclePageIndicator. It is a stand-in, not the
// real library class: it draws one filled circle per page of its ViewPager, in a row centred in
// the view, the current page's circle in a different colour, and follows the pager's page.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {
	private static final int PAGE_COLOR = 0xFFCCCCCC;
	private static final int CURRENT_PAGE_COLOR = 0xFFFFB100;

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (listener != null) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The highlight moves only when a page is selected; the library's current circle also
			// slides during onPageScrolled unless snap is set.
			currentPage = position;
			invalidate();
			if (listener != null) {
				listener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * This stub ignores attrs and defStyle, fixing the radius at 4dp and both colours, unlike the
	 * library, which reads its styleable attributes.
	 */
	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(PAGE_COLOR);
		currentPaint.setStyle(Paint.Style.FILL);
		currentPaint.setColor(CURRENT_PAGE_COLOR);
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pagerListener);
		}
		viewPager = view;
		// A pager without an adapter is accepted here and counts as zero pages, whereas the
		// library's setViewPager throws IllegalStateException.
		if (view != null) {
			view.addOnPageChangeListener(pagerListener);
			currentPage = view.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int pageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = pageCount();
		// Circles 2r wide with r between them.
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
				+ (count > 0 ? count * 2 * radius + (count - 1) * radius : 0));
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		if (count == 0) {
			return;
		}
		float step = 3 * radius;
		float rowWidth = (count - 1) * step + 2 * radius;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + (contentWidth - rowWidth) / 2 + radius;
		float cy = getPaddingTop() + contentHeight / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(cx + i * step, cy, radius, i == currentPage ? currentPaint : pagePaint);
		}
	}
}
