/*
 * Loads one message through MessageDetailsViewModel and binds its loading, error and message
 * LiveData to two view stubs. The content stub is inflated at most once, holding either the
 * message's details or an error text. A message not yet read is sent to MarkMessageReadTask, and
 * the task's reply lowers the unread count kept in SessionManager.
 */
package com.seldavan.iparque.enforcer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.SessionManager;
import com.seldavan.iparque.enforcer.asynctasks.MarkMessageReadTask;
import com.seldavan.iparque.enforcer.asynctasks.callbacks.IMarkMessageReadTaskCallback;
import com.seldavan.iparque.enforcer.asynctasks.data.MarkMessageReadTaskData;
import com.seldavan.iparque.enforcer.data.MessageStatus;
import com.seldavan.iparque.enforcer.databinding.ActivityMessageDetailsBinding;
import com.seldavan.iparque.enforcer.databinding.MessageDetailsBinding;
import com.seldavan.iparque.enforcer.viewmodel.MessageDetailsViewModel;
import com.seldavan.sdk.iparque.models.messages.MessageACO;

/**
 * Shows one message, found by the uuid in the launching intent, and marks it read when it was
 * not yet.
 */
public class MessageDetailsActivity extends AppCompatActivity implements IMarkMessageReadTaskCallback {

    /**
     * Gives access to the two stub proxies, loadingStub and contentStub, which report whether they
     * are inflated.
     */
    private ActivityMessageDetailsBinding binding;
    private MessageDetailsViewModel messageDetailsViewModel;
    /**
     * Supplies the entity for the lookup and holds the unread message count.
     */
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_message_details);
        this.sessionManager = new SessionManager(getApplicationContext());

        this.messageDetailsViewModel = ViewModelProviders.of(this).get(MessageDetailsViewModel.class);
        // The loading and error observers are registered before the request starts, so no early
        // state is missed.
        this.messageDetailsViewModel.getIsLoading().observe(this, this::showLoading);
        // Only a true error shows the text; false does nothing.
        this.messageDetailsViewModel.getError().observe(this, error -> {
            if (error) {
                showMessage(getResources().getString(R.string.request_error));
            }
        });
        this.messageDetailsViewModel.getMessage().observe(this, this::showMessageDetails);

        String uuid = getIntent().getStringExtra("com.seldavan.iparque.enforcer.MESSAGE_UUID");
        // The lookup combines the session's entity with the uuid from the intent extra.
        this.messageDetailsViewModel.getByUuid(sessionManager.getEntity(), uuid);
    }

    /**
     * The loading stub is inflated lazily on the first true value; later values only switch its
     * visibility, and false before any inflation does nothing.
     */
    private void showLoading(Boolean isLoading) {
        if (isLoading) {
            if (!binding.loadingStub.isInflated()) {
                ViewStub viewStub = binding.loadingStub.getViewStub();
                viewStub.setLayoutResource(R.layout.loading);
                viewStub.inflate();
            }
            binding.loadingStub.getRoot().setVisibility(View.VISIBLE);
        } else if (binding.loadingStub.isInflated()) {
            binding.loadingStub.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * The content stub is inflated once, either with the message or with an error text.
     */
    private void showMessage(String text) {
        // Once either the message or an error has filled the stub, later calls leave it unchanged.
        if (binding.contentStub.isInflated()) {
            return;
        }
        ViewStub viewStub = binding.contentStub.getViewStub();
        viewStub.setLayoutResource(R.layout.message);
        viewStub.inflate();
        TextView message = binding.contentStub.getRoot().findViewById(R.id.message);
        message.setText(text);
    }

    private void showMessageDetails(MessageACO messageACO) {
        // On later emissions the existing binding is updated instead of inflating again, which a
        // ViewStub does not allow.
        if (!binding.contentStub.isInflated()) {
            ViewStub viewStub = binding.contentStub.getViewStub();
            viewStub.setLayoutResource(R.layout.message_details);
            // The binding's first pass runs as the stub inflates and formats the message's date,
            // so the message is set before it.
            binding.contentStub.setOnInflateListener((stub, inflated) ->
                    ((MessageDetailsBinding) binding.contentStub.getBinding()).setMessageACO(messageACO));
            viewStub.inflate();
        } else {
            ((MessageDetailsBinding) binding.contentStub.getBinding()).setMessageACO(messageACO);
        }

        // Checked on each emission, so every emission of an unread message starts another
        // mark-read request.
        if (messageACO.getStateId() != MessageStatus.READ) {
            MarkMessageReadTaskData data = new MarkMessageReadTaskData();
            data.setUUID(messageACO.getUuid());
            new MarkMessageReadTask(this, data, this).execute();
        }
    }

    /**
     * The message is read now, so the unread count drops by one.
     */
    @Override
    public void onMarkMessageReadResponse(String result) {
        // Clamped at zero: a count of 3 becomes 2, and a count of 0 stays 0.
        sessionManager.setNumberUnreadMessages(Math.max(0, sessionManager.getNumberUnreadMessages() - 1));
    }
}
