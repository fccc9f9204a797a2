/*
 * Fetches the student's purchased courses from the server and lists them, with a skeleton
 * placeholder while the request runs. onCreateViewPost inflates the layout and runs initViews,
 * which binds the views and, if online, calls loadPurchases. loadPurchases enqueues a Retrofit
 * call, and its callback passes a code-200 body to showCourses, which builds the adapter. Taps on
 * rows with id llMain come back to onClick, which opens the details screen for the tapped course.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.store.StorePurchasesStudentAdapter;
import com.lorlavio.example.student.dao.StudentMyPurchaseData;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseStudentFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView noLiveClassText;
    private CoordinatorLayout coordinatorLayout;
    private StorePurchasesStudentAdapter purchaseAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds this fragment as the click listener handed to the adapter, so row taps arrive in
     * onClick.
     */
    private View.OnClickListener clickListener;
    /**
     * Placeholder drawn over the list during the request; both callbacks hide it.
     */
    private SkeletonScreen skeletonScreen;

    private void loadPurchases() {
        // On the first load purchaseAdapter has not been assigned yet; the real adapter is set
        // later by showCourses.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(purchaseAdapter)
                .load(R.layout.item_skeleton)
                .show();

        Call<StudentMyPurchaseData> call = APIClient.getClient().create(APIInterface.class).getStudentPurchase(Config.getJwtToken());
        call.enqueue(new Callback<StudentMyPurchaseData>() {
            @Override
            public void onResponse(Call<StudentMyPurchaseData> call, Response<StudentMyPurchaseData> response) {
                // Hidden before the body is inspected, so the placeholder goes away on success and
                // on error alike.
                skeletonScreen.hide();
                try {
                    StudentMyPurchaseData data = response.body();
                    if (data != null) {
                        // The body's own code field is checked, separately from the HTTP status; a
                        // body with any code other than 200 shows the retry snackbar.
                        if (data.getCode() == 200) {
                            showCourses(data.getCourses());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        // Retrofit returns a null body for non-2xx HTTP responses, which lands
                        // here.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StudentMyPurchaseData> call, Throwable t) {
                System.out.println(t.getCause());
                // A network failure only removes the placeholder; no message is shown and the list
                // stays empty.
                skeletonScreen.hide();
            }
        });
    }

    private void initViews(View v) {
        try {
            clickListener = this;
            coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
            noLiveClassText = v.findViewById(R.id.txtNoLiveClass);
            recyclerView = v.findViewById(R.id.recycler_view);
            noLiveClassText = v.findViewById(R.id.txtNoLiveClass);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Without a connection no request is made; only a toast is shown and this fragment has
            // no retry path.
            if (Util.hasInternet(Env.currentActivity)) {
                loadPurchases();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showCourses(List<StudentMyPurchaseData.CoursesBean> courses) {
        try {
            // An empty list shows the no-content text in place of the list.
            if (courses.size() > 0) {
                noLiveClassText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Reverses the list in place, so a server order of A, B, C displays as C, B, A.
                Collections.reverse(courses);
                purchaseAdapter = new StorePurchasesStudentAdapter(Env.currentActivity, clickListener, courses);
                recyclerView.setAdapter(purchaseAdapter);
            } else {
                noLiveClassText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMain:
                // The adapter must tag each row view with its CoursesBean; any other tag makes
                // this cast throw.
                StudentMyPurchaseData.CoursesBean tag = (StudentMyPurchaseData.CoursesBean) v.getTag();
                Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentV2Activity.class);
                // The whole bean goes into the extra, so its type must be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("mydata", tag);
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    public void doSearch(String title) {

    }

    public void closeSearch() {

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_purchase_student, container, false);
        // onCreateView runs on the main thread, so runOnUiThread calls initViews at once, before
        // the view is returned; getActivity must be non-null here.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(v);
            }
        });
        return v;
    }
}
