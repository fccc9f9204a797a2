/*
 * Hosts the parent dashboard, where a bottom navigation bar swaps fragments inside a single frame.
 * The children item is the exception: it opens a separate activity instead. onCreate inflates the
 * layout, then initViews wires the listener and selects the home item, which loads the first
 * fragment. Back must be pressed twice within two seconds to close the activity, and activity
 * results are passed on to the profile fragment when it is showing.
 */
package com.lorlavio.example.parent.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.parent.view.fragment.FeeManagementParent;
import com.lorlavio.example.parent.view.fragment.ParentHomeFragment;
import com.lorlavio.example.parent.view.fragment.Parent_Profile_ProfileTab;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class ParentHomeActivity extends BaseActivity {

    private BottomNavigationView bottomNav;
    /**
     * Set by the first Back press and cleared by a delayed task; a second press while it is true
     * finishes the activity.
     */
    private boolean backPressedOnce = false;

    /**
     * Returning true marks the tapped item as selected; the children branch returns false, so the
     * bar keeps its previous highlight while the other activity opens.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.home:
                    openFragment(new ParentHomeFragment());
                    return true;
                case R.id.fee:
                    openFragment(new FeeManagementParent());
                    return true;
                case R.id.children:
                    // Uses Env.currentActivity as the context and passes
                    // EnumLabel.manage_children_parent under the frag extra.
                    Intent intent = new Intent(Env.currentActivity, ParentBasicActivity.class);
                    intent.putExtra("frag", EnumLabel.manage_children_parent);
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                    return false;
                case R.id.profile:
                    openFragment(new Parent_Profile_ProfileTab());
                    return true;
            }
            return false;
        }
    };

    private void initViews() {
        try {
            bottomNav = (BottomNavigationView) findViewById(R.id.bottomAppBar);
            // The listener must be set before this selection, because setSelectedItemId invokes
            // it; that call is what loads ParentHomeFragment on start.
            bottomNav.setOnNavigationItemSelectedListener(navigationListener);
            bottomNav.setSelectedItemId(R.id.home);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openFragment(final Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment the frame held, and nothing is added to the back
            // stack.
            transaction.replace(R.id.frameLayout, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finish();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.Please_click_BACK_again_to_exit), Toast.LENGTH_SHORT).show();
        // After 2000 ms the flag clears, so a second press later than that shows the toast again
        // instead of exiting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open through Util when the activity leaves the
        // foreground.
        Util.dismissProDialog();
    }

    // the profile tab's crop screen answers this activity: its result goes on to the tab, as on the other dashboards
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (currentFragment instanceof Parent_Profile_ProfileTab) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById call looks inside it.
        setContentView(R.layout.activity_parent_home);
        initViews();
    }

    @Override
    public void onClick(View v) {
    }
}
