/*
 * Reuses the enquiry list unchanged, except that the follow-up time shows only as 12-hour hours
 * and minutes with AM/PM.
 */
package com.lorlavio.example.teacher.adapter.enquiry;

import android.content.Context;
import android.view.View;

import com.lorlavio.example.teacher.dao.FollowupData;

import java.util.List;

public class FollowupAdapter extends EnquiryAdapter {

    public FollowupAdapter(Context context, List<FollowupData.EnquiriesBean> enquiries, View.OnClickListener clickListener) {
        super(context, enquiries, clickListener, "hh:mm aa");
    }
}
