/*
 * Declares the typed binding for the content_enforced_street_details layout. It exposes the
 * layout's empty-state layout, progress bar and scroll view, plus a set of TextView fields that
 * each have a TableRow field of the same name ending in Row, along with a bindable EnforcedStreet.
 * ActivityEnforcedStreetDetailsBindingImpl hands its street to setEnforcedStreet here. The static
 * inflate and bind overloads pass this layout id to ViewDataBinding; those without a component use
 * DataBindingUtil's default one.
 */
package com.seldavan.iparque.enforcer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;

public abstract class ContentEnforcedStreetDetailsBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor, so the binding keeps pointing at the
   * views it was built with.
   */
  @NonNull
  public final ConstraintLayout emptyState;

  @NonNull
  public final TextView endingTime;

  @NonNull
  public final TableRow endingTimeRow;

  @NonNull
  public final ScrollView enforcedStreetDetails;

  @NonNull
  public final TextView enforcementDuration;

  @NonNull
  public final TableRow enforcementDurationRow;

  @NonNull
  public final ProgressBar loading;

  /**
   * numberSpots and numberSpotsEnforced are separate TextViews, and each has its own row field
   * below.
   */
  @NonNull
  public final TextView numberSpots;

  @NonNull
  public final TextView numberSpotsEnforced;

  /**
   * Row fields are TableRow references kept apart from the TextView they are named after, so code
   * can act on a whole row and not just its text.
   */
  @NonNull
  public final TableRow numberSpotsEnforcedRow;

  @NonNull
  public final TableRow numberSpotsRow;

  @NonNull
  public final TextView parkingMeterState;

  @NonNull
  public final TableRow parkingMeterStateRow;

  @NonNull
  public final TextView route;

  @NonNull
  public final TableRow routeRow;

  @NonNull
  public final TextView startingTime;

  @NonNull
  public final TableRow startingTimeRow;

  @NonNull
  public final TextView street;

  @NonNull
  public final TableRow streetRow;

  @NonNull
  public final TextView witness;

  @NonNull
  public final TableRow witnessRow;

  /**
   * Holds the street last given to setEnforcedStreet; the getter returns it and yields null until
   * one is set.
   */
  @Bindable
  protected EnforcedStreet mEnforcedStreet;

  /**
   * Views are passed in alphabetical order of their field names, and the constructor assigns them
   * by position, so a subclass must supply them in exactly this order.
   */
  protected ContentEnforcedStreetDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout emptyState, TextView endingTime,
      TableRow endingTimeRow, ScrollView enforcedStreetDetails, TextView enforcementDuration,
      TableRow enforcementDurationRow, ProgressBar loading, TextView numberSpots,
      TextView numberSpotsEnforced, TableRow numberSpotsEnforcedRow, TableRow numberSpotsRow,
      TextView parkingMeterState, TableRow parkingMeterStateRow, TextView route, TableRow routeRow,
      TextView startingTime, TableRow startingTimeRow, TextView street, TableRow streetRow,
      TextView witness, TableRow witnessRow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyState = emptyState;
    this.endingTime = endingTime;
    this.endingTimeRow = endingTimeRow;
    this.enforcedStreetDetails = enforcedStreetDetails;
    this.enforcementDuration = enforcementDuration;
    this.enforcementDurationRow = enforcementDurationRow;
    this.loading = loading;
    this.numberSpots = numberSpots;
    this.numberSpotsEnforced = numberSpotsEnforced;
    this.numberSpotsEnforcedRow = numberSpotsEnforcedRow;
    this.numberSpotsRow = numberSpotsRow;
    this.parkingMeterState = parkingMeterState;
    this.parkingMeterStateRow = parkingMeterStateRow;
    this.route = route;
    this.routeRow = routeRow;
    this.startingTime = startingTime;
    this.startingTimeRow = startingTimeRow;
    this.street = street;
    this.streetRow = streetRow;
    this.witness = witness;
    this.witnessRow = witnessRow;
  }

  /**
   * The subclass implements this; the enclosing activity binding calls it whenever its own street
   * changes or it is fully invalidated.
   */
  public abstract void setEnforcedStreet(@Nullable EnforcedStreet enforcedStreet);

  @Nullable
  public EnforcedStreet getEnforcedStreet() {
    return mEnforcedStreet;
  }

  @NonNull
  public static ContentEnforcedStreetDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentEnforcedStreetDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit layout id ties every factory in this class to content_enforced_street_details.
    return ViewDataBinding.<ContentEnforcedStreetDetailsBinding>inflateInternal(inflater, R.layout.content_enforced_street_details, root, attachToRoot, component);
  }

  @NonNull
  public static ContentEnforcedStreetDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentEnforcedStreetDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Produces a root with no parent, for the caller to attach.
    return ViewDataBinding.<ContentEnforcedStreetDetailsBinding>inflateInternal(inflater, R.layout.content_enforced_street_details, null, false, component);
  }

  public static ContentEnforcedStreetDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentEnforcedStreetDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of this layout.
    return (ContentEnforcedStreetDetailsBinding)bind(component, view, R.layout.content_enforced_street_details);
  }
}
