/*
 * A ScrollView subclass that decides which vertical gestures it takes from its children, hides the
 * soft keyboard after short taps, and can drag its first child past the scroll edge and spring it
 * back. onInterceptTouchEvent claims a gesture once a single move goes more than 10 pixels
 * vertically from the last recorded Y. onTouchEvent then records where the finger went down and
 * up, and when the travel is 200 pixels or less it hides the keyboard of the hosting Activity's
 * focused view. While fadeActive is true, events also go to handleContentDrag, which offsets the
 * child at a scroll edge, and restoreContent animates it back to the bounds saved in _rectOrig.
 * Scroll changes are forwarded to the Context when it implements OnScrollChangeListener.
 */
package com.bratato.common.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

@SuppressLint("DrawAllocation")
public class ScrollFade extends ScrollView implements OnGestureListener {
    /**
     * Static, so it is shared by every ScrollFade; when true, onTouchEvent also routes events to
     * handleContentDrag.
     */
    private static boolean fadeActive = false;
    public static boolean enableFade = false;
    private Context _c;
    /**
     * First child captured in onFinishInflate; while null, the drag path hands events straight to
     * ScrollView.
     */
    private View _content;
    private GestureDetector _gDetector;
    /**
     * Reference Y for the next MOVE delta, written by both onInterceptTouchEvent and
     * handleContentDrag.
     */
    private float _lastTouchY;
    /**
     * Child bounds before a drag offset; empty means no offset is applied. handleContentDrag fills
     * it and restoreContent clears it.
     */
    private Rect _rectOrig = new Rect();
    private OnScrollChangeListener _onScrollListener;
    private float downY = 0;
    private float upY = 0;
    private Boolean hasMovedFar = false;
    /**
     * Direction of the last move that onInterceptTouchEvent claimed; exactly one of the two is
     * true after a claim.
     */
    public boolean movingDown = false;
    public boolean movingUp = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _gDetector.onTouchEvent(event);
        // Trap all touch events if fade is active
        if (fadeActive) {
            // Without a captured child, ScrollView handles the event and the down/up tracking
            // below is skipped.
            if (this._content == null)
                return super.onTouchEvent(event);
            else
                handleContentDrag(event);
        }
        int action = event.getAction();
        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                // Returning true on DOWN keeps this view as the gesture's target so the matching
                // UP arrives here.
                downY = event.getY();
                return true;
            case (MotionEvent.ACTION_UP):
                upY = event.getY();
                // For example, down at 300 and up at 450 gives 150, which counts as a tap and
                // hides the keyboard.
                hasMovedFar = isSwipeLongEnough();
                if (!hasMovedFar) {
                    // The cast requires the view's Context to be an Activity.
                    Activity activity = (Activity) this.getContext();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Strictly greater than 200 pixels, so a travel of exactly 200 still counts as short.
     */
    private Boolean isSwipeLongEnough() {
        float absDelta = Math.abs(upY - downY);
        if (absDelta > 200)
            return true;
        else
            return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ScrollView's own bookkeeping still runs; only its result is discarded.
        super.onInterceptTouchEvent(ev);
        int action = ev.getAction();
        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                // Each gesture's MOVE compares against where it went down.
                _lastTouchY = ev.getY();
                return false;
            case (MotionEvent.ACTION_MOVE):
                float preY = _lastTouchY;
                float nowY = ev.getY();
                // Positive means the finger moved up; the int cast drops the fraction.
                int deltaY = (int) (preY - nowY);
                // For example, pre 500 and now 488 give 12, which exceeds 10, so movingUp is set
                // and the gesture is taken from the children.
                if (Math.abs(deltaY) > 10) {
                    if (deltaY > 0) {
                        movingUp = true;
                        movingDown = false;
                        if (movingUp) {
                            return true;
                        } else {
                            return super.onInterceptTouchEvent(ev);
                        }
                    } else if (deltaY < 0) {
                        movingUp = false;
                        movingDown = true;
                        if (movingDown) {
                            return true;
                        } else {
                            return super.onInterceptTouchEvent(ev);
                        }
                    }
                }
                // The reference follows every small step, so a drag made only of steps of 10
                // pixels or less is never claimed.
                _lastTouchY = nowY;
                break;
            default:
                break;
        }
        // DOWN, UP and small moves leave events with the children.
        return false;
    }

