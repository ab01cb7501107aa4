/*
 * Edits either the user's name (type 0) or signature (type 1) in one text field. The caller starts
 * it for a result with the current value. Save sends the text through UserTask.updateUserInfo
 * behind a loading dialog. On success the screen finishes with the edited text, which getNewSign
 * reads back from the returned Intent. A failure shows a toast and keeps the screen open.
 */
package me.belnovo.zhibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.model.UserTask;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.popup.LoadingDialog;
import me.belnovo.zhibo.utils.ToastUtils;

public class AlertUserNameActivity extends BaseActivity {

    int userType;
    String userId;
    String signature;
    private EditText signInput;
    private TextView countView;


    /**
     * The extras "uid", "sign" and "type" are the keys initViews reads back, so the two methods
     * must agree on them.
     */
    public static void start(final Activity activity, int userType,
                             String userId, String signature, int requestCode) {
        final Intent intent = new Intent(activity, AlertUserNameActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("sign", signature);
        intent.putExtra("type", userType);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Returns the current field text under "newe_sign", the same key getNewSign reads, and always
     * with RESULT_OK.
     */
    private void finishWithResult(String msg) {
        ToastUtils.show(msg);
        Intent intent = new Intent();
        intent.putExtra("newe_sign",signInput.getText().toString());
        setResult(RESULT_OK,intent);
        finish();
    }

    public static String getNewSign(Intent data){
        return data.getStringExtra("newe_sign");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_user_name);
    }

    @Override
    protected void initViews(View root) {
        // A missing type gives -1, which matches neither case below, so the screen gets no title
        // and Save sends nothing.
        this.userType = getIntent().getIntExtra("type", -1);
        this.userId = getIntent().getStringExtra("uid");
        this.signature = getIntent().getStringExtra("sign");
        super.initViews(root);
        setRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 sends the text as the name and type 1 as the signature. Other types leave
                // the screen open without saving.
                switch (userType) {
                    case 0:
                    case 1:
                        final String text = signInput.getText().toString();
                        final LoadingDialog loadingDialog = new LoadingDialog(AlertUserNameActivity.this);
                        loadingDialog.setMessage("正在修改，请稍后");
                        loadingDialog.show();
                        new UserTask(AlertUserNameActivity.this)
                                .updateUserInfo(userType == 0 ? text : null, null, userType == 1 ? text : null, null, new ResponseHandler() {
                                    @Override
                                    public void onResult(ApiResult result) {

                                        loadingDialog.dismiss();
                                        // Only the success path dismisses and finishes; the error
                                        // and failure paths dismiss the dialog but leave the
                                        // screen open for another try.
                                        finishWithResult(userType == 0 ? "名字修改成功" : "签名修改成功");
                                    }

                                    @Override
                                    public void onError(ApiResult result) {
                                        super.onError(result);
                                        loadingDialog.dismiss();
                                        ToastUtils.show("修改失败");
                                    }

                                    @Override
                                    public void onFailure(ApiResult result) {
                                        super.onFailure(result);
                                        loadingDialog.dismiss();
                                        ToastUtils.show("修改失败");
                                    }
                                });
                        break;
                    default:
                }
                // Posted as soon as Save is pressed, for any type, without waiting for the request
                // to finish; the null path matches the nullable field of AvatarChangedEvent.
                EventBus.getDefault().post(new UserInfoActivity.AvatarChangedEvent(null));
            }
        });
        signInput = (EditText) findViewById(R.id.et_input_sign);
        countView = (TextView) findViewById(R.id.tv_num);
        signInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the length against 30, for example "12/30" for twelve characters; this
                // code does not cut the text at 30.
                countView.setText(s.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is added first, so this setText already fills the counter with the starting
        // length.
        signInput.setText(signature);
        // Puts the cursor after the existing text. This needs a non-null "sign" extra, because its
        // length is taken directly.
        signInput.setSelection(signature.length());
        switch (userType) {
            case 0:
                setTitle("更改名字");
                signInput.setHint("输入新的名字");
                break;
            case 1:
                setTitle("个性签名");
                signInput.setHint("输入新的个性签名");
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

    }

    @Override
    protected void loadData() {
        super.loadData();
    }
}
