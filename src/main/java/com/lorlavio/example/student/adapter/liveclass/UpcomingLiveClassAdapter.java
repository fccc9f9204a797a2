/*
 * Shows scheduled live classes through the parent adapter with upcoming set, so rows use the
 * scheduled time, hide Join and offer Buy only for locked classes.
 */
package com.lorlavio.example.student.adapter.liveclass;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.student.dao.WatchLiveClassData;

import java.util.List;

public class UpcomingLiveClassAdapter extends WatchLiveClassAdapter {

    public UpcomingLiveClassAdapter(Context context, View.OnClickListener clickListener, List<WatchLiveClassData.ScheduledBean> liveClasses) {
        super(context, clickListener, liveClasses, true);
    }
}
