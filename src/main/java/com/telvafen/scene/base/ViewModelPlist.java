/*
 * Builds one static lookup table from activity class names to view model class names, so a caller
 * can find which view model class belongs to a given screen. The table is filled once, when the
 * class is initialized, and is then read through the public hashMap field. Several activities
 * share one view model class: SceneViewModel, from this package, is the value for the screens with
 * no dedicated model. Both keys and values come from class literals, so renaming or deleting any
 * listed class breaks compilation rather than leaving a stale string in the table.
 */
package com.telvafen.scene.base;

import com.telvafen.scene.controller.AboutUsActivity;
import com.telvafen.scene.controller.AccountEditActivity;
import com.telvafen.scene.controller.BindMobileActivity;
import com.telvafen.scene.controller.BlacklistActivity;
import com.telvafen.scene.controller.ChatActivity;
import com.telvafen.scene.controller.ClipPictureActivity;
import com.telvafen.scene.controller.CommentUnreadActivity;
import com.telvafen.scene.controller.CreateGroupActivity;
import com.telvafen.scene.controller.DynamicDetailActivity;
import com.telvafen.scene.controller.EmojiconShopActivity;
import com.telvafen.scene.controller.EmoticonDetailActivity;
import com.telvafen.scene.controller.FeedbackActivity;
import com.telvafen.scene.controller.FlagSelectActivity;
import com.telvafen.scene.controller.FriendSelectActivity;
import com.telvafen.scene.controller.GenderActivity;
import com.telvafen.scene.controller.GroupDetailActivity;
import com.telvafen.scene.controller.GuideActivity;
import com.telvafen.scene.controller.HomeSearchActivity;
import com.telvafen.scene.controller.InputSmsCodeActivity;
import com.telvafen.scene.controller.InviteMessageActivity;
import com.telvafen.scene.controller.LoginActivity;
import com.telvafen.scene.controller.LoginByCodeActivity;
import com.telvafen.scene.controller.MainActivity;
import com.telvafen.scene.controller.ModifyPasswordActivity;
import com.telvafen.scene.controller.ModifyPwdByPwdActivity;
import com.telvafen.scene.controller.MyCareActivity;
import com.telvafen.scene.controller.MyCoverActivity;
import com.telvafen.scene.controller.MyQRCodeActivity;
import com.telvafen.scene.controller.PraiseTopicActivity;
import com.telvafen.scene.controller.PrivacyActivity;
import com.telvafen.scene.controller.PublishDynamicActivity;
import com.telvafen.scene.controller.QRCodeScannerActivity;
import com.telvafen.scene.controller.RegisterActivity;
import com.telvafen.scene.controller.RegisterInputInfoActivity;
import com.telvafen.scene.controller.RejectListActivity;
import com.telvafen.scene.controller.ScanResultActivity;
import com.telvafen.scene.controller.SceneDetailActivity;
import com.telvafen.scene.controller.SceneLocationActivity;
import com.telvafen.scene.controller.SceneUserListActivity;
import com.telvafen.scene.controller.SearchUserActivity;
import com.telvafen.scene.controller.SettingActivity;
import com.telvafen.scene.controller.ShopDetailActivity;
import com.telvafen.scene.controller.SplashActivity;
import com.telvafen.scene.controller.TakePickActivity;
import com.telvafen.scene.controller.UserDetailActivity;
import com.telvafen.scene.controller.VerifyCodeActivity;
import com.telvafen.scene.controller.WebActivity;
import com.telvafen.scene.model.viewmodel.AccountImageViewModel;
import com.telvafen.scene.model.viewmodel.BlacklistViewModel;
import com.telvafen.scene.model.viewmodel.CareViewModel;
import com.telvafen.scene.model.viewmodel.ClipPictureViewModel;
import com.telvafen.scene.model.viewmodel.CommentUnreadViewModel;
import com.telvafen.scene.model.viewmodel.CreateGroupViewModel;
import com.telvafen.scene.model.viewmodel.DynamicDetailViewModel;
import com.telvafen.scene.model.viewmodel.EmojiconViewModel;
import com.telvafen.scene.model.viewmodel.EmoticonDetailViewModel;
import com.telvafen.scene.model.viewmodel.FlagSelectViewModel;
import com.telvafen.scene.model.viewmodel.GroupDetailViewModel;
import com.telvafen.scene.model.viewmodel.HomeSearchViewModel;
import com.telvafen.scene.model.viewmodel.InviteMessageViewModel;
import com.telvafen.scene.model.viewmodel.LoginViewModel;
import com.telvafen.scene.model.viewmodel.MainViewModel;
import com.telvafen.scene.model.viewmodel.PraiseTopicViewModel;
import com.telvafen.scene.model.viewmodel.RegisterInputInfoViewModel;
import com.telvafen.scene.model.viewmodel.RejectlistViewModel;
import com.telvafen.scene.model.viewmodel.SceneDetailViewModel;
import com.telvafen.scene.model.viewmodel.SceneLocationViewModel;
import com.telvafen.scene.model.viewmodel.SceneUserListViewModel;
import com.telvafen.scene.model.viewmodel.SearchUserViewModel;
import com.telvafen.scene.model.viewmodel.ShopDetailViewModel;
import com.telvafen.scene.model.viewmodel.TakePickViewModel;
import com.telvafen.scene.model.viewmodel.UserDetailViewModel;
import com.telvafen.scene.model.viewmodel.WXViewModel;
import com.telvafen.scene.wxapi.WXEntryActivity;

import java.util.HashMap;

/**
 * Has no methods or constructors of its own; all of its content is the static field and the static
 * block that fills it.
 */
