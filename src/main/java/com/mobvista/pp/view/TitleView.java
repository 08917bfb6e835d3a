/*
 * Reusable title bar that inflates layout_base_title into itself, exposes its parts as public
 * fields for callers to fill, and closes the hosting Activity when back is tapped.
 */
package com.mobvista.pp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appssfly.pp.R;

// 自定义的标题组件
public class TitleView extends RelativeLayout {

    // 定义组件
    public LinearLayout back;
    public TextView backText;
    public TextView titleText;
    public LinearLayout other;
    public TextView otherText;
    public LinearLayout share;
    public TextView shareText;

    public TitleView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview, the constructor returns before inflating, so every public
        // field stays null there.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_base_title, this);

        // 设置组件参数
        back = (LinearLayout) this.findViewById(R.id.back);
        backText = (TextView) this.findViewById(R.id.backText);
        titleText = (TextView) this.findViewById(R.id.titleText);
        other = (LinearLayout) this.findViewById(R.id.other);
        otherText = (TextView) this.findViewById(R.id.otherText);
        share=(LinearLayout) this.findViewById(R.id.share);
        shareText=(TextView) this.findViewById(R.id.shareText);
        // The cast requires the constructing context to be an Activity; a click with any other
        // context throws ClassCastException instead of closing a screen.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

}
