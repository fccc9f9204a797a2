/*
 * Renders a chat thread as bubbles: messages the signed-in teacher sent use the right-hand layout,
 * and all others use the left-hand one. Each bind sets the text and time. It also shows a date
 * header when the date changes from the previous message. For left bubbles it picks a sender name
 * and picture, which are chosen differently in group and one-to-one chats.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class ChatTeacherAdapter extends RecyclerView.Adapter<ChatTeacherAdapter.MyViewHolder> {
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private Context context;
    private ArrayList<ChatTeacherData.ChatsBean> chats;
    private View.OnClickListener clickListener;
    /**
     * Picture shown on every left bubble in a one-to-one chat; in a group it is only the fallback
     * when the sender is unknown.
     */
    private String image;
    private boolean isGroup;
    private DisplayImageOptions imageOptions;

    public ChatTeacherAdapter(Context context, ArrayList<ChatTeacherData.ChatsBean> chats, View.OnClickListener clickListener, String image, boolean isGroup) {
        this.context = context;
        this.chats = chats;
        this.clickListener = clickListener;
        this.image = image;
        this.isGroup = isGroup;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    // A message is ours when a teacher sent it and, in a group, that teacher is the signed-in user
    private boolean isOwnMessage(ChatTeacherData.ChatsBean chat) {
        // Anything not sent from a teacher ("t", in any case) goes left.
        if (!"t".equalsIgnoreCase(chat.getFrom())) {
            return false;
        }
        // A teacher message with no sender id counts as ours; otherwise the id must equal Config's
        // user id. For example, from "T" with the signed-in id goes right, while the same message
        // with another teacher's id goes left.
        return chat.getFrom_id_t() == null || TextUtils.isEmpty(chat.getFrom_id_t().get_id())
                || chat.getFrom_id_t().get_id().equals(Config.getUserId());
    }

    @Override
    public int getItemViewType(int position) {
        // The type decided here is the one onCreateViewHolder receives and that
        // holder.getItemViewType returns later.
        return isOwnMessage(chats.get(position)) ? TYPE_RIGHT : TYPE_LEFT;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            ChatTeacherData.ChatsBean chat = chats.get(position);
            holder.messageText.setText(chat.getMessage());
            if (!TextUtils.isEmpty(chat.getCreated_at())) {
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", chat.getCreated_at()));
            } else {
                holder.timeText.setText("");
            }

            String date = chat.getDate() == null ? "" : chat.getDate();
            String previousDate = position > 0 ? chats.get(position - 1).getDate() : null;
            // The header shows on the first message and wherever the date differs from the one
            // before. For example, dates A, A, B show headers at positions 0 and 2.
            if (position == 0 || !date.equals(previousDate)) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(date);
            } else {
                holder.dateText.setVisibility(View.GONE);
            }

            // Only left bubbles get a sender name and picture.
            if (holder.getItemViewType() == TYPE_LEFT) {
                String senderImage = image;
                String senderName = "";
                // A student sender takes precedence over a teacher sender when both are set.
                if (chat.getFrom_id_s() != null) {
                    senderName = chat.getFrom_id_s().getName();
                    if (isGroup) senderImage = chat.getFrom_id_s().getProfileimage();
                } else if (chat.getFrom_id_t() != null) {
                    senderName = chat.getFrom_id_t().getName();
                    if (isGroup) senderImage = chat.getFrom_id_t().getProfileimage();
                }
                // Names appear only in group chats, and only when known.
                if (isGroup && !TextUtils.isEmpty(senderName)) {
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(senderName);
                } else {
                    holder.nameText.setVisibility(View.GONE);
                }
                // In a one-to-one chat this is always the image passed to the constructor.
                ImageLoader.getInstance().displayImage("https://api.example/" + senderImage, holder.profileImage, imageOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout follows the view type, so right and left bubbles are never recycled into each
        // other.
        int layout = viewType == TYPE_RIGHT ? R.layout.chat_teacher_row_right : R.layout.chat_teacher_row_left;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, nameText, messageText, timeText;
        private CircleImageView profileImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            nameText = itemView.findViewById(R.id.txtName);
            messageText = itemView.findViewById(R.id.txtMessage);
            timeText = itemView.findViewById(R.id.txtTime);
            profileImage = itemView.findViewById(R.id.civProfileImage);
        }
    }
}
