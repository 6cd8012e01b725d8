/*
 * A ListView whose rows can be swiped sideways. dispatchTouchEvent picks the touched row on down
 * and decides on move whether the gesture is a horizontal swipe. onTouchEvent then scrolls that
 * row's move_content child, and on release it either animates the row off screen with the Scroller
 * or snaps it back. computeScroll drives that animation, and when it ends it resets the row and
 * reports the direction and position to the remove listener, which must already be set. The open
 * and remove labels fade in as the row is dragged further.
 */
package com.syvabex.lockscreen.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Scroller;

import com.syvabex.lockscreen.R;
import com.nineoldandroids.view.ViewHelper;

public class SlideCutListView extends ListView {

    private VelocityTracker mVelocityTracker;
    private int downX;
    private int downY;
    private int mTouchSlop;
    private int touchedPosition;

    private int lastX;

    private int screenWidth;

    /**
     * One fifth of the screen width, e.g. 216 px on a 1080 px screen; a slow drag past this
     * distance still completes the removal.
     */
    private int removeThreshold;
    /**
     * RIGHT means the content leaves to the right (negative scrollX) and LEFT means it leaves to
     * the left (positive scrollX).
     */
    public enum RemoveDirection {RIGHT, LEFT}

    private SlideRemoveListener removeListener;

    private RemoveDirection removeDirection;

    private Scroller mScroller;

    private View movingContent;

    private View removeTextView;
    private View openTextView;

    //when a horizontal swipe is detected, this flag is true.
    private boolean swiping = false;

    public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        screenWidth = wm.getDefaultDisplay().getWidth();

        removeThreshold = screenWidth / 5;

