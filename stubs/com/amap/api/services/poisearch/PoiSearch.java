// Stand-in for the AMap SDK's PoiSearch (a search server): the SDK is not served here. It searches
// the place list shipped beside it (places.json: named places with addresses around one city) for
// the keyword in a place's name or address, and answers one page (pages count from 0) on the main
// thread: a null result and an error code for a query without a keyword, an empty list for no match.
// The query's category and city narrow nothing (all the places are in the one city).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_INVALID_PARAMETER = 1901;

    private static Place[] places;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {

        private final String keyword;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** places.json: a note on what it is, and the places. */
    private static class PlaceList {
        Place[] places;
    }

    private static class Place {
        String name;
        String address;
        String district;
        double lat;
        double lng;
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        OnPoiSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            if (query == null || query.keyword == null || query.keyword.trim().isEmpty() || query.pageSize <= 0) {
                target.onPoiSearched(null, CODE_INVALID_PARAMETER);
                return;
            }
            target.onPoiSearched(new PoiResult(search()), CODE_SUCCESS);
        });
    }

    private ArrayList<PoiItem> search() {
        String keyword = query.keyword.trim().toLowerCase(Locale.ROOT);
        ArrayList<PoiItem> matches = new ArrayList<>();
        Place[] all = places();
        for (int i = 0; i < all.length; i++) {
            Place place = all[i];
            if (place.name.toLowerCase(Locale.ROOT).contains(keyword)
                    || place.address.toLowerCase(Locale.ROOT).contains(keyword)) {
                PoiItem item = new PoiItem("P" + i, new LatLonPoint(place.lat, place.lng), place.name, place.address);
                item.setAdName(place.district);
                matches.add(item);
            }
        }
        int from = query.pageNum * query.pageSize;
        if (from < 0 || from >= matches.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + query.pageSize)));
    }

    private static synchronized Place[] places() {
        if (places == null) {
            try (Reader reader = new InputStreamReader(PoiSearch.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
                places = new Gson().fromJson(reader, PlaceList.class).places;
            } catch (IOException e) {
                throw new IllegalStateException("place list missing", e);
            }
        }
        return places;
    }
}
