/*
 * Turns Android layout resource ids into binding objects for six layouts, and turns binding tags
 * and variable ids back into ids and names. getDataBinder first maps the resource id to a local
 * code from 1 to 6 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the view's tag against the
 * expected "layout/<name>_0" string before it creates the matching BindingImpl. getLayoutId runs
 * the reverse path, from tag string to resource id, and convertBrIdToString names binding variable
 * ids. Unknown ids give null or 0, and collectDependencies adds the library's base adapters mapper
 * as a dependency.
 */
package com.seldavan.iparque.enforcer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seldavan.iparque.enforcer.databinding.ActivityEnforcedStreetDetailsBindingImpl;
import com.seldavan.iparque.enforcer.databinding.ActivityMessageDetailsBindingImpl;
import com.seldavan.iparque.enforcer.databinding.ActivityMessagesBindingImpl;
import com.seldavan.iparque.enforcer.databinding.ContentEnforcedStreetDetailsBindingImpl;
import com.seldavan.iparque.enforcer.databinding.ItemMessageBindingImpl;
import com.seldavan.iparque.enforcer.databinding.MessageDetailsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these six.
   */
  private static final int LAYOUT_ACTIVITYENFORCEDSTREETDETAILS = 1;

  private static final int LAYOUT_ACTIVITYMESSAGEDETAILS = 2;

  private static final int LAYOUT_ACTIVITYMESSAGES = 3;

  private static final int LAYOUT_CONTENTENFORCEDSTREETDETAILS = 4;

  private static final int LAYOUT_ITEMMESSAGE = 5;

  private static final int LAYOUT_MESSAGEDETAILS = 6;

  /**
   * Keyed by R.layout resource id, with the local codes above as values, and sized for the six
   * entries put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.seldavan.iparque.enforcer.R.layout.activity_enforced_street_details, LAYOUT_ACTIVITYENFORCEDSTREETDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.seldavan.iparque.enforcer.R.layout.activity_message_details, LAYOUT_ACTIVITYMESSAGEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.seldavan.iparque.enforcer.R.layout.activity_messages, LAYOUT_ACTIVITYMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.seldavan.iparque.enforcer.R.layout.content_enforced_street_details, LAYOUT_CONTENTENFORCEDSTREETDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.seldavan.iparque.enforcer.R.layout.item_message, LAYOUT_ITEMMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.seldavan.iparque.enforcer.R.layout.message_details, LAYOUT_MESSAGEDETAILS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0, which skips the switch and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag throws instead of returning null, so a known layout without a tag is an error,
      // while an unknown layout is only a miss.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYENFORCEDSTREETDETAILS: {
          // Each case accepts only the "_0" tag of its own layout. For example, the item_message
          // resource id with the tag "layout/item_message_1" throws IllegalArgumentException.
          if ("layout/activity_enforced_street_details_0".equals(tag)) {
            return new ActivityEnforcedStreetDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_enforced_street_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGEDETAILS: {
          if ("layout/activity_message_details_0".equals(tag)) {
            return new ActivityMessageDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGES: {
          if ("layout/activity_messages_0".equals(tag)) {
            return new ActivityMessagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTENFORCEDSTREETDETAILS: {
          if ("layout/content_enforced_street_details_0".equals(tag)) {
            return new ContentEnforcedStreetDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_enforced_street_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMESSAGE: {
          if ("layout/item_message_0".equals(tag)) {
            return new ItemMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
        }
        case  LAYOUT_MESSAGEDETAILS: {
          if ("layout/message_details_0".equals(tag)) {
            return new MessageDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_details is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, and only the first view's tag is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case lists any of the six layouts here, so after the tag check this overload returns
      // null for each of them.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag check: "layout/message_details_0" gives R.layout.message_details, and a
    // null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any id outside 0 to 3 yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds one entry, the base adapters mapper, created fresh on each call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Binding variable ids 0 to 3 with their names, where 0 is "_all".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "enforcedStreet");
      sKeys.put(2, "messageACO");
      sKeys.put(3, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string. Because it sits in a nested
     * class, the map is built only when getLayoutId first reads it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_enforced_street_details_0", com.seldavan.iparque.enforcer.R.layout.activity_enforced_street_details);
      sKeys.put("layout/activity_message_details_0", com.seldavan.iparque.enforcer.R.layout.activity_message_details);
      sKeys.put("layout/activity_messages_0", com.seldavan.iparque.enforcer.R.layout.activity_messages);
      sKeys.put("layout/content_enforced_street_details_0", com.seldavan.iparque.enforcer.R.layout.content_enforced_street_details);
      sKeys.put("layout/item_message_0", com.seldavan.iparque.enforcer.R.layout.item_message);
      sKeys.put("layout/message_details_0", com.seldavan.iparque.enforcer.R.layout.message_details);
    }
  }
}
