package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the support library's ViewPager: shows one page of its adapter at a time;
 * a horizontal swipe turns to the next or previous page and tells the listeners.
 */
public class ViewPager extends FrameLayout {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private PagerAdapter adapter;
    private Object page;
    private int current;
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null && page != null) {
            this.adapter.destroyItem(this, current, page);
        }
        this.adapter = adapter;
        page = null;
        current = 0;
        if (adapter.getCount() > 0) {
            page = adapter.instantiateItem(this, 0);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Always intercepts, so a page's own views never get touches, unlike the support library's
     * ViewPager, which intercepts only once a horizontal drag begins.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            int slop = getWidth() / 5;
            if (dx < -slop) {
                turnTo(current + 1);
            } else if (dx > slop) {
                turnTo(current - 1);
            }
        }
        return true;
    }

    private void turnTo(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        for (OnPageChangeListener listener : listeners) {
            listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
        }
        adapter.destroyItem(this, current, page);
        current = position;
        // Only the current page exists; the support library's ViewPager also keeps neighbouring
        // pages, one each side by default.
        page = adapter.instantiateItem(this, position);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageScrolled(position, 0f, 0);
            listener.onPageSelected(position);
            listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }
}
