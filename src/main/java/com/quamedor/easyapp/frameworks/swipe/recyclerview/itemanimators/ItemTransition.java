/*
 * Names the item transitions available to a list's animations.
 */
package com.quamedor.easyapp.frameworks.swipe.recyclerview.itemanimators;

public enum ItemTransition {
    None, Alpha, Fade, Slide_Left, Slide_Top, Slide_Right, Slide_Bottom
}
