package com.telvafen.scene.fragment;

import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * @description: 聊天页面，长按气泡时把气泡视图一起交给宿主（用于撤回弹窗定位）
 */
public class EaseChatFragment2 extends EaseChatFragment {

    private EaseChatFragmentHelper helper2;

    public void setChatFragmentHelper(EaseChatFragmentHelper helper) {
        helper2 = helper;
        super.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {
                helper2.onSetMessageAttributes(message);
            }

            @Override
            public void onEnterToChatDetails() {
                helper2.onEnterToChatDetails();
            }

            @Override
            public void onAvatarClick(String username) {
                helper2.onAvatarClick(username);
            }

            @Override
            public void onAvatarLongClick(String username) {
                helper2.onAvatarLongClick(username);
            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return helper2.onMessageBubbleClick(message);
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {
                // The base helper gets no bubble view, so the message list anchors the popup
                helper2.onMessageBubbleLongClick(messageList, message);
            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return helper2.onExtendMenuItemClick(itemId, view);
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return helper2.onSetCustomChatRowProvider();
            }
        });
    }

    public EaseChatMessageList getMessageList() {
        return messageList;
    }

    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(View view, EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
