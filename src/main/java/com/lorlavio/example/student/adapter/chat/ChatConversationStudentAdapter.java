/*
 * Lists a student's chat conversations. Each row shows either the group name or the teacher's name
 * and photo, the last message with its time, and a checkbox whose state is stored on the
 * conversation model itself. Unread incoming messages are shown in bold. The row carries its
 * conversation as its tag, so one shared click listener can tell which conversation was opened.
 */
package com.lorlavio.example.student.adapter.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.student.dao.ConversationStudentData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class ChatConversationStudentAdapter extends RecyclerView.Adapter<ChatConversationStudentAdapter.MyViewHolder> {
    private Context context;
    private List<ConversationStudentData.ConversationsBean> conversations;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public ChatConversationStudentAdapter(Context context, List<ConversationStudentData.ConversationsBean> conversations, View.OnClickListener clickListener) {
        this.context = context;
        this.conversations = conversations;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            final ConversationStudentData.ConversationsBean conversation = conversations.get(position);
            // Group conversations show the group name; a non-group conversation whose teacher is
            // null sets neither name nor image.
            if (conversation.isGroup()) {
                holder.nameText.setText(conversation.getGroup_name());
                // Clearing the image stops a recycled row from showing a teacher's photo on a
                // group.
                holder.profileImage.setImageDrawable(null);
            } else if (conversation.getTeacher_id() != null) {
                holder.nameText.setText(conversation.getTeacher_id().getName());
                ImageLoader.getInstance().displayImage("https://api.example/" + conversation.getTeacher_id().getProfileimage(), holder.profileImage, imageOptions);
            }

            if (conversation.getLast_message() != null) {
                holder.messageText.setText(conversation.getLast_message().getMessage());
                // The time is shown as day, short month and 12-hour clock with an AM/PM marker.
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", conversation.getLast_message().getCreated_at()));
                // Bold only when the last message is unread and its from value is not "s", with
                // case ignored; a message whose from equals "s" is never bold.
                boolean unread = !conversation.getLast_message().isRead() && !"s".equalsIgnoreCase(conversation.getLast_message().getFrom());
                // Both weights are set explicitly so a recycled row does not stay bold.
                holder.messageText.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            } else {
                // Empty strings clear the message and time left over from a previous binding.
                holder.messageText.setText("");
                holder.timeText.setText("");
            }

            // The old listener is removed first; otherwise setChecked below would fire the
            // listener from the holder's previous conversation and write this state into that
            // model.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(conversation.isSelect());
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Selection lives on the model, so it survives scrolling and can be read later
                    // from the list.
                    conversation.setSelect(isChecked);
                }
            });

            // Set on each bind so the shared listener gets the conversation this row shows now.
            holder.mainLayout.setTag(conversation);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_conversation_teacher_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private CircleImageView profileImage;
        private TextView nameText, messageText, timeText;
        private CheckBox selectBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            messageText = itemView.findViewById(R.id.txtMessage);
            timeText = itemView.findViewById(R.id.txtTime);
            selectBox = itemView.findViewById(R.id.chkSelect);
        }
    }
}
