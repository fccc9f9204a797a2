/*
 * Renders a question thread as chat rows of text, image and audio messages, picking a row layout
 * from the message type and the sender. Messages of type 1, 4 and 5 from sender "t" are shifted up
 * by 10 and get the right-aligned layouts, while those from "s" keep the left-aligned ones.
 * Binding switches on the raw type only, so both sides share the same code, and the name, date and
 * avatar stay visible only for sender "s". Audio rows play through one MediaPlayer shared by the
 * whole adapter, which is replaced on each play tap and released when the adapter leaves its
 * RecyclerView.
 */
package com.lorlavio.example.teacher.adapter.liveclass;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rygelouv.audiosensei.player.AudioSenseiPlayerView;
import com.rygelouv.audiosensei.player.OnPlayerViewClickListener;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.QuestionMessageData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class QuestionMessageAdapter extends RecyclerView.Adapter<QuestionMessageAdapter.QuestionMessageViewHolders> {

    private List<QuestionMessageData.MessagesBean> messages;
    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    /**
     * Public and shared by every audio row. It holds at most one player at a time and is set to
     * null after it is released in onDetachedFromRecyclerView.
     */
    public MediaPlayer mediaPlayer = null;

    public QuestionMessageAdapter(Context context, View.OnClickListener listener, List<QuestionMessageData.MessagesBean> messages) {
        this.context = context;
        this.clickListener = listener;
        this.messages = messages;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null type gives view type 0, which has no layout and becomes an empty View in
        // onCreateViewHolder.
        int viewType = 0;
        if (messages.get(position).getType() != null) {
            viewType = messages.get(position).getType();
            // The sender is compared without regard to case, so type 4 from "T" becomes 14. Sender
            // "s", any other sender and an empty sender all keep the base type.
            if (!TextUtils.isEmpty(messages.get(position).getFrom()) && messages.get(position).getFrom().equalsIgnoreCase("s")) {

            } else if (!TextUtils.isEmpty(messages.get(position).getFrom()) && messages.get(position).getFrom().equalsIgnoreCase("t")) {
                // teacher messages use the right-aligned layouts
                viewType = viewType + 10;
            }

        }

        return viewType;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        try {
            final QuestionMessageData.MessagesBean message = messages.get(position);

            // Unboxing a null type throws here, and the catch below only logs it.
            int type = message.getType();
            switch (type) {
                case 1: {
                    // The name and avatar are loaded before the sender is checked. For sender "t"
                    // they are then hidden.
                    if (message.getStudent_id() != null) {
                        holder.studentNameView.setText(message.getStudent_id().getName());
                        ImageLoader.getInstance().displayImage("https://api.example/" + message.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
                    }

                    holder.studentNameView.setVisibility(View.VISIBLE);
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.profileImage.setVisibility(View.VISIBLE);

                    // The image tap passes the message to the listener as the view's plain tag,
                    // with no id key.
                    holder.imageLayout.setOnClickListener(clickListener);
                    holder.imageLayout.setTag(message);

                    // A null sender throws here and leaves the row partly bound.
                    if (message.getFrom().equalsIgnoreCase("s")) {
                        // The patterns show the timestamp arrives with milliseconds and a literal
                        // Z, and is shown as day/month/year with a 12-hour time and an AM/PM
                        // marker.
                        holder.dateView.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", message.getCreated_at()));
                        if (message.getStudent_id() != null) {
                            holder.studentNameView.setText(message.getStudent_id().getName());
                        }
                    } else {
                        holder.studentNameView.setVisibility(View.GONE);
                        holder.dateView.setVisibility(View.GONE);
                        holder.profileImage.setVisibility(View.GONE);
                    }
                    break;
                }
                case 4: {
                    if (message.getStudent_id() != null) {
                        holder.studentNameView.setText(message.getStudent_id().getName());
                        ImageLoader.getInstance().displayImage("https://api.example/" + message.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
                    }

                    holder.studentNameView.setVisibility(View.VISIBLE);
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.profileImage.setVisibility(View.VISIBLE);

                    if (message.getFrom().equalsIgnoreCase("s")) {
                        holder.dateView.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", message.getCreated_at()));
                    } else {
                        holder.studentNameView.setVisibility(View.GONE);
                        holder.dateView.setVisibility(View.GONE);
                        holder.profileImage.setVisibility(View.GONE);
                    }

                    // The player view gets the clip URL, but its play button is then redirected to
                    // the adapter's own MediaPlayer.
                    holder.audio_player.setAudioTarget("https://api.example/" + message.getLink());
                    holder.audio_player.registerViewClickListener(R.id.button_play, new OnPlayerViewClickListener() {
                        @Override
                        public void onPlayerViewClick(View view) {
                            // Releases the clip that is playing, so tapping a second row stops the
                            // first one.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            // The player is prepared asynchronously, so the network source is not
                            // loaded on the UI thread, and it starts only once onPrepared reports
                            // it is ready.
                            mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource("https://api.example/" + message.getLink());
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            } catch (Exception e) {

                            }
                        }
                    });
                    break;
                }
                case 5: {
                    // Text rows show the message body for both senders, and only the sender
                    // details depend on "s".
                    holder.messageView.setText(message.getMessage());

                    if (message.getFrom().equalsIgnoreCase("s")) {
                        if (message.getStudent_id() != null) {
                            holder.studentNameView.setText(message.getStudent_id().getName());
                            ImageLoader.getInstance().displayImage("https://api.example/" + message.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
                        }
                        holder.studentNameView.setVisibility(View.VISIBLE);
                        holder.dateView.setVisibility(View.VISIBLE);
                        holder.profileImage.setVisibility(View.VISIBLE);
                        holder.dateView.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", message.getCreated_at()));
                    } else {
                        holder.studentNameView.setVisibility(View.GONE);
                        holder.dateView.setVisibility(View.GONE);
                        holder.profileImage.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        // Maps view types to layouts, for example 15 to the right-aligned text row. Any other
        // value, such as 0 or 2, gets a bare View, so every holder field is null, and
        // onBindViewHolder has no case for those types anyway.
        if (viewType == 5) {
            view = inflater.inflate(R.layout.question_message_row, viewGroup, false);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.question_teacher_image_row, viewGroup, false);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.question_teacher_audio_row, viewGroup, false);
        } else if (viewType == 15) {
            view = inflater.inflate(R.layout.question_message_row_right, viewGroup, false);
        } else if (viewType == 11) {
            view = inflater.inflate(R.layout.question_teacher_image_row_right, viewGroup, false);
        } else if (viewType == 14) {
            view = inflater.inflate(R.layout.question_teacher_audio_row_right, viewGroup, false);
        } else {
            view = new View(context);
        }

        return new QuestionMessageViewHolders(view);
    }

    /**
     * Fields whose id is missing from the inflated layout stay null, such as audio_player in text
     * rows. Each bind case touches only the views that exist in its own layouts.
     */
    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {

        private CircleImageView profileImage;
        private TextView studentNameView;
        private TextView dateView;
        private TextView messageView;
        private LinearLayout imageLayout;
        public AudioSenseiPlayerView audio_player;


        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            studentNameView = itemView.findViewById(R.id.txtStudentName);
            dateView = itemView.findViewById(R.id.txtDate);
            messageView = itemView.findViewById(R.id.txtMessage);
            imageLayout = itemView.findViewById(R.id.llImage);
            audio_player = itemView.findViewById(R.id.audio_player);
        }
    }

}
