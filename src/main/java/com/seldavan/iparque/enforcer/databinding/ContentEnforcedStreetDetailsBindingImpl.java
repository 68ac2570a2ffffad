/*
 * Shows one EnforcedStreet on a details screen: its street, times, spot counts and duration as
 * text, plus route, parking meter state and witness rows that appear only when those values exist.
 * The constructor finds the views, clears their tags and calls invalidateAll, which schedules a
 * first pass of executeBindings. setEnforcedStreet stores the new object, sets a dirty bit and
 * requests a rebind, so changes are applied later rather than right away. executeBindings reads
 * and clears those bits under a lock, derives every string and visibility from the object, and
 * writes them to the views. The dirty bits are the only state shared between setters and the
 * binding pass.
 */
package com.seldavan.iparque.enforcer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;
import com.seldavan.iparque.enforcer.data.ParkingMeterState;
import com.seldavan.iparque.enforcer.data.Route;
import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.data.Witness;
import com.seldavan.iparque.enforcer.helpers.EnforcedStreetViewHelper;

public class ContentEnforcedStreetDetailsBindingImpl extends ContentEnforcedStreetDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views listed here are found by their layout id and placed in the given slot of the
        // bindings array (13 to 21). Slots 0 to 12 are filled without this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading, 13);
        sViewsWithIds.put(R.id.enforced_street_details, 14);
        sViewsWithIds.put(R.id.street_row, 15);
        sViewsWithIds.put(R.id.starting_time_row, 16);
        sViewsWithIds.put(R.id.ending_time_row, 17);
        sViewsWithIds.put(R.id.number_spots_row, 18);
        sViewsWithIds.put(R.id.number_spots_enforced_row, 19);
        sViewsWithIds.put(R.id.enforcement_duration_row, 20);
        sViewsWithIds.put(R.id.empty_state, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ContentEnforcedStreetDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the size of the bindings array: one slot for each index from 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ContentEnforcedStreetDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass constructor's parameter order. For example
        // bindings[21], the empty-state layout, is passed first. A local field count of 0 means no
        // observable fields are watched, which is why onFieldChange has nothing to react to.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TableRow) bindings[17]
            , (android.widget.ScrollView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TableRow) bindings[20]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TableRow) bindings[19]
            , (android.widget.TableRow) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TableRow) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TableRow) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TableRow) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TableRow) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TableRow) bindings[7]
            );
        // Only the views the binding writes to, and the root, have their tags cleared here; the
        // rows found by id are left alone.
        this.endingTime.setTag(null);
        this.enforcementDuration.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.numberSpots.setTag(null);
        this.numberSpotsEnforced.setTag(null);
        this.parkingMeterState.setTag(null);
        this.parkingMeterStateRow.setTag(null);
        this.route.setTag(null);
        this.routeRow.setTag(null);
        this.startingTime.setTag(null);
        this.street.setTag(null);
        this.witness.setTag(null);
        this.witnessRow.setTag(null);
        setRootTag(root);
        // Without this first invalidation, the views would keep their layout defaults until
        // setEnforcedStreet is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits with bit 1 alone. That still passes
                // the 0x3 test in executeBindings, so the next pass rebinds everything.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is also true for the starting all-ones value, before the constructor's
            // invalidateAll has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id returns false and leaves the binding
        // unchanged. A value of the wrong type throws ClassCastException at the cast.
        if (1 == variableId) {
            setEnforcedStreet((EnforcedStreet) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEnforcedStreet(@Nullable EnforcedStreet EnforcedStreet) {
        // The field is written before the dirty bit is set under the lock. A pass that sees the
        // bit therefore also reads the new object.
        this.mEnforcedStreet = EnforcedStreet;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners to the bindable property are told first. requestRebind only schedules
        // executeBindings; it does not run it here.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the field count is 0), so no field change ever
        // forces a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter call made during this pass sets a
            // fresh bit and triggers another pass, so the change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EnforcedStreet enforcedStreet = mEnforcedStreet;
        java.lang.String streetName = null;
        java.lang.String startingTimeText = null;
        java.lang.String endingTimeText = null;
        java.lang.String numberSpotsText = null;
        java.lang.String numberSpotsEnforcedText = null;
        java.lang.String enforcementDurationText = null;
        java.lang.String parkingMeterStateName = null;
        java.lang.String routeName = null;
        java.lang.String witnessName = null;
        int parkingMeterStateRowVisibility = 0;
        int routeRowVisibility = 0;
        int witnessRowVisibility = 0;

        // 0x3 matches either a new enforcedStreet (0x1) or invalidateAll (0x2). In both cases
        // every value is recomputed.
        if ((dirtyFlags & 0x3L) != 0) {
            Route enforcedStreetRoute = null;
            Street enforcedStreetStreetSection = null;
            int enforcedStreetNumberSpotsEnforced = 0;
            ParkingMeterState enforcedStreetParkingMeterState = null;
            int enforcedStreetEnforcementDuration = 0;
            int enforcedStreetNumberSpots = 0;
            Witness enforcedStreetWitness = null;

            // When enforcedStreet is null, every object stays null and every count stays 0. The
            // three count views then show "0", and the optional rows are hidden.
            if (enforcedStreet != null) {
                enforcedStreetRoute = enforcedStreet.getRoute();
                enforcedStreetStreetSection = enforcedStreet.getStreetSection();
                enforcedStreetNumberSpotsEnforced = enforcedStreet.getNumberSpotsEnforced();
                enforcedStreetParkingMeterState = enforcedStreet.getParkingMeterState();
                enforcedStreetEnforcementDuration = enforcedStreet.getEnforcementDuration();
                enforcedStreetNumberSpots = enforcedStreet.getNumberSpots();
                enforcedStreetWitness = enforcedStreet.getWitness();
            }
            // These helpers are called outside the null check, so they receive null when no street
            // is set.
            startingTimeText = EnforcedStreetViewHelper.getStartingTime(enforcedStreet);
            endingTimeText = EnforcedStreetViewHelper.getEndingTime(enforcedStreet);

            routeName = enforcedStreetRoute != null ? enforcedStreetRoute.getName() : null;
            boolean hasRoute = enforcedStreetRoute != null;
            // Counts become decimal text: for example, 12 enforced spots become "12".
            numberSpotsEnforcedText = String.valueOf(enforcedStreetNumberSpotsEnforced);
            boolean hasParkingMeterState = enforcedStreetParkingMeterState != null;
            enforcementDurationText = String.valueOf(enforcedStreetEnforcementDuration);
            numberSpotsText = String.valueOf(enforcedStreetNumberSpots);
            boolean hasWitness = enforcedStreetWitness != null;

            if((dirtyFlags & 0x3L) != 0) {
                // These lines mark in the local flags which side of each null check was taken: 0x8
                // or 0x4 for route present or absent, 0x20 or 0x10 for meter state, 0x80 or 0x40
                // for witness.
                if(hasRoute) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(hasParkingMeterState) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(hasWitness) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // A missing street section leaves streetName null, so the street view gets null
                // text rather than a placeholder.
                streetName = enforcedStreetStreetSection != null ? enforcedStreetStreetSection.getName() : null;
                parkingMeterStateName = enforcedStreetParkingMeterState != null ? enforcedStreetParkingMeterState.getName() : null;
                witnessName = enforcedStreetWitness != null ? enforcedStreetWitness.getName() : null;
                // rows are hidden when the related value is missing
                routeRowVisibility = hasRoute? View.VISIBLE : View.GONE;
                parkingMeterStateRowVisibility = hasParkingMeterState? View.VISIBLE : View.GONE;
                witnessRowVisibility = hasWitness? View.VISIBLE : View.GONE;
        }
        // The views are written only when one of the two low bits was set; otherwise they keep the
        // values from the previous pass.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.endingTime, endingTimeText);
            TextViewBindingAdapter.setText(this.enforcementDuration, enforcementDurationText);
            TextViewBindingAdapter.setText(this.numberSpots, numberSpotsText);
            TextViewBindingAdapter.setText(this.numberSpotsEnforced, numberSpotsEnforcedText);
            TextViewBindingAdapter.setText(this.parkingMeterState, parkingMeterStateName);
            this.parkingMeterStateRow.setVisibility(parkingMeterStateRowVisibility);
            TextViewBindingAdapter.setText(this.route, routeName);
            // A row's visibility is set right after its text. A hidden row therefore holds null
            // text, not the previous street's value.
            this.routeRow.setVisibility(routeRowVisibility);
            TextViewBindingAdapter.setText(this.startingTime, startingTimeText);
            TextViewBindingAdapter.setText(this.street, streetName);
            TextViewBindingAdapter.setText(this.witness, witnessName);
            this.witnessRow.setVisibility(witnessRowVisibility);
        }
    }
    // dirty flag: bit 0 set when enforcedStreet changes, bit 1 set by invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
