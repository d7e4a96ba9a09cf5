// Stand-in for the Easy Android Animations library (not served by a registry): the view bursts into a grid of
// pieces that fly out from its centre and fade (drawn in the parent's overlay while the view is
// hidden); at the end the pieces go, the view shows again and the listener is called.
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import java.util.ArrayList;
import java.util.List;

public class ExplodeAnimation extends Animation {

	private static final int PIECES = 3;
	private static final long DURATION = 500;

	private final View m_view;
	private AnimationListener m_listener;

	public ExplodeAnimation(View view) {
		m_view = view;
	}

	public ExplodeAnimation setListener(AnimationListener listener) {
		m_listener = listener;
		return this;
	}

	@Override
	public void animate() {
		final View view = m_view;
		final int w = view.getWidth();
		final int h = view.getHeight();
		if (!(view.getParent() instanceof ViewGroup) || w <= 0 || h <= 0) {
			view.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		final ViewGroupOverlay overlay = ((ViewGroup) view.getParent()).getOverlay();
		final List<BitmapDrawable> pieces = new ArrayList<BitmapDrawable>();
		final List<Rect> starts = new ArrayList<Rect>();
		int pw = Math.max(1, w / PIECES);
		int ph = Math.max(1, h / PIECES);
		for (int row = 0; row < PIECES; row++) {
			for (int col = 0; col < PIECES; col++) {
				int x = col * pw;
				int y = row * ph;
				int cw = col == PIECES - 1 ? w - x : pw;
				int ch = row == PIECES - 1 ? h - y : ph;
				if (cw <= 0 || ch <= 0) {
					continue;
				}
				BitmapDrawable piece = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(bitmap, x, y, cw, ch));
				Rect start = new Rect(view.getLeft() + x, view.getTop() + y, view.getLeft() + x + cw, view.getTop() + y + ch);
				piece.setBounds(start);
				overlay.add(piece);
				pieces.add(piece);
				starts.add(start);
			}
		}
		final float cx = view.getLeft() + w / 2f;
		final float cy = view.getTop() + h / 2f;
		view.setVisibility(View.INVISIBLE);
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float f = a.getAnimatedFraction();
				for (int i = 0; i < pieces.size(); i++) {
					Rect s = starts.get(i);
					int dx = Math.round((s.exactCenterX() - cx) * 1.5f * f);
					int dy = Math.round((s.exactCenterY() - cy) * 1.5f * f);
					pieces.get(i).setBounds(s.left + dx, s.top + dy, s.right + dx, s.bottom + dy);
					pieces.get(i).setAlpha(Math.round(255 * (1f - f)));
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				for (BitmapDrawable piece : pieces) {
					overlay.remove(piece);
				}
				view.setVisibility(View.VISIBLE);
				finish();
			}
		});
		animator.start();
	}

	private void finish() {
		if (m_listener != null) {
			m_listener.onAnimationEnd(this);
		}
	}
}
