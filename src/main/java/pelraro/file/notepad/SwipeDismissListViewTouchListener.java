package pelraro.file.notepad;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets a list row follow a sideways finger. A row dragged past half the list's width, or flung
 * sideways, slides out and callbacks.onDismiss gets its position; a shorter drag slides it back.
 * Set it with setOnTouchListener and makeScrollListener() with setOnScrollListener.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
	private ListView listView;
	private DismissCallbacks callbacks;
	private int slop, minFlingVelocity, maxFlingVelocity;
	private long animationTime;
	private float downX, downY;
	private boolean swiping, paused;
	private int downPosition;
	private View downView;
	private VelocityTracker velocityTracker;

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		slop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.callbacks = callbacks;
	}

	/**
	 * Swiping is paused while the finger scrolls the list, so a scroll does not dismiss a row.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new PauseScrollListener();
	}

	class PauseScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (paused)
					return false;
				int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
				if (position != ListView.INVALID_POSITION && callbacks.canDismiss(position)) {
					downPosition = position;
					downView = listView.getChildAt(position - listView.getFirstVisiblePosition());
					downX = event.getRawX();
					downY = event.getRawY();
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				}
				// The list still gets the press, so a tap opens the note as before.
				return false;

			case MotionEvent.ACTION_MOVE:
				if (velocityTracker == null || paused)
					break;
				velocityTracker.addMovement(event);
				float deltaX = event.getRawX() - downX;
				if (!swiping && Math.abs(deltaX) > slop && Math.abs(event.getRawY() - downY) < Math.abs(deltaX) / 2) {
					swiping = true;
					listView.requestDisallowInterceptTouchEvent(true);
					// The list is told the press is over, so it neither clicks nor long-presses.
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					listView.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					downView.setTranslationX(deltaX);
					downView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / listView.getWidth()));
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (velocityTracker == null)
					break;
				if (swiping) {
					float delta = event.getRawX() - downX;
					velocityTracker.addMovement(event);
					velocityTracker.computeCurrentVelocity(1000);
					float velocityX = velocityTracker.getXVelocity();
					float absVelocityX = Math.abs(velocityX);
					boolean fling = minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
							&& Math.abs(velocityTracker.getYVelocity()) < absVelocityX && (velocityX < 0) == (delta < 0);
					if (Math.abs(delta) > listView.getWidth() / 2 || fling) {
						int width = delta < 0 ? -listView.getWidth() : listView.getWidth();
						downView.animate().translationX(width).alpha(0).setDuration(animationTime)
								.withEndAction(new DismissEndAction(downView, downPosition));
					} else {
						downView.animate().translationX(0).alpha(1).setDuration(animationTime);
					}
					reset();
					// The list had its press cancelled, so it does not get this release either.
					return true;
				}
				reset();
				break;

			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker == null)
					break;
				if (swiping)
					downView.animate().translationX(0).alpha(1).setDuration(animationTime);
				reset();
				break;
		}
		return false;
	}

	private void reset() {
		velocityTracker.recycle();
		velocityTracker = null;
		downView = null;
		swiping = false;
	}

	/**
	 * Runs once the row has slid out: the callback removes the note (or asks first), and the row
	 * view is put back in place, since the list uses it again for another note.
	 */
	class DismissEndAction implements Runnable {
		private final View view;
		private final int position;

		DismissEndAction(View view, int position) {
			this.view = view;
			this.position = position;
		}

		@Override
		public void run() {
			callbacks.onDismiss(listView, new int[] { position });
			view.setTranslationX(0);
			view.setAlpha(1);
		}
	}
}
