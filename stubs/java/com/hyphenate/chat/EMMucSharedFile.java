// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): a group's shared file (type only).
package com.hyphenate.chat;

public class EMMucSharedFile {
}
