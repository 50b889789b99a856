/*
 * Shows one topic (a "dynamic") with its comment list, and lets the user comment, reply, report,
 * delete or change who can see the topic. onCreate builds the list and then starts two requests:
 * the detail request and the first comment page. Both results come back through refreshData, which
 * picks a branch by the token's method name and reads the data from baseViewModel. The detail
 * fills the list header and wires the "more" menu. The comment page fills the adapter. The two
 * finish flags are shared with requestFailedHandle, and the pull-to-refresh spinner stops only
 * once both requests have reported back. Posting a comment and the menu actions use per-call
 * TaskCallBack objects instead of refreshData.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.Utils
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.TipDialog
import com.telvafen.scene.R
import com.telvafen.scene.adapter.CommentAdapter
import com.telvafen.scene.adapter.DynamicDetailHeader
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.RsTopic
import com.telvafen.scene.model.TopicComment
import com.telvafen.scene.model.viewmodel.DynamicDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KeyboardHidingInputDialog
import com.telvafen.scene.widget.InputTextMsgDialog
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_dynamic_detail.*

class DynamicDetailActivity : BaseActivity() {

    // Set to true when the first comment page has succeeded or failed; the refresh listener clears
    // it, and the spinner stops only when this flag and requestDetailFinish are both true.
    var requestCommentFinish: Boolean = false
    // The detail request's half of the pair of flags that decides when swl_refresh stops spinning.
    var requestDetailFinish: Boolean = false
    // Reread from the "topic_id" intent extra before each first-page request, so it is only null
    // or blank when the extra is missing or blank.
    var topicId: String? = null
    // One-based comment page index; the first-page requests reset it to 1, and each load-more
    // bumps it before sending.
    var pageNum: Int = Const.Api.PAGE_NUM_START
    // The menu labels double as the keys matched against the tapped item in initMoreAction, so
    // changing a label's text changes both what is shown and what is matched.
    val DELETE_DYNAMIC = "删除动态"
    val REPORT = "举报"
    val OPEN_TYPE_FRIEND = "设置仅好友可见"
    val OPEN_TYPE_ALL = "设置全部可见"

    // One lazily built footer instance, so removeFooter can find and remove the same object that
    // addFooter added; it shows empty_comment when the first page has no comments.
    val emptyComment: RecyclerArrayAdapter.ItemView by lazy {
        object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                // The layout is inflated with the application context from Utils and no parent.
                return LayoutInflater.from(Utils.getApp()).inflate(R.layout.empty_comment, null, false)
            }

            override fun onBindView(headerView: View?) {

            }
        }
    }

    // initView must run before the two requests, because refreshData casts erv_comment.adapter to
    // CommentAdapter and would find no adapter otherwise.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_detail)
        initView()
        getTopicDetail()
        getTopicCommentList()
    }

    // Sends the detail request with the topic id and the current user id; a missing or blank extra
    // only shows a warning, and no request is sent.
    private fun getTopicDetail() {
        topicId = intent.getStringExtra("topic_id")
        if (topicId.isNullOrBlank()) {
            AnyThreadTipDialog.show(this, "话题不存在", TipDialog.TYPE.WARNING)
            return
        }
        pageNum = Const.Api.PAGE_NUM_START
        val map: HashMap<String, String> = HashMap()
        map["topicId"] = topicId!!
        map["userId"] = UserInfo.getUserId()
        doTask(SceneServiceMediator.SERVICE_GET_TOPIC_DETAIL, map)
    }

    // Requests page 1 of comments, 20 per page, under the method name "getTopicCommentList";
    // refreshData tells this first page apart from load-more pages by that name.
    private fun getTopicCommentList() {
        topicId = intent.getStringExtra("topic_id")
        if (topicId.isNullOrBlank()) {
            AnyThreadTipDialog.show(this, "话题不存在", TipDialog.TYPE.WARNING)
            return
        }
        pageNum = Const.Api.PAGE_NUM_START
        val map: HashMap<String, String> = HashMap()
        map["pageSize"] = Const.Api.PAGE_SIZE.toString()
        map["pageNum"] = pageNum.toString()
        map["topicId"] = topicId!!
        doTask("getTopicCommentList", map)
    }

    private fun initView() {
        tv_back.setOnClickListener {
            onBackPressed()
        }

        // A refresh clears both flags and resends both requests, so the spinner stays up until
        // each of them has succeeded or failed.
        swl_refresh.setOnRefreshListener {
            requestDetailFinish = false
            requestCommentFinish = false
            getTopicDetail()
            getTopicCommentList()
        }

        // The load-more and no-more footer layouts are set before the adapter is attached to the
        // list.
        val adapter = CommentAdapter(this)
        adapter.setNoMore(R.layout.load_nomore)
        // Each load-more asks for the next page under "getTopicCommentListMore". For example,
        // after page 1 the index goes to 2, and the result is appended instead of replacing the
        // list.
        adapter.setMore(R.layout.load_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                pageNum++
                val map: HashMap<String, String> = HashMap()
                map["pageSize"] = Const.Api.PAGE_SIZE.toString()
                map["pageNum"] = pageNum.toString()
                map["topicId"] = topicId!!
                doTask("getTopicCommentListMore", map)
            }
        })
        // Tapping a comment opens the input as a reply addressed to that comment's author.
        adapter.setOnItemClickListener { position ->
            val comment = adapter.allData.get(position) as TopicComment
            showEditComment(adapter, topicId.toString(), comment.fromNickName, comment.fromUserId)
        }
        erv_comment.setLayoutManager(LinearLayoutManager(this))
        erv_comment.setAdapter(adapter)

        // The comment bar opens a top-level comment (no reply target) after the same topic id
        // check the requests use.
        cl_comment.setOnClickListener {
            topicId = intent.getStringExtra("topic_id")
            if (topicId.isNullOrBlank()) {
                AnyThreadTipDialog.show(this, "话题不存在", TipDialog.TYPE.WARNING)
                return@setOnClickListener
            }
            showEditComment(erv_comment.adapter as CommentAdapter, topicId!!)
        }
    }

    // Handles results from the requests that doTask sends without their own callback, telling them
    // apart by token.method; load-more results do not touch the finish flags.
    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        if (token?.method == SceneServiceMediator.SERVICE_GET_TOPIC_DETAIL) {
            val detailViewModel: DynamicDetailViewModel =
                baseViewModel as DynamicDetailViewModel
            val dynamicDetail = detailViewModel.topic
            val adapter = erv_comment.adapter as CommentAdapter
            // Old headers are removed first, so a refresh replaces the detail header instead of
            // stacking a second one.
            adapter.removeAllHeader()
            adapter.addHeader(DynamicDetailHeader(this, dynamicDetail))
            erv_comment.scrollToPosition(0)
            // 是否可以举报或删除
            val myId = UserInfo.getUserId()
            // The topic's userId is turned into a string so it can be compared with the string id
            // from UserInfo; a null topic gives "null", which makes the menu show only the report
            // option.
            val authorId = dynamicDetail?.userId.toString()

            initMoreAction(myId == authorId, dynamicDetail)

            requestDetailFinish = true

        } else if (token?.method == "getTopicCommentList") {
            val detailViewModel: DynamicDetailViewModel =
                baseViewModel as DynamicDetailViewModel

            val allData = detailViewModel.commentsList
            val adapter = erv_comment.adapter as CommentAdapter
            // An empty first page clears the current items and only re-adds the empty footer;
            // removing it first keeps the footer from being added twice.
            if (allData.isNullOrEmpty()) {
                adapter.clear()
                adapter.removeFooter(emptyComment)
                adapter.addFooter(emptyComment)
            } else {
                adapter.removeFooter(emptyComment)
                adapter.clear()
                adapter.addAll(allData)
                // A short page means there are no more pages. For example, 12 comments is less
                // than 20, so stopMore shows the no-more footer and no load-more is triggered.
                if (allData.size < Const.Api.PAGE_SIZE) {
                    adapter.stopMore()
                }
            }

            requestCommentFinish = true
        } else if (token?.method == "getTopicCommentListMore") {
            val detailViewModel: DynamicDetailViewModel =
                baseViewModel as DynamicDetailViewModel

            val allData = detailViewModel.commentsList

            // An empty later page ends paging; a full page of 20 leaves load-more on for the next
            // index.
            if (allData.isNullOrEmpty()) {
                val adapter = erv_comment.adapter as CommentAdapter
                adapter.stopMore()
            } else {
                val adapter = erv_comment.adapter as CommentAdapter
                adapter.addAll(allData)
                if (allData.size < Const.Api.PAGE_SIZE) {
                    adapter.stopMore()
                }
            }
        }

        // This check runs after every branch, so whichever of the two first-round requests
        // finishes last stops the spinner.
        if (requestDetailFinish && requestCommentFinish) {
            swl_refresh.isRefreshing = false
        }
    }

    // Failures mark the matching request as done, so the spinner does not hang when one of the two
    // first-round requests fails.
    override fun requestFailedHandle(token: TaskToken?, errorCode: Int, errorMsg: String?) {
        super.requestFailedHandle(token, errorCode, errorMsg)
        if (token?.method == SceneServiceMediator.SERVICE_GET_TOPIC_DETAIL) {
            requestDetailFinish = true
        } else if (token?.method == "getTopicCommentList") {
            requestCommentFinish = true
        } else if (token?.method == "getTopicCommentListMore") {
            // A failed page is asked for again by the next load-more.
            pageNum--
        }
        if (requestDetailFinish && requestCommentFinish) {
            swl_refresh.isRefreshing = false
        }
    }

    // Opens the text input for a new comment; passing atUserId makes it a reply, which changes the
    // hint, sends commentType "2" instead of "1", and adds atUserId to the request.
    internal fun showEditComment(
        adapter: CommentAdapter,
        topicId: String,
        atNickName: String? = null,
        atUserId: Int? = null
    ) {
        // Replying to one's own comment is refused with a toast before any dialog opens.
        if (UserInfo.getUserInfo()?.userId == atUserId) {
            KToast.warningToast(
                this,
                "不可回复自己",
                Gravity.CENTER
            )
            return
        }
        val hint = if (atUserId != null) "回复 @$atNickName" else "说点什么吧~~"
        val dialog = InputTextMsgDialog(
            this,
            R.style.dialog_center
        )
        dialog.setHint(hint)//提示语
        dialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                //点击发送按钮后，回调此方法，msg为输入的值
                if (msg.isEmpty()) {
                    ToastUtils.show(this@DynamicDetailActivity, "请输入内容")
                } else {
                    val map: HashMap<String, String> = HashMap()
                    map["fromUserId"] = UserInfo.getUserId()
                    map["topicId"] = topicId
                    map["commentType"] =
                        if (atUserId != null) "2" else "1"
                    map["commentContent"] = msg
                    if (atUserId != null) {
                        map["atUserId"] = atUserId.toString()
                    }
                    doTask(
                        SceneServiceMediator.SERVICE_ADD_TOPIC_COMMENT,
                        map,
                        object : TaskCallBack {
                            override fun <T> success(response: ServiceResponse<T>?) {
                                // The success response's text is read as the id of the newly
                                // created comment.
                                val commentId: Int = response?.response.toString().toInt()

                                val listAdapter =
                                    erv_comment.adapter as CommentAdapter
                                // The empty footer is removed because the list is about to get its
                                // first shown item, or another one.
                                listAdapter.removeFooter(emptyComment)

                                // The new comment is built locally from the sent text and the
                                // current user's info instead of reloading the list; a missing
                                // nickname shows as "未知".
                                val newComment = TopicComment()
                                newComment.commentId = commentId
                                newComment.commentContent = msg
                                newComment.fromUserId = UserInfo.getUserId().toInt()
                                val fromNickname = UserInfo.getUserInfo()?.nickName ?: "未知"
                                newComment.fromNickName = fromNickname
                                newComment.atNickName = atNickName
                                newComment.atUserId = atUserId
                                newComment.fromUserIcon =
                                    UserInfo.getUserInfo()?.userIcon

                                // It is inserted at the top and the list scrolls there, so the new
                                // comment is visible right away. When it is the only comment,
                                // stopMore switches the footer to its no-more state; otherwise
                                // load-more stays as the last page left it.
                                adapter.insert(newComment, 0)
                                if (adapter.allData.size == 1) adapter.stopMore()
                                erv_comment.showRecycler()
                                erv_comment.scrollToPosition(0)
                                AnyThreadTipDialog.show(this@DynamicDetailActivity, "评论成功", TipDialog.TYPE.SUCCESS)
                            }

                            override fun fail(token: TaskToken?) {
                            }

                        }
                    )
                }
            }
        })
        dialog.show()
    }

    // Wires the "more" button for the loaded topic; it is called again after each detail load, so
    // the listener always captures the latest data and ownership result.
    private fun initMoreAction(isMyDynamic: Boolean, data: RsTopic?) {
        iv_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The menu is rebuilt on every tap, so an openType changed by a success callback
                // below flips which visibility option is offered next time. For example, with
                // openType 1 the owner sees OPEN_TYPE_FRIEND and DELETE_DYNAMIC.
                val menuItems = if (isMyDynamic) arrayOf<String>(
                    if (data?.openType != Const.Dynamic.OPEN_TYPE_ALL) OPEN_TYPE_ALL else OPEN_TYPE_FRIEND,
                    DELETE_DYNAMIC
                ) else arrayOf<String>(REPORT)
                BottomMenu.show(
                    this@DynamicDetailActivity,
                    "用户操作",
                    menuItems, object : OnMenuItemClickListener {
                        override fun onClick(text: String?, index: Int) {
                            if (text == REPORT) {
                                // The report sends reportType 1 with the topic id as relationId
                                // and the typed reason as content.
                                KeyboardHidingInputDialog.show(this@DynamicDetailActivity, "举报", "请简要说明举报该内容的原因", "举报", "取消")
                                    .setOkButton(object :
                                        OnInputDialogButtonClickListener {
                                        override fun onClick(
                                            dialog: BaseDialog,
                                            v: View?,
                                            inputStr: String
                                        ): Boolean {
                                            val map: HashMap<String, String> = HashMap()
                                            map["userId"] = UserInfo.getUserId()
                                            map["reportType"] = Const.Report.TYPE_DYNAMIC.toString()
                                            map["relationId"] = data?.topicId.toString()
                                            map["content"] = inputStr
                                            doTask(
                                                SceneServiceMediator.SERVICE_ADD_REPORT,
                                                map, object : TaskCallBack {
                                                    override fun <T> success(response: ServiceResponse<T>?) {
                                                        AnyThreadTipDialog.show(
                                                            this@DynamicDetailActivity,
                                                            "举报成功",
                                                            TipDialog.TYPE.SUCCESS
                                                        )
                                                    }

                                                    override fun fail(token: TaskToken?) {
                                                        AnyThreadTipDialog.show(
                                                            this@DynamicDetailActivity,
                                                            "操作失败",
                                                            TipDialog.TYPE.ERROR
                                                        )
                                                    }

                                                }
                                            )
                                            // The dialog is closed right after the request is sent
                                            // and before its result arrives; returning true tells
                                            // the dialog library the click was handled.
                                            dialog.doDismiss()
                                            return true
                                        }
                                    })
                            } else if (text == DELETE_DYNAMIC) {
                                val map: HashMap<String, String> = HashMap()
                                // Deletion needs a known topic id, so a missing one shows a
                                // warning and leaves the menu handler early.
                                if (data?.topicId == null) {
                                    AnyThreadTipDialog.show(
                                        this@DynamicDetailActivity,
                                        "该动态不存在",
                                        TipDialog.TYPE.WARNING
                                    )
                                    return
                                }

                                map["topicId"] = data.topicId.toString()
                                map["userId"] = UserInfo.getUserId()
                                doTask("deleteMyTopic", map, object : TaskCallBack {
                                    override fun <T> success(response: ServiceResponse<T>?) {
                                        AnyThreadTipDialog.show(
                                            this@DynamicDetailActivity, "动态删除成功",
                                            TipDialog.TYPE.SUCCESS
                                        )
                                        // After a successful delete the screen closes, since the
                                        // topic it shows no longer exists.
                                        finish()
                                    }

                                    override fun fail(token: TaskToken?) {
                                        AnyThreadTipDialog.show(
                                            this@DynamicDetailActivity,
                                            "操作失败",
                                            TipDialog.TYPE.ERROR
                                        )
                                    }

                                })
                            } else if (text == OPEN_TYPE_FRIEND) {
                                // openType 2 is the "仅好友可见" (friends only) setting, as the success
                                // message shows.
                                val map: HashMap<String, String> = HashMap()
                                map["openType"] = Const.Dynamic.OPEN_TYPE_FRIEND.toString()
                                map["topicId"] = data?.topicId.toString()
                                doTask(
                                    SceneServiceMediator.SERVICE_MODIFY_TOPIC,
                                    map, object : TaskCallBack {
                                        override fun <T> success(response: ServiceResponse<T>?) {
                                            // Only the local model is updated on success, which is
                                            // enough for the next menu build to offer the other
                                            // option.
                                            data?.openType = Const.Dynamic.OPEN_TYPE_FRIEND
                                            AnyThreadTipDialog.show(
                                                this@DynamicDetailActivity,
                                                "仅好友可见",
                                                TipDialog.TYPE.SUCCESS
                                            )
                                        }

                                        override fun fail(token: TaskToken?) {
                                            AnyThreadTipDialog.show(
                                                this@DynamicDetailActivity,
                                                "操作失败",
                                                TipDialog.TYPE.ERROR
                                            )
                                        }

                                    }
                                )
                            } else if (text == OPEN_TYPE_ALL) {
                                // openType 1 is the "全部可见" (visible to all) setting; it is offered
                                // whenever the topic's current openType is anything other than 1.
                                val map: HashMap<String, String> = HashMap()
                                map["openType"] = Const.Dynamic.OPEN_TYPE_ALL.toString()
                                map["topicId"] = data?.topicId.toString()
                                doTask(
                                    SceneServiceMediator.SERVICE_MODIFY_TOPIC,
                                    map, object : TaskCallBack {
                                        override fun <T> success(response: ServiceResponse<T>?) {
                                            // Setting openType back to 1 makes the next menu offer
                                            // the friends-only option again.
                                            data?.openType = Const.Dynamic.OPEN_TYPE_ALL
                                            AnyThreadTipDialog.show(
                                                this@DynamicDetailActivity,
                                                "全部可见",
                                                TipDialog.TYPE.SUCCESS
                                            )
                                        }

                                        override fun fail(token: TaskToken?) {
                                            AnyThreadTipDialog.show(
                                                this@DynamicDetailActivity,
                                                "操作失败",
                                                TipDialog.TYPE.ERROR
                                            )
                                        }

                                    }
                                )
                            }
                        }
                    }
                )
            }
        })
    }

}
