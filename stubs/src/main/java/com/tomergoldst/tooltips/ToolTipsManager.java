// Stand-in for the tooltips library's ToolTipsManager (com.tomergoldst.tooltips; the registry's
// 1.0.6 lacks the Builder's setTextAppearance): show adds the tooltip's text, on its background
// colour, to the tooltip's root view next to its anchor (one tooltip per anchor); findAndDismiss
// removes the one shown for an anchor.
package com.tomergoldst.tooltips;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ToolTipsManager {
    private final Map<View, TextView> shown = new HashMap<>();

    public View show(ToolTip tip) {
        // A second show for the same anchor replaces the shown tooltip in this stub, while the
        // library keeps the one already shown and returns it.
        findAndDismiss(tip.anchor);
        TextView view = new TextView(tip.context);
        view.setText(tip.message);
        if (tip.textAppearance != 0) {
            view.setTextAppearance(tip.textAppearance);
        }
        // Only gravity 0 has an effect in this stub, while the library also sets left or right
        // text gravity for its other values.
        if (tip.gravity == 0) {
            view.setGravity(Gravity.CENTER);
        }
        float density = tip.context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(tip.backgroundColor);
        background.setCornerRadius(6 * density);
        view.setBackground(background);
        int padding = (int) (8 * density);
        view.setPadding(padding, padding, padding, padding);
        tip.root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shown.put(tip.anchor, view);
        view.post(() -> place(view, tip));
        return view;
    }

    public boolean findAndDismiss(View anchor) {
        TextView view = shown.remove(anchor);
        if (view == null) {
            return false;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return true;
    }

    /** Moves the tooltip next to its anchor, in the root's coordinates, kept inside the root. */
    private static void place(TextView view, ToolTip tip) {
        int[] rootAt = new int[2];
        int[] anchorAt = new int[2];
        tip.root.getLocationInWindow(rootAt);
        tip.anchor.getLocationInWindow(anchorAt);
        int left = anchorAt[0] - rootAt[0];
        int top = anchorAt[1] - rootAt[1];
        int width = view.getWidth();
        int height = view.getHeight();
        int x;
        int y;
        switch (tip.position) {
            case 0:
            case 1:
                x = tip.align == 1 ? left : tip.align == 2 ? left + tip.anchor.getWidth() - width
                        : left + (tip.anchor.getWidth() - width) / 2;
                y = tip.position == 0 ? top - height : top + tip.anchor.getHeight();
                break;
            default:
                x = tip.position == 3 ? left - width : left + tip.anchor.getWidth();
                y = top + (tip.anchor.getHeight() - height) / 2;
                break;
        }
        x = Math.max(0, Math.min(x, tip.root.getWidth() - width));
        y = Math.max(0, y);
        view.setX(x);
        view.setY(y);
    }
}
