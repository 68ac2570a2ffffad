/*
 * Declares the typed binding for the activity_message_details layout. It exposes two ViewStubProxy
 * fields, one for the loading stub and one for the content stub, and has no bindable variables.
 * The static inflate and bind overloads reach ViewDataBinding with this layout id; those without a
 * component use DataBindingUtil's default one.
 */
package com.seldavan.iparque.enforcer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.seldavan.iparque.enforcer.R;

public abstract class ActivityMessageDetailsBinding extends ViewDataBinding {
  /**
   * Wraps a ViewStub, so the content views exist only after the stub is inflated through this
   * proxy; until then its binding is null.
   */
  @NonNull
  public final ViewStubProxy contentStub;

  /**
   * The loading views follow the same lazy arrangement.
   */
  @NonNull
  public final ViewStubProxy loadingStub;

  protected ActivityMessageDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewStubProxy contentStub, ViewStubProxy loadingStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentStub = contentStub;
    this.loadingStub = loadingStub;
  }

  @NonNull
  public static ActivityMessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMessageDetailsBinding>inflateInternal(inflater, R.layout.activity_message_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMessageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached root, and the caller decides where to place it.
    return ViewDataBinding.<ActivityMessageDetailsBinding>inflateInternal(inflater, R.layout.activity_message_details, null, false, component);
  }

  public static ActivityMessageDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMessageDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only when view is the root of activity_message_details.
    return (ActivityMessageDetailsBinding)bind(component, view, R.layout.activity_message_details);
  }
}
