/*
 * Draws the prize slices clockwise from the top and spins the whole view by animating its
 * rotation. b needs setData first, since it divides 360 by the item count. It turns round full
 * turns plus 360 minus the target slice's centre angle, then reports index + 1. For example, with
 * four items, index 1 and one round, the rotation is 720 − 135 = 585 degrees.
 */
package rubikstudio.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

/**
 * Replacement of the lucky-wheel library's view: draws one slice per prize, clockwise from the
 * pointer at the top, and spins (the view's rotation, animated on the main looper) to a chosen prize.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        /** The wheel stopped on the prize numbered index, counting from 1. */
        void LuckyRoundItemSelected(int index);
    }

    private static final long SPIN_MILLIS = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();
    private List<LuckyItem> items = new ArrayList<>();
    private final List<Drawable> icons = new ArrayList<>();
    private int round = 1;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        icons.clear();
        for (LuckyItem item : items) {
            icons.add(getResources().getDrawable(item.icon));
        }
        invalidate();
    }

    /** How many full turns a spin makes before it stops. */
    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Spins the wheel its rounds and on until the prize at index stands under the pointer. */
    public void b(final int index) {
        float sweep = 360f / items.size();
        setRotation(getRotation() % 360);
        animate().rotation(round * 360f + 360f - (index + 0.5f) * sweep)
                .setDuration(SPIN_MILLIS)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.LuckyRoundItemSelected(index + 1);
                        }
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        float sweep = 360f / items.size();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int iconSize = (int) (radius * 0.12f);
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(items.get(i).color);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
            canvas.save();
            canvas.rotate((i + 0.5f) * sweep, cx, cy);
            paint.setColor(Color.BLACK);
            canvas.drawText(items.get(i).topText, cx, cy - radius * 0.8f, paint);
            Drawable icon = icons.get(i);
            int iconY = (int) (cy - radius * 0.55f);
            icon.setBounds((int) cx - iconSize, iconY - iconSize, (int) cx + iconSize, iconY + iconSize);
            icon.draw(canvas);
            canvas.restore();
        }
        // The pointer stands still at the top while the wheel turns.
        canvas.rotate(-getRotation(), cx, cy);
        pointer.reset();
        pointer.moveTo(cx - radius * 0.08f, cy - radius - radius * 0.08f);
        pointer.lineTo(cx + radius * 0.08f, cy - radius - radius * 0.08f);
        pointer.lineTo(cx, cy - radius + radius * 0.12f);
        pointer.close();
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
    }
}
