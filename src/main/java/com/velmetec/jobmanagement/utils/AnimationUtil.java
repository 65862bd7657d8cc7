/*
 * Slides a view horizontally or vertically by exactly its own current width or height, then
 * reports start and end to an app listener along with the direction and view. animationView turns
 * the EnumSlide value into from/to offsets and hands the built animation to handleAnimationSlide,
 * which sets timing and fill, starts it and attaches the callback bridge. The offsets are read
 * from getWidth/getHeight at call time, so the view must already be laid out; a zero-size view
 * does not move.
 */
package com.velmetec.jobmanagement.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.velmetec.jobmanagement.interfaces.AnimationListener;

public class AnimationUtil {

    /**
     * @param slide enum control direction of slide
     * @param view    view
     * @param dur     duration
     * @param listener     listener
     */
    public static void animationView(EnumSlide slide, final View view, int dur, AnimationListener listener) {
        TranslateAnimation animate = null;
        // TranslateAnimation takes fromX, toX, fromY, toY deltas in pixels. "Out" slides start at
        // 0 and end one size away; "In" slides start one size away and end at 0. For a 300px-wide
        // view, LeftToRightIn runs -300 to 0 and RightToLeftOut runs 0 to -300.
        switch (slide) {
            case LeftToRight:
                animate = new TranslateAnimation(0, view.getWidth(), 0, 0);
                break;
            case LeftToRightIn:
                animate = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
                break;

            case RightToLeftOut:
                animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
                break;

            case RightToLeft:
                // RightToLeft slides in, starting one width to the right and ending in place.
                animate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
                break;

            case TopToBottom:
                animate = new TranslateAnimation(0, 0, 0, view.getHeight());
                break;

            case TopToBottomIn:
                animate = new TranslateAnimation(0, 0, -view.getHeight(), 0);
                break;

            case BottomToTopOut:
                animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
                break;

            case BottomToTop:
                animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
                break;
            // detail and any other value get zero offsets, so nothing moves, but the listener
            // still gets start and end after the duration.
            default:
                animate = new TranslateAnimation(0, 0, 0, 0);
                break;
        }
        handleAnimationSlide(animate, dur, view, slide, listener);
    }

    private static void handleAnimationSlide(TranslateAnimation animate, int dur, final View view, final EnumSlide slide, final AnimationListener listener) {
        if (animate != null) {
            animate.setDuration(dur);
            // Fill-after keeps the view drawn at its end offset once finished, instead of snapping
            // back; only the drawing moves, not the view's layout position.
            animate.setFillAfter(true);
            animate.setFillEnabled(true);
            view.startAnimation(animate);
            // Attaching the listener just after startAnimation still catches the start, because
            // the animation is only stepped when the next frame is drawn.
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // A null listener is allowed; the slide then runs with no callbacks.
                    if (listener != null)
                        listener.onAnimationStart(slide, view);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {


                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null)
                        listener.onAnimationEnd(slide, view);
                }
            });
        }
    }

}
