/*
 * Shows the study materials of one batch to a student. onCreateViewPost inflates the layout and
 * passes it to setupViews through runOnUiThread. setupViews builds the image options and API
 * client, then reads the batch id, teacher name and batch image path from the fragment arguments.
 * When a batch id is present and the device is online, it shows a progress dialog and calls
 * materialDetail. materialDetail enqueues the request; on a "success" response it replaces the
 * materials list and binds a new StudyMaterialDetailsAdapter. Both callbacks dismiss the dialog.
 */
package com.lorlavio.example.student.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.MaterialResponseData;
import com.lorlavio.example.teacher.adapter.study_material.StudyMaterialDetailsAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentStudyMaterialDetail extends BaseFragment {

    /**
     * Display options for the batch image; built in setupViews before loadArguments uses them.
     */
    private DisplayImageOptions imageOptions;
    private APIInterface apiInterface;
    private String jwtToken;
    private RecyclerView recyclerView;
    /**
     * Holds the materials of the last successful response; it is replaced wholesale in onResponse,
     * not appended to.
     */
    private ArrayList<MaterialResponseData.Material> materials = new ArrayList<>();
    private StudyMaterialDetailsAdapter adapter;
    /**
     * Stays null when there are no arguments, or becomes empty when the key is absent; in both
     * cases setupViews makes no request.
     */
    private String batchId;
    private TextView teacherNameView;
    private ImageView batchImageView;

    private void setupViews(View view){
        try {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            apiInterface = APIClient.getClient().create(APIInterface.class);
            jwtToken = Config.getJwtToken();
            recyclerView = view.findViewById(R.id.download_data_recycler_view);
            teacherNameView = view.findViewById(R.id.txt_teacher_name);
            TextView txtupdateTime = view.findViewById(R.id.upload_time);
            batchImageView = view.findViewById(R.id.image_batch);
            // Must run after imageOptions, teacherNameView and batchImageView are assigned, since
            // it writes to those views and uses the options.
            loadArguments();

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            // An absent or empty batch id skips both the request and the offline toast.
            if(batchId != null  && !batchId.equals("")){
                if(Util.hasInternet(Env.currentActivity)){
                    Util.showProDialog(Env.currentActivity);
                    // The dialog shown above is closed by materialDetail's callbacks, whether the
                    // call succeeds or fails.
                    materialDetail(jwtToken, batchId);
                }
                else
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            }
        }
        catch (Exception e){
            try{
                e.printStackTrace();
                Log.i("jkbjkvbjkd", "lkfnvjkndvbkl error : " + e.getMessage());
            }
            catch (Exception ee){
                ee.printStackTrace();
            }
        }
    }

    private void loadArguments(){
        if(getArguments() != null){
            // Defaults to an empty string, which setupViews treats as no batch.
            batchId = getArguments().getString("student_side_batch_id_view", "");
            teacherNameView.setText(getArguments().getString("student_side_batch_view_teacher_name", ""));
            // The image path from the arguments is appended to a fixed base address; a missing
            // path leaves just the base.
            ImageLoader.getInstance().displayImage("https://api2.campus.example/" + getArguments().getString("student_side_batch_image_view", ""), batchImageView, imageOptions);
        }
    }

    // Get Material Detail Api Calling...
    public void materialDetail(String jwtToken, String batchID) {
        // enqueue runs the call asynchronously, and Retrofit delivers the callbacks on the Android
        // main thread, so onResponse may touch the views.
        Call<MaterialResponseData> call = apiInterface.studentMaterialResponse(jwtToken, batchID);
        call.enqueue(new Callback<MaterialResponseData>() {
            @Override
            public void onResponse(Call<MaterialResponseData> call, Response<MaterialResponseData> response) {

                Util.dismissProDialog();
                MaterialResponseData materialResponseData = response.body();
                // A null body, as with an error HTTP status, or any status other than "success"
                // leaves the list and recycler unchanged.
                if (materialResponseData != null && "success".equals(materialResponseData.getStatus())) {
                    materials = materialResponseData.getMaterial();
                    // A fresh adapter is built for every successful response, with null as its
                    // third argument.
                    adapter = new StudyMaterialDetailsAdapter(getActivity(), materials, null);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            }
            @Override
            public void onFailure(Call<MaterialResponseData> call, Throwable t) {
                // Network or conversion failures only close the dialog; nothing is shown to the
                // user.
                Util.dismissProDialog();
            }
        });
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_study_material_detail, container, false);

        // runOnUiThread runs the Runnable at once when already on the UI thread and queues it
        // otherwise; either way setupViews receives the freshly inflated view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(view);
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
