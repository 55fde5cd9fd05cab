/*
 * Adds AppPreviewFullscreenFragment to a plain activity with three image URLs and a start index of
 * 5, then inspects its pager, its current index and its dot indicator. The arguments use the
 * images and index keys that the fragment is given.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quguo.qumiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen screenshots open on the tapped image (an index past the end is clamped
 * to the last one), page through every image and mark the current one in the dot indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreviewFullscreenFragmentTest {

    @Test
    public void opensOnTheClampedIndexWithOneDotPerImage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppPreviewFullscreenFragment fragment = new AppPreviewFullscreenFragment();
        Bundle args = new Bundle();
        args.putStringArray("images", new String[]{"file:///shot1.png", "file:///shot2.png", "file:///shot3.png"});
        // 5 is past the last index, which is 2, so the fragment must clamp it; the assertions
        // below expect 2.
        args.putInt("index", 5);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commitNow();
        // Runs any work that was posted to the main looper while the fragment's view was created.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(fragment.binding);
        // One pager item per image URL.
        assertEquals(3, ((RecyclerView) fragment.binding.pager).getAdapter().getItemCount());
        assertEquals(2, fragment.currentIndex);
        LinearLayout indicator = (LinearLayout) fragment.binding.indicator;
        assertEquals(3, indicator.getChildCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Dot 2 marks the current page after clamping and must use the active drawable; dot 0 uses
        // the inactive one.
        View activeDot = indicator.getChildAt(2);
        assertEquals(R.drawable.store_preview_indicator_dot_active,
                shadowOf(activeDot.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.store_preview_indicator_dot_inactive,
                shadowOf(indicator.getChildAt(0).getBackground()).getCreatedFromResId());
    }
}
