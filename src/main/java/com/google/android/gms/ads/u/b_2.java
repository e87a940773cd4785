package com.google.android.gms.ads.u;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.dd2;
import com.google.android.gms.internal.ads.gm;

/**
 * Simple {@link ViewGroup} that can display an AdMob ad.
 */
public final class b_2 extends ViewGroup {
  private dd2 manager;

  public final AdListener getAdListener() {
    return this.manager.b();
  }

  public final AdSize getAdSize() {
    return this.manager.c();
  }

  public final String getAdUnitId() {
    return this.manager.e();
  }

  protected b_2() {
    super(null);
    this.manager = new dd2();
  }

  /**
   * Centers the first child inside this view.
   */
  @Override
  protected final void onLayout(boolean changed, int l, int t, int r, int b) {
    View child = this.getChildAt(0);
    if (child != null && child.getVisibility() != GONE) {
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      // Integer halving centres the child, e.g. span 320 with a 300-wide child gives offset 10. A
      // child wider than the span gets a negative offset and overflows evenly on both sides.
      int childLeft = (r - l - childWidth) / 2;
      int childTop = (b - t - childHeight) / 2;

      child.layout(childLeft, childTop, childWidth + childLeft, childHeight + childTop);
    }
  }

  /**
   * Measures the first child, or falls back to the ad size when there is no visible child.
   */
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = 0;
    int height = 0;
    View child = this.getChildAt(0);
    if (child != null && child.getVisibility() != GONE) {
      this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
      width = child.getMeasuredWidth();
      height = child.getMeasuredHeight();
    } else {
      AdSize adSize = null;
      try {
        // A NullPointerException here is logged and leaves width and height at zero, so only the
        // suggested minimums below apply.
        adSize = this.getAdSize();
      } catch (NullPointerException e) {
        gm.b("Unable to retrieve ad size.", e);
      }
      if (adSize != null) {
        Context context = this.getContext();
        width = adSize.b(context);
        height = adSize.a(context);
      }
    }

    // The minimums are applied first, then resolveSize lets an EXACTLY spec override and caps the
    // result under an AT_MOST spec.
    width = Math.max(width, this.getSuggestedMinimumWidth());
    height = Math.max(height, this.getSuggestedMinimumHeight());
    this.setMeasuredDimension(View.resolveSize(width, widthMeasureSpec),
        View.resolveSize(height, heightMeasureSpec));
  }

  /**
   * Sets the listener for ad events.
   */
  public final void setAdListener(AdListener listener) {
    this.manager.a(listener);
  }

  /**
   * Sets the ad size to request.
   */
  public final void setAdSize(AdSize adSize) {
    // The single size is wrapped in a one-element array.
    this.manager.a(new AdSize[]{adSize});
  }

  /**
   * Sets the ad unit ID.
   */
  public final void setAdUnitId(String adUnitId) {
    this.manager.a(adUnitId);
  }
}
