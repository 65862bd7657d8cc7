package com.velmetec.jobmanagement.utils;

/**
 * Direction passed to AnimationUtil.animationView. detail has no case there and gets a
 * zero-distance translation.
 */
public enum  EnumSlide {

    RightToLeft,
    LeftToRight,
    /**
     * slide out to the bottom
     */
    TopToBottom,
    /**
     * slide in from the top
     */
    TopToBottomIn,
    /**
     * slide in from the bottom
     */
    BottomToTop,
    /**
     * slide out to the top
     */
    BottomToTopOut,
    detail,
    /**
     * slide left to right in
     */
    LeftToRightIn,
    /**
     * slide right to left out
     */
    RightToLeftOut;
}
