/*
 * Turns each swipe of the pager into a transition between the two pages on screen, and reports
 * intercepted touches. Pages are found through the object registered for each position with
 * setObjectForPosition, so a position with nothing registered gets no effect. On every scroll
 * step, onPageScrolled resets the pages outside the swipe and passes the pair to animatePages,
 * which sets rotation, scale, translation and alpha from the swipe offset. Once the swipe settles,
 * resetPage puts every page back.
 */
package com.pelrotix.core.component;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrotix.core.listener.CoreListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that animates page swipes with a chosen transition effect and reports each touch it
 * sees to a listener.
 */
public class JazzyViewPager extends ViewPager {

    /**
     * Standard leaves pages untouched, because onPageScrolled only animates when the effect is
     * something else.
     */
    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
        RotateUp, RotateDown, Accordion
    }

    private TransitionEffect effect = TransitionEffect.Standard;
    /** The adapter's object (a support Fragment) for each position, to find the page views. */
    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();
    private CoreListeners.OnTouchInterceptListener touchInterceptListener;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    public void setTouchInterceptListener(CoreListeners.OnTouchInterceptListener listener) {
        this.touchInterceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener hears about every intercept check, before ViewPager decides whether to take
        // the gesture; the return value is ViewPager's own.
        if (touchInterceptListener != null) {
            touchInterceptListener.onTouchIntercept();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // position is the page on the left of the swipe and offset runs from 0 to 1 towards the
        // next one, so the pair is position and position + 1.
        View left = findPageView(position);
        View right = findPageView(position + 1);
        // Offset 0 means the pager has settled on a page, so every page is reset and none is
        // animated.
        boolean moving = offset > 0f && effect != TransitionEffect.Standard;
        // Pages that are not part of this swipe (or every page once it settles) go back to normal.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!moving || (child != left && child != right)) {
                resetPage(child);
            }
        }
        if (moving) {
            animatePages(left, right, offset, offsetPixels);
        }
        // The transforms are set before ViewPager's own scroll handling runs.
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private View findPageView(int position) {
        // Null when nothing is registered, the object is not a support Fragment, or the fragment
        // has no view yet; animatePages skips null pages.
        Object obj = objects.get(position);
        if (obj instanceof Fragment) {
            return ((Fragment) obj).getView();
        }
        return null;
    }

    /**
     * Sets the transforms of the page leaving (left) and the page coming in (right) for a swipe
     * that is offset of the way from left to right.
     */
    private void animatePages(View left, View right, float offset, int offsetPixels) {
        // rest is the share of the swipe still to go: offset 0.25 gives rest 0.75.
        float rest = 1f - offset;
        switch (effect) {
            case Tablet:
                if (left != null) {
                    centerPivot(left);
                    // Turns 0 to 30 degrees as offset goes 0 to 1; at offset 0.25 left is at 7.5
                    // and right at -22.5 degrees.
                    left.setRotationY(30f * offset);
                }
                if (right != null) {
                    centerPivot(right);
                    right.setRotationY(-30f * rest);
                }
                break;
            case CubeOut:
            case CubeIn:
                // The two pages turn about their shared edge. With CubeOut, left ends at -90
                // degrees and right starts at +90, because -angle * rest is 90 at offset 0.
                float angle = effect == TransitionEffect.CubeOut ? -90f : 90f;
                if (left != null) {
                    prepareRotation(left);
                    left.setPivotX(left.getWidth());
                    left.setPivotY(left.getHeight() / 2f);
                    left.setRotationY(angle * offset);
                }
                if (right != null) {
                    prepareRotation(right);
                    right.setPivotX(0f);
                    right.setPivotY(right.getHeight() / 2f);
                    right.setRotationY(-angle * rest);
                }
                break;
            case FlipHorizontal:
            case FlipVertical:
                boolean horizontal = effect == TransitionEffect.FlipHorizontal;
                // Both pages stay in place and turn over; each shows only its front half turn.
                if (left != null) {
                    prepareRotation(left);
                    centerPivot(left);
                    // Adding offsetPixels cancels the pager's scroll, so the left page stays where
                    // it was.
                    left.setTranslationX(offsetPixels);
                    if (horizontal) {
                        left.setRotationY(180f * offset);
                    } else {
                        left.setRotationX(180f * offset);
                    }
                    // At offset 0.5 both pages are edge-on at 90 degrees, so the switch in alpha
                    // there shows only the side facing the viewer.
                    left.setAlpha(offset < 0.5f ? 1f : 0f);
                }
                if (right != null) {
                    prepareRotation(right);
                    centerPivot(right);
                    // The right page sits one page width plus margin further along, so this puts
                    // it on the same spot as the left page.
                    right.setTranslationX(offsetPixels - getWidth() - getPageMargin());
                    if (horizontal) {
                        right.setRotationY(-180f * rest);
                    } else {
                        right.setRotationX(-180f * rest);
                    }
                    right.setAlpha(offset < 0.5f ? 0f : 1f);
                }
                break;
            case Stack:
                // The left page holds still while the right one slides over it.
                if (left != null) {
                    left.setTranslationX(offsetPixels);
                    // Draws the right page above the left one when the left page is later in child
                    // order and so would be drawn on top.
                    if (right != null && indexOfChild(left) > indexOfChild(right)) {
                        right.bringToFront();
                    }
                }
                break;
            case ZoomIn:
                // Pages grow and fade as they move away from the middle.
                if (left != null) {
                    centerPivot(left);
                    // At offset 0.5 both pages are at scale 1.25 and alpha 0.5.
                    setScale(left, 1f + 0.5f * offset);
                    left.setAlpha(rest);
                }
                if (right != null) {
                    centerPivot(right);
                    setScale(right, 1f + 0.5f * rest);
                    right.setAlpha(offset);
                }
                break;
            case ZoomOut:
                // Pages shrink as they move away from the middle.
                if (left != null) {
                    centerPivot(left);
                    // At offset 0.5 both pages are at scale 0.75.
                    setScale(left, 1f - 0.5f * offset);
                }
                if (right != null) {
                    centerPivot(right);
                    setScale(right, 1f - 0.5f * rest);
                }
                break;
            case RotateUp:
            case RotateDown:
                boolean up = effect == TransitionEffect.RotateUp;
                float turn = up ? -20f : 20f;
                if (left != null) {
                    left.setPivotX(left.getWidth() / 2f);
                    // RotateUp turns about the bottom centre and RotateDown about the top centre,
                    // each by at most 20 degrees.
                    left.setPivotY(up ? left.getHeight() : 0f);
                    left.setRotation(turn * offset);
                }
                if (right != null) {
                    right.setPivotX(right.getWidth() / 2f);
                    right.setPivotY(up ? right.getHeight() : 0f);
                    right.setRotation(-turn * rest);
                }
                break;
            case Accordion:
                // Each page is squeezed towards its outer screen edge, so together they fill it.
                if (left != null) {
                    left.setPivotX(left.getWidth());
                    left.setPivotY(0f);
                    // At offset 0.3 the left page keeps 70% of its width and the right page 30%.
                    left.setScaleX(rest);
                }
                if (right != null) {
                    right.setPivotX(0f);
                    right.setPivotY(0f);
                    right.setScaleX(offset);
                }
                break;
            default:
                break;
        }
    }

    private void centerPivot(View view) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
    }

    private void setScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Moves the camera back far enough that a page turned towards the viewer is not distorted.
     */
    private void prepareRotation(View view) {
        view.setCameraDistance(8000f * getResources().getDisplayMetrics().density);
    }

    /**
     * Undoes each property animatePages sets except camera distance, which has no visible effect
     * once the rotations are 0; the pivot goes back to the centre.
     */
    private void resetPage(View view) {
        view.setTranslationX(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        centerPivot(view);
    }
}
