/*
 * Shows a list of online tests as rows in online_student_test_row. onCreateViewHolder inflates a
 * row and the holder looks up its views once; onBindViewHolder then fills them from the test at
 * that position. Every row shows the same batch name and the same profile image, because both come
 * from constructor values rather than from the test. A single click listener is shared by all
 * take-test buttons, and each button carries its own test as its tag.
 */
package com.lorlavio.example.student.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.student.dao.TestListStudentData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class OnlineStudentTestAdapter extends RecyclerView.Adapter<OnlineStudentTestAdapter.QuestionMessageViewHolders> {
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up on the next
     * bind or notify.
     */
    private ArrayList<TestListStudentData.TestsBean> tests;
    /**
     * Caches in memory and on disk and respects EXIF orientation; one instance is built once and
     * reused for every row.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Appended to the fixed host, so every row loads the same image.
     */
    private String imagePath;
    private String batchName;

    public OnlineStudentTestAdapter(Context context, View.OnClickListener clickListener, ArrayList<TestListStudentData.TestsBean> testList, String batchName, String imagePath) {
        this.context = context;

        this.clickListener = clickListener;
        tests = testList;
        this.imagePath = imagePath;
        this.batchName = batchName;


        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    /**
     * Every branch returns the same value as tests.size(), so the count always equals the list
     * length; for example, three tests give three rows.
     */
    @Override
    public int getItemCount() {

        // With more than two entries the count comes from the list length
        if (tests.size() == 0) {
            return 0;
        } else if (tests.size() == 1) {
            return 1;
        } else if (tests.size() == 2) {
            return 2;
        } else {
            return tests.size();
        }


    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionMessageViewHolders holder, final int position) {
        try {
            // The adapter position indexes the list directly, so the list order is the display
            // order.
            final TestListStudentData.TestsBean test = tests.get(position);
            holder.titleView.setText(test.getName());
            holder.batchNameView.setText(batchName);
            // Reparses the schedule time from an ISO-style pattern with a literal 'Z' into day,
            // short month, 12-hour time and an am/pm marker, then prefixes the localized label.
            String ss = context.getResources().getString(R.string.Online_till) + ": " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", test.getSchedule_time());
            holder.dateView.setText(ss);
            ImageLoader.getInstance().displayImage("https://api.example/" + imagePath, holder.profileImage, imageOptions);
            // The shared listener reads this tag to learn which test was tapped.
            holder.takeTestButton.setTag(test);
            holder.takeTestButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            // Any failure during binding is printed and swallowed, so a recycled row keeps
            // whatever values were set before the failure.
            e.printStackTrace();
        }

    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_student_test_row, parent, false);
        // Forces full width and wrap-content height, whatever the XML root declares.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(layoutView);

    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView batchNameView;
        private TextView dateView;
        private MaterialButton takeTestButton;
        private CircleImageView profileImage;

        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            profileImage = (CircleImageView) itemView.findViewById(R.id.civProfileImage);
            titleView = (TextView) itemView.findViewById(R.id.txtTestTitle);
            batchNameView = (TextView) itemView.findViewById(R.id.txtBatchName);
            dateView = (TextView) itemView.findViewById(R.id.txtDate);
            takeTestButton = (MaterialButton) itemView.findViewById(R.id.mbTakeTest);

        }
    }
}
