/*
 * Adds pull-down to refresh and pull-up to load more to a vertical layout that wraps one
 * ScrollView or AdapterView. After inflation it inserts a header above the child and a footer
 * below it, both hidden by negative margins. All dragging changes only the header's topMargin,
 * which shifts every child. onInterceptTouchEvent takes over a drag once isRefreshViewScroll finds
 * the child at its top or bottom. onTouchEvent then moves the header and, on release, either
 * starts a refresh and calls the listener or springs back. The caller must call the matching
 * complete method to leave the refreshing state, because touches are swallowed until then.
 */
package com.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvatix.jiandan.R;

/**
 * 下拉刷新, 上拉加载更多. 布局里只放一个子控件(ScrollView或ListView等AdapterView),
 * 上面加头部(refresh_header), 下面加底部(refresh_footer), 平时都藏在外面:
 * 头部靠负的topMargin, 底部靠负的bottomMargin. 拉动时改头部的topMargin, 整体跟着移动.
 */
public class PullToRefreshView extends LinearLayout {
	// 拉动方向
	private static final int PULL_NONE = 0;
	/**
	 * mPullState holds one of these. isRefreshViewScroll sets it, and release resets it to
	 * PULL_NONE.
	 */
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	// 头部/底部的状态
	private static final int PULL_TO_REFRESH = 0;
	/**
	 * The header and the footer each go through PULL_TO_REFRESH, RELEASE_TO_REFRESH and
	 * REFRESHING. While either side is REFRESHING, no new drag starts.
	 */
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private View mHeaderView;
	private ImageView mHeaderImageView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	/**
	 * The negation of this height is the resting topMargin that keeps the header hidden.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;

	private View mFooterView;
	private ImageView mFooterImageView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterTextView;
	private int mFooterViewHeight;
	private int mFooterState = PULL_TO_REFRESH;

	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	private int mTouchSlop;
	/**
	 * The Y of ACTION_DOWN. Every distance is measured from this point, not from the previous
	 * move.
	 */
	private int mLastMotionY;
	private int mPullState = PULL_NONE;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// Movements shorter than the system touch slop are never treated as pulls.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// The header is inflated against this layout only to get the right layout params, and it
		// is added at index 0 below.
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		// The height is measured before layout because the hiding margin has to be known now.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		headerParams.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, headerParams);

		// With the header at index 0, index 1 is the layout's own child. Any other type leaves
		// both fields null, and then pulling never starts.
		View content = getChildAt(1);
		if (content instanceof AdapterView) {
			mAdapterView = (AdapterView<?>) content;
		} else if (content instanceof ScrollView) {
			mScrollView = (ScrollView) content;
		}

		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterViewHeight = measureHeight(mFooterView);
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
		// The negative bottom margin keeps the footer below the visible area until the header
		// margin moves everything up.
		footerParams.bottomMargin = -mFooterViewHeight;
		addView(mFooterView, footerParams);
	}

	private int measureHeight(View view) {
		android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
		// A fixed height from the layout is used exactly. Otherwise the view reports its natural
		// height without constraint.
		int heightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the child, so later events go to
			// onTouchEvent.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While either side is refreshing, every touch is consumed and ignored, so the wrapped
		// child does not scroll either.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return true;
		}
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the down point. A 120px downward drag gives 120, and
			// moveHeader moves the header by half of that.
			int distance = y - mLastMotionY;
			// A drag that has not been claimed yet is checked again here. Past this point
			// mPullState is PULL_DOWN or PULL_UP, so the else branch always means a pull up.
			if (mPullState == PULL_NONE && !isRefreshViewScroll(distance)) {
				break;
			}
			if (mPullState == PULL_DOWN) {
				headerPrepareToRefresh(distance);
			} else {
				footerPrepareToRefresh(distance);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				// topMargin 0 means the header is fully shown. headerPrepareToRefresh uses the
				// same threshold for its release text.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP) {
				// With a header of 60 and a footer of 50, loading starts at a topMargin of -110 or
				// less, which is an upward drag of 100px after halving.
				if (-topMargin >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			// Reset so the next gesture has to be claimed again.
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	/**
	 * 是否由本控件处理这次拉动: 子控件在顶部时往下拉, 在底部时往上拉
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		boolean atTop;
		boolean atBottom;
		if (mAdapterView != null) {
			int count = mAdapterView.getChildCount();
			// An empty adapter view counts as being at both the top and the bottom, so either pull
			// direction is allowed. Otherwise it is at the top when the first item is visible and
			// does not sit above the padding.
			atTop = count == 0 || (mAdapterView.getFirstVisiblePosition() == 0
					&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop());
			atBottom = count == 0 || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& mAdapterView.getChildAt(count - 1).getBottom()
							<= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
		} else if (mScrollView != null) {
			// canScrollVertically(-1) returns false when there is nothing above to scroll to,
			// which counts as being at the top.
			atTop = !mScrollView.canScrollVertically(-1);
			atBottom = !mScrollView.canScrollVertically(1);
		} else {
			return false;
		}
		if (deltaY > 0 && atTop) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && atBottom) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	/**
	 * 按拉动的距离(一半)移动头部, 返回新的topMargin
	 */
	private int moveHeader(int distance) {
		// The drag is halved to damp it. With a header of 60, a drag of 80 gives -60 + 40 = -20,
		// and a drag of 120 reaches 0, where the header is fully shown.
		int topMargin = -mHeaderViewHeight + distance / 2;
		// The clamps stop a pull that reverses direction from carrying the header past its resting
		// position toward the other side.
		if (mPullState == PULL_DOWN) {
			topMargin = Math.max(topMargin, -mHeaderViewHeight);
		} else {
			topMargin = Math.min(topMargin, -mHeaderViewHeight);
		}
		setHeaderTopMargin(topMargin);
		return topMargin;
	}

	private void headerPrepareToRefresh(int distance) {
		int topMargin = moveHeader(distance);
		// The state changes only when the threshold is crossed, so the text and the arrow are not
		// reset on every move.
		if (topMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			// Turning the arrow 180 degrees signals that releasing now will refresh.
			mHeaderImageView.setRotation(180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (topMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderImageView.setRotation(0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int distance) {
		int topMargin = moveHeader(distance);
		// This is the same threshold the release branch of onTouchEvent uses, so the footer text
		// matches what releasing will do.
		if (-topMargin >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			mFooterImageView.setRotation(180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (-topMargin < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			mFooterImageView.setRotation(0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Holding topMargin at 0 keeps the header in view for the whole refresh.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			// The listener is called on the UI thread from the touch handler, and it must later
			// call onHeaderRefreshComplete.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// The content stays shifted up by both heights, so the footer remains in view while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		// Only the header's margin changes. LinearLayout places the following children after the
		// header, so setting new params moves the whole stack.
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * 刷新完成: 藏起头部
	 */
	public void onHeaderRefreshComplete() {
		// Restoring the resting margin hides the header and brings the content back into place.
		// The arrow is reset for the next pull.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setRotation(0);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 刷新完成, 并显示更新时间
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// The update time is set before the header is reset, so it is already in place the next
		// time the header appears.
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/**
	 * 加载完成: 藏起底部
	 */
	public void onFooterRefreshComplete() {
		// The footer is hidden by returning the header margin, not the footer's own margin, to its
		// resting value.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setRotation(0);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * 头部显示的更新时间, null时不显示
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * Each listener is called once per completed pull and receives this view, so one listener can
	 * serve several views.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
