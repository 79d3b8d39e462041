package org.test.flashtest.viewer.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * Turns a horizontal fling at the image edge into a page turn. onFling sets view.panning for the
 * next page or view.zooming for the previous page, and onTouchEnd acts on those flags.
 */
final class ZoomGestureListener extends TouchGestureListener {

	final ViewTouchImage view;
	final int flingDistanceThreshold;// 최소 드래그 거리
	final int minFlingVelocity;// 최소 속도
	final int maxSideSlip;// 허용가능한 스와이핑시의 상하 흔들림
	private float lastVelocityX;
	private int deltaX, deltaY;

	ZoomGestureListener(ViewTouchImage view) {
		super();
		this.view = view;
		flingDistanceThreshold = 130;
		minFlingVelocity = 200;
		maxSideSlip = 250;
		lastVelocityX = 0;
		deltaX = 0;
		deltaY = 0;
	}

	@Override
	public void onTouchEnd() {
		// deltaX and lastVelocityX keep the values of the last fling that passed the side-slip and
		// speed checks. A negative velocity means a leftward drag, which leads to the next page.
		if (this.deltaX > flingDistanceThreshold) {
			if (lastVelocityX < 0.0f && view.panning) {
				view.host.nextImage();
			} else if (lastVelocityX > 0.0f && view.zooming) {
				view.host.previousImage();
			}
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		ViewTouchImage.toggleDoubleTapZoom(view);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Clearing both flags on every touch-down stops a page turn set by an earlier gesture from
		// firing again.
		view.zooming = false;
		view.panning = false;
		return super.onDown(e);
	}

	/**
	 * 가로 방향 fling이 화면 경계에서 일어났는지 판단하여 페이지 넘김 플래그를 설정한다.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		view.zooming = false;
		view.panning = false;

		float slideDistance = Math.abs(e1.getY() - e2.getY());
		// Y축 드래그가 SIDE_SLIP 이상이면 부드러운 모션 fling이 아니므로 메서드 종료한다.
		if (slideDistance > maxSideSlip)
			return false;
		// X 방향 속도가 최소 속도 미만이면 fling이 약한 것이므로 종료한다.
		if (Math.abs(velocityX) < minFlingVelocity)
			return false;

		// Only mostly horizontal flings count. For example, a 150 px move with 40 px of vertical
		// drift passes, since 150 >= 40.
		deltaX = Math.abs((int) e2.getX() - (int) e1.getX());
		deltaY = Math.abs((int) e2.getY() - (int) e1.getY());
		if (deltaX >= deltaY) {
			lastVelocityX = velocityX;
			float[] f = new float[9];
			if (ViewTouchImage.isZoomedIn(view)) {

				final int width = view.getWidth();
				Drawable d = view.getDrawable();
				if (d != null) {
					view.displayMatrix.getValues(f);
					int nowWidth = (int) (d.getIntrinsicWidth() * f[Matrix.MSCALE_X]);
					if (view.rotation > 0) {
						// 현재 보고 있는 화면의 영역을 구함
						RectF rf = view.getDisplayRect();
						// 왼쪽으로 드래깅->다음 페이지
						if (velocityX < 0 && !view.panning) {
							if (width >= rf.right) {
								if (view.animating)// 이미 floating중일 때는
													// 바로 panning 체크
								{
									// While an animation is already running, the flag is set
									// directly instead of starting another fling.
									view.panning = true;
								} else
									ViewTouchImage.markAnimating(view, true);
							}
						}
						// 오른쪽으로 드래깅->이전 페이지, 왼쪽 경계에 닿아 있을 때만
						else if (velocityX > 0 && !view.zooming
								&& rf.left >= 0) { // zooming이 아닐 때만 가능

							if (view.animating)// 이미 floating중일 때는 바로
												// zooming체크
							{
								view.zooming = true;
							} else
								ViewTouchImage.markAnimating(view, true);
						}

					}
					// 회전이 없을 때(정상 가로폭 맞춤된 상태)
					else {
						// 왼쪽으로 드래깅 --> 다음 페이지, 오른쪽 경계에 닿았는지 체크
						if (velocityX < 0 && !view.panning) {
							// This holds once the image's right edge is on screen. For a 1080 px
							// view and a 1500 px scaled image, the offset must be -420 or less.
							if (f[Matrix.MTRANS_X] <= (width - nowWidth)) {
								if (view.animating)// 이미 floating중일 때는 바로
													// panning체크
								{
									view.panning = true;
								} else {
									ViewTouchImage.markAnimating(view, true);
								}
							}
						}
						// 오른쪽으로 드래깅--> 이전 페이지, 왼쪽 경계에 닿아있으므로 0이 되어야함
						else if (velocityX > 0 && !view.zooming
								&& f[Matrix.MTRANS_X] == 0) {
							// The offset must be exactly 0, so an image even slightly scrolled
							// right does not turn back a page.
							if (view.animating) { // 이미 floating중일 때는 바로
													// zooming체크
								view.zooming = true;
							} else {
								ViewTouchImage.markAnimating(view, true);
							}
						}
					}
				}
			} // 가로폭 맞춤 상태가 아닐 때
			else {
				// When the image is not fit to width, both flags are set, so onTouchEnd can turn a
				// page in the direction of the fling.
				view.panning = true;
				view.zooming = true;
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		view.host.handleTap(e);
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

}
