package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared UI dispatchers: the section title builds UiClickListener(7, adapter), and index 7 must run the section's
 * action (with the index missing, the tap fell to the step-strip default and threw ClassCastException).
 */
@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTitleClickTest {

    @Test
    public void titleTapRunsTheSectionAction() {
        SectionAdapter adapter = new SectionAdapter("section", LinearLayoutManager::new);
        int[] runs = {0};
        adapter.sectionStyle = () -> runs[0]++;
        SectionAdapter.SectionViewHolder holder =
                adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);

        holder.titleView.performClick();

        assertEquals(1, runs[0]);
    }
}
