/*
 * Lays out as a square whose side is the smaller of the offered width and height. It then measures
 * its LinearLayout contents against that one measure spec on both axes.
 */
package cz.mirivik.android.financnikalkulacky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutSquare extends LinearLayout  {

  public LinearLayoutSquare(Context context) {
    super(context);
  }

  public LinearLayoutSquare(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LinearLayoutSquare(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public LinearLayoutSquare(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int w = View.MeasureSpec.getSize(widthMeasureSpec);
    int h = View.MeasureSpec.getSize(heightMeasureSpec);
    boolean isLandscapeMode = false;


    // Only spec sizes are compared, not modes, and equal sizes count as portrait. For example,
    // 1080 by 1920 uses the width spec for both axes, while 1920 by 1080 uses the height spec.
    if (w > h) {
      isLandscapeMode = true;
    }

    int size = isLandscapeMode ? h : w;

    setMeasuredDimension(size, size);
    widthMeasureSpec =
        (isLandscapeMode ? heightMeasureSpec : widthMeasureSpec);
    heightMeasureSpec =
        (isLandscapeMode ? heightMeasureSpec : widthMeasureSpec);

    // The parent measurement runs with the same spec on both axes, so children are laid out inside
    // the square.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

}
