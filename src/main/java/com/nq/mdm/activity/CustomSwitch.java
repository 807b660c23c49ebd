/*
 * Draws a two-state toggle: a track drawable on the right edge of the button, with a thumb
 * drawable that carries the checked or unchecked label, and lets the user tap or drag the thumb.
 * onMeasure sizes the thumb and track from the wider label. onLayout places the track and snaps
 * thumbPosition to the end for the checked state. onDraw and onTouchEvent both read the track
 * bounds and thumbPosition that those passes leave behind. setChecked keeps thumbPosition at 0 or
 * at the full scroll range, while a drag moves it freely between them until the finger lifts.
 */
package com.nq.mdm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.PelnoZo.StyleableIds;

@SuppressWarnings("deprecation")
public class CustomSwitch extends CompoundButton {
  // the public text appearance attrs, ascending: 0 textSize, 1 typeface, 2 textStyle, 3 textColor
  private static final int[] TEXT_APPEARANCE_ATTRS = {
      android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
      android.R.attr.textColor };
  /**
   * Appended to the drawable state when checked; onCreateDrawableState reserves one extra slot for
   * it.
   */
  private static final int[] CHECKED_STATE_SET =
      {
          android.R.attr.state_checked
      };

  private Drawable thumbDrawable;
  private Drawable trackDrawable;
  private int thumbHorizontalPadding;
  private int thumbTextPadding;
  private int switchMinWidth;
  private int switchMinHeight;

  private int thumbWidth;
  private int switchWidth;
  private int switchHeight;

  /**
   * Thumb offset in pixels from the start of its travel, kept between 0 and getThumbScrollRange();
   * onDraw and the touch hit test round it to the nearest pixel.
   */
  private float thumbPosition;

  /**
   * 0 is idle, 1 means the finger went down on the thumb but has not yet moved past touchSlop, and
   * 2 means dragging.
   */
  private int touchMode;
  private int touchSlop;
  /**
   * Updated on every drag step, so each move adds only the distance since the previous event to
   * thumbPosition.
   */
  private float touchDownX;
  private float touchDownY;
  private VelocityTracker velocityTracker = VelocityTracker.obtain();
  private int minFlingVelocity;

  private CharSequence checkedText;
  private CharSequence uncheckedText;
  private ColorStateList textColors;
  private TextPaint textPaint;

  /**
   * Built once on the first onMeasure and reused afterwards; onDraw and
   * onPopulateAccessibilityEvent rely on measure having run first.
   */
  private Layout uncheckedLayout;
  private Layout checkedLayout;

  /**
   * Scratch rectangle shared by every getPadding call; each use overwrites it, so its values are
   * read right after it is filled.
   */
  private final  Rect paddingRect = new Rect();

  // Positions of drawables and text within the view.
  private int trackLeft;
  /**
   * Track bounds are set in onLayout and read by onDraw and onTouchEvent.
   */
  private int trackTop;
  private int trackRight;
  private int trackBottom;

  private Context context;

  public CustomSwitch(Context context) {
    this(context, null);
  }

