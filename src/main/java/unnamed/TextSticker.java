/*
 * Draws a text label over a background drawable, at a size set by resizeText. The setters only
 * store the text, alignment, typeface and colour, and none takes effect until resizeText lays the
 * text out again. draw needs both setDrawable and an earlier resizeText, since it uses the
 * drawable and the built layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker that shows typed text over a background drawable; resizeText fits the sticker to the
 * text.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
        // Padding of 12 dp converted to whole pixels and added on every side of the text; at a
        // density of 2 it is 24 px.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Lays the text out on the widest line and sizes the sticker to it plus padding. */
    public void resizeText() {
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // The layout width is the measured text width, raised to 1 when that width is 0, as for
        // empty text, so the builder still gets a positive width.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(textWidth, 1))
                .setAlignment(alignment).build();
        // Example: text 100 px wide with 24 px padding gives a sticker 148 px wide.
        width = textWidth + 2 * padding;
        height = layout.getHeight() + 2 * padding;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.save();
        // Shifts the text inside the padding; save and restore keep this shift from applying to
        // later drawing on the same canvas.
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }
}
