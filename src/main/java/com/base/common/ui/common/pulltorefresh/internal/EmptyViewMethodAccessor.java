/*
 * Declares a public and an internal way to set the empty-state view.
 */
package com.base.common.ui.common.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);

}