        mScroller = new Scroller(context);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRemoveListener(SlideRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Marks the touch as a swipe when the velocity is high or the horizontal
     * move exceeds the touch slop; onTouchEvent() then handles the swipe.
     *
     * @param ev event
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:

                addVelocityMovement(ev);

                // While an animation is running, a new touch does not pick a new row, so
                // movingContent and touchedPosition stay with the animating row.
                if(!mScroller.isFinished()){
                    return super.dispatchTouchEvent(ev);
                }

                //get target item
                lastX = downX = (int) ev.getX();
                downY = (int)ev.getY();

                // pointToPosition gives an adapter position, while getChildAt needs the index
                // among visible children, hence the subtraction of the first visible position.
                touchedPosition = pointToPosition(lastX, downY);
                if(touchedPosition == ListView.INVALID_POSITION){
                    return super.dispatchTouchEvent(ev);
                }
                View itemView = getChildAt(touchedPosition - getFirstVisiblePosition());
                movingContent = itemView.findViewById(R.id.move_content);
                //get the open and remove text views, fully transparent at first
                openTextView = itemView.findViewById(R.id.notifi_item_open_tv);
                removeTextView = itemView.findViewById(R.id.notifi_item_remove_tv);

                // The labels are made visible but fully transparent, so that alpha alone reveals
                // them during the drag.
                ViewHelper.setAlpha(openTextView, 0F);
                ViewHelper.setAlpha(removeTextView, 0F);

                openTextView.setVisibility(View.VISIBLE);
                removeTextView.setVisibility(View.VISIBLE);

                break;
            case MotionEvent.ACTION_UP:
                // The tracker is recycled only after super has dispatched, because onTouchEvent
                // reads the velocity during that dispatch.
                boolean handled = super.dispatchTouchEvent(ev);
                recycleVelocityTracker();
                return handled;

            case MotionEvent.ACTION_MOVE:
                // The velocity is in px per second (computeCurrentVelocity(1000)). A swipe starts
                // on a fast horizontal fling, or when the finger has moved more than the slop
                // sideways while staying within the slop vertically.
                if(Math.abs(getScrollVelocity()) > 600
                        || (Math.abs(ev.getX() - lastX) > mTouchSlop && Math.abs(ev.getY() - downY) < mTouchSlop)){
                    swiping = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * slide the item view to right or left when user over threshold.
     */
    private void completeSlideRight(){
        // The scroll ends at -screenWidth. For example, with scrollX -100 on a 1080 px screen, dx
        // is -980 and the animation ends at -1080, fully off to the right.
        removeDirection = RemoveDirection.RIGHT;
        int dx = -(screenWidth + movingContent.getScrollX());
        mScroller.startScroll(movingContent.getScrollX(), 0, dx, 0, 300);
        postInvalidate();
    }

    private void completeSlideLeft(){
        removeDirection = RemoveDirection.LEFT;
        // The scroll ends at +screenWidth, e.g. from scrollX 300 on a 1080 px screen dx is 780.
        int dx = screenWidth - movingContent.getScrollX();
        mScroller.startScroll(movingContent.getScrollX(), 0, dx, 0, 300);
        postInvalidate();
    }

    private void settleScroll(){
        // A positive scrollX means the content was dragged left, so reaching the threshold
        // completes a left removal.
        if(movingContent.getScrollX() >= removeThreshold){
            completeSlideLeft();
        }else if(movingContent.getScrollX() <= -removeThreshold){
            completeSlideRight();
        }else {
            // Below the threshold the row snaps straight back without animation and no removal is
            // reported.
            movingContent.scrollTo(0,0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Until a swipe is detected, events go to the normal list scrolling and click handling.
        if (!swiping || touchedPosition == ListView.INVALID_POSITION) {
            return super.onTouchEvent(event);
        }

        addVelocityMovement(event);
        int action = event.getAction();
        int x = (int) event.getX();

        int velocityX ;

        switch (action) {

            case MotionEvent.ACTION_MOVE:
                // Moving the finger right gives a negative deltaX, and scrollBy with a negative
                // value moves the content right along with the finger.
                int deltaX = lastX - x;
                lastX = x;
                //first change text view's alpha
                updateTextAlpha(x - downX);
                movingContent.scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:

                updateTextAlpha(0);//reset alpha
                velocityX = getScrollVelocity();
                // A positive velocity is a rightward fling, and either fling direction wins over
                // the drag distance.
                if (velocityX > 600) {
                    completeSlideRight();
                } else if (velocityX < -600) {
                    completeSlideLeft();
                } else {
                    settleScroll();
                }

                recycleVelocityTracker();

                // The swipe ends here, so the next gesture must qualify again in
                // dispatchTouchEvent.
                swiping = false;
                break;
        }
        return true;
    }

    /**
     * Change the item's left and right TextView's alpha according to user's drag of the item view.
     */
    private void updateTextAlpha(int deltaX) {
        // This guard avoids a division by zero when the screen width is below 5 px.
        if (removeThreshold == 0)
            return;
        // For example, a 108 px drag with a 216 px threshold gives 0.5, and drags beyond the
        // threshold are capped at 1.
        float alpha = (float) Math.abs(deltaX) / removeThreshold;
        if (alpha < 0F) {
            alpha = 0F;
        } else if (alpha > 1F) {
            alpha = 1F;
        }
        Log.i("SlideCutListView", "SlideCutListView:changeTVAlphaByDeltaX:deltaX = " + deltaX + "--alpha = " + alpha);
        // A rightward drag fades in only the open label, a leftward drag only the remove label,
        // and a zero value hides both.
        if (deltaX > 0) {//open
            ViewHelper.setAlpha(openTextView, alpha);
            ViewHelper.setAlpha(removeTextView, 0F);
        } else if (deltaX < 0) {//remove
            ViewHelper.setAlpha(openTextView, 0F);
            ViewHelper.setAlpha(removeTextView, alpha);
        } else {//close
            ViewHelper.setAlpha(openTextView, 0F);
            ViewHelper.setAlpha(removeTextView, 0F);
        }
    }

    @Override
    public void computeScroll() {

        // On the call where the animation's time runs out, computeScrollOffset still returns true
        // and marks the Scroller finished, so the removal branch below runs once per animation.
        if (mScroller.computeScrollOffset()) {
            movingContent.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            
            if(mScroller.isFinished()){
                if(removeListener == null){
                    throw new NullPointerException("RemoveListener is null, we should called setRemoveListener()");
                }

                // The row is scrolled back to 0 before the listener is notified, so a reused row
                // view starts centered.
                movingContent.scrollTo(0,0);
                removeListener.onSlideRemoved(removeDirection, touchedPosition);
            }
        }
    }

    private void addVelocityMovement(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int getScrollVelocity() {
        // 1000 makes the velocity px per second, which matches the 600 thresholds; this must be
        // called while the tracker exists, i.e. before it is recycled.
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getXVelocity();
    }

}
