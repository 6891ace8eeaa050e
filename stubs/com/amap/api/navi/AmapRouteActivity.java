// Stand-in for the AMap SDK's AmapRouteActivity (the SDK's own route page): the SDK is not served
// here, and the stand-in page shows nothing; its search result takes the user's own position as a
// place ("my location") and, having nothing to show it on, ignores it.
package com.amap.api.navi;

import android.app.Activity;

import com.amap.api.maps.model.Poi;

public class AmapRouteActivity extends Activity {

    private final SearchResult searchResult = new SearchResult();

    public static class SearchResult {

        public void setMyLocationPoi(Poi poi) {
        }
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }
}
