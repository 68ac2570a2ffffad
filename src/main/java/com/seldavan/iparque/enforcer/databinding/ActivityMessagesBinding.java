/*
 * Declares the typed binding for the activity_messages layout. Its views are a DrawerLayout root,
 * a swipe-to-refresh container, a RecyclerView of messages, a loading-more view and a lazily
 * inflated content stub, and it holds a bindable MessagesViewModel. The static inflate and bind
 * overloads pass this layout id to ViewDataBinding; those without a component use
 * DataBindingUtil's default.
 */
package com.seldavan.iparque.enforcer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.viewmodel.MessagesViewModel;

public abstract class ActivityMessagesBinding extends ViewDataBinding {
  @NonNull
  public final ViewStubProxy contentStub;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Only a plain View is exposed here; the subclass toggles its visibility from the view model's
   * isLoadingMore value.
   */
  @NonNull
  public final View includeLoadingMore;

  @NonNull
  public final RecyclerView messages;

  /**
   * The subclass drives its refreshing indicator from the view model's isLoading value.
   */
  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  /**
   * Read back by getViewModel and null until setViewModel runs; while it is null, the subclass
   * keeps the loading-more view gone and the indicator not refreshing.
   */
  @Bindable
  protected MessagesViewModel mViewModel;

  /**
   * The view arguments must arrive in this order to match the fields; the subclass builds them
   * from its bindings array.
   */
  protected ActivityMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy contentStub, DrawerLayout drawerLayout, View includeLoadingMore,
      RecyclerView messages, SwipeRefreshLayout swipeToRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentStub = contentStub;
    this.drawerLayout = drawerLayout;
    this.includeLoadingMore = includeLoadingMore;
    this.messages = messages;
    this.swipeToRefresh = swipeToRefresh;
  }

  public abstract void setViewModel(@Nullable MessagesViewModel viewModel);

  @Nullable
  public MessagesViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMessagesBinding>inflateInternal(inflater, R.layout.activity_messages, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached root that the caller must place itself.
    return ViewDataBinding.<ActivityMessagesBinding>inflateInternal(inflater, R.layout.activity_messages, null, false, component);
  }

  public static ActivityMessagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMessagesBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMessagesBinding)bind(component, view, R.layout.activity_messages);
  }
}
