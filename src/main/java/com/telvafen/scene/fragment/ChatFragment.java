/*
 * Sits between the chat screen's host and EaseChatFragment. The host hands in a helper of the
 * nested interface, and setChatFragmentHelper wraps it in an adapter of the base helper interface
 * that forwards every callback. The only change is on bubble long-click, whose host method also
 * takes a View. getMessageList exposes that same message list to the host.
 */
package com.telvafen.scene.fragment;

import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * @description: 聊天页面，长按气泡时把气泡视图一起交给宿主（用于撤回弹窗定位）
 */
public class ChatFragment extends EaseChatFragment {

    /**
     * The adapter reads this field at each callback rather than capturing it, so the newest helper
     * passed in receives every call.
     */
    private EaseChatFragmentHelper hostHelper;

    /**
     * This overloads rather than overrides the base setter, because its parameter is this class's
     * nested interface. The helper must be non-null, or every forwarded callback throws
     * NullPointerException.
     */
    public void setChatFragmentHelper(EaseChatFragmentHelper helper) {
        hostHelper = helper;
        // The base interface is written out in full because the nested interface declared below
        // hides its simple name.
        super.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {
                hostHelper.onSetMessageAttributes(message);
            }

            @Override
            public void onEnterToChatDetails() {
                hostHelper.onEnterToChatDetails();
            }

            @Override
            public void onAvatarClick(String username) {
                hostHelper.onAvatarClick(username);
            }

            @Override
            public void onAvatarLongClick(String username) {
                hostHelper.onAvatarLongClick(username);
            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return hostHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {
                // The base helper gets no bubble view, so the message list anchors the popup
                hostHelper.onMessageBubbleLongClick(messageList, message);
            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return hostHelper.onExtendMenuItemClick(itemId, view);
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return hostHelper.onSetCustomChatRowProvider();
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