public class ViewModelPlist {
    /**
     * Keys and values are the strings Class.getName() returns, that is, fully qualified binary
     * names such as "com.telvafen.scene.controller.MainActivity". A lookup must use the same form;
     * a simple name like "MainActivity" matches nothing, and HashMap.get then returns null, as it
     * does for any activity not listed below. The field is neither final nor wrapped, so other
     * code can replace the map or add entries after initialization.
     */
    public static HashMap<String,String> hashMap;

    static {
        // A static block runs once, during class initialization, so the map is complete before any
        // code outside this class can read it.
        hashMap = new HashMap<>();
        // Every key in this block is a distinct activity class, which gives 48 entries. A put with
        // a key that is already present replaces its value, so a second line for the same activity
        // would quietly override the first, and only the later line would take effect.
        hashMap.put(MainActivity.class.getName(), MainViewModel.class.getName());
        // LoginViewModel is the value for five screens: LoginActivity, RegisterActivity,
        // InputSmsCodeActivity, LoginByCodeActivity and GenderActivity. For example,
        // get(RegisterActivity.class.getName()) returns
        // "com.telvafen.scene.model.viewmodel.LoginViewModel".
        hashMap.put(LoginActivity.class.getName(), LoginViewModel.class.getName());
        hashMap.put(RegisterActivity.class.getName(), LoginViewModel.class.getName());
        hashMap.put(InputSmsCodeActivity.class.getName(), LoginViewModel.class.getName());
        // SceneViewModel is the value for 16 of the activities, from ModifyPasswordActivity down
        // to BindMobileActivity. Those screens all get the base behaviour: the shared
        // SceneServiceMediator for network calls, and nothing done when a task result arrives.
        hashMap.put(ModifyPasswordActivity.class.getName(), SceneViewModel.class.getName());
        // AccountImageViewModel is also the value for MyCoverActivity further down, so both
        // screens resolve to the same view model class name.
        hashMap.put(AccountEditActivity.class.getName(), AccountImageViewModel.class.getName());
        hashMap.put(SettingActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(ClipPictureActivity.class.getName(), ClipPictureViewModel.class.getName());
        hashMap.put(MyCareActivity.class.getName(), CareViewModel.class.getName());
        hashMap.put(ShopDetailActivity.class.getName(), ShopDetailViewModel.class.getName());
        hashMap.put(SceneUserListActivity.class.getName(), SceneUserListViewModel.class.getName());
        hashMap.put(UserDetailActivity.class.getName(), UserDetailViewModel.class.getName());

        hashMap.put(HomeSearchActivity.class.getName(), HomeSearchViewModel.class.getName());
        hashMap.put(ChatActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(WebActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(LoginByCodeActivity.class.getName(), LoginViewModel.class.getName());
        hashMap.put(RegisterInputInfoActivity.class.getName(), RegisterInputInfoViewModel.class.getName());
        hashMap.put(GenderActivity.class.getName(), LoginViewModel.class.getName());
        hashMap.put(PublishDynamicActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(GroupDetailActivity.class.getName(), GroupDetailViewModel.class.getName());
        hashMap.put(SceneLocationActivity.class.getName(), SceneLocationViewModel.class.getName());
        hashMap.put(ModifyPwdByPwdActivity.class.getName(), SceneViewModel.class.getName());

        hashMap.put(BlacklistActivity.class.getName(), BlacklistViewModel.class.getName());
        hashMap.put(InviteMessageActivity.class.getName(), InviteMessageViewModel.class.getName());
        hashMap.put(FeedbackActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(PraiseTopicActivity.class.getName(), PraiseTopicViewModel.class.getName());
        hashMap.put(CreateGroupActivity.class.getName(), CreateGroupViewModel.class.getName());
        hashMap.put(FriendSelectActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(SearchUserActivity.class.getName(), SearchUserViewModel.class.getName());
        hashMap.put(DynamicDetailActivity.class.getName(), DynamicDetailViewModel.class.getName());
        hashMap.put(GuideActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(SplashActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(AboutUsActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(PrivacyActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(SceneDetailActivity.class.getName(), SceneDetailViewModel.class.getName());
        hashMap.put(QRCodeScannerActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(MyQRCodeActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(ScanResultActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(MyCoverActivity.class.getName(), AccountImageViewModel.class.getName());
        // The value keeps the spelling RejectlistViewModel, which differs in case from
        // BlacklistViewModel above. Because the entries come from class literals, the exact
        // spelling must match the declared class name, or compilation fails.
        hashMap.put(RejectListActivity.class.getName(), RejectlistViewModel.class.getName());
        // WXEntryActivity lives in the wxapi package rather than controller, but it is mapped the
        // same way. Its view model, WXViewModel, is also the value for VerifyCodeActivity.
        hashMap.put(WXEntryActivity.class.getName(), WXViewModel.class.getName());
        hashMap.put(BindMobileActivity.class.getName(), SceneViewModel.class.getName());
        hashMap.put(VerifyCodeActivity.class.getName(), WXViewModel.class.getName());
        hashMap.put(TakePickActivity.class.getName(), TakePickViewModel.class.getName());

        hashMap.put(CommentUnreadActivity.class.getName(), CommentUnreadViewModel.class.getName());
        hashMap.put(FlagSelectActivity.class.getName(), FlagSelectViewModel.class.getName());
        // The key and value names differ in spelling (Emojicon here, Emoticon in the next entry),
        // and each must match its own declared class.
        hashMap.put(EmojiconShopActivity.class.getName(), EmojiconViewModel.class.getName());
        hashMap.put(EmoticonDetailActivity.class.getName(), EmoticonDetailViewModel.class.getName());
    }
}
