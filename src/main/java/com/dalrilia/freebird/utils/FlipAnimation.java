/*
 * Rotates a view about its vertical axis over 700 ms with ease-in-out. The first half turns it
 * edge-on; then fromView is hidden and toView shown, and the second half turns it back to flat.
 * reverse swaps the two views and the direction, so the same animation can flip back.
 */
package com.dalrilia.freebird.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A card flip around the Y axis from one view to another: at half way fromView is hidden and
 * toView shown. reverse() swaps the direction.
 */
public class FlipAnimation extends Animation {

    private final Camera camera = new Camera();
    private View fromView;
    private View toView;
    private float centerX;
    private float centerY;
    private boolean forward = true;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(700);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        forward = !forward;
        View swap = toView;
        toView = fromView;
        fromView = swap;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The centre is set from the animated view's size before the first frame, and
        // applyTransformation uses it as the pivot.
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = (float) (180.0 * interpolatedTime);
        // At t = 0.25 the angle is 45°. From t = 0.5 it drops by 180, so t = 0.75 gives -45° and t
        // = 1 gives 0°, and the views swap while edge-on. Visibility is set again on every later
        // frame.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180.f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        // Forward negates the angle, so the two directions turn opposite ways.
        if (forward) degrees = -degrees;

        Matrix matrix = t.getMatrix();
        // save/restore keeps each frame's rotation from building on the previous one.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the centre makes the view turn about its middle instead of its left
        // edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
