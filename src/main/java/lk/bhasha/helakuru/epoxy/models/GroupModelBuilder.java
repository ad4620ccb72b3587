/*
 * Declares the chainable setters for GroupModel_: id overloads, layout, bind, unbind and
 * visibility listeners, and a span size callback. The child models are not set here; they are
 * passed to the GroupModel_ constructor.
 */
package lk.bhasha.helakuru.epoxy.models;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.ModelGroupHolder;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for bulding {@link GroupModel} models.
 */
public interface GroupModelBuilder {
  GroupModelBuilder id(long id);

  GroupModelBuilder id(long id1, long id2);

  GroupModelBuilder id(CharSequence key);

  GroupModelBuilder id(CharSequence key1, long key2);

  GroupModelBuilder id(CharSequence key1, CharSequence... keys);

  GroupModelBuilder id(Number... key);

  /**
   * Overrides the layout resource that GroupModel's constructor sets.
   */
  GroupModelBuilder layout(int layoutRes);

  GroupModelBuilder onBind(OnModelBoundListener<GroupModel_, ModelGroupHolder> listener);

  GroupModelBuilder onUnbind(OnModelUnboundListener<GroupModel_, ModelGroupHolder> listener);

  GroupModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<GroupModel_, ModelGroupHolder> listener);

  GroupModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<GroupModel_, ModelGroupHolder> listener);

  GroupModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
