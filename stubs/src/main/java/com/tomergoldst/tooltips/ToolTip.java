// Stand-in for the tooltips library's ToolTip and ToolTip.Builder (com.tomergoldst.tooltips; the
// registry's 1.0.6 has no setTextAppearance): what a tooltip shows, next to which anchor, inside
// which root view. ToolTipsManager shows it.
package com.tomergoldst.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class ToolTip {
    final Context context;
    final View anchor;
    final ViewGroup root;
    final String message;
    /** 0 above the anchor, 1 below it, 3 to its left, 4 to its right. */
    final int position;
    /** 0 centred on the anchor, 1 at its start, 2 at its end. */
    final int align;
    /** 0 centres the text. */
    final int gravity;
    final int backgroundColor;
    final int textAppearance;

    private ToolTip(Builder builder) {
        context = builder.context;
        anchor = builder.anchor;
        root = builder.root;
        message = builder.message;
        position = builder.position;
        align = builder.align;
        gravity = builder.gravity;
        backgroundColor = builder.backgroundColor;
        textAppearance = builder.textAppearance;
    }

    public static class Builder {
        private final Context context;
        private final View anchor;
        private final ViewGroup root;
        private final String message;
        private final int position;
        private int align;
        private int gravity;
        private int backgroundColor = Color.DKGRAY;
        private int textAppearance;

        public Builder(Context context, View anchor, ViewGroup root, String message, int position) {
            this.context = context;
            this.anchor = anchor;
            this.root = root;
            this.message = message;
            this.position = position;
        }

        public Builder setAlign(int align) {
            this.align = align;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setTextAppearance(int resourceId) {
            this.textAppearance = resourceId;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
