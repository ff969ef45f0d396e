/*
 * Draws a hue and saturation colour wheel and turns touches into colours. onSizeChanged sets
 * radius and builds a hue sweep plus a white-to-transparent radial fade drawn over it; onDraw
 * paints both and places a ring at the stored colour's position; onTouchEvent converts the touch
 * point back to hue and saturation and stores it through updateColor.
 */
package com.eldebex.smsparser.parser.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.input.ActionListener2;

/**
 * Colour wheel: the angle picks the hue, the distance from the centre the saturation (white in
 * the centre), at full brightness and opacity. A touch sets the colour and reports it to the
 * listener; updateColor only moves the mark.
 */
public class ColorView extends View {
    public final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ActionListener2 listener;
    /**
     * Black has hue 0 and saturation 0, so the mark starts at the centre, drawn white because its
     * brightness is 0.
     */
    public int color = Color.BLACK;
    public float radius;

    public ColorView(Context context) {
        super(context);
        init();
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        this.markPaint.setStyle(Paint.Style.STROKE);
        this.markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public final void setOnColorChangedListener(ActionListener2 listener) {
        this.listener = listener;
    }

    public final int getColor() {
        return this.color;
    }

    public final void updateColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The inset of three stroke widths leaves room for the ring at the rim: at density 2 in a
        // 300 by 400 view, 150 - 18 gives 132. The floor of 1 keeps the divisor in onTouchEvent
        // and the gradient radius above zero.
        this.radius = Math.max(1f, Math.min(w, h) / 2f - this.markPaint.getStrokeWidth() * 3);
        float cx = w / 2f;
        float cy = h / 2f;
        // Screen angles run clockwise from 3 o'clock, as the hues of the sweep.
        this.wheelPaint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        this.centerPaint.setShader(new RadialGradient(cx, cy, this.radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, this.radius, this.wheelPaint);
        canvas.drawCircle(cx, cy, this.radius, this.centerPaint);
        float[] hsv = new float[3];
        Color.colorToHSV(this.color, hsv);
        double angle = Math.toRadians(hsv[0]);
        // Pure cyan, hue 180 and saturation 1, puts the mark one radius to the left of the centre.
        float distance = hsv[1] * this.radius;
        // The mark is drawn dark on light colours and light on dark ones.
        this.markPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) (Math.cos(angle) * distance), cy + (float) (Math.sin(angle) * distance),
                this.markPaint.getStrokeWidth() * 2, this.markPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // atan2 returns -180 to 180 degrees; adding 360 and taking the remainder maps it to 0 to
        // 360, so a touch straight above the centre gives 270.
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Touches outside the wheel are clamped to full saturation, the colour at the rim.
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / this.radius);
        updateColor(Color.HSVToColor(new float[]{hue, saturation, 1f}));
        if (this.listener != null) {
            this.listener.setPickedColor(this.color);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Stops a scrolling parent from taking over a drag that started here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Consuming the down event keeps the move and up events coming to this view.
        return true;
    }
}
