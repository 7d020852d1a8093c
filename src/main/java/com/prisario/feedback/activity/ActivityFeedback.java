/*
 * Reads a trimmed message and contact and refuses an empty message with a toast. Otherwise it
 * passes both to FeedbackDelivery.send; true opens the completed dialog, and false shows a failure
 * toast and leaves the form filled, so the user can try again.
 */
package com.prisario.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prisario.collagemaker.R;
import com.prisario.feedback.FeedbackDelivery;
import com.prisario.feedback.dialog.DialogFeedbackCompleted;
import com.prisario.photoeditor.base.BaseActivity;

/**
 * The feedback form: a message and an optional contact. Send hands them to the delivery (a stand-in) and, once
 * delivered, shows {@link DialogFeedbackCompleted}, whose button closes this screen.
 */
public class ActivityFeedback extends BaseActivity implements View.OnClickListener {
    private EditText content;
    private EditText contact;

    /**
     * Starts the form as a plain activity; no result comes back to the caller.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityFeedback.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        content = findViewById(R.id.feedbackContent);
        contact = findViewById(R.id.feedbackContact);
        findViewById(R.id.feedbackBack).setOnClickListener(this);
        findViewById(R.id.feedbackSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedbackBack) {
            onBackPressed();
        } else if (v.getId() == R.id.feedbackSend) {
            send();
        }
    }

    private void send() {
        // Trimming makes a message of only spaces or line breaks count as empty, so it is
        // rejected.
        String message = content.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact may be empty after trimming; it is still passed on and written as an empty
        // value.
        if (FeedbackDelivery.send(this, message, contact.getText().toString().trim())) {
            DialogFeedbackCompleted.create().show(getSupportFragmentManager(), "feedback_completed");
        } else {
            Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
