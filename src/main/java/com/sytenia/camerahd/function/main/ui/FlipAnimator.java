package com.sytenia.camerahd.function.main.ui;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Turns a view about its X axis (direction 0), Y axis (1) or both (2), like a card: the front
 * child shows while the front faces the viewer, the back child (mirrored so it reads right) once
 * the turn passes 90 degrees.
 */
final class FlipAnimator {
    static final class Builder {
        final View root;
        int frontViewId;
        int backViewId;
        int direction = -1;
        /** How far a drag may turn the view; -1 when unset. */
        float rotationDistance = -1.0F;
        /** How many turns a drag may make. */
        float rotationCount;

        Builder(View root) {
            this.root = root;
        }
    }

    private final Builder builder;
    private final View front;
    private final View back;
    /** Turns the other way. */
    boolean reverse;

    FlipAnimator(Builder builder) {
        this.builder = builder;
        front = builder.root.findViewById(builder.frontViewId);
        back = builder.root.findViewById(builder.backViewId);
        // The back is pre-turned 180 degrees on each axis the root turns. After the root's half
        // turn the two cancel, so the back reads right. An unset direction (-1) turns both axes.
        if (builder.direction != 0) {
            back.setRotationY(180.0F);
        }
        if (builder.direction != 1) {
            back.setRotationX(180.0F);
        }
    }

    /** Turns to angle degrees over duration ms; 0 turns at once. */
    void rotateTo(float angle, int duration) {
        // reverse only negates the target; the start angle is read from the view as it is.
        final float target = reverse ? -angle : angle;
        final View root = builder.root;
        if (duration == 0) {
            setRotation(target);
            return;
        }
        // For direction 2 the X and Y rotations are equal, since setRotation sets both, so Y is a
        // valid start.
        final float start = builder.direction == 0 ? root.getRotationX() : root.getRotationY();
        ValueAnimator animator = ValueAnimator.ofFloat(start, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setRotation(float angle) {
        if (builder.direction != 1) {
            builder.root.setRotationX(angle);
        }
        if (builder.direction != 0) {
            builder.root.setRotationY(angle);
        }
        // % keeps the sign and abs folds it away. -200 gives 200 and shows the back; 450 gives 90,
        // and exactly 90 still shows the front.
        float turned = Math.abs(angle % 360.0F);
        boolean backShows = turned > 90.0F && turned < 270.0F;
        front.setVisibility(backShows ? View.INVISIBLE : View.VISIBLE);
        back.setVisibility(backShows ? View.VISIBLE : View.INVISIBLE);
    }
}
