/*
 * Shows a lesson playlist passed in through the constructor and lets the student select one entry.
 * Clicking a row marks that entry as the only selected one, redraws the list and, when the current
 * activity is a CoursePlaylistActivity, pushes the entry's material, test and video to it. The
 * list object is shared with the adapter, so selection flags set here are what the adapter draws.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.store.PlayListAdapter;
import com.lorlavio.example.student.dao.PlaylistData;
import com.lorlavio.example.student.view.activity.store.CoursePlaylistActivity;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class PlaylistFragment extends BaseFragment {

    private TextView noDataText;
    private RecyclerView recyclerView;
    private PlayListAdapter adapter;
    private View.OnClickListener clickListener;
    /**
     * Stays null with the no-argument constructor, in which case initViews shows the no-data text.
     */
    private List<PlaylistData> playlists = null;

    public PlaylistFragment() {
    }

    public PlaylistFragment(List<PlaylistData> list) {
        playlists = list;
    }

    private void initViews(View v) {
        try {
            clickListener = this;
            recyclerView = v.findViewById(R.id.recycler_view);
            noDataText = v.findViewById(R.id.txtNoData);
            recyclerView.setHasFixedSize(false);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);
            // The list is read once here; later changes appear only after notifyDataSetChanged.
            if (playlists != null && playlists.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                adapter = new PlayListAdapter(Env.currentActivity, clickListener, playlists);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llMainRow) {
            // The row's tag holds its position in the list. Example: with four entries and pos 2,
            // entries 0, 1 and 3 are cleared and only entry 2 is selected.
            int pos = (int) v.getTag();
            for (int i = 0; i < playlists.size(); i++) {
                if (pos == i) {
                    playlists.get(i).setSelected(true);
                } else {
                    playlists.get(i).setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
            Context currentActivity = Env.currentActivity;
            // Any other host gets only the visual selection change.
            if (currentActivity instanceof CoursePlaylistActivity) {
                ((CoursePlaylistActivity) currentActivity).setDocument(playlists.get(pos).getMaterial());
                ((CoursePlaylistActivity) Env.currentActivity).setTest(playlists.get(pos).getTest());
                ((CoursePlaylistActivity) Env.currentActivity).setThumbnail(playlists.get(pos).getVideo());
            }
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        // Runs at once when already on the UI thread, so the list is populated before the view is
        // returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

}
