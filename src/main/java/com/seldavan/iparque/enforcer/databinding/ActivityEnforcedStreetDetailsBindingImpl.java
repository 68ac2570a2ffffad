/*
 * Binds the enforced street details screen: a CoordinatorLayout root, a LinearLayout, and an
 * included content layout whose binding receives the EnforcedStreet. Setting the street or calling
 * invalidateAll raises a bit in mDirtyFlags and requests a rebind. executeBindings then copies and
 * clears the flags, passes the street to the included binding when either bit is set, and runs
 * that binding's pending work right away.
 */
package com.seldavan.iparque.enforcer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.data.EnforcedStreet;

public class ActivityEnforcedStreetDetailsBindingImpl extends ActivityEnforcedStreetDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The include sits inside binding slot 1, the LinearLayout, and its binding is stored at
        // slot 2, which is why three slots are mapped below.
        sIncludes.setIncludes(1, 
            new String[] {"content_enforced_street_details"},
            new int[] {2},
            new int[] {R.layout.content_enforced_street_details});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @Nullable
    private final com.seldavan.iparque.enforcer.databinding.ContentEnforcedStreetDetailsBinding mboundView11;

    public ActivityEnforcedStreetDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityEnforcedStreetDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing here is observed, so onFieldChange has nothing to route.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]; 
        this.mboundView0.setTag(null); 
        this.mboundView1 = (android.widget.LinearLayout) bindings[1]; 
        this.mboundView1.setTag(null); 
        this.mboundView11 = (com.seldavan.iparque.enforcer.databinding.ContentEnforcedStreetDetailsBinding) bindings[2]; 
        // Links the included binding to this one as its container.
        setContainedBinding(this.mboundView11);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full refresh; it still matches the 0x3 test in executeBindings,
                // so the street is pushed again even if it never changed.
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated too, so its own expressions are recomputed as well.
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the binding id of enforcedStreet
        if (1 == variableId) {
            setEnforcedStreet((EnforcedStreet) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEnforcedStreet(@Nullable EnforcedStreet EnforcedStreet) {
        this.mEnforcedStreet = EnforcedStreet;
        synchronized(this) {
            // Bit 0x1 records a new street; the lock matters because executeBindings reads and
            // clears this same field.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so the included binding observes LiveData on the same
        // lifecycle.
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and cleared under the lock, so a change that arrives during binding
            // sets a fresh bit and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        EnforcedStreet enforcedStreet = mEnforcedStreet;
        if ((dirtyFlags & 0x3L) != 0) {
                mboundView11.setEnforcedStreet(enforcedStreet);
        }
        // Runs the included binding's pending bindings now, within this same pass.
        executeBindingsOn(mboundView11);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): enforcedStreet
        flag 1 (0x2L): null
    flag mapping end*/
}
