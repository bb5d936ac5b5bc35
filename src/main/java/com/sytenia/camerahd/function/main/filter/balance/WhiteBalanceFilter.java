package com.sytenia.camerahd.function.main.filter.balance;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;

/**
 * White balance: temperature 0 leaves the colours, above 0 warms them (more red, less blue),
 * below 0 cools them; 1 and -1 are the strongest.
 */
public final class WhiteBalanceFilter extends ShaderFilter {
    /**
     * Sent on every setUniforms, so a new value applies from the next draw.
     */
    public float temperature;

    public WhiteBalanceFilter(Context context) {
        super(context, "filter/fsh/balance/white_balance.glsl");
    }

    @Override
    protected void setUniforms() {
        setUniform1f(program.programId, "temperature", temperature);
    }
}
