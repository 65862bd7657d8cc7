/*
 * Two visual states that ButtonSwitch.SetStyle switches between.
 */
package com.velmetec.jobmanagement.customeviews;

enum OnOff {
    buttonOn,
    buttonOff
}
