package com.taltavex.pixelmonmods.utility;

import android.view.animation.Interpolator;

/**
 * A damped bounce: starts at 0, overshoots and settles at 1. The amplitude sets how fast the
 * bounce dies down, the frequency how often it swings.
 */
public class MyBounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // f(t) = 1 - e^(-t/a)·cos(w·t), so f(0) is always 0. With a = 0.2 and w = 20, f(1) ≈ 1 -
        // 0.0067·0.41 ≈ 0.997.
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
