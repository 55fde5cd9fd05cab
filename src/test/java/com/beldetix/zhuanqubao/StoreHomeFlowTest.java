package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.beldetix.zhuanqubao.plugin.PluginCatalog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quguo.qumiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * From the program's start, on the store tab: the recommend feed's sections
 * fill from the (stand-in) server's first page and their exposure events go up to the server, and
 * the home's search bar opens the search screen, where a typed keyword shows its apps and one that
 * finds nothing its empty page.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class StoreHomeFlowTest extends StartFlowBase {
    /**
     * The recommend feed: seed.json has one game and one light game; their sections show them, and
     * the drama and novel sections show the plugins' first five as cards side by side. Their
     * exposures reach the server's /report/userEvent with the app's params. At a small phone's
     * width: the home tabs' labels.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void recommendSectionsFillFromTheServer() throws Exception {
        FragmentActivity main = storeTab();
        StartDriver.idleUntil("game and light game sections", () ->
                sectionSize(main, "热门游戏") == 1 && sectionSize(main, "热门小游戏") == 1);
        assertEquals(3, sectionSize(main, "热门应用"));
        // the drama and novel sections come by type alone; their cards are the plugins' first items
        StartDriver.idleUntil("drama and novel sections", () ->
                sectionSize(main, "热门短剧") == 5 && sectionSize(main, "热门小说") == 5);
        assertSideBySide(main, "热门短剧", R.id.ixdatraCardTitle);
        assertSideBySide(main, "热门小说", R.id.novelCardTitle);
        // Only the selected home tab shows its indicator; each label stands on one line
        TabLayout tabs = main.findViewById(R.id.homeTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View indicator = tabs.getTabAt(i).getCustomView().findViewById(R.id.tabIndicator);
            assertEquals(i == tabs.getSelectedTabPosition(), indicator.getVisibility() == View.VISIBLE);
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTitle);
            assertEquals(title.getText().toString(), 1, title.getLineCount());
        }

        // The batch goes up 30 s after its first event; each card's exposure carries its app
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        StartDriver.idleUntil("game card exposure at /report/userEvent", () -> {
            for (JsonObject report : server.reports("/report/userEvent")) {
                for (JsonElement event : report.getAsJsonArray("events")) {
                    JsonObject params = JsonParser.parseString(event.getAsJsonObject().get("remark").getAsString()).getAsJsonObject();
                    // the vertical recommend list's cards belong to no section
                    if ("app_card_expose".equals(event.getAsJsonObject().get("event").getAsString())
                            && params.has("section_type") && "game".equals(params.get("section_type").getAsString())
                            && "3".equals(params.get("app_id").getAsString())
                            && "com.example.racer".equals(params.get("pkg").getAsString())) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** The search: a tap on the home's bar, then a keyword and the keyboard's search key. */
    @Test
    public void searchBarOpensTheSearchScreenAndAKeywordShowsItsApps() throws Exception {
        View search = searchByKeyboard("极速赛车");
        ArrayList<View> found = new ArrayList<>();
        StartDriver.idleUntil("search result", () -> {
            search.findViewById(R.id.searchRecycler).findViewsWithText(found, "极速赛车", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    /**
     * The search with a short play (the plugin's catalogue) whose title lowercases to more characters
     * ("İ" becomes "i" and a dot): the integrated results show it under its exact title.
     */
    @Test
    public void integratedSearchShowsAShortPlayWhoseTitleLowercasesLonger() throws Exception {
        PluginCatalog.Drama drama = new PluginCatalog.Drama();
        drama.id = 7101;
        drama.groupId = 7101;
        drama.title = "İstanbul Nights";
        drama.category = "Drama";
        drama.description = "A ferry captain's last summer.";
        drama.cover = "https://cdn.plugin.example/d/7101.jpg";
        drama.episodes = 20;
        List<PluginCatalog.Drama> dramas = PluginCatalog.get().dramas;
        dramas.add(drama);
        try {
            View search = searchByKeyboard(drama.title);
            ArrayList<View> found = new ArrayList<>();
            StartDriver.idleUntil("short play result", () -> {
                search.findViewById(R.id.searchRecycler).findViewsWithText(found, "Nights", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            });
            assertEquals(drama.title, ((TextView) found.get(0)).getText().toString());
        } finally {
            dramas.remove(drama);
        }
    }

    /** A tap on the home's search bar, then the keyword and the keyboard's search key; returns the search page. */
    private View searchByKeyboard(String keyword) throws Exception {
        FragmentActivity main = storeTab();
        StoreSearchBar homeBar = main.findViewById(R.id.homeSearchBar);
        homeBar.searchInput.performClick();
        StartDriver.idleUntil("search screen", () -> find(main.getSupportFragmentManager()) != null);

        View search = find(main.getSupportFragmentManager()).requireView();
        StoreSearchBar bar = search.findViewById(R.id.searchBar);
        bar.searchInput.setText(keyword);
        bar.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /** The search's error path: a search that finds nothing shows the search page's empty state. */
    @Test
    public void searchWithoutResultsShowsTheEmptyPage() throws Exception {
        FragmentActivity main = storeTab();
        StoreSearchBar homeBar = main.findViewById(R.id.homeSearchBar);
        homeBar.searchInput.performClick();
        StartDriver.idleUntil("search screen", () -> find(main.getSupportFragmentManager()) != null);
        StoreSearchFragment search = find(main.getSupportFragmentManager());

        search.binding().searchBar.setText("zzzz");
        search.binding().searchAction.performClick();
        View empty = search.stateLayout().emptyView;
        StartDriver.idleUntil("empty page", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.store_search_empty_title),
                ((TextView) empty.findViewById(R.id.empty_page_title)).getText().toString());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_page_icon).getVisibility());
    }

    private static FragmentActivity storeTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FragmentActivity main = (FragmentActivity) StartDriver.startMain(app).get();
        main.findViewById(R.id.tab_store).performClick();
        StartDriver.idle();
        return main;
    }

    /** The item count of the shown section row with this title, or -1 when none shows. */
    private static int sectionSize(FragmentActivity main, String title) {
        RecyclerView list = sectionList(main, title);
        return list == null ? -1 : list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row's first two cards stand side by side within it, each showing its title. */
    private static void assertSideBySide(FragmentActivity main, String title, int cardTitle) throws Exception {
        RecyclerView list = sectionList(main, title);
        StartDriver.idleUntil(title + " cards", () -> list.getChildCount() >= 2 && list.getChildAt(1).getWidth() > 0);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(first.getRight() <= second.getLeft() && second.getRight() <= list.getWidth());
        for (View card : new View[] {first, second}) {
            TextView text = card.findViewById(cardTitle);
            assertTrue(text.isShown() && text.getText().length() > 0);
        }
    }

    /** The list of the shown section row with this title, or null when none shows. */
    private static RecyclerView sectionList(FragmentActivity main, String title) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == R.id.sectionTitle && view.isShown()
                    && title.equals(((TextView) view).getText().toString())) {
                View row = (View) view.getParent();
                while (row.findViewById(R.id.sectionRecycler) == null) {
                    row = (View) row.getParent();
                }
                return row.findViewById(R.id.sectionRecycler);
            }
        }
        return null;
    }

    private static StoreSearchFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof StoreSearchFragment && f.isResumed()) {
                return (StoreSearchFragment) f;
            }
            StoreSearchFragment child = find(f.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
