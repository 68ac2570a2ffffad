/*
 * Declares the binding for the message_details layout: three public final TextViews for sender,
 * message and date, plus one bindable MessageACO. Subclasses implement setMessageACO to store the
 * value and schedule a rebind; getMessageACO returns what was stored. The static inflate and bind
 * methods pass the layout id to ViewDataBinding, and the shorter overloads use DataBindingUtil's
 * default component.
 */
package com.seldavan.iparque.enforcer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.sdk.iparque.models.messages.MessageACO;

public abstract class MessageDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView sender;

  @Bindable
  protected MessageACO mMessageACO;

  protected MessageDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, TextView message, TextView sender) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.message = message;
    this.sender = sender;
  }

  /**
   * Implementations must store the value and request a rebind, because the views are refreshed
   * only from this field.
   */
  public abstract void setMessageACO(@Nullable MessageACO messageACO);

  @Nullable
  public MessageACO getMessageACO() {
    // This returns the last value given to setMessageACO, or null if none was set.
    return mMessageACO;
  }

  @NonNull
  public static MessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root; when it is false, root only
    // supplies the layout parameters.
    return ViewDataBinding.<MessageDetailsBinding>inflateInternal(inflater, R.layout.message_details, root, attachToRoot, component);
  }

  @NonNull
  public static MessageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached; the caller must place the returned root view
    // itself.
    return ViewDataBinding.<MessageDetailsBinding>inflateInternal(inflater, R.layout.message_details, null, false, component);
  }

  public static MessageDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a message_details layout for the cast to succeed.
    return (MessageDetailsBinding)bind(component, view, R.layout.message_details);
  }
}
