/*
 * Binds the message details screen, whose root LinearLayout holds a loading stub and a content
 * stub. There are no variables, so the dirty flag only tracks full invalidation. executeBindings
 * just clears that flag and flushes whichever stub bindings have been inflated.
 */
package com.seldavan.iparque.enforcer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.seldavan.iparque.enforcer.R;

public class ActivityMessageDetailsBindingImpl extends ActivityMessageDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers set positions in the bindings array: loading_stub lands at 1 and
        // content_stub at 2, with the root at 0.
        sViewsWithIds.put(R.id.loading_stub, 1);
        sViewsWithIds.put(R.id.content_stub, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMessageDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityMessageDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the content stub before the loading stub, so bindings[2] comes
        // first here; swapping the indexes would mix up the two proxies.
        super(bindingComponent, root, 0
            , new ViewStubProxy((ViewStub) bindings[2])
            , new ViewStubProxy((ViewStub) bindings[1])
            );
        // Lets each proxy attach its inflated layout's binding to this one.
        this.contentStub.setContainingBinding(this);
        this.loadingStub.setContainingBinding(this);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0]; 
        this.mboundView0.setTag(null); 
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // A stub that was never inflated has no binding, so it is skipped rather than executed.
        if (contentStub.getBinding() != null) {
            executeBindingsOn(contentStub.getBinding());
        }
        if (loadingStub.getBinding() != null) {
            executeBindingsOn(loadingStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
