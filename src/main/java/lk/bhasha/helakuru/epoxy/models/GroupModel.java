/*
 * Base model group that shows its child models inside the epoxy_vertical_group layout.
 */
package lk.bhasha.helakuru.epoxy.models;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;

import lk.bhasha.helakuru.R;

public abstract class GroupModel extends EpoxyModelGroup {

  public GroupModel(EpoxyModel<?>... models) {
    super(R.layout.epoxy_vertical_group, models);
  }
}
