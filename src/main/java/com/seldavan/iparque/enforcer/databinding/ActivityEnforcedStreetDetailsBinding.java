/*
 * Declares the typed binding for the activity_enforced_street_details layout. It holds a bindable
 * EnforcedStreet and offers static factories that either inflate that layout or attach to a view
 * that is already inflated. The overloads without a component delegate to the ones that take
 * DataBindingUtil's default component, and those pass the fixed layout id to ViewDataBinding.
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

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;

public abstract class ActivityEnforcedStreetDetailsBinding extends ViewDataBinding {
  /**
   * Set only through the subclass's setEnforcedStreet, which also marks the change as dirty; the
   * getter reads it back and returns null until a street is set.
   */
  @Bindable
  protected EnforcedStreet mEnforcedStreet;

  protected ActivityEnforcedStreetDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The concrete subclass stores the street and schedules a rebind that passes it on to the
   * included content binding.
   */
  public abstract void setEnforcedStreet(@Nullable EnforcedStreet enforcedStreet);

  @Nullable
  public EnforcedStreet getEnforcedStreet() {
    return mEnforcedStreet;
  }

  @NonNull
  public static ActivityEnforcedStreetDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnforcedStreetDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEnforcedStreetDetailsBinding>inflateInternal(inflater, R.layout.activity_enforced_street_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEnforcedStreetDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEnforcedStreetDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ActivityEnforcedStreetDetailsBinding>inflateInternal(inflater, R.layout.activity_enforced_street_details, null, false, component);
  }

  public static ActivityEnforcedStreetDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEnforcedStreetDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of activity_enforced_street_details.
    return (ActivityEnforcedStreetDetailsBinding)bind(component, view, R.layout.activity_enforced_street_details);
  }
}
