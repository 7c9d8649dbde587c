/*
 * Shows one chat conversation with the user named in the intent extras and keeps it current by
 * polling. loadRunnable resets page to 0 and asks for the newest messages. Each list reply,
 * whether it succeeds or fails, posts loadRunnable again, so the loop runs from onResume until
 * onStop or onDestroy removes it. Pulling the list down asks for older pages through currPage, and
 * each page is merged into the one chatMsgs list, ordered by numeric id. Sending pauses the loop
 * and shows a progress dialog, and the loop restarts as soon as the send's reply is back.
 */
package com.welvatro.qcg.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.SixinAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.ChatInfor;
import com.welvatro.qcg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 聊天详情
 */
public class ChatJiaActivity extends BaseActivity {
    /**
     * The adapter receives this same list instance, so changes made by dealMsgs show up after
     * notifyDataSetChanged. Messages are kept in ascending id order.
     */
    private ArrayList<ChatInfor> chatMsgs = new ArrayList<ChatInfor>();
    private TextView title;
    /**
     * to_id, keytype and to_nickname are read from intent extras in getExras. token belongs to the
     * logged-in user and is read in onCreate.
     */
    private String token, keytype, to_nickname,
            to_id;
    private RefreshLoadmoreLayout layout;
    private XtomListView mListView;
    private SixinAdapter mAdapter;
    /**
     * The page sent by the next msgList call: 0 (set by loadRunnable) for the newest messages, or
     * currPage during a pull.
     */
    private int page = 0;
    /** The older page that the last pull asked for; a failed pull steps it back. */
    private Integer currPage = 0;
    private ImageButton back;
    private Button right;
    private Button sendbtn;
    private EditText medittext;
    /**
     * Sent unchanged with every message through msgAdd.
     */
    private String devicetype = "1";
    /**
     * Holds the text captured when send is pressed; sendText sends this value, not the live edit
     * box.
     */
    private String content;
    /**
     * Each poll step always asks for page 0, so a pull that changed page does not carry into later
     * polls.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            page = 0;
            getData();
        }
    };

    /**
     * Moves the list to its end. freshData posts it 300 ms after a merge.
     */
    private Runnable bottomRunable = new Runnable() {
        @Override
        public void run() {
            mListView.setSelection(mAdapter.getCount());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sixin);
        super.onCreate(savedInstanceState);
        // The token is sent with every list and send request.
        User user = hm_QcgApplication.getInstance().getLoginUser();
        token = user.getToken();
    }

    private void getData() {
        getNetWorker().msgList(token, keytype, to_id, page);
    }

    private void sendText() {
        getNetWorker().msgAdd(token, keytype, devicetype, to_id, content);
    }

    /**
     * Each return to the foreground starts a poll at page 0 right away.
     */
    @Override
    public void onResume() {
        super.onResume();
        layout.post(loadRunnable);
    }

