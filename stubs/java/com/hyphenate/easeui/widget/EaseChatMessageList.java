// Stand-in for the unserved EaseUI kit (old API): the list of a conversation's messages, rows built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends ListView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EMMessage> messages = new ArrayList<>();
    private String conversationId;
    private EMConversation.EMConversationType type;
    private EaseChatFragment.EaseChatFragmentHelper helper;
    private EaseCustomChatRowProvider rowProvider;

    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return messages.size();
        }

        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage m = getItem(position);
            // The provider is asked for a custom row, but the presenter it returns is dropped and
            // the default text row below is always built; EaseUI renders the presenter's row
            // instead.
            if (rowProvider != null) rowProvider.getCustomChatRow(m, position, this);
            return row(m);
        }
    };

    public EaseChatMessageList(Context context) {
        super(context);
    }

    public void init(String conversationId, EMConversation.EMConversationType type,
                     EaseChatFragment.EaseChatFragmentHelper helper, EaseCustomChatRowProvider rowProvider) {
        this.conversationId = conversationId;
        this.type = type;
        this.helper = helper;
        this.rowProvider = rowProvider;
        setDivider(null);
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
        setAdapter(adapter);
        refresh();
    }

    /** Reloads the conversation's messages on the main thread; callable from any thread. */
    public void refresh() {
        handler.post(() -> {
            messages.clear();
            messages.addAll(EMClient.getInstance().chatManager().getConversation(conversationId, type, true).getAllMessages());
            adapter.notifyDataSetChanged();
        });
    }

    private View row(EMMessage m) {
        Context c = getContext();
        boolean send = m.direct() == EMMessage.Direct.SEND;
        int pad = dp(8);
        LinearLayout row = new LinearLayout(c);
        row.setGravity((send ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        EaseUser user = EaseUserUtils.getUserInfo(m.getFrom());
        String name = user != null && user.getNickname() != null ? user.getNickname() : String.valueOf(m.getFrom());
        TextView avatar = text(name.isEmpty() ? "?" : name.substring(0, 1), send ? 0xFF3F51B5 : 0xFF607D8B, 0xFFFFFFFF);
        avatar.setGravity(Gravity.CENTER);
        avatar.setOnClickListener(v -> {
            if (helper != null) helper.onAvatarClick(m.getFrom());
        });
        avatar.setOnLongClickListener(v -> {
            if (helper != null) helper.onAvatarLongClick(m.getFrom());
            return true;
        });
        boolean failed = m.status() == EMMessage.Status.FAIL;
        TextView bubble = text(EaseSmileUtils.getSmiledText(c, EaseCommonUtils.getMessageDigest(m, c)),
                send ? 0xFFC8E6C9 : 0xFFEEEEEE, failed ? 0xFFD32F2F : 0xFF212121);
        bubble.setOnClickListener(v -> {
            if (helper != null) helper.onMessageBubbleClick(m);
        });
        bubble.setOnLongClickListener(v -> {
            if (helper != null) helper.onMessageBubbleLongClick(m);
            return true;
        });
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(40), dp(40));
        LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(-2, -2);
        bubbleParams.setMargins(pad, 0, pad, 0);
        if (!send) row.addView(avatar, avatarParams);
        row.addView(bubble, bubbleParams);
        if (send) row.addView(avatar, avatarParams);
        return row;
    }

    private TextView text(CharSequence s, int background, int color) {
        TextView t = new TextView(getContext());
        t.setText(s, TextView.BufferType.SPANNABLE);
        t.setTextColor(color);
        GradientDrawable d = new GradientDrawable();
        d.setColor(background);
        d.setCornerRadius(dp(6));
        t.setBackground(d);
        t.setPadding(dp(10), dp(8), dp(10), dp(8));
        return t;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
