/*
 * Checks SearchView's search history. The history persists across view instances and keeps at most
 * ten entries, oldest first. A repeated keyword moves to the end, and clearing from one instance
 * empties the history for every instance.
 */
package com.bratato.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

    @Test
    public void historyKeepsTenNewestWithoutRepeats() {
        SearchView searchView = new SearchView(RuntimeEnvironment.getApplication());
        // An empty history reads as null, not as an empty list.
        assertNull(searchView.getSearchRecordList());
        for (int i = 1; i <= 12; i++) {
            searchView.saveSearchRecord("k" + i);
        }
        // After k1 to k12, only k3 to k12 remain. Saving k5 again moves it to the end instead of
        // adding a copy, and the following string is expected not to be stored at all.
        searchView.saveSearchRecord("k5");
        searchView.saveSearchRecord("请输入搜索内容");

        // a fresh view reads what the first one stored
        SearchView other = new SearchView(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("k3", "k4", "k6", "k7", "k8", "k9", "k10", "k11", "k12", "k5"),
                other.getSearchRecordList());

        other.clearSearchRecord();
        // Clearing through the second view also empties what the first view reads.
        assertNull(searchView.getSearchRecordList());
    }
}
