/*
 * Feedback screen. On opening it posts the stored phone number to the list endpoint and fills a
 * plain list with the time and content of each entry. Submitting posts the phone number and the
 * typed text to the add endpoint. On success it clears the box and reloads the list, so the new
 * entry comes back from the server. Every failure and error callback is empty, so a failed request
 * leaves the list and the box unchanged, with no message.
 */
package com.ralvano.ldb.ds.suggest;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.HttpUtilsNew;
import com.ralvano.ldb.ds.activity.BaseActivity;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/** The feedback the user has sent, and a box to send a new one. */
public class SuggestListActivity extends BaseActivity implements View.OnClickListener {

    /** The answer of feedback/list.do. */
    public static class SuggestListBean {
        /**
         * False leaves the shown list untouched.
         */
        public boolean issucc;
        /**
         * Null also leaves the shown list untouched.
         */
        public List<Item> data;

        public static class Item {
            public String content;
            public String time;
        }
    }

    private ImageView suggestBackIcon;
    private EditText suggestEt;
    private Button suggestSubmit;
    private ListView suggestLv;
    /**
     * Holds one display string per entry and is rebuilt on each good answer.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentId() {
        return R.layout.activity_suggest_list;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        suggestBackIcon = findViewById(R.id.suggest_back_icon);
        suggestEt = findViewById(R.id.suggest_et);
        suggestSubmit = findViewById(R.id.suggest_submit);
        suggestLv = findViewById(R.id.suggest_lv);
        // Starts empty; each string becomes one simple_list_item_1 row.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        suggestLv.setAdapter(adapter);
        // The list is fetched here once, and again after each successful submit.
        loadList();
    }

    /**
     * A new map is built on each call, so adding "content" for a submit never touches the map used
     * by a list request.
     */
    private Map<String, String> phoneParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", SpUtils.getInstance().getString("phone_number"));
        return params;
    }

    private void loadList() {
        HttpUtilsNew.getInstance().post("http://feedback.example/feedback/list.do", phoneParams(), new BaseCallback<SuggestListBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, SuggestListBean bean) {
                if (bean != null && bean.issucc && bean.data != null) {
                    // The clear happens only after a good answer, so the old entries stay on
                    // screen when a load fails.
                    adapter.clear();
                    for (SuggestListBean.Item item : bean.data) {
                        // An item with time T and content C shows as one row of two lines, T above
                        // C.
                        adapter.add(item.time + "\n" + item.content);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        }, "");
    }

    @Override
    protected void bindListener() {
        suggestBackIcon.setOnClickListener(this);
        suggestSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through without effect.
        switch (v.getId()) {
            case R.id.suggest_back_icon:
                finish();
                break;
            case R.id.suggest_submit:
                String content = suggestEt.getText().toString();
                // isEmpty catches only "" and null, so text made only of spaces is still sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("请输入反馈内容");
                    return;
                }
                // The phone number is always sent along with the content.
                Map<String, String> params = phoneParams();
                params.put("content", content);
                HttpUtilsNew.getInstance().post("http://feedback.example/feedback/add.do", params, new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        if (resultBean != null && resultBean.isIssucc()) {
                            ToastUtils.showShortToast("提交成功");
                            suggestEt.setText("");
                            // The list is reloaded from the server instead of adding the text
                            // locally, so the shown times come from the server.
                            loadList();
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }
                }, "");
                break;
        }
    }
}