    /**
     * Cancelling the pending poll stops the loop while the screen is hidden; onResume starts it
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        layout.removeCallbacks(loadRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout.removeCallbacks(loadRunnable);
    }

    /**
     * Before a send, the pending poll is cancelled so no list refresh runs while the progress
     * dialog is up.
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case MSG_ADD: {
                layout.removeCallbacks(loadRunnable);
                showProgressDialog("请稍后");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Once the send's reply is back, a poll is posted at once, so the new message appears without
     * waiting for the 3 s interval.
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case MSG_ADD: {
                layout.post(loadRunnable);
                cancelProgressDialog();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case MSG_LIST: {
                // Polling loop: each successful list fetch schedules the next one 3 s later, in
                // place of any still pending (a pull's reply would start a second loop).
                // Failures retry after 5 s, and onStop/onDestroy cancel it.
                layout.removeCallbacks(loadRunnable);
                layout.postDelayed(loadRunnable, 3000);
                // This local page shadows the field and holds the page the request actually
                // carried, so each reply is judged by what it asked for, even if a pull has
                // changed the field since.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<ChatInfor> cResult = (HemaPageArrayResult<ChatInfor>) baseResult;
                ArrayList<ChatInfor> chatMsgs = cResult.getObjects();
                // Page 0 holds the newest messages and is merged even if it is empty. A nonzero
                // page came from a pull: an empty reply means there are no older messages, so
                // pulling is switched off and a toast says the end was reached. Nothing here turns
                // pulling back on.
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    freshData(chatMsgs);
                } else {
                    layout.refreshSuccess();
                    if (chatMsgs.size() > 0) {
                        freshData(chatMsgs);

                    } else {
                        layout.setRefreshable(false);
                        XtomToastUtil
                                .showShortToast(ChatJiaActivity.this, "已经到最后啦");
                    }
                }
            }
            break;
            case MSG_ADD: {
                medittext.setText("");
                // this.page is needed because the local page string above shadows the field. It
                // points the next request back at the newest page.
                this.page = 0;
            }
            break;
            default:
                break;
        }
    }

    /**
     * 刷新数据
     *
     * @param chatMsgs
     */
    private void freshData(ArrayList<ChatInfor> chatMsgs) {
        // This is checked before merging. If the user was already viewing the last row, or no
        // adapter exists yet, the list follows new messages to the bottom; otherwise the scroll
        // position is left alone.
        boolean isBottom = isNeedToBottom();
        dealMsgs(chatMsgs);
        // The adapter is built once, on the first reply, and holds this.chatMsgs itself, so later
        // merges only need notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new SixinAdapter(mContext, this.chatMsgs, mListView);
            mAdapter.setEmptyString("没有聊天消息");
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setEmptyString("没有聊天消息");
            mAdapter.notifyDataSetChanged();
        }
        if (isBottom) {
            mListView.postDelayed(bottomRunable, 300);
        }
    }

    /**
     * 处理列表数据，如果查询到的数据有最新的则把最新的消息插入到列表中，保持id号大的消息始终显示在下面。
     *
     * @param newMsgs
     */
    private void dealMsgs(ArrayList<ChatInfor> newMsgs) {
        // Example with list ids [5,6,7]: an incoming 4 goes to the front and 9 to the end. The
        // ends are reread for each message, so a batch [3,2] ends as [2,3,5,6,7]. A batch [2,3]
        // leaves 3 out: after 2 is inserted, 3 lies between the ends and neither branch adds it.
        for (ChatInfor chatMsg : newMsgs) {
            int size = chatMsgs.size();
            if (size > 0) {
                ChatInfor fistMsg = chatMsgs.get(0);
                ChatInfor lastMsg = chatMsgs.get(size - 1);
                // Duplicates are skipped through contains, which uses ChatInfor's equals. Ids must
                // be decimal int strings, or Integer.parseInt throws NumberFormatException.
                if (!chatMsgs.contains(chatMsg)) {
                    int fistID = Integer.parseInt(fistMsg.getId());
                    int lastID = Integer.parseInt(lastMsg.getId());
                    int id = Integer.parseInt(chatMsg.getId());
                    if (id < fistID)
                        chatMsgs.add(0, chatMsg);
                    if (id > lastID)
                        chatMsgs.add(chatMsg);
                }
            } else {
                // The first message goes into an empty list as is and becomes both ends that later
                // ids are compared with.
                this.chatMsgs.add(chatMsg);
            }
        }
    }

    /**
     * Returns true when there is no adapter yet, so the first load lands on the newest message.
     * Example: with 10 rows, a last visible position of 9 equals count-1 = 9, giving true; a last
     * visible position of 6 gives false.
     */
    private boolean isNeedToBottom() {
        boolean needToBottom = true;
        if (mAdapter != null) {
            int last = mListView.getLastVisiblePosition();
            int count = mAdapter.getCount() - 1;
            if (last == count) {
                needToBottom = true;
            } else {
                needToBottom = false;
            }
        }
        return needToBottom;

    }

    /** The next poll comes 5 s after a failed list, and a failed pull's page goes back for the next pull. */
    private void msgListFailed(HemaNetTask netTask) {
        layout.removeCallbacks(loadRunnable);
        layout.postDelayed(loadRunnable, 5000);
        // Polls always use page 0, so only a pull's page is undone, and the next pull asks for the
        // same older page again.
        if (!"0".equals(netTask.getParams().get("page"))) {
            currPage--;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case MSG_LIST: {
                // A refused list keeps the polling loop going, as a failed one does.
                msgListFailed(netTask);
            }
            break;
            default:
                // Other refused requests, such as a send, go to the base class handler.
                super.callBackForServerFailed(netTask, baseResult);
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case MSG_LIST: {
                msgListFailed(netTask);
            }
            break;
            // Network failures of other requests, such as a send, get no handling here.
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        back = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        mListView = (XtomListView) findViewById(R.id.listview);
        sendbtn = (Button) findViewById(R.id.okbtn);
        medittext = (EditText) findViewById(R.id.edittext);
    }

    @Override
    protected void getExras() {
        to_id = mIntent.getStringExtra("to_id");
        keytype = mIntent.getStringExtra("keytype");
        to_nickname = mIntent.getStringExtra("to_nickname");
    }

    @Override
    protected void setListener() {
        title.setText(to_nickname);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right.setVisibility(View.INVISIBLE);
        OnTextChangeListener textChangeListener = new OnTextChangeListener();
        medittext.addTextChangedListener(textChangeListener);
        // When the list's height shrinks, as when the soft keyboard opens, the list jumps to its
        // end. When the height grows, the position is left alone.
        mListView
                .setXtomSizeChangedListener(new XtomListView.XtomSizeChangedListener() {
                    @Override
                    public void onSizeChanged(XtomListView view, int w, int h, int oldw,
                                              int oldh) {
                        ListAdapter adapter = view.getAdapter();
                        if (adapter != null && oldh > h) {
                            view.setSelection(adapter.getCount());
                        }
                    }
                });
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // Each pull asks for the next older page. The poll goes back to page 0.
                currPage++;
                page = currPage;
                getData();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

            }
        });
        // Only the top pull is used, for older pages; bottom load-more is turned off, and
        // onStartLoadmore does nothing.
        layout.setLoadmoreable(false);
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is stored in the content field before sending. When isNull is true for
                // it, only a toast is shown and nothing is sent.
                content = medittext.getText().toString();
                if (isNull(content)) {
                    XtomToastUtil.showShortToast(mContext, "请输入聊天内容");
                } else {
                    sendText();
                }
            }
        });
    }

    /**
     * 根据输入框的变化检查按钮可点击性
     */
    private void checkSendable() {
        // Enables send only while isNull is false for the box's text. It runs only after each edit
        // through OnTextChangeListener, so before the first edit the button keeps whatever state
        // the layout gives it.
        String content = medittext.getText().toString();
        boolean can;
        if (isNull(content)) {
            can = false;
        } else {
            can = true;
        }
        if (can) {
            sendbtn.setEnabled(true);
        } else {
            sendbtn.setEnabled(false);
        }
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher.
     */
    private class OnTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkSendable();
        }
    }

}
