/*
 * Shows a teacher how many new student notifications are pending and lets them open the action
 * screen for those students. initViews fills the count label from the count stored in Config, and
 * a tap on the student row starts ActionTeacherActivity for a result only when that stored count
 * is above zero. When a launched screen returns result code 110, loadNotificationActions asks the
 * server again. Its callback writes the fresh count back into Config and the label. The Config
 * count is therefore the state shared by view setup, the click handler and the network callback.
 */
package com.lorlavio.example.teacher.views.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.dao.NotificationActionData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationTeacherActivity extends BaseActivity {

    private RelativeLayout studentLayout;
    private ImageView backImage;
    private TextView studentCountText;
    private LinearLayoutCompat mainLayout;
    private CoordinatorLayout coordinatorLayout;
    private NotificationActionData notificationData;
    /**
     * Refilled from each successful non-empty response; clearing it first keeps a repeated load
     * from stacking duplicate entries.
     */
    private List<NotificationActionData.ActionsBean> actions = new ArrayList<>();

    /**
     * Sends the stored JWT and handles the reply asynchronously. This method never shows the
     * progress dialog itself, yet both callbacks dismiss it.
     */
    private void loadNotificationActions() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<NotificationActionData> courseCall = apiInterface.getNotificationAction(Config.getJwtToken());
        courseCall.enqueue(new Callback<NotificationActionData>() {
            @Override
            public void onResponse(Call<NotificationActionData> call, Response<NotificationActionData> response) {
                // Dismissing first means the dialog closes whichever branch runs next.
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    NotificationActionData data = response.body();
                    if (data != null && response.isSuccessful()) {
                        notificationData = data;
                        // A non-empty list updates both the stored count and the label. For
                        // example, 3 actions store 3 and show "3 " followed by the New_Students
                        // string.
                        if (data.getActions().size() > 0) {
                            Config.setNotificationCount(data.getActions().size());
                            studentCountText.setText(data.getActions().size() + " " + getResources().getString(R.string.New_Students));
                            actions.clear();
                            actions.addAll(data.getActions());
                        } else {
                            // An empty list resets the stored count to 0, which also makes the
                            // student row inert in onClick, and hides the main content.
                            Config.setNotificationCount(0);
                            mainLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-successful status or an empty body hides the content and shows the
                    // retry message, but leaves the stored count at its old value.
                    mainLayout.setVisibility(View.GONE);
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<NotificationActionData> call, Throwable t) {
                // A transport failure hides the content just as a bad response does, but it uses
                // the plain server error text instead.
                mainLayout.setVisibility(View.GONE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Registers this activity as the click listener for the back icon and the student row, so both
     * are handled in onClick. The label shows the count saved in Config at once, without waiting
     * for the server. An exception, such as a missing view, is printed and leaves the later views
     * unbound.
     */
    private void initViews() {
        try {
            backImage = findViewById(R.id.imvBack);
            studentCountText = findViewById(R.id.txtStudentCount);
            studentLayout = findViewById(R.id.rlStudent);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            mainLayout = findViewById(R.id.llMain);
            backImage.setOnClickListener(this);
            studentLayout.setOnClickListener(this);
            studentCountText.setText(Config.getNotificationCount() + " " + getResources().getString(R.string.New_Students));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 110 triggers a reload. The request code is not checked, so any screen
        // started for a result that returns 110 does the same.
        if (resultCode == 110) {
            if (Util.hasInternet(Env.currentActivity)) {
                loadNotificationActions();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.rlStudent:
                // Opens the action screen with request code 105 only while the stored count is
                // positive, so after a reload finds no actions, tapping the row does nothing.
                if (Config.getNotificationCount() > 0) {
                    startActivityForResult(new Intent(Env.currentActivity, ActionTeacherActivity.class), 105);
                    Util.startAct(Env.currentActivity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_teacher);
        // onCreate already runs on the main thread, so runOnUiThread executes initViews
        // immediately rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
