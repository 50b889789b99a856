// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): base of message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
