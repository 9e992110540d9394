/*
 * Keeps a list of Node items and a search string in a retained fragment, so both values outlive a
 * recreation of the hosting activity.
 */
package com.symetia.ceibaii.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.symetia.ceibaii.entity.Node;

import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentMainData extends Fragment {

    private CopyOnWriteArrayList<Node> carTreeDatas;
    private String searchChar = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps both fields across activity recreation; without it they
        // would fall back to null and the empty string.
        setRetainInstance(true);
    }

    public CopyOnWriteArrayList<Node> getCarTreeDatas() {
        return carTreeDatas;
    }

    public void setCarTreeDatas(CopyOnWriteArrayList<Node> carTreeDatas) {
        this.carTreeDatas = carTreeDatas;
    }

    public String getSearchChar() {
        return searchChar;
    }

    public void setSearchChar(String searchChar) {
        this.searchChar = searchChar;
    }
}