    public ScrollFade(Context context) {
        this(context, null);
    }

    public ScrollFade(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public ScrollFade(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.getChildCount() > 0)
            this._content = this.getChildAt(0);
    }

    /**
     * Reached from onTouchEvent only while fadeActive is true and a child exists.
     */
    public void handleContentDrag(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                _lastTouchY = ev.getY();
                break;
            case (MotionEvent.ACTION_UP):
                if (hasContentOffset())
                    restoreContent();
                break;
            case (MotionEvent.ACTION_MOVE):
                float preY = _lastTouchY;
                float nowY = ev.getY();
                final int scrollDistance = 4;
                // The int cast is applied before dividing by 4, which damps the drag: a finger
                // moving up 40 pixels gives 10, shifting the child up 10, and moves under 4 pixels
                // shift nothing.
                int deltaY = (int) (preY - nowY) / scrollDistance;
                // Store curr. Y pos.
                _lastTouchY = nowY;
                // Mod. content bounds
                if (isAtScrollEdge()) {
                    // If _rectOrig empty
                    if (_rectOrig.isEmpty()) {
                        // Set bounds to current pos.
                        _rectOrig.set(
                                _content.getLeft(),
                                _content.getTop(),
                                _content.getRight(),
                                _content.getBottom());
                        // The first MOVE at an edge only records the bounds; the shift starts with
                        // the next MOVE.
                        break;
                    }
                    // Content at scroll edge, modify content bounds
                    int yy = _content.getTop() - deltaY;
                    _content.layout(
                            _content.getLeft(),
                            yy,
                            _content.getRight(),
                            _content.getBottom() - deltaY);
                }
            default:
                break;
        }
    }

    public void restoreContent() {
        // Animate transition
        TranslateAnimation slide = new TranslateAnimation(0, 0, _content.getTop(), _rectOrig.top);
        slide.setDuration(200);
        _content.startAnimation(slide);
        // Move content back to orig. pos.
        _content.layout(
                _rectOrig.left,
                _rectOrig.top,
                _rectOrig.right,
                _rectOrig.bottom);
        // Clear orig. bounds
        _rectOrig.setEmpty();
    }

    public boolean hasContentOffset() {
        return !_rectOrig.isEmpty();
    }

    /**
     * Equality is exact: with a 2000-pixel child, an 800-pixel view and no padding, only scrollY 0
     * or 1200 counts as an edge.
     */
    public boolean isAtScrollEdge() {
        boolean atEdge = false;
        final int childMeasuredHeight = _content.getHeight();
        final int scrollViewMeasuredHeight = getHeight();
        final int scrollEdgeYTop = 0;
        final int scrollEdgeYBottom = childMeasuredHeight - scrollViewMeasuredHeight + getPaddingBottom() + getPaddingTop();
        int yPos = getScrollY();
        if (yPos == scrollEdgeYTop || yPos == scrollEdgeYBottom) {
            atEdge = true;
        }
        return atEdge;
    }

    private void initialize(Context context) {
        // The listener comes only from a Context that implements the interface; otherwise scroll
        // changes are not forwarded.
        if (context instanceof OnScrollChangeListener) {
            _onScrollListener = (OnScrollChangeListener) context;
        }
        _c = context;

        // Create gesture detector
        _gDetector = new GestureDetector(context, this);
    }

    @Override
    protected void onScrollChanged(int l, int t, int ol, int ot) {
        if (_onScrollListener != null)
            _onScrollListener.onScrollChanged(l, t, ol, ot);
    }

    /**
     * Receives the new and old horizontal and vertical scroll positions passed to onScrollChanged.
     */
    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int ol, int ot);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }


}
