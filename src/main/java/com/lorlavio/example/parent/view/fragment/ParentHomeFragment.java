/*
 * Shows a parent's home screen with a profile photo, name and institute name, and fills label and
 * icon lists for a grid. onViewCreated binds the views and then picks one of two paths based on
 * whether a user name is already stored in Config. If no name is stored, it opens a progress
 * dialog and fetches the profile. If a name is stored, it shows the stored values at once and
 * refreshes quietly when online. A successful fetch updates the views through setDataOnUI and
 * writes the profile fields into Config. Later visits then take the stored-value path.
 */
package com.lorlavio.example.parent.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentHomeFragment extends BaseFragment {

    private MaterialButton instituteButton;
    private TextView nameText;
    /**
     * labels and iconIds are parallel lists: the label at index i goes with the icon at the same
     * index.
     */
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<Integer> iconIds = new ArrayList<>();
    private ArrayList<String> roles = new ArrayList<>();
    private CircleImageView profileImage;
    private DisplayImageOptions imageOptions;
    private APIInterface apiInterface;

    /**
     * Returns null because this class overrides onCreateView directly to inflate its layout.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_home,container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // An empty or null stored name is treated as having no saved profile. In that case the
        // screen waits on a blocking dialog, or shows only a toast when offline.
        if(TextUtils.isEmpty(Config.getUserName())) {
            if(Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                fetchProfile();
            } else
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // The stored values are shown first so the screen is not blank. The refresh afterwards
            // opens no dialog, and when offline the stored values stay as they are.
            showSavedProfile();
            if(Util.hasInternet(Env.currentActivity)) {
               fetchProfile();
            }
        }
    }

    private void showSavedProfile() {
        try{
            // The stored image is a relative path joined to a fixed base address. When it is null,
            // no image load is started.
            if(Config.getUserImage() != null) {
                ImageLoader.getInstance().displayImage("https://api2.app.example/" + Config.getUserImage(), profileImage, imageOptions);
            }
            nameText.setText(Config.getUserName());
            instituteButton.setText(Config.getInstituteName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews(View rootView) {
        try{
            // Images are cached in memory and on disk, and the EXIF orientation is applied when
            // they are decoded.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            GridView gridView = rootView.findViewById(R.id.grid_view);
            profileImage = rootView.findViewById(R.id.civProfileImage);
            nameText = rootView.findViewById(R.id.txtTeacherName);
            instituteButton = rootView.findViewById(R.id.txtClassName);
            // The check compares the text of the owner string resource with the literal "owner".
            // The four grid entries are added only when that resource's text is exactly "owner".
            roles.add(getResources().getString(R.string.owner));
            if (roles.contains("owner")) {
                // Entries are added in pairs: Batches, Announcements, Reports, then money, each
                // followed by its icon.
                labels.add(getResources().getString(R.string.Batches));
                iconIds.add(R.drawable.ic_presentation);
                labels.add(getResources().getString(R.string.Announcements));
                iconIds.add(R.drawable.ic_announcement);
                labels.add(getResources().getString(R.string.Reports));
                iconIds.add(R.drawable.ic_report);
                labels.add(getResources().getString(R.string.money));
                iconIds.add(R.drawable.ic_management);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fetchProfile() {
        try {
            // The profile request sends only the stored JWT, with no student id.
            apiInterface.parentsideprofile(Config.getJwtToken()).enqueue(new Callback<UserProfileResponseData>() {
                @Override
                public void onFailure(Call<UserProfileResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    Toast.makeText(Env.currentActivity, Env.currentActivity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<UserProfileResponseData> call, Response<UserProfileResponseData> response) {
                    try{
                        Util.dismissProDialog();
                        UserProfileResponseData datatoshow = response.body();
                        if(datatoshow != null && datatoshow.getCode() == 200){
                            // The views are updated before Config is written. setDataOnUI catches
                            // its own exceptions, so an error there does not stop the Config
                            // writes below.
                            setDataOnUI(datatoshow.getUser());

                            Config.setUserName(datatoshow.getUser().getName());
                            Config.setUserId(datatoshow.getUser().get_id());
                            Config.setInstituteName(datatoshow.getUser().getInstitute_id().getName());
                            Config.setUserImage(datatoshow.getUser().getProfileimage());
                            Config.setInstituteAddress(datatoshow.getUser().getInstitute_id().getAddress());
                            Config.setUserNo(datatoshow.getUser().getPhone_number());
                            Config.setInstitudeId(datatoshow.getUser().getInstitute_id().get_id());

                        }else {
                            Toast.makeText(Env.currentActivity, Env.currentActivity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the image path, name and institute name from user. If any value throws along the way,
     * fields set before it keep their new text and the rest stay unchanged.
     */
    public void setDataOnUI(UserProfileResponseData.UserBean user) {
        try{
            if(user.getProfileimage() != null) {
                ImageLoader.getInstance().displayImage("https://api2.app.example/" + user.getProfileimage(), profileImage, imageOptions);
            }
            nameText.setText(user.getName());
            instituteButton.setText(user.getInstitute_id().getName());

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public void onClick(View v) {

    }
}
