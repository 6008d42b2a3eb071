/*
 * Builds a title bar entirely in code: a back label filling the left edge and a single-line title
 * centred in the bar, both white on a fixed RGB background. Callers supply the title text and the
 * back label's click action; the bar does nothing on its own when tapped.
 */
package com.dortalio.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortalio.hd.R;

/**
 * 标题栏：左边返回，中间标题
 */
public class EaseTitleBar extends RelativeLayout {
    private final TextView leftLayout;
    private final TextView titleView;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x2a, 0x7a, 0xe2));
        leftLayout = new TextView(context);
        leftLayout.setText(R.string.back);
        leftLayout.setTextColor(Color.WHITE);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(24, 0, 24, 0);
        // Full parent height with vertical centring keeps the label level with the centred title
        // and makes the whole left strip its tap area.
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleView, params);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }
}
