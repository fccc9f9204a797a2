/*
 * A ScheduledAdapter built through its protected constructor with goLive true, so each row hides
 * View and shows Go live; layout, binding and click tags are inherited unchanged.
 */
package com.lorlavio.example.teacher.adapter.liveclass;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.teacher.dao.LiveClassData;

import java.util.List;

public class UpComingClassAdapter extends ScheduledAdapter {

    public UpComingClassAdapter(Context context, View.OnClickListener clickListener, List<LiveClassData.ScheduledBean> liveClasses) {
        super(context, clickListener, liveClasses, true);
    }
}
