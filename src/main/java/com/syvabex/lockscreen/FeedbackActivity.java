/*
 * Lets the user write feedback with an optional contact, saves both as a draft in LockerPrefs on
 * every pause, and restores them on create. The send button builds one string from an optional
 * prefix extra, the trimmed text and the contact. It hands that string to CheckResultTask on the
 * shared background executor, together with a message from a SendResultHandler made on the main
 * thread. The handler's answer calls onSent, which clears and closes the form on success or keeps
 * it open on failure.
 */
package com.syvabex.lockscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvabex.lockscreen.base.BaseStatusBarActivity;
import com.syvabex.lockscreen.sysutil.BackgroundExecutor;
import com.syvabex.lockscreen.sysutil.ToastUtils;
import com.syvabex.lockscreen.ui.CommonActionBar;

/**
 * The feedback form. The text and the contact are kept as a draft while the screen is away; an
 * empty text is not sent. Sending runs CheckResultTask off the main thread, and its answer comes
 * back to a SendResultHandler.
 */
public class FeedbackActivity extends BaseStatusBarActivity implements View.OnClickListener {
    private EditText contentView;
    private EditText contactView;
    private String prefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_feedback);
        // The key is read as it stands; the value is null when the caller gave no extra, and
        // onClick treats null as an empty prefix.
        prefix = getIntent().getStringExtra("prifex");
        contentView = (EditText) findViewById(R.id.lk_feedback_content);
        contactView = (EditText) findViewById(R.id.lk_feedback_contact);
        contentView.setText(LockerPrefs.getFbContent());
        contactView.setText(LockerPrefs.getFbContactMsg());
        findViewById(R.id.lk_feedback_send).setOnClickListener(this);
        ((CommonActionBar) findViewById(R.id.actionbar)).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, including the one that follows finish(), so whatever the fields
        // hold at that moment becomes the next draft.
        LockerPrefs.setFbContent(contentView.getText().toString());
        LockerPrefs.setFbContactMsg(contactView.getText().toString());
    }

    @Override
    public void onClick(View v) {
        String content = contentView.getText().toString().trim();
        // Only the text must be non-blank; the contact may be empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastRes(this, R.string.lk_feedback_empty);
            return;
        }
        // With no prefix, text "Crash" and contact "me", this gives "Crash me"; an empty contact
        // leaves a trailing space.
        String text = (prefix == null ? "" : prefix) + content + " " + contactView.getText().toString().trim();
        // Made here on the main thread, so the handler's default constructor binds it to the main
        // looper and the answer is handled there.
        SendResultHandler handler = new SendResultHandler(this);
        BackgroundExecutor.getExecutor().execute(new CheckResultTask(handler, handler.obtainMessage(), text));
    }

    final void onSent(boolean sent) {
        if (sent) {
            // Cleared before finish() so the following onPause stores an empty draft instead of
            // the sent text.
            contentView.setText("");
            contactView.setText("");
            ToastUtils.showToastRes(this, R.string.lk_feedback_sent);
            finish();
        } else {
            ToastUtils.showToastRes(this, R.string.lk_feedback_failed);
        }
    }

    /**
     * Gets the send result; a failed query answers Boolean false.
     */
    static class SendResultHandler extends Handler {
        final Context context;
        private final FeedbackActivity activity;

        SendResultHandler(FeedbackActivity activity) {
            this.activity = activity;
            this.context = activity.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            // Anything but Boolean.TRUE counts as a failure, including a null obj.
            activity.onSent(Boolean.TRUE.equals(msg.obj));
        }
    }
}
