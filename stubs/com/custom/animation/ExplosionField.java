// Stand-in for the com.custom ExplosionField: a transparent view over the activity's window.
// explode(shakeView, view) shakes the first view, then hides the second one while a ring of
// particles bursts out of its place; each explosion ends with onExplosionAnimationEnd().
package com.custom.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ExplosionField extends View {

    private static final int PARTICLES = 16;

    private final List<ValueAnimator> explosions = new ArrayList<>();
    private final List<float[]> centers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAnimationListener listener;

    private ExplosionField(Context context) {
        super(context);
        paint.setColor(Color.rgb(255, 200, 60));
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.listener = listener;
    }

    public void explode(View shakeView, final View view) {
        ObjectAnimator shake = ObjectAnimator.ofFloat(shakeView, "translationX", 0, 12, -12, 8, -8, 0);
        shake.setDuration(300);
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onShakAnimationEnd();
                }
                burst(view);
            }
        });
        shake.start();
    }

    private void burst(View view) {
        int[] at = new int[2];
        int[] own = new int[2];
        view.getLocationOnScreen(at);
        getLocationOnScreen(own);
        final float[] center = {at[0] - own[0] + view.getWidth() / 2f, at[1] - own[1] + view.getHeight() / 2f,
                Math.max(view.getWidth(), view.getHeight())};
        view.setVisibility(View.INVISIBLE);
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(700);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int i = explosions.indexOf(animator);
                if (i >= 0) {
                    explosions.remove(i);
                    centers.remove(i);
                }
                invalidate();
                if (listener != null) {
                    listener.onExplosionAnimationEnd();
                }
            }
        });
        explosions.add(animator);
        centers.add(center);
        animator.start();
    }

    /** Stops drawing the particles that are still flying. */
    public void clear() {
        explosions.clear();
        centers.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < explosions.size(); i++) {
            float t = (Float) explosions.get(i).getAnimatedValue();
            float[] c = centers.get(i);
            paint.setAlpha((int) (255 * (1 - t)));
            for (int p = 0; p < PARTICLES; p++) {
                double angle = 2 * Math.PI * p / PARTICLES;
                float distance = c[2] * t;
                canvas.drawCircle(c[0] + (float) Math.cos(angle) * distance,
                        c[1] + (float) Math.sin(angle) * distance, 8 * (1 - t) + 2, paint);
            }
        }
    }

    public interface OnAnimationListener {

        void onShakAnimationEnd();

        void onExplosionAnimationEnd();
    }
}
