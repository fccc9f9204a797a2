/*
 * Lists the children linked to a parent account and lets the parent add one by number through a
 * popup. The children are kept in childUsers, a list shared with the adapter, and initViews loads
 * any stored children JSON from Config into it. showpopup collects a number and calls
 * addChildByNumber; a successful reply appends the new user via showChildren and then persists the
 * whole list via saveChildren. savedChildrenData records whether anything has been stored yet,
 * which decides how saveChildren writes. A host can register an OnFragmentInteractionListener to
 * be told when a child is selected.
 */
package com.lorlavio.example.parent.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.ManageChildren.AddChildrenByParent;
import com.lorlavio.example.dao.ManageChildren.ResponseOfAddingStudingByParent;
import com.lorlavio.example.dao.ManageChildren.User;
import com.lorlavio.example.dao.ManageChildren.UserArrayClass;
import com.lorlavio.example.parent.adapter.ManageStudentListAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageChildren extends BaseFragment {

    private RecyclerView childrenRecyclerView;
    private ManageStudentListAdapter childrenAdapter;
    private LinearLayout emptyView;
    private CoordinatorLayout coordinatorLayout;
    private APIInterface apiInterface;
    /**
     * Backing list of the adapter. It only grows, by appending whatever showChildren parses, and
     * saveChildren serializes it as the full stored list.
     */
    private ArrayList<User> childUsers = new ArrayList<>();
    /**
     * Children JSON last read from or written to Config; an empty string means nothing has been
     * stored yet.
     */
    private String savedChildrenData;
    private String jwtToken;
    private EditText childNumberEditText;

    private OnFragmentInteractionListener listener = null;

    /**
     * Forwards a selection to the registered listener with the fixed type "studyMaterial"; without
     * a listener the call does nothing.
     */
    public void notifyChildSelected(EnumLabel label) {
        if(listener != null) listener.onChildrenSelected("studyMaterial", label);
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null because this fragment overrides onCreateView directly to inflate its
        // layout.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_children, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void addChildByNumber(String jwtToken, String number) {

        try {
            AddChildrenByParent addChildrenByParent = new AddChildrenByParent(number);
            // The reply is handled asynchronously. The progress dialog shown by the OK handler is
            // dismissed on both failure and response, and a failure shows no message.
            apiInterface.newStudentAddedByParentTOManageIt(jwtToken, addChildrenByParent).enqueue(new Callback<ResponseOfAddingStudingByParent>() {
                @Override
                public void onFailure(Call<ResponseOfAddingStudingByParent> call, Throwable t) {
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<ResponseOfAddingStudingByParent> call, Response<ResponseOfAddingStudingByParent> response) {
                    try {
                        Util.dismissProDialog();
                        ResponseOfAddingStudingByParent responseOfAddingStudingByParent = response.body();
                        // Codes 499 and 281 each show their own error snackbar, 200 adds the
                        // child, and any other code does nothing. A null body throws here and is
                        // only logged.
                        if (responseOfAddingStudingByParent.getCode() == 499)
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.You_are_not_autorized_to_do_that), Env.currentActivity);
                        else if (responseOfAddingStudingByParent.getCode() == 281)
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_user_found_with_such_number), Env.currentActivity);
                        else if (responseOfAddingStudingByParent.getCode() == 200) {
                            Gson gson = new Gson();
                            UserArrayClass userArrayClass = new UserArrayClass();
                            // The single returned user is wrapped in the same list shape that the
                            // stored data uses, so showChildren and saveChildren handle it like
                            // the saved JSON.
                            userArrayClass.getUsers().add(responseOfAddingStudingByParent.getUser());
                            String responseStringData = gson.toJson(userArrayClass);
                            // showChildren must run first: it appends the new user to childUsers,
                            // and the merge path of saveChildren serializes childUsers. For
                            // example, with two children stored, adding a third makes childUsers
                            // hold three before all three are written.
                            showChildren(responseStringData);
                            saveChildren(responseStringData);
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Nen_user_added_to_the_children_list), Env.currentActivity);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With nothing stored yet, the incoming JSON is written as is. Otherwise the whole current
     * childUsers list is re-serialized and written, replacing the stored value.
     */
    private void saveChildren(String childrenData) {
        try {
            if (savedChildrenData.equals("")) {
                Config.setCurrentParentChildrenData(childrenData);
                // later additions must merge with what is now stored
                savedChildrenData = childrenData;
            } else {
                UserArrayClass userArrayClass = new UserArrayClass();
                userArrayClass.getUsers().addAll(childUsers);
                String localChildrenData = new Gson().toJson(userArrayClass);
                Config.setCurrentParentChildrenData(localChildrenData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a list of children and appends them to childUsers, then refreshes the adapter and
     * shows the list in place of the empty view. If parsing throws, the fresh UserArrayClass is
     * kept, so nothing is appended.
     */
    private void showChildren(String childrenData) {
        try {
            Gson gson = new Gson();
            UserArrayClass userArrayList = new UserArrayClass();
            try {
                userArrayList = gson.fromJson(childrenData, UserArrayClass.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            childUsers.addAll(userArrayList.getUsers());
            // The first child is selected automatically only when it is the sole entry and no
            // selection exists yet. For example, adding a child to an empty list selects it and
            // stores its id.
            if (childUsers.size() == 1 && childrenAdapter.getSelectedStudentID().equals("")) {
                childrenAdapter.setSelectedStudentID(childUsers.get(0).get_id());
                childrenAdapter.storeStudentIdToSharedPre(childUsers.get(0).get_id());
            }
            childrenAdapter.notifyDataSetChanged();
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
                childrenRecyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        try {
            apiInterface = APIClient.getClient().create(APIInterface.class);
            jwtToken = Config.getJwtToken();
            String currentStudentId = Config.getCurrentStudentId();
            emptyView = view.findViewById(R.id.noDataAvailable);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            childrenRecyclerView = view.findViewById(R.id.recyclerView_manage_parent);
            savedChildrenData = Config.getCurrentParentChildrenData();
            // The adapter starts with the stored current student id as its selection and reads
            // from childUsers, which is filled afterwards.
            childrenAdapter = new ManageStudentListAdapter(childUsers, currentStudentId);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            childrenRecyclerView.setLayoutManager(linearLayoutManager);
            childrenRecyclerView.setAdapter(childrenAdapter);
            // With no stored children the empty view is shown; otherwise the stored JSON is loaded
            // into the list.
            if (savedChildrenData.equals("")) {
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                    childrenRecyclerView.setVisibility(View.GONE);
                }
            } else {
                showChildren(savedChildrenData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the host that receives notifyChildSelected calls; passing null turns notifications
     * off.
     */
    public void setbatchobjectlistner(OnFragmentInteractionListener obj) {
        listener = obj;
    }

    public void showpopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_add_children, null, false);
            int maxW = 1000;
            int maxH = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The popup has a fixed width of 1000 pixels, wraps its content in height, and is
            // focusable so the text field can take input. It is centered over the activity's
            // home_activity view, so the host activity must contain that view.
            final PopupWindow mPopupWindow = new PopupWindow(view, maxW, maxH, true);
            mPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.home_activity), Gravity.CENTER, 0, 0);
            mPopupWindow.setOutsideTouchable(false);
            childNumberEditText = view.findViewById(R.id.child_number_edit_text);
            Button cancel = view.findViewById(R.id.cancel);
            Button ok = view.findViewById(R.id.ok);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String childNumber = childNumberEditText.getText().toString().trim();
                    if (jwtToken.equals("") && childNumber.equals(""))
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Authentication_Error_Please_Login_Again), Env.currentActivity);
                    else if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        addChildByNumber(jwtToken, childNumber);
                    } else
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    // The popup closes after every OK press, whichever branch ran, so a failed
                    // attempt needs the popup opened again.
                    mPopupWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Implemented by the host to receive the type and label of a child selection.
     */
    public interface OnFragmentInteractionListener {
        void onChildrenSelected(String type, EnumLabel label);

    }

}
