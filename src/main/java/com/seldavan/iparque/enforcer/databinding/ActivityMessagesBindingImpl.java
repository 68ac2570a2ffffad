/*
 * Binds the messages screen to a MessagesViewModel, whose isLoadingMore and isLoading LiveData
 * drive the loading-more view's visibility and the swipe-to-refresh indicator. Setting the view
 * model, a change in either LiveData, or invalidateAll each sets a bit in mDirtyFlags and requests
 * a rebind. executeBindings copies and clears those bits and re-reads and re-registers only the
 * LiveData whose inputs changed. It then applies the results to the views and flushes the content
 * stub's binding if that stub has been inflated.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seldavan.iparque.enforcer.R;
import com.seldavan.iparque.enforcer.viewmodel.MessagesViewModel;

public class ActivityMessagesBindingImpl extends ActivityMessagesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These ids place include_loading_more, messages and content_stub at slots 4, 5 and 6;
        // slots 0 to 3 hold the drawer, the LinearLayout, the swipe container and the
        // ConstraintLayout used below.
        sViewsWithIds.put(R.id.include_loading_more, 4);
        sViewsWithIds.put(R.id.messages, 5);
        sViewsWithIds.put(R.id.content_stub, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView3;

    public ActivityMessagesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityMessagesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observed-field slots, 0 for isLoadingMore and 1 for isLoading,
        // matching onFieldChange and the updateLiveDataRegistration calls.
        super(bindingComponent, root, 2
            , new ViewStubProxy((ViewStub) bindings[6])
            , (DrawerLayout) bindings[0]
            , (View) bindings[4]
            , (RecyclerView) bindings[5]
            , (SwipeRefreshLayout) bindings[2]
            );
        this.contentStub.setContainingBinding(this);
        this.drawerLayout.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1]; 
        this.mboundView1.setTag(null); 
        this.mboundView3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]; 
        this.mboundView3.setTag(null); 
        this.swipeToRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit; it is part of both the 0xd and 0xe masks, so both
                // values are recomputed on the next pass.
                mDirtyFlags = 0x8L;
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
        // 3 is the binding id of viewModel
        if (3 == variableId) {
            setViewModel((MessagesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable MessagesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 marks a new view model and also sits in both masks, so both LiveData are looked
            // up again on the new one.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any other slot is not observed here and reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoadingMore((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    // field id 0 means the whole value changed
    private boolean onChangeViewModelIsLoadingMore(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLoadingMore, int fieldId) {
        // Only whole-value changes dirty the binding; any other field id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                // 0x1 limits the next pass to the loading-more visibility.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // 0x2 limits the next pass to the refreshing state.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a change during this pass sets a new bit and schedules
            // another rebind instead of being dropped.
            mDirtyFlags = 0;
        }
        java.lang.Boolean androidXDatabindingViewDataBindingSafeUnboxViewModelIsLoadingMoreGetValue = null;
        int viewModelIsLoadingMoreViewVISIBLEViewModelIsLoadingMoreViewGONE = 0;
        java.lang.Boolean viewModelIsLoadingGetValue = null;
        boolean androidXDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLoadingMore = null;
        com.seldavan.iparque.enforcer.viewmodel.MessagesViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLoading = null;

        // 0xf covers any of the four input bits: isLoadingMore, isLoading, the view model, or a
        // full refresh.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1 | 0x4 | 0x8, so this runs for an isLoadingMore change, a new view model
            // or a full refresh, but not for an isLoading change alone.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLoadingMore
                        viewModelIsLoadingMore = viewModel.getIsLoadingMore();
                    }
                    // Observes the LiveData currently returned, in slot 0, so later updates reach
                    // onChangeViewModelIsLoadingMore; with a null view model, the LiveData passed
                    // is null.
                    updateLiveDataRegistration(0, viewModelIsLoadingMore);


                    // The value stays null when there is no LiveData, and the safeUnbox that
                    // follows turns null into false, so a missing view model or unset value hides
                    // the view.
                    if (viewModelIsLoadingMore != null) {
                        // read viewModel.isLoadingMore.getValue()
                        androidXDatabindingViewDataBindingSafeUnboxViewModelIsLoadingMoreGetValue = viewModelIsLoadingMore.getValue();
                    }

                    // read ViewModel.isLoadingMore.getValue()
                    androidXDatabindingViewDataBindingSafeUnboxViewModelIsLoadingMoreGetValue = androidx.databinding.ViewDataBinding.safeUnbox(androidXDatabindingViewDataBindingSafeUnboxViewModelIsLoadingMoreGetValue);
                if((dirtyFlags & 0xdL) != 0) {
                    if(androidXDatabindingViewDataBindingSafeUnboxViewModelIsLoadingMoreGetValue) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read ViewModel.isLoadingMore.getValue() ? View.VISIBLE : View.GONE
                    viewModelIsLoadingMoreViewVISIBLEViewModelIsLoadingMoreViewGONE = ((androidXDatabindingViewDataBindingSafeUnboxViewModelIsLoadingMoreGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0xe is 0x2 | 0x4 | 0x8, the isLoading counterpart of the mask above.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.getIsLoading();
                    }
                    updateLiveDataRegistration(1, viewModelIsLoading);


                    // The safeUnbox below likewise turns a null value into false, so the indicator
                    // stops instead of failing on unboxing.
                    if (viewModelIsLoading != null) {
                        // read viewModel.isLoading.getValue()
                        viewModelIsLoadingGetValue = viewModelIsLoading.getValue();
                    }

                    // read ViewModel.isLoading.getValue()
                    androidXDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingGetValue);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Set only when a 0xd bit was dirty, so an isLoading change alone leaves this view
            // untouched; for example, a value of true gives View.VISIBLE, while null or false
            // gives View.GONE.
            this.includeLoadingMore.setVisibility(viewModelIsLoadingMoreViewVISIBLEViewModelIsLoadingMoreViewGONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.swipeToRefresh.setRefreshing(androidXDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue);
        }
        // The content stub's binding exists only after inflation, so it is flushed only then.
        if (contentStub.getBinding() != null) {
            executeBindingsOn(contentStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isLoadingMore
        flag 1 (0x2L): viewModel.isLoading
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.isLoadingMore.getValue() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): viewModel.isLoadingMore.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
