/*
 * View helpers that hand image loading to the shared ImageLoader, turn <b> keyword markers into
 * red HTML text, and run a translate animation whose end callback fires at most once, from either
 * the animation or a delayed fallback.
 */
package com.solvirix.frame.util;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirix.frame.imageloader.core.ImageLoader;

/**
 * 视图工具类
 */
public class ViewUtils {
	private static final long MOVE_DURATION = 200;

	/** 异步加载网络图片到 ImageView */
	public static void setImageByUrl(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view);
	}

	/**
	 * 显示带关键字标记的文字：&lt;b&gt;关键字&lt;/b&gt; 显示为红色，其余按 HTML 处理。
	 */
	public static void setHightlightKeywords(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setText("");
			return;
		}
		// Only the tags are replaced, so "a<b>k</b>" becomes "a<font color='red'>k</font>" and any
		// other markup or entities are still interpreted by Html.fromHtml.
		String html = text.replace("<b>", "<font color='red'>").replace("</b>", "</font>");
		view.setText(Html.fromHtml(html));
	}

	/**
	 * 平移视图（动画结束后停在终点），结束时调用一次 listener 的 onAnimationEnd。
	 * 视图没有绘制（不可见、未附加）时动画不会运行，超时后仍然补发 onAnimationEnd，
	 * 除非这次平移已被同一视图上更新的平移取代。
	 */
	public static void moveView(final View view, int fromX, int toX, int fromY, int toY,
			final Animation.AnimationListener listener) {
		final TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		// A one-element array lets the anonymous Runnable change this flag, since it can only
		// capture final locals.
		final boolean[] ended = { false };
		final Runnable end = new Runnable() {
			@Override
			public void run() {
				// The real onAnimationEnd and the delayed fallback both call this; the flag blocks
				// a second callback, and the identity check skips it once a newer animation has
				// replaced anim on the view.
				if (!ended[0] && view.getAnimation() == anim) {
					ended[0] = true;
					if (listener != null) {
						listener.onAnimationEnd(anim);
					}
				}
			}
		};
		anim.setDuration(MOVE_DURATION);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				end.run();
			}
		});
		view.startAnimation(anim);
		// The fallback runs 300 ms after the 200 ms duration, at 500 ms, so a view that is drawing
		// normally has already ended.
		new Handler(Looper.getMainLooper()).postDelayed(end, MOVE_DURATION + 300);
	}
}
