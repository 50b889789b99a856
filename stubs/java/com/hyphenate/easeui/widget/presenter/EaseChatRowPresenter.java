// Stand-in for the unserved EaseUI kit (old API): presenter of a custom chat row (type only; the app returns none).
package com.hyphenate.easeui.widget.presenter;

public abstract class EaseChatRowPresenter {
}