  public CustomSwitch(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.switchStyle);
  }

  public CustomSwitch(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;

    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    textPaint.density = getResources().getDisplayMetrics().density;
    // The indices passed to the getters below are positions in StyleableIds.attrIds, not attribute
    // ids.
    TypedArray a =
        context.obtainStyledAttributes(attrs, StyleableIds.attrIds,
            defStyle, 0);
    thumbDrawable = a.getDrawable(3);
    trackDrawable = a.getDrawable(4);
    checkedText = a.getString(5);
    uncheckedText = a.getString(6);
    thumbHorizontalPadding =
        a.getDimensionPixelSize(7, 0);
    switchMinWidth =
        a.getDimensionPixelSize(9, 0);
    switchMinHeight =
        a.getDimensionPixelSize(2, 0);
    thumbTextPadding =
        a.getDimensionPixelSize(10, 0);

    final int appearance =
        a.getResourceId(8, 0);
    // Only a non-zero text appearance resource is read; without one, textColors stays null and
    // onDraw leaves the paint colour unchanged.
    if (appearance != 0) {
      final TypedArray ta =
          context.obtainStyledAttributes(appearance, TEXT_APPEARANCE_ATTRS);
      final ColorStateList textColor =
          ta.getColorStateList(3);
      if (textColor != null) {
        textColors = textColor;
      } else {
        textColors = getTextColors();
      }
      final int textSize =
          ta.getDimensionPixelSize(0, 0);
      if (textSize != 0) {
        if (textSize != textPaint.getTextSize()) {
          textPaint.setTextSize(textSize);
          requestLayout();
        }
      }
      final int typefaceIndex =
          ta.getInt(1, -1);
      final int styleIndex = ta.getInt(2, -1);

      Typeface tf = null;
      // Any typeface index other than 1, 2 or 3 leaves tf null, which falls back to the default
      // family.
      switch (typefaceIndex) {
        case 1:
          tf = Typeface.SANS_SERIF;
          break;

        case 2:
          tf = Typeface.SERIF;
          break;

        case 3:
          tf = Typeface.MONOSPACE;
          break;
      }

      if (styleIndex > 0) {
        if (tf == null) {
          tf = Typeface.defaultFromStyle(styleIndex);
        } else {
          tf = Typeface.create(tf, styleIndex);
        }

        setTextTypeface(tf);
        // now compute what (if any) algorithmic styling is needed
        final int typefaceStyle = tf != null ? tf.getStyle() : 0;
        // Style bits the chosen typeface cannot supply are faked: for styleIndex 3 (bold and
        // italic) on a face whose own style is 1 (bold), need is 2, so only a -0.25 skew is added.
        final int need = styleIndex & ~typefaceStyle;

        textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
      } else {
        textPaint.setFakeBoldText(false);
        textPaint.setTextSkewX(0);
        setTextTypeface(tf);
      }
      ta.recycle();
    }
    a.recycle();

    final ViewConfiguration config = ViewConfiguration.get(context);
    touchSlop = config.getScaledTouchSlop();
    minFlingVelocity = config.getScaledMinimumFlingVelocity();

    // Refresh display with current params
    refreshDrawableState();
    // The thumb position set here uses the sizes known before any measure; onLayout recomputes it
    // once the widths are set.
    setChecked(isChecked());
  }

  /**
   * Creates a layout to use to draw the label
   * 
   * @param label
   *          The decorative label to draw
   * @return The layout
   */
  private Layout makeLayout(final CharSequence label) {
    // The width is the ceiling of the label's desired width, so the label fits on one line at
    // exactly that width.
    return new StaticLayout(label, textPaint, (int) Math.ceil(Layout
            .getDesiredWidth(label, textPaint)),
            Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
  }

  /**
   * Set the text style for this switch given a Typeface object.
   * 
   * @param tf
   *          the Typeface for the text.
   */
  private void setTextTypeface(final Typeface tf) {
    // Layout and redraw are requested only when the typeface actually changes.
    if (textPaint.getTypeface() != tf) {
      textPaint.setTypeface(tf);
      requestLayout();
      invalidate();
    }
  }

  /**
   * @return whether the thumb is at or past the middle of its scroll range.
   */
  private boolean isThumbPastMidpoint() {
    // With a scroll range of 56, the thumb counts as past the midpoint from position 28 on.
    return thumbPosition >= getThumbScrollRange() / 2;
  }

  /**
   * @return maximum amount that the thumb can scroll when toggling state.
   */
  private int getThumbScrollRange() {
    if (trackDrawable == null) {
      return 0;
    }

    // The range is the track's inner width minus the thumb: switchWidth 120, thumbWidth 56 and
    // track padding 4 on each side give 56.
    trackDrawable.getPadding(paddingRect);
    return switchWidth - thumbWidth - paddingRect.left
        - paddingRect.right;
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();

    // Pressed, enabled and checked states are pushed into both drawables so their selectors match
    // the button.
    final int[] myDrawableState = getDrawableState();
    // Set the state of the Drawable
    if (thumbDrawable != null) {
      thumbDrawable.setState(myDrawableState);
    }
    if (trackDrawable != null) {
      trackDrawable.setState(myDrawableState);
    }

    invalidate();
  }

  @Override
  public int getCompoundPaddingRight() {
    // Reserving the switch width on the right keeps the button's own text from running under the
    // track; the thumbTextPadding gap is added only when there is text.
    int padding = super.getCompoundPaddingRight() + switchWidth;
    if (!TextUtils.isEmpty(getText())) {
      padding += thumbTextPadding;
    }
    return padding;
  }

  @Override
  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    thumbDrawable.jumpToCurrentState();
    trackDrawable.jumpToCurrentState();
  }

  @Override
  protected int[] onCreateDrawableState(final int extraSpace) {
    final int[] drawableState =
        super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    final int switchLeft = trackLeft;
    final int switchTop = trackTop;
    final int switchRight = trackRight;
    final int switchBottom = trackBottom;

    trackDrawable.setBounds(switchLeft, switchTop, switchRight,
        switchBottom);
    trackDrawable.draw(canvas);

    // save/restore undoes both the clip and the translate used for the label.
    canvas.save();

    trackDrawable.getPadding(paddingRect);
    final int switchInnerLeft = switchLeft + paddingRect.left;
    final int switchInnerTop = switchTop + paddingRect.top;
    final int switchInnerRight = switchRight
        - paddingRect.right;
    final int switchInnerBottom = switchBottom
        - paddingRect.bottom;
    // The clip is horizontal only: the thumb and label are cut at the inner left and right edges
    // of the track but may use its full height.
    canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight,
        switchBottom);

    thumbDrawable.getPadding(paddingRect);
    final int thumbPos = (int) (thumbPosition + 0.5f);
    // The thumb bounds are widened by the thumb's own padding, so its content edge sits at
    // switchInnerLeft plus the rounded position.
    final int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
    final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;

    thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight,
        switchBottom);
    thumbDrawable.draw(canvas);

    if (textColors != null) {
      textPaint.setColor(textColors.getColorForState(
          getDrawableState(), textColors.getDefaultColor()));
    }
    textPaint.drawableState = getDrawableState();

    // The label follows the thumb's position rather than the checked state, so it changes as a
    // drag crosses the midpoint.
    final Layout switchText =
        isThumbPastMidpoint() ? checkedLayout : uncheckedLayout;
    // The translation centres the label on the thumb horizontally and on the track's inner area
    // vertically.
    canvas.translate((thumbLeft + thumbRight) / 2
        - switchText.getWidth() / 2, (switchInnerTop + switchInnerBottom) / 2
        - switchText.getHeight() / 2);
    switchText.draw(canvas);

    canvas.restore();
  }

  @Override
  protected void onLayout(final boolean changed, final int left,
      final int top, final int right, final int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // The scroll range depends on switchWidth and thumbWidth from onMeasure, so the thumb is
    // snapped to its end here once they are known.
    thumbPosition = isChecked() ? getThumbScrollRange() : 0;

    // The track is right-aligned inside the right padding, in the space that
    // getCompoundPaddingRight reserved.
    int switchRight = getWidth() - getPaddingRight();
    int switchLeft = switchRight - switchWidth;

    int switchTop = 0;
    int switchBottom = 0;
    // Any vertical gravity other than CENTER_VERTICAL or BOTTOM is treated as TOP.
    switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
      default:
      case Gravity.TOP:
        switchTop = getPaddingTop();
        switchBottom = switchTop + switchHeight;
        break;

      case Gravity.CENTER_VERTICAL:
        // The track is centred in the padded height: paddingTop 10, height 100, paddingBottom 10
        // and switchHeight 40 give top 30 and bottom 70.
        switchTop =
            (getPaddingTop() + getHeight() - getPaddingBottom())
                / 2
                - switchHeight / 2;
        switchBottom = switchTop + switchHeight;
        break;

      case Gravity.BOTTOM:
        switchBottom = getHeight() - getPaddingBottom();
        switchTop = switchBottom - switchHeight;
        break;
    }

    trackLeft = switchLeft;
    trackTop = switchTop;
    trackBottom = switchBottom;
    trackRight = switchRight;
  }

  @Override
  public void onMeasure(final int widthMeasureSpec,
      final int heightMeasureSpec) {
    if (checkedLayout == null) {
      checkedLayout = makeLayout(checkedText);
    }
    if (uncheckedLayout == null) {
      uncheckedLayout = makeLayout(uncheckedText);
    }

    trackDrawable.getPadding(paddingRect);
    final int maxTextWidth =
        Math.max(checkedLayout.getWidth(),
            uncheckedLayout.getWidth());
    // The track fits the wider label twice, each with thumb padding on both sides, plus the track
    // padding. Labels 30 and 40 wide, thumbHorizontalPadding 8 and track padding 4 on each side
    // give 2*40 + 32 + 8 = 120, unless switchMinWidth is larger.
    final int switchW =
        Math.max(switchMinWidth, maxTextWidth * 2
            + thumbHorizontalPadding * 4
            + paddingRect.left
            + paddingRect.right);
    // Without a minimum height, the track's intrinsic height is used; with one, the height is at
    // least the track's vertical padding.
    final int switchH =
        switchMinHeight > 0 ? Math.max(switchMinHeight,
            paddingRect.top + paddingRect.bottom)
            : trackDrawable.getIntrinsicHeight();

    thumbWidth = maxTextWidth + thumbHorizontalPadding * 2;
    switchWidth = switchW;
    switchHeight = switchH;

    // The fields are set before super.onMeasure because the text measurement reads
    // getCompoundPaddingRight, which adds switchWidth.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The measured height is raised to the track height when the text alone is shorter;
    // getMeasuredWidthAndState keeps the width's state bits on API 11 and above.
    if (getMeasuredHeight() < switchH) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        setMeasuredDimension(getMeasuredWidthAndState(), switchH);
      } else {
        setMeasuredDimension(getMeasuredWidth(), switchH);
      }
    }
  }

  @Override
  public void onPopulateAccessibilityEvent(final AccessibilityEvent event) {
    super.onPopulateAccessibilityEvent(event);
    // The label for the current state is announced, falling back to the raw text when the layout's
    // text is empty.
    if (isChecked()) {
      CharSequence text = checkedLayout.getText();
      if (TextUtils.isEmpty(text))
        text = checkedText;
      event.getText().add(text);
    } else {
      CharSequence text = uncheckedLayout.getText();
      if (TextUtils.isEmpty(text))
        text = uncheckedText;
      event.getText().add(text);
    }
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouchEvent(final MotionEvent ev) {
    // Every event feeds the velocity tracker, so the speed of a drag's release can be read on
    // ACTION_UP.
    velocityTracker.addMovement(ev);
    final int action = ev.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        final float x = ev.getX();
        final float y = ev.getY();
        if (isEnabled()) {
          thumbDrawable.getPadding(paddingRect);
          // The hit box is the thumb's area widened by touchSlop on every side, so a touch just
          // outside the thumb still starts tracking.
          final int thumbLeft = trackLeft
              + (int) (thumbPosition + 0.5f) - touchSlop;
          final int thumbRight = thumbLeft + thumbWidth
              + paddingRect.left + paddingRect.right + touchSlop;
          final int thumbTop = trackTop - touchSlop;
          final int thumbBottom =
              trackBottom + touchSlop;
          if (x > thumbLeft && x < thumbRight && y > thumbTop
              && y < thumbBottom) {
            touchMode = 1;
            touchDownX = x;
            touchDownY = y;
          }
        }
        // Returning true for every down keeps the following move and up events coming to this
        // view.
        return true;
      }

      case MotionEvent.ACTION_MOVE: {
        switch (touchMode) {
          case 1: {
            final float x = ev.getX();
            final float y = ev.getY();
            final float dx = x - touchDownX;
            final float dy = y - touchDownY;
            // Past the slop in either direction the touch becomes a drag. The parent is told not
            // to intercept, and the down point is reset so the thumb does not jump by the slop
            // distance.
            if (Math.abs(dx) > touchSlop
                || Math.abs(dy) > touchSlop) {
              touchMode = 2;
              getParent().requestDisallowInterceptTouchEvent(true);
              touchDownX = x;
              touchDownY = y;
              return true;
            }
            break;
          }

          case 2: {
            final float x = ev.getX();
            // The thumb moves by the distance since the last event and is clamped to
            // 0..getThumbScrollRange().
            final float newPos =
                Math.max(0, Math.min(x - touchDownX + thumbPosition,
                    getThumbScrollRange()));
            if (newPos != thumbPosition) {
              thumbPosition = newPos;
              touchDownX = x;
              invalidate();
            }
            return true;
          }
        }
        break;
      }

      case MotionEvent.ACTION_UP:
        // A tap toggles the state; a finished drag decides it below.
        if (touchMode != 2) setChecked(!isChecked());
        // fall through
      case MotionEvent.ACTION_CANCEL: {
        if (touchMode == 2) {
          touchMode = 0;
          // A cancel, or a release while disabled, leaves the checked state as it was.
          final boolean commitChange =
              ev.getAction() == MotionEvent.ACTION_UP
                  && isEnabled();
          // A copy of the event sent as ACTION_CANCEL lets the base class clear its pressed state
          // without treating the drag as a click.
          final MotionEvent motionEvent = MotionEvent.obtain(ev);
          motionEvent.setAction(MotionEvent.ACTION_CANCEL);
          super.onTouchEvent(motionEvent);
          motionEvent.recycle();
          if (commitChange) {
            velocityTracker.computeCurrentVelocity(1000);
            final float xVel = velocityTracker.getXVelocity();
            boolean newState;
            // A release faster than the system's minimum fling speed, in pixels per second,
            // decides by direction: rightwards checks and leftwards unchecks. A slower release
            // goes to whichever end the midpoint test picks.
            if (Math.abs(xVel) > minFlingVelocity) {
              newState = xVel > 0;
            } else {
              newState = isThumbPastMidpoint();
            }
            setChecked(newState);
          } else {
            // Setting the same state again snaps the thumb back to its end.
            setChecked(isChecked());
          }
          return true;
        } else {
          touchMode = 0;
          velocityTracker.clear();
        }
        break;
      }
    }

    return super.onTouchEvent(ev);
  }

  @Override
  public void setChecked(final boolean checked) {
    super.setChecked(checked);
    // The thumb jumps to the matching end; only a drag leaves it between the two.
    thumbPosition = checked ? getThumbScrollRange() : 0;
    invalidate();
  }

  @Override
  protected boolean verifyDrawable(final Drawable drawable) {
    // Claiming the two drawables lets their invalidations and animations reach this view.
    return super.verifyDrawable(drawable) || drawable == thumbDrawable
        || drawable == trackDrawable;
  }

}
