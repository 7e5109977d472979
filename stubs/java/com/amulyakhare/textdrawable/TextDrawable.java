package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * Stand-in for the TextDrawable library (not served): a solid rectangle of one colour with a
 * short text, such as a letter, drawn in its middle. Only the members the app calls.
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final int width;
    private final int height;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Builder builder) {
        super(new RectShape());
        this.text = builder.text;
        this.width = builder.width;
        this.height = builder.height;
        getPaint().setColor(builder.color);
        // Text is always white here, where the library's config builder also offers textColor.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // Text size is always half the shorter side of the bounds; the library's builder has
        // fontSize and uses this only as its default.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IShapeBuilder endConfig();
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        IBuilder rect();
    }

    private static class Builder implements IConfigBuilder, IShapeBuilder, IBuilder {
        private String text = "";
        private int color = Color.GRAY;
        private int width = -1;
        private int height = -1;

        @Override
        public IConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public IConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IBuilder rect() {
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            this.text = text;
            this.color = color;
            return new TextDrawable(this);
        }
    }
}
