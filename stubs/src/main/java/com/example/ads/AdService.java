/*
 * Stand-in for the ad service: no ad network is asked. It lays a plain placeholder over the game,
 * one solid panel with the word "广告" (ad), that the player closes with its "关闭" (close) button.
 */
package com.example.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdService {

	public static void show(Activity activity) {
		final FrameLayout ad = new FrameLayout(activity);
		ad.setBackgroundColor(Color.rgb(255, 193, 7));

		TextView label = new TextView(activity);
		label.setText("广告");
		label.setTextColor(Color.BLACK);
		label.setTextSize(32);
		label.setGravity(Gravity.CENTER);
		ad.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Button close = new Button(activity);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) ad.getParent()).removeView(ad);
			}
		});
		ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

		activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
