/*
 * Maps class names to page ids using two parallel string arrays from resources, page and page_id.
 * The arrays are loaded into a static map when the singleton is first built. getPageId is static,
 * so it returns "" for every name until getInstance has run, and for unknown names after that.
 */
package com.valnefen.utils;

import android.content.Context;

import com.valnefen.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageIdMap {
    private Context context;

    private static final Map<String, String> pageIds = new LinkedHashMap<String, String>();

    private static PageIdMap instance;

    private PageIdMap(Context context) {
        this.context = context;
        loadPageIds();
    }

    public static synchronized PageIdMap getInstance(Context context) {
        if (instance == null) {
            instance = new PageIdMap(context);
        }
        return instance;
    }

    public static String getPageId(String className) {
        // String.valueOf turns null into "null", so a null name is looked up under the key "null"
        // instead of throwing.
        String key = String.valueOf(className);
        return pageIds.containsKey(key) ? pageIds.get(key) : "";
    }

    private void loadPageIds() {
        // The map is static, so it is filled at most once per process.
        if (pageIds != null && pageIds.size() != 0) {
            return;
        }

        String[] pageArr = context.getResources().getStringArray(R.array.page);
        String[] pageIdArr = context.getResources().getStringArray(
                R.array.page_id);
        // Entries are paired by index. A page_id array shorter than page throws
        // ArrayIndexOutOfBoundsException, and extra page_id entries are ignored.
        for (int i = 0, len = pageArr.length; i < len; ++i) {
            pageIds.put(pageArr[i], pageIdArr[i]);
        }
    }
}
