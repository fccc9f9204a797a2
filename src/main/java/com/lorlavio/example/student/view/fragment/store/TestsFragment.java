/*
 * Lists the tests of a course lesson and opens either a test or its result when a row's button is
 * pressed. setDataOnUi builds a TestsAdapter from the test ids and passes this fragment as the
 * click listener. onClick reads the id bean from the clicked view's tag and starts the matching
 * activity with request code 105. setDataOnUi uses the recycler view and empty-state text bound in
 * initViews, so initViews must run before it.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.store.TestsAdapter;
import com.lorlavio.example.student.dao.StoreDetailData;
import com.lorlavio.example.student.dao.TestListStudentData;
import com.lorlavio.example.student.view.activity.test.TestWebStudentActivity;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

public class TestsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private TestsAdapter adapter;
    private TextView txtNoData;

    private void initViews(View view) {

        try {
            // The adapter receives this fragment, so the mbStart and mbView buttons in each row
            // are routed to onClick below.
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            txtNoData = view.findViewById(R.id.txtNoData);
            recyclerView.setHasFixedSize(false);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.mbStart:

                // The tag is cast to IdsBean; only its id is copied into a new TestsBean, which is
                // sent as the testData extra.
                StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean tag = (StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean) v.getTag();
                TestListStudentData.TestsBean bean = new TestListStudentData.TestsBean();
                bean.set_id(tag.get_id());

                Intent intent = new Intent(Env.currentActivity, TestWebStudentActivity.class);
                intent.putExtra("testData", bean);
                startActivityForResult(intent, 105);
                Util.startAct(Env.currentActivity);

                break;

            case R.id.mbView:

                // The view-result button passes just the id string, as the resultId extra.
                StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean idsBean = (StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean) v.getTag();

                Intent resultIntent = new Intent(Env.currentActivity, TestWebResultActivity.class);
                resultIntent.putExtra("resultId", idsBean.get_id());
                startActivityForResult(resultIntent, 105);
                Util.startAct(Env.currentActivity);

                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tests, container, false);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        return view;
    }

    public void setDataOnUi(StoreDetailData.CourseBean.LessonsBean.TestBean testBean) {

        try {

            // A null bean or an empty id list shows the no-data text in place of the list.
            if (testBean != null && testBean.getIds().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                // Each call builds a new adapter and replaces whatever list was shown before.
                adapter = new TestsAdapter(Env.currentActivity, clickListener, testBean.getIds());
                recyclerView.setAdapter(adapter);
            } else {

                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
