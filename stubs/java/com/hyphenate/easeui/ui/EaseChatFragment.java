// Stand-in for the unserved EaseUI kit (old API): a chat screen (title bar, message list, text input and send), views built in code.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

/** Arguments: "chatType" (1 single, 2 group, 3 chat room) and "userId" (user name or group id). */
public class EaseChatFragment extends Fragment {
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /**
         * Never called in this stub, which has no extend menu in its input bar; in EaseUI it is
         * called when an item of that menu is clicked.
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected int chatType;
    protected String toChatUsername;
    protected EMConversation conversation;
    protected EaseChatMessageList messageList;
    protected EditText inputView;
    protected EaseChatFragmentHelper chatFragmentHelper;
    private EMConversation.EMConversationType type;

    private final EMMessageListener messageListener = new EMMessageListener() {
        public void onMessageReceived(List<EMMessage> messages) {
            markRead();
        }

        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        public void onMessageRead(List<EMMessage> messages) {
        }

        public void onMessageDelivered(List<EMMessage> messages) {
        }

        public void onMessageRecalled(List<EMMessage> messages) {
            messageList.refresh();
        }

        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        chatType = requireArguments().getInt("chatType", 1);
        toChatUsername = requireArguments().getString("userId");
        type = EMConversation.EMConversationType.values()[chatType - 1];

        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(0xFF3F51B5);
        Button back = new Button(c);
        back.setText("返回");
        back.setOnClickListener(v -> requireActivity().onBackPressed());
        bar.addView(back);
        TextView title = new TextView(c);
        title.setText(title());
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(18);
        title.setGravity(android.view.Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, -1, 1));
        if (chatType != 1) {
            Button details = new Button(c);
            details.setText("详情");
            details.setOnClickListener(v -> {
                if (chatFragmentHelper != null) chatFragmentHelper.onEnterToChatDetails();
            });
            bar.addView(details);
        }
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));

        messageList = new EaseChatMessageList(c);
        messageList.init(toChatUsername, type, chatFragmentHelper,
                chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider());
        root.addView(messageList, new LinearLayout.LayoutParams(-1, 0, 1));

        LinearLayout inputBar = new LinearLayout(c);
        inputView = new EditText(c);
        inputView.setHint("输入消息");
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, -2, 1));
        Button send = new Button(c);
        send.setText("发送");
        send.setOnClickListener(v -> sendTextMessage(inputView.getText().toString()));
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(-1, -2));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        markRead();
    }

    private void markRead() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);
        conversation.markAllMessagesAsRead();
        messageList.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    protected void sendTextMessage(String content) {
        if (content.trim().isEmpty()) return;
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        message.setChatType(EMMessage.ChatType.values()[chatType - 1]);
        if (chatFragmentHelper != null) chatFragmentHelper.onSetMessageAttributes(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        inputView.setText("");
        messageList.refresh();
    }

    private String title() {
        if (chatType == 1) {
            EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
            return user != null && user.getNickname() != null ? user.getNickname() : toChatUsername;
        }
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        return group != null ? group.getGroupName() : toChatUsername;
    }
}
