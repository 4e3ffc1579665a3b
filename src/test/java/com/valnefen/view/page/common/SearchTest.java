package com.valnefen.view.page.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.valnefen.TestSupport;
import com.valnefen.model.AuthToken;

/** Area 6: search with suggestions and history (J47), search results with paging (J48). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application app;

    /** The next test starts only once this one's requests have answered. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.online();
    }

    /** J47: hot words come from the backend; an empty keyword is refused; typing suggests goods; a suggestion opens its keyword search and is kept in history. */
    @Test
    public void searchSuggestsAndKeepsHistory() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(TestSupport.until(() -> search.findViewById(com.valnefen.R.id.hot_lay).getVisibility() == View.VISIBLE));
        assertTrue(search.hotKeyList.size() >= 4);

        search.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        search.edit_search.setText("apple");
        assertTrue(TestSupport.until(() -> search.thinkList.size() > 0));
        assertEquals(View.VISIBLE, search.thinkLay.getVisibility());
        ListView think = (ListView) search.findViewById(com.valnefen.R.id.think_listView);
        think.performItemClick(null, 0, 0);
        Intent[] next = new Intent[1];
        assertTrue(TestSupport.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(SearchResultActivity.class.getName(), next[0].getComponent().getClassName());
        AuthToken key = (AuthToken) next[0].getSerializableExtra("keyWordInfo");
        assertEquals("Fuji apples 1 kg", key.getToken());
        assertEquals(2, key.getExpireTime());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.historyLay.getVisibility());
        assertEquals("Fuji apples 1 kg", again.searcShowHistory.get(0).getToken());
    }

    /** J48: a keyword search lists the goods found; scrolling to the end asks for the next page, and an empty page shows "no more". */
    @Test
    public void searchResultsPage() throws Exception {
        AuthToken key = new AuthToken();
        key.setToken("a");
        key.setExpireTime(2);
        final SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("keyWordInfo", key)).setup().get();
        assertTrue(TestSupport.until(() -> result.resultInfos.size() > 0));
        int first = result.resultInfos.size();
        assertEquals(first, result.resulListView.getAdapter().getCount());

        result.onBottom();
        assertTrue(TestSupport.until(() -> result.findViewById(com.valnefen.R.id.no_more).getVisibility() == View.VISIBLE
                || result.resultInfos.size() > first));
    }
}
