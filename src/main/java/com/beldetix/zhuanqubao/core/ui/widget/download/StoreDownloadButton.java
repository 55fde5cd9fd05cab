package com.beldetix.zhuanqubao.core.ui.widget.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.quguo.qumiao.R;

import java.util.EnumMap;

/**
 * The download button of the store lists, the app detail and the banners. It shows one state of
 * the download (download, waiting, progress, paused, install, open, update, browse) and, while
 * downloading or paused, fills its background up to the progress. A tap hands the current state to
 * the {@link OnActionListener}, whose answer becomes the next state.
 */
public class StoreDownloadButton extends AppCompatTextView {

    /** Callers switch on the ordinal (analytics): keep this order. */
    public enum DownloadButtonState {
        DOWNLOAD,
        WAITING,
        DOWNLOADING,
        PAUSED,
        INSTALL,
        OPEN,
        UPDATE,
        BROWSE
    }

    public interface OnActionListener {
        /** Returns the state to show next, or null to keep the current one. */
        DownloadButtonState onAction(DownloadButtonState current);
    }

    /** Told of every new state the button shows (the banner's download / install / open steps). */
    public interface DownloadButtonListener {
        void onStateChanged(DownloadButtonState state);
    }

    /** Told of every new download progress, 0-100. */
    public interface ProgressChangeListener {
        void onProgressChanged(int progress);
    }

    public DownloadButtonState state = DownloadButtonState.DOWNLOAD;
    public int progress;
    public OnActionListener listener;
    /** Runs first when a tap opens the app (state OPEN); the listener still opens it. */
    public Runnable actionInterceptor;
    public DownloadButtonListener stateChangeListener;
    public ProgressChangeListener progressChangeListener;
    /** Text while downloading; null shows the progress percentage. */
    public String downloadingText;
    /** Text while paused; null shows the "continue" label. */
    public String pausedText;
    public final EnumMap<DownloadButtonState, CharSequence> stateTexts = new EnumMap<>(DownloadButtonState.class);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF progressRect = new RectF();

    public StoreDownloadButton(Context context) {
        this(context, null);
    }

    public StoreDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setClickable(true);
        setBackgroundResource(R.drawable.bg_store_download_button);
        setTextColor(context.getColor(R.color.store_download_button_text));
        progressPaint.setColor(context.getColor(R.color.store_download_button_progress));
        setOnClickListener(v -> performAction());
        render();
    }

    /** Runs the listener for the current state and shows the state it returns. */
    public final void performAction() {
        OnActionListener l = listener;
        if (l == null) {
            return;
        }
        if (state == DownloadButtonState.OPEN && actionInterceptor != null) {
            actionInterceptor.run();
        }
        DownloadButtonState next = l.onAction(state);
        if (next != null) {
            setState(next);
        }
    }

    public final DownloadButtonState getState() {
        return state;
    }

    public final void setState(DownloadButtonState newState) {
        if (newState == null) {
            return;
        }
        boolean changed = state != newState;
        state = newState;
        render();
        if (changed && stateChangeListener != null) {
            stateChangeListener.onStateChanged(newState);
        }
    }

    public final void setProgress(int value) {
        int old = progress;
        progress = value < 0 ? 0 : Math.min(value, 100);
        render();
        if (old != progress && progressChangeListener != null) {
            progressChangeListener.onProgressChanged(progress);
        }
    }

    public final void setActionInterceptor(Runnable interceptor) {
        actionInterceptor = interceptor;
    }

    public final void setOnStateChangeListener(DownloadButtonListener l) {
        stateChangeListener = l;
    }

    public final void setOnProgressChangeListener(ProgressChangeListener l) {
        progressChangeListener = l;
    }

    public final void setOnActionListener(OnActionListener l) {
        listener = l;
    }

    /** Replaces the label of one state; null goes back to the default label. */
    public final void setStateText(DownloadButtonState s, CharSequence text) {
        if (text == null) {
            stateTexts.remove(s);
        } else {
            stateTexts.put(s, text);
        }
        render();
    }

    public final void setDownloadTextSizeSp(float sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    private void render() {
        CharSequence custom = stateTexts.get(state);
        CharSequence text;
        if (custom != null) {
            text = custom;
        } else {
            switch (state) {
                case WAITING:
                    text = getContext().getString(R.string.store_download_btn_waiting);
                    break;
                case DOWNLOADING:
                    text = downloadingText != null ? downloadingText
                            : getContext().getString(R.string.store_download_btn_progress, progress);
                    break;
                case PAUSED:
                    text = pausedText != null ? pausedText
                            : getContext().getString(R.string.store_download_btn_paused);
                    break;
                case INSTALL:
                    text = getContext().getString(R.string.store_download_btn_install);
                    break;
                case OPEN:
                    text = getContext().getString(R.string.store_download_btn_open);
                    break;
                case UPDATE:
                    text = getContext().getString(R.string.store_download_btn_update);
                    break;
                case BROWSE:
                    text = getContext().getString(R.string.store_download_btn_browse);
                    break;
                default:
                    text = getContext().getString(R.string.store_download_btn_download);
                    break;
            }
        }
        setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if ((state == DownloadButtonState.DOWNLOADING || state == DownloadButtonState.PAUSED) && progress > 0) {
            progressRect.set(0, 0, getWidth() * progress / 100f, getHeight());
            float r = getHeight() / 2f;
            canvas.drawRoundRect(progressRect, r, r, progressPaint);
        }
        super.onDraw(canvas);
    }
}
