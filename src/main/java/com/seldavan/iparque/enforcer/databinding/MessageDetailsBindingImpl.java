/*
 * Fills the message_details views from one MessageACO: the message text, the date formatted by
 * DateFormatter.FORMAT_USER_FRIENDLY, and the sender's name, or a string resource when there is no
 * sender. setMessageACO stores the object, sets bit 0x1 and requests a rebind; invalidateAll sets
 * 0x2. executeBindings reads and clears the bits under a lock, computes the three strings, and
 * writes them only when one of those bits was set.
 */
package com.seldavan.iparque.enforcer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seldavan.iparque.enforcer.DateFormatter;
import com.seldavan.iparque.enforcer.R;

public class MessageDetailsBindingImpl extends MessageDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, every view in the bindings array is found without layout ids.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public MessageDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root ScrollView in slot 0 and the three TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MessageDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass order (date, message, sender), so the slots are 2, 3 and
        // 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.date.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.sender.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits with 0x2. That still matches the 0x3
                // test, so the next pass rebinds everything.
                mDirtyFlags = 0x2L;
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
        // Only variable id 2 is accepted; any other id returns false. A value of the wrong type
        // throws ClassCastException at the cast.
        if (2 == variableId) {
            setMessageACO((com.seldavan.sdk.iparque.models.messages.MessageACO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageACO(@Nullable com.seldavan.sdk.iparque.models.messages.MessageACO MessageACO) {
        // The field is written before the dirty bit is set, so a pass that sees the bit reads this
        // value.
        this.mMessageACO = MessageACO;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setMessageACO call during this pass
            // schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.seldavan.sdk.iparque.models.messages.MessageACO messageACO = mMessageACO;
        java.lang.String messageACOMessage = null;
        boolean messageACOSenderBoolean = false;
        java.lang.String dateFormatterFORMATUSERFRIENDLYFormatMessageACODate = null;
        com.seldavan.sdk.iparque.models.messages.SenderACO messageACOSender = null;
        java.lang.String senderName = null;
        java.util.Date messageACODate = null;
        java.lang.String senderNameSenderBooleanGetResourcesGetStringRDefaultMessageSender = null;

        if ((dirtyFlags & 0x3L) != 0) {



            // A null messageACO leaves the message, date and sender null, so the sender view falls
            // back to the default string.
            if (messageACO != null) {
                // read messageACO.message
                messageACOMessage = messageACO.getMessage();
                // read messageACO.date
                messageACODate = messageACO.getDate();
                // read messageACO.sender
                messageACOSender = messageACO.getSender();
            }
            // read DateFormatter.FORMAT_USER_FRIENDLY.format(messageACO.date)
            dateFormatterFORMATUSERFRIENDLYFormatMessageACODate = DateFormatter.FORMAT_USER_FRIENDLY.format(messageACODate);
            // read messageACO.sender != null
            messageACOSenderBoolean = (messageACOSender) != (null);
            // 0x8 marks a present sender and 0x4 an absent one; the next block uses this to decide
            // whether the name may be read.
            if((dirtyFlags & 0x3L) != 0) {
                if(messageACOSenderBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // For example, after invalidateAll (0x2) with a sender present, the flags become 0xA, so
        // the name is read. With no sender, only 0x4 is added and senderName stays null.
        if ((dirtyFlags & 0x8L) != 0) {

                if (messageACOSender != null) {
                    // read messageACO.sender.name
                    senderName = messageACOSender.getName();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // read messageACO.sender != null ? messageACO.sender.name : sender.resources.getString(R.string.default_message_sender)
                senderNameSenderBooleanGetResourcesGetStringRDefaultMessageSender = messageACOSenderBoolean ? senderName : sender.getResources().getString(R.string.default_message_sender);
        }
        // All three texts are written together, in the same pass that computed them.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, dateFormatterFORMATUSERFRIENDLYFormatMessageACODate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, messageACOMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sender, senderNameSenderBooleanGetResourcesGetStringRDefaultMessageSender);
        }
    }
    // dirty flag: bit 0 set when messageACO changes, bit 1 set by invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
