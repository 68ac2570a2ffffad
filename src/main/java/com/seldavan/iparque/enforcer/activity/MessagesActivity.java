/*
 * Shows the messages fetched through MessagesViewModel and routes its LiveData results to the
 * screen. Each request is sent with the session's entity and authentication token. Resuming, pull
 * to refresh and reaching the end of the list all go through loadMessages. It passes 0, or the
 * number of items already in the adapter when the list is scrolled to its end. Three observers set
 * up in onCreate send the items to the adapter, the empty flag to a view stub, and the unread
 * count to the session manager and the drawer badge. Clicking an item opens the details screen
 * with that message's uuid.
 */
package com.seldavan.iparque.enforcer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.adapters.MessagesAdapter;
import com.seldavan.iparque.enforcer.adapters.listeners.OnMessageItemClickListener;
import com.seldavan.iparque.enforcer.databinding.ActivityMessagesBinding;
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper;
import com.seldavan.iparque.enforcer.viewmodel.MessagesViewModel;
import com.seldavan.sdk.iparque.models.messages.MessageACO;

/**
 * Messages sent to the supervisor, newest first. Pull to refresh reloads the list, scrolling to
 * the end loads more, and the unread count is kept for the drawer badge.
 */
public class MessagesActivity extends BaseActivity implements OnMessageItemClickListener {

    private ActivityMessagesBinding binding;
    private MessagesViewModel messagesViewModel;
    private MessagesAdapter messagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_messages);

        // The view model comes from the activity's ViewModelProvider, so the binding and every
        // observer below share one instance.
        this.messagesViewModel = ViewModelProviders.of(this).get(MessagesViewModel.class);
        this.binding.setViewModel(messagesViewModel);
        // The loading flags are LiveData, so the binding needs an owner to follow them.
        this.binding.setLifecycleOwner(this);
        this.messagesViewModel.initViewModel();

        this.messagesAdapter = new MessagesAdapter(this, this);
        this.binding.messages.setLayoutManager(new LinearLayoutManager(this));
        this.binding.messages.setAdapter(messagesAdapter);
        this.binding.messages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the list stops at its end, the next messages are asked for.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.canScrollVertically(1)) {
                    // This runs each time scrolling comes to rest at the bottom, not only once.
                    // For example, with 20 items shown it calls loadMessages(20).
                    loadMessages(messagesAdapter.getItemCount());
                }
            }
        });

        // Colours the refresh spinner before the refresh listener is attached.
        ColorSchemeHelper.INSTANCE.setSwipeRefreshColorScheme(getApplicationContext(), binding.swipeToRefresh);
        this.binding.swipeToRefresh.setOnRefreshListener(() -> {
            // A refresh restarts from 0 and also refetches the unread count, which keeps the badge
            // in step with the list.
            loadMessages(0);
            messagesViewModel.getAllUnread(sessionManager.getEntity(), sessionManager.getAuthenticationToken());
        });

        this.messagesViewModel.getMessages().observe(this, response ->
                messagesAdapter.setMessages(response.getItems()));
        this.messagesViewModel.getNoMessagesAvailable().observe(this, this::showNoMessages);
        // The count is stored in the session manager as well as drawn on the badge right away.
        this.messagesViewModel.getMessagesUnread().observe(this, numberUnreadMessages -> {
            sessionManager.setNumberUnreadMessages(numberUnreadMessages);
            updateUnreadMessagesBadge(numberUnreadMessages);
        });
    }

    /**
     * Reloads on every return, so a message read on the details screen shows as read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadMessages(0);
        messagesViewModel.getAllUnread(sessionManager.getEntity(), sessionManager.getAuthenticationToken());
    }

    /**
     * The count is handed to getAll as its third argument, after the entity and token.
     */
    private void loadMessages(int currentItemsCount) {
        messagesViewModel.getAll(sessionManager.getEntity(), sessionManager.getAuthenticationToken(),
                currentItemsCount);
    }

    /**
     * The value is unboxed, so the observed Boolean must not be null. The stub is inflated only on
     * its first true value, because the layout resource can only be set before inflating. Later
     * calls just toggle visibility. A false value before any inflation does nothing.
     */
    private void showNoMessages(Boolean noMessagesAvailable) {
        if (noMessagesAvailable) {
            if (!binding.contentStub.isInflated()) {
                ViewStub viewStub = binding.contentStub.getViewStub();
                viewStub.setLayoutResource(R.layout.message);
                viewStub.inflate();
                TextView message = binding.contentStub.getRoot().findViewById(R.id.message);
                message.setText(getResources().getString(R.string.no_messages_message));
            }
            binding.contentStub.getRoot().setVisibility(View.VISIBLE);
        } else if (binding.contentStub.isInflated()) {
            binding.contentStub.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the badge BaseActivity draws when the drawer is set up: hidden at 0, "99+"
     * above 99.
     */
    private void updateUnreadMessagesBadge(int numberUnreadMessages) {
        // The badge is a text view inside the action view of the messages menu item in the
        // navigation view. It is looked up again on every update.
        NavigationView navigationView = findViewById(R.id.navigation_view);
        TextView badge = navigationView.getMenu().findItem(R.id.messagesItem).getActionView()
                .findViewById(R.id.number_unread_messages);
        // For example, 0 hides it, 7 shows "7", and a count above MESSAGES_MAX_VALUE shows
        // MESSAGES_HIGH_NUMBER.
        if (numberUnreadMessages == 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(numberUnreadMessages > MESSAGES_MAX_VALUE ? MESSAGES_HIGH_NUMBER
                    : String.valueOf(numberUnreadMessages));
        }
    }

    @Override
    public void onItemClick(@NonNull MessageACO item) {
        // Only the message uuid is passed, under this extra key.
        startActivity(new Intent(this, MessageDetailsActivity.class)
                .putExtra("com.seldavan.iparque.enforcer.MESSAGE_UUID", item.getUuid()));
    }

    @Override
    protected void goBack() {
        // Back on this screen opens the navigation drawer instead of calling another screen.
        openNavigationDrawer();
    }

    @Override
    protected int getSelfNavigationDrawerItem() {
        return R.id.messagesItem;
    }
}
