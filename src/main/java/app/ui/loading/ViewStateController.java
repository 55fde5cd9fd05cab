/*
 * Drives a title bar binding: the back button, the title, and a right-hand slot that shows either
 * a text button or an icon button. Every method that changes the slot ends with
 * updateContainerVisibility, which shows the container only while the text or the icon inside it
 * is visible. The container therefore never shows empty. Both show methods also set the listener
 * on the container, so taps anywhere in the slot reach the same handler.
 */
package app.ui.loading;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;


import app.binding.common.TitleBarBinding;

public final class ViewStateController {
        public final TitleBarBinding binding;

        public ViewStateController(TitleBarBinding titleBarBinding) {
            this.binding = titleBarBinding;
        }

        public final void updateContainerVisibility() {
            // 0 is View.VISIBLE and 8 is View.GONE.
            boolean visible = this.binding.rightText.getVisibility() == 0 || ((ImageView) this.binding.rightIcon).getVisibility() == 0;
            ((FrameLayout) this.binding.rightContainer).setVisibility(visible ? 0 : 8);
        }

        public final void setBackButton(View.OnClickListener onClickListener) {
            // A null listener hides the back button, so it never shows a button with no action.
            this.binding.backButton.setVisibility(onClickListener == null ? 8 : 0);
            this.binding.backButton.setOnClickListener(onClickListener);
        }

        public final void setTitle(int resId) {
            this.binding.titleText.setText(resId);
        }

        public final void showIconButton(int iconResId, View.OnClickListener onClickListener) {
            ((ImageView) this.binding.rightIcon).setImageResource(iconResId);
            ((ImageView) this.binding.rightIcon).setVisibility(0);
            ((ImageView) this.binding.rightIcon).setOnClickListener(onClickListener);
            // Text and icon are exclusive, so showing the icon hides the text.
            this.binding.rightText.setVisibility(8);
            ((FrameLayout) this.binding.rightContainer).setOnClickListener(onClickListener);
            updateContainerVisibility();
        }

        public final void showTextButton(int textResId, View.OnClickListener onClickListener) {
            // Resource id 0 means no text, and an empty string is treated the same. Both views
            // then hide, and the container ends up GONE even though it keeps the listener.
            CharSequence string = textResId != 0 ? this.binding.titleText.getContext().getString(textResId) : null;
            if (TextUtils.isEmpty(string)) {
                this.binding.rightText.setVisibility(8);
                this.binding.rightText.setOnClickListener(null);
                ((ImageView) this.binding.rightIcon).setVisibility(8);
            } else {
                this.binding.rightText.setVisibility(0);
                this.binding.rightText.setText(string);
                this.binding.rightText.setOnClickListener(onClickListener);
                ((ImageView) this.binding.rightIcon).setVisibility(8);
            }
            ((FrameLayout) this.binding.rightContainer).setOnClickListener(onClickListener);
            updateContainerVisibility();
        }

        /**
         * Clears both views and every listener, so the container ends up GONE and no stale handler
         * stays attached.
         */
        public final void hide() {
            this.binding.rightText.setVisibility(8);
            this.binding.rightText.setOnClickListener(null);
            ((ImageView) this.binding.rightIcon).setVisibility(8);
            ((ImageView) this.binding.rightIcon).setOnClickListener(null);
            ((FrameLayout) this.binding.rightContainer).setOnClickListener(null);
            updateContainerVisibility();
        }
    }
