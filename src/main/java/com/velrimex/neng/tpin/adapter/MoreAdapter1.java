package com.velrimex.neng.tpin.adapter;

import com.velrimex.neng.tpin.entity.DataModel;

import java.util.List;

/**
 * Drama grid of the "more" list; same items as the home tab.
 */
public class MoreAdapter1 extends HomeAdapter {
    public MoreAdapter1(List<DataModel> data) {
        super(data);
    }
}
