package net.ixnolio.persian;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the outside SlidingMenu library, which no registry here serves. It holds only
 * the members that GalleryActivity calls: a view laid over the activity's content that holds the
 * menu layout, hidden until showMenu and hidden again by showContent. The other settings are
 * kept as given; this stand-in neither slides nor draws a shadow.
 */
public class SlidingMenu extends FrameLayout {

	int mode;
	int touchModeAbove;
	int shadowDrawable;
	int behindOffset;
	float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	/** The part of the content that stays visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		setPadding(mode == 1 ? behindOffset : 0, 0, mode == 1 ? 0 : behindOffset, 0);
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setMenu(int layoutId) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		setVisibility(View.VISIBLE);
	}

	public void showContent() {
		setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}
}
