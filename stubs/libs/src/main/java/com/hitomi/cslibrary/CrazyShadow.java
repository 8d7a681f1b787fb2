// Stand-in for CrazyShadow (com.hitomi.cslibrary): action(view) gives the view a shadow, here
// the platform's elevation shadow of the given radius, with rounded corners when a corner is set.
package com.hitomi.cslibrary;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CrazyShadow {
    private final float shadowRadius;
    private final float corner;

    private CrazyShadow(Builder builder) {
        shadowRadius = builder.shadowRadius;
        corner = builder.corner;
    }

    private void apply(View view) {
        if (corner > 0) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), corner);
                }
            });
        }
        // The Builder's context, direction, base shadow color and impl are kept but never read:
        // the shadow is the platform's elevation shadow in its own color on every side, unlike
        // CrazyShadow, which draws it in the base color on the chosen sides.
        view.setElevation(shadowRadius);
    }

    public static class Builder {
        private Context context;
        private int direction;
        private float shadowRadius;
        private float corner;
        private int baseShadowColor;
        private String impl;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setShadowRadius(float shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setCorner(float corner) {
            this.corner = corner;
            return this;
        }

        public Builder setBaseShadowColor(int baseShadowColor) {
            this.baseShadowColor = baseShadowColor;
            return this;
        }

        public Builder setImpl(String impl) {
            this.impl = impl;
            return this;
        }

        public CrazyShadow action(View view) {
            CrazyShadow shadow = new CrazyShadow(this);
            shadow.apply(view);
            return shadow;
        }
    }
}
