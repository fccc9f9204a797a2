/*
 * Renders a live-class question thread as text, image or audio messages, each placed left or
 * right. getItemViewType encodes both facts in one code: the message kind (1 image, 4 audio, 5
 * text for anything else) plus 10 when the signed-in student sent it. onCreateViewHolder maps
 * those six codes to layouts, and onBindViewHolder recovers the kind with viewType % 10. Audio
 * goes through one shared MediaPlayer field that is replaced on each play click and released when
 * the adapter is detached from its RecyclerView.
 */
package com.lorlavio.example.student.adapter.liveclass;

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
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.QuestionMessageData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class QuestionMessageAdapter extends RecyclerView.Adapter<QuestionMessageAdapter.QuestionMessageViewHolders> {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AUDIO = 4;
    private static final int TYPE_TEXT = 5;
    /**
     * Every kind code stays below 10, so adding this offset and taking % RIGHT recovers it; for
     * example, 14 % 10 is 4, an audio message.
     */
    private static final int RIGHT = 10;

    private List<QuestionMessageData.MessagesBean> messages;
    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    /**
     * At most one player exists at a time; it is held on the adapter so every row shares it.
     */
    public MediaPlayer mediaPlayer = null;

    public QuestionMessageAdapter(Context context, View.OnClickListener clickListener, List<QuestionMessageData.MessagesBean> messages) {
        this.context = context;
        this.clickListener = clickListener;
        this.messages = messages;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    // The signed-in student's own messages are shown on the right
    private boolean isOwnMessage(QuestionMessageData.MessagesBean message) {
        // equalsIgnoreCase returns false for null, so a message with no from value goes on the
        // left.
        if (!"s".equalsIgnoreCase(message.getFrom())) {
            return false;
        }
        // A missing or empty student id counts as the user's own message; otherwise the id must
        // equal Config.getUserId().
        return message.getStudent_id() == null || TextUtils.isEmpty(message.getStudent_id().get_id())
                || message.getStudent_id().get_id().equals(Config.getUserId());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        QuestionMessageData.MessagesBean message = messages.get(position);
        // Defaults to text, so a null type or any unlisted type such as 2 is shown as text.
        int type = TYPE_TEXT;
        // getType returns a boxed Integer, so the null check must come before the comparisons
        // unbox it.
        if (message.getType() != null && (message.getType() == TYPE_IMAGE || message.getType() == TYPE_AUDIO)) {
            type = message.getType();
        }
        // An own audio message gives 4 + 10 = 14, and another sender's image stays 1.
        return isOwnMessage(message) ? type + RIGHT : type;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops only a playing player, then releases its resources and clears the field, so a
        // later play click builds a fresh player.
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
            int viewType = holder.getItemViewType();

            // Student messages with student data show that student's name and avatar. Everything
            // else is labelled with the teacher string and has its avatar cleared, so a recycled
            // row does not keep an earlier picture.
            if ("s".equalsIgnoreCase(message.getFrom()) && message.getStudent_id() != null) {
                holder.studentNameView.setText(message.getStudent_id().getName());
                ImageLoader.getInstance().displayImage("https://api.example/" + message.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
            } else {
                holder.studentNameView.setText(context.getResources().getString(R.string.teacher));
                holder.profileImage.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(message.getCreated_at())) {
                // Formats as day/month/year followed by a 12-hour time with an AM/PM marker; an
                // empty timestamp clears the text.
                holder.dateView.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", message.getCreated_at()));
            } else {
                holder.dateView.setText("");
            }

            // The modulo strips the right-hand offset, so left and right rows of the same kind
            // share one branch.
            if (viewType % RIGHT == TYPE_IMAGE) {
                // Tagged without a key, so the shared listener gets the message back with
                // view.getTag().
                holder.imageLayout.setTag(message);
                holder.imageLayout.setOnClickListener(clickListener);
            } else if (viewType % RIGHT == TYPE_AUDIO) {
                // The player view is pointed at the message's link on the API base address, but
                // its play button is overridden just below.
                holder.audioPlayer.setAudioTarget("https://api.example/" + message.getLink());
                // A new listener is registered on every bind and captures this row's final
                // message, so a click always plays the row currently shown.
                holder.audioPlayer.registerViewClickListener(R.id.button_play, new OnPlayerViewClickListener() {
                    @Override
                    public void onPlayerViewClick(View view) {
                        try {
                            // Releases the previous player first, so starting one recording stops
                            // any other and only one player is ever held.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            // prepareAsync returns at once, and playback starts only in
                            // onPrepared, because a MediaPlayer cannot start before it is
                            // prepared.
                            mediaPlayer.setDataSource("https://api.example/" + message.getLink());
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Only text rows show the message body; image and audio rows leave messageView
                // untouched.
                holder.messageView.setText(message.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public QuestionMessageViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // Must mirror getItemViewType: the default branch covers code 5, a left-hand text message,
        // and any other value.
        switch (viewType) {
            case TYPE_IMAGE:
                layout = R.layout.question_teacher_image_row;
                break;
            case TYPE_AUDIO:
                layout = R.layout.question_teacher_audio_row;
                break;
            case TYPE_IMAGE + RIGHT:
                layout = R.layout.question_teacher_image_row_right;
                break;
            case TYPE_AUDIO + RIGHT:
                layout = R.layout.question_teacher_audio_row_right;
                break;
            case TYPE_TEXT + RIGHT:
                layout = R.layout.question_message_row_right;
                break;
            default:
                layout = R.layout.question_message_row;
                break;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new QuestionMessageViewHolders(view);
    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView studentNameView;
        private TextView dateView;
        private TextView messageView;
        private LinearLayout imageLayout;
        private AudioSenseiPlayerView audioPlayer;

        /**
         * Every one of the six layouts needs civProfileImage, txtStudentName and txtDate, because
         * binding sets them on every row. llImage, audio_player and txtMessage are needed only by
         * their own kind.
         */
        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            studentNameView = itemView.findViewById(R.id.txtStudentName);
            dateView = itemView.findViewById(R.id.txtDate);
            messageView = itemView.findViewById(R.id.txtMessage);
            imageLayout = itemView.findViewById(R.id.llImage);
            audioPlayer = itemView.findViewById(R.id.audio_player);
        }
    }
}
