/*
 * Shows one fee group passed in through the launching intent. onCreate reads the serialized group
 * from the "data" extra, sets the layout and then runs setupViews. setupViews finds the views,
 * configures the list and, when a group was supplied, calls bindFeeGroup to fill in the title, the
 * student count and the installment list. Clicks from the back button and from the installment
 * adapter all arrive at onClick, where only the back button has an action.
 */
package com.lorlavio.example.teacher.views.activity.money;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.fee.MonthInstallmentDetailsAdapter;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class FeeDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private ImageButton backButton;
    private TextView studentCountText;
    private RecyclerView recyclerView;
    private MonthInstallmentDetailsAdapter installmentAdapter;

    private View.OnClickListener clickListener;
    /**
     * Stays null when the intent has no "data" extra, and setupViews then leaves the screen
     * unbound.
     */
    private FeeGroupData.FeeGroupsBean feeGroup = null;


    private void setupViews() {
        try {
            // Kept in a field so bindFeeGroup can pass this activity to the installment adapter as
            // its click listener, which routes item clicks into onClick.
            clickListener = this;

            toolbar = findViewById(R.id.toolbar);
            backButton = findViewById(R.id.imbBack);

            LinearLayoutCompat llStudents = findViewById(R.id.llStudents);

            studentCountText = findViewById(R.id.txtStudentCount);
            recyclerView = findViewById(R.id.recycler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);

            backButton.setOnClickListener(this::onClick);

            if (feeGroup != null)
                bindFeeGroup(feeGroup);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindFeeGroup(FeeGroupData.FeeGroupsBean feeGroup) {
        try {
            toolbar.setTitle(feeGroup.getName());
            // The count is turned into text by appending an empty string. A null student list
            // throws here, and the catch then skips the installment list as well.
            studentCountText.setText(feeGroup.getStudents().size() + "");
            // A missing or empty installment list hides the list instead of attaching an empty
            // adapter.
            if (feeGroup.getInstallments() != null && feeGroup.getInstallments().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                installmentAdapter = new MonthInstallmentDetailsAdapter(Env.currentActivity, feeGroup.getInstallments(), clickListener);
                recyclerView.setAdapter(installmentAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupViews runs, because setupViews binds the screen only when this field is
        // set.
        feeGroup = getIntent().hasExtra("data") ? (FeeGroupData.FeeGroupsBean) getIntent().getSerializableExtra("data") : null;
        setContentView(R.layout.activity_fee_detail);
        // onCreate runs on the main thread, so runOnUiThread executes setupViews at once, after
        // setContentView has inflated the views it looks up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }
}
